package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

/**
 * A DSA private key held in the HSM.
 */
public class CryptoServerDSAPrivateKey extends CryptoServerPrivateKey {

    private static final long serialVersionUID = 1L;

    CryptoServerDSAPrivateKey(HSM hsm, UcapiKeyHandle keyHandle) throws JalbeRenException {
        super(hsm, "DSA", keyHandle);
    }
}
