/*
 * Describes how a new key is derived: the kdf member names the method, and the other members carry
 * that method's inputs. Callers either pick a method with one of the set_* helpers, each named for
 * the method it sets, or write kdf and the input members one at a time through the getter and
 * setter pairs. Each helper comes in three overloads that differ only in how bytes are supplied: a
 * BytePointer, a ByteBuffer or a Java byte array. Every byte input is paired with an explicit
 * length that the binding passes through as uint64_t without checking it against the buffer's
 * size.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::KeyDeriveInfo")
@NoOffset
public class UcapiKeyDeriveInfo extends Pointer {
	static {
		// Loads the native library on first use of the class, before any constructor or native
		// method can run.
		Loader.load();
	}

	// Wraps the address held by p, together with its position, without allocating new native
	// memory.
	public UcapiKeyDeriveInfo(Pointer p) {
		super(p);
	}

	// Allocates n contiguous structures in one native call; this object starts at element 0 and
	// reaches the others through position or getPointer.
	public UcapiKeyDeriveInfo(long n) {
		super((Pointer) null);
		allocateArray(n);
	}

	// Native half of the array constructor; it sets this object's address and the deallocator that
	// frees the whole array.
	private native void allocateArray(long n);

	// Moves the element this object refers to and returns this, typed so chained calls need no
	// cast, e.g. position(3) on an array of 5 makes accessors act on the fourth element.
	public UcapiKeyDeriveInfo position(long position) {
		return (UcapiKeyDeriveInfo) super.position(position);
	}

	// Returns a new view i elements past this one over the same native memory and leaves this
	// object's position unchanged, e.g. getPointer(1) from element 0 yields element 1.
	public UcapiKeyDeriveInfo getPointer(long i) {
		return new UcapiKeyDeriveInfo((Pointer) this).offsetAddress(i);
	}

	// Builds a single native structure through its C++ default constructor; the starting kdf is
	// whatever that constructor sets.
	public UcapiKeyDeriveInfo() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	/**
	 * sets kdf to NONE
	 */
	public native void set_none();

	/**
	 * sets kdf to ENCRYPT_DATA
	 */
	public native void set_encrypt_data(UcapiWrapperGlobal.ChainingMode chaining, @Cast("const uint8_t*") BytePointer iv,
			@Cast("uint64_t") long iv_length, @Cast("const uint8_t*") BytePointer data, @Cast("uint64_t") long data_length);

	/**
	 * sets kdf to ENCRYPT_DATA
	 */
	public native void set_encrypt_data(UcapiWrapperGlobal.ChainingMode chaining, @Cast("const uint8_t*") java.nio.ByteBuffer iv,
			@Cast("uint64_t") long iv_length, @Cast("const uint8_t*") java.nio.ByteBuffer data, @Cast("uint64_t") long data_length);

	/**
	 * sets kdf to ENCRYPT_DATA
	 */
	public native void set_encrypt_data(UcapiWrapperGlobal.ChainingMode chaining, @Cast("const uint8_t*") byte[] iv, @Cast("uint64_t") long iv_length,
			@Cast("const uint8_t*") byte[] data, @Cast("uint64_t") long data_length);

	/**
	 * sets kdf to HASH
	 */
	public native void set_hash(UcapiWrapperGlobal.HashAlgo hash_algo);

	/**
	 * sets kdf to ECDH
	 */
	public native void set_ecdh(UcapiWrapperGlobal.ECKDF ka, UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") BytePointer pubkey, @Cast("uint64_t") long pubkey_length,
			@Cast("const uint8_t*") BytePointer extra, @Cast("uint64_t") long extra_length);

	/**
	 * sets kdf to ECDH
	 */
	public native void set_ecdh(UcapiWrapperGlobal.ECKDF ka, UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") java.nio.ByteBuffer pubkey, @Cast("uint64_t") long pubkey_length,
			@Cast("const uint8_t*") java.nio.ByteBuffer extra, @Cast("uint64_t") long extra_length);

	/**
	 * sets kdf to ECDH
	 */
	public native void set_ecdh(UcapiWrapperGlobal.ECKDF ka, UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") byte[] pubkey, @Cast("uint64_t") long pubkey_length,
			@Cast("const uint8_t*") byte[] extra, @Cast("uint64_t") long extra_length);

	/**
	 * sets kdf to ECDH_COFACTOR
	 */
	public native void set_ecdh_cofactor(UcapiWrapperGlobal.ECKDF ka, UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") BytePointer pubkey,
			@Cast("uint64_t") long pubkey_length, @Cast("const uint8_t*") BytePointer extra, @Cast("uint64_t") long extra_length);

	/**
	 * sets kdf to ECDH_COFACTOR
	 */
	public native void set_ecdh_cofactor(UcapiWrapperGlobal.ECKDF ka, UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") java.nio.ByteBuffer pubkey,
			@Cast("uint64_t") long pubkey_length, @Cast("const uint8_t*") java.nio.ByteBuffer extra, @Cast("uint64_t") long extra_length);

	/**
	 * sets kdf to ECDH_COFACTOR
	 */
	public native void set_ecdh_cofactor(UcapiWrapperGlobal.ECKDF ka, UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") byte[] pubkey,
			@Cast("uint64_t") long pubkey_length, @Cast("const uint8_t*") byte[] extra, @Cast("uint64_t") long extra_length);

	/**
	 * sets kdf to DH
	 */
	public native void set_dh(@Cast("const uint8_t*") BytePointer prime, @Cast("uint64_t") long prime_length,
			@Cast("const uint8_t*") BytePointer generator, @Cast("uint64_t") long generator_length, UcapiWrapperGlobal.HashAlgo hash_algo);

	/**
	 * sets kdf to DH
	 */
	public native void set_dh(@Cast("const uint8_t*") java.nio.ByteBuffer prime, @Cast("uint64_t") long prime_length,
			@Cast("const uint8_t*") java.nio.ByteBuffer generator, @Cast("uint64_t") long generator_length, UcapiWrapperGlobal.HashAlgo hash_algo);

	/**
	 * sets kdf to DH
	 */
	public native void set_dh(@Cast("const uint8_t*") byte[] prime, @Cast("uint64_t") long prime_length,
			@Cast("const uint8_t*") byte[] generator, @Cast("uint64_t") long generator_length, UcapiWrapperGlobal.HashAlgo hash_algo);

	/**
	 * sets kdf to XOR_BASE_AND_DATA
	 */
	public native void set_xor_base_and_data(@Cast("const uint8_t*") BytePointer data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to XOR_BASE_AND_DATA
	 */
	public native void set_xor_base_and_data(@Cast("const uint8_t*") java.nio.ByteBuffer data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to XOR_BASE_AND_DATA
	 */
	public native void set_xor_base_and_data(@Cast("const uint8_t*") byte[] data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to CAT_BASE_AND_KEY
	 */
	public native void set_cat_base_and_key(@ByVal UcapiKeyHandle key);

	/**
	 * sets kdf to CAT_BASE_AND_DATA
	 */
	public native void set_cat_base_and_data(@Cast("const uint8_t*") BytePointer data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to CAT_BASE_AND_DATA
	 */
	public native void set_cat_base_and_data(@Cast("const uint8_t*") java.nio.ByteBuffer data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to CAT_BASE_AND_DATA
	 */
	public native void set_cat_base_and_data(@Cast("const uint8_t*") byte[] data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to CAT_DATA_AND_BASE
	 */
	public native void set_cat_data_and_base(@Cast("const uint8_t*") BytePointer data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to CAT_DATA_AND_BASE
	 */
	public native void set_cat_data_and_base(@Cast("const uint8_t*") java.nio.ByteBuffer data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to CAT_DATA_AND_BASE
	 */
	public native void set_cat_data_and_base(@Cast("const uint8_t*") byte[] data, @Cast("uint64_t") long data_len);

	/**
	 * sets kdf to EXTRACT_KEY_FROM_KEY
	 */
	public native void set_extract_key_from_key(@Cast("uint32_t") int offset);

	/**
	 * sets kdf to TLS12_PRF
	 */
	public native void set_tls12_prf(UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") BytePointer secret, @Cast("uint64_t") long secret_length,
			@Cast("const uint8_t*") BytePointer label, @Cast("uint64_t") long label_length, @Cast("const uint8_t*") BytePointer seed1,
			@Cast("uint64_t") long seed1_length, @Cast("const uint8_t*") BytePointer seed2, @Cast("uint64_t") long seed2_length);

	/**
	 * sets kdf to TLS12_PRF
	 */
	public native void set_tls12_prf(UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") java.nio.ByteBuffer secret,
			@Cast("uint64_t") long secret_length, @Cast("const uint8_t*") java.nio.ByteBuffer label, @Cast("uint64_t") long label_length,
			@Cast("const uint8_t*") java.nio.ByteBuffer seed1, @Cast("uint64_t") long seed1_length,
			@Cast("const uint8_t*") java.nio.ByteBuffer seed2, @Cast("uint64_t") long seed2_length);

	/**
	 * sets kdf to TLS12_PRF
	 */
	public native void set_tls12_prf(UcapiWrapperGlobal.HashAlgo hash_algo, @Cast("const uint8_t*") byte[] secret, @Cast("uint64_t") long secret_length,
			@Cast("const uint8_t*") byte[] label, @Cast("uint64_t") long label_length, @Cast("const uint8_t*") byte[] seed1,
			@Cast("uint64_t") long seed1_length, @Cast("const uint8_t*") byte[] seed2, @Cast("uint64_t") long seed2_length);

	/**
	 * returns the key derivation method
	 */
	public native UcapiWrapperGlobal.KeyDerivation kdf();

	// Writes only the kdf member and leaves every input member as it was, unlike a set_* helper,
	// which takes the method's inputs in the same call.
	public native UcapiKeyDeriveInfo kdf(UcapiWrapperGlobal.KeyDerivation value);

	/**
	 * returns the other key used for the derivation
	 */
	public native @ByRef UcapiKeyHandle other_key();

	// other_key() returns a reference into this structure, so editing its result changes this
	// object just as this setter does.
	public native UcapiKeyDeriveInfo other_key(UcapiKeyHandle value);

	/**
	 * returns the offset which is used for the key derivation
	 */
	public native @Cast("uint32_t") int offset();

	// Takes a plain Java int for a uint32_t member, and offset() reads it back as an int, so
	// values above 2147483647 come back negative, e.g. 3000000000 reads as -1294967296.
	public native UcapiKeyDeriveInfo offset(int value);

	// Holds the same HashAlgo type that set_hash, set_ecdh, set_dh and set_tls12_prf accept.
	public native UcapiWrapperGlobal.HashAlgo hashAlgo();

	public native UcapiKeyDeriveInfo hashAlgo(UcapiWrapperGlobal.HashAlgo value);

	// Holds the same ECKDF type that set_ecdh and set_ecdh_cofactor take as their first argument.
	public native UcapiWrapperGlobal.ECKDF kdfFlag();

	public native UcapiKeyDeriveInfo kdfFlag(UcapiWrapperGlobal.ECKDF value);

	// Holds the same ChainingMode type that set_encrypt_data takes as its first argument.
	public native UcapiWrapperGlobal.ChainingMode chaining();

	public native UcapiKeyDeriveInfo chaining(UcapiWrapperGlobal.ChainingMode value);

	// Each byte member from here on is returned by reference: the vector lives inside this
	// structure, so editing it edits this object, and it must not be used once this object's
	// memory is freed.
	public native @ByRef UcapiVectorU8 iv();

	public native UcapiKeyDeriveInfo iv(UcapiVectorU8 value);

	// Its name matches the data inputs of set_encrypt_data, set_xor_base_and_data,
	// set_cat_base_and_data and set_cat_data_and_base.
	public native @ByRef UcapiVectorU8 data();

	public native UcapiKeyDeriveInfo data(UcapiVectorU8 value);

	// Its name matches the extra input of set_ecdh and set_ecdh_cofactor.
	public native @ByRef UcapiVectorU8 extra();

	public native UcapiKeyDeriveInfo extra(UcapiVectorU8 value);

	// Its name matches the pubkey input of set_ecdh and set_ecdh_cofactor.
	public native @ByRef UcapiVectorU8 pubkey();

	public native UcapiKeyDeriveInfo pubkey(UcapiVectorU8 value);

	// No set_* helper in this class takes a prefix argument, so these two accessors are its only
	// Java entry points.
	public native @ByRef UcapiVectorU8 prefix();

	public native UcapiKeyDeriveInfo prefix(UcapiVectorU8 value);

	// label, seed1 and seed2 match by name the inputs of the same names in set_tls12_prf.
	public native @ByRef UcapiVectorU8 label();

	public native UcapiKeyDeriveInfo label(UcapiVectorU8 value);

	public native @ByRef UcapiVectorU8 seed1();

	public native UcapiKeyDeriveInfo seed1(UcapiVectorU8 value);

	public native @ByRef UcapiVectorU8 seed2();

	public native UcapiKeyDeriveInfo seed2(UcapiVectorU8 value);

	// Returns the VDM info member by reference, so it can be filled in place.
	public native @ByRef UcapiVDMInfo vdm();

	// Assigns a whole VDM info value into this structure and returns this, so it can be chained
	// with other setters.
	public native UcapiKeyDeriveInfo vdm(UcapiVDMInfo value);
}
