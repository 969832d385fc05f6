/*
 * Implements a JCA/JCE provider whose engines all run against one HSM connection held in the hsm
 * field. Each constructor first builds that HSM, from a configuration stream or file, a builder,
 * or device addresses and a timeout; then initProvider applies a default export policy and
 * registers the services, so hsm must be set before initProvider runs. Each registered
 * Provider.Service subclass stores only algorithm ids and, in newInstance, builds an engine object
 * from the provider's getHsm() at request time. The static fields STRING_PROVIDER_HASH_RNG,
 * PROVIDER_HASH_RNG and USE_HSM_FOR_HASHING are shared by every instance and are overwritten by
 * whichever constructor or setProvider call runs last. setProperty sends selected keys to the HSM
 * before storing them in the provider's own property table.
 */
package JalbeRen;

import CryptoServerAPI.CryptoServerException;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.jce.hsm.HSM;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.util.Arrays;
import java.util.List;

/**
 * Login, logoff and close act on the single HSM object, so every engine created from this provider
 * sees the same session and login state.
 */
public final class CryptoServerProvider extends Provider
{
    private static final long serialVersionUID = 1L;    // for serialisation

    /**
     * Besides naming the provider, this is the default HashProvider value in processConfig, and
     * constructors compare the configured hash provider name against it to decide whether hashing
     * and random numbers stay with this provider.
     */
    private static final String PROVIDERNAME = "CryptoServer";
    private static final String PROVIDERDATE = "2024/10/10";
    private static final String PROVIDERINFO = "JCA/JCE provider for Velrelin SecurityServer 6.0.0.0 (2024/10/10)";
    /**
     * Computed once when the class loads; the same value goes to the Provider superclass and to
     * the log in logProviderInfo.
     */
    private static final double PROVIDERVERSION = Version.getVersionDouble();

    //Hsm
    private HSM hsm;
    
    // public constants defining identifiers for certain algorithms
    protected static final int ALGO_NONE     = 0x00;
    /**
     * Key and signature ids use 0x01 to 0x05, hash ids 0x0a to 0x13, symmetric ids 0x14 and 0x15,
     * and key agreement ids 0x22 to 0x25, so no two constants share a value; ALGO_NONE (0) stands
     * for "no hash" in signature and key agreement entries and is the key id of the HMAC services.
     */
    public    static final int ALGO_RSA      = 0x01;
    public    static final int ALGO_DSA      = 0x02;
    public    static final int ALGO_EC       = 0x03;
    public    static final int ALGO_ECDSA    = 0x04;
    /**
     * One id serves the EdDSA, Ed25519 and Ed448 entries alike; engines receive the registered
     * name through getAlgorithm(), which is what tells those three apart.
     */
    public    static final int ALGO_EC_EDWARDS = 0x05;

    // internal constants identifying hash algorithms
    protected static final int ALGO_SHA1     = 0x0a;
    /**
     * Passed as the hash id of signature services and as the KDF hash of key agreement services.
     */
    protected static final int ALGO_SHA224   = 0x0b;
    protected static final int ALGO_SHA256   = 0x0c;
    protected static final int ALGO_SHA384   = 0x0d;
    protected static final int ALGO_SHA512   = 0x0e;
    protected static final int ALGO_MD5      = 0x0f;
    protected static final int ALGO_SHA3_224 = 0x10;
    protected static final int ALGO_SHA3_256 = 0x11;
    protected static final int ALGO_SHA3_384 = 0x12;
    protected static final int ALGO_SHA3_512 = 0x13;
      
    /**
     * DES and DESede services both get ALGO_DES, so only the registered name separates single DES
     * from triple DES.
     */
    public    static final int ALGO_DES      = 0x14;
    public    static final int ALGO_AES      = 0x15;



    // internal constants identifying key agreement algorithms
    protected static final int ALGO_BSI_TR03111 = 0x22;
    /**
     * Used for the plain ECDH entries and also for the ECKAEG entries, which share identical id
     * pairs with the matching ECDHwith...KDF names.
     */
    protected static final int ALGO_ECDH     = 0x23;
    /**
     * Cofactor ECDH id; it is used by ECDHC, its second name ECCDH, and the ECCDHWITH... entries.
     */
    protected static final int ALGO_ECDHC    = 0x24;  
  
    protected static final int ALGO_DH       = 0x25;

    protected static final String DEFAULT_EC_CURVE = "NIST-P256";



    // internal constants, algorithm names
    protected static final String ED25519 = "Ed25519";
    /**
     * ED25519 and ED448 double as registered type names for both the Signature and the
     * KeyPairGenerator services.
     */
    protected static final String ED448 = "Ed448";
    protected static final String ED_DSA = "EdDSA";

    protected static final String RSA = "RSA";
    protected static final String DSA = "DSA";
    protected static final String EC = "EC";

    /**
     * Name of the provider used for hashing and random numbers; set from the HashProvider config
     * key, from the builder, or by setProvider. Constructors that read configuration resolve it
     * into PROVIDER_HASH_RNG. Being static, the last constructor run decides the value for all
     * instances.
     */
    protected static String STRING_PROVIDER_HASH_RNG = "CryptoServer"; // Default hash and secure random provider
    /**
     * Resolved by the config and builder constructors: this provider when the name equals
     * PROVIDERNAME or Security has no provider by that name, otherwise the installed provider. The
     * device/timeout constructors always set it to the new instance.
     */
    protected static Provider PROVIDER_HASH_RNG = null; // Provider object for hashing and secure random
    /**
     * Set to true only in processConfig, when HashProvider is exactly "HSM" (case-sensitive);
     * nothing in this class assigns false afterwards, so one such configuration keeps it true for
     * later instances as well.
     */
    protected static boolean USE_HSM_FOR_HASHING = false; // Flag for using HSM for hashing

    /** Error Code used for CryptoServerCXI exception. */
    public static final int E_JCE             = 0xB984;

    /** Error Code used for CryptoServerCXI exception: the key store path is missing. */
    public static final int E_JCE_MISSING_KEYSTOREPATH = 0xB9840002;

    /** Error Code used for CryptoServerCXI exception: invalid parameter. */
    public static final int E_JCE_PARAM             = 0xB9810000;

    /** Error Code used for CryptoServerCXI exception: no provider was given. */
    public static final int E_JCE_NO_PROVIDER = 0xB9840003;
    
