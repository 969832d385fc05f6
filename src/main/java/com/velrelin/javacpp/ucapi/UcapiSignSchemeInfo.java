/*
 * Holds a native signature-scheme description that Java cannot read field by field. It is set up
 * only through the native calls set_automatic() or set_eddsa, and is then stored in a
 * UcapiSignInfo through its scheme setter.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SignSchemeInfo") @Properties(inherit = UcapiWrapper.class) public class UcapiSignSchemeInfo extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSignSchemeInfo(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiSignSchemeInfo(long size) { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    @Override public UcapiSignSchemeInfo position(long position) {
        return (UcapiSignSchemeInfo)super.position(position);
    }
    @Override public UcapiSignSchemeInfo getPointer(long i) {
        return new UcapiSignSchemeInfo((Pointer)this).offsetAddress(i);
    }

    public UcapiSignSchemeInfo() { super((Pointer)null); allocate(); }
    private native void allocate();

    public native void set_automatic();

    /**
     * The three overloads differ only in how ctx is supplied: a BytePointer already in native
     * memory, a ByteBuffer, or a byte[] that JavaCPP hands over for the call. ctx_len goes through
     * unchanged and is not compared with the buffer here, so it must not exceed the bytes
     * provided. num_phases_and_mode is unsigned, so pass 0x80 as (byte)0x80.
     */
    public native void set_eddsa(@Cast("uint8_t") byte num_phases_and_mode, @Cast("const uint8_t*") BytePointer ctx, @Cast("uint64_t") long ctx_len);
    public native void set_eddsa(@Cast("uint8_t") byte num_phases_and_mode, @Cast("const uint8_t*") ByteBuffer ctx, @Cast("uint64_t") long ctx_len);
    public native void set_eddsa(@Cast("uint8_t") byte num_phases_and_mode, @Cast("const uint8_t*") byte[] ctx, @Cast("uint64_t") long ctx_len);
}
