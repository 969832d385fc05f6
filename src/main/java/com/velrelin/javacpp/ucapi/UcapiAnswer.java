package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

/** When executing a command, the {@code Answer} struct gives access to the returned data. */
@NoOffset @Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::Answer")
public class UcapiAnswer extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiAnswer(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiAnswer(long size) { super((Pointer)null); allocateArray(size); }
    /**
     * Backs the size constructor with one native block of size default-constructed Answer objects;
     * select an element with position(long) before using it.
     */
    private native void allocateArray(long size);
    @Override public UcapiAnswer position(long position) {
        return (UcapiAnswer)super.position(position);
    }
    /**
     * Returns a new view i elements along the same native memory; this object's position stays
     * unchanged and nothing is copied.
     */
    @Override public UcapiAnswer getPointer(long i) {
        return new UcapiAnswer((Pointer)this).offsetAddress(i);
    }

    /** The data returned by the device. */
    @ByRef public native UcapiBuffer buffer(); public native UcapiAnswer buffer(UcapiBuffer setter);
    /** The specifier of the device which answered the command. */
    public native @StdString BytePointer device_specifier(); public native UcapiAnswer device_specifier(BytePointer setter);

    /** Default constructor. */
    public UcapiAnswer() { super((Pointer)null); allocate(); }
    private native void allocate();

    /** Create an {@code Answer} struct with code and message, but no data. */
    public UcapiAnswer(@Cast("uint32_t") int code, @StdString BytePointer message) { super((Pointer)null); allocate(code, message); }
    /**
     * code is cast to uint32_t, so a negative Java int arrives as a large value; for example -1
     * becomes 4294967295.
     */
    private native void allocate(@Cast("uint32_t") int code, @StdString BytePointer message);
    /** Create an {@code Answer} struct with code and message, but no data. */
    public UcapiAnswer(@Cast("uint32_t") int code, @StdString String message) { super((Pointer)null); allocate(code, message); }
    private native void allocate(@Cast("uint32_t") int code, @StdString String message);
    /** Create an {@code Answer} struct containing data and a message. */
    public UcapiAnswer(@Cast("const uint8_t*") BytePointer data, @Cast("uint32_t") int size, @StdString BytePointer message) { super((Pointer)null); allocate(data, size, message); }
    /**
     * size is cast to uint32_t and must fit within data; a BytePointer is passed from its current
     * position, so size counts from there.
     */
    private native void allocate(@Cast("const uint8_t*") BytePointer data, @Cast("uint32_t") int size, @StdString BytePointer message);
    /** Create an {@code Answer} struct containing data and a message. */
    public UcapiAnswer(@Cast("const uint8_t*") ByteBuffer data, @Cast("uint32_t") int size, @StdString String message) { super((Pointer)null); allocate(data, size, message); }
    private native void allocate(@Cast("const uint8_t*") ByteBuffer data, @Cast("uint32_t") int size, @StdString String message);
    /** Create an {@code Answer} struct containing data and a message. */
    public UcapiAnswer(@Cast("const uint8_t*") byte[] data, @Cast("uint32_t") int size, @StdString BytePointer message) { super((Pointer)null); allocate(data, size, message); }
    /**
     * A byte[] reaches native code only for the duration of this call; both the String and the
     * BytePointer message forms become a std::string.
     */
    private native void allocate(@Cast("const uint8_t*") byte[] data, @Cast("uint32_t") int size, @StdString BytePointer message);
    /** Create an {@code Answer} struct containing data and a message. */
    public UcapiAnswer(@Cast("const uint8_t*") BytePointer data, @Cast("uint32_t") int size, @StdString String message) { super((Pointer)null); allocate(data, size, message); }
    private native void allocate(@Cast("const uint8_t*") BytePointer data, @Cast("uint32_t") int size, @StdString String message);
    /** Create an {@code Answer} struct containing data and a message. */
    public UcapiAnswer(@Cast("const uint8_t*") ByteBuffer data, @Cast("uint32_t") int size, @StdString BytePointer message) { super((Pointer)null); allocate(data, size, message); }
    private native void allocate(@Cast("const uint8_t*") ByteBuffer data, @Cast("uint32_t") int size, @StdString BytePointer message);
    /** Create an {@code Answer} struct containing data and a message. */
    public UcapiAnswer(@Cast("const uint8_t*") byte[] data, @Cast("uint32_t") int size, @StdString String message) { super((Pointer)null); allocate(data, size, message); }
    private native void allocate(@Cast("const uint8_t*") byte[] data, @Cast("uint32_t") int size, @StdString String message);
}
