/*
 * The DHTML pages' logger, whose numbered messages take their texts from the resource/JDDebug
 * bundle.
 */
package com.mirevo.util;

/**
 * The log of the DHTML pages (log name "com.mirevo.dhtml"), registered by JRLoggerReg.
 */
public class JDLog extends BLogger {
  private static final String BUNDLE = "resource/JDDebug";

  public JDLog(String logName) {
    super(logName, BUNDLE);
  }
}
