/*
 * Wraps the native Velrelin::HSM::ExportPolicy record, three boolean permissions covering wrapped
 * export, plain export and backup, and exposes its C++ equality operator. Setters return this
 * wrapper, so a policy can be built in one chained expression.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::ExportPolicy")
@Properties(inherit = UcapiWrapper.class)
public class UcapiExportPolicy extends Pointer {
    static {
        Loader.load();
    }

    public UcapiExportPolicy() {
        super((Pointer) null);
        allocate();
    }

    public UcapiExportPolicy(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    public UcapiExportPolicy(Pointer pointer) {
        super(pointer);
    }

    private native void allocate();

    private native void allocateArray(long size);

    @Override
    public UcapiExportPolicy position(long position) {
        return (UcapiExportPolicy) super.position(position);
    }

    @Override
    public UcapiExportPolicy getPointer(long index) {
        return (UcapiExportPolicy) new UcapiExportPolicy(this).offsetAddress(index);
    }

    public native
    @Cast({"bool"})
    boolean allow_wrapped_export();

    public native UcapiExportPolicy allow_wrapped_export(boolean allowWrappedExport);

    public native
    @Cast({"bool"})
    boolean allow_plain_export();

    public native UcapiExportPolicy allow_plain_export(boolean allowPlainExport);

    public native
    @Cast({"bool"})
    boolean allow_backup();

    public native UcapiExportPolicy allow_backup(boolean allowBackup);

    /**
     * Maps to operator== and compares the native records. It overloads rather than overrides
     * Object.equals(Object), so it runs only when the argument's static type is UcapiExportPolicy.
     * Collections and other Object-typed calls use the inherited equals instead.
     */
    public native
    @Cast({"bool"})
    @Name({"operator =="})
    boolean equals(@Const
    @ByRef UcapiExportPolicy other);
}
