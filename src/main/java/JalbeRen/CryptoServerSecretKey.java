package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

import javax.crypto.SecretKey;

/**
 * A secret key held in the HSM. Its encoding is the raw key value, when the export policy allows a
 * plain export.
 */
public class CryptoServerSecretKey extends CryptoServerKey implements SecretKey {

    private static final long serialVersionUID = 1L;

    CryptoServerSecretKey(HSM hsm, String algorithm, UcapiKeyHandle keyHandle) {
        super(hsm, algorithm, keyHandle);
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    /** The key value, or null when the key may not be exported in plain. */
    @Override
    public byte[] getEncoded() {
        Log.log(LogLevel.Trace, "enter....");
        try {
            return hsm.exportSecretKey(keyHandle);
        } catch (Exception e) {
            Log.log(LogLevel.Error, e.getMessage());
            return null;
        }
    }
}