    /** Error Code used for CryptoServerCXI exception: no user name was given. */
    public static final int E_JCE_USER_NAME = 0xB9840004; 

    /** Error Code used for CryptoServerCXI exception: invalid export policy. */    
    public static final int E_JCE_WRONG_EXPORTPOLICY = 0xB9840005;
    
    /** Error Message used for CryptoServerCXI exception. */
    public static final String E_MECH_NOT_INITIALIZED = "The mechanism is not initialized. Please, invoke the initialization before.";

    


    /** Usage of the signature/verification object. Indicates if a signature object instance can be used to sign
     *   as well as to verify or for one operation only. The type of provided key will decide which operation can be executed.*/
    public enum FipsUsage {
        /** A signature object instance can be used as a signature and as a verification object. Especially, it can be used
         *  seamlessly for signing and for verifying.  */
        USAGE_SIGN_VERIFY,
        /** A signature object instance can be used as a signature or as a verification object (blind combination of usages is prohibited).
         *   Especially, it is not allowed to use the instance first for signing and then for verifying.   */
        USAGE_OTHER
    }

    /**
     * Applies the default export policy to the HSM and registers all services.
     **/
    private void initProvider()
    {
        // Replaces any export policy the HSM was built with by the default that ToolBox returns
        // for a null argument.
        UcapiExportPolicy policy = ToolBox.setDefaultExportPolicy(null);					// set export policy
        // Requires hsm to be non-null; each constructor assigns hsm before calling initProvider.
        hsm.setExportPolicy(policy);                                        
        // Services keep a reference to this provider rather than to the HSM, and read hsm through
        // getHsm() only when an engine is requested.
        registerServices();
    }

    /** Sets the provider used for hashing and random number generation.
     */
    public void setProvider(Provider provider) throws JalbeRenException {
        // A null argument leaves both static fields unchanged. USE_HSM_FOR_HASHING is not touched,
        // and because the fields are static the change applies to every instance's hash and random
        // lookups.
        if (null != provider) {
            PROVIDER_HASH_RNG = provider;
            STRING_PROVIDER_HASH_RNG = provider.getName();
        }
    }

        /** Logs name, info, date and version of the provider. */
         private void logProviderInfo(){
             // Called by the configuration and builder constructors; the device/timeout
             // constructors do not log this information.
             Log.log(LogLevel.Info, "PROVIDERNAME: " + PROVIDERNAME);
             Log.log(LogLevel.Info, "PROVIDERINFO: " + PROVIDERINFO);
             Log.log(LogLevel.Info, "PROVIDERDATE: " + PROVIDERDATE);
             Log.log(LogLevel.Info, "PROVIDERVERSION: " + PROVIDERVERSION);
         }


    /** Create a CryptoServer security provider.<br>
        The following properties are read from the configuration file
        (the default location `$HOME/CryptoServer.cfg' can be overridden by the
        environment variable `CRYPTOSERVER_JCE_CONFIG'):
        <UL>
        <LI>`Device' is a comma-separated list of devices
        <LI>`Timeout' defines the initial timeout (default: 0)
        <LI>`DefaultUser' sets up the default user that is used if not overridden
        <LI>`StoreKeysExternal' activates that all keys are by default external or internal
        <LI>`NoNativeGC' disables the native garbage collector
        <LI>`KeyStorePath' defines the location of the key store file.
        <LI>`KeyStoreType' defines the type of the key store file.
        </UL>
    */
    public CryptoServerProvider() throws IOException, NumberFormatException, Exception {
        super(PROVIDERNAME, PROVIDERVERSION, PROVIDERINFO);
        // The environment variable takes precedence; without it the file is CryptoServer.cfg in
        // the user's home directory, and a missing file raises FileNotFoundException from the next
        // step.
        String path = System.getenv("CRYPTOSERVER_JCE_CONFIG");
        if (path == null) {
            path = System.getProperty("user.home") + "/CryptoServer.cfg";
        }
        FileInputStream conf = new FileInputStream(path);
        // Must run before initProvider because it is where hsm gets created for this constructor.
        processConfig(conf);
        logProviderInfo();
        initProvider();

        // Example: HashProvider=CryptoServer or an absent key gives this provider;
        // HashProvider=SUN with the SUN provider installed gives Security.getProvider("SUN");
        // HashProvider=HSM falls back to this unless a provider named HSM is installed.
        if (PROVIDERNAME.equals(STRING_PROVIDER_HASH_RNG) ||
                Security.getProvider(STRING_PROVIDER_HASH_RNG) == null) {
            PROVIDER_HASH_RNG = this;
        } else {
           PROVIDER_HASH_RNG = Security.getProvider(STRING_PROVIDER_HASH_RNG);
        }
    }

    protected CryptoServerProvider(CryptoServerProviderBuilder builder) throws IOException,
            NumberFormatException, Exception {
        super(PROVIDERNAME, PROVIDERVERSION, PROVIDERINFO);
        // The builder supplies both the HSM and the hash provider name; USE_HSM_FOR_HASHING is not
        // updated on this path.
        hsm = builder.createHSM();
        STRING_PROVIDER_HASH_RNG = builder.getHashProvider();        
        logProviderInfo();
        initProvider();
        // Logging is set up from the builder only after provider info has been logged and the
        // services registered.
        Log.init(builder);

        if (PROVIDERNAME.equals(STRING_PROVIDER_HASH_RNG) ||
                Security.getProvider(STRING_PROVIDER_HASH_RNG) == null) {
            PROVIDER_HASH_RNG = this;
        } else {
           PROVIDER_HASH_RNG = Security.getProvider(STRING_PROVIDER_HASH_RNG);
        }
    }

    /** Create a CryptoServer security provider with the
        given properties.
        @param device the device address
        @param timeout defines the timeout */
    public CryptoServerProvider(String device, int timeout) throws IOException, NumberFormatException, JalbeRenException {
        super(PROVIDERNAME, PROVIDERVERSION, PROVIDERINFO);
        // No configuration is read, so STRING_PROVIDER_HASH_RNG keeps whatever an earlier instance
        // or setProvider left in it, while PROVIDER_HASH_RNG below is forced to this instance.
        hsm = new HSM.HSMBuilder(device).timeout(timeout).build();

        initProvider();

        PROVIDER_HASH_RNG = this;
    }

