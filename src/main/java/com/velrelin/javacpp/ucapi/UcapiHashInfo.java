package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Structure for Hash operations.
 */
@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::HashInfo")
public class UcapiHashInfo extends Pointer {
	static {
		// Loads the native library before any native method of this class runs. Without it,
		// allocate() throws UnsatisfiedLinkError.
		Loader.load();
	}

	public UcapiHashInfo() {
		// The cast makes the call resolve to Pointer(Pointer) among Pointer's overloaded
		// constructors. The address stays null until allocate() sets it.
		super((Pointer) null);
		allocate();
	}

	public UcapiHashInfo(long n) {
		super((Pointer) null);
		// Allocates n contiguous HashInfo structs. Reach each one through position() or
		// getPointer().
		allocateArray(n);
	}

	public UcapiHashInfo(Pointer p) {
		super(p);
	}

	private native void allocate();

	private native void allocateArray(long n);

	public UcapiHashInfo position(long position) {
		return (UcapiHashInfo) super.position(position);
	}

	public UcapiHashInfo getPointer(long i) {
		// Returns a new wrapper moved by i elements and leaves this wrapper's position unchanged.
		// For i = 2 the address moves by twice the struct size.
		return new UcapiHashInfo((Pointer) this).offsetAddress(i);
	}

	/**
	 * returns the prefix that should be prepended to the data
	 */
	public native @ByRef UcapiVectorU8 prefix();

	/**
	 * sets the prefix that should be prepended to the data
	 */
	public native UcapiHashInfo prefix(UcapiVectorU8 prefix);

	/**
	 * returns the postfix that should be appended to the data
	 */
	public native @ByRef UcapiVectorU8 postfix();

	/**
	 * sets the postfix that should be appended to the data
	 */
	public native UcapiHashInfo postfix(UcapiVectorU8 postfix);

	public native UcapiWrapperGlobal.HashAlgo hash_algo();

	public native UcapiHashInfo hash_algo(UcapiWrapperGlobal.HashAlgo value);

	/**
	 * returns the hash mode of this object .
	 */
	public native UcapiWrapperGlobal.HashMode hash_mode();

	/**
	 * sets the hash mode of this object .
	 */
	public native UcapiHashInfo hash_mode(UcapiWrapperGlobal.HashMode value);

	/**
	 * returns the digest buffer of this object.
	 */
	public native @ByRef UcapiVectorU8 digest();

	// Field setters return this object, so calls can be chained.
	public native UcapiHashInfo digest(UcapiVectorU8 value);

	// The returned wrapper points into this struct. It is valid only while this object stays
	// allocated, and edits to it change this HashInfo.
	public native @ByRef UcapiVDMInfo vdm();

	public native UcapiHashInfo vdm(UcapiVDMInfo value);
}
