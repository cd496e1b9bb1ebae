// Stand-in for the GD secure-container SDK's com.solmetro.gd.file.File (SDK not served by any registry).
// The secure file system is a plain folder ("gd_container") inside the app's private files folder.
package com.solmetro.gd.file;

import com.solmetro.gd.GDContainer;

/**
 * A file of the secure file system. Relative paths are rooted at the container folder.
 */
public class File extends java.io.File {

    public File(String path) {
        super(resolve(path));
    }

    public File(String parent, String child) {
        super(resolve(parent), child);
    }

    public File(File parent, String child) {
        super(parent, child);
    }

    private static String resolve(String path) {
        if (path == null) {
            throw new NullPointerException();
        }
        if (path.startsWith(GDContainer.getRoot().getPath())) {
            return path;
        }
        return new java.io.File(GDContainer.getRoot(), path).getPath();
    }
}
