/*
 * JavaCPP binding to the native Velrelin::HSM::HostCrypto::HashState, which pairs a hash algorithm
 * with a byte vector of internal state. Both are read and written through getter and setter pairs.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
@Namespace("Velrelin::HSM::HostCrypto")
public class HashState extends Pointer {
   public HashState() {
      super((Pointer)null);
      this.allocate();
   }

   public HashState(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   public HashState(Pointer p) {
      super(p);
   }

   private native void allocate();

   private native void allocateArray(long size);

   public HashState position(long position) {
      return (HashState)super.position(position);
   }

   public HashState getPointer(long i) {
      return (HashState)(new HashState(this)).offsetAddress(i);
   }

   // Returns a view onto the stored state vector rather than a separate value; the view stays
   // valid only while this object's memory does.
   @ByRef
   public native UcapiVectorU8 internal_state();

   public native HashState internal_state(UcapiVectorU8 value);

   public native UcapiWrapperGlobal.HashAlgo algorithm();

   // Returns this object, so the algorithm and state can be set in one chain.
   public native HashState algorithm(UcapiWrapperGlobal.HashAlgo value);

   static {
      Loader.load();
   }
}
