/*
 * Performs the device's cryptography with the JDK and Bouncy Castle on key records and on
 * mechanism descriptions read through Mechanisms. For RSA keys with PSS padding, sign and verify
 * use a raw Bouncy Castle PSS signer. Other key types use a NONEwith JCA signature over the
 * caller's data, which for RSA PKCS#1 with a named hash is first prefixed with a DER DigestInfo.
 * Secret keys sign with a CBC-MAC, whose last cipher block is the result. cipher builds a JCA
 * Cipher from the chaining and padding kinds; callers then feed it through update and doFinal, and
 * doFinal turns JCA failures into Fail codes. material and unwrapped move key material out of and
 * into records, sharedPoint and kdf derive keys from EC points, and most failures surface as Fail
 * exceptions.
 */
package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jcajce.provider.util.DigestFactory;
import org.bouncycastle.jcajce.spec.AEADParameterSpec;

/**
 * Part of the stand-in device (not the maker's library): the cryptography, done by the JDK and
 * Bouncy Castle. Signatures are made over a hash the caller computed (PKCS#1 v1.5 with DigestInfo,
 * PSS, raw RSA, DSA and ECDSA in DER, EdDSA over the whole message); MACs are CBC-MACs with a zero
 * IV; symmetric ciphers run in ECB, CBC, OFB, GCM and CCM.
 */
final class Crypto {

    private static final SecureRandom RANDOM = jdkRandom();

    private Crypto() {
    }

    private static SecureRandom jdkRandom() {
        try {
            return SecureRandom.getInstance("DRBG", "SUN");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** The JCA digest name of a HashAlgo constant's name. */
    static String digestName(String hashAlgo) {
        switch (hashAlgo) {
            case "SHA1": return "SHA-1";
            case "RMD160": return "RIPEMD160";
            case "SHA224": case "SHA256": case "SHA384": case "SHA512":
                return "SHA-" + hashAlgo.substring(3);
            case "SHA3_224": case "SHA3_256": case "SHA3_384": case "SHA3_512":
                return hashAlgo.replace('_', '-');
            case "MD5": return "MD5";
            default: throw Fail.with(Fail.INVALID_PARAMETER, "unknown hash " + hashAlgo);
        }
    }

    /** DER DigestInfo prefixes (AlgorithmIdentifier with NULL, then the OCTET STRING header). */
    private static byte[] digestInfoPrefix(String hashAlgo, int len) {
        String oid;
        switch (hashAlgo) {
            case "MD5": oid = "2a864886f70d0205"; break;
            case "SHA1": oid = "2b0e03021a"; break;
            case "RMD160": oid = "2b24030201"; break;
            case "SHA224": oid = "608648016503040204"; break;
            case "SHA256": oid = "608648016503040201"; break;
            case "SHA384": oid = "608648016503040202"; break;
            case "SHA512": oid = "608648016503040203"; break;
            case "SHA3_224": oid = "608648016503040207"; break;
            case "SHA3_256": oid = "608648016503040208"; break;
            case "SHA3_384": oid = "608648016503040209"; break;
            case "SHA3_512": oid = "60864801650304020a"; break;
            default: throw Fail.with(Fail.INVALID_PARAMETER, "no DigestInfo for " + hashAlgo);
        }
        byte[] o = hex(oid);
        byte[] algId = concat(new byte[]{0x30, (byte) (o.length + 4), 0x06, (byte) o.length}, o, new byte[]{0x05, 0x00});
        return concat(new byte[]{0x30, (byte) (algId.length + 2 + len)}, algId, new byte[]{0x04, (byte) len});
    }

    static byte[] digest(String hashAlgo, byte[] data) {
        try {
            return MessageDigest.getInstance(digestName(hashAlgo), Keys.BC).digest(data);
        } catch (GeneralSecurityException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, e.toString());
        }
    }

    static byte[] hmac(String hashAlgo, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HMAC" + digestName(hashAlgo).replace("SHA-", "SHA"), Keys.BC);
            mac.init(new SecretKeySpec(key, "HMAC"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, e.toString());
        }
    }

    /** sign: the signature of a caller-made hash (or a CBC-MAC with a secret key). */
    static byte[] sign(KeyRec rec, Obj info, byte[] data) {
        rec.require("sign");
        String hash = Keys.name(info.f.get("hash_algo"));
        Obj padding = (Obj) info.f.get("padding");
        try {
            if (rec.secret != null) {
                return cbcMac(rec, padding, data);
            }
            PrivateKey key = rec.priv;
            if (key == null) {
                throw Fail.with(Fail.INVALID_PARAMETER, "not a private key");
            }
            if (isPss(key, padding)) {
                PSSSigner s = pss(padding, true, key);
                s.update(data, 0, data.length);
                return s.generateSignature();
            }
            Signature s = signature(key.getAlgorithm());
            s.initSign(key);
            s.update(signInput(key.getAlgorithm(), hash, padding, data));
            return s.sign();
        } catch (GeneralSecurityException | IOException | CryptoException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "sign: " + e);
        }
    }

