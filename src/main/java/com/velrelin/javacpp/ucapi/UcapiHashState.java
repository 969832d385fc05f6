/*
 * Wraps a native hash state that is built from a UcapiHashInfo; the static block loads the native
 * library before any constructor runs.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Properties(inherit = { UcapiWrapper.class })
@Name("Velrelin::HSM::HashState")
public class UcapiHashState extends Pointer {
	static {
		Loader.load();
	}

	public UcapiHashState(Pointer p) {
		super(p);
	}

	// @ByVal passes a copy of hi's contents to the native constructor, so later edits to hi do not
	// reach the argument this state was built from.
	public UcapiHashState(@ByVal UcapiHashInfo hi) {
		super((Pointer) null);
		allocate(hi);
	}

	private native void allocate(@ByVal UcapiHashInfo hi);
}
