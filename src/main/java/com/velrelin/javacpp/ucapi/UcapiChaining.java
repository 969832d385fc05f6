package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/** {@code Chaining} defines the operation mode to use for encryption/decryption
 *  of certain symmetric ciphers.
 */
@Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::Chaining")
public class UcapiChaining extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiChaining(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiChaining(long size) { super((Pointer)null); allocateArray(size); }
    /**
     * Backs the size constructor with one native block of size default-constructed Chaining
     * objects. Native methods act on the element at the current position, so select it with
     * position(long) before calling a set_* method; for example, after position(2) a set_ecb()
     * call configures only the third element.
     */
    private native void allocateArray(long size);
    /**
     * Moves the index of this same object rather than a copy, and returns it typed as
     * UcapiChaining so that a call like position(1).set_cbc() compiles without a cast.
     */
    @Override public UcapiChaining position(long position) {
        return (UcapiChaining)super.position(position);
    }
    /**
     * Returns a separate view i elements further along the same native block; this object's own
     * position stays unchanged, and the view shares memory with it rather than copying anything.
     */
    @Override public UcapiChaining getPointer(long i) {
        return new UcapiChaining((Pointer)this).offsetAddress(i);
    }

    /** Create a chaining object. */
    public UcapiChaining() { super((Pointer)null); allocate(); }
    private native void allocate();

    /** Set the chaining mode to none. */
    public native void set_none();
    /** Set the chaining mode to Electronic Codebook. */
    public native void set_ecb();
    /** Set the chaining mode to Cipher Block Chaining.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cbc(@Cast("const uint8_t*") BytePointer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Cipher Block Chaining. */
    public native void set_cbc();
    /** Set the chaining mode to Cipher Block Chaining.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cbc(@Cast("const uint8_t*") ByteBuffer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Cipher Block Chaining.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cbc(@Cast("const uint8_t*") byte[] IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Cipher Block Chaining Retail.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cbc_retail(@Cast("const uint8_t*") BytePointer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Cipher Block Chaining Retail. */
    public native void set_cbc_retail();
    /** Set the chaining mode to Cipher Block Chaining Retail.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cbc_retail(@Cast("const uint8_t*") ByteBuffer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Cipher Block Chaining Retail.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cbc_retail(@Cast("const uint8_t*") byte[] IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Cipher-based Message Authentication Code. */
    public native void set_cmac();
    /** Set the chaining mode to CFB Retail.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cfb_retail(@Cast("const uint8_t*") BytePointer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to CFB Retail. */
    public native void set_cfb_retail();
    /** Set the chaining mode to CFB Retail.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cfb_retail(@Cast("const uint8_t*") ByteBuffer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to CFB Retail.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_cfb_retail(@Cast("const uint8_t*") byte[] IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Counter Mode.
     *  @param IV Initial value of the counter.
     *  @param IV_length Length of {@code IV} in bytes.
     *  @param counter_size Size of the counter part of {@code IV}. */
    public native void set_ctr(@Cast("const uint8_t*") BytePointer IV, @Cast("uint64_t") long IV_length, @Cast("uint32_t") int counter_size);
    /** Set the chaining mode to Counter Mode.
     *  @param IV Initial value of the counter.
     *  @param IV_length Length of {@code IV} in bytes.
     *  @param counter_size Size of the counter part of {@code IV}. */
    public native void set_ctr(@Cast("const uint8_t*") ByteBuffer IV, @Cast("uint64_t") long IV_length, @Cast("uint32_t") int counter_size);
    /** Set the chaining mode to Counter Mode.
     *  @param IV Initial value of the counter.
     *  @param IV_length Length of {@code IV} in bytes.
     *  @param counter_size Size of the counter part of {@code IV}. */
    public native void set_ctr(@Cast("const uint8_t*") byte[] IV, @Cast("uint64_t") long IV_length, @Cast("uint32_t") int counter_size);
    /** Set the chaining mode to Galois Counter Mode.
     *  @param tag_length Length of the authentication tag.
     *  @param IV Initialization vector used by the encryption algorithm.
     *  @param IV_length Length of {@code IV}.
     *  @param additional_data Data included in the authentication of the ciphertext, but not encrypted.
     *  @param additional_data_length Length of {@code additional_data}.
     *  @param authentication_tag Tag to authenticate with during decryption.
     *  @param tag_length_bytes Length of {@code authentication_tag}. */
    public native void set_gcm(@Cast("uint8_t") byte tag_length, @Cast("const uint8_t*") BytePointer IV, @Cast("uint64_t") long IV_length,
                                          @Cast("const uint8_t*") BytePointer additional_data, @Cast("uint64_t") long additional_data_length,
                                          @Cast("const uint8_t*") BytePointer authentication_tag, @Cast("uint64_t") long tag_length_bytes);
    /** Set the chaining mode to Galois Counter Mode without further input parameters.
     *  @param tag_length Length of the authentication tag.
     *  @see #set_additional_auth_data(byte[], long) */
    public native void set_gcm(@Cast("uint8_t") byte tag_length);
    /** Set the chaining mode to Galois Counter Mode.
     *  @param tag_length Length of the authentication tag.
     *  @param IV Initialization vector used by the encryption algorithm.
     *  @param IV_length Length of {@code IV}.
     *  @param additional_data Data included in the authentication of the ciphertext, but not encrypted.
     *  @param additional_data_length Length of {@code additional_data}.
     *  @param authentication_tag Tag to authenticate with during decryption.
     *  @param tag_length_bytes Length of {@code authentication_tag}. */
    public native void set_gcm(@Cast("uint8_t") byte tag_length, @Cast("const uint8_t*") ByteBuffer IV, @Cast("uint64_t") long IV_length,
                                          @Cast("const uint8_t*") ByteBuffer additional_data, @Cast("uint64_t") long additional_data_length,
                                          @Cast("const uint8_t*") ByteBuffer authentication_tag, @Cast("uint64_t") long tag_length_bytes);
    /** Set the chaining mode to Galois Counter Mode.
     *  @param tag_length Length of the authentication tag.
     *  @param IV Initialization vector used by the encryption algorithm.
     *  @param IV_length Length of {@code IV}.
     *  @param additional_data Data included in the authentication of the ciphertext, but not encrypted.
     *  @param additional_data_length Length of {@code additional_data}.
     *  @param authentication_tag Tag to authenticate with during decryption.
     *  @param tag_length_bytes Length of {@code authentication_tag}. */
    public native void set_gcm(@Cast("uint8_t") byte tag_length, @Cast("const uint8_t*") byte[] IV, @Cast("uint64_t") long IV_length,
                                          @Cast("const uint8_t*") byte[] additional_data, @Cast("uint64_t") long additional_data_length,
                                          @Cast("const uint8_t*") byte[] authentication_tag, @Cast("uint64_t") long tag_length_bytes);

    /** Set the chaining mode to Counter with CBC-MAC.
     *  @param length_field_size The maximum number of bytes used to encode the data length.
     *  @param tag_length Length of the authentication tag.
     *  @param nonce Initial counter.
     *  @param nonce_length Length of {@code nonce} in bytes.
     *  @param additional_data Data included in the authentication of the ciphertext, but not encrypted.
     *  @param additional_data_length Length of {@code additional_data}.
     *  @param authentication_tag Tag to authenticate with during decryption.
     *  @param authentication_tag_length Length of {@code authentication_tag}. */
    public native void set_ccm(@Cast("uint32_t") int length_field_size, @Cast("uint8_t") byte tag_length,
                                          @Cast("const uint8_t*") BytePointer nonce, @Cast("uint64_t") long nonce_length,
                                          @Cast("const uint8_t*") BytePointer additional_data, @Cast("uint64_t") long additional_data_length,
                                          @Cast("const uint8_t*") BytePointer authentication_tag, @Cast("uint64_t") long authentication_tag_length);
    /** Set the chaining mode to Counter with CBC-MAC without further input parameters.
     *  @param length_field_size The maximum number of bytes used to encode the data length.
     *  @param tag_length Length of the authentication tag. */
    public native void set_ccm(@Cast("uint32_t") int length_field_size, @Cast("uint8_t") byte tag_length);
    /** Set the chaining mode to Counter with CBC-MAC.
     *  @param length_field_size The maximum number of bytes used to encode the data length.
     *  @param tag_length Length of the authentication tag.
     *  @param nonce Initial counter.
     *  @param nonce_length Length of {@code nonce} in bytes.
     *  @param additional_data Data included in the authentication of the ciphertext, but not encrypted.
     *  @param additional_data_length Length of {@code additional_data}.
     *  @param authentication_tag Tag to authenticate with during decryption.
     *  @param authentication_tag_length Length of {@code authentication_tag}. */
    public native void set_ccm(@Cast("uint32_t") int length_field_size, @Cast("uint8_t") byte tag_length,
                                          @Cast("const uint8_t*") ByteBuffer nonce, @Cast("uint64_t") long nonce_length,
                                          @Cast("const uint8_t*") ByteBuffer additional_data, @Cast("uint64_t") long additional_data_length,
                                          @Cast("const uint8_t*") ByteBuffer authentication_tag, @Cast("uint64_t") long authentication_tag_length);
    /** Set the chaining mode to Counter with CBC-MAC.
     *  @param length_field_size The maximum number of bytes used to encode the data length.
     *  @param tag_length Length of the authentication tag.
     *  @param nonce Initial counter.
     *  @param nonce_length Length of {@code nonce} in bytes.
     *  @param additional_data Data included in the authentication of the ciphertext, but not encrypted.
     *  @param additional_data_length Length of {@code additional_data}.
     *  @param authentication_tag Tag to authenticate with during decryption.
     *  @param authentication_tag_length Length of {@code authentication_tag}. */
    public native void set_ccm(@Cast("uint32_t") int length_field_size, @Cast("uint8_t") byte tag_length,
                                          @Cast("const uint8_t*") byte[] nonce, @Cast("uint64_t") long nonce_length,
                                          @Cast("const uint8_t*") byte[] additional_data, @Cast("uint64_t") long additional_data_length,
                                          @Cast("const uint8_t*") byte[] authentication_tag, @Cast("uint64_t") long authentication_tag_length);
    /** Set the chaining mode to Output Feedback Mode.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_ofb(@Cast("const uint8_t*") BytePointer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Output Feedback Mode.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_ofb(@Cast("const uint8_t*") ByteBuffer IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to Output Feedback Mode.
     *  @param IV Initialization vector as input.
     *  @param IV_length Length of {@code IV}. */
    public native void set_ofb(@Cast("const uint8_t*") byte[] IV, @Cast("uint64_t") long IV_length);
    /** Set the chaining mode to AES Key Wrap. */
    public native void set_aes_key_wrap();
    /** Set the additional authenticated data. */
    public native void set_additional_auth_data(@Cast("const uint8_t*") BytePointer auth_data, @Cast("uint64_t") long auth_length);
    /** Set the additional authenticated data. */
    public native void set_additional_auth_data(@Cast("const uint8_t*") ByteBuffer auth_data, @Cast("uint64_t") long auth_length);
    /** Set the additional authenticated data. */
    public native void set_additional_auth_data(@Cast("const uint8_t*") byte[] auth_data, @Cast("uint64_t") long auth_length);
}
