/*
 * Wraps the native Velrelin::HSM::FindFilter record, four boolean flags covering internal
 * persistent, internal volatile, external persistent and external ephemeral keys.
 * UcapiExternalKeyStorage's find_keys and find_init take it by value, and a null argument there is
 * replaced by a default-constructed FindFilter.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::FindFilter")
@Properties(inherit = UcapiWrapper.class)
public class UcapiFindFilter extends Pointer {
    static {
        Loader.load();
    }

    public UcapiFindFilter() {
        super((Pointer) null);
        allocate();
    }

    public UcapiFindFilter(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    public UcapiFindFilter(Pointer pointer) {
        super(pointer);
    }

    private native void allocate();

    private native void allocateArray(long size);

    @Override
    public UcapiFindFilter position(long position) {
        return (UcapiFindFilter) super.position(position);
    }

    @Override
    public UcapiFindFilter getPointer(long index) {
        // Returns a new wrapper over element index of a native array; for example, after new
        // UcapiFindFilter(2), getPointer(1) reaches the second filter. This wrapper's position is
        // untouched.
        return (UcapiFindFilter) new UcapiFindFilter(this).offsetAddress(index);
    }

    public native
    @Cast({"bool"})
    boolean internal_persistent();

    public native UcapiFindFilter internal_persistent(boolean internalPersistent);

    public native
    @Cast({"bool"})
    boolean internal_volatile();

    public native UcapiFindFilter internal_volatile(boolean internalVolatile);

    public native
    @Cast({"bool"})
    boolean external_persistent();

    public native UcapiFindFilter external_persistent(boolean externalPersistent);

    public native
    @Cast({"bool"})
    boolean external_ephemeral();

    public native UcapiFindFilter external_ephemeral(boolean externalEphemeral);
}
