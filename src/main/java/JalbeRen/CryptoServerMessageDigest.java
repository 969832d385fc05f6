package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.jce.hsm.HSM;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;

/**
 * JCA message digest. Input is buffered and hashed in one call at digest: by the host side of the
 * HSM library (HSM.getHash), or through the device session (HSM.getInternalHash) when the
 * configuration sets HashProvider = HSM.
 */
public class CryptoServerMessageDigest extends MessageDigestSpi {

    private final HSM hsm;
    private final String algorithm;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    CryptoServerMessageDigest(HSM hsm, String algorithm) throws NoSuchAlgorithmException {
        Log.log(LogLevel.Trace, "enter....");
        if (ToolBox.getHashAlgoFromString(algorithm) == UcapiWrapperGlobal.HashAlgo.NONE) {
            throw new NoSuchAlgorithmException(algorithm);
        }
        this.hsm = hsm;
        this.algorithm = algorithm;
    }

    @Override
    protected void engineUpdate(byte input) {
        Log.log(LogLevel.Trace, "enter....");
        buffer.write(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        Log.log(LogLevel.Trace, "enter....");
        buffer.write(input, offset, len);
    }

    /** Hashes the buffered input and resets the buffer. */
    @Override
    protected byte[] engineDigest() {
        Log.log(LogLevel.Trace, "enter....");
        byte[] data = buffer.toByteArray();
        buffer.reset();
        byte[] digest = CryptoServerProvider.USE_HSM_FOR_HASHING ? hsm.getInternalHash(data, algorithm)
                                                                : hsm.getHash(data, algorithm);
        // getInternalHash logs its failures and answers null.
        if (digest == null) {
            throw new CryptoServerProviderJCEException("Hash computation failed: " + algorithm);
        }
        return digest;
    }

    @Override
    protected void engineReset() {
        Log.log(LogLevel.Trace, "enter....");
        buffer.reset();
    }
}
