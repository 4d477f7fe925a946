package com.belvitro.artery.tenant;

/**
 * Holds the id of the current tenant. The caller hands it to tenant-dependent services, which read
 * it on every root lookup.
 */
public interface TenantStorage {

    /**
     * Returns the id of the current tenant.
     */
    String getId();
}
