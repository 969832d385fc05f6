/*
 * Implements a JCE CipherSpi that runs RSA, AES and DES operations through the hsm object and the
 * UcapiWrapperGlobal calls. engineSetMode and engineSetPadding only record mech_chain and
 * mech_pad, so they must run before engineInit, which turns them into native chaining and padding
 * objects: a long-lived crypt state for AES/DES and a crypt-info object for RSA. Input collects in
 * a ByteFifo. engineUpdate forwards whole blocks to cryptUpdate, and engineDoFinal adds or strips
 * ISO10126 padding around cryptFinal. cryptFinal appends or splits the GCM/CCM tag and then
 * discards the key and all operation state, so each completed operation needs a new engineInit.
 * engineWrap and engineUnwrap reuse the initialised key and the same chaining and padding
 * settings.
 */
package JalbeRen;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.ucapi.UcapiAEAData;
import com.velrelin.javacpp.ucapi.UcapiChaining;
import com.velrelin.javacpp.ucapi.UcapiCryptInfo;
import com.velrelin.javacpp.ucapi.UcapiCryptState;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyTemplate;
import com.velrelin.javacpp.ucapi.UcapiKeyWriteFlags;
import com.velrelin.javacpp.ucapi.UcapiPadding;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.javacpp.ucapi.UcapiWrapInfo;
import com.velrelin.jce.hsm.HSM;

import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.bytedeco.javacpp.BytePointer;

public class CryptoServerCipher extends CipherSpi {

	/** Mode encrypt. */
	public static final int MECH_MODE_ENCRYPT = 0x02000000;

	/** Mode decrypt. */
	public static final int MECH_MODE_DECRYPT = 0x03000000;

	/** Chaining ECB. */
	public static final int MECH_CHAIN_ECB = 0x00000000;
	
	/** Chaining CBC. */
	public static final int MECH_CHAIN_CBC = 0x00100000;

	/** Chaining GCM. */
	public static final int MECH_CHAIN_GCM = 0x00600000;

	/** Chaining OFB. */
	public static final int MECH_CHAIN_OFB = 0x00700000;
	
	/** Chaining CCM. */
	public static final int MECH_CHAIN_CCM = 0x00800000;

	/** Padding none. */
	public static final int MECH_PAD_NONE = 0x00000000;
	
	/** Padding PKCS5. */
	public static final int MECH_PAD_PKCS5 = 0x00001000;
	
	/** Padding PKCS1. */
	public static final int MECH_PAD_PKCS1 = 0x00004000;
	
	/** Padding OAEP. */
	public static final int MECH_PAD_OAEP  = 0x00005000;
	
	/**
	 * Supplies the session and the key storages used by every native call in this class.
	 */
	private final HSM hsm;
	/**
	 * One of the provider algorithm constants; fixed at construction and the selector for most
	 * branches below.
	 */
	private final int algo;
	/**
	 * Recorded by engineSetMode and engineSetPadding but only read from engineInit onward, so
	 * changing them after init has no effect on the running operation.
	 */
	private int mech_chain, mech_pad;
	/**
	 * ISO10126 padding is done in Java: the native padding stays none, engineDoFinal appends the
	 * padding on encrypt and strips it on decrypt.
	 */
	private boolean isISO10126PAD;
	/**
	 * Block size in bytes: 8 for DES, 16 for AES and 0 for RSA, which never uses it for
	 * arithmetic.
	 */
	private final int blockSize;
	/**
	 * True from engineInit until an engineUpdate call gets past its early returns; engineUpdateAAD
	 * is rejected once it is false.
	 */
	private boolean isFirstUpdate;
	/**
	 * IV or nonce taken from the parameter spec; null when none was given, and cleared by
	 * cryptFinal.
	 */
	private byte[] iv_init;
	/**
	 * Additional authenticated data for GCM/CCM, grown by each engineUpdateAAD call and cleared by
	 * cryptFinal.
	 */
	private byte[] aad;
	/**
	 * tagLen is the AEAD tag length in bytes and dataLen the CCM payload length; hashLen is the
	 * digest size in bytes of the name most recently passed to selectHashAlgo.
	 */
	private int tagLen, dataLen, hashLen;
	/**
	 * Non-null only between engineInit and the end of cryptFinal, which is how every engine method
	 * tests for initialisation.
	 */
	private UcapiKeyHandle key;
	/**
	 * Holds MECH_MODE_ENCRYPT or MECH_MODE_DECRYPT; wrap and unwrap map onto these two.
	 */
	private int mode;
	/**
	 * Input not yet handed to the native side; replaced by an empty FIFO at init and after
	 * cryptFinal.
	 */
	private ByteFifo buff;
	/**
	 * Source for ISO10126 filler bytes; taken from engineInit and created lazily in engineDoFinal
	 * when null.
	 */
	private SecureRandom rng;
	/**
	 * Streaming state for AES/DES, created in engineInit, rebuilt by engineUpdateAAD and closed by
	 * cryptFinal.
	 */
	private UcapiCryptState cryptoState;
	/**
	 * OAEP spec given at init, reused by setCurrentPadding for wrap and unwrap.
	 */
	private OAEPParameterSpec currentParamOAEP;
	/**
	 * Export policy choices for keys created by engineUnwrap, set when init received the wrapper
	 * spec.
	 */
	private CryptoServerUnwrapAlgorithmParameterSpec unwrapAlgParam;
	/**
	 * Chaining and padding description for one-shot RSA calls; closed and replaced at each RSA
	 * init.
	 */
	private UcapiCryptInfo cryptRsaInfo;
	
	/**
	 * Defaults to ECB without padding and fixes blockSize from algo; any algorithm other than RSA,
	 * DES or AES raises NoSuchAlgorithmException.
	 */
	CryptoServerCipher(HSM hsm, String algstr, int algo) throws NoSuchAlgorithmException {
		Log.log(LogLevel.Trace, "enter....");
		this.hsm = hsm;
		this.algo = algo;
		this.isFirstUpdate = true;
		this.mech_chain = MECH_CHAIN_ECB;	// default if not set
		this.mech_pad = MECH_PAD_NONE;
		this.isISO10126PAD = false;
		switch (algo) {
			case CryptoServerProvider.ALGO_RSA:
				this.blockSize = 0;
				break;
			case CryptoServerProvider.ALGO_DES:
				this.blockSize = 8;
				break;
			case CryptoServerProvider.ALGO_AES:
				this.blockSize = 16;
				break; 
			default:
				throw new NoSuchAlgorithmException();
		}				
	}

