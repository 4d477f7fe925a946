/*
 * Tests GlobalFileService and TenantFileService against a fresh temporary directory for each test.
 * setUp points a GlobalFileService at a "root" folder inside that directory, and the tests make
 * real files there with write. They cover resolving files and directories by name, by parent and
 * name, and by absolute path, along with saving, deleting and temp resources. They also cover the
 * access check, which rejects paths that leave the root through "..", through a sibling whose name
 * starts like the root's, or through a symbolic link. The last tests place tenant roots under the
 * global root and reject bad roots.
 */
package com.belvitro.artery.fs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitro.artery.fs.exception.NonExistingResourceRequested;
import com.belvitro.artery.fs.exception.UnauthorizedResourceRequested;
import com.belvitro.artery.tenant.TenantIdNotSetException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file jobs through GlobalFileService and TenantFileService.
 */
class FileServiceTest {

    @TempDir
    Path base;
    /**
     * The root is one level below base, so each test can put files next to it in base and check
     * that they stay out of reach.
     */
    File root;
    GlobalFileService service;

    @BeforeEach
    void setUp() {
        root = base.resolve("root").toFile();
        // The root folder does not exist yet; placesServiceRoots shows that getRootDirectory
        // leaves it as a directory.
        service = new GlobalFileService(root::getPath);
    }

    /**
     * Makes any missing parent directories, writes the text over whatever was there, and returns
     * the same File so a caller can use it in one expression.
     */
    private File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    void resolvesFilesUnderTheRoot() throws IOException {
        File file = write(new File(service.getRootDirectory(), "a/b.txt"), "x");
        File directory = file.getParentFile();

        assertEquals(file, service.getFile("a/b.txt"));
        // An absolute path that lies inside the root resolves to the same file as the relative
        // name.
        assertEquals(file, service.getFile(file.getPath()));
        assertEquals(file, service.getFile(new File("a"), "b.txt"));
        // Whether the parent is relative or absolute, a child given as the file's absolute path
        // still gives the same file.
        assertEquals(file, service.getFile(new File("a"), file.getPath()));
        assertEquals(file, service.getFile(directory, file.getPath()));
        assertEquals(file, service.getFileOptional("a/b.txt").orElseThrow());
        assertEquals(file, service.getFileOptional(directory, "b.txt").orElseThrow());
        assertTrue(service.isFileExist("a/b.txt"));
        assertTrue(service.isFileExist(directory, "b.txt"));
    }

    @Test
    void missingFilesAndDirectoriesAreNotFiles() throws IOException {
        write(new File(service.getRootDirectory(), "a/b.txt"), "x");

        assertThrows(NonExistingResourceRequested.class, () -> service.getFile("missing"));
        // "a" exists, but it is a directory, so getFile reports it as missing.
        assertThrows(NonExistingResourceRequested.class, () -> service.getFile("a"));
        assertThrows(NonExistingResourceRequested.class, () -> service.getFile(new File("a"), "missing"));
        assertFalse(service.isFileExist("a"));
        assertFalse(service.isFileExist(new File("a"), "missing"));
        assertTrue(service.getFileOptional("missing").isEmpty());
        assertTrue(service.getFileOptional(new File("a"), "missing").isEmpty());
    }

    @Test
    void fileNamesLeavingTheRootAreRejected() throws IOException {
        // outside.txt really exists one level above the root, so these calls fail because the name
        // leaves the root, not because the file is missing.
        write(new File(base.toFile(), "outside.txt"), "x");

        assertThrows(UnauthorizedResourceRequested.class, () -> service.getFile("../outside.txt"));
        assertThrows(UnauthorizedResourceRequested.class, () -> service.getFile(new File("."), "../outside.txt"));
        assertThrows(UnauthorizedResourceRequested.class, () -> service.isFileExist("../outside.txt"));
        // The Optional and boolean variants also throw for such names instead of returning empty
        // or false.
        assertThrows(UnauthorizedResourceRequested.class, () -> service.getFileOptional("../outside.txt"));
    }

    @Test
    void createsAndResolvesDirectories() {
        File single = service.createDirectory("x/y");
        // Each extra name adds a nested level, so ("p", "q") yields root/p/q.
        File hierarchy = service.createDirectory("p", "q");

        assertTrue(single.isDirectory());
        assertEquals(new File(service.getRootDirectory(), "p/q"), hierarchy);
        assertEquals(single, service.getDirectory("x/y"));
        assertEquals(hierarchy, service.getDirectory("p", "q"));
        assertTrue(service.isDirectoryExist("x/y"));
        assertEquals(single, service.getDirectoryOptional("x/y").orElseThrow());
        assertEquals(hierarchy, service.getDirectoryOptional("p", "q").orElseThrow());
        assertThrows(UnauthorizedResourceRequested.class, () -> service.createDirectory("../escaped"));
        // The rejection comes before anything is created, so no directory appears outside the
        // root.
        assertFalse(new File(base.toFile(), "escaped").exists());
    }

