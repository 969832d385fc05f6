/*
 * Implements a JCA SignatureSpi that signs and verifies through an HSM session using the Ucapi
 * wrapper, for RSA (PKCS#1 or PSS), DSA, ECDSA and EdDSA keys. The constructor fixes the key
 * algorithm and how data is collected. The init methods bind an HSM key handle and lazily build
 * the UcapiSignInfo that holds padding, output format and hash. Update calls feed either a raw
 * byte buffer or a local MessageDigest. Sign or verify hands the collected bytes or digest to the
 * HSM, then closes signInfo, so the next operation needs a fresh init. Type names containing
 * "inP1363Format" convert between DER signatures and fixed-width r followed by s.
 */
package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiSignInfo;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import CryptoServerAPI.CryptoServerException;
import CryptoServerCXI.CryptoServerCXI_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

public class CryptoServerSignature extends SignatureSpi {

    /**
     * Values of mode. engineSign and engineVerify reject a call whose mode does not match the last
     * init.
     */
    private final int MODE_SIGN = 1;
    private final int MODE_VERIFY = 2;

    /**
     * Supplies the session, key storages and key properties for every HSM call made here.
     */
    private final HSM hsm;
    /**
     * JCA key algorithm name that the key's getAlgorithm must equal at init, except for EdDSA,
     * where no name check is made.
     */
    private final String keyAlgo;
    private final int sigAlgo;
    private final int hashAlgo;

    /**
     * The requested signature type; substring tests on it select PSS and P1363 handling.
     */
    private final String signatureAlgo;

    /**
     * Set by the init methods. It stays zero until the first init, and neither engineSign nor
     * engineVerify accepts zero.
     */
    private int mode;
    /**
     * Created only for non-PSS types with ALGO_NONE. It collects the raw data whenever signInfo's
     * hash algorithm is NONE.
     */
    private ByteArrayOutputStream buffer;
    /**
     * Digest of the fed data. It is created in the constructor for hashed non-PSS types, or by
     * setHash when PSS parameters are applied.
     */
    private MessageDigest md;
    private UcapiKeyHandle skey;
    private UcapiKeyHandle pkey;
    /**
     * Native description of the pending operation. It is null until an init or engineSetParameter
     * builds it, and it is closed and reset to null after every sign or verify. Parameters set on
     * it therefore last for one operation only.
     */
    private UcapiSignInfo signInfo;

