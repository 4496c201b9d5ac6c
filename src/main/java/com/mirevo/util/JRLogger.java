/*
 * Extends the log4j Logger and hands out instances from repositories chosen by
 * JRRepositorySelector, created through the JRBLoggerFactory by default. Each logger keeps two
 * numeric thresholds, one for trace output and one for error output, stored as indexes into
 * logLevels. The trace and error methods check their threshold first and then map the numeric
 * level to a JRLevel. Every message then funnels into log(String, Level, Object, Throwable), which
 * notifies an optional throwable listener before handing off to log4j. Integer message keys are
 * resolved through a resource bundle and formatted with MessageFormat. setLogName builds or reuses
 * an appender, consulting the preAppender registered beforehand.
 */
package com.mirevo.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;

/**
 * class for logging
 *
 */
public class JRLogger extends org.apache.log4j.Logger {
  /**
   * Repository name used by the overloads that take no repository argument, such as
   * getLogger(String), getLogger(String, LoggerFactory) and getRootLogger().
   */
  public static final String CONTEXT = "com.mirevo";
  /**
   * fully qualified caller class name passed on to log4j
   */
  protected String JRFQCN = "com.mirevo.util";

  /**
   * Factory used by every overload that does not take a factory, including getLogger(String,
   * String).
   */
  private static LoggerFactory defaultFactory = new JRBLoggerFactory();

  /**
   * Null until setResourceBundle is called; while null, each key lookup logs an error and yields
   * null.
   */
  protected ResourceBundle resourceBundle;

  /**
   * Set once by the static block below; setLogName uses it to pick the rolling appender class and
   * the way the maximum file size is applied.
   */
  static boolean ISLOG4J13;
  /**
   * Null by default; log only calls it when a throwable is passed.
   */
  private ThrowableLogListener throwableListener = null;

  static {
    // The flag is true only when the class in the org.apache.log4j.rolling package can be loaded.
    try {
      Class.forName("org.apache.log4j.rolling.RollingFileAppender");
      ISLOG4J13 = true;
    } catch (ClassNotFoundException cnf) {
      ISLOG4J13 = false;
    }
  }

  /**
   * TRACE and ERROR are the kind arguments of setLevel and setLevelForV, not level indexes.
   */
  public static final int TRACE = 1;
  public static final int ERROR = 2;
  private static final int DummyLevel = 4;
  public static final String titleSeparator = "*";

  public static String defTraceTitle = "TRACE", defErrorTitle = "ERROR";

  public String title = defTraceTitle;

  /**
   * The array index is the numeric level used throughout the class: 0 is OFF, 2 ERROR, 3 WARN, 5
   * INFO and 7 ALL. A higher index means more verbose output, and getLevelValue and getMappedLevel
   * convert between index and level.
   */
  final static JRLevel logLevels[] = new JRLevel[]{
      JRLevel.OFF, JRLevel.FATAL, JRLevel.ERROR
      , JRLevel.WARN, JRLevel.OUTLINE, JRLevel.INFO
      , JRLevel.TRIVIAL, JRLevel.ALL
  };

  /**
   * Both hold logLevels indexes, so the error threshold starts at 2 (ERROR) and the trace
   * threshold at 5 (INFO).
   */
  protected int gErrorLevel = ERROR,
      gTraceLevel = 5;

  /**
   * Entry i holds 3 × i spaces, for i from 0 to 10; errorPrefix reads entry 0.
   */
  private static String[] indentStrings = new String[]{
      "", "   "
      , "      ", "         "
      , "            ", "               "
      , "                  ", "                     "
      , "                        ", "                           "
      , "                              "
  };

  /**
   * Set through setPreAppender. setLogName copies its layout, retargets it when it is a
   * FileAppender, and keeps appenders with its name when replacing.
   */
  Appender preAppender = null;
  private int maxFileSize = 0;
  /**
   * True only while the trace level is ALL; both setLevel(JRLevel, int) and setLevelForV set it.
   */
  protected boolean gAdHoc = false;
  static boolean showTitle = false;

  protected String keyHeader;
  protected int id;

  public static Logger getLogger(String name) {
    return getLogger(name, defaultFactory);
  }

  public static Logger getLogger(Class clazz) {
    return getLogger(clazz.getName(), defaultFactory);
  }

