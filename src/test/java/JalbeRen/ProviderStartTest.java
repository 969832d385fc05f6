/*
 * Starts the provider from a written configuration file and checks login, the device's random
 * generator and its message digests. Each test builds its provider through TestHsm, which writes
 * the users file and the configuration first; loggedIn also logs in as JCE.
 */
package JalbeRen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CryptoServerAPI.CryptoServerException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ProviderStartTest {

    @Test
    void providerFromConfigurationLogsIn() throws Exception {
        CryptoServerProvider p = new CryptoServerProvider(TestHsm.config("start"));
        assertEquals("CryptoServer", p.getName());
        // The state is 0 before any login; after the JCE login it is 2, the mask TestHsm gives
        // that user in the users file.
        assertEquals(0, p.getAuthState());
        p.loginPassword("JCE", "jce-secret");
        assertEquals(2, p.getAuthState());
        p.close();
    }

    @Test
    void wrongUserAndWrongPasswordGiveTheirCodes() throws Exception {
        CryptoServerProvider p = new CryptoServerProvider(TestHsm.config("start"));
        CryptoServerException unknown = assertThrows(CryptoServerException.class, () -> p.loginPassword("NOBODY", "x"));
        // CryptoServerException puts the code first as 0x and eight hex digits, so the prefix
        // picks the error: 0xb0830044 for an unknown user, 0xb0830045 for a wrong password.
        assertTrue(unknown.getMessage().startsWith("0xb0830044"), unknown.getMessage());
        CryptoServerException wrong = assertThrows(CryptoServerException.class,
                () -> p.loginPassword("JCE", "wrong".getBytes(StandardCharsets.UTF_8)));
        assertTrue(wrong.getMessage().startsWith("0xb0830045"), wrong.getMessage());
        // Failed logins leave the provider unauthenticated.
        assertEquals(0, p.getAuthState());
    }

    @Test
    void secureRandomFromTheDevice() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        // more than one chunk of 261000 bytes
        byte[] a = new byte[300000];
        byte[] b = new byte[300000];
        SecureRandom r = SecureRandom.getInstance("CryptoServer", p);
        r.nextBytes(a);
        r.nextBytes(b);
        assertFalse(Arrays.equals(a, b));
        // The tail past the first 261000-byte chunk, 300000 - 261000 = 39000 bytes, must not be
        // all zeros, so the second chunk was filled too.
        assertFalse(Arrays.equals(Arrays.copyOfRange(a, 261000, 300000), new byte[39000]));
        assertEquals(8, r.generateSeed(8).length);
        // A request one byte over ten million must fail, and nextBytes can only throw an unchecked
        // exception.
        assertThrows(RuntimeException.class, () -> SecureRandom.getInstance("CryptoServer", p).nextBytes(new byte[10000001]));
    }

    @Test
    void messageDigestsMatchTheReference() throws Exception {
        CryptoServerProvider p = TestHsm.loggedIn();
        byte[] data = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.UTF_8);
        String[] names = {"MD5", "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512",
                          "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512", "RMD-160"};
        for (String name : names) {
            // The JDK's default providers have no RIPEMD-160, so BouncyCastle's RIPEMD160 is the
            // reference for the provider's RMD-160.
            MessageDigest reference = name.equals("RMD-160")
                    ? MessageDigest.getInstance("RIPEMD160", new org.bouncycastle.jce.provider.BouncyCastleProvider())
                    : MessageDigest.getInstance(name);
            MessageDigest md = MessageDigest.getInstance(name, p);
            // Feeding a range, then one single byte, then the rest checks both update forms and
            // the joins between calls.
            md.update(data, 0, 10);
            md.update(data[10]);
            md.update(data, 11, data.length - 11);
            assertArrayEquals(reference.digest(data), md.digest(), name);
            // digest resets: a second digest is that of the empty input
            assertArrayEquals(reference.digest(new byte[0]), md.digest(), name);
        }
        // SHA is an alias that must give SHA-1.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), MessageDigest.getInstance("SHA", p).digest(data));
    }
}
