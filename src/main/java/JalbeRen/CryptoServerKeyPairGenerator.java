/*
 * Generates asymmetric key pairs inside an HSM for RSA, DSA, EC and Edwards curves, acting as a
 * JCA key pair generator service. A caller first calls one of the initialize methods, which only
 * validate and store a key size or a parameter spec. generateKeyPair then builds a fresh private
 * and public template on every call and fills them from the stored spec, which wins whenever one
 * is set, or else from the stored key size. It then adds the key group and generation date and
 * asks the HSM to create the pair. The curve name is state shared between template building and
 * the naming of Edwards keys, and native templates, vectors and export policies are closed once
 * the HSM call is done.
 */
package JalbeRen;

import CryptoServerCXI.CryptoServerCXI_2;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.javacpp.ucapi.UcapiKeyPair;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * This class generates key pairs. The generated keys are stored within the HSM.
 */
public class CryptoServerKeyPairGenerator
        extends KeyPairGeneratorSpi
{
    /**
     * Holds the two native templates for one generation. The private template carries the export
     * policy and the public one is marked extractable. generateKeyPair fills both in step and
     * closes them together.
     */
    private class PairTemplates
    {
        private UcapiKeyTemplate privateTemplate = null;
        private UcapiKeyTemplate publicTemplate = null;
    }

    /**
     * HSM to use.
     * 
     */
    private final HSM hsm;

    /**
     * The algorithm to generate keys for.
     * 
     */
    private final int algo;
    /**
     * Algorithm name given by the caller. For ALGO_EC_EDWARDS it is also the default Edwards curve
     * name.
     */
    private final String algorithm;

    /**
     * Curve name set by createPairTemplates or by a curve spec. For Edwards generation it becomes
     * the algorithm name of both returned keys. It is never assigned for RSA or DSA, so it stays
     * null there.
     */
    private String curveName;
    /**
     * The key size.
     */
    private int keysize = -1;

    /**
     * Algorithm parameter spec.
     */
    private AlgorithmParameterSpec param = null;

    /**
     * Creates a key pair generator.
     * 
     * @param algorithm
     *            the algorithm
     * @param algo
     *            the algorithm
     * @throws NoSuchAlgorithmException
     *             the algorithm is not supported
     */
    CryptoServerKeyPairGenerator(HSM hsm, String algorithm, int algo) throws NoSuchAlgorithmException
    {

        Log.log(LogLevel.Trace, "enter....");

        this.hsm = hsm;
        this.algo = algo;
        this.algorithm = algorithm;

        // Only RSA, DSA, EC and Edwards can be constructed. Edwards also needs Ed25519, Ed448 or
        // EdDSA in any letter case.
        switch (this.algo) {
        // Accepting the code here is only a type check. Key size and curve are validated later, by
        // initialize and generateKeyPair.
        case CryptoServerProvider.ALGO_RSA:
        case CryptoServerProvider.ALGO_DSA:
        case CryptoServerProvider.ALGO_EC:
            break;
        case CryptoServerProvider.ALGO_EC_EDWARDS:
            // Example: "ed25519" passes because the comparison ignores case, while "X25519"
            // reaches the exception below.
            if ("Ed25519".equalsIgnoreCase(algorithm) || "Ed448".equalsIgnoreCase(algorithm)
                    || "EdDSA".equalsIgnoreCase(algorithm)) {
                break;
            }
            else {
                throw new NoSuchAlgorithmException("Unsupported Edwards curvename " + algorithm);
            }
        default:
            // Any other algo code, ALGO_DH included, is rejected, so an instance only ever holds
            // one of these four codes.
            throw new NoSuchAlgorithmException();
        }

    }

    /**
     * Builds a fresh pair of templates with per-algorithm defaults: RSA at 1024 bits, DSA with no
     * size or domain parameters, EC on the provider's default curve, and Edwards on the curve
     * named by the constructor argument. Later steps overwrite these values, so this must run
     * first.
     */
    private PairTemplates createPairTemplates()
    {

        PairTemplates templates = new PairTemplates();
        templates.privateTemplate = new UcapiKeyTemplate();
        templates.publicTemplate = new UcapiKeyTemplate();

        switch (this.algo) {
        case CryptoServerProvider.ALGO_RSA:
            templates.privateTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.RSA);
            // 1024 is only the fallback. initTemplatesByKeySize or initTemplatesByParameterSpec
            // replaces it when the caller gave a size or a spec.
            templates.privateTemplate.set_size(1024);

            templates.publicTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.RSA);
            templates.publicTemplate.set_size(1024);
            break;
        case CryptoServerProvider.ALGO_DSA:
            templates.privateTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);

            templates.publicTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);
            break;
        case CryptoServerProvider.ALGO_EC:
            templates.privateTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.ECDSA);

            templates.publicTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.ECDSA);

            // Default curve for EC. initTemplatesByParameterSpec sets both templates again
            // when a spec gives a name.
            this.curveName = CryptoServerProvider.DEFAULT_EC_CURVE;
            templates.privateTemplate.set_ec_curve_name(this.curveName);
            templates.publicTemplate.set_ec_curve_name(this.curveName);
            break;
        case CryptoServerProvider.ALGO_EC_EDWARDS:
            templates.privateTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.EC_Edwards);

            templates.publicTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.EC_Edwards);

            String edwardsCurveName;
            try {
                // The raw constructor argument is kept as the curve name, so generateKeyPair can
                // name Edwards keys with it, e.g. "Ed448".
                this.curveName = this.algorithm;
                if ("EdDSA".equals(this.algorithm)) {
                    // "EdDSA" is ambiguous. In this case the curve must be specified via parameters.
                }
                else {
                    // ToolBox maps the algorithm string to the curve name written into both
                    // templates.
                    edwardsCurveName = ToolBox.getEdwardsCurveName(this.algorithm);
                    templates.privateTemplate.set_ec_curve_name(edwardsCurveName);
                    templates.publicTemplate.set_ec_curve_name(edwardsCurveName);
                }
            } catch (Exception e) {
                Log.log(LogLevel.Error, e.getMessage());
            }
            break;
        default:
            break;
        }

        // Only the private template gets the HSM-wide export policy. generateKeyPair may replace
        // it with one built from a CryptoServer spec.
        templates.privateTemplate.set_export_policy(hsm.getExportPolicy());
        templates.privateTemplate.set_usage(hsm.getKeyUsage());

        // Only the public half is marked extractable. Export of the private half is governed by
        // the export policy instead.
        templates.publicTemplate.set_extractable(true);
        templates.publicTemplate.set_usage(hsm.getKeyUsage());
        return templates;
    }

    /**
     * Applies the size stored by initialize(int, SecureRandom) to the templates. generateKeyPair
     * calls this only when no parameter spec is stored and keysize is not -1. RSA just resizes
     * both templates, while DSA first asks the HSM for fresh domain parameters of that size.
     */
    private PairTemplates initTemplatesByKeySize(PairTemplates templates)
    {

        switch (this.algo) {
        case CryptoServerProvider.ALGO_RSA:
            // Repeats the inclusive 512..8192 range already enforced by initialize: 2048 passes,
            // while 511 and 8193 throw.
            if ((this.keysize < 512) || (this.keysize > 8192)) {
                throw new InvalidParameterException();
            }

            templates.privateTemplate.set_size(this.keysize);
            templates.publicTemplate.set_size(this.keysize);
            break;

        case CryptoServerProvider.ALGO_DSA:
            if ((this.keysize < 512) || (this.keysize > 8192)) {
                throw new InvalidParameterException();
            }
            // The HSM generates DSA parameters for keysize bits with a 160-bit q, e.g. 2048 and
            // 160. The properties object and the three vectors are closed when these blocks end.
            try (UcapiKeyProperties kp = this.hsm.generateDSAParams(this.keysize, 160);){
            		try (UcapiVectorU8 q = kp.get_dsa_prime_q().value();
            		UcapiVectorU8 p = kp.get_dsa_prime_p().value();
            		UcapiVectorU8 g = kp.get_dsa_generator().value();) {
		            // Both templates get the same p, q, g and size. The algorithm is set again
		            // here, although createPairTemplates already set DSA.
		            templates.privateTemplate.set_size(this.keysize);
		            templates.privateTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);
		            templates.privateTemplate.set_dsa_prime_p(p);
		            templates.privateTemplate.set_dsa_prime_q(q);
		            templates.privateTemplate.set_dsa_generator(g);
		            
		            templates.publicTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);
		            templates.publicTemplate.set_extractable(true);
		            templates.publicTemplate.set_size(this.keysize);
		            templates.publicTemplate.set_dsa_prime_p(p);
		            templates.publicTemplate.set_dsa_prime_q(q);
		            templates.publicTemplate.set_dsa_generator(g);
            	}
            }
            break;
        case CryptoServerProvider.ALGO_EC:
        case CryptoServerProvider.ALGO_EC_EDWARDS:
        // EC, Edwards and DH take no size here. Their curve comes from a parameter spec or from the
        // defaults.
        case CryptoServerProvider.ALGO_DH:
            break;
        default:
            throw new InvalidParameterException();
        }

        return templates;
    }

    /**
     * Initializes the generator with the specified key size.
     * 
     * @param keysize
     *            the key size
     * @param random
     *            the random number generator
     * @exception InvalidParameterException
     *                unsupported key size
     */
    public void initialize(int keysize, SecureRandom random) throws InvalidParameterException
    {

        Log.log(LogLevel.Trace, "enter....");

        // Only stores the size after a range check; templates are built later in generateKeyPair,
        // and the random source is ignored. A stored parameter spec still takes precedence,
        // because generateKeyPair checks param before keysize.
        switch (this.algo) {
        case CryptoServerProvider.ALGO_RSA:
            // The bounds are inclusive, so both 512 and 8192 are accepted.
            if (keysize < 512 || keysize > 8192) {
                throw new InvalidParameterException();
            }
            this.keysize = keysize;
            break;
        case CryptoServerProvider.ALGO_DSA:
            if (keysize < 512 || keysize > 8192) {
                throw new InvalidParameterException();
            }
            this.keysize = keysize;
            break;
        case CryptoServerProvider.ALGO_EC:
        case CryptoServerProvider.ALGO_EC_EDWARDS:
        // These record nothing, so the curve comes from the createPairTemplates defaults unless
        // initialize is called with a parameter spec.
        case CryptoServerProvider.ALGO_DH:
            // the keysize is implemented as a parameter spec
            break;
        default:
            throw new InvalidParameterException();
        }
    }

    /**
     * Applies the stored param to the templates and returns the same templates object. A spec type
     * the algorithm cannot use throws InvalidParameterException. Failures inside the DSA
     * parameter-generation branch and the EC branch are wrapped in one, with the original kept as
     * its cause.
     */
    private PairTemplates initTemplatesByParameterSpec(PairTemplates templates)
    {

        switch (this.algo) {
        case CryptoServerProvider.ALGO_RSA:
            if (this.param instanceof RSAKeyGenParameterSpec) {
                RSAKeyGenParameterSpec rsaSpec = (RSAKeyGenParameterSpec) this.param;

                // The spec's size overrides the 1024 default, and the same 512..8192 range
                // applies.
                int key_size = rsaSpec.getKeysize();
                if ((key_size < 512) || (key_size > 8192)) {
                    throw new InvalidParameterException();
                }
                templates.privateTemplate.set_size(key_size);
                templates.publicTemplate.set_size(key_size);

                BigInteger exponent = rsaSpec.getPublicExponent();
                // A null exponent leaves the exponent unset on both templates.
                if (exponent != null) {
                    // toByteArray gives big-endian two's complement bytes. For example, 65537
                    // becomes 01 00 01, and a value with its top bit set gains a leading zero
                    // byte.
                    try (UcapiVectorU8 e = new UcapiVectorU8(exponent.toByteArray());) {
                        templates.privateTemplate.set_rsa_exponent(e);
                        templates.publicTemplate.set_rsa_exponent(e);
                    }
                }
            }
            else {
                throw new InvalidParameterException();
            }
            break;

        case CryptoServerProvider.ALGO_DSA:
            if (this.param instanceof DSAParameterSpec) {
                DSAParameterSpec dsaSpec = (DSAParameterSpec) this.param;
                // Both templates receive p, q and g here. The size is the bit length of p, e.g. a
                // 2048-bit p gives size 2048.
                byte[] p = dsaSpec.getP().toByteArray();
                byte[] q = dsaSpec.getQ().toByteArray();
                byte[] g = dsaSpec.getG().toByteArray();
                try (UcapiVectorU8 p_vector = new UcapiVectorU8(p);
                		UcapiVectorU8 q_vector = new UcapiVectorU8(q);
                		UcapiVectorU8 g_vector = new UcapiVectorU8(g);) {
                	templates.privateTemplate.set_dsa_prime_p(p_vector);
                	templates.privateTemplate.set_dsa_prime_q(q_vector);
                	templates.privateTemplate.set_dsa_generator(g_vector);
                	templates.publicTemplate.set_dsa_prime_p(p_vector);
                	templates.publicTemplate.set_dsa_prime_q(q_vector);
                	templates.publicTemplate.set_dsa_generator(g_vector);

                    // set key size
                    templates.privateTemplate.set_size(dsaSpec.getP().bitLength());
                    templates.publicTemplate.set_size(dsaSpec.getP().bitLength());
                }
            }
            else if (this.param instanceof CryptoServerDSAKeyGenParameterSpec) {
                CryptoServerDSAKeyGenParameterSpec dsaSpec = (CryptoServerDSAKeyGenParameterSpec) this.param;

                // A full DSAParameterSpec inside the CryptoServer spec is used as is, exactly like
                // the plain DSAParameterSpec branch above.
                if (dsaSpec.dsaParameter != null) {
                    DSAParameterSpec dsa_param = dsaSpec.dsaParameter;

                    byte[] p = dsa_param.getP().toByteArray();
                    byte[] q = dsa_param.getQ().toByteArray();
                    byte[] g = dsa_param.getG().toByteArray();
                    try (UcapiVectorU8 p_vector = new UcapiVectorU8(p);
                    		UcapiVectorU8 q_vector = new UcapiVectorU8(q);
                    		UcapiVectorU8 g_vector = new UcapiVectorU8(g);) {
                    	templates.privateTemplate.set_dsa_prime_p(p_vector);
                    	templates.privateTemplate.set_dsa_prime_q(q_vector);
                    	templates.privateTemplate.set_dsa_generator(g_vector);
                    	templates.publicTemplate.set_dsa_prime_p(p_vector);
                    	templates.publicTemplate.set_dsa_prime_q(q_vector);
                    	templates.publicTemplate.set_dsa_generator(g_vector);

                   // set key size
                    templates.privateTemplate.set_size(dsaSpec.dsaParameter.getP().bitLength());
                    templates.publicTemplate.set_size(dsaSpec.dsaParameter.getP().bitLength());
                    }
                }
                else {
                    // generate params for given size or default size
                    int key_size = dsaSpec.keysize;
                    // Zero means unset: keysize 0 becomes 1024 and qsize 0 becomes 160, both
                    // before the range check.
                    if (key_size == 0) {
                        key_size = 1024;
                    }
                    int prime_q_size = dsaSpec.qsize;
                    if (prime_q_size == 0) {
                        prime_q_size = 160;
                    }

                    // The range is checked after defaulting, so keysize 0 passes as 1024 while 256
                    // throws.
                    if ((key_size < 512) || (key_size > 8192)) {
                        throw new InvalidParameterException();
                    }
                    try (UcapiKeyProperties kp = this.hsm.generateDSAParams(key_size, prime_q_size);){
                    	try (UcapiVectorU8 p_vector = kp.get_dsa_prime_p().value();
                    			UcapiVectorU8 q_vector = kp.get_dsa_prime_q().value();
                    			UcapiVectorU8 g_vector = kp.get_dsa_generator().value();){
                    		// setting the params in the templates
                            templates.privateTemplate.set_dsa_prime_p(p_vector);
                            templates.privateTemplate.set_dsa_prime_q(q_vector);
                            templates.privateTemplate.set_dsa_generator(g_vector);
	                        // set key size
	                        templates.privateTemplate.set_size(key_size);
	                        templates.privateTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);

	                        templates.publicTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);
	                        templates.publicTemplate.set_extractable(true);
	                    	templates.publicTemplate.set_size(key_size);
	                        templates.publicTemplate.set_dsa_prime_p(p_vector);
	                        templates.publicTemplate.set_dsa_prime_q(q_vector);
	                        templates.publicTemplate.set_dsa_generator(g_vector);
                    	}
                    } catch (Exception e) {
                        // Any failure from HSM parameter generation or template setup surfaces
                        // only as InvalidParameterException, with the original as its cause.
                        InvalidParameterException ipe = new InvalidParameterException(e.toString());
                        ipe.initCause(e);
                        throw ipe;
                    }
                }
            }
            else {
                throw new InvalidParameterException();
            }
            break;
        case CryptoServerProvider.ALGO_EC:
        case CryptoServerProvider.ALGO_EC_EDWARDS:
            // Holds the name passed to the HSM: the mapped Edwards name for Edwards, or the spec
            // name unchanged for EC.
            String edwardsCurveName = null;
            try {
                // A CryptoServer EC spec may carry a curve name, explicit parameters, or both.
                // Each one present is written to the templates, and the break skips the other spec
                // types.
                if (this.param instanceof CryptoServerECKeyGenParameterSpec) {
                    CryptoServerECKeyGenParameterSpec ecSpec = (CryptoServerECKeyGenParameterSpec) this.param;
                    if (ecSpec.name != null) {
                        if (this.algo == CryptoServerProvider.ALGO_EC_EDWARDS) {
                            // For Edwards the spec name is mapped by ToolBox. curveName keeps the
                            // unmapped spec name, which later names the Edwards keys.
                            edwardsCurveName = ToolBox.getEdwardsCurveName(ecSpec.name);
                        }
                        else {
                            edwardsCurveName = ecSpec.name;
                        }

                        this.curveName = ecSpec.name;
                        templates.privateTemplate.set_ec_curve_name(edwardsCurveName);
                        templates.publicTemplate.set_ec_curve_name(edwardsCurveName);
                    }

                    // ECParameter encodes the explicit parameters, and the encoding is stored as
                    // the curve OID attribute on both templates.
                    if (ecSpec.ecParameter != null) {
                        CryptoServerCXI_2.ECParameter ec = new CryptoServerCXI_2.ECParameter(ecSpec.ecParameter);
                        try (UcapiVectorU8 oid_vector = new UcapiVectorU8(ec.getEncoded());) {
                            templates.privateTemplate.set_ec_curve_oid(oid_vector);
                            templates.publicTemplate.set_ec_curve_oid(oid_vector);
                        }
                    }
                    // This break leaves the switch from inside the try, so return templates
                    // follows directly.
                    break;
                }
                if (this.param instanceof ECGenParameterSpec) {
                    ECGenParameterSpec ecSpec = (ECGenParameterSpec) this.param;
                    // An ECGenParameterSpec with a null name does not break here. It drops through
                    // to the ECParameterSpec check and then to the throw below.
                    if (ecSpec.getName() != null) {
                        if (this.algo == CryptoServerProvider.ALGO_EC_EDWARDS) {
                            edwardsCurveName = ToolBox.getEdwardsCurveName(ecSpec.getName());
                        }
                        else {
                            edwardsCurveName = ecSpec.getName();
                        }
                        
                        this.curveName = ecSpec.getName();
                        templates.privateTemplate.set_ec_curve_name(edwardsCurveName);
                        templates.publicTemplate.set_ec_curve_name(edwardsCurveName);
                        break;
                    }
                }
                // Explicit domain parameters leave curveName unchanged, so an Edwards key made
                // this way is named by the curve name set earlier.
                if (this.param instanceof ECParameterSpec) {
                    ECParameterSpec ecSpec = (ECParameterSpec) this.param;
                    CryptoServerCXI_2.ECParameter ec = new CryptoServerCXI_2.ECParameter(ecSpec);
                    try (UcapiVectorU8 oid_vector = new UcapiVectorU8(ec.getEncoded());) {
                        templates.privateTemplate.set_ec_curve_oid(oid_vector);
                        templates.publicTemplate.set_ec_curve_oid(oid_vector);
                    }
                    break;
                }
            } catch (Exception e) {
                // Wraps any exception from curve-name mapping or parameter encoding, keeping the
                // original as its cause.
                InvalidParameterException ipe = new InvalidParameterException(e.toString());
                ipe.initCause(e);
                throw ipe;
            }
            // no usable EC parameter given
            throw new InvalidParameterException();

        default:
            break;
        }

        return templates;
    }
    
    /**
     * Initializes the generator with the specified algorithm parameters.
     * <p>
     * 
     * @param params
     *            the generator parameters
     * @param random
     *            the random number generator (not used)
     * @exception InvalidParameterException
     *                unsupported or invalid parameter
     */
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidParameterException
    {

        Log.log(LogLevel.Trace, "enter....");

        // Validates only the spec type and stores it; the spec is applied to templates later, in
        // generateKeyPair. RSA needs an RSAKeyGenParameterSpec, DSA a DSAParameterSpec or
        // CryptoServerDSAKeyGenParameterSpec, and EC or Edwards one of three curve spec types.
        switch (this.algo) {
        case CryptoServerProvider.ALGO_RSA:
            if (!(params instanceof RSAKeyGenParameterSpec)) {
                throw new InvalidParameterException();
            }
            this.param = params;
            break;
        case CryptoServerProvider.ALGO_DSA:
            if (!(params instanceof DSAParameterSpec)) {
                if (!(params instanceof CryptoServerDSAKeyGenParameterSpec)) {
                    throw new InvalidParameterException();
                }
            }
            if (params instanceof CryptoServerDSAKeyGenParameterSpec) {
                // generate params for this algo
                CryptoServerDSAKeyGenParameterSpec dsaSpec = (CryptoServerDSAKeyGenParameterSpec) params;
                // When a CryptoServer spec has no explicit parameters, its size is defaulted and
                // range-checked now, so a bad size fails at initialization rather than at
                // generation.
                if (dsaSpec.dsaParameter == null) {
                    int key_size = dsaSpec.keysize;
                    if (key_size == 0) {
                        key_size = 1024;
                    }
                    this.keysize = key_size;
                    if ((key_size < 512) || (key_size > 8192)) { throw new InvalidParameterException(); }
                }
            }
            // Any earlier spec is replaced. A keysize from an earlier initialize(int) stays stored
            // but is ignored while a spec is present.
            this.param = params;
            break;
        case CryptoServerProvider.ALGO_EC:
        case CryptoServerProvider.ALGO_EC_EDWARDS:
            if (!((params instanceof CryptoServerECKeyGenParameterSpec) || (params instanceof ECGenParameterSpec) || (params instanceof ECParameterSpec))) {
                throw new InvalidParameterException();
            }
            this.param = params;
            break;

        default:
            throw new InvalidParameterException();
        }
    }

    /**
     * Generates a key pair.
     * 
     * @return the generated key pair
     */
    public KeyPair generateKeyPair()
    {

        Log.log(LogLevel.Trace, "enter....");

        PairTemplates templates = null;
        CryptoServerPrivateKey priv;
        CryptoServerPublicKey pub;
        String cryptoAlgorithm = null;
        // Maps algo to the JCA name given to the keys. Edwards has no entry here and is named
        // later from curveName.
        switch (this.algo) {
        case CryptoServerProvider.ALGO_RSA:
            cryptoAlgorithm = "RSA";
            break;
        case CryptoServerProvider.ALGO_DSA:
            cryptoAlgorithm = "DSA";
            break;
        case CryptoServerProvider.ALGO_EC:
            cryptoAlgorithm = "EC";
            break;
        default:
            break;
        }
        
        // Declared outside the try so the finally block can close a policy created from a
        // CryptoServer spec.
        UcapiExportPolicy exportPolicy = null;
        
        try {
            // Order matters: defaults first, then spec or size overrides, then export policy,
            // group and date, since each step writes over fields set earlier.
            templates = createPairTemplates();

            // use params if set
            if (this.param != null) {
                templates = initTemplatesByParameterSpec(templates);

                // CryptoServer specific parameter specs may carry an export policy for the private key
                if (this.param instanceof CryptoServerRSAKeyGenParameterSpec) {
                    CryptoServerRSAKeyGenParameterSpec rsaSpec = (CryptoServerRSAKeyGenParameterSpec) param;

                    // isConfigured decides whether the spec's export flags replace the HSM-wide
                    // policy set in createPairTemplates.
                    if (rsaSpec.isConfigured) {
                    	exportPolicy = this.hsm.createExportPolicy(rsaSpec.allow_wrapped_export, rsaSpec.allow_plain_export);
                        templates.privateTemplate.set_export_policy(exportPolicy);
                    }
                }
                else if (this.param instanceof CryptoServerDSAKeyGenParameterSpec) {
                    CryptoServerDSAKeyGenParameterSpec dsaSpec = (CryptoServerDSAKeyGenParameterSpec) param;

                    if (dsaSpec.isConfigured) {
                    	exportPolicy = this.hsm.createExportPolicy(dsaSpec.allow_wrapped_export, dsaSpec.allow_plain_export);
                        templates.privateTemplate.set_export_policy(exportPolicy);
                    }
                }
                else if (this.param instanceof CryptoServerECKeyGenParameterSpec) {
                    CryptoServerECKeyGenParameterSpec ecSpec = (CryptoServerECKeyGenParameterSpec) param;

                    if (ecSpec.isConfigured) {
                    	exportPolicy = this.hsm.createExportPolicy(ecSpec.allow_wrapped_export, ecSpec.allow_plain_export);
                        templates.privateTemplate.set_export_policy(exportPolicy);
                    }
                }

            }
            else {
                // check if key size was set without algorithm parameter spec
                if (this.keysize != -1) {
                    templates = initTemplatesByKeySize(templates);
                }
            }

            // set key group
            if (this.hsm.getKeyGroup() != null) {
                // Both halves get the same group. If the HSM has no group, neither template gets
                // one.
                templates.privateTemplate.set_group(this.hsm.getKeyGroup());
                templates.publicTemplate.set_group(this.hsm.getKeyGroup());
            }

            // set current date
            String dateOfGeneration = ToolBox.generateFormatCurrentDate();
            // One formatted timestamp is shared, so both halves record the same generation date.
            templates.privateTemplate.set_date_generated(dateOfGeneration);
            templates.publicTemplate.set_date_generated(dateOfGeneration);

            // An Edwards key takes its name from the curve, known only now that the templates are set.
            if (CryptoServerProvider.ALGO_EC_EDWARDS == this.algo) {
                cryptoAlgorithm = this.curveName;
            }

            // generate keys
            UcapiKeyPair key_pair = hsm.generateKeyPair(templates.publicTemplate, templates.privateTemplate);

            // create return values
            if (CryptoServerProvider.ALGO_RSA == this.algo) {
                // RSA, DSA and EC private keys get their own typed wrappers. Edwards falls to the
                // generic private key, named by the curve name.
                priv = new CryptoServerRSAPrivateKey(hsm, key_pair.private_key());
            }
            else if (CryptoServerProvider.ALGO_DSA == this.algo) {
                priv = new CryptoServerDSAPrivateKey(hsm, key_pair.private_key());
            }
            else if (CryptoServerProvider.ALGO_EC == this.algo) {
                priv = new CryptoServerECPrivateKey(hsm, key_pair.private_key());
            }
            else {
                priv = new CryptoServerPrivateKey(hsm, cryptoAlgorithm, key_pair.private_key());
            }

            // The public key always uses the generic class, named RSA, DSA, EC or the Edwards
            // curve name such as Ed25519.
            pub = new CryptoServerPublicKey(hsm, cryptoAlgorithm, key_pair.public_key());

        } catch (JalbeRenException e) {
            Log.log(LogLevel.Error, e.getMessage());
            e.printStackTrace();
            // HSM failures are logged and rethrown unchecked, since generateKeyPair declares no
            // checked exceptions.
            throw new RuntimeException(e);
        } finally {
        	// Runs on success and failure alike, closing the native policy and templates, which
        	// are not used after the HSM call.
        	if(exportPolicy != null)
        		exportPolicy.close();
        	if(templates != null) {
	            templates.privateTemplate.close();
	            templates.publicTemplate.close();
        	}
        }
        // Reached only when the try completed, so pub and priv are both assigned.
        return new KeyPair(pub, priv);
    }
}
