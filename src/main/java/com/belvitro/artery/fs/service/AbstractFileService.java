package com.belvitro.artery.fs.service;

import com.belvitro.artery.fs.config.FileSystemConfig;
import com.belvitro.artery.fs.exception.NonExistingResourceRequested;
import com.belvitro.artery.fs.exception.UnauthorizedResourceRequested;
import com.belvitro.artery.tenant.TenantIdNotSetException;
import com.belvitro.artery.tenant.TenantStorage;
import com.belvitro.artery.tenant.annotation.TenantIndependent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface-like class to retrieve/work with directories and files. Implementation is security-aware
 * and will throw exception in case if external resource is accessed. Item that points to the external resource is not working
 * by default if used as relative filename. In case if absolute filename is pointing to the external resource will also throw an exception.
 * Abstract class {@link AbstractFileService} to be implemented with providing implementation of {@link FileSystemConfig} with
 * implemented root folder for file system.
 * <p>
 * The API promotes a given root directory, and access to files outside it is forbidden.<br />
 * Only known files and directories are handled to the caller, so this API restricts access to a known, safe area.
 * <p>
 * Unless the implementation is annotated with {@link TenantIndependent}, the root directory is a sub-directory
 * named after the current tenant id. Implementations may add a further sub-directory via {@link #supplySubfolder()}.
 */
public abstract class AbstractFileService {

  /**
   * The temp directory sits inside the service root, so temp resources also pass the access check
   * against the root.
   */
  public final static String TEMP_DIRECTORY = "temp";

  private final static Logger LOG = LoggerFactory.getLogger(AbstractFileService.class);

  /**
   * Configuration which specifies top-level directory where all files managed by that service are located.
   */
  private final FileSystemConfig fileSystemConfig;
  /**
   * Tenant storage used for make instances tenant-dependent
   */
  private final TenantStorage tenantStorage;

  /**
   * Leaves tenant storage null. Unless the subclass is annotated TenantIndependent, every root
   * lookup then throws TenantIdNotSetException.
   */
  public AbstractFileService(FileSystemConfig fsConfig) {
    this(fsConfig, null);
  }

  public AbstractFileService(FileSystemConfig fileSystemConfig, TenantStorage tenantStorage) {
    this.fileSystemConfig = fileSystemConfig;
    this.tenantStorage = tenantStorage;
  }
  /**
   * Resolves a file in the root directory with given filename.
   * Argument should be always treated as a relative path to the file.
   * <p>
   * Example:<br />
   * If <b>rootDir</b> is {@code /home/user/public}, and <b>fileName</b> {@code note.txt}, this method
   * will return a file which points to {@code /home/user/public/note.txt}.
   * @throws UnauthorizedResourceRequested exception if the relative path is pointing to external directories and
   * throws {@link NonExistingResourceRequested} if file does not exist
   *
   * @param fileName the path of the file relative to the root directory
   * @return the resolved file
   */
  public final File getFile(String fileName) {
    // The root is resolved on every call, so the current tenant id is read now and a missing root
    // directory is created.
    return getFileFromRoot(getRootDirectory(), fileName);
  }

  /**
   * Resolves a file in the given directory with given filename.
   * Argument 'directory' expects both full and relative paths to the directory.
   * If fileName argument is not absolute into current path then will be joined with given directory.
   * <p>
   * Example:<br />
   * For relative paths:
   * <pre>File file = fileService.getFile(new File("public"), "test");</pre>
   * <p>
   * <b>file</b> will point to {@code rootDir/public/test}.<br>
   *
   * @param directory the path of the file relative to the root directory
   * @param fileName  the file name which is relative to the current directory
   * @return the resolved file
   * @throws UnauthorizedResourceRequested exception if the relative path is pointing to external directories and
   *     throws {@link NonExistingResourceRequested} if file or directory do not exist
   */
  public final File getFile(File directory, String fileName) {
    File rootDirectory = getRootDirectory();
    String targetFileName = fileName;
    // An absolute fileName is turned into a path relative to the directory, after the directory
    // itself is anchored under the root. Then it is joined back onto the given directory and
    // checked against the root.
    if (new File(fileName).isAbsolute()) {
      // if provided directory is not absolute, make it relative to root *before* retrieving target file
      File absoluteDirectory = directory;
      if (!directory.isAbsolute()) {
        absoluteDirectory = new File(rootDirectory, directory.getPath());
      }
      targetFileName = getRelativeResource(absoluteDirectory, fileName);
    }
    String filePath = new File(directory, targetFileName).getPath();
    return getFileFromRoot(rootDirectory, filePath);
  }

  /**
   * Resolves a file by the given relative path.
   *
   * @param fileName the path of the file relative to the root directory
   * @return the resolved existing file as Optional
   */
  public final Optional<File> getFileOptional(String fileName) {
    // Checking first lets a missing file give an empty Optional. An access violation still throws,
    // and the path is resolved twice.
    return isFileExist(fileName) ? Optional.of(getFile(fileName)) : Optional.empty();
  }

  /**
   * Resolves a file in the given directory with given filename.
   *
   * @param directory the path of the file relative to the root directory
   * @param fileName  the file name which is relative to the current directory
   * @return the resolved existing file as Optional
   */
  public final Optional<File> getFileOptional(File directory, String fileName) {
    return isFileExist(directory, fileName) ? Optional.of(getFile(directory, fileName)) : Optional.empty();
  }

  /**
   * Resolves the existence of the file by given file name.
   *
   * @param fileName the path of the file relative to the root directory
   * @return boolean value if file exists
   */
  public final boolean isFileExist(String fileName) {
    // Also false when the path names a directory. An UnauthorizedResourceRequested is not caught
    // and still propagates.
    try {
      File file = getFile(fileName);
      return file.exists();
    }
    catch(NonExistingResourceRequested e) {
      return false;
    }
  }

  /**
   * Resolves the existence of the file by given file name.
   *
   * @param directory the path of the file relative to the root directory
   * @param fileName  the file name which is relative to the current directory
   * @return boolean value if file exists
   */
  public final boolean isFileExist(File directory, String fileName) {
    try {
      File file = getFile(directory, fileName);
      return file.exists();
    }
    catch(NonExistingResourceRequested e) {
      return false;
    }
  }

  /**
   * Retrieves tmp file with provided name previously created by {@link #createTempFile()} or the one which is not supposed to get deleted.
   * Checks consistency of provided temp file (file should be inside tmp directory)
   *
   * @param fileName file name to retrieve
   * @return file
   */
  public final File getTempFile(String fileName) {
    // Resolved and checked against root/temp, not the whole root, so names outside the temp
    // directory are rejected.
    return getFileFromRoot(getRootTempDirectory(), fileName);
  }

  /**
   * Resolves the existence of a directory given by path relative to the managed root directory.
   *
   * @param directoryName relative path to the root directory of the one requested, separated by path separator
   * @return the boolean value if directory exists
   */
  public final boolean isDirectoryExist(String directoryName) {
    // Also false when the path names a regular file.
    try {
      File directory = getDirectoryFromRoot(getRootDirectory(), directoryName);
      return directory.exists();
    }
    catch(NonExistingResourceRequested e) {
      return false;
    }
  }

  /**
   * Resolves a directory given by path relative to the managed root directory.
   *
   * @param directoryName relative path to the root directory of the one requested, separated by path separator
   * @return the resolved directory
   */
  public final File getDirectory(String directoryName) {
    return getDirectoryFromRoot(getRootDirectory(), directoryName);
  }

  /**
   * Resolves a directory given by path relative to the managed root directory.
   *
   * @param hierarchyPath relative path to the root directory of the one requested, separated by path separator
   * @return the resolved directory
   */
  public final File getDirectory(String... hierarchyPath) {
    return getDirectoryFromRoot(getRootDirectory(), hierarchyPath);
  }

  /**
   * Resolves a directory given by path relative to the managed root directory.
   * Result is returned as Optional value.
   *
   * @param directoryName relative path to the root directory of the one requested, separated by path separator
   * @return the resolved directory as Optional value
   */
  public final Optional<File> getDirectoryOptional(String directoryName) {
    return isDirectoryExist(directoryName) ? Optional.of(getDirectory(directoryName)) : Optional.empty();
  }

  /**
   * Resolves a directory given by path relative to the managed root directory.
   * Result is returned as Optional value.
   *
   * @param hierarchyPath relative path to the root directory of the one requested, separated by path separator
   * @return the resolved directory as Optional value
   */
  public final Optional<File> getDirectoryOptional(String... hierarchyPath) {
    // Joining with the separator gives the same path getDirectory builds from the array, e.g.
    // ("a", "b") becomes "a/b" on Unix.
    String fullDirectoryPath = String.join(File.separator, hierarchyPath);
    return isDirectoryExist(fullDirectoryPath) ? Optional.of(getDirectory(hierarchyPath)) : Optional.empty();
  }

  /**
   * Resolves a temporary directory given by path relative to the managed temporary directory.
   *
   * @param directoryName relative path to the root directory to the one requested, separated by path separator
   * @return the resolved directory
   */
  public final File getTempDirectory(String directoryName) {
    return getDirectoryFromRoot(getRootTempDirectory(), directoryName);
  }

  /**
   * Creates a temporary file, to be requested later.
   * It's relative path will be managed in a dedicated temporary directory.
   * It is service implementers responsibility to delete files procured with this method.
   *
   * @return the resolved file
   */
  public final File createTempFile() {
    try {
      // The "temp-" prefix meets the JDK's three-character minimum. A null suffix makes the JDK
      // use ".tmp". The JDK picks a name that does not exist yet.
      return File.createTempFile("temp-", null, getRootTempDirectory());
    }
    catch (IOException e) {
      // The IOException and its stack trace are logged here.
      LOG.error("Could not create temp file", e);
      throw new RuntimeException("Could not create temp file");
    }
  }

  /**
   * Create a sub-directory with path relative to the managed root directory.
   * Intermediate unexisting directories will be created too, if necessary.
   *
   * @param directoryName relative path to the root directory to be created, separated by path separator
   * @return the resolved directory
   */
  public final File createDirectory(String directoryName) {
    File rootDirectory = getRootDirectory();
    // An absolute name must lie under the root to become relative. A relative name is used as
    // given.
    String relativeDirectory = getRelativeResource(rootDirectory, directoryName);
    File directory = new File(rootDirectory, relativeDirectory);
    // Checked before mkdirs so no directory is created outside the root, e.g. through "..".
    ensureAccess(directory, rootDirectory);
    return initializeDirectory(directory);
  }

  /**
   * Create a sub-directory with path relative to the managed root directory.
   *
   * @param hierarchyPath relative path to the root directory to be created, separated by path separator
   * @return the resolved directory
   */
  public final File createDirectory(String... hierarchyPath) {
    File rootDirectory = getRootDirectory();
    String fullDirectoryPath = String.join(File.separator, hierarchyPath);
    String relativeDirectory = getRelativeResource(rootDirectory, fullDirectoryPath);
    File directory = new File(rootDirectory, relativeDirectory);
    ensureAccess(directory, rootDirectory);
    return initializeDirectory(directory);
  }

  /**
   * Creates a temporarily supported directory to be used, without a previous notion of its path.
   * It is service implementers responsibility to delete directories procured with this method.
   *
   * @return the new temporary directory
   */
  public final File createTempDirectory() {
    // A random UUID name keeps concurrent callers apart. It contains no separators, so it stays
    // inside the temp directory.
    File tempDirectory = new File(getRootTempDirectory(), UUID.randomUUID().toString());
    return initializeDirectory(tempDirectory);
  }

  /**
   * Create a temporary sub-directory with path relative to the managed temporary directory.
   * Intermediate unexisting directories will be created too, if necessary.
   * It is service implementers responsibility to delete directories procured with this method.
   *
   * @param directoryName relative path to the temporary directory to be created, separated by path separator
   * @return the resolved directory
   */
  public final File createTempDirectory(String directoryName) {
    File rootTempDirectory = getRootTempDirectory();
    String relativeDirectory = getRelativeResource(rootTempDirectory, directoryName);
    File tempDirectory = new File(rootTempDirectory, relativeDirectory);
    ensureAccess(tempDirectory, rootTempDirectory);
    return initializeDirectory(tempDirectory);
  }

  /**
   * Uploads local file to the managed directory. Return uploaded file as a new one.
   *
   * @param file the file to be uploaded
   * @return absolute path to the new uploaded file
   */
  public final String saveFile(File file) {
    // A random UUID name places the file directly in the root.
    String targetFileName = UUID.randomUUID().toString();
    return saveFile(file, targetFileName);
  }

  /**
   * Uploads local file by relative path 'targetFile' to the managed <b>root</b> directory.
   *
   * @param file the file to be uploaded
   * @param targetFile target file of the specified file with the path relative to the root directory
   * @return the absolute path to the new uploaded file
   */
  public final String saveFile(File file, String targetFile) {
    try {
      File rootDirectory = getRootDirectory();
      String relativeFile = getRelativeResource(rootDirectory, targetFile);
      File destinationFile = new File(rootDirectory, relativeFile);
      ensureAccess(destinationFile, rootDirectory);
      // Files.copy does not create missing parents. REPLACE_EXISTING overwrites an existing
      // target.
      initializeDirectory(destinationFile.getParentFile());
      Files.copy(file.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return destinationFile.getAbsolutePath();
    }
    catch (IOException e) {
      LOG.error("Unable to save file: " + file.getAbsolutePath(), e);
      throw new RuntimeException("Unable to save file: " + file.getName());
    }
  }

  /**
   * Copies data from {@link InputStream} that represent file into the target file reference.
   * The target file has to be located under the root directory.
   *
   * Returns the absolute path to the saved file.
   *
   * @param inputStream represents incoming data
   * @param targetFile the reference to the file to be stored
   * @return absolute path to the saved file
   */
  public final String saveFile(InputStream inputStream, File targetFile) {
    try {
      // The target is used as given, so a relative File resolves against the working directory,
      // not the root. The parent is not created. The stream is read here; closing it stays with
      // the caller.
      ensureAccess(targetFile, getRootDirectory());
      Files.copy(inputStream, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      LOG.error("Unable to save file: " + targetFile.getAbsolutePath(), e);
      throw new RuntimeException("Unable to save file: " + targetFile.getName());
    }
    return targetFile.getAbsolutePath();
  }

  /**
   * Delete a file with path relative to the managed root directory.
   *
   * @param fileName the existing file
   * @return true if and only if the file is successfully deleted; false otherwise.
   */
  public final boolean deleteFile(String fileName) {
    // getFile throws for a missing name or a directory, so a missing name throws instead of
    // returning false.
    return deleteFile(getFile(fileName));
  }

  /**
   * Delete a file.
   *
   * @param file the existing file
   * @return true if and only if the file is successfully deleted; false otherwise.
   */
  public final boolean deleteFile(File file) {
    try {
      ensureAccess(file, getRootDirectory());
      // Returns false when already gone. A non-empty directory raises an IOException, which
      // becomes a RuntimeException.
      return Files.deleteIfExists(Paths.get(file.toURI()));
    }
    catch (IOException e) {
      LOG.error("Unable to delete file: " + file.getAbsolutePath(), e);
      throw new RuntimeException("Unable to delete file: " + file.getName());
    }
  }

  /**
   * Delete a directory with path relative to the managed root directory.
   * Failure to delete sub-directory will be just logged without throwing an exception.
   *
   * @param directoryName existing directory to be deleted
   */
  public final void deleteDirectory(String directoryName) {
    // getDirectory checks access and existence first, so a missing directory throws before any
    // deletion.
    deleteDirectoryInternally(getDirectory(directoryName), true);
  }

  /**
   * Delete a directory with path relative to the managed root directory.
   * Failure to delete sub-directory will be just logged without throwing an exception.
   *
   * @param hierarchyPath existing directory to be deleted
   */
  public final void deleteDirectory(String... hierarchyPath) {
    deleteDirectoryInternally(getDirectory(hierarchyPath), true);
  }

  /**
   * Delete a directory.
   * Failure to delete directory will be just logged without throwing an exception.
   *
   * @param directory existing directory to be deleted
   */
  public final void deleteDirectory(File directory) {
    // No lookup happens for a File argument, so access is checked explicitly. The root itself
    // passes this check.
    ensureAccess(directory, getRootDirectory());
    deleteDirectoryInternally(directory, true);
  }

  /**
   * Delete a temporary directory with path relative to the managed temporary directory.
   * Failure to delete generated sub-directories will be just logged without throwing exception.
   *
   * @param directoryName existing directory to be deleted
   */
  public final void deleteTempDirectory(String directoryName) {
    deleteDirectoryInternally(getTempDirectory(directoryName), true);
  }

  /**
   * Delete a directory with path relative to the managed root directory.
   * Failure to delete sub-directory will throws an exception.
   *
   * @param directoryName existing directory to be deleted
   */
  public final void strictlyDeleteDirectory(String directoryName) {
    deleteDirectoryInternally(getDirectory(directoryName), false);
  }

  /**
   * Delete a directory with path relative to the managed root directory.
   * Failure to delete sub-directory will throws an exception.
   *
   * @param hierarchyPath existing directory to be deleted
   */
  public final void strictlyDeleteDirectory(String... hierarchyPath) {
    deleteDirectoryInternally(getDirectory(hierarchyPath), false);
  }

  /**
   * Delete a directory.
   * Failure to delete directory will throws an exception.
   *
   * @param directory existing directory to be deleted
   */
  public final void strictlyDeleteDirectory(File directory) {
    ensureAccess(directory, getRootDirectory());
    deleteDirectoryInternally(directory, false);
  }


  /**
   * Delete a temporary directory with path relative to the managed temporary directory.
   * Failure to delete generated sub-directories will throws an exception.
   *
   * @param directoryName existing directory to be deleted
   */
  public final void strictlyDeleteTempDirectory(String directoryName) {
    deleteDirectoryInternally(getTempDirectory(directoryName), false);
  }

  /**
   * Checks if requested resource is inside root directory.
   * Works with sub-directories as well services root directory.
   *
   * @param resource file to check
   * @throws UnauthorizedResourceRequested if this is not under root directory of the service
   */
  public final void ensureResourceAccess(File resource) {
    // A resource equal to the root also passes.
    ensureAccess(resource, getRootDirectory());
  }

  /**
   * Checks if requested temp resource is inside temp directory.
   * Works with sub-directories as well temp directory.
   *
   * @param resource temp file to check
   * @throws UnauthorizedResourceRequested if this is not under temp directory of the service
   */
  public final void ensureTempResourceAccess(File resource) {
    ensureAccess(resource, getRootTempDirectory());
  }


  /**
   * Retrieves root directory, creating it if it does not exist yet.
   *
   * @return absolute root directory of the service
   */
  public final File getRootDirectory() {
    // Not cached. Each call reads the config and the tenant id and may create directories.
    return initializeRootDirectory(fileSystemConfig);
  }

  /**
   * Retrieves temporary directory.
   * This method unique to service method, separated from the regular API.
   *
   * @return directory retrieved as root/temp
   */
  public final File getRootTempDirectory() {
    // Created on first use under the current root.
    return initializeDirectory(new File(getRootDirectory(), TEMP_DIRECTORY));
  }

  /**
   * Provides sub-folder for current implementation.
   * This could give a hint where other files/directories will be managed by service or this service is managing only itself.
   *
   * @return the relative path {@link String} which is located under root directory
   */
  protected String supplySubfolder() {
    // A blank result means no sub-folder. An override must stay inside the tenant directory, or
    // root resolution throws.
    return "";
  }

  /**
   * Canonical paths resolve ".." and symbolic links on both sides, so a link inside the root that
   * points outside is rejected. The root itself is accepted.
   */
  private void ensureAccess(File resource, File root) {
    try {
      // compare by path elements so that a sibling sharing the root's name prefix is rejected
      if (!resource.getCanonicalFile().toPath().startsWith(root.getCanonicalFile().toPath())) {
        throw new UnauthorizedResourceRequested("Access to requested resource is restricted: " + resource.getAbsolutePath());
      }
    }
    catch (IOException e) {
      // Canonicalisation can fail with an IOException; it is rethrown unchecked so callers need no
      // checked handling.
      throw new UncheckedIOException(e);
    }
  }

  /**
   * An empty array joins to "", which resolves to the root itself.
   */
  private File getDirectoryFromRoot(File rootDirectory, String... hierarchyPath) {
    return getDirectoryFromRoot(rootDirectory, String.join(File.separator, hierarchyPath));
  }

  private File getDirectoryFromRoot(File rootDirectory, String directoryName) {
    String relativeDirectory = getRelativeResource(rootDirectory, directoryName);
    File directory = new File(rootDirectory, relativeDirectory);
    ensureAccess(directory, rootDirectory);
    // A regular file at this path counts as non-existing.
    if (directory.exists() && directory.isDirectory()) {
      return directory;
    }
    throw new NonExistingResourceRequested("Unable to get directory: " + directory.getAbsolutePath());
  }

  private File getFileFromRoot(File rootDirectory, String fileName) {
    String relativeFile = getRelativeResource(rootDirectory, fileName);
    File file = new File(rootDirectory, relativeFile);
    ensureAccess(file, rootDirectory);
    // A directory at this path counts as non-existing.
    if (file.exists() && !file.isDirectory()) {
      return file;
    }
    throw new NonExistingResourceRequested("Unable to get file: " + file.getAbsolutePath());
  }

  /**
   * Example: base /data/t1 (URI file:/data/t1/ when it exists as a directory) and resource
   * /data/t1/a/b.txt give "a/b.txt". If the resource is not under the base, relativize returns it
   * unchanged and the absolute path comes back.
   */
  private String getRelativeResource(File base, String resource) {
    File filesystemResource = new File(resource);
    return filesystemResource.isAbsolute() ?
      base.toURI().relativize(filesystemResource.toURI()).getPath() : filesystemResource.getPath();
  }

  private File initializeRootDirectory(FileSystemConfig fileSystemConfig) {
    String fileSystemRoot = fileSystemConfig.getFileSystemRoot();
    if(StringUtils.isBlank(fileSystemRoot)) {
      throw new IllegalArgumentException("FileSystem root directory is not configured");
    }
    // Read from the runtime class, so a subclass such as GlobalFileService opts out through its
    // own annotation.
    boolean isTenantDependent = !this.getClass().isAnnotationPresent(TenantIndependent.class);
    // Checked before any path is built, so a tenant-dependent service never falls back to the
    // shared root.
    if (isTenantDependent && this.tenantStorage == null) {
      throw new TenantIdNotSetException();
    }

    File fileSystemRootDirectory = new File(fileSystemRoot);
    File serviceRootDirectory = fileSystemRootDirectory;
    if (isTenantDependent) {
      // Layout is root/tenantId[/subfolder]. The check rejects tenant ids such as "../x" that
      // would leave the configured root.
      serviceRootDirectory = new File(serviceRootDirectory, tenantStorage.getId());
      ensureAccess(serviceRootDirectory, fileSystemRootDirectory);
    }
    String subfolder = supplySubfolder();
    if (!StringUtils.isBlank(subfolder)) {
      File subfolderDir = new File(serviceRootDirectory, subfolder);
      ensureAccess(subfolderDir, serviceRootDirectory);
      serviceRootDirectory = subfolderDir;
    }
    // Made absolute so later URI relativisation works even when the configured root is relative.
    return initializeDirectory(serviceRootDirectory).getAbsoluteFile();
  }

  private File initializeDirectory(File directory) {
    if (!directory.exists()) {
      // False with the directory present means it was created concurrently, which is accepted.
      boolean initialized = directory.mkdirs();
      if (!initialized && !directory.exists()) {
        LOG.error("Unable to initialize directory {}", directory.getAbsolutePath());
        throw new IllegalStateException("Unable to initialize directory");
      }
    }
    else if (!directory.isDirectory()) {
      LOG.error("Incorrect path supplied for initialization {}", directory.getAbsolutePath());
      throw new IllegalArgumentException("Incorrect path supplied for initialization");
    }
    return directory;
  }

  private void deleteDirectoryInternally(File dir, boolean suppressException) {
    try {
      // Deletes recursively. A directory that does not exist is left alone without error.
      FileUtils.deleteDirectory(dir);
    }
    catch (IOException e) {
      // The full stack trace is logged only at debug level; otherwise only the message is logged.
      if(LOG.isDebugEnabled()) {
        LOG.warn("Cannot delete {}", dir, e);
      }
      else {
        LOG.warn("Cannot delete {}: {}", dir, e.getMessage());
      }
      if(!suppressException) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
