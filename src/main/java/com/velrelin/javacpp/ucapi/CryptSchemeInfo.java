/*
 * JavaCPP binding to the native Velrelin::HSM::CryptSchemeInfo. A Java Pointer refers to one
 * object or an array of them, and its native set_ methods are forwarded to the same-named C++
 * members. Native build and load settings come from UcapiWrapper through @Properties. The static
 * block loads the library when the class is first initialised, before any native method can run.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
@Namespace("Velrelin::HSM")
public class CryptSchemeInfo extends Pointer {
   // Wraps an existing native address without allocating; that memory stays owned by whoever
   // created it.
   public CryptSchemeInfo(Pointer p) {
      super(p);
   }

   // Allocates a native array of size objects; position then picks the element that native calls
   // act on.
   public CryptSchemeInfo(long size) {
      super((Pointer)null);
      this.allocateArray(size);
   }

   private native void allocateArray(long size);

   public CryptSchemeInfo position(long position) {
      return (CryptSchemeInfo)super.position(position);
   }

   // Returns a new view i elements past this one's address and leaves this object unchanged; on an
   // array of 4, getPointer(2) addresses the third element.
   public CryptSchemeInfo getPointer(long i) {
      return (CryptSchemeInfo)(new CryptSchemeInfo(this)).offsetAddress(i);
   }

   public CryptSchemeInfo() {
      super((Pointer)null);
      this.allocate();
   }

   private native void allocate();

   public native void set_automatic();

   public native void set_rsa(UcapiWrapperGlobal.DecryptFormat decryptFormat);

   public native void set_rsa();

   // The int and long arguments are reinterpreted as uint32_t and uint64_t, so a negative Java int
   // reaches native code as a value above 2147483647.
   public native void set_ecies(UcapiWrapperGlobal.RNDMode rndMode, UcapiWrapperGlobal.KeyDerivation keyDerivation1, UcapiWrapperGlobal.KeyGeneration keyGeneration, UcapiWrapperGlobal.KeyDerivation keyDerivation2, UcapiWrapperGlobal.HashAlgo hashAlgo, UcapiWrapperGlobal.Algorithm algorithm1, UcapiWrapperGlobal.ChainingMode chainingMode, @Cast({"uint32_t"}) int value1, UcapiWrapperGlobal.Algorithm algorithm2, UcapiWrapperGlobal.HashMode hashMode, UcapiWrapperGlobal.KeyDerivation keyDerivation3, @Cast({"uint32_t"}) int value2, @Cast({"const uint8_t*"}) BytePointer data1, @Cast({"uint64_t"}) long length1, @Cast({"const uint8_t*"}) BytePointer data2, @Cast({"uint64_t"}) long length2);

   // Same call, with both byte inputs taken from NIO buffers.
   public native void set_ecies(UcapiWrapperGlobal.RNDMode rndMode, UcapiWrapperGlobal.KeyDerivation keyDerivation1, UcapiWrapperGlobal.KeyGeneration keyGeneration, UcapiWrapperGlobal.KeyDerivation keyDerivation2, UcapiWrapperGlobal.HashAlgo hashAlgo, UcapiWrapperGlobal.Algorithm algorithm1, UcapiWrapperGlobal.ChainingMode chainingMode, @Cast({"uint32_t"}) int value1, UcapiWrapperGlobal.Algorithm algorithm2, UcapiWrapperGlobal.HashMode hashMode, UcapiWrapperGlobal.KeyDerivation keyDerivation3, @Cast({"uint32_t"}) int value2, @Cast({"const uint8_t*"}) ByteBuffer data1, @Cast({"uint64_t"}) long length1, @Cast({"const uint8_t*"}) ByteBuffer data2, @Cast({"uint64_t"}) long length2);

   // Same call, with both byte inputs taken from Java arrays.
   public native void set_ecies(UcapiWrapperGlobal.RNDMode rndMode, UcapiWrapperGlobal.KeyDerivation keyDerivation1, UcapiWrapperGlobal.KeyGeneration keyGeneration, UcapiWrapperGlobal.KeyDerivation keyDerivation2, UcapiWrapperGlobal.HashAlgo hashAlgo, UcapiWrapperGlobal.Algorithm algorithm1, UcapiWrapperGlobal.ChainingMode chainingMode, @Cast({"uint32_t"}) int value1, UcapiWrapperGlobal.Algorithm algorithm2, UcapiWrapperGlobal.HashMode hashMode, UcapiWrapperGlobal.KeyDerivation keyDerivation3, @Cast({"uint32_t"}) int value2, @Cast({"const uint8_t*"}) byte[] data1, @Cast({"uint64_t"}) long length1, @Cast({"const uint8_t*"}) byte[] data2, @Cast({"uint64_t"}) long length2);

   static {
      Loader.load();
   }
}
