/*
 * Declares the Java side of a JavaCPP binding to a native HSM interface: static native methods
 * forward to C++ functions in the namespaces named by @Namespace, and nested enums carry the
 * integer codes those functions take. The crypto calls (encrypt, decrypt, hash, sign, verify) come
 * as one-shot calls and as init, update and final steps that pass one state object by reference
 * from call to call. The key management calls take a session and an external storage object and
 * return handles, blobs or byte vectors. A lower layer of cxi::command builders returns
 * UcapiCommand values, and parse_answer functions, mostly with the same names, read a UcapiAnswer
 * into output objects the caller supplies. Most calls that take bytes come as BytePointer,
 * ByteBuffer and byte[] overloads with an explicit size.
 */
package com.velrelin.javacpp.global;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.ucapi.HashState;
import com.velrelin.javacpp.ucapi.UcapiAEAData;
import com.velrelin.javacpp.ucapi.UcapiAgreeSecretInfo;
import com.velrelin.javacpp.ucapi.UcapiAnswer;
import com.velrelin.javacpp.ucapi.UcapiCommand;
import com.velrelin.javacpp.ucapi.UcapiCryptInfo;
import com.velrelin.javacpp.ucapi.UcapiCryptState;
import com.velrelin.javacpp.ucapi.UcapiDomainGenInfo;
import com.velrelin.javacpp.ucapi.UcapiExportInfo;
import com.velrelin.javacpp.ucapi.UcapiExternalKeyStorage;
import com.velrelin.javacpp.ucapi.UcapiFindFilter;
import com.velrelin.javacpp.ucapi.UcapiHashInfo;
import com.velrelin.javacpp.ucapi.UcapiHashState;
import com.velrelin.javacpp.ucapi.UcapiKeyBackup;
import com.velrelin.javacpp.ucapi.UcapiKeyBlob;
import com.velrelin.javacpp.ucapi.UcapiKeyDeriveInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyExport;
import com.velrelin.javacpp.ucapi.UcapiKeyGenInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyPair;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiKeyStorageInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiKeyWriteFlags;
import com.velrelin.javacpp.ucapi.UcapiMechanismType;
import com.velrelin.javacpp.ucapi.UcapiP11Permissions;
import com.velrelin.javacpp.ucapi.UcapiPermissions;
import com.velrelin.javacpp.ucapi.UcapiPropertyList;
import com.velrelin.javacpp.ucapi.UcapiSecret;
import com.velrelin.javacpp.ucapi.UcapiSession;
import com.velrelin.javacpp.ucapi.UcapiSignInfo;
import com.velrelin.javacpp.ucapi.UcapiSignState;
import com.velrelin.javacpp.ucapi.UcapiUserInfo;
import com.velrelin.javacpp.ucapi.UcapiVectorKeyBackup;
import com.velrelin.javacpp.ucapi.UcapiVectorKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.javacpp.ucapi.UcapiWrapInfo;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.ShortPointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.StdString;
import org.bytedeco.javacpp.annotation.StdVector;

/**
 * Used only as a static facade: every member is a static native method, a constant or a nested
 * enum, which is implicitly static. The static initializer calls Loader.load(), which loads the
 * JavaCPP native library for this class when the class is initialized, so calling any static
 * method loads it first. Reading the int and byte constants does not initialize the class, because
 * they are compile-time constants.
 */
public class UcapiWrapperGlobal extends UcapiWrapper {
    static { Loader.load(); }

    /**
     * Maps a numeric error code to a C string. The int is cast to uint32_t, so all 32 bits pass
     * through unchanged: -1 arrives as 0xFFFFFFFF, and an Error value such as 0xBE000000, which is
     * negative in Java, arrives as that unsigned code. The BytePointer only wraps the returned
     * const char* address, so read it with getString() and do not deallocate it.
     */
    @Namespace("Velrelin::HSM")
    @Cast("const char*")
    public static native BytePointer message_from_legacy_error(@Cast("uint32_t") int error);

    /**
     * Mirrors a native enum of error codes, and JavaCPP sends the value field, not the ordinal,
     * when a constant crosses into native code. Reordering the constants therefore does not change
     * what native code sees, but changing any value does.
     */
    @Namespace("Velrelin::HSM")
    public enum Error {
        /**
         * Each hex literal is above Integer.MAX_VALUE, so every value is negative in Java: NONE is
         * 0xBE000000 = 3187671040 - 4294967296 = -1107296256, and ACCESS_VIOLATION is 0x17 = 23
         * above it. All codes share the sign and step by one, so signed order still matches hex
         * order. Use Integer.toHexString or Integer.toUnsignedString to print the native form.
         */
        NONE(0xBE000000),
        UNKNOWN(0xBE000001),
        MALFORMED_COMMAND_BUFFER(0xBE000002),
        MALFORMED_ANSWER_BUFFER(0xBE000003),
        PROPERTY_TYPE_MISMATCH(0xBE000004),
        PROPERTY_DOES_NOT_EXIST(0xBE000005),
        UNKNOWN_DEVICE_SPECIFIER(0xBE000006),
        NO_DEVICE_AVAILABLE(0xBE000007),
        INVALID_PARAMETER(0xBE000008),
        BUFFER_READ_FAILED(0xBE000009),
        BUFFER_WRITE_FAILED(0xBE00000a),
        KEY_BACKUP_CORRUPT(0xBE00000b),
        KEY_EXPORT_CORRUPT(0xBE00000c),
        UNSUPPORTED_OPERATION(0xBE00000d),
        EXTERNAL_STORAGE_ERROR(0xBE00000e),
        EXTERNAL_STORAGE_KEY_EXISTS(0xBE00000f),
        EXTERNAL_STORAGE_KEY_NOT_FOUND(0xBE000010),
        ALLOCATION_FAILED(0xBE000011),
        INVALID_STATE(0xBE000012),
        INVALID_KEY_ID(0xBE000013),
        PERMISSION_DENIED(0xBE000014),
        NO_CONNECTION(0xBE000015),
        MALFORMED_BUFFER(0xBE000016),
        ACCESS_VIOLATION(0xBE000017);

        /**
         * Holds the native code, is final, and is set once in the constructor, so two constants
         * can carry equal values only when they are declared that way.
         */
        public final int value;
        Error(final int value) { this.value = value; }
        /**
         * Lets a constant be declared as an alias of an earlier constant by passing that constant.
         * The alias copies its value and so also gets the earlier constant's toString through
         * intern().
         */
        Error(final Error e) { this.value = e.value; }

        /**
         * Prints the name of the first declared constant with this value rather than this
         * constant's own name. Every Error value is distinct, so here the result always equals
         * name().
         */
        @Override public String toString() { return intern().name();  }

        /**
         * Walks values() in declaration order and returns the first constant whose value matches.
         * This constant is itself in values(), so the walk always stops at this constant or an
         * earlier one with the same value. Each call allocates a new values() array and checks up
         * to 24 entries, which also makes toString cost a linear scan.
         */
        public final Error intern() {
            for(Error e: values()) if (e.value == value) return e;
            return this;
        }
    }

    /**
     * Converts an AuthMechanism to text. JavaCPP copies the std::string result into a newly
     * allocated BytePointer, so the returned object owns its own copy; read it with getString().
     */
    @Namespace("Velrelin::HSM")
    @StdString public static native BytePointer authmechanism_to_string(AuthMechanism mechanism);

    /**
     * Parses text into an AuthMechanism. This overload takes bytes already in native memory, and
     * JavaCPP builds a std::string from them for the call.
     */
    @Namespace("Velrelin::HSM")
    public static native AuthMechanism string_to_authmechanism(@StdString BytePointer str);

    /**
     * Takes a java.lang.String, which JavaCPP encodes into a temporary std::string that lives only
     * for this call.
     */
    @Namespace("Velrelin::HSM")
    public static native AuthMechanism string_to_authmechanism(@StdString String str);


    @Namespace("Velrelin::HSM")
    @MemberGetter
    @Cast("const uint32_t")
    public static native int MAX_CMD_SIZE();

    @Namespace("Velrelin::HSM")
    public enum AuthMechanism {
        /**
         * No constant uses 0x01 or 0x02, so those byte codes have no Java constant. Every literal
         * needs a (byte) cast, because Java does not narrow an int literal passed to a constructor
         * parameter.
         */
        RSA_SIGNATURE((byte)0x00),
        RSA_SMARTCARD((byte)0x03),
        HMAC_PASSWORD((byte)0x04),
        ECDSA_SIGNATURE((byte)0x05);

