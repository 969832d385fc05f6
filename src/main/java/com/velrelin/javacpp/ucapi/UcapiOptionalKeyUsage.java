/*
 * Wraps a native optional that may hold a UcapiKeyUsage object. It is built empty, from a usage
 * object, or as a copy of another optional. put assigns either an optional or a bare usage through
 * const references. value, multiply and access return wrappers that point at a native usage object
 * rather than copies.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::Optional<Velrelin::HSM::KeyUsage>")
@NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalKeyUsage extends Pointer {
    static { Loader.load(); }

    /* required boiler plate code */
    public UcapiOptionalKeyUsage(Pointer p) { super(p); }
    /**
     * Allocates a native array of size optionals.
     */
    public UcapiOptionalKeyUsage(long size) {
        super((Pointer)null);
        allocateArray(size);
    }

    private native void allocateArray(long size);
    public @Override UcapiOptionalKeyUsage position(long position) {
        return (UcapiOptionalKeyUsage)super.position(position);
    }

    /**
     * Returns a new wrapper offset by i elements, leaving this wrapper's position unchanged.
     */
    public UcapiOptionalKeyUsage getPointer(long i) {
        return new UcapiOptionalKeyUsage((Pointer)this).offsetAddress(i);
    }

    public UcapiOptionalKeyUsage() {
        super((Pointer)null);
        allocate();
    }

    private native void allocate();

    /**
     * ByRef(true) binds other as an rvalue reference (T&&), which lets the native constructor move
     * from it.
     */
    public UcapiOptionalKeyUsage(@ByRef(true) UcapiKeyUsage other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@ByRef(true) UcapiKeyUsage other);
    /**
     * Copy-constructs through a const reference, leaving the source optional unchanged.
     */
    public UcapiOptionalKeyUsage(@Const @ByRef UcapiOptionalKeyUsage other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Const @ByRef UcapiOptionalKeyUsage other);
    public native @ByRef @Name("operator =") UcapiOptionalKeyUsage put(
        @Const @ByRef UcapiOptionalKeyUsage other
    );

    /**
     * Assigning a usage takes a const reference, unlike the constructor's rvalue reference, so
     * other is left intact by this call.
     */
    public native @ByRef @Name("operator =") UcapiOptionalKeyUsage put(
        @Const @ByRef UcapiKeyUsage other
    );

    public native @Cast("bool") boolean has_value();
    public native @Cast("bool") @Name("operator bool") boolean asBoolean();
    /**
     * The const reference comes back as a wrapper at the referenced native object, not a copy,
     * with no deallocator of its own.
     */
    public native @Const @ByRef UcapiKeyUsage value();
    public native @Const @ByRef @Name("operator *") UcapiKeyUsage multiply();
    /**
     * The pointer that operator-> returns is wrapped the same way as the reference from value().
     */
    public native @Const @Name("operator ->") UcapiKeyUsage access();
}
