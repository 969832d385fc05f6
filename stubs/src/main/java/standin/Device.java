package standin;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.objectweb.asm.Type;

/**
 * Stand-in for the HSM and the maker's native library (not the real ones): every native method of
 * the bindings arrives here through the agent. Native objects are {@link Obj} states in a table;
 * a wrapper's address is its state's id. Struct members are handled generically (a getter
 * {@code x()}, a setter {@code x(v)}, {@code set_x(v)} and {@code get_x()} on templates and
 * properties); members with behaviour are dispatched by class and name.
 */
public final class Device {

    private static final Map<Long, Obj> table = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(0x10000);
    private static final Map<String, Class<?>> returnTypes = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Constructor<?>> wrappers = new ConcurrentHashMap<>();
    private static final VarHandle ADDRESS;

    static {
        try {
            ADDRESS = MethodHandles.privateLookupIn(Pointer.class, MethodHandles.lookup())
                    .findVarHandle(Pointer.class, "address", long.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Device() {
    }

    static Obj create(String type) {
        Obj o = new Obj(ids.incrementAndGet(), type);
        table.put(o.id, o);
        return o;
    }

    /** The state behind a wrapper, or null for a null wrapper or address. */
    static Obj obj(Object pointer) {
        if (pointer == null) {
            return null;
        }
        long address = ((Pointer) pointer).address();
        return address == 0 ? null : table.get(address);
    }

    /** A new wrapper of the class for the state. */
    @SuppressWarnings("unchecked")
    static <T> T wrap(Class<T> cls, Obj o) {
        if (o == null) {
            return null;
        }
        try {
            Constructor<?> c = wrappers.computeIfAbsent(cls, k -> {
                try {
                    return k.getConstructor(Pointer.class);
                } catch (NoSuchMethodException e) {
                    throw new IllegalStateException(e);
                }
            });
            Pointer p = (Pointer) c.newInstance((Pointer) null);
            ADDRESS.set(p, o.id);
            return (T) p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Entry point of every rewritten native method. */
    public static Object invoke(Object self, String name, String desc, Object[] args) {
        boolean isStatic = self instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) self : self.getClass();
        Class<?> ret = returnType(cls, desc);
        String type = cls.getSimpleName();
        Obj me = isStatic ? null : obj(self);
        try {
            Object result = dispatch(type, name, self, me, args, ret);
            StandinLog.trace(type + "." + name);
            return result;
        } catch (RuntimeException e) {
            StandinLog.error(type + "." + name + ": " + e.getMessage());
            throw e;
        }
    }

    private static Class<?> returnType(Class<?> cls, String desc) {
        return returnTypes.computeIfAbsent(desc, d -> {
            Type t = Type.getReturnType(d);
            switch (t.getSort()) {
                case Type.VOID: return void.class;
                case Type.BOOLEAN: return boolean.class;
                case Type.BYTE: return byte.class;
                case Type.SHORT: return short.class;
                case Type.INT: return int.class;
                case Type.LONG: return long.class;
                case Type.FLOAT: return float.class;
                case Type.DOUBLE: return double.class;
                case Type.CHAR: return char.class;
                default:
                    try {
                        return Class.forName(t.getClassName(), false, cls.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
            }
        });
    }

    private static Object dispatch(String type, String name, Object self, Obj me, Object[] args, Class<?> ret) {
        if (type.equals("UcapiWrapperGlobal")) {
            return Functions.call(name, args, ret);
        }
        if (name.startsWith("allocate")) {
            Obj o = create(type);
            ADDRESS.set(self, o.id);
            construct(type, o, args);
            return null;
        }
        if (type.startsWith("UcapiVector")) {
            return vector(me, name, args, ret);
        }
        if (type.startsWith("UcapiOptional")) {
            return optional(me, name, ret);
        }
        switch (type + "." + name) {
            case "UcapiCredentials.from_name_and_pw": {
                Obj c = create("UcapiCredentials");
                c.f.put("user_name", string(args[0]));
                c.f.put("password", obj(args[1]).copy());
                return wrap(ret, c);
            }
            case "UcapiCredentials.from_name_and_keyspec": {
                Obj c = create("UcapiCredentials");
                c.f.put("user_name", string(args[0]));
                c.f.put("key_specifier", string(args[1]));
                c.f.put("password", obj(args[2]).copy());
                return wrap(ret, c);
            }
            case "UcapiSession.login":
                Users.login(me, obj(args[0]));
                return null;
            case "UcapiSession.logout_all":
                Users.logout(me);
                return null;
            case "UcapiSession.get_auth_state": {
                Obj p = create("UcapiPermissions");
                p.f.put("mask", Users.mask(me));
                return wrap(ret, p);
            }
            case "UcapiSession.exec_broadcast":
                return wrap(ret, Keys.execute(me, obj(args[0])));
            case "UcapiUserManagement.change_user":
                Users.change((Obj) me.f.get("session"), string(args[0]), obj(args[1]));
                return null;
            case "UcapiBuffer.write": {
                byte[] add = new byte[(int) (long) (Long) args[1]];
                ((BytePointer) args[0]).position(0).get(add);
                byte[] old = (byte[]) me.v;
                byte[] all = Arrays.copyOf(old, old.length + add.length);
                System.arraycopy(add, 0, all, old.length, add.length);
                me.v = all;
                return null;
            }
            case "UcapiBuffer.size":
                return (long) ((byte[]) me.v).length;
            case "UcapiBuffer.data":
                return new BytePointer((byte[]) me.v);
            case "UcapiCryptState.set_verification_tag":
                me.f.put("verification_tag", obj(args[0]).copy());
                return null;
            default:
                break;
        }
        if (type.equals("UcapiChaining") || type.equals("UcapiPadding") || type.equals("UcapiKeyDeriveInfo")) {
            if (name.startsWith("set_")) {
                Mechanisms.set(me, name.substring(4), args);
                return null;
            }
        }
        return member(self, me, name, args, ret);
    }

    /** What the constructors with arguments keep. */
    private static void construct(String type, Obj o, Object[] args) {
        switch (type) {
            case "UcapiVectorU8":
                o.v = new byte[(int) (long) (Long) args[0]];
                return;
            case "UcapiBuffer":
                o.v = new byte[0];
                return;
            case "UcapiDeviceInfo":
                o.f.put("name", string(args[0]));
                o.f.put("timeout", args[1]);
                o.f.put("connection_timeout", args[2]);
                o.f.put("keep_alive", args[3]);
                return;
            case "UcapiStorageInfo":
                o.f.put("id", args[0]);
                return;
            case "UcapiCluster":
                o.f.put("config", obj(args[0]).copy());
                StandinLog.open(obj(args[0]));
                return;
            case "UcapiSession":
                o.f.put("cluster", obj(args[0]));
                o.f.put("users", new java.util.HashSet<String>());
                o.f.put("ephemeral", new Store(null));
                return;
            case "UcapiExternalKeyStorage":
                o.f.put("config", obj(args[0]).copy());
                return;
            case "UcapiUserManagement":
                o.f.put("session", obj(args[0]));
                return;
            case "UcapiPassword":
                o.f.put("pw", args.length == 0 ? "" : string(args[0]));
                return;
            case "UcapiAuthToken":
                o.f.put("pw", string(args[0]));
                return;
            case "UcapiKeyBlob": {
                Obj buffer = create("UcapiBuffer");
                buffer.v = ((byte[]) obj(args[0]).v).clone();
                o.f.put("buffer", buffer);
                return;
            }
            case "UcapiKeyExport": {
                // HSM.java hands in a Buffer cast to a KeyBlob, key_export's callers a real KeyBlob.
                Obj blob = obj(args[0]);
                o.v = ((byte[]) (blob.type.equals("UcapiBuffer") ? blob : (Obj) blob.f.get("buffer")).v).clone();
                return;
            }
            case "UcapiKeyProperties":
            case "UcapiCryptState":
                if (args.length == 1) {
                    Obj from = obj(args[0]).copy();
                    o.f.putAll(from.f);
                }
                return;
            default:
                if (args.length == 1 && obj(args[0]) != null && obj(args[0]).type.equals(type)) {
                    Obj from = obj(args[0]).copy();
                    o.f.putAll(from.f);
                    o.v = from.v;
                }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object vector(Obj me, String name, Object[] args, Class<?> ret) {
        if (me.v instanceof byte[]) {
            byte[] data = (byte[]) me.v;
            switch (name) {
                case "size": return (long) data.length;
                case "resize": me.v = Arrays.copyOf(data, (int) (long) (Long) args[0]); return null;
                case "get": return data[(int) (long) (Long) args[0]];
                case "put": data[(int) (long) (Long) args[0]] = (Byte) args[1]; return null;
                default: break;
            }
        } else {
            if (me.v == null) {
                me.v = new ArrayList<Obj>();
            }
            List<Obj> list = (List<Obj>) me.v;
            switch (name) {
                case "size": return (long) list.size();
                case "get": return wrap(ret, list.get((int) (long) (Long) args[0]));
                case "push_back": list.add(obj(args[0]).copy()); return null;
                default: break;
            }
        }
        throw Fail.with(Fail.NOT_SUPPORTED, me.type + "." + name);
    }

    /** value() of an optional; an empty one answers null (0 for a number). */
    private static Object optional(Obj me, String name, Class<?> ret) {
        if (!name.equals("value")) {
            throw Fail.with(Fail.NOT_SUPPORTED, me.type + "." + name);
        }
        return out(me.f.get("value"), ret);
    }

    /** Struct members: getters and setters of one field. */
    private static Object member(Object self, Obj me, String name, Object[] args, Class<?> ret) {
        if (name.startsWith("set_") && args.length == 1) {
            me.f.put(name.substring(4), in(args[0]));
            return null;
        }
        if (name.startsWith("get_") && args.length == 0 && ret.getSimpleName().startsWith("UcapiOptional")) {
            Obj opt = create(ret.getSimpleName());
            Object value = me.f.get(name.substring(4));
            opt.f.put("value", value instanceof Obj ? ((Obj) value).copy() : value);
            return wrap(ret, opt);
        }
        if (args.length == 0 && ret != void.class) {
            Object value = me.f.get(name);
            if (value == null && Pointer.class.isAssignableFrom(ret)) {
                value = create(ret.getSimpleName());
                if (ret.getSimpleName().equals("UcapiVectorU8")) {
                    ((Obj) value).v = new byte[0];
                }
                me.f.put(name, value);
            }
            return out(value, ret);
        }
        if (args.length == 1 && (ret == void.class || ret.isInstance(self))) {
            me.f.put(name, in(args[0]));
            return ret == void.class ? null : self;
        }
        throw Fail.with(Fail.NOT_SUPPORTED, me.type + "." + name);
    }

    /** A value as a setter keeps it: binding objects are copied, strings read. */
    static Object in(Object arg) {
        if (arg instanceof BytePointer) {
            return ((BytePointer) arg).getString();
        }
        if (arg instanceof Pointer) {
            Obj o = obj(arg);
            return o == null ? null : o.copy();
        }
        return arg;
    }

    /** A kept value as the native method returns it. */
    static Object out(Object value, Class<?> ret) {
        if (ret == void.class) {
            return null;
        }
        if (value == null) {
            if (ret == boolean.class) {
                return false;
            }
            if (ret.isPrimitive()) {
                return 0;
            }
            return null;
        }
        if (value instanceof Obj) {
            return wrap(ret, (Obj) value);
        }
        if (ret == BytePointer.class && value instanceof String) {
            return new BytePointer((String) value);
        }
        if (ret.isEnum() && value instanceof String) {
            return enumConstant(ret, (String) value);
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<?> cls, String name) {
        return Enum.valueOf((Class) cls, name);
    }

    static String string(Object arg) {
        return arg instanceof BytePointer ? ((BytePointer) arg).getString() : (String) arg;
    }

    /** A new byte vector with the content. */
    static Obj vector(byte[] data) {
        Obj o = create("UcapiVectorU8");
        o.v = data;
        return o;
    }

    /** The bytes a (pointer or array, length) pair names. */
    static byte[] bytes(Object data, Object length) {
        int len = (int) (long) (Long) length;
        if (data == null) {
            return new byte[0];
        }
        if (data instanceof byte[]) {
            return Arrays.copyOf((byte[]) data, len);
        }
        byte[] out = new byte[len];
        ((BytePointer) data).position(0).get(out);
        return out;
    }
}
