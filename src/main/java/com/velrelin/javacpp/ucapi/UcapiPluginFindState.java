/*
 * Binds the native plugin find-state class named in @Name. It can be default-constructed,
 * allocated as an array, or wrapped around an existing address. Its nested Impl binding is opaque,
 * so Java can hold and pass Impl pointers but cannot allocate or read what they point at.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Opaque;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::PluginFindState")
@Properties(inherit = UcapiWrapper.class)
public class UcapiPluginFindState extends Pointer {
    public UcapiPluginFindState(Pointer p) {
		super(p);
	}

	public UcapiPluginFindState(long length) {
		super((Pointer) null);
		allocateArray(length);
	}

	private native void allocateArray(long length);

	@Override
	public UcapiPluginFindState position(long position) {
		return (UcapiPluginFindState) super.position(position);
	}

	@Override
	public UcapiPluginFindState getPointer(long i) {
		// Returns a wrapper offset by i elements from this address and leaves this object's
		// position as it was.
		return new UcapiPluginFindState(this).offsetAddress(i);
	}

	static {
		Loader.load();
	}

    public UcapiPluginFindState() {
		super((Pointer) null);
		allocate();
	}

	private native void allocate();

	@Opaque
	public static class Impl extends Pointer {
        public Impl() {
			super((Pointer) null);
		}

		public Impl(Pointer p) {
			super(p);
		}
	}
}
