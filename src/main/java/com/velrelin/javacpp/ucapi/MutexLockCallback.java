/*
 * JavaCPP function pointer for a native callback that receives a context and a mutex and returns
 * no result.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(
   inherit = {UcapiWrapper.class})
public class MutexLockCallback extends FunctionPointer {
   public MutexLockCallback(Pointer p) {
      super(p);
   }

   // Allocates a native thunk that forwards to this object's call, which a subclass overrides to
   // do the work.
   protected MutexLockCallback() {
      this.allocate();
   }

   private native void allocate();

   public native void call(Pointer context, Pointer mutex);

   static {
      Loader.load();
   }
}
