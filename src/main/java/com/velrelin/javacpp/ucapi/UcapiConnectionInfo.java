/*
 * Holds the parameters for opening a CryptoServerCXI connection: a device specifier, connection
 * and command timeouts and a keep-alive flag, read and written through native field accessors
 * whose setters return this object so calls can be chained. Instances come from constructors that
 * take either all four values or only the specifier, leaving the rest to the native constructor,
 * and are passed by value to UcapiConnection or UcapiDevice.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * Connection information
 *
 * This class contains information for opening a connection to a CryptoServerCXI
 */
@Name("Velrelin::HSM::ConnectionInfo") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiConnectionInfo extends Pointer {
    static { Loader.load(); }
    /**
     * Wraps an existing native object at the address of p without allocating or copying anything.
     */
    public UcapiConnectionInfo(Pointer p) { super(p); }

	/**
	 * The CryptoServerCXI specifier to connect to
	 */
    public native @StdString BytePointer specifier_utf8();

    public native UcapiConnectionInfo specifier_utf8(BytePointer setter);
	/**
	 * The connection timeout
	 */
    public native @Cast("uint32_t") int connection_timeout();

    /**
     * The native field is uint32_t, so a negative Java int is stored modulo 2^32: passing -1
     * stores 4294967295, which the getter's cast reads back as -1.
     */
    public native UcapiConnectionInfo connection_timeout(int setter);
	/**
	 * The timeout used for commands
	 */
    public native @Cast("uint32_t") int command_timeout();

    public native UcapiConnectionInfo command_timeout(int setter);
	/**
	 * Whether the session should be kept alive when dropped
	 */
    public native @Cast("bool") boolean keep_session_alive();

    public native UcapiConnectionInfo keep_session_alive(boolean setter);

    /**
	 * Constructor
	 */
    public UcapiConnectionInfo(@StdString BytePointer specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive) { super((Pointer)null); allocate(specifier_utf8, connection_timeout, command_timeout, keep_session_alive); }
    private native void allocate(@StdString BytePointer specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive);

    public UcapiConnectionInfo(@StdString BytePointer specifier_utf8) { super((Pointer)null); allocate(specifier_utf8); }
    private native void allocate(@StdString BytePointer specifier_utf8);
    /**
     * JavaCPP converts the String argument to a std::string before the native constructor runs, so
     * callers need not build a BytePointer themselves.
     */
    public UcapiConnectionInfo(@StdString String specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive) { super((Pointer)null); allocate(specifier_utf8, connection_timeout, command_timeout, keep_session_alive); }
    private native void allocate(@StdString String specifier_utf8, @Cast("uint32_t") int connection_timeout, @Cast("uint32_t") int command_timeout, @Cast("bool") boolean keep_session_alive);
    public UcapiConnectionInfo(@StdString String specifier_utf8) { super((Pointer)null); allocate(specifier_utf8); }
    private native void allocate(@StdString String specifier_utf8);
}
