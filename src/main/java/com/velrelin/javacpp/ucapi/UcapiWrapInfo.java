package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Parameters for wrapping and unwrapping a key: the padding and chaining of the wrapping
 * operation.
 */
@Name("Velrelin::HSM::WrapInfo") @Properties(inherit = UcapiWrapper.class)
public class UcapiWrapInfo extends Pointer {
    static { Loader.load(); }
    /** Allocates a native WrapInfo that is released when this wrapper is closed or collected. */
    public UcapiWrapInfo() { super((Pointer)null); allocate(); }
    public UcapiWrapInfo(Pointer p) { super(p); }
    private native void allocate();

    public native UcapiWrapInfo padding(UcapiPadding setter);

    public native UcapiWrapInfo chaining(UcapiChaining setter);
}
