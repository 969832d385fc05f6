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

/** {@code Cluster} can execute {@link UcapiCommand command}s on a cluster of devices.
 */
@Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::Cluster")
public class UcapiCluster extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiCluster(Pointer p) { super(p); }

    /** Create a cluster of devices.
     *  @param config Configuration of the cluster.
     *  @param lock_callbacks Callbacks to use for lock handling. */
    public UcapiCluster(@Const @ByRef UcapiConfig config,
                                           @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks lock_callbacks) { super((Pointer)null); allocate(config, lock_callbacks); }
    /**
     * A null lock_callbacks is replaced by Velrelin::HSM::LockCallbacks::dummy_callbacks() in the
     * generated code. Any other value is copied into the call by value, so later changes to that
     * Java object do not reach this cluster. config is passed by reference, and a null config is
     * rejected with a NullPointerException before native code runs.
     */
    private native void allocate(@Const @ByRef UcapiConfig config,
                                           @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks lock_callbacks);
    /** Create a cluster of devices.
     *  @param config Configuration of the cluster. */
    public UcapiCluster(@Const @ByRef UcapiConfig config) { super((Pointer)null); allocate(config); }
    /**
     * Leaves the choice of lock callbacks to the native one-argument constructor instead of
     * passing dummy_callbacks() explicitly.
     */
    private native void allocate(@Const @ByRef UcapiConfig config);
    /** Create an instance from another cluster. */
    public UcapiCluster(@ByRef(true) UcapiCluster other) { super((Pointer)null); allocate(other); }
    private native void allocate(@ByRef(true) UcapiCluster other);

    /** Get the state of the cluster. */
    public native @ByVal UcapiState get_state();
    /** Get the time of the cluster. */
    public native @StdString BytePointer get_time();
    /** Get a list of the users of the cluster. */
    public native @ByVal UcapiVectorUserInfo user_list();
    /** Get a list of all devices inside the cluster.
     *  @return List of device specifiers. */
    public native @ByVal UcapiVectorString device_list();
    /** Returns the number of devices in the cluster. */
    public native @Cast("uint32_t") int device_count();
    /** Returns the number of load balancing devices in the cluster. */
    public native @Cast("uint32_t") int device_count_loadbalanced();

    /** Open a session on the cluster.
     *  @return a handle to identify this session. */
    public native @ByVal UcapiSessionToken open_session();
    /** Close the given session. */
    public native void close_session(@ByVal UcapiSessionToken session);
    /** Increase the connection counter of the session. */
    public native void increase_connections(@ByVal UcapiSessionToken session);
    /** Decrease the connection counter of the session. */
    public native void decrease_connections(@ByVal UcapiSessionToken session);

    /** Authenticates the session on the devices of the cluster.
     *  @param session A session identifying the cluster.
     *  @param credentials The credentials to use for login.
     *  @return A (possibly new) session whose state represents the result
     *  of this operation. */
    public native @ByVal UcapiSessionToken login(@ByVal UcapiSessionToken session, @ByVal UcapiCredentials credentials);


    /** Remove all authentications from the session.
     *  @param session A session identifying the cluster.
     *  @return A (possibly new) session whose state represents the result
     *  of this operation. */
    public native @ByVal UcapiSessionToken logout_all(@ByVal UcapiSessionToken session);

    /** Get the authentication state of the session. */
    public native @ByVal UcapiPermissions get_auth_state(@ByVal UcapiSessionToken session);

    /** Execute a command on a specific device. */
    public native @ByVal UcapiAnswer exec_on_device(@StdString BytePointer device, @ByVal UcapiSessionToken session,
                                                    @Const @ByRef UcapiCommand cmd);
    /** Execute a command on a specific device. */
    public native @ByVal UcapiAnswer exec_on_device(@StdString String device, @ByVal UcapiSessionToken session,
                                                    @Const @ByRef UcapiCommand cmd);
    /** Execute a command on one of the devices in the cluster. */
    public native @ByVal UcapiAnswer exec_distributed(@ByVal UcapiSessionToken session, @Const @ByRef UcapiCommand cmd);
    /** Execute a command on all devices in the cluster. */
    public native @ByVal UcapiVectorAnswer exec_broadcast(@ByVal UcapiSessionToken session, @Const @ByRef UcapiCommand cmd);

}
