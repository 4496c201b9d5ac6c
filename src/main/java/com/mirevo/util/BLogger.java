/*
 * Wraps the JRLogger of a log name and attaches the message bundle when one is given. Subclasses
 * supply the bundle name and the static forwarding methods. JRLoggerReg records itself on each
 * instance through setRegister.
 */
package com.mirevo.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the registered loggers (JRLog, JDLog, JWLog). Each one holds the JRLogger of its log name
 * and gives it the bundle of its message texts. JRLoggerReg creates them by reflection through the
 * (String) constructor.
 */
public class BLogger {
  /**
   * The levels that can be set for errors and for traces, from quiet to verbose. The last trace
   * level (ALL) is for development and is not offered to users.
   */
  public static final JRLevel[] errLevels = new JRLevel[]{
      JRLevel.OFF, JRLevel.FATAL, JRLevel.ERROR, JRLevel.WARN
  };
  public static final JRLevel[] traceLevels = new JRLevel[]{
      JRLevel.OFF, JRLevel.OUTLINE, JRLevel.INFO, JRLevel.TRIVIAL, JRLevel.ALL
  };

  /**
   * the log name, e.g. "com.mirevo.engine"
   */
  String name;

  /**
   * Shared with subclasses, whose static forwarders reach it through getLog.
   */
  protected JRLogger log;

  /**
   * Stays null until JRLoggerReg calls setRegister.
   */
  private JRLoggerReg register = null;

  public BLogger(String logName) {
    // A null bundle means no resource bundle is attached, so numbered messages have no texts.
    this(logName, null);
  }

  /**
   * @param logName    the log name
   * @param bundleName the bundle of the message texts, or null for none
   */
  protected BLogger(String logName, String bundleName) {
    this.name = logName;
    // The cast fails with ClassCastException unless JRLogger.getLogger returns a JRLogger for this
    // name.
    this.log = (JRLogger) JRLogger.getLogger(logName);
    if (bundleName != null) {
      try {
        log.setResourceBundle(ResourceBundle.getBundle(bundleName));
      } catch (MissingResourceException e) {
        // no message texts: numbered messages are logged as their numbers
      }
    }
  }

  public String getName() {
    return name;
  }

  public JRLogger getLog() {
    return log;
  }

  /**
   * Package-private, so only classes in this package can set it.
   */
  void setRegister(JRLoggerReg register) {
    this.register = register;
  }

  public JRLoggerReg getRegister() {
    return register;
  }
}