    /** Create a CryptoServer security provider with the
        given properties.
        @param devices the device addresses
        @param timeout defines the timeout */
    public CryptoServerProvider(String[] devices, int timeout) throws IOException, NumberFormatException, JalbeRenException {
        super(PROVIDERNAME, PROVIDERVERSION, PROVIDERINFO);
        // Same as the single-device constructor, with the HSM built from a list of addresses.
        hsm = new HSM.HSMBuilder(devices).timeout(timeout).build();
        
        initProvider();

        PROVIDER_HASH_RNG = this;
    }

    /** Create a CryptoServer security provider using the `InputStream`
     * configuration.
     @param conf input stream with the configuration format */
    public CryptoServerProvider(InputStream conf) throws IOException, NumberFormatException {
        super(PROVIDERNAME, PROVIDERVERSION, PROVIDERINFO);
        // The stream is read by processConfig, which builds the HSM; hash provider resolution then
        // follows the same rule as the default constructor.
        processConfig(conf);
        logProviderInfo();
        initProvider();

        if (PROVIDERNAME.equals(STRING_PROVIDER_HASH_RNG) ||
                Security.getProvider(STRING_PROVIDER_HASH_RNG) == null) {
            PROVIDER_HASH_RNG = this;
        } else {
           PROVIDER_HASH_RNG = Security.getProvider(STRING_PROVIDER_HASH_RNG);
        }
    }

    /** Create a CryptoServer security provider using the configuration file `cfg'.
        @param cfg path to the configuration file */
    public CryptoServerProvider(String cfg) throws IOException, NumberFormatException {
        super(PROVIDERNAME, PROVIDERVERSION, PROVIDERINFO);
        // Same sequence as the InputStream constructor, with the stream opened from the given
        // path; a missing file fails here before any HSM exists.
        FileInputStream conf = new FileInputStream(cfg);
        processConfig(conf);
        logProviderInfo();
        initProvider();

        if (PROVIDERNAME.equals(STRING_PROVIDER_HASH_RNG) ||
                Security.getProvider(STRING_PROVIDER_HASH_RNG) == null) {
            PROVIDER_HASH_RNG = this;
        } else {
           PROVIDER_HASH_RNG = Security.getProvider(STRING_PROVIDER_HASH_RNG);
        }
    }

    private void processConfig(InputStream conf) throws IOException, NumberFormatException {
        // Log.init comes first so that the rest of configuration processing and the later
        // logProviderInfo call go to the configured log.
        JalbeRenConfig cfg = new JalbeRenConfig(conf);
        Log.init(cfg);
        // A missing Device entry yields null, which is handed unchanged to the HSM builder.
        String[] devices = cfg.getStringValues("Device", null);
        // Defaults to PROVIDERNAME, which keeps hashing and random numbers with this provider
        // unless another name is configured.
        STRING_PROVIDER_HASH_RNG = cfg.getString("HashProvider", PROVIDERNAME);
        
        if("HSM".equals(STRING_PROVIDER_HASH_RNG)) USE_HSM_FOR_HASHING = true; // USE_HSM_FOR_HASHING true if option is set

        //setup HSM  Toolbox.DefaultExportPolicy set in initProvider
        hsm = new HSM.HSMBuilder(devices).timeout(cfg.getInt("Timeout", 0))
                .connectionTimeout(cfg.getInt("ConnectionTimeout", 0))
                .externalStorage(cfg.getBoolean("StoreKeysExternal", false))
                .noNativeGC(cfg.getBoolean("NoNativeGC", false))
                .keyStorePath(cfg.getString("KeyStorePath", null))
                .keyStoreType(cfg.getString("KeyStoreType", "Legacy"))
                .user(cfg.getString("DefaultUser", "JCE"))                       //Default user. Setting default user can be performed here or by setDefaultUserName
                .keyGroup(cfg.getString("KeyGroup",""))               //Default keyGroup. Setting default keyGroup can be performed here or by setProperty("KeyGroup", ...)
                .endSessionOnShutDown(cfg.getBoolean("EndSessionOnShutdown", false))
                .keepSessionAlive(cfg.getBoolean("KeepSessionAlive", false))
                .build();
    }

    /**
     * Keys this method does not recognise reach only super.setProperty. Recognised keys are first
     * applied to the HSM, and the value is stored whether that step succeeded or failed; the
     * return value is the superclass result.
     */
    @Override
    public Object setProperty (String key, String value)
    {
        // IOException and JalbeRenException are logged as errors. Everything else,
        // including NullPointerException and NumberFormatException, is logged as a warning, and
        // none of them reach the caller.
        try
        {
            if (key.equals("EndSessionOnShutdown"))
            {
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text turns the option off.
                hsm.setEndSessionOnShutdown(Boolean.parseBoolean(value));

            }
            else if (key.equals("DefaultUser"))
            {
                // An empty value raises CryptoServerException and a null value a
                // NullPointerException; either is logged by the catches below and the HSM user is
                // left unchanged.
                setDefaultUserName(value);
            }
            else if (key.equals("KeyGroup"))
            {
                // Because value itself is reassigned, the empty string is also what
                // super.setProperty stores; it matches the default KeyGroup in processConfig.
                if (value == null) //the value is not present e.g. setProperty("KeyGroup", null) was called
                {
                    value = "";
                }
                hsm.setKeyGroup(value);
            }
            else if (key.equals("KeySpecifier"))
            {
                // The value is still stored by super.setProperty after this warning is logged.
                throw new Exception ("Warning: KeySpecifier is not supported");  // logged by the catch below
            }
            else if (key.equals("Export"))
           {
                // Each Export call starts from a fresh policy, so settings from earlier calls are
                // not combined; only the last accepted value is in force.
                UcapiExportPolicy policy = new UcapiExportPolicy();      // reset export policy
                policy.allow_wrapped_export(false);                    // set to default: not allowed
                policy.allow_plain_export(false);                      // set to default: not allowed
                policy.allow_backup(true);                             // set to default: allowed
                
                // Example: "1" gives wrapped export allowed, plain export denied, backup allowed;
                // "65536" gives both exports denied and backup denied. A null value throws
                // NullPointerException, logged as a warning.
                switch (value)
                {
                case "0":            // not defined or disallowed
                    // Repeats the default set above, so "0" leaves the reset policy as it is.
                    policy.allow_wrapped_export(false);
                    break;
                    
                case "1":            // allow wrapped key only
                    policy.allow_wrapped_export(true);
                    break;
                    
                // Both values are refused, and the HSM keeps its previous export policy because
                // setExportPolicy below is skipped.
                case "2":   // allow both wrapped and plain key
                case "3":   // allow plain key only -- invalid combination as allow_plain_key need allow_wrapped_key
                    throw new JalbeRenException(E_JCE_WRONG_EXPORTPOLICY, "Invalid combination as allow_plain_export in denied");
                    
                case "65536":            // disallow backup
                    policy.allow_backup(false);
                    break;
                    
                // Any other text, for example "4" or "65537", is refused the same way and leaves
                // the HSM policy unchanged.
                default:
                    throw new JalbeRenException(E_JCE_WRONG_EXPORTPOLICY, "Invalid value for exportPolicy was given");
                }
                hsm.setExportPolicy(policy);
            }
            
            else if (key.equals("Usage"))
            {
                // The value goes to the HSM as given; this class does no parsing of its own.
                hsm.handleKeyUsage(value);
            }
            else if (key.equals("Timeout"))
            {
            	// Non-numeric text raises NumberFormatException, which the last catch logs as a
            	// warning, leaving the HSM timeout unchanged.
            	hsm.setTimeout(Integer.parseInt(value));
            }
        }
        catch(IOException e)
        {
            Log.log(LogLevel.Error, e.getMessage());
            e.printStackTrace();
        }
        catch(JalbeRenException e)
        {
            Log.log(LogLevel.Error, e.getMessage());
            e.printStackTrace();
        }
        catch(Exception e)
        {
            Log.log(LogLevel.Warning, e.getMessage());
            e.printStackTrace();
        }
        return super.setProperty (key, value);
    }

