/*
 * Exposes a native struct of nine boolean flags to Java. Each flag has a no-argument native getter
 * and a one-argument native setter that writes the field and returns this object, so several flags
 * can be set in one chained expression. An instance is either allocated natively, as one element
 * or an array, or wraps an existing address. One such address is the register that
 * UcapiState.sensory_register() returns by reference, and in that case writes go straight into
 * that State's memory.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SensoryRegister") @Properties(inherit = UcapiWrapper.class) public class UcapiSensoryRegister extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiSensoryRegister() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiSensoryRegister(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSensoryRegister(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    /**
     * Overridden only to narrow the return type, so after allocateArray(n) a call like
     * position(2).power_low() reads the third element without a cast.
     */
    @Override public UcapiSensoryRegister position(long position) {
        return (UcapiSensoryRegister)super.position(position);
    }
    @Override public UcapiSensoryRegister getPointer(long i) {
        return new UcapiSensoryRegister((Pointer)this).offsetAddress(i);
    }

    public native @Cast("bool") boolean temperature_low();  public native UcapiSensoryRegister temperature_low(boolean temperature_low);
    public native @Cast("bool") boolean temperature_high();  public native UcapiSensoryRegister temperature_high(boolean temperature_high);
    public native @Cast("bool") boolean inner_foil_broken();  public native UcapiSensoryRegister inner_foil_broken(boolean inner_foil_broken);
    public native @Cast("bool") boolean outer_foil_broken();  public native UcapiSensoryRegister outer_foil_broken(boolean outer_foil_broken);
    public native @Cast("bool") boolean power_high();  public native UcapiSensoryRegister power_high(boolean power_high);
    public native @Cast("bool") boolean power_low();  public native UcapiSensoryRegister power_low(boolean power_low);
    public native @Cast("bool") boolean external_erase();  public native UcapiSensoryRegister external_erase(boolean external_erase);
    public native @Cast("bool") boolean alarm_present();  public native UcapiSensoryRegister alarm_present(boolean alarm_present);
    public native @Cast("bool") boolean alarm_occurred();  public native UcapiSensoryRegister alarm_occurred(boolean alarm_occurred);
}
