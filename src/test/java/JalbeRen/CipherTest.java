/*
 * Checks the provider's key generators, key factories, ciphers, wrapping and MACs against the JDK
 * and Bouncy Castle. In most cases one side encrypts, wraps or MACs and the other decrypts,
 * unwraps or recomputes, and then the bytes are compared. Every test shares one provider, logged
 * in once before any test runs, and fixed key and IV arrays filled in the same setup, so no test
 * may change those arrays. The error-path tests pin the exception type raised for a short IV, late
 * AAD, a partial block and bad padding.
 */
package JalbeRen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CipherTest {

    /**
     * Reference provider for the CCM and HMAC checks, passed directly to getInstance and not
     * installed.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    /**
     * All 32 bytes are set in provider(); DESede, DES and HMAC keys take 24-, 8- and 20-byte
     * prefixes of it.
     */
    private static final byte[] AES_KEY = new byte[32];
    /**
     * Set to 0x5a in every byte in provider(); the GCM, CCM and DES cases take 12-, 11- and 8-byte
     * prefixes.
     */
    private static final byte[] IV = new byte[16];
    /**
     * 40 ASCII bytes: a multiple of the 8-byte DES block but not of the 16-byte AES block, which
     * the padding and error cases rely on.
     */
    private static final byte[] DATA = "forty-one bytes of plaintext for ciphers".getBytes(StandardCharsets.UTF_8);
    /**
     * Assigned once in provider() and reused by every test in the class.
     */
    private static CryptoServerProvider p;

    @BeforeAll
    static void provider() throws Exception {
        // A single login for the whole class; every test depends on this session.
        p = TestHsm.loggedIn();
        for (int i = 0; i < 32; i++) {
            // Byte i is 7i+1, so bytes 0 to 3 are 1, 8, 15 and 22 and no prefix repeats a
            // neighbouring byte pattern.
            AES_KEY[i] = (byte) (i * 7 + 1);
        }
        Arrays.fill(IV, (byte) 0x5a);
    }

    /**
     * Feeds the first 7 bytes to update and the rest to doFinal, then joins the two outputs, so
     * every cipher is tested across a split inside a block. The data must hold at least 7 bytes.
     */
    private static byte[] run(Cipher c, int mode, Key key, AlgorithmParameterSpec spec, byte[] data) throws Exception {
        // A null spec takes the two-argument init, for ECB and RSA, which take no parameters.
        if (spec == null) {
            c.init(mode, key);
        } else {
            c.init(mode, key, spec);
        }
        // in parts, as a streaming caller does
        byte[] first = c.update(data, 0, 7);
        byte[] rest = c.doFinal(data, 7, data.length - 7);
        // update may return null when 7 bytes do not complete a block, so a null first part counts
        // as zero bytes.
        byte[] out = new byte[(first == null ? 0 : first.length) + rest.length];
        if (first != null) {
            System.arraycopy(first, 0, out, 0, first.length);
        }
        // The tail is placed at the end, right after the first part when there is one.
        System.arraycopy(rest, 0, out, out.length - rest.length, rest.length);
        return out;
    }

    /**
     * Generates a key whose policy allows both export and plain export, so value() can read its
     * bytes. The default key in generatedAndImportedSecretKeys gives no encoding.
     */
    private static SecretKey exportableKey(String alg, int bits) throws Exception {
        KeyGenerator g = KeyGenerator.getInstance(alg, p);
        CryptoServerKeyGenParameterSpec spec = new CryptoServerKeyGenParameterSpec(bits);
        spec.setExportable(true);
        spec.setPlainExportable(true);
        g.init(spec);
        return g.generateKey();
    }

    private static byte[] value(String alg, SecretKey key) throws Exception {
        // Reads the raw key bytes through the provider's key factory, which needs a
        // plain-exportable key.
        return ((SecretKeySpec) SecretKeyFactory.getInstance(alg, p).getKeySpec(key, SecretKeySpec.class)).getEncoded();
    }

    @Test
    void generatedAndImportedSecretKeys() throws Exception {
        SecretKey aes = KeyGenerator.getInstance("AES", p).generateKey();
        assertEquals("AES", aes.getAlgorithm());
        assertNull(aes.getEncoded());          // the default policy forbids a plain export
        SecretKey exportable = exportableKey("AES", 256);
        byte[] value = value("AES", exportable);
        // 256 bits give 32 bytes.
        assertEquals(32, value.length);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding", p);
        c.init(Cipher.ENCRYPT_MODE, exportable);
        // The first 32 bytes of DATA form two whole AES blocks, as NoPadding needs.
        byte[] ct = c.doFinal(Arrays.copyOf(DATA, 32));
        Cipher jdk = Cipher.getInstance("AES/ECB/NoPadding");
        // A JDK decryption under the exported bytes succeeds only if those bytes are the key the
        // provider used.
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(value, "AES"));
        assertArrayEquals(Arrays.copyOf(DATA, 32), jdk.doFinal(ct));

        // A 168-bit DESede key is held as 24 bytes, 8 per DES key including parity bits.
        assertEquals(24, value("DESede", exportableKey("DESede", 168)).length);
        // 100 is not an AES key size, so init(int) must refuse it.
        assertThrows(java.security.InvalidParameterException.class, () -> KeyGenerator.getInstance("AES", p).init(100));

        // The first 24 bytes of AES_KEY serve as a triple-DES key, and the trip through the
        // factory must return them unchanged.
        byte[] des3 = Arrays.copyOf(AES_KEY, 24);
        CryptoServerKeySpec spec = new CryptoServerKeySpec(new DESedeKeySpec(des3));
        spec.setPlainExportable(true);
        SecretKey imported = SecretKeyFactory.getInstance("DESede", p).generateSecret(spec);
        DESedeKeySpec back = (DESedeKeySpec) SecretKeyFactory.getInstance("DESede", p).getKeySpec(imported, DESedeKeySpec.class);
        assertArrayEquals(des3, back.getKey());
    }

    @Test
    void blockModesMatchTheJdk() throws Exception {
        SecretKeySpec key = new SecretKeySpec(AES_KEY, "AES");
        // Each case gives a transformation and whether it takes an IV; ECB takes none.
        String[][] cases = {{"AES/CBC/PKCS5Padding", "iv"}, {"AES/ECB/PKCS5Padding", null}, {"AES/OFB/NoPadding", "iv"},
                            {"AES/CBC/NoPadding", "iv"}};
        for (String[] t : cases) {
            // CBC without padding needs whole blocks, so DATA is cut to 32 bytes. The padded and
            // OFB cases take all 40.
            byte[] data = t[0].contains("CBC/NoPadding") ? Arrays.copyOf(DATA, 32) : DATA;
            IvParameterSpec iv = t[1] == null ? null : new IvParameterSpec(IV);
            byte[] ct = run(Cipher.getInstance(t[0], p), Cipher.ENCRYPT_MODE, key, iv, data);
            // Provider ciphertext must equal the JDK's byte for byte, and the next line checks
            // that the provider decrypts its own output.
            assertArrayEquals(run(Cipher.getInstance(t[0]), Cipher.ENCRYPT_MODE, key, iv, data), ct, t[0]);
            assertArrayEquals(data, run(Cipher.getInstance(t[0], p), Cipher.DECRYPT_MODE, key, iv, ct), t[0]);
        }
        // ISO 10126 padding is random: the JDK reads what the provider writes
        byte[] iso = run(Cipher.getInstance("AES/CBC/ISO10126Padding", p), Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV), DATA);
        assertArrayEquals(DATA, run(Cipher.getInstance("AES/CBC/ISO10126Padding"), Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV), iso));
        // The provider must also strip the random padding it wrote.
        assertArrayEquals(DATA, run(Cipher.getInstance("AES/CBC/ISO10126Padding", p), Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV), iso));

        SecretKeySpec des3 = new SecretKeySpec(Arrays.copyOf(AES_KEY, 24), "DESede");
        // 40 bytes are already five DES blocks, so the copy keeps every byte and NoPadding accepts
        // it.
        byte[] block = Arrays.copyOf(DATA, 40);
        assertArrayEquals(run(Cipher.getInstance("DESede/ECB/NoPadding"), Cipher.ENCRYPT_MODE, des3, null, block),
                          run(Cipher.getInstance("DESede/ECB/NoPadding", p), Cipher.ENCRYPT_MODE, des3, null, block));
        // Single DES has an 8-byte block, so both its key and its IV are 8 bytes.
        SecretKeySpec des = new SecretKeySpec(Arrays.copyOf(AES_KEY, 8), "DES");
        IvParameterSpec iv8 = new IvParameterSpec(Arrays.copyOf(IV, 8));
        assertArrayEquals(run(Cipher.getInstance("DES/CBC/PKCS5Padding"), Cipher.ENCRYPT_MODE, des, iv8, DATA),
                          run(Cipher.getInstance("DES/CBC/PKCS5Padding", p), Cipher.ENCRYPT_MODE, des, iv8, DATA));
    }

    @Test
    void aeadModesAndTheirTags() throws Exception {
        SecretKeySpec key = new SecretKeySpec(AES_KEY, "AES");
        // GCM takes the first 12 IV bytes as its nonce.
        byte[] nonce = Arrays.copyOf(IV, 12);
        byte[] aad = "header".getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding", p);
        // Encrypts with a 128-bit tag, which the JDK checks when decrypting with the same nonce
        // and AAD.
        c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
        c.updateAAD(aad);
        byte[] ct = c.doFinal(DATA);
        Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
        jdk.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, nonce));
        jdk.updateAAD(aad);
        assertArrayEquals(DATA, jdk.doFinal(ct));

        // A 96-bit tag, with the AAD carried in the spec instead of through updateAAD.
        CryptoServerGCMParameterSpec withAad = new CryptoServerGCMParameterSpec(96, nonce, aad);
        byte[] ct96 = run(Cipher.getInstance("AES/GCM/NoPadding", p), Cipher.ENCRYPT_MODE, key, withAad, DATA);
        assertArrayEquals(DATA, run(Cipher.getInstance("AES/GCM/NoPadding", p), Cipher.DECRYPT_MODE, key, withAad, ct96));
        // The tag sits at the end of the output, so flipping the low bit of the last byte breaks
        // it, and decryption must then fail with AEADBadTagException.
        ct96[ct96.length - 1] ^= 1;
        assertThrows(AEADBadTagException.class, () -> run(Cipher.getInstance("AES/GCM/NoPadding", p), Cipher.DECRYPT_MODE, key, withAad, ct96));

        // The 8 here must match the 64-bit tag that Bouncy Castle checks below, and the 11-byte
        // nonce is shared with it.
        CryptoServerCCMParameterSpec ccm = new CryptoServerCCMParameterSpec(Arrays.copyOf(IV, 11), aad, DATA.length, 8);
        byte[] ctCcm = run(Cipher.getInstance("AES/CCM/NoPadding", p), Cipher.ENCRYPT_MODE, key, ccm, DATA);
        Cipher bc = Cipher.getInstance("AES/CCM/NoPadding", BC);
        bc.init(Cipher.DECRYPT_MODE, key, new org.bouncycastle.jcajce.spec.AEADParameterSpec(Arrays.copyOf(IV, 11), 64, aad));
        assertArrayEquals(DATA, bc.doFinal(ctCcm));
    }

    @Test
    void rsaEncryption() throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("RSA", p).generateKeyPair();
        // Rebuilds the public key as a JDK key from its modulus and exponent, so encryption below
        // runs entirely outside the provider.
        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                KeyFactory.getInstance("RSA", p).getKeySpec(kp.getPublic(), RSAPublicKeySpec.class));
        OAEPParameterSpec sha256 = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
        // A null spec uses each padding's defaults; the third case sets SHA-256 for both the
        // digest and MGF1.
        Object[][] cases = {{"RSA/ECB/PKCS1Padding", null}, {"RSA/ECB/OAEPPadding", null}, {"RSA/ECB/OAEPPadding", sha256}};
        for (Object[] t : cases) {
            Cipher jdk = Cipher.getInstance((String) t[0]);
            jdk.init(Cipher.ENCRYPT_MODE, pub, (AlgorithmParameterSpec) t[1]);
            byte[] ct = jdk.doFinal(DATA);
            Cipher c = Cipher.getInstance((String) t[0], p);
            // OAEP decoding needs the same hash settings used for encryption, so the same spec
            // goes to both sides.
            c.init(Cipher.DECRYPT_MODE, kp.getPrivate(), (AlgorithmParameterSpec) t[1]);
            assertArrayEquals(DATA, c.doFinal(ct), (String) t[0]);
        }
        Cipher c = Cipher.getInstance("RSA/ECB/NoPadding", p);
        c.init(Cipher.ENCRYPT_MODE, kp.getPublic());
        byte[] raw = c.doFinal(DATA);
        c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        byte[] back = c.doFinal(raw);
        // Raw decryption yields a block as long as the modulus with the value at its end, so only
        // the last 40 bytes are compared.
        assertArrayEquals(DATA, Arrays.copyOfRange(back, back.length - DATA.length, back.length));
    }

    @Test
    void keysWrapAndUnwrap() throws Exception {
        SecretKey kek = exportableKey("AES", 256);
        byte[] kekValue = value("AES", kek);
        SecretKey key = exportableKey("AES", 128);
        byte[] keyValue = value("AES", key);

        Cipher w = Cipher.getInstance("AES/ECB/NoPadding", p);
        w.init(Cipher.WRAP_MODE, kek);
        // A 16-byte AES key is one AES block, so ECB without padding can wrap it.
        byte[] wrapped = w.wrap(key);
        Cipher jdk = Cipher.getInstance("AES/ECB/NoPadding");
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kekValue, "AES"));
        // The JDK recovers the key value by plain decryption under the key-encryption key, so the
        // wrapped form is just the key encrypted in ECB.
        assertArrayEquals(keyValue, jdk.doFinal(wrapped));
        // the wrapped key stays usable
        assertArrayEquals(keyValue, value("AES", key));

        // Setting both export flags on the unwrap spec lets value() read the bytes of the
        // unwrapped key.
        CryptoServerUnwrapAlgorithmParameterSpec policy = new CryptoServerUnwrapAlgorithmParameterSpec(null);
        policy.setPlainExportable(true);
        policy.setExportable(true);
        Cipher u = Cipher.getInstance("AES/ECB/NoPadding", p);
        u.init(Cipher.UNWRAP_MODE, kek, policy);
        SecretKey unwrapped = (SecretKey) u.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
        assertArrayEquals(keyValue, value("AES", unwrapped));

        // a private key under an AES key in CBC with padding, and unwrapped again
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", p);
        // A 1024-bit modulus with public exponent 65537, made exportable so that wrap accepts the
        // private key.
        CryptoServerRSAKeyGenParameterSpec exportable = new CryptoServerRSAKeyGenParameterSpec(1024, java.math.BigInteger.valueOf(65537));
        exportable.setExportable(true);
        g.initialize(exportable);
        KeyPair rsa = g.generateKeyPair();
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding", p);
        cbc.init(Cipher.WRAP_MODE, kek, new IvParameterSpec(IV));
        byte[] wrappedRsa = cbc.wrap(rsa.getPrivate());
        // Unwrapping must use the same key and IV as wrapping.
        cbc.init(Cipher.UNWRAP_MODE, kek, new IvParameterSpec(IV));
        PrivateKey back = (PrivateKey) cbc.unwrap(wrappedRsa, "RSA", Cipher.PRIVATE_KEY);
        // Signing with the unwrapped private key and verifying with the original public key
        // succeeds only if the private key survived the round trip.
        Signature s = Signature.getInstance("SHA256withRSA", p);
        s.initSign(back);
        s.update(DATA);
        byte[] sig = s.sign();
        s.initVerify(rsa.getPublic());
        s.update(DATA);
        assertEquals(true, s.verify(sig));

        // a secret key under an RSA key
        Cipher oaep = Cipher.getInstance("RSA/ECB/PKCS1Padding", p);
        // Uses PKCS#1 v1.5 padding: the RSA public key wraps, and the private key unwrapped above
        // unwraps.
        oaep.init(Cipher.WRAP_MODE, rsa.getPublic());
        byte[] underRsa = oaep.wrap(key);
        oaep.init(Cipher.UNWRAP_MODE, back);
        assertEquals("AES", oaep.unwrap(underRsa, "AES", Cipher.SECRET_KEY).getAlgorithm());

        // a key whose policy forbids export is refused
        SecretKey locked = KeyGenerator.getInstance("AES", p).generateKey();
        // Reinitialising the earlier cipher is enough, so the refusal can come only from the
        // locked key's default policy.
        w.init(Cipher.WRAP_MODE, kek);
        assertThrows(InvalidKeyException.class, () -> w.wrap(locked));
    }

    @Test
    void twoKeyTripleDesIsK1K2K1() throws Exception {
        byte[] k1k2 = Arrays.copyOf(AES_KEY, 16);
        byte[] k1k2k1 = Arrays.copyOf(k1k2, 24);
        // Copies K1 into bytes 16 to 23, which makes the 24-byte K1K2K1 key the JDK needs.
        System.arraycopy(k1k2, 0, k1k2k1, 16, 8);
        // The provider receives only the 16-byte K1K2 and must expand it the same way for the
        // ciphertexts to match.
        SecretKey key = SecretKeyFactory.getInstance("DESede", p).generateSecret(new SecretKeySpec(k1k2, "DESede"));
        byte[] block = Arrays.copyOf(DATA, 16);
        Cipher jdk = Cipher.getInstance("DESede/ECB/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1k2k1, "DESede"));
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding", p);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] ct = jdk.doFinal(block);
        assertArrayEquals(ct, c.doFinal(block));
        Mac mac = Mac.getInstance("DES", p);
        mac.init(key);
        // The test expects the DES MAC of one 8-byte block under this key to equal the first
        // triple-DES ECB block, so the MAC must use the full two-key key.
        assertArrayEquals(Arrays.copyOf(ct, 8), mac.doFinal(Arrays.copyOf(block, 8)));
        // The factory accepts a 10-byte AES key, but encrypting with it must throw exactly
        // RuntimeException and no subclass.
        SecretKey aes10 = SecretKeyFactory.getInstance("AES", p).generateSecret(new SecretKeySpec(new byte[10], "AES"));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding", p);
        aes.init(Cipher.ENCRYPT_MODE, aes10);
        assertThrowsExactly(RuntimeException.class, () -> aes.doFinal(new byte[16]));
    }

    @Test
    void keyWrappedUnderGcmUnwraps() throws Exception {
        SecretKey kek = exportableKey("AES", 256);
        SecretKey key = exportableKey("AES", 128);
        GCMParameterSpec gcm = new GCMParameterSpec(128, Arrays.copyOf(IV, 12));
        Cipher w = Cipher.getInstance("AES/GCM/NoPadding", p);
        w.init(Cipher.WRAP_MODE, kek, gcm);
        byte[] wrapped = w.wrap(key);
        w.init(Cipher.UNWRAP_MODE, kek, gcm);
        // Unwraps with the same key, nonce and tag length used to wrap.
        SecretKey back = (SecretKey) w.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
        // Encrypting one 16-byte block under the original and the unwrapped key gives equal
        // results only if the two key values match.
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding", p);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] expected = c.doFinal(IV);
        c.init(Cipher.ENCRYPT_MODE, back);
        assertArrayEquals(expected, c.doFinal(IV));
    }

    @Test
    void macsMatchTheReference() throws Exception {
        // A 20-byte HMAC key, which the provider accepts under the algorithm name AES.
        byte[] keyBytes = Arrays.copyOf(AES_KEY, 20);
        Mac ref = Mac.getInstance("HmacSHA256", BC);
        ref.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
        Mac m = Mac.getInstance("HmacSHA256", p);
        m.init(new SecretKeySpec(keyBytes, "AES"));
        // The split at byte 5 checks that updates accumulate before doFinal.
        m.update(DATA, 0, 5);
        m.update(DATA, 5, DATA.length - 5);
        assertArrayEquals(ref.doFinal(DATA), m.doFinal());
        // AES CBC-MAC: the last block of a CBC encryption with a zero IV
        SecretKeySpec key = new SecretKeySpec(AES_KEY, "AES");
        // 40 bytes plus 8 zero bytes make three whole AES blocks.
        byte[] blocks = Arrays.copyOf(DATA, 48);
        Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding");
        cbc.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        byte[] ct = cbc.doFinal(blocks);
        Mac mac = Mac.getInstance("AES", p);
        mac.init(key);
        // Bytes 32 to 47 are the third and last block, which is the CBC-MAC.
        assertArrayEquals(Arrays.copyOfRange(ct, 32, 48), mac.doFinal(blocks));
        cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        ct = cbc.doFinal(DATA);
        // With PKCS5 padding the 40 bytes grow to 48, and the MAC must equal the last 16 bytes of
        // that padded encryption.
        Mac padded = Mac.getInstance("AESwithPKCS5Padding", p);
        padded.init(key);
        assertArrayEquals(Arrays.copyOfRange(ct, ct.length - 16, ct.length), padded.doFinal(DATA));
        Mac des = Mac.getInstance("DES", p);
        des.init(new SecretKeySpec(Arrays.copyOf(AES_KEY, 8), "DES"));
        // A DES MAC is one 8-byte block, whatever the input length.
        assertEquals(8, des.doFinal(Arrays.copyOf(DATA, 16)).length);
    }

    @Test
    void cipherErrorPaths() throws Exception {
        SecretKeySpec key = new SecretKeySpec(AES_KEY, "AES");
        // AES CBC needs a 16-byte IV, so 8 bytes must be refused at init.
        assertThrows(InvalidAlgorithmParameterException.class,
                () -> Cipher.getInstance("AES/CBC/NoPadding", p).init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[8])));
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding", p);
        gcm.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, new byte[12]));
        gcm.update(DATA);
        // AAD must come before any data, so adding it after update fails with the provider's own
        // exception type.
        assertThrows(CryptoServerProviderJCEException.class, () -> gcm.updateAAD(DATA));
        Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding", p);
        ecb.init(Cipher.ENCRYPT_MODE, key);
        // 40 bytes are not a whole number of 16-byte blocks, and NoPadding cannot fill the gap.
        assertThrows(IllegalBlockSizeException.class, () -> ecb.doFinal(DATA));
        byte[] ct = run(Cipher.getInstance("AES/ECB/NoPadding", p), Cipher.ENCRYPT_MODE, key, null, Arrays.copyOf(DATA, 32));
        Cipher pkcs5 = Cipher.getInstance("AES/ECB/PKCS5Padding", p);
        pkcs5.init(Cipher.DECRYPT_MODE, key);
        // This ciphertext was made without padding, so the final decrypted byte is a text
        // character, not a valid padding length.
        assertThrows(BadPaddingException.class, () -> pkcs5.doFinal(ct));
    }
}
