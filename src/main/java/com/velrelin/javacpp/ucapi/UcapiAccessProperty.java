/*
 * Binds Java to the native Velrelin::HSM::AccessProperty struct through JavaCPP and exposes its
 * two string fields, name and value, as getter and setter pairs. The static initializer loads the
 * native library before any native method runs.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

@Properties(inherit=UcapiWrapper.class)
@Name("Velrelin::HSM::AccessProperty")
public class UcapiAccessProperty extends Pointer {
    static { Loader.load(); }
    /** Default native constructor. */
    public UcapiAccessProperty() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiAccessProperty(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiAccessProperty(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    /**
     * Narrows the return type so chained calls keep UcapiAccessProperty. Elements allocated by
     * allocateArray are reached this way.
     */
    @Override public UcapiAccessProperty position(long position) {
        return (UcapiAccessProperty)super.position(position);
    }
    @Override public UcapiAccessProperty getPointer(long i) {
        return new UcapiAccessProperty((Pointer)this).offsetAddress(i);
    }

    /**
     * The getter converts the std::string to a BytePointer. The setter converts back and returns
     * this object, so calls can be chained.
     */
    public native @StdString BytePointer name();  public native UcapiAccessProperty name(BytePointer setter);
    public native @StdString BytePointer value();  public native UcapiAccessProperty value(BytePointer setter);


}
