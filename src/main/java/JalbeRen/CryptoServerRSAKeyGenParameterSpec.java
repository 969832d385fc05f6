package JalbeRen;

import java.math.BigInteger;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * Parameters for RSA key pair generation: size and public exponent, plus the export policy of the
 * private key. It extends RSAKeyGenParameterSpec, which the generator requires, so it keeps the
 * export flags itself.
 */
public class CryptoServerRSAKeyGenParameterSpec extends RSAKeyGenParameterSpec {
	/** Flag if the key is exportable */
	protected boolean allow_wrapped_export;
	/** Flag if the key is exportable in plain*/
	protected boolean allow_plain_export;
	/** flag if export configured */
	protected boolean isConfigured;

	/**
	 * @param keysize the modulus size in bits
	 * @param publicExponent the public exponent
	 */
	public CryptoServerRSAKeyGenParameterSpec(int keysize, BigInteger publicExponent) {
		super(keysize, publicExponent);
		Log.log(LogLevel.Trace, "enter....");
	}

	/** Specifies if the private key is to be stored exportable (wrapped). */
	public void setExportable(boolean exportable) {
		Log.log(LogLevel.Trace, "enter....");
		allow_wrapped_export = exportable;
		isConfigured = true;
	}

	/** Specifies if the private key is to be stored plain exportable. */
	public void setPlainExportable(boolean exportable) {
		Log.log(LogLevel.Trace, "enter....");
		allow_plain_export = exportable;
		isConfigured = true;
	}
}
