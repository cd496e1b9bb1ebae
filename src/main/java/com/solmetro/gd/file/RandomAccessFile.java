/*
 * Gives byte-level and DataInput/DataOutput style access to one file by forwarding every call to a
 * RandomAccessFileImpl made in the constructor, adding no buffering, checks or conversion of its
 * own. Position, length and the byte encoding of primitives and strings are whatever that delegate
 * does. Because the class implements Closeable, DataInput and DataOutput, it can stand in wherever
 * those interfaces are expected, including try-with-resources.
 */
package com.solmetro.gd.file;

import com.solmetro.gd.ndkproxy.file.RandomAccessFileImpl;

import java.io.Closeable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class RandomAccessFile implements Closeable, DataInput, DataOutput {

    /**
     * Assigned by every constructor and never reassigned afterwards, not even by close; every
     * method below dereferences it.
     */
    private RandomAccessFileImpl delegate = null;

    /**
     * Opens the delegate on the given path and declares no checked exception, so constructing one
     * needs no try block.
     */
    public RandomAccessFile(String path, String mode) {
        super();
        delegate = new RandomAccessFileImpl(path);
    }

    /**
     * Reduces the File to its path string and chains to the String constructor, so a null file
     * throws NullPointerException before any delegate exists.
     */
    public RandomAccessFile(File file, String s)  {
        this(file.getPath(), s);
    }

    public int read(){
        // The assert only runs when Java assertions are enabled; otherwise a null delegate shows
        // up as a NullPointerException on the next line instead.
        assert delegate != null;
        return delegate.read();
    }

    public int read(byte[] bytes){
        assert delegate != null;
        return delegate.read(bytes);
    }

    public int read(byte[] bytes, int i, int j)  {
        assert delegate != null;
        return delegate.read(bytes, i, j);
    }

    public long getFilePointer(){
        assert delegate != null;
        return delegate.getFilePointer();
    }

    /**
     * Moves the offset that later reads and writes use; unlike most methods here it declares
     * IOException, so callers must handle it.
     */
    public void seek(long l) throws IOException {
        assert delegate != null;
        delegate.seek(l);
    }

    public long length(){
        assert delegate != null;
        return delegate.length();
    }

    public void setLength(long l) throws IOException {
        assert delegate != null;
        delegate.setLength(l);
    }

    /**
     * Declares no IOException, narrowing Closeable.close, so a try-with-resources over this type
     * needs no catch just for closing.
     */
    @Override
    public void close(){
        assert delegate != null;
        delegate.close();
    }

    // DataOutput methods

    @Override
    public void write(int i){
        assert delegate != null;
        delegate.write(i);
    }

    @Override
    public void write(byte[] bytes){
        assert delegate != null;
        delegate.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int i, int j){
        assert delegate != null;
        delegate.write(bytes, i, j);
    }

    @Override
    public void writeBoolean(boolean z){
        assert delegate != null;
        delegate.writeBoolean(z);
    }

    @Override
    public void writeByte(int i){
        assert delegate != null;
        // Routed through the single-byte write(int) rather than a byte-specific delegate call, so
        // writeByte(i) and write(i) behave identically.
        delegate.write(i);
    }

    @Override
    public void writeBytes(String str){
        assert delegate != null;
        delegate.writeBytes(str);
    }

    @Override
    public void writeChar(int i){
        assert delegate != null;
        delegate.writeChar(i);
    }

    /**
     * Together with writeUTF, the only write that declares a checked exception; the other
     * DataOutput methods drop the interface's IOException, which Java allows for overrides.
     */
    @Override
    public void writeChars(String str) throws UnsupportedEncodingException {
        assert delegate != null;
        delegate.writeChars(str);
    }

    @Override
    public void writeDouble(double value){
        assert delegate != null;
        delegate.writeDouble(value);
    }

    @Override
    public void writeFloat(float value){
        assert delegate != null;
        delegate.writeFloat(value);
    }

    @Override
    public void writeInt(int i){
        assert delegate != null;
        delegate.writeInt(i);
    }

    @Override
    public void writeLong(long l){
        delegate.writeLong(l);
    }

    @Override
    public void writeShort(int i){
        delegate.writeShort(i);
    }

    @Override
    public void writeUTF(String str) throws UTFDataFormatException {
        delegate.writeUTF(str);
    }

    // DataInput methods

    @Override
    public boolean readBoolean() throws EOFException {
        // The byte-sized reads declare EOFException, the only end-of-input signal visible in these
        // signatures; wider reads such as readInt declare nothing.
        assert delegate != null;
        return delegate.readBoolean();
    }

    @Override
    public byte readByte() throws EOFException {
        assert delegate != null;
        return delegate.readByte();
    }

    @Override
    public char readChar(){
        assert delegate != null;
        return delegate.readChar();
    }

    @Override
    public double readDouble() {
        assert delegate != null;
        return delegate.readDouble();
    }

    @Override
    public float readFloat() {
        assert delegate != null;
        return delegate.readFloat();
    }

    /**
     * Both readFully overloads are final, so a subclass cannot replace them, unlike every other
     * method here.
     */
    @Override
    public final void readFully(byte[] bytes) {
        assert delegate != null;
        delegate.readFully(bytes);
    }

    @Override
    public final void readFully(byte[] bytes, int i, int j) {
        assert delegate != null;
        delegate.readFully(bytes, i, j);
    }

    @Override
    public int readInt() {
        assert delegate != null;
        return delegate.readInt();
    }

    /**
     * Declares plain IOException, unlike the other reads, so callers must catch or propagate it.
     */
    @Override
    public String readLine() throws IOException {
        assert delegate != null;
        return delegate.readLine();
    }

    @Override
    public long readLong() {
        assert delegate != null;
        return delegate.readLong();
    }

    @Override
    public short readShort() {
        assert delegate != null;
        return delegate.readShort();
    }

    @Override
    public String readUTF() throws EOFException, UTFDataFormatException {
        assert delegate != null;
        return delegate.readUTF();
    }

    @Override
    public int readUnsignedByte() throws EOFException {
        assert delegate != null;
        return delegate.readUnsignedByte();
    }

    /**
     * Returns int because the unsigned range 0 to 65535 does not fit in a short; readShort returns
     * the signed value instead.
     */
    @Override
    public int readUnsignedShort() {
        assert delegate != null;
        return delegate.readUnsignedShort();
    }

    /**
     * DataInput allows the returned count to be less than i, so rely on the return value rather
     * than i to know how far the position moved.
     */
    @Override
    public int skipBytes(int i) {
        assert delegate != null;
        return delegate.skipBytes(i);
    }
}
