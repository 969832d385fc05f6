/*
 * Builds and reads the byte lists of a CXI key blob. EC domain parameters are normalised to
 * explicit X9.62 DER without a seed, and EC public keys are encoded as uncompressed points. Key
 * components and attributes are appended one item at a time through Item.mkItemList, with each
 * BigInteger written as its unsigned big-endian magnitude.
 */
package CryptoServerCXI;

import CryptoServerAPI.CryptoServerException;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.spec.ECPublicKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ECPoint;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

/**
 * Stand-in for the maker's Java library (not the real one): the tags of the CXI key blob
 * KB { BH { PL attributes }, KC components } and the helper classes that build and read it.
 * Only what this project calls is here.
 */
public class CryptoServerCXI_2 {

    public static final String TAG_KB = "KB";
    public static final String TAG_KC = "KC";
    public static final String TAG_BH = "BH";
    public static final String TAG_PL = "PL";

    /**
     * EC domain parameters. One curve has one encoding: the DER of the explicit X9.62 parameters
     * (without seed), whether it was made from a spec, from a named-curve OID or from explicit DER.
     */
    public static class ECParameter {

        private final X9ECParameters params;

        public ECParameter(byte[] encoded) throws CryptoServerException {
            X9ECParameters p = null;
            try {
                ASN1Primitive asn = ASN1Primitive.fromByteArray(encoded);
                if (asn instanceof ASN1ObjectIdentifier) {
                    ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) asn;
                    p = CustomNamedCurves.getByOID(oid);
                    if (p == null) {
                        p = ECNamedCurveTable.getByOID(oid);
                    }
                } else {
                    p = X9ECParameters.getInstance(asn);
                }
            } catch (IOException | IllegalArgumentException e) {
                throw new CryptoServerException(0xB9810000, "invalid EC parameter: " + e.getMessage());
            }
            if (p == null) {
                throw new CryptoServerException(0xB9810000, "unknown EC curve");
            }
            params = new X9ECParameters(p.getCurve(), new X9ECPoint(p.getG(), false), p.getN(), p.getH());
        }

        public ECParameter(java.security.spec.ECParameterSpec spec) throws CryptoServerException {
            org.bouncycastle.jce.spec.ECParameterSpec bc = EC5Util.convertSpec(spec);
            params = new X9ECParameters(bc.getCurve(), new X9ECPoint(bc.getG(), false), bc.getN(), bc.getH());
        }

        public byte[] getEncoded() throws CryptoServerException {
            try {
                return params.getEncoded("DER");
            } catch (IOException e) {
                throw new CryptoServerException(0xB9810000, e.getMessage());
            }
        }

        public java.security.spec.ECParameterSpec getSpec() {
            return EC5Util.convertToSpec(params);
        }
    }

    /** An EC public key; its encoding is the uncompressed point 04 || X || Y. */
    public static class ECPublicKey {

        private final ECPublicKeySpec spec;

        public ECPublicKey(ECPublicKeySpec spec) throws CryptoServerException {
            this.spec = spec;
        }

        public byte[] getEncoded() {
            int len = (spec.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            byte[] out = new byte[1 + 2 * len];
            out[0] = 0x04;
            unsigned(spec.getW().getAffineX(), out, 1, len);
            unsigned(spec.getW().getAffineY(), out, 1 + len, len);
            return out;
        }

        public java.security.spec.ECParameterSpec getParams() {
            return spec.getParams();
        }
    }

    /** The key components (KC): one item per component, the value unsigned big-endian. */
    public static class KeyComponents {

        public static final String TYPE_MOD = "MO";
        public static final String TYPE_PEXP = "PE";
        public static final String TYPE_SEXP = "SE";
        public static final String TYPE_P = "PP";
        public static final String TYPE_Q = "QQ";
        public static final String TYPE_DP = "DP";
        public static final String TYPE_DQ = "DQ";
        public static final String TYPE_U = "UU";
        public static final String TYPE_SK = "SK";

        private byte[] list;

        public KeyComponents() {
            list = new byte[0];
        }

        public KeyComponents(byte[] list) {
            this.list = list;
        }

        public void add(String type, BigInteger value) {
            list = concat(list, Item.mkItemList(type, magnitude(value)));
        }

        public byte[] getList() {
            return list;
        }

        public byte[] getItem(String type) throws CryptoServerException {
            return Item.getItem(type, list, 0);
        }
    }

    /**
     * The public attributes of a key (PL): items AL algorithm (4 bytes), SZ size in bits (4 bytes),
     * EX public exponent, DP / DQ / DG the DSA domain parameters, CU the encoded EC curve.
     */
    public static class KeyAttributes {

        private byte[] list = new byte[0];

        public KeyAttributes() {
        }

        public void setAlgo(int algo) {
            list = concat(list, Item.mkItemList("AL", ByteBuffer.allocate(4).putInt(algo).array()));
        }

        public void setSize(int size) {
            list = concat(list, Item.mkItemList("SZ", ByteBuffer.allocate(4).putInt(size).array()));
        }

        public void setExponent(BigInteger exponent) {
            list = concat(list, Item.mkItemList("EX", magnitude(exponent)));
        }

        public void setParamP(BigInteger p) {
            list = concat(list, Item.mkItemList("DP", magnitude(p)));
        }

        public void setParamQ(BigInteger q) {
            list = concat(list, Item.mkItemList("DQ", magnitude(q)));
        }

        public void setParamG(BigInteger g) {
            list = concat(list, Item.mkItemList("DG", magnitude(g)));
        }

        public void setCurve(java.security.spec.ECParameterSpec spec) throws CryptoServerException {
            list = concat(list, Item.mkItemList("CU", new ECParameter(spec).getEncoded()));
        }

        public byte[] toByteArray() {
            return list;
        }
    }

    static byte[] magnitude(BigInteger value) {
        byte[] b = value.toByteArray();
        if (b.length > 1 && b[0] == 0) {
            byte[] t = new byte[b.length - 1];
            System.arraycopy(b, 1, t, 0, t.length);
            return t;
        }
        return b;
    }

    static void unsigned(BigInteger value, byte[] out, int off, int len) {
        byte[] b = magnitude(value);
        System.arraycopy(b, 0, out, off + len - b.length, b.length);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
