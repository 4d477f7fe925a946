/*
 * Tests a file eraser built from a list of TenantFileErasable parts and called through the
 * TenantErasable interface. The first test erases one tenant's files under a temporary root, then
 * checks that another tenant's root survives and what the returned log message says. The second
 * test checks that an erasable that throws stops the ones listed after it, and that its exception
 * reaches the caller unchanged.
 */
package com.belvitro.artery.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitro.artery.fs.config.FileSystemConfig;
import com.belvitro.artery.fs.service.TenantFileErasable;
import com.belvitro.artery.fs.service.TenantFileService;
import com.belvitro.artery.tenant.eraser.EraserLogMessage;
import com.belvitro.artery.tenant.eraser.TenantErasable;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The erase job through TenantErasable.
 */
class TenantFileEraserTest {

    @TempDir
    Path root;

    @Test
    void erasesTheTenantsFiles() {
        // FileSystemConfig can be written as a method reference, so it has one abstract method,
        // which here supplies the temp directory's path as the root.
        FileSystemConfig config = root::toString;
        TenantFileService acme = new TenantFileService(config, () -> "acme");
        acme.createDirectory("docs");
        // Asking the second service for its root is what creates the "other" directory that the
        // later assertion expects to survive.
        File other = new TenantFileService(config, () -> "other").getRootDirectory();

        // Only acme's service is handed to the eraser, so nothing here can touch the other
        // tenant's directory.
        TenantErasable eraser = new TenantFileEraser(List.of(acme));
        EraserLogMessage message = eraser.eraseTenant("acme");

        assertFalse(root.resolve("acme").toFile().exists());
        assertTrue(other.isDirectory());
        assertEquals("acme", message.getTenantId());
        assertEquals("Files deleted successfully", message.getMessage());
    }

    @Test
    void aFailingErasableStopsTheRest() {
        List<String> ran = new ArrayList<>();
        IllegalStateException failure = new IllegalStateException("disk gone");
        // The lambdas record the tenant ids they are given; the third one would add "late" only if
        // it ran.
        List<TenantFileErasable> erasables = List.of(
            ran::add,
            tenantId -> {
                throw failure;
            },
            tenantId -> ran.add("late"));

        TenantErasable eraser = new TenantFileEraser(erasables);

        // assertSame shows the exception is the same object, neither wrapped nor replaced.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> eraser.eraseTenant("acme")));
        // Only the first erasable ran: the list holds its "acme" entry and no "late".
        assertEquals(List.of("acme"), ran);
    }
}
