/*
 * Creates native signing state from a UcapiSignInfo passed by value, so later edits to that
 * SignInfo object do not reach the state. There is no default or array constructor, and the
 * pointer constructor only wraps an existing address.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SignState") @Properties(inherit = UcapiWrapper.class) public class UcapiSignState extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSignState(Pointer p) { super(p); }

    public UcapiSignState(@ByVal UcapiSignInfo info) { super((Pointer)null); allocate(info); }
    private native void allocate(@ByVal UcapiSignInfo info);
}
