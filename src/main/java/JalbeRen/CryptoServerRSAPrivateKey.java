package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

/**
 * A RSA private key held in the HSM.
 */
public class CryptoServerRSAPrivateKey extends CryptoServerPrivateKey {

    private static final long serialVersionUID = 1L;

    CryptoServerRSAPrivateKey(HSM hsm, UcapiKeyHandle keyHandle) throws JalbeRenException {
        super(hsm, "RSA", keyHandle);
    }
}
