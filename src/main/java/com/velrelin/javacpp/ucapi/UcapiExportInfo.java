/*
 * Wraps the native Velrelin::HSM::ExportInfo record, which describes how a key is exported: key
 * type, blob type, and nested chaining and padding settings. Enum fields come from
 * UcapiWrapperGlobal, and the two nested members are reached by reference.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::ExportInfo")
@Properties(inherit = UcapiWrapper.class)
public class UcapiExportInfo extends Pointer {
    static {
        Loader.load();
    }

    public UcapiExportInfo() {
        super((Pointer) null);
        allocate();
    }

    public UcapiExportInfo(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    public UcapiExportInfo(Pointer pointer) {
        super(pointer);
    }

    private native void allocate();

    private native void allocateArray(long size);

    @Override
    public UcapiExportInfo position(long position) {
        return (UcapiExportInfo) super.position(position);
    }

    @Override
    public UcapiExportInfo getPointer(long index) {
        return (UcapiExportInfo) new UcapiExportInfo(this).offsetAddress(index);
    }

    public native UcapiWrapperGlobal.KeyType key_type();

    public native UcapiExportInfo key_type(UcapiWrapperGlobal.KeyType keyType);

    public native UcapiWrapperGlobal.ExportBlobType blob_type();

    public native UcapiExportInfo blob_type(UcapiWrapperGlobal.ExportBlobType blobType);

    public native
    @ByRef
    UcapiChaining chaining();

    /**
     * Writes the given chaining settings into this record's member and returns this wrapper.
     */
    public native UcapiExportInfo chaining(UcapiChaining chaining);

    public native
    @ByRef
    UcapiPadding padding();

    public native UcapiExportInfo padding(UcapiPadding padding);
}
