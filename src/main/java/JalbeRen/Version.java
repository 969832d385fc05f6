package JalbeRen;

public final class Version
{
   public static final String versionString = "6.0.0.0";

   public static double getVersionDouble()
   {
      String[ ] array = parseVersionString( versionString );
      String number = "0.0";

      if( array != null )
      {
         number = array[ 0 ] + "." + array[ 1 ];
      }

      return Double.parseDouble( number );
   }

   private static String[ ] parseVersionString( String version )
   {
      return version.split( "[.]" );
   }
}
