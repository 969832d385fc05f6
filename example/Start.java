import JalbeRen.CryptoServerProvider;

import java.security.SecureRandom;
import java.security.Security;
import java.util.HexFormat;

/**
 * The start: creates the provider from a configuration file, registers it, logs in and draws a
 * few random bytes. Arguments: configuration file, user, password.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        CryptoServerProvider provider = new CryptoServerProvider(args[0]);
        Security.addProvider(provider);
        provider.loginPassword(args[1], args[2]);
        System.out.println("provider:   " + provider.getName());
        System.out.println("auth state: " + String.format("0x%08x", provider.getAuthState()));
        byte[] random = new byte[16];
        SecureRandom.getInstance("CryptoServer", provider).nextBytes(random);
        System.out.println("random:     " + HexFormat.of().formatHex(random));
        provider.close();
    }
}