    @Test
    void regularOrMissingFilesAreNotDirectories() throws IOException {
        write(new File(service.getRootDirectory(), "plain.txt"), "x");

        // A regular file under the asked name counts as a missing directory.
        assertThrows(NonExistingResourceRequested.class, () -> service.getDirectory("plain.txt"));
        assertThrows(NonExistingResourceRequested.class, () -> service.getDirectory("no", "pe"));
        assertFalse(service.isDirectoryExist("plain.txt"));
        assertTrue(service.getDirectoryOptional("missing").isEmpty());
        assertTrue(service.getDirectoryOptional("no", "pe").isEmpty());
    }

    @Test
    void savesFiles() throws IOException {
        File source = write(new File(base.toFile(), "source.txt"), "data");

        // With no target name, the copy lands directly under the root under a new name, and its
        // path comes back as a string.
        File random = new File(service.saveFile(source));
        assertEquals(service.getRootDirectory(), random.getParentFile());
        assertEquals("data", Files.readString(random.toPath()));

        File target = write(new File(service.getRootDirectory(), "d/e/t.txt"), "old");
        // An existing target is overwritten and its absolute path is returned; the next call shows
        // that missing parent directories of the target get created.
        assertEquals(target.getAbsolutePath(), service.saveFile(source, "d/e/t.txt"));
        assertEquals("data", Files.readString(target.toPath()));
        assertEquals("data", Files.readString(new File(service.saveFile(source, "new/dir/n.txt")).toPath()));

        File streamed = new File(service.getRootDirectory(), "s.txt");
        service.saveFile(new ByteArrayInputStream("stream".getBytes(StandardCharsets.UTF_8)), streamed);
        assertEquals("stream", Files.readString(streamed.toPath()));
    }

    @Test
    void savingOutsideTheRootIsRejected() throws IOException {
        File source = write(new File(base.toFile(), "source.txt"), "data");
        File outside = new File(base.toFile(), "out.txt");

        assertThrows(UnauthorizedResourceRequested.class, () -> service.saveFile(source, "../out.txt"));
        assertThrows(UnauthorizedResourceRequested.class,
            () -> service.saveFile(new ByteArrayInputStream(new byte[0]), outside));
        // The stream variant makes no file before it rejects the target.
        assertFalse(outside.exists());
    }

    @Test
    void deletesFilesAndDirectories() throws IOException {
        File rootDirectory = service.getRootDirectory();
        File byName = write(new File(rootDirectory, "a.txt"), "x");
        File byFile = write(new File(rootDirectory, "b.txt"), "x");
        // deleteFile returns true after it removes an existing file, whether it is given a name or
        // a File.
        assertTrue(service.deleteFile("a.txt"));
        assertTrue(service.deleteFile(byFile));
        assertFalse(byName.exists() || byFile.exists());

        write(new File(rootDirectory, "d1/sub/f.txt"), "x");
        service.createDirectory("d2", "sub");
        service.createDirectory("s1");
        service.createDirectory("s2", "sub");
        // d1 still holds sub/f.txt, so deleteDirectory removes a directory along with its
        // contents.
        service.deleteDirectory("d1");
        // The two-name form removes only the last level, sub, and leaves d2 behind, empty; the
        // strict variants below do the same with s1, s2 and s3.
        service.deleteDirectory("d2", "sub");
        service.deleteDirectory(service.createDirectory("d3"));
        service.strictlyDeleteDirectory("s1");
        service.strictlyDeleteDirectory("s2", "sub");
        service.strictlyDeleteDirectory(service.createDirectory("s3"));
        // After all deletions only d2 and s2 remain, and both are empty.
        assertEquals(Set.of("d2", "s2"), Set.of(rootDirectory.list()));
        assertEquals(0, new File(rootDirectory, "d2").list().length);
        assertEquals(0, new File(rootDirectory, "s2").list().length);
    }

    @Test
    void deletingMissingOrOutsideResourcesIsRejected() throws IOException {
        File outside = write(new File(base.toFile(), "keep/out.txt"), "x");

        assertThrows(NonExistingResourceRequested.class, () -> service.deleteFile("missing"));
        assertThrows(NonExistingResourceRequested.class, () -> service.deleteDirectory("missing"));
        assertThrows(NonExistingResourceRequested.class, () -> service.strictlyDeleteDirectory("no", "pe"));
        assertThrows(UnauthorizedResourceRequested.class, () -> service.deleteFile(outside));
        // Outside directories are refused like outside files, and the file inside them stays in
        // place.
        assertThrows(UnauthorizedResourceRequested.class, () -> service.deleteDirectory(outside.getParentFile()));
        assertThrows(UnauthorizedResourceRequested.class,
            () -> service.strictlyDeleteDirectory(outside.getParentFile()));
        assertTrue(outside.exists());
    }

