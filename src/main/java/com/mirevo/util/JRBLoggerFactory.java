/*
 * log4j logger factory that makes every logger it creates a JRLogger, which is what BLogger's cast
 * requires.
 */
package com.mirevo.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Makes the loggers of the JReport repositories JRLoggers. Named by "log4j.loggerFactory" in the
 * log configuration.
 */
public class JRBLoggerFactory implements LoggerFactory {

  public JRBLoggerFactory() {
  }

  public Logger makeNewLoggerInstance(String name) {
    // log4j calls this only for names its repository does not yet hold.
    return new JRLogger(name);
  }
}
