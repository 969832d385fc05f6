/*
 * Wraps a native set of user attributes: long name, hash algorithm, access properties, failure
 * counter, PKCS#11 slot label and init credentials. Each is reached through is_*_set, get_* and
 * set_* methods rather than raw fields. Two add_* methods take one access property or one key
 * group at a time. Every method is native, so any rules about unset attributes or duplicates are
 * applied on the native side.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import static com.velrelin.javacpp.global.UcapiWrapperGlobal.*;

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

@Name("Velrelin::HSM::UserAttributes") @Properties(inherit = UcapiWrapper.class) public class UcapiUserAttributes extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiUserAttributes(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiUserAttributes(long size) { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    @Override public UcapiUserAttributes position(long position) {
        return (UcapiUserAttributes)super.position(position);
    }
    @Override public UcapiUserAttributes getPointer(long i) {
        return new UcapiUserAttributes((Pointer)this).offsetAddress(i);
    }

    public UcapiUserAttributes() { super((Pointer)null); allocate(); }
    private native void allocate();

    public native @Cast("bool") boolean is_empty();

    public native @Cast("bool") boolean is_long_name_set();
    public native @Cast("bool") boolean is_hash_algo_set();
    public native @Cast("bool") boolean is_access_properties_set();
    public native @Cast("bool") boolean is_auth_failure_counter_set();
    public native @Cast("bool") boolean is_pkcs11_slot_label_set();
    public native @Cast("bool") boolean is_init_credentials_set();

    public native @StdString BytePointer get_long_name();
    public native AuthHashAlgo get_hash_algo();
    /**
     * The access-property vector is returned by value, so the Java object owns a copy; changing it
     * does not alter these attributes unless it is passed back through set_access_properties.
     */
    public native @ByVal UcapiVectorAccessProperty get_access_properties();
    /**
     * Both uint8_t getters return signed Java bytes, so a counter of 255 reads as -1 and any value
     * with bit 0x80 set is negative. Use & 0xFF to get 0 to 255, and pass a value such as 255 to
     * the setters as (byte)255.
     */
    public native @Cast("uint8_t") byte get_auth_failure_counter();
    public native @StdString BytePointer get_pkcs11_slot_label();
    public native @Cast("uint8_t") byte get_init_credentials();

    /**
     * For the String overloads, JavaCPP converts the text for the call; the BytePointer overloads
     * pass their bytes as the std::string.
     */
    public native void set_long_name(@StdString BytePointer long_name);
    public native void set_long_name(@StdString String long_name);
    public native void set_hash_algo(AuthHashAlgo alg);
    public native void set_access_properties(@Const @ByRef UcapiVectorAccessProperty props);
    public native void add_access_property(@Const @ByRef UcapiAccessProperty prop);
    public native void set_auth_failure_counter(@Cast("uint8_t") byte failed_auth_counter);
    public native void set_pkcs11_slot_label(@StdString BytePointer pkcs11_slot_label);
    public native void set_pkcs11_slot_label(@StdString String pkcs11_slot_label);
    public native void set_init_credentials(@Cast("uint8_t") byte init_credentials_mask);
    public native void add_key_group(@StdString BytePointer key_group);
    public native void add_key_group(@StdString String key_group);
}
