/*
 * Maps three boolean fields of the native permission struct named in @Name to getter and setter
 * pairs. Each setter writes the native field and returns this wrapper, so calls chain, as in new
 * UcapiP11Permissions().security_officer(true).crypto_user(false).
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::P11Permissions")
@Properties(inherit = UcapiWrapper.class)
public class UcapiP11Permissions extends Pointer {
	public UcapiP11Permissions() {
		super((Pointer) null);
		allocate();
	}

	/**
	 * Allocates l default-constructed structs in one native array, each reachable through
	 * getPointer.
	 */
	public UcapiP11Permissions(long l) {
		super((Pointer) null);
		allocateArray(l);
	}

	public UcapiP11Permissions(Pointer p) {
		super(p);
	}

	private native void allocate();

	private native void allocateArray(long l);

	@Override
	public UcapiP11Permissions position(long l) {
		return (UcapiP11Permissions) super.position(l);
	}

	@Override
	public UcapiP11Permissions getPointer(long l) {
		return new UcapiP11Permissions(this).offsetAddress(l);
	}

	static {
		// Loads the native library before any field accessor runs.
		Loader.load();
	}

	public native @Cast("bool") boolean security_officer();

	public native UcapiP11Permissions security_officer(boolean value);

	public native @Cast("bool") boolean key_manager();

	public native UcapiP11Permissions key_manager(boolean value);

	public native @Cast("bool") boolean crypto_user();

	public native UcapiP11Permissions crypto_user(boolean value);
}
