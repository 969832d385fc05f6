/*
 * Reads a native vector of key handles into Java. size drives both empty and the bulk get, and the
 * bulk get calls the indexed at accessor once per element.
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
 * JavaCPP view of a native std::vector<Velrelin::HSM::KeyHandle>.
 */
@Name("std::vector<Velrelin::HSM::KeyHandle>") @Properties(inherit = UcapiWrapper.class)
public class UcapiVectorKeyHandle extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVectorKeyHandle(Pointer p) { super(p); }

    public boolean empty() { return size() == 0; }
    public native long size();

    @Index(function = "at") public native @ByRef UcapiKeyHandle get(@Cast("size_t") long i);

    public UcapiKeyHandle[] get() {
        // Java arrays are int-indexed, so the length is capped at Integer.MAX_VALUE and only that
        // many leading elements are read.
        UcapiKeyHandle[] array = new UcapiKeyHandle[size() < Integer.MAX_VALUE ? (int)size() : Integer.MAX_VALUE];
        for (int i = 0; i < array.length; i++) {
            // Each element wraps a reference into the native vector, not a copy, so it lives only
            // as long as the vector.
            array[i] = get(i);
        }
        return array;
    }
}
