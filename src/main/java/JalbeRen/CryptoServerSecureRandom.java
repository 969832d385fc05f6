/*
 * Supplies SecureRandom bytes from the HSM's random number generator in the RNDMode chosen at
 * construction. engineNextBytes and engineGenerateSeed both draw on hsm.generateRandomNumber,
 * while engineSetSeed only logs, so a caller's seed has no effect on the output.
 */
package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.jce.hsm.HSM;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandomSpi;

public class CryptoServerSecureRandom extends SecureRandomSpi {
    
	final static long serialVersionUID = 8961490393209408539L;
	
	private final HSM hsm;
    private final UcapiWrapperGlobal.RNDMode algo;
    
    CryptoServerSecureRandom(HSM hsm, String algorithm, UcapiWrapperGlobal.RNDMode algo) throws NoSuchAlgorithmException {
    	Log.log( LogLevel.Trace, "enter....");
    	
    	this.hsm = hsm;
        this.algo = algo;
    }
    
    protected void engineNextBytes(byte[] bytes) {
    	Log.log( LogLevel.Trace, "enter....");
    	
    	// Requests above MAX_INPUT_SIZE are rejected before any HSM call is made.
    	if ( bytes.length > HSM.MAX_INPUT_SIZE ) {
    		throw new RuntimeException("Input data too long");
    	}
    	// fetch random data from the HSM in chunks of at most MAX_COMMAND_SIZE bytes
    	for (int i = 0; i < bytes.length; ) {
    		int len = Math.min(bytes.length-i, HSM.MAX_COMMAND_SIZE);
    		byte[] part = hsm.generateRandomNumber(len, algo);
    		// The copy and the step use part.length rather than len, so a request of two and a
    		// half chunks takes three calls and fills the array exactly.
    		System.arraycopy(part, 0, bytes, i, part.length);
    		i += part.length;
    	}
    }
    
    protected byte[] engineGenerateSeed(int numBytes) {
    	Log.log( LogLevel.Trace, "enter....");
        // Unlike engineNextBytes, this asks for all numBytes in one call, with no size check or
        // chunking.
        return hsm.generateRandomNumber(numBytes, algo);
    }
    
    protected void engineSetSeed(byte[] seed) {
    	Log.log( LogLevel.Trace, "enter....");
    }
}
