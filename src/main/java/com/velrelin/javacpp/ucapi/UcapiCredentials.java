package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * User credentials for logging in
 *
 * This class contains the credentials for a user when logging in to a device.
 * The credentials include the user name and the password
 */
@Name("Velrelin::HSM::Credentials") @Properties(inherit = UcapiWrapper.class)
public class UcapiCredentials extends Pointer {
    static { Loader.load(); }
    public UcapiCredentials() { super((Pointer)null); allocate(); }
    /**
     * Allocates a native array of size credential objects; use position or getPointer to reach
     * each one.
     */
    public UcapiCredentials(long size) { super((Pointer)null); allocateArray(size); }
    public UcapiCredentials(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiCredentials position(long position) {
        return (UcapiCredentials)super.position(position);
    }
    /**
     * Returns a new wrapper offset by i elements and leaves this wrapper's position unchanged.
     */
    @Override public UcapiCredentials getPointer(long i) {
        return new UcapiCredentials(this).offsetAddress(i);
    }

	/**
	 * The name of the user
	 */
    public native @StdString BytePointer user_name();

    /**
     * The setter has no String overload; wrap the name in a BytePointer first.
     */
    public native UcapiCredentials user_name(BytePointer setter);
	/**
	 * The key specifier of the user
	 */
    public native @StdString BytePointer key_specifier();

    public native UcapiCredentials key_specifier(BytePointer setter);
    /**
     * Returns a reference into this object, so writing through it changes the stored password
     * without calling the setter.
     */
    public native @ByRef UcapiPassword password();

    public native UcapiCredentials password(UcapiPassword setter);

	/**
	 * Creates a new credentials object with the given parameters.
	 * @param user_name The user name
	 */
    public static native @ByVal UcapiCredentials from_string(@StdString BytePointer user_name, password_callback get_password_callback, @Cast("uint8_t*") BytePointer user_data);
    /**
     * This overload takes no password callback or user data, only the user name.
     */
    public static native @ByVal UcapiCredentials from_string(@StdString BytePointer user_name);
    /**
     * A byte[] or non-direct ByteBuffer for user_data is mapped only for the duration of this
     * call; pass a BytePointer when the native side must keep using the pointer afterwards.
     */
    public static native @ByVal UcapiCredentials from_string(@StdString String user_name, password_callback get_password_callback, @Cast("uint8_t*") ByteBuffer user_data);
    public static native @ByVal UcapiCredentials from_string(@StdString String user_name);
    public static native @ByVal UcapiCredentials from_string(@StdString BytePointer user_name, password_callback get_password_callback, @Cast("uint8_t*") byte[] user_data);
    public static native @ByVal UcapiCredentials from_string(@StdString String user_name, password_callback get_password_callback, @Cast("uint8_t*") BytePointer user_data);
    public static native @ByVal UcapiCredentials from_string(@StdString BytePointer user_name, password_callback get_password_callback, @Cast("uint8_t*") ByteBuffer user_data);
    public static native @ByVal UcapiCredentials from_string(@StdString String user_name, password_callback get_password_callback, @Cast("uint8_t*") byte[] user_data);
	/**
	 * Creates a new credentials object with the given parameters.
	 * @param user_name The user name
	 * @param pw The password
	 */
    public static native @ByVal UcapiCredentials from_name_and_pw(@StdString BytePointer user_name, @ByVal UcapiPassword pw);
    /**
     * The password object is copied in by value, so later changes to the Java-side pw do not
     * affect the returned credentials.
     */
    public static native @ByVal UcapiCredentials from_name_and_pw(@StdString String user_name, @ByVal UcapiPassword pw);
    public static native @ByVal UcapiCredentials from_name_and_keyspec(@StdString BytePointer user_name, @StdString BytePointer key_spec, @ByVal UcapiPassword pw);
    /**
     * Name, key specifier and password are all passed in; the password is copied in by value, as
     * in from_name_and_pw.
     */
    public static native @ByVal UcapiCredentials from_name_and_keyspec(@StdString String user_name, @StdString String key_spec, @ByVal UcapiPassword pw);
}
