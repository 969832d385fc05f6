/*
 * Wraps Velrelin::HSM::ExtStorageException as a subclass of UcapiException, so code() and
 * message() are inherited. Constructors accept either a message alone or a code with a message,
 * and each message can be a BytePointer C string or a Java String.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::ExtStorageException")
@Properties(inherit = UcapiWrapper.class)
public class UcapiExtStorageException extends UcapiException {
    static {
        Loader.load();
    }

    public UcapiExtStorageException(Pointer pointer) {
        super(pointer);
    }

    public UcapiExtStorageException(@Cast({"const char*"}) BytePointer message) {
        // The parent's Pointer constructor is used only to leave the address null. The native
        // allocate below then builds the derived C++ object rather than a base Exception.
        super((Pointer) null);
        allocate(message);
    }

    private native void allocate(@Cast({"const char*"}) BytePointer message);

    public UcapiExtStorageException(String message) {
        super((Pointer) null);
        allocate(message);
    }

    private native void allocate(String message);

    public UcapiExtStorageException(@Cast({"uint32_t"}) int code, @Cast({"const char*"}) BytePointer message) {
        super((Pointer) null);
        allocate(code, message);
    }

    private native void allocate(@Cast({"uint32_t"}) int code, @Cast({"const char*"}) BytePointer message);

    public UcapiExtStorageException(@Cast({"uint32_t"}) int code, String message) {
        super((Pointer) null);
        allocate(code, message);
    }

    private native void allocate(@Cast({"uint32_t"}) int code, String message);
}
