package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Parameters for encryption or decryption
 *
 * This class is used to set parameters for cryptographic operations such as chaining mode,
 * padding type and whether or not a VDM should be used.
 */
@Name("Velrelin::HSM::CryptInfo") @Properties(inherit = UcapiWrapper.class)
public class UcapiCryptInfo extends Pointer {
    static { Loader.load(); }
    /**
     * Allocates a native CryptInfo that is released when this wrapper is closed or collected.
     */
    public UcapiCryptInfo() { super((Pointer)null); allocate(); }
    /**
     * Allocates a native array of size CryptInfo objects; use position or getPointer to reach each
     * element.
     */
    public UcapiCryptInfo(long size) { super((Pointer)null); allocateArray(size); }
    public UcapiCryptInfo(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiCryptInfo position(long position) {
        return (UcapiCryptInfo)super.position(position);
    }
    /**
     * Returns a new wrapper offset by i elements and leaves this wrapper's position unchanged.
     */
    @Override public UcapiCryptInfo getPointer(long i) {
        return new UcapiCryptInfo(this).offsetAddress(i);
    }

	/**
	 * The chaining to be used for the operation.
	 */
    public native @ByRef UcapiChaining chaining();

    /**
     * The getters return references into this object, so chaining, padding, scheme and vdm can be
     * edited in place without the setters.
     */
    public native UcapiCryptInfo chaining(UcapiChaining setter);
	/**
	 * The padding type to be used for the operation.
	 */
    public native @ByRef UcapiPadding padding();

    public native UcapiCryptInfo padding(UcapiPadding setter);
	/**
	 * An optional scheme for hashing or signing operations.
	 */
    public native @ByRef CryptSchemeInfo scheme();

    public native UcapiCryptInfo scheme(CryptSchemeInfo setter);
	/**
	 * The optional settings for using a VDM.
	 */
    public native @ByRef UcapiVDMInfo vdm();

    public native UcapiCryptInfo vdm(UcapiVDMInfo setter);
}
