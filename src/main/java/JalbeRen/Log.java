/*
 * Sends the package's messages to a java.util.logging Logger named "JalbeRen", which writes to a
 * timestamped file and optionally to the console. One of the public init methods must run first:
 * it stores level, file and size in the static fields and opens the file only for levels 1 to 4
 * with a file name. Until then Log.level is 0 and log drops every message.
 */
package JalbeRen;

import java.io.IOException;
import java.util.Calendar;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Log
{
   public static int level;
   public static int size;
   public static String filename;
   public static String extension;

   private static final String name = "JalbeRen";
   private static final Logger log = Logger.getLogger( name );
   private static boolean initialized = false;

   private static void init( String path, LogLevel logLevel, int logSize ) throws SecurityException, IOException
   {
      // The pattern prints the record time to the millisecond, the level padded to seven
      // characters, the message and any throwable.
      System.setProperty( "java.util.logging.SimpleFormatter.format", "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS.%1$tL %4$-7s %5$s %6$s%n" );
      java.util.logging.Level level = getLogLevel( logLevel );
      // The path must contain a dot, because otherwise lastIndexOf returns -1 and substring
      // throws. For example "logs/jce.log" gives filename "logs/jce-" plus the current millis and
      // extension ".log", replacing the configured path.
      filename = path.substring( 0, path.lastIndexOf( "." ) ) + "-" + Calendar.getInstance().getTimeInMillis();
      extension = path.substring( path.lastIndexOf( "." ) );

      // Count 1 keeps a single file limited to about logSize bytes, and append true adds to an
      // existing file instead of truncating it.
      FileHandler fh = new FileHandler( filename + extension, logSize, 1, true );
      fh.setLevel( level );
      fh.setFormatter( new SimpleFormatter() );

      log.setLevel( level );
      // Keeps records from also reaching the root logger's handlers.
      log.setUseParentHandlers( false );
      log.addHandler( fh );

      String debugOutputMode = System.getenv().get( "JCE_DEBUG_OUTPUT_MODE" );
      // Any non-empty value adds console output, and FINER lets it pass whatever the logger level
      // already admits.
      if( debugOutputMode != null && !"".equals( debugOutputMode ) )
      {
         Handler wh = new ConsoleHandler();
         wh.setLevel( java.util.logging.Level.FINER );
         log.addHandler( wh );
      }
   }

   public static void init( CryptoServerProviderBuilder builder ) throws SecurityException, IOException
   {
      // Only the first call of either init has any effect, even when that call opens no file.
      if( !initialized )
      {
         filename = builder.getLogFile();
         level = builder.getLogLevel();
         size = builder.getLogSize();

         if( filename != null && level > 0 && level < 5 )
         {
            init( filename, LogLevel.values()[level], size );
         }

         initialized = true;
      }
   }

   public static void init( JalbeRenConfig config ) throws SecurityException, IOException
   {
      if( !initialized )
      {
         filename = config.getString( "LogFile", null );
         level = config.getInt( "LogLevel", 2 );
         size = config.getInt( "LogSize", 10000000 );

         if( filename != null && level > 0 && level < 5 )
         {
            init( filename, LogLevel.values()[level], size );
         }

         initialized = true;
      }
   }

   public static void log( LogLevel logLevel, String logMsg )
   {
      int level = determineLogLevel( logLevel );

      // With Log.level 2, Error (1) and Warning (2) are logged while Info (3) and Trace (4) are
      // dropped; None (0) is never logged.
      if( level > 0 && level <= Log.level )
      {
         java.util.logging.Level loggerLevel = getLogLevel( LogLevel.values()[level] );

         StackTraceElement [] arrStackTrace = Thread.currentThread().getStackTrace();
         // Index 0 is getStackTrace and index 1 is this method, so index 2 is the caller named in
         // the message.
         StackTraceElement caller = arrStackTrace[2];

         log.log( loggerLevel, "[" + name + "] [" + caller.getClassName() + "." + caller.getMethodName() + "] " + logMsg );
      }
   }

   public static java.util.logging.Level getLogLevel( LogLevel level )
   {
      switch( level )
      {
         case None:
            return java.util.logging.Level.OFF;

         case Error:
            return java.util.logging.Level.SEVERE;

         case Warning:
            return java.util.logging.Level.WARNING;

         case Info:
            return java.util.logging.Level.INFO;

         case Trace:
            return java.util.logging.Level.FINE;
      }

      return java.util.logging.Level.WARNING;
   }

   private static int determineLogLevel( LogLevel level )
   {
      switch( level )
      {
         case None:
            return 0;

         case Error:
            return 1;

         case Warning:
            return 2;

         case Info:
            return 3;

         case Trace:
            return 4;
         default:
            return 0;
      }
   }
}
