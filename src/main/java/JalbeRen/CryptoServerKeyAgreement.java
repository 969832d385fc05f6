package JalbeRen;

import CryptoServerAPI.CryptoServerException;

import CryptoServerCXI.CryptoServerCXI_2;
import CryptoServerCXI.Item;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiAgreeSecretInfo;
import com.velrelin.javacpp.ucapi.UcapiExportInfo;
import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.javacpp.ucapi.UcapiKeyBlob;
import com.velrelin.javacpp.ucapi.UcapiKeyDeriveInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyExport;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiKeyWriteFlags;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * This class is the implementation of the KeyAgreement SPI for the CryptoServer Provider. It supports EC key agreement
 * without a KDF as well as ECDH and ECDH with cofactor using a KDF.
 * <P>
 * This class is not intended to be instantiated directly by a user application. Instead, a KeyAgreement Object
 * Constructor must be used.
 * 
 * @see KeyAgreement
 * @see AlgorithmParameterSpec
 */
public class CryptoServerKeyAgreement extends KeyAgreementSpi {
    /** HSM Object */
    private final HSM hsm;
    /** Key Algorithm (always EC) */
    private final String keyAlgo;
    /** Key Agreement Algorithm (ALGO_BSI_TR03111 for plain agreement, ALGO_ECDH, ALGO_ECDHC) */
    private final int agreementAlgo;
    /** KDF algorithm (used, when keyAlgo==ECDH(C)) */
    private final int hashAlgo;
    /** Secret key Object */
    private CryptoServerPrivateKey skey;
    /** Encoded public point of the other party, set in engineDoPhase */
    private byte[] publicValue;
    /** Public shared data, used in ECDH(C) KDF */
    private byte[] sharedData;
    /** Length of the shared secret */
    private int secretLen;
    /** Used mechanism. Mech == 667: ECDHC, Mech == 666: ECDH */
    private int mech;
    /** Return the agreed secret as x coordinate only */
    private boolean tr03111FormatX=false;
    /**
     * For ALGO_BSI_TR03111 this selects x-coordinate-only output. For ALGO_ECDHC it selects the
     * NIST SP800-56A KDF instead of ANSI X9.63. For ALGO_ECDH it has no effect.
     */
    private final boolean extraFlag;

    /** KDF operation specific */
    private static final int MECH_KDF_ECDH = 666;
    private static final int MECH_KDF_ECDH_COF = 667;
    /**
     * A name equal to this prefix maps to 256-bit AES. A longer OID under it takes its size from
     * its last arc.
     */
    private static final String OID_AES="2.16.840.1.101.3.4.1";

    /**
     * Creates a key agreement object for the given algorithm.
     * 
     * @param hsm
     *            HSM to use
     * @param algorithm
     *            Used key algorithm
     * @param agreementAlgo
     *            Used KeyAgreement algorithm
     * @param hashAlgo
     *            Used KDF algorithm
     * @param extraFlag
     *            x coordinate output (ALGO_BSI_TR03111) or NIST SP800-56A KDF (ALGO_ECDHC)
     * @throws NoSuchAlgorithmException
     */
    public CryptoServerKeyAgreement(final HSM hsm, final String algorithm, final int agreementAlgo, int hashAlgo, boolean extraFlag)
            throws NoSuchAlgorithmException {
        this.hsm = hsm;
        this.agreementAlgo = agreementAlgo;
        // Starts empty, so the KDF gets zero-length shared info when no parameter spec is given.
        sharedData = new byte[0];
        this.extraFlag = extraFlag;

        // Only these three are accepted. For plain agreement, mech stays 0 and hashAlgo is -1, so
        // only engineGenerateSecret() can produce output; the String variant refuses it.
        switch (agreementAlgo) {
        case CryptoServerProvider.ALGO_BSI_TR03111:
            keyAlgo = "EC";
            this.hashAlgo=-1;
            tr03111FormatX=extraFlag;
            break;
        case CryptoServerProvider.ALGO_ECDH:
            keyAlgo = "EC";
            this.hashAlgo = hashAlgo;
            mech = MECH_KDF_ECDH;

            break;
        case CryptoServerProvider.ALGO_ECDHC:
            keyAlgo = "EC";
            this.hashAlgo = hashAlgo;
            mech = MECH_KDF_ECDH_COF;
            break;
        default:
            throw new NoSuchAlgorithmException();
        }
    }

