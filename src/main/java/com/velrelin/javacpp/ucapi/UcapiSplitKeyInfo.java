/*
 * Allocates and addresses a native split-key description that exposes no fields or methods to
 * Java. Java can only create it, singly or as an array, and select an element.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SplitKeyInfo") @Properties(inherit = UcapiWrapper.class) public class UcapiSplitKeyInfo extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSplitKeyInfo(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiSplitKeyInfo(long size) { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    @Override public UcapiSplitKeyInfo position(long position) {
        return (UcapiSplitKeyInfo)super.position(position);
    }
    /**
     * Returns a new object i elements past this one's address and leaves this object's position
     * unchanged, whereas position(i) moves this object itself.
     */
    @Override public UcapiSplitKeyInfo getPointer(long i) {
        return new UcapiSplitKeyInfo((Pointer)this).offsetAddress(i);
    }

    public UcapiSplitKeyInfo() { super((Pointer)null); allocate(); }
    private native void allocate();
}