    /** Login with a password for the given user.
     * @param user
     * @param password as byte array
     * @throws CryptoServerException
     * @throws IOException */
    public void loginPassword (String user, byte[] password) throws CryptoServerException, IOException
    {
    	// new String(byte[]) decodes the bytes with the platform default charset, so non-ASCII
    	// passwords depend on that charset.
    	loginPassword(user, new String(password));
    }
    
    /** Login with a password for the given user.
     * @param user
     * @param password as String
     * @throws CryptoServerException
     * @throws IOException */
    public void loginPassword (String user, String password) throws CryptoServerException, IOException
    {
        try
        {
            hsm.login(user, password);
        }
        catch (Exception e)
        {
            Log.log(LogLevel.Error, e.getMessage());
            // Only unknown-user and invalid-password codes are converted. The code string is
            // parsed as hexadecimal into a long, and the int cast keeps its low 32 bits, so a code
            // above 7FFFFFFF becomes a negative int.
            String errString = ToolBox.getCodeException(e);
            if ( ToolBox.CXIErrorCodes.ERROR_UNKNOWN_USER.equals(errString ) ||
                    ToolBox.CXIErrorCodes.ERROR_INVALID_PASSWORD.equals(errString) )
            {
                long error = Long.parseLong(errString.toLowerCase(),16);
                throw new CryptoServerException((int)error, e.toString());
            }
            // Every other failure is rethrown unchanged; Java's precise rethrow lets the caught
            // Exception pass under this method's throws clause because e is never reassigned.
            throw(e);
        }
    }
    
    /** Logon the CryptoServer for the given user and provide the passphrase.
     * @param user
     * @param passphrase The passphrase (PIN) for the user key.
     * @param keyname The name of the user signature key.  */
    public void loginSign(String user, String passphrase, String keyname)
    {
    	// The HSM method takes the key name before the passphrase, the reverse of this method's
    	// parameter order.
    	hsm.loginSign(user, keyname, passphrase);
    }
    
    
    /** Logoff the CryptoServer. */
    public void logoff()
    {
    	// hsm is null only when construction stopped before the HSM was built, which finalize can
    	// also meet.
    	if(hsm!=null)
    	{
    		hsm.logoff();
    	}
    }
    
    /** Logs off and frees all allocated resources of the HSM.
     * */
    public void close ()
    {
        // Logs off before closing, so the session ends before the HSM resources are released.
        logoff();
        if(hsm!=null)
        {
        	hsm.close();
        }
    }
   
    /** Set default user name.
     * @param user
     * @throws IOException
     * @throws CryptoServerException */
    public void setDefaultUserName(String user) throws IOException ,CryptoServerException
    {
        // A null user throws NullPointerException here; an empty one is refused with
        // E_JCE_USER_NAME before the HSM is touched.
        if (user.length() == 0)
        {
            throw new CryptoServerException(CryptoServerProvider.E_JCE_USER_NAME, "No default user name was given");
        }
        hsm.setUser(user);
    }
    
    /** Return a new dummy certificate.
     * @return a certificate dummy */
    public DumyCertificate getDumyCertificate ()
    {
        return new DumyCertificate();
    }

    public DumyCertificate createSelfSignedDumyCertificate (String user, PublicKey pubkey, PrivateKey prikey) throws Exception
    {
        // The certificate is built with this provider's HSM and the given key pair.
        return new DumyCertificate(getHsm(), user, pubkey, prikey);
    }
   
    /** Return the certificate chain for a key. In our case, this is just one dumy certificate.
     * @return An array of certificates. The array contains only just one element: a dumy certificate */
    public DumyCertificate[] getDumyCertificateChain ()
    {
        // The chain always has exactly one element, a fresh dummy certificate from
        // getDumyCertificate.
        DumyCertificate[] chain = new DumyCertificate [1];
        chain[0] = getDumyCertificate();
        return chain;
    }

    @Override
    protected void finalize() 
    {
        // Does the same work as close, but any exception is logged and not propagated.
        try
        {
            if (hsm != null)
            {
                hsm.logoff();
                hsm.close();
            }
        }
        catch (Exception e)
        {
            Log.log(LogLevel.Error, e.getMessage());
            e.printStackTrace();
        }
    }

    //------ Registration of services ---------------------------------------------------

