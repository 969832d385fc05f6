package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * JavaCPP view of a native std::vector<Velrelin::HSM::UserInfo>.
 */
@Name("std::vector<Velrelin::HSM::UserInfo>") @Properties(inherit = UcapiWrapper.class)
public class UcapiVectorUserInfo extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVectorUserInfo(Pointer p) { super(p); }
}
