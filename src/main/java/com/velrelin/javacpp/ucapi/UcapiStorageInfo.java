/*
 * Describes a native storage entry by its StorageID, a configuration string and a reconnect value.
 * It can only be created from a StorageID or wrap an existing address. @NoOffset tells JavaCPP not
 * to use offsetof for this class's members.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import static com.velrelin.javacpp.global.UcapiWrapperGlobal.*;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@NoOffset @Name("Velrelin::HSM::StorageInfo") @Properties(inherit = UcapiWrapper.class) public class UcapiStorageInfo extends Pointer {
    static { Loader.load(); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiStorageInfo(Pointer p) { super(p); }

    public native StorageID id(); public native UcapiStorageInfo id(StorageID id);
    /**
     * config() returns a new BytePointer holding a copy of the native string, so editing that
     * buffer changes nothing until it is passed back through config(c).
     */
    public native @StdString BytePointer config(); public native UcapiStorageInfo config(BytePointer c);
    public native @Cast("uint32_t") int reconnect(); public native UcapiStorageInfo reconnect(int r);

    public UcapiStorageInfo(StorageID id) { super((Pointer)null); allocate(id); }
    private native void allocate(StorageID id);
}
