package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Java view of the native Velrelin::HSM::Secret struct. Each field has a getter and a setter, and
 * the setter returns this so calls can be chained.
 */
@Name("Velrelin::HSM::Secret") @Properties(inherit = UcapiWrapper.class) public class UcapiSecret extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiSecret() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiSecret(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSecret(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiSecret position(long position) {
        return (UcapiSecret)super.position(position);
    }
    @Override public UcapiSecret getPointer(long i) {
        // Builds a new view whose address is moved by i whole elements of this native type, not by
        // i bytes.
        return new UcapiSecret((Pointer)this).offsetAddress(i);
    }

    public native @Cast("bool") boolean is_encrypted();  public native UcapiSecret is_encrypted(boolean is_encrypted);
    /**
     * The getter returns a reference into this struct, so writes through it change this Secret,
     * and it must not be used after this object is freed.
     */
    public native @ByRef UcapiVectorU8 secret();  public native UcapiSecret secret(UcapiVectorU8 secret);
}