    /**
     * This method initializes this KeyAgreement Object with the given key and source of randomness (ignored).
     * 
     * @param key
     *            The Object the private Key in.
     * @param random
     *            The source of randomness (ignored)
     * @throws InvalidKeyException
     *             if the key is inappropriate.
     */
    @Override
    public void engineInit(final Key key, final SecureRandom random) throws InvalidKeyException {
        // Every failure, including the type checks below, is logged and rethrown wrapped in a new
        // InvalidKeyException.
        try {
            // Check if key is a CryptoServerPrivateKey
            if (!(key instanceof CryptoServerPrivateKey)) {
                throw new InvalidKeyException();
            }
            // Check if key is of the correct Algorithm
            if (!keyAlgo.equals(key.getAlgorithm())) {
                throw new InvalidKeyException();
            }
            // assign the key
            skey = (CryptoServerPrivateKey) key;
            // check if curve is a binary field
            if (mech == MECH_KDF_ECDH_COF) {
                if (!(key instanceof CryptoServerECPrivateKey)) {
                    throw new InvalidKeyException();
                }
                else if (((CryptoServerECPrivateKey) key).getParams().getCurve().getField() instanceof ECFieldF2m) {
                    throw new InvalidKeyException("Binary field curves not supported");
                }
            }

            // Key size in bits, rounded up to full bytes
            secretLen = (getEcPrivateKeySize() + 7) >> 3 << 3;
            // Clearing the peer value lets a re-initialized object run engineDoPhase again instead
            // of failing with "Phase already executed".
            publicValue = null;
        }
        catch (Exception e) {
            Log.log(LogLevel.Error, e.getMessage());
            throw new InvalidKeyException(e);
        }
    }

    private int getEcPrivateKeySize() {
        return hsm.getKeySize(skey.keyHandle);
    }

