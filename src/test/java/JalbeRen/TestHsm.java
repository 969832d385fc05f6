package JalbeRen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: the users file and configurations of the stand-in device, written once into
 * target/standin-test. Users: JCE / jce-secret (mask 2) and ADMIN / admin-secret (mask 0x22000000).
 */
final class TestHsm {

    static final Path DIR = Paths.get("target", "standin-test").toAbsolutePath();

    private TestHsm() {
    }

    static synchronized void users() throws IOException {
        if (System.getProperty("cryptoserver.standin.users") != null) {
            return;
        }
        Files.createDirectories(DIR);
        Path users = DIR.resolve("users.txt");
        Files.writeString(users, "JCE 00000002 password jce-secret\nADMIN 22000000 password admin-secret\n");
        System.setProperty("cryptoserver.standin.users", users.toString());
    }

    /** A configuration file with the device and the given extra lines. */
    static String config(String name, String... lines) throws IOException {
        users();
        Path cfg = DIR.resolve(name + ".cfg");
        Files.writeString(cfg, "Device = 3001@127.0.0.1\n" + String.join("\n", lines) + "\n", StandardCharsets.UTF_8);
        return cfg.toString();
    }

    /** A provider from a plain configuration, logged in as JCE. */
    static CryptoServerProvider loggedIn() throws Exception {
        CryptoServerProvider p = new CryptoServerProvider(config("plain"));
        p.loginPassword("JCE", "jce-secret");
        return p;
    }
}
