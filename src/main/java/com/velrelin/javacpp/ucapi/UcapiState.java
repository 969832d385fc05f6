/*
 * Maps a native device status struct: several mode values, alarm and sensor flags, an EID, a
 * temperature reading and an error word. Each field has a native getter and a chained setter.
 * Nested sensor and EID data are reached by reference, so reading sensory_register() and then
 * changing a flag on it edits this State in place.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::State") @Properties(inherit = UcapiWrapper.class)
public class UcapiState extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiState() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiState(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiState(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiState position(long position) {
        return (UcapiState)super.position(position);
    }
    @Override public UcapiState getPointer(long i) {
        return new UcapiState((Pointer)this).offsetAddress(i);
    }

    /**
     * The three mode fields are cast from their native types to a Java byte, so they arrive as raw
     * signed numbers; mask with & 0xFF if a value can exceed 127.
     */
    public native @Cast("Velrelin::HSM::CryptoServerState") byte cryptoserver_state();  public native UcapiState cryptoserver_state(byte cryptoserver_state);
    public native @Cast("bool") boolean alarm();  public native UcapiState alarm(boolean alarm);
    public native @ByRef UcapiSensoryRegister sensory_register();  public native UcapiState sensory_register(UcapiSensoryRegister sensory_register);
    public native @Cast("Velrelin::HSM::FIPS140Mode") byte fips_mode();  public native UcapiState fips_mode(byte fips_mode);
    public native @Cast("Velrelin::HSM::BootMode") byte boot_mode();  public native UcapiState boot_mode(byte boot_mode);
    public native @Cast("bool") boolean admin_only_mode();  public native UcapiState admin_only_mode(boolean admin_only_mode);
    public native @ByRef UcapiEID eid();  public native UcapiState eid(UcapiEID eid);
    public native float temperature_celsius();  public native UcapiState temperature_celsius(float temperature_celsius);
    /**
     * error is a uint32_t held in a Java int, so codes at or above 0x80000000 read as negative.
     * Integer.toUnsignedLong(error()) gives the unsigned value; for example, -1 becomes
     * 4294967295.
     */
    public native @Cast("uint32_t") int error();  public native UcapiState error(int error);
}
