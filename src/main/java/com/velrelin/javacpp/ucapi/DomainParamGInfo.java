/*
 * JavaCPP binding to the native Velrelin::HSM::DomainParamGInfo, which holds a hash algorithm, a
 * byte-vector seed and a 32-bit unsigned index. These are read and written through getter and
 * setter pairs on one native object or on an element of a native array.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
@Namespace("Velrelin::HSM")
public class DomainParamGInfo extends Pointer {
   public DomainParamGInfo() {
      super((Pointer)null);
      this.allocate();
   }

   public DomainParamGInfo(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   public DomainParamGInfo(Pointer p) {
      super(p);
   }

   private native void allocate();

   private native void allocateArray(long size);

   public DomainParamGInfo position(long position) {
      return (DomainParamGInfo)super.position(position);
   }

   public DomainParamGInfo getPointer(long i) {
      return (DomainParamGInfo)(new DomainParamGInfo(this)).offsetAddress(i);
   }

   public native UcapiWrapperGlobal.HashAlgo hashAlgo();

   public native DomainParamGInfo hashAlgo(UcapiWrapperGlobal.HashAlgo value);

   // Returns a view onto the seed vector held inside this object, not a separate value, so the
   // view is valid only while this object's memory is.
   @ByRef
   public native UcapiVectorU8 seed();

   public native DomainParamGInfo seed(UcapiVectorU8 value);

   // Read as uint32_t, so native values above 2147483647 come back as negative ints.
   @Cast({"uint32_t"})
   public native int index();

   public native DomainParamGInfo index(int value);

   static {
      Loader.load();
   }
}
