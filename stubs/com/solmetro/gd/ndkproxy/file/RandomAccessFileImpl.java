// Stand-in for the GD secure-container SDK's native-backed com.solmetro.gd.ndkproxy.file.RandomAccessFileImpl
// (SDK not served by any registry): random access to a file of the secure file system, over
// java.io.RandomAccessFile on the container folder. I/O failures of the calls that declare no
// IOException surface as UncheckedIOException.
package com.solmetro.gd.ndkproxy.file;

import com.solmetro.gd.GDContainer;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

/**
 * Opens the file for reading and writing, creating it when missing.
 */
public class RandomAccessFileImpl {

    private final java.io.RandomAccessFile file;

    public RandomAccessFileImpl(String path) {
        File target = path.startsWith(GDContainer.getRoot().getPath()) ? new File(path)
                : new File(GDContainer.getRoot(), path);
        try {
            file = new java.io.RandomAccessFile(target, "rw");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private interface Io<T> {
        T run() throws IOException;
    }

    private static <T> T io(Io<T> op) {
        try {
            return op.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int read() { return io(() -> file.read()); }

    public int read(byte[] b) { return io(() -> file.read(b)); }

    public int read(byte[] b, int off, int len) { return io(() -> file.read(b, off, len)); }

    public long getFilePointer() { return io(() -> file.getFilePointer()); }

    public void seek(long pos) throws IOException { file.seek(pos); }

    public long length() { return io(() -> file.length()); }

    public void setLength(long length) throws IOException { file.setLength(length); }

    public void close() { io(() -> { file.close(); return null; }); }

    public void write(int b) { io(() -> { file.write(b); return null; }); }

    public void write(byte[] b) { io(() -> { file.write(b); return null; }); }

    public void write(byte[] b, int off, int len) { io(() -> { file.write(b, off, len); return null; }); }

    public void writeBoolean(boolean v) { io(() -> { file.writeBoolean(v); return null; }); }

    public void writeBytes(String s) { io(() -> { file.writeBytes(s); return null; }); }

    public void writeChar(int v) { io(() -> { file.writeChar(v); return null; }); }

    public void writeChars(String s) throws UnsupportedEncodingException { io(() -> { file.writeChars(s); return null; }); }

    public void writeDouble(double v) { io(() -> { file.writeDouble(v); return null; }); }

    public void writeFloat(float v) { io(() -> { file.writeFloat(v); return null; }); }

    public void writeInt(int v) { io(() -> { file.writeInt(v); return null; }); }

    public void writeLong(long v) { io(() -> { file.writeLong(v); return null; }); }

    public void writeShort(int v) { io(() -> { file.writeShort(v); return null; }); }

    public void writeUTF(String s) throws UTFDataFormatException {
        try {
            file.writeUTF(s);
        } catch (UTFDataFormatException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean readBoolean() throws EOFException {
        try {
            return file.readBoolean();
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte readByte() throws EOFException {
        try {
            return file.readByte();
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public char readChar() { return io(() -> file.readChar()); }

    public double readDouble() { return io(() -> file.readDouble()); }

    public float readFloat() { return io(() -> file.readFloat()); }

    public void readFully(byte[] b) { io(() -> { file.readFully(b); return null; }); }

    public void readFully(byte[] b, int off, int len) { io(() -> { file.readFully(b, off, len); return null; }); }

    public int readInt() { return io(() -> file.readInt()); }

    public String readLine() throws IOException { return file.readLine(); }

    public long readLong() { return io(() -> file.readLong()); }

    public short readShort() { return io(() -> file.readShort()); }

    public String readUTF() throws EOFException, UTFDataFormatException {
        try {
            return file.readUTF();
        } catch (EOFException | UTFDataFormatException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int readUnsignedByte() throws EOFException {
        try {
            return file.readUnsignedByte();
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int readUnsignedShort() { return io(() -> file.readUnsignedShort()); }

    public int skipBytes(int n) { return io(() -> file.skipBytes(n)); }
}
