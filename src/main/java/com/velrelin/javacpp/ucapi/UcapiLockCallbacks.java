/*
 * Holds a native set of four mutex callbacks (create, destroy, lock and unlock) plus an untyped
 * userdata pointer. Each field has a getter and a setter, and the setter returns this wrapper for
 * chaining. Two static factories return ready-made callback sets by value.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::LockCallbacks") @Properties(inherit = UcapiWrapper.class)
public class UcapiLockCallbacks extends Pointer {
    static { Loader.load(); } 
    public native MutexCreateCallback create();
    public native UcapiLockCallbacks create(MutexCreateCallback setter);
    public native MutexDestroyCallback destroy();
    public native UcapiLockCallbacks destroy(MutexDestroyCallback setter);
    public native MutexLockCallback lock();
    public native UcapiLockCallbacks lock(MutexLockCallback setter);
    public native MutexUnlockCallback unlock();
    public native UcapiLockCallbacks unlock(MutexUnlockCallback setter);
    /**
     * userdata is an opaque native pointer that the wrapper stores and returns without
     * interpreting it.
     */
    public native Pointer userdata();
    public native UcapiLockCallbacks userdata(Pointer setter);

    /* required boiler plate code */
    public UcapiLockCallbacks() { super((Pointer)null); allocate(); }
    /**
     * Allocates a native array of size callback sets.
     */
    public UcapiLockCallbacks(long size) { super((Pointer)null); allocateArray(size); }
    public UcapiLockCallbacks(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    public @Override UcapiLockCallbacks position(long position) { return (UcapiLockCallbacks)super.position(position); }
    public UcapiLockCallbacks getPointer(long i) { return new UcapiLockCallbacks(this).offsetAddress(i); }

    /**
     * The struct is returned by value, so JavaCPP copies it into a new native object owned by the
     * returned wrapper.
     */
    @ByVal
    public static native UcapiLockCallbacks std_mutex_callbacks();

    @ByVal
    public static native UcapiLockCallbacks dummy_callbacks();
}
