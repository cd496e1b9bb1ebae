package com.teldelio.safeguard.fs;

/**
 * Thrown while the secure file system has no filesystem key, that is while the container is
 * locked. Unchecked, so File-shaped methods can throw it without declaring it.
 */
public class LockedException extends RuntimeException {

    public LockedException() {
        super("The secure file system is locked");
    }
}
