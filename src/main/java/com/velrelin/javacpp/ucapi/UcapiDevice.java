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

/**
 * High-Level class for executing commands
 *
 * This class can be used to execute HSM commands on a specific CryptoServerCXI device.
 * It internally opens a connection to the device and allows the execution
 * of a command with only a single call by handling the lower level functionality.
 * It will also reconnect automatically if the connection is lost.
 * This can be due to a server side timeout, or temporal network issues.
 */
@Name("Velrelin::HSM::Device") @Properties(inherit = UcapiWrapper.class)
public class UcapiDevice extends Pointer {
    static { Loader.load(); }
    /**
     * Wraps an existing native device without allocating or taking ownership of it.
     */
    public UcapiDevice(Pointer p) { super(p); }

    
    /**
     * Passing null for cb makes the native side use LockCallbacks::dummy_callbacks(); the
     * connection info is copied in by value.
     */
    public UcapiDevice(@ByVal UcapiConnectionInfo connection_info, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb) { super((Pointer)null); allocate(connection_info, cb); }
    private native void allocate(@ByVal UcapiConnectionInfo connection_info, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb);
    /**
     * Without a cb argument, locking is left to the native constructor's own choice of callbacks.
     */
    public UcapiDevice(@ByVal UcapiConnectionInfo connection_info) { super((Pointer)null); allocate(connection_info); }
    private native void allocate(@ByVal UcapiConnectionInfo connection_info);

    
    /**
     * Flattened form of the ConnectionInfo constructor; timeouts are uint32_t, so values above
     * 0x7FFFFFFF must be passed as negative ints, and a null cb selects dummy_callbacks().
     */
    public UcapiDevice(@StdString BytePointer specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb) { super((Pointer)null); allocate(specifier_utf8, connection_timeout, command_timeout, keep_session_alive, cb); }
    private native void allocate(@StdString BytePointer specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb);
    /**
     * Only the specifier is given here; timeouts, keep-alive and lock callbacks are left to the
     * native constructor.
     */
    public UcapiDevice(@StdString BytePointer specifier_utf8) { super((Pointer)null); allocate(specifier_utf8); }
    private native void allocate(@StdString BytePointer specifier_utf8);
    /**
     * The String overloads mirror the BytePointer ones; the String is encoded into the std::string
     * parameter.
     */
    public UcapiDevice(@StdString String specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb) { super((Pointer)null); allocate(specifier_utf8, connection_timeout, command_timeout, keep_session_alive, cb); }
    private native void allocate(@StdString String specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks cb);
    public UcapiDevice(@StdString String specifier_utf8) { super((Pointer)null); allocate(specifier_utf8); }
    private native void allocate(@StdString String specifier_utf8);

    /**
     * Copy constructor: builds a new native device from other through the C++ copy constructor;
     * other itself stays as it was.
     */
    public UcapiDevice(@Const @ByRef UcapiDevice other) { super((Pointer)null); allocate(other); }
    private native void allocate(@Const @ByRef UcapiDevice other);
    /**
     * Binds other as an rvalue reference, so this is move assignment; treat other as moved-from
     * afterwards and do not run commands on it.
     */
    public native @ByRef @Name("operator =") UcapiDevice put(@ByRef(true) UcapiDevice other);
	/**
	 * Get the specifier used to open this device.
	 * @return The same specifier that was passed when creating the device.
	 */
    public native @StdString BytePointer get_specifier();
	/**
	 * Get the current state of the device.
	 * @return The state the device currently is in.
	 */
    public native @ByVal UcapiState get_state();
	/**
	 * Get the current time of the device.
	 * @return The current time of the device as formatted UTC
	 */
    public native @StdString BytePointer get_time();
	/**
	 * Get list of users of the device.
	 * @return A vector of infos on the users currently known to the device.
	 */
    public native @ByVal UcapiVectorUserInfo user_list();
	/**
	 * Open a new session.
	 * A session holds all relevant state (e.g. authorization state) for running commands
	 * and can be closed again using the `Device::close_session` member function
	 * @return The session token, which is required for running commands in this session.
	 */
    public native @ByVal UcapiSessionToken open_session();
	/**
	 * Open a new session and copy the state from the given session
	 * @return The session token, which is required for running commands in this session.
	 */
    public native @ByVal UcapiSessionToken open_session(@ByVal UcapiSessionToken token);
	/**
	 * Close a session.
	 * Use this member function to close a session that was opened by
	 * calling the `Device::open_session` member function.
	 * @param token The session token returned by the call to `Device::open_session`.
	 */
    public native void close_session(@ByVal UcapiSessionToken token);
	/**
	 * Login to the device to gain access to private objects.
	 * Use this member function to login to a device.
	 * When performing logins for the first time, an ephemeral connection to the device is established
	 * which is periodically renewed in the background to keep objects in ephimeral memory alive.
	 * When the device is dropped, all connections are closed as well.
	 * This function can currently not be cancelled and will retry in a loop until a valid CryptoServer is connected.
	 * @param credentials The login credentials of the user.
	 * @return A SessionToken which is required to run subsequent commands as user.
	 */
    public native @ByVal UcapiSessionToken login(@ByVal UcapiSessionToken token, @ByVal UcapiCredentials credentials);
    /**
     * Takes the token by value and returns a SessionToken, as login does, rather than changing the
     * token passed in.
     */
    public native @ByVal UcapiSessionToken logout_all(@ByVal UcapiSessionToken token);
	/**
	 * Reconnect with the device.
	 * Reconnect with the CryptoServerCXI using the previous connection specifier.
	 * All sessions that were opened are invalidated with this function.
	 */
    public native void reconnect();
    /**
     * The active session is passed by value, so the Java token object is not changed by this call.
     */
    public native void add_connection(@ByVal UcapiSessionToken active_session);
    public native void remove_connection(@ByVal UcapiSessionToken active_session);
    /**
     * Returns the permissions by value, so the result does not follow later logins or logouts on
     * the session.
     */
    public native @ByVal UcapiPermissions get_auth_state(@ByVal UcapiSessionToken active_session);
	/**
	 * Returns the timestamp in seconds when the last unauthorized access happened.
	 * @return A timestamp in seconds since 01.01.1970 of the last unauthorized access.
	 */
    public native @Cast("uint64_t") long get_failure_timestamp();
	/**
	 * Returns the the current error state of the device.
	 * @return The error state of the device.
	 */
    public native @Cast("bool") boolean has_error();
	/**
	 * Runs a command on a session.
	 * Use this member function to run a command that was prepared beforehand.
	 * @param st The session token that should be used to run the command.
	 * @param cmd The command to run.
	 * @return The answer of the HSM after running the command.
	 */
    public native @ByVal UcapiAnswer execute(@ByVal UcapiSessionToken st, @Const @ByRef UcapiCommand cmd);
}
