/*
 * Wraps the native Velrelin::HSM::Connection for Java: a UcapiConnectionInfo, with optional lock
 * callbacks, is copied into the native constructor, and then open, login, logout_all, reconnect
 * and execute each forward directly to that native object, with execute pairing a session token
 * with a command to return the answer.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Connect to a CryptoServer
 *
 * Use this class internally to connect to a CryptoServerCXI
 */
@Name("Velrelin::HSM::Connection") @Properties(inherit = UcapiWrapper.class)
public class UcapiConnection extends Pointer {
    static { Loader.load(); }
    public UcapiConnection(Pointer p) { super(p); }

    
    /**
     * Passing null for cb makes JavaCPP supply LockCallbacks::dummy_callbacks() natively; both
     * arguments are copied by value, so later changes to the Java objects do not reach this
     * connection.
     */
    public UcapiConnection(@ByVal UcapiConnectionInfo connection_info, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb) { super((Pointer)null); allocate(connection_info, cb); }
    private native void allocate(@ByVal UcapiConnectionInfo connection_info, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb);
    public UcapiConnection(@ByVal UcapiConnectionInfo connection_info) { super((Pointer)null); allocate(connection_info); }
    private native void allocate(@ByVal UcapiConnectionInfo connection_info);

    public native void open();
    public native void login(@Const @ByRef UcapiCredentials credentials);
    public native void logout_all();
    public native void reconnect();
    public native @ByVal UcapiAnswer execute(@ByVal UcapiSessionToken st, @Const @ByRef UcapiCommand cmd);
}
