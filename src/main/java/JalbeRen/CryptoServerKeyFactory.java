/*
 * Implements a JCE key factory on top of an HSM session, fixed at construction to RSA, DSA or EC.
 * Public key specs are handed straight to the HSM's import methods. Private key specs are imported
 * under an export policy and wrapped in provider-specific private key objects that hold the
 * resulting handle. Reading a key back as a spec either queries key properties or exports the key
 * as a simple blob and parses its tagged items. Each spec class is then built reflectively from
 * `BigInteger` values. Failures surface as `InvalidKeySpecException`, and key translation is
 * rejected.
 */
package JalbeRen;

import CryptoServerCXI.CryptoServerCXI_2;
import CryptoServerCXI.CryptoServerCXI_2.ECParameter;
import CryptoServerCXI.CryptoServerCXI_2.KeyComponents;
import CryptoServerCXI.Item;

import com.velrelin.javacpp.global.UcapiWrapperGlobal;
import com.velrelin.javacpp.global.UcapiWrapperGlobal.ExportBlobType;
import com.velrelin.javacpp.global.UcapiWrapperGlobal.KeyType;
import com.velrelin.javacpp.global.UcapiWrapperGlobal.PropertyID;
import com.velrelin.javacpp.ucapi.UcapiExportInfo;
import com.velrelin.javacpp.ucapi.UcapiExportPolicy;
import com.velrelin.javacpp.ucapi.UcapiKeyExport;
import com.velrelin.javacpp.ucapi.UcapiKeyHandle;
import com.velrelin.javacpp.ucapi.UcapiKeyProperties;
import com.velrelin.javacpp.ucapi.UcapiOptionalVectorU8;
import com.velrelin.javacpp.ucapi.UcapiVectorU8;
import com.velrelin.jce.hsm.HSM;