	/**
	 * Appends the last input to the FIFO, applies ISO10126 padding on encrypt, runs cryptFinal on
	 * every buffered byte and removes the padding on decrypt. Example with AES, ISO10126 and 20
	 * buffered bytes: 20 % 16 = 4, so isoLen = 12, and 11 random bytes plus one byte of value 12
	 * make 32 bytes to encrypt.
	 */
	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException,
			BadPaddingException {
		Log.log(LogLevel.Trace, "enter....");
		byte[] output = null, isotail;
		int inputSize = 0, isoLen = 0;
		if (key == null)
			throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);
		
		if (inputLen > 0) 
			this.buff.put(input, inputOffset, inputLen);
		
		inputSize = this.buff.getSize();
		
		// RSA is left out here because its blockSize of 0 would make the modulo throw; isoLen
		// stays 0 for it.
		switch (algo) {
			case CryptoServerProvider.ALGO_AES:
			case CryptoServerProvider.ALGO_DES:
				isoLen = inputSize % this.blockSize;
				if (isoLen != 0)
					isoLen = this.blockSize - isoLen;
		}
		// Empty input with nothing to add still goes through cryptFinal, so the operation state is
		// reset as for any other final call.
		if (inputSize == 0 && mech_chain != MECH_CHAIN_GCM && mech_chain != MECH_CHAIN_CCM && mech_pad == MECH_PAD_NONE && !isISO10126PAD)
			return cryptFinal(new byte[0]);
		// ECB and CBC decryption need whole blocks; the OFB, GCM and CCM branches skip this check.
		if (this.mode == MECH_MODE_DECRYPT && mech_chain != MECH_CHAIN_GCM && mech_chain != MECH_CHAIN_CCM && mech_chain != MECH_CHAIN_OFB && isoLen != 0)
			throw new IllegalBlockSizeException();				// not multiple of block size
		if (this.mode == MECH_MODE_ENCRYPT && isISO10126PAD) {
			// Input that is already aligned gets a full extra block, so the last byte always tells
			// the decryptor how much to strip; with AES and 32 bytes this adds 16.
			if (isoLen == 0) isoLen = this.blockSize;
			this.buff.expand(isoLen);

			// With isoLen 1 only the length byte is added, so no random bytes are needed.
			if (isoLen > 1) {
				try {
					byte[] isoVec = new byte[isoLen-1];
					if (this.rng == null)
						this.rng = SecureRandom.getInstance("SHA1PRNG", CryptoServerProvider.PROVIDER_HASH_RNG);
					this.rng.nextBytes(isoVec);
					buff.put(isoVec);
				} catch (Exception e) {
					// Failure to obtain random bytes is reported as BadPaddingException, the
					// padding-related type this method declares.
					BadPaddingException exc = new BadPaddingException("No SecureRandom" + e.toString());
					exc.initCause(e);
					throw exc;
				}					
			}
			buff.fill((byte)(isoLen), 1);
			inputSize = this.buff.getSize();
		}
		
		// Takes the whole buffer, including padding, as one final chunk.
		output = cryptFinal(this.buff.get(inputSize));
		
