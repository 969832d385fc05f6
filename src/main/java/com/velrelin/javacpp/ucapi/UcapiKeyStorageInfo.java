/*
 * Wraps the native KeyStorageInfo structure, which nests a DeviceStorageInfo record of three
 * unsigned 32-bit counters. Each counter has a getter and a setter, and each setter returns its
 * owner for chaining. device_storage either exposes the nested record by reference or replaces it
 * with another record. Every type can be allocated singly, allocated as an array, or cast from an
 * existing address.
 */
package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Properties;

@Name("Velrelin::HSM::KeyStorageInfo")
@Properties(inherit = UcapiWrapper.class)
public class UcapiKeyStorageInfo extends Pointer {
    static {
        // Loads the native library named by the inherited properties before any native call.
        Loader.load();
    }

    /** Default native constructor. */
    public UcapiKeyStorageInfo() { super((Pointer)null); allocate(); }
    /** Native array allocator. Access with {@link Pointer#position(long)}. */
    public UcapiKeyStorageInfo(long size) { super((Pointer)null); allocateArray(size); }
    /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
    public UcapiKeyStorageInfo(Pointer p) { super(p); }
    private native void allocate();
    private native void allocateArray(long size);
    @Override public UcapiKeyStorageInfo position(long position) {
        return (UcapiKeyStorageInfo)super.position(position);
    }
    @Override public UcapiKeyStorageInfo getPointer(long i) {
        return new UcapiKeyStorageInfo((Pointer)this).offsetAddress(i);
    }
    
    // Class members 
    public static class DeviceStorageInfo extends Pointer {
        static {
            // The nested class loads the library too, because it can be used on its own without
            // the outer class ever being initialized.
            Loader.load();
        }
    
        /** Default native constructor. */
        public DeviceStorageInfo() { super((Pointer)null); allocate(); }
        /** Native array allocator. Access with {@link Pointer#position(long)}. */
        public DeviceStorageInfo(long size) { super((Pointer)null); allocateArray(size); }
        /** Pointer cast constructor. Invokes {@link Pointer#Pointer(Pointer)}. */
        public DeviceStorageInfo(Pointer p) { super(p); }
        private native void allocate();
        private native void allocateArray(long size);
        @Override public DeviceStorageInfo position(long position) {
            return (DeviceStorageInfo)super.position(position);
        }
        @Override public DeviceStorageInfo getPointer(long i) {
            return new DeviceStorageInfo((Pointer)this).offsetAddress(i);
        }
      
        /**
         * The native field is uint32_t but Java int is signed, so values of 2^31 or more read back
         * negative. For example, 4294967295 appears as -1 and can be recovered with
         * Integer.toUnsignedLong. The same applies to key_count and fill_level.
         */
        public native @Cast("uint32_t") int cxi_version();
        /**
         * Writing a negative int stores its two's-complement bit pattern, so -1 becomes 4294967295
         * natively.
         */
        public native DeviceStorageInfo cxi_version(int cxi_version);
        
        public native @Cast("uint32_t") int key_count();
        public native DeviceStorageInfo key_count(int key_count);
        
        public native @Cast("uint32_t") int fill_level();
        public native DeviceStorageInfo fill_level(int fill_level);
    }

    /**
     * Returned by reference, so setters called on the result change this object's native memory
     * directly.
     */
    public native @ByRef DeviceStorageInfo device_storage();
    /**
     * Copies the given record into the member and returns this object for chaining.
     */
    public native UcapiKeyStorageInfo device_storage(DeviceStorageInfo device_storage);
}
