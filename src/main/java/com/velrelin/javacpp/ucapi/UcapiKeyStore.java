/*
 * Wraps the native KeyStore structure, which holds a StorageID value and a UcapiKeyStorePlugin.
 * Both members use plain JavaCPP field accessors. Each getter returns a wrapper over the member,
 * and each setter assigns the member and returns this object for chaining.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::KeyStore")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyStore extends Pointer {
    static {
        // Loads the native library named by the inherited properties before any native call.
        Loader.load();
    }

    /** Default native constructor. */
    public UcapiKeyStore() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyStore(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyStore(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiKeyStore position(long position) {
        return (UcapiKeyStore)super.position(position);
    }
    @Override public UcapiKeyStore getPointer(long i) {      
        return new UcapiKeyStore((Pointer)this).offsetAddress(i);
    }
   
    public native UcapiWrapperGlobal.StorageID storage_id();
    public native UcapiKeyStore storage_id(UcapiWrapperGlobal.StorageID storage_id);
    
    public native UcapiKeyStorePlugin plugin();
    public native UcapiKeyStore plugin(UcapiKeyStorePlugin plugin);
}
