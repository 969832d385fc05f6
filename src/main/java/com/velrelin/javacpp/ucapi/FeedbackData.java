/*
 * JavaCPP binding to the native Velrelin::HSM::FeedbackData, which holds eight byte vectors. Each
 * vector has a getter and a setter, and the setters return this object for chaining.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
@Namespace("Velrelin::HSM")
public class FeedbackData extends Pointer {
   // Allocates one native object; the (Pointer) constructor instead wraps memory allocated
   // elsewhere without taking it over.
   public FeedbackData() {
      super((Pointer)null);
      this.allocate();
   }

   public FeedbackData(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   public FeedbackData(Pointer p) {
      super(p);
   }

   private native void allocate();

   private native void allocateArray(long size);

   public FeedbackData position(long position) {
      return (FeedbackData)super.position(position);
   }

   // Returns a new view i elements along a native array, for example the second entry when i is 1;
   // this object is unchanged.
   public FeedbackData getPointer(long i) {
      return (FeedbackData)(new FeedbackData(this)).offsetAddress(i);
   }

   // Every getter here is @ByRef: it returns a view onto the vector inside this object, so writes
   // through the view change this object and the view must not outlive it.
   @ByRef
   public native UcapiVectorU8 initialization_vector();

   public native FeedbackData initialization_vector(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 initial_counter_block();

   public native FeedbackData initial_counter_block(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 internally_generated_iv();

   public native FeedbackData internally_generated_iv(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 authentication_tag();

   public native FeedbackData authentication_tag(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 verification_tag();

   public native FeedbackData verification_tag(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 temporary_iv();

   public native FeedbackData temporary_iv(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 temporary_vector();

   public native FeedbackData temporary_vector(UcapiVectorU8 value);

   @ByRef
   public native UcapiVectorU8 temporary_key();

   public native FeedbackData temporary_key(UcapiVectorU8 value);

   static {
      Loader.load();
   }
}
