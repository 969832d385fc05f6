package JalbeRen;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Base of the parameter specifications that carry an export policy for the key they make. The
 * flags are used only when one of the setters was called; otherwise the HSM's default export
 * policy applies.
 */
public class CryptoServerExportableAlgorithmParameterSpec implements AlgorithmParameterSpec {
	/** Flag if the key is exportable */
	protected boolean allow_wrapped_export;
	/** Flag if the key is exportable in plain*/
	protected boolean allow_plain_export;
	/** flag if export configured */
	protected boolean isConfigured;

	public CryptoServerExportableAlgorithmParameterSpec() {
		Log.log(LogLevel.Trace, "enter....");
	}

	/**
	 * Specifies if the key is to be stored exportable (wrapped).
	 *
	 * @param exportable
	 *            if true the key may be exported wrapped. The default (this method is not called) is non-exportable.
	 */
	public void setExportable(boolean exportable) {
		Log.log(LogLevel.Trace, "enter....");
		allow_wrapped_export = exportable;
		isConfigured = true;
	}

	/**
	 * Specifies if the key is to be stored plain exportable.
	 *
	 * @param exportable
	 *            if true the key may be exported plain. The default (this method is not called) is non-exportable.
	 */
	public void setPlainExportable(boolean exportable) {
		Log.log(LogLevel.Trace, "enter....");
		allow_plain_export = exportable;
		isConfigured = true;
	}
}