    /**
     * sigAlgo selects the key algorithm the key must match (RSA, DSA, ECDSA or EdDSA); any
     * other value is rejected. A hashAlgo of ALGO_NONE means the data is passed through unhashed.
     */
    CryptoServerSignature(HSM hsm, String type, int sigAlgo, int hashAlgo) throws NoSuchAlgorithmException {
    	Log.log(LogLevel.Trace, "enter....");
        this.signatureAlgo = type;
        this.hsm = hsm;
        this.sigAlgo = sigAlgo;
        this.hashAlgo = hashAlgo;

        switch (sigAlgo) {
            case CryptoServerProvider.ALGO_RSA:
                keyAlgo = "RSA";
                break;
            case CryptoServerProvider.ALGO_DSA:
                keyAlgo = "DSA";
                break;
            case CryptoServerProvider.ALGO_ECDSA:
                keyAlgo = "EC";
                break;
            case CryptoServerProvider.ALGO_EC_EDWARDS:
                keyAlgo = "EdDSA";
                break;
            default:
                throw new NoSuchAlgorithmException();
        }

        // PSS types create neither buffer nor md here; md comes from setHash once
        // initializeParametersPSS applies the PSS parameters.
        if (!isSignaturePSS()) {
            if (hashAlgo == CryptoServerProvider.ALGO_NONE) {
                // no hashing: collect the raw data
                buffer = new ByteArrayOutputStream();
            } else {
                String hashAlgoName = getHashName(hashAlgo);
                try {
                    // A configured hash provider takes precedence over the default provider
                    // lookup.
                    if (CryptoServerProvider.PROVIDER_HASH_RNG != null) {
                        md = MessageDigest.getInstance(hashAlgoName, CryptoServerProvider.PROVIDER_HASH_RNG);
                    } else {
                        md = MessageDigest.getInstance(hashAlgoName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.log(LogLevel.Error, e.getMessage());
                    throw new NoSuchAlgorithmException("Algorithm " + hashAlgoName
                            + (CryptoServerProvider.PROVIDER_HASH_RNG != null
                                    ? " of Provider " + CryptoServerProvider.PROVIDER_HASH_RNG.getName() : "")
                            + " not found");
                }
            }
        } else {
            // PSS accepts only ALGO_NONE and the SHA-1 to SHA-512 codes, since only these have
            // defaults in initializeParametersPSS.
            switch (hashAlgo) {
                case CryptoServerProvider.ALGO_NONE:
                case CryptoServerProvider.ALGO_SHA1:
                case CryptoServerProvider.ALGO_SHA224:
                case CryptoServerProvider.ALGO_SHA256:
                case CryptoServerProvider.ALGO_SHA384:
                case CryptoServerProvider.ALGO_SHA512:
                    break;
                default:
                    throw new NoSuchAlgorithmException();
            }
        }
    }

    /**
     * Defaults pair the message digest with the same MGF1 digest, a salt as long as the digest
     * (SHA-256 gives 32 bytes) and trailer field 1. ALGO_NONE and ALGO_SHA1 take
     * PSSParameterSpec.DEFAULT, which is SHA-1 with a 20-byte salt. Failures are only logged.
     */
    private void initializeParametersPSS(int hashAlgo) {
        // initialize default parameters
        switch (hashAlgo) {
        case CryptoServerProvider.ALGO_SHA1:
        case CryptoServerProvider.ALGO_NONE:
            try {
                // initializeSignInfo assigns signInfo before calling this method, so
                // engineSetParameter finds it non-null and does not re-enter initializeSignInfo.
                this.engineSetParameter(PSSParameterSpec.DEFAULT);
            } catch (InvalidAlgorithmParameterException e) {
                Log.log(LogLevel.Error, e.getMessage());
            }
            break;
        case CryptoServerProvider.ALGO_SHA224:
            try {
                this.engineSetParameter(new PSSParameterSpec("SHA-224", "MGF1", MGF1ParameterSpec.SHA224, 28, 1));
            } catch (InvalidAlgorithmParameterException e) {
                Log.log(LogLevel.Error, e.getMessage());
            }
            break;
        case CryptoServerProvider.ALGO_SHA256:
            try {
                this.engineSetParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            } catch (InvalidAlgorithmParameterException e) {
                Log.log(LogLevel.Error, e.getMessage());
            }
            break;
        case CryptoServerProvider.ALGO_SHA384:
            try {
                this.engineSetParameter(new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1));
            } catch (InvalidAlgorithmParameterException e) {
                Log.log(LogLevel.Error, e.getMessage());
            }
            break;
        case CryptoServerProvider.ALGO_SHA512:
            try {
                this.engineSetParameter(new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
            } catch (InvalidAlgorithmParameterException e) {
                Log.log(LogLevel.Error, e.getMessage());
            }
            break;
        }
    }

    /**
     * Switches the HSM hash algorithm and the local digest to the same JCA name, so data fed
     * afterwards is hashed with the algorithm the HSM is told about. signInfo must already exist,
     * and an unknown name throws from selectHashAlgo before signInfo is touched.
     */
    private void setHash(String hashAlgo) throws Exception {
        UcapiWrapperGlobal.HashAlgo ha = selectHashAlgo(hashAlgo);
        signInfo.hash_algo(ha);

        if (CryptoServerProvider.PROVIDER_HASH_RNG != null) {
            md = MessageDigest.getInstance(hashAlgo, CryptoServerProvider.PROVIDER_HASH_RNG);
        } else {
        	md = MessageDigest.getInstance(hashAlgo);
        }
    }

    private boolean isSignaturePSS() {
        // Plain substring test on the type name.
        if (signatureAlgo.indexOf("RSASSA-PSS") != -1)
            return true;
        return false;
    }

    private boolean  isSignatureP1363Format() {
        if(signatureAlgo.indexOf("inP1363Format") != -1)
            return true;

        return false;
    }

    /**
     * Starts from no padding, no chaining, format NONE and hash mode HASH. RSA then gets PKCS#1
     * padding, and DSA or ECDSA get ASN.1 output, which decodeAsn1ToP1363Format later parses;
     * EdDSA keeps the defaults.
     */
    private void initializeSignInfo() {
        signInfo = new UcapiSignInfo();
        signInfo.format(UcapiWrapperGlobal.Format.NONE);
        signInfo.hash_mode(UcapiWrapperGlobal.HashMode.HASH);

        signInfo.padding().set_none();
        signInfo.chaining().set_none();

        switch (sigAlgo) {
            case CryptoServerProvider.ALGO_RSA:
                signInfo.padding().set_pkcs1();
                break;
            case CryptoServerProvider.ALGO_DSA:
            case CryptoServerProvider.ALGO_ECDSA:
                signInfo.format(UcapiWrapperGlobal.Format.ASN1);
                break;
        }

        // For PSS, initializeParametersPSS replaces the PKCS#1 padding set above with PSS padding
        // and sets the hash through engineSetParameter. Otherwise the hash mechanism is derived
        // from the constructor's hash code.
        if (!isSignaturePSS()) {
            signInfo.hash_algo(ToolBox.getHashMechanism(hashAlgo));
        } else {
            initializeParametersPSS(hashAlgo);
        }
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
    	Log.log(LogLevel.Trace, "enter....");
        // Only keys from this provider carry an HSM key handle.
        if (!(privateKey instanceof CryptoServerPrivateKey)) {
            throw new InvalidKeyException();
        }

        skey = ((CryptoServerPrivateKey)privateKey).keyHandle;
        // data fed before this init does not belong to the new operation
        if (buffer != null) buffer.reset();
        if (md != null) md.reset();

        // EdDSA keys skip the name check. Other keys must report exactly keyAlgo, for example "EC"
        // for an ECDSA signature.
        if(!"EdDSA".equals(keyAlgo) && !keyAlgo.equals(((CryptoServerPrivateKey)privateKey).getAlgorithm())) {
            throw new InvalidKeyException();
        }

        // An existing signInfo, such as one built by an earlier engineSetParameter, is kept
        // together with its parameters.
        if(signInfo == null)
            initializeSignInfo();

        this.mode = MODE_SIGN;
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
    	Log.log(LogLevel.Trace, "enter....");
        if (!(publicKey instanceof CryptoServerPublicKey)) {
            throw new InvalidKeyException();
        }

        // Mirrors engineInitSign with the public key handle; signing and verifying share signInfo,
        // buffer and md.
        pkey = ((CryptoServerPublicKey)publicKey).keyHandle;
        // data fed before this init does not belong to the new operation
        if (buffer != null) buffer.reset();
        if (md != null) md.reset();

        if(!"EdDSA".equals(keyAlgo) && !keyAlgo.equals(((CryptoServerPublicKey)publicKey).getAlgorithm())) {
            throw new InvalidKeyException();
        }

        if(signInfo == null)
            initializeSignInfo();

        this.mode = MODE_VERIFY;
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) {
    	Log.log(LogLevel.Trace, "enter....");
        // Update before any init or setParameter, or after a completed sign or verify, fails here.
        if(signInfo==null)
            throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);

        // The branch follows signInfo's current hash algorithm rather than the constructor code,
        // because PSS parameters can change the digest after construction.
        if (signInfo.hash_algo().value == UcapiWrapperGlobal.HashAlgo.NONE.value)
            buffer.write(b, off, len);
        else
            md.update(b, off, len);
    }

    @Override
    protected void engineUpdate(byte b) {
    	Log.log(LogLevel.Trace, "enter....");
        if(signInfo==null)
            throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);

        if (signInfo.hash_algo().value == UcapiWrapperGlobal.HashAlgo.NONE.value)
            buffer.write(b);
        else
            md.update(b);
    }
    
