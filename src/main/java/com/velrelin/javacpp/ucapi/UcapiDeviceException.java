/*
 * Java handle for the native Velrelin::HSM::DeviceException, a UcapiException subtype for device
 * errors, which either wraps an existing native exception or allocates a new one from an error
 * code and a message.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * UCAPI exception for device errors
 *
 * This class represents exceptions regarding UCAPI devices.
 */
@Name("Velrelin::HSM::DeviceException") @Properties(inherit = UcapiWrapper.class)
public class UcapiDeviceException extends UcapiException {
    static { Loader.load(); }
    public UcapiDeviceException(Pointer p) { super(p); }

    
    /**
     * error_code is uint32_t natively, so a negative int wraps, for example -1 becomes 4294967295,
     * and message reaches the native side as a const char*.
     */
    public UcapiDeviceException(@Cast("uint32_t") int error_code, @Cast("const char*") BytePointer message) { super((Pointer)null); allocate(error_code, message); }
    private native void allocate(@Cast("uint32_t") int error_code, @Cast("const char*") BytePointer message);
    public UcapiDeviceException(@Cast("uint32_t") int error_code, String message) { super((Pointer)null); allocate(error_code, message); }
    private native void allocate(@Cast("uint32_t") int error_code, String message);

}