  /**
   * Named lookups end here or at getLogger(String, String); the logger is created in, or fetched
   * from, the selected repository.
   */
  public static Logger getLogger(String name, LoggerFactory factory) {
    return JRRepositorySelector.getRepository(CONTEXT).getLogger(name, factory);
  }

  public static Logger getLogger(Class clazz, LoggerFactory factory) {
    return getLogger(clazz.getName(), factory);
  }

  public static Logger getRootLogger(String repository) {
    return JRRepositorySelector.getRepository(repository).getRootLogger();
  }

  public static Logger getRootLogger() {
    return getRootLogger(CONTEXT);
  }

  public static Logger getLogger(String name, String repository) {
    return JRRepositorySelector.getRepository(repository).getLogger(name, defaultFactory);
  }

  public static Logger getLogger(Class clazz, String repository) {
    return getLogger(clazz.getName(), repository);
  }

  /**
   * Per log4j's LoggerRepository.exists, returns the logger only if it already exists in that
   * repository, otherwise null.
   */
  public static Logger exists(String name, String repository) {
    return JRRepositorySelector.getRepository(repository).exists(name);
  }

  public static Enumeration getCurrentCategories(String repository) {
    return getCurrentLoggers(repository);
  }

  public static Enumeration getCurrentLoggers(String repository) {
    return JRRepositorySelector.getRepository(repository).getCurrentLoggers();
  }

  public static LoggerRepository getDefaultHierarchy() {
    return JRRepositorySelector.getDefaultRepository();
  }

  public static void shutdown(String repository) {
    JRRepositorySelector.getRepository(repository).shutdown();
  }

  // constructor
  public JRLogger(String name) {
    // New instances start with the default thresholds, no resource bundle, no listener and no
    // preAppender.
    super(name);
  }

  public void log(Level level, Object message) {
    this.log(level, message, null);
  }

  /**
   * Passing JRFQCN as the caller class lets log4j skip this class when it computes location info.
   */
  public void log(Level level, Object message, Throwable t) {
    log(JRFQCN, level, message, t);
  }

  /**
   * Central path for all output. The listener gets the top NDC entry, the message text (or an
   * empty string for a null message) and the throwable. log4j's own level check in super.log still
   * applies after the thresholds of the trace and error methods.
   */
  public void log(String callStr, Level level,
                  Object message, Throwable t) {
    if (t != null && throwableListener != null) {
      throwableListener.throwableReceived(NDC.peek(), message != null ? message.toString() : "", t);
    }
    // errorPrefix and fatalPrefix both return an empty string, so the only effect is turning a
    // non-null message into a String; a null message stays null.
    if (message != null) message = errorPrefix() + fatalPrefix() + message;
    if (!ISLOG4J13)
      super.log(callStr, level, message, t);
    else
      super.log(callStr, level, message, t);
  }

  public void l7dlog(Level level, int key, Throwable t) {
    logWithArgs(level, key, null, t);
  }

  private void logWithArgs(Level level, int key,
                           Object[] args, Throwable t) {
    logLocalized(JRFQCN, level, key, args, t);
  }

  /**
   * The key becomes its decimal string, and level ALL switches lookup into dev mode. When lookup
   * returns null, the digits themselves are logged; for example, missing key 1042 at ERROR logs
   * "1042". MessageFormat runs only when args is non-null, so with null args the bundle text is
   * logged as is.
   */
  private void logLocalized(String callStr, Level level, int key,
                            Object[] args, Throwable t) {
    String keyVal = String.valueOf(key);
    ResourceBundle rb = null;
    String msg;

    msg = getResourceBundleString(keyVal, level.equals(JRLevel.ALL));
    if (msg == null) {
      msg = keyVal;
    } else if (args != null) {
      msg = MessageFormat.format(msg, args);
    }
    log(callStr, level, msg, t);
  }

  public void setResourceBundle(ResourceBundle bundle) {
    this.resourceBundle = bundle;
  }

  /**
   * Uses the same resolution as logLocalized but returns the text. category is a logLevels index,
   * and only 7 (ALL) enables dev mode.
   */
  public String getMessageString(int category, int key, Object[] args) {
    String keyVal = String.valueOf(key);
    ResourceBundle rb = null;
    String msg = getResourceBundleString(keyVal, getMappedLevel(category).equals(JRLevel.ALL));

    if (msg == null) {
      msg = keyVal;
    } else if (args != null) {
      msg = MessageFormat.format(msg, args);
    }
    return msg;
  }

