/*
 * Wraps the HSM handle of an EC private key, labelled "EC". It builds the curve parameters from
 * the key object on every call, so nothing about the curve is cached in this object.
 */
package JalbeRen;

import CryptoServerAPI.CryptoServerException;
import CryptoServerCXI.CryptoServerCXI_2;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

import java.security.spec.ECParameterSpec;

/**
 * An EC private key held in the HSM. Its domain parameters are read from the key's curve property.
 */
public class CryptoServerECPrivateKey extends CryptoServerPrivateKey {

    private static final long serialVersionUID = 1L;

    CryptoServerECPrivateKey(HSM hsm, UcapiKeyHandle keyHandle) throws JalbeRenException {
        super(hsm, "EC", keyHandle);
    }

    public ECParameterSpec getParams() throws CryptoServerException {
        Log.log(LogLevel.Trace, "enter....");
        return getInternalParams().getSpec();
    }

    /**
     * Package-level form that other engines can use directly. It reads the key's encoded curve
     * through ToolBox.getEncodedCurve with this key's handle and HSM; getParams converts the
     * result to the JCA spec.
     */
    CryptoServerCXI_2.ECParameter getInternalParams() throws CryptoServerException {
        Log.log(LogLevel.Trace, "enter....");
        return new CryptoServerCXI_2.ECParameter(ToolBox.getEncodedCurve(keyHandle, hsm));
    }
}
