package JalbeRen;

import java.security.spec.AlgorithmParameterSpec;

/**
 * This class specifies parameter set for the AES-GCM operation: the IV, the authentication data and
 * the tag length. Unlike GCMParameterSpec it carries the authentication data.
 */
public class CryptoServerGCMParameterSpec implements AlgorithmParameterSpec
{
    private byte[] iv;
    private byte[] aad;
    private int tLen;

    /**
     * Create AlgorithmParameterSpec for AES GCM.
     * @param tLen the tag length in bits (a multiple of 8 between 32 and 128)
     * @param iv the IV
     * @param aad the authentication data, may be null
     */
    public CryptoServerGCMParameterSpec (int tLen, byte[] iv, byte[] aad)
    {
        Log.log(LogLevel.Trace,"enter....");
        // The arrays are stored by reference, as in CryptoServerCCMParameterSpec.
        this.tLen = tLen;
        this.iv = iv;
        this.aad = aad;
    }

    /**
     * Returns the IV.
     * @return iv
     */
    public byte[] getIV ()
    {
        Log.log(LogLevel.Trace,"enter....");
        return iv;
    }

    /**
     * Returns the authentication data.
     * @return aad
     */
    public byte[] getAad ()
    {
        Log.log(LogLevel.Trace,"enter....");
        return aad;
    }

    /**
     * Returns the tag length in bits.
     * @return tLen
     */
    public int getTLen ()
    {
        Log.log(LogLevel.Trace,"enter....");
        return tLen;
    }
}
