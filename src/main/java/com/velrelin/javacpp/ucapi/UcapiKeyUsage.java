/*
 * Wraps the native KeyUsage structure, a set of boolean flags covering operations such as encrypt,
 * sign, wrap and derive. Each flag has a getter and a setter that returns this object, so a usage
 * can be built with chained calls. The result is passed by value to set_usage on a template or
 * properties object, and equals forwards to the native == operator.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::KeyUsage")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyUsage extends Pointer {
    static {
        // Loads the native library named by the inherited properties before any native call.
        Loader.load();
    }

    /** Default native constructor. */
    public UcapiKeyUsage() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyUsage(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyUsage(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiKeyUsage position(long position) {
        return (UcapiKeyUsage)super.position(position);
    }
    @Override public UcapiKeyUsage getPointer(long i) {
        return new UcapiKeyUsage((Pointer)this).offsetAddress(i);
    }

    public native @Cast("bool")   boolean encrypt();
    /**
     * For example, new UcapiKeyUsage().sign(true).verify(true) yields a usage whose sign() and
     * verify() both read true. The other flags keep whatever native construction gave them.
     */
    public native UcapiKeyUsage   encrypt(boolean flag);
    public native @Cast("bool")   boolean decrypt();
    public native UcapiKeyUsage   decrypt(boolean flag);
    public native @Cast("bool")   boolean sign();
    public native UcapiKeyUsage   sign(boolean flag);
    public native @Cast("bool")   boolean verify();
    public native UcapiKeyUsage   verify(boolean flag);
    public native @Cast("bool")   boolean verify_recover();
    public native UcapiKeyUsage   verify_recover(boolean flag);
    public native @Cast("bool")   boolean wrap();
    public native UcapiKeyUsage   wrap(boolean flag);
    public native @Cast("bool")   boolean unwrap();
    public native UcapiKeyUsage   unwrap(boolean flag);
    public native @Cast("bool")   boolean derive();
    public native UcapiKeyUsage   derive(boolean flag);

    /**
     * This overloads equals(Object) rather than overriding it, so Java collections keep Pointer's
     * own equality and hashCode instead of this native comparison.
     */
    public native @Name("operator ==") @Cast("bool") boolean equals(@Const @ByRef UcapiKeyUsage usage);
}
