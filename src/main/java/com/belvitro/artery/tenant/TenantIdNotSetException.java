package com.belvitro.artery.tenant;

/**
 * Unchecked. Thrown when a tenant-dependent service has no tenant id to work with.
 */
public class TenantIdNotSetException extends RuntimeException {

    public TenantIdNotSetException() {
        super("Tenant id is not set");
    }
}
