package JalbeRen;

import java.security.spec.AlgorithmParameterSpec;

public class CryptoServerSharedInfoParameterSpec implements
        AlgorithmParameterSpec 
{
	protected byte[] data = null;

    /**
     * Takes the parameter for key agreement with HSM.
     * @param data Shared information for key-derivation function.
     */
    public CryptoServerSharedInfoParameterSpec(byte[] data)
    {
        Log.log( LogLevel.Trace, "enter....");
    	// No copy is made, so later changes to the caller's array show through getData.
    	this.data = data;
    }

    public byte[] getData()
    {
    	Log.log( LogLevel.Trace, "enter....");
        return this.data;
    }
}
