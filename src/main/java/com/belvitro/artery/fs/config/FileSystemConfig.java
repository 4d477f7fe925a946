package com.belvitro.artery.fs.config;

/**
 * Configuration holder for the file system services, see
 * {@link com.belvitro.artery.fs.service.AbstractFileService} for reference.
 */
public interface FileSystemConfig {
    /**
     * Returns the root directory that will be used while
     * providing actual files/directories to be used.
     */
    String getFileSystemRoot();
}
