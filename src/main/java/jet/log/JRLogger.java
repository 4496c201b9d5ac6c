/*
 * Adapts log calls to one shared com.mirevo.util.JRLogger, mapping each call to its error or trace
 * method with a fixed level: fatal 1, error 2, warn 3, outLine 4, debug and info 5, and debug with
 * a throwable 6. Every instance method tags the message with this class's name. One JRLogger
 * instance is made on the first getLogger call, and its constructor fetches the backing logger.
 * Static helpers inspect and prune the log4j root logger's appenders and format arrays for
 * messages.
 */
package jet.log;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class JRLogger
{
  public static final int DBG_NONE = 0;

  public static final int DBG_INFO = 1;

  public static final int DBG_ERROR = 4;
  
  public static final boolean isExternal = true;
  
  public static final boolean isInternal = false;

  public static final boolean JDEBUG = false;

  /**
   * Static, so it is set by the first constructor call and shared by every caller.
   */
  private static com.mirevo.util.JRLogger logger = null ;

  private static JRLogger instance = null ;
  
  private static final String className = JRLogger.class.getName();

  private JRLogger()
  {
      if(logger == null) {
          logger = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
          if(JRLog.isAd()) {
            JRLog.print("Created jet.log.JRLogger");
          }   
      }
  }
  
  public static Logger getRootLogger(){
      return com.mirevo.util.JRLogger.getRootLogger();
  }

  /**
   * The name is not used: any name returns the same shared instance.
   */
  public static JRLogger getLogger(String name)
  {
      if(instance == null) {
         instance = new JRLogger();
      }
     
      return instance;
  }

  public static JRLogger getLogger(Class cls)
  {
      if(instance == null) {
         instance = new JRLogger();
      }
      return instance;
  }

  public void error(Object msg, Throwable t, String from)
  {
      logger.error(className ,msg, t, 2);
  }

  public void error(Object msg)
  {
      logger.error(className, msg, null, 2);   
  }

  public void error(Object msg, Throwable t)
  {
      logger.error(className ,msg, t, 2);   
  }

  public void debug(Object msg)
  {
      logger.trace(className, msg, null, 5);   
  }

  public void outLine(Object msg)
  {
      logger.trace(className, msg, null, 4);
  }

  public void debug(Object msg, Throwable t)
  {
      logger.trace(className, msg, t, 6);   
  }

  public void info(Object msg)
  {
      logger.trace(className, msg, null, 5);   
  }

  public void info(Object msg, Throwable t)
  {
      logger.trace(className, msg, t, 5);   
  }

  public void warn(Object msg)
  {
      logger.error(className, msg, null, 3);   
  }

  public void warn(Object msg, Throwable t)
  {
      logger.error(className, msg, t, 3);   
  }

  public void fatal(Object msg, Throwable t)
  {
      logger.error(className, msg, t, 1);   
  }

  public boolean isWarnEnabled()
  {
      // Checks the same level that warn passes, so callers can skip building messages that would
      // be dropped.
      return logger.isErrorFor(3);
  }

  public boolean isErrorEnabled()
  {
      return logger.isErrorFor(2);
  }

  public boolean isDebugEnabled()
  {
      // Level 5 matches debug(msg) and info, but not debug with a throwable, which logs at 6.
      return logger.isTraceFor(5);
  }

  public boolean isFatalEnabled()
  {
      return logger.isErrorFor(1);
  }

  public static boolean hasConsoleOrFileAppender(){
      Enumeration appenders  = getRootLogger().getAllAppenders();
      Appender appender;
     
      while(appenders.hasMoreElements()) {
          appender = (Appender) appenders.nextElement();
          
          if(appender instanceof ConsoleAppender || 
                  appender instanceof FileAppender){
              return true;
          }
      }
      return false;
  }

  public static void removeAllConsoleAppenders(){
      Logger rootLogger = getRootLogger();
      Enumeration appenders  = rootLogger.getAllAppenders();
      Appender appender;
      // Matches are gathered first and removed after the walk, so the root logger's appender list
      // is not changed while it is being enumerated.
      List toRemove = new ArrayList();
      
      while(appenders.hasMoreElements()) {
          appender = (Appender) appenders.nextElement();
          
          if(appender instanceof ConsoleAppender || 
                  appender instanceof FileAppender){                  
              toRemove.add(appender);
          }
      }          
      for (int i = 0; i < toRemove.size(); i++) {
          appender = (Appender) toRemove.get(i);
          rootLogger.removeAppender(appender);
          // Despite the method name, file appenders are removed as well, and only they are closed.
          if(appender instanceof FileAppender) appender.close();
      }
  }
 
  public static String ary(String s, int[] a)
  {
    if (a == null) {
      return "null";
    }
    // For example ary("x", new int[]{1, 2}) gives "x:[1|2|]", with a separator after the last item
    // too.
    String r = s + ":[";
    for (int i = 0; i < a.length; i++) {
      r += a[i] + "|";
    }
    return r + "]";
  }

  public static String ary(String s, Object[] a)
  {
    // For example ary("o", new Object[]{"a", "b"}) gives "o:[a,b,]"; items are turned to text by
    // string concatenation.
    String r = s + ":[";
    for (int i = 0; i < a.length; i++) {
      r += a[i] + ",";
    }
    return r + "]";
  }
  
  public static void setDebugLevel(int ldbgLevel)
  {
    JRLoggerReg.setLogLevel(ldbgLevel);
  }

}
