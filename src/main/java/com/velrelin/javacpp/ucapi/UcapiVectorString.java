package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * JavaCPP view of a native std::vector<std::string>.
 */
@Name("std::vector<std::string>") @Properties(inherit = UcapiWrapper.class)
public class UcapiVectorString extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVectorString(Pointer p) { super(p); }
}