    /**
     * Sends the prepared bytes to the HSM with the given sign flags and the private key. Keys
     * reported as ephemeral use the session key storage, and all others use the external permanent
     * storage. The signature argument is passed to the wrapper as is. Native vectors are closed by
     * try-with-resources, and the ASN.1 result is converted to r followed by s when the type asks
     * for P1363.
     */
    protected byte[] signSetFipsProp(UcapiWrapperGlobal.SignFlags sflag, byte[] tbs, UcapiVectorU8 signature)
            throws IOException, JalbeRenException {
        signInfo.sign_flags(sflag);
        try (UcapiVectorU8 tbsCap = new UcapiVectorU8(tbs)) {
            try (UcapiVectorU8 signatureCap = UcapiWrapperGlobal.sign(hsm.getSession(),
                        hsm.isEphemeralStored(skey) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(),
                        signInfo, skey, tbsCap.get(), tbsCap.size(), signature)) {
                byte[] data = signatureCap.get();
                if (isSignatureP1363Format()) {
                    data = decodeAsn1ToP1363Format(data);
                }
                return data;
            }
        }
    }

    /**
     * Converts a P1363 signature, made of r and s as equal-length halves, into a DER SEQUENCE of
     * two INTEGERs for the HSM verify call.
     */
    private byte[] decodeP1363FormatToAsn1(byte[] sigData) throws IOException, JalbeRenException {
        if (sigData.length % 2 != 0) {
            throw new JalbeRenException(-1335361526, "Error parsing p1363format signature: signature length is odd");
        }
        try {
            byte[] ri = new byte[sigData.length/2];
            byte[] si = new byte[sigData.length/2];
            System.arraycopy(sigData, 0, ri, 0, ri.length);
            System.arraycopy(sigData, ri.length, si, 0, si.length);
            String r = ToolBox.bytesToHexString(ri);
            String s = ToolBox.bytesToHexString(si);
            
            // Strips all leading zero bytes as hex pairs; the match starts at index 0, so only
            // whole bytes are removed. An all-zero half leaves an empty string, and charAt below
            // then throws, which surfaces as JalbeRenException.
            if(r.indexOf("00") == 0)
                r = r.toUpperCase().replaceFirst("(00)+", "");
            
            if(s.indexOf("00") == 0)
                s = s.toUpperCase().replaceFirst("(00)+", "");
            
            // Only the first hex digit matters here: a value of 8 or more means the top bit of the
            // value is set.
            int rFirstbyte = Integer.parseInt(String.valueOf(r.charAt(0)),16);
            int sFirstbyte = Integer.parseInt(String.valueOf(s.charAt(0)),16);
            
            // Add a 0 byte if the most significant byte of R/S equals or greater than 0x80 
            if(rFirstbyte > 7) {
                r = "00" + r;
            }
            if(sFirstbyte > 7) {
                s = "00" + s;
            }
           
            // convert to asn1 format
            AsnBuffer seq = new AsnBuffer();
            AsnBuffer packet = new AsnBuffer();
            // Tag 2 is the ASN.1 INTEGER tag. Both integers go into the inner buffer, which addSEQ
            // then wraps as a SEQUENCE.
            packet.addINT(2, ToolBox.hexStringToByteArray(r));
            packet.addINT(2, ToolBox.hexStringToByteArray(s));
            seq.addSEQ(packet);
           
            return seq.getData();
        } catch (Exception ex) {
            // Any parsing error is reported with the same code as the odd-length case, with the
            // original exception kept as the cause.
            JalbeRenException cex = new JalbeRenException(-1335361526, "Error parsing p1363format signature: " + ex.toString());
            cex.initCause(ex);
            throw cex;
        }
    }
    
