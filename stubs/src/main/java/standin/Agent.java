package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

/**
 * Stand-in for the maker's native library (jniUcapiWrapperGlobal, libucapi_m): a Java agent, not
 * the real library. Started with -javaagent:stubs.jar, it rewrites every class under
 * com/velrelin/javacpp/ as it loads: each native method gets a Java body that hands the object (or
 * the class, for statics), the method's name and descriptor and the arguments to the stand-in
 * device ({@link Device#invoke}), and the Loader.load() calls are dropped, so no JNI library is
 * looked for.
 */
public final class Agent implements ClassFileTransformer {

    private static final String PREFIX = "com/velrelin/javacpp/";
    private static final Type DEVICE = Type.getType(Device.class);
    private static final Method INVOKE = Method.getMethod(
            "Object invoke(Object, String, String, Object[])");

    public static void premain(String args, Instrumentation inst) {
        inst.addTransformer(new Agent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] classfile) {
        if (className == null || !className.startsWith(PREFIX)) {
            return null;
        }
        try {
            ClassReader reader = new ClassReader(classfile);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            reader.accept(new Rewriter(writer, className), 0);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final class Rewriter extends ClassVisitor {
        private final String owner;

        Rewriter(ClassVisitor cv, String owner) {
            super(Opcodes.ASM9, cv);
            this.owner = owner;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String signature,
                                         String[] exceptions) {
            if ((access & Opcodes.ACC_NATIVE) == 0) {
                return new DropLoad(super.visitMethod(access, name, desc, signature, exceptions));
            }
            int plain = access & ~Opcodes.ACC_NATIVE;
            MethodVisitor mv = super.visitMethod(plain, name, desc, signature, exceptions);
            return new GeneratorAdapter(Opcodes.ASM9, mv, plain, name, desc) {
                @Override
                public void visitEnd() {
                    boolean isStatic = (plain & Opcodes.ACC_STATIC) != 0;
                    visitCode();
                    if (isStatic) {
                        push(Type.getObjectType(owner));
                    } else {
                        loadThis();
                    }
                    push(name);
                    push(desc);
                    loadArgArray();
                    invokeStatic(DEVICE, INVOKE);
                    Type ret = Type.getReturnType(desc);
                    if (ret.getSort() == Type.VOID) {
                        pop();
                    } else {
                        unbox(ret);
                    }
                    returnValue();
                    endMethod();
                }
            };
        }
    }

    /** Replaces Loader.load() by a null string, which the static initialisers discard. */
    private static final class DropLoad extends MethodVisitor {
        DropLoad(MethodVisitor mv) {
            super(Opcodes.ASM9, mv);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
            if (opcode == Opcodes.INVOKESTATIC && owner.equals("org/bytedeco/javacpp/Loader")
                    && name.equals("load") && desc.equals("()Ljava/lang/String;")) {
                super.visitInsn(Opcodes.ACONST_NULL);
                return;
            }
            super.visitMethodInsn(opcode, owner, name, desc, itf);
        }
    }
}
