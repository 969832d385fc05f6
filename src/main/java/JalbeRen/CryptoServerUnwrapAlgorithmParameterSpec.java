package JalbeRen;

import java.security.spec.AlgorithmParameterSpec;

/**
 * This class extends {@link CryptoServerExportableAlgorithmParameterSpec} and
 * holds the {@link AlgorithmParameterSpec} of the algorithm used to unwrap a key
 * (e.g. an {@code IvParameterSpec} for CBC mode).
 */
public class CryptoServerUnwrapAlgorithmParameterSpec extends CryptoServerExportableAlgorithmParameterSpec {
    
    /**
     * Holds whatever reference was given, without a copy; null is accepted.
     */
    private AlgorithmParameterSpec algParamSpec;
    
    /**
     * Initializes this parameter with the given algorithm parameters {@code algParamSpec}.
     *
     * @param algParamSpec the parameters specification
     */
    public CryptoServerUnwrapAlgorithmParameterSpec (AlgorithmParameterSpec algParamSpec) {
    	Log.log(LogLevel.Trace, "enter....");
        // Goes through the setter, so construction and later updates store the value the same way.
        setAlgParamSpec(algParamSpec);
    }

    /**
     * Returns the specification of the parameters.
     *
     * @return the specification of the parameters
     */
    public AlgorithmParameterSpec getAlgParamSpec() {
    	Log.log(LogLevel.Trace, "enter....");
        return algParamSpec;
    }

    /**
     * Sets the specification of the parameters.
     *
     * @param algParamSpec the specification of the parameters
     */
    public void setAlgParamSpec(AlgorithmParameterSpec algParamSpec) {
    	Log.log(LogLevel.Trace, "enter....");
        this.algParamSpec = algParamSpec;
    }
}
