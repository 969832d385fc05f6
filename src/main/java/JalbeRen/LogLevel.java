/*
 * Five log severities, each holding its ordinal, from None at 0 to Trace at 4.
 */
package JalbeRen;

public enum LogLevel
{
   None( 0 ),
   Error( 1 ),
   Warning( 2 ),
   Info( 3 ),
   Trace( 4 );

   private int level;

   LogLevel( int i )
   {
      level = i;
   }

   public int intValue()
   {
      return level;
   }
}
