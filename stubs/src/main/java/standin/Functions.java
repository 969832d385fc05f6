package standin;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Part of the stand-in device (not the maker's library): the static functions of
 * UcapiWrapperGlobal (CryptoContext, HostCrypto, KeyManagement and the cxi command helpers that
 * the provider reaches).
 */
final class Functions {

    private Functions() {
    }

    static Object call(String name, Object[] a, Class<?> ret) {
        switch (name) {
            case "random_data":
                return Device.wrap(ret, Device.vector(Crypto.random((Integer) a[1])));
            case "hash_data":
                return Device.wrap(ret, Device.vector(Crypto.digest(Keys.name(a[0]), Device.bytes(a[1], a[2]))));
            case "hash":
                return Device.wrap(ret, Device.vector(hash(a)));
            case "object_create":
                return Device.wrap(ret, Keys.create(obj(a[0]), obj(a[1]), obj(a[2])));
            case "key_generate":
                return Device.wrap(ret, Keys.generate(obj(a[0]), obj(a[1]), obj(a[3])));
            case "key_pair_generate":
                return Device.wrap(ret, Keys.generatePair(obj(a[0]), obj(a[1]), obj(a[3]), obj(a[4])));
            case "key_get_properties":
                return Device.wrap(ret, Keys.properties(obj(a[0]), obj(a[1]), obj(a[2])));
            case "key_find":
                return Device.wrap(ret, Keys.find(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[3])));
            case "key_delete":
                Keys.delete(obj(a[0]), obj(a[1]), obj(a[2]));
                return null;
            case "key_backup":
                return Device.wrap(ret, Keys.backup(obj(a[0]), obj(a[1]), obj(a[2])));
            case "key_restore":
                return Device.wrap(ret, Keys.restore(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[3]), obj(a[4])));
            case "key_export":
                return Device.wrap(ret, Keys.export(obj(a[0]), obj(a[1]), obj(a[2])));
            case "key_import":
                return Device.wrap(ret, Keys.importKey(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[4])));
            case "key_wrap":
                return Device.wrap(ret, Device.vector(wrap(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[3]), obj(a[4]), obj(a[5]))));
            case "key_unwrap":
                return Device.wrap(ret, unwrap(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[3]), obj(a[4]), obj(a[5])));
            case "key_derive":
                return Device.wrap(ret, derive(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[3]), obj(a[4])));
            case "agree_secret":
                return Device.wrap(ret, Device.vector(agree(obj(a[0]), obj(a[1]), obj(a[2]), obj(a[3]))));
            case "sign": {
                KeyRec rec = Keys.rec(obj(a[0]), obj(a[1]), obj(a[3]));
                return Device.wrap(ret, Device.vector(Crypto.sign(rec, obj(a[2]), Device.bytes(a[4], a[5]))));
            }
            case "verify": {
                KeyRec rec = Keys.rec(obj(a[0]), obj(a[1]), obj(a[3]));
                return Crypto.verify(rec, obj(a[2]), Device.bytes(a[4], a[5]), Device.bytes(a[6], a[7]));
            }
            case "encrypt":
            case "decrypt": {
                boolean encrypt = name.equals("encrypt");
                KeyRec rec = Keys.rec(obj(a[0]), obj(a[1]), obj(a[3]));
                rec.require(name);
                Cipher c = Crypto.cipher(rec, obj(a[2]), encrypt);
                return Device.wrap(ret, Device.vector(Crypto.doFinal(c, Device.bytes(a[4], a[5]))));
            }
            case "encrypt_init":
            case "decrypt_init": {
                Obj state = obj(a[1]);
                state.f.put("key", obj(a[2]).copy());
                state.f.put("encrypt", name.equals("encrypt_init"));
                state.v = null;
                return null;
            }
            case "encrypt_update":
            case "decrypt_update":
                return Device.wrap(ret, Device.vector(Crypto.update(cipher(obj(a[0]), obj(a[1]), obj(a[2])), Device.bytes(a[3], a[4]))));
            case "encrypt_final":
                return Device.wrap(ret, Device.vector(encryptFinal(obj(a[0]), obj(a[1]), obj(a[2]), Device.bytes(a[3], a[4]), obj(a[5]))));
            case "decrypt_final":
                return Device.wrap(ret, Device.vector(decryptFinal(obj(a[0]), obj(a[1]), obj(a[2]), Device.bytes(a[3], a[4]))));
            case "generate_dsa_param":
                if (a.length == 1) {
                    Obj info = obj(a[0]);
                    Obj command = Device.create("UcapiCommand");
                    command.f.put("p_size", info.f.get("p_size"));
                    command.f.put("q_size", info.f.get("q_size"));
                    return Device.wrap(ret, command);
                } else {
                    Obj answer = obj(a[0]);
                    Obj properties = obj(a[1]);
                    for (String p : new String[]{"dsa_prime_p", "dsa_prime_q", "dsa_generator"}) {
                        properties.f.put(p, ((Obj) answer.f.get(p)).copy());
                    }
                    return null;
                }
            default:
                throw Fail.with(Fail.NOT_SUPPORTED, "UcapiWrapperGlobal." + name);
        }
    }

    private static Obj obj(Object pointer) {
        return Device.obj(pointer);
    }

    /** hash: a digest, or with a key and HashMode HMAC an HMAC. */
    private static byte[] hash(Object[] a) {
        Obj info = obj(a[2]);
        byte[] data = Device.bytes(a[3], a[4]);
        String algo = Keys.name(info.f.get("hash_algo"));
        if ("HMAC".equals(Keys.name(info.f.get("hash_mode")))) {
            KeyRec rec = Keys.rec(obj(a[0]), obj(a[1]), a.length > 5 ? obj(a[5]) : null);
            rec.require("sign");
            return Crypto.hmac(algo, rec.secret, data);
        }
        return Crypto.digest(algo, data);
    }

    /** The JCA cipher of a multi-part operation, made at its first use. */
    private static Cipher cipher(Obj session, Obj storage, Obj state) {
        if (state.v == null) {
            boolean encrypt = (Boolean) state.f.get("encrypt");
            KeyRec rec = Keys.rec(session, storage, (Obj) state.f.get("key"));
            rec.require(encrypt ? "encrypt" : "decrypt");
            state.v = Crypto.cipher(rec, state, encrypt);
        }
        return (Cipher) state.v;
    }

    /** Returns the ciphertext; the tag of GCM and CCM goes to the AEAD data. */
    private static byte[] encryptFinal(Obj session, Obj storage, Obj state, byte[] data, Obj aead) {
        byte[] out = Crypto.doFinal(cipher(session, storage, state), data);
        state.v = null;
        int tag = Crypto.tagLength(state);
        return split(out, tag, aead);
    }

    private static byte[] split(byte[] out, int tag, Obj aead) {
        if (tag == 0) {
            return out;
        }
        if (aead != null) {
            aead.f.put("verification_tag", Device.vector(java.util.Arrays.copyOfRange(out, out.length - tag, out.length)));
        }
        return java.util.Arrays.copyOf(out, out.length - tag);
    }

    private static byte[] decryptFinal(Obj session, Obj storage, Obj state, byte[] data) {
        Cipher c = cipher(session, storage, state);
        state.v = null;
        return Crypto.doFinal(c, withTag(state, data));
    }

    /** The data with the tag of GCM and CCM appended: from set_verification_tag, or from the chaining. */
    private static byte[] withTag(Obj info, byte[] data) {
        if (Crypto.tagLength(info) == 0) {
            return data;
        }
        byte[] tag = info.f.get("verification_tag") != null ? info.bytes("verification_tag")
                                                            : Mechanisms.data((Obj) info.f.get("chaining"), 2);
        return Crypto.concat(data, tag);
    }

    /** key_wrap: the key's material encrypted under the wrapping key. */
    private static byte[] wrap(Obj session, Obj storage, Obj wrappingKey, Obj info, Obj key, Obj aead) {
        KeyRec wrapping = Keys.rec(session, storage, wrappingKey);
        wrapping.require("wrap");
        byte[] material = Crypto.material(Keys.rec(session, storage, key));
        byte[] out = Crypto.doFinal(Crypto.cipher(wrapping, info, true), material);
        return split(out, Crypto.tagLength(info), aead);
    }

    private static Obj unwrap(Obj session, Obj storage, Obj data, Obj template, Obj info, Obj unwrappingKey) {
        KeyRec unwrapping = Keys.rec(session, storage, unwrappingKey);
        unwrapping.require("unwrap");
        byte[] material = Crypto.doFinal(Crypto.cipher(unwrapping, info, false), withTag(info, (byte[]) data.v));
        KeyRec rec = Keys.fromTemplate(template);
        Crypto.unwrapped(rec, material);
        return Keys.put(session, storage, rec);
    }

    /** agree_secret: the shared point, or its x coordinate for Format X_COORD. */
    private static byte[] agree(Obj session, Obj storage, Obj handle, Obj info) {
        KeyRec own = Keys.rec(session, storage, handle);
        KeyRec peer = Keys.rec(session, storage, (Obj) info.f.get("pubkey_handle"));
        byte[] point = Crypto.sharedPoint(own, peer.pub, false);
        return "X_COORD".equals(Keys.name(info.f.get("format"))) ? Crypto.xOf(point) : point;
    }

    /**
     * key_derive with set_ecdh / set_ecdh_cofactor: Z is the x coordinate of the shared point,
     * and the key is the template's size of the KDF output (or of Z, without a hash).
     */
    private static Obj derive(Obj session, Obj storage, Obj handle, Obj info, Obj template) {
        KeyRec own = Keys.rec(session, storage, handle);
        String kind = Mechanisms.kind(info);
        if (!kind.equals("ecdh") && !kind.equals("ecdh_cofactor")) {
            throw Fail.with(Fail.NOT_SUPPORTED, "key derivation " + kind);
        }
        ECParameterSpec spec = ((java.security.interfaces.ECPrivateKey) own.priv).getParams();
        byte[] peerPoint = Mechanisms.data(info, 0);
        PublicKey peer;
        try {
            peer = KeyFactory.getInstance("EC", Keys.BC).generatePublic(new ECPublicKeySpec(Keys.point(peerPoint, spec), spec));
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "invalid peer point: " + e);
        }
        byte[] z = Crypto.xOf(Crypto.sharedPoint(own, peer, kind.equals("ecdh_cofactor")));
        KeyRec rec = Keys.fromTemplate(template);
        int bits = template.f.get("size") == null ? z.length * 8 : (Integer) template.f.get("size");
        int bytes = "DES".equals(rec.algorithm()) ? bits / 7 : (bits + 7) / 8;
        String hash = Keys.name(Mechanisms.scalar(info, 1));
        String kdf = Keys.name(Mechanisms.scalar(info, 0));
        if (hash == null || hash.equals("NONE")) {
            if (bytes > z.length) {
                throw Fail.with(Fail.INVALID_PARAMETER, "key longer than the shared secret");
            }
            rec.secret = java.util.Arrays.copyOf(z, bytes);
        } else {
            rec.secret = Crypto.kdf(hash, kdf != null && kdf.contains("NIST"), z, Mechanisms.data(info, 1), bytes);
        }
        rec.attrs.put("type", "SECRET");
        rec.attrs.put("size", bits);
        return Keys.put(session, storage, rec);
    }
}
