package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * The callback that Credentials::from_string uses to ask for a password. The Pointer constructor
 * wraps an existing native function pointer.
 */
@Properties(
   inherit = {UcapiWrapper.class})
public class password_callback extends FunctionPointer {
   public password_callback(Pointer p) {
      super(p);
   }

   static {
      Loader.load();
   }
}
