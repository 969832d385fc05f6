/*
 * Maps the native KeyProperties type, which describes the attributes of a stored key. An instance
 * starts empty or from a UcapiPropertyList. The set_ methods update single attributes in native
 * code, and the get_ methods return each attribute as an optional wrapper. get_property_list hands
 * back the underlying native list itself rather than a copy, so it can be passed to other calls
 * that take a property list.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::KeyProperties")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyProperties extends Pointer {
    static {
        // Loads the native library named by the inherited properties before any native constructor
        // or method runs.
        Loader.load();
    }

    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyProperties(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyProperties(long size) { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    @Override public UcapiKeyProperties position(long position) {
        return (UcapiKeyProperties)super.position(position);
    }
    @Override public UcapiKeyProperties getPointer(long i) {
        return new UcapiKeyProperties((Pointer)this).offsetAddress(i);
    }
   
   /**
    * Allocates one native object with its default constructor and stores its address in this
    * wrapper.
    */
   public UcapiKeyProperties() { super((Pointer)null); allocate(); }
   private native void allocate();

   
    
   // Class members 
   public UcapiKeyProperties(@Const @ByRef UcapiPropertyList properties) {
      // super(null) must run first, leaving the wrapper without an address, so that allocate can
      // store the newly constructed native object into it.
      super((Pointer)null);
      allocate(properties);
   }
   private native void allocate(@Const @ByRef UcapiPropertyList properties);
   
   public native void     set_usage(@ByVal UcapiKeyUsage usage);
   public native void     set_allowed_mechanisms(@ByVal UcapiVectorMechanismType mechanisms);
   /**
    * Both overloads convert their argument to std::string. The same holds for the date setters
    * that follow.
    */
   public native void     set_label(@StdString BytePointer label);
   public native void     set_label(@StdString String label);
   public native void     set_date_generated(@StdString BytePointer date);
   public native void     set_date_generated(@StdString String date);
   public native void     set_date_expired(@StdString BytePointer date);
   public native void     set_date_expired(@StdString String date);
   /**
    * The certificate and object id are copied by value, so the UcapiVectorU8 passed in may be
    * reused or released after the call.
    */
   public native void     set_certificate(@ByVal UcapiVectorU8 certificate);
   public native void     set_object_id(@ByVal UcapiVectorU8 id);
   
   /**
    * Each getter returns a fresh optional by value, which the caller owns independently of this
    * object.
    */
   public native @ByVal UcapiOptionalString get_group();   
   public native @ByVal UcapiOptionalString get_name();
   public native @ByVal UcapiOptional32 get_specifier();
   public native @ByVal UcapiOptionalVectorU8 get_unique_id();
   public native @ByVal UcapiOptionalAlgorithm get_algorithm();
   public native @ByVal UcapiOptional32 get_size();
   public native @ByVal UcapiOptionalKeyType get_type(); 
   public native @ByVal UcapiOptionalString get_label();
   public native @ByVal UcapiOptionalString get_date_generated();
   public native @ByVal UcapiOptionalString get_date_expired();
   public native @ByVal UcapiOptionalVectorU8 get_certificate();
   /**
    * Certificate type is reported through the same Algorithm optional used by get_algorithm.
    */
   public native @ByVal UcapiOptionalAlgorithm get_certificate_type();
   public native @ByVal UcapiOptionalVectorU8 get_object_id();
   public native @ByVal UcapiOptional32 get_block_length();
   public native @ByVal UcapiOptionalVectorU8 get_rsa_modulus();
   public native @ByVal UcapiOptionalVectorU8 get_rsa_exponent();
   public native @ByVal UcapiOptionalVectorU8 get_dsa_prime_p();
   public native @ByVal UcapiOptionalVectorU8 get_dsa_prime_q();
   public native @ByVal UcapiOptionalVectorU8 get_dsa_generator();
   public native @ByVal UcapiOptionalVectorU8 get_dsa_public_key();
   public native @ByVal UcapiOptionalVectorU8 get_ec_curve_oid();
   public native @ByVal UcapiOptionalString get_ec_curve_name();
   public native @ByVal UcapiOptionalVectorU8 get_ec_public_key();
   
   /**
    * Returned by reference, so the wrapper points at the native list rather than at a copy of it.
    */
   public native @Const @ByRef UcapiPropertyList get_property_list();
}
