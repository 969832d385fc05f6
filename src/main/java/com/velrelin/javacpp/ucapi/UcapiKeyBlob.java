package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * This structure represents a key in an opaque form, it is a container for key
 * blobs.
 */
@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::KeyBlob")
@NoOffset
public class UcapiKeyBlob extends Pointer {
	static {
		Loader.load();
	}

	// Wraps an existing native KeyBlob without allocating.
	public UcapiKeyBlob(Pointer p) {
		super(p);
	}

	/**
	 * Returns the wrapped Buffer. Use this function carefully. As is the case with
	 * all other getters, modifying the output will modify the KeyBlob as well.
	 */
	public native @ByRef UcapiBuffer buffer();

	/**
	 * Replaces the wrapped Buffer.
	 */
	public native UcapiKeyBlob buffer(UcapiBuffer value);

	/**
	 * Create an empty KeyBlob with the given size.
	 */
	public UcapiKeyBlob(@Cast("size_t") long size) {
		super((Pointer) null);
		// size is converted to size_t, so a negative value wraps around. On a 64-bit platform, -1
		// becomes 2^64 - 1.
		allocate(size);
	}

	private native void allocate(@Cast("size_t") long size);

	/**
	 * Create an empty KeyBlob.
	 */
	public UcapiKeyBlob() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	/**
	 * Create a KeyBlob which represents the given KeyHandle.
	 */
	public UcapiKeyBlob(@Const @ByRef UcapiKeyHandle hk) {
		// hk is a const reference, so building the blob leaves the handle unchanged.
		super((Pointer) null);
		allocate(hk);
	}

	private native void allocate(@Const @ByRef UcapiKeyHandle hk);

	/**
	 * Create a KeyBlob from a KeyBackup.
	 */
	public UcapiKeyBlob(@Const @ByRef UcapiKeyBackup kb) {
		// kb is read through a const reference and is left as it was.
		super((Pointer) null);
		allocate(kb);
	}

	private native void allocate(@Const @ByRef UcapiKeyBackup kb);

	/**
	 * Create a KeyBlob from a KeyExport.
	 */
	public UcapiKeyBlob(@Const @ByRef UcapiKeyExport ke) {
		// ke is read through a const reference and is left as it was.
		super((Pointer) null);
		allocate(ke);
	}

	private native void allocate(@Const @ByRef UcapiKeyExport ke);

	/**
	 * Compute the key blob for the given key handle.
	 */
	public static native @ByVal UcapiKeyBlob from_handle(@Const @ByRef UcapiKeyHandle hk,
														 @ByRef UcapiExternalKeyStorage external_keystore);
}
