/*
 * Wraps the native Velrelin::HSM::EID record, which holds two uint32_t version numbers and four
 * fixed uint8_t arrays. Each array field has three accessors: an indexed getter, an indexed setter
 * that returns this wrapper, and a member getter that returns a BytePointer to the array's first
 * byte for bulk reads.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.MemberGetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::EID")
@Properties(inherit = UcapiWrapper.class)
public class UcapiEID extends Pointer {
    static {
        Loader.load();
    }

    public UcapiEID() {
        super((Pointer) null);
        allocate();
    }

    public UcapiEID(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    public UcapiEID(Pointer pointer) {
        super(pointer);
    }

    private native void allocate();

    private native void allocateArray(long size);

    @Override
    public UcapiEID position(long position) {
        return (UcapiEID) super.position(position);
    }

    @Override
    public UcapiEID getPointer(long index) {
        return (UcapiEID) new UcapiEID(this).offsetAddress(index);
    }

    public native
    @Cast({"uint32_t"})
    int hardware_version();

    public native UcapiEID hardware_version(int hardwareVersion);

    /**
     * uint8_t arrives as a signed Java byte, so 200 reads as -56; mask with 0xFF to get a value
     * from 0 to 255. The index must stay within the native array's length.
     */
    public native
    @Cast({"uint8_t"})
    byte unique_unit_identifier(int index);

    public native UcapiEID unique_unit_identifier(int index, byte value);

    /**
     * The returned BytePointer aliases the array inside this record, so it is only usable while
     * this object's native memory is alive.
     */
    @MemberGetter
    public native
    @Cast({"uint8_t*"})
    BytePointer unique_unit_identifier();

    public native
    @Cast({"uint32_t"})
    int bootloader_version();

    public native UcapiEID bootloader_version(int bootloaderVersion);

    public native
    @Cast({"uint8_t"})
    byte ADM1(int index);

    public native UcapiEID ADM1(int index, byte value);

    @MemberGetter
    public native
    @Cast({"uint8_t*"})
    BytePointer ADM1();

    public native
    @Cast({"uint8_t"})
    byte ADM2(int index);

    public native UcapiEID ADM2(int index, byte value);

    @MemberGetter
    public native
    @Cast({"uint8_t*"})
    BytePointer ADM2();

    public native
    @Cast({"uint8_t"})
    byte ADM3(int index);

    public native UcapiEID ADM3(int index, byte value);

    @MemberGetter
    public native
    @Cast({"uint8_t*"})
    BytePointer ADM3();
}
