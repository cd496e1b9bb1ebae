// Stand-in for the GD secure-container SDK's com.solmetro.gd.file.FileInputStream (SDK not served by any registry).
package com.solmetro.gd.file;

import java.io.FileNotFoundException;

/**
 * Reads a file of the secure file system (stored in the clear by the stand-in).
 */
public class FileInputStream extends java.io.FileInputStream {

    public FileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public FileInputStream(String path) throws FileNotFoundException {
        super(new File(path));
    }
}
