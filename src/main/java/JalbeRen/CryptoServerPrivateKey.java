package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

import java.security.PrivateKey;

/**
 * A private key held in the HSM. It has no encoding: the key material stays in the HSM, and
 * KeyFactory.getKeySpec exports it where the export policy allows.
 */
public class CryptoServerPrivateKey extends CryptoServerKey implements PrivateKey {

    private static final long serialVersionUID = 1L;

    CryptoServerPrivateKey(HSM hsm, String algorithm, UcapiKeyHandle keyHandle) throws JalbeRenException {
        super(hsm, algorithm, keyHandle);
        if (keyHandle == null) {
            throw new JalbeRenException(CryptoServerProvider.E_JCE_PARAM, "No key handle");
        }
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
