/*
 * Wraps the native Velrelin::HSM::HSMAuthKey record: three uint8_t fields (sm_mode, type and id)
 * and four byte vectors (spec, key, serial_number and signature). Byte fields read as signed Java
 * bytes, so a stored 255 comes back as -1. Vector getters return references into the record, while
 * vector setters assign a new value into the field. Each setter returns this wrapper.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::HSMAuthKey")
@Properties(inherit = UcapiWrapper.class)
public class UcapiHSMAuthKey extends Pointer {
    static {
        Loader.load();
    }

    public UcapiHSMAuthKey() {
        super((Pointer) null);
        allocate();
    }

    public UcapiHSMAuthKey(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    public UcapiHSMAuthKey(Pointer pointer) {
        super(pointer);
    }

    private native void allocate();

    private native void allocateArray(long size);

    @Override
    public UcapiHSMAuthKey position(long position) {
        return (UcapiHSMAuthKey) super.position(position);
    }

    @Override
    public UcapiHSMAuthKey getPointer(long index) {
        return (UcapiHSMAuthKey) new UcapiHSMAuthKey(this).offsetAddress(index);
    }

    public native
    @Cast({"uint8_t"})
    byte sm_mode();

    public native UcapiHSMAuthKey sm_mode(byte smMode);

    public native
    @Cast({"uint8_t"})
    byte type();

    public native UcapiHSMAuthKey type(byte type);

    public native
    @ByRef
    UcapiVectorU8 spec();

    public native UcapiHSMAuthKey spec(UcapiVectorU8 spec);

    public native
    @Cast({"uint8_t"})
    byte id();

    public native UcapiHSMAuthKey id(byte id);

    /**
     * The returned UcapiVectorU8 aliases the key field itself, so edits made through it change
     * this record. It becomes invalid once this object's native memory is freed.
     */
    public native
    @ByRef
    UcapiVectorU8 key();

    public native UcapiHSMAuthKey key(UcapiVectorU8 key);

    public native
    @ByRef
    UcapiVectorU8 serial_number();

    public native UcapiHSMAuthKey serial_number(UcapiVectorU8 serialNumber);

    public native
    @ByRef
    UcapiVectorU8 signature();

    public native UcapiHSMAuthKey signature(UcapiVectorU8 signature);
}
