package JalbeRen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: the users file and configurations of the stand-in device, written once into
 * target/standin-test. Users: JCE / jce-secret (mask 2), ADMIN / admin-secret (mask 0x22000000) and
 * SIGNER (mask 0x20), who logs in with the key file signer.p12 and its PIN signer-pin.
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
        // SIGNER logs in with a signature key: a PKCS#12 key file made by keytool, and its certificate
        Path keyFile = DIR.resolve("signer.p12");
        Files.deleteIfExists(keyFile);
        keytool("-genkeypair", "-alias", "signer", "-keyalg", "EC", "-dname", "CN=SIGNER", "-storetype", "PKCS12",
                "-keystore", keyFile.toString(), "-storepass", "signer-pin");
        keytool("-exportcert", "-alias", "signer", "-keystore", keyFile.toString(), "-storepass", "signer-pin",
                "-file", DIR.resolve("signer.cer").toString());
        Files.writeString(users, "JCE 00000002 password jce-secret\nADMIN 22000000 password admin-secret\n"
                + "SIGNER 00000020 key " + DIR.resolve("signer.cer") + "\n");
        System.setProperty("cryptoserver.standin.users", users.toString());
    }

    private static void keytool(String... args) throws IOException {
        String[] command = new String[args.length + 1];
        command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Runs the class's main with the argument in a new JVM, with the agent and the users file; returns its output. */
    static String childJvm(Class<?> main, String arg) throws Exception {
        String agent = java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent")).findFirst().orElseThrow();
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", agent,
                "-Dcryptoserver.standin.users=" + System.getProperty("cryptoserver.standin.users"),
                "-cp", System.getProperty("java.class.path"), main.getName(), arg)
                .redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (child.waitFor() != 0) {
            throw new AssertionError("child JVM failed: " + out);
        }
        return out;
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
