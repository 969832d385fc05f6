package JalbeRen;

import com.velrelin.jce.hsm.HSM;

/**
 * Builds a CryptoServerProvider without a configuration file: the HSM part comes from an
 * HSM.HSMBuilder, the rest from the fluent setters below. The defaults are those of the
 * configuration file.
 */
public class CryptoServerProviderBuilder {

    private final HSM.HSMBuilder hsmBuilder;
    private String hashProvider = "CryptoServer";
    private String logFile = null;
    private int logLevel = 2;
    private int logSize = 10000000;

    public CryptoServerProviderBuilder(HSM.HSMBuilder hsmBuilder) {
        Log.log(LogLevel.Trace, "enter....");
        this.hsmBuilder = hsmBuilder;
    }

    /** The provider for hashes and random numbers inside the engines, by name. */
    public CryptoServerProviderBuilder hashProvider(String val) {
        hashProvider = val;
        return this;
    }

    /** The log file; its name must contain a '.'. */
    public CryptoServerProviderBuilder logFile(String val) {
        logFile = val;
        return this;
    }

    /** 0 None, 1 Error, 2 Warning, 3 Info, 4 Trace. */
    public CryptoServerProviderBuilder logLevel(int val) {
        logLevel = val;
        return this;
    }

    public CryptoServerProviderBuilder logSize(int val) {
        logSize = val;
        return this;
    }

    public CryptoServerProvider build() throws Exception {
        return new CryptoServerProvider(this);
    }

    HSM createHSM() {
        return hsmBuilder.build();
    }

    String getHashProvider() {
        return hashProvider;
    }

    String getLogFile() {
        return logFile;
    }

    int getLogLevel() {
        return logLevel;
    }

    int getLogSize() {
        return logSize;
    }
}