    static boolean verify(KeyRec rec, Obj info, byte[] data, byte[] signature) {
        rec.require("verify");
        String hash = Keys.name(info.f.get("hash_algo"));
        Obj padding = (Obj) info.f.get("padding");
        try {
            PublicKey key = rec.pub;
            if (isPss(key, padding)) {
                PSSSigner s = pss(padding, false, key);
                s.update(data, 0, data.length);
                return s.verifySignature(signature);
            }
            Signature s = signature(key.getAlgorithm());
            s.initVerify(key);
            s.update(signInput(key.getAlgorithm(), hash, padding, data));
            return s.verify(signature);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean isPss(Key key, Obj padding) {
        return key.getAlgorithm().equals("RSA") && Mechanisms.kind(padding).equals("pss");
    }

    /** RSASSA-PSS on a caller-made hash, with the padding's message digest, MGF1 digest and salt length. */
    private static PSSSigner pss(Obj padding, boolean forSigning, Key key) throws IOException {
        PSSSigner s = PSSSigner.createRawSigner(new RSABlindedEngine(), lightDigest(Mechanisms.scalar(padding, 0)),
                lightDigest(Mechanisms.scalar(padding, 1)), (Integer) Mechanisms.scalar(padding, 2), PSSSigner.TRAILER_IMPLICIT);
        s.init(forSigning, forSigning ? new ParametersWithRandom(PrivateKeyFactory.createKey(key.getEncoded()), RANDOM)
                                      : PublicKeyFactory.createKey(key.getEncoded()));
        return s;
    }

    private static Digest lightDigest(Object hashAlgo) {
        String name = Keys.name(hashAlgo);
        return name.equals("RMD160") ? new RIPEMD160Digest() : DigestFactory.getDigest(digestName(name));
    }

    private static Signature signature(String keyAlgorithm) throws GeneralSecurityException {
        switch (keyAlgorithm) {
            case "RSA":
                return Signature.getInstance("NONEwithRSA", Keys.BC);
            case "DSA":
                return Signature.getInstance("NONEwithDSA", Keys.BC);
            case "EC":
            case "ECDSA":
                return Signature.getInstance("NONEwithECDSA", Keys.BC);
            default:
                // Ed25519, Ed448: the whole message
                return Signature.getInstance(keyAlgorithm, Keys.BC);
        }
    }

    private static byte[] signInput(String keyAlgorithm, String hash, Obj padding, byte[] data) {
        if (keyAlgorithm.equals("RSA") && Mechanisms.kind(padding).equals("pkcs1") && hash != null && !hash.equals("NONE")) {
            return concat(digestInfoPrefix(hash, data.length), data);
        }
        return data;
    }

    private static byte[] cbcMac(KeyRec rec, Obj padding, byte[] data) throws GeneralSecurityException {
        String alg = algorithm(rec);
        int block = alg.equals("AES") ? 16 : 8;
        boolean pkcs5 = Mechanisms.kind(padding).equals("pkcs5");
        if (!pkcs5 && data.length % block != 0) {
            throw Fail.with(Fail.ILLEGAL_BLOCK_SIZE, "data is not a multiple of the block size");
        }
        Cipher c = Cipher.getInstance(alg + "/CBC/" + (pkcs5 ? "PKCS5Padding" : "NoPadding"), Keys.BC);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rec.secret, alg), new IvParameterSpec(new byte[block]));
        byte[] out = c.doFinal(data);
        return Arrays.copyOfRange(out, out.length - block, out.length);
    }

    /** The JCA cipher algorithm of a secret key: AES, DES or DESede by length. */
    static String algorithm(KeyRec rec) {
        if ("AES".equals(rec.algorithm())) {
            return "AES";
        }
        return rec.secret.length == 8 ? "DES" : "DESede";
    }

