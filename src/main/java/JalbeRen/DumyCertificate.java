/*
 * A java.security.cert.Certificate whose encoding is a self-signed certificate that CertBuilder
 * builds on the given HSM from a CryptoServer key pair. The four-argument constructor checks both
 * key types first. If either key has another type, it prints a message and builds nothing, so the
 * encoding and public key stay null. getEncoded then returns an empty array and getPublicKey
 * returns null.
 */
package JalbeRen;

import com.velrelin.jce.hsm.HSM;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class DumyCertificate extends Certificate
{
   private byte[ ] certificate = null;
   private CryptoServerPublicKey pub = null;

   DumyCertificate()
   {
      // Certificate.getType reports this string for every instance, whichever constructor ran.
      super( "Dumy" );
      Log.log( LogLevel.Trace, "enter...." );
   }

   DumyCertificate( HSM h, String subject, PublicKey publicKey, PrivateKey privateKey ) throws Exception
   {
      super( "Dumy" );
      Log.log( LogLevel.Trace, "enter...." );

      if( !( publicKey instanceof CryptoServerPublicKey ) )
      {
         System.out.println( "CryptoServerProvider.DumyCertificate(PublicKey): bad key" );
      }
      else
      {
         if( !( privateKey instanceof CryptoServerPrivateKey ) )
         {
            System.out.println( "CryptoServerProvider.DumyCertificate(PrivateKey): bad key" );
         }
         else
         {
            pub = ( CryptoServerPublicKey ) publicKey;
            CryptoServerPrivateKey pkey = ( CryptoServerPrivateKey ) privateKey;
            // Any exception from certificate generation propagates out of the constructor, which
            // declares throws Exception.
            certificate = CertBuilder.generateSelfSignedCertificate( h, subject, pub, pkey );
         }
      }
   }

   public byte[ ] getEncoded()
       throws CertificateEncodingException
   {
      Log.log( LogLevel.Trace, "enter...." );
      if( certificate != null )
      {
         return certificate;
      }
      else
      {
         return new byte[0];
      }
   }

   public PublicKey getPublicKey()
   {
      Log.log( LogLevel.Trace, "enter...." );
      return pub;
   }

   public String toString()
   {
      Log.log( LogLevel.Trace, "enter...." );
      return "CryptoServer Dumy Certificate";
   }

   public void verify( PublicKey key )
   {
      Log.log( LogLevel.Trace, "enter...." );
   }

   public void verify( PublicKey key, String s )
   {
      Log.log( LogLevel.Trace, "enter...." );
   }


}