    @Test
    void keepsTempResourcesUnderRootTemp() {
        File temp = service.getRootTempDirectory();
        // TEMP_DIRECTORY names the temp folder relative to the service root.
        assertEquals(new File(service.getRootDirectory(), AbstractFileService.TEMP_DIRECTORY), temp);

        // New temp files and unnamed temp directories sit directly in the temp folder, and a temp
        // file can be found again by its bare name.
        File tempFile = service.createTempFile();
        assertEquals(temp, tempFile.getParentFile());
        assertEquals(tempFile, service.getTempFile(tempFile.getName()));
        assertEquals(temp, service.createTempDirectory().getParentFile());

        File named = service.createTempDirectory("n/m");
        assertEquals(named, service.getTempDirectory("n/m"));
        service.ensureTempResourceAccess(named);
        service.deleteTempDirectory("n/m");
        // Once "n/m" is gone, "n" is empty and its strict deletion succeeds.
        service.strictlyDeleteTempDirectory("n");
        assertFalse(new File(temp, "n").exists());
    }

    @Test
    void tempNamesLeavingRootTempAreRejected() throws IOException {
        write(new File(service.getRootDirectory(), "plain.txt"), "x");

        assertThrows(UnauthorizedResourceRequested.class, () -> service.getTempFile("../plain.txt"));
        assertThrows(UnauthorizedResourceRequested.class, () -> service.createTempDirectory("../escaped"));
        assertThrows(UnauthorizedResourceRequested.class, () -> service.getTempDirectory(".."));
        // A file that is inside the root but not under the temp folder fails the temp access
        // check.
        assertThrows(UnauthorizedResourceRequested.class,
            () -> service.ensureTempResourceAccess(new File(service.getRootDirectory(), "plain.txt")));
        assertFalse(new File(service.getRootDirectory(), "escaped").exists());
    }

    @Test
    void checksAccessToResources() throws IOException {
        File rootDirectory = service.getRootDirectory();
        service.ensureResourceAccess(rootDirectory);
        // A path under the root is allowed even though it does not exist yet.
        service.ensureResourceAccess(new File(rootDirectory, "not/yet/there"));

        // "rootX" starts with the root's name but is a sibling; rejecting it shows the check
        // compares whole path elements, not text prefixes.
        File sibling = new File(base.toFile(), "rootX");
        assertThrows(UnauthorizedResourceRequested.class, () -> service.ensureResourceAccess(sibling));
        assertThrows(UnauthorizedResourceRequested.class,
            () -> service.ensureResourceAccess(new File(rootDirectory, "../rootX")));
        // The link lies inside the root but points at base, and it is rejected, so the check looks
        // at where a link leads.
        Path link = Files.createSymbolicLink(rootDirectory.toPath().resolve("link"), base);
        assertThrows(UnauthorizedResourceRequested.class, () -> service.ensureResourceAccess(link.toFile()));
    }

    @Test
    void placesServiceRoots() {
        // The root comes back in absolute form and exists as a directory once asked for.
        assertEquals(root.getAbsoluteFile(), service.getRootDirectory());
        assertTrue(root.isDirectory());

        TenantFileService tenant = new TenantFileService(root::getPath, () -> "acme");
        // A tenant's root is the global root plus the tenant id as one more level.
        assertEquals(new File(root, "acme").getAbsoluteFile(), tenant.getRootDirectory());

        // Overriding supplySubfolder adds one more level below the tenant's directory, and that
        // level is created too.
        TenantFileService reports = new TenantFileService(root::getPath, () -> "acme") {
            @Override
            protected String supplySubfolder() {
                return "reports";
            }
        };
        File reportsRoot = reports.getRootDirectory();
        assertEquals(new File(root, "acme/reports").getAbsoluteFile(), reportsRoot);
        assertTrue(reportsRoot.isDirectory());
    }

    @Test
    void rejectsBadRoots() {
        // A blank root path such as a single space is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new GlobalFileService(() -> " ").getRootDirectory());
        // With no TenantStorage, the first file lookup throws TenantIdNotSetException.
        assertThrows(TenantIdNotSetException.class, () -> new TenantFileService(root::getPath, null).getFile("a"));
        // A tenant id that climbs out with ".." is refused like any other escaping name.
        assertThrows(UnauthorizedResourceRequested.class,
            () -> new TenantFileService(root::getPath, () -> "../x").getRootDirectory());
        TenantFileService escaping = new TenantFileService(root::getPath, () -> "acme") {
            @Override
            protected String supplySubfolder() {
                return "../other";
            }
        };
        assertThrows(UnauthorizedResourceRequested.class, escaping::getRootDirectory);
        // Neither refused root was created, outside the root or inside it.
        assertFalse(new File(base.toFile(), "x").exists() || new File(root, "other").exists());
    }
}
