package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Opaque;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Opaque class.
 */
@Opaque @Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::BatteryState")
public class UcapiBatteryState extends Pointer {
    /** Empty constructor. Calls {@code super((Pointer)null)}. */
    public UcapiBatteryState() { super((Pointer)null); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiBatteryState(Pointer p) { super(p); }
}
