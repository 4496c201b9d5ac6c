/*
 * Forwards engine log calls to the JRLogger that JRLoggerReg registers under this class's name.
 * The logger is fetched lazily on first use and cached in a static field. Every call passes FQCN
 * so log4j reports the caller's location instead of this class. Until a logger exists, every write
 * does nothing, isTrace, isError and isAd return false, and deIndent returns true. The numbered
 * overloads only wrap their parameters into an array and fall through to the four-argument forms.
 */
package com.mirevo.util;

/**
 * The log of the report engine (log name "com.mirevo.engine"). The static methods take a level
 * code, an index of JRLogger's level table: 1 FATAL, 2 ERROR, 3 WARN for errors, 4 OUTLINE, 5 INFO,
 * 6 TRIVIAL, 7 ALL for traces. A message number is looked up in the message texts of the log
 * (resource/JRDebug); a number whose text is absent is logged as the number. Callers check
 * isTrace/isError before they build a message.
 */
public class JRLog extends BLogger {
  /**
   * Must be this class's name: it is both the registry key and the boundary log4j uses to find the
   * caller's frame.
   */
  private static final String FQCN = JRLog.class.getName();
  private static final String BUNDLE = "resource/JRDebug";

  /**
   * Stays null when registration yields no logger, so the next call tries again.
   */
  private static JRLogger jlog = null;

  /**
   * True while the loggers are being registered; the registration itself may log (Env checks the
   * report home), and that logging is dropped instead of starting the registration again.
   */
  private static boolean loading = false;

  public JRLog(String logName) {
    super(logName, BUNDLE);
  }

  /**
   * Checked twice, the second time under the class lock. If the same thread calls back during
   * registration, it re-enters the lock, sees loading set and gets null, so that message is
   * dropped instead of recursing. Other threads wait on the lock.
   */
  private static JRLogger log() {
    if (jlog == null) {
      synchronized (JRLog.class) {
        if (jlog == null && !loading) {
          loading = true;
          try {
            BLogger logger = JRLoggerReg.getLogger(FQCN);
            if (logger != null) {
              jlog = logger.getLog();
            }
          } finally {
            // Reset in finally so that an exception during registration does not block later
            // attempts.
            loading = false;
          }
        }
      }
    }
    return jlog;
  }

  /**
   * @return true when the trace level is ALL (ad hoc development output)
   */
  public static boolean isAd() {
    JRLogger l = log();
    // gAdHoc is read directly from the logger as a field.
    return l != null && l.gAdHoc;
  }

  public static boolean isTrace(int level) {
    JRLogger l = log();
    return l != null && l.isTraceFor(level);
  }

  public static boolean isError(int level) {
    JRLogger l = log();
    return l != null && l.isErrorFor(level);
  }

  /**
   * Writes ad hoc output at level ALL.
   */
  public static void print(Object message) {
    JRLogger l = log();
    if (l != null) {
      // A Throwable given as the message is also passed on as the throwable, so its stack trace is
      // logged.
      l.log(FQCN, JRLevel.ALL, message, message instanceof Throwable ? (Throwable) message : null);
    }
  }

  public static void indent(String title) {
    JRLogger l = log();
    if (l != null) {
      l.indent(FQCN, title);
    }
  }

  public static boolean deIndent(String title) {
    JRLogger l = log();
    return l == null || l.deIndent(FQCN, title);
  }

  public static void trace(int level, Object message) {
    JRLogger l = log();
    if (l != null) {
      l.trace(FQCN, message, null, level);
    }
  }

  public static void trace(int level, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      // The throwable's toString becomes the message, or "null" when t is null.
      l.trace(FQCN, String.valueOf(t), t, level);
    }
  }

  public static void trace(int level, Object message, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      l.trace(FQCN, message, t, level);
    }
  }

  public static void trace(int level, int messageNumber) {
    // Without the cast, the call with two nulls would be ambiguous between the Object and Object[]
    // overloads.
    trace(level, messageNumber, (Object[]) null, null);
  }

  public static void trace(int level, int messageNumber, Object param) {
    // A single parameter always becomes a one-element array, so a null param gives {null}, not a
    // null array.
    trace(level, messageNumber, new Object[]{param}, null);
  }

  public static void trace(int level, int messageNumber, Object[] params) {
    trace(level, messageNumber, params, null);
  }

  public static void trace(int level, int messageNumber, Throwable t) {
    trace(level, messageNumber, (Object[]) null, t);
  }

  public static void trace(int level, int messageNumber, Object param, Throwable t) {
    trace(level, messageNumber, new Object[]{param}, t);
  }

  public static void trace(int level, int messageNumber, Object[] params, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      l.trace(FQCN, messageNumber, params, t, level);
    }
  }

  public static void error(int level, Object message) {
    JRLogger l = log();
    if (l != null) {
      l.error(FQCN, message, null, level);
    }
  }

  public static void error(int level, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      l.error(FQCN, String.valueOf(t), t, level);
    }
  }

  public static void error(int level, Object message, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      l.error(FQCN, message, t, level);
    }
  }

  public static void error(int level, int messageNumber) {
    error(level, messageNumber, (Object[]) null, null);
  }

  public static void error(int level, int messageNumber, Object param) {
    error(level, messageNumber, new Object[]{param}, null);
  }

  public static void error(int level, int messageNumber, Object[] params) {
    error(level, messageNumber, params, null);
  }

  public static void error(int level, int messageNumber, Throwable t) {
    error(level, messageNumber, (Object[]) null, t);
  }

  public static void error(int level, int messageNumber, Object param, Throwable t) {
    error(level, messageNumber, new Object[]{param}, t);
  }

  public static void error(int level, int messageNumber, Object[] params, Throwable t) {
    JRLogger l = log();
    if (l != null) {
      l.error(FQCN, messageNumber, params, t, level);
    }
  }
}
