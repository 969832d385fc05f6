package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in device (not the maker's library): the state of one native object. Struct
 * members live in {@code f}; vectors, buffers and key backups keep their content in {@code v}.
 * The object's id is the address of every Java wrapper that stands for it.
 */
final class Obj {
    final long id;
    final String type;
    final Map<String, Object> f = new HashMap<>();
    Object v;

    Obj(long id, String type) {
        this.id = id;
        this.type = type;
    }

    /** A deep copy with a new id, as a C++ copy constructor makes it. */
    Obj copy() {
        Obj c = Device.create(type);
        for (Map.Entry<String, Object> e : f.entrySet()) {
            c.f.put(e.getKey(), copyValue(e.getValue()));
        }
        c.v = copyValue(v);
        return c;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Obj) {
            return ((Obj) value).copy();
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                list.add(copyValue(o));
            }
            return list;
        }
        return value;
    }

    boolean flag(String name, boolean absent) {
        Object value = f.get(name);
        return value == null ? absent : (Boolean) value;
    }

    String str(String name) {
        return (String) f.get(name);
    }

    /** The bytes of a vector member, or null. */
    byte[] bytes(String name) {
        Object value = f.get(name);
        return value == null ? null : (byte[]) ((Obj) value).v;
    }
}
