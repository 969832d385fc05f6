/*
 * Exposes the exponent and modulus fields of the native RSA signature struct named in @Name as
 * getter and setter pairs. Getters return the std::string field through JavaCPP as a BytePointer.
 * Setters write the field and return this wrapper, so calls chain.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::RSA_Signature")
@Properties(inherit = UcapiWrapper.class)
public class UcapiRSA_Signature extends Pointer {
	public UcapiRSA_Signature() {
		super((Pointer) null);
		allocate();
	}

	/**
	 * Allocates l default-constructed signature structs in one native array.
	 */
	public UcapiRSA_Signature(long l) {
		super((Pointer) null);
		allocateArray(l);
	}

	public UcapiRSA_Signature(Pointer p) {
		super(p);
	}

	private native void allocate();

	private native void allocateArray(long l);

	@Override
	public UcapiRSA_Signature position(long l) {
		return (UcapiRSA_Signature) super.position(l);
	}

	@Override
	public UcapiRSA_Signature getPointer(long i) {
		return new UcapiRSA_Signature(this).offsetAddress(i);
	}

	static {
		// Loads the native library before any field accessor runs.
		Loader.load();
	}

	public native @StdString
	BytePointer exponent();

	public native UcapiRSA_Signature exponent(BytePointer val);


	public native @StdString
	BytePointer modulus();

	public native UcapiRSA_Signature modulus(BytePointer val);
}
