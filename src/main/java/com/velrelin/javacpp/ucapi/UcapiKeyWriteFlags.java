/*
 * Wraps a native key-write flag object with three byte-sized fields: location, lifetime and mode.
 * Each field can be read and set on its own, or given at construction. Each constructor except the
 * Pointer one starts from a null address. It then calls a matching native allocate, which builds
 * the native object and fills in that address. The byte constants below are the values callers
 * pass into those fields.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::KeyWriteFlags") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiKeyWriteFlags extends Pointer {
    static { Loader.load(); } 
    /**
     * Location and lifetime values: each nonzero constant is a distinct single bit (0x2, 0x4,
     * 0x8), while INTERNAL is 0x0.
     */
    public static final byte INTERNAL = 0x0, EXTERNAL = 0x2, PERSISTENT = 0x4, EPHEMERAL  = 0x8;
    /**
     * Mode values: NO_OVERWRITE has the same value 0x0 as INTERNAL, so a zero byte alone does not
     * show which field it belongs to.
     */
    public static final byte NO_OVERWRITE = 0x0, OVERWRITE = 0x1;

    /* required boiler plate code */
    public UcapiKeyWriteFlags(Pointer p)         { super(p); }
    /**
     * Allocates a native array of size elements, which can then be walked with position or
     * getPointer.
     */
    public UcapiKeyWriteFlags(long size)         { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    public @Override UcapiKeyWriteFlags position(long position) { return (UcapiKeyWriteFlags)super.position(position); }
    /**
     * Returns a new wrapper offset by i elements from this one, leaving this wrapper's own
     * position unchanged.
     */
    public UcapiKeyWriteFlags getPointer(long i) { return new UcapiKeyWriteFlags(this).offsetAddress(i); }

    /**
     * The native field has an enum type, and the cast narrows it to a Java byte on read.
     */
    @Cast("Velrelin::HSM::KeyWriteFlags::Location")
    public native byte location();

    /**
     * The setter returns this wrapper, so several fields can be set in one chained call.
     */
    public native UcapiKeyWriteFlags location(byte location);

    @Cast("Velrelin::HSM::KeyWriteFlags::Lifetime")
    public native byte lifetime();

    public native UcapiKeyWriteFlags lifetime(byte lifetime);

    @Cast("Velrelin::HSM::KeyWriteFlags::Mode")
    public native byte mode();

    public native UcapiKeyWriteFlags mode(byte mode);

    public UcapiKeyWriteFlags() {
        super((Pointer)null);
        allocate();
    }

    private native void allocate();

    public UcapiKeyWriteFlags(
        @Cast("Velrelin::HSM::KeyWriteFlags::Location") byte location,
        @Cast("Velrelin::HSM::KeyWriteFlags::Lifetime") byte lifetime,
        @Cast("Velrelin::HSM::KeyWriteFlags::Mode") byte mode) 
    {
        super((Pointer)null);
        allocate(location, lifetime, mode);
    }

    private native void allocate(
        @Cast("Velrelin::HSM::KeyWriteFlags::Location") byte location,
        @Cast("Velrelin::HSM::KeyWriteFlags::Lifetime") byte lifetime,
        @Cast("Velrelin::HSM::KeyWriteFlags::Mode") byte mode);


    /**
     * Only location is given; lifetime and mode take whatever the native one-argument constructor
     * assigns.
     */
    public UcapiKeyWriteFlags(
        @Cast("Velrelin::HSM::KeyWriteFlags::Location") byte location) 
    {
        super((Pointer)null);
        allocate(location);
    }

    private native void allocate(
        @Cast("Velrelin::HSM::KeyWriteFlags::Location") byte location);


}
