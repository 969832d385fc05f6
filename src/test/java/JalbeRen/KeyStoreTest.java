/*
 * Exercises the provider's "CryptoServer" key store, along with the certificates and EC parameters
 * it works with. Key pairs come from the provider, and createSelfSignedDumyCertificate wraps their
 * public keys in certificates. x509 re-parses those certificates with the JDK, and
 * signsForCertificate proves that a private key matches its certificate by signing in the provider
 * and verifying in the JDK. Most tests load the store with a password on a freshly configured
 * provider. externalStoragesKeepTheirKeys also starts a second JVM that runs main with the same
 * configuration and reads the key back.
 */
package JalbeRen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.Collections;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class KeyStoreTest {

    private static final byte[] MESSAGE = "stored and signed".getBytes(StandardCharsets.UTF_8);

    /**
     * Re-encodes and parses with the JDK's X.509 factory, so checks run on a JDK certificate
     * object whatever class the provider returned.
     */
    private static X509Certificate x509(java.security.cert.Certificate c) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(c.getEncoded()));
    }

    /**
     * Only DSA gets an explicit 1024-bit size; RSA and EC use the provider's defaults.
     */
    private static KeyPair pair(CryptoServerProvider p, String alg) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance(alg, p);
        if (alg.equals("DSA")) {
            g.initialize(1024);
        }
        return g.generateKeyPair();
    }

    /** Signs with the key and checks the signature with the certificate's public key in the JDK. */
    private static void signsForCertificate(CryptoServerProvider p, PrivateKey key, X509Certificate cert) throws Exception {
        // Builds the signature name from the key algorithm: EC becomes SHA256withECDSA, while RSA
        // and DSA give SHA256withRSA and SHA256withDSA. The signature is made by the provider and
        // verified by the JDK with the certificate's key, so any key/certificate mismatch fails
        // the assertion.
        String alg = "SHA256with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm());
        Signature s = Signature.getInstance(alg, p);
        s.initSign(key);
        s.update(MESSAGE);
        Signature v = Signature.getInstance(alg);
        v.initVerify(cert.getPublicKey());
        v.update(MESSAGE);
        assertTrue(v.verify(s.sign()));
    }

    @Test
    void selfSignedCertificatesVerifyWithTheJdk() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        // For each algorithm the certificate must verify under its own public key, use a SHA-256
        // signature, carry a CN equal to the algorithm name passed in, and match the private key.
        for (String alg : new String[]{"RSA", "DSA", "EC"}) {
            KeyPair kp = pair(p, alg);
            X509Certificate cert = x509(p.createSelfSignedDumyCertificate(alg, kp.getPublic(), kp.getPrivate()));
            cert.verify(cert.getPublicKey());
            assertTrue(cert.getSigAlgName().startsWith("SHA256with"), cert.getSigAlgName());
            assertEquals("CN=" + alg, cert.getSubjectX500Principal().getName());
            signsForCertificate(p, kp.getPrivate(), cert);
        }
    }

    @Test
    void keyStoreEntries() throws Exception {
        // A fresh provider from the keystore configuration: the password given to load logs in its
        // default user before any key is generated.
        CryptoServerProvider p = new CryptoServerProvider(TestHsm.config("keystore"));
        KeyStore ks = KeyStore.getInstance("CryptoServer", p);
        ks.load(null, "jce-secret".toCharArray());
        KeyPair kp = pair(p, "EC");
        // The chain holds the provider's own certificate type, and the certificate read back must
        // encode identically.
        DumyCertificate[] chain = {p.createSelfSignedDumyCertificate("stored", kp.getPublic(), kp.getPrivate())};
        ks.setKeyEntry("ks-ec", kp.getPrivate(), null, chain);
        SecretKey aes = KeyGenerator.getInstance("AES", p).generateKey();
        ks.setKeyEntry("ks-aes", aes, null, null);

        assertTrue(Collections.list(ks.aliases()).containsAll(List.of("ks-ec", "ks-aes")));
        assertTrue(ks.containsAlias("ks-ec"));
        assertTrue(ks.isKeyEntry("ks-ec"));
        assertFalse(ks.isCertificateEntry("ks-ec"));
        assertNotNull(ks.getCreationDate("ks-ec"));
        X509Certificate cert = (X509Certificate) ks.getCertificate("ks-ec");
        assertArrayEquals(chain[0].getEncoded(), cert.getEncoded());
        assertEquals(1, ks.getCertificateChain("ks-ec").length);
        // getCertificateAlias finds the alias from the certificate, and the key read back by that
        // alias must still sign for it.
        assertEquals("ks-ec", ks.getCertificateAlias(cert));
        signsForCertificate(p, (PrivateKey) ks.getKey("ks-ec", null), cert);
        assertEquals("AES", ks.getKey("ks-aes", null).getAlgorithm());

        KeyPair rsa = pair(p, "RSA");
        X509Certificate rsaCert = x509(p.createSelfSignedDumyCertificate("rsa", rsa.getPublic(), rsa.getPrivate()));
        // A certificate stored as a certificate entry is still reported as a key entry, and its
        // key reads back as RSA.
        ks.setCertificateEntry("ks-cert", rsaCert);
        assertTrue(ks.isKeyEntry("ks-cert"));
        assertEquals("RSA", ks.getKey("ks-cert", null).getAlgorithm());

        // Size is taken just before deletion, so the check counts only this removal, whatever
        // other entries the store holds.
        int size = ks.size();
        ks.deleteEntry("ks-aes");
        assertEquals(size - 1, ks.size());
        assertFalse(ks.containsAlias("ks-aes"));
        // An unknown alias gives null rather than an exception.
        assertNull(ks.getKey("ks-unknown", null));

        // store changes the default user's password
        ks.store(null, "new-secret".toCharArray());
        // A separate provider logs in with the new password to prove the change. The second store
        // puts the original password back, so later loads with jce-secret keep working.
        CryptoServerProvider again = new CryptoServerProvider(TestHsm.config("keystore"));
        again.loginPassword("JCE", "new-secret");
        ks.store(null, "jce-secret".toCharArray());
    }

    @Test
    void keyWithoutCertificateHasTheDumyChain() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        KeyStore ks = KeyStore.getInstance("CryptoServer", p);
        // The entry is stored with a null chain, yet the store returns a chain whose first
        // element, and the single certificate, are DumyCertificate instances.
        ks.load(null, null);
        ks.setKeyEntry("no-cert", KeyGenerator.getInstance("AES", p).generateKey(), null, null);
        assertTrue(ks.getCertificateChain("no-cert")[0] instanceof DumyCertificate);
        assertTrue(ks.getCertificate("no-cert") instanceof DumyCertificate);
    }

    @Test
    void keyGroupsSeparateEntries() throws Exception {
        // With KeyGroup = team the store lists only its group's keys, so the one-element list
        // requires that the group held nothing before. A provider without a group still finds the
        // key by alias.
        CryptoServerProvider grouped = new CryptoServerProvider(TestHsm.config("grouped", "KeyGroup = team"));
        KeyStore ks = KeyStore.getInstance("CryptoServer", grouped);
        ks.load(null, "jce-secret".toCharArray());
        ks.setKeyEntry("grouped-key", KeyGenerator.getInstance("AES", grouped).generateKey(), null, null);
        assertEquals(List.of("grouped-key"), Collections.list(ks.aliases()));
        KeyStore plain = KeyStore.getInstance("CryptoServer", TestHsm.loggedIn());
        plain.load(null, null);
        assertTrue(plain.containsAlias("grouped-key"));
    }

    @Test
    void keyStoreRefusals() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        KeyStore ks = KeyStore.getInstance("CryptoServer", p);
        ks.load(null, null);
        // A plain JDK SecretKeySpec is not a provider key and is refused.
        assertThrows(KeyStoreException.class, () -> ks.setKeyEntry("foreign",
                new javax.crypto.spec.SecretKeySpec(new byte[16], "AES"), null, null));
        // Export is set before generation, so the new key carries the setting and the store
        // refuses it. It is set back to 0 so keys generated later through this provider don't
        // inherit it.
        p.setProperty("Export", "65536");
        SecretKey locked = KeyGenerator.getInstance("AES", p).generateKey();
        assertThrows(KeyStoreException.class, () -> ks.setKeyEntry("locked", locked, null, null));
        p.setProperty("Export", "0");
    }

    @Test
    void ecParametersByNameSpecAndEncoding() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        // The provider's curve name NIST-P256 and the JDK's secp256r1 must give the same curve and
        // generator.
        AlgorithmParameters byName = AlgorithmParameters.getInstance("EC", p);
        byName.init(new ECGenParameterSpec("NIST-P256"));
        AlgorithmParameters jdk = AlgorithmParameters.getInstance("EC");
        jdk.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec reference = jdk.getParameterSpec(ECParameterSpec.class);
        ECParameterSpec spec = byName.getParameterSpec(ECParameterSpec.class);
        assertEquals(reference.getCurve(), spec.getCurve());
        assertEquals(reference.getGenerator(), spec.getGenerator());
        // Parameters built from the JDK spec under the ECDH name must encode the same as those
        // built by name. They must also report the standard name secp256r1, both as a spec and in
        // toString.
        AlgorithmParameters bySpec = AlgorithmParameters.getInstance("ECDH", p);
        bySpec.init(reference);
        assertArrayEquals(byName.getEncoded(), bySpec.getEncoded());
        assertEquals("secp256r1", bySpec.getParameterSpec(ECGenParameterSpec.class).getName());
        assertTrue(bySpec.toString().contains("secp256r1"));
        // Decoding that encoding again must restore the same group order.
        AlgorithmParameters byEncoding = AlgorithmParameters.getInstance("EC", p);
        byEncoding.init(bySpec.getEncoded());
        assertEquals(reference.getOrder(), byEncoding.getParameterSpec(ECParameterSpec.class).getOrder());
        assertThrows(java.security.spec.InvalidParameterSpecException.class,
                () -> AlgorithmParameters.getInstance("EC", p).init(new ECGenParameterSpec("no-such-curve")));
    }

    @Test
    void externalStoragesKeepTheirKeys() throws Exception {
        // nanoTime makes the file name unique, so each run starts with an empty legacy store;
        // after one entry the file must be non-empty.
        String legacy = TestHsm.DIR.resolve("legacy-" + System.nanoTime() + ".db").toString();
        String cfg = TestHsm.config("legacy", "StoreKeysExternal = true", "KeyStoreType = Legacy", "KeyStorePath = " + legacy);
        CryptoServerProvider p = new CryptoServerProvider(cfg);
        KeyStore ks = KeyStore.getInstance("CryptoServer", p);
        ks.load(null, "jce-secret".toCharArray());
        KeyPair kp = pair(p, "EC");
        ks.setKeyEntry("external", kp.getPrivate(), null,
                new DumyCertificate[]{p.createSelfSignedDumyCertificate("external", kp.getPublic(), kp.getPrivate())});
        assertTrue(Files.size(java.nio.file.Paths.get(legacy)) > 0);

        // a new provider in a new JVM finds and uses the key
        String out = TestHsm.childJvm(KeyStoreTest.class, cfg);
        // The child prints the marker only after main has signed with the key read back and
        // verified the signature.
        assertTrue(out.contains("signed and verified: external"), out);

        // The ODBC-backed store must list exactly the one new alias, and its key must sign for its
        // certificate.
        String odbc = TestHsm.config("odbc", "StoreKeysExternal = true", "KeyStoreType = ODBC", "KeyStorePath = dsn=test");
        CryptoServerProvider q = new CryptoServerProvider(odbc);
        KeyStore ks2 = KeyStore.getInstance("CryptoServer", q);
        ks2.load(null, "jce-secret".toCharArray());
        KeyPair kp2 = pair(q, "EC");
        ks2.setKeyEntry("in-odbc", kp2.getPrivate(), null,
                new DumyCertificate[]{q.createSelfSignedDumyCertificate("odbc", kp2.getPublic(), kp2.getPrivate())});
        assertEquals(List.of("in-odbc"), Collections.list(ks2.aliases()));
        signsForCertificate(q, (PrivateKey) ks2.getKey("in-odbc", null), (X509Certificate) ks2.getCertificate("in-odbc"));
    }

    /** The second JVM of externalStoragesKeepTheirKeys: reads the key back and signs with it. */
    public static void main(String[] args) throws Exception {
        // args[0] is the configuration path passed by the parent. The printed alias is the first
        // one listed, which is external because the freshly named file holds only that key.
        CryptoServerProvider p = new CryptoServerProvider(args[0]);
        KeyStore ks = KeyStore.getInstance("CryptoServer", p);
        ks.load(null, "jce-secret".toCharArray());
        signsForCertificate(p, (PrivateKey) ks.getKey("external", null), (X509Certificate) ks.getCertificate("external"));
        System.out.println("signed and verified: " + Collections.list(ks.aliases()).get(0));
    }
}
