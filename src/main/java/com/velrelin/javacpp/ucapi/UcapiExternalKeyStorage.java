/*
 * Wraps the native Velrelin::HSM::ExternalKeyStorage object, which finds, reads, updates and
 * deletes key records by handle. It also initialises key groups by name and stores and reads a
 * default StorageID. Searches come in two shapes. find_keys returns a vector of handles in one
 * call. find_init instead creates a UcapiFindState; find_update then takes that state by reference
 * and returns handle vectors, and find_final finally receives the same state. Calls that touch the
 * store take a UcapiSession by reference, and results come back by value as vectors of handles or
 * key backups.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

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

@Name("Velrelin::HSM::ExternalKeyStorage")
@Properties(inherit = UcapiWrapper.class)
public class UcapiExternalKeyStorage extends Pointer {
    static {
        Loader.load();
    }

    public UcapiExternalKeyStorage(Pointer pointer) {
        super(pointer);
    }

    public UcapiExternalKeyStorage(@Const @ByRef UcapiConfig config,
                                   @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks lockCallbacks) {
        super((Pointer) null);
        allocate(config, lockCallbacks);
    }

    private native void allocate(@Const @ByRef UcapiConfig config, @ByVal(nullValue = "Velrelin::HSM::LockCallbacks::dummy_callbacks()") UcapiLockCallbacks lockCallbacks);

    public UcapiExternalKeyStorage(@Const @ByRef UcapiConfig config) {
        super((Pointer) null);
        allocate(config);
    }

    private native void allocate(@Const @ByRef UcapiConfig config);

    public native
    @ByVal
    UcapiVectorKeyHandle find_keys(@ByRef UcapiSession session,
                                   @Const @ByRef UcapiKeyTemplate keyTemplate,
                                   @ByVal(nullValue = "Velrelin::HSM::FindFilter()") UcapiFindFilter findFilter, @Cast({"bool"}) boolean flag);

    public native
    @ByVal
    UcapiVectorKeyHandle find_keys(@ByRef UcapiSession session, @Const @ByRef UcapiKeyTemplate keyTemplate);

    public native
    @ByVal
    UcapiFindState find_init(@Const @ByRef UcapiKeyTemplate keyTemplate, @ByVal(nullValue = "Velrelin::HSM::FindFilter()") UcapiFindFilter findFilter);

    public native
    @ByVal
    UcapiFindState find_init(@Const @ByRef UcapiKeyTemplate keyTemplate);

    /**
     * findState is passed by non-const reference, so the native call can update it in place. Reuse
     * the same object for later find_update calls and for find_final.
     */
    public native
    @ByVal
    UcapiVectorKeyHandle find_update(@ByRef UcapiSession session, @ByRef UcapiFindState findState, @Cast({"uint64_t"}) long count, @Cast({"bool"}) boolean flag);

    public native
    @ByVal
    UcapiVectorKeyHandle find_update(@ByRef UcapiSession session, @ByRef UcapiFindState findState);

    public native void find_final(@ByRef UcapiFindState findState);

    public native
    @ByVal
    UcapiKeyBackup get_key(@Const @ByRef UcapiKeyHandle keyHandle);

    public native
    @ByVal
    UcapiVectorKeyBackup get_keys(@Const @ByRef UcapiVectorKeyHandle keyHandles);

    public native void update_key(@ByRef UcapiSession session, @Const @ByRef UcapiKeyHandle keyHandle, @Const @ByRef UcapiKeyBackup keyBackup);

    public native void delete_key(@ByRef UcapiSession session, @Const @ByRef UcapiKeyHandle keyHandle);

    public native void init_key_group(@ByRef UcapiSession session, @StdString BytePointer keyGroup);

    public native void init_key_group(@ByRef UcapiSession session, @StdString String keyGroup);

    public native void set_default_plugin_id(UcapiWrapperGlobal.StorageID storageId);

    public native UcapiWrapperGlobal.StorageID get_default_plugin_id();
}
