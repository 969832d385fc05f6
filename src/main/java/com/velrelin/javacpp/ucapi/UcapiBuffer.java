package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

/** Struct to read/write data of a command. */
@NoOffset @Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::Buffer")
public class UcapiBuffer extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiBuffer(Pointer p) { super(p); }

    /** Create an empty {@code Buffer}. */
    public UcapiBuffer() { super((Pointer)null); allocate(); }
    private native void allocate();
    /** Create a {@code Buffer} for {@code size} bytes. */
    public UcapiBuffer(@Cast("uint64_t") long size) { super((Pointer)null); allocate(size); }
    /**
     * size is cast to uint64_t, so a negative Java long arrives as a huge value; for example -1
     * becomes 18446744073709551615.
     */
    private native void allocate(@Cast("uint64_t") long size);
    /** Create a {@code Buffer} filled with the contents of {@code data}. */
    public UcapiBuffer(@Const Pointer data, @Cast("uint64_t") long size) { super((Pointer)null); allocate(data, size); }
    /**
     * data must provide at least size bytes; JavaCPP passes its address offset by its current
     * position. That position is the JavaCPP element index, which this class does not override,
     * and it is unrelated to the buffer's own read position returned by _position().
     */
    private native void allocate(@Const Pointer data, @Cast("uint64_t") long size);

    /** Get the buffer's data. */
    @Cast("uint8_t*") public native BytePointer data();
    /** Get the buffer's size. */
    public native @Cast("uint64_t") long size();
    /** Get the buffer's position. Renamed to avoid a clash with {@link Pointer#position()}. */
    @Name("position") public native @Cast("uint64_t") long _position();

    /** Write a number of bytes to the buffer.
     *  @param data Data to write to the buffer.
     *  @param size Length of the data. */
    public native void write(@Const Pointer data, @Cast("uint64_t") long size);
    /** Read a number of bytes from the buffer.
     *  @param data Destination of the data.
     *  @param size Length of the data. */
    public native void read(Pointer data, @Cast("uint64_t") long size);
    /** Read a number of bytes from the buffer, without changing the buffer's position.
     *  @param data Destination of the data.
     *  @param size Length of the data. */
    public native void peek(Pointer data, @Cast("uint64_t") long size);
    /** Advance the buffer's position without reading data from it. */
    public native void skip(@Cast("uint64_t") long size);
    /** Whether there is data available to read from the buffer. */
    public native @Cast("bool") boolean data_available();
    /** Set the internal buffer position to zero. */
    public native void reset_position();
    /** Shrink the buffer down to its current position. */
    public native void shrink_to_position();
}