    /**
     * This method initializes this KeyAgreement Object with the given key, and source of randomness.
     * 
     * @param key
     *            The Object the private Key in.
     * @param params
     *            The shared info parameters, may be null.
     * @param random
     *            The source of randomness (ignored).
     * @throws InvalidKeyException
     *             if the key is inappropriate.
     */
    @Override
    public void engineInit(final Key key, final AlgorithmParameterSpec params, final SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        Log.log(LogLevel.Trace, "enter....");
        if (params != null) {
            if (!(params instanceof CryptoServerSharedInfoParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Unsupported parameter type");
            }
            if (hashAlgo == -1) {
                throw new InvalidAlgorithmParameterException("Algorithm does not support parameters");
            }
            // Shared data is stored before the key is checked, so it stays set even if the key
            // check below throws.
            sharedData = ((CryptoServerSharedInfoParameterSpec) params).getData();
        }
        // Parameters set, now start the normal engineInit() to verify the
        // correctness of the key
        engineInit(key, random);
    }

    /**
     * Perform the key agreement phase by importing the public key.
     * <p>
     * Note: Currently only key agreement with 2 participants is supported, therefore <i>lastPhase</i> must be true.
     * 
     * @param key
     *            The public key.
     * @param lastPhase
     *            flag which indicates whether or not <i>key</i> is the final phase of this key agreement.
     * @return Always null
     * @throws InvalidKeyException
     *             if the <i>key</i> is inappropriate.
     * @throws IllegalStateException
     *             If this method is called before calling engineInit() or if the same phase is executed twice.
     */
    @Override
    public Key engineDoPhase(final Key key, final boolean lastPhase) throws InvalidKeyException, IllegalStateException {
        Log.log(LogLevel.Trace, "enter....");
        // Order is enforced: init first, then exactly one phase per init.
        if (skey == null) {
            throw new IllegalStateException("Not initialized");
        }
        if (publicValue != null) {
            throw new IllegalStateException("Phase already executed");
        }
        // Only two-party agreement is possible, so the first phase must also be the last.
        if (!lastPhase) {
            throw new IllegalStateException("Only key agreement between 2 parties allowed");
        }
        if (!(key instanceof PublicKey)) {
            throw new InvalidKeyException("Key must be a PublicKey");
        }
        if ("EC".equalsIgnoreCase(keyAlgo)) {
            try {
                // A private key that is not a CryptoServerECPrivateKey fails this cast, and the
                // catch below turns that into an InvalidKeyException.
                CryptoServerECPrivateKey ecPrivateKey = (CryptoServerECPrivateKey) skey;
                if (key instanceof ECPublicKey &&
                        (key.getAlgorithm().equalsIgnoreCase("EC")||key.getAlgorithm().equalsIgnoreCase("ECDH"))) {
                    ECParameterSpec spec = ecPrivateKey.getParams();
                    ECParameterSpec spec2 = ((ECPublicKey) key).getParams();
                    // Curve, generator, order and cofactor must all match; the cofactor is
                    // compared as an int.
                    if (!spec.getCurve().equals(spec2.getCurve()) ||
                            !spec.getGenerator().equals(spec2.getGenerator()) ||
                            !spec.getOrder().equals(spec2.getOrder()) ||
                            spec.getCofactor() != spec2.getCofactor()) {
                        throw new InvalidKeyException("PublicKey EC parameters must match PrivateKey EC parameters");
                    }
                    // all ok, use given public key
                    publicValue = ToolBox.encodePoint(((ECPublicKey) key).getW(), spec2.getCurve());
                }
                else if (key instanceof CryptoServerPublicKey &&
                        key.getAlgorithm().equalsIgnoreCase("EC")) {
                    // check params
                    byte[] pub, priv;
                    priv = ecPrivateKey.getInternalParams().getEncoded();
                    pub = ToolBox.getEncodedCurve(((CryptoServerPublicKey) key).keyHandle, hsm);

                    if (!Arrays.equals(pub, priv)) {
                        throw new InvalidKeyException("PublicKey EC parameters must match PrivateKey EC parameters");
                    }
                    try (UcapiKeyProperties props = hsm.getKeyProperties(((CryptoServerPublicKey) key).keyHandle,
                            new short[]{UcapiWrapperGlobal.PropertyID.KEY_EC_PUBKEY.value});
                         UcapiVectorU8 point = props.get_ec_public_key().value()) {
                        publicValue = ToolBox.ucapiVecU8ToByteArray(point);
                    }
                }
                else {
                    throw new InvalidKeyException("Key must be a PublicKey with algorithm EC");
                }
            }
            catch (Exception e) {
                // The InvalidKeyExceptions thrown above are caught here too and wrapped once more,
                // so callers see them as the cause.
                Log.log(LogLevel.Error, e.getMessage());
                e.printStackTrace();
                throw new InvalidKeyException(e);
            }
            // A two-party agreement has no intermediate key to hand back.
            return null;
        }
        return null;
    }

    /**
     * Generates the shared secret.
     * <p>
     * This assumes that the PublicKey has already been intialized.
     * 
     * @return The new buffer with the shared secret key.
     * @throws IllegalStateException
     *             If this KeyAgreement has not been initialized.
     */
    @Override
    public byte[] engineGenerateSecret() throws IllegalStateException {
        Log.log(LogLevel.Trace, "enter....");
        // Plain agreement asks the HSM for the raw point output. The KDF variants instead derive a
        // temporary key and export it.
        if (agreementAlgo == CryptoServerProvider.ALGO_BSI_TR03111) {
            if ((skey == null) || (publicValue == null)) {
                throw new IllegalStateException("Not initialized correctly");
            }

            UcapiAgreeSecretInfo agreeInfo=null;
            UcapiVectorU8 vec=null;
            CryptoServerPublicKey pk=null;
            try {
                //get public point
                ECParameterSpec ps = (new CryptoServerCXI_2.ECParameter(ToolBox.getEncodedCurve(skey.keyHandle,
                        hsm))).getSpec();

                CryptoServerKeyFactory kf = new CryptoServerKeyFactory(hsm, null, CryptoServerProvider.ALGO_EC);
                ECPoint pubPoint = ToolBox.decodePoint(publicValue, ps.getCurve());
                pk = (CryptoServerPublicKey)kf.engineGeneratePublic(new ECPublicKeySpec(pubPoint, ps));
                
                // agree secret
                agreeInfo = new UcapiAgreeSecretInfo();
                // X_COORD makes the HSM return only the x coordinate of the agreed point.
                if (tr03111FormatX) {
                    agreeInfo.format(UcapiWrapperGlobal.Format.X_COORD);
                } else {
                    agreeInfo.format(UcapiWrapperGlobal.Format.NONE);
                }
                agreeInfo.flags(UcapiWrapperGlobal.AgreeSecretFlags.NO_ENCRYPTION);
                agreeInfo.pubkey_handle(pk.keyHandle);
                vec = UcapiWrapperGlobal.agree_secret(
                    hsm.getSession(), 
                    hsm.isEphemeralStored(skey.keyHandle)?hsm.getKeyStorage(): hsm.getKeyStorageExternalPermanent(),
                    skey.keyHandle,
                    agreeInfo);         
                return ToolBox.ucapiVecU8ToByteArray(vec);
            }
            catch (Exception e) {
                Log.log(LogLevel.Error, e.getMessage());
                throw new IllegalStateException(e);
            }
            finally {
                if (agreeInfo!=null)agreeInfo.close();
                if (vec!=null)vec.close();
                // the public key was imported only for this call
                if (pk!=null)pk.keyHandle.close();
            }
        }
        /* Derive a generic secret key and export its value */
        CryptoServerSecretKey sk=null;
        UcapiExportInfo exportInfo=null;
        UcapiKeyExport keyEx=null;
        UcapiKeyBlob kb=null;
        //generate temporary secret key
        try {
            // A RAW key of secretLen bits is derived and then exported. The finally block closes
            // its handle.
            sk = (CryptoServerSecretKey) engineGenerateSecret("Generic");
            
            //extract secret
            exportInfo = new UcapiExportInfo();
            exportInfo.blob_type(UcapiWrapperGlobal.ExportBlobType.SIMPLE);
            exportInfo.key_type(UcapiWrapperGlobal.KeyType.SECRET);
            keyEx = UcapiWrapperGlobal.key_export(
                hsm.getSession(),
                hsm.isEphemeralStored(skey.keyHandle)?hsm.getKeyStorage():hsm.getKeyStorageExternalPermanent(),
                sk.getKeyHandle(),
                exportInfo,
                null);
                        
            kb=new UcapiKeyBlob(keyEx);
            byte[] keyblob = ToolBox.exportKeyToByteArray(keyEx);
            
            // wrap the key blob into KB and KC items
            byte[] ret = Item.getItem(CryptoServerCXI_2.TAG_KB, keyblob, 0);
            // The caller receives a KC item wrapping a KB item that holds the exported blob, not
            // the bare secret bytes.
            return Item.getItem(CryptoServerCXI_2.TAG_KC, ret, 0);
        }
        catch (InvalidKeyException | NoSuchAlgorithmException | CryptoServerException e) {
            // Only these checked exceptions are converted; unchecked ones propagate unchanged.
            throw new IllegalStateException(e);
        }
        finally {
            // release the native objects, including the temporary key
            if (sk!=null && sk.keyHandle!=null)sk.keyHandle.close();
            if (exportInfo!=null)exportInfo.close();
            if (keyEx!=null)keyEx.close();
            if (kb!=null)kb.close();
        }
    }

    /**
     * Generates the shared secret.
     * <p>
     * This assumes that the PublicKey has already been intialized.
     * 
     * @param sharedSecret
     *            The buffer for the shared secret.
     * @param offset
     *            The offset in the buffer where to place the sahredSecret.
     * @return The number of bytes placed into sharedSecret.
     * @throws IllegalStateException
     *             If this KeyAgreement has not been initialized.
     * @throws ShortBufferException
     *             If the sharedSecret buffer is too small.
     */
    @Override
    public int engineGenerateSecret(final byte[] sharedSecret, final int offset)
            throws IllegalStateException, ShortBufferException {
        Log.log(LogLevel.Trace, "enter....");
        // The size check happens before the secret is computed, so a short buffer fails without
        // any HSM call. The copy uses the actual result length.
        if (offset + secretLen / 8 > sharedSecret.length) {
            throw new ShortBufferException(
                    "Need " + secretLen / 8 + " bytes, only " + (sharedSecret.length - offset) + " available");
        }
        byte[] result = engineGenerateSecret();
        System.arraycopy(result, 0, sharedSecret, offset, result.length);
        return result.length;
    }

    /**
     * Generates the shared secret and returns it as a SecretKey object with the specified algorithm.
     * <p>
     * Note: If <i>algorithm</i> is unsupported, a NoSuchAlgorithmException is raised.
     * 
     * @param algorithm
     *            The requested secret key algorithm.
     * @return The new secret key object.
     * @throws IllegalStateException
     *             If this KeyAgreement has not been initialized.
     * @throws NoSuchAlgorithmException
     *             If the specified secret key algorithm is not available.
     * @throws InvalidKeyException
     *             If the secret key cannot be derived.
     */
    @Override
    public SecretKey engineGenerateSecret(final String algorithm)
            throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException {
        if (algorithm == null) {
            throw new NoSuchAlgorithmException("Algorithm must not be null");
        }
        if ((skey == null) || (publicValue == null)) {
            throw new IllegalStateException("Not initialized correctly");
        }

        // Plain agreement has no KDF, so only engineGenerateSecret() works for it.
        if (agreementAlgo == CryptoServerProvider.ALGO_BSI_TR03111) {
            throw new NoSuchAlgorithmException("Key agreement service does not have a KDF");
        }
        
        UcapiKeyTemplate template=null;
        UcapiExportPolicy eP=null;
        UcapiKeyDeriveInfo info=null;
        UcapiKeyHandle kHandle;
        UcapiKeyWriteFlags flags=null;
        try {
            // Build the key template
            template = new UcapiKeyTemplate();
            template.set_type(UcapiWrapperGlobal.KeyType.SECRET);
            if (algorithm.equalsIgnoreCase("DES")) {
                // DES and DESede both use the DES algorithm; only the size, 56 or 168 bits, tells
                // them apart.
                template.set_size(56);
                template.set_algorithm(UcapiWrapperGlobal.Algorithm.DES);
                
            } else if (algorithm.equalsIgnoreCase("DESede")) {
                template.set_size(168);
                template.set_algorithm(UcapiWrapperGlobal.Algorithm.DES);
                
            } else if (algorithm.equalsIgnoreCase("AES") || algorithm.equals(OID_AES)) {
                template.set_size(256);
                template.set_algorithm(UcapiWrapperGlobal.Algorithm.AES);
                
            } else if (algorithm.startsWith(OID_AES)) {
                // An OID under the AES prefix has 9 arcs. A last arc below 20 gives 128 bits,
                // below 40 gives 192, and anything else gives 256. For example, ".2" maps to 128,
                // ".22" to 192 and ".42" to 256.
                String[] oidparts = algorithm.split("\\.");
                if (oidparts.length != 9) {
                    throw new NoSuchAlgorithmException("Unknown algorithm " + algorithm);
                }
                try {
                    int l = Integer.parseInt(oidparts[8]);
                    if (l < 20) {
                        template.set_size(128);
                    } else if (l < 40) {
                        template.set_size(192);
                    } else {
                        template.set_size(256);
                    }
                }
                catch (NumberFormatException e) {
                    throw new NoSuchAlgorithmException("Unknown algorithm " + algorithm);
                }
                template.set_algorithm(UcapiWrapperGlobal.Algorithm.AES);
                
            } else if (algorithm.equalsIgnoreCase("Generic")) {
                // Generic takes the full secret length in bits.
                template.set_size(secretLen);
                template.set_algorithm(UcapiWrapperGlobal.Algorithm.RAW);

            } else {
                throw new NoSuchAlgorithmException("Unknown algorithm " + algorithm);
            }
            // Check key length
            if (template.get_size().value() > secretLen && hashAlgo == CryptoServerProvider.ALGO_NONE) {
                throw new InvalidKeyException("Could only generate secret keys with length <=" + secretLen);
            }

            // Create exportpolicy object
            eP = new UcapiExportPolicy(); 
            // The derived key is fully exportable, and engineGenerateSecret() relies on plain
            // export to read back the Generic key.
            eP.allow_backup(true);
            eP.allow_plain_export(true);
            eP.allow_wrapped_export(true);
            // Set the Exportpolicy and KeyUsage
            template.set_export_policy(eP);
            template.set_usage(hsm.getKeyUsage());

            // Create new UcapiKeyDeriveInfo object ...
            info = new UcapiKeyDeriveInfo();
            // ... and fill it with the KDF, hash algorithm, public point and shared data
            UcapiWrapperGlobal.ECKDF kdf=null;
            // Cofactor ECDH picks its KDF from extraFlag, while plain ECDH always uses ANSI X9.63.
            if (mech == MECH_KDF_ECDH_COF) {
                if (extraFlag) {
                    kdf=UcapiWrapperGlobal.ECKDF.NIST_SP800_56A;
                } else {
                    kdf=UcapiWrapperGlobal.ECKDF.ANSI_X9_63;
                }
                info.set_ecdh_cofactor(kdf,
                    ToolBox.getHashMechanism(hashAlgo),
                    publicValue,
                    publicValue.length,
                    sharedData,
                    sharedData != null ? sharedData.length : 0);
            }
            else {
                kdf=UcapiWrapperGlobal.ECKDF.ANSI_X9_63;
                info.set_ecdh(kdf,
                    ToolBox.getHashMechanism(hashAlgo),
                    publicValue,
                    publicValue.length,
                    sharedData,
                    sharedData != null ? sharedData.length : 0);
            }

            flags = new UcapiKeyWriteFlags();
            flags.location((byte)2);
            // Generate the secret key
            kHandle = UcapiWrapperGlobal.key_derive(
                hsm.getSession(),
                hsm.isEphemeralStored(skey.keyHandle)?hsm.getKeyStorage(): hsm.getKeyStorageExternalPermanent(),
                skey.keyHandle,
                info,
                template,
                flags);
            // The returned key owns kHandle, so it is not closed here.
            return new CryptoServerSecretKey(hsm, algorithm, kHandle);
        }
        catch (Exception e) {
            Log.log(LogLevel.Error, e.getMessage());
            throw new InvalidKeyException(e);
        }
        finally { 
            // release the native objects
            if (flags!=null)flags.close();
            if (info!=null)info.close();
            if (eP!=null)eP.close();
            if (template!=null)template.close();
        }        
    }
}