    /**
     * The byte length of the signing key's group order: the curve's order for EC, q for DSA.
     */
    private int orderLength() throws CryptoServerException {
        // For ECDSA the order comes from the key's encoded curve, so a 256-bit order gives (256 +
        // 7) / 8 = 32 bytes. Every other algorithm reads the DSA prime q from the key properties,
        // so a 224-bit q gives 28.
        if (sigAlgo == CryptoServerProvider.ALGO_ECDSA) {
            return (new CryptoServerCXI_2.ECParameter(ToolBox.getEncodedCurve(skey, hsm)).getSpec().getOrder().bitLength() + 7) / 8;
        }
        // Both the property set and the q vector are native resources and are closed after use.
        try (UcapiKeyProperties props = hsm.getKeyProperties(skey, new short[]{UcapiWrapperGlobal.PropertyID.KEY_DSA_Q.value});
             UcapiVectorU8 q = props.get_dsa_prime_q().value()) {
            return (new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(q)).bitLength() + 7) / 8;
        }
    }

    private byte[] decodeAsn1ToP1363Format(byte[] data) throws IOException, JalbeRenException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // Get the seq included in the der buffer
            AsnBuffer seq = new AsnBuffer(data).getSEQ();
            // The HSM's ASN.1 output is a SEQUENCE holding r and then s as INTEGERs with tag 2.
            byte[] r = seq.getINT(2);
            byte[] s = seq.getINT(2);

            // Create BigIntegers from byte array for conversion to a hex
            // string
            BigInteger rBigInt = new BigInteger(1, r);
            BigInteger sBigInt = new BigInteger(1, s);
            
            String rStr = ToolBox.bytesToHexString(rBigInt.toByteArray());
            String sStr = ToolBox.bytesToHexString(sBigInt.toByteArray());
            
            // Only a single leading 00 byte is removed here, unlike the P1363 decoder, which
            // strips all of them.
            if(rStr.indexOf("00") == 0)
                rStr = rStr.toUpperCase().replaceFirst("00","");
            
            if(sStr.indexOf("00") == 0)
                sStr = sStr.toUpperCase().replaceFirst("00","");
            
            // Pad both values with leading zeros to the byte length of the group order. With a
            // 2-byte order, r "F3" and s "12AB" give 00 F3 12 AB.
            int width = 2 * orderLength();
            while(rStr.length() < width) {
                rStr = "0" + rStr;
            }
            while(sStr.length() < width) {
                sStr = "0" + sStr;
            }
            
            bos.write(ToolBox.hexStringToByteArray(rStr));
            bos.write(ToolBox.hexStringToByteArray(sStr));
            bos.flush();
           
            return bos.toByteArray();
        } catch (Exception ex) {
            JalbeRenException cex = new JalbeRenException(-1335361526, "Error parsing asn1 signature: " + ex.toString());
            cex.initCause(ex);
            throw cex;
        }
    }
    
    /**
     * Takes the buffer contents or the digest and resets the source, so the next operation starts
     * empty, then signs. The finally block closes signInfo even on failure, so another init is
     * required before the next update or sign.
     */
    @Override
    protected byte[] engineSign() throws SignatureException {
    	Log.log(LogLevel.Trace, "enter....");
        if(signInfo==null)
            throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);

        // Rejects a sign after initVerify, or a sign before any init when signInfo exists only
        // because of engineSetParameter.
        if (mode != MODE_SIGN) {
            throw new SignatureException();
        }

        byte[] hash;

        if (signInfo.hash_algo().value == UcapiWrapperGlobal.HashAlgo.NONE.value) {
            hash = buffer.toByteArray();
            buffer.reset();
        } else {
            hash = md.digest();
            md.reset();
        }

        try {
            return signSetFipsProp(UcapiWrapperGlobal.SignFlags.NONE, hash, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.log(LogLevel.Error, ex.getMessage());
            SignatureException se = new SignatureException(ex.toString());
            se.initCause(ex);
            throw se;
        } finally {
        	if (signInfo != null) {
        		signInfo.close();
        		signInfo = null;
        	}
        }
    }

    @Override
    protected int engineSign(byte[] outbuf, int offset, int len) throws SignatureException {
    	Log.log(LogLevel.Trace, "enter....");
        // The signature is produced and signInfo closed before the length check, so a buffer that
        // is too small still ends the operation.
        byte[] b = engineSign();
        if (b.length > len)
            throw new SignatureException("Buffer too small");
        System.arraycopy(b, 0, outbuf, offset, b.length);
        return b.length;
    }

    /**
     * Uses the same key-storage choice as signing, with the public key. P1363 input is first
     * converted to DER because the HSM receives the ASN.1 form; a malformed P1363 signature throws
     * instead of returning false.
     */
    protected boolean verifySetFipsProp(UcapiWrapperGlobal.VerifyFlags vflag, byte[] tbs, byte[] signature) throws IOException, JalbeRenException {
        signInfo.verify_flags(vflag);
        
        if (isSignatureP1363Format()) {
            signature = decodeP1363FormatToAsn1(signature);
        }

        try (UcapiVectorU8 tbsCap = new UcapiVectorU8(tbs)) {
            try (UcapiVectorU8 signatureCap = new UcapiVectorU8(signature)) {
                return UcapiWrapperGlobal.verify(hsm.getSession(),
                            hsm.isEphemeralStored(pkey) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(),
                            signInfo, pkey, tbsCap.get(), tbsCap.size(), signatureCap.get(), signatureCap.size());
            }
        }
    }

    /**
     * Mirrors engineSign: the data is taken and reset, verification runs, and signInfo is closed
     * in finally whatever the outcome. Conversion or HSM errors become a SignatureException rather
     * than a false result.
     */
    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
    	Log.log(LogLevel.Trace, "enter....");
        if(signInfo==null)
            throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);

        if (mode != MODE_VERIFY) {
            throw new SignatureException();
        }

        byte[] hash;

        if (signInfo.hash_algo().value == UcapiWrapperGlobal.HashAlgo.NONE.value) {
            hash = buffer.toByteArray();
            buffer.reset();
        } else {
            hash = md.digest();
            md.reset();
        }

        try {
            return verifySetFipsProp(UcapiWrapperGlobal.VerifyFlags.NONE, hash, sigBytes);
        } catch (Exception ex) {
            Log.log(LogLevel.Error, ex.getMessage());
            SignatureException se = new SignatureException(ex.toString());
            se.initCause(ex);
            throw se;
        } finally {
        	if (signInfo != null) {
        		signInfo.close();
        		signInfo = null;
        	}
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException {
    	Log.log(LogLevel.Trace, "enter....");
        // Copies exactly length bytes starting at offset before delegating to engineVerify.
        byte[] b = new byte[length];
        System.arraycopy(sigBytes, offset, b, 0, length);
        return engineVerify(b);
    }

    /**
     * Builds signInfo if needed, so parameters can be set before init. Only a PSSParameterSpec is
     * accepted, and only for PSS types; null restores no padding.
     */
    @Override
    protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
    	Log.log(LogLevel.Trace, "enter....");
        if(signInfo == null)
            initializeSignInfo();

        if(params != null) {
            if (!(params instanceof PSSParameterSpec)) {
                throw new InvalidAlgorithmParameterException("invalid AlgorithmParameterSpec");
            } else if (!isSignaturePSS()) {
                throw new UnsupportedOperationException("engineSetParameter unsupported");
            }
            PSSParameterSpec pssParams = (PSSParameterSpec)params;

            // getting the digest
            final String dstAlgoName = pssParams.getDigestAlgorithm();
            UcapiWrapperGlobal.HashAlgo dstAlgo;
            try {
            	// The digest name is mapped first, then setHash switches both the HSM hash and md.
            	// An unknown name is reported as an unsupported digest.
            	dstAlgo =  selectHashAlgo(dstAlgoName);
                this.setHash(dstAlgoName);
            } catch (Exception e) {
                Log.log(LogLevel.Error, e.getMessage());
                throw new InvalidAlgorithmParameterException("unsupported digest algorithm: " + dstAlgoName);
            }

            // getting the mgf
            AlgorithmParameterSpec algoSpec = pssParams.getMGFParameters();
            // Only MGF1 with an MGF1ParameterSpec passes, and the trailer field must be 1.
            if (!pssParams.getMGFAlgorithm().equals("MGF1") || !(algoSpec instanceof MGF1ParameterSpec))
                throw new InvalidAlgorithmParameterException("invalid MGF algorithm");

            // getting the trailer field
            if (pssParams.getTrailerField() != 1)
                throw new InvalidAlgorithmParameterException("invalid trailer field value [has to be == 1]");

            // getting the mgf algo
            final String mgfAlgoName = ((MGF1ParameterSpec)algoSpec).getDigestAlgorithm();
            UcapiWrapperGlobal.HashAlgo mgfAlgo;
            try {
                mgfAlgo =  selectHashAlgo(mgfAlgoName);
            } catch (Exception e) {
                Log.log(LogLevel.Error, e.getMessage());
                throw new InvalidAlgorithmParameterException("unsupported mgf1 digest algorithm: " + mgfAlgoName);
            }
            // The message digest and the MGF1 digest are mapped separately and may differ. The
            // salt length goes to the HSM unchanged, for example 32 for the SHA-256 defaults.
            signInfo.padding().set_pss(dstAlgo, mgfAlgo, pssParams.getSaltLength());
        } else {
            signInfo.padding().set_none();
        }
    }

    @Override
	@Deprecated
    protected Object engineGetParameter(String param) {
    	Log.log(LogLevel.Trace, "enter....");
        // No parameters are reported back; callers always get null.
        return null;
    }

    @Override
	protected AlgorithmParameters engineGetParameters() {
    	Log.log(LogLevel.Trace, "enter....");
        // Likewise returns null, so callers cannot read back the PSS settings.
        return null;
    }

    @Override
	@Deprecated
    protected void engineSetParameter(String param, Object value) {
    	// Accepts and ignores any parameter.
    	Log.log(LogLevel.Trace, "enter....");
    }

    /**
     * Maps the constructor's hash codes to JCA digest names. ALGO_NONE is handled by the caller; unknown
     * codes throw.
     */
    private static String getHashName(int hashAlgo) throws NoSuchAlgorithmException {
        switch (hashAlgo) {
            case CryptoServerProvider.ALGO_SHA1:
                return "SHA-1";
            case CryptoServerProvider.ALGO_SHA224:
                return "SHA-224";
            case CryptoServerProvider.ALGO_SHA256:
                return "SHA-256";
            case CryptoServerProvider.ALGO_SHA384:
                return "SHA-384";
            case CryptoServerProvider.ALGO_SHA512:
                return "SHA-512";
            case CryptoServerProvider.ALGO_MD5:
                return "MD5";
            case CryptoServerProvider.ALGO_SHA3_224:
                return "SHA3-224";
            case CryptoServerProvider.ALGO_SHA3_256:
                return "SHA3-256";
            case CryptoServerProvider.ALGO_SHA3_384:
                return "SHA3-384";
            case CryptoServerProvider.ALGO_SHA3_512:
                return "SHA3-512";
            default:
                throw new NoSuchAlgorithmException();
        }
    }

    /**
     * Maps JCA digest names to HSM hash algorithms for PSS parameters and setHash. It also accepts
     * "RMD-160", which getHashName never produces. Unknown names throw NoSuchAlgorithmException,
     * and engineSetParameter turns that into InvalidAlgorithmParameterException.
     */
    private UcapiWrapperGlobal.HashAlgo selectHashAlgo(String hashAlgoName) throws NoSuchAlgorithmException {
        switch (hashAlgoName) {
            case "SHA-1":
                return UcapiWrapperGlobal.HashAlgo.SHA1;
            case "SHA-224":
                return UcapiWrapperGlobal.HashAlgo.SHA224;
            case "SHA-256":
                return UcapiWrapperGlobal.HashAlgo.SHA256;
            case "SHA-384":
                return UcapiWrapperGlobal.HashAlgo.SHA384;
            case "SHA-512":
                return UcapiWrapperGlobal.HashAlgo.SHA512;
            case "MD5":
                return UcapiWrapperGlobal.HashAlgo.MD5;
            case "SHA3-224":
                return UcapiWrapperGlobal.HashAlgo.SHA3_224;
            case "SHA3-256":
                return UcapiWrapperGlobal.HashAlgo.SHA3_256;
            case "SHA3-384":
                return UcapiWrapperGlobal.HashAlgo.SHA3_384;
            case "SHA3-512":
                return UcapiWrapperGlobal.HashAlgo.SHA3_512;
            case "RMD-160": 
            	return UcapiWrapperGlobal.HashAlgo.RMD160;
            default:
                throw new NoSuchAlgorithmException();
        }
    }
}
