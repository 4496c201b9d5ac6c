/*
 * Uses the same lazy static forwarding as JRLog, but for the designer log, and offers only the
 * level checks and the throwable overloads. When JRLoggerReg yields no designer logger, jlog stays
 * null, every check returns false and every write does nothing.
 */
package com.mirevo.util;

/**
 * The log of the designer (log name "com.mirevo.designer"); registered only in the designer. Level
 * codes as in JRLog. Without the designer log nothing is logged.
 */
public class JWLog extends BLogger {
  private static final String FQCN = JWLog.class.getName();
  private static final String BUNDLE = "resource/JWDebug";

  private static JRLogger jlog = null;
  /**
   * Set during registration, so a log call made by the registration itself on this thread gets
   * null instead of starting registration again.
   */
  private static boolean loading = false;

  public JWLog(String logName) {
    super(logName, BUNDLE);
  }

  private static JRLogger log() {
    if (jlog == null) {
      synchronized (JWLog.class) {
        if (jlog == null && !loading) {
          loading = true;
          try {
            BLogger logger = JRLoggerReg.getLogger(FQCN);
            if (logger != null) {
              jlog = logger.getLog();
            }
          } finally {
            loading = false;
          }
        }
      }
    }
    return jlog;
  }

  public static boolean isTrace(int level) {
    JRLogger l = log();
    return l != null && l.isTraceFor(level);
  }

  public static boolean isError(int level) {
    JRLogger l = log();
    return l != null && l.isErrorFor(level);
  }

  public static void trace(int level, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      // The throwable's toString is used as the message.
      l.trace(FQCN, String.valueOf(t), t, level);
    }
  }

  public static void error(int level, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      l.error(FQCN, String.valueOf(t), t, level);
    }
  }
}
