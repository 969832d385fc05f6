/*
 * Exposes a native key identifier to Java through JavaCPP: each instance holds the address of a
 * native KeyID, which it either allocates itself or takes over from an existing Pointer. The
 * static make_ factories build identifiers in native code and return them by value. The data
 * accessors read and write single bytes of the identifier's native byte array. equals and lessThan
 * forward to the native comparison operators.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::KeyID")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyID extends Pointer {
    static {
        // Loads the native library described by the inherited UcapiWrapper properties before any
        // native method of this class can run.
        Loader.load();
    }

    /** Default native constructor. */
    public UcapiKeyID() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyID(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyID(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiKeyID position(long position) {
        return (UcapiKeyID)super.position(position);
    }
    @Override public UcapiKeyID getPointer(long i) {
        // Builds a second wrapper on the same address and moves it by i elements, so this object's
        // own position stays unchanged.
        return new UcapiKeyID((Pointer)this).offsetAddress(i);
    }

    // Class members
    // ================================================================================
    
    public native @Cast("uint8_t")        byte data(int i);
    /**
     * Writes one byte at index i of the native array and returns this object, so byte writes can
     * be chained.
     */
    public native UcapiKeyID      data(int i, byte data);
    public native @Cast("uint8_t*")   @MemberGetter BytePointer data();

    /**
     * The String and BytePointer forms are converted to std::string before the call. The
     * three-argument overloads leave the session argument to the native declaration.
     */
    public static native @ByVal UcapiKeyID make_skey(@StdString BytePointer group, @StdString BytePointer name, int specifier, @Cast("bool") boolean session);
    public static native @ByVal UcapiKeyID make_skey(@StdString BytePointer group, @StdString BytePointer name, int specifier);
    public static native @ByVal UcapiKeyID make_skey(@StdString String group, @StdString String name, int specifier, @Cast("bool") boolean session);
    public static native @ByVal UcapiKeyID make_skey(@StdString String group, @StdString String name, int specifier);
    public static native @ByVal UcapiKeyID make_skey(@Const @ByRef UcapiPropertyList props);
    public static native @ByVal UcapiKeyID make_random();
    public static native @ByVal UcapiKeyID make_pkcs11();

    /**
     * This overloads equals(Object) rather than overriding it, so Java collections keep using
     * Pointer's own equality and hashCode, not this native comparison.
     */
    public native @Name("operator ==") @Cast("bool") boolean equals(@Const @ByRef UcapiKeyID id);
    /**
     * Maps to the native less-than operator, which gives identifiers an order that can be used
     * when sorting them on the Java side.
     */
    public native @Name("operator <") @Cast("bool") boolean lessThan(@Const @ByRef UcapiKeyID id);
}
