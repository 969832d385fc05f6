package standin;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in device (not the maker's library): one key object. {@code attrs} holds what
 * the templates name (name, label, group, algorithm, type, size, certificate, date_generated,
 * ec_curve_name, ec_curve_oid, extractable); enums are kept by name, vectors as byte arrays.
 */
final class KeyRec implements Serializable {
    private static final long serialVersionUID = 1L;

    final Map<String, Object> attrs = new HashMap<>();
    /** Allowed usages by name; null allows every usage. */
    Map<String, Boolean> usage;
    boolean wrappedExport;
    boolean plainExport;
    boolean backup = true;
    PrivateKey priv;
    PublicKey pub;
    byte[] secret;

    String algorithm() {
        return (String) attrs.get("algorithm");
    }

    String type() {
        return (String) attrs.get("type");
    }

    void require(String use) {
        if (usage != null && !Boolean.TRUE.equals(usage.get(use))) {
            throw Fail.with(Fail.USAGE_DENIED, "key usage " + use + " not allowed");
        }
    }

    KeyRec copy() {
        KeyRec c = new KeyRec();
        c.attrs.putAll(attrs);
        c.usage = usage == null ? null : new HashMap<>(usage);
        c.wrappedExport = wrappedExport;
        c.plainExport = plainExport;
        c.backup = backup;
        c.priv = priv;
        c.pub = pub;
        c.secret = secret;
        return c;
    }
}
