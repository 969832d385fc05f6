/*
 * Holds one set of EC domain parameters as a CryptoServerCXI_2.ECParameter, plus an optional HSM
 * curve name. Every engineInit replaces the parameters and clears the name; only the curve-name
 * path sets the name again. engineGetParameterSpec returns explicit parameters straight from
 * param. A named ECGenParameterSpec depends on curveName, which looks up a matching known curve
 * once and caches it in name. engineGetEncoded and engineToString read the same state.
 */
package JalbeRen;

import CryptoServerAPI.CryptoServerException;
import CryptoServerCXI.CryptoServerCXI_2;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

/**
 * EC domain parameters ("EC", "ECDH"), made from an ECParameterSpec, from a curve name as the HSM
 * names curves (or a known alias), or from an encoding. The encoding is that of
 * CryptoServerCXI_2.ECParameter.
 */
public class CryptoServerECAlgorithmParametersSpi extends AlgorithmParametersSpi {

    /**
     * Null until an engineInit succeeds; engineGetParameterSpec and engineToString check for that
     * before using it.
     */
    private CryptoServerCXI_2.ECParameter param;
    /**
     * Cached HSM curve name. It is set by an ECGenParameterSpec init or by the first successful
     * curveName lookup.
     */
    private String name;

    public CryptoServerECAlgorithmParametersSpi() {
        Log.log(LogLevel.Trace, "enter....");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        Log.log(LogLevel.Trace, "enter....");
        try {
            // Cleared first so that a name from an earlier init never outlives new explicit
            // parameters, and so that a failed curve lookup leaves no name behind.
            name = null;
            if (paramSpec instanceof ECParameterSpec) {
                param = new CryptoServerCXI_2.ECParameter((ECParameterSpec) paramSpec);
            } else if (paramSpec instanceof ECGenParameterSpec) {
                String given = ((ECGenParameterSpec) paramSpec).getName();
                // The given name is mapped to the HSM's name before its OID is looked up, so an
                // alias such as a standard curve name reaches the same encoding as the HSM's own
                // name; a null OID means neither form is known.
                String hsmName = ToolBox.getCurveAlias(given);
                byte[] oid = ToolBox.getEncodedByCurveName(hsmName);
                if (oid == null) {
                    throw new InvalidParameterSpecException("Unknown curve: " + given);
                }
                param = new CryptoServerCXI_2.ECParameter(oid);
                name = hsmName;
            } else {
                throw new InvalidParameterSpecException("Unsupported parameter specification");
            }
        } catch (CryptoServerException e) {
            // Wrapped with the cause kept, because engineInit can only declare
            // InvalidParameterSpecException.
            InvalidParameterSpecException ex = new InvalidParameterSpecException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        try {
            // Same reset as in the spec path: an encoding gives no name until curveName finds one.
            name = null;
            param = new CryptoServerCXI_2.ECParameter(params);
        } catch (CryptoServerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    protected void engineInit(byte[] params, String format) throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        engineInit(params);
    }

    @Override
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> paramSpec)
            throws InvalidParameterSpecException {
        Log.log(LogLevel.Trace, "enter....");
        if (param == null) {
            throw new InvalidParameterSpecException("Not initialized");
        }
        // Any class that ECParameterSpec can be assigned to, including AlgorithmParameterSpec
        // itself, gets the explicit parameters. So the named form is returned only for a request
        // that ECParameterSpec does not satisfy.
        if (paramSpec.isAssignableFrom(ECParameterSpec.class)) {
            return paramSpec.cast(param.getSpec());
        }
        // curveName may search the known curves here; when nothing matches it returns null and the
        // named form is refused.
        if (!paramSpec.isAssignableFrom(ECGenParameterSpec.class) || curveName() == null) {
            throw new InvalidParameterSpecException("Unsupported parameter specification: " + paramSpec.getName());
        }
        return paramSpec.cast(new ECGenParameterSpec(curveName()));
    }

    /**
     * The HSM's name of the curve: the name given, else the first curve of CertBuilder.curves with
     * the same domain parameters; null when no known curve has them.
     */
    private String curveName() {
        try {
            byte[] encoded = param.getEncoded();
            // The loop ends as soon as name is set, so a name already given or cached is returned
            // without a search, and the first matching curve wins. Only curves that also have an
            // entry in ToolBox.curveNameAliases are compared, each by re-encoding the ECParameter
            // built from its OID.
            for (int i = 0; i < CertBuilder.curves.length && name == null; i++) {
                String known = CertBuilder.curves[i].name;
                if (ToolBox.curveNameAliases.containsKey(known) && Arrays.equals(encoded,
                        new CryptoServerCXI_2.ECParameter(ToolBox.getEncodedByCurveName(known)).getEncoded())) {
                    name = known;
                }
            }
        } catch (CryptoServerException e) {
            // A lookup failure is only logged, and name stays null, so callers see an unknown
            // curve rather than an exception.
            Log.log(LogLevel.Error, e.getMessage());
        }
        return name;
    }

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        try {
            return param.getEncoded();
        } catch (CryptoServerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        return engineGetEncoded();
    }

    @Override
    protected String engineToString() {
        // The second curveName call finds the name already cached by the first, so it does not
        // search again.
        return param == null || curveName() == null ? "EC parameters" : "EC parameters: " + curveName();
    }
}
