package com.belvitro.artery.fs.service;

import org.jetbrains.annotations.NotNull;

/**
 * Allow the service to be tenant erasable.
 */
public interface TenantFileErasable {

    /**
     * Erases all service files which are owned by the specific tenant.
     * It's the responsibility of implementer to filter only tenant files.
     *
     * @param tenantId id of the tenant
     */
    void eraseTenantFiles(@NotNull String tenantId);

}
