/*
 * A tenant-scoped file service whose erase hook recursively deletes the current tenant's root
 * directory and fails on any deletion error.
 */
package com.belvitro.artery.fs.service;

import com.belvitro.artery.fs.config.FileSystemConfig;
import com.belvitro.artery.tenant.TenantStorage;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File service implementation which is operating with tenant aware locations
 */
public class TenantFileService extends AbstractFileService implements TenantFileErasable {

  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  public TenantFileService(FileSystemConfig fsConfig, TenantStorage tenantStorage) {
    super(fsConfig, tenantStorage);
  }

  @Override
  public void eraseTenantFiles(@NotNull final String tenantId) {
    File rootDirectory = getRootDirectory();
    logger.info("Recursively deleting tenant root directory: {}", rootDirectory.getAbsolutePath());
    // Strict deletion rethrows an IOException as UncheckedIOException, so a partial erase reaches
    // the caller rather than only being logged.
    strictlyDeleteDirectory(getRootDirectory());
  }
}
