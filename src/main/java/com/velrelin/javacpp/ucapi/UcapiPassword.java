/*
 * Wraps the native password object named in @Name. It can be built from a C string (as a
 * BytePointer or a Java String), copied from another instance, default-constructed, or laid over
 * an existing address. put copies one password into another through operator=. c_str,
 * size_in_bytes and to_string read the stored value back as a C string, a byte count or a
 * std::string.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::Password")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiPassword extends Pointer {
    public UcapiPassword(Pointer p) {
		super(p);
	}

	public UcapiPassword(long length) {
		super((Pointer) null);
		allocateArray(length);
	}

	private native void allocateArray(long length);

	@Override
	public UcapiPassword position(long position) {
		return (UcapiPassword) super.position(position);
	}

	@Override
	public UcapiPassword getPointer(long i) {
		return new UcapiPassword(this).offsetAddress(i);
	}

	static {
		// Loads the native library before any constructor or accessor runs.
		Loader.load();
	}

    public UcapiPassword() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	public UcapiPassword(@Const @ByRef UcapiPassword other) {
		super((Pointer) null);
		allocate(other);
	}

	private native void allocate(@Const @ByRef UcapiPassword other);

	public native @Name("operator =") @ByRef UcapiPassword put(@Const @ByRef UcapiPassword other);

	/**
	 * The bytes go to native code as a const char* with no length argument, so they are expected
	 * to end with a zero byte.
	 */
	public UcapiPassword(@Cast("const char*") BytePointer str) {
		super((Pointer) null);
		allocate(str);
	}

	private native void allocate(@Cast("const char*") BytePointer str);

	/**
	 * JavaCPP turns the Java String into a temporary C string for the native constructor.
	 */
	public UcapiPassword(String str) {
		super((Pointer) null);
		allocate(str);
	}

	private native void allocate(String str);

	public native @Cast("const char*") BytePointer c_str();

	/**
	 * The uint64_t count is read into a signed long. Counts below 2^63 keep their value.
	 */
	public native @Cast("uint64_t") long size_in_bytes();

	public native @StdString BytePointer to_string();
}
