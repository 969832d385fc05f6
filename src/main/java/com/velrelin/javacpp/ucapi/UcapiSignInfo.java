/*
 * Maps a native signing-parameter struct field by field: enum-typed fields from
 * UcapiWrapperGlobal, nested structs for chaining, padding, scheme and VDM data, and a MAC length
 * byte. Each field has a native getter and a setter that returns this for chaining. A filled-in
 * instance is what UcapiSignState's constructor takes by value.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import static com.velrelin.javacpp.global.UcapiWrapperGlobal.*;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SignInfo") @Properties(inherit = UcapiWrapper.class) public class UcapiSignInfo extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiSignInfo() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiSignInfo(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSignInfo(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiSignInfo position(long position) {
        return (UcapiSignInfo)super.position(position);
    }
    @Override public UcapiSignInfo getPointer(long i) {
        return new UcapiSignInfo((Pointer)this).offsetAddress(i);
    }

    public native SignFlags sign_flags();  public native UcapiSignInfo sign_flags(SignFlags sign_flags);
    public native VerifyFlags verify_flags();  public native UcapiSignInfo verify_flags(VerifyFlags verify_flags);
    public native @ByRef UcapiChaining chaining();  public native UcapiSignInfo chaining(UcapiChaining chaining);
    public native @ByRef UcapiPadding padding();  public native UcapiSignInfo padding(UcapiPadding padding);
    public native HashMode hash_mode();  public native UcapiSignInfo hash_mode(HashMode hash_mode);
    public native Format format();  public native UcapiSignInfo format(Format format);
    public native HashAlgo hash_algo();  public native UcapiSignInfo hash_algo(HashAlgo hash_algo);
    public native Algorithm key_algo();  public native UcapiSignInfo key_algo(Algorithm key_algo);
    public native RNDMode rnd_mode();  public native UcapiSignInfo rnd_mode(RNDMode rnd_mode);
    public native @ByRef UcapiSignSchemeInfo scheme();  public native UcapiSignInfo scheme(UcapiSignSchemeInfo scheme);
    public native @ByRef UcapiVDMInfo vdm();  public native UcapiSignInfo vdm(UcapiVDMInfo vdm);
    /**
     * A uint8_t arrives as a signed Java byte. A length of 64 reads as 64, but 200 reads as -56,
     * so mask with & 0xFF before using it as a number, and pass (byte)200 to set it.
     */
    public native @Cast("uint8_t") byte requested_mac_length();  public native UcapiSignInfo requested_mac_length(byte requested_mac_length);
}
