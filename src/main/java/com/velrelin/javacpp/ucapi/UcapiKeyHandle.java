package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * This structure encapsulates a KeyID pointing to a key in the storage
 * identified by a StorageID.
 */
@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::KeyHandle")
@NoOffset
public class UcapiKeyHandle extends Pointer {
	static {
		Loader.load();
	}

	// Wraps an existing native KeyHandle and allocates nothing.
	public UcapiKeyHandle(Pointer p) {
		super(p);
	}

	public UcapiKeyHandle(long n) {
		super((Pointer) null);
		// Allocates n contiguous handles. getPointer(i) reaches element i.
		allocateArray(n);
	}

	private native void allocateArray(long n);

	public UcapiKeyHandle position(long position) {
		return (UcapiKeyHandle) super.position(position);
	}

	public UcapiKeyHandle getPointer(long i) {
		// For i = 1 the new wrapper points one handle past this one, and this wrapper's position
		// stays where it was.
		return new UcapiKeyHandle((Pointer) this).offsetAddress(i);
	}

	public native UcapiWrapperGlobal.StorageID storage_id();

	public native UcapiKeyHandle storage_id(UcapiWrapperGlobal.StorageID value);

	// Returns a reference into this handle. Changing the KeyID changes which key this handle
	// identifies.
	public native @ByRef UcapiKeyID key_id();

	public native UcapiKeyHandle key_id(UcapiKeyID value);

	/**
	 * Obtains a key handle for the given KeyBlob in the given storage.
	 */
	public UcapiKeyHandle(@ByRef UcapiKeyBlob kb, UcapiWrapperGlobal.StorageID storage_id) {
		super((Pointer) null);
		// kb is a non-const reference, so the native constructor may modify the blob.
		allocate(kb, storage_id);
	}

	private native void allocate(@ByRef UcapiKeyBlob kb, UcapiWrapperGlobal.StorageID storage_id);

	/**
	 * Obtains a key handle for the given KeyBlob.
	 */
	public UcapiKeyHandle(@ByRef UcapiKeyBlob kb) {
		super((Pointer) null);
		// kb is a non-const reference here too, so the blob may change during the call.
		allocate(kb);
	}

	private native void allocate(@ByRef UcapiKeyBlob kb);

	public UcapiKeyHandle(UcapiWrapperGlobal.StorageID storage) {
		super((Pointer) null);
		allocate(storage);
	}

	private native void allocate(UcapiWrapperGlobal.StorageID storage);

	/**
	 * Creates an invalid key handle.
	 */
	public UcapiKeyHandle() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	public native @Cast("bool") boolean is_zero();

	/**
	 * Compares two key handles for equality.
	 */
	public native @Cast("bool") @Name("operator ==") boolean equals(@Const @ByRef UcapiKeyHandle other);

	/**
	 * Defines a strict ordering over all KeyHandles.
	 */
	public native @Cast("bool") @Name("operator <") boolean lessThan(@Const @ByRef UcapiKeyHandle other);
}