  /**
   * Missing bundle: logs an error and returns null. Missing key: in dev mode returns the key
   * itself; otherwise logs an error and returns null.
   */
  protected String getResourceBundleString(String key, boolean dev) {
    String resultStr = null;
    ResourceBundle rb = this.resourceBundle;

    if (rb == null) {
      this.error("No resource bundle has been set for logger " + name);
    } else {
      try {
        resultStr = rb.getString(key);
      } catch (MissingResourceException mrex) {
        if (!dev) {
          StackTraceElement[] st = mrex.getStackTrace();
          // Cites stack frame 9 of the lookup exception when there are more than nine frames,
          // otherwise the last frame.
          error("Missing Resource at " + ((st.length > 9) ? st[9] : st[st.length - 1]) + "\t" + '\"' + key + '\"' + " in logger: " + getName() + '.');
          resultStr = null;
        } else
          resultStr = key;
      }
    }
    return resultStr;
  }

  /**
   * set the logging level , for trace or error
   *
   * @param levelCode index into the level table
   * @param kind,     denote the levels is used for trace or error, that is {TRACE, ERROR}
   */
  public void setLevel(int levelCode, int kind) {
    // Level codes 0 to 7 are valid; any other code makes getMappedLevel throw
    // ArrayIndexOutOfBoundsException.
    this.setLevel(getMappedLevel(levelCode), kind);
  }

  /**
   * Differs from setLevel(int, int) only for kind ERROR: here log4j's level is updated for any
   * level but OFF, not just when the logger has none yet.
   */
  public void setLevelForV(int levelCode, int kind) {
    this.setLevelForV(getMappedLevel(levelCode), kind);
  }

  void setLevelForV(JRLevel jlevel, int kind) {
    if (kind == TRACE) {
      if (jlevel.equals(JRLevel.ALL)) {
        gAdHoc = true;
      } else {
        gAdHoc = false;
      }
      // These asserts only run when assertions are enabled; otherwise any level is accepted for
      // either kind.
      assert (jlevel.equals(JRLevel.OUTLINE) ||
          jlevel.equals(JRLevel.INFO) ||
          jlevel.equals(JRLevel.TRIVIAL) ||
          jlevel.equals(JRLevel.ALL) ||
          jlevel.equals(JRLevel.OFF));
    } else if (kind == ERROR) {
      assert (jlevel.equals(JRLevel.FATAL) ||
          jlevel.equals(JRLevel.WARN) ||
          jlevel.equals(JRLevel.ERROR) ||
          jlevel.equals(JRLevel.OFF));
    }
    if (kind == ERROR) {
      // Stores the index, so WARN gives 3 and OFF gives 0, which silences the error methods.
      gErrorLevel = getLevelValue(jlevel);
      // The one-argument call is log4j's own setLevel. For ERROR, OFF only reaches log4j when the
      // logger has no level yet, so existing log4j output is kept.
      if (getLevel() == null || !jlevel.equals(JRLevel.OFF))
        setLevel(jlevel);
    } else if (kind == TRACE) {
      gTraceLevel = getLevelValue(jlevel);
      // Trace OFF zeroes gTraceLevel but leaves the log4j level alone, so error output keeps
      // flowing.
      if (!jlevel.equals(JRLevel.OFF))
        setLevel(jlevel);
    }
  }

  void setLevel(JRLevel jlevel, int kind) {
    if (kind == TRACE) {
      if (jlevel.equals(JRLevel.ALL)) {
        gAdHoc = true;
      } else {
        gAdHoc = false;
      }
      assert (jlevel.equals(JRLevel.OUTLINE) ||
          jlevel.equals(JRLevel.INFO) ||
          jlevel.equals(JRLevel.TRIVIAL) ||
          jlevel.equals(JRLevel.ALL) ||
          jlevel.equals(JRLevel.OFF));
    } else if (kind == ERROR) {
      assert (jlevel.equals(JRLevel.FATAL) ||
          jlevel.equals(JRLevel.WARN) ||
          jlevel.equals(JRLevel.ERROR) ||
          jlevel.equals(JRLevel.OFF));
    }

    if (kind == ERROR) {
      gErrorLevel = getLevelValue(jlevel);
      // Unlike setLevelForV, an ERROR setting changes log4j's level only while the logger has none
      // assigned.
      if (getLevel() == null)
        setLevel(jlevel);
    } else if (kind == TRACE) {
      gTraceLevel = getLevelValue(jlevel);
      if (!jlevel.equals(JRLevel.OFF))
        setLevel(jlevel);
    }
  }

