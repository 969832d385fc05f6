/*
 * Wraps the native padding object named in @Name. Each set_ method forwards to the C++ member of
 * the same name, with no checks on the Java side. set_oaep also takes a hash, a mask-generation
 * hash and a parameter string. set_pss takes the two hashes and a salt length. The other set_
 * methods take no arguments.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::Padding")
@Properties(inherit = UcapiWrapper.class)
public class UcapiPadding extends Pointer {
    public UcapiPadding(Pointer p) {
		super(p);
	}

	public UcapiPadding(long length) {
		super((Pointer) null);
		allocateArray(length);
	}

	private native void allocateArray(long length);

	@Override
	public UcapiPadding position(long position) {
		return (UcapiPadding) super.position(position);
	}

	@Override
	public UcapiPadding getPointer(long i) {
		return new UcapiPadding(this).offsetAddress(i);
	}

	static {
		// Loads the native library before any set_ call can reach native code.
		Loader.load();
	}

	public UcapiPadding() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	public native void set_none();

	public native void set_pkcs5();

	public native void set_random();

	public native void set_iso7816();

	public native void set_pkcs1();

	public native void set_oaep(UcapiWrapperGlobal.HashAlgo hash, UcapiWrapperGlobal.HashAlgo mgf_hash,
			@StdString BytePointer param);

	/**
	 * JavaCPP converts the Java String into a std::string for the call. The BytePointer overload
	 * above passes the bytes unchanged.
	 */
	public native void set_oaep(UcapiWrapperGlobal.HashAlgo hash, UcapiWrapperGlobal.HashAlgo mgf_hash,
			@StdString String param);

	/**
	 * salt_len is cast to uint32_t, so a negative Java int arrives as a large unsigned count: -1
	 * becomes 4294967295.
	 */
	public native void set_pss(UcapiWrapperGlobal.HashAlgo hash, UcapiWrapperGlobal.HashAlgo mgf_hash,
			@Cast("uint32_t") int salt_len);

	public native void set_x9_31();

	public native void set_zero();

	public native void set_kwp();
}
