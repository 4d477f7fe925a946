package com.belvitro.artery.tenant.eraser;

/**
 * Immutable report of an erasure: the tenant it was done for and what was done.
 */
public class EraserLogMessage {

    private final String tenantId;
    private final String message;

    public EraserLogMessage(final String tenantId, final String message) {
        this.tenantId = tenantId;
        this.message = message;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getMessage() {
        return message;
    }
}
