/*
 * Wraps a native optional that may hold a KeyType value. It is built empty, from a KeyType, or as
 * a copy of another optional. put assigns either another optional or a bare KeyType. has_value and
 * asBoolean test for presence, and value and multiply return the held KeyType by value.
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

@Name("Velrelin::HSM::Optional<Velrelin::HSM::KeyType>")
@NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalKeyType extends Pointer 
{
    static { Loader.load(); }

    /* required boiler plate code */
    public UcapiOptionalKeyType(Pointer p) { super(p); }
    /**
     * Allocates a native array of size optionals.
     */
    public UcapiOptionalKeyType(long size) {
        super((Pointer)null);
        allocateArray(size);
    }

    private native void allocateArray(long size);
    public @Override UcapiOptionalKeyType position(long position) {
        return (UcapiOptionalKeyType)super.position(position);
    }

    /**
     * Returns a new wrapper offset by i elements, leaving this wrapper's position unchanged.
     */
    public UcapiOptionalKeyType getPointer(long i) {
        return new UcapiOptionalKeyType((Pointer)this).offsetAddress(i);
    }

    public UcapiOptionalKeyType() {
        super((Pointer)null);
        allocate();
    }

    private native void allocate();

    /**
     * The cast passes the KeyType as an rvalue reference, so the native optional is built from a
     * moved value.
     */
    public UcapiOptionalKeyType(@Cast("Velrelin::HSM::KeyType&&") UcapiWrapperGlobal.KeyType other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Cast("Velrelin::HSM::KeyType&&") UcapiWrapperGlobal.KeyType other);
    /**
     * Copy-constructs through a const reference, leaving the source unchanged.
     */
    public UcapiOptionalKeyType(@Const @ByRef UcapiOptionalKeyType other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Const @ByRef UcapiOptionalKeyType other);
    public native @ByRef @Name("operator =") UcapiOptionalKeyType put(
        @Const @ByRef UcapiOptionalKeyType other
    );

    /**
     * This overload takes a bare KeyType, passed without the rvalue cast the constructor uses.
     */
    public native @ByRef @Name("operator =") UcapiOptionalKeyType put(UcapiWrapperGlobal.KeyType other);
    public native @Cast("bool") boolean has_value();
    /**
     * has_value calls the named method, while asBoolean calls the native bool conversion operator.
     */
    public native @Cast("bool") @Name("operator bool") boolean asBoolean();
    public native UcapiWrapperGlobal.KeyType value();
    /**
     * Maps to native unary operator* and, like value(), returns the KeyType by value.
     */
    public native @Name("operator *") UcapiWrapperGlobal.KeyType multiply();
}
