/*
 * Binds the native PermissionDenied class under the device exception wrapper, so Java can build
 * one from a uint32_t code and a message, or wrap an existing address. Both message forms reach
 * the same native constructor as a C string.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::PermissionDenied")
@Properties(inherit = UcapiWrapper.class)
public class UcapiPermissionDenied extends UcapiDeviceException {
    public UcapiPermissionDenied(Pointer p) {
		super(p);
	}

	static {
		Loader.load();
	}

	/**
	 * code is cast to uint32_t, so a negative int such as -1 reaches native code as 4294967295.
	 */
	public UcapiPermissionDenied(@Cast("uint32_t") int code, @Cast("const char*") BytePointer message) {
		super((Pointer) null);
		allocate(code, message);
	}

	private native void allocate(@Cast("uint32_t") int code, @Cast("const char*") BytePointer message);

	public UcapiPermissionDenied(@Cast("uint32_t") int code, String message) {
		super((Pointer) null);
		allocate(code, message);
	}

	private native void allocate(@Cast("uint32_t") int code, String message);
}
