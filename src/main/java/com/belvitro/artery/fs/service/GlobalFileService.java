package com.belvitro.artery.fs.service;

import com.belvitro.artery.fs.config.FileSystemConfig;
import com.belvitro.artery.tenant.annotation.TenantIndependent;

/**
 * File service implementation without tenancy come to play
 */
@TenantIndependent
public class GlobalFileService extends AbstractFileService {
    /**
     * No tenant storage; the annotation keeps the root at the configured directory.
     */
    public GlobalFileService(final FileSystemConfig fsConfig) {
        super(fsConfig);
    }
}
