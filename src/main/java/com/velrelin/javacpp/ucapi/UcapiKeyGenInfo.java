/*
 * Carries key generation settings into native code: random mode, generation method, pq_diff and
 * VDM info, each read and written through a native getter and setter pair.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Structure for key generation operations.
 */
@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::KeyGenInfo")
public class UcapiKeyGenInfo extends Pointer {
	static {
		Loader.load();
	}

	public UcapiKeyGenInfo() {
		super((Pointer) null);
		allocate();
	}

	// Allocates n contiguous structures; getPointer(i) returns a view i elements further on over
	// the same memory, with no copy.
	public UcapiKeyGenInfo(long n) {
		super((Pointer) null);
		allocateArray(n);
	}

	public UcapiKeyGenInfo(Pointer p) {
		super(p);
	}

	private native void allocate();

	private native void allocateArray(long n);

	public UcapiKeyGenInfo position(long position) {
		return (UcapiKeyGenInfo) super.position(position);
	}

	public UcapiKeyGenInfo getPointer(long i) {
		return new UcapiKeyGenInfo((Pointer) this).offsetAddress(i);
	}

	public native UcapiWrapperGlobal.RNDMode rnd_mode();

	// Each setter returns this object, so settings can be chained, e.g. new
	// UcapiKeyGenInfo().rnd_mode(m).key_gen(g).
	public native UcapiKeyGenInfo rnd_mode(UcapiWrapperGlobal.RNDMode value);

	public native UcapiWrapperGlobal.KeyGeneration key_gen();

	public native UcapiKeyGenInfo key_gen(UcapiWrapperGlobal.KeyGeneration value);

	public native int pq_diff();

	public native UcapiKeyGenInfo pq_diff(int value);

	// Returns a reference into this structure, so changes to the returned VDM info change this
	// object.
	public native @ByRef UcapiVDMInfo vdm();

	public native UcapiKeyGenInfo vdm(UcapiVDMInfo value);
}
