package com.belvitro.artery.tenant.eraser;

/**
 * A part of the system that can erase all it holds for one tenant.
 */
public interface TenantErasable {

    /**
     * Erases everything owned by the tenant.
     *
     * @param tenantId id of the tenant
     * @return what was done, for the caller's log
     */
    EraserLogMessage eraseTenant(String tenantId);
}
