/*
 * Wraps the native Velrelin::HSM::FindState object, which carries a key search between
 * UcapiExternalKeyStorage's find_init, find_update and find_final calls. It has no Java-visible
 * fields. Its nested Impl type is opaque, so Java can hold an Impl address but cannot allocate or
 * inspect one.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Opaque;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::FindState")
@Properties(inherit = UcapiWrapper.class)
public class UcapiFindState extends Pointer {
    static {
        Loader.load();
    }

    public UcapiFindState(Pointer pointer) {
        super(pointer);
    }

    public UcapiFindState(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    private native void allocateArray(long size);

    @Override
    public UcapiFindState position(long position) {
        return (UcapiFindState) super.position(position);
    }

    @Override
    public UcapiFindState getPointer(long index) {
        return (UcapiFindState) new UcapiFindState(this).offsetAddress(index);
    }

    public UcapiFindState() {
        super((Pointer) null);
        allocate();
    }

    private native void allocate();

    @Opaque
    public static class Impl extends Pointer {
        public Impl() {
            // Leaves the address null; an Impl refers to native memory only when it is built from
            // an existing Pointer.
            super((Pointer) null);
        }

        public Impl(Pointer pointer) {
            super(pointer);
        }
    }
}
