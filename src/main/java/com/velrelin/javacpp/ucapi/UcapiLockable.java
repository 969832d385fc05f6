/*
 * Wraps a native lockable object that can be built empty, from a UcapiLockCallbacks set, or as a
 * copy of another lockable. lock and unlock are forwarded straight to the native object.
 * get_callbacks hands back a copy of the callback set the object holds.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::Lockable") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiLockable extends Pointer {
    static { Loader.load(); } 
 
    /* required boiler plate code */
    public UcapiLockable(Pointer p) { super(p); }
    public UcapiLockable(long size) {
        super((Pointer)null);
        allocateArray(size);
    }

    private native void allocateArray(long size);
    public @Override UcapiLockable position(long position) { return (UcapiLockable)super.position(position);}
    public UcapiLockable getPointer(long i) { return new UcapiLockable((Pointer)this).offsetAddress(i);}    

    public UcapiLockable() {
        super((Pointer)null);
        allocate();
    }

    private native void allocate();

    /**
     * Callbacks are passed by value, so the native lockable keeps its own copy, and later edits to
     * the Java-side struct do not reach it.
     */
    public UcapiLockable(@ByVal UcapiLockCallbacks callbacks) {
        super((Pointer)null);
        allocate(callbacks);
    }

    private native void allocate(@ByVal UcapiLockCallbacks callbacks);

    /**
     * Copy-constructs through a const reference, so the source lockable is left unchanged.
     */
    public UcapiLockable(@Const @ByRef UcapiLockable lockable) {
        super((Pointer)null);
        allocate(lockable);
    }

    private native void allocate(@Const @ByRef UcapiLockable lockable);

    /**
     * Both calls go straight to the native object, and pairing each lock with an unlock is left to
     * the caller.
     */
    public native void lock();
    public native void unlock();

    /**
     * The set is returned by value, so changing the result does not alter the callbacks this
     * lockable uses.
     */
    @ByVal
    public native UcapiLockCallbacks get_callbacks();
}
