/*
 * Wraps a Ucapi connection to one or more hardware security module devices and offers key import,
 * export, lookup, generation, hashing, random data and login on top of it. HSMBuilder collects
 * device names, timeouts, storage and session options, and build() runs the constructor, which
 * creates the native cluster, session and two key stores. Ephemeral key objects go to keyStorage,
 * while lookups, deletes and the default restore target use keyStorageExternalPermanent. Most key
 * operations pick between the two stores by the handle's storage id. One of the login methods must
 * run before session-bound calls, and close() releases the native objects and removes any shutdown
 * hook.
 */
package com.velrelin.jce.hsm;

import CryptoServerAPI.CryptoServerException;

import CryptoServerCXI.CryptoServerCXI_2;
import CryptoServerCXI.Item;

import JalbeRen.CryptoServerProvider;
import JalbeRen.CryptoServerPublicKey;
import JalbeRen.Log;
import JalbeRen.LogLevel;
import JalbeRen.ToolBox;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiAEAData;
import com.velrelin.javacpp.ucapi.UcapiAnswer;
import com.velrelin.javacpp.ucapi.UcapiAuthToken;
import com.velrelin.javacpp.ucapi.UcapiBuffer;
import com.velrelin.javacpp.ucapi.UcapiChaining;
import com.velrelin.javacpp.ucapi.UcapiCluster;
import com.velrelin.javacpp.ucapi.UcapiCommand;
import com.velrelin.javacpp.ucapi.UcapiConfig;
import com.velrelin.javacpp.ucapi.UcapiCredentials;
import com.velrelin.javacpp.ucapi.UcapiDeviceInfo;
import com.velrelin.javacpp.ucapi.UcapiDomainGenInfo;
import com.velrelin.javacpp.ucapi.UcapiExportInfo;
import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.javacpp.ucapi.UcapiExternalKeyStorage;
import com.velrelin.javacpp.ucapi.UcapiFindFilter;
import com.velrelin.javacpp.ucapi.UcapiHashInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyBackup;
import com.velrelin.javacpp.ucapi.UcapiKeyBlob;
import com.velrelin.javacpp.ucapi.UcapiKeyExport;
import com.velrelin.javacpp.ucapi.UcapiKeyGenInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyPair;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiKeyUsage;
import com.velrelin.javacpp.ucapi.UcapiKeyWriteFlags;
import com.velrelin.javacpp.ucapi.UcapiPadding;
import com.velrelin.javacpp.ucapi.UcapiPassword;
import com.velrelin.javacpp.ucapi.UcapiPropertyList;
import com.velrelin.javacpp.ucapi.UcapiSession;
import com.velrelin.javacpp.ucapi.UcapiStorageInfo;
import com.velrelin.javacpp.ucapi.UcapiUserManagement;
import com.velrelin.javacpp.ucapi.UcapiVectorDeviceInfo;
import com.velrelin.javacpp.ucapi.UcapiVectorKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.javacpp.ucapi.UcapiWrapInfo;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.ShortPointer;

/**
 * Owns native Ucapi objects, so a caller should use it in try-with-resources or call close() once
 * it is done.
 */
public class HSM implements AutoCloseable {

    /**
     * Session built on the cluster in the constructor; every device operation here goes through
     * it.
     */
    private UcapiSession session;
    private UcapiCluster cluster;
    /**
     * Store created with the EPHEMERAL plugin as default; imports, object creation, key pair
     * generation and wrap/unwrap all write into it.
     */
    private UcapiExternalKeyStorage keyStorage;
    /**
     * Store whose default plugin is CXI_LEGACY, ODBC or INTERNAL, chosen in the constructor from
     * externalStorage and keyStoreType; find, delete and the default restore use it.
     */
    private UcapiExternalKeyStorage keyStorageExternalPermanent;
    /**
     * Usage flags copied into every key template built here; the constructor enables all eight,
     * and handleKeyUsage narrows them.
     */
    protected UcapiKeyUsage keyUsage;
    /**
     * Replaced in the constructor by defaultKeyFlags(), so it is non-null after construction
     * unless setKeyWriteFlags(null) is called.
     */
    protected UcapiKeyWriteFlags keyWriteFlags = null;

    private boolean externalStorage = false;
    private boolean noNativeGC = false;

    private String keyStorePath = null;
    private String keyStoreType = null;

    protected String keyGroup = "";
    protected boolean keysExternal = false;
    protected UcapiExportPolicy exportPolicy;

    protected String user = "JCE";

    private String[] devices;
    private int timeout = 3000;
    private int connectionTimeout = 0;
    private boolean keepSessionAlive = false;


    private boolean endSessionOnShutdown = false;
    private ShutdownThread shutdownThread;

    // maximal command size / maximal data input size
    public static final int MAX_COMMAND_SIZE = 261000;
    public static final int MAX_INPUT_SIZE = 10000000;