  /**
   * Maps a logLevels index to its JRLevel; negative or too-large codes throw
   * ArrayIndexOutOfBoundsException.
   */
  public static JRLevel getMappedLevel(int levelCode) {
    if (levelCode == 7) {
      return JRLevel.ALL;
    } else {
      return logLevels[levelCode];
    }
  }

  public int getTraceLevel() {
    return gTraceLevel;
  }

  public int getErrorLevel() {
    return gErrorLevel;
  }


  /**
   * Detaches every appender, including one added by setLogName.
   */
  public void close() {
    this.removeAllAppenders();
  }

  /**
   * Every trace overload passes only when traceLevel is at most gTraceLevel, then logs at the
   * mapped level. With the default 5, a call at 6 is dropped, while a call at 4 is logged as
   * OUTLINE.
   */
  public void trace(Object obj, Throwable t, int traceLevel) {
    if (this.isLoggable(gTraceLevel, traceLevel)) {
      this.log(getMappedLevel(traceLevel), obj, t);
    }
  }

  public void trace(String callStr, Object object, Throwable t, int traceLevel) {
    if (this.isLoggable(gTraceLevel, traceLevel)) {
      this.log(callStr, getMappedLevel(traceLevel), object, t);
    }
  }

  public void trace(Object object, int traceLevel) {
    if (this.isLoggable(gTraceLevel, traceLevel)) {
      this.log(getMappedLevel(traceLevel), object);
    }
  }

  public void trace(int messageNumber, Throwable t, int traceLevel) {
    if (this.isLoggable(gTraceLevel, traceLevel)) {
      this.l7dlog(getMappedLevel(traceLevel), messageNumber, t);
    }
  }

  public void trace(int messageNumber, Object[] params, Throwable t, int traceLevel) {
    if (this.isLoggable(gTraceLevel, traceLevel)) {
      this.logWithArgs(getMappedLevel(traceLevel), messageNumber, params, t);
    }
  }

  public void trace(String callStr, int messageNumber, Object[] params, Throwable t, int traceLevel) {
    if (this.isLoggable(gTraceLevel, traceLevel)) {
      this.logLocalized(callStr, getMappedLevel(traceLevel), messageNumber, params, t);
    }
  }

  /**
   * Every error overload passes only when errorLevel is at most gErrorLevel. With the default 2, a
   * call at 3 (WARN) is dropped, while a call at 1 is logged as FATAL.
   */
  public void error(Object obj, Throwable t, int errorLevel) {
    if (this.isLoggable(gErrorLevel, errorLevel))
      this.log(getMappedLevel(errorLevel), obj, t);
  }

  public void error(String callStr, Object object, Throwable t, int errorLevel) {
    if (this.isLoggable(gErrorLevel, errorLevel))
      this.log(callStr, getMappedLevel(errorLevel), object, t);
  }

  public void error(int messageNumber, Object[] params, Throwable t, int errorLevel) {
    if (this.isLoggable(gErrorLevel, errorLevel))
      this.logWithArgs(getMappedLevel(errorLevel), messageNumber, params, t);
  }

  public void error(String callStr, int messageNumber, Object[] params, Throwable t, int errorLevel) {
    if (this.isLoggable(gErrorLevel, errorLevel))
      this.logLocalized(callStr, getMappedLevel(errorLevel), messageNumber, params, t);
  }

  public void error(int messageNumber, Throwable t, int errorLevel) {
    if (this.isLoggable(gErrorLevel, errorLevel))
      this.l7dlog(getMappedLevel(errorLevel), messageNumber, t);
  }

  private void setAdHoc(boolean mode) {
    gAdHoc = mode;
  }

  /**
   * Both branches reduce to curLevel >= logLevel, so the message level must not exceed the
   * threshold.
   */
  boolean isLoggable(int curLevel, int logLevel) {
    if (logLevel < 3) {
      return curLevel >= logLevel;
    } else {
      assert (logLevel >= 3): "illegal error callerLevel : " + getMappedLevel(logLevel).toString() + "!!";
      return curLevel >= logLevel;
    }
  }

  /**
   * Lets callers skip building costly messages; for example, setLogName checks level 7 before
   * making a stack trace.
   */
  public boolean isTraceFor(int logLevel) {
    return isLoggable(gTraceLevel, logLevel);
  }

