package standin;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacpp.Pointer;

/**
 * Part of the stand-in device (not the maker's library): the {@code set_...} members of Chaining,
 * Padding and KeyDeriveInfo. Each keeps its kind, its byte-string arguments (a pointer or array
 * with its length) in order under "data", and its other arguments in order under "scalars".
 */
final class Mechanisms {

    private Mechanisms() {
    }

    static void set(Obj me, String kind, Object[] args) {
        List<byte[]> data = new ArrayList<>();
        List<Object> scalars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            boolean pointer = a == null || a instanceof Pointer || a instanceof byte[];
            if (pointer && i + 1 < args.length && args[i + 1] instanceof Long) {
                data.add(Device.bytes(a, args[++i]));
            } else {
                scalars.add(a);
            }
        }
        me.f.put("kind", kind);
        me.f.put("data", data);
        me.f.put("scalars", scalars);
    }

    static String kind(Obj mechanism) {
        return mechanism == null || mechanism.f.get("kind") == null ? "none" : mechanism.str("kind");
    }

    /** The i-th byte-string argument, or null. */
    @SuppressWarnings("unchecked")
    static byte[] data(Obj mechanism, int i) {
        List<byte[]> data = (List<byte[]>) mechanism.f.get("data");
        return data == null || data.size() <= i || data.get(i).length == 0 ? null : data.get(i);
    }

    @SuppressWarnings("unchecked")
    static Object scalar(Obj mechanism, int i) {
        return ((List<Object>) mechanism.f.get("scalars")).get(i);
    }
}
