/*
 * Builds the native property list named in @Name. Each call to set takes a property ID and a value
 * of one kind: bool, int, text, raw bytes with a length, a byte vector, a mechanism-type vector or
 * a nested list. The static type_from_id and check_type bind native helpers that relate an ID to a
 * property type. empty, is_superset_of, equals and notEquals inspect or compare whole lists in
 * native code.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::PropertyList")
@Properties(inherit = UcapiWrapper.class)
public class UcapiPropertyList extends Pointer {
	public UcapiPropertyList() {
		super((Pointer) null);
		allocate();
	}

	public UcapiPropertyList(long l) {
		super((Pointer) null);
		allocateArray(l);
	}

	public UcapiPropertyList(Pointer p) {
		super(p);
	}

	private native void allocate();

	private native void allocateArray(long l);

	@Override
	public UcapiPropertyList position(long l) {
		return (UcapiPropertyList) super.position(l);
	}

	@Override
	public UcapiPropertyList getPointer(long i) {
		return new UcapiPropertyList(this).offsetAddress(i);
	}

	static {
		// Loads the native library before any set or compare call.
		Loader.load();
	}

	public static native UcapiWrapperGlobal.PropertyType type_from_id(UcapiWrapperGlobal.PropertyID id);
	public static native void check_type(UcapiWrapperGlobal.PropertyID id, UcapiWrapperGlobal.PropertyType type);

	public native void set(UcapiWrapperGlobal.PropertyID id, @Cast("bool") boolean val);

	public native void set(UcapiWrapperGlobal.PropertyID id, int val);

	public native void set(UcapiWrapperGlobal.PropertyID id, @Cast("const char*") BytePointer val);

	public native void set(UcapiWrapperGlobal.PropertyID id, String val);

	/**
	 * The three raw-byte overloads pass len as the byte count to read from p, so len must not
	 * exceed the bytes p holds. A 16-byte array takes a len of 16 or less.
	 */
	public native void set(UcapiWrapperGlobal.PropertyID id, @Cast("const uint8_t*") BytePointer p,
			@Cast("uint64_t") long len);

	public native void set(UcapiWrapperGlobal.PropertyID id, @Cast("const uint8_t*") ByteBuffer p,
			@Cast("uint64_t") long len);

	public native void set(UcapiWrapperGlobal.PropertyID id, @Cast("const uint8_t*") byte[] p,
			@Cast("uint64_t") long len);

	public native void set(UcapiWrapperGlobal.PropertyID id, @Const @ByRef UcapiVectorU8 vec);

	public native void set(UcapiWrapperGlobal.PropertyID id, @Const @ByRef UcapiVectorMechanismType vec);

	/**
	 * Nests another list under the given ID, passed by const reference.
	 */
	public native void set(UcapiWrapperGlobal.PropertyID id, @Const @ByRef UcapiPropertyList pl);

	public native @Cast("bool") boolean empty();

	public native @Cast("bool") boolean is_superset_of(@Const @ByRef UcapiPropertyList pl);

	/**
	 * This equals takes a UcapiPropertyList, so it overloads Object.equals rather than overriding
	 * it. Hash-based collections and Objects.equals still use the inherited equals(Object).
	 */
	public native @Name("operator ==") @Cast("bool") boolean equals(@Const @ByRef UcapiPropertyList other);

	public native @Name("operator !=") @Cast("bool") boolean notEquals(@Const @ByRef UcapiPropertyList other);
}
