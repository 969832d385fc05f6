/*
 * Pairs a user name with a backup blob, both native std::string fields, read and written through
 * chained native accessors. Each getter copies the string into a new BytePointer, so editing that
 * buffer does not change the struct. To store new content, pass a BytePointer to name(...) or
 * blob(...).
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Name("Velrelin::HSM::UserBackup") @Properties(inherit = UcapiWrapper.class) public class UcapiUserBackup extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiUserBackup() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiUserBackup(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiUserBackup(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiUserBackup position(long position) {
        return (UcapiUserBackup)super.position(position);
    }
    @Override public UcapiUserBackup getPointer(long i) {
        return new UcapiUserBackup((Pointer)this).offsetAddress(i);
    }

    /**
     * Setters return this, so new UcapiUserBackup().name(n).blob(b) fills both fields of one
     * native struct.
     */
    public native @StdString BytePointer name();  public native UcapiUserBackup name(@StdString BytePointer name);
    public native @StdString BytePointer blob();  public native UcapiUserBackup blob(@StdString BytePointer blob);
}