		if (this.mode == MECH_MODE_DECRYPT && isISO10126PAD) {
			// The last plaintext byte gives the padding length, which must lie in 1..blockSize;
			// for example a 32-byte result ending in 12 is cut to its first 20 bytes.
			isoLen = output[output.length - 1];
			if (isoLen <= 0 || isoLen > this.blockSize) 
				throw new BadPaddingException();
			isotail = new byte[output.length - isoLen];
			System.arraycopy(output, 0, isotail, 0, isotail.length);
			output = isotail;
		}		
		return output;
	}

	/**
	 * Runs the array-returning doFinal, then copies the result into the caller's array at
	 * outputOffset and returns the byte count.
	 */
	@Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws IllegalBlockSizeException, BadPaddingException, ShortBufferException {
		Log.log(LogLevel.Trace, "enter....");
		byte[] tmpOut = engineDoFinal(input, inputOffset, inputLen);

		if (tmpOut == null)
			return 0;

		if (tmpOut.length > output.length - outputOffset)
			throw new ShortBufferException();

		System.arraycopy(tmpOut, 0, output, outputOffset, tmpOut.length);
		
		return tmpOut.length;
	}

	@Override
	protected int engineGetBlockSize() {
		Log.log(LogLevel.Trace, "enter....");
		return this.blockSize;
	}

	@Override
	protected byte[] engineGetIV() {
		Log.log(LogLevel.Trace, "enter....");
		return iv_init;
	}

	/**
	 * RSA sizes come from the key length in bytes: PKCS1 decryption can yield at most keySize -
	 * 11, OAEP at most keySize - 2*hashLen - 2, for example 256 - 64 - 2 = 190 for a 2048-bit key
	 * with SHA-256. AES/DES use the input plus buffered bytes, adding the tag for AEAD encryption
	 * or rounding up to the next full block when padding applies.
	 */
	@Override
	protected int engineGetOutputSize(int inputLen) {
		Log.log(LogLevel.Trace, "enter....");
		int outputSize = 0;
		if (key == null)
			throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);
		switch (algo) {
			case CryptoServerProvider.ALGO_RSA:
				int keySize = this.hsm.getKeySize(key) / 8;
				if (mech_pad == MECH_PAD_PKCS1) 
					outputSize = mode == MECH_MODE_DECRYPT ? keySize - 11 : keySize;
				else if (mech_pad == MECH_PAD_OAEP) 
					outputSize = mode == MECH_MODE_DECRYPT ? keySize - (2 * hashLen) - 2 : keySize;
				else
					outputSize = mode == MECH_MODE_DECRYPT ? ((keySize * 8) + 7) / 8 - 1 : ((keySize * 8) + 7) / 8;						
				break;				
			case CryptoServerProvider.ALGO_AES:
			case CryptoServerProvider.ALGO_DES:
				outputSize = inputLen + this.buff.getSize();
				if (this.mode == MECH_MODE_ENCRYPT) {
					if (this.mech_chain == MECH_CHAIN_CCM || this.mech_chain == MECH_CHAIN_GCM)
						outputSize += tagLen;
					else if (this.mech_pad != MECH_PAD_NONE || this.isISO10126PAD)  // Padding
						outputSize += this.blockSize - (outputSize % this.blockSize);
				}	
		} 
		 return outputSize;
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		Log.log(LogLevel.Trace, "enter....");
		// No AlgorithmParameters are built, so callers needing the IV must use engineGetIV.
		return null;
	}

	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		Log.log(LogLevel.Trace, "enter....");
		try {
			// Delegates with a null spec; a parameter error here is logged and printed, not thrown
			// to the caller.
			engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
		} catch (InvalidAlgorithmParameterException e) {
			Log.log(LogLevel.Error, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) 
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		Log.log(LogLevel.Trace, "enter....");

		// A fresh buffer and cleared IV and AAD make every init start a new operation, discarding
		// any buffered data.
		this.buff = new ByteFifo();
		this.isFirstUpdate = true;
		this.iv_init = null;
		this.aad = null;
		this.rng = random;
		switch (opmode) {		
			case Cipher.DECRYPT_MODE:
			// Unwrap and wrap run as decrypt and encrypt respectively; the wrap methods later use
			// the same key and settings.
			case Cipher.UNWRAP_MODE: mode = MECH_MODE_DECRYPT; break;
			case Cipher.ENCRYPT_MODE:
			case Cipher.WRAP_MODE:   mode = MECH_MODE_ENCRYPT; break;
			default: throw new InvalidKeyException("Invalid opmode: " + opmode);
		}
		
		AlgorithmParameterSpec paramSpec = params;
		// The unwrap wrapper spec carries an inner spec, which is used for the cipher, and export
		// options, which are kept for engineUnwrap.
		if (params instanceof CryptoServerUnwrapAlgorithmParameterSpec) {
			CryptoServerUnwrapAlgorithmParameterSpec p = (CryptoServerUnwrapAlgorithmParameterSpec)params;
			paramSpec = p.getAlgParamSpec();
			unwrapAlgParam = p;
		}
		
		switch (algo) {
			case CryptoServerProvider.ALGO_RSA:
				// RSA accepts only this provider's own private or public key objects, whose module
				// handles are used directly.
				if (key instanceof CryptoServerPrivateKey) 
					this.key = ((CryptoServerPrivateKey)key).keyHandle;
				else if (key instanceof CryptoServerPublicKey)
					this.key = ((CryptoServerPublicKey)key).keyHandle;
				else 
					throw new InvalidKeyException("Invalid key class: " + key.toString());
				
				try(UcapiPadding padding = new UcapiPadding()) {
					if (cryptRsaInfo != null) cryptRsaInfo.close();
					cryptRsaInfo = new UcapiCryptInfo() ;
					// An OAEP spec configures OAEP padding whatever padding name was set earlier;
					// any other spec type is rejected.
					if(paramSpec != null) {
						if (paramSpec instanceof OAEPParameterSpec) {
							OAEPParameterSpec paramOAEP = (OAEPParameterSpec)paramSpec;
							setParamsOAEP(padding, paramOAEP);
							currentParamOAEP = paramOAEP;
						} else 
							throw new InvalidAlgorithmParameterException("Invalid AlgorithmParameterSpec: " + paramSpec.toString());							
					} else { // No spec
						// Without a spec, OAEPPadding uses OAEPParameterSpec.DEFAULT, which is
						// SHA-1 for both digest and MGF1.
						if (mech_pad == MECH_PAD_OAEP) 
							setParamsOAEP(padding, OAEPParameterSpec.DEFAULT);
						else {
							try(UcapiChaining chaining = new UcapiChaining()) {
								chaining.set_ecb();
								cryptRsaInfo.chaining(chaining);
							} 
							if (mech_pad == MECH_PAD_PKCS1) // RSA padding
								padding.set_pkcs1();
							else 
								padding.set_none();
						}
					}	
					cryptRsaInfo.padding(padding);
				} 
			break;
			case CryptoServerProvider.ALGO_AES:
			case CryptoServerProvider.ALGO_DES:
				// The key's algorithm name must start with "DES" or be exactly "AES"; the key's
				// algorithm is not checked against this cipher's algo.
				if (!key.getAlgorithm().startsWith("DES") && !key.getAlgorithm().equals("AES")) 
					throw new InvalidKeyException("Invalid key algorithm: " + key.getAlgorithm());
				
				if (key instanceof CryptoServerSecretKey) {
					this.key = ((CryptoServerSecretKey)key).keyHandle;
				} else if (key instanceof SecretKeySpec) {
					// Raw key bytes are imported into the module under the hsm export policy; any
					// import failure becomes an InvalidKeyException with the cause attached.
					byte[] rawKey = ((SecretKeySpec) key).getEncoded();
					try {
						this.key = hsm.importSecretKey(algo, rawKey.length, true, hsm.getExportPolicy(), rawKey);
					} catch (Exception e) { 
						InvalidKeyException exc = new InvalidKeyException(e.toString());
						exc.initCause(e);
						throw exc;
					} 
				} else
					throw new InvalidKeyException("Invalid key class: " + key.toString());
				
				if (paramSpec != null) {
					// A plain IV must be exactly one block long, for example 16 bytes for AES.
					if (paramSpec instanceof IvParameterSpec) {
						iv_init = ((IvParameterSpec)paramSpec).getIV();		// iv vector
						if (iv_init.length != this.blockSize) 
							throw new InvalidAlgorithmParameterException("Invalid IV length");
					} else if (paramSpec instanceof GCMParameterSpec) {
						GCMParameterSpec paramGCM = (GCMParameterSpec) paramSpec;
						iv_init = paramGCM.getIV();
						// GCMParameterSpec gives the tag length in bits, so 128 becomes a tagLen
						// of 16 bytes.
						tagLen = paramGCM.getTLen() / 8;
					} else if (paramSpec instanceof CryptoServerGCMParameterSpec) {
						CryptoServerGCMParameterSpec paramGCM = (CryptoServerGCMParameterSpec) paramSpec;
						iv_init = paramGCM.getIV();
						aad = paramGCM.getAad();
						tagLen = paramGCM.getTLen() / 8;
					} else if (paramSpec instanceof CryptoServerCCMParameterSpec) {
						CryptoServerCCMParameterSpec paramCCM = (CryptoServerCCMParameterSpec) paramSpec;
						iv_init = paramCCM.getNonce();
						aad = paramCCM.getAad();
						// The CCM spec's MAC length is used as a byte count without conversion.
						tagLen = paramCCM.getMacLen();
						dataLen = paramCCM.getDataLen();
					} else 
						throw new InvalidAlgorithmParameterException("Invalid mechanism parameter: "+ paramSpec.toString());
				}
				
				try (	UcapiCryptInfo cryptInfo = new UcapiCryptInfo();
						UcapiChaining chaining = new UcapiChaining();
						UcapiPadding padding = new UcapiPadding()) {
									
					// Builds native chaining from the mode chosen before init; GCM and CCM read
					// iv_init, aad, tagLen and dataLen set just above.
					if (mech_chain == MECH_CHAIN_ECB) 		// ECB
						chaining.set_ecb();
					else if (mech_chain == MECH_CHAIN_OFB) {
						try (BytePointer initVector = new BytePointer(iv_init)) {
							chaining.set_ofb(initVector, iv_init.length);		// OFB
						}
					}
					else if (mech_chain == MECH_CHAIN_CBC) {
						if (iv_init == null)
							chaining.set_cbc();		// CBC, not specifying the IV
						else
							try (BytePointer initVector = new BytePointer(iv_init)) {
								chaining.set_cbc(initVector, iv_init.length);		// CBC, specifying the IV
							}
					}
					else if (mech_chain == MECH_CHAIN_GCM) 	 // GCM
						setParametersGCM(chaining, null);
					else if (mech_chain == MECH_CHAIN_CCM) 	 // CCM
						setParametersCCM(chaining, null);
					else {
						throw new InvalidAlgorithmParameterException();
					}
					
					if (mech_pad == MECH_PAD_NONE) { 			// No padding
						padding.set_none();
						cryptInfo.padding(padding);
					} else if (mech_pad == MECH_PAD_PKCS5) {	// PKCS5 padding
						padding.set_pkcs5();
						cryptInfo.padding(padding);
					} else {
						// GCM and CCM accept a padding setting outside the two handled above and
						// then add no padding object.
						if (mech_chain != MECH_CHAIN_GCM &&  mech_chain != MECH_CHAIN_CCM) // no padding
							throw new InvalidAlgorithmParameterException();
					}
					
					cryptInfo.chaining(chaining);
					
					// A state left over from an earlier init is closed before being replaced.
					if (cryptoState != null) cryptoState.close();
					cryptoState = new UcapiCryptState(cryptInfo);

					// Keys the hsm reports as ephemeral are looked up in its key storage, all
					// others in the external permanent storage; every native call in this class
					// picks storage this way.
					if (mode == MECH_MODE_DECRYPT) 	// Decrypt
						UcapiWrapperGlobal.decrypt_init(
								this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
								cryptoState, 
								this.key);
					else 							// Encrypt
						UcapiWrapperGlobal.encrypt_init(
								this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
								cryptoState, 
								this.key);
				}
			break;	
			default:
				throw new InvalidKeyException();			
		}
	}

	
