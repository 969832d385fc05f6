package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;
import com.velrelin.javacpp.global.UcapiWrapperGlobal;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * A Configuration for UCAPI
 *
 * This class contains settings such as logging, the devices to use and the keystores.
 */
@Name("Velrelin::HSM::Config") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiConfig extends Pointer {
    static { Loader.load(); }
    public UcapiConfig(Pointer p) { super(p); }
    /**
     * Allocates a native array of size configs; reach each element through position or getPointer
     * rather than by creating new wrappers.
     */
    public UcapiConfig(long size) { super((Pointer)null); allocateArray(size); }
    private native void allocateArray(long size);
    @Override public UcapiConfig position(long position) {
        return (UcapiConfig)super.position(position);
    }
    /**
     * Returns a new wrapper offset by i elements and leaves this wrapper's position unchanged.
     */
    @Override public UcapiConfig getPointer(long i) {
        return new UcapiConfig(this).offsetAddress(i);
    }

    /**
     * Native memory allocated here is released when this wrapper is closed or collected, so
     * wrappers obtained from it must not outlive it.
     */
    public UcapiConfig() { super((Pointer)null); allocate(); }
    private native void allocate();
    public native void set_log_path(@StdString BytePointer log_path);
    public native void set_log_path(@StdString String log_path);
    /**
     * Log level and size are uint32_t; Java ints above 0x7FFFFFFF arrive as negative values and
     * read back negative.
     */
    public native void set_log_level(@Cast("uint32_t") int log_level);
    public native void set_log_size(@Cast("uint32_t") int log_size);
    public native @StdString BytePointer get_log_path();
    public native @Cast("uint32_t") int get_log_level();
    public native @Cast("uint32_t") int get_log_size();
	/**
	 * When using a MultiDevice, this field should contain a list of Specifiers
	 */
    public native @ByRef UcapiVectorDeviceInfo device_infos();
    public native UcapiConfig device_infos(UcapiVectorDeviceInfo setter);
	/**
	 * When using a MultiDevice, this field can contain a list of Specifiers to be used for failover
	 */
    public native @ByRef UcapiVectorDeviceInfo device_infos_failover();
    public native UcapiConfig device_infos_failover(UcapiVectorDeviceInfo setter);
    /**
     * Keystore getters return references into this config, so edits made through them apply
     * directly without calling the matching setter.
     */
    public native @ByRef UcapiStorageInfo ephemeral_keystore_info();

    public native UcapiConfig ephemeral_keystore_info(UcapiStorageInfo setter);
    public native @ByRef UcapiStorageInfo cxi_keystore_info();

    public native UcapiConfig cxi_keystore_info(UcapiStorageInfo setter);
    public native @ByRef UcapiStorageInfo odbc_keystore_info();

    public native UcapiConfig odbc_keystore_info(UcapiStorageInfo setter);
    public native @ByRef UcapiStorageInfo ekm_keystore_info();

    public native UcapiConfig ekm_keystore_info(UcapiStorageInfo setter);
    public native @ByRef UcapiStorageInfo pkcs11_keystore_info();

    public native UcapiConfig pkcs11_keystore_info(UcapiStorageInfo setter);
	/**
	 * The default keystore that will be used for key generation or if storage_id is set to `default`
	 */
    public native UcapiWrapperGlobal.StorageID default_keystore_id();

    public native UcapiConfig default_keystore_id(UcapiWrapperGlobal.StorageID setter);
    public native @Cast("uint32_t") int timeout_fallback();

    /**
     * The setter takes a plain int, but the field is uint32_t, so a negative value is stored as a
     * large unsigned one, e.g. -1 becomes 4294967295.
     */
    public native UcapiConfig timeout_fallback(int setter);
}
