/*
 * Java handle for a native key export built from a KeyBlob; UcapiKeyBlob has a constructor taking
 * a KeyExport, so the two convert in both directions.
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
 * Structure for key export and import operations.
 */
@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::KeyExport")
public class UcapiKeyExport extends Pointer {
	static {
		Loader.load();
	}

	// Wraps an existing native address without allocating a new export.
	public UcapiKeyExport(Pointer p) {
		super(p);
	}

	/**
	 * Creates a key export from the given KeyBlob.
	 */
	public UcapiKeyExport(@Const @ByRef UcapiKeyBlob kb) {
		super((Pointer) null);
		allocate(kb);
	}

	private native void allocate(@Const @ByRef UcapiKeyBlob kb);
}
