/*
 * Checks the provider's elliptic-curve key agreements on P-256 against the JDK. keys() builds two
 * JDK key pairs, imports their private scalars into the provider, and computes the raw shared
 * secret z with the JDK's ECDH as the reference. The agree helper runs one complete two-party
 * agreement through the provider, and kdf recomputes the expected derived keys in software from z.
 * Each test then compares provider output with JDK or locally derived values. The static fields
 * are filled once by the @BeforeAll method and only read by the tests.
 */
package JalbeRen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyAgreementTest {

    private static final byte[] INFO = "shared info".getBytes(StandardCharsets.UTF_8);
    private static CryptoServerProvider p;
    private static KeyPair a;
    private static KeyPair b;
    private static PrivateKey aInHsm;
    private static PrivateKey bInHsm;
    /**
     * The x-coordinate of the shared point as the JDK's ECDH returns it, 32 bytes for P-256.
     */
    private static byte[] z;

    @BeforeAll
    static void keys() throws Exception {
        p = TestHsm.loggedIn();
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        a = g.generateKeyPair();
        b = g.generateKeyPair();
        aInHsm = toHsm(a);
        bInHsm = toHsm(b);
        KeyAgreement jdk = KeyAgreement.getInstance("ECDH");
        jdk.init(a.getPrivate());
        jdk.doPhase(b.getPublic(), true);
        z = jdk.generateSecret();
    }

    /**
     * Rebuilds the private key inside the provider from its scalar S and curve parameters, so the
     * provider's engines get their own key object; the public halves stay JDK objects.
     */
    private static PrivateKey toHsm(KeyPair kp) throws Exception {
        ECPrivateKey k = (ECPrivateKey) kp.getPrivate();
        return KeyFactory.getInstance("EC", p).generatePrivate(new ECPrivateKeySpec(k.getS(), k.getParams()));
    }

    /**
     * Returns the agreement after its last phase so the caller can pick which generateSecret
     * overload to use. A null info initialises with null parameters instead of a shared-info spec,
     * which the Z variant needs because it refuses shared info (see agreementErrorPaths).
     */
    private static KeyAgreement agree(String alg, PrivateKey own, PublicKey peer, byte[] info) throws Exception {
        KeyAgreement ka = KeyAgreement.getInstance(alg, p);
        ka.init(own, info == null ? null : new CryptoServerSharedInfoParameterSpec(info));
        ka.doPhase(peer, true);
        return ka;
    }

    /** ANSI X9.63 (nist false) or NIST SP800-56A (nist true) with SHA-256. */
    private static byte[] kdf(boolean nist, byte[] secret, byte[] info, int length) throws Exception {
        // Each round hashes a 4-byte big-endian counter starting at 1 together with the secret
        // (counter first for NIST, after the secret for X9.63), then info, and appends 32 bytes
        // until length is reached. The extra 32 bytes of capacity let the last digest fit: length
        // 40 takes two rounds, 64 bytes in a 72-byte buffer, cut to 40. Length 0 runs no round and
        // returns an empty array.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        ByteBuffer out = ByteBuffer.allocate(length + 32);
        for (int counter = 1; out.position() < length; counter++) {
            byte[] c = ByteBuffer.allocate(4).putInt(counter).array();
            if (nist) {
                md.update(c);
                md.update(secret);
            } else {
                md.update(secret);
                md.update(c);
            }
            md.update(info);
            out.put(md.digest());
        }
        return Arrays.copyOf(out.array(), length);
    }

    /**
     * Reads a generated AES key back as raw bytes through the provider's key factory, since the
     * key itself is a provider object.
     */
    private static byte[] value(SecretKey key) throws Exception {
        return ((SecretKeySpec) SecretKeyFactory.getInstance("AES", p).getKeySpec(key, SecretKeySpec.class)).getEncoded();
    }

    @Test
    void rawAgreementEqualsTheJdk() throws Exception {
        // The raw Z variant with a JDK public key as peer must give exactly the JDK's z.
        assertArrayEquals(z, agree("ECKABSITR03111Z", aInHsm, b.getPublic(), null).generateSecret());
        // Rebuilds b's public key as a provider object from the JDK's spec, so the test covers a
        // peer key of either origin.
        PublicKey bPublicInHsm = KeyFactory.getInstance("EC", p).generatePublic(
                KeyFactory.getInstance("EC").getKeySpec(b.getPublic(), ECPublicKeySpec.class));
        assertArrayEquals(z, agree("ECKABSITR03111Z", aInHsm, bPublicInHsm, null).generateSecret());
        // The S variant returns the whole shared point in uncompressed form: 1 prefix byte plus a
        // 32-byte x and a 32-byte y make 65 bytes. Bytes 1 to 32 are the x-coordinate, which
        // equals z.
        byte[] point = agree("ECKABSITR03111S", aInHsm, b.getPublic(), null).generateSecret();
        assertEquals(65, point.length);
        assertArrayEquals(z, Arrays.copyOfRange(point, 1, 33));
    }

    @Test
    void kdfAgreementsMatchTheirDerivation() throws Exception {
        // Both sides derive with the same info and must reach the same AES key, and that key must
        // equal X9.63 over z and INFO cut to 32 bytes.
        SecretKey ab = agree("ECDHwithSHA256KDF", aInHsm, b.getPublic(), INFO).generateSecret("AES");
        SecretKey ba = agree("ECDHwithSHA256KDF", bInHsm, a.getPublic(), INFO).generateSecret("AES");
        assertArrayEquals(kdf(false, z, INFO, 32), value(ab));
        assertArrayEquals(value(ab), value(ba));
        // Without shared info, this variant matches the derivation over empty info.
        assertArrayEquals(kdf(false, z, new byte[0], 32), agree("ECKAEGwithSHA256KDF", aInHsm, b.getPublic(), null).generateSecret());
        assertArrayEquals(kdf(false, z, INFO, 32), agree("ECCDHWITHSHA256KDF", aInHsm, b.getPublic(), INFO).generateSecret());
        // Of the names tested here, only CKDF matches the NIST counter-first order.
        assertArrayEquals(kdf(true, z, INFO, 32), agree("ECCDHWITHSHA256CKDF", aInHsm, b.getPublic(), INFO).generateSecret());
        assertArrayEquals(z, agree("ECDH", aInHsm, b.getPublic(), null).generateSecret());
        assertArrayEquals(z, agree("ECCDH", aInHsm, b.getPublic(), null).generateSecret());

        // An agreement yields one secret, so each key-length check starts a fresh agreement. The
        // algorithm given as a dotted object identifier produces a 16-byte key, and DESede
        // produces 24 bytes.
        KeyAgreement ka = agree("ECDHwithSHA256KDF", aInHsm, b.getPublic(), INFO);
        assertEquals(16, value(ka.generateSecret("2.16.840.1.101.3.4.1.2")).length);
        ka = agree("ECDHwithSHA256KDF", aInHsm, b.getPublic(), INFO);
        assertEquals(24, ((SecretKeySpec) SecretKeyFactory.getInstance("DESede", p)
                .getKeySpec(ka.generateSecret("DESede"), SecretKeySpec.class)).getEncoded().length);
        // Writing 32 bytes at offset 8 fills the 40-byte buffer exactly. Offset 9 leaves only 31
        // bytes and must raise ShortBufferException.
        byte[] buffer = new byte[40];
        assertEquals(32, agree("ECDH", aInHsm, b.getPublic(), null).generateSecret(buffer, 8));
        assertArrayEquals(z, Arrays.copyOfRange(buffer, 8, 40));
        assertThrows(ShortBufferException.class, () -> agree("ECDH", aInHsm, b.getPublic(), null).generateSecret(new byte[40], 9));
    }

    @Test
    void agreementErrorPaths() throws Exception {
        // A second doPhase after the last phase is refused, and so is a doPhase with lastPhase
        // false.
        KeyAgreement twice = agree("ECDH", aInHsm, b.getPublic(), null);
        assertThrows(IllegalStateException.class, () -> twice.doPhase(b.getPublic(), true));
        KeyAgreement notLast = KeyAgreement.getInstance("ECDH", p);
        notLast.init(aInHsm);
        assertThrows(IllegalStateException.class, () -> notLast.doPhase(b.getPublic(), false));
        // A P-384 peer against the P-256 private key fails in doPhase, whether given as a JDK key
        // or as a provider key.
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp384r1"));
        PublicKey p384 = g.generateKeyPair().getPublic();
        KeyAgreement other = KeyAgreement.getInstance("ECKABSITR03111Z", p);
        other.init(aInHsm);
        assertThrows(InvalidKeyException.class, () -> other.doPhase(p384, true));
        PublicKey p384InHsm = KeyFactory.getInstance("EC", p).generatePublic(
                KeyFactory.getInstance("EC").getKeySpec(p384, ECPublicKeySpec.class));
        assertThrows(InvalidKeyException.class, () -> other.doPhase(p384InHsm, true));
        // The raw Z variant refuses shared info at init and refuses to produce a named secret key.
        assertThrows(InvalidAlgorithmParameterException.class,
                () -> KeyAgreement.getInstance("ECKABSITR03111Z", p).init(aInHsm, new CryptoServerSharedInfoParameterSpec(INFO)));
        assertThrows(java.security.NoSuchAlgorithmException.class,
                () -> agree("ECKABSITR03111Z", aInHsm, b.getPublic(), null).generateSecret("AES"));
    }
}
