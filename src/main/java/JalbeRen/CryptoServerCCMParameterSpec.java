package JalbeRen;

import java.security.spec.AlgorithmParameterSpec;

/**
 * This class specifies parameter set for the AES-CCM operation.
 * This parameter can be used in cipher to specify <CODE>nonce</CODE> and
 * <CODE>authentication data</CODE>.
 *
 * The nonce length must be between 7 and 13 bytes; for nonces longer than 11 bytes
 * the data length is limited by the remaining length field size.
 */
public class CryptoServerCCMParameterSpec implements AlgorithmParameterSpec
{
    private byte[] nonce;
    private byte[] aad;
    private int dataLen;
    private int macLen;


    /**
     * Create AlgorithmParameterSpec for AES CCM.
     * @param nonce the nonce value
     * @param aad the authentication data
     * @param dataLen length of data (plaintext at encryption or ciphertext including/without MAC at decryption).
     * @param macLen length of mac in bytes (must be even number between 4 and 16)
     */
    public CryptoServerCCMParameterSpec (byte[] nonce, byte[] aad, int dataLen, int macLen) throws IllegalArgumentException
    {
        Log.log(LogLevel.Trace,"enter....");
        checkMacLen(macLen);
        // A null nonce throws NullPointerException here, after the MAC length check. The nonce and
        // aad arrays are stored by reference, so later changes by the caller show through.
        checkNonceDataLen(nonce.length, dataLen);

        this.nonce = nonce;
        this.aad = aad;
        this.dataLen = dataLen;
        this.macLen = macLen;
    }

    /**
     * Create AlgorithmParameterSpec for AES CCM.
     * @param nonce array containing the nonce
     * @param nonceoffs offset to nonce array
     * @param noncelen nonce length
     * @param aad the authentication data
     * @param dataLen length of data (plaintext at encryption or ciphertext including/without MAC at decryption)
     * @param macLen length of mac in bytes (must be even number between 4 and 16)
     */
    public CryptoServerCCMParameterSpec (byte[] nonce, int nonceoffs, int noncelen, byte[] aad, int dataLen, int macLen) throws IllegalArgumentException
    {
        Log.log(LogLevel.Trace,"enter....");
        checkMacLen(macLen);
        checkNonceDataLen(noncelen, dataLen);

        // This constructor takes its own copy of the slice. An offset and length that run past the
        // array make arraycopy throw.
        byte[] nonceTemp = new byte[noncelen];
        System.arraycopy(nonce, nonceoffs, nonceTemp, 0, noncelen);

        this.nonce = nonceTemp;
        this.aad = aad;
        this.dataLen = dataLen;
        this.macLen = macLen;
    }

    /**
     * Returns the nonce.
     * @return nonce
     */
    public byte[] getNonce()
    {
        Log.log(LogLevel.Trace,"enter....");
        return nonce;
    }

    /**
     * Returns the additional authentication data.
     * @return authentication data
     */
    public byte[] getAad()
    {
        Log.log(LogLevel.Trace,"enter....");
        return aad;
    }

    /**
     * Returns the dataLen value.
     * @return dataLen;
     */
    public int getDataLen()
    {
        Log.log(LogLevel.Trace,"enter....");
        return dataLen;
    }

    /**
     * Returns the mac length value.
     * @return macLen
     */
    public int getMacLen()
    {
        Log.log(LogLevel.Trace,"enter....");
        return macLen;
    }

    /**
     * The CCM length field holds 15 - nonceLen bytes. For example, a 13-byte nonce allows dataLen
     * below 65536, and a 12-byte nonce allows below 16777216. With 11 bytes or fewer the field has
     * at least 4 bytes and fits any int. The check stops there because 1 << 32 would wrap to 1.
     */
    private void checkNonceDataLen(int nonceLen, int dataLen)
    {
        if (( nonceLen < 7 ) || ( nonceLen > 13 ))
        {
            String msg = "nonce length invalid: " + nonceLen;
            Log.log(LogLevel.Error,msg);
            throw new IllegalArgumentException(msg);
        }
        else if ( nonceLen > 11 && dataLen >= (1 << 8 * (15 - nonceLen)) )
        {
            String msg = "dataLen too big for nonce: " + dataLen;
            Log.log(LogLevel.Error,msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Only the even tag lengths 4, 6, 8, 10, 12, 14 and 16 are allowed.
     */
    private void checkMacLen(int macLen) throws IllegalArgumentException
    {
        if (( macLen < 4 ) || ( macLen > 16 ) || ( macLen % 2 != 0 ))
        {
            String msg = "macLen invalid: " + macLen;
            Log.log(LogLevel.Error,msg);
            throw new IllegalArgumentException(msg);
        }
    }
}
