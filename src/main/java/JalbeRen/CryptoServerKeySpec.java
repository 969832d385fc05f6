package JalbeRen;

import java.security.spec.KeySpec;

/**
 * This class specifies a key.
 * 
 * This class can be used to tell a Key Factory how a key should be imported or exported. The export is executed by
 * calling the {@link #getKeySpec() getKeySpec} method on the key.
 * 
 * @see KeySpec
 * @see Key
 * @see SecretKeySpec
 * @see X509EncodedKeySpec
 * @see PKCS8EncodedKeySpec
 */
public class CryptoServerKeySpec implements KeySpec {
	/** Flag if the key is exportable */
	protected boolean allow_wrapped_export;
	/** Flag if the key is exportable in plain*/
	protected boolean allow_plain_export;
	
	/** flag if export configured */
	protected boolean isConfigured;
	/** the given keyspec */
	private KeySpec keySpec;

	/**
	 * Create a new {@link CryptoServerKeySpec} object using the given keySpec.
	 * 
	 * @param keySpec
	 *            the given keyspec
	 */
	public CryptoServerKeySpec(KeySpec keySpec) {
		Log.log(LogLevel.Trace, "enter....");
		setKeySpec(keySpec);
	}

	/**
	 * Specifies if the private key is to be (permanently) stored exportable.
	 * 
	 * @param exportable
	 *            if true the key may be exported. The default (this method is not called) is non-exportable.
	 */
	public void setExportable(boolean exportable) {
		Log.log(LogLevel.Trace, "enter....");
		// Setting either flag marks the spec as configured. The other flag then keeps its default
		// of false, so each export kind has to be set explicitly.
		allow_wrapped_export = exportable;
		isConfigured = true;
	}

	/**
	 * Specifies if the private key is to be (permanently) stored plain exportable.
	 * 
	 * @param exportable
	 *            if true the key may be exported plain. The default (this method is not called) is non-exportable.
	 */
	public void setPlainExportable(boolean exportable) {
		Log.log(LogLevel.Trace, "enter....");
		allow_plain_export = exportable;
		isConfigured = true;
	}

	public KeySpec  getKeySpec() {
	    Log.log(LogLevel.Trace, "enter....");
	    // Returns the wrapped spec as stored, which may be null if it was given as null.
	    return keySpec;
    }

    public void setKeySpec(final KeySpec  keySpec) {
	    Log.log(LogLevel.Trace, "enter....");
	    this.keySpec = keySpec;
    }

}
