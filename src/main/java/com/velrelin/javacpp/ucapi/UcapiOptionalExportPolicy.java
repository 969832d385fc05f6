/*
 * Wraps a native optional that may hold a UcapiExportPolicy object rather than an enum or integer.
 * It is built empty, from a policy, or as a copy of another optional. put assigns either kind.
 * value, multiply and access return wrappers that point at a native policy object instead of
 * copying it.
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

@Name("Velrelin::HSM::Optional<Velrelin::HSM::ExportPolicy>")
@NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalExportPolicy extends Pointer {
    static { Loader.load(); }

    /* required boiler plate code */
    public UcapiOptionalExportPolicy(Pointer p) { super(p); }
    /**
     * Allocates a native array of size optionals.
     */
    public UcapiOptionalExportPolicy(long size) {
        super((Pointer)null);
        allocateArray(size);
    }

    private native void allocateArray(long size);
    public @Override UcapiOptionalExportPolicy position(long position) {
        return (UcapiOptionalExportPolicy)super.position(position);
    }

    /**
     * Returns a new wrapper offset by i elements, leaving this wrapper's position unchanged.
     */
    public UcapiOptionalExportPolicy getPointer(long i) {
        return new UcapiOptionalExportPolicy((Pointer)this).offsetAddress(i);
    }

    public UcapiOptionalExportPolicy() {
        super((Pointer)null);
        allocate();
    }

    private native void allocate();

    /**
     * ByRef(true) binds other as an rvalue reference (T&&), which lets the native constructor move
     * from it.
     */
    public UcapiOptionalExportPolicy(@ByRef(true) UcapiExportPolicy other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@ByRef(true) UcapiExportPolicy other);
    /**
     * Copy-constructs through a const reference, leaving the source optional unchanged.
     */
    public UcapiOptionalExportPolicy(@Const @ByRef UcapiOptionalExportPolicy other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Const @ByRef UcapiOptionalExportPolicy other);
    public native @ByRef @Name("operator =") UcapiOptionalExportPolicy put(
        @Const @ByRef UcapiOptionalExportPolicy other
    );

    /**
     * Assigning a policy takes a const reference, unlike the constructor's rvalue reference, so
     * other is left intact by this call.
     */
    public native @ByRef @Name("operator =") UcapiOptionalExportPolicy put(
        @Const @ByRef UcapiExportPolicy other
    );

    public native @Cast("bool") boolean has_value();
    public native @Cast("bool") @Name("operator bool") boolean asBoolean();
    /**
     * The const reference comes back as a wrapper at the referenced native object rather than a
     * copy, with no deallocator of its own.
     */
    public native @Const @ByRef UcapiExportPolicy value();
    public native @Const @ByRef @Name("operator *") UcapiExportPolicy multiply();
    /**
     * The pointer that operator-> returns is wrapped in the same way as the reference from
     * value().
     */
    public native @Const @Name("operator ->") UcapiExportPolicy access();
}
