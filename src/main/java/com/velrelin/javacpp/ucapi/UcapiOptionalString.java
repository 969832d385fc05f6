/*
 * Lets Java create, assign and read the native optional-string type named in @Name, with each
 * method forwarding to the C++ member it names through JavaCPP. An instance either owns a native
 * object made by one of the allocate calls or wraps an address passed in. put runs the native
 * operator= on this object. has_value and asBoolean report whether a string is held, and value,
 * multiply and access read it back.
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

@Name("Velrelin::HSM::Optional<std::string>")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalString extends Pointer {
	public UcapiOptionalString(Pointer p) {
		super(p);
	}

	public UcapiOptionalString(long length) {
		super((Pointer) null);
		// Creates length default-constructed elements in one native array. With 3, getPointer(0)
		// to getPointer(2) reach the three elements.
		allocateArray(length);
	}

	private native void allocateArray(long length);

	@Override
	public UcapiOptionalString position(long position) {
		return (UcapiOptionalString) super.position(position);
	}

	@Override
	public UcapiOptionalString getPointer(long i) {
		// Copies this wrapper's address and shifts it by i elements. getPointer(2) on a
		// three-element array therefore addresses the last element, and this object's position
		// does not move.
		return new UcapiOptionalString(this).offsetAddress(i);
	}

	static {
		// Loads the native library configured through UcapiWrapper, which any native method here
		// needs before it can run.
		Loader.load();
	}

	public UcapiOptionalString() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	public UcapiOptionalString(@Const @ByRef UcapiOptionalString other) {
		super((Pointer) null);
		allocate(other);
	}

	private native void allocate(@Const @ByRef UcapiOptionalString other);

	public native @Name("operator =") @ByRef UcapiOptionalString put(@Const @ByRef UcapiOptionalString other);

	public native @Name("operator =") @ByRef UcapiOptionalString put(@StdString BytePointer val);

	/**
	 * JavaCPP converts the Java String to a std::string for the call. The BytePointer overload
	 * above passes the bytes as they are.
	 */
	public native @Name("operator =") @ByRef UcapiOptionalString put(@StdString String val);

	public native @Cast("bool") boolean has_value();

	public native @Name("operator bool") @Cast("bool") boolean asBoolean();

	public native @StdString BytePointer value();

	public native @Name("operator *") @StdString BytePointer multiply();

	public native @Name("operator ->") @StdString @Cast({"char*", "std::string*"}) BytePointer access();
}
