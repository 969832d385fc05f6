/*
 * Binds a native session object that is built over a cluster. It is then used to log in, query
 * permission state and run commands on one device, in distributed fashion or by broadcast. Every
 * method is native. Results marked @ByVal come back as new Java-owned copies, while get_cluster()
 * returns a view of the cluster by reference.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::Session") @Properties(inherit = UcapiWrapper.class) public class UcapiSession extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiSession(Pointer p) { super(p); }

    public UcapiSession(@ByRef UcapiCluster cs, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cbs) { super((Pointer)null); allocate(cs, cbs); }
    private native void allocate(@ByRef UcapiCluster cs, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cbs);
    public UcapiSession(@ByRef UcapiCluster cs) { super((Pointer)null); allocate(cs); }
    private native void allocate(@ByRef UcapiCluster cs);


    public native void increase_connections();

    public native void decrease_connections();

    public native void login(@Const @ByRef UcapiCredentials u);

    public native void logout_all();

    public native @ByVal UcapiPermissions get_auth_state(@StdString @Cast({"char*", "std::string*"}) BytePointer dev);

    public native @ByVal UcapiPermissions get_auth_state();

    public native @ByVal UcapiPermissions get_key_manager_permissions(@StdString @Cast({"char*", "std::string*"}) BytePointer auth_group);

    public native @ByVal UcapiPermissions get_key_manager_permissions();

    /**
     * The BytePointer and String overloads reach the same native std::string parameter; for the
     * String form, JavaCPP converts the text to bytes for the call.
     */
    public native @ByVal UcapiAnswer exec_on_device(@StdString BytePointer dev, @Const @ByRef UcapiCommand cmd);
    public native @ByVal UcapiAnswer exec_on_device(@StdString String dev, @Const @ByRef UcapiCommand cmd);
    public native @ByVal UcapiAnswer exec_distributed(@Const @ByRef UcapiCommand cmd);

    public native @ByVal UcapiVectorAnswer exec_broadcast(@Const @ByRef UcapiCommand cmd);

    /**
     * The returned object addresses the native cluster without owning it, so JavaCPP does not free
     * that memory when this Java object is released.
     */
    public native @ByRef UcapiCluster get_cluster();
}