    private void registerServices() {
        // //////// Signature

        // ========== RSA
        putService(new CryptoServerSignatureService(this, "SHA1withRSA",
                ALGO_RSA, ALGO_SHA1));
        // Each signature entry pairs a key id with a hash id. Pairs can repeat: SHA256withRSA and
        // SHA256withRSASSA-PSS share one pair, as do NONEwithRSA and RSASSA-PSS, so the registered
        // name passed through getAlgorithm() is the only thing that separates them.
        putService(new CryptoServerSignatureService(this, "SHA224withRSA",
                ALGO_RSA, ALGO_SHA224));
        putService(new CryptoServerSignatureService(this, "SHA256withRSA",
                ALGO_RSA, ALGO_SHA256));
        putService(new CryptoServerSignatureService(this, "SHA384withRSA",
                ALGO_RSA, ALGO_SHA384));
        putService(new CryptoServerSignatureService(this, "SHA512withRSA",
                ALGO_RSA, ALGO_SHA512));
        putService(new CryptoServerSignatureService(this, "SHA3-224withRSA",
                ALGO_RSA, ALGO_SHA3_224));
        putService(new CryptoServerSignatureService(this, "SHA3-256withRSA",
                ALGO_RSA, ALGO_SHA3_256));
        putService(new CryptoServerSignatureService(this, "SHA3-384withRSA",
                ALGO_RSA, ALGO_SHA3_384));
        putService(new CryptoServerSignatureService(this, "SHA3-512withRSA",
                ALGO_RSA, ALGO_SHA3_512));
        putService(new CryptoServerSignatureService(this, "MD5withRSA",
                ALGO_RSA, ALGO_MD5));
        putService(new CryptoServerSignatureService(this, "NONEwithRSA",
                ALGO_RSA, ALGO_NONE));
        putService(new CryptoServerSignatureService(this, "RSASSA-PSS",
                ALGO_RSA, ALGO_NONE));
        putService(new CryptoServerSignatureService(this, "SHA1withRSASSA-PSS",
                ALGO_RSA, ALGO_SHA1));
        putService(new CryptoServerSignatureService(this, "SHA224withRSASSA-PSS",
                ALGO_RSA, ALGO_SHA224));
        putService(new CryptoServerSignatureService(this, "SHA256withRSASSA-PSS",
                ALGO_RSA, ALGO_SHA256));
        putService(new CryptoServerSignatureService(this, "SHA384withRSASSA-PSS",
                ALGO_RSA, ALGO_SHA384));
        putService(new CryptoServerSignatureService(this, "SHA512withRSASSA-PSS",
                ALGO_RSA, ALGO_SHA512));
        
        // ========== EC
        putService(new CryptoServerSignatureService(this, "SHA1withECDSA",
                ALGO_ECDSA, ALGO_SHA1));
        putService(new CryptoServerSignatureService(this, "SHA224withECDSA",
                ALGO_ECDSA, ALGO_SHA224));
        putService(new CryptoServerSignatureService(this, "SHA256withECDSA",
                ALGO_ECDSA, ALGO_SHA256));
        putService(new CryptoServerSignatureService(this, "SHA384withECDSA",
                ALGO_ECDSA, ALGO_SHA384));
        putService(new CryptoServerSignatureService(this, "SHA512withECDSA",
                ALGO_ECDSA, ALGO_SHA512));
        putService(new CryptoServerSignatureService(this, "SHA3-224withECDSA",
                ALGO_ECDSA, ALGO_SHA3_224));
        putService(new CryptoServerSignatureService(this, "SHA3-256withECDSA",
                ALGO_ECDSA, ALGO_SHA3_256));
        putService(new CryptoServerSignatureService(this, "SHA3-384withECDSA",
                ALGO_ECDSA, ALGO_SHA3_384));
        putService(new CryptoServerSignatureService(this, "SHA3-512withECDSA",
                ALGO_ECDSA, ALGO_SHA3_512));
        putService(new CryptoServerSignatureService(this, "MD5withECDSA",
                ALGO_ECDSA, ALGO_MD5));
        putService(new CryptoServerSignatureService(this, "NONEwithECDSA",
                ALGO_ECDSA, ALGO_NONE));
        
        
        // ========== DSA
        putService(new CryptoServerSignatureService(this, "NONEwithDSA",
                ALGO_DSA, ALGO_NONE));
        putService(new CryptoServerSignatureService(this, "SHA1withDSA",
                ALGO_DSA, ALGO_SHA1));
        putService(new CryptoServerSignatureService(this, "SHA224withDSA",
                ALGO_DSA, ALGO_SHA224));
        putService(new CryptoServerSignatureService(this, "SHA256withDSA",
                ALGO_DSA, ALGO_SHA256));
        putService(new CryptoServerSignatureService(this, "SHA384withDSA",
                ALGO_DSA, ALGO_SHA384));
        putService(new CryptoServerSignatureService(this, "SHA512withDSA",
                ALGO_DSA, ALGO_SHA512));
        putService(new CryptoServerSignatureService(this, "SHA3-224withDSA",
                ALGO_DSA, ALGO_SHA3_224));
        putService(new CryptoServerSignatureService(this, "SHA3-256withDSA",
                ALGO_DSA, ALGO_SHA3_256));
        putService(new CryptoServerSignatureService(this, "SHA3-384withDSA",
                ALGO_DSA, ALGO_SHA3_384));
        putService(new CryptoServerSignatureService(this, "SHA3-512withDSA",
                ALGO_DSA, ALGO_SHA3_512));
        
        // The P1363Format entries reuse the same id pairs as the matching DSA and ECDSA names;
        // again only the name differs.
        putService(new CryptoServerSignatureService(this,
                "NONEwithDSAinP1363Format", ALGO_DSA, ALGO_NONE));
        putService(new CryptoServerSignatureService(this,
                "SHA1withDSAinP1363Format", ALGO_DSA, ALGO_SHA1));
        putService(new CryptoServerSignatureService(this,
                "SHA224withDSAinP1363Format", ALGO_DSA, ALGO_SHA224));
        putService(new CryptoServerSignatureService(this,
                "SHA256withDSAinP1363Format", ALGO_DSA, ALGO_SHA256));
        
        putService(new CryptoServerSignatureService(this,
                "NONEwithECDSAinP1363Format", ALGO_ECDSA, ALGO_NONE));
        putService(new CryptoServerSignatureService(this,
                "SHA1withECDSAinP1363Format", ALGO_ECDSA, ALGO_SHA1));
        putService(new CryptoServerSignatureService(this,
                "SHA224withECDSAinP1363Format", ALGO_ECDSA, ALGO_SHA224));
        putService(new CryptoServerSignatureService(this,
                "SHA256withECDSAinP1363Format", ALGO_ECDSA, ALGO_SHA256));
        putService(new CryptoServerSignatureService(this,
                "SHA384withECDSAinP1363Format", ALGO_ECDSA, ALGO_SHA384));
        putService(new CryptoServerSignatureService(this,
                "SHA512withECDSAinP1363Format", ALGO_ECDSA, ALGO_SHA512));

        // ========== EdDSA
        putService(new CryptoServerSignatureService(this, "EdDSA", ALGO_EC_EDWARDS, ALGO_NONE));
        // All three Edwards-curve names use the same id with no hash, the hash id used by every
        // NONEwith entry as well.
        putService(new CryptoServerSignatureService(this, ED25519, ALGO_EC_EDWARDS, ALGO_NONE));
        putService(new CryptoServerSignatureService(this, ED448, ALGO_EC_EDWARDS, ALGO_NONE));

        // //////// KeyPairGenerator
        putService(new CryptoServerKeyPairGeneratorService(this, "RSA",
                ALGO_RSA));
        // The EC key pair generator uses ALGO_EC, while the EC signature entries use ALGO_ECDSA.
        putService(new CryptoServerKeyPairGeneratorService(this, "EC",
                ALGO_EC));
        putService(new CryptoServerKeyPairGeneratorService(this, "DSA",
                ALGO_DSA));
        putService(new CryptoServerKeyPairGeneratorService(this, "EdDSA",
                ALGO_EC_EDWARDS));
        putService(new CryptoServerKeyPairGeneratorService(this, ED25519,
                ALGO_EC_EDWARDS));
        putService(new CryptoServerKeyPairGeneratorService(this, ED448,
                ALGO_EC_EDWARDS));

        // //////// KeyAgreement

        putService(new CryptoServerKeyAgreementService(this, "ECDH",
                ALGO_ECDH, ALGO_NONE, false));
        // The trailing false is the extra flag, which is set to true only for the CKDF entries and
        // ECKABSITR03111Z.
        putService(new CryptoServerKeyAgreementService(this, "ECDHC",
                ALGO_ECDHC, ALGO_NONE, false));

        // "ECCDH" is another name of ECDHC. A legacy alias entry (put("Alg.Alias...")) does not reach a
        // service added with putService, so the name gets a service of its own with the same ids.
        putService(new CryptoServerKeyAgreementService(this, "ECCDH",
                ALGO_ECDHC, ALGO_NONE, false));

        // KDF variants keep the ECDH id and put the KDF hash into the hash id.
        putService(new CryptoServerKeyAgreementService(this, "ECDHwithSHA1KDF",
                ALGO_ECDH, ALGO_SHA1, false));
        putService(new CryptoServerKeyAgreementService(this, "ECDHwithSHA224KDF",
                ALGO_ECDH, ALGO_SHA224, false));
        putService(new CryptoServerKeyAgreementService(this, "ECDHwithSHA256KDF",
                ALGO_ECDH, ALGO_SHA256, false));
        putService(new CryptoServerKeyAgreementService(this, "ECDHwithSHA384KDF",
                ALGO_ECDH, ALGO_SHA384, false));
        putService(new CryptoServerKeyAgreementService(this, "ECDHwithSHA512KDF",
                ALGO_ECDH, ALGO_SHA512, false));


        // cofactor ECDH with KDF

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA1KDF", ALGO_ECDHC, ALGO_SHA1, false));

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA224KDF", ALGO_ECDHC, ALGO_SHA224, false));

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA256KDF", ALGO_ECDHC, ALGO_SHA256, false));

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA384KDF", ALGO_ECDHC, ALGO_SHA384, false));

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA512KDF", ALGO_ECDHC, ALGO_SHA512, false));


        // non standard, extra flag set

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA1CKDF", ALGO_ECDHC, ALGO_SHA1, true));

        // The CKDF group has SHA1, SHA256, SHA384 and SHA512 entries but no SHA224 entry.
        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA256CKDF", ALGO_ECDHC, ALGO_SHA256, true));

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA384CKDF", ALGO_ECDHC, ALGO_SHA384, true));

        putService(new CryptoServerKeyAgreementService(this,
                "ECCDHWITHSHA512CKDF", ALGO_ECDHC, ALGO_SHA512, true));

        // BSI TR-03111 and ECKA-EG mechanisms

        putService(new CryptoServerKeyAgreementService(this,
                "ECKABSITR03111S", ALGO_BSI_TR03111, ALGO_NONE, false));

        // The S and Z variants share the same ids and differ only by the extra flag.
        putService(new CryptoServerKeyAgreementService(this,
                "ECKABSITR03111Z", ALGO_BSI_TR03111, ALGO_NONE, true));
        
        // These ECKAEG names register the same id triples as the ECDHwith...KDF entries above.
        putService(new CryptoServerKeyAgreementService(this, 
                "ECKAEGwithSHA1KDF", ALGO_ECDH, ALGO_SHA1, false));
        
        putService(new CryptoServerKeyAgreementService(this, 
               "ECKAEGwithSHA224KDF", ALGO_ECDH, ALGO_SHA224, false));
        
        putService(new CryptoServerKeyAgreementService(this, 
               "ECKAEGwithSHA256KDF", ALGO_ECDH, ALGO_SHA256, false));
        
        putService(new CryptoServerKeyAgreementService(this, 
               "ECKAEGwithSHA384KDF", ALGO_ECDH, ALGO_SHA384, false));
        
        putService(new CryptoServerKeyAgreementService(this, 
               "ECKAEGwithSHA512KDF", ALGO_ECDH, ALGO_SHA512, false));

       

        // //////// KeyFactory

        putService(new CryptoServerKeyFactoryService(this, "RSA", ALGO_RSA));
        // Only RSA, EC and DSA have key factories; no Edwards-curve key factory is registered.
        putService(new CryptoServerKeyFactoryService(this, "EC", ALGO_EC));
        putService(new CryptoServerKeyFactoryService(this, "DSA", ALGO_DSA));

        // //////// SecretKeyFactory

        putService(new CryptoServerSecretKeyFactoryService(this, "AES", ALGO_AES));
        putService(new CryptoServerSecretKeyFactoryService(this, "DES", ALGO_DES));
        // DESede shares ALGO_DES with DES, as in the KeyGenerator and Cipher entries.
        putService(new CryptoServerSecretKeyFactoryService(this, "DESede", ALGO_DES));

        // //////// KeyStore

        putService(new CryptoServerKeyStoreService(this));

        // //////// SecureRandom

        putService(new CryptoServerSecureRandomService(this, "SHA1PRNG",
                UcapiWrapperGlobal.RNDMode.PSEUDO));
        // SHA1PRNG requests PSEUDO mode from the HSM wrapper, while the CryptoServer name requests
        // REAL mode.
        putService(new CryptoServerSecureRandomService(this, "CryptoServer",
                UcapiWrapperGlobal.RNDMode.REAL));

        // //////// KeyGenerator

        putService(new CryptoServerKeyGeneratorService(this, "DES", ALGO_DES));
        // Same key ids as the SecretKeyFactory and Cipher entries, so one id covers DES and DESede
        // in every service type.
        putService(new CryptoServerKeyGeneratorService(this, "DESede", ALGO_DES));
        putService(new CryptoServerKeyGeneratorService(this, "AES", ALGO_AES));

        // //////// Cipher

        putService(new CryptoServerCipherService(this, "DES", ALGO_DES));
        // DESede is registered under the same DES id; the registered name is what distinguishes
        // it.
        putService(new CryptoServerCipherService(this, "DESede", ALGO_DES));//"DESede" 3DES, Triple-DES
        putService(new CryptoServerCipherService(this, "AES", ALGO_AES));
        putService(new CryptoServerCipherService(this, "RSA", ALGO_RSA));

        // //////// Mac

        putService(new CryptoServerMacService(this, "DES", ALGO_DES));
        putService(new CryptoServerMacService(this, "DESwithPKCS5Padding", ALGO_DES));
        putService(new CryptoServerMacService(this, "AES", ALGO_AES));
        putService(new CryptoServerMacService(this, "AESwithPKCS5Padding", ALGO_AES));

        // HMAC entries pass ALGO_NONE as key id; the hash is known only from the registered name.
        putService(new CryptoServerMacService(this, "HmacMD5", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA1", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA224", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA256", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA384", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA512", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA3-224", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA3-256", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA3-384", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacSHA3-512", ALGO_NONE));
        putService(new CryptoServerMacService(this, "HmacRMD160", ALGO_NONE));

        // //////// MessageDigest
        putService(new CryptoServerMessageDigestService(this, "MD5", Arrays.asList("MD-5")));
        // Aliases let getInstance("SHA") or getInstance("SHA1") resolve to this SHA-1 service.
        putService(new CryptoServerMessageDigestService(this, "SHA-1", Arrays.asList("SHA1","SHA")));
        putService(new CryptoServerMessageDigestService(this, "SHA-224", Arrays.asList("SHA224")));
        putService(new CryptoServerMessageDigestService(this, "SHA-256", Arrays.asList("SHA256")));
        putService(new CryptoServerMessageDigestService(this, "SHA-384", Arrays.asList("SHA384")));
        putService(new CryptoServerMessageDigestService(this, "SHA-512", Arrays.asList("SHA512")));

        // SHA3 and RMD-160 digests are registered without aliases, so only these exact names find
        // them.
        putService(new CryptoServerMessageDigestService(this, "SHA3-224"));
        putService(new CryptoServerMessageDigestService(this, "SHA3-256"));
        putService(new CryptoServerMessageDigestService(this, "SHA3-384"));
        putService(new CryptoServerMessageDigestService(this, "SHA3-512"));

        putService(new CryptoServerMessageDigestService(this, "RMD-160"));
        
        // //////// AlgorithmParameters
        putService(new CryptoServerECAlgorithmParametersService(this, "EC"));
        // EC and ECDH both map to the same parameter SPI class.
        putService(new CryptoServerECAlgorithmParametersService(this, "ECDH"));
    }

    // //////////////////////// Services //////////////////////////////////////

    // ========== Signature
    private static class CryptoServerSignatureService extends Provider.Service {
        
        /**
         * Fixed per registered name and handed to each new engine.
         */
        private int sigAlgo;
        private int hashAlgo;
        
        CryptoServerSignatureService(Provider p, String type, int sigAlgo,
                int hashAlgo) {
            // newInstance is overridden, so engines come from the constructor call there rather
            // than from the class name string given here.
            super(p, "Signature", type, "CryptoServerSignature", null, null);
            this.sigAlgo = sigAlgo;
            this.hashAlgo = hashAlgo;

        }
        
        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            // The cast holds because these services are created only with a CryptoServerProvider;
            // the param argument is ignored and each engine receives the provider's single HSM.
            CryptoServerProvider csProvider = (CryptoServerProvider) getProvider();
            return new CryptoServerSignature(csProvider.getHsm(), getAlgorithm(),
                    sigAlgo, hashAlgo);
        }
    }

    private static class CryptoServerECAlgorithmParametersService extends Provider.Service {

        CryptoServerECAlgorithmParametersService(Provider p, String type) {
            super(p, "AlgorithmParameters", type, "CryptoServerAlgorithmParametersSpi", null, null);
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            // The only service whose engine gets neither the HSM nor an algorithm id.
            return new CryptoServerECAlgorithmParametersSpi();
        }
    }

    // ========== KeyPairGenerator
    private static class CryptoServerKeyPairGeneratorService extends
            Provider.Service {
        
        private int sigAlgo;

        CryptoServerKeyPairGeneratorService(Provider p, String type, int sigAlgo) {
            super(p, "KeyPairGenerator", type, "CryptoServerKeyPairGenerator",
                    null, null);
            this.sigAlgo = sigAlgo;
        }
        
        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider csProvider = (CryptoServerProvider) getProvider();
            // The engine gets the HSM, the registered name (e.g. "Ed25519") and the key id.
            return new CryptoServerKeyPairGenerator( csProvider.getHsm(), getAlgorithm(),sigAlgo);
        }
    }

