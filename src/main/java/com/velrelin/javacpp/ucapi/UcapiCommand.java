package com.velrelin.javacpp.ucapi;

import com.velrelin.javacpp.UcapiWrapper;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.NoOffset;
import org.bytedeco.javacpp.annotation.Properties;

/**
 * Main class for executing HSM commands
 *
 * Use this class to execute HSM commands using UCAPI.
 */
@Name("Velrelin::HSM::Command") @NoOffset @Properties(inherit = UcapiWrapper.class)
public class UcapiCommand extends Pointer {
    static { Loader.load(); }
    /**
     * Wraps an existing native command without allocating one, so the caller must keep that native
     * object alive while this wrapper is used.
     */
    public UcapiCommand(Pointer p) { super(p); }
    
    public native @Cast("Velrelin::HSM::ModuleID") int module();

    /**
     * Setters return this, so calls can be chained, e.g. new UcapiCommand(m,
     * f).function(g).buffer(b).
     */
    public native UcapiCommand module(int setter);
    /**
     * The uint32_t is exposed as a signed Java int, so function codes above 0x7FFFFFFF read back
     * as negative numbers.
     */
    public native @Cast("uint32_t") int function();
    public native UcapiCommand function(int setter);

    /**
     * The parameters of the command.
     */
    public native @ByRef UcapiBuffer buffer();

    /**
     * The buffer() getter returns a reference into this command, so writing through it changes the
     * parameters without calling this setter.
     */
    public native UcapiCommand buffer(UcapiBuffer setter);

    /**
     * Creates a new HSM command with the given details.
     * @param module The module for the command.
     * @param function The function type for the command.
     * @param version The version for the command.
     */
    public UcapiCommand(@Cast("Velrelin::HSM::ModuleID") int module, @Cast("uint32_t") int function, @Cast("uint32_t") int version) { super((Pointer)null); allocate(module, function, version); }
    private native void allocate(@Cast("Velrelin::HSM::ModuleID") int module, @Cast("uint32_t") int function, @Cast("uint32_t") int version);

    
    public UcapiCommand(@Cast("Velrelin::HSM::ModuleID") int module, @Cast("uint32_t") int function) { super((Pointer)null); allocate(module, function); }
    private native void allocate(@Cast("Velrelin::HSM::ModuleID") int module, @Cast("uint32_t") int function);

}
