/*
 * Java handle for a native key backup, created empty, as an array of n entries, or from a KeyBlob;
 * UcapiKeyBlob has a matching constructor that turns a backup back into a blob.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Structure for key backup API calls.
 */
@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::KeyBackup")
public class UcapiKeyBackup extends Pointer {
	static {
		Loader.load();
	}

	public UcapiKeyBackup(Pointer p) {
		super(p);
	}

	// Allocates n contiguous backups in one native call, e.g. after new UcapiKeyBackup(3),
	// getPointer(2) is a view of the third entry in the same memory.
	public UcapiKeyBackup(long n) {
		super((Pointer) null);
		allocateArray(n);
	}

	private native void allocateArray(long n);

	public UcapiKeyBackup position(long position) {
		return (UcapiKeyBackup) super.position(position);
	}

	public UcapiKeyBackup getPointer(long i) {
		return new UcapiKeyBackup((Pointer) this).offsetAddress(i);
	}

	// The blob is taken by const reference, so the native constructor reads it and leaves it
	// unchanged.
	public UcapiKeyBackup(@Const @ByRef UcapiKeyBlob blob) {
		super((Pointer) null);
		allocate(blob);
	}

	private native void allocate(@Const @ByRef UcapiKeyBlob blob);

	public UcapiKeyBackup() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();
}
