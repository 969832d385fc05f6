package standin;

import CryptoServerAPI.CryptoServerException;
import CryptoServerCXI.CryptoServerCXI_2;

import java.security.spec.ECParameterSpec;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

/**
 * Part of the stand-in device (not the maker's library): the curves the device knows by the names
 * the HSM uses (secp..., sect..., brainpool..., NIST-P256, NIST-K163, NIST-B163, FRP256v1,
 * sm2p256v1, curve25519), with their data from Bouncy Castle.
 */
final class Curves {

    private static Map<String, byte[]> encodings;

    private Curves() {
    }

    private static X9ECParameters byName(String name) {
        String bc = name;
        if (name.startsWith("NIST-")) {
            bc = name.charAt(5) + "-" + name.substring(6);
        }
        X9ECParameters p = CustomNamedCurves.getByName(bc);
        return p != null ? p : ECNamedCurveTable.getByName(bc);
    }

    /** The domain parameters of a named curve, or null for an unknown name. */
    static ECParameterSpec spec(String name) {
        X9ECParameters p = byName(name);
        return p == null ? null : EC5Util.convertToSpec(p);
    }

    /** The encoding (CryptoServerCXI_2.ECParameter) of a named curve. */
    static byte[] encoding(String name) {
        ECParameterSpec spec = spec(name);
        if (spec == null) {
            throw Fail.with(Fail.INVALID_PARAMETER, "unknown curve " + name);
        }
        return encoding(spec);
    }

    static byte[] encoding(ECParameterSpec spec) {
        try {
            return new CryptoServerCXI_2.ECParameter(spec).getEncoded();
        } catch (CryptoServerException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, e.getMessage());
        }
    }

    /** The name of the curve with this encoding, or null when the device knows none. */
    static synchronized String nameOf(byte[] encoding) {
        if (encodings == null) {
            encodings = new LinkedHashMap<>();
            for (Enumeration<?> e = ECNamedCurveTable.getNames(); e.hasMoreElements(); ) {
                String n = (String) e.nextElement();
                if (n.matches("(secp|sect|brainpool|FRP|sm2).*")) {
                    encodings.put(n, encoding(n));
                }
            }
        }
        for (Map.Entry<String, byte[]> e : encodings.entrySet()) {
            if (Arrays.equals(e.getValue(), encoding)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The domain parameters given as an encoding. */
    static ECParameterSpec decode(byte[] encoding) {
        try {
            return new CryptoServerCXI_2.ECParameter(encoding).getSpec();
        } catch (CryptoServerException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, e.getMessage());
        }
    }
}
