/*
 * Wraps the native Velrelin::HSM::DomainGenInfo record so domain-generation settings can be filled
 * in from Java. It holds two uint32_t sizes plus a random-number mode, a generation method and a
 * hash algorithm, the last three typed by enums from UcapiWrapperGlobal. Objects come from a
 * native default constructor, a native array, or an existing address. Every field setter returns
 * this wrapper for chaining.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::DomainGenInfo")
@Properties(inherit = UcapiWrapper.class)
public class UcapiDomainGenInfo extends Pointer {
    static {
        Loader.load();
    }

    public UcapiDomainGenInfo() {
        super((Pointer) null);
        allocate();
    }

    public UcapiDomainGenInfo(long size) {
        super((Pointer) null);
        allocateArray(size);
    }

    public UcapiDomainGenInfo(Pointer pointer) {
        super(pointer);
    }

    private native void allocate();

    private native void allocateArray(long size);

    @Override
    public UcapiDomainGenInfo position(long position) {
        return (UcapiDomainGenInfo) super.position(position);
    }

    @Override
    public UcapiDomainGenInfo getPointer(long index) {
        // A fresh wrapper over the same memory is shifted by index elements. For example, new
        // UcapiDomainGenInfo(4).getPointer(1) addresses the second record, while the original
        // wrapper stays where it was.
        return (UcapiDomainGenInfo) new UcapiDomainGenInfo(this).offsetAddress(index);
    }

    public native
    @Cast({"uint32_t"})
    int p_size();

    public native UcapiDomainGenInfo p_size(int pSize);

    public native
    @Cast({"uint32_t"})
    int q_size();

    public native UcapiDomainGenInfo q_size(int qSize);

    public native UcapiWrapperGlobal.RNDMode rndMode();

    public native UcapiDomainGenInfo rndMode(UcapiWrapperGlobal.RNDMode rndMode);

    public native UcapiWrapperGlobal.DomainGeneration domainGeneration();

    public native UcapiDomainGenInfo domainGeneration(UcapiWrapperGlobal.DomainGeneration domainGeneration);

    public native UcapiWrapperGlobal.HashAlgo hashAlgo();

    public native UcapiDomainGenInfo hashAlgo(UcapiWrapperGlobal.HashAlgo hashAlgo);
}
