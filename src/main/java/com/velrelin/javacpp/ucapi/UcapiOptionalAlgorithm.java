/*
 * Wraps a native optional that may hold an Algorithm value. It is built empty, from an Algorithm,
 * or as a copy of another optional. put assigns either kind, and has_value and asBoolean test for
 * presence. value and multiply return the held Algorithm by value. Unlike the uint32 and
 * export-policy variants, this one has no operator-> accessor.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::Optional<Velrelin::HSM::Algorithm>") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalAlgorithm extends Pointer
{
    static { Loader.load(); }

    /* required boiler plate code */
    public UcapiOptionalAlgorithm(Pointer p)             { super(p); }
    /**
     * Allocates a native array of size optionals.
     */
    public UcapiOptionalAlgorithm(long size)             { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    public @Override UcapiOptionalAlgorithm position(long position) { return (UcapiOptionalAlgorithm)super.position(position); }
    /**
     * Returns a new wrapper offset by i elements, leaving this wrapper's position unchanged.
     */
    public UcapiOptionalAlgorithm getPointer(long i)     { return new UcapiOptionalAlgorithm((Pointer)this).offsetAddress(i); }

    public UcapiOptionalAlgorithm() {
        super((Pointer)null);
        allocate();
    }
    private native void allocate();

    /**
     * The cast makes JavaCPP pass the Algorithm as an rvalue reference, so the native optional is
     * built from a moved value.
     */
    public UcapiOptionalAlgorithm(@Cast("Velrelin::HSM::Algorithm&&") UcapiWrapperGlobal.Algorithm other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Cast("Velrelin::HSM::Algorithm&&") UcapiWrapperGlobal.Algorithm other);

    /**
     * Copy-constructs from another optional through a const reference, leaving the source
     * unchanged.
     */
    public UcapiOptionalAlgorithm(@Const @ByRef UcapiOptionalAlgorithm other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Const @ByRef UcapiOptionalAlgorithm other);

    public native @ByRef @Name("operator =") UcapiOptionalAlgorithm put(@Const @ByRef UcapiOptionalAlgorithm other);
    /**
     * This overload takes a bare Algorithm, passed without the rvalue cast the constructor uses.
     */
    public native @ByRef @Name("operator =") UcapiOptionalAlgorithm put(UcapiWrapperGlobal.Algorithm other);
    /**
     * has_value calls the named method, while asBoolean calls the native bool conversion operator.
     */
    public native @Cast("bool") boolean has_value();
    public native @Cast("bool") @Name("operator bool") boolean asBoolean();
    public native UcapiWrapperGlobal.Algorithm value();
    /**
     * Maps to native unary operator* and, like value(), returns the Algorithm by value.
     */
    public native @Name("operator *") UcapiWrapperGlobal.Algorithm multiply();
}