import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class CryptoServerKeyFactory extends KeyFactorySpi {
	/**
	 * Shared by every operation; all imports, property reads and exports go through this HSM
	 * object.
	 */
	private HSM hsm;
	/**
	 * Chooses which spec types the generate methods accept; `engineGetKeySpec` ignores it and
	 * dispatches on the requested spec class instead.
	 */
	private final int algo;

	/**
	 * `algName` is not used. Any algo other than the three accepted constants throws, and `algo`
	 * is final, so the default branches of the later switches cannot be reached for an instance
	 * built here.
	 */
	CryptoServerKeyFactory(HSM hsm, String algName, int algo) throws NoSuchAlgorithmException {
		Log.log(LogLevel.Trace, "enter....");
		this.hsm = hsm;
		this.algo = algo;
		switch(algo)
		{
		case CryptoServerProvider.ALGO_RSA:
		case CryptoServerProvider.ALGO_DSA:
		case CryptoServerProvider.ALGO_EC:
			break;
		default:
			throw new NoSuchAlgorithmException("Invalid Algorithm: " + algo);
		}
	}
	
	/**
	 * Accepts only the public spec type matching `algo`, or a subclass of it, because `instanceof`
	 * is used. The HSM import returns the `PublicKey` directly with no wrapping here.
	 */
	@Override
	protected PublicKey engineGeneratePublic(KeySpec keySpec)
			throws InvalidKeySpecException {
		Log.log(LogLevel.Trace, "enter....");
		try {
			switch(algo) {
			case CryptoServerProvider.ALGO_RSA:
				// This throw happens inside the try, so the catch below rewraps it: the caller
				// gets an `InvalidKeySpecException` whose cause is another
				// `InvalidKeySpecException`.
				if(!(keySpec instanceof RSAPublicKeySpec)) {
					throw new InvalidKeySpecException();
				}
				RSAPublicKeySpec spec = (RSAPublicKeySpec)keySpec;				
				return this.hsm.importPublicRSAKey(spec);
			case CryptoServerProvider.ALGO_DSA:
				if(!(keySpec instanceof DSAPublicKeySpec)) {
					throw new InvalidKeySpecException();
				}
				DSAPublicKeySpec specDsa = (DSAPublicKeySpec)keySpec;
				return this.hsm.importPublicDSAKey(specDsa);
			case CryptoServerProvider.ALGO_EC:
				if(!(keySpec instanceof ECPublicKeySpec)) {
					throw new InvalidKeySpecException();
				}
				ECPublicKeySpec specEC = (ECPublicKeySpec)keySpec;
				return this.hsm.importPublicECKey(specEC);
			default:
				throw new InvalidKeySpecException();
			}
		} catch(Exception e) {
			// Logs only the message, then builds a new exception from `e.toString()` with `e` as
			// its cause. Unlike the private path, this one also prints the stack trace.
			Log.log(LogLevel.Error, e.getMessage());
			InvalidKeySpecException ex = new InvalidKeySpecException(e.toString());
			ex.initCause(e);
			e.printStackTrace();
			throw ex;
		}
	}

	/**
	 * A `CryptoServerKeySpec` is unwrapped to its inner standard spec. When it is configured, its
	 * two flags replace the HSM's default export policy for this import. Any other spec is
	 * imported under the default policy.
	 */
	@Override
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
			throws InvalidKeySpecException {
		Log.log(LogLevel.Trace, "enter....");
		try {
			KeySpec spec = keySpec;
			// The default policy is fetched up front so that plain specs and unconfigured wrappers
			// share one code path.
			UcapiExportPolicy exportPolicy = this.hsm.getExportPolicy();
			if(keySpec instanceof CryptoServerKeySpec) {
				spec = ((CryptoServerKeySpec) keySpec).getKeySpec();
				if(((CryptoServerKeySpec) keySpec).isConfigured) {
					exportPolicy = this.hsm.createExportPolicy(((CryptoServerKeySpec)keySpec).allow_wrapped_export, ((CryptoServerKeySpec)keySpec).allow_plain_export);
				}
			}
			switch(algo) {
			case CryptoServerProvider.ALGO_RSA:
				// The CRT check must come first because `RSAPrivateCrtKeySpec` extends
				// `RSAPrivateKeySpec`. Reversed, CRT specs would land in the plain branch and
				// reach the import call with the less specific static type.
				if(spec instanceof RSAPrivateCrtKeySpec) {
					RSAPrivateCrtKeySpec specRsa = (RSAPrivateCrtKeySpec)spec;
					UcapiKeyHandle keyHandle = this.hsm.importPrivateKeyRSA(true, exportPolicy, specRsa);
					return new CryptoServerRSAPrivateKey(this.hsm, keyHandle);
				} else if(spec instanceof RSAPrivateKeySpec) {
					RSAPrivateKeySpec specRsa = (RSAPrivateKeySpec)spec;
					UcapiKeyHandle keyHandle = this.hsm.importPrivateKeyRSA(true, exportPolicy, specRsa);
					return new CryptoServerRSAPrivateKey(this.hsm, keyHandle);
				} else {
					throw new InvalidKeySpecException();
				}
			case CryptoServerProvider.ALGO_DSA:
				if(!(spec instanceof DSAPrivateKeySpec)) {
					throw new InvalidKeySpecException();
				}
				DSAPrivateKeySpec specDsa = (DSAPrivateKeySpec)spec;
				// The import returns a handle, and the returned key object keeps both the handle
				// and the HSM needed to use it.
				UcapiKeyHandle keyHandle = this.hsm.importPrivateKeyDSA(true, exportPolicy, specDsa);
				return new CryptoServerDSAPrivateKey(this.hsm, keyHandle);
			case CryptoServerProvider.ALGO_EC:
				if(!(spec instanceof ECPrivateKeySpec)) {
					throw new InvalidKeySpecException();
				}
				ECPrivateKeySpec specEC = (ECPrivateKeySpec)spec;
				// `keyHandle` is the variable declared in the DSA case; all cases of one switch
				// share a scope, so it is reassigned here without a new declaration.
				keyHandle = this.hsm.importPrivateKeyEC(true, exportPolicy, specEC);
				return new CryptoServerECPrivateKey(this.hsm, keyHandle);
			default:
				throw new InvalidKeySpecException();
			}
		} catch(Exception e) {
			Log.log(LogLevel.Error, e.getMessage());
			InvalidKeySpecException ex = new InvalidKeySpecException(e.toString());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * Always throws, so `KeyFactory.translateKey` fails for every key, including keys this
	 * provider created.
	 */
	@Override
	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		Log.log(LogLevel.Trace, "enter....");
		throw new InvalidKeyException();
	}

	/**
	 * Dispatch compares the exact fully qualified class name, so subclasses of the standard specs
	 * and other spec types such as encoded specs match no branch and end at the final throw. The
	 * constructor is looked up by parameter types, which is why the unchecked cast is suppressed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec)
			throws InvalidKeySpecException {
		Log.log(LogLevel.Trace, "enter....");
		if(!(key instanceof CryptoServerKey)) {
			throw new InvalidKeySpecException("Invalid key object");
		}
		try {
			CryptoServerKey cskey = (CryptoServerKey)key;
			if(keySpec.getName().equals("java.security.spec.RSAPublicKeySpec")) {
				// Both values are fetched in one property call. The nested try-with-resources
				// closes the native vectors and the property container in reverse order of
				// opening.
				short[] properties = {PropertyID.KEY_RSA_EXP.value, PropertyID.KEY_RSA_MOD.value};
				try(UcapiKeyProperties ucapiKeyProperties = this.hsm.getKeyProperties(cskey.keyHandle, properties)){
					try(UcapiVectorU8 modulus = ucapiKeyProperties.get_rsa_modulus().value()) {
						try(UcapiVectorU8 exponent = ucapiKeyProperties.get_rsa_exponent().value()) {
							Constructor<T> ctor = keySpec.getConstructor(BigInteger.class, BigInteger.class);
							// Arguments follow `RSAPublicKeySpec(modulus, publicExponent)`. The
							// sign argument 1 reads the bytes as an unsigned big-endian magnitude,
							// so a leading `0x80` byte gives 128 rather than -128.
							return ctor.newInstance(new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(modulus)), new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(exponent)));
						}
					}
				}
			} else if(keySpec.getName().equals("java.security.spec.DSAPublicKeySpec")) {
				short[] properties = {PropertyID.KEY_DSA_P.value, PropertyID.KEY_DSA_Q.value, PropertyID.KEY_DSA_G.value, PropertyID.KEY_DSA_PUBKEY.value};
				try (UcapiKeyProperties ucapiKeyProperties = this.hsm.getKeyProperties(cskey.keyHandle, properties)){
					try(UcapiVectorU8 prime_p = ucapiKeyProperties.get_dsa_prime_p().value()) {
						try(UcapiVectorU8 prime_q = ucapiKeyProperties.get_dsa_prime_q().value()) {
							try(UcapiVectorU8 gen = ucapiKeyProperties.get_dsa_generator().value()) {
								try(UcapiVectorU8 pub = ucapiKeyProperties.get_dsa_public_key().value()) {
									Constructor<T> ctor = keySpec.getConstructor(BigInteger.class, BigInteger.class, BigInteger.class, BigInteger.class);
									// The public value is fetched last but passed first, matching
									// `DSAPublicKeySpec(y, p, q, g)`.
									return ctor.newInstance(new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(pub)), new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(prime_p)), new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(prime_q)), new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(gen)));
								}
							}
						}
					}
				}
			} else if(keySpec.getName().equals("java.security.spec.ECPublicKeySpec")) {
				short[] properties = {PropertyID.KEY_EC_PUBKEY.value, PropertyID.KEY_EC_CURVE.value};
				try (UcapiKeyProperties ucapiKeyProperties = this.hsm.getKeyProperties(cskey.keyHandle, properties)){
					try (UcapiOptionalVectorU8 optPub = ucapiKeyProperties.get_ec_public_key()) {
						try (UcapiOptionalVectorU8 optCurve = ucapiKeyProperties.get_ec_curve_oid()) {
							try (UcapiVectorU8 pub = optPub.value()) {
								try (UcapiVectorU8 curve = optCurve.value()) {
									byte[] pubPoint = ToolBox.ucapiVecU8ToByteArray(pub);
									byte[] curveOidStr = ToolBox.ucapiVecU8ToByteArray(curve);
									
									// The curve property is decoded as UTF-8 text and mapped
									// through its alias to an encoded form. A null result makes
									// the code below fall back to the raw curve bytes.
									byte[] oid = ToolBox.getEncodedByCurveName(ToolBox.getCurveAlias(new String(curveOidStr, "UTF-8")));
									// skip the leading point format byte, then X and Y of equal length
									byte[] x = new byte[(pubPoint.length-1) / 2];
									byte[] y = new byte[(pubPoint.length-1) / 2];
									System.arraycopy(pubPoint, 1, x, 0, x.length);
									System.arraycopy(pubPoint, 1+x.length, y, 0, y.length);
									
									ECParameter param = new ECParameter(oid == null ? curveOidStr : oid);
			
									Constructor<T> ctor = keySpec.getConstructor(ECPoint.class, ECParameterSpec.class);
									// `ECPublicKeySpec` takes the point and the curve parameters,
									// and the curve parameters come from `ECParameter`.
									return ctor.newInstance(new ECPoint(new BigInteger(1, x), new BigInteger(1, y)), param.getSpec());
								}
							}
						}
					}
				}
			} else if(keySpec.getName().equals("java.security.spec.RSAPrivateCrtKeySpec")) {
				// The key is exported as a SIMPLE, private-only blob. The storage passed to the
				// export depends on whether the HSM reports the handle as ephemeral-stored.
				UcapiExportInfo exportInfo = new UcapiExportInfo();
				UcapiKeyExport exportKey = null;
				try
				{
					exportInfo.blob_type( ExportBlobType.SIMPLE );
					exportInfo.key_type( KeyType.PRIVATE_ONLY );
					exportKey = UcapiWrapperGlobal.key_export(this.hsm.getSession(),
							this.hsm.isEphemeralStored( cskey.getKeyHandle() ) ? this.hsm.getKeyStorage() : this.hsm.getKeyStorageExternalPermanent(),
							cskey.getKeyHandle(),
							exportInfo, null );
					// The exported bytes are parsed in two steps: the first `TAG_KB` item is
					// taken, then the first `TAG_KC` item inside it, and the result is decoded
					// into `KeyComponents`.
					byte[] tmpData = Item.getItem( CryptoServerCXI_2.TAG_KB, ToolBox.exportKeyToByteArray( exportKey ), 0 );
					byte[] keyComponentsData = Item.getItem( CryptoServerCXI_2.TAG_KC, tmpData, 0 );
					KeyComponents comp = new KeyComponents( keyComponentsData );
					Constructor<T> ctor = keySpec.getConstructor(BigInteger.class, BigInteger.class, BigInteger.class,
							BigInteger.class, BigInteger.class, BigInteger.class, BigInteger.class, BigInteger.class);
					 // Components are passed by position to `RSAPrivateCrtKeySpec(modulus,
					 // publicExponent, privateExponent, primeP, primeQ, primeExponentP,
					 // primeExponentQ, crtCoefficient)`.
					 return ctor.newInstance(  								
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_MOD )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_PEXP )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_SEXP )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_P )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_Q )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_DP )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_DQ )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_U)));
				}
				finally
				{
					// The return value is already built when this finally runs. `exportInfo`
					// always exists, but `exportKey` is null if the export call threw.
					exportInfo.close(); 
					if(exportKey != null)
					{
						exportKey.close();
					}
				}
			} else if(keySpec.getName().equals("java.security.spec.RSAPrivateKeySpec")) {
				// Exact name matching means this branch never sees CRT requests, so its position
				// after the CRT branch does not matter.
				UcapiExportInfo exportInfo = new UcapiExportInfo();
				UcapiKeyExport exportKey = null;
				try
				{
					exportInfo.blob_type( ExportBlobType.SIMPLE );
					exportInfo.key_type( KeyType.PRIVATE_ONLY );
					exportKey = UcapiWrapperGlobal.key_export(this.hsm.getSession(),
							this.hsm.isEphemeralStored( cskey.getKeyHandle() ) ? this.hsm.getKeyStorage() : this.hsm.getKeyStorageExternalPermanent(),
							cskey.getKeyHandle(),
							exportInfo, null );
					byte[] tmpData = Item.getItem( CryptoServerCXI_2.TAG_KB, ToolBox.exportKeyToByteArray( exportKey ), 0 );
					byte[] keyComponentsData = Item.getItem( CryptoServerCXI_2.TAG_KC, tmpData, 0 );
					KeyComponents comp = new KeyComponents( keyComponentsData );
					Constructor<T> ctor = keySpec.getConstructor(BigInteger.class, BigInteger.class);
					 // Only the modulus and `TYPE_SEXP` are needed, as `RSAPrivateKeySpec(modulus,
					 // privateExponent)`.
					 return ctor.newInstance(								
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_MOD )),
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_SEXP )));
				}
				finally
				{
					exportInfo.close(); 
					if(exportKey != null)
					{
						exportKey.close();
					}
				}
			} else if(keySpec.getName().equals("java.security.spec.DSAPrivateKeySpec")) {
				// The private value comes from the exported blob, while p, q and g come from a
				// separate property query; no public value is requested.
				UcapiExportInfo exportInfo = new UcapiExportInfo();
				UcapiKeyExport exportKey = null;
				UcapiVectorU8 prime_p = null;
				UcapiVectorU8 prime_q = null;
				UcapiVectorU8 gen = null;
				UcapiKeyProperties ucapiKeyProperties = null;
				try
				{
					exportInfo.blob_type( ExportBlobType.SIMPLE );
					exportInfo.key_type( KeyType.PRIVATE_ONLY );
					exportKey = UcapiWrapperGlobal.key_export(this.hsm.getSession(),
							this.hsm.isEphemeralStored( cskey.getKeyHandle() ) ? this.hsm.getKeyStorage() : this.hsm.getKeyStorageExternalPermanent(),
							cskey.getKeyHandle(),
							exportInfo, null );
					short[] properties = {PropertyID.KEY_DSA_P.value, PropertyID.KEY_DSA_Q.value, PropertyID.KEY_DSA_G.value};
					ucapiKeyProperties = this.hsm.getKeyProperties(cskey.keyHandle, properties);
					byte[] tmpData = Item.getItem( CryptoServerCXI_2.TAG_KB, ToolBox.exportKeyToByteArray( exportKey ), 0 );
					byte[] keyComponentsData = Item.getItem( CryptoServerCXI_2.TAG_KC, tmpData, 0 );
					KeyComponents comp = new KeyComponents( keyComponentsData );
					Constructor<T> ctor = keySpec.getConstructor(BigInteger.class, BigInteger.class, BigInteger.class,
							BigInteger.class);
					prime_p = ucapiKeyProperties.get_dsa_prime_p().value();
					prime_q = ucapiKeyProperties.get_dsa_prime_q().value();
					gen = ucapiKeyProperties.get_dsa_generator().value();
					 // The order matches `DSAPrivateKeySpec(x, p, q, g)`.
					 return ctor.newInstance(  								
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_SK )),
							 new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(prime_p)),
							 new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(prime_q)),
							 new BigInteger(1, ToolBox.ucapiVecU8ToByteArray(gen)));
				}
				finally
				{
					// Each native object is closed only if it was created before any failure;
					// `exportInfo` is created before the try, so it needs no null check.
					exportInfo.close(); 
					if(prime_p != null){
						prime_p.close();
					}
					if(prime_q != null){
						prime_q.close();
					}
					if(gen != null){
						gen.close();
					}
					if(ucapiKeyProperties != null){
						ucapiKeyProperties.close();
					}
					if(exportKey != null)
					{
						exportKey.close();
					}
				}
			} else if(keySpec.getName().equals("java.security.spec.ECPrivateKeySpec")) {
				// The private scalar comes from the exported blob, and the curve comes from a
				// property query.
				ECParameter param = null;
				UcapiExportInfo exportInfo = new UcapiExportInfo();
				UcapiKeyExport exportKey = null;
				UcapiVectorU8 curve = null;
				UcapiKeyProperties ucapiKeyProperties = null;
				try
				{
					exportInfo.blob_type( ExportBlobType.SIMPLE );
					exportInfo.key_type( KeyType.PRIVATE_ONLY );
					exportKey = UcapiWrapperGlobal.key_export(this.hsm.getSession(),
							this.hsm.isEphemeralStored( cskey.getKeyHandle() ) ? this.hsm.getKeyStorage() : this.hsm.getKeyStorageExternalPermanent(),
							cskey.getKeyHandle(),
							exportInfo, null );
					short[] properties = {PropertyID.KEY_EC_CURVE.value};
					ucapiKeyProperties = this.hsm.getKeyProperties(cskey.keyHandle, properties);
					curve = ucapiKeyProperties.get_ec_curve_oid().value();
					byte[] curveOidStr = ToolBox.ucapiVecU8ToByteArray(curve);
					byte[] tmpData = Item.getItem( CryptoServerCXI_2.TAG_KB, ToolBox.exportKeyToByteArray( exportKey ), 0 );
					byte[] keyComponentsData = Item.getItem( CryptoServerCXI_2.TAG_KC, tmpData, 0 );
					KeyComponents comp = new KeyComponents( keyComponentsData );
					Constructor<T> ctor = keySpec.getConstructor(BigInteger.class, ECParameterSpec.class);
					// Same alias-to-encoding lookup as the public EC branch, here decoding the
					// curve bytes with the platform default charset.
					byte[] oid = ToolBox.getEncodedByCurveName(ToolBox.getCurveAlias(new String(curveOidStr)));
					// fall back to the raw curve data if no encoding is known for the name
					param = new ECParameter(oid == null ? curveOidStr : oid);
					 return ctor.newInstance(  								
							 new BigInteger(1, comp.getItem( KeyComponents.TYPE_SK )),
							 param.getSpec());
				}
				finally
				{
					exportInfo.close(); 
					if(curve != null){
						curve.close();
					}
					if(ucapiKeyProperties != null){
						ucapiKeyProperties.close();
					}
					if(exportKey != null)
					{
						exportKey.close();
					}
				}
			}
		} catch(Exception e) {
			// Any failure here, including a missing reflective constructor, a failed export or a
			// parse error, becomes an `InvalidKeySpecException` that carries the original as its
			// cause.
			Log.log(LogLevel.Error, e.getMessage());
			InvalidKeySpecException ex = new InvalidKeySpecException(e.toString());
			ex.initCause(e);
			throw ex;
		}
		// Reached when the requested class matches none of the seven names above. This throw sits
		// outside the try, so it is not rewrapped.
		throw new InvalidKeySpecException();
	}

}
