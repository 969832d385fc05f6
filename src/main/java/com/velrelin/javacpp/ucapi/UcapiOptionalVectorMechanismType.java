/*
 * Binds the native optional holding a vector of mechanism types, as named in @Name, and stores a
 * UcapiVectorMechanismType. It can be default-constructed, built from a vector or another
 * optional, or laid over an existing address or array. put assigns from either an optional or a
 * bare vector. value, multiply and access return the held vector as a const reference on the
 * native side.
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

@Name("Velrelin::HSM::Optional<std::vector<Velrelin::HSM::MechanismType> >")
@NoOffset
@Properties(inherit = UcapiWrapper.class)
public class UcapiOptionalVectorMechanismType extends Pointer {
    public UcapiOptionalVectorMechanismType(Pointer p) {
		super(p);
	}

	public UcapiOptionalVectorMechanismType(long length) {
		super((Pointer) null);
		allocateArray(length);
	}

	private native void allocateArray(long length);

	@Override
	public UcapiOptionalVectorMechanismType position(long position) {
		return (UcapiOptionalVectorMechanismType) super.position(position);
	}

	@Override
	public UcapiOptionalVectorMechanismType getPointer(long i) {
		// Returns a new wrapper i elements past this one's address and leaves this object
		// unchanged.
		return new UcapiOptionalVectorMechanismType(this).offsetAddress(i);
	}

	static {
		// Loads the native library named by the inherited UcapiWrapper properties before any
		// native call.
		Loader.load();
	}

    public UcapiOptionalVectorMechanismType() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	/**
	 * The vector is passed as an rvalue reference, so the native constructor may move its contents
	 * out. Don't rely on val's contents after this call.
	 */
	public UcapiOptionalVectorMechanismType(@ByRef(true) UcapiVectorMechanismType val) {
		super((Pointer) null);
		allocate(val);
	}

	private native void allocate(@ByRef(true) UcapiVectorMechanismType val);

	public UcapiOptionalVectorMechanismType(@Const @ByRef UcapiOptionalVectorMechanismType other) {
		super((Pointer) null);
		allocate(other);
	}

	private native void allocate(@Const @ByRef UcapiOptionalVectorMechanismType other);

	public native @Name("operator =") @ByRef UcapiOptionalVectorMechanismType put(
			@Const @ByRef UcapiOptionalVectorMechanismType other);

	/**
	 * The vector is passed as a const reference here, so unlike the constructor above, this
	 * assignment cannot move from val.
	 */
	public native @Name("operator =") @ByRef UcapiOptionalVectorMechanismType put(
			@Const @ByRef UcapiVectorMechanismType val);

	public native @Cast("bool") boolean has_value();

	public native @Name("operator bool") @Cast("bool") boolean asBoolean();

	public native @Const @ByRef UcapiVectorMechanismType value();

	public native @Name("operator *") @Const @ByRef UcapiVectorMechanismType multiply();

	public native @Name("operator ->") @Const UcapiVectorMechanismType access();
}
