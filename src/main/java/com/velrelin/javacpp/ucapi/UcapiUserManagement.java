package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * User management on the devices of a session.
 */
@Name("Velrelin::HSM::UserManagement") @Properties(inherit = UcapiWrapper.class)
public class UcapiUserManagement extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiUserManagement(Pointer p) { super(p); }
    /** Works through the given session, which must outlive this object. */
    public UcapiUserManagement(@ByRef UcapiSession session) { super((Pointer)null); allocate(session); }
    private native void allocate(@ByRef UcapiSession session);

    /**
     * Replaces the authentication token (the password) of the named user.
     */
    public native void change_user(@StdString String name, @Const @ByRef UcapiAuthToken token);
}
