/*
 * Wraps the native permission set named in @Name around a uint32_t mask. Sets are
 * default-constructed or built from a mask, read or written through mask, combined with add or
 * addPut, and tested with check. key_user, key_manager, security_officer and admin return
 * predefined sets by value.
 */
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

@Name("Velrelin::HSM::Permissions")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiPermissions extends Pointer {
    public UcapiPermissions(Pointer p) {
		super(p);
	}

	static {
		Loader.load();
	}

	/**
	 * The uint32_t mask arrives as a signed int, so values with the top bit set read back
	 * negative: 0x80000000 returns -2147483648. Integer.toUnsignedLong gives the unsigned value.
	 */
	public native @Cast("uint32_t") int mask();

	public native UcapiPermissions mask(int m);

	public UcapiPermissions() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	public UcapiPermissions(@Cast("uint32_t") int mask) {
		super((Pointer) null);
		allocate(mask);
	}

	private native void allocate(@Cast("uint32_t") int mask);

	public native @Cast("bool") boolean check(@ByVal UcapiPermissions p);

	/**
	 * addPut applies operator+= to this native object. add instead returns a new by-value result
	 * from operator+ that its own Java wrapper owns.
	 */
	public native @Name("operator +=") @ByRef UcapiPermissions addPut(@Const @ByRef UcapiPermissions p);

	public native @Name("operator +") @ByVal UcapiPermissions add(@Const @ByRef UcapiPermissions p);

	/**
	 * Each static factory returns a by-value copy owned by the new Java object, so changing one
	 * does not touch the others.
	 */
	public static native @ByVal UcapiPermissions key_user();

	public static native @ByVal UcapiPermissions key_manager();

	public static native @ByVal UcapiPermissions security_officer();

	public static native @ByVal UcapiPermissions admin();
}
