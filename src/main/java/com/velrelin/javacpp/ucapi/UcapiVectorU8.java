/*
 * Moves bytes between Java arrays and a native byte vector, one element per native call. The
 * varargs constructor sizes the vector and fills it through the bulk put, and the bulk get copies
 * it back out.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Index;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * JavaCPP view of a native std::vector<uint8_t>.
 */
@Name("std::vector<uint8_t>") @Properties(inherit = UcapiWrapper.class)
public class UcapiVectorU8 extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiVectorU8(Pointer p) { super(p); }
    /**
     * Allocates array.length zero bytes first, so the resize check in put is skipped and only the
     * overwriting loop runs.
     */
    public UcapiVectorU8(byte ... array) { this(array.length); put(array); }
    public UcapiVectorU8(long n) { allocate(n); }
    private native void allocate(@Cast("size_t") long n);

    public native long size();
    public native void resize(@Cast("size_t") long n);

    @Index(function = "at") public native @Cast("uint8_t") byte get(@Cast("size_t") long i);
    public native UcapiVectorU8 put(@Cast("size_t") long i, @Cast("uint8_t") byte value);

    public byte[] get() {
        // Capped at Integer.MAX_VALUE since Java arrays are int-indexed.
        byte[] array = new byte[size() < Integer.MAX_VALUE ? (int)size() : Integer.MAX_VALUE];
        for (int i = 0; i < array.length; i++) {
            array[i] = get(i);
        }
        return array;
    }

    public UcapiVectorU8 put(byte ... array) {
        // Resizes only when the lengths differ, so a vector of the right size is reused and a
        // longer one shrinks. An empty array leaves an empty vector.
        if (size() != array.length) { resize(array.length); }
        for (int i = 0; i < array.length; i++) {
            put(i, array[i]);
        }
        return this;
    }
}