    /**
     * Copies the builder settings, configures logging and external storage, then creates the
     * native cluster, session and key stores in that order. The cluster needs the finished config,
     * and the session needs the cluster.
     */
    private HSM(HSMBuilder builder) {

        // Sets the JavaCPP pointer-GC system property before any native object in this constructor
        // is created; it is process-wide, so it affects every HSM in the JVM.
        noNativeGC = builder.noNativeGC;
        if (noNativeGC) {
            System.setProperty("org.bytedeco.javacpp.noPointerGC", "true");
        } else {
            System.setProperty("org.bytedeco.javacpp.noPointerGC", "false");
        }

        UcapiVectorDeviceInfo devInfos = new UcapiVectorDeviceInfo();

        timeout = builder.timeout;
        user = builder.user;
        keyGroup = builder.keyGroup;
        connectionTimeout = builder.connectionTimeout;
        keepSessionAlive = builder.keepSessionAlive;
        devices = builder.devices;
        endSessionOnShutdown = builder.endSessionOnShutdown;

        // Builds one device entry per name, and each entry shares the same timeout, connection
        // timeout and keep-alive settings. An empty device array yields an empty list.
        for (String deviceName : devices) {
            devInfos.push_back(new UcapiDeviceInfo(deviceName,
                                                   timeout,
                                                   connectionTimeout,
                                                   keepSessionAlive));
        }

        externalStorage = builder.externalStorage;
        keyStorePath = builder.keyStorePath;
        keyStoreType = builder.keyStoreType;

        UcapiConfig cfg = new UcapiConfig();
        // Ucapi logging is turned on only when a provider log file is set and the level is 1 to 4.
        // The Ucapi log sits next to the provider log, so filename "jce" with extension ".log"
        // gives "jce-ucapi.log".
        if ((Log.filename != null) && (Log.level > 0) && (Log.level < 5)) {
            Log.log(LogLevel.Info, "JCE Provider log file enabled with level " + Log.level
                                      + " in path " + Log.filename + Log.extension);
            
            String ucapiLogPath = Log.filename + "-ucapi" + Log.extension;
            Log.log(LogLevel.Info, "Ucapi log file enabled with level " + Log.level
                                      + " in path " + ucapiLogPath);

            cfg.set_log_level(Log.level);
            cfg.set_log_path(new BytePointer(ucapiLogPath));
            cfg.set_log_size(Log.size);

        }

        cfg.device_infos(devInfos);

        // The literal goes first in equalsIgnoreCase, so a null keyStoreType matches neither
        // branch and no external keystore is configured, even when externalStorage is true.
        // "legacy" and "odbc" match in any letter case.
        if (externalStorage && "Legacy".equalsIgnoreCase(keyStoreType))  {
            Log.log(LogLevel.Info, "Legacy external storage enabled");
            UcapiStorageInfo si = new UcapiStorageInfo(UcapiWrapperGlobal.StorageID.CXI_LEGACY);
            si.config(new BytePointer(keyStorePath));
            cfg.cxi_keystore_info(si);
        }
        else if (externalStorage && "ODBC".equalsIgnoreCase(keyStoreType)) {
            Log.log(LogLevel.Info, "ODBC external storage enabled");
            UcapiStorageInfo si = new UcapiStorageInfo(UcapiWrapperGlobal.StorageID.ODBC);
            si.config(new BytePointer(keyStorePath));
            cfg.odbc_keystore_info(si);
        }

        // creating the internal connection objects
        cluster = new UcapiCluster(cfg);
        session = new UcapiSession(cluster);

        keyStorage = new UcapiExternalKeyStorage(cfg);
        keyStorage.set_default_plugin_id(UcapiWrapperGlobal.StorageID.EPHEMERAL);

        keyStorageExternalPermanent = new UcapiExternalKeyStorage(cfg);
        // Repeats the storage test above so the permanent store's default plugin agrees with the
        // keystore configured in cfg. Any other combination falls back to INTERNAL.
        if (externalStorage && "Legacy".equalsIgnoreCase(keyStoreType)) {
            keyStorageExternalPermanent.set_default_plugin_id(UcapiWrapperGlobal.StorageID.CXI_LEGACY);
        } else if (externalStorage && "ODBC".equalsIgnoreCase(keyStoreType)) {
            keyStorageExternalPermanent.set_default_plugin_id(UcapiWrapperGlobal.StorageID.ODBC);
        } else {
            keyStorageExternalPermanent.set_default_plugin_id(UcapiWrapperGlobal.StorageID.INTERNAL);
        }

        // Every usage starts enabled, so templates built before handleKeyUsage is called allow all
        // operations.
        this.keyUsage = new UcapiKeyUsage();
        this.keyUsage.encrypt(true);
        this.keyUsage.decrypt(true);
        this.keyUsage.sign(true);
        this.keyUsage.verify(true);
        this.keyUsage.verify_recover(true);
        this.keyUsage.wrap(true);
        this.keyUsage.unwrap(true);
        this.keyUsage.derive(true);

        // Must run last because defaultKeyFlags dereferences keyWriteFlags through the setters.
        this.defaultKeyFlags();
    }

