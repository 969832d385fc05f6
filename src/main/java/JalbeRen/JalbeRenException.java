package JalbeRen;

/**
 * A checked exception of the provider, carrying an error code such as
 * CryptoServerProvider.E_JCE_WRONG_EXPORTPOLICY.
 */
public class JalbeRenException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The code is written into the message as 0x and 8 hex digits. */
    public JalbeRenException(int code, String message) {
        super(String.format("0x%08x: %s", code, message));
        Log.log(LogLevel.Trace, "enter....");
    }
}
