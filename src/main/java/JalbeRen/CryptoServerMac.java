/*
 * Computes a MAC on the HSM with one engine class for all MAC names. The constructor fixes the
 * hash algorithm and the MAC length from the key algorithm and the name. engineInit binds a key
 * handle, importing raw SecretKeySpec bytes when needed, and clears the input. The updates collect
 * input in memory. engineDoFinal then sends all of it in a single HSM call, a keyed hash in HMAC
 * mode or a CBC sign, and leaves the key bound for the next MAC.
 */
package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiHashInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiSignInfo;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCE MAC that runs on the HSM: HMAC for the Hmac names (the hash comes from the name), CBC-MAC with
 * a zero IV for DES and AES, padded with PKCS#5 for the ...withPKCS5Padding names. Input is
 * buffered and sent in one call at doFinal.
 */
public class CryptoServerMac extends MacSpi {

    private final HSM hsm;
    private final int keyAlgo;
    private final boolean pkcs5;
    private final UcapiWrapperGlobal.HashAlgo hashAlgo;
    private final int macLength;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Null until engineInit succeeds; checkInit guards every update and doFinal against that
     * state.
     */
    private UcapiKeyHandle key;

    CryptoServerMac(HSM hsm, String name, int keyAlgo) throws NoSuchAlgorithmException {
        Log.log(LogLevel.Trace, "enter....");
        this.hsm = hsm;
        this.keyAlgo = keyAlgo;
        // Only the CBC-MAC branch of engineDoFinal reads this flag; for the Hmac names it has no
        // effect.
        this.pkcs5 = name.endsWith("withPKCS5Padding");
        switch (keyAlgo) {
            case CryptoServerProvider.ALGO_DES:
                hashAlgo = UcapiWrapperGlobal.HashAlgo.NONE;
                // The MAC lengths of the block-cipher MACs are one block: 8 bytes for DES and 16
                // for AES.
                macLength = 8;
                break;
            case CryptoServerProvider.ALGO_AES:
                hashAlgo = UcapiWrapperGlobal.HashAlgo.NONE;
                macLength = 16;
                break;
            case CryptoServerProvider.ALGO_NONE:     // Hmac<hash>: the hash comes from the name
                // The first four characters, "Hmac", are cut off: for example "HmacSHA256" gives
                // "SHA256", which selects SHA256 and a 32-byte MAC, while "HmacSHA3-256" gives
                // "SHA3-256".
                String hash = name.substring(4);
                switch (hash) {
                    case "MD5": hashAlgo = UcapiWrapperGlobal.HashAlgo.MD5; macLength = 16; break;
                    case "SHA1": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA1; macLength = 20; break;
                    case "SHA224": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA224; macLength = 28; break;
                    case "SHA256": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA256; macLength = 32; break;
                    case "SHA384": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA384; macLength = 48; break;
                    case "SHA512": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA512; macLength = 64; break;
                    case "SHA3-224": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA3_224; macLength = 28; break;
                    case "SHA3-256": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA3_256; macLength = 32; break;
                    case "SHA3-384": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA3_384; macLength = 48; break;
                    case "SHA3-512": hashAlgo = UcapiWrapperGlobal.HashAlgo.SHA3_512; macLength = 64; break;
                    case "RMD160": hashAlgo = UcapiWrapperGlobal.HashAlgo.RMD160; macLength = 20; break;
                    default: throw new NoSuchAlgorithmException(name);
                }
                break;
            default:
                throw new NoSuchAlgorithmException(name);
        }
    }

    @Override
    protected int engineGetMacLength() {
        Log.log(LogLevel.Trace, "enter....");
        return macLength;
    }

