package standin;

/**
 * Part of the stand-in device (not the maker's library): its error codes, shared with
 * JalbeRen.ToolBox.CXIErrorCodes (0xB0, the module byte, a 16-bit code). A failing call throws a
 * RuntimeException whose message starts with the code as 0x and 8 lowercase hex digits.
 */
final class Fail {
    static final int UNKNOWN_USER = 0xB0830044;
    static final int INVALID_PASSWORD = 0xB0830045;
    static final int PERMISSION_DENIED = 0xB0830046;
    static final int ILLEGAL_BLOCK_SIZE = 0xB0680031;
    static final int BAD_PADDING = 0xB0680032;
    static final int AEAD_BAD_TAG = 0xB0680033;
    static final int EXPORT_DENIED = 0xB0680034;
    static final int USAGE_DENIED = 0xB0680035;
    static final int KEY_NOT_FOUND = 0xB0680036;
    static final int INVALID_PARAMETER = 0xB0680037;
    static final int BACKUP_DENIED = 0xB0680038;
    static final int NOT_SUPPORTED = 0xB0680039;

    private Fail() {
    }

    static RuntimeException with(int code, String message) {
        return new RuntimeException(String.format("0x%08x: %s", code, message));
    }
}