    // ========== KeyAgreement
    private static class CryptoServerKeyAgreementService extends
            Provider.Service {

        private int keyAgreementAlgo;
        private int hashAlgo;
        private boolean extraFlag;

        CryptoServerKeyAgreementService(Provider p, String type,
                int keyAgreementAlgo, int hashAlgo, boolean extraFlag) {
            super(p, "KeyAgreement", type, "CryptoServerKeyAgreement",
                    null, null);
            this.keyAgreementAlgo = keyAgreementAlgo;
            this.hashAlgo = hashAlgo;
            this.extraFlag = extraFlag;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider csProvider = (CryptoServerProvider) getProvider();
            // All three ids and the extra flag reach the engine together with the registered name.
            return new CryptoServerKeyAgreement(csProvider.getHsm(), getAlgorithm(),
                    keyAgreementAlgo, hashAlgo, extraFlag);
        }
    }

    // ========== KeyFactory
    private static class CryptoServerKeyFactoryService extends
            Provider.Service {

        private int keyAlgo;

        CryptoServerKeyFactoryService(Provider p, String type, int keyAlgo) {
            super(p, "KeyFactory", type, "CryptoServerKeyFactory", null,
                    null);
            this.keyAlgo = keyAlgo;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
        	CryptoServerProvider p = (CryptoServerProvider) getProvider();
        	// Key factories get the HSM, the registered name and the key id.
        	return new CryptoServerKeyFactory(p.getHsm(), getAlgorithm(), keyAlgo);
        }
    }

