/*
 * Builds DER-encoded X.509 structures for keys held in an HSM: a SubjectPublicKeyInfo built from
 * key properties read through the HSM wrapper, and a self-signed v3 certificate whose issuer and
 * subject are the same common name. generateSelfSignedCertificate assembles the TBSCertificate
 * fields in order and takes the key-info block from getPublicKeyInfo. getPublicKeyInfo reads the
 * key's algorithm and components and leaves the BIT STRING contents to encodePublicKey. The
 * encoded TBS is then signed with hashAndSignTBS, and TBS, signature algorithm and signature are
 * wrapped into the outer SEQUENCE. All encoding goes through AsnBuffer: helpers return unwrapped
 * buffers that the caller places inside a SEQUENCE or SET, and EC keys are resolved through the
 * curves table.
 */
package JalbeRen;

import CryptoServerAPI.CryptoServerException;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiSignInfo;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CertBuilder
{
    /**
     * Content octets of object identifiers, without tag or length; addItem(6, ...) supplies the
     * OBJECT IDENTIFIER header. The first three identify key types in SubjectPublicKeyInfo. The
     * last three identify SHA-256 signature algorithms, each written both inside the TBS and in
     * the outer certificate.
     */
    private static final byte[] OID_RSA_ENCRYPTION = new byte[]{(byte)0x2A, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xF7, (byte)0x0D, (byte)0x01, (byte)0x01, (byte)0x01};
    private static final byte[] OID_EC_PUBLICKEY = new byte[]{(byte)0x2A, (byte)0x86, (byte)0x48, (byte)0xCE, (byte)0x3D, (byte)0x02, (byte)0x01};
    private static final byte[] OID_DSA = new byte[]{(byte)0x2A, (byte)0x86, (byte)0x48, (byte)0xCE, (byte)0x38, (byte)0x04, (byte)0x01};
    private static final byte[] OID_RSA_SHA256 = new byte[]{(byte)0x2A, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xF7, (byte)0x0D, (byte)0x01, (byte)0x01, (byte)0x0B};
    private static final byte[] OID_DSA_SHA256 = new byte[]{(byte)0x60, (byte)0x86, (byte)0x48, (byte)0x01, (byte)0x65, (byte)0x03, (byte)0x04, (byte)0x03, (byte)0x02};
    private static final byte[] OID_ECDSA_WITH_SHA256 = new byte[]{(byte)0x2A, (byte)0x86, (byte)0x48, (byte)0xCE, (byte)0x3D, (byte)0x04, (byte)0x03, (byte)0x02};

    /**
     * Pairs a curve name, as the HSM reports it, with the OID content octets emitted as the
     * named-curve algorithm parameter. The shown code only reads these public fields.
     */
    @SuppressWarnings("squid:S1192")
    static class ECCurve
    {
        public String name;   // curve name as reported by the HSM
        public byte[] oid;    // BER

        public ECCurve(String name, byte[] oid)
        {
            this.name = name;
            this.oid = oid;
        }
    }

    /**
     * Searched in declaration order by exact, case-sensitive name match, and the first hit is
     * used. Alias names carry identical OID bytes, so secp256r1 and NIST-P256, for example, emit
     * the same parameter. A name absent from this list makes getPublicKeyInfo throw E_JCE_PARAM.
     */
    @SuppressWarnings("squid:S1192")
    static final ECCurve[] curves =
                  {new ECCurve("secp112r1", new byte[]{43, (byte)129, 4, 0, 6}),
                   new ECCurve("secp112r2", new byte[]{43, (byte)129, 4, 0, 7}),
                   new ECCurve("secp128r1", new byte[]{43, (byte)129, 4, 0, 28}),
                   new ECCurve("secp128r2", new byte[]{43, (byte)129, 4, 0, 29}),
                   new ECCurve("secp160k1", new byte[]{43, (byte)129, 4, 0, 9}),
                   new ECCurve("secp160r1", new byte[]{43, (byte)129, 4, 0, 8}),
                   new ECCurve("secp160r2", new byte[]{43, (byte)129, 4, 0, 30}),
                   new ECCurve("secp192k1", new byte[]{43, (byte)129, 4, 0, 31}),
                   new ECCurve("secp192r1", new byte[]{42, (byte)134, 72, (byte)206, 61, 3, 1, 1}),
                   new ECCurve("secp224k1", new byte[]{43, (byte)129, 4, 0, 32}),
                   new ECCurve("secp224r1", new byte[]{43, (byte)129, 4, 0, 33}),
                   new ECCurve("secp256k1", new byte[]{43, (byte)129, 4, 0, 10}),
                   new ECCurve("secp256r1", new byte[]{42, (byte)134, 72, (byte)206, 61, 3, 1, 7}),
                   new ECCurve("secp384r1", new byte[]{43, (byte)129, 4, 0, 34}),
                   new ECCurve("secp521r1", new byte[]{43, (byte)129, 4, 0, 35}),
                   new ECCurve("NIST-P192",   new byte[]{42, (byte)134, 72, (byte)206, 61, 3, 1, 1}),
                   new ECCurve("NIST-P224",   new byte[]{43, (byte)129, 4, 0, 33}),
                   new ECCurve("NIST-P256",   new byte[]{42, (byte)134, 72, (byte)206, 61, 3, 1, 7}),
                   new ECCurve("NIST-P384",   new byte[]{43, (byte)129, 4, 0, 34}),
                   new ECCurve("NIST-P521",   new byte[]{43, (byte)129, 4, 0, 35}),
                   new ECCurve("sect113r1", new byte[]{43, (byte)129, 4, 0, 4}),
                   new ECCurve("sect113r2", new byte[]{43, (byte)129, 4, 0, 5}),
                   new ECCurve("sect131r1", new byte[]{43, (byte)129, 4, 0, 22}),
                   new ECCurve("sect131r2", new byte[]{43, (byte)129, 4, 0, 23}),
                   new ECCurve("sect163k1", new byte[]{43, (byte)129, 4, 0, 1}),
                   new ECCurve("sect163r1",     new byte[]{43, (byte)129, 4, 0, 2}),
                   new ECCurve("sect163r2", new byte[]{43, (byte)129, 4, 0, 15}),
                   new ECCurve("sect193r1", new byte[]{43, (byte)129, 4, 0, 24}),
                   new ECCurve("sect193r2", new byte[]{43, (byte)129, 4, 0, 25}),
                   new ECCurve("sect233k1", new byte[]{43, (byte)129, 4, 0, 26}),
                   new ECCurve("sect233r1", new byte[]{43, (byte)129, 4, 0, 27}),
                   new ECCurve("sect239k1", new byte[]{43, (byte)129, 4, 0, 3}),
                   new ECCurve("sect283k1", new byte[]{43, (byte)129, 4, 0, 16}),
                   new ECCurve("sect283r1", new byte[]{43, (byte)129, 4, 0, 17}),
                   new ECCurve("sect409k1", new byte[]{43, (byte)129, 4, 0, 36}),
                   new ECCurve("sect409r1", new byte[]{43, (byte)129, 4, 0, 37}),
                   new ECCurve("sect571k1", new byte[]{43, (byte)129, 4, 0, 38}),
                   new ECCurve("sect571r1", new byte[]{43, (byte)129, 4, 0, 39}),
                   new ECCurve("NIST-K163",   new byte[]{43, (byte)129, 4, 0, 1}),
                   new ECCurve("NIST-B163",   new byte[]{43, (byte)129, 4, 0, 15}),
                   new ECCurve("NIST-K233",   new byte[]{43, (byte)129, 4, 0, 26}),
                   new ECCurve("NIST-B233",   new byte[]{43, (byte)129, 4, 0, 27}),
                   new ECCurve("NIST-K283",   new byte[]{43, (byte)129, 4, 0, 16}),
                   new ECCurve("NIST-B283",   new byte[]{43, (byte)129, 4, 0, 17}),
                   new ECCurve("NIST-K409",   new byte[]{43, (byte)129, 4, 0, 36}),
                   new ECCurve("NIST-B409",   new byte[]{43, (byte)129, 4, 0, 37}),
                   new ECCurve("NIST-K571",   new byte[]{43, (byte)129, 4, 0, 38}),
                   new ECCurve("NIST-B571",   new byte[]{43, (byte)129, 4, 0, 39}),
                   new ECCurve("brainpoolP160r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 1}),
                   new ECCurve("brainpoolP160t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 2}),
                   new ECCurve("brainpoolP192r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 3}),
                   new ECCurve("brainpoolP192t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 4}),
                   new ECCurve("brainpoolP224r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 5}),
                   new ECCurve("brainpoolP224t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 6}),
                   new ECCurve("brainpoolP256r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 7}),
                   new ECCurve("brainpoolP256t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 8}),
                   new ECCurve("brainpoolP320r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 9}),
                   new ECCurve("brainpoolP320t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 10}),
                   new ECCurve("brainpoolP384r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 11}),
                   new ECCurve("brainpoolP384t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 12}),
                   new ECCurve("brainpoolP512r1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 13}),
                   new ECCurve("brainpoolP512t1", new byte[]{43, 36, 3, 3, 2, 8, 1, 1, 14}),
                   new ECCurve("curve25519", new byte[]{43, 6, 1, 4, 1, (byte)151, 85, 1, 5, 1}), // x25519
                   new ECCurve("FRP256v1", new byte[]{42, (byte)129, 122, 1, (byte)129, 95, 101, (byte)130, 0, 1}),
                   new ECCurve("sm2p256v1", new byte[]{42, (byte)129, 28, (byte)207, 85, 1, (byte)130, 45}),
                   new ECCurve("edwards25519", new byte[]{43, 101, 112}),
                   new ECCurve("edwards448", new byte[]{43, 101, 113}),
                  };

    /**
     * Returns the complete DER SubjectPublicKeyInfo. getPublicKeyInfo yields the algorithm
     * identifier and the BIT STRING as loose items, and the addSEQ here supplies their enclosing
     * SEQUENCE.
     */
    public static byte[] buildPublicKeyInfoX509(HSM hsm, UcapiKeyHandle keyHandle) throws ParseException, CryptoServerException
    {
        AsnBuffer asn = getPublicKeyInfo(hsm, keyHandle);

        AsnBuffer subjectPublicKeyInfo = new AsnBuffer();
        subjectPublicKeyInfo.addSEQ( asn );
        return subjectPublicKeyInfo.getData();
    }

    /**
     * Produces the two SubjectPublicKeyInfo members without their outer SEQUENCE, so callers can
     * nest the result with addSEQ. The algorithm identifier depends on the algorithm the HSM
     * reports for the key; the BIT STRING comes from encodePublicKey with the same properties.
     */
    public static AsnBuffer getPublicKeyInfo(HSM hsm, UcapiKeyHandle keyHandle) throws ParseException, CryptoServerException
    {
        AsnBuffer subjectPublicKeyInfo = new AsnBuffer();

        // Requests every property that any branch below may need in one call, whatever the key's
        // algorithm. Each branch reads only its own components and rejects those that convert to
        // null.
        UcapiKeyProperties properties = hsm.getKeyProperties(keyHandle, new short[]{UcapiWrapperGlobal.PropertyID.KEY_ALGO.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_RSA_EXP.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_RSA_MOD.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_DSA_P.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_DSA_G.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_DSA_Q.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_DSA_PUBKEY.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_EC_CURVE.value,
                                                                                   UcapiWrapperGlobal.PropertyID.KEY_EC_PUBKEY.value
                                                                                  });
        UcapiWrapperGlobal.Algorithm algo = properties.get_algorithm().value();
        if (algo.value == UcapiWrapperGlobal.Algorithm.RSA.value)
        {
            AsnBuffer rsaAlgorithm = new AsnBuffer();
            rsaAlgorithm.addItem(6, OID_RSA_ENCRYPTION); // OID for RSAEncryption
            rsaAlgorithm.addItem(5, new byte[0]); // NULL, parameters
            subjectPublicKeyInfo.addSEQ( rsaAlgorithm );
        }
        else if (algo.value == UcapiWrapperGlobal.Algorithm.DSA.value || algo.value == UcapiWrapperGlobal.Algorithm.DH.value || algo.value == UcapiWrapperGlobal.Algorithm.DH_PKCS.value)
        {
            // DSA and both DH variants share the DSA OID and a parameter SEQUENCE of the INTEGERs
            // p, q and g, in that order.
            AsnBuffer dsaAlgorithm = new AsnBuffer();
            dsaAlgorithm.addItem(6, OID_DSA); // OID for DSA
            UcapiVectorU8 dsaP = properties.get_dsa_prime_p().value();
            UcapiVectorU8 dsaQ = properties.get_dsa_prime_q().value();
            UcapiVectorU8 dsaG = properties.get_dsa_generator().value();

            byte[] p = ToolBox.ucapiVecU8ToByteArray( dsaP );
            byte[] q =ToolBox.ucapiVecU8ToByteArray(  dsaQ );
            byte[] g = ToolBox.ucapiVecU8ToByteArray( dsaG);

            // All three domain parameters are required. This check must run before the sign-byte
            // tests below, which read index 0; an empty array would fail there with
            // ArrayIndexOutOfBoundsException.
            if (p == null || g == null || q == null)
            {
                throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "missing DSA domain parameter"); // DSA paramters (p, g, q) are missing
            }

            // DER INTEGERs are two's complement, so a magnitude whose first byte has the top bit
            // set, such as 0xC1..., gets a 0x00 prefix to stay positive, while 0x41... is left
            // unchanged.
            if ((p[0] & 0x80) != 0) // keep the integer positive
            {
                p = ToolBox.concat(new byte[]{0x00}, p);
            }

            if ((g[0] & 0x80) != 0)
            {
                g = ToolBox.concat(new byte[]{0x00}, g);
            }

            AsnBuffer params = new AsnBuffer();
            params.addItem(2, p); // p

            if (q != null)
            {
                if ((q[0] & 0x80) != 0)
                {
                    q = ToolBox.concat(new byte[]{0x00}, q);
                }

                // q is added between p and g so the SEQUENCE keeps the p, q, g order.
                params.addItem(2, q);
            }
            params.addItem(2, g); // g

            // The parameters are nested inside the AlgorithmIdentifier after the OID, then the
            // whole identifier is appended to the outer buffer.
            dsaAlgorithm.addSEQ( params );
            subjectPublicKeyInfo.addSEQ( dsaAlgorithm );
        }
        else if (algo.value == UcapiWrapperGlobal.Algorithm.EC_Edwards.value || algo.value == UcapiWrapperGlobal.Algorithm.EC.value || algo.value == UcapiWrapperGlobal.Algorithm.ECDH.value)
        {
            AsnBuffer ecAlgorithm = null;
            ECCurve curveExt = null;
            // For EC keys the HSM's curve property is compared as text against the table names,
            // not as an OID. After a match, curveOid is replaced by the table's OID bytes.
            byte[] curveOid = ToolBox.ucapiVecU8ToByteArray(properties.get_ec_curve_oid().value());
            String curve = null;
            try
            {
                curve = new String(curveOid, "UTF-8");
            }
            catch( IOException e )
            {
                e.printStackTrace();
                return null;
            }

            // Linear scan that stops at the first equal name. Aliases carry identical bytes, so it
            // makes no difference which of them matches.
            for (ECCurve c: curves)
            {
                if (c.name.equals(curve))
                {
                    curveOid = c.oid;
                    curveExt = c;
                    break;
                }
            }

            // Edwards keys emit only the curve OID as the algorithm, with no parameter. Other EC
            // keys emit the EC public key OID followed by the named curve as its parameter.
            if (curveExt != null)
            {
                ecAlgorithm = new AsnBuffer();
                if( algo.value != UcapiWrapperGlobal.Algorithm.EC_Edwards.value )
                {
                    ecAlgorithm.addItem(6, OID_EC_PUBLICKEY); // OID for EC public key
                }
                ecAlgorithm.addItem(6, curveOid); // named curve
            }
            else
            {
                // A curve name missing from the table is rejected rather than encoded with
                // explicit curve parameters; the message reports the decoded name.
                throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "unsupported EC parameter: " + curve);
            }
            subjectPublicKeyInfo.addSEQ( ecAlgorithm );
        }
        // The BIT STRING always follows the algorithm identifier. encodePublicKey already puts the
        // unused-bits octet first, so its result goes to tag 3 unchanged.
        subjectPublicKeyInfo.addItem(3, encodePublicKey(properties, algo)); // BIT STRING
        return subjectPublicKeyInfo;
    }

    /**
     * Builds the BIT STRING contents: a leading 0x00 octet (no unused bits) followed by the key
     * encoding. RSA yields a DER SEQUENCE of modulus and exponent, DSA and DH a single DER INTEGER
     * y, and EC keys the public key bytes exactly as the HSM returns them. An unrecognised
     * algorithm logs an error and returns null.
     */
    private static byte[] encodePublicKey( UcapiKeyProperties properties, UcapiWrapperGlobal.Algorithm algo) throws ParseException, CryptoServerException
    {
        byte[] publicKey = null;
        if (algo.value == UcapiWrapperGlobal.Algorithm.RSA.value)
        {
            UcapiVectorU8 rsaModulus = properties.get_rsa_modulus().value();
            UcapiVectorU8 rsaExponent = properties.get_rsa_exponent().value();

            byte[] n = ToolBox.ucapiVecU8ToByteArray(rsaModulus);
            byte[] e = ToolBox.ucapiVecU8ToByteArray(rsaExponent);
            if (n == null || e == null)
            {
                throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "missing RSA public key components"); // RSA modulus and exponent
            }

            AsnBuffer rsaPublicKey = new AsnBuffer();
            // The modulus always receives a 0x00 prefix without checking its top bit. The exponent
            // is prefixed only when its first byte is 0x80 or above, so the common exponent 0x01
            // 0x00 0x01 stays three bytes.
            rsaPublicKey.addItem(2, ToolBox.concat(new byte[]{0x00}, n)); // RSA modulus
            if ((e[0] & 0x80) != 0)
            {
                e = ToolBox.concat(new byte[]{0x00}, e);
            }
            rsaPublicKey.addItem(2, e); // public exponent

            AsnBuffer primitive = new AsnBuffer();
            primitive.addSEQ( rsaPublicKey );
            // The encoded SEQUENCE, including its own header, becomes the BIT STRING payload after
            // the zero unused-bits octet.
            publicKey = ToolBox.concat(new byte[]{0x00}, primitive.getData());
        }
        else if (algo.value == UcapiWrapperGlobal.Algorithm.DSA.value || algo.value == UcapiWrapperGlobal.Algorithm.DH.value || algo.value == UcapiWrapperGlobal.Algorithm.DH_PKCS.value)
        {
            UcapiVectorU8 dsaY = properties.get_dsa_public_key().value();
            byte[] y = ToolBox.ucapiVecU8ToByteArray(dsaY);
            if (y == null)
            {
                throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "missing DSA public key"); // DSA public key value
            }

            // Same two's-complement rule as for the domain parameters: a y whose first byte has
            // the high bit set gets one zero byte in front.
            if ((y[0] & 0x80) != 0)
            {
                y = ToolBox.concat(new byte[]{0x00}, y);
            }

            AsnBuffer primitive = new AsnBuffer();
            primitive.addItem(2, y);
            publicKey = ToolBox.concat(new byte[]{0x00}, primitive.getData()); // leading octet: number of unused bits of the bit string
        }
        else if (algo.value == UcapiWrapperGlobal.Algorithm.EC.value || algo.value == UcapiWrapperGlobal.Algorithm.ECDSA.value || algo.value == UcapiWrapperGlobal.Algorithm.ECDH.value || algo.value == UcapiWrapperGlobal.Algorithm.EC_Edwards.value)
        {
            UcapiVectorU8 ecY = properties.get_ec_public_key().value();
            byte[] y = ToolBox.ucapiVecU8ToByteArray(ecY);
            if (y == null)
            {
                throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "missing EC public key"); //EC public key value
            }
            // EC public key bytes are not wrapped in further ASN.1; they follow the unused-bits
            // octet directly.
            publicKey = ToolBox.concat(new byte[]{0x00}, y);
        }
        else
        {
            Log.log(LogLevel.Error,"invalid algorithm");
            return null;
        }
        return publicKey;
    }

    /**
     * Returns the INTEGER 2, which denotes v3 because X.509 version numbers count from zero. The
     * caller wraps it in the explicit context tag 0xA0.
     */
    private static AsnBuffer getCertificateVersionV3() throws ParseException
    {
        byte[] version = new byte[] {0x02}; // Version v3
        AsnBuffer versionASN = new AsnBuffer();
        versionASN.addINT(2, version);
        return versionASN;
    }

    /**
     * AlgorithmIdentifier contents for a signature: the given OID followed by an explicit NULL
     * parameter, used alike for the RSA, DSA and ECDSA OIDs.
     */
    private static AsnBuffer getAlgorithm(byte[] signatureOID) throws ParseException
    {
        AsnBuffer algoASN = new AsnBuffer();
        algoASN.addItem(6, signatureOID);
        algoASN.addItem(5, new byte[0]); // NULL
        return algoASN;
    }

    /**
     * Builds a Name with a single RDN: a SET holding one SEQUENCE of the commonName OID and the
     * UTF-8 bytes of the name. Only the SET is returned, so the caller supplies the outer
     * SEQUENCE. An empty string gives a zero-length UTF8String, and a null name throws
     * NullPointerException at getBytes.
     */
    private static AsnBuffer getCommonName(String commonName) throws ParseException, UnsupportedEncodingException
    {
        AsnBuffer issuerASN = new AsnBuffer();

        AsnBuffer set =  new AsnBuffer();
        AsnBuffer seq =  new AsnBuffer();
        seq.addItem(6, new byte[]{0x55, 0x04, 0x03}); // commonName
        seq.addItem(12, commonName.getBytes("UTF-8")); // UTF8String
        set.addSEQ(seq);
        issuerASN.addSET( set );

        return issuerASN;
    }

    /**
     * Returns notBefore and notAfter as two GeneralizedTime items (tag 24) for the caller to wrap
     * in the Validity SEQUENCE. Both come from one Calendar, which is first moved back one day for
     * notBefore and then forward fixedValidityYears for notAfter. With 50, the span is therefore
     * 50 calendar years starting yesterday at the current time of day.
     */
    private static AsnBuffer getValidity(int fixedValidityYears) throws ParseException, UnsupportedEncodingException
    {
        // notBefore & notAfter is generalized time
        AsnBuffer timeASN = new AsnBuffer();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // getTime returns a new Date snapshot, so moving the calendar afterwards leaves
        // notBeforeDate unchanged.
        Date notBeforeDate = yesterday.getTime();

        yesterday.add(Calendar.YEAR, fixedValidityYears);
        Date notAfterDate = yesterday.getTime();

        // The pattern yields 14 digits; the appended Z makes each time string 15 bytes.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String notBeforeString = dateFormatter.format(notBeforeDate) + "Z";
        String notAfterString = dateFormatter.format(notAfterDate) + "Z";
        timeASN.addItem(24, notBeforeString.getBytes());
        timeASN.addItem(24, notAfterString.getBytes());

        return timeASN;
    }

    /**
     * Assembles, signs and returns a DER X.509 v3 certificate for publicKey, signed by privateKey.
     * Only RSA, DSA and EC private keys are accepted, and any other algorithm throws
     * InvalidKeyException before any HSM call. The signature algorithm identifier is chosen from
     * the private key's algorithm string and written twice, inside the TBS and after it, because
     * the two copies must match.
     */
    public static byte[] generateSelfSignedCertificate(HSM hsm, String commonName, CryptoServerPublicKey publicKey, CryptoServerPrivateKey privateKey) throws ParseException, UnsupportedEncodingException, CryptoServerException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException
    {
        // TBS
        AsnBuffer tbsASN = new AsnBuffer();
        // The version goes into explicit context tag [0] (0xA0), around the already encoded
        // INTEGER.
        tbsASN.addItem(0xA0, getCertificateVersionV3().getData()); // version

        SecureRandom rand = new SecureRandom();
        // The random 64-bit long is converted to minimal two's-complement bytes of 1 to 8 octets.
        // For example, 255 encodes as 0x00 0xFF and -1 as 0xFF.
        long  serial = rand.nextLong();
        BigInteger serialBI = new BigInteger(Long.toString(serial));
        byte[] serialArr = serialBI.toByteArray();  // random serial number
        tbsASN.addINT(2, serialArr); // serial

        // Algorithm selection by string; the same three names are checked again in hashAndSignTBS
        // and after signing.
        if ("RSA".equals(privateKey.getAlgorithm()))
        {
            tbsASN.addSEQ(getAlgorithm(OID_RSA_SHA256)); // signature algorithm
        }
        else if ("DSA".equals(privateKey.getAlgorithm()))
        {
            tbsASN.addSEQ(getAlgorithm(OID_DSA_SHA256)); // signature algorithm
        }
        else if ("EC".equals(privateKey.getAlgorithm()))
        {
            tbsASN.addSEQ(getAlgorithm(OID_ECDSA_WITH_SHA256)); // signature algorithm
        }
        else
        {
            throw new InvalidKeyException("Invalid key algorithm: " + privateKey.getAlgorithm());
        }

        // Issuer, validity and subject in that order. Issuer and subject are the identical name,
        // which makes the certificate self-signed, and the validity is fixed at 50 years.
        tbsASN.addSEQ(getCommonName(commonName));
        tbsASN.addSEQ(getValidity(50));
        tbsASN.addSEQ(getCommonName(commonName));

        // The key info is read from the HSM through the public key's handle, not from the Java key
        // object; getPublicKeyInfo's loose items are wrapped into their SEQUENCE here.
        tbsASN.addSEQ(getPublicKeyInfo(hsm, publicKey.getKeyHandle()));

        // The signature covers the full DER TBSCertificate including its own SEQUENCE header, so
        // the TBS must be wrapped before it is signed.
        AsnBuffer tbsSequence = new AsnBuffer();
        tbsSequence.addSEQ(tbsASN);

        //sign tbs data
        byte[] signature = hashAndSignTBS(hsm, privateKey, tbsSequence.getData());

        //certificate
        AsnBuffer certificate = new AsnBuffer(tbsSequence.getData());
        // Starting from the encoded TBS, this appends signatureAlgorithm. The chain needs no else
        // because unsupported algorithms have already thrown above.
        if ("RSA".equals(privateKey.getAlgorithm()))
        {
            certificate.addSEQ(getAlgorithm(OID_RSA_SHA256)); //signature algorithm
        }
        else if ("DSA".equals(privateKey.getAlgorithm()))
        {
            certificate.addSEQ(getAlgorithm(OID_DSA_SHA256)); //signature algorithm
        }
        else if ("EC".equals(privateKey.getAlgorithm()))
        {
            certificate.addSEQ(getAlgorithm(OID_ECDSA_WITH_SHA256)); //signature algorithm
        }

        // signatureValue is a BIT STRING with zero unused bits, holding the bytes exactly as
        // hashAndSignTBS returns them.
        certificate.addItem(3, ToolBox.concat(new byte[]{0x00}, signature));

        // This outer SEQUENCE of tbsCertificate, signatureAlgorithm and signatureValue is the
        // finished DER certificate.
        AsnBuffer certificateSequence = new AsnBuffer();         //complete certificate
        certificateSequence.addSEQ(certificate);

        return certificateSequence.getData();
    }

    /**
     * Hashes with SHA-256 on the host and passes the digest to the HSM with hash mode HASH, so the
     * HSM does not hash again. RSA uses PKCS#1 padding and raw output. DSA and EC request ASN1
     * output format. Keys stored ephemerally are signed from the session key storage, and all
     * others from the external permanent storage.
     */
    public static byte[] hashAndSignTBS(HSM hsm, CryptoServerPrivateKey key, byte[] tbs) throws InvalidKeyException
    {
        // Declared outside the try so the finally block can close each native object that was
        // created, whichever step failed.
        UcapiVectorU8 hash = null;
        UcapiSignInfo signInfo = null;
        UcapiVectorU8 signature = null;

        try
        {
            // A null tbs throws NullPointerException at tbs.length, before any native object
            // exists.
            hash = UcapiWrapperGlobal.hash_data( UcapiWrapperGlobal.HashAlgo.SHA256, tbs, tbs.length);

            signInfo = new UcapiSignInfo();
            signInfo.hash_mode(UcapiWrapperGlobal.HashMode.HASH);
            signInfo.hash_algo(UcapiWrapperGlobal.HashAlgo.SHA256);
            signInfo.chaining().set_none();

            // An algorithm other than RSA, DSA or EC throws after hash and signInfo were created;
            // the finally block still closes them.
            if ("RSA".equals(key.getAlgorithm()))
            {
                signInfo.format(UcapiWrapperGlobal.Format.NONE);
                signInfo.padding().set_pkcs1();
            }
            else if ("DSA".equals(key.getAlgorithm()) || "EC".equals(key.getAlgorithm()))
            {
                signInfo.format(UcapiWrapperGlobal.Format.ASN1);
                signInfo.padding().set_none();
            }
            else
            {
                throw new InvalidKeyException("Invalid key algorithm: " + key.getAlgorithm());
            }

            byte[] hashArr = ToolBox.ucapiVecU8ToByteArray(hash);

            // Signs the 32-byte SHA-256 digest rather than the TBS itself, with the handle of the
            // same private key.
            signature = UcapiWrapperGlobal.sign( hsm.getSession(),
                              hsm.isEphemeralStored( key.getKeyHandle() ) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(),
                              signInfo, key.getKeyHandle(), hashArr, hashArr.length);

            return ToolBox.ucapiVecU8ToByteArray(signature);
        }
        finally
        {
            // Runs after the return value has been computed, on normal and exceptional exits
            // alike. Each null check skips an object whose creation was never reached.
            if (hash != null)
            { hash.close(); }

            if (signInfo != null)
            { signInfo.close(); }

            if (signature != null)
            { signature.close(); }
        }
    }
}
