package JalbeRen;

/**
 * An unchecked exception for engine misuse that the JCA methods cannot declare, for example an
 * update before the initialization.
 */
public class CryptoServerProviderJCEException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CryptoServerProviderJCEException(String message) {
        super(message);
        Log.log(LogLevel.Trace, "enter....");
    }
}
