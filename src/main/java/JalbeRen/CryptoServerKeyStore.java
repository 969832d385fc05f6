/*
 * Implements a Java KeyStore service provider whose entries are keys held in a hardware module,
 * reached through the hsm object, with aliases being key names optionally limited to the
 * configured key group. Reads go through findKey, which searches by name and passes the first
 * match through backupAndRestoreKey before handing the handle back. engineGetKey then wraps that
 * handle in a provider key class chosen from the key's type and algorithm. Writes build a
 * UcapiKeyTemplate holding the group, the name and an optional encoded certificate, then pass it
 * with write flags to backupAndRestoreKey. Certificates live as a property of a key, and
 * DumyCertificate is returned when no certificate bytes are stored. engineLoad logs the user in
 * with the password, and engineStore uses the password to change that user's password instead of
 * writing to the stream.
 */
package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.global.UcapiWrapperGlobal.Algorithm;
import com.velrelin.javacpp.global.UcapiWrapperGlobal.KeyType;
import com.velrelin.javacpp.global.UcapiWrapperGlobal.PropertyID;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiKeyWriteFlags;
import com.velrelin.javacpp.ucapi.UcapiOptionalAlgorithm;
import com.velrelin.javacpp.ucapi.UcapiOptionalKeyType;
import com.velrelin.javacpp.ucapi.UcapiVectorKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Every method works through the single hsm object given at construction. No entries are kept on
 * the Java side, so each call queries the module again.
 */
public class CryptoServerKeyStore extends KeyStoreSpi {

    /**
     * Module object through which every search, property read, import, write and login goes. It is
     * set once in the package-private constructor.
     */
    private HSM hsm;

    CryptoServerKeyStore(HSM hsmPar) {
        Log.log(LogLevel.Trace, "enter....");
        hsm = hsmPar;
    }

