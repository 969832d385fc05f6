package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in device (not the maker's library): the device's users, read from the users
 * file that the system property {@code cryptoserver.standin.users} (or the environment variable
 * {@code CRYPTOSERVER_STANDIN_USERS}) names. One user a line, '#' starts a comment:
 * <pre>
 *   NAME  MASK  password  PASSWORD
 *   NAME  MASK  key       CERTIFICATE-FILE
 * </pre>
 * MASK is the user's permission mask in hex. A "key" user logs in with a key specifier naming a
 * PKCS#12 file whose first private key, opened with the given password, must belong to the
 * certificate. Password changes last as long as the process.
 */
final class Users {

    private static final class User {
        final int mask;
        String password;
        PublicKey key;

        User(int mask) {
            this.mask = mask;
        }
    }

    private static Map<String, User> users;

    private Users() {
    }

    private static synchronized Map<String, User> users() {
        if (users == null) {
            users = new HashMap<>();
            String path = System.getProperty("cryptoserver.standin.users", System.getenv("CRYPTOSERVER_STANDIN_USERS"));
            if (path == null) {
                return users;
            }
            try {
                for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                    String[] w = line.trim().split("\\s+", 4);
                    if (w.length < 4 || w[0].startsWith("#")) {
                        continue;
                    }
                    User u = new User((int) Long.parseLong(w[1], 16));
                    if (w[2].equals("key")) {
                        try (InputStream in = new FileInputStream(w[3])) {
                            u.key = CertificateFactory.getInstance("X.509", Keys.BC).generateCertificate(in).getPublicKey();
                        }
                    } else {
                        u.password = w[3];
                    }
                    users.put(w[0], u);
                }
            } catch (IOException | java.security.GeneralSecurityException e) {
                throw new IllegalStateException("stand-in users file " + path + ": " + e.getMessage(), e);
            }
        }
        return users;
    }

    static void login(Obj session, Obj credentials) {
        String name = credentials.str("user_name");
        String password = ((Obj) credentials.f.get("password")).str("pw");
        User u = users().get(name);
        if (u == null) {
            throw Fail.with(Fail.UNKNOWN_USER, "unknown user " + name);
        }
        String keySpec = credentials.str("key_specifier");
        if (keySpec == null) {
            if (u.password == null || !u.password.equals(password)) {
                throw Fail.with(Fail.INVALID_PASSWORD, "authentication failed for " + name);
            }
        } else if (u.key == null || !signedByUser(u.key, keySpec, password)) {
            throw Fail.with(Fail.INVALID_PASSWORD, "authentication failed for " + name);
        }
        loggedIn(session).add(name);
    }

    /** Signs a random challenge with the key in the PKCS#12 file and checks it with the user's key. */
    private static boolean signedByUser(PublicKey registered, String keyFile, String password) {
        try (InputStream in = new FileInputStream(keyFile)) {
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            ks.load(in, password.toCharArray());
            PrivateKey key = null;
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements() && key == null; ) {
                String alias = e.nextElement();
                if (ks.isKeyEntry(alias)) {
                    key = (PrivateKey) ks.getKey(alias, password.toCharArray());
                }
            }
            if (key == null) {
                return false;
            }
            String alg = "SHA256with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm());
            byte[] challenge = Crypto.random(32);
            Signature s = Signature.getInstance(alg, Keys.BC);
            s.initSign(key);
            s.update(challenge);
            byte[] sig = s.sign();
            Signature v = Signature.getInstance(alg, Keys.BC);
            v.initVerify(registered);
            v.update(challenge);
            return v.verify(sig);
        } catch (IOException | java.security.GeneralSecurityException e) {
            return false;
        }
    }

    static void logout(Obj session) {
        loggedIn(session).clear();
    }

    static int mask(Obj session) {
        int mask = 0;
        for (String name : loggedIn(session)) {
            mask |= users().get(name).mask;
        }
        return mask;
    }

    /** Fails with a permission code unless some user is logged in on the session. */
    static void check(Obj session) {
        if (loggedIn(session).isEmpty()) {
            throw Fail.with(Fail.PERMISSION_DENIED, "no user is logged in");
        }
    }

    static void change(Obj session, String name, Obj token) {
        check(session);
        User u = users().get(name);
        if (u == null) {
            throw Fail.with(Fail.UNKNOWN_USER, "unknown user " + name);
        }
        synchronized (Users.class) {
            u.password = token.str("pw");
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<String> loggedIn(Obj session) {
        return (Set<String>) session.f.get("users");
    }
}
