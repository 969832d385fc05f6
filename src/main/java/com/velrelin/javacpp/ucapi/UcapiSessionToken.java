/*
 * Wraps a native session token that can be built three ways: from an SSO cookie passed by value,
 * from a numeric session id, or with the native default constructor. It offers no array allocation
 * or position handling, so each instance holds one token.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::SessionToken") @Properties(inherit = UcapiWrapper.class) public class UcapiSessionToken extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSessionToken(Pointer p) { super(p); }

    public UcapiSessionToken(@ByVal UcapiSSOCookie cookie) { super((Pointer)null); allocate(cookie); }
    private native void allocate(@ByVal UcapiSSOCookie cookie);
    /**
     * The Java int is cast to Velrelin::HSM::SessionID at the native call.
     */
    public UcapiSessionToken(@Cast("Velrelin::HSM::SessionID") int sid) { super((Pointer)null); allocate(sid); }
    private native void allocate(@Cast("Velrelin::HSM::SessionID") int sid);
    public UcapiSessionToken() { super((Pointer)null); allocate(); }
    private native void allocate();
}
