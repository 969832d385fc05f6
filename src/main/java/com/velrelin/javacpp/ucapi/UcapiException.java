/*
 * Wraps the native Velrelin::HSM::Exception object, a uint32_t code paired with a C string
 * message, so it can be created, copied and inspected from Java. Construction runs the native
 * constructor or the copy constructor, and put performs C++ copy assignment into an existing
 * object.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::Exception")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiException extends Pointer {
    static {
        Loader.load();
    }

    public UcapiException(Pointer pointer) {
        super(pointer);
    }

    public UcapiException(@Cast({"uint32_t"}) int code, @Cast({"const char*"}) BytePointer message) {
        super((Pointer) null);
        allocate(code, message);
    }

    private native void allocate(@Cast({"uint32_t"}) int code, @Cast({"const char*"}) BytePointer message);

    public UcapiException(@Cast({"uint32_t"}) int code, String message) {
        super((Pointer) null);
        allocate(code, message);
    }

    private native void allocate(@Cast({"uint32_t"}) int code, String message);

    public UcapiException(@ByRef(true) UcapiException other) {
        super((Pointer) null);
        allocate(other);
    }

    private native void allocate(@ByRef(true) UcapiException other);

    /**
     * Maps to operator=: the other exception's state is assigned into this native object, and the
     * reference the operator returns comes back as a wrapper.
     */
    public native
    @ByRef
    @Name({"operator ="})
    UcapiException put(@ByRef(true) UcapiException other);

    public native
    @Cast({"uint32_t"})
    int code();

    public native
    @Cast({"const char*"})
    BytePointer message();
}
