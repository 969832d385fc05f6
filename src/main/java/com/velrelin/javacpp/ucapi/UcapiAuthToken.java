package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

/** The {@code AuthToken} provides credentials to authenticate on a key specifier.
 *  The {@code key_specifier} holds the address of the key, while {@code password}
 *  provides the passphrase of that key.
 */
@NoOffset @Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::AuthToken")
public class UcapiAuthToken extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiAuthToken(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiAuthToken(long size) { super((Pointer)null); allocateArray(size); }
    /**
     * Backs the size constructor with one native block of size default-constructed AuthToken
     * objects; pick an element with position(long).
     */
    private native void allocateArray(long size);
    @Override public UcapiAuthToken position(long position) {
        return (UcapiAuthToken)super.position(position);
    }
    /**
     * Returns a new view i elements along the same native memory; this object's position stays
     * unchanged and nothing is copied.
     */
    @Override public UcapiAuthToken getPointer(long i) {
        return new UcapiAuthToken((Pointer)this).offsetAddress(i);
    }

    /** Specifier of the key to authenticate to. */
    public native @StdString BytePointer key_specifier(); public native UcapiAuthToken key_specifier(BytePointer setter);
    /** The passphrase to the key. */
    @ByRef public native UcapiPassword password(); public native UcapiAuthToken password(UcapiPassword setter);

    /** Create an empty authentication token. */
    public UcapiAuthToken() { super((Pointer)null); allocate(); }
    private native void allocate();
    /** Create an authentication token to authenticate to a key without password.
     *  @param key_specifier The specifier of the key to authenticate to. */
    public UcapiAuthToken(@StdString BytePointer key_specifier) { super((Pointer)null); allocate(key_specifier); }
    /**
     * key_specifier becomes a std::string; the token built here carries no password, so use the
     * two-argument form for a key that has one.
     */
    private native void allocate(@StdString BytePointer key_specifier);
    /** Create an authentication token to authenticate to a key without password.
     *  @param key_specifier The specifier of the key to authenticate to. */
    public UcapiAuthToken(@StdString String key_specifier) { super((Pointer)null); allocate(key_specifier); }
    private native void allocate(@StdString String key_specifier);
    /** Create an authentication token to authenticate to a key.
     *  @param key_specifier The specifier of the key to authenticate to.
     *  @param password The password of the key. */
    public UcapiAuthToken(@StdString BytePointer key_specifier, @StdString BytePointer password) { super((Pointer)null); allocate(key_specifier, password); }
    /**
     * Both arguments are converted to std::string for the native constructor; the String overload
     * below builds the same token.
     */
    private native void allocate(@StdString BytePointer key_specifier, @StdString BytePointer password);
    /** Create an authentication token to authenticate to a key.
     *  @param key_specifier The specifier of the key to authenticate to.
     *  @param password The password of the key. */
    public UcapiAuthToken(@StdString String key_specifier, @StdString String password) { super((Pointer)null); allocate(key_specifier, password); }
    private native void allocate(@StdString String key_specifier, @StdString String password);
}
