/*
 * JavaCPP binding whose @Name maps this Java class to the native Velrelin::HSM::AEAData, which
 * holds two byte vectors read and written through getter and setter pairs.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
@Name({"Velrelin::HSM::AEAData"})
public class UcapiAEAData extends Pointer {
   public UcapiAEAData() {
      super((Pointer)null);
      this.allocate();
   }

   public UcapiAEAData(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   public UcapiAEAData(Pointer p) {
      super(p);
   }

   private native void allocate();

   private native void allocateArray(long size);

   public UcapiAEAData position(long position) {
      return (UcapiAEAData)super.position(position);
   }

   public UcapiAEAData getPointer(long i) {
      return (UcapiAEAData)(new UcapiAEAData(this)).offsetAddress(i);
   }

   // The @ByRef getters return views onto vectors stored in this object, valid only while the
   // object is; setters return this object for chaining.
   @ByRef
   public native UcapiVectorU8 initialization_vector();

   public native UcapiAEAData initialization_vector(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 verification_tag();

   public native UcapiAEAData verification_tag(UcapiVectorU8 value);

   static {
      // Loads the native library on first use of the class, before any native method runs.
      Loader.load();
   }
}