/**
 * Copies aad and an optional verification tag into native pointers, closed in the finally block
 * even when set_gcm throws. The tag length is passed in bits, so a 16-byte tag becomes 128.
 */
private void setParametersGCM(UcapiChaining chaining, byte[] verificationTag) {
		
		int aadLen = 0;
		int verificationTagLen = 0;
		BytePointer aadPtr = null, verificationTagPtr = null;
		
		if (aad != null) {
			aadLen = aad.length;
			aadPtr = new BytePointer(aad);
		}
		
		if (verificationTag != null) {
			verificationTagLen = verificationTag.length;
			verificationTagPtr = new BytePointer(verificationTag);
		}
		
		try {
			int tlen = tagLen*8;			// tag length in bits
			try (BytePointer initVector = new BytePointer(iv_init)) {
				chaining.set_gcm((byte) tlen, initVector,	iv_init.length, aadPtr, aadLen, verificationTagPtr, verificationTagLen);
			}
		} finally {
			if (aadPtr != null)
				aadPtr.close();
			if (verificationTagPtr != null)
				verificationTagPtr.close();
		}
	}

/**
 * Same as the GCM variant, but passes the CCM payload length and the tag length in bytes.
 */
private void setParametersCCM(UcapiChaining chaining, byte[] verificationTag) {
	int aadLen = 0, verificationTagLen = 0;
	BytePointer aadPtr = null, verificationTagPtr = null;

	if (verificationTag != null) {
		verificationTagLen = verificationTag.length;
		verificationTagPtr = new BytePointer(verificationTag);
	}

	if (aad != null) {
		aadLen = aad.length;
		aadPtr = new BytePointer(aad);
	}
	try (BytePointer initVector = new BytePointer(iv_init)) {
		chaining.set_ccm(dataLen, (byte) tagLen, initVector, iv_init.length, aadPtr, aadLen, verificationTagPtr, verificationTagLen);
	} finally {
		if (aadPtr != null)
			aadPtr.close();
		if (verificationTagPtr != null)
			verificationTagPtr.close();
	}
}

	/**
	 * Translates mech_pad into the native padding for wrap and unwrap by comparing it with the
	 * wrapper's PaddingMode values; a value that matches none leaves the padding object untouched.
	 */
	private void setCurrentPadding(UcapiPadding pad) {
		if (mech_pad == UcapiWrapperGlobal.PaddingMode.PKCS5.value)
			pad.set_pkcs5();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.ISO7816.value)
			pad.set_iso7816();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.KWP.value)
			pad.set_kwp();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.NONE.value)
			pad.set_none();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.PKCS1.value)
			pad.set_pkcs1();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.X9_31.value)
			pad.set_x9_31();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.ZERO.value)
			pad.set_zero();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.RANDOM.value)
			pad.set_random();
		else if (mech_pad == UcapiWrapperGlobal.PaddingMode.OAEP.value) {
			// OAEP uses the spec given at init, else the default; a spec error is only printed
			// here.
			try {
				if (currentParamOAEP != null) 
					setParamsOAEP(pad, currentParamOAEP);
				else
					setParamsOAEP(pad,OAEPParameterSpec.DEFAULT);						
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets chaining for wrap and unwrap from mech_chain. ECB and any unmatched value leave the
	 * chaining object at its default, and CBC or OFB set an IV only when one was given.
	 */
	private void setCurrentChaining(UcapiChaining ch, byte[] verificationTag) {
		switch(mech_chain) {
			case MECH_CHAIN_ECB:
				break;
			case MECH_CHAIN_GCM: 
				setParametersGCM(ch, verificationTag);
				break;
			case MECH_CHAIN_CCM:
				setParametersCCM(ch, verificationTag);
				break;
			case MECH_CHAIN_CBC:
				// CBC without an IV leaves the chaining object at its default here, unlike
				// engineInit, which calls set_cbc().
				if (iv_init != null)
					ch.set_cbc(iv_init, iv_init.length);
				break;
			case MECH_CHAIN_OFB:
				if (iv_init != null)
					ch.set_ofb(iv_init, iv_init.length);
				break;
		}
	}
	
	/**
	 * Returns the ciphertext followed by the first tagLen bytes of the tag; for example 32 bytes
	 * plus a 16-byte tag give 48.
	 */
	private byte[] addVerificationTagToEncrypted(byte[] verificationTag, byte[] encResult) {
		byte[] enc = Arrays.copyOf(encResult, encResult.length + tagLen);
		System.arraycopy(verificationTag, 0, enc, encResult.length, tagLen);		// concatenation data + verification tag
		return enc;
	}

	/**
	 * Returns the last tagLen bytes of enc, the layout addVerificationTagToEncrypted produces.
	 */
	private byte[] getVerificationTagFromEncrypted(byte[] enc) {
		byte[] verificationTag = new byte[tagLen];
		System.arraycopy(enc, enc.length - tagLen, verificationTag, 0, tagLen);		// cutting verification tag
		return verificationTag;
	}
	
	/**
	 * Maps the OAEP digest and MGF1 digest to native hash values and passes the label from the
	 * PSource. Only MGF1 with an MGF1ParameterSpec is accepted. Because selectHashAlgo is called
	 * for both, hashLen ends up holding the MGF1 digest size.
	 */
	private void setParamsOAEP(UcapiPadding pad, OAEPParameterSpec paramOAEP) throws InvalidAlgorithmParameterException {
			
			UcapiWrapperGlobal.HashAlgo hash;
			UcapiWrapperGlobal.HashAlgo mfgHash;
						
			hash = selectHashAlgo(paramOAEP.getDigestAlgorithm());
					
			AlgorithmParameterSpec pkcs1ParamsMGF = paramOAEP.getMGFParameters();
					
			if (!paramOAEP.getMGFAlgorithm().equals("MGF1") || !(pkcs1ParamsMGF instanceof MGF1ParameterSpec))
					throw new InvalidAlgorithmParameterException("Invalid MGF algorithm");
			mfgHash = selectHashAlgo( ((MGF1ParameterSpec)pkcs1ParamsMGF).getDigestAlgorithm() );
				
			// The PSource is cast to PSpecified, and its bytes become a String through the
			// platform default charset.
			byte[] paramSrc = ((PSource.PSpecified) paramOAEP.getPSource()).getValue();
			pad.set_oaep(hash, mfgHash, new String(paramSrc));
	}
		
	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) 
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// Only a null AlgorithmParameters object is accepted; parameters must come as an
		// AlgorithmParameterSpec.
		if (params != null)
			throw new InvalidAlgorithmParameterException();
		engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
	}	

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		Log.log(LogLevel.Trace, "enter....");
		switch (algo) {
			case CryptoServerProvider.ALGO_RSA:
				// RSA accepts "ECB" with exact case or "None" in any case; either maps to ECB
				// chaining.
				if (mode.equals("ECB") || mode.equalsIgnoreCase("None")) {
					this.mech_chain = MECH_CHAIN_ECB;
					return;
				}
				break;				
			case CryptoServerProvider.ALGO_AES:
			case CryptoServerProvider.ALGO_DES:
				// AES/DES modes match case-insensitively, and "OFB128" is an alias for OFB; any
				// other name falls through to NoSuchAlgorithmException.
				if (mode.equalsIgnoreCase("ECB")) {
					this.mech_chain = MECH_CHAIN_ECB;
					return;
				}
				if (mode.equalsIgnoreCase("CBC")) {
					this.mech_chain = MECH_CHAIN_CBC;
					return;
				}
				if (mode.equalsIgnoreCase("GCM")) {
					this.mech_chain = MECH_CHAIN_GCM;
					return;
				}
				if (mode.equalsIgnoreCase("CCM")) {
					this.mech_chain = MECH_CHAIN_CCM;
					return;
				}
				if (mode.equalsIgnoreCase("OFB") || mode.equalsIgnoreCase("OFB128")) {
					this.mech_chain = MECH_CHAIN_OFB;
					return;
				}
				break;
		}
		throw new NoSuchAlgorithmException();
	}

	@Override
	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		Log.log(LogLevel.Trace, "enter....");
		// NoPadding resets mech_pad for every algorithm but leaves isISO10126PAD as it was.
		if (padding.equalsIgnoreCase("NoPadding")) {
			this.mech_pad = MECH_PAD_NONE;
			return;
		}
		switch (algo) {
			case CryptoServerProvider.ALGO_RSA:
				if (padding.equalsIgnoreCase("PKCS1Padding")) {  
					this.mech_pad = MECH_PAD_PKCS1;
					return;
				}
				if (padding.equalsIgnoreCase("OAEPPadding")) {
					this.mech_pad = MECH_PAD_OAEP;
					return;
				}
				break;
			case CryptoServerProvider.ALGO_AES:
			case CryptoServerProvider.ALGO_DES:
				
				if (padding.equalsIgnoreCase("PKCS5Padding")) {  
					this.mech_pad = MECH_PAD_PKCS5;
					return;
				}		
				if (padding.equalsIgnoreCase("ISO10126Padding")) {
					// ISO10126 sets the Java-side flag and keeps native padding off, since
					// engineDoFinal adds and removes the bytes itself.
					this.isISO10126PAD = true;
					this.mech_pad = MECH_PAD_NONE;
					return;
				}
				break;
		}
		// With GCM or CCM already chosen, an unknown padding name is ignored rather than rejected,
		// so the mode must be set first for that to apply.
		if (this.mech_chain != MECH_CHAIN_GCM &&  this.mech_chain != MECH_CHAIN_CCM)	// no padding
			throw new NoSuchPaddingException();
	}	
	
	
	/**
	 * Buffers the input and, for AES/DES, forwards the largest whole-block prefix to cryptUpdate;
	 * the rest waits for later calls. RSA input is only buffered and is handled in one piece at
	 * doFinal.
	 */
	@Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		Log.log(LogLevel.Trace, "enter....");
		int reminder = 0, nblocks = 0;
		byte[] output = null;

		if (key == null)
			throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);

		if (inputLen == 0)
			return null;

		buff.put(input, inputOffset, inputLen);
		int buffSize = buff.getSize();

		switch (algo) {
			case CryptoServerProvider.ALGO_RSA:
				break;
			case CryptoServerProvider.ALGO_AES:
			case CryptoServerProvider.ALGO_DES:
				// nblocks is the byte count of whole blocks, not a block count: 40 bytes with AES
				// give reminder 8 and nblocks 32.
				reminder = buffSize % this.blockSize;
				nblocks = buffSize - reminder;
				
				// on decryption keep the last block back for the final padding or tag check
				if (nblocks > 0 && this.mode == MECH_MODE_DECRYPT && 
						(this.mech_chain == MECH_CHAIN_CCM || this.mech_chain == MECH_CHAIN_GCM
								|| (this.mech_pad != MECH_PAD_NONE || this.isISO10126PAD) && reminder == 0)) {
					reminder += this.blockSize;
					nblocks -= this.blockSize;
				}

				// Nothing forwarded means the method returns before clearing isFirstUpdate, so AAD
				// can still be added.
				if (nblocks == 0)
					return null;
				output = cryptUpdate(this.buff.get(nblocks));
				break;
		}
		
		this.isFirstUpdate = false;
		return output;
	}

	/**
	 * Runs one update: RSA does a full one-shot encrypt or decrypt with cryptRsaInfo, while
	 * AES/DES continue cryptoState. The native result vector is copied to a Java array and always
	 * closed.
	 */
	private byte[] cryptUpdate(byte[] input) {
		byte[] output = null;
		UcapiVectorU8 dataOut = null;
		
		try {
			if (algo == CryptoServerProvider.ALGO_RSA) {
				if (this.mode == MECH_MODE_ENCRYPT) 		//  encrypt	
					dataOut = UcapiWrapperGlobal.encrypt(
							this.hsm.getSession(), 
							this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptRsaInfo,
							this.key, 
							input, 
							input.length);
				else									// decrypt
					dataOut = UcapiWrapperGlobal.decrypt(
							this.hsm.getSession(), 
							this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptRsaInfo, 
							this.key, 
							input, 
							input.length);
			} else { 										// aes, des
				if (this.mode == MECH_MODE_ENCRYPT) 		// Encrypt 
					dataOut = UcapiWrapperGlobal.encrypt_update(
							this.hsm.getSession(), this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptoState, 
							input, 
							input.length);
				else 										// Decrypt
					dataOut = UcapiWrapperGlobal.decrypt_update(
							this.hsm.getSession(), 
							this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptoState, 
							input, 
							input.length);
			}
			output = ToolBox.ucapiVecU8ToByteArray(dataOut);
		} catch (Exception e) {
			Log.log(LogLevel.Error, e.getMessage());
			e.printStackTrace();
			// the blocks have left the buffer, so the failure must reach the caller
			CryptoServerProviderJCEException exc = new CryptoServerProviderJCEException(e.toString());
			exc.initCause(e);
			throw exc;
		} finally {	
			if (dataOut != null)
				dataOut.close();
		}

		return output;

	}
	
	
	
	/**
	 * Finishes the operation and discards its state. On AEAD decryption the trailing tag is split
	 * off and handed to cryptoState before decrypt_final; on AEAD encryption the tag from aead is
	 * appended. Native error codes for block size, padding and tag failures become the matching
	 * JCE exceptions.
	 */
	private byte[] cryptFinal(byte[] input) throws BadPaddingException, IllegalBlockSizeException {
		byte[] enc = null, output = null, verificationTag = null;
		UcapiVectorU8 dataOut = null;
		UcapiAEAData aead = null;
				
		if (this.mode == MECH_MODE_DECRYPT && (this.mech_chain == MECH_CHAIN_GCM ||  this.mech_chain == MECH_CHAIN_CCM)) {
			verificationTag = getVerificationTagFromEncrypted(input);
			enc = new byte[input.length - tagLen];
			// Only the ciphertext part, without the tag, is sent to decrypt_final.
			System.arraycopy(input, 0, enc, 0, input.length - tagLen);		// keep only the input data, the verification tag is stripped

		    try (UcapiVectorU8 tag = new UcapiVectorU8(verificationTag)){			// set the data to verify
		    	cryptoState.set_verification_tag(tag);
			}
		} else 
			enc = input;

		try {
			if (algo == CryptoServerProvider.ALGO_RSA) {
				if (this.mode == MECH_MODE_ENCRYPT) {		// Encrypt					 
					dataOut = UcapiWrapperGlobal.encrypt(
							this.hsm.getSession(), 
							this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptRsaInfo, 
							this.key, 
							enc, 
							enc.length);
				} else {								// Decrypt
					dataOut = UcapiWrapperGlobal.decrypt(
							this.hsm.getSession(), 
							this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptRsaInfo, 
							this.key, 
							enc, 
							enc.length);
				}
			} else {									// aes, des	

				if (this.mode == MECH_MODE_ENCRYPT) {		// Encrypt
					// aead receives the tag that encrypt_final produces, read back below for
					// GCM/CCM.
					aead = new UcapiAEAData();

					dataOut = UcapiWrapperGlobal.encrypt_final(
							this.hsm.getSession(), this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptoState, 
							enc, 
							enc.length, 
							aead);
				} else {									// Decrypt			
					dataOut = UcapiWrapperGlobal.decrypt_final(
							this.hsm.getSession(), this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
							cryptoState, 
							enc, 
							enc.length);
				}				
			}
			output = ToolBox.ucapiVecU8ToByteArray(dataOut);
			
			if (this.mode == MECH_MODE_ENCRYPT && (this.mech_chain == MECH_CHAIN_GCM ||  this.mech_chain == MECH_CHAIN_CCM)) {		// verification tag appending to the data
				verificationTag = ToolBox.ucapiVecU8ToByteArray(aead.verification_tag());
				output = addVerificationTagToEncrypted(verificationTag, output);
			}
			
		} catch (Exception e) {
			Log.log(LogLevel.Error, e.getMessage());
			// The module's error code decides which JCE exception replaces the native one;
			// unmatched errors are rethrown unchanged.
			String cxiCode = ToolBox.getCodeException(e);
			if (ToolBox.CXIErrorCodes.ERROR_CXI_CRYPT_ILLEGAL_BLOCK_SIZE.equals(cxiCode)){
				IllegalBlockSizeException exc = new IllegalBlockSizeException(e.toString());
				exc.initCause(e);
				throw exc;
			} else if (ToolBox.CXIErrorCodes.ERROR_CXI_CRYPT_BAD_PADDING.equals(cxiCode)) {
				BadPaddingException exc = new BadPaddingException(e.toString());
				exc.initCause(e);
				throw exc;
			} else if (ToolBox.CXIErrorCodes.ERROR_CXI_CRYPT_AEAD_BAD_TAG.equals(cxiCode)) { 
				AEADBadTagException exc = new AEADBadTagException("GCM tag mismatch");
				exc.initCause(e);
				throw exc;
			} else {
				throw e;
			}
			
		} finally {
			// free data
			if (dataOut != null)
				dataOut.close();
			
			if (aead != null)
				aead.close();
							
			// The finally block runs on success and on failure alike, so after any final call,
			// even a failed one, key is null and engineInit is needed again.
			iv_init = null;
			aad = null;
			
			if (cryptoState != null) {
				cryptoState.close();
				cryptoState = null;
			}

			key = null;
			buff = new ByteFifo();
			rng = null;
			unwrapAlgParam = null;
			currentParamOAEP = null;
			if (cryptRsaInfo != null) {
				cryptRsaInfo.close();
				cryptRsaInfo = null;
			}
		}
		return output;
	}
	
	/**
	 * Copies the update result into the caller's array at outputOffset and returns its length, or
	 * 0 when nothing was produced.
	 */
	@Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		Log.log(LogLevel.Trace, "enter....");
		byte[] tmpOut = engineUpdate(input, inputOffset, inputLen);
		
		if (tmpOut == null) {
			return 0;
		}
		if (tmpOut.length > output.length - outputOffset) {
			throw new ShortBufferException();
		}
		
		System.arraycopy(tmpOut, 0, output, outputOffset, tmpOut.length);
		
	return tmpOut.length;
	}

	/**
	 * Accepts AAD only for GCM/CCM and only before data has gone through engineUpdate. The new
	 * bytes are added to earlier AAD, then the crypt state is rebuilt with chaining that carries
	 * all AAD so far and is started again with the same key.
	 */
	protected void engineUpdateAAD(byte[] src) {
	
		Log.log(LogLevel.Trace, "enter....");
		
		if (mech_chain != MECH_CHAIN_GCM && mech_chain != MECH_CHAIN_CCM)
			throw new CryptoServerProviderJCEException("Cipher mechanism does not accept AAD");
			
		// The AAD is appended to any earlier AAD of this operation.
		this.aad = this.aad == null ? src : ToolBox.concat(this.aad, src);
		
		if (cryptoState == null)  
			throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);
		if (!isFirstUpdate)  
			throw new CryptoServerProviderJCEException("Update AAD after first update is not allowed");

		// The rebuilt crypt info sets only chaining; padding is not added here.
		try (UcapiCryptInfo cryptInfo = new UcapiCryptInfo();
			 UcapiChaining chaining = new UcapiChaining()) {

			if (this.mech_chain == MECH_CHAIN_GCM) {
				setParametersGCM(chaining, null);
			} else {
					setParametersCCM(chaining, null);
			}
			cryptInfo.chaining(chaining);
			
			// The old state is closed before its replacement is created and initialised.
			cryptoState.close();
			cryptoState = new UcapiCryptState(cryptInfo);
			if (this.mode == MECH_MODE_DECRYPT) 		// Decrypt
				UcapiWrapperGlobal.decrypt_init(
						this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
						cryptoState, 
						this.key);
			else 										// Encrypt
				UcapiWrapperGlobal.encrypt_init(
						this.hsm.isEphemeralStored(this.key) ? hsm.getKeyStorage() : hsm.getKeyStorageExternalPermanent(), 
						cryptoState, 
						this.key);	
		}
	}

	/**
	 * Copies len bytes starting at offset into a new array and passes them to the single-argument
	 * variant.
	 */
	@Override
	protected void engineUpdateAAD(byte[] src, int offset, int len) {
		Log.log(LogLevel.Trace, "enter....");
		
		byte[] subSrc = new byte[len];
		System.arraycopy(src, offset, subSrc, 0, len);
		engineUpdateAAD(subSrc);
		
	}

	protected void updateAAD(ByteBuffer src) {
		Log.log(LogLevel.Trace, "enter....");
		
		// Passes the buffer's whole backing array, regardless of its position and limit.
		engineUpdateAAD(src != null ? src.array() : null);
	}
	
	/**
	 * Maps a JCE digest name to the native hash value and records its output size in hashLen, for
	 * example "SHA-256" gives 32. Names must match exactly, and any other name raises
	 * InvalidAlgorithmParameterException.
	 */
	private UcapiWrapperGlobal.HashAlgo selectHashAlgo(String algo) throws InvalidAlgorithmParameterException {
		switch(algo) {
			case "MD5":
				hashLen = 16;
				return UcapiWrapperGlobal.HashAlgo.MD5;
			case "RMD-160" :
				hashLen = 20;
				return UcapiWrapperGlobal.HashAlgo.RMD160;
			case "SHA-1":
				hashLen = 20;
				return UcapiWrapperGlobal.HashAlgo.SHA1;
			case "SHA-224":
				hashLen = 28;
				return UcapiWrapperGlobal.HashAlgo.SHA224;
			case "SHA-256":
				hashLen = 32;
				return UcapiWrapperGlobal.HashAlgo.SHA256;
			case "SHA-384":
				hashLen = 48;
				return UcapiWrapperGlobal.HashAlgo.SHA384;
			case "SHA-512":
				hashLen = 64;
				return UcapiWrapperGlobal.HashAlgo.SHA512;
			case "SHA3-224":
				hashLen = 28;
				return UcapiWrapperGlobal.HashAlgo.SHA3_224;
			case "SHA3-256":
				hashLen = 32;
				return UcapiWrapperGlobal.HashAlgo.SHA3_256;
			case "SHA3-384":
				hashLen = 48;
				return UcapiWrapperGlobal.HashAlgo.SHA3_384;
			case "SHA3-512":
				hashLen = 64;
				return UcapiWrapperGlobal.HashAlgo.SHA3_512;
			default:
				throw new InvalidAlgorithmParameterException("Unsupported algorithm " + algo);
		}
	}
	
	/**
	 * Wraps the given key with the initialised key, using the current chaining and padding, and
	 * for GCM/CCM returns the wrapped bytes followed by the tag. An export-denied error code
	 * becomes InvalidKeyException.
	 */
	@Override
	protected byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
		Log.log(LogLevel.Trace, "enter....");
		UcapiKeyHandle handle = null;
		UcapiVectorU8 wrappedVector = null;
		byte[] wrapBytes = null;
	
		if (this.key == null)
			throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);
		
		try (UcapiWrapInfo wrapInfo = new UcapiWrapInfo();
			 UcapiPadding pad = new UcapiPadding();
			 UcapiChaining chaining = new UcapiChaining();
			 UcapiAEAData authData = new UcapiAEAData()
			 ) {
			// The key to wrap must be one of this provider's secret, private or public key types,
			// so it already has a module handle.
			if (key instanceof CryptoServerSecretKey) {
				handle = ((CryptoServerSecretKey) key).getKeyHandle();
			} else if (key instanceof CryptoServerPrivateKey) {
				handle = ((CryptoServerPrivateKey) key).getKeyHandle();
			} else if (key instanceof CryptoServerPublicKey) {
				handle = ((CryptoServerPublicKey) key).getKeyHandle();
			} else {
				throw new InvalidKeyException("Invalid key class: " + key.toString());
			}
			
			setCurrentChaining(chaining, null);
			setCurrentPadding(pad);
			
			wrapInfo.padding(pad);
			wrapInfo.chaining(chaining);
			
			wrappedVector = this.hsm.wrapKey(handle, this.key, wrapInfo, authData);
			wrapBytes = ToolBox.ucapiVecU8ToByteArray(wrappedVector);
			if (this.mech_chain == MECH_CHAIN_GCM || this.mech_chain == MECH_CHAIN_CCM) {		// verification tag appending to the data
				byte[] verificationTag = ToolBox.ucapiVecU8ToByteArray(authData.verification_tag());
				wrapBytes = addVerificationTagToEncrypted(verificationTag, wrapBytes);
			}
		} catch (Exception e) {
			Log.log(LogLevel.Error, e.getMessage());
			String cxiCode = ToolBox.getCodeException(e);
			if (ToolBox.CXIErrorCodes.ERROR_KEY_EXPORT_IS_DENIED.equals(cxiCode)) { 
				InvalidKeyException exc = new InvalidKeyException(e.toString());
				exc.initCause(e);
				throw exc;
			} else {
				throw e;
			}
		} finally {
			// The handle of the wrapped key and the native result vector are closed whether or not
			// wrapping succeeded.
			if (handle != null)
				handle.close();
			if (wrappedVector != null)
				wrappedVector.close();
		}
		return wrapBytes;
	}
	
	/**
	 * Unwraps wrappedKey with the initialised key into a new module key of the named algorithm and
	 * returns it as a provider key object. Unknown algorithm names raise InvalidKeyException. A
	 * type other than SECRET_KEY or PRIVATE_KEY gets no case in the final switch, so null is
	 * returned.
	 */
	@Override
	protected Key engineUnwrap(byte[] wrappedKey, String algo, int type) throws InvalidKeyException, NoSuchAlgorithmException 
		{
		Log.log(LogLevel.Trace, "enter....");
		Key res = null;
		
		if (this.key == null)
			throw new CryptoServerProviderJCEException(CryptoServerProvider.E_MECH_NOT_INITIALIZED);
		
		byte[] wrappedData = null;
		
		// The trailing tagLen bytes are taken in every mode, but setCurrentChaining passes them on
		// only for GCM and CCM.
		byte[] verificationTag = getVerificationTagFromEncrypted(wrappedKey);
		
		if(this.mech_chain == MECH_CHAIN_GCM || this.mech_chain == MECH_CHAIN_CCM) {
			wrappedData = new byte[wrappedKey.length - tagLen];
			System.arraycopy(wrappedKey, 0, wrappedData, 0, wrappedKey.length - tagLen);		// cutting verification tag
		} else 
			 wrappedData = wrappedKey;
		 
		  
		 try ( UcapiKeyTemplate tmpl = new UcapiKeyTemplate();
				 UcapiWrapInfo wrapInfo = new UcapiWrapInfo()) {
			 
			 try (  UcapiVectorU8 data = new UcapiVectorU8(wrappedData)) {
				 
				 try(UcapiPadding pad = new UcapiPadding();
					 UcapiChaining chaining = new UcapiChaining();
					 UcapiKeyWriteFlags klf = new UcapiKeyWriteFlags() ) {
				
					 // Export options from the unwrap spec apply only when it is marked
					 // configured; otherwise the hsm default export policy is used.
					 if (unwrapAlgParam != null && unwrapAlgParam.isConfigured)  
							 tmpl.set_export_policy(this.hsm.createExportPolicy(unwrapAlgParam.allow_wrapped_export, unwrapAlgParam.allow_plain_export));
					 else
						 tmpl.set_export_policy(this.hsm.getExportPolicy());
	
					tmpl.set_usage(this.hsm.getKeyUsage());
	
					// RSA, EC and DSA become private-key templates; AES, DES and DESede become
					// secret-key templates, with DESede mapped to the DES algorithm.
					switch(algo) {
						case "RSA":
							tmpl.set_algorithm(UcapiWrapperGlobal.Algorithm.RSA);
							tmpl.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
							break;
						case "EC":
							tmpl.set_algorithm(UcapiWrapperGlobal.Algorithm.EC); 
							tmpl.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
							break;
						case "DSA":
							tmpl.set_algorithm(UcapiWrapperGlobal.Algorithm.DSA); 
							tmpl.set_type(UcapiWrapperGlobal.KeyType.PRIVATE);
							break;
						case "AES":
							tmpl.set_algorithm(UcapiWrapperGlobal.Algorithm.AES);
							tmpl.set_type(UcapiWrapperGlobal.KeyType.SECRET);
							break;
						case "DESede":
						case "DES":
							tmpl.set_algorithm(UcapiWrapperGlobal.Algorithm.DES);
							tmpl.set_type(UcapiWrapperGlobal.KeyType.SECRET);
							break;
						default:
							throw new InvalidKeyException("Invalid key type: " + type);
					}
		            
					klf.location((byte) 2);
		            klf.lifetime((byte) 8);
		            
					setCurrentPadding(pad);
					// The separated tag goes into the chaining so the module can verify it during
					// unwrap.
					setCurrentChaining(chaining, verificationTag);
					
					wrapInfo.padding(pad);
					wrapInfo.chaining(chaining);

					UcapiKeyHandle keyHandle = this.hsm.unwrapKey(data, tmpl, wrapInfo, this.key, klf);
							
					switch(type) {
						case Cipher.SECRET_KEY:
							res = new CryptoServerSecretKey(this.hsm, algo, keyHandle);
							break;
						case Cipher.PRIVATE_KEY:
							try {
								// Known algorithms get their specific private-key classes, and
								// other names fall back to the generic private key; construction
								// errors become InvalidKeyException.
								switch(algo) {
									case "RSA":
										res = new CryptoServerRSAPrivateKey(this.hsm, keyHandle);
										break;
									case "EC":
										res = new CryptoServerECPrivateKey(this.hsm, keyHandle);
										break;
									case "DSA":
										res = new CryptoServerDSAPrivateKey(this.hsm, keyHandle);
										break;
									default:
										res = new CryptoServerPrivateKey(this.hsm, algo, keyHandle);
										break;
								}
							} catch(JalbeRenException ex) {
								throw new InvalidKeyException(ex);
							}
							break;
					}		
				}
		    }
		}

	return res;
	}
}
