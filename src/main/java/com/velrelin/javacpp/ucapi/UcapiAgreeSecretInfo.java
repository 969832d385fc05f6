/*
 * Binds Java to the native Velrelin::HSM::AgreeSecretInfo struct through JavaCPP and exposes
 * flags, format and a public key stored both as plain bytes and as a key handle. Each setter
 * returns this object, so all fields can be filled in one chained expression.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::AgreeSecretInfo")
public class UcapiAgreeSecretInfo extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiAgreeSecretInfo() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiAgreeSecretInfo(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiAgreeSecretInfo(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiAgreeSecretInfo position(long position) {
        return (UcapiAgreeSecretInfo)super.position(position);
    }
    /**
     * Builds a new view over the same native memory, moved by i elements. This object keeps its
     * own position.
     */
    @Override public UcapiAgreeSecretInfo getPointer(long i) {
        return new UcapiAgreeSecretInfo((Pointer)this).offsetAddress(i);
    }

    public native UcapiWrapperGlobal.AgreeSecretFlags flags(); public native UcapiAgreeSecretInfo flags(UcapiWrapperGlobal.AgreeSecretFlags setter);
    public native UcapiWrapperGlobal.Format format(); public native UcapiAgreeSecretInfo format(UcapiWrapperGlobal.Format setter);
    @ByRef public native UcapiVectorU8 pubkey_plain(); public native UcapiAgreeSecretInfo pubkey_plain(UcapiVectorU8 setter);
    @ByRef public native UcapiKeyHandle pubkey_handle(); public native UcapiAgreeSecretInfo pubkey_handle(UcapiKeyHandle setter);


}
