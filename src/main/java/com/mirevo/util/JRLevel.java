/*
 * Adds OUTLINE and TRIVIAL to the log4j levels. It maps configuration names and int values to
 * these JRLevel instances first, and only then falls back to log4j's own levels. The levels table
 * lists every level in the order of the level codes JRLog documents.
 */
package com.mirevo.util;

import org.apache.log4j.Level;

/**
 * The levels of the JReport loggers. Besides the log4j levels there are OUTLINE (between WARN and
 * INFO) and TRIVIAL (below INFO). Every level has its own int value, since JRLogger finds a level's
 * table index with equals(), which compares the int values.
 */
public class JRLevel extends Level {
  /**
   * OUTLINE lies between log4j's WARN (30000) and INFO (20000), and TRIVIAL between INFO and DEBUG
   * (10000), so int comparisons place both in log order.
   */
  public static final int OUTLINE_INT = 25000;
  public static final int TRIVIAL_INT = 15000;

  /**
   * These shadow the inherited log4j constants of the same names. JRLevel.WARN and Level.WARN are
   * therefore distinct objects with equal int values.
   */
  public static final JRLevel OFF = new JRLevel(OFF_INT, "OFF", 0);
  public static final JRLevel FATAL = new JRLevel(FATAL_INT, "FATAL", 0);
  public static final JRLevel ERROR = new JRLevel(ERROR_INT, "ERROR", 3);
  public static final JRLevel WARN = new JRLevel(WARN_INT, "WARN", 4);
  public static final JRLevel OUTLINE = new JRLevel(OUTLINE_INT, "OUTLINE", 5);
  public static final JRLevel INFO = new JRLevel(INFO_INT, "INFO", 6);
  public static final JRLevel TRIVIAL = new JRLevel(TRIVIAL_INT, "TRIVIAL", 7);
  public static final JRLevel ALL = new JRLevel(ALL_INT, "ALL", 7);

  /**
   * The order matches JRLog's level codes: index 1 is FATAL and index 7 is ALL.
   */
  private static final JRLevel[] levels = new JRLevel[]{
      OFF, FATAL, ERROR, WARN, OUTLINE, INFO, TRIVIAL, ALL
  };

  protected JRLevel(int level, String levelStr, int syslogEquivalent) {
    super(level, levelStr, syslogEquivalent);
  }

  /**
   * Returns the level of the given name (case-insensitive), or defaultLevel when no level has that
   * name. log4j calls this for levels written as "OUTLINE#com.mirevo.util.JRLevel".
   */
  public static Level toLevel(String sArg, Level defaultLevel) {
    if (sArg == null) {
      return defaultLevel;
    }
    // Case is ignored, so "outline" and "Outline" both give OUTLINE.
    for (int i = 0; i < levels.length; i++) {
      if (levels[i].toString().equalsIgnoreCase(sArg)) {
        return levels[i];
      }
    }
    // Names not in the table, such as "DEBUG", go to log4j, which returns its own Level or
    // defaultLevel.
    return Level.toLevel(sArg, defaultLevel);
  }

  public static Level toLevel(String sArg) {
    // A name log4j does not know either ends as INFO.
    return toLevel(sArg, JRLevel.INFO);
  }

  public static Level toLevel(int val, Level defaultLevel) {
    for (int i = 0; i < levels.length; i++) {
      // Each table level has its own int, so at most one can match; for example, 25000 gives
      // OUTLINE.
      if (levels[i].toInt() == val) {
        return levels[i];
      }
    }
    // Ints outside the table, such as 10000, give log4j's level or defaultLevel.
    return Level.toLevel(val, defaultLevel);
  }

  public static Level toLevel(int val) {
    return toLevel(val, JRLevel.INFO);
  }
}
