/*
 * Wraps a native KeyPair holding a public and a private key handle as a JavaCPP Pointer. The pair
 * can be allocated singly, allocated as an array, or cast from an existing address. Both handles
 * are read-only member getters, and each returns a copy by value.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::KeyPair")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyPair extends Pointer {
    static {
        // Loads the native library named by the inherited properties before any native call on
        // this class.
        Loader.load();
    }

    /** Default native constructor. */
    public UcapiKeyPair() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyPair(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyPair(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiKeyPair position(long position) {
        return (UcapiKeyPair)super.position(position);
    }
    @Override public UcapiKeyPair getPointer(long i) {
        // Returns a new wrapper offset by i elements from this one's address, leaving this
        // object's position as it was.
        return new UcapiKeyPair((Pointer)this).offsetAddress(i);
    }
   
   public native @MemberGetter @Const @ByVal UcapiKeyHandle public_key();
   public native @MemberGetter @Const @ByVal UcapiKeyHandle private_key();
}
