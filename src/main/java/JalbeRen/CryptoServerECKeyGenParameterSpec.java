package JalbeRen;

import java.security.spec.ECParameterSpec;

/**
 * Parameters for EC and Edwards key pair generation: a curve name as the HSM names curves, explicit
 * curve parameters, or both, plus the export policy of the private key.
 */
public class CryptoServerECKeyGenParameterSpec extends CryptoServerExportableAlgorithmParameterSpec {

	String name;
	ECParameterSpec ecParameter;

	/**
	 * @param name the curve name, for example "NIST-P256", "brainpoolP384r1" or "Ed25519"
	 */
	public CryptoServerECKeyGenParameterSpec(String name) {
		Log.log(LogLevel.Trace, "enter....");
		this.name = name;
	}

	/**
	 * @param ecParameter explicit curve parameters
	 */
	public CryptoServerECKeyGenParameterSpec(ECParameterSpec ecParameter) {
		Log.log(LogLevel.Trace, "enter....");
		this.ecParameter = ecParameter;
	}
}
