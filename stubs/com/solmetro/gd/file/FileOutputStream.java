// Stand-in for the GD secure-container SDK's com.solmetro.gd.file.FileOutputStream (SDK not served by any registry).
package com.solmetro.gd.file;

import java.io.FileNotFoundException;

/**
 * Writes a file of the secure file system (stored in the clear by the stand-in).
 */
public class FileOutputStream extends java.io.FileOutputStream {

    public FileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public FileOutputStream(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public FileOutputStream(String path) throws FileNotFoundException {
        super(new File(path));
    }
}
