/*
 * Builds the native KeyTemplate that is passed as the template argument to
 * UcapiKeyStorePlugin.import_key. A template starts empty or from a UcapiPropertyList, and the
 * set_ calls fill it one attribute at a time, each forwarding straight to native code. Of the
 * attributes, only size, algorithm and type can be read back, each as an optional.
 * get_property_list exposes the whole native list by reference. Like the other wrappers, a
 * template can also be cast from an existing address or allocated as an array.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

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

@Name("Velrelin::HSM::KeyTemplate")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyTemplate extends Pointer {
    static {
        // Loads the native library named by the inherited properties before any native constructor
        // or method runs.
        Loader.load();
    }

    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyTemplate(Pointer p) { super(p); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyTemplate(long size) { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    @Override public UcapiKeyTemplate position(long position) {
        return (UcapiKeyTemplate)super.position(position);
    }
    @Override public UcapiKeyTemplate getPointer(long i) {      
        return new UcapiKeyTemplate((Pointer)this).offsetAddress(i);
    }
   
   
   public UcapiKeyTemplate(@Const @ByRef UcapiPropertyList properties) {
      // super(null) leaves the wrapper without an address until allocate stores the newly
      // constructed native template in it.
      super((Pointer)null);
      allocate(properties);
   }
   private native void allocate(@Const @ByRef UcapiPropertyList properties);
   
   public UcapiKeyTemplate() {
      // Allocates an empty native template using its default constructor.
      super((Pointer)null);
      allocate();
   }
   private native void allocate();
   
   /**
    * The String and BytePointer overloads both convert to std::string. The same pairing is used
    * for name, label, dates and curve name below.
    */
   public native void                     set_group(@StdString BytePointer group);
   public native void                     set_group(@StdString String group);
   public native void                     set_name(@StdString BytePointer name);
   public native void                     set_name(@StdString String name);
   public native void                     set_specifier(int specifier);
   public native void                     set_algorithm(UcapiWrapperGlobal.Algorithm algorithm);
   public native void                     set_size(int size);
   public native void                     set_type(UcapiWrapperGlobal.KeyType type);
   /**
    * Usage and export policy are taken by value, so the template keeps its own copy and later
    * changes to the Java wrapper do not affect it.
    */
   public native void                     set_usage(@ByVal UcapiKeyUsage usage);
   public native void                     set_export_policy(@ByVal UcapiExportPolicy export_policy);
   public native void                     set_extractable(@Cast("bool") boolean extractable);
   /**
    * Every vector setter takes its UcapiVectorU8 by value, so native code copies the bytes and the
    * Java vector can be reused or released afterwards.
    */
   public native void                     set_value(@ByVal UcapiVectorU8 value);
   public native void                     set_object_id(@ByVal UcapiVectorU8 id);
   public native void                     set_allowed_mechanisms(@ByVal UcapiVectorMechanismType mechanisms);
   public native void                     set_label(@StdString BytePointer label);
   public native void                     set_label(@StdString String label);
   public native void                     set_date_generated(@StdString BytePointer date);
   public native void                     set_date_generated(@StdString String date);
   public native void                     set_date_expired(@StdString BytePointer date);
   public native void                     set_date_expired(@StdString String date);
   public native void                     set_certificate(@ByVal UcapiVectorU8 certificate);
   /**
    * Certificate type is expressed with the same Algorithm type used by set_algorithm.
    */
   public native void                     set_certificate_type(UcapiWrapperGlobal.Algorithm type);
   public native void                     set_rsa_modulus(@ByVal UcapiVectorU8 modulus);
   public native void                     set_rsa_exponent(@ByVal UcapiVectorU8 exponent);
   public native void                     set_dsa_prime_p(@ByVal UcapiVectorU8 prime);
   public native void                     set_dsa_prime_q(@ByVal UcapiVectorU8 prime);
   public native void                     set_dsa_generator(@ByVal UcapiVectorU8 generator);
   public native void                     set_dsa_public_key(@ByVal UcapiVectorU8 public_value);
   public native void                     set_ec_curve_name(@StdString BytePointer curve);
   public native void                     set_ec_curve_name(@StdString String curve);
   public native void                     set_ec_curve_oid(@ByVal UcapiVectorU8 oid);
   public native void                     set_ec_public_key(@ByVal UcapiVectorU8 public_value);
   
   /**
    * Each getter returns a new optional by value, owned by the caller independently of this
    * template.
    */
   public native @ByVal UcapiOptional32          get_size();
   public native @ByVal UcapiOptionalAlgorithm         get_algorithm();
   public native @ByVal UcapiOptionalKeyType              get_type();
   
   /**
    * Returned by reference, so the wrapper points at the template's native list rather than at a
    * copy.
    */
   public native @Const @ByRef UcapiPropertyList get_property_list();
}
