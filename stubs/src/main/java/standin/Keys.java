package standin;

import CryptoServerCXI.CryptoServerCXI_2;
import CryptoServerCXI.Item;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameterGenerator;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAGenParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Part of the stand-in device (not the maker's library): key objects and their storages, and the
 * key management functions of UcapiWrapperGlobal (create, generate, find, delete, properties,
 * backup and restore, import and export of the CXI blob, DSA domain parameters). EPHEMERAL keys
 * live in the session, INTERNAL keys as long as the process, CXI_LEGACY keys in the file the
 * configuration names, ODBC keys in memory.
 */
final class Keys {

    static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private static final Store INTERNAL = new Store(null);
    private static final Map<String, Store> LEGACY = new HashMap<>();
    private static final Map<String, Store> ODBC = new HashMap<>();

    /** Template members that a key record keeps as they are. */
    private static final String[] ATTRS = {"name", "label", "group", "date_generated", "extractable", "size"};

    private Keys() {
    }

    static String name(Object enumValue) {
        return enumValue == null ? null : ((Enum<?>) enumValue).name();
    }

    /** The storage a storage id stands for, with the paths the storage object's configuration names. */
    private static Store store(Obj session, Obj storage, String id) {
        switch (id) {
            case "EPHEMERAL":
                return (Store) session.f.get("ephemeral");
            case "CXI_LEGACY":
            case "ODBC": {
                boolean legacy = id.equals("CXI_LEGACY");
                Obj info = (Obj) ((Obj) storage.f.get("config")).f.get(legacy ? "cxi_keystore_info" : "odbc_keystore_info");
                String config = info == null ? null : info.str("config");
                if (config == null) {
                    throw Fail.with(Fail.INVALID_PARAMETER, id + " key storage is not configured");
                }
                Map<String, Store> stores = legacy ? LEGACY : ODBC;
                synchronized (stores) {
                    return stores.computeIfAbsent(config, c -> new Store(legacy ? c : null));
                }
            }
            default:
                return INTERNAL;
        }
    }

    /** The key record a handle names. */
    static KeyRec rec(Obj session, Obj storage, Obj handle) {
        Users.check(session);
        if (handle == null) {
            throw Fail.with(Fail.KEY_NOT_FOUND, "no key handle");
        }
        return store(session, storage, name(handle.f.get("storage_id"))).get((Long) handle.f.get("kid"));
    }

    /** Adds the record to the storage's default plugin and returns its new handle. */
    static Obj put(Obj session, Obj storage, KeyRec rec) {
        Object id = storage.f.get("default_plugin_id");
        Obj handle = Device.create("UcapiKeyHandle");
        handle.f.put("storage_id", id);
        handle.f.put("kid", store(session, storage, name(id)).add(rec));
        return handle;
    }

    /** A record with the template's attributes, usage and export policy. */
    static KeyRec fromTemplate(Obj t) {
        KeyRec rec = new KeyRec();
        apply(rec, t);
        Obj usage = (Obj) t.f.get("usage");
        if (usage != null) {
            rec.usage = new HashMap<>();
            for (String u : new String[]{"encrypt", "decrypt", "sign", "verify", "verify_recover", "wrap", "unwrap", "derive"}) {
                rec.usage.put(u, usage.flag(u, false));
            }
        }
        Obj policy = (Obj) t.f.get("export_policy");
        if (policy != null) {
            rec.wrappedExport = policy.flag("allow_wrapped_export", false);
            rec.plainExport = policy.flag("allow_plain_export", false);
            rec.backup = policy.flag("allow_backup", true);
        }
        return rec;
    }

    /** Copies the naming attributes that the template sets onto the record. */
    private static void apply(KeyRec rec, Obj t) {
        for (String a : ATTRS) {
            if (t.f.get(a) != null) {
                rec.attrs.put(a, t.f.get(a));
            }
        }
        if (t.f.get("certificate") != null) {
            rec.attrs.put("certificate", t.bytes("certificate"));
        }
        if (t.f.get("algorithm") != null) {
            rec.attrs.put("algorithm", name(t.f.get("algorithm")));
        }
        if (t.f.get("type") != null) {
            rec.attrs.put("type", name(t.f.get("type")));
        }
    }

    static boolean isEC(String algorithm) {
        return "EC".equals(algorithm) || "ECDSA".equals(algorithm) || "ECDH".equals(algorithm);
    }

    /** object_create: a public key, a secret key or a plain object from the template's values. */
    static Obj create(Obj session, Obj storage, Obj t) {
        Users.check(session);
        KeyRec rec = fromTemplate(t);
        String algorithm = rec.algorithm();
        try {
            if ("PUBLIC".equals(rec.type())) {
                if ("RSA".equals(algorithm)) {
                    rec.pub = KeyFactory.getInstance("RSA", BC).generatePublic(new RSAPublicKeySpec(
                            big(t.bytes("rsa_modulus")), big(t.bytes("rsa_exponent"))));
                } else if ("DSA".equals(algorithm)) {
                    rec.pub = KeyFactory.getInstance("DSA", BC).generatePublic(new DSAPublicKeySpec(
                            big(t.bytes("dsa_public_key")), big(t.bytes("dsa_prime_p")), big(t.bytes("dsa_prime_q")),
                            big(t.bytes("dsa_generator"))));
                } else if (isEC(algorithm)) {
                    String curve = t.str("ec_curve_name");
                    rec.attrs.put("ec_curve_name", curve);
                    ECParameterSpec spec = Curves.spec(curve);
                    rec.pub = KeyFactory.getInstance("EC", BC).generatePublic(new ECPublicKeySpec(
                            point(t.bytes("ec_public_key"), spec), spec));
                }
            } else if ("SECRET".equals(rec.type())) {
                rec.secret = t.bytes("value");
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "invalid key template: " + e);
        }
        size(rec);
        return put(session, storage, rec);
    }

    /** Sets the size from the key material when the template gave none. */
    private static void size(KeyRec rec) {
        if (rec.attrs.get("size") != null && (Integer) rec.attrs.get("size") != 0) {
            return;
        }
        int bits = 0;
        PublicKey pub = rec.pub;
        if (pub instanceof RSAPublicKey) {
            bits = ((RSAPublicKey) pub).getModulus().bitLength();
        } else if (pub instanceof DSAPublicKey) {
            bits = ((DSAPublicKey) pub).getParams().getP().bitLength();
        } else if (pub instanceof ECPublicKey) {
            bits = ((ECPublicKey) pub).getParams().getCurve().getField().getFieldSize();
        } else if (rec.priv instanceof RSAPrivateKey) {
            bits = ((RSAPrivateKey) rec.priv).getModulus().bitLength();
        } else if (rec.secret != null) {
            bits = rec.secret.length * 8;
        }
        rec.attrs.put("size", bits);
    }

    /** key_generate: a secret key of the template's algorithm and size. */
    static Obj generate(Obj session, Obj storage, Obj t) {
        Users.check(session);
        KeyRec rec = fromTemplate(t);
        int size = t.f.get("size") == null ? 0 : (Integer) t.f.get("size");
        int bytes;
        if ("DES".equals(rec.algorithm()) && (size == 56 || size == 112 || size == 168)) {
            bytes = size / 7;
        } else if ("AES".equals(rec.algorithm()) && (size == 128 || size == 192 || size == 256)) {
            bytes = size / 8;
        } else {
            throw Fail.with(Fail.INVALID_PARAMETER, "invalid key size " + size + " for " + rec.algorithm());
        }
        rec.secret = Crypto.random(bytes);
        rec.attrs.put("type", "SECRET");
        return put(session, storage, rec);
    }

    /** key_pair_generate: returns a KeyPair state with both handles. */
    static Obj generatePair(Obj session, Obj storage, Obj pubT, Obj privT) {
        Users.check(session);
        KeyRec priv = fromTemplate(privT);
        KeyRec pub = fromTemplate(pubT);
        String algorithm = priv.algorithm() != null ? priv.algorithm() : pub.algorithm();
        Obj t = privT.f.get("dsa_prime_p") != null || pubT.f.get("dsa_prime_p") == null ? privT : pubT;
        KeyPair kp;
        try {
            KeyPairGenerator g;
            if ("RSA".equals(algorithm)) {
                g = KeyPairGenerator.getInstance("RSA", BC);
                byte[] e = privT.bytes("rsa_exponent");
                int size = (Integer) privT.f.get("size");
                g.initialize(new RSAKeyGenParameterSpec(size, e == null ? RSAKeyGenParameterSpec.F4 : big(e)));
            } else if ("DSA".equals(algorithm)) {
                g = KeyPairGenerator.getInstance("DSA", BC);
                if (t.f.get("dsa_prime_p") != null) {
                    g.initialize(new DSAParameterSpec(big(t.bytes("dsa_prime_p")), big(t.bytes("dsa_prime_q")),
                            big(t.bytes("dsa_generator"))));
                } else {
                    g.initialize(1024);
                }
            } else if ("EC_Edwards".equals(algorithm)) {
                String curve = curveName(privT, pubT);
                if (curve == null) {
                    throw Fail.with(Fail.INVALID_PARAMETER, "no curve given");
                }
                g = KeyPairGenerator.getInstance(curve.equals("edwards448") ? "Ed448" : "Ed25519", BC);
                priv.attrs.put("ec_curve_name", curve);
            } else if (isEC(algorithm)) {
                ECParameterSpec spec = curve(priv, privT, pubT);
                g = KeyPairGenerator.getInstance("EC", BC);
                g.initialize(spec);
            } else {
                throw Fail.with(Fail.INVALID_PARAMETER, "no key pair for algorithm " + algorithm);
            }
            kp = g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "key pair generation failed: " + e);
        }
        priv.priv = kp.getPrivate();
        priv.pub = kp.getPublic();
        priv.attrs.put("algorithm", algorithm);
        priv.attrs.put("type", "PRIVATE");
        priv.attrs.remove("size");
        size(priv);
        pub.attrs.putAll(priv.attrs);
        apply(pub, pubT);
        pub.attrs.put("type", "PUBLIC");
        pub.pub = kp.getPublic();
        Obj pair = Device.create("UcapiKeyPair");
        pair.f.put("private_key", put(session, storage, priv));
        pair.f.put("public_key", put(session, storage, pub));
        return pair;
    }

    private static String curveName(Obj privT, Obj pubT) {
        return privT.str("ec_curve_name") != null ? privT.str("ec_curve_name") : pubT.str("ec_curve_name");
    }

    /**
     * The curve a template gives by encoding or, without one, by name; the record keeps its name
     * (or encoding).
     */
    private static ECParameterSpec curve(KeyRec rec, Obj privT, Obj pubT) {
        byte[] encoding = privT.f.get("ec_curve_oid") != null ? privT.bytes("ec_curve_oid") : pubT.bytes("ec_curve_oid");
        String name = curveName(privT, pubT);
        if (encoding == null && name != null) {
            ECParameterSpec spec = Curves.spec(name);
            if (spec == null) {
                throw Fail.with(Fail.INVALID_PARAMETER, "unknown curve " + name);
            }
            rec.attrs.put("ec_curve_name", name);
            return spec;
        }
        if (encoding == null) {
            throw Fail.with(Fail.INVALID_PARAMETER, "no curve given");
        }
        ECParameterSpec spec = Curves.decode(encoding);
        String known = Curves.nameOf(encoding);
        rec.attrs.put(known != null ? "ec_curve_name" : "ec_curve_oid", known != null ? known : encoding);
        return spec;
    }

    /** key_get_properties: every property of the key. */
    static Obj properties(Obj session, Obj storage, Obj handle) {
        KeyRec rec = rec(session, storage, handle);
        Obj p = Device.create("UcapiKeyProperties");
        for (Map.Entry<String, Object> e : rec.attrs.entrySet()) {
            p.f.put(e.getKey(), e.getValue() instanceof byte[] ? Device.vector((byte[]) e.getValue()) : e.getValue());
        }
        PublicKey pub = rec.pub;
        if (pub instanceof RSAPublicKey) {
            p.f.put("rsa_modulus", vec(((RSAPublicKey) pub).getModulus()));
            p.f.put("rsa_exponent", vec(((RSAPublicKey) pub).getPublicExponent()));
        } else if (pub instanceof DSAPublicKey) {
            DSAParams params = ((DSAPublicKey) pub).getParams();
            p.f.put("dsa_prime_p", vec(params.getP()));
            p.f.put("dsa_prime_q", vec(params.getQ()));
            p.f.put("dsa_generator", vec(params.getG()));
            p.f.put("dsa_public_key", vec(((DSAPublicKey) pub).getY()));
        } else if (pub instanceof ECPublicKey) {
            ECPublicKey ec = (ECPublicKey) pub;
            p.f.put("ec_public_key", Device.vector(encodePoint(ec.getW(), ec.getParams())));
        } else if (pub != null && pub.getAlgorithm().startsWith("Ed")) {
            byte[] spki = pub.getEncoded();
            int len = pub.getAlgorithm().equals("Ed448") ? 57 : 32;
            p.f.put("ec_public_key", Device.vector(Arrays.copyOfRange(spki, spki.length - len, spki.length)));
        }
        String curve = (String) rec.attrs.get("ec_curve_name");
        byte[] encoding = (byte[]) rec.attrs.get("ec_curve_oid");
        if (curve != null || encoding != null) {
            p.f.put("ec_curve_oid", Device.vector(curve != null ? curve.getBytes(StandardCharsets.UTF_8) : encoding));
        }
        return p;
    }

    /** key_find: the keys of the searched storages whose attributes equal the template's. */
    static Obj find(Obj session, Obj storage, Obj t, Obj filter) {
        Users.check(session);
        List<String> ids = new ArrayList<>();
        if (filter.flag("internal_persistent", true) || filter.flag("internal_volatile", true)) {
            ids.add("INTERNAL");
        }
        if (filter.flag("external_persistent", true)) {
            Obj config = (Obj) storage.f.get("config");
            if (config.f.get("cxi_keystore_info") != null) {
                ids.add("CXI_LEGACY");
            }
            if (config.f.get("odbc_keystore_info") != null) {
                ids.add("ODBC");
            }
        }
        KeyRec wanted = new KeyRec();
        apply(wanted, t);
        Obj result = Device.create("UcapiVectorKeyHandle");
        List<Obj> found = new ArrayList<>();
        for (String id : ids) {
            for (Map.Entry<Long, KeyRec> e : store(session, storage, id).all().entrySet()) {
                if (matches(e.getValue(), wanted)) {
                    Obj handle = Device.create("UcapiKeyHandle");
                    handle.f.put("storage_id", enumLike(storage.f.get("default_plugin_id"), id));
                    handle.f.put("kid", e.getKey());
                    found.add(handle);
                }
            }
        }
        result.v = found;
        return result;
    }

    /** The constant of the same enum class with the given name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumLike(Object sample, String name) {
        return Enum.valueOf((Class) ((Enum<?>) sample).getDeclaringClass(), name);
    }

    private static boolean matches(KeyRec rec, KeyRec wanted) {
        for (Map.Entry<String, Object> e : wanted.attrs.entrySet()) {
            Object have = rec.attrs.get(e.getKey());
            boolean same = have instanceof byte[] && e.getValue() instanceof byte[]
                    ? Arrays.equals((byte[]) have, (byte[]) e.getValue())
                    : e.getValue().equals(have) || ("group".equals(e.getKey()) && "".equals(e.getValue()) && have == null);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static void delete(Obj session, Obj storage, Obj handles) {
        Users.check(session);
        for (Obj h : (List<Obj>) handles.v) {
            store(session, storage, name(h.f.get("storage_id"))).remove((Long) h.f.get("kid"));
        }
    }

    static Obj backup(Obj session, Obj storage, Obj handle) {
        KeyRec rec = rec(session, storage, handle);
        if (!rec.backup) {
            throw Fail.with(Fail.BACKUP_DENIED, "the key's export policy forbids a backup");
        }
        Obj b = Device.create("UcapiKeyBackup");
        b.v = rec.copy();
        return b;
    }

    /** key_restore: the backed-up key, renamed as the template says; mode 1 replaces a key of that name. */
    static Obj restore(Obj session, Obj storage, Obj backup, Obj flags, Obj t) {
        Users.check(session);
        KeyRec rec = ((KeyRec) backup.v).copy();
        apply(rec, t);
        if (flags != null && flags.f.get("mode") != null && (Byte) flags.f.get("mode") == 1 && rec.attrs.get("name") != null) {
            Store target = store(session, storage, name(storage.f.get("default_plugin_id")));
            for (Map.Entry<Long, KeyRec> e : target.all().entrySet()) {
                if (rec.attrs.get("name").equals(e.getValue().attrs.get("name"))
                        && java.util.Objects.equals(rec.attrs.get("group"), e.getValue().attrs.get("group"))) {
                    target.remove(e.getKey());
                }
            }
        }
        return put(session, storage, rec);
    }

    /** key_export: the CXI blob KB { BH { PL attributes }, KC components }, if the policy allows a plain export. */
    static Obj export(Obj session, Obj storage, Obj handle) {
        KeyRec rec = rec(session, storage, handle);
        if (!rec.plainExport) {
            throw Fail.with(Fail.EXPORT_DENIED, "the key's export policy forbids a plain export");
        }
        CryptoServerCXI_2.KeyAttributes attrs = new CryptoServerCXI_2.KeyAttributes();
        byte[] components;
        if (rec.secret != null) {
            components = rec.secret;
        } else {
            CryptoServerCXI_2.KeyComponents kc = new CryptoServerCXI_2.KeyComponents();
            PrivateKey k = rec.priv;
            if (k instanceof RSAPrivateCrtKey) {
                RSAPrivateCrtKey r = (RSAPrivateCrtKey) k;
                attrs.setAlgo(3);
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_MOD, r.getModulus());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_PEXP, r.getPublicExponent());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_SEXP, r.getPrivateExponent());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_P, r.getPrimeP());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_Q, r.getPrimeQ());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_DP, r.getPrimeExponentP());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_DQ, r.getPrimeExponentQ());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_U, r.getCrtCoefficient());
            } else if (k instanceof RSAPrivateKey) {
                attrs.setAlgo(3);
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_MOD, ((RSAPrivateKey) k).getModulus());
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_SEXP, ((RSAPrivateKey) k).getPrivateExponent());
            } else if (k instanceof DSAPrivateKey) {
                attrs.setAlgo(5);
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_SK, ((DSAPrivateKey) k).getX());
            } else if (k instanceof ECPrivateKey) {
                attrs.setAlgo(4);
                kc.add(CryptoServerCXI_2.KeyComponents.TYPE_SK, ((ECPrivateKey) k).getS());
            } else {
                throw Fail.with(Fail.NOT_SUPPORTED, "no plain export of this key");
            }
            components = kc.getList();
        }
        Obj e = Device.create("UcapiKeyExport");
        e.v = Item.mkItemList(CryptoServerCXI_2.TAG_KB, Item.mkItemList(
                CryptoServerCXI_2.TAG_BH, Item.mkItemList(CryptoServerCXI_2.TAG_PL, attrs.toByteArray()),
                CryptoServerCXI_2.TAG_KC, components));
        return e;
    }

    /** key_import of a private key given as a plain CXI blob. */
    static Obj importKey(Obj session, Obj storage, Obj export, Obj t) {
        Users.check(session);
        KeyRec rec = fromTemplate(t);
        try {
            byte[] kb = Item.getItem(CryptoServerCXI_2.TAG_KB, (byte[]) export.v, 0);
            byte[] pl = Item.getItem(CryptoServerCXI_2.TAG_PL, Item.getItem(CryptoServerCXI_2.TAG_BH, kb, 0), 0);
            CryptoServerCXI_2.KeyComponents kc = new CryptoServerCXI_2.KeyComponents(Item.getItem(CryptoServerCXI_2.TAG_KC, kb, 0));
            int algo = ByteBuffer.wrap(Item.getItem("AL", pl, 0)).getInt();
            if (algo == 3) {
                BigInteger n = big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_MOD));
                BigInteger d = big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_SEXP));
                KeyFactory f = KeyFactory.getInstance("RSA", BC);
                try {
                    BigInteger e = big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_PEXP));
                    rec.priv = f.generatePrivate(new RSAPrivateCrtKeySpec(n, e, d,
                            big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_P)), big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_Q)),
                            big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_DP)), big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_DQ)),
                            big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_U))));
                    rec.pub = f.generatePublic(new RSAPublicKeySpec(n, e));
                } catch (CryptoServerAPI.CryptoServerException noCrt) {
                    rec.priv = f.generatePrivate(new RSAPrivateKeySpec(n, d));
                }
            } else if (algo == 5) {
                BigInteger p = big(Item.getItem("DP", pl, 0));
                BigInteger q = big(Item.getItem("DQ", pl, 0));
                BigInteger g = big(Item.getItem("DG", pl, 0));
                BigInteger x = big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_SK));
                KeyFactory f = KeyFactory.getInstance("DSA", BC);
                rec.priv = f.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
                rec.pub = f.generatePublic(new DSAPublicKeySpec(g.modPow(x, p), p, q, g));
            } else if (algo == 4) {
                byte[] encoding = Item.getItem("CU", pl, 0);
                ECParameterSpec spec = Curves.decode(encoding);
                BigInteger s = big(kc.getItem(CryptoServerCXI_2.KeyComponents.TYPE_SK));
                KeyFactory f = KeyFactory.getInstance("EC", BC);
                rec.priv = f.generatePrivate(new ECPrivateKeySpec(s, spec));
                rec.pub = f.generatePublic(new ECPublicKeySpec(multiply(spec, spec.getGenerator(), s), spec));
                String known = Curves.nameOf(encoding);
                rec.attrs.put(known != null ? "ec_curve_name" : "ec_curve_oid", known != null ? known : encoding);
            } else {
                throw Fail.with(Fail.INVALID_PARAMETER, "unknown key algorithm " + algo);
            }
        } catch (GeneralSecurityException | CryptoServerAPI.CryptoServerException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "invalid key blob: " + e);
        }
        rec.attrs.put("type", "PRIVATE");
        size(rec);
        return put(session, storage, rec);
    }

    /** exec_broadcast of the DSA domain parameter command: one answer with p, q and g. */
    static Obj execute(Obj session, Obj command) {
        int pSize = (Integer) command.f.get("p_size");
        int qSize = (Integer) command.f.get("q_size");
        DSAParameterSpec params;
        try {
            AlgorithmParameterGenerator g = AlgorithmParameterGenerator.getInstance("DSA", "SUN");
            try {
                g.init(new DSAGenParameterSpec(pSize, qSize));
            } catch (GeneralSecurityException | IllegalArgumentException sizesTheJdkLacks) {
                g = AlgorithmParameterGenerator.getInstance("DSA", BC);
                g.init(pSize);
            }
            params = g.generateParameters().getParameterSpec(DSAParameterSpec.class);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "DSA domain parameters " + pSize + "/" + qSize + ": " + e);
        }
        Obj answer = Device.create("UcapiAnswer");
        answer.f.put("dsa_prime_p", vec(params.getP()));
        answer.f.put("dsa_prime_q", vec(params.getQ()));
        answer.f.put("dsa_generator", vec(params.getG()));
        Obj answers = Device.create("UcapiVectorAnswer");
        answers.v = new ArrayList<>(List.of(answer));
        return answers;
    }

    static BigInteger big(byte[] b) {
        return new BigInteger(1, b);
    }

    static Obj vec(BigInteger value) {
        byte[] b = value.toByteArray();
        return Device.vector(b.length > 1 && b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b);
    }

    static byte[] encodePoint(ECPoint w, ECParameterSpec spec) {
        try {
            return new CryptoServerCXI_2.ECPublicKey(new ECPublicKeySpec(w, spec)).getEncoded();
        } catch (CryptoServerAPI.CryptoServerException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, e.getMessage());
        }
    }

    static ECPoint point(byte[] encoded, ECParameterSpec spec) {
        int len = (encoded.length - 1) / 2;
        return new ECPoint(big(Arrays.copyOfRange(encoded, 1, 1 + len)), big(Arrays.copyOfRange(encoded, 1 + len, encoded.length)));
    }

    static ECPoint multiply(ECParameterSpec spec, ECPoint p, BigInteger k) {
        org.bouncycastle.math.ec.ECPoint q = EC5Util.convertPoint(spec, p).multiply(k).normalize();
        return new ECPoint(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
    }
}
