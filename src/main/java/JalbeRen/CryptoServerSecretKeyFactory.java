/*
 * Turns JCE key specs into secret keys held inside an HSM and reads such keys back out as specs.
 * engineGenerateSecret unwraps an optional CryptoServerKeySpec to get the inner spec and, when
 * configured, a per-key export policy, then takes the raw bytes by spec class, imports them with
 * hsm.importSecretKey and wraps the returned handle in a CryptoServerSecretKey. engineGetKeySpec
 * goes the other way: it exports the bytes by handle and builds the requested spec class. Failures
 * reach the caller as InvalidKeySpecException with the original cause attached, and
 * engineTranslateKey always throws.
 */
package JalbeRen;

import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.jce.hsm.HSM;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecretKeyFactory to serve the following transformations
 *  - DES and DESede/2KEY and DESede/3KEY (DES, Triple DES)
 *  - AES (AES)
 *
 */
public class CryptoServerSecretKeyFactory extends SecretKeyFactorySpi {
	private final HSM hsm;
	private final int algo;

	/**
	 * Only ALGO_DES and ALGO_AES are accepted, and algo is final, so engineGenerateSecret
	 * only ever sees these two values.
	 */
	CryptoServerSecretKeyFactory(HSM hsm, String transformation, int algo) throws NoSuchAlgorithmException {
		Log.log( LogLevel.Trace, "enter....");
		this.hsm = hsm;
		this.algo = algo;
		switch (algo) {
		case CryptoServerProvider.ALGO_DES:
		case CryptoServerProvider.ALGO_AES:
			// algorithm ok
			break;
		default:
			throw new NoSuchAlgorithmException();
		}
	}
	
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		Log.log( LogLevel.Trace, "enter....");
		try {
			KeySpec hsmKeySpec = keySpec;
			// The HSM's default export policy applies unless the wrapper spec sets isConfigured,
			// in which case a policy built from its two export flags replaces it.
			UcapiExportPolicy exportPolicy = hsm.getExportPolicy();
		    
			if (keySpec instanceof CryptoServerKeySpec)
		    {
		    	CryptoServerKeySpec serverKeySpec = (CryptoServerKeySpec) keySpec;
		        hsmKeySpec = serverKeySpec.getKeySpec();
		        if (serverKeySpec.isConfigured) 
		        {
		        	exportPolicy = hsm.createExportPolicy(serverKeySpec.allow_wrapped_export, serverKeySpec.allow_plain_export);
		        }
		    }
			
			// Switch on the algorithm 
			switch  (algo) {
			case CryptoServerProvider.ALGO_DES: {
				// The length comes from the bytes the spec returns: a DESKeySpec gives 8, a
				// DESedeKeySpec gives 24, and a SecretKeySpec gives whatever it holds, for example
				// 16 for two-key Triple DES; it is passed to the HSM unchanged.
				int keyLen = 0;
				byte[] key = null;
				
				if (hsmKeySpec instanceof SecretKeySpec) {
					SecretKeySpec spec = (SecretKeySpec) hsmKeySpec;
					keyLen = spec.getEncoded().length; 
					key = spec.getEncoded();
				}
				else if (hsmKeySpec instanceof DESKeySpec) {
					DESKeySpec spec = (DESKeySpec) hsmKeySpec;
					keyLen = spec.getKey().length;
					key = spec.getKey();
				}
				else if (hsmKeySpec instanceof DESedeKeySpec) {
					DESedeKeySpec spec = (DESedeKeySpec) hsmKeySpec;
					keyLen = spec.getKey().length;
					key = spec.getKey();
				}
				else{
					throw new InvalidKeySpecException("Invalid key class");
				}
				try {
					UcapiKeyHandle keyHandle = hsm.importSecretKey(
							algo, 
							keyLen, 
							true,
							exportPolicy,
							key);
					return new CryptoServerSecretKey(hsm, "DES", keyHandle);
			}
				catch (Exception e) {
					// The outer catch rewraps this InvalidKeyException as an
					// InvalidKeySpecException, so callers only ever see the latter; the "Invalid
					// key class" exceptions thrown inside the try are rewrapped the same way.
					InvalidKeyException ike = new InvalidKeyException(e.toString());
					ike.initCause(e);
					throw ike;
				}
			}
			case CryptoServerProvider.ALGO_AES: {
				
				// AES accepts only SecretKeySpec, and its byte length, such as 16, 24 or 32, goes
				// to the HSM as given.
				if (hsmKeySpec instanceof SecretKeySpec) {
					SecretKeySpec spec = (SecretKeySpec) hsmKeySpec;
					int keyLen = spec.getEncoded().length; 
					byte[] key = spec.getEncoded();
					
					try {
						UcapiKeyHandle keyHandle = hsm.importSecretKey(
								algo, 
								keyLen, 
								true,
								exportPolicy,
								key);
						return new CryptoServerSecretKey(hsm, "AES", keyHandle);
				}
					catch (Exception e) {
						InvalidKeyException ike = new InvalidKeyException(e.toString());
						ike.initCause(e);
						throw ike;
					}
				}else{
					throw new InvalidKeySpecException("Invalid key class");
				}
			}
			default:
				// algorithm not supported here
				throw new InvalidKeySpecException();
			}
		}
		catch (Exception e) 
		{
			Log.log( LogLevel.Error, e.getMessage());
			InvalidKeySpecException ike = new InvalidKeySpecException(e.toString());
			ike.initCause(e);
			throw ike;
		}
		
	}

	protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		Log.log( LogLevel.Trace, "enter....");
		throw new InvalidKeyException();
	}
	
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
		Log.log( LogLevel.Trace, "enter....");
		if (!(key instanceof CryptoServerSecretKey)) {
			throw new InvalidKeySpecException("Invalid key object");
		}
		try {
			CryptoServerSecretKey hsmKey = (CryptoServerSecretKey) key;
			// Any error from the export lands in the catch below and is rethrown as
			// InvalidKeySpecException.
			byte[] k = hsm.exportSecretKey(hsmKey.getKeyHandle());
			// The class is matched by exact name, so subclasses of these spec classes fall through
			// to the plain exception at the end.
			if (keySpec.getName().equals("javax.crypto.spec.SecretKeySpec")) {
				return new SecretKeySpec(k, hsmKey.getAlgorithm());
			}
			else if (keySpec.getName().equals("javax.crypto.spec.DESKeySpec")) {
				return  new DESKeySpec(k);
			}
			else if (keySpec.getName().equals("javax.crypto.spec.DESedeKeySpec")) {
				// DESedeKeySpec needs 24 bytes, so a 16-byte key K1|K2 becomes K1|K2|K1: bytes
				// 0-15 are copied, then bytes 0-7 again into positions 16-23; any other length
				// breaks out to the final throw.
				switch (k.length) {
				case 16:
					byte[] k24 = new byte[24];
					System.arraycopy(k, 0, k24, 0, 16);
					System.arraycopy(k, 0, k24, 16, 8);
					return new DESedeKeySpec(k24);
				case 24:
					return new DESedeKeySpec(k);
				default:
					break;
				}
			}
		}
		catch (Exception e) {
			Log.log( LogLevel.Error, e.getMessage());
			InvalidKeySpecException ike = new InvalidKeySpecException(e.toString());
			ike.initCause(e);
			throw ike;
		}
		throw new InvalidKeySpecException();
	}
}
