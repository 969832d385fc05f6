package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * UCAPI exception for connection errors
 *
 * This class represents exceptions during connection errors.
 */
@Name("Velrelin::HSM::ConnectionException") @Properties(inherit = UcapiWrapper.class)
public class UcapiConnectionException extends UcapiException {
    static { Loader.load(); }
    /**
     * Wraps an existing native exception object without allocating a new one.
     */
    public UcapiConnectionException(Pointer p) { super(p); }

    /**
	 * Create a new `ConnectionException` object from an error code and a message.
	 * @param error_code The error code of the exception
	 * @param message The message of the exception
	 */
    public UcapiConnectionException(@Cast("uint32_t") int error_code, @Cast("const char*") BytePointer message) { super((Pointer)null); allocate(error_code, message); }
    /**
     * error_code is uint32_t, so codes above 0x7FFFFFFF must be passed as negative ints, e.g.
     * 0x80000000 is Integer.MIN_VALUE.
     */
    private native void allocate(@Cast("uint32_t") int error_code, @Cast("const char*") BytePointer message);
    /**
     * The String overload encodes the message into a temporary C string that only lives for this
     * call.
     */
    public UcapiConnectionException(@Cast("uint32_t") int error_code, String message) { super((Pointer)null); allocate(error_code, message); }
    private native void allocate(@Cast("uint32_t") int error_code, String message);

}
