/*
 * Keeps one log4j Hierarchy per context name in a static table. It answers log4j's repository
 * lookups with the repository of the context last set by setInvokerContext. A null context stands
 * for the default log4j repository.
 */
package com.mirevo.util;

import java.util.Hashtable;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootLogger;

/**
 * Keeps one log4j repository per context name, so the JReport loggers ("com.mirevo") are configured
 * apart from the default log4j hierarchy of the host application.
 */
public class JRRepositorySelector implements RepositorySelector {
  /**
   * Entries are never removed, so each distinct context name keeps its repository as long as the
   * class is loaded.
   */
  private static Hashtable repositories = new Hashtable();
  private static String invokerContext = null;
  /**
   * The only instance, since the constructor is private.
   */
  private static JRRepositorySelector selector = new JRRepositorySelector();

  private JRRepositorySelector() {
  }

  public static JRRepositorySelector getSelector() {
    return selector;
  }

  /**
   * Sets the context whose repository getLoggerRepository() returns.
   */
  public static synchronized void setInvokerContext(String context) {
    invokerContext = context;
  }

  public static String getInvokerContext() {
    return invokerContext;
  }

  /**
   * Returns the repository of the given context, created on first use. A null context gives the
   * default log4j repository.
   */
  public static synchronized LoggerRepository getRepository(String context) {
    if (context == null) {
      return getDefaultRepository();
    }
    LoggerRepository repository = (LoggerRepository) repositories.get(context);
    if (repository == null) {
      // A new repository's root logger starts at DEBUG until it is configured.
      repository = new Hierarchy(new RootLogger(Level.DEBUG));
      repositories.put(context, repository);
    }
    return repository;
  }

  public static LoggerRepository getDefaultRepository() {
    return LogManager.getLoggerRepository();
  }

  public LoggerRepository getLoggerRepository() {
    // invokerContext is a single static field, so this uses the context most recently set by any
    // thread.
    return getRepository(invokerContext);
  }
}
