/*
 * JavaCPP binding to the native Velrelin::HSM::DomainParamPQInfo, which holds two 32-bit unsigned
 * sizes, a random mode, a hash algorithm, a byte-vector seed and an index. Each is exposed as a
 * getter and setter pair acting on the native object at the current address and position.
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
public class DomainParamPQInfo extends Pointer {
   public DomainParamPQInfo() {
      super((Pointer)null);
      this.allocate();
   }

   public DomainParamPQInfo(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   public DomainParamPQInfo(Pointer p) {
      super(p);
   }

   private native void allocate();

   private native void allocateArray(long size);

   public DomainParamPQInfo position(long position) {
      return (DomainParamPQInfo)super.position(position);
   }

   public DomainParamPQInfo getPointer(long i) {
      return (DomainParamPQInfo)(new DomainParamPQInfo(this)).offsetAddress(i);
   }

   // Both sizes are uint32_t and the Java int is reinterpreted, so setting -1 stores 4294967295.
   @Cast({"uint32_t"})
   public native int p_size();

   // Setters return this object, so several fields can be set in one chain.
   public native DomainParamPQInfo p_size(int value);

   @Cast({"uint32_t"})
   public native int q_size();

   public native DomainParamPQInfo q_size(int value);

   public native UcapiWrapperGlobal.RNDMode rndMode();

   public native DomainParamPQInfo rndMode(UcapiWrapperGlobal.RNDMode value);

   public native UcapiWrapperGlobal.HashAlgo hashAlgo();

   public native DomainParamPQInfo hashAlgo(UcapiWrapperGlobal.HashAlgo value);

   // @ByRef gives a view onto the stored seed, tied to this object's lifetime.
   @ByRef
   public native UcapiVectorU8 seed();

   public native DomainParamPQInfo seed(UcapiVectorU8 value);

   @Cast({"uint32_t"})
   public native int index();

   public native DomainParamPQInfo index(int value);

   static {
      Loader.load();
   }
}