    /** A JCA cipher set up as the crypt info (chaining, padding) says, for the key; the caller checks its usage. */
    static Cipher cipher(KeyRec rec, Obj info, boolean encrypt) {
        Obj chaining = (Obj) info.f.get("chaining");
        Obj padding = (Obj) info.f.get("padding");
        String pad = Mechanisms.kind(padding);
        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        try {
            if (rec.secret == null) {
                Key key = encrypt ? rec.pub : rec.priv;
                Cipher c;
                if (pad.equals("oaep")) {
                    c = Cipher.getInstance("RSA/ECB/OAEPPadding", Keys.BC);
                    Object label = Mechanisms.scalar(padding, 2);
                    c.init(mode, key, new OAEPParameterSpec(digestName(Keys.name(Mechanisms.scalar(padding, 0))), "MGF1",
                            new MGF1ParameterSpec(digestName(Keys.name(Mechanisms.scalar(padding, 1)))),
                            label == null ? PSource.PSpecified.DEFAULT : new PSource.PSpecified(((String) label).getBytes())));
                } else {
                    c = Cipher.getInstance("RSA/ECB/" + (pad.equals("pkcs1") ? "PKCS1Padding" : "NoPadding"), Keys.BC);
                    c.init(mode, key);
                }
                return c;
            }
            String alg = algorithm(rec);
            SecretKeySpec key = new SecretKeySpec(rec.secret, alg);
            String padName = pad.equals("pkcs5") ? "PKCS5Padding" : "NoPadding";
            String kind = Mechanisms.kind(chaining);
            int block = alg.equals("AES") ? 16 : 8;
            Cipher c;
            switch (kind) {
                case "cbc":
                case "ofb": {
                    byte[] iv = Mechanisms.data(chaining, 0);
                    c = Cipher.getInstance(alg + "/" + kind.toUpperCase() + "/" + padName, Keys.BC);
                    c.init(mode, key, new IvParameterSpec(iv == null ? new byte[block] : iv));
                    return c;
                }
                case "gcm": {
                    c = Cipher.getInstance(alg + "/GCM/NoPadding", Keys.BC);
                    int tagBits = ((Byte) Mechanisms.scalar(chaining, 0)) & 0xff;
                    c.init(mode, key, new GCMParameterSpec(tagBits, Mechanisms.data(chaining, 0)));
                    byte[] aad = Mechanisms.data(chaining, 1);
                    if (aad != null) {
                        c.updateAAD(aad);
                    }
                    return c;
                }
                case "ccm": {
                    c = Cipher.getInstance(alg + "/CCM/NoPadding", Keys.BC);
                    int macLen = (Byte) Mechanisms.scalar(chaining, 1);
                    c.init(mode, key, new AEADParameterSpec(Mechanisms.data(chaining, 0), macLen * 8, Mechanisms.data(chaining, 1)));
                    return c;
                }
                default:
                    c = Cipher.getInstance(alg + "/ECB/" + padName, Keys.BC);
                    c.init(mode, key);
                    return c;
            }
        } catch (GeneralSecurityException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "cipher: " + e);
        }
    }

    /** The tag length of an AEAD chaining in bytes, 0 for the others. */
    static int tagLength(Obj info) {
        Obj chaining = (Obj) info.f.get("chaining");
        switch (Mechanisms.kind(chaining)) {
            case "gcm": return (((Byte) Mechanisms.scalar(chaining, 0)) & 0xff) / 8;
            case "ccm": return (Byte) Mechanisms.scalar(chaining, 1);
            default: return 0;
        }
    }

    static byte[] update(Cipher c, byte[] data) {
        byte[] out = c.update(data);
        return out == null ? new byte[0] : out;
    }

    /** doFinal with the HSM's codes for a wrong block size, a bad padding and a wrong tag. */
    static byte[] doFinal(Cipher c, byte[] data) {
        try {
            return c.doFinal(data);
        } catch (AEADBadTagException e) {
            throw Fail.with(Fail.AEAD_BAD_TAG, "tag mismatch");
        } catch (BadPaddingException e) {
            throw Fail.with(Fail.BAD_PADDING, "bad padding");
        } catch (IllegalBlockSizeException e) {
            throw Fail.with(Fail.ILLEGAL_BLOCK_SIZE, "illegal block size");
        }
    }

    /** The key material that a wrap encrypts: a secret value or a PKCS#8 private key. */
    static byte[] material(KeyRec rec) {
        if (!rec.wrappedExport) {
            throw Fail.with(Fail.EXPORT_DENIED, "the key's export policy forbids a wrapped export");
        }
        if (rec.secret != null) {
            return rec.secret;
        }
        if (rec.priv != null) {
            return rec.priv.getEncoded();
        }
        throw Fail.with(Fail.NOT_SUPPORTED, "nothing to wrap");
    }

    /** Fills a record from unwrapped material, as the template's type and algorithm say. */
    static void unwrapped(KeyRec rec, byte[] material) {
        if ("SECRET".equals(rec.type())) {
            rec.secret = material;
            rec.attrs.putIfAbsent("size", material.length * ("DES".equals(rec.algorithm()) ? 7 : 8));
            return;
        }
        String alg = Keys.isEC(rec.algorithm()) ? "EC" : rec.algorithm();
        try {
            rec.priv = KeyFactory.getInstance(alg, Keys.BC).generatePrivate(new PKCS8EncodedKeySpec(material));
            rec.pub = publicOf(rec.priv);
        } catch (GeneralSecurityException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "unwrap: " + e);
        }
        if (rec.priv instanceof ECPrivateKey) {
            byte[] encoding = Curves.encoding(((ECPrivateKey) rec.priv).getParams());
            String known = Curves.nameOf(encoding);
            rec.attrs.put(known != null ? "ec_curve_name" : "ec_curve_oid", known != null ? known : encoding);
        }
    }

    private static PublicKey publicOf(PrivateKey k) throws GeneralSecurityException {
        if (k instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey r = (RSAPrivateCrtKey) k;
            return KeyFactory.getInstance("RSA", Keys.BC).generatePublic(new RSAPublicKeySpec(r.getModulus(), r.getPublicExponent()));
        }
        if (k instanceof DSAPrivateKey) {
            DSAPrivateKey d = (DSAPrivateKey) k;
            BigInteger p = d.getParams().getP();
            BigInteger g = d.getParams().getG();
            return KeyFactory.getInstance("DSA", Keys.BC).generatePublic(
                    new DSAPublicKeySpec(g.modPow(d.getX(), p), p, d.getParams().getQ(), g));
        }
        if (k instanceof ECPrivateKey) {
            ECParameterSpec spec = ((ECPrivateKey) k).getParams();
            return KeyFactory.getInstance("EC", Keys.BC).generatePublic(
                    new ECPublicKeySpec(Keys.multiply(spec, spec.getGenerator(), ((ECPrivateKey) k).getS()), spec));
        }
        return null;
    }

    /** The shared point d * Q (times the cofactor for cofactor ECDH), encoded 04 || X || Y. */
    static byte[] sharedPoint(KeyRec own, PublicKey peer, boolean cofactor) {
        own.require("derive");
        if (!(own.priv instanceof ECPrivateKey) || !(peer instanceof ECPublicKey)) {
            throw Fail.with(Fail.INVALID_PARAMETER, "not an EC key");
        }
        ECParameterSpec spec = ((ECPrivateKey) own.priv).getParams();
        BigInteger d = ((ECPrivateKey) own.priv).getS();
        if (cofactor) {
            d = d.multiply(BigInteger.valueOf(spec.getCofactor())).mod(spec.getOrder());
        }
        ECPoint z = Keys.multiply(spec, ((ECPublicKey) peer).getW(), d);
        return Keys.encodePoint(z, spec);
    }

    /** The x coordinate of an encoded point. */
    static byte[] xOf(byte[] point) {
        return Arrays.copyOfRange(point, 1, 1 + (point.length - 1) / 2);
    }

    /** ANSI X9.63 (Hash(Z || counter || info)) or NIST SP800-56A (Hash(counter || Z || info)) KDF. */
    static byte[] kdf(String hashAlgo, boolean nist, byte[] z, byte[] info, int length) {
        byte[] out = new byte[0];
        for (int counter = 1; out.length < length; counter++) {
            byte[] c = {(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter};
            byte[] input = nist ? concat(c, z, info) : concat(z, c, info);
            out = concat(out, digest(hashAlgo, input));
        }
        return Arrays.copyOf(out, length);
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p == null ? 0 : p.length;
        }
        byte[] out = new byte[n];
        int off = 0;
        for (byte[] p : parts) {
            if (p != null) {
                System.arraycopy(p, 0, out, off, p.length);
                off += p.length;
            }
        }
        return out;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
