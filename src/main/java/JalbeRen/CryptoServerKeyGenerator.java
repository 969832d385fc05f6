/*
 * Creates secret keys inside the HSM and hands back only their handles. The constructor fixes the
 * algorithm and a default size, so any engineInit call is optional. The engineInit overloads
 * update keySize and keyGenSpec, which engineGenerateKey later reads. Key generation builds a
 * template from the size, an export policy, the HSM's key usage, its key group and the current
 * date. It then asks the HSM to create the key in its key storage and wraps the returned handle in
 * a CryptoServerSecretKey.
 */
package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.javacpp.ucapi.UcapiKeyGenInfo;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiKeyWriteFlags;
import com.velrelin.jce.hsm.HSM;

import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Generates DES or AES secret keys inside the HSM and returns them as handle-backed
 * keys.
 */
public class CryptoServerKeyGenerator extends KeyGeneratorSpi {
    private final HSM hsm;

    private final int algo;

    private int keySize;

    private final UcapiWrapperGlobal.Algorithm ucapiAlgo;

    private final String algoStr;

    private CryptoServerKeyGenParameterSpec keyGenSpec;

    /**
     * Defaults are 168 bits for DES and 192 bits for AES; any other algorithm code makes
     * construction fail.
     */
    CryptoServerKeyGenerator(final HSM hsm, final String algoStr, final int algo) throws NoSuchAlgorithmException {
        Log.log(LogLevel.Trace, "enter....");
        this.hsm = hsm;
        this.algo = algo;
        this.algoStr = algoStr;
        switch (algo) {
            case CryptoServerProvider.ALGO_DES:
                keySize = 168;
                ucapiAlgo = UcapiWrapperGlobal.Algorithm.DES;
                break;
            case CryptoServerProvider.ALGO_AES:
                keySize = 192;
                ucapiAlgo = UcapiWrapperGlobal.Algorithm.AES;
                break;
            default:
                throw new NoSuchAlgorithmException();
        }
    }

    @Override
    protected void engineInit(final int keysize, final SecureRandom random) throws InvalidParameterException {
        Log.log(LogLevel.Trace, "enter....");
        switch (algo) {
            case CryptoServerProvider.ALGO_DES:
                // Only these three DES lengths pass; a rejected size leaves the previous keySize
                // in place.
                if (keysize != 56 && keysize != 112 && keysize != 168) {
                    throw new InvalidParameterException();
                }
                keySize = keysize;
                break;
            case CryptoServerProvider.ALGO_AES:
                if (keysize != 128 && keysize != 192 && keysize != 256) {
                    throw new InvalidParameterException();
                }
                keySize = keysize;
                break;
            default:
                throw new InvalidParameterException();
        }
    }

    @Override
    protected void engineInit(final AlgorithmParameterSpec params, final SecureRandom random) throws InvalidParameterException {
        Log.log(LogLevel.Trace, "enter....");
        // A null spec also fails this check. The spec is kept for the export policy, and its size
        // is validated by the int overload, so a spec left at its default of 16 bits is rejected
        // for both algorithms.
        if (!(params instanceof CryptoServerKeyGenParameterSpec)) {
            throw new InvalidParameterException();
        }
        keyGenSpec = (CryptoServerKeyGenParameterSpec) params;
        engineInit(keyGenSpec.keySize, null);
    }

    @Override
    protected void engineInit(final SecureRandom random) {
        Log.log(LogLevel.Trace, "enter....");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        Log.log(LogLevel.Trace, "enter....");
        UcapiExportPolicy eP = null;
        UcapiKeyGenInfo kInfo = null;
        UcapiKeyHandle keyHandle=null;
        UcapiKeyTemplate keyTempl = null;
        UcapiKeyWriteFlags flags=null;
        try {
        keyTempl = new UcapiKeyTemplate();
        keyTempl.set_algorithm(ucapiAlgo);
        keyTempl.set_size(keySize);

        // A spec with configured export flags replaces the HSM's policy: a fresh default policy
        // takes the spec's wrapped and plain export flags. Without such a spec, the HSM's own
        // policy object is used.
        if (keyGenSpec != null && keyGenSpec.isConfigured) {
            eP = ToolBox.setDefaultExportPolicy(null);
            eP.allow_wrapped_export(keyGenSpec.allow_wrapped_export);
            eP.allow_plain_export(keyGenSpec.allow_plain_export);
        }
        else {
            eP = hsm.getExportPolicy();
        }
        keyTempl.set_export_policy(eP);

        keyTempl.set_usage(hsm.getKeyUsage());
        if (hsm.getKeyGroup() != null) {
            keyTempl.set_group(hsm.getKeyGroup());
        }
        keyTempl.set_date_generated(ToolBox.generateFormatCurrentDate());

        flags=new UcapiKeyWriteFlags();
        flags.location((byte)2);
        flags.lifetime((byte) 8);
        kInfo = new UcapiKeyGenInfo();
        // The key goes into the HSM's key storage; the parameter objects are only needed until
        // this call returns.
        keyHandle = UcapiWrapperGlobal.key_generate(hsm.getSession(), hsm.getKeyStorage(),
                kInfo, keyTempl, flags);
        }
        catch (Exception e) {
            Log.log(LogLevel.Error, e.getMessage());
            e.printStackTrace();
            // The same exception is rethrown without a throws clause, which compiles because the
            // try body throws only unchecked exceptions.
            throw e;
        }
        finally{
            if (kInfo!=null)kInfo.close();
            if (flags!=null)flags.close();
            // only a policy created here is closed; the HSM's default policy stays open
            if (keyGenSpec != null && keyGenSpec.isConfigured && eP!=null)eP.close();
            if (keyTempl!=null)keyTempl.close();
        }       
        // The handle is left open because the returned key now owns it; it cannot be null here,
        // since any failure has already propagated.
        return new CryptoServerSecretKey(hsm, algoStr, keyHandle);
    }
}
