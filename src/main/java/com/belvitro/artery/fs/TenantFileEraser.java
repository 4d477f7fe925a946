/*
 * Erases a tenant's files by passing the tenant id to every injected TenantFileErasable in list
 * order, then reports success as an EraserLogMessage.
 */
package com.belvitro.artery.fs;

import com.belvitro.artery.fs.service.TenantFileErasable;
import com.belvitro.artery.tenant.eraser.EraserLogMessage;
import com.belvitro.artery.tenant.eraser.TenantErasable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantFileEraser implements TenantErasable {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final List<TenantFileErasable> tenantFileErasables;

    public TenantFileEraser(@NotNull final List<TenantFileErasable> tenantFileErasables) {
        this.tenantFileErasables = tenantFileErasables;
    }

    @Override
    public EraserLogMessage eraseTenant(final String tenantId) {
        logger.info("Erasing all files owned by tenant with id '{}'", tenantId);

        // An exception from any erasable propagates, so later erasables are skipped and no success
        // message is returned.
        tenantFileErasables.forEach(tenantFileErasable -> tenantFileErasable.eraseTenantFiles(tenantId));

        return new EraserLogMessage(tenantId, "Files deleted successfully");
    }
}