        public final byte value;
        AuthMechanism(final byte value) { this.value = value; }
        AuthMechanism(final AuthMechanism ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final AuthMechanism intern() {
            for(AuthMechanism ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    @Namespace("Velrelin::HSM")
    @MemberGetter
    @Cast("const uint64_t")
    public static native long USR_SHORT_NAME_LEN();

    @Namespace("Velrelin::HSM")
    public enum AuthHashAlgo {
        /**
         * These codes have their own numbering, separate from HashAlgo: SHA_256 is 0x04 here, but
         * HashAlgo.SHA256 is 0x40. A value taken from one enum cannot be used as the other.
         */
        NONE((byte)0x00),
        SHA_1((byte)0x01),
        RIPEMD_160((byte)0x02),
        SHA_224((byte)0x03),
        SHA_256((byte)0x04),
        MD5((byte)0x05),
        SHA_384((byte)0x06),
        SHA_512((byte)0x07),
        /**
         * (byte)0xFF narrows 255 to -1, so AUTO.value reads as -1 in Java while native code
         * receives the byte 0xFF. Compare with ==, or widen with & 0xFF before printing.
         */
        AUTO((byte)0xFF);

        public final byte value;
        AuthHashAlgo(final byte value) { this.value = value; }
        AuthHashAlgo(final AuthHashAlgo ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final AuthHashAlgo intern() {
            for(AuthHashAlgo ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    /**
     * Parses native-memory text into an AuthHashAlgo through a temporary std::string. The overload
     * below does the same for a Java String.
     */
    @Namespace("Velrelin::HSM")
    public static native AuthHashAlgo string_to_auth_hash_algo(@StdString BytePointer str);

    @Namespace("Velrelin::HSM")
    public static native AuthHashAlgo string_to_auth_hash_algo(@StdString String str);

    /**
     * Calls the native operator< on two UcapiPermissions. Both go by const reference, so neither
     * is copied or changed. The >, <= and >= methods below each bind to their own native operator
     * rather than negating this one, so each result is whatever that operator defines.
     */
    @Namespace("Velrelin::HSM")
    @Cast("bool")
    @Name("operator <")
    public static native boolean lessThan(@Const @ByRef UcapiPermissions lhs, @Const @ByRef UcapiPermissions rhs);

    /**
     * Binds to the native operator>. The arguments are const references, as for lessThan.
     */
    @Namespace("Velrelin::HSM")
    @Cast("bool")
    @Name("operator >")
    public static native boolean greaterThan(@Const @ByRef UcapiPermissions lhs, @Const @ByRef UcapiPermissions rhs);

    /**
     * Binds to the native operator<=, which is a separate C++ function and not derived from
     * lessThan on the Java side.
     */
    @Namespace("Velrelin::HSM")
    @Cast("bool")
    @Name("operator <=")
    public static native boolean lessThanEquals(@Const @ByRef UcapiPermissions lhs, @Const @ByRef UcapiPermissions rhs);

    /**
     * Binds to the native operator>= with both permissions passed by const reference.
     */
    @Namespace("Velrelin::HSM")
    @Cast("bool")
    @Name("operator >=")
    public static native boolean greaterThanEquals(@Const @ByRef UcapiPermissions lhs, @Const @ByRef UcapiPermissions rhs);

    /**
     * Writes a UcapiPermissions to a C++ std::ostream. arg0 must point to a live std::ostream. The
     * return value is the same stream by reference, wrapped as a Pointer, so passing it back as
     * arg0 chains writes. The overloads for Algorithm, StorageID, PropertyID and
     * UcapiMechanismType follow the same pattern.
     */
    @Namespace("Velrelin::HSM")
    @Cast("std::ostream*")
    @ByRef
    @Name("operator <<")
    public static native Pointer shiftLeft(@Cast("std::ostream*") @ByRef Pointer arg0, @Const @ByRef UcapiPermissions permissions);

    @Namespace("Velrelin::HSM")
    public enum UserType {
        /**
         * USER_AND_KEY_MANAGER is 0x03, which equals USER (0x01) | KEY_MANAGER (0x02).
         * SECURITY_OFFICER is 0x00 and has no bit set, so a mask test cannot detect it; compare
         * exact values.
         */
        SECURITY_OFFICER((byte)0x00),
        USER((byte)0x01),
        KEY_MANAGER((byte)0x02),
        USER_AND_KEY_MANAGER((byte)0x03);

        public final byte value;
        UserType(final byte value) { this.value = value; }
        UserType(final UserType ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final UserType intern() {
            for(UserType ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    @Namespace("Velrelin::HSM")
    public enum UserInfoType {
        /**
         * Apart from SHORT_NAME (0x00), each code is an ASCII character stored as a byte: 'p' =
         * 0x70, 'a' = 0x61, 'N' = 0x4E, 'A' = 0x41, 'H' = 0x48, 'Z' = 0x5A, 'L' = 0x4C and 'I' =
         * 0x49. Case matters, so ATTRIBUTE_LIST ('a') and ATTRIBUTE_ACCESS_PROP ('A') are
         * different values.
         */
        SHORT_NAME((byte)0x00),
        PERM_MECH_FLAGS((byte)'p'),
        ATTRIBUTE_LIST((byte)'a'),
        ATTRIBUTE_LONG_NAME((byte)'N'),
        ATTRIBUTE_ACCESS_PROP((byte)'A'),
        ATTRIBUTE_HASH_ID((byte)'H'),
        ATTRIBUTE_AUTH_FAIL_COUNTER((byte)'Z'),
        ATTRIBUTE_PKCS11_SLOT_LABEL((byte)'L'),
        ATTRIBUTE_INIT_CREDENTIALS((byte)'I');

        public final byte value;
        UserInfoType(final byte value) { this.value = value; }
        UserInfoType(final UserInfoType ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final UserInfoType intern() {
            for(UserInfoType ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    @Namespace("Velrelin::HSM")
    public enum KeyDerivation {
        /**
         * Codes use only the top hex digit, and 0x20000000 and 0x30000000 are not used. From
         * XOR_BASE_AND_DATA on, the sign bit is set and the values are negative in Java:
         * 0x80000000 is -2147483648 and TLS12_PRF (0xD0000000) is -805306368. Sorting by value
         * therefore puts these before NONE; use == or Integer.compareUnsigned.
         */
        NONE(0x00000000),
        HASH(0x10000000),
        ENC_DATA(0x40000000),
        ECDH(0x50000000),
        ECDH_COF(0x60000000),
        DH(0x70000000),
        XOR_BASE_AND_DATA(0x80000000),
        CAT_BASE_AND_KEY(0x90000000),
        CAT_BASE_AND_DATA(0xA0000000),
        CAT_DATA_AND_BASE(0xB0000000),
        EXTRACT_KEY_FROM_KEY(0xC0000000),
        TLS12_PRF(0xD0000000);

        public final int value;
        KeyDerivation(final int value) { this.value = value; }
        KeyDerivation(final KeyDerivation ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final KeyDerivation intern() {
            for(KeyDerivation ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    @Namespace("Velrelin::HSM")
    public enum KeyType {
        /**
         * PRIVATE (0x3) equals PUBLIC | PRIVATE_ONLY (0x1 | 0x2), and PRIVATE_FULL (0x7) adds 0x4.
         * A mask test such as (v & PUBLIC.value) != 0 is true for PUBLIC, PRIVATE and PRIVATE_FULL
         * alike, while intern() matches only exact values. DATA, CERT and DOMAIN_PARAMETER are
         * 0x20, 0x21 and 0x22.
         */
        PUBLIC(0x00000001),
        PRIVATE_ONLY(0x00000002),
        PRIVATE(0x00000003),
        PRIVATE_FULL(0x00000007),
        SECRET(0x00000008),
        PLAINTEXT(0x00000010),
        DATA(0x00000020),
        CERT(0x00000021),
        DOMAIN_PARAMETER(0x00000022),
        CONFIG(0x00000030);

        public final int value;
        KeyType(final int value) { this.value = value; }
        KeyType(final KeyType ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final KeyType intern() {
            for(KeyType ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    @Namespace("Velrelin::HSM")
    public enum AgreeSecretFlags {
        /**
         * ENCRYPT_SECRET has the same number, 0x80, as KeyFlags.ENCRYPT_SECRET. The two enums are
         * separate types, though, and intern() searches only its own values(), so one cannot be
         * passed where the other is expected.
         */
        NO_ENCRYPTION(0x0),
        ENCRYPT_SECRET(0x80);

        public final int value;
        AgreeSecretFlags(final int value) { this.value = value; }
        AgreeSecretFlags(final AgreeSecretFlags ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final AgreeSecretFlags intern() {
            for(AgreeSecretFlags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    @Namespace("Velrelin::HSM")
    public enum KeyFlags {
        /**
         * NONE is 0, and ENCRYPT_SECRET (0x80) and CRYPT_INTERNAL (0x400) are separate bits. Their
         * OR, 0x480, can be formed as an int but has no constant, so an enum-typed parameter can
         * carry only one of them.
         */
        NONE(0x00),
        ENCRYPT_SECRET(0x80),
        CRYPT_INTERNAL(0x400);

        public final int value;
        KeyFlags(final int value) { this.value = value; }
        KeyFlags(final KeyFlags ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final KeyFlags intern() {
            for(KeyFlags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

	/**
	 * These flags define how the cryptographic data is distributed over 
	 * multiple commands.
	 *
     * <ul>
	 * <li>CryptFlags::SINGLE_CALL is the default behavior. In this mode, all the
	 * necessary data is processed and returned in a single command.
	 *
	 * <li>CryptFlags::INIT initializes the cryptographic state machine which resides
	 * in the HSM. 
	 *
	 * <li>CryptFlags::UPDATE updates the state machine with new data. The result of
	 * the cryptographic operation is updated by the output of this method.
	 *
	 * <li>CryptFlags::FINAL inserts the last chunk of data into the HSM. This chunk
	 * may be any arbitrary size and is allowed to be empty.
     * </ul>
	 *
	 * As you see, the single-part operation is in fact nothing but a combination of 
	 * CryptFlags::INIT and CryptFlags::FINAL.
	 */
    @Namespace("Velrelin::HSM")
    public enum CryptFlags {
        /**
         * UPDATE is declared as NONE.value, which is 0, so it must stay below NONE, whose value is
         * read while UPDATE is built. intern() returns the first match, so UPDATE.toString() gives
         * "NONE", although UPDATE == NONE is false. SINGLE_CALL is INIT | FINAL = 0x100 | 0x200 =
         * 0x300.
         */
        NONE(0x00),

        /**
         * update with new application data
         */
        UPDATE(NONE.value),

        /**
         * initialize operation
         */
        INIT(0x100),

        /**
         * final part, no new application data
         */
        FINAL(0x200),

        /**
         * default: single call operation
         */
        SINGLE_CALL(0x300);

        public final int value;
        CryptFlags(final int value) { this.value = value; }
        CryptFlags(final CryptFlags ncv) { this.value = ncv.value; }

        /**
         * For the alias UPDATE this returns "NONE". Use name() when the constant's own name must
         * appear in logs.
         */
        @Override public String toString() { return intern().name();  }

        public final CryptFlags intern() {
            for(CryptFlags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum SignFlags {
        /**
         * HASH_DATA is the single bit 0x40. It differs from VerifyFlags.RECOVER_DATA (0x10) and
         * lies below the CryptFlags bits 0x100 and 0x200.
         */
        NONE(0x00),
        HASH_DATA(0x40);

        public final int value;
        SignFlags(final int value) { this.value = value; }
        SignFlags(final SignFlags ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final SignFlags intern() {
            for(SignFlags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum VerifyFlags {
        /**
         * RECOVER_DATA is the single bit 0x10 and NONE is 0, so these are the only two values a
         * VerifyFlags constant can carry.
         */
        NONE(0x00),
        RECOVER_DATA(0x10);

        public final int value;
        VerifyFlags(final int value) { this.value = value; }
        VerifyFlags(final VerifyFlags ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final VerifyFlags intern() {
            for(VerifyFlags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}
    /**
	 * Phase of a multi-part hash operation; combines the update bit with the
	 * INIT and FINAL values of CryptFlags.
	 */
    @Namespace("Velrelin::HSM")
    public enum HashPhase {
        /**
         * Building these constants reads CryptFlags.INIT and CryptFlags.FINAL, so CryptFlags is
         * initialized first. The UPDATE bit 0x20 lies below both, so INIT_UPDATE keeps the two
         * parts apart.
         */
        NONE(0x00),
        UPDATE(0x20),
        /**
         * PART aliases UPDATE (0x20), so PART.toString() returns "UPDATE". PART must stay below
         * UPDATE, whose value it reads.
         */
        PART(UPDATE.value),
        /**
         * Worked values: FINAL = 0x00 | 0x200 = 0x200, INIT_UPDATE = 0x20 | 0x100 = 0x120,
         * INIT_FINAL = 0x00 | 0x100 | 0x200 = 0x300. These read CryptFlags, so changing INIT or FINAL
         * there shifts these values as well.
         */
        FINAL(0x00 | CryptFlags.FINAL.value),
        INIT_UPDATE(0x20 | CryptFlags.INIT.value),
        /**
         * INIT_FINAL comes to 0x300, the same number as CryptFlags.SINGLE_CALL. The enums are
         * still separate types, so neither constant can be passed as the other.
         */
        INIT_FINAL(0x00 | CryptFlags.INIT.value | CryptFlags.FINAL.value);

        public final int value;
        HashPhase(final int value) { this.value = value; }
        HashPhase(final HashPhase ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final HashPhase intern() {
            for(HashPhase ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }
    @Namespace("Velrelin::HSM")
    public enum ExportBlobType {
        /**
         * Values step by 0x10000: 0x00010000, 0x00020000, 0x00030000. SIMPLE has the same number
         * as Flags.VDM (0x10000), and MS_LEGACY (0x3) equals SIMPLE | MS_BCRYPT (0x1 | 0x2) in
         * that digit, so compare exact values.
         */
        SIMPLE(0x00010000),
        MS_BCRYPT(0x00020000),
        MS_LEGACY(0x00030000);

        public final int value;
        ExportBlobType(final int value) { this.value = value; }
        ExportBlobType(final ExportBlobType ncv) { this.value = ncv.value; }
        @Override public String toString() { return intern().name();  }
        public final ExportBlobType intern() {
            for(ExportBlobType ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }
    @Namespace("Velrelin::HSM")
    public enum HashMode {
        /**
         * HMAC is 0x1000000. The nonzero codes of HashMode, CryptMode and Mode all share one hex
         * digit (bits 24–27): HMAC 0x1, ENCRYPT 0x2, DECRYPT 0x3, MAC_SINGLE 0x4 and MAC1 0x5.
         * None of them repeats another, and that digit lies above the ChainingMode digit (bits
         * 20–23) and the PaddingMode digit (bits 12–15).
         */
        HASH(0x00),
        HMAC(0x1000000);

        public final int value;
        HashMode(final int value) { this.value = value; }
        HashMode(final HashMode ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final HashMode intern() {
            for(HashMode ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    /**
	 * MAC modes.
	 */
    @Namespace("Velrelin::HSM")
    public enum Mode {

        /**
         * The default mode for NIST CBC MAC (deprecated)
         */
        MAC_SINGLE(0x4000000),
        /**
         * (deprecated)
         */
        MAC1(0x5000000);

        /**
         * MAC_SINGLE (0x4000000) and MAC1 (0x5000000) share no value with another Mode constant,
         * so toString prints their own names.
         */
        public final int value;
        Mode(final int value) { this.value = value; }
        Mode(final Mode ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final Mode intern() {
            for(Mode ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    /**
	 * The cryptographic mode in which a key is used.
	 */
    @Namespace("Velrelin::HSM")
    public enum CryptMode {
        /**
         * ENCRYPT (0x2000000) and DECRYPT (0x3000000) differ only in the low bit of their hex
         * digit. A mask test for 0x2000000 is therefore true for both; compare exact values
         * instead.
         */
        NONE(0x0000000),
        ENCRYPT(0x2000000),
        DECRYPT(0x3000000);

        public final int value;
        CryptMode(final int value) { this.value = value; }
        CryptMode(final CryptMode ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final CryptMode intern() {
            for(CryptMode ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum ChainingMode {
        /**
         * ECB is declared as NONE.value, so it is 0 and ECB.toString() returns "NONE". It must
         * stay below NONE. The other modes run from 0x1 to 0x9 in bits 20–23.
         */
        NONE(0x00),
        ECB(NONE.value),
        CBC(0x100000),
        CBC_RETAIL(0x200000),
        CMAC(0x300000),
        CFB_RETAIL(0x400000),
        CTR(0x500000),
        GCM(0x600000),
        OFB(0x700000),
        CCM(0x800000),
        KEY_WRAP(0x900000);

        public final int value;
        ChainingMode(final int value) { this.value = value; }
        ChainingMode(final ChainingMode ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final ChainingMode intern() {
            for(ChainingMode ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum ECKDF {
        /**
         * ANSI_X9_63 is 0, so a cleared field matches it. NIST_SP800_56A is 0x200, the same number
         * as CryptFlags.FINAL, but the two are different types.
         */
        ANSI_X9_63(0x00),
        NIST_SP800_56A(0x200);

        public final int value;
        ECKDF(final int value) { this.value = value; }
        ECKDF(final ECKDF ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final ECKDF intern() {
            for(ECKDF ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum Flags {
        /**
         * EXTENSION (0x80000) and VDM (0x10000) are separate bits. Their OR, 0x90000, has no
         * constant of its own.
         */
        NONE(0x00000),
        EXTENSION(0x80000),
        VDM(0x10000);

        public final int value;
        Flags(final int value) { this.value = value; }
        Flags(final Flags ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final Flags intern() {
            for(Flags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}


    @Namespace("Velrelin::HSM")
    public enum PaddingMode {
        /**
         * Codes fill one hex digit (bits 12–15), from 0x1 to 0x9. ZERO (0x8000) and KWP (0x9000)
         * share the top bit of that digit, so a test like (v & 0x8000) != 0 is true for both;
         * compare the whole digit.
         */
        NONE(0x0000),
        PKCS5(0x1000),
        RANDOM(0x2000),
        ISO7816(0x3000),
        PKCS1(0x4000),
        OAEP(0x5000),
        PSS(0x6000),
        X9_31(0x7000),
        ZERO(0x8000),
        KWP(0x9000);

        public final int value;
        PaddingMode(final int value) { this.value = value; }
        PaddingMode(final PaddingMode ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final PaddingMode intern() {
            for(PaddingMode ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    /**
     * These int constants are not wrapped in an enum. As static final primitives with constant
     * initializers, they are copied into calling classes at compile time, so reading one does not
     * initialize this class or load the native library, and changing a value requires recompiling
     * the callers.
     */
    public static final int CXI = 0x68;
    public static final int KUU = 0x71;
    public static final int VDES = 0x81;
    public static final int CMDS = 0x83;
    public static final int VRSA = 0x84;
    public static final int ADM = 0x87;
    public static final int HASH = 0x89;
    public static final int AES = 0x8B;
    public static final int DSA = 0x8D;
    public static final int ECA = 0x8F;
    public static final int ASN1 = 0x91;
    public static final int MBK = 0x96;
    public static final int NTP = 0x9A;
    public static final int ECDSA = 0x9C;
    /**
     * SDK_MIN and SDK_MAX bound an inclusive range of 0x17F - 0x100 + 1 = 128 values. The whole
     * range lies above the single constants before it, which stop at ECDSA (0x9C).
     */
    public static final int SDK_MIN = 0x100;
    public static final int SDK_MAX = 0x17F;

    /**
     * Four byte constants. The values are 1, 2, 4 and 5, and no constant has 3.
     */
    public static final byte DEFECT = 1;
    public static final byte MANUFACTURED = 2;
    public static final byte INITIALIZED = 4;
    public static final byte OPERATIONAL = 5;

    /**
     * Byte values 0, 1 and 2. No enum maps a raw byte back to these names, so compare with ==.
     */
    public static final byte OFF = 0;
    public static final byte ON = 1;
    public static final byte RESTRICTIONS_APPLIED = 2;

    /**
     * These count 0, 1 and 2 in the order the constants are listed.
     */
    public static final byte STARTED_BOOTLOADER = 0;
    public static final byte STARTED_SYS_MODULES = 1;
    public static final byte STARTED_MSC_MODULES = 2;

    /**
     * ADD_ONLY, OVERWRITE_AND_ADD and REPLACE_ALL are the bytes 0, 1 and 2.
     */
    public static final byte ADD_ONLY = 0;
    public static final byte OVERWRITE_AND_ADD = 1;
    public static final byte REPLACE_ALL = 2;

    /**
     * An int equal to 0. It is unrelated to ECDSA (0x9C) above and to Algorithm.EC_Edwards (0x0b).
     */
    public static final int EDDSA = 0;

    /**
     * Six negative codes, each one greater than the one before. Adding 2^32 to -1190658047 gives
     * 3104309249, so read as unsigned 32-bit values they run from 3104309249 to 3104309254. Keep
     * them as int and compare with ==.
     */
    public static final int KEYSTORAGE_COULD_NOT_LOAD_PLUGIN_LIBRARY = -1190658047;
    public static final int KEYSTORAGE_COULD_NOT_FIND_KEY_STORE_CREATOR = -1190658046;
    public static final int KEYSTORAGE_COULD_NOT_FIND_KEY_STORE_DESTRUCTOR = -1190658045;
    public static final int KEYSTORAGE_COULD_NOT_OPEN_KEY_STORE_PLUGIN = -1190658044;
    public static final int KEYSTORAGE_INVALID_STORAGE_ID = -1190658043;
    public static final int KEYSTORAGE_UNAVAILABLE = -1190658042;

    /**
     * These run from 0 to 9 without gaps, in the order of the operations named in the constants.
     */
    public static final int KEYSTORE_OPEN_NOT_IMPLEMENTED = 0;
    public static final int KEYSTORE_FIND_KEYS_NOT_IMPLEMENTED = 1;
    public static final int KEYSTORE_FIND_INIT_NOT_IMPLEMENTED = 2;
    public static final int KEYSTORE_FIND_UPDATE_NOT_IMPLEMENTED = 3;
    public static final int KEYSTORE_FIND_FINAL_NOT_IMPLEMENTED = 4;
    public static final int KEYSTORE_GET_KEY_NOT_IMPLEMENTED = 5;
    public static final int KEYSTORE_INSERT_KEY_NOT_IMPLEMENTED = 6;
    public static final int KEYSTORE_IMPORT_KEY_NOT_IMPLEMENTED = 7;
    public static final int KEYSTORE_DELETE_KEY_NOT_IMPLEMENTED = 8;
    public static final int KEYSTORE_UPDATE_KEY_NOT_IMPLEMENTED = 9;


    @Namespace("Velrelin::HSM")
    public enum DomainGeneration {
        /**
         * DPGEN_DP_FIPS186_4 aliases DPGEN_DP_FIPS_186_4 (0x100), so its toString returns
         * "DPGEN_DP_FIPS_186_4". It must stay below the constant it reads.
         */
        DPGEN_DP(0x000),
        DPGEN_DP_FIPS_186_4(0x100),
        DPGEN_DP_FIPS186_4(DPGEN_DP_FIPS_186_4.value);

        public final int value;
        DomainGeneration(final int value) { this.value = value; }
        DomainGeneration(final DomainGeneration ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final DomainGeneration intern() {
            for(DomainGeneration ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum Format {
        /**
         * ASN1 (0x400) has the same number as KeyFlags.CRYPT_INTERNAL, and X_COORD (0x800) the
         * same as DecryptFormat.KEEP_LEAD_ZERO. These are separate enum types, so intern() never
         * returns a constant from another of them.
         */
        NONE(0x00),
        ASN1(0x400),
        X_COORD(0x800);

        public final int value;
        Format(final int value) { this.value = value; }
        Format(final Format ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final Format intern() {
            for(Format ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}
    /**
	 * Specifies whether a leading zero of the decrypted data is stripped or kept.
	 */

    @Namespace("Velrelin::HSM")
    public enum DecryptFormat {
        /**
         * STRIP_LEAD_ZERO is 0, so it matches whenever bit 0x800 is clear. KEEP_LEAD_ZERO is the
         * only constant with that bit set.
         */
        STRIP_LEAD_ZERO(0x00),
        KEEP_LEAD_ZERO(0x800);

        public final int value;
        DecryptFormat(final int value) { this.value = value; }
        DecryptFormat(final DecryptFormat ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final DecryptFormat intern() {
            for(DecryptFormat ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    /**
	 * Hash algorithms included
	 */
    @Namespace("Velrelin::HSM")
    public enum HashAlgo {
        /**
         * Codes use the second-lowest hex digit, from 0x1 to 0xB. MD5 (0x50) sits between SHA256
         * and SHA384, so numeric order is not digest-length order. The HostCrypto functions
         * hash_data and hash_init take this enum.
         */
        NONE(0x00), 
        SHA1(0x10), 
        RMD160(0x20), 
        SHA224(0x30), 
        SHA256(0x40), 
        MD5(0x50),
        SHA384(0x60), 
        SHA512(0x70),
        SHA3_224(0x80),
        SHA3_256(0x90),
        SHA3_384(0xA0),
        SHA3_512(0xB0);

        public final int value;
        HashAlgo(final int value) { this.value = value; }
        HashAlgo(final HashAlgo ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final HashAlgo intern() {
            for(HashAlgo ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}
    /**
	 * PRNG and its modes of operation
	 */
    @Namespace("Velrelin::HSM")
    public enum RNDMode {
        /**
         * REAL is 0 and PSEUDO is 1. Both random_data and the generate_random command builder take
         * this enum.
         */
        REAL(0), 
        PSEUDO(1);
        public final int value;
        RNDMode(final int value) { this.value = value; }
        RNDMode(final RNDMode ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final RNDMode intern() {
            for(RNDMode ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }
    }

    /**
	 * Modes for key generation: how prime numbers are generated and, for EC keys,
	 * the format in which the public value is returned. By default the public
	 * value is returned in uncompressed format.
	 */
    @Namespace("Velrelin::HSM")
    public enum KeyGeneration {

        /**
         * Probabilistic Miller Rabin primality test with MGF1 with anti bias counter
         */
        PROB_PRIME(0x00),

        /**
         * Provable Prime number (according to Q9.13.1)
         */
        PROV_PRIME(0x02),

        /**
         * ANSI X9.31 Appendix B.3.6 (with limited bit length)
         */
        ANSI_PRIME(0x04),

        /**
         * ANSI X9.31 Appendix B.3.6 (with extended bit length)
         */
        FIPS186_4_PRIME(0x06),

        /**
         * Compressed Public value in GF(p) or in binary F.
         */
        COMPRESSED(0x02),

        /**
         * Uncompressed Public value (default)
         */
        UNCOMPRESSED(0x04),

        /**
         * Hybrid Public value (Compressed & Check Bit being set)
         */
        HYBRID(0x06);

        /**
         * Two groups share numbers. COMPRESSED, UNCOMPRESSED and HYBRID reuse 0x02, 0x04 and 0x06
         * from PROV_PRIME, ANSI_PRIME and FIPS186_4_PRIME. Since intern() picks the first declared
         * match, COMPRESSED.toString() returns "PROV_PRIME", UNCOMPRESSED gives "ANSI_PRIME" and
         * HYBRID gives "FIPS186_4_PRIME". Only name() gives the second group's own names.
         */
        public final int value;

        KeyGeneration(int _value) {
            value = _value;
        }

        KeyGeneration(KeyGeneration ncv) {
            value = ncv.value;
        }

        /**
         * The same first-match scan as in the other enums. For the three later KeyGeneration
         * constants it returns the prime-mode constant declared earlier with the same value.
         */
        public final KeyGeneration intern() {
            for (KeyGeneration var : values())
                if (var.value == value)
                    return var;
            return this;
        }

        public String toString() {
            return intern().name();
        }
    }

    /**
	 * Key algorithms.
	 */
    @Namespace("Velrelin::HSM")
    public enum Algorithm {
        /**
         * RAW is 0x00, and the values then count up by one through EC_Edwards (0x0b), except that
         * EC repeats ECDSA's 0x04. EC.toString() therefore returns "ECDSA".
         */
        RAW(0x00),
        DES(0x01),
        AES(0x02),
        RSA(0x03),
        ECDSA(0x04),
        EC(0x04),
        DSA(0x05),
        ECDH(0x06),
        DH(0x07),
        DH_PKCS(0x08),
        X509(0x09),
        X509_ATT(0x0a),
        EC_Edwards(0x0b),
        /**
         * CUSTOM is 0x80000000, which is Integer.MIN_VALUE (-2147483648) in Java. Numeric sorting
         * therefore puts it before RAW.
         */
        CUSTOM(0x80000000);

        public final int value;

        Algorithm(int _value) {
            value = _value;
        }

        Algorithm(Algorithm ncv) {
            value = ncv.value;
        }

        public final Algorithm intern() {
            for (Algorithm var : values())
                if (var.value == value)
                    return var;
            return this;
        }

        public String toString() {
            return intern().name();
        }
    }

    /**
	 * This defines the phase in which the current chunk is in. There are 3 phases 
	 * the operation can be in: first chunk, intermediate chunk and last chunk. If 
	 * you don't split the message into multiple chunks, you can use the 
	 * single chunk phase.
	 */
    @Namespace("Velrelin::HSM")
    public enum ChunkPhase {

        /**
         * First chunk: open session and initialize state
         */
        FIRST(0x00),

        /**
         * Intermediate chunk: use open session and use existing state
         */
        INTERMEDIATE(0x01),

        /**
         * Last chunk: close session and finalize state
         */
        LAST(0x02),

        /**
         * Not chunked: open and close session and initialize and finalize state
         */
        SINGLE(0x03),

        /**
         * PRIVATE: The caller knows the session has been closed
         */
        FINISHED(0x04);

        /**
         * Values count 0 to 4. Unlike CryptFlags, where SINGLE_CALL = INIT | FINAL, SINGLE here is
         * 0x03 while FIRST | LAST = 0x00 | 0x02 = 0x02. These are sequence numbers, not bits, and
         * must not be OR-ed.
         */
        public final int value;

        ChunkPhase(int _value) {
            value = _value;
        }

        ChunkPhase(ChunkPhase ncv) {
            value = ncv.value;
        }

        public final ChunkPhase intern() {
            for (ChunkPhase var : values())
                if (var.value == value)
                    return var;
            return this;
        }

        public String toString() {
            return intern().name();
        }
    }

    @Namespace("Velrelin::HSM")
    public enum CryptScheme {

        /**
         * the default scheme
         */
        AUTOMATIC(0x00),
        /**
         * AUTOMATIC is 0, so a zero value selects it; ECIES is 1.
         */
        ECIES(0x01);

        public final int value;

        CryptScheme(int _value) {
            value = _value;
        }

        CryptScheme(CryptScheme ncv) {
            value = ncv.value;
        }

        public final CryptScheme intern() {
            for (CryptScheme var : values())
                if (var.value == value)
                    return var;
            return this;
        }

        public String toString() {
            return intern().name();
        }
    }

    @Namespace("Velrelin::HSM")
    public enum IvOrNonceGenFunc {
        /**
         * Byte-valued: NO_GENERATE is 0 and GENERATE is 1.
         */
        NO_GENERATE((byte)0x00),
        GENERATE((byte)0x01);

        public final byte value;
        IvOrNonceGenFunc(final byte value) { this.value = value; }
        IvOrNonceGenFunc(final IvOrNonceGenFunc ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();  }

        public final IvOrNonceGenFunc intern() {
            for(IvOrNonceGenFunc ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

}

    @Namespace("Velrelin::HSM")
    public enum KeyBackupFlags {
        /**
         * RECOVER_THIS: RECRYPT_EXTERNAL_KEYS (0x01) and CHECK_AUTOMBK (0x02) are separate bits.
         * key_backup takes one KeyBackupFlags constant and no constant holds 0x03, so the two
         * cannot be requested together through that parameter.
         */
        NONE(0x00),
        RECRYPT_EXTERNAL_KEYS(0x01),
        CHECK_AUTOMBK(0x02);

        public final int value;
        KeyBackupFlags(final int value) { this.value = value; }
        KeyBackupFlags(final KeyBackupFlags ncv) { this.value = ncv.value; }

        @Override public String toString() { return intern().name();   }

        public final KeyBackupFlags intern() {
            for(KeyBackupFlags ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }

    }

    /**
     * Returns length random bytes produced in the given RNDMode as a UcapiVectorU8. JavaCPP copies
     * the returned value into a new native object owned by the returned wrapper. length is cast to
     * uint32_t, so a negative int becomes a very large request: -1 arrives as 4294967295.
     */
    @Namespace("Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 random_data(@ByRef UcapiSession session, @Cast("uint32_t") int length, RNDMode mode);


    /**
     * One-shot encryption of dataSize bytes from data under keyHandle. cryptInfo goes by value, so
     * native code works on a copy. aeaData is a plain pointer and may be null, which sends a null
     * pointer; the overloads without it omit the argument. Nothing on the Java side compares
     * dataSize with data's capacity, and as uint64_t a negative long becomes a number near 2^64.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") BytePointer data,
                                                      @Cast("uint64_t") long dataSize,
                                                      UcapiAEAData aeaData);

    /**
     * The same call without the AEAD argument. dataSize must not exceed the bytes readable from
     * data.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") BytePointer data,
                                                      @Cast("uint64_t") long dataSize);

    /**
     * ByteBuffer form. The byte count comes from dataSize, not from the buffer's limit or
     * remaining(), so set dataSize to the number of bytes the buffer actually holds.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") ByteBuffer data,
                                                      @Cast("uint64_t") long dataSize,
                                                      UcapiAEAData aeaData);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") ByteBuffer data,
                                                      @Cast("uint64_t") long dataSize);

    /**
     * byte[] form. JavaCPP gives native code the array's elements for the length of the call, so
     * data.length must be at least dataSize. For example, to encrypt the first 16 bytes of a
     * 32-byte array, pass dataSize 16.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") byte[] data,
                                                      @Cast("uint64_t") long dataSize,
                                                      UcapiAEAData aeaData);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") byte[] data,
                                                      @Cast("uint64_t") long dataSize);

    /**
     * Prepares encrypt_state for keyHandle. Unlike the update and final calls, it takes no
     * session. The state goes by reference, so the same object can be handed to each
     * encrypt_update and then to encrypt_final, and each call sees what the one before it did.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void encrypt_init(@ByRef UcapiExternalKeyStorage external_storage,
                                           @ByRef UcapiCryptState encrypt_state,
                                           @Const @ByRef UcapiKeyHandle keyHandle);

    /**
     * Feeds the next dataSize bytes into encrypt_state and returns the output produced for this
     * chunk as a new vector. The state object must be the one passed to encrypt_init.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_update(@ByRef UcapiSession session,
                                                             @ByRef UcapiExternalKeyStorage external_storage,
                                                             @ByRef UcapiCryptState encrypt_state,
                                                             @Cast("const uint8_t*") BytePointer data,
                                                             @Cast("uint64_t") long dataSize);

    /**
     * ByteBuffer variant of the update step. The length comes from dataSize alone.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_update(@ByRef UcapiSession session,
                                                             @ByRef UcapiExternalKeyStorage external_storage,
                                                             @ByRef UcapiCryptState encrypt_state,
                                                             @Cast("const uint8_t*") ByteBuffer data,
                                                             @Cast("uint64_t") long dataSize);

    /**
     * byte[] variant of the update step. The array must hold at least dataSize bytes.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_update(@ByRef UcapiSession session,
                                                             @ByRef UcapiExternalKeyStorage external_storage,
                                                             @ByRef UcapiCryptState encrypt_state,
                                                             @Cast("const uint8_t*") byte[] data,
                                                             @Cast("uint64_t") long dataSize);

    /**
     * Last step of the sequence. Per the CryptFlags notes the final chunk may be empty, which here
     * means finalDataSize 0. aeadInFinal is a plain pointer that may be null, and the overload
     * below leaves it out.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState encrypt_state,
                                                            @Cast("const uint8_t*") BytePointer finalData,
                                                            @Cast("uint64_t") long finalDataSize,
                                                            UcapiAEAData aeadInFinal);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState encrypt_state,
                                                            @Cast("const uint8_t*") BytePointer finalData,
                                                            @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState encrypt_state,
                                                            @Cast("const uint8_t*") ByteBuffer finalData,
                                                            @Cast("uint64_t") long finalDataSize,
                                                            UcapiAEAData aeadInFinal);

    /**
     * ByteBuffer final step without AEAD data. finalDataSize alone gives the length.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState encrypt_state,
                                                            @Cast("const uint8_t*") ByteBuffer finalData,
                                                            @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState encrypt_state,
                                                            @Cast("const uint8_t*") byte[] finalData,
                                                            @Cast("uint64_t") long finalDataSize,
                                                            UcapiAEAData aeadInFinal);

    /**
     * byte[] final step without AEAD data. The array must hold finalDataSize bytes.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 encrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState encrypt_state,
                                                            @Cast("const uint8_t*") byte[] finalData,
                                                            @Cast("uint64_t") long finalDataSize);

    /**
     * One-shot decryption. Unlike encrypt, no decrypt overload takes AEAD data. cryptInfo is
     * copied because it goes by value.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") BytePointer data,
                                                      @Cast("uint64_t") long dataSize);

    /**
     * ByteBuffer form of decrypt. dataSize gives the ciphertext length.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") ByteBuffer data,
                                                      @Cast("uint64_t") long dataSize);

    /**
     * byte[] form of decrypt. The array must hold at least dataSize bytes.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt(@ByRef UcapiSession session,
                                                      @ByRef UcapiExternalKeyStorage externalKeyStorage,
                                                      @ByVal UcapiCryptInfo cryptInfo,
                                                      @Const @ByRef UcapiKeyHandle keyHandle,
                                                      @Cast("const uint8_t*") byte[] data,
                                                      @Cast("uint64_t") long dataSize);

    /**
     * Prepares decrypt_state for keyHandle without a session. decrypt_update and decrypt_final
     * then take the same state object by reference.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void decrypt_init(@ByRef UcapiExternalKeyStorage external_storage,
                                           @ByRef UcapiCryptState decrypt_state,
                                           @Const @ByRef UcapiKeyHandle keyHandle);

    /**
     * Feeds one ciphertext chunk into decrypt_state and returns the bytes produced for it.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt_update(@ByRef UcapiSession session,
                                                             @ByRef UcapiExternalKeyStorage external_storage,
                                                             @ByRef UcapiCryptState decrypt_state,
                                                             @Cast("const uint8_t*") BytePointer data,
                                                             @Cast("uint64_t") long dataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt_update(@ByRef UcapiSession session,
                                                             @ByRef UcapiExternalKeyStorage external_storage,
                                                             @ByRef UcapiCryptState decrypt_state,
                                                             @Cast("const uint8_t*") ByteBuffer data,
                                                             @Cast("uint64_t") long dataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt_update(@ByRef UcapiSession session,
                                                             @ByRef UcapiExternalKeyStorage external_storage,
                                                             @ByRef UcapiCryptState decrypt_state,
                                                             @Cast("const uint8_t*") byte[] data,
                                                             @Cast("uint64_t") long dataSize);

    /**
     * Ends the decryption sequence. There is no AEAD pointer here, unlike encrypt_final, and
     * finalDataSize may be 0 for an empty last chunk.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState decrypt_state,
                                                            @Cast("const uint8_t*") BytePointer finalData,
                                                            @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState decrypt_state,
                                                            @Cast("const uint8_t*") ByteBuffer finalData,
                                                            @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 decrypt_final(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiCryptState decrypt_state,
                                                            @Cast("const uint8_t*") byte[] finalData,
                                                            @Cast("uint64_t") long finalDataSize);

    /**
     * One-shot hash of dataSize bytes, with hashInfo copied by value. key is a const plain pointer
     * rather than a reference, so null sends a null key pointer. The overloads without key omit
     * the argument.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiHashInfo hashInfo,
                                                   @Cast("const uint8_t*") BytePointer data,
                                                   @Cast("uint64_t") long dataSize,
                                                   @Const UcapiKeyHandle key);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiHashInfo hashInfo,
                                                   @Cast("const uint8_t*") BytePointer data,
                                                   @Cast("uint64_t") long dataSize);

    /**
     * ByteBuffer variant with an optional key pointer. The size comes from dataSize.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiHashInfo hashInfo,
                                                   @Cast("const uint8_t*") ByteBuffer data,
                                                   @Cast("uint64_t") long dataSize,
                                                   @Const UcapiKeyHandle key);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiHashInfo hashInfo,
                                                   @Cast("const uint8_t*") ByteBuffer data,
                                                   @Cast("uint64_t") long dataSize);

    /**
     * byte[] variant with an optional key pointer. data.length must be at least dataSize.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiHashInfo hashInfo,
                                                   @Cast("const uint8_t*") byte[] data,
                                                   @Cast("uint64_t") long dataSize,
                                                   @Const UcapiKeyHandle key);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiHashInfo hashInfo,
                                                   @Cast("const uint8_t*") byte[] data,
                                                   @Cast("uint64_t") long dataSize);

    /**
     * Prepares a UcapiHashState passed by reference, optionally tied to a key pointer that may be
     * null. The HostCrypto hash_init further down takes a HashAlgo and returns a HashState. Java
     * tells the two apart only by argument types, even though they call functions in different C++
     * namespaces.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_init(@ByRef UcapiExternalKeyStorage external_storage,
                                        @ByRef UcapiHashState hash_state,
                                        @Const UcapiKeyHandle key);

    /**
     * Overload without the key argument.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_init(@ByRef UcapiExternalKeyStorage external_storage,
                                        @ByRef UcapiHashState hash_state);

    /**
     * Adds dataSize bytes to hash_state and returns nothing. The key overloads pass a nullable key
     * pointer again on each update.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiHashState hash_state,
                                          @Cast("const uint8_t*") BytePointer data,
                                          @Cast("uint64_t") long dataSize,
                                          @Const UcapiKeyHandle key);

    /**
     * Update without a key. The session and external storage are still required.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiHashState hash_state,
                                          @Cast("const uint8_t*") BytePointer data,
                                          @Cast("uint64_t") long dataSize);
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiHashState hash_state,
                                          @Cast("const uint8_t*") ByteBuffer data,
                                          @Cast("uint64_t") long dataSize,
                                          @Const UcapiKeyHandle key);
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiHashState hash_state,
                                          @Cast("const uint8_t*") ByteBuffer data,
                                          @Cast("uint64_t") long dataSize);
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiHashState hash_state,
                                          @Cast("const uint8_t*") byte[] data,
                                          @Cast("uint64_t") long dataSize,
                                          @Const UcapiKeyHandle key);
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void hash_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiHashState hash_state,
                                          @Cast("const uint8_t*") byte[] data,
                                          @Cast("uint64_t") long dataSize);

    /**
     * Ends the sequence started by hash_init and returns the result as a new vector. It takes
     * neither the external storage nor a key, only the session, the state and the last chunk.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 hash_final(@ByRef UcapiSession session,
                             @ByRef UcapiHashState hash_state,
                             @Cast("const uint8_t*") BytePointer finalData,
                             @Cast("uint64_t") long finalDataSize);

    /**
     * ByteBuffer form of the final hash step. finalDataSize gives the length.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash_final(@ByRef UcapiSession session,
                                                         @ByRef UcapiHashState hash_state,
                                                         @Cast("const uint8_t*") ByteBuffer finalData,
                                                         @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 hash_final(@ByRef UcapiSession session,
                                                         @ByRef UcapiHashState hash_state,
                                                         @Cast("const uint8_t*") byte[] finalData,
                                                         @Cast("uint64_t") long finalDataSize);

    /**
     * One-shot signature over dataSize bytes with key, returned as a new vector. sign_info goes by
     * value, so the caller's object is not touched. hash_parameters is a plain pointer that may be
     * null, and the overloads without it omit it.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign(@ByRef UcapiSession session,
                       @ByRef UcapiExternalKeyStorage external_storage,
                       @ByVal UcapiSignInfo sign_info,
                       @Const @ByRef UcapiKeyHandle key,
                       @Cast("const uint8_t*") BytePointer data,
                       @Cast("uint64_t") long dataSize,
                       UcapiVectorU8 hash_parameters);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign(@ByRef UcapiSession session,
                       @ByRef UcapiExternalKeyStorage external_storage,
                       @ByVal UcapiSignInfo sign_info,
                       @Const @ByRef UcapiKeyHandle key,
                       @Cast("const uint8_t*") BytePointer data,
                       @Cast("uint64_t") long dataSize);

    /**
     * ByteBuffer form of sign with hash parameters.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign(@ByRef UcapiSession session,
                       @ByRef UcapiExternalKeyStorage external_storage,
                       @ByVal UcapiSignInfo sign_info,
                       @Const @ByRef UcapiKeyHandle key,
                       @Cast("const uint8_t*") ByteBuffer data,
                       @Cast("uint64_t") long dataSize,
                       UcapiVectorU8 hash_parameters);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign(@ByRef UcapiSession session,
                       @ByRef UcapiExternalKeyStorage external_storage,
                       @ByVal UcapiSignInfo sign_info,
                       @Const @ByRef UcapiKeyHandle key,
                       @Cast("const uint8_t*") ByteBuffer data,
                       @Cast("uint64_t") long dataSize);

    /**
     * byte[] form of sign with hash parameters. data.length must be at least dataSize.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 sign(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiSignInfo sign_info,
                                                   @Const @ByRef UcapiKeyHandle key,
                                                   @Cast("const uint8_t*") byte[] data,
                                                   @Cast("uint64_t") long dataSize,
                                                   UcapiVectorU8 hash_parameters);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal UcapiVectorU8 sign(@ByRef UcapiSession session,
                                                   @ByRef UcapiExternalKeyStorage external_storage,
                                                   @ByVal UcapiSignInfo sign_info,
                                                   @Const @ByRef UcapiKeyHandle key,
                                                   @Cast("const uint8_t*") byte[] data,
                                                   @Cast("uint64_t") long dataSize);

    /**
     * Prepares sign_state for key without a session. The state then goes by reference to
     * sign_update and sign_final, or to sign_bulk.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void sign_init(@ByRef UcapiExternalKeyStorage external_storage,
                                        @ByRef UcapiSignState sign_state,
                                        @Const @ByRef UcapiKeyHandle key);

    /**
     * Adds dataSize bytes to sign_state and returns nothing. Output comes only from sign_final.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void sign_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiSignState sign_state,
                                          @Cast("const uint8_t*") BytePointer data,
                                          @Cast("uint64_t") long dataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void sign_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiSignState sign_state,
                                          @Cast("const uint8_t*") ByteBuffer data,
                                          @Cast("uint64_t") long dataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void sign_update(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiSignState sign_state,
                                          @Cast("const uint8_t*") byte[] data,
                                          @Cast("uint64_t") long dataSize);

    /**
     * Finishes the signature and returns it as a new vector. hash_parameters is a nullable
     * pointer, as in the one-shot sign.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign_final(@ByRef UcapiSession session,
                             @ByRef UcapiExternalKeyStorage external_storage,
                             @ByRef UcapiSignState sign_state,
                             @Cast("const uint8_t*") BytePointer finalData,
                             @Cast("uint64_t") long finalDataSize,
                             UcapiVectorU8 hash_parameters);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign_final(@ByRef UcapiSession session,
                             @ByRef UcapiExternalKeyStorage external_storage,
                             @ByRef UcapiSignState sign_state,
                             @Cast("const uint8_t*") BytePointer finalData,
                             @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign_final(@ByRef UcapiSession session,
                             @ByRef UcapiExternalKeyStorage external_storage,
                             @ByRef UcapiSignState sign_state,
                             @Cast("const uint8_t*") ByteBuffer finalData,
                             @Cast("uint64_t") long finalDataSize,
                             UcapiVectorU8 hash_parameters);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign_final(@ByRef UcapiSession session,
                             @ByRef UcapiExternalKeyStorage external_storage,
                             @ByRef UcapiSignState sign_state,
                             @Cast("const uint8_t*") ByteBuffer finalData,
                             @Cast("uint64_t") long finalDataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign_final(@ByRef UcapiSession session,
                             @ByRef UcapiExternalKeyStorage external_storage,
                             @ByRef UcapiSignState sign_state,
                             @Cast("const uint8_t*") byte[] finalData,
                             @Cast("uint64_t") long finalDataSize,
                             UcapiVectorU8 hash_parameters);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native @ByVal
    UcapiVectorU8 sign_final(@ByRef UcapiSession session,
                             @ByRef UcapiExternalKeyStorage external_storage,
                             @ByRef UcapiSignState sign_state,
                             @Cast("const uint8_t*") byte[] finalData,
                             @Cast("uint64_t") long finalDataSize);

    /**
     * Returns the native bool as a Java boolean. Data and signature are separate buffers with
     * their own sizes: a 64-byte signature over a 1000-byte message passes dataSize 1000 and
     * signatureSize 64.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify(@ByRef UcapiSession session,
                                        @ByRef UcapiExternalKeyStorage external_storage,
                                        @ByVal UcapiSignInfo sign_info,
                                        @Const @ByRef UcapiKeyHandle key,
                                        @Cast("const uint8_t*") BytePointer data,
                                        @Cast("uint64_t") long dataSize,
                                        @Cast("const uint8_t*") BytePointer signature,
                                        @Cast("uint64_t") long signatureSize);

    /**
     * ByteBuffer form of verify. Both sizes are given explicitly.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify(@ByRef UcapiSession session,
                                        @ByRef UcapiExternalKeyStorage external_storage,
                                        @ByVal UcapiSignInfo sign_info,
                                        @Const @ByRef UcapiKeyHandle key,
                                        @Cast("const uint8_t*") ByteBuffer data,
                                        @Cast("uint64_t") long dataSize,
                                        @Cast("const uint8_t*") ByteBuffer signature,
                                        @Cast("uint64_t") long signatureSize);

    /**
     * byte[] form of verify. Each array must hold at least its stated size.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify(@ByRef UcapiSession session,
                                        @ByRef UcapiExternalKeyStorage external_storage,
                                        @ByVal UcapiSignInfo sign_info,
                                        @Const @ByRef UcapiKeyHandle key,
                                        @Cast("const uint8_t*") byte[] data,
                                        @Cast("uint64_t") long dataSize,
                                        @Cast("const uint8_t*") byte[] signature,
                                        @Cast("uint64_t") long signatureSize);

    /**
     * Verification reuses the UcapiSignState type. The state passed here then goes to
     * verify_update and to verify_final or verify_recover.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void verify_init(@ByRef UcapiExternalKeyStorage external_storage,
                                          @ByRef UcapiSignState verify_state,
                                          @Const @ByRef UcapiKeyHandle key);

    /**
     * Adds dataSize bytes to verify_state and returns nothing.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void verify_update(@ByRef UcapiSession session,
                                            @ByRef UcapiExternalKeyStorage external_storage,
                                            @ByRef UcapiSignState verify_state,
                                            @Cast("const uint8_t*") BytePointer data,
                                            @Cast("uint64_t") long dataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void verify_update(@ByRef UcapiSession session,
                                            @ByRef UcapiExternalKeyStorage external_storage,
                                            @ByRef UcapiSignState verify_state,
                                            @Cast("const uint8_t*") ByteBuffer data,
                                            @Cast("uint64_t") long dataSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    public static native void verify_update(@ByRef UcapiSession session,
                                            @ByRef UcapiExternalKeyStorage external_storage,
                                            @ByRef UcapiSignState verify_state,
                                            @Cast("const uint8_t*") byte[] data,
                                            @Cast("uint64_t") long dataSize);

    /**
     * Finishes verification with the last chunk and the signature, each with its own size, and
     * returns the native bool.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify_final(@ByRef UcapiSession session,
                                              @ByRef UcapiExternalKeyStorage external_storage,
                                              @ByRef UcapiSignState verify_state,
                                              @Cast("const uint8_t*") BytePointer finalData,
                                              @Cast("uint64_t") long finalDataSize,
                                              @Cast("const uint8_t*") BytePointer signature,
                                              @Cast("uint64_t") long signatureSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify_final(@ByRef UcapiSession session,
                                              @ByRef UcapiExternalKeyStorage external_storage,
                                              @ByRef UcapiSignState verify_state,
                                              @Cast("const uint8_t*") ByteBuffer finalData,
                                              @Cast("uint64_t") long finalDataSize,
                                              @Cast("const uint8_t*") ByteBuffer signature,
                                              @Cast("uint64_t") long signatureSize);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify_final(@ByRef UcapiSession session,
                                              @ByRef UcapiExternalKeyStorage external_storage,
                                              @ByRef UcapiSignState verify_state,
                                              @Cast("const uint8_t*") byte[] finalData,
                                              @Cast("uint64_t") long finalDataSize,
                                              @Cast("const uint8_t*") byte[] signature,
                                              @Cast("uint64_t") long signatureSize);

    /**
     * Finishes verification like verify_final but takes no signature buffer. recoverable_data goes
     * by non-const reference so native code can fill it, and the bool return reports the result.
     */
    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify_recover(@ByRef UcapiSession session,
                                                @ByRef UcapiExternalKeyStorage external_storage,
                                                @ByRef UcapiSignState verify_state,
                                                @Cast("const uint8_t*") BytePointer finalData,
                                                @Cast("uint64_t") long finalDataSize,
                                                @ByRef UcapiVectorU8 recoverable_data);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify_recover(@ByRef UcapiSession session,
                                                @ByRef UcapiExternalKeyStorage external_storage,
                                                @ByRef UcapiSignState verify_state,
                                                @Cast("const uint8_t*") ByteBuffer finalData,
                                                @Cast("uint64_t") long finalDataSize,
                                                @ByRef UcapiVectorU8 recoverable_data);

    @Namespace(value = "Velrelin::HSM::CryptoContext")
    @Cast("bool") public static native boolean verify_recover(@ByRef UcapiSession session,
                                                @ByRef UcapiExternalKeyStorage external_storage,
                                                @ByRef UcapiSignState verify_state,
                                                @Cast("const uint8_t*") byte[] finalData,
                                                @Cast("uint64_t") long finalDataSize,
                                                @ByRef UcapiVectorU8 recoverable_data);

    @Namespace("Velrelin::HSM::CryptoContext")
    public static native @StdVector UcapiVectorU8 sign_bulk(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage external_storage,
                                                            @ByRef UcapiSignState sign_state,
                                                            @StdVector UcapiVectorU8 data_vector);

    @Namespace(value = "Velrelin::HSM")
    @Cast("bool")
    @Name("is_value_in_enum<Velrelin::HSM::KeyType>")
    public static native boolean is_keyType_in_enum(@Cast("uint32_t") int type);

    /**
     * Hashes through the HostCrypto namespace, with no session, storage or key argument, and
     * returns the result in a new vector. in_len gives the byte count.
     */
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native @ByVal UcapiVectorU8 hash_data(HashAlgo algorithm, @Cast("const uint8_t*") BytePointer in, @Cast("uint64_t") long in_len);
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native @ByVal UcapiVectorU8 hash_data(HashAlgo algorithm, @Cast("const uint8_t*") ByteBuffer in, @Cast("uint64_t") long in_len);
    /**
     * byte[] form. data.length must be at least in_len.
     */
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native @ByVal UcapiVectorU8 hash_data(HashAlgo algorithm, @Cast("const uint8_t*") byte[] data, @Cast("uint64_t") long in_len);

    /**
     * Returns a HashState by value, which JavaCPP copies into a new native object owned by the
     * returned wrapper. That object then goes by reference to hash_update and hash_final.
     */
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native @ByVal HashState hash_init(HashAlgo algorithm);
    /**
     * Adds in_len bytes to a HostCrypto HashState. Java tells this apart from
     * CryptoContext::hash_update by the HashState argument, not UcapiHashState.
     */
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native void hash_update(@ByRef HashState hash_state, @Cast("const uint8_t*") BytePointer in, @Cast("uint64_t") long in_len);
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native void hash_update(@ByRef HashState hash_state, @Cast("const uint8_t*") ByteBuffer in, @Cast("uint64_t") long in_len);
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native void hash_update(@ByRef HashState hash_state, @Cast("const uint8_t*") byte[] in, @Cast("uint64_t") long in_len);
    /**
     * Takes only the HostCrypto state and returns the result as a new vector.
     */
    @Namespace("Velrelin::HSM::HostCrypto")
    public static native @ByVal UcapiVectorU8 hash_final(@ByRef HashState hash_state);

    /**
     * Prints an Algorithm to a std::ostream. The enum crosses as its value, so EC and ECDSA, both
     * 0x04, reach native code as the same argument.
     */
    @Namespace("Velrelin::HSM")
    @Cast("std::ostream*")
    @ByRef
    @Name("operator <<")
    public static native Pointer shiftLeft(@Cast("std::ostream*") @ByRef Pointer arg0, Algorithm arg1);

    /**
     * Takes only a session and returns a UcapiKeyStorageInfo, copied into a new native object.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyStorageInfo get_storage_info(@ByRef UcapiSession session);

    /**
     * Creates a key from key_gen_info and key_template, both passed by const reference, and
     * returns its handle by value. Passing null for write_flags makes JavaCPP use the C++
     * expression KeyWriteFlags(), as nullValue says. The four-argument overload below omits the
     * argument.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_generate(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage storage,
                                                            @Const @ByRef UcapiKeyGenInfo key_gen_info,
                                                            @Const @ByRef UcapiKeyTemplate key_template,
                                                            @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags write_flags);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_generate(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage storage,
                                                            @Const @ByRef UcapiKeyGenInfo key_gen_info,
                                                            @Const @ByRef UcapiKeyTemplate key_template);

    /**
     * Here the public key's template and flags come before the private key's. The lower-level
     * generate_key_pair command takes the private ones first, so mixing up the two orders would
     * apply each template to the other key. Both write-flags arguments default to KeyWriteFlags()
     * when null.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyPair key_pair_generate(@ByRef UcapiSession session,
                                                               @ByRef UcapiExternalKeyStorage storage,
                                                               @Const @ByRef UcapiKeyGenInfo key_gen_info,
                                                               @Const @ByRef UcapiKeyTemplate public_key_template,
                                                               @Const @ByRef UcapiKeyTemplate private_key_template,
                                                               @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags public_key_write_flags,
                                                               @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags private_key_write_flags);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyPair key_pair_generate(@ByRef UcapiSession session,
                                                               @ByRef UcapiExternalKeyStorage storage,
                                                               @Const @ByRef UcapiKeyGenInfo key_gen_info,
                                                               @Const @ByRef UcapiKeyTemplate public_key_template,
                                                               @Const @ByRef UcapiKeyTemplate private_key_template
                                                              );

    /**
     * property_ids points to property_count 16-bit ids, cast to the native PropertyID*. For
     * example, to request KEY_NAME and KEY_SIZE, fill a ShortPointer with
     * PropertyID.KEY_NAME.value (0x02) and KEY_SIZE.value (0x04) and pass count 2. key goes by
     * value, so the caller's handle object is not passed through.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyProperties key_get_properties(@ByRef UcapiSession session,
                                                                      @ByRef UcapiExternalKeyStorage storage,
                                                                      @ByVal UcapiKeyHandle key,
                                                                      @Cast("Velrelin::HSM::PropertyID*") ShortPointer property_ids,
                                                                      @Cast("uint64_t") long property_count);
    
    /**
     * Applies key_properties to key and returns a UcapiKeyHandle by value. This is a separate
     * object from the argument, which was itself copied on the way in.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_set_properties(@ByRef UcapiSession session,
                                                                  @ByRef UcapiExternalKeyStorage storage,
                                                                  @ByVal UcapiKeyHandle key,
                                                                  @Const @ByRef UcapiKeyProperties key_properties);

    /**
     * Finds keys that match key_template and returns their handles in a vector. A null find_filter
     * becomes a default-constructed FindFilter(), and the shorter overload omits it.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorKeyHandle key_find(@ByRef UcapiSession session,
                                                              @ByRef UcapiExternalKeyStorage storage,
                                                              @Const @ByRef UcapiKeyTemplate key_template,
                                                              @ByVal(nullValue = "Velrelin::HSM::FindFilter()") UcapiFindFilter find_filter);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorKeyHandle key_find(@ByRef UcapiSession session,
                                                              @ByRef UcapiExternalKeyStorage storage,
                                                              @Const @ByRef UcapiKeyTemplate key_template);

    /**
     * Deletes one key whose handle is passed by value. The overload below takes a whole vector of
     * handles by reference.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native void key_delete(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage storage,
                                          @ByVal UcapiKeyHandle key);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native void key_delete(@ByRef UcapiSession session,
                                          @ByRef UcapiExternalKeyStorage storage,
                                          @ByRef UcapiVectorKeyHandle keys);

    /**
     * Returns a UcapiKeyBackup for one key. flags is a single KeyBackupFlags constant, and the
     * overload without it omits the argument.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyBackup key_backup(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @ByVal UcapiKeyHandle key,
                                                          KeyBackupFlags flags
    );
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyBackup key_backup(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @ByVal UcapiKeyHandle key
    );

    /**
     * Backs up a vector of keys in one call and returns a vector of backups.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorKeyBackup key_backups(@ByRef UcapiSession session,
                                                                 @ByRef UcapiExternalKeyStorage storage,
                                                                 @ByRef UcapiVectorKeyHandle keys);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_restore(@ByRef UcapiSession session,
                                                           @ByRef UcapiExternalKeyStorage storage,
                                                           @Const @ByRef UcapiKeyBackup key_backup,
                                                           @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags write_flags,
                                                           @Const @ByRef(nullValue = "Velrelin::HSM::KeyTemplate()") UcapiKeyTemplate key_template);
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_restore(@ByRef UcapiSession session,
                                                           @ByRef UcapiExternalKeyStorage storage,
                                                           @Const @ByRef UcapiKeyBackup key_backup);

    /**
     * Produces a UcapiKeyExport for key as described by export_info. A null wrap_key becomes a
     * default-constructed KeyHandle(), and the overload without it omits the argument.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyExport key_export(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @ByVal UcapiKeyHandle key,
                                                          @Const @ByRef UcapiExportInfo export_info,
                                                          @ByVal(nullValue = "Velrelin::HSM::KeyHandle()") UcapiKeyHandle wrap_key);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyExport key_export(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @ByVal UcapiKeyHandle key,
                                                          @Const @ByRef UcapiExportInfo export_info);

    /**
     * Takes a UcapiKeyExport together with export_info and key_template and returns the new key's
     * handle. A null wrapping_key or write_flags becomes a default-constructed KeyHandle() or
     * KeyWriteFlags().
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_import(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @Const @ByRef UcapiKeyExport key_export,
                                                          @Const @ByRef UcapiExportInfo export_info,
                                                          @Const @ByRef UcapiKeyTemplate key_template,
                                                          @ByVal(nullValue = "Velrelin::HSM::KeyHandle()") UcapiKeyHandle wrapping_key,
                                                          @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags write_flags);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_import(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @Const @ByRef UcapiKeyExport key_export,
                                                          @Const @ByRef UcapiExportInfo export_info,
                                                          @Const @ByRef UcapiKeyTemplate key_template);


    /**
     * Takes a vector of handles by reference plus a KeyMigrationType and returns a vector of
     * handles. EC_TO_EDWARDS is the only KeyMigrationType value.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorKeyHandle key_migration(@ByRef UcapiSession session,
                                                                    @ByRef UcapiExternalKeyStorage storage,
                                                                    @ByRef UcapiVectorKeyHandle keys,
                                                                    KeyMigrationType type);

    /**
     * Returns key wrapped under wrapping_key as bytes. wrap_info goes by non-const reference, so
     * native code may change it, and aead_out is a plain pointer that may be null.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorU8 key_wrap(@ByRef UcapiSession session,
                                                       @ByRef UcapiExternalKeyStorage storage,
                                                       @ByVal UcapiKeyHandle wrapping_key,                                                       
                                                       @ByRef UcapiWrapInfo wrap_info,
                                                       @ByVal UcapiKeyHandle key,
                                                       UcapiAEAData aead_out);
    /**
     * Overload without the AEAD pointer.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorU8 key_wrap(@ByRef UcapiSession session,
                                                       @ByRef UcapiExternalKeyStorage storage,
                                                       @ByVal UcapiKeyHandle wrapping_key,
                                                       @ByRef UcapiWrapInfo wrap_info,
                                                       @ByVal UcapiKeyHandle key);
                                                       
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_unwrap(@ByRef UcapiSession session,
                                                           @ByRef UcapiExternalKeyStorage storage,

                                                           @Const @ByRef UcapiVectorU8 wrapped_key,
                                                           @Const @ByRef UcapiKeyTemplate key_template,
                                                           @ByRef UcapiWrapInfo wrap_info,
                                                           @ByVal  UcapiKeyHandle unwrapping_key,
                                                           @ByVal  UcapiKeyWriteFlags write_flags);

    /**
     * Derives a new key from base_key as described by derive_info and key_template. write_flags
     * has no default here and must be given.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle key_derive(@ByRef UcapiSession session,
                                                          @ByRef UcapiExternalKeyStorage storage,
                                                          @ByVal UcapiKeyHandle base_key,
                                                          @Const @ByRef UcapiKeyDeriveInfo derive_info,
                                                          @Const @ByRef UcapiKeyTemplate key_template,
                                                          @ByVal UcapiKeyWriteFlags write_flags);

    /**
     * Returns the agreed secret as bytes. It needs one stored base_key, while the lower-level
     * agree_secret command takes two key blobs.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiVectorU8 agree_secret(@ByRef UcapiSession session,
                                                           @ByRef UcapiExternalKeyStorage storage,
                                                           @ByVal UcapiKeyHandle base_key,
                                                           @Const @ByRef UcapiAgreeSecretInfo agree_secret_info);

    /**
     * Creates an object from key_template alone. A null write_flags becomes KeyWriteFlags().
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle object_create(@ByRef UcapiSession session,
                                                              @ByRef UcapiExternalKeyStorage storage,
                                                              @Const @ByRef UcapiKeyTemplate key_template,
                                                              @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags write_flags);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle object_create(@ByRef UcapiSession session,
                                                              @ByRef UcapiExternalKeyStorage storage,
                                                              @Const @ByRef UcapiKeyTemplate key_template);

    /**
     * Copies key into a new object, applying key_template. The copy's handle is returned, and a
     * null write_flags becomes KeyWriteFlags().
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle object_copy(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage storage,
                                                            @ByVal UcapiKeyHandle key,
                                                            @Const @ByRef UcapiKeyTemplate key_template,
                                                            @ByVal(nullValue = "Velrelin::HSM::KeyWriteFlags()") UcapiKeyWriteFlags write_flags);

    @Namespace("Velrelin::HSM::KeyManagement")
    public static native @ByVal UcapiKeyHandle object_copy(@ByRef UcapiSession session,
                                                            @ByRef UcapiExternalKeyStorage storage,
                                                            @ByVal UcapiKeyHandle key,
                                                            @Const @ByRef UcapiKeyTemplate key_template);

    /**
     * Takes the password as native-memory bytes converted to std::string. The overload below takes
     * a Java String. Both return nothing, unlike the cxi::command init_key_group, which returns a
     * UcapiCommand.
     */
    @Namespace("Velrelin::HSM::KeyManagement")
    public static native void init_key_group(@ByRef UcapiSession session,
                                             @ByRef UcapiExternalKeyStorage storage,
                                           @StdString BytePointer password);
    @Namespace("Velrelin::HSM::KeyManagement")                                       
    public static native void init_key_group(@ByRef UcapiSession session,
                                             @ByRef UcapiExternalKeyStorage storage,
                                             @StdString String password);

//CXICOMMANDS

    @Namespace("Velrelin::HSM")
    @MemberGetter
    @Cast("const uint32_t")
    public static native int KEY_ID_LENGTH();

    @Namespace("Velrelin::HSM")
    @MemberGetter
    @Cast("const uint32_t")
    public static native int P11_KEY_ID_LENGTH();

    @Namespace("Velrelin::HSM")
    public enum StorageID {
        /**
         * Values count 0 to 6 but are stored as long. The int literals are widened by the
         * constructor.
         */
        INTERNAL(0),
        EPHEMERAL(1),
        ODBC(2),
        CXI_LEGACY(3),
        PKCS11(4),
        EKM(5),
        INTEGRATOR(6);

        public final long value;
        StorageID(final long value) { this.value = value; }
        StorageID(final StorageID ncv) { this.value = ncv.value; }
        @Override public String toString() { return intern().name();  }
        public final StorageID intern() {
            for(StorageID ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }
    }

    @Namespace("Velrelin::HSM")
    public enum KeyMigrationType {
        /**
         * The only migration type, with value 1. key_migration and the migrate_key command both
         * take it.
         */
        EC_TO_EDWARDS(1);

        public final int value;
        KeyMigrationType(final int value) { this.value = value; }
        KeyMigrationType(final KeyMigrationType ncv) { this.value = ncv.value; }
        @Override public String toString() { return intern().name();  }
        public final KeyMigrationType intern() {
            for(KeyMigrationType ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }
    }

    @Namespace("Velrelin::HSM")
    public enum PropertyType {
        /**
         * Type tags counting 0 to 6, with UNDEFINED as 0.
         */
        UNDEFINED((byte)0x00),
        TYPE_BOOL((byte)0x01),
        TYPE_INT32((byte)0x02),
        TYPE_STRING((byte)0x03),
        TYPE_DATA((byte)0x04),
        TYPE_MECHANISM_TYPE((byte)0x05),
        TYPE_PROPERTY_LIST((byte)0x06);

        public final byte value;
        PropertyType(final byte value) { this.value = value; }
        PropertyType(final PropertyType ncv) { this.value = ncv.value; }
        @Override public String toString() { return intern().name();  }
        public final PropertyType intern() {
            for(PropertyType ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }
    }

	/**
     * PropertyID defines the global list of keywords being supported
     * by the CXI interface. Some properties are used for particular
     * key types only, e.g. KEY_DSA_P, KEY_DSA_Q or KEY_DSA_G for DSA keys.
     */
    @Namespace("Velrelin::HSM")
    public enum PropertyID {

        /**
         * Property containing the name of a key group (String). The user must have access rights to this key groups.
         */
        KEY_GROUP((short)0x01),

        /**
         * Property used to select the key (String)
         */
        KEY_NAME((short)0x02),

        /**
         * Property contains the algorithm of the key (PropertyUInt32)
		 * The values it can be set to are defined in Velrelin::HSM::Algorithm.
         */
        KEY_ALGO((short)0x03),

        /**
         * Property containing the keysize of the key (PropertyUInt32)
         */
        KEY_SIZE((short)0x04),

        /**
         * Property containing the export mode of the key (PropertyUInt32)
         */
        KEY_EXPORT((short)0x05),

        /**
         * Property contains the valid key usage (PropertyUInt32)
         */
        KEY_USAGE((short)0x06),

        /**
         * Property contains all allowed mechanism types (PropertyDataU32)
		 * This property always contains a list of mechanism types.
         */
        KEY_MECHS((short)0x07),

        /**
         * Property with an unspecified meaning (PropertyUInt32)
         */
        KEY_SPEC((short)0x08),

        /**
         * Property containing the key label (PropertyUInt32)
         */
        KEY_LABEL((short)0x09),

        /**
         * Property containing the bit length of the key (PropertyUInt32)
         */
        KEY_BLEN((short)0x0A),

        /**
         * Property containing the user name (String)
         */
        KEY_UNAME((short)0x0B),

        /**
         * Property containing the key type (PropertyUInt32)
		 * The values are defined in Velrelin::HSM::KeyType.
         */
        KEY_TYPE((short)0x0C),

        /**
         * Property containing the key creation date (PropertyUInt32)
         */
        KEY_DATE_GEN((short)0x0D),

        /**
         * Property containing the certificate of the key (PropertyData)
		 * This property contains an X.509 certificate or attribute
		 * certificate in its DER encoded form.
		 */
		KEY_CERT((short)0x0E),


        /**
         * Property containing the expire date of the key (PropertyUInt32)
         */
        KEY_DATE_EXP((short)0x0F),

        /**
         * Property containing the modulus N of an RSA public key or (private keys contain only a 32Bit integer) (PropertyData)
         */
        KEY_RSA_MOD((short)0x14),

        /**
         * Property containing the public exponent for an RSA key. (PropertyData)
         */
        KEY_RSA_EXP((short)0x15),

        /**
         * Property containing the DSA parameter p (PropertyData)
         */
        KEY_DSA_P((short)0x19),

        /**
         * Property containing the DSA parameter q (PropertyData)
         */
        KEY_DSA_Q((short)0x1A),

        /**
         * Property containing the DSA parameter g (PropertyData)
         */
        KEY_DSA_G((short)0x1B),
        /**
         * Property containing the DSA parameter public value y (PropertyData)
         */
        KEY_DSA_PUBKEY((short)0x1C),

        /**
         * Property containing the DER encoded ECC curve type (PropertyData)
		 * This property contains the object identifier of the curve.
         */
        KEY_EC_CURVE((short)0x1E),

        /**
         * Property containing the EC public value for an EC public key (PropertyData)
         */
        KEY_EC_PUBKEY((short)0x1F),

        /**
         * Contains the CNG security descriptor (PropertyData)
         */
        CNG_SECURITY_DESCRIPTOR((short)0x23),

        /**
		 * This contains the PC/SC token configuration
         */
        TOKEN((short)0x26),

        /**
         * In theory this property should never be present in an UcapiKeyTemplate
         */
        PRIVATE((short)0x27),

        /**
         * Application identifier (String)
         */
        APPLICATION((short)0x28),

        /**
         * Value of an X.509 certificate (PropertyData)
         */
        VALUE((short)0x29),

        /**
         * ? (PropertyData)
         */
        OBJECT_ID((short)0x2A),

        /**
         * X.509 Certificate type (PropertyUInt32)
         */
        CERTIFICATE_TYPE((short)0x2B),

        /**
         * ? (PropertyData)
         */
        CHECK_VALUE((short)0x2C),

        /**
         * ? (PropertyUInt32)
         */
        ISSUER((short)0x2D),

        /**
         * Serial number of a X.509 certificate (PropertyData)
         */
        SERIAL_NUMBER((short)0x2E),

        /**
         * X.509 Attribute Issuer
         */
        AC_ISSUER((short)0x2F),

        /**
         * ? (PropertyData)
         */
        OWNER((short)0x30),

        /**
         * ? (PropertyData)
         */
        ATTR_TYPES((short)0x31),

        /**
         * Property describing if the X.509 certificate in the object PropertyCertificate is trusted (PropertyBool)
         */
        TRUSTED((short)0x32),

        /**
         * Subject of the X.509 certificate (PropertyData)
         */
        SUBJECT((short)0x33),

        /**
         * ? (PropertyData)
         */
        ID((short)0x34),

        /**
         * If this property is enabled the key is sensitive (PropertyBool)
         */
        SENSITIVE((short)0x35),

        /**
         * If this property is set, encryption with this key is allowed (PropertyBool)
         */
        ENCRYPT((short)0x36),

        /**
         * If this property is set, decryption with this key is allowed (PropertyBool)
         */
        DECRYPT((short)0x37),

        /**
         * If this property is set, wraping a key with this allowed (PropertyBool)
         */
        WRAP((short)0x38),

        /**
         * If this property is set, the key can be used for unwrapping (PropertyBool)
         */
        UNWRAP((short)0x39),

        /**
         * If this property is set, the key can be used for digital signatures (no signature recovery) (PropertyBool)
         */
        SIGN((short)0x3A),

        /**
         * If this property is set, the key can be used for digital signatures (with signature recovery) (PropertyBool)
         */
        SIGN_RECOVER((short)0x3B),

        /**
         * If this property is set, the key can be used for for signature verifications (no data recovery) (PropertyBool)
         */
        VERIFY((short)0x3C),

        /**
         * If this property is set, the key can be used for for signature verifications (with data recovery) (PropertyBool)
         */
        VERIFY_RECOVER((short)0x3D),

        /**
         * If this property is set, the key can be used for key derivation (PropertyBool)
         */
        DERIVE((short)0x3E),

        /**
         * Property containing the public exponent for an RSA key with extra information. (PropertyData)
         */
        KEY_RSA_EXP2((short)0x3F),

        /**
         * Property containing the P part of the RSA key in CRT format. (Block for a key in data format.) (PropertyData)
         */
        KEY_RSA_P((short)0x40),

        /**
         * Property containing the Q part of the RSA key in CRT format. (Block for a key in data format.) (PropertyData)
         */
        KEY_RSA_Q((short)0x41),

        /**
         * Property containing the DP part of the RSA key in CRT format. (Block for a key in data format.) (PropertyData)
         */
        KEY_RSA_DP((short)0x42),

        /**
         * Property containing the DQ part of the RSA key in CRT format. (Block for a key in data format.) (PropertyData)
         */
        KEY_RSA_DQ((short)0x43),

        /**
         * Property containing the INV Q part of the RSA key in CRT format. (Block for a key in data format.) (PropertyData)
         */
        KEY_RSA_U((short)0x44),

        /**
         * The actual bit length of DSA parameter p (PropertyUInt32)
         */
        KEY_DSA_P_BITS((short)0x45),

        /**
         * The actual bit length of DSA parameter q (PropertyUInt32)
         */
        KEY_DSA_Q_BITS((short)0x46),

        /**
         * The value is a PropertyUInt16.
		 * This property always contains the length in Bits (not Bytes!) of a value and it is
		 * only available if the CKA_VALUE contains sensitive data.
         */
        VALUE_BITS((short)0x47),

        /**
         * The value is a PropertyUInt16.
		 * This property always contains the length in Bytes of a value and it is always
		 * available.
         */
        VALUE_LEN((short)0x48),

        /**
         * If this property is enabled the key can be exported (PropertyBool)
         */
        EXTRACTABLE((short)0x49),

        /**
         * This one is set into all the keys by default (PropertyBool)
         */
        LOCAL((short)0x4A),

        /**
         * If this property is enabled the key can not be exported (Retrieved automatically (PropertyBool)
         */
        NEVER_EXTRACTABLE((short)0x4B),

        /**
         * If this is set then also crytocontext key is enabled. This will definitely prevent certain key manipulations. (PropertyBool)
         */
        ALWAYS_SENSITIVE((short)0x4C),

        /**
		 * This property always contains the mechanism type value, which was used
		 * to generate the key.
         */
        KEY_GEN_MECHANISM((short)0x4D),

        /**
         * If this property is enabled the key can be modified (PropertyBool)
         */
        MODIFIABLE((short)0x4E),

        /**
         * ? (PropertyBool)
         * \see CFG_WRAP_POLICY
         */
        WRAP_WITH_TRUSTED((short)0x4F),

        /**
         * If this is set then a operation with this key needs an authentication even after an open session command has been sent. (PropertyBool)
         */
        ALWAYS_AUTHENTICATE((short)0x50),

        /**
         * This always contains the type of hardware feature that this object represents (PropertyUInt32)
         */
        HW_FEATURE_TYPE((short)0x51),

        /**
         * DES3 wrap template (PropertyData)
         */
        WRAP_TEMPLATE((short)0x52),

        /**
         * DES3 unwrap template (PropertyData)
         */
        UNWRAP_TEMPLATE((short)0x53),

        /**
		 * This property always contains the category value of an X.509 
		 * certificate.
         */
        CERTIFICATE_CATEGORY((short)0x54),

        /**
         * Java MIDP security domain (PropertyData)
         */
        JAVA_MIDP_SECURITY_DOMAIN((short)0x55),

        /**
         * An URL with DER encoded data (PropertyData)
         */
        URL((short)0x56),

        /**
         * The SHAhhh digested public key of an CXIObjectCert (PropertyData)
         */
        HASH_OF_SUBJECT_PUBLIC_KEY((short)0x57),

        /**
         * The SHAhhh digested issuer public key of an CXIObjectCert (PropertyData)
         */
        HASH_OF_ISSUER_PUBLIC_KEY((short)0x58),

        /**
         * The VDM data (PropertyData)
         */
        PUBLIC_VDM_DATA((short)0x59),

        //special unique properties

        /**
         * This property contains up to 64 allowed group names for restoring keys (PropertyData)
		 * This is allowed only with a Key Management User.
         */
        CFG_ALLOW_GROUPS((short)0x5A),

        /**
         * Allows to disable the key validity period check. Note that this requires special rights (cc_checkDate) (PropertyBool)
		 * The value can't be changed once its set to true, unless Key Management User login and all keys using the key group are deleted.
         */
        CFG_CHECK_VALIDITY_PERIOD((short)0x5B),

        /**
         * Allows to restrict a host to use with a key group of this key only encrypted authentication. Not in CC configuration, only unencrypted (PropertyBool)
         */
        CFG_AUTH_PLAIN((short)0x5C),

        /**
         * Key group wrapping policy. With own key group you may raise this to more strict, but not to less strict levels (PropertyUInt32)
		 * The value can't be changed once the group is empty, unless Key Management User login.
		 * \see WRAP_WITH_TRUSTED
         */
        CFG_WRAP_POLICY((short)0x5D),

        /**
         * If this property is disabled the Key Management User must be authenticated by HMAC (default behaviour without key group) (PropertyBool)
         */
        CFG_AUTH_KEYM((short)0x5E),

        /**
         * If this property is disabled the User must be authenticated by HMAC (default behaviour without key group) (PropertyBool)
         */
        CFG_AUTH_USER((short)0x5F),

        /**
         * Lies at 0x60, between CFG_AUTH_USER (0x5F) and CFG_SECURE_IMPORT (0x61). Position in the
         * enum does not matter to native code, but the value does.
         */
        CFG_SECURE_DERIVATION((short)0x60),

        /**
         * All key imports must be secure. Cannot be disabled with CC configurations, does not influence the interface itself. Well, the interface still can be used "insecurely". (PropertyBool)
         */
        CFG_SECURE_IMPORT((short)0x61),

        /**
         * RSA public key components N=MODULUS and E=PUBLIC_EXPONENT may only be used in allowed ways, i.e. sign/verify and (if not CFG_SECURE_IMPORT) wrap for private/secret keys, encrypt for secret keys. (PropertyBool)
         */
        CFG_SECURE_RSA_COMPONENTS((short)0x62),

        /**
         * Disables the checks that the template for a key represents a key correctly. (PropertyBool)
         */
        CFG_P11R2_BACKWARDS_COMPATIBLE((short)0x63),

        /**
         * Force all the keys in the key group to use the blinding algorithm in RSA operations. (PropertyBool)
         */
        CFG_ENFORCE_BLINDING((short)0x64),

        /**
         * Enforces a key group to be backed up securely. Note that the same group name must not be used in two different CryptoServer instances in this case (CXICFGSetGroupProperty) (PropertyBool)
         */
        CFG_SECURE_GROUP_BACKUP((short)0x65),

        /**
         * 160 bit (20 bytes) hash over the group password. Takes effect if mbk is not enabled in CXICFGSetGroupProperty and CFG_SECURE_GROUP_BACKUP is set on CryptoServer (PropertyData)
         */
        CFG_GROUP_BACKUP_PASS_HASH((short)0x66),

        /**
         * Keys Read Authentication Data bit (PropertyBool)
         */
        CC_KRAD((short)0x67),

        /**
         * Set if some user is assigned to the key. (PropertyBool)
         */
        CC_ASSIGNED((short)0x68),

        /**
         * Number of failed authentications during the prevailing interval ending at F_AFLTT. The Authentication failure counter will set to zero at each successful logon. (PropertyUInt32)
         */
        CC_AUTH_FAIL_COUNTER((short)0x69),

        /**
         * Number of authentications since the counter was cleared the last time. Not in export blob. (PropertyUInt32)
         */
        CC_AUTH_COUNTER((short)0x6A),

        /**
         * Enforce to use only internal and OMK protected keys (PropertyBool)
         */
        CFG_ENFORCE_EXT_KEYS((short)0x6B),

        /**
         * Allow single (non-triple) DES keys (PropertyBool)
         */
        CFG_ALLOW_WEAK_DES_KEYS((short)0x6C),

        /**
         * uncomplete padding in fips approved services (PropertyBool)
         */
        FIPS_KEY_USAGE_PADDING((short)0x6D),

        /**
         * Reference used to link several signature objects with the object of the original document (PropertyData)
		 * Attribute is available in general purpose Firmware only.
         */
        COUNTER_SIGNATURES((short)0x6E),

        /**
         * The unique identifier of the HSM (PropertyData)
         */
        UNIQUE_ID((short)0x6F),

        /**
         * A 32-bit mask defining the key usage of the object (PropertyUInt32)
         */
        CC_KEY_USAGE((short)0x70),

        /**
         * Maximum number of properties
         */
        MAX_PROPERTY((short)0x71);

        /**
         * Ids are short, matching the ShortPointer that key_get_properties takes. They are not
         * contiguous (0x10–0x13 and 0x16–0x18, among others, are skipped), so ordinal() cannot
         * stand in for value. MAX_PROPERTY (0x71) is one above the last real id, CC_KEY_USAGE
         * (0x70).
         */
        public final short value;
        PropertyID(final short value) { this.value = value; }
        PropertyID(final PropertyID ncv) { this.value = ncv.value; }
        @Override public String toString() { return intern().name();  }
        public final PropertyID intern() {
            for(PropertyID ncv: values()) if (ncv.value == value) return ncv;
            return this;
        }
    }

    /**
     * Prints a StorageID. The enum crosses as its long value.
     */
    @Namespace("Velrelin::HSM")
    @Cast("std::ostream*")
    @ByRef
    @Name("operator <<")
    public static native Pointer shiftLeft(@Cast("std::ostream*") @ByRef Pointer arg0, StorageID id);

    /**
     * Prints a PropertyID, which crosses as its short value.
     */
    @Namespace("Velrelin::HSM")
    @Cast("std::ostream*")
    @ByRef
    @Name("operator <<")
    public static native Pointer shiftLeft(@Cast("std::ostream*") @ByRef Pointer arg0, PropertyID id);

    /**
     * Prints a UcapiMechanismType passed by const reference.
     */
    @Namespace("Velrelin::HSM")
    @Cast("std::ostream*")
    @ByRef
    @Name("operator <<")
    public static native Pointer shiftLeft(@Cast("std::ostream*") @ByRef Pointer arg0, @Const @ByRef UcapiMechanismType arg1);

    /**
     * Builders in cxi::command take no session and only return a UcapiCommand value. Most have a
     * parse_answer function of the same name for the reply, such as get_info here and the get_info
     * overloads below.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand get_info();

    /**
     * Builds a command from a property list. Its namesake in KeyManagement takes a session and a
     * password and returns nothing.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand init_key_group(@Const @ByRef UcapiPropertyList properties);
    /**
     * Builds a parameter-generation command from UcapiDomainGenInfo. Both parse_answer
     * generate_dsa_param and parse_answer generate_dsa_param_g read replies into a
     * UcapiPropertyList.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand generate_dsa_param(@Const @ByRef UcapiDomainGenInfo dps);
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand backup_key(@Const @ByRef UcapiKeyBlob key);
    /**
     * Takes the flags first, then the blob and the template. key_restore at the higher level takes
     * the backup first and the flags after it.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand restore_key(@ByVal UcapiKeyWriteFlags flags,
                                                         @Const @ByRef UcapiKeyBlob blob,
                                                         @Const @ByRef UcapiKeyTemplate templ);
    /**
     * Filters on raw name bytes plus a property list. No parse_answer list_keys is declared here.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand list_keys(@Const @ByRef UcapiVectorU8 key_name_filter,
                                                       @Const @ByRef UcapiPropertyList properties);
    /**
     * Argument order is flags, template, then generation info. key_generate takes the generation
     * info before the template.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand generate_key(@ByVal UcapiKeyWriteFlags flags,
                                                          @Const @ByRef UcapiKeyTemplate templ,
                                                          @Const @ByRef UcapiKeyGenInfo key_gen_info);
    /**
     * write_loc is a byte cast to KeyWriteFlags::Location. The key is found by the properties in
     * key_search_info, and parse_answer open_key fills a UcapiKeyBlob.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand open_key(@Cast("Velrelin::HSM::KeyWriteFlags::Location") byte write_loc,
                                                      @Const @ByRef UcapiPropertyList key_search_info);

    /**
     * Selects the key by blob. The overload below selects it by a property list.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand delete_key(@Const @ByRef UcapiKeyBlob blob);

    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand delete_key(@Const @ByRef UcapiPropertyList key_search);

    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand set_key_prop(@Const @ByRef UcapiKeyBlob blob,
                                                          @Const @ByRef UcapiPropertyList key_properties);

    /**
     * Takes the blob to export, the wrapping key's blob and the export_info, in that order.
     * parse_answer export_key fills a UcapiKeyBlob.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand export_key(@Const @ByRef UcapiKeyBlob blob,
                                                        @Const @ByRef UcapiKeyBlob wrapping_key,
                                                        @Const @ByRef UcapiExportInfo export_info);

    /**
     * The unwrapping key's blob comes first and the imported key's blob third, with the flags
     * last. Swapping the two blobs would pass each in the other's place.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand import_key(@Const @ByRef UcapiKeyBlob unwrapping_key_blob,
                                                        @Const @ByRef UcapiKeyTemplate templ,
                                                        @Const @ByRef UcapiKeyBlob key_blob,
                                                        @Const @ByRef UcapiExportInfo export_info,
                                                        @ByVal UcapiKeyWriteFlags flags);

    /**
     * hash_object is a raw const pointer with an explicit byte count. The same HashPhase must also
     * be given to parse_answer compute_hash so the reply is read for that phase.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand compute_hash(HashPhase phase,
                                                          @Const Pointer hash_object,
                                                          @Cast("uint64_t") long hash_object_len,
                                                          @Const @ByRef UcapiVectorU8 hash_parameter,
                                                          @Const @ByRef UcapiKeyBlob key_blob,
                                                          @Const @ByRef UcapiHashInfo hash_info);

    /**
     * flags is a single CryptFlags constant. sign_state is a byte vector sent with the command,
     * and parse_answer sign returns the updated state and the signature separately.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand sign(CryptFlags flags,
                                                  @Const @ByRef UcapiKeyBlob key_blob,
                                                  @Const @ByRef UcapiSignInfo sign_info,
                                                  @Const Pointer hash_object,
                                                  @Cast("uint64_t") long hash_object_len,
                                                  @Const @ByRef UcapiVectorU8 sign_state);

    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand sign(@Const @ByRef UcapiKeyBlob key_blob,
                                                  @Const @ByRef UcapiSignInfo sign_info,
                                                  @StdVector UcapiVectorU8 data_chunks);

    /**
     * Three pointer and length pairs: the hash object, the signature and the verify state. Each
     * length is a separate uint64_t and must match its own buffer.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand verify(CryptFlags flags,
                                                    @Const @ByRef UcapiKeyBlob key_blob,
                                                    @Const @ByRef UcapiSignInfo sign_info,
                                                    @Const Pointer hash_object,
                                                    @Cast("uint64_t") long hash_object_len,
                                                    @Const Pointer signature,
                                                    @Cast("uint64_t") long signature_len,
                                                    @Const Pointer verify_state,
                                                    @Cast("uint64_t") long verify_state_len);

    /**
     * Same length and mode rules as random_data: the int is cast to uint32_t, so a negative value
     * wraps.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand generate_random(@Cast("uint32_t") int length, RNDMode rnd_mode);

    /**
     * Takes two key blobs plus the agreement info. parse_answer agree_secret fills a UcapiSecret.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand agree_secret(@Const @ByRef UcapiKeyBlob key_blob,
                                                          @Const @ByRef UcapiKeyBlob key_blob1,
                                                          @Const @ByRef UcapiAgreeSecretInfo agree_secret_info);

    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand create_object(@ByVal UcapiKeyWriteFlags write_flags,
                                                            @Const @ByRef UcapiKeyTemplate key_template);
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand migrate_key(@Const @ByRef UcapiKeyBlob blob, KeyMigrationType type);

    /**
     * Private-key flags and template come before the public ones here, the reverse of
     * key_pair_generate. parse_answer generate_key_pair likewise fills privateKey first.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand generate_key_pair(@ByVal UcapiKeyWriteFlags privateKeyFlags,
                                                               @ByVal UcapiKeyWriteFlags publicKeyFlags,
                                                               @Const @ByRef UcapiKeyGenInfo keyGenInfo,
                                                               @Const @ByRef UcapiKeyTemplate privateKeyTemplate,
                                                               @Const @ByRef UcapiKeyTemplate publicKeyTemplate);
    /**
     * Write flags, the source blob, then the template that the copy takes on.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand copy_object(@ByVal UcapiKeyWriteFlags writeFlags, @Const @ByRef UcapiKeyBlob blob, @Const @ByRef UcapiKeyTemplate key_template);

    /**
     * Takes a second blob, param_key, next to base_key. The higher-level key_derive takes only
     * base_key.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand derive_key(@ByVal UcapiKeyWriteFlags writeFlags, @Const @ByRef UcapiKeyBlob base_key, @Const @ByRef UcapiKeyBlob param_key, @Const @ByRef UcapiKeyDeriveInfo deriveInfo, @Const @ByRef UcapiKeyTemplate key_template);

    /**
     * The key to wrap comes before wrapping_key, the reverse of KeyManagement key_wrap.
     * parse_answer wrap_key returns the wrapped key, the IV or nonce, and the tag in three
     * vectors.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand wrap_key(@Const @ByRef UcapiKeyBlob key, @Const @ByRef UcapiKeyBlob wrapping_key, @Const @ByRef UcapiWrapInfo wrap_info);

    /**
     * Write flags and template come first, then the wrapped bytes, the unwrapping key's blob and
     * wrap_info.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand unwrap_key(@ByVal UcapiKeyWriteFlags write_flags, @Const @ByRef UcapiKeyTemplate key_template, @Const @ByRef UcapiVectorU8 wrapped_key, @Const @ByRef UcapiKeyBlob unwrapping_key_blob, @Const @ByRef UcapiWrapInfo wrap_info);

    /**
     * short_name goes through std::string. The overload below takes a Java String, and no
     * parse_answer add_user is declared.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand add_user(@Const @ByRef UcapiUserInfo user_info, UserType type, @StdString BytePointer short_name);
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand add_user(@Const @ByRef UcapiUserInfo user_info, UserType type, @StdString String short_name);
    /**
     * Selects the user by short_name as native bytes. The overload below takes a String.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand delete_user(@StdString BytePointer short_name);
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand delete_user(@StdString String short_name);
    /**
     * The reply is read by parse_answer p11_permissions into a UcapiP11Permissions.
     */
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand p11_permissions(@StdString BytePointer user_name);
    @Namespace("Velrelin::HSM::cxi::command")
    public static native @ByVal UcapiCommand p11_permissions(@StdString String user_name);

    /**
     * Each output is a uint32_t reference to the first element of the given IntPointer, so
     * allocate one int each beforehand. A version number of 2^31 or more would read as negative.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void get_info(@ByRef UcapiAnswer answer,
                                        @Cast("uint32_t*") @ByRef IntPointer version_major,
                                        @Cast("uint32_t*") @ByRef IntPointer version_minor,
                                        @Cast("uint32_t*") @ByRef IntPointer build);
    /**
     * IntBuffer form. The value is written into the buffer's first element.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void get_info(@ByRef UcapiAnswer answer,
                                        @Cast("uint32_t*") @ByRef IntBuffer version_major,
                                        @Cast("uint32_t*") @ByRef IntBuffer version_minor,
                                        @Cast("uint32_t*") @ByRef IntBuffer build);
    /**
     * int[] form. JavaCPP copies the array's element back after the call, so pass new int[1] for
     * each output and read index 0.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void get_info(@ByRef UcapiAnswer answer,
                                        @Cast("uint32_t*") @ByRef int[] version_major,
                                        @Cast("uint32_t*") @ByRef int[] version_minor,
                                        @Cast("uint32_t*") @ByRef int[] build);
    /**
     * Fills key_blob, here a UcapiPropertyList, from the reply to generate_dsa_param.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void generate_dsa_param(@ByRef UcapiAnswer answer, @ByRef UcapiPropertyList key_blob);

    /**
     * Fills key_blob from the reply to backup_key.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void backup_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob key_blob);

    /**
     * Fills key_blob from the reply to restore_key.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void restore_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob key_blob);

    /**
     * Fills key_blob with the generated key from the reply to generate_key.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void generate_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob key_blob);

    /**
     * Fills key_blob with the key found by open_key.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void open_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob key_blob);

    /**
     * Fills key_properties with a property list. No get_key_prop command builder is declared here.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void get_key_prop(@ByRef UcapiAnswer answer, @ByRef UcapiPropertyList key_properties);
    /**
     * Fills blob after set_key_prop.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void set_key_prop(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob blob);
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void export_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob key_exported);
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void import_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob blob);
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void migrate_key(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob current_blob);
    /**
     * phase must match the one given to the compute_hash command. hash_info goes by non-const
     * reference, so the parsed result can be written into it.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void compute_hash(@ByRef UcapiAnswer answer, HashPhase phase, @ByRef UcapiHashInfo hash_info);
    /**
     * Writes the updated state and the signature into two separate vectors. The state vector is
     * what the next sign command takes as sign_state.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void sign(@ByRef UcapiAnswer answer,
                                    @ByRef UcapiVectorU8 updated_state,
                                    @ByRef UcapiVectorU8 signature);

    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void sign(@ByRef UcapiAnswer answer, @StdVector UcapiVectorU8 data_chunks);
    /**
     * Only the updated state is returned.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void verify(@ByRef UcapiAnswer answer, @ByRef UcapiVectorU8 updated_state);

    /**
     * Fills recoverable_data from the reply. No separate verify_recover command builder is
     * declared here.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void verify_recover(@ByRef UcapiAnswer answer,
                                              @ByRef UcapiVectorU8 recoverable_data);
    /**
     * Fills random with the bytes from the reply to generate_random.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void generate_random(@ByRef UcapiAnswer answer, @ByRef UcapiVectorU8 random);

    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void create_object(@ByRef UcapiAnswer answer,
                                             @ByRef UcapiKeyBlob object_handle);

    /**
     * The secret goes into a UcapiSecret, not a byte vector, unlike KeyManagement agree_secret.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void agree_secret(@ByRef UcapiAnswer answer, @ByRef UcapiSecret agreed_secret);

    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void copy_object(@ByRef UcapiAnswer answer, @ByRef UcapiKeyBlob blob);
    /**
     * Fills privateKey first and then publicKey, the same order as the generate_key_pair command.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void generate_key_pair(@ByRef UcapiAnswer answer,
                                            @ByRef UcapiKeyBlob privateKey,
                                            @ByRef UcapiKeyBlob publicKey);

    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void derive_key(@ByRef UcapiAnswer answer,
                                       @ByRef UcapiKeyBlob derived_key_handle);

    /**
     * Three outputs: the wrapped key, the IV or nonce, and the tag, each in its own vector.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void wrap_key(@ByRef UcapiAnswer answer,
                                        @ByRef UcapiVectorU8 wrapped_key,
                                        @ByRef UcapiVectorU8 iv_or_nonce,
                                        @ByRef UcapiVectorU8 tag);

    /**
     * Fills unwrapped_key with the blob from the reply to unwrap_key.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void unwrap_key(@ByRef UcapiAnswer answer,
                                          @ByRef UcapiKeyBlob unwrapped_key);

    /**
     * Has no command builder of its own name. It reads into a property list, like parse_answer
     * generate_dsa_param.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void generate_dsa_param_g(@ByRef UcapiAnswer answer, @ByRef UcapiPropertyList key_properties);

    /**
     * Fills perm from the reply to the p11_permissions command.
     */
    @Namespace("Velrelin::HSM::cxi::parse_answer")
    public static native void p11_permissions(@ByRef UcapiAnswer answer, @ByRef UcapiP11Permissions perm);

}
