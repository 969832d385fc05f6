/*
 * Maps the native Velrelin::HSM::DeviceInfo record into Java through JavaCPP, so a device
 * specifier string, two uint32_t timeouts and a keep-session-alive flag can be built and read from
 * Java. Each value constructor starts from a null address and then calls a native allocate
 * overload, which runs the matching C++ constructor and attaches a deallocator. The Pointer
 * constructor instead wraps memory owned elsewhere. Getters read a field straight from native
 * memory, and each setter writes it and returns this wrapper, so calls can be chained.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::DeviceInfo")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiDeviceInfo extends Pointer {
    static {
        // Loads the native library named by the inherited UcapiWrapper properties. It runs when
        // the class initialises, before any native method here can be called.
        Loader.load();
    }

    public UcapiDeviceInfo(Pointer pointer) {
        super(pointer);
    }

    public UcapiDeviceInfo(long size) {
        super((Pointer) null);
        // Allocates a native array of size elements. Use position or getPointer to reach one
        // element; for example, new UcapiDeviceInfo(3).getPointer(2) addresses the last of the
        // three.
        allocateArray(size);
    }

    private native void allocateArray(long size);

    @Override
    public UcapiDeviceInfo position(long position) {
        return (UcapiDeviceInfo) super.position(position);
    }

    @Override
    public UcapiDeviceInfo getPointer(long index) {
        // Copies this wrapper and moves the copy's address by index whole elements, leaving this
        // object's own position unchanged.
        return (UcapiDeviceInfo) new UcapiDeviceInfo(this).offsetAddress(index);
    }

    public native
    @StdString
    BytePointer specifier();

    public native UcapiDeviceInfo specifier(BytePointer specifier);

    /**
     * uint32_t is carried in a Java int, so values above 2147483647 read as negative: 3000000000
     * comes back as -1294967296. Integer.toUnsignedLong restores the unsigned value.
     */
    public native
    @Cast({"uint32_t"})
    int timeout_command();

    public native UcapiDeviceInfo timeout_command(int timeoutCommand);

    public native
    @Cast({"uint32_t"})
    int timeout_connection();

    public native UcapiDeviceInfo timeout_connection(int timeoutConnection);

    public native
    @Cast({"bool"})
    boolean keep_session_alive();

    public native UcapiDeviceInfo keep_session_alive(boolean keepSessionAlive);

    public UcapiDeviceInfo() {
        super((Pointer) null);
        allocate();
    }

    private native void allocate();

    public UcapiDeviceInfo(@StdString BytePointer specifier) {
        super((Pointer) null);
        allocate(specifier);
    }

    private native void allocate(@StdString BytePointer specifier);

    public UcapiDeviceInfo(@StdString String specifier) {
        super((Pointer) null);
        allocate(specifier);
    }

    private native void allocate(@StdString String specifier);

    public UcapiDeviceInfo(@StdString BytePointer specifier, @Cast({"uint32_t"}) int timeoutCommand) {
        super((Pointer) null);
        allocate(specifier, timeoutCommand);
    }

    private native void allocate(@StdString BytePointer specifier, @Cast({"uint32_t"}) int timeoutCommand);

    public UcapiDeviceInfo(@StdString String specifier, @Cast({"uint32_t"}) int timeoutCommand) {
        super((Pointer) null);
        allocate(specifier, timeoutCommand);
    }

    private native void allocate(@StdString String specifier, @Cast({"uint32_t"}) int timeoutCommand);

    public UcapiDeviceInfo(
            @StdString BytePointer specifier, @Cast({"uint32_t"}) int timeoutCommand, @Cast({"uint32_t"}) int timeoutConnection, @Cast({"bool"}) boolean keepSessionAlive) {
        super((Pointer) null);
        allocate(specifier, timeoutCommand, timeoutConnection, keepSessionAlive);
    }

    private native void allocate(
            @StdString BytePointer specifier, @Cast({"uint32_t"}) int timeoutCommand, @Cast({"uint32_t"}) int timeoutConnection, @Cast({"bool"}) boolean keepSessionAlive);

    public UcapiDeviceInfo(@StdString String specifier, @Cast({"uint32_t"}) int timeoutCommand, @Cast({"uint32_t"}) int timeoutConnection, @Cast({"bool"}) boolean keepSessionAlive) {
        super((Pointer) null);
        allocate(specifier, timeoutCommand, timeoutConnection, keepSessionAlive);
    }

    private native void allocate(
            @StdString String specifier, @Cast({"uint32_t"}) int timeoutCommand, @Cast({"uint32_t"}) int timeoutConnection, @Cast({"bool"}) boolean keepSessionAlive);
}
