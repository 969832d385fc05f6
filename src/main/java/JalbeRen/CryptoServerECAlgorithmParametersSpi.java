package JalbeRen;

import CryptoServerAPI.CryptoServerException;
import CryptoServerCXI.CryptoServerCXI_2;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * EC domain parameters ("EC", "ECDH"), made from an ECParameterSpec, from a curve name as the HSM
 * names curves (or a known alias), or from an encoding. The encoding is that of
 * CryptoServerCXI_2.ECParameter.
 */
public class CryptoServerECAlgorithmParametersSpi extends AlgorithmParametersSpi {

    private CryptoServerCXI_2.ECParameter param;

    public CryptoServerECAlgorithmParametersSpi() {
        Log.log(LogLevel.Trace, "enter....");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        Log.log(LogLevel.Trace, "enter....");
        try {
            if (paramSpec instanceof ECParameterSpec) {
                param = new CryptoServerCXI_2.ECParameter((ECParameterSpec) paramSpec);
            } else if (paramSpec instanceof ECGenParameterSpec) {
                String name = ((ECGenParameterSpec) paramSpec).getName();
                byte[] oid = ToolBox.getEncodedByCurveName(ToolBox.getCurveAlias(name));
                if (oid == null) {
                    throw new InvalidParameterSpecException("Unknown curve: " + name);
                }
                param = new CryptoServerCXI_2.ECParameter(oid);
            } else {
                throw new InvalidParameterSpecException("Unsupported parameter specification");
            }
        } catch (CryptoServerException e) {
            InvalidParameterSpecException ex = new InvalidParameterSpecException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        try {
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
        if (!paramSpec.isAssignableFrom(ECParameterSpec.class)) {
            throw new InvalidParameterSpecException("Unsupported parameter specification: " + paramSpec.getName());
        }
        return paramSpec.cast(param.getSpec());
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
        return "EC parameters";
    }
}
