package JalbeRen;

/**
 * This class specifies the set of parameters used for generating a symmetric key.
 * 
 * To generate a symmetric key, an application needs to create an instance of this class and pass it to the init method
 * of a KeyGenerator object.
 * 
 * @see KeyGenerator
 */
public class CryptoServerKeyGenParameterSpec extends CryptoServerExportableAlgorithmParameterSpec {

    /**
     * This default reaches the generator's size check unchanged, and no algorithm accepts 16, so a
     * size has to be set before use.
     */
    protected int keySize = 16;

    /**
     * Creates a parameter specification for key generation using default values.
     */
    public CryptoServerKeyGenParameterSpec() {
        Log.log(LogLevel.Trace, "enter....");
    }

    /**
     * Creates a parameter specification for secret-key generation using a key size.
     * 
     * @param keySize the key size in bits.
     */
    public CryptoServerKeyGenParameterSpec(int keySize) {
        Log.log(LogLevel.Trace, "enter....");
        this.keySize = keySize;
    }

    /**
     * Set the key size in bits.
     * 
     * @param keySize the key size in bits.
     */
    public void setKeySize(int keySize) {
        Log.log(LogLevel.Trace, "enter....");
        this.keySize = keySize;
    }
}
