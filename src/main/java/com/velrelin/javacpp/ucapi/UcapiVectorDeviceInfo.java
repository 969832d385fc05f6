package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * JavaCPP view of a native std::vector<Velrelin::HSM::DeviceInfo>.
 */
@Name("std::vector<Velrelin::HSM::DeviceInfo>") @Properties(inherit = UcapiWrapper.class)
public class UcapiVectorDeviceInfo extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVectorDeviceInfo(Pointer p) { super(p); }
    public UcapiVectorDeviceInfo() { allocate(); }
    private native void allocate();

    /**
     * DeviceInfo has no default constructor, so the element is appended natively instead of
     * through resize and put.
     */
    public native void push_back(@Const @ByRef UcapiDeviceInfo value);
}
