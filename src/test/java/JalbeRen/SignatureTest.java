/*
 * Checks signatures made by the CryptoServer provider against BouncyCastle and the JDK's own
 * providers, and the reverse, for RSA (PKCS#1 v1.5, raw and PSS), ECDSA in DER and P1363 form, DSA
 * and EdDSA, with keys generated on the device or imported into it. provider() logs in once before
 * all tests and fills the static field that every helper uses. sign and verify run the provider's
 * engine, and reference verifies MESSAGE with BouncyCastle. publicOf and der turn provider keys
 * and P1363 signatures into forms the reference providers take, and the last test checks the
 * exceptions raised for wrong keys, parameters and lengths.
 */
package JalbeRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameterGenerator;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SignatureTest {

    /**
     * Passed explicitly as the reference provider; lookups without a provider argument go to the
     * JDK's installed providers instead.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final byte[] MESSAGE = "message to sign".getBytes(StandardCharsets.UTF_8);
    /**
     * Set once by provider() before any test runs, so all tests share one session logged in as
     * JCE.
     */
    private static CryptoServerProvider p;

    @BeforeAll
    static void provider() throws Exception {
        p = TestHsm.loggedIn();
    }

    /**
     * Signs MESSAGE with the provider's engine. A null spec leaves the engine's defaults;
     * otherwise the spec is set before initSign.
     */
    private static byte[] sign(String alg, PrivateKey key, PSSParameterSpec spec) throws Exception {
        Signature s = Signature.getInstance(alg, p);
        if (spec != null) {
            s.setParameter(spec);
        }
        s.initSign(key);
        s.update(MESSAGE);
        return s.sign();
    }

    /**
     * Verifies with the provider's engine over the given message, so tests can pass a tampered
     * one.
     */
    private static boolean verify(String alg, PublicKey key, byte[] sig, byte[] message) throws Exception {
        Signature s = Signature.getInstance(alg, p);
        s.initVerify(key);
        s.update(message);
        return s.verify(sig);
    }

    /**
     * Verifies MESSAGE with BouncyCastle, setting the same PSS spec the signer used when one is
     * given.
     */
    private static boolean reference(String alg, PublicKey key, byte[] sig, PSSParameterSpec spec) throws Exception {
        Signature s = Signature.getInstance(alg, BC);
        if (spec != null) {
            s.setParameter(spec);
        }
        s.initVerify(key);
        s.update(MESSAGE);
        return s.verify(sig);
    }

    /** r || s as DER, for checking a P1363 signature. */
    private static byte[] der(byte[] p1363) throws Exception {
        // Splits r || s at the middle, so r and s must have the same width: a 96-byte P-384
        // signature gives bytes 0 to 47 as r and 48 to 95 as s. Signum 1 reads each half as
        // non-negative even when its top bit is set.
        int half = p1363.length / 2;
        return new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(p1363, 0, half))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(p1363, half, p1363.length)))}).getEncoded();
    }

    private static PublicKey publicOf(KeyPair kp, String alg, Class<? extends java.security.spec.KeySpec> spec) throws Exception {
        // Exports the provider's public key to the given spec with the provider's KeyFactory, then
        // rebuilds it with the default providers' KeyFactory, so the verifier gets a key that is
        // not one of the provider's own classes.
        return KeyFactory.getInstance(alg).generatePublic(KeyFactory.getInstance(alg, p).getKeySpec(kp.getPublic(), spec));
    }

    @Test
    void rsaSignaturesVerifyWithTheReference() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", p);
        g.initialize(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4));
        KeyPair kp = g.generateKeyPair();
        PublicKey pub = publicOf(kp, "RSA", RSAPublicKeySpec.class);
        // The modulus length shows the 2048-bit size from the spec was used; F4 is the exponent
        // 65537.
        assertEquals(2048, ((java.security.interfaces.RSAPublicKey) pub).getModulus().bitLength());

        byte[] sig = sign("SHA256withRSA", kp.getPrivate(), null);
        assertTrue(reference("SHA256withRSA", pub, sig, null));
        assertTrue(verify("SHA256withRSA", kp.getPublic(), sig, MESSAGE));
        // The provider's own verify accepts the right message and returns false, not an exception,
        // for another one.
        assertFalse(verify("SHA256withRSA", kp.getPublic(), sig, "tampered".getBytes()));
        // a new init drops what was fed before it
        Signature again = Signature.getInstance("SHA256withRSA", p);
        again.initSign(kp.getPrivate());
        again.update("dropped".getBytes());
        // Re-initialising must clear the bytes fed after the first initSign; otherwise the
        // signature would cover "dropped" plus MESSAGE and the reference check would fail.
        again.initSign(kp.getPrivate());
        again.update(MESSAGE);
        assertTrue(reference("SHA256withRSA", pub, again.sign(), null));
        again.initVerify(kp.getPublic());
        again.update("dropped".getBytes());
        // The same holds for verification: the second initVerify drops what was fed before it.
        again.initVerify(kp.getPublic());
        again.update(MESSAGE);
        assertTrue(again.verify(sig));
        // NONEwithRSA: the caller hands in what is padded
        byte[] raw = sign("NONEwithRSA", kp.getPrivate(), null);
        assertTrue(reference("NONEwithRSA", pub, raw, null));

        byte[] pss = sign("SHA256withRSASSA-PSS", kp.getPrivate(), null);
        // With no parameters set, the provider's defaults for this name must match BouncyCastle's
        // SHA256withRSAandMGF1, which is SHA-256 with MGF1 over SHA-256.
        assertTrue(reference("SHA256withRSAandMGF1", pub, pss, null));
        // SHA-384 with MGF1 over SHA-384, a 48-byte salt equal to the SHA-384 output length, and
        // trailer field 1.
        PSSParameterSpec spec = new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1);
        byte[] given = sign("RSASSA-PSS", kp.getPrivate(), spec);
        assertTrue(reference("RSASSA-PSS", pub, given, spec));
    }

    @Test
    void pssWithAnotherMgf1DigestMatchesTheJdk() throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("RSA", p).generateKeyPair();
        PublicKey pub = publicOf(kp, "RSA", RSAPublicKeySpec.class);
        // The MGF1 digest (SHA-256) differs from the message digest (SHA-384) and the salt is 20
        // bytes, so the provider must keep the two digests and the salt length apart.
        PSSParameterSpec spec = new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA256, 20, 1);
        Signature jdk = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
        jdk.setParameter(spec);
        jdk.initVerify(pub);
        jdk.update(MESSAGE);
        assertTrue(jdk.verify(sign("RSASSA-PSS", kp.getPrivate(), spec)));

        // In the other direction, the JDK signs with its own key, still using the spec set above.
        // The provider then verifies with that public key imported through RSAPublicKeySpec.
        KeyPair jdkPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        jdk.initSign(jdkPair.getPrivate());
        jdk.update(MESSAGE);
        byte[] sig = jdk.sign();
        Signature s = Signature.getInstance("RSASSA-PSS", p);
        s.setParameter(spec);
        s.initVerify(KeyFactory.getInstance("RSA", p).generatePublic(
                KeyFactory.getInstance("RSA").getKeySpec(jdkPair.getPublic(), RSAPublicKeySpec.class)));
        s.update(MESSAGE);
        assertTrue(s.verify(sig));
    }

    @Test
    void ecSignaturesInDerAndP1363() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", p);
        KeyPair p256 = g.generateKeyPair();      // default NIST-P256
        PublicKey pub256 = publicOf(p256, "EC", ECPublicKeySpec.class);
        // A 256-bit field confirms the default curve when initialize is not called.
        assertEquals(256, ((java.security.interfaces.ECPublicKey) pub256).getParams().getCurve().getField().getFieldSize());
        assertTrue(reference("SHA256withECDSA", pub256, sign("SHA256withECDSA", p256.getPrivate(), null), null));

        g = KeyPairGenerator.getInstance("EC", p);
        g.initialize(new ECGenParameterSpec("brainpoolP384r1"));
        KeyPair bp = g.generateKeyPair();
        // The Brainpool public key is rebuilt in BouncyCastle from the provider's exported spec,
        // and reference then checks with it.
        PublicKey pubBp = KeyFactory.getInstance("EC", BC).generatePublic(
                KeyFactory.getInstance("EC", p).getKeySpec(bp.getPublic(), ECPublicKeySpec.class));
        byte[] sig = sign("SHA384withECDSA", bp.getPrivate(), null);
        assertTrue(reference("SHA384withECDSA", pubBp, sig, null));
        byte[] plain = sign("SHA384withECDSAinP1363Format", bp.getPrivate(), null);
        // P1363 is r || s at equal widths, so the length is even; der turns it into the DER form
        // BouncyCastle checks.
        assertEquals(0, plain.length % 2);
        assertTrue(reference("SHA384withECDSA", pubBp, der(plain), null));
        // The provider's P1363 verifier takes the plain form back.
        assertTrue(verify("SHA384withECDSAinP1363Format", bp.getPublic(), plain, MESSAGE));
        assertFalse(verify("SHA384withECDSA", bp.getPublic(), sig, "tampered".getBytes()));
        // P1363 takes the order's width: 66 bytes each for r and s on P-521, however short they are
        g = KeyPairGenerator.getInstance("EC", p);
        g.initialize(new ECGenParameterSpec("NIST-P521"));
        PrivateKey p521 = g.generateKeyPair().getPrivate();
        // Each value is (521 + 7) / 8 = 66 bytes, 132 in all. The top byte of r or s holds only
        // one of the 521 bits, so about half the values are shorter than 66 bytes. Twenty runs
        // make it near certain that the left-padding path is exercised.
        for (int i = 0; i < 20; i++) {
            assertEquals(132, sign("SHA512withECDSAinP1363Format", p521, null).length);
        }

        // by explicit parameters, and by the provider's spec with a curve name
        g = KeyPairGenerator.getInstance("EC", p);
        // These are explicit domain parameters taken from the P-256 key, with no curve name.
        g.initialize(((java.security.interfaces.ECPublicKey) pub256).getParams());
        KeyPair byParams = g.generateKeyPair();
        assertTrue(verify("SHA256withECDSA", byParams.getPublic(), sign("SHA256withECDSA", byParams.getPrivate(), null), MESSAGE));
        // a curve the HSM has no name for: the public spec comes from the curve data it holds
        java.security.AlgorithmParameters x962 = java.security.AlgorithmParameters.getInstance("EC", BC);
        x962.init(new ECGenParameterSpec("prime239v1"));
        java.security.spec.ECParameterSpec unnamed = x962.getParameterSpec(java.security.spec.ECParameterSpec.class);
        g = KeyPairGenerator.getInstance("EC", p);
        g.initialize(unnamed);
        // The exported public spec must carry the same order as the parameters given.
        assertEquals(unnamed.getOrder(), KeyFactory.getInstance("EC", p)
                .getKeySpec(g.generateKeyPair().getPublic(), ECPublicKeySpec.class).getParams().getOrder());
        g = KeyPairGenerator.getInstance("EC", p);
        g.initialize(new CryptoServerECKeyGenParameterSpec("secp256k1"));
        KeyPair k1 = g.generateKeyPair();
        // secp256k1 is paired here with SHA1withECDSA, so a 160-bit hash is signed on a 256-bit
        // curve.
        assertTrue(verify("SHA1withECDSA", k1.getPublic(), sign("SHA1withECDSA", k1.getPrivate(), null), MESSAGE));
    }

    @Test
    void dsaSignatures() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("DSA", p);
        g.initialize(1024);                        // domain parameters made on the device
        KeyPair kp = g.generateKeyPair();
        PublicKey pub = KeyFactory.getInstance("DSA", BC).generatePublic(
                KeyFactory.getInstance("DSA", p).getKeySpec(kp.getPublic(), DSAPublicKeySpec.class));
        assertTrue(reference("SHA256withDSA", pub, sign("SHA256withDSA", kp.getPrivate(), null), null));
        byte[] plain = sign("SHA1withDSAinP1363Format", kp.getPrivate(), null);
        // The P1363 DSA signature is rewrapped as DER for BouncyCastle's SHA1withDSA.
        assertTrue(reference("SHA1withDSA", pub, der(plain), null));

        // Domain parameters made by the JDK's default provider are handed to the device, first as
        // a DSAParameterSpec, then wrapped in the provider's own spec.
        AlgorithmParameterGenerator apg = AlgorithmParameterGenerator.getInstance("DSA");
        apg.init(1024);
        DSAParameterSpec params = apg.generateParameters().getParameterSpec(DSAParameterSpec.class);
        g = KeyPairGenerator.getInstance("DSA", p);
        g.initialize(params);
        KeyPair given = g.generateKeyPair();
        assertTrue(verify("SHA224withDSA", given.getPublic(), sign("SHA224withDSA", given.getPrivate(), null), MESSAGE));
        g = KeyPairGenerator.getInstance("DSA", p);
        g.initialize(new CryptoServerDSAKeyGenParameterSpec(params));
        KeyPair spec = g.generateKeyPair();
        assertTrue(verify("SHA256withDSA", spec.getPublic(), sign("SHA256withDSA", spec.getPrivate(), null), MESSAGE));
    }

    @Test
    void edwardsSignaturesVerifyWithTheJdk() throws Exception {
        for (String alg : new String[]{"Ed25519", "Ed448"}) {
            KeyPair kp = KeyPairGenerator.getInstance(alg, p).generateKeyPair();
            // Provider keys name their curve, Ed25519 or Ed448, as the algorithm.
            assertEquals(alg, kp.getPublic().getAlgorithm());
            // The JDK's KeyFactory rebuilds the public key from its X.509 encoding, so the
            // encoding is checked as well.
            PublicKey pub = KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(kp.getPublic().getEncoded()));
            byte[] sig = sign(alg, kp.getPrivate(), null);
            Signature s = Signature.getInstance(alg);
            s.initVerify(pub);
            s.update(MESSAGE);
            assertTrue(s.verify(sig), alg);
            // The generic EdDSA engine takes its curve from the key.
            assertTrue(verify("EdDSA", kp.getPublic(), sig, MESSAGE), alg);
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("EdDSA", p);
        // Under the generic name, the curve comes from the ECGenParameterSpec name.
        g.initialize(new ECGenParameterSpec("Ed25519"));
        assertEquals("Ed25519", g.generateKeyPair().getPrivate().getAlgorithm());
    }

    @Test
    void importedKeysInteroperate() throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA", p);
        KeyPair jdk = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RSAPrivateCrtKeySpec crt = KeyFactory.getInstance("RSA").getKeySpec(jdk.getPrivate(), RSAPrivateCrtKeySpec.class);
        // Wrapping the CRT spec and marking it plain exportable is what lets getKeySpec below
        // return the private exponent. The DSA import at the end has no such wrapper.
        CryptoServerKeySpec exportable = new CryptoServerKeySpec(crt);
        exportable.setPlainExportable(true);
        PrivateKey imported = rsa.generatePrivate(exportable);
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(jdk.getPublic());
        s.update(MESSAGE);
        assertTrue(s.verify(sign("SHA256withRSA", imported, null)));
        assertEquals(crt.getPrivateExponent(), rsa.getKeySpec(imported, RSAPrivateCrtKeySpec.class).getPrivateExponent());
        s = Signature.getInstance("SHA256withRSA");
        s.initSign(jdk.getPrivate());
        s.update(MESSAGE);
        // In the reverse direction, the JDK signs, and the provider verifies with the public key
        // imported through RSAPublicKeySpec.
        PublicKey pub = rsa.generatePublic(KeyFactory.getInstance("RSA").getKeySpec(jdk.getPublic(), RSAPublicKeySpec.class));
        assertTrue(verify("SHA256withRSA", pub, s.sign(), MESSAGE));

        KeyPairGenerator ecg = KeyPairGenerator.getInstance("EC");
        ecg.initialize(new ECGenParameterSpec("secp384r1"));
        KeyPair ec = ecg.generateKeyPair();
        // The EC private value and its curve parameters go in through the same exportable wrapper.
        ECPrivateKeySpec ecSpec = new ECPrivateKeySpec(((ECPrivateKey) ec.getPrivate()).getS(), ((ECPrivateKey) ec.getPrivate()).getParams());
        CryptoServerKeySpec ecExportable = new CryptoServerKeySpec(ecSpec);
        ecExportable.setPlainExportable(true);
        KeyFactory ecf = KeyFactory.getInstance("EC", p);
        PrivateKey ecImported = ecf.generatePrivate(ecExportable);
        s = Signature.getInstance("SHA384withECDSA");
        s.initVerify(ec.getPublic());
        s.update(MESSAGE);
        assertTrue(s.verify(sign("SHA384withECDSA", ecImported, null)));
        assertEquals(ecSpec.getS(), ecf.getKeySpec(ecImported, ECPrivateKeySpec.class).getS());
        PublicKey ecPub = ecf.generatePublic(KeyFactory.getInstance("EC").getKeySpec(ec.getPublic(), ECPublicKeySpec.class));
        s = Signature.getInstance("SHA384withECDSA");
        s.initSign(ec.getPrivate());
        s.update(MESSAGE);
        assertTrue(verify("SHA384withECDSA", ecPub, s.sign(), MESSAGE));

        KeyPair dsa = KeyPairGenerator.getInstance("DSA").generateKeyPair();
        DSAPrivateKeySpec dsaSpec = KeyFactory.getInstance("DSA").getKeySpec(dsa.getPrivate(), DSAPrivateKeySpec.class);
        PrivateKey dsaImported = KeyFactory.getInstance("DSA", p).generatePrivate(dsaSpec);
        // The DSA public key is rebuilt in BouncyCastle straight from the JDK key's X.509
        // encoding.
        PublicKey dsaPub = KeyFactory.getInstance("DSA", BC).generatePublic(new X509EncodedKeySpec(dsa.getPublic().getEncoded()));
        assertTrue(reference("SHA256withDSA", dsaPub, sign("SHA256withDSA", dsaImported, null), null));
        // the key was imported without an export policy, so its private value stays in the device
        assertThrows(InvalidKeySpecException.class, () -> KeyFactory.getInstance("DSA", p).getKeySpec(dsaImported, DSAPrivateKeySpec.class));
    }

    @Test
    void enginesRefuseWrongUse() throws Exception {
        KeyPair rsa = KeyPairGenerator.getInstance("RSA", p).generateKeyPair();
        // An RSA key is handed to an ECDSA engine.
        assertThrows(InvalidKeyException.class, () -> Signature.getInstance("SHA256withECDSA", p).initSign(rsa.getPrivate()));
        // A private key from the JDK's own RSA generator, not from the provider, is refused too.
        assertThrows(InvalidKeyException.class, () -> Signature.getInstance("SHA256withRSA", p).initSign(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate()));
        // Only MGF1 is accepted as mask generation function, and in the next case only trailer
        // field 1.
        assertThrows(InvalidAlgorithmParameterException.class, () -> Signature.getInstance("RSASSA-PSS", p).setParameter(
                new PSSParameterSpec("SHA-256", "MGF2", MGF1ParameterSpec.SHA256, 32, 1)));
        assertThrows(InvalidAlgorithmParameterException.class, () -> Signature.getInstance("RSASSA-PSS", p).setParameter(
                new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 2)));
        KeyPair ec = KeyPairGenerator.getInstance("EC", p).generateKeyPair();
        Signature v = Signature.getInstance("SHA256withECDSAinP1363Format", p);
        v.initVerify(ec.getPublic());
        v.update(MESSAGE);
        // A P-256 P1363 signature is 64 bytes; 63 bytes raises SignatureException instead of
        // returning false.
        assertThrows(SignatureException.class, () -> v.verify(new byte[63]));
        // A 256-bit RSA modulus is refused at initialize.
        assertThrows(java.security.InvalidParameterException.class, () -> KeyPairGenerator.getInstance("RSA", p).initialize(256));
        // EdDSA with no curve chosen fails on generation with exactly RuntimeException, not a
        // subclass.
        assertThrowsExactly(RuntimeException.class, () -> KeyPairGenerator.getInstance("EdDSA", p).generateKeyPair());
    }
}
