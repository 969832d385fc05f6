package JalbeRen;

import java.security.spec.DSAParameterSpec;

/**
 * Parameters for DSA key pair generation: either explicit domain parameters, or the sizes of p and
 * q for domain parameters generated on the HSM (0 gives 1024 and 160), plus the export policy of the
 * private key.
 */
public class CryptoServerDSAKeyGenParameterSpec extends CryptoServerExportableAlgorithmParameterSpec {

	DSAParameterSpec dsaParameter;
	int keysize;
	int qsize;

	/**
	 * @param keysize size of p in bits (512 to 8192), 0 for 1024
	 * @param qsize size of q in bits, 0 for 160
	 */
	public CryptoServerDSAKeyGenParameterSpec(int keysize, int qsize) {
		Log.log(LogLevel.Trace, "enter....");
		this.keysize = keysize;
		this.qsize = qsize;
	}

	/**
	 * @param dsaParameter explicit domain parameters p, q and g
	 */
	public CryptoServerDSAKeyGenParameterSpec(DSAParameterSpec dsaParameter) {
		Log.log(LogLevel.Trace, "enter....");
		this.dsaParameter = dsaParameter;
	}
}