    /**
     * Returns the first handle whose name matches alias within the group, or null when nothing
     * matches. Further matches with the same name are ignored. The found handle is not returned as
     * is: the result is the handle that backupAndRestoreKey returns for it. That call is given the
     * same template, the fixed location and lifetime flags and the module's key storage setting.
     * The caller owns the returned handle.
     */
    public UcapiKeyHandle findKey(String alias) {
        try (UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            // A group is put into the template only when the configured group string is non-empty.
            // The same step appears in every group-scoped lookup below.
            if (hsm.getKeyGroup().length() != 0 ) { 
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            UcapiVectorKeyHandle h = hsm.findKeyByName(alias, keyTemplate);
            UcapiKeyHandle rv = null;
            if (!h.empty()) {
                rv = h.get(0);
            }
            if(null!=rv){
                UcapiKeyWriteFlags flags = new UcapiKeyWriteFlags();
                // These flag values are passed unchanged to backupAndRestoreKey.
                flags.location((byte) 2);
                flags.lifetime((byte) 8);
                rv = hsm.backupAndRestoreKey(rv,keyTemplate,flags,hsm.getKeyStorage()); 
                flags.close();
            }
            h.close();
            return rv;
        }
    }

    /**
     * The password is not used. The key is found with findKey, and its algorithm and type are then
     * read in one properties call. Any private type maps to an RSA, DSA or EC wrapper, or to a
     * generic private key for other algorithms. PUBLIC maps to CryptoServerPublicKey and SECRET to
     * CryptoServerSecretKey. An unknown alias or any other type gives null.
     */
    public Key engineGetKey(String alias, char[] password)
            throws UnrecoverableKeyException, NoSuchAlgorithmException {
        Log.log(LogLevel.Trace, "enter....");
        UcapiKeyHandle h = findKey(alias);
        if (h == null) return null;

        // Key size is requested along with the other properties, but only algorithm and type are
        // read below.
        short[] properties = new short[]{
            PropertyID.KEY_SIZE.value,
            PropertyID.KEY_ALGO.value,
            PropertyID.KEY_TYPE.value};
        try (UcapiKeyProperties keyProperties = hsm.getKeyProperties(h, properties)) {
            try (UcapiOptionalAlgorithm algo = keyProperties.get_algorithm()) {
                try (UcapiOptionalKeyType type = keyProperties.get_type()) {
                    // PRIVATE_ONLY, PRIVATE and PRIVATE_FULL count as private here, as in
                    // engineIsKeyEntry.
                    if ((type.value().value == KeyType.PRIVATE_ONLY.value)
                            || (type.value().value == KeyType.PRIVATE.value)
                            || (type.value().value == KeyType.PRIVATE_FULL.value)) {
                        try {
                            if (algo.value().value == Algorithm.RSA.value) {
                                return new CryptoServerRSAPrivateKey(hsm, h);
                            } else if (algo.value().value == Algorithm.DSA.value) {
                                return new CryptoServerDSAPrivateKey(hsm, h);
                            } else if (algo.value().value == Algorithm.EC.value) {
                                return new CryptoServerECPrivateKey(hsm, h);
                            } else {
                                // Algorithms other than RSA, DSA and EC get a generic private key
                                // named by the algorithm enum's toString text.
                                return new CryptoServerPrivateKey(hsm, algo.value().toString(), h);
                            }
                        } catch (JalbeRenException e) {
                            // A failure while building the wrapper becomes
                            // UnrecoverableKeyException with the same message, which is the
                            // checked type this method declares.
                            throw new UnrecoverableKeyException(e.getMessage());
                        }
                    } else if (type.value().value == KeyType.PUBLIC.value) {
                        String algoPublic=algo.value().toString();
                        // EC public keys get the JCA algorithm name "EC" instead of the enum text.
                        // Other algorithms keep the enum text.
                        if(algo.value().value == Algorithm.EC.value){
                            algoPublic = "EC";
                        }
                        return new CryptoServerPublicKey(hsm, algoPublic, h);
                    } else if (type.value().value == KeyType.SECRET.value) {
                        return new CryptoServerSecretKey(hsm, algo.value().toString(), h);
                    } else {
                        // Other key types, such as CERT, yield no key object.
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Reads only the generation date property. A missing or empty date gives null; otherwise
     * ToolBox.parseDate converts the text.
     */
    public Date engineGetCreationDate(String alias) {
        Log.log(LogLevel.Trace, "enter....");
        short[] properties = new short[]{
            PropertyID.KEY_DATE_GEN.value};
        // Try-with-resources closes both the handle and the properties on every return path.
        try (UcapiKeyHandle h = findKey(alias)) {
            try (UcapiKeyProperties kp = hsm.getKeyProperties(h, properties)) {
                if ((kp != null) && (kp.get_date_generated().value() != null)) {
                    String date = kp.get_date_generated().value().getString();
                    if ((date != null) && (date.length() > 0)) {
                        return ToolBox.parseDate(date);
                    }
                }
                return null;
            }
        }
    }

    /**
     * Parses the certificate property stored with the key as X.509. A key without certificate
     * bytes yields a DumyCertificate rather than null. Null is returned when the alias is unknown
     * or any step throws, and the exception is printed. The finally block closes the handle, the
     * certificate vector, the properties and the stream.
     */
    public Certificate engineGetCertificate(String alias) {
        Log.log(LogLevel.Trace, "enter....");
        UcapiVectorU8 certVector = null;
        UcapiKeyHandle h = findKey(alias);
        UcapiKeyProperties kp = null;
        InputStream in = null;
        Certificate cert = null;
        if (h == null) {
            return null;
        }
        try {
            short[] properties = new short[]{PropertyID.KEY_CERT.value, PropertyID.KEY_ALGO.value};
            kp = hsm.getKeyProperties(h, properties);
            certVector = kp.get_certificate().value();
            byte[] certbytes = (certVector != null) ? ToolBox.ucapiVecU8ToByteArray(certVector) : null;
            // A missing vector and a zero-length vector both count as no certificate.
            if ((certbytes == null) || (certbytes.length == 0)) {
                // Dummy certificate
                cert = new DumyCertificate();
            } else {
                in = new java.io.ByteArrayInputStream(certbytes);
                // X.509 is the only format tried. Bytes that fail to parse throw, and the catch
                // turns that into a null result.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                cert = certFactory.generateCertificate(in);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cert= null;
        } finally {
            if (h != null) {
                h.close();
            }
            if (certVector != null) {
                certVector.close();
            }
            if (kp != null) {
                kp.close();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return cert;
    }

    /**
     * Returns a chain of exactly one element. It is either the stored certificate, parsed into an
     * X509Certificate array, or a DumyCertificate array when no bytes are stored.
     * engineSetKeyEntry tests the chain with instanceof on these array types, so a chain returned
     * here is accepted there.
     */
    public Certificate[] engineGetCertificateChain(String alias) {
        Log.log(LogLevel.Trace, "enter....");
        Certificate[] ca = null;
        UcapiKeyProperties kp = null;
        UcapiVectorU8 certVector = null;
        UcapiKeyHandle h = null;
        try {
            h = findKey(alias);
            short[] properties = new short[]{
                PropertyID.KEY_ALGO.value,
                PropertyID.KEY_CERT.value};
            kp = hsm.getKeyProperties(h, properties);
            // This early return still runs the finally block, so the handle is closed.
            if (kp == null) return null;

            // Both levels of the optional certificate are checked for null before the bytes are
            // converted.
            certVector = (kp.get_certificate() != null) ? kp.get_certificate().value() : null;
            byte[] certbytes = (certVector != null) ? ToolBox.ucapiVecU8ToByteArray(certVector) : null;
            if ((certbytes == null) || (certbytes.length <= 0)) {
                // Dummy certificate
                return new DumyCertificate[]{new DumyCertificate()};
            } else {
                // the chain holds only the stored certificate
                try {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    ca = new X509Certificate[]{(X509Certificate) cf.generateCertificate(
                                new ByteArrayInputStream(certbytes))};
                } catch (Exception ex) {
                    // A parse failure is logged and turned into null, because this method declares
                    // no checked exception.
                    Log.log(LogLevel.Error, ex.getMessage());
                    ex.printStackTrace();
                    return null;
                }
            }
        } finally {
            if (h != null) {
                h.close();
            }
            if (certVector != null) {
                certVector.close();
            }
            if (kp != null) {
                kp.close();
            }
        }
        return ca;
    }

    /**
     * Accepts only keys that already live in the module (CryptoServerKey) and does not import key
     * material. It builds a template from the group, the alias and, for a non-empty chain, the
     * encoding of the first certificate. It then passes the key's handle to backupAndRestoreKey
     * with that template and the write flags. The password is not used.
     */
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {
        Log.log(LogLevel.Trace, "enter....");
        if (!(key instanceof CryptoServerKey)) {
            Log.log(LogLevel.Error, "invalid key type: " + key.toString());
            throw new KeyStoreException("invalid key type: " + key.toString());
        }
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();  UcapiKeyWriteFlags keyWriteFlags = new UcapiKeyWriteFlags()) {
            try {
                CryptoServerKey hsmKey = (CryptoServerKey) key;
                if (hsm.getKeyGroup().length() != 0){
                    keyTemplate.set_group(hsm.getKeyGroup());
                }
                keyTemplate.set_name(alias);

                if ((chain != null) && (chain.length >0)) {
                    // Only chain[0] is stored. If the array is typed X509Certificate[], or its
                    // first element reports type "X.509", it takes the cast branch. For example, a
                    // plain Certificate[] holding an X.509 certificate goes there. A
                    // DumyCertificate[] with a non-empty encoding stores its raw bytes, and an
                    // empty one stores no certificate. Any other type is rejected.
                    if (!(chain instanceof X509Certificate[]) && !("X.509".equals(chain[0].getType()))) {
                        if ((chain instanceof DumyCertificate[]) && (chain[0].getEncoded().length > 0)) {
                            Certificate keyCert = chain[0];
                            UcapiVectorU8 u8V = new UcapiVectorU8(
                                    keyCert.getEncoded());
                            keyTemplate.set_certificate(u8V);
                            u8V.close();
                        } else if (!(chain instanceof DumyCertificate[])) {
                            throw new KeyStoreException("Invalid certificate type: " + chain.toString());
                        }
                    } else {
                        X509Certificate keyCert = (X509Certificate) chain[0];
                        UcapiVectorU8 u8V = new UcapiVectorU8(
                                keyCert.getEncoded());
                        keyTemplate.set_certificate(u8V);
                        u8V.close();
                    }
                }
                // Location starts at 0 and becomes 2 when the module reports external storage.
                // Mode is 1 in both cases. The values are passed on unchanged.
                keyWriteFlags.location((byte) 0);
                if(hsm.isExternalStorage()){
                   keyWriteFlags.location((byte) 2);
                }
                keyWriteFlags.mode((byte) 1);
                hsm.backupAndRestoreKey(hsmKey.getKeyHandle(),keyTemplate,keyWriteFlags);
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.log(LogLevel.Error, ex.getMessage());
                // A KeyStoreException thrown above is rethrown as is. Any other exception is
                // wrapped, with initCause keeping the original reachable.
                if (ex instanceof KeyStoreException) {
                    throw (KeyStoreException) ex;
                } else {
                    KeyStoreException kse = new KeyStoreException(ex.toString());
                    kse.initCause(ex);
                    throw kse;
                }
            }
        }
    }

    /**
     * Raw encoded key bytes are never accepted, so every call fails.
     */
    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
            throws KeyStoreException {
        Log.log(LogLevel.Trace, "enter....");
        throw new KeyStoreException("Bad key");
    }

    /**
     * Imports the certificate's public key into the module according to its Java type, then stores
     * it under alias with the certificate encoding attached. The template and flag steps are the
     * same as in engineSetKeyEntry, and every failure comes out as KeyStoreException.
     */
    public void engineSetCertificateEntry(String alias, Certificate cert)
            throws KeyStoreException {
        Log.log(LogLevel.Trace, "enter....");
        PublicKey publicKey = cert.getPublicKey();
        if (publicKey == null) {
            Log.log(LogLevel.Error, "Can't extract public key from certificate");
            throw new KeyStoreException("Can't extract public key from certificate");
        }
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();  UcapiKeyWriteFlags keyWriteFlags = new UcapiKeyWriteFlags()) {
            try {
                CryptoServerKey hsmKey = null;
                // RSA, DSA and EC keys are rebuilt as specs from their public components alone and
                // imported. A key that is already a CryptoServerPublicKey is used directly without
                // an import.
                if (publicKey instanceof RSAPublicKey) {
                    RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
                    RSAPublicKeySpec rsaSpec = new RSAPublicKeySpec(
                            rsaPublicKey.getModulus(),
                            rsaPublicKey.getPublicExponent());
                    hsmKey = hsm.importPublicRSAKey(rsaSpec);
                } else if (publicKey instanceof DSAPublicKey) {
                    DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
                    DSAParams params = dsaPublicKey.getParams();
                    DSAPublicKeySpec dsaSpec = new DSAPublicKeySpec(
                            dsaPublicKey.getY(),
                            params.getP(),
                            params.getQ(),
                            params.getG());
                    hsmKey = hsm.importPublicDSAKey(dsaSpec);
                } else if (publicKey instanceof ECPublicKey) {
                    ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
                    ECPublicKeySpec ecSpec = new ECPublicKeySpec(
                            ecPublicKey.getW(),
                            ecPublicKey.getParams());
                    hsmKey = hsm.importPublicECKey(ecSpec);
                } else if (publicKey instanceof CryptoServerPublicKey) {
                    hsmKey = (CryptoServerKey) publicKey;
                } else {
                    throw new KeyStoreException("Invalid public key type: " + publicKey.toString());
                }
                
                if (hsm.getKeyGroup().length() != 0){
                    keyTemplate.set_group(hsm.getKeyGroup());
                }
                keyTemplate.set_name(alias);
                // This applies the certificate type rule of engineSetKeyEntry to a single
                // certificate. An X509Certificate or type "X.509" is stored by its encoding, and
                // so is a DumyCertificate with a non-empty encoding. An empty DumyCertificate
                // stores nothing, and anything else is rejected.
                if (!(cert instanceof X509Certificate) && !("X.509".equals(cert.getType()))) {
                    if ((cert instanceof DumyCertificate) && (cert.getEncoded().length > 0)) {
                        UcapiVectorU8 u8V = new UcapiVectorU8(
                                cert.getEncoded());
                        keyTemplate.set_certificate(u8V);
                    } 
                    else if (!(cert instanceof DumyCertificate)) {
                        throw new KeyStoreException("Invalid certificate type: " + cert.toString());
                    }
                } 
                else {
                    UcapiVectorU8 u8V = new UcapiVectorU8(
                            cert.getEncoded());
                    keyTemplate.set_certificate(u8V);
                }
                
                // The location and mode values match those used in engineSetKeyEntry.
                keyWriteFlags.location((byte) 0);
                if(hsm.isExternalStorage()){
                   keyWriteFlags.location((byte) 2);
                }
                keyWriteFlags.mode((byte) 1);
                hsm.backupAndRestoreKey(hsmKey.getKeyHandle(),keyTemplate,keyWriteFlags);
            } catch (Exception ex) {
                // Unlike engineSetKeyEntry, this path does not print the stack trace, but it wraps
                // exceptions by the same rule.
                Log.log(LogLevel.Error, ex.getMessage());
                if (ex instanceof KeyStoreException) {
                    throw (KeyStoreException) ex;
                } else {
                    KeyStoreException kse = new KeyStoreException(ex.toString());
                    kse.initCause(ex);
                    throw kse;
                }
            }
        }
    }

    /**
     * Searches the group by alias and passes the whole vector of matches to deleteKey, not just
     * the first handle. The vector is closed in finally even if deleteKey throws.
     */
    public void engineDeleteEntry(String alias)
            throws KeyStoreException {
        UcapiVectorKeyHandle keyHandles = null;
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            if (hsm.getKeyGroup().length() != 0){
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            keyHandles = hsm.findKeyByName(alias, keyTemplate);
            hsm.deleteKey(keyHandles);
        } finally {
            if (keyHandles != null) {
                keyHandles.close();
            }
        }
    }

    /**
     * Lists every key in the group and reads each one's name property. Keys whose properties or
     * name come back null are skipped, so the enumeration can be shorter than the key count.
     * Because a list is used, a name shared by several keys appears once per key.
     */
    public Enumeration<String> engineAliases() {
        UcapiVectorKeyHandle h = null;
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            if (hsm.getKeyGroup().length() != 0){
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            h = hsm.findKey(keyTemplate);
            List<String> aliases = new ArrayList<>();
            if ((h != null) && (h.size() > 0)) {
                for(int i=0;i<h.size();i++){
                   short[] properties = new short[]{
                        PropertyID.KEY_NAME.value};
                   UcapiKeyProperties prop = hsm.getKeyProperties(h.get(i),properties);
                   if (prop != null) {
                       String name = ((prop.get_name() != null)
                                && (prop.get_name().value() != null)) ? prop.get_name().value().getString() : null;
                       if (name != null) {
                           aliases.add(name);
                       }
                       prop.close();
                    }
                }
            }
            // The names are first copied into a Java list, so the enumeration stays usable after
            // finally closes the handle vector.
            return Collections.enumeration(aliases);    
        } finally {
            if (h != null) {
                h.close();
            }
        }
    }

    /**
     * Asks the module whether an object with this name exists. The template carries only the name.
     */
    public boolean engineContainsAlias(String alias) {
        Log.log(LogLevel.Trace, "enter....");
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            keyTemplate.set_name(alias);
            return (hsm.objectExists(keyTemplate));
        }
    }

    /**
     * Counts the keys in the group whose properties and name are non-null. This is the same filter
     * engineAliases applies.
     */
    public int engineSize() {
        Log.log(LogLevel.Trace, "enter....");
        int size = 0;
        UcapiVectorKeyHandle h = null;
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            if (hsm.getKeyGroup().length() != 0){
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            h = hsm.findKey(keyTemplate);
            for(UcapiKeyHandle handle : h.get()) {
                // Binding each handle to a try-with-resources variable closes it once its name has
                // been read.
                try (UcapiKeyHandle k = handle) {
                    short[] properties = new short[]{
                            PropertyID.KEY_NAME.value};
                    try (UcapiKeyProperties prop = hsm.getKeyProperties(k, properties)) {
                        if ((prop != null)
                            && (prop.get_name().value() != null)) {
                            size++;
                        }
                    }
                }
            }
        } finally {
            if (h != null) {
                h.close();
            }
        }
        return size;
    }

    /*
     * an entry is a key entry if it holds a private, public or secret key
     */
    public boolean engineIsKeyEntry(String alias) {
        // Only the type of the first key with the alias is examined. CERT, or any type not listed,
        // gives false, as does an unknown alias.
        UcapiVectorKeyHandle h = null;
        UcapiKeyProperties prop = null;
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            if (hsm.getKeyGroup().length() != 0){
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            h = hsm.findKeyByName(alias, keyTemplate);
            if ((h == null) || (h.size() <= 0)) return false;

            short[] properties = new short[]{PropertyID.KEY_TYPE.value};
            prop = hsm.getKeyProperties(h.get(0),properties);
            if (prop == null) return false;

            UcapiWrapperGlobal.KeyType type = prop.get_type().value();
            return (type.value == KeyType.PRIVATE.value)
                    || (type.value == KeyType.PUBLIC.value)
                    || (type.value == KeyType.SECRET.value)
                    || (type.value == KeyType.PRIVATE_ONLY.value)
                    || (type.value == KeyType.PRIVATE_FULL.value);
        } finally {
            if (h != null) {
                h.close();
            }
            if (prop != null) {
                prop.close();
            }
        }
    }

    /**
     * Returns true only when the first key with the alias has type CERT. A private or public key
     * that has a certificate attached therefore does not count as a certificate entry.
     */
    public boolean engineIsCertificateEntry(String alias) {
        Log.log(LogLevel.Trace, "enter....");
        UcapiVectorKeyHandle h = null;
        UcapiKeyProperties prop = null;
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            if (hsm.getKeyGroup().length() != 0){
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            h = hsm.findKeyByName(alias, keyTemplate);
            if ((h == null) || (h.size() <= 0)) return false;

            short[] properties = new short[]{PropertyID.KEY_TYPE.value};
            prop = hsm.getKeyProperties(h.get(0),properties);
            if (prop == null) return false;

            return prop.get_type().value().value == KeyType.CERT.value;
        } finally {
            if (h != null) {
                h.close();
            }
            if (prop != null) {
                prop.close();
            }
        }
    }

    /**
     * Finds keys in the group that carry this certificate and returns the name of the first match.
     * It returns null when nothing matches, when the properties come back null, or when the
     * certificate cannot be encoded.
     */
    public String engineGetCertificateAlias(Certificate cert) {
        Log.log(LogLevel.Trace, "enter....");
        UcapiVectorKeyHandle h = null;
        UcapiKeyProperties kp = null;
        try ( UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            if (hsm.getKeyGroup().length() != 0){
                keyTemplate.set_group(hsm.getKeyGroup());
            }
            try {
                h = hsm.findKeyByCertificate(cert, keyTemplate);
                if (h.empty()) {
                    return null;
                }

                short[] properties = new short[]{PropertyID.KEY_NAME.value};
                kp = hsm.getKeyProperties(h.get(0),properties);
                if (kp == null) return null;

                return kp.get_name().value().getString();
            } catch (CertificateEncodingException ex) {
                Log.log(LogLevel.Error, ex.getMessage());
                return null;
            }
        } finally {
            if (h != null){
               h.close();
            }
            if (kp != null){
               kp.close();
            }
        }
    }

    /**
     * Nothing is written to the stream. Instead, the password becomes the new password of the
     * module user. A RuntimeException whose message contains the error code below is logged and
     * ignored, and any other is rethrown.
     */
    public void engineStore(OutputStream stream, char[] password) {
        Log.log(LogLevel.Trace, "enter....");
            try {
                hsm.changeUserPassword(hsm.getUser(), new String(password));
            }
            catch (RuntimeException e) {
            String message = e.getMessage();
            if (message == null || !message.contains("0xb0830082")) {
                throw e;
            }
            Log.log(LogLevel.Error, message);
        }
    }

    /**
     * The stream is not read. With a password, the configured user is logged in; with a null
     * password, nothing is done.
     */
    public void engineLoad(InputStream stream, char[] password)
            throws IOException {
        Log.log(LogLevel.Trace, "enter....");
        if (password != null){
            hsm.login(hsm.getUser(), new String(password));
            }
    }
}
