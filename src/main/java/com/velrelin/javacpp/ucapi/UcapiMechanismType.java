/*
 * Wraps a native mechanism record of seven enum-typed fields from UcapiWrapperGlobal plus an
 * unsigned 32-bit custom value. Each getter reads one native field. Each setter writes that field
 * and returns this wrapper, so a full record can be built in one chained expression. equals
 * compares two records with the native == operator instead of comparing wrapper addresses.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::MechanismType") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiMechanismType extends Pointer {
    static { Loader.load(); } 
    /**
     * Every setter in this block returns this wrapper, not a new object.
     */
    public native UcapiWrapperGlobal.CryptMode crypt_mode();
    public native UcapiMechanismType crypt_mode(UcapiWrapperGlobal.CryptMode setter);
    public native UcapiWrapperGlobal.ChainingMode chaining();
    public native UcapiMechanismType chaining(UcapiWrapperGlobal.ChainingMode setter);
    public native UcapiWrapperGlobal.PaddingMode padding();
    public native UcapiMechanismType padding(UcapiWrapperGlobal.PaddingMode setter);
    public native UcapiWrapperGlobal.HashMode hash_mode();
    public native UcapiMechanismType hash_mode(UcapiWrapperGlobal.HashMode setter);
    public native UcapiWrapperGlobal.HashAlgo hash_algo();
    public native UcapiMechanismType hash_algo(UcapiWrapperGlobal.HashAlgo setter);
    public native UcapiWrapperGlobal.Flags vdm_flags();
    public native UcapiMechanismType vdm_flags(UcapiWrapperGlobal.Flags setter);
    public native UcapiWrapperGlobal.KeyDerivation kdf();
    public native UcapiMechanismType kdf(UcapiWrapperGlobal.KeyDerivation setter);
    /**
     * The native field is unsigned 32-bit but Java int is signed, so values of 2^31 and above read
     * back negative; for example, 0x80000000 reads as -2147483648.
     */
    public native @Cast("uint32_t") int custom_mech();
    public native UcapiMechanismType custom_mech(int setter);

    /* required boiler plate code */
    public UcapiMechanismType() { super((Pointer)null); allocate(); }
    /**
     * Allocates a native array of size records.
     */
    public UcapiMechanismType(long size) { super((Pointer)null); allocateArray(size); }
    public UcapiMechanismType(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    public @Override UcapiMechanismType position(long position) { return (UcapiMechanismType)super.position(position); }
    public UcapiMechanismType getPointer(long i) { return new UcapiMechanismType(this).offsetAddress(i); }

    /**
     * Maps to the native operator==. The parameter is UcapiMechanismType rather than Object, so
     * this overloads Object.equals instead of overriding it. Collections and Object-typed calls
     * still use Pointer's own equals.
     */
    public native @Cast("bool") @Name("operator ==") boolean equals(@Const @ByRef UcapiMechanismType rhs);
}
