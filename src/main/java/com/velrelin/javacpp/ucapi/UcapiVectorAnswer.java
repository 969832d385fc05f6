/*
 * Gives Java read access to a native vector of answers by index, with no copying of the whole
 * vector. The only constructor wraps an existing native vector.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Index;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * JavaCPP view of a native std::vector<Velrelin::HSM::Answer>.
 */
@Name("std::vector<Velrelin::HSM::Answer>") @Properties(inherit = UcapiWrapper.class)
public class UcapiVectorAnswer extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVectorAnswer(Pointer p) { super(p); }

    /**
     * Calls the vector's at, so a bad index raises a native out_of_range. The result is a
     * reference into the vector and stays valid only while that element exists.
     */
    @Index(function = "at") public native @ByRef UcapiAnswer get(@Cast("size_t") long i);
}
