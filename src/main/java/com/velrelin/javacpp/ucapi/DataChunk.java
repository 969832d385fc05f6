/*
 * JavaCPP binding to the native Velrelin::HSM::DataChunk, exposing its data pointer, 64-bit size
 * and phase as getter and setter pairs. Each setter writes the native member and returns this
 * object, so calls can be chained.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
@Namespace("Velrelin::HSM")
public class DataChunk extends Pointer {
   public DataChunk() {
      super((Pointer)null);
      this.allocate();
   }

   public DataChunk(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   public DataChunk(Pointer p) {
      super(p);
   }

   private native void allocate();

   private native void allocateArray(long size);

   public DataChunk position(long position) {
      return (DataChunk)super.position(position);
   }

   public DataChunk getPointer(long i) {
      return (DataChunk)(new DataChunk(this)).offsetAddress(i);
   }

   // The getter returns the stored address as const. The setter stores only the address, so the
   // memory behind it must outlive any use through this chunk.
   @Const
   public native Pointer data();

   public native DataChunk data(Pointer value);

   @Cast({"uint64_t"})
   public native long size();

   public native DataChunk size(long value);

   public native UcapiWrapperGlobal.ChunkPhase phase();

   public native DataChunk phase(UcapiWrapperGlobal.ChunkPhase value);

   static {
      Loader.load();
   }
}