  public boolean isErrorFor(int logLevel) {
    return isLoggable(gErrorLevel, logLevel);
  }

  /**
   * add a file appender (or a console appender when no file is given) to the logger
   *
   * @param fileName -- file to logger to
   * @param replace  -- indicate if to replace existing appenders
   * @return success or not
   */
  boolean setLogName(String fileName, boolean replace) {
    // Records the caller's stack frame 3, or the last frame when the stack is shorter, and only
    // when the trace threshold is 7 (ALL).
    if (isTraceFor(7)) {
      StackTraceElement[] st = new Exception().getStackTrace();
      trace("reset log file to " + fileName + ", PreAppender:" + (preAppender == null ? "no" : preAppender.getName()) + " at " + ((st.length > 3) ? st[3] : st[st.length - 1]), 7);
    }
    boolean success = true;
    Appender ap = null;

    // An empty name is treated like null, which leads to a console appender.
    if (fileName != null && fileName.length() == 0) {
      fileName = null;
    }

    if (fileName != null) {
      // A bare name such as "app.log" is placed in JRLoggerReg.getLogFolder(); a name containing
      // the separator is used as given.
      if (fileName.indexOf(File.separator) == -1) {
        File logFile = new File(JRLoggerReg.getLogFolder(), fileName);
        fileName = logFile.toString();
      }
    }

    Layout layout = null;

    // A new pattern layout with DEF_LAYOUT is created only when no preAppender is set; otherwise
    // the preAppender's layout is shared.
    if (preAppender == null) {
      layout = new JRPatternLayout();
      ((JRPatternLayout) layout).setConversionPattern(JRPatternLayout.DEF_LAYOUT);
    } else {
      layout = preAppender.getLayout();
    }

    if (fileName != null) {
      // Retargets the existing file appender in place, and activateOptions reopens it on the new
      // file. ap stays null, so preAppender is the one added later.
      if (preAppender != null && preAppender instanceof org.apache.log4j.FileAppender) {
        ((FileAppender) preAppender).setFile(fileName);
        ((FileAppender) preAppender).activateOptions();
      } else {
        Class appClz = null;
        try {
          // The appender class is chosen by the probe result from the static block.
          appClz = ISLOG4J13 ? Class.forName("org.apache.log4j.rolling.RollingFileAppender")
              : Class.forName("org.apache.log4j.RollingFileAppender");
        } catch (ClassNotFoundException cnf0) {
          LogLog.error("Fail to config " + fileName + " since RollingFileAppender Class fail to find!");
          success = false;
        }
        try {
          ap = (FileAppender) appClz.newInstance();
        } catch (InstantiationException ex1) {
          LogLog.error("Fail to config " + fileName, ex1);
          success = false;
        } catch (IllegalAccessException ex2) {
          LogLog.error("Fail to config " + fileName, ex2);
          success = false;
        }

        if (ap != null) {
          FileAppender rap = (FileAppender) ap;
          rap.setLayout(layout);
          rap.setFile(fileName);
          rap.setAppend(JRPatternLayout.DEF_APPEND);

          // For the class without the rolling package, the size limit is set reflectively through
          // setMaxFileSize(String) with DEF_MAXFILESIZE.
          if (!ISLOG4J13) {
            try {
              Method set = appClz.getMethod("setMaxFileSize", new Class[]{String.class});
              if (set != null)
                set.invoke(rap, new Object[]{JRPatternLayout.DEF_MAXFILESIZE});
            } catch (NoSuchMethodException nsm) {
              LogLog.error("Fail to config " + fileName, nsm);
              success = false;
            } catch (IllegalAccessException ex) {
              LogLog.error("Fail to config " + fileName, ex);
              success = false;
            } catch (InvocationTargetException e) {
              LogLog.error("Fail to config " + fileName, e);
              success = false;
            }
          } else {
            // With the rolling package, a SizeBasedTriggeringPolicy is built reflectively. Its
            // limit is parsed by OptionConverter.toFileSize, which falls back to
            // DEF_MAXNUMFILESIZE + 1 when the text can't be parsed.
            try {
              Class triggerClass = Class.forName("org.apache.log4j.rolling.SizeBasedTriggeringPolicy");
              Object triggerObj = triggerClass.newInstance();
              Method set = triggerClass.getMethod("setMaxFileSize", new Class[]{long.class});
              if (set != null)
                set.invoke(triggerObj, new Object[]{new Long(OptionConverter.toFileSize(JRPatternLayout.DEF_MAXFILESIZE, JRPatternLayout.DEF_MAXNUMFILESIZE + 1L))});
            } catch (ClassNotFoundException cnf) {
              // Each reflective failure is reported through log4j's internal LogLog and clears
              // success, but setup continues.
              LogLog.error("Fail to config " + fileName, cnf);
              success = false;
            } catch (InstantiationException e) {
              LogLog.error("Fail to config " + fileName, e);
              success = false;
            } catch (IllegalAccessException ex) {
              LogLog.error("Fail to config " + fileName, ex);
              success = false;
            } catch (NoSuchMethodException nsm) {
              LogLog.error("Fail to config " + fileName, nsm);
              success = false;
            } catch (InvocationTargetException e) {
              LogLog.error("Fail to config " + fileName, e);
              success = false;
            }
          }
          // Opens the file with the layout, path and append mode set above.
          rap.activateOptions();
        }
      }
    } else {
      // With no file name, output goes to a console appender with the chosen layout.
      ap = new ConsoleAppender(layout);
    }


    // With a preAppender, only appenders carrying its name survive and all others, nameless ones
    // included, are removed.
    if (replace) {
      if (preAppender != null) {
        Appender appender;
        // Iterates over a copied list so that removeAppender does not disturb the enumeration.
        for (Enumeration e = Collections.enumeration(Collections.list(this.getAllAppenders())); e.hasMoreElements(); ) {
          appender = (Appender) e.nextElement();
          if (appender.getName() == null || appender.getName().equals(preAppender.getName())) {
            if (appender.getName() == null) {
              removeAppender(appender);
            }
          } else {
            removeAppender(appender);
          }
        }
        // ap is null when the previous appender was reused; it is added again in case the loop
        // above removed it for having no name.
        this.addAppender(ap != null ? ap : preAppender);
      } else {
        // remove all appenders and add ap as the only one
        this.removeAllAppenders();
        this.addAppender(ap);
      }
    } else {
      // Adds without removing; log4j ignores an appender that is already attached.
      this.addAppender(ap != null ? ap : preAppender);
    }
    // False if any reflective step failed, even though an appender may still have been attached.
    return success;

  }

