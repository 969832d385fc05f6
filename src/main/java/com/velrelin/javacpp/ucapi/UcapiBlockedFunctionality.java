package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/** This exception is thrown when trying to execute a command on a device
 *  which denies the execution of that command. */
@Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::BlockedFunctionality")
public class UcapiBlockedFunctionality extends UcapiDeviceException {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiBlockedFunctionality(Pointer p) { super(p); }
    /**
     * code is cast to uint32_t, so a negative Java int arrives as a large value; for example -1
     * becomes 4294967295.
     */
    public UcapiBlockedFunctionality(@Cast("uint32_t") int code, @Cast("const char*") BytePointer message) { super((Pointer)null); allocate(code, message); }
    private native void allocate(@Cast("uint32_t") int code, @Cast("const char*") BytePointer message);
    /**
     * A Java String message is turned into a temporary C string that exists only for the duration
     * of the native call.
     */
    public UcapiBlockedFunctionality(@Cast("uint32_t") int code, String message) { super((Pointer)null); allocate(code, message); }
    private native void allocate(@Cast("uint32_t") int code, String message);
}
