package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * The state of an operation spanning multiple commands
 *
 * This class contains the state of an operation that spans multiple commands.
 * This happens whenever the input of the operation does not fit into a single command.
 * The input blocks are sent to the HSM one by one, and after each has been processed, the intermediate result is stored in this class.
 */
@Name("Velrelin::HSM::CryptState") @Properties(inherit = UcapiWrapper.class)
public class UcapiCryptState extends Pointer {
    static { Loader.load(); }
    /**
     * Wraps an existing native crypt state without taking ownership of it.
     */
    public UcapiCryptState(Pointer p) { super(p); }

    
    /**
     * crypt_info is passed by value, so changes to the Java-side CryptInfo made after construction
     * do not reach this state.
     */
    public UcapiCryptState(@ByVal UcapiCryptInfo crypt_info) { super((Pointer)null); allocate(crypt_info); }
    private native void allocate(@ByVal UcapiCryptInfo crypt_info);
	/**
	 * Sets the verification tag for authenticated decryption (CryptSn5c::DecryptAesCcm, CryptSn5c::Vdm(De)cryptAesCcm).
	 * @param vt The verification tag that is received from the sender
	 */
    public native void set_verification_tag(@Const @ByRef UcapiVectorU8 vt);
}
