package com.mirevo.util;

/**
 * Told of every throwable that is passed to a JRLogger, before the logger checks the level.
 */
public interface ThrowableLogListener {
  /**
   * @param ndc     the nested diagnostic context of the logging thread, or null
   * @param message the message logged with the throwable, "" when there is none
   * @param t       the throwable
   */
  public void throwableReceived(String ndc, String message, Throwable t);
}
