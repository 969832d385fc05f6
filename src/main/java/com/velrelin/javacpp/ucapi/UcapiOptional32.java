/*
 * Wraps a native optional holding an unsigned 32-bit integer. It is built empty, from an int, or
 * as a copy of another optional. put assigns either another optional or a bare int. has_value and
 * asBoolean test whether a value is present, and value, multiply and access read it back.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::Optional<uint32_t>") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiOptional32 extends Pointer {
    static { Loader.load(); } 
    public UcapiOptional32(Pointer p) { super(p); }
    public UcapiOptional32() {
        super((Pointer)null);
        allocate();
    }

    private native void allocate();

    /**
     * The cast hands the int to the native constructor as an rvalue reference, so it is taken as a
     * moved value.
     */
    public UcapiOptional32(@Cast("uint32_t&&") int other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Cast("uint32_t&&") int other);

    public UcapiOptional32(@Const @ByRef UcapiOptional32 other) {
        super((Pointer)null);
        allocate(other);
    }

    private native void allocate(@Const @ByRef UcapiOptional32 other);
    public native @ByRef @Name("operator =") UcapiOptional32 put(@Const @ByRef UcapiOptional32 other);
    /**
     * The int's bits are stored unchanged as uint32_t, so assigning -1 stores 4294967295.
     */
    public native @ByRef @Name("operator =") UcapiOptional32 put(@Cast("const uint32_t") int i);
    public native @Cast("bool") boolean has_value();
    public native @Cast("bool") @Name("operator bool") boolean asBoolean();
    /**
     * The stored uint32_t is cast back to int, so 4294967295 returns as -1; Integer.toUnsignedLong
     * recovers the unsigned value.
     */
    public native @Cast("const uint32_t") int value();
    public native @Cast("const uint32_t") @Name("operator *") int multiply();
    /**
     * Wraps the raw address that operator-> returns; the IntPointer gets no deallocator of its
     * own.
     */
    public native @Cast("const uint32_t*") @Name("operator ->") IntPointer access();
}
