/*
 * Tests how CryptoServerProvider is built and how its settings act. It covers the constructors and
 * the builder, password and signature logins, logoff and password changes, runtime properties such
 * as Export, Usage, Timeout and KeyGroup, and logging. Configuration files come from
 * TestHsm.config. The logging check runs main in a second JVM and then inspects the log files it
 * wrote. The user.home property and the ADMIN password are restored after being changed, so later
 * tests see the original values.
 */
package JalbeRen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CryptoServerAPI.CryptoServerException;

import com.velrelin.jce.hsm.HSM;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class ProviderSettingsTest {

    @Test
    void everyConstructorMakesAProvider() throws Exception {
        // The no-argument constructor reads CryptoServer.cfg from user.home. The config is copied
        // there, and a Timeout of 700 proves it was read; a home without the file must raise
        // FileNotFoundException.
        String cfg = TestHsm.config("ctor", "Timeout = 700", "DefaultUser = ADMIN");
        String home = System.getProperty("user.home");
        try {
            System.setProperty("user.home", TestHsm.DIR.toString());
            Files.copy(Path.of(cfg), TestHsm.DIR.resolve("CryptoServer.cfg"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            assertEquals(700, new CryptoServerProvider().getTimeout());
            System.setProperty("user.home", TestHsm.DIR.resolve("nowhere").toString());
            assertThrows(FileNotFoundException.class, () -> new CryptoServerProvider());
        } finally {
            System.setProperty("user.home", home);
        }
        // Devices are comma separated and trimmed, and the first one is what getDevice reports.
        // Lines starting with # are skipped.
        CryptoServerProvider fromStream = new CryptoServerProvider(new ByteArrayInputStream(
                "Device = 1@a, 2@b\n# comment\nTimeout = 9\n".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(new String[]{"1@a", "2@b"}, fromStream.getDevices());
        assertEquals("1@a", fromStream.getDevice());
        // Covers the single-device and device-array constructors; the array length carries through
        // to getDevices. Each auth state asserted after a login is the value expected for that
        // user.
        CryptoServerProvider one = new CryptoServerProvider("3001@127.0.0.1", 1000);
        assertEquals(1000, one.getTimeout());
        one.loginPassword("JCE", "jce-secret");
        assertEquals(2, one.getAuthState());
        assertEquals(2, new CryptoServerProvider(new String[]{"3001@127.0.0.1", "3002@127.0.0.1"}, 5).getDevices().length);
        // The builder takes device and timeout from the HSM builder, and the hash provider by
        // name.
        CryptoServerProvider built = new CryptoServerProviderBuilder(new HSM.HSMBuilder("3001@127.0.0.1").timeout(42))
                .hashProvider("SUN").build();
        assertEquals(42, built.getTimeout());
        built.loginPassword("ADMIN", "admin-secret");
        assertEquals(0x22000000, built.getAuthState());
        // ADMIN, the configured default user, logs in through the key store
        CryptoServerProvider admin = new CryptoServerProvider(cfg);
        java.security.KeyStore.getInstance("CryptoServer", admin).load(null, "admin-secret".toCharArray());
        assertEquals(0x22000000, admin.getAuthState());
    }

    @Test
    void sessionsLogInAndOff() throws Exception {
        CryptoServerProvider p = new CryptoServerProvider(TestHsm.config("session"));
        // Signature login reads its key from signer.p12, and a wrong PIN fails; the later password
        // login then yields a different auth state.
        p.loginSign("SIGNER", "signer-pin", TestHsm.DIR.resolve("signer.p12").toString());
        assertEquals(0x20, p.getAuthState());
        assertThrows(RuntimeException.class, () -> p.loginSign("SIGNER", "wrong-pin", TestHsm.DIR.resolve("signer.p12").toString()));
        p.loginPassword("JCE", "jce-secret".getBytes(StandardCharsets.UTF_8));
        assertEquals(0x22, p.getAuthState());
        // After logoff the state is 0 and key generation through the provider fails.
        p.logoff();
        assertEquals(0, p.getAuthState());
        assertThrows(RuntimeException.class, () -> KeyGenerator.getInstance("AES", p).generateKey());

        p.loginPassword("ADMIN", "admin-secret");
        // After the change, the old password fails with a device error code at the start of the
        // message. The password is then changed back so other configurations that log in ADMIN
        // keep working.
        p.changePassword("ADMIN", "changed");
        CryptoServerException old = assertThrows(CryptoServerException.class, () -> p.loginPassword("ADMIN", "admin-secret"));
        assertTrue(old.getMessage().startsWith("0xb0830045"));
        p.loginPassword("ADMIN", "changed");
        p.changePassword("ADMIN", "admin-secret");

        // An empty default user name is rejected.
        assertThrows(CryptoServerException.class, () -> p.setDefaultUserName(""));
        p.setDefaultUserName("JCE");
        // the engines' digests now come from SUN
        p.setProvider(java.security.Security.getProvider("SUN"));
        // Key generation and signing must still work after the digest source is switched.
        KeyPair kp = KeyPairGenerator.getInstance("EC", p).generateKeyPair();
        java.security.Signature s = java.security.Signature.getInstance("SHA256withECDSA", p);
        s.initSign(kp.getPrivate());
        s.update(new byte[3]);
        assertTrue(s.sign().length > 0);
        p.close();
    }

    /**
     * Each call makes a new 256-bit key, which takes the Export and Usage settings current at that
     * moment.
     */
    private static SecretKey aes256(CryptoServerProvider p) throws Exception {
        KeyGenerator g = KeyGenerator.getInstance("AES", p);
        g.init(256);
        return g.generateKey();
    }

    @Test
    void exportAndUsageSettingsReachNewKeys() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        SecretKey kek = aes256(p);
        Cipher wrap = Cipher.getInstance("AES/ECB/NoPadding", p);
        wrap.init(Cipher.WRAP_MODE, kek);
        // A key generated before any Export change cannot be wrapped. After Export 1 a new key can
        // be wrapped, and the result is 32 bytes because NoPadding keeps the 32-byte key length.
        SecretKey locked = aes256(p);
        assertThrows(java.security.InvalidKeyException.class, () -> wrap.wrap(locked));
        p.setProperty("Export", "2");      // refused and only logged: the policy stays
        assertThrows(java.security.InvalidKeyException.class, () -> wrap.wrap(aes256(p)));
        p.setProperty("Export", "1");
        assertEquals(32, wrap.wrap(aes256(p)).length);

        // With Usage 2, new keys refuse encryption: RSA fails at doFinal, and AES fails already at
        // update.
        p.setProperty("Usage", "2");       // sign only
        KeyPair kp = KeyPairGenerator.getInstance("RSA", p).generateKeyPair();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", p);
        rsa.init(Cipher.ENCRYPT_MODE, kp.getPublic());
        assertThrows(RuntimeException.class, () -> rsa.doFinal(new byte[10]));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding", p);
        aes.init(Cipher.ENCRYPT_MODE, aes256(p));
        assertThrows(RuntimeException.class, () -> aes.update(new byte[32]));

        p.setProperty("Timeout", "1234");
        assertEquals(1234, p.getTimeout());
        // A null KeyGroup reads back as an empty string.
        p.setProperty("KeyGroup", null);
        assertEquals("", p.getProperty("KeyGroup"));
    }

    @Test
    void logFilesOfProviderAndDevice() throws Exception {
        // nanoTime gives a fresh directory, so the listing holds only this run's files.
        Path dir = Files.createDirectories(TestHsm.DIR.resolve("logs-" + System.nanoTime()));
        String cfg = TestHsm.config("logging", "LogFile = " + dir.resolve("jce.log"), "LogLevel = 4",
                "KeyGroup = logged", "HashProvider = HSM", "EndSessionOnShutdown = true");
        String out = TestHsm.childJvm(ProviderSettingsTest.class, cfg);
        assertTrue(out.contains("digest ok"), out);
        try (Stream<Path> files = Files.list(dir)) {
            // The sorted names must be the ucapi log first, then the provider log. jce-N-ucapi.log
            // sorts before jce-N.log because '-' precedes '.' after the shared digits, which is
            // also why index 1 of the sorted .log files below is the provider's log.
            String names = files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.joining(" "));
            assertTrue(names.matches("jce-\\d+-ucapi\\.log jce-\\d+\\.log.*"), names);
        }
        String jceLog;
        try (Stream<Path> files = Files.list(dir)) {
            jceLog = Files.readString(files.filter(f -> f.toString().endsWith(".log")).sorted().toArray(Path[]::new)[1]);
        }
        // The provider's log must name the provider and contain FINE entries under LogLevel 4.
        assertTrue(jceLog.contains("PROVIDERNAME: CryptoServer"), jceLog);
        assertTrue(jceLog.contains("FINE"), jceLog);
    }

    /** The second JVM of logFilesOfProviderAndDevice: hashes through the session (HashProvider = HSM). */
    public static void main(String[] args) throws Exception {
        // Compares the JDK's SHA-256 with the provider's, which this configuration computes
        // through the session. The parent only looks for "digest ok", so a mismatch shows up as
        // missing output.
        CryptoServerProvider p = new CryptoServerProvider(args[0]);
        p.loginPassword("JCE", "jce-secret");
        byte[] data = "logged".getBytes(StandardCharsets.UTF_8);
        if (MessageDigest.isEqual(MessageDigest.getInstance("SHA-256").digest(data),
                MessageDigest.getInstance("SHA-256", p).digest(data))) {
            System.out.println("digest ok");
        }
    }
}