    // ========== SecretKeyFactory
    private static class CryptoServerSecretKeyFactoryService extends
            Provider.Service {

        private int keyAlgo;

        CryptoServerSecretKeyFactoryService(Provider p, String type, int keyAlgo) {
            super(p, "SecretKeyFactory", type, "CryptoServerSecretKeyFactory", null,
                    null);
            this.keyAlgo = keyAlgo;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider p = (CryptoServerProvider) getProvider();
            return new CryptoServerSecretKeyFactory(p.getHsm(), getAlgorithm(), keyAlgo);
        }
    }

    // ========== KeyStore
    private static class CryptoServerKeyStoreService extends Provider.Service {

        CryptoServerKeyStoreService(Provider p) {
            super(p, "KeyStore", "CryptoServer", "CryptoServerKeyStore", null,
                    null);
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider p = (CryptoServerProvider) getProvider();
            // Only one KeyStore type, "CryptoServer", is registered, and its engine receives just
            // the HSM.
            return new CryptoServerKeyStore(p.getHsm());
        }
    }

    // ========== SecureRandom
    private static class CryptoServerSecureRandomService extends Provider.Service {

        private UcapiWrapperGlobal.RNDMode algo;

        CryptoServerSecureRandomService(Provider p, String type, UcapiWrapperGlobal.RNDMode algo) {
            super(p, "SecureRandom", type, "CryptoServerSecureRandom", null, null);
            this.algo = algo;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
        	CryptoServerProvider p = (CryptoServerProvider) getProvider();
            // The random mode chosen at registration decides PSEUDO or REAL generation for this
            // engine.
            return new CryptoServerSecureRandom(p.getHsm(), getAlgorithm(), algo);
        }

    }