  /**
   * Must be called before setLogName for the layout and file appender to be reused.
   */
  void setPreAppender(Appender tap) {
    preAppender = tap;
  }

  public void indent(String title) {
    applyIndent(title, true);
  }

  public void indent(String callStr, String title) {
    applyIndent(callStr, title, true);
  }

  private boolean applyIndent(String title, boolean mode) {
    return applyIndent(JRFQCN, title, mode);
  }

  // indentation is disabled; always reports success
  private boolean applyIndent(String callStr, String title, boolean mode) {
    return true;
  }

  private void traceIndent(String callStr, String title, boolean mode) {
    trace(callStr, mode ? "{\\\\" + title : "};\\\\" + title, null, DummyLevel);
  }

  public boolean deIndent(String callStr, String title) {
    return applyIndent(callStr, title, false);
  }

  public boolean deIndent(String title) {
    return applyIndent(title, false);
  }

  public int getCurIndent() {
    return 0;
  }

  private String errorPrefix() {
    return indentStrings[0];
  }

  private String fatalPrefix() {
    return "";
  }

  private Object threadTag() {
    return String.valueOf(Thread.currentThread().hashCode());
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Changes the caller class that the overloads without a callStr report to log4j for location
   * info.
   */
  public void setFQCN(String FQCN) {
    JRFQCN = FQCN;
  }

  /**
   * Matches level names case-insensitively, so "warn" returns 3. An unknown name fails the assert
   * when assertions are enabled, and otherwise returns -1.
   */
  public static int getLevelValue(String sLevel) {
    int i;
    for (i = 0; i < logLevels.length; i++) {
      if (logLevels[i].toString().equalsIgnoreCase(sLevel)) {
        return i;
      }
    }
    assert (false) : "Fail to match the level : " + sLevel;
    return -1;
  }

  /**
   * Matches by equals and returns -1 for a level not in logLevels.
   */
  public static int getLevelValue(JRLevel level) {
    int i;
    for (i = 0; i < logLevels.length; i++) {
      if (logLevels[i].equals(level)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Replaces any previous listener; passing null stops notifications.
   */
  public void setThrowableLogListener(ThrowableLogListener logger){
    this.throwableListener = logger;
  }
}