    /**
     * Takes a CryptoServerSecretKey, or a SecretKeySpec that is imported into the HSM as the cipher
     * does. No parameters are accepted.
     */
    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        Log.log(LogLevel.Trace, "enter....");
        if (params != null) {
            throw new InvalidAlgorithmParameterException("No parameters expected");
        }
        // When keyAlgo is 20 the key's algorithm name must start with "DES", as "DESede" does.
        // When it is 21 the name must equal "AES". Any other keyAlgo accepts a key of any
        // algorithm name.
        if (keyAlgo == 20 && !key.getAlgorithm().startsWith("DES")
                || keyAlgo == 21 && !key.getAlgorithm().equals("AES")) {
            throw new InvalidKeyException("Invalid key algorithm: " + key.getAlgorithm());
        }
        if (key instanceof CryptoServerSecretKey) {
            // The key's own handle field is used, not the copy that getKeyHandle makes, so this
            // engine shares the key object's handle.
            this.key = ((CryptoServerSecretKey) key).keyHandle;
        } else if (key instanceof SecretKeySpec) {
            byte[] rawKey = key.getEncoded();
            try {
                // The key length passed to the import is the raw byte count, and the HSM's current
                // export policy applies to it. Any failure is turned into an InvalidKeyException
                // with its cause attached.
                this.key = hsm.importSecretKey(keyAlgo, rawKey.length, true, hsm.getExportPolicy(), rawKey);
            } catch (Exception e) {
                InvalidKeyException exc = new InvalidKeyException(e.toString());
                exc.initCause(e);
                throw exc;
            }
        } else {
            throw new InvalidKeyException("Invalid key class: " + key);
        }
        // Input buffered under a previous key is discarded, so a new key always starts a fresh
        // MAC.
        buffer.reset();
    }

    @Override
    protected void engineUpdate(byte input) {
        Log.log(LogLevel.Trace, "enter....");
        // The check throws an unchecked exception because engineUpdate cannot declare a checked
        // one.
        checkInit();
        buffer.write(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        Log.log(LogLevel.Trace, "enter....");
        checkInit();
        buffer.write(input, offset, len);
    }

    /** Computes the MAC over the buffered input; the key stays set for the next MAC. */
    @Override
    protected byte[] engineDoFinal() {
        Log.log(LogLevel.Trace, "enter....");
        checkInit();
        byte[] data = buffer.toByteArray();
        // The buffer is emptied before the HSM call, so the next MAC starts empty even if this
        // call fails.
        buffer.reset();
        UcapiVectorU8 result = null;
        // A keyAlgo of 0 takes the keyed-hash path in HMAC mode. Every other key algorithm goes
        // through sign, with no hash, CBC chaining and the chosen padding.
        if (keyAlgo == 0) {
            try (UcapiHashInfo hashInfo = new UcapiHashInfo()) {
                hashInfo.hash_algo(hashAlgo);
                hashInfo.hash_mode(UcapiWrapperGlobal.HashMode.HMAC);
                result = UcapiWrapperGlobal.hash(hsm.getSession(), storage(), hashInfo, data, data.length, key);
            }
        } else {
            try (UcapiSignInfo signInfo = new UcapiSignInfo()) {
                signInfo.hash_mode(UcapiWrapperGlobal.HashMode.HASH);
                signInfo.hash_algo(UcapiWrapperGlobal.HashAlgo.NONE);
                signInfo.chaining().set_cbc();
                if (pkcs5) {
                    signInfo.padding().set_pkcs5();
                } else {
                    signInfo.padding().set_none();
                }
                result = UcapiWrapperGlobal.sign(hsm.getSession(), storage(), signInfo, key, data, data.length);
            }
        }
        try {
            return ToolBox.ucapiVecU8ToByteArray(result);
        } finally {
            // The native result vector is closed once its bytes have been copied, even when the
            // copy throws.
            result.close();
        }
    }

    @Override
    protected void engineReset() {
        Log.log(LogLevel.Trace, "enter....");
        // Only the buffered input is dropped; the key stays bound, so a new MAC needs no new
        // engineInit.
        buffer.reset();
    }

    private void checkInit() {
        if (key == null) {
            throw new CryptoServerProviderJCEException("The mechanism is not initialized. Please, invoke the initialization before.");
        }
    }

    private com.velrelin.javacpp.ucapi.UcapiExternalKeyStorage storage() {
        // A key the HSM reports as ephemeral is used from the session key storage, any other from
        // the permanent external storage. The choice is made on each call because engineInit can
        // bind a different key.
        return hsm.isEphemeralStored(key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent();
    }
}
