/*
 * Binds the native optional holding a byte vector, as named in @Name, and builds it only from a
 * UcapiVectorU8, from another optional, or over an existing address. put replaces the content from
 * either source. has_value and asBoolean report presence, and value, multiply and access return
 * the held UcapiVectorU8 as a const native reference.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::Optional<std::vector<uint8_t> >")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalVectorU8 extends Pointer {
	public UcapiOptionalVectorU8(Pointer p) {
		super(p);
	}

	static {
		// Loads the native library set up by UcapiWrapper before any native method here can be
		// called.
		Loader.load();
	}

	/**
	 * val is passed as an rvalue reference, so the native constructor may move the bytes out of
	 * it. Read val's contents before this call, not after.
	 */
	public UcapiOptionalVectorU8(@ByRef(true) UcapiVectorU8 val) {
		super((Pointer) null);
		allocate(val);
	}

	private native void allocate(@ByRef(true) UcapiVectorU8 val);

	public UcapiOptionalVectorU8(@Const @ByRef UcapiOptionalVectorU8 other) {
		super((Pointer) null);
		allocate(other);
	}

	private native void allocate(@Const @ByRef UcapiOptionalVectorU8 other);

	public native @Name("operator =") @ByRef UcapiOptionalVectorU8 put(@Const @ByRef UcapiOptionalVectorU8 other);

	public native @Name("operator =") @ByRef UcapiOptionalVectorU8 put(@Const @ByRef UcapiVectorU8 val);

	public native @Cast("bool") boolean has_value();

	public native @Name("operator bool") @Cast("bool") boolean asBoolean();

	public native @Const @ByRef UcapiVectorU8 value();

	public native @Name("operator *") @Const @ByRef UcapiVectorU8 multiply();

	public native @Name("operator ->") @Const UcapiVectorU8 access();
}
