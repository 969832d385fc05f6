package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

import java.security.Key;

import org.bytedeco.javacpp.Pointer;

/**
 * A key held in the HSM: the handle of the key object and the HSM that holds it. The key material
 * never leaves the HSM through this object, except as its export policy allows.
 */
public abstract class CryptoServerKey implements Key {

    private static final long serialVersionUID = 1L;

    /** The HSM that holds the key. */
    protected final transient HSM hsm;
    /** The key's algorithm name, as getAlgorithm returns it. */
    protected final String algorithm;
    /** The handle of the key object in the HSM. */
    transient UcapiKeyHandle keyHandle;

    CryptoServerKey(HSM hsm, String algorithm, UcapiKeyHandle keyHandle) {
        Log.log(LogLevel.Trace, "enter....");
        this.hsm = hsm;
        this.algorithm = algorithm;
        this.keyHandle = keyHandle;
    }

    /**
     * Returns a new wrapper of the same native handle, so a caller that closes it leaves this key
     * usable.
     */
    public UcapiKeyHandle getKeyHandle() {
        Log.log(LogLevel.Trace, "enter....");
        return new UcapiKeyHandle((Pointer) keyHandle);
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }
}
