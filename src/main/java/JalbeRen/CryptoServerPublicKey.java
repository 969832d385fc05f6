package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

import java.security.PublicKey;

/**
 * A public key held in the HSM. Its encoding is the X.509 SubjectPublicKeyInfo built from the key's
 * properties.
 */
public class CryptoServerPublicKey extends CryptoServerKey implements PublicKey {

    private static final long serialVersionUID = 1L;

    public CryptoServerPublicKey(HSM hsm, String algorithm, UcapiKeyHandle keyHandle) {
        super(hsm, algorithm, keyHandle);
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    /** The SubjectPublicKeyInfo, or null when the HSM cannot describe the key. */
    @Override
    public byte[] getEncoded() {
        Log.log(LogLevel.Trace, "enter....");
        try {
            return CertBuilder.buildPublicKeyInfoX509(hsm, keyHandle);
        } catch (Exception e) {
            Log.log(LogLevel.Error, e.getMessage());
            return null;
        }
    }
}
