/*
 * JavaCPP function pointer for a native callback that takes a context and returns a mutex as a
 * Pointer.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
public class MutexCreateCallback extends FunctionPointer {
   public MutexCreateCallback(Pointer p) {
      super(p);
   }

   // Subclasses call this and override call; allocate builds a native entry point that invokes
   // that Java method.
   protected MutexCreateCallback() {
      this.allocate();
   }

   private native void allocate();

   public native Pointer call(Pointer context);

   static {
      Loader.load();
   }
}
