package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * The optional settings for using a VDM.
 */
@Name("Velrelin::HSM::VDMInfo") @Properties(inherit = UcapiWrapper.class)
public class UcapiVDMInfo extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVDMInfo(Pointer p) { super(p); }
}