    /**
     * set the key usage and check
     * @param usage usage value from cfg file
     */
    public void handleKeyUsage(String usage) {

        // consult the cfg values
        int decrypt = 1;
        int sign = 1 << 1;
        int derive = 1 << 2;
        int wrap = 1 << 3;
        int encrypt = 1 << 4;
        int verify = 1 << 5;
        int unwrap = 1 << 7;
        int verify_recover = 1 << 5;

        keyUsage.decrypt(false);
        keyUsage.encrypt(false);
        keyUsage.sign(false);
        keyUsage.verify(false);
        keyUsage.derive(false);
        keyUsage.wrap(false);
        keyUsage.unwrap(false);
        keyUsage.verify_recover(false);

        int value = Integer.parseInt(usage);

        if ((value & decrypt) != 0)
            keyUsage.decrypt(true);

        if ((value & encrypt) != 0)
            keyUsage.encrypt(true);

        if ((value & sign) != 0)
            keyUsage.sign(true);

        if ((value & verify) != 0)
            keyUsage.verify(true);

        if ((value & derive) != 0)
            keyUsage.derive(true);

        if ((value & wrap) != 0)
            keyUsage.wrap(true);

        if ((value & unwrap) != 0)
            keyUsage.unwrap(true);

        if ((value & verify_recover) != 0)
            keyUsage.verify_recover(true);
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getKeyGroup() {
        return keyGroup;
    }

    public void setKeyGroup(String keyGroup) {
        this.keyGroup = keyGroup;
    }

    public UcapiExportPolicy getExportPolicy() {
        return exportPolicy;
    }

    public void setExportPolicy(UcapiExportPolicy exportPolicy) {
        this.exportPolicy = exportPolicy;
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    /**
     * Logs in with a named key and an optional key password; a null keyPW becomes an empty
     * UcapiPassword. When endSessionOnShutdown is set, the hook is registered before login, so it
     * stays registered even if login throws.
     */
    public void loginSign(String name,
                          String keyName,
                          String keyPW) {

        UcapiCredentials credentials  = UcapiCredentials.from_name_and_keyspec(name,
                keyName,
                keyPW != null ? new UcapiPassword(keyPW) : new UcapiPassword());

        if (endSessionOnShutdown) {
            // The null check ensures only one hook is registered per instance, however many logins
            // follow.
            if (shutdownThread == null) {
                shutdownThread = new ShutdownThread(this);
                Runtime.getRuntime().addShutdownHook(shutdownThread);
            }
        }

        session.login(credentials);
    }

    /**
     * Logs in with a user name and password. Like loginSign, it registers the shutdown hook at
     * most once when endSessionOnShutdown was set at build time or through
     * setEndSessionOnShutdown.
     */
    public void login(String name, String password) {

        UcapiPassword userPW = new UcapiPassword(password);
        UcapiCredentials credentials  =  UcapiCredentials.from_name_and_pw(name, userPW);

        if (endSessionOnShutdown) {
            // add shutdown hook to logout from device if program ends unexpected
            if (shutdownThread == null) {
                shutdownThread = new ShutdownThread(this);
                Runtime.getRuntime().addShutdownHook(shutdownThread);
            }
        }


        session.login(credentials);
    }

    /**
     * Affects only later login calls, because those are where the hook gets registered; turning it
     * off does not remove an existing hook.
     */
    public void setEndSessionOnShutdown(boolean flag) {
        this.endSessionOnShutdown = flag;
    }

    public UcapiSession getSession() {
        return session;
    }

    public UcapiExternalKeyStorage getKeyStorage() {
        return keyStorage;
    }

    public UcapiExternalKeyStorage getKeyStorageExternalPermanent() {
        return keyStorageExternalPermanent;
    }

    /**
     * Collects connection and storage options with the same defaults as the HSM fields, and each
     * setter returns the builder for chaining. build() creates a new HSM with its own native
     * cluster on every call.
     */
    public static class HSMBuilder {
        private String[] devices;
        private int timeout = 3000;
        private int connectionTimeout = 0;
        private boolean externalStorage = false;
        private boolean noNativeGC = false;

        private String keyStorePath = null;
        private String keyStoreType  = null;

        boolean keepSessionAlive = false;
        private String user = "JCE";
        private String keyGroup = "";
        boolean endSessionOnShutdown = false;

        /**
         * Convenience form for a single device; it delegates to the array constructor.
         */
        public HSMBuilder(String device) {
            this(new String[] { device });
        }

        public HSMBuilder(String[] ds) {
            // Keeps the caller's array reference; the HSM later reads this same array.
            devices = ds;
        }

        public HSMBuilder timeout(int val) {
            timeout = val;
            return this;
        }

        public HSMBuilder connectionTimeout(int val) {
            connectionTimeout = val;
            return this;
        }

        public HSMBuilder externalStorage(boolean flag) {
            externalStorage = flag;
            return this;
        }

        public HSMBuilder noNativeGC(boolean flag) {
            noNativeGC = flag;
            return this;
        }

        public HSMBuilder user(String val) {
            user = val;
            return this;
        }

        public HSMBuilder keyGroup(String val) {
            keyGroup = val;
            return this;
        }

        public HSMBuilder keyStorePath(String val) {
            keyStorePath = val;
            return this;
        }

        public HSMBuilder keyStoreType(String val) {
            keyStoreType = val;
            return this;
        }

        public HSMBuilder keepSessionAlive(boolean flag) {
            keepSessionAlive = flag;
            return this;
        }

        public HSMBuilder endSessionOnShutDown(boolean flag) {
            endSessionOnShutdown = flag;
            return this;
        }

        public HSM build() {
            return new HSM(this);
        }
    }

    /*
     * The close method of the HSM class
     * just closes all objects.
     */
    @Override
    public void close() {
        // Frees native resources but does not log out; ShutdownThread calls logoff() before
        // close() for that reason.
        closeAll();
    }

    public void logoff() {
        // Logs out every session user, but only when the session object exists and wraps a live
        // native pointer.
        if ((session != null)  && !session.isNull())
             session.logout_all();
    }

    /*
     * close all objects
     */
    private void closeAll() {
       // Closes the helper objects first, then the session, the stores, and finally the cluster
       // the session was built on.
       if (exportPolicy != null) {
           exportPolicy.close();
       }

       if (keyUsage != null) {
           keyUsage.close();
       }

       if (keyWriteFlags != null) {
           keyWriteFlags.close();
       }

       if ((session != null) && !session.isNull()) {
            session.close();
       }

       if (keyStorage != null) {
           keyStorage.close();
       }

       if (keyStorageExternalPermanent != null) {
           keyStorageExternalPermanent.close();
       }

       if (cluster != null && !cluster.isNull()) {
           cluster.close();
       }

        // When this runs from the shutdown hook itself, removeShutdownHook throws
        // IllegalStateException because the JVM is already shutting down. The exception is ignored
        // so that close() can finish from inside the hook.
        try {
            if (shutdownThread != null) {
                Runtime.getRuntime().removeShutdownHook(shutdownThread);
                shutdownThread = null;
            }
        } catch(IllegalStateException ex) {

        }
    }

    /**
     * True only for handles in the EPHEMERAL plugin. Callers use it to send such handles to
     * keyStorage and all others to keyStorageExternalPermanent.
     */
    public boolean isEphemeralStored(UcapiKeyHandle keyHandle) {
        return (keyHandle.storage_id().value ==  UcapiWrapperGlobal.StorageID.EPHEMERAL.value);
    }

    /**
     * Reads the listed property ids of the key from the store that holds it; the count passed is
     * the array length.
     */
    public UcapiKeyProperties getKeyProperties(UcapiKeyHandle keyHandle, short[] properties) {

        ShortPointer propertyIds = new ShortPointer(properties);
        return UcapiWrapperGlobal.key_get_properties(
                    getSession(),
                    isEphemeralStored(keyHandle) ?
                            getKeyStorage() :  keyStorageExternalPermanent,
                    keyHandle,
                    propertyIds,
                    properties.length);
    }

    /**
     * Exports the secret key as a plain SIMPLE blob with no wrapping key. It then takes the TAG_KB
     * item from the blob and the TAG_KC item inside that, so it returns the key-component list in
     * the same layout the import methods build. The native export info and result are closed even
     * when the export or parsing throws.
     */
    public byte[] exportSecretKey(UcapiKeyHandle keyHandle) throws CryptoServerException {
        UcapiExportInfo exportInfo = null;
        UcapiKeyExport keyExported = null;


        try {
            exportInfo =new UcapiExportInfo();
            exportInfo.blob_type(UcapiWrapperGlobal.ExportBlobType.SIMPLE);
            exportInfo.key_type(UcapiWrapperGlobal.KeyType.SECRET);

            keyExported = UcapiWrapperGlobal.key_export(
                         getSession(),
                         isEphemeralStored(keyHandle) ?
                              getKeyStorage() : getKeyStorageExternalPermanent(),
                         keyHandle, exportInfo, null);

            byte[] kb = Item.getItem(CryptoServerCXI_2.TAG_KB, ToolBox.exportKeyToByteArray(keyExported), 0);
            return Item.getItem(CryptoServerCXI_2.TAG_KC, kb, 0);
        } finally {
            if (exportInfo != null)
                exportInfo.close();
            if (keyExported != null)
                keyExported.close();
        }
    }

    /**
     * The filter depends on the storage mode. With external storage, internal persistent and
     * volatile keys are excluded; otherwise external ephemeral and persistent keys are excluded.
     * The search always runs against the permanent store.
     */
    public UcapiVectorKeyHandle findKey(UcapiKeyTemplate template) {

        UcapiFindFilter filter  = new UcapiFindFilter();
        if (isExternalStorage()) {
            filter.internal_persistent(false);
            filter.internal_volatile(false);
        } else {
            filter.external_ephemeral(false);
            filter.external_persistent(false);
        }
        return UcapiWrapperGlobal.key_find(getSession(),getKeyStorageExternalPermanent(), template, filter);
    }

    /**
     * Deletes the given handles through the permanent store, matching where findKey searches.
     */
    public void deleteKey(UcapiVectorKeyHandle keyHandles) {
        UcapiWrapperGlobal.key_delete(getSession(), getKeyStorageExternalPermanent(), keyHandles);
    }

    /**
     * A null template gets a fresh one. A caller-supplied template is modified in place, and its
     * name is overwritten before the search.
     */
    public UcapiVectorKeyHandle findKeyByName(String keyName, UcapiKeyTemplate template) {

        if (template == null)
            template = new UcapiKeyTemplate();

        template.set_name(keyName);
        return findKey(template);
    }

    /**
     * Same as findKeyByName, but the label is set on the template instead.
     */
    public UcapiVectorKeyHandle findKeyByLabel(String keyLabel, UcapiKeyTemplate template) {
        if (template == null)
            template = new UcapiKeyTemplate();
        template.set_label(keyLabel);
        return findKey(template);
    }

    /**
     * Matches on the DER encoding of the certificate. getEncoded can throw
     * CertificateEncodingException, in which case nothing is searched.
     */
    public UcapiVectorKeyHandle findKeyByCertificate(Certificate keyCert, UcapiKeyTemplate template) throws CertificateEncodingException {
        if (template == null)
                template = new UcapiKeyTemplate();
        template.set_certificate(new UcapiVectorU8(keyCert.getEncoded()));
        return findKey(template);
    }

    /**
     * Creates a DSA public key object in the ephemeral store with the current write flags. Y is
     * stored both as the DSA public key and as the key value. The template is closed when the
     * block exits, after the returned key has received the handle.
     */
    public CryptoServerPublicKey importPublicDSAKey(DSAPublicKeySpec keySpec) throws CryptoServerException {

        try (UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {

             keyTemplate.set_usage(keyUsage);
             keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);
             keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PUBLIC);
             keyTemplate.set_dsa_generator(ToolBox.bigIntegerToU8(keySpec.getG()));
             keyTemplate.set_dsa_prime_p(ToolBox.bigIntegerToU8(keySpec.getP()));
             keyTemplate.set_dsa_prime_q(ToolBox.bigIntegerToU8(keySpec.getQ()));
             keyTemplate.set_dsa_public_key(ToolBox.bigIntegerToU8(keySpec.getY()));
             keyTemplate.set_value(ToolBox.bigIntegerToU8(keySpec.getY()));

             UcapiKeyHandle keyHandle =
                  UcapiWrapperGlobal.object_create(getSession(), keyStorage, keyTemplate, keyWriteFlags);


            return new CryptoServerPublicKey(this, UcapiWrapperGlobal.Algorithm.DSA.name(), keyHandle);
        }
    }

    /**
     * Asks the devices to generate DSA domain parameters of the given p and q bit sizes. It uses
     * the real RNG mode and SHA-1 for generation. The command is broadcast, but only the first
     * answer, index 0, is parsed into the returned properties.
     */
    public UcapiKeyProperties generateDSAParams(int pSize, int qSize) {
        UcapiDomainGenInfo domainGenInfo = new UcapiDomainGenInfo();

        domainGenInfo.p_size(pSize);
        domainGenInfo.q_size(qSize);
        domainGenInfo.rndMode(UcapiWrapperGlobal.RNDMode.REAL);
        domainGenInfo.hashAlgo(UcapiWrapperGlobal.HashAlgo.SHA1);
        domainGenInfo.domainGeneration(UcapiWrapperGlobal.DomainGeneration.DPGEN_DP);

        UcapiCommand cmd = UcapiWrapperGlobal.generate_dsa_param(domainGenInfo);
        UcapiAnswer answer = session.exec_broadcast(cmd).get(0L);

        UcapiPropertyList props = new UcapiPropertyList();
        UcapiWrapperGlobal.generate_dsa_param(answer, props);

        return new UcapiKeyProperties(props);

    }

    /**
     * Encodes the spec as an X.509 EC public key and stores those bytes in the template. The curve
     * is then identified by name, because the template takes a curve name rather than raw
     * parameters.
     */
    public CryptoServerPublicKey importPublicECKey(ECPublicKeySpec keySpec) throws CryptoServerException {

        CryptoServerCXI_2.ECPublicKey keyX509 = new CryptoServerCXI_2.ECPublicKey(keySpec);
        byte[] keyBytes = keyX509.getEncoded();
        try (UcapiVectorU8 ecPubKeyVec = new UcapiVectorU8(keyBytes)) {
            try (UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {

                keyTemplate.set_ec_public_key(ecPubKeyVec);
                keyTemplate.set_usage(keyUsage);
                keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.EC);
                keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PUBLIC);

                // get the encoded EC parameters
                byte[] ecParam = new CryptoServerCXI_2.ECParameter(keyX509.getParams()).getEncoded();
                String curveName = null;

                // iterate the curve names if the encoded parameter are the same, because there are aliases
                try {
                    // The HashSet removes duplicate names among the alias values, and the loop
                    // stops at the first name whose encoded parameters equal the key's. Any
                    // exception while encoding or comparing becomes E_JCE_PARAM "invalid value".
                    List<String> aliases = new ArrayList<>(new HashSet<>(ToolBox.curveNameAliases.values()));

                    for (int i = 0; (i < aliases.size()) && curveName == null; i++) {
                        String name = aliases.get(i);
                        byte[] value = ToolBox.getEncodedByCurveName(name);

                        if (Arrays.equals(ecParam, new CryptoServerCXI_2.ECParameter(value).getEncoded())) {
                            curveName = name;
                        }
                    }
                } catch (Exception e) {
                    throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "invalid value for ECPublicKeySpec");
                }

                // No matching name means the curve is not in ToolBox.curveNameAliases, so the
                // import is refused with E_JCE_PARAM.
                if (curveName == null) {
                     throw new CryptoServerException(CryptoServerProvider.E_JCE_PARAM, "unsupported curve for ECPublicKeySpec:");
                } else {
                    keyTemplate.set_ec_curve_name(curveName);
                }

                keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PUBLIC);

                UcapiKeyHandle keyHandle =
                        UcapiWrapperGlobal.object_create(getSession(), keyStorage, keyTemplate, keyWriteFlags);

            return new CryptoServerPublicKey(this, UcapiWrapperGlobal.Algorithm.EC.name(), keyHandle);

            }
        }
    }


    /**
     * Creates the object in the ephemeral store with the current write flags; the resulting handle
     * is not returned.
     */
    public void createObject(UcapiKeyTemplate keyTemplate) {
        UcapiWrapperGlobal.object_create(session, keyStorage, keyTemplate, keyWriteFlags);
    }

    /**
     * Runs findKey with the template, so it uses the same storage filter and permanent store. An
     * empty result means false.
     */
    public boolean objectExists(UcapiKeyTemplate keyTemplate) {
        UcapiVectorKeyHandle keyHandles =  findKey(keyTemplate);
        return !(keyHandles.empty());
    }

    /**
     * The auth token is closed by try-with-resources, and the user-management object in finally,
     * whether or not change_user throws.
     */
    public void changeUserPassword(String username, String password) {
        UcapiUserManagement userManagement = new UcapiUserManagement(session);
        try (UcapiAuthToken userData = new UcapiAuthToken(password)) {
            userManagement.change_user(username, userData);
        } finally {
            userManagement.close();
        }
    }

    /**
     * Computes the hash in the Ucapi library without using the session. The algorithm string is
     * mapped by ToolBox.getHashAlgoFromString.
     */
    public byte[] getHash(byte[] input, String algorithm) {

        try (BytePointer data = new BytePointer(input)) {

            // calculate hash
            try (UcapiVectorU8 result = UcapiWrapperGlobal.hash_data(ToolBox.getHashAlgoFromString(algorithm), data, input.length)) {
                return ToolBox.ucapiVecU8ToByteArray(result);
            }
        }
    }

    /**
     * Computes the hash on the device through the session. Any exception is logged and printed,
     * and the method returns null, so callers must check for null. Both native objects are closed
     * in finally.
     */
    public byte[] getInternalHash(byte[] input, String algorithm) {

        UcapiHashInfo hashInfo = new UcapiHashInfo();
        hashInfo.hash_algo(ToolBox.getHashAlgoFromString(algorithm));
        UcapiVectorU8 result = null;

        try {
             result = UcapiWrapperGlobal.hash(getSession(), getKeyStorage(), hashInfo, input, input.length);
             return ToolBox.ucapiVecU8ToByteArray(result);
        }
        catch (Exception ex) {
            Log.log(LogLevel.Error, ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (hashInfo != null)
                hashInfo.close();
            if (result != null)
                result.close();
        }
        return null;
    }

    /**
     * Creates an RSA public key object in the ephemeral store. Its size is the modulus bit length,
     * so a 2048-bit modulus gives size 2048.
     */
    public CryptoServerPublicKey importPublicRSAKey(RSAPublicKeySpec keySpec) {

        try (UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate()) {
            keyTemplate.set_usage(keyUsage);
            keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.RSA);
            keyTemplate.set_rsa_exponent(ToolBox.bigIntegerToU8(keySpec.getPublicExponent()));
            keyTemplate.set_rsa_modulus(ToolBox.bigIntegerToU8(keySpec.getModulus()));
            keyTemplate.set_size(keySpec.getModulus().bitLength());
            keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PUBLIC);

            UcapiKeyHandle keyHandle = UcapiWrapperGlobal.object_create(getSession(), keyStorage, keyTemplate, keyWriteFlags);

            return new CryptoServerPublicKey(this, UcapiWrapperGlobal.Algorithm.RSA.name(), keyHandle);
        }
    }

    /**
     * Uses a default-constructed UcapiKeyGenInfo and the current write flags for both halves. The
     * pair is stored in the ephemeral store.
     */
    public UcapiKeyPair generateKeyPair(UcapiKeyTemplate pubKeyTemplate, UcapiKeyTemplate privKeyTemplate) {

        UcapiKeyGenInfo keyGenInfo = new UcapiKeyGenInfo();
        return UcapiWrapperGlobal.key_pair_generate(getSession(),
                                                    getKeyStorage(),
                                                    keyGenInfo,
                                                    pubKeyTemplate,
                                                    privKeyTemplate,
                                                    getKeyWriteFlags(),
                                                    getKeyWriteFlags());

    }

    /**
     * Backs the key up from the store that holds it and restores the backup into the given store
     * with the given flags and template. If key_backup returns null, nothing is restored and null
     * is returned.
     */
    public UcapiKeyHandle backupAndRestoreKey(UcapiKeyHandle keyHandle, UcapiKeyTemplate keyTemplate,
                                          UcapiKeyWriteFlags keyFlags, UcapiExternalKeyStorage keyStorage) {

        UcapiKeyHandle restoredHandle = null;
        UcapiKeyBackup keyBackup =
                            UcapiWrapperGlobal.key_backup(session,
                                    isEphemeralStored(keyHandle)  ? getKeyStorage() : getKeyStorageExternalPermanent(),
                                    keyHandle);

        if (keyBackup != null)  {
            restoredHandle = UcapiWrapperGlobal.key_restore(session,
                                                               keyStorage,
                                                               keyBackup, keyFlags, keyTemplate);
        }
        return restoredHandle;
    }

    /**
     * Restores into the permanent store and discards the new handle.
     */
    public void backupAndRestoreKey(UcapiKeyHandle keyHandle, UcapiKeyTemplate keyTemplate,
                                                UcapiKeyWriteFlags keyFlags) {
        backupAndRestoreKey(keyHandle, keyTemplate, keyFlags, this.getKeyStorageExternalPermanent());
    }

    /**
     * Copies the native random vector into a Java array, and the vector is closed on return.
     */
    public byte[] generateRandomNumber(int rndSize, UcapiWrapperGlobal.RNDMode rndMode) {
        try (UcapiVectorU8 result = UcapiWrapperGlobal.random_data(getSession(), rndSize, rndMode)) {
             return ToolBox.ucapiVecU8ToByteArray(result);
        }
    }

    public UcapiKeyUsage getKeyUsage() {
        return keyUsage;
    }

    public UcapiKeyWriteFlags getKeyWriteFlags() {
        return keyWriteFlags;
    }

    public void setKeyWriteFlags(UcapiKeyWriteFlags keyWriteFlags) {
        this.keyWriteFlags = keyWriteFlags;
    }

    /**
     * Builds fresh flags marked external and non-persistent. These match the location 2 and
     * lifetime 8 that the import methods set when external is true. The overwrite mode is left at
     * its default.
     */
    private void defaultKeyFlags() {
        keyWriteFlags = new UcapiKeyWriteFlags();
        setKeyExternal(true);
        setKeyPersistent(false);
    }

    public void setKeyPersistent(boolean flag) {
        // true writes lifetime 4, and false writes 8.
        keyWriteFlags.lifetime(flag ? (byte) 4 : (byte) 8);
    }

    public void setKeyOverWrite(boolean flag) {
        // true writes mode 1, and false writes 0.
        keyWriteFlags.mode(flag ? (byte) 1 : (byte) 0);
    }

    public void setKeyExternal(boolean flag) {
        // true writes location 2, and false writes 0.
        keyWriteFlags.location(flag ? (byte) 2 : (byte) 0);
    }

    public String[] getDevices() {
        return devices;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Imports an RSA CRT private key by building a plain key blob and importing it with
     * key_import. No unwrapping key is given, and the blob type is SIMPLE with ECB chaining and
     * zero padding. With external set, the write flags get location 2 and lifetime 8; otherwise
     * they stay default-constructed. The key lands in the ephemeral store.
     */
    public UcapiKeyHandle importPrivateKeyRSA(boolean external, UcapiExportPolicy policy, RSAPrivateCrtKeySpec keySpec)  throws Exception {
        UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();
        keyTemplate.set_usage(keyUsage);
        keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
        keyTemplate.set_export_policy(policy);

        UcapiKeyWriteFlags writeFlags = new UcapiKeyWriteFlags();
        if (external) {
            writeFlags.location((byte) 2);
            writeFlags.lifetime((byte) 8);
        }

        UcapiExportInfo wrapInfo = new UcapiExportInfo();
        wrapInfo.blob_type(UcapiWrapperGlobal.ExportBlobType.SIMPLE);
        wrapInfo.key_type(UcapiWrapperGlobal.KeyType.PRIVATE);

        UcapiChaining chaining = new UcapiChaining();
        chaining.set_ecb();
        wrapInfo.chaining(chaining);

        UcapiPadding padding = new UcapiPadding();
        padding.set_zero();
        wrapInfo.padding(padding);

        CryptoServerCXI_2.KeyAttributes keyAtt = new CryptoServerCXI_2.KeyAttributes();
        keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.RSA);
        // The attributes carry the algorithm code, the modulus bit length as size, and the public
        // exponent.
        keyAtt.setAlgo(3);
        keyAtt.setSize(keySpec.getModulus().bitLength());
        keyAtt.setExponent(keySpec.getPublicExponent());

        // Adds all eight CRT values. The non-CRT overload below adds only the private exponent and
        // modulus.
        CryptoServerCXI_2.KeyComponents keyComponents = new CryptoServerCXI_2.KeyComponents();
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_SEXP, keySpec.getPrivateExponent());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_P, keySpec.getPrimeP());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_Q, keySpec.getPrimeQ());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_DP, keySpec.getPrimeExponentP());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_DQ, keySpec.getPrimeExponentQ());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_U, keySpec.getCrtCoefficient());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_MOD, keySpec.getModulus());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_PEXP, keySpec.getPublicExponent());

        // Nests the attribute list as a TAG_PL item inside TAG_BH, next to the TAG_KC component
        // list. The result is wrapped in TAG_KB, which is the layout exportSecretKey reads back.
        byte[] plList = Item.mkItemList(CryptoServerCXI_2.TAG_BH,
                                        Item.mkItemList(CryptoServerCXI_2.TAG_PL, keyAtt.toByteArray()),
                                        CryptoServerCXI_2.TAG_KC, keyComponents.getList());
        byte[] bytes = Item.mkItemList(CryptoServerCXI_2.TAG_KB, plList);
        // Copies the encoded blob into a native buffer of exactly its length, which then backs the
        // UcapiKeyExport passed to key_import.
        BytePointer keyData = new BytePointer(bytes);
        UcapiBuffer buffer = new UcapiBuffer(bytes.length);
        buffer.write(keyData, bytes.length);

        UcapiKeyBlob ucapiKeyBlob = new UcapiKeyBlob(buffer);
        UcapiKeyExport keyExported = new UcapiKeyExport(ucapiKeyBlob);

        return UcapiWrapperGlobal.key_import(getSession(), getKeyStorage(),
                                              keyExported, wrapInfo, keyTemplate,  null, writeFlags);
    }

    /**
     * Same import path as the CRT overload, but the blob holds only the private exponent and
     * modulus. The attributes carry no public exponent.
     */
    public UcapiKeyHandle importPrivateKeyRSA(boolean external, UcapiExportPolicy policy, RSAPrivateKeySpec keySpec)  throws Exception {
        UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();
        keyTemplate.set_usage(keyUsage);
        keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
        keyTemplate.set_export_policy(policy);

        UcapiKeyWriteFlags writeFlags = new UcapiKeyWriteFlags();
        if (external) {
            writeFlags.location((byte) 2);
            writeFlags.lifetime((byte) 8);
        }

        UcapiExportInfo wrapInfo = new UcapiExportInfo();
        wrapInfo.blob_type(UcapiWrapperGlobal.ExportBlobType.SIMPLE);
        wrapInfo.key_type(UcapiWrapperGlobal.KeyType.PRIVATE);

        UcapiChaining chaining = new UcapiChaining();
        chaining.set_ecb();
        wrapInfo.chaining(chaining);

        UcapiPadding padding = new UcapiPadding();
        padding.set_zero();
        wrapInfo.padding(padding);

        CryptoServerCXI_2.KeyAttributes keyAtt = new CryptoServerCXI_2.KeyAttributes();
        keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.RSA);
        keyAtt.setAlgo(3);
        keyAtt.setSize(keySpec.getModulus().bitLength());

        CryptoServerCXI_2.KeyComponents keyComponents = new CryptoServerCXI_2.KeyComponents();
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_SEXP, keySpec.getPrivateExponent());
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_MOD, keySpec.getModulus());

        byte[] plList = Item.mkItemList(CryptoServerCXI_2.TAG_BH,
                Item.mkItemList(CryptoServerCXI_2.TAG_PL, keyAtt.toByteArray()),
                CryptoServerCXI_2.TAG_KC, keyComponents.getList());
        byte[] bytes = Item.mkItemList(CryptoServerCXI_2.TAG_KB, plList);
        BytePointer keyData = new BytePointer(bytes);
        UcapiBuffer buffer = new UcapiBuffer(bytes.length);
        buffer.write(keyData, bytes.length);

        UcapiKeyBlob ucapiKeyBlob = new UcapiKeyBlob(buffer);
        UcapiKeyExport keyExported = new UcapiKeyExport(ucapiKeyBlob);

        return UcapiWrapperGlobal.key_import(getSession(), getKeyStorage(),
                keyExported, wrapInfo, keyTemplate,  null, writeFlags);
    }

    /**
     * Creates a secret key object directly from raw bytes with create_object instead of
     * key_import. The key goes to the ephemeral store, and the write flags follow the external
     * parameter as in the private-key imports.
     */
    public UcapiKeyHandle importSecretKey(int algo, int keyLen, boolean external, UcapiExportPolicy policy, byte[] keyBytes)  throws Exception {
        UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();
        keyTemplate.set_usage(keyUsage);
        keyTemplate.set_type(UcapiWrapperGlobal.KeyType.SECRET);
        keyTemplate.set_export_policy(policy);

        UcapiKeyWriteFlags writeFlags = new UcapiKeyWriteFlags();
        if (external) {
            writeFlags.location((byte) 2);
            writeFlags.lifetime((byte) 8);
        }

        // Only ALGO_DES takes the first branch, with size keyLen * 7 (a 24-byte key gives 168).
        // Every other value is treated as AES with keyLen * 8 (32 bytes gives 256).
        if (algo == CryptoServerProvider.ALGO_DES) {
            keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DES);
            keyTemplate.set_size(keyLen * 7);

        }
        else {
            keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.AES);
            keyTemplate.set_size(keyLen * 8);
        }

        // The template gets its own native vector built from keyBytes.
        keyTemplate.set_value(new UcapiVectorU8(keyBytes));

        return UcapiWrapperGlobal.object_create(getSession(), keyStorage, keyTemplate, writeFlags);
    }

    /**
     * Unwraps into the ephemeral store; the caller supplies the wrap parameters and write flags.
     */
    public UcapiKeyHandle unwrapKey(UcapiVectorU8 wrappedKey, UcapiKeyTemplate template, UcapiWrapInfo wrapInfo,
                                    UcapiKeyHandle unwrappingKeyHandle, UcapiKeyWriteFlags writeFlags) {
        return UcapiWrapperGlobal.key_unwrap(getSession(), getKeyStorage(), wrappedKey, template, wrapInfo, unwrappingKeyHandle, writeFlags);
    }

    /**
     * key_wrap takes the wrapping key before wrapInfo and the wrapped key after it, which is the
     * reverse of this method's parameter order.
     */
    public UcapiVectorU8 wrapKey(UcapiKeyHandle wrappedKeyHandle, UcapiKeyHandle wrappingKeyHandle,
                                 UcapiWrapInfo wrapInfo, UcapiAEAData wrapData) {
        return UcapiWrapperGlobal.key_wrap(getSession(), getKeyStorage(), wrappingKeyHandle, wrapInfo, wrappedKeyHandle, wrapData);
    }

    /**
     * Imports a DSA private key through the same blob path as the RSA imports. The size is the bit
     * length of P, the domain parameters P, Q and G go into the attributes, and X is the only key
     * component.
     */
    public UcapiKeyHandle importPrivateKeyDSA(boolean external, UcapiExportPolicy policy, DSAPrivateKeySpec keySpec)  throws Exception {
        UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();
        keyTemplate.set_usage(keyUsage);
        keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
        keyTemplate.set_export_policy(policy);

        UcapiKeyWriteFlags writeFlags = new UcapiKeyWriteFlags();
        if (external) {
            writeFlags.location((byte) 2);
            writeFlags.lifetime((byte) 8);
        }

        UcapiExportInfo wrapInfo = new UcapiExportInfo();
        wrapInfo.blob_type(UcapiWrapperGlobal.ExportBlobType.SIMPLE);
        wrapInfo.key_type(UcapiWrapperGlobal.KeyType.PRIVATE);

        UcapiChaining chaining = new UcapiChaining();
        chaining.set_ecb();
        wrapInfo.chaining(chaining);

        UcapiPadding padding = new UcapiPadding();
        padding.set_zero();
        wrapInfo.padding(padding);

        CryptoServerCXI_2.KeyAttributes keyAtt = new CryptoServerCXI_2.KeyAttributes();
        keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA);
        keyAtt.setAlgo(5);
        keyAtt.setSize(keySpec.getP().bitLength());
        keyAtt.setParamP(keySpec.getP());
        keyAtt.setParamQ(keySpec.getQ());
        keyAtt.setParamG(keySpec.getG());

        CryptoServerCXI_2.KeyComponents keyComponents = new CryptoServerCXI_2.KeyComponents();
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_SK, keySpec.getX());

        byte[] plList = Item.mkItemList(CryptoServerCXI_2.TAG_BH,
                Item.mkItemList(CryptoServerCXI_2.TAG_PL, keyAtt.toByteArray()),
                CryptoServerCXI_2.TAG_KC, keyComponents.getList());
        byte[] bytes = Item.mkItemList(CryptoServerCXI_2.TAG_KB, plList);
        BytePointer keyData = new BytePointer(bytes);
        UcapiBuffer buffer = new UcapiBuffer(bytes.length);
        buffer.write(keyData, bytes.length);

        UcapiKeyBlob ucapiKeyBlob = new UcapiKeyBlob(buffer);
        UcapiKeyExport keyExported = new UcapiKeyExport(ucapiKeyBlob);

        return UcapiWrapperGlobal.key_import(getSession(), getKeyStorage(),
                keyExported, wrapInfo, keyTemplate,  null, writeFlags);
    }


    /**
     * Imports an EC private key through the same blob path. The template algorithm is ECDSA, the
     * attribute size is 0, the curve comes from the spec's parameters, and S is the only key
     * component.
     */
    public UcapiKeyHandle importPrivateKeyEC(boolean external, UcapiExportPolicy policy, ECPrivateKeySpec keySpec)  throws Exception {
        UcapiKeyTemplate keyTemplate = new UcapiKeyTemplate();
        keyTemplate.set_usage(keyUsage);
        keyTemplate.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
        keyTemplate.set_export_policy(policy);

        UcapiKeyWriteFlags writeFlags = new UcapiKeyWriteFlags();
        if (external) {
            writeFlags.location((byte) 2);
            writeFlags.lifetime((byte) 8);
        }

        UcapiExportInfo wrapInfo = new UcapiExportInfo();
        wrapInfo.blob_type(UcapiWrapperGlobal.ExportBlobType.SIMPLE);
        wrapInfo.key_type(UcapiWrapperGlobal.KeyType.PRIVATE);

        UcapiChaining chaining = new UcapiChaining();
        chaining.set_ecb();
        wrapInfo.chaining(chaining);

        UcapiPadding padding = new UcapiPadding();
        padding.set_zero();
        wrapInfo.padding(padding);

        CryptoServerCXI_2.KeyAttributes keyAtt = new CryptoServerCXI_2.KeyAttributes();
        keyTemplate.set_algorithm(UcapiWrapperGlobal.Algorithm.ECDSA);
        keyAtt.setAlgo(4);
        keyAtt.setSize(0);
        keyAtt.setCurve(keySpec.getParams());

        CryptoServerCXI_2.KeyComponents keyComponents = new CryptoServerCXI_2.KeyComponents();
        keyComponents.add(CryptoServerCXI_2.KeyComponents.TYPE_SK, keySpec.getS());

        byte[] plList = Item.mkItemList(CryptoServerCXI_2.TAG_BH,
                Item.mkItemList(CryptoServerCXI_2.TAG_PL, keyAtt.toByteArray()),
                CryptoServerCXI_2.TAG_KC, keyComponents.getList());
        byte[] bytes = Item.mkItemList(CryptoServerCXI_2.TAG_KB, plList);
        BytePointer keyData = new BytePointer(bytes);
        UcapiBuffer buffer = new UcapiBuffer(bytes.length);
        buffer.write(keyData, bytes.length);

        UcapiKeyBlob ucapiKeyBlob = new UcapiKeyBlob(buffer);
        UcapiKeyExport keyExported = new UcapiKeyExport(ucapiKeyBlob);

        return UcapiWrapperGlobal.key_import(getSession(), getKeyStorage(),
                keyExported, wrapInfo, keyTemplate,  null, writeFlags);
    }

    /**
     * Registered as a JVM shutdown hook by the login methods when endSessionOnShutdown is set. It
     * logs out and frees native resources if the program ends without calling close().
     */
    private static class ShutdownThread  extends Thread {
        // nullable
        private HSM hsm;

        ShutdownThread(HSM val) {
            hsm = val;
        }

        @Override
        public void run() {
            // log off and close
            try {
                // Exceptions are swallowed so a failing logout or close cannot disrupt JVM
                // shutdown.
                if (hsm != null) {
                    hsm.logoff();
                    hsm.close();
                }
            } catch(Exception ex) {
            }
        }
    }


    /**
     * Asks for the single KEY_SIZE property, so the count 1 matches the one-element array. The
     * property object is closed after the size is read.
     */
    public int getKeySize(UcapiKeyHandle keyHandle) {

        short[] propertyList = {UcapiWrapperGlobal.PropertyID.KEY_SIZE.value};
        ShortPointer properties = new ShortPointer(propertyList);

        try (UcapiKeyProperties props = UcapiWrapperGlobal.key_get_properties(getSession(),
                isEphemeralStored(keyHandle) ? getKeyStorage() : getKeyStorageExternalPermanent(),
                keyHandle, properties, 1L)) {
            return props.get_size().value();
        }
    }

    /**
     * Starts from ToolBox's default policy and overrides only the wrapped-export and plain-export
     * flags. The caller owns the returned native object.
     */
    public UcapiExportPolicy createExportPolicy(boolean isAllowWrapped, boolean isAllowPlain) {

        UcapiExportPolicy ePolicy = ToolBox.setDefaultExportPolicy(null);
        ePolicy.allow_wrapped_export(isAllowWrapped);
        ePolicy.allow_plain_export(isAllowPlain);

        return ePolicy;
    }

}