    // ========== KeyGenerator
    private static class CryptoServerKeyGeneratorService extends Provider.Service {

        private int keyAlgo;

        CryptoServerKeyGeneratorService(Provider p, String type, int keyAlgo) {
            super(p, "KeyGenerator", type, "CryptoServerKeyGenerator", null, null);
            this.keyAlgo = keyAlgo;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
        	CryptoServerProvider p = (CryptoServerProvider) getProvider();
        	// Key generators get the HSM, the registered name and the shared symmetric key id.
        	return new CryptoServerKeyGenerator(p.getHsm(), getAlgorithm(), keyAlgo);
        }

    }

    // ========== Cipher
    private static class CryptoServerCipherService extends Provider.Service {

        private int keyAlgo;

        CryptoServerCipherService(Provider p, String type, int keyAlgo) {
            super(p, "Cipher", type, "CryptoServerCipher", null, null);
            this.keyAlgo = keyAlgo;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider p = (CryptoServerProvider) getProvider();
            // Cipher engines get the full registered name, which for DES and DESede is the only
            // difference.
            return new CryptoServerCipher(p.getHsm(), getAlgorithm(), keyAlgo);
        }
    }

    // ========== Mac
    private static class CryptoServerMacService extends Provider.Service {

        private int keyAlgo;

        CryptoServerMacService(Provider p, String type, int keyAlgo) {
            super(p, "Mac", type, "CryptoServerMac", null, null);
            this.keyAlgo = keyAlgo;
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider p = (CryptoServerProvider) getProvider();
            // For the HMAC names keyAlgo is ALGO_NONE, so the engine relies on the name to choose
            // its hash.
            return new CryptoServerMac(p.getHsm(), getAlgorithm(), keyAlgo);
        }

    }

    // ========== MessageDigest
    private static class CryptoServerMessageDigestService extends Provider.Service {

        CryptoServerMessageDigestService(Provider p, String type) {
            super(p, "MessageDigest", type, "CryptoServerMessageDigest", null, null);
        }

        CryptoServerMessageDigestService(Provider p, String type, List<String> aliases) {
            // Aliases are stored in the service; the attributes argument stays null, as for every
            // service here.
            super(p, "MessageDigest", type, "CryptoServerMessageDigest", aliases, null);
        }

        @Override
        public Object newInstance(Object param) throws NoSuchAlgorithmException {
            CryptoServerProvider p = (CryptoServerProvider) getProvider();
            // Digest engines get only the HSM and the name; the digest has no id of its own.
            return new CryptoServerMessageDigest(p.getHsm(), getAlgorithm());
        }

    }

    //------ Optional Methods -----------------------------------------------------------

    /** Returns this CryptoServerProvider
     * @return The CryptoServerProvider */
    public CryptoServerProvider getCryptoServer()
    {
        // Returns the same instance that the caller already holds.
        return this;
    }
    
    /** Return device information.
     * @return Destination (device). First destination of the configured list
     */
    public String getDevice() {
        // A null hsm or a null device list gives null; getDevices() is called again below, so each
        // call asks the HSM afresh.
        if (hsm == null || getDevices() == null) {
            return null;
        }
        // An empty device list gives null, as a missing one does.
        return getDevices().length > 0 ? getDevices()[0] : null;
    }
    /**
     * Every service's newInstance reads the HSM through this method, so all engines share one HSM
     * object.
     */
    protected HSM getHsm() 
    {
        return hsm;
    }

    //------ Own Methods ------------------------------------------------------
    public void changePassword(String user, String password) {
        // Passed straight to the HSM; any failure comes from the HSM call itself.
        hsm.changeUserPassword(user, password);
    }

    public int getAuthState() {
        // Returns the authentication state of the HSM's current session as an integer bit mask.
        return hsm.getSession().get_auth_state().mask();
    }

    public int getTimeout() {
        return hsm.getTimeout();
    }
    
    public String[] getDevices()
    {
        // Unlike getDevice, this does not check hsm for null first.
        return hsm.getDevices();    
    }
    
}
