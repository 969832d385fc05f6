package CryptoServerAPI;

/**
 * Stand-in for the maker's Java library (not the real one): the checked exception of the
 * CryptoServer API, carrying an HSM error code. Only what this project calls is here.
 */
public class CryptoServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The error code is written into the message as 0x and 8 hex digits. */
    public CryptoServerException(int code, String message) {
        super(String.format("0x%08x: %s", code, message));
    }
}
