package com.teldelio.safeguard.fs;

/**
 * Fixed paths of the secure file system.
 */
public class FileSystemConstants {

    /**
     * Documents folder on the secure external storage (see SGEnvironment).
     */
    public static final String DOCUMENTS_PATH = "/storage/emulated/sdcard0/Documents";
}
