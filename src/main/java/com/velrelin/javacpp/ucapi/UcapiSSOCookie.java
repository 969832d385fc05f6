/*
 * Holds the native SSO cookie struct named in @Name. Its one bound field, data, is an untyped
 * pointer read and written through the data getter and setter. The setter stores only the address
 * and returns this wrapper, so the memory behind it must stay alive while the cookie refers to it.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SSOCookie")
@Properties(inherit = UcapiWrapper.class)
public class UcapiSSOCookie extends Pointer {
	public UcapiSSOCookie() {
		super((Pointer) null);
		allocate();
	}

	/**
	 * Allocates l default-constructed cookies in one native array, reached through getPointer.
	 */
	public UcapiSSOCookie(long l) {
		super((Pointer) null);
		allocateArray(l);
	}

	public UcapiSSOCookie(Pointer p) {
		super(p);
	}

	private native void allocate();

	private native void allocateArray(long l);

	@Override
	public UcapiSSOCookie position(long l) {
		return (UcapiSSOCookie) super.position(l);
	}

	@Override
	public UcapiSSOCookie getPointer(long i) {
		return new UcapiSSOCookie(this).offsetAddress(i);
	}

	static {
		Loader.load();
	}

	public native Pointer data();

	public native UcapiSSOCookie data(Pointer val);
}
