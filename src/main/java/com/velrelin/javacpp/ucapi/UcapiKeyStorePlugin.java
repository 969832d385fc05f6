/*
 * Exposes a native key store plugin that is opened on a path and then queried and changed by key
 * identifier. Keys can be found in one call or incrementally, through an initial call, repeated
 * update calls and a final call that all share one UcapiPluginFindState. The remaining methods
 * read, insert, import, update or delete single entries addressed by UcapiKeyID.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::KeyStorePlugin")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyStorePlugin extends Pointer {
    static {
        Loader.load();
    }

    /** Default native constructor. */
    public UcapiKeyStorePlugin() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyStorePlugin(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyStorePlugin(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiKeyStorePlugin position(long position) {
        return (UcapiKeyStorePlugin)super.position(position);
    }
    @Override public UcapiKeyStorePlugin getPointer(long i) {      
        return new UcapiKeyStorePlugin((Pointer)this).offsetAddress(i);
    }
   
    /**
     * Both overloads convert the path to std::string and call the same native method.
     */
    public native void open(@StdString BytePointer path);
    public native void open(@StdString String path);

    public native @ByVal UcapiVectorKeyID find_keys(@Const @ByRef UcapiPropertyList filter);
    /**
     * The context is passed by reference and filled in natively. The same UcapiPluginFindState
     * object then goes to each find_update call and finally to find_final.
     */
    public native void find_init(@ByRef UcapiPluginFindState context, @Const @ByRef UcapiPropertyList filter);
    /**
     * max_items maps to uint64_t, so a negative Java long reaches native code as a huge count. For
     * example, -1 becomes 2^64-1.
     */
    public native @ByVal UcapiVectorKeyID find_update(@ByRef UcapiPluginFindState context, @Cast("uint64_t") long max_items);
    public native void find_final(@ByRef UcapiPluginFindState context);

    public native @ByVal UcapiKeyBackup get_key(@Const @ByRef UcapiKeyID id);
    public native @ByVal UcapiKeyID insert_key(@Const @ByRef UcapiKeyBackup properties);
    /**
     * Both the backup and the template are passed by const reference, so native code reads them
     * without copying and does not modify them.
     */
    public native @ByVal UcapiKeyID import_key(@Const @ByRef UcapiKeyBackup backup, @Const @ByRef UcapiKeyTemplate template);
    public native void update_key(@Const @ByRef UcapiKeyID id, @Const @ByRef UcapiKeyBackup properties);
    public native void delete_key(@Const @ByRef UcapiKeyID id);
}
