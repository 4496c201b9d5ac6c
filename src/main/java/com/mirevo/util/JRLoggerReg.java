/*
 * Registers a fixed set of logger wrappers, loads log4j settings from a properties file or from
 * built-in defaults, and applies per-logger trace and error levels. The first call to getLogger,
 * setLogName, register, registerRMI or setHasReg creates an instance whose constructor runs
 * initialize: it reads the configuration, builds the wrapper list and then applies levels from
 * those same properties. Static state is shared by all later calls: the loggers vector, the
 * registered flag and the global errorLevel and traceLevel. findLogger, setLogLevel and
 * updateForServer expect loggers to be filled already.
 */
package com.mirevo.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

/**
 * This class provide an interface to modify the properties of JRLogger. 
 *
 */
public class JRLoggerReg {
	/* if new JRLoggers are to created, add more rows in logCategories */
	static private final String[][] logCategories = {
			{ "com.mirevo.util.JRLog", "com.mirevo.engine" },
			{ "com.mirevo.util.JDLog", "com.mirevo.dhtml" },
			{ "com.mirevo.util.JWLog", "com.mirevo.designer" } };
	
	/**
	 * Keeps its trailing separator so a file name can be appended directly, e.g. "logs/" +
	 * "x.log".
	 */
	static private final String LOG_FOLDER_NAME = "logs" + File.separator;
	static private final String CONFIG_FILE_NAME = "LogConfig.properties";
	/**
	 * Compared against upper-cased keys in fixAppenderSettings, so ".File" and ".file" both match.
	 */
	static private String FILE_SUFFIX = ".FILE";

	static private final String APPENDER_PREFIX = "log4j.appender.";
	/**
	 * Both prefixes are upper case because keys are upper-cased before the test; the text after
	 * the prefix keeps its original case.
	 */
	public static final String TRACE_PREFIX = "TRACELEVEL.";
	public static final String ERROR_PREFIX = "ERRORLEVEL.";

	/**
	 * When JRLogger.ISLOG4J13 is false, fixAppenderSettings swaps the custom appender class for
	 * one of the two stock log4j classes.
	 */
	private static final String ROLLING_APPENDER = "org.apache.log4j.RollingFileAppender";
	private static final String DAILY_ROLLING_APPENDER = "org.apache.log4j.DailyRollingFileAppender";
	private static final String JR_ROLLING_APPENDER = "com.mirevo.util.JRRollingFileAppender";

	// log4j support
	private static Vector loggers = null;

	/**
	 * Set to true once initialize has built the list, or forced by setHasReg.
	 */
	private static boolean registered = false;

	/**
	 * Caught in initialize; outside an applet environment it is rethrown wrapped in a
	 * RuntimeException.
	 */
	class CheckRptHomeException extends RuntimeException {}

	/** Constructor; registers the loggers on first use. */
	private JRLoggerReg() {
		if (loggers == null) {
			this.initialize();
		}
	}

	/**
	 * When true, a CheckRptHomeException during initialize is swallowed and registration goes on
	 * without a loaded configuration.
	 */
	private static boolean appletEnv=false;
	
	public static void setAppletEnv(boolean appletEnv) {
		JRLoggerReg.appletEnv=appletEnv;
	}
	
	private void initialize() {
		if (loggers == null) {
            Properties logProps=null;
            try {
            	// Env.checkRptHome is consulted only while Env.homePath is still null.
            	if(Env.homePath==null) {
                    String rptHome = Env.checkRptHome(null);

                    if(rptHome==null || rptHome.length()<=0) {
                    }
            	}            
            
            	// Runs before loadConfig, which configures the repository that
            	// JRRepositorySelector returns for "com.mirevo".
            	JRRepositorySelector.setInvokerContext("com.mirevo");
        
            	// Option 1: load default configuration file
            	logProps = loadConfig(getLogFolder());
            } catch(AccessControlException ignore) {
            }catch(CheckRptHomeException cre) {
            	if(!appletEnv){
            		throw new RuntimeException("Failed to get report home",cre);
            	}
            }
			// After a caught failure, logProps stays null: the loggers are still created and only
			// the level step is skipped.
			loggers = new Vector();
			// When ReportEnv.isD() is false, the last row of logCategories is left out, so with
			// three rows only two loggers are registered; a row placed last is the optional one.
			int num = ReportEnv.isD() ? JRLoggerReg.logCategories.length: JRLoggerReg.logCategories.length -1;
			for (int ll = 0; ll < num; ll++) {
				registerLogger(logCategories[ll]);
			}
			registered = true;

			// apply the levels from the loaded settings
			if (logProps != null) {
				// Runs after registration because applyLevels finds its targets through the
				// loggers list.
				applyLevels(logProps);
			}
		} else {
			assert false : "Can not register loggers more than once! "
					+ "Finished Register Loggers: " + registered;
		}
	}

	/**
	 * Registers a Logger
	 * 
	 * @param categories
	 *            class name and log name of the logger
	 */
	private void registerLogger(String[] categories) {
		// Column 0 is the class to load and column 1 the log name given to its one-String
		// constructor; the loaded class must be a BLogger for the cast to succeed.
		String className = categories[0];
		String logName = categories[1];
		try {
			BLogger logger = (BLogger) Class.forName(className)
					.getDeclaredConstructor(String.class).newInstance(logName);
			logger.setRegister(this);
			loggers.add(logger);
		} catch (ClassNotFoundException e) {
			// A reflection failure leaves this logger out of the list, so getLogger later returns
			// null for it; the assertions fire only with assertions enabled.
			assert false : className + ":" + e.getMessage();
		} catch (InstantiationException e) {
			assert false : className + ":" + e.getMessage();
		} catch (IllegalAccessException e) {
			assert false : className + ":" + e.getMessage();
		} catch (NoSuchMethodException e) {
			LogLog.error(className + ":", e);			
			assert false : className + ":" + e.getMessage();
		} catch (InvocationTargetException e) {
			LogLog.error(className + ":", e);
			assert false : className + ":" + e.getMessage();
		}
	}

	/**
	 * Reads LogConfig.properties from Env.binPath and falls back to defaultProperties on an
	 * IOException, such as a missing file. It then rewrites file paths and appender classes and
	 * configures log4j. The returned object is the one handed to log4j, so applyLevels sees the
	 * same path-fixed keys.
	 */
	private static synchronized Properties loadConfig(String logFolder) {
		FileInputStream fis;
		Properties tpro = null;

		try {
			fis = null;
			tpro = new Properties();
			try {
				// Option 1: load default configuration file
				fis = new FileInputStream(Env.binPath + CONFIG_FILE_NAME);
				tpro.load(fis);
				fis.close();
			} catch (IOException ex) {
				tpro = defaultProperties();
			} catch (Exception ex) {
				LogLog.error("Log Config error", ex);
			}

			// Fix settings for those appenders here
			fixAppenderSettings(logFolder, tpro);

			// Only the value "true", in any case, dumps the final properties to log4jprops.log in
			// the log folder and turns on LogLog's own messages; any other value keeps LogLog
			// quiet.
			if (tpro.getProperty("log4j.debug") != null
					&& tpro.getProperty("log4j.debug").equalsIgnoreCase("true")) {
				PrintStream ps = null;
				try {
					ps = new PrintStream(new BufferedOutputStream(
							new FileOutputStream(logFolder + "log4jprops.log")));

					tpro.list(ps);
				} catch (Exception ee) {
				} finally {
					if (ps != null) {
						ps.flush();
						ps.close();
					}
				}

				LogLog.setQuietMode(false);
			} else {
				LogLog.setQuietMode(true);
			}

			PropertyConfigurator pc = new PropertyConfigurator();

			pc.doConfigure(tpro, JRRepositorySelector
					.getRepository("com.mirevo"));
		} catch (Throwable e1) {
			// Throwable is caught so that a configuration failure never stops registration; the
			// properties are still returned.
			LogLog.error("Fail to config since :", e1);
		}

		return tpro;
	}

	/** set log level according to the settings */
	private synchronized void applyLevels(Properties tpro) {
		// Keys match their prefix case-insensitively. For example
		// "traceLevel.com.mirevo.engine=OFF" gives type 1 and name "com.mirevo.engine". Keys
		// naming a logger that is not registered are ignored.
		Enumeration enu = tpro.keys();
		String lab = null;
		String lev = null;
		int type = 0;

		while (enu.hasMoreElements()) {
			lab = (String) enu.nextElement();
			lev = null;
			type = 0;

			if (lab.toUpperCase().startsWith(TRACE_PREFIX)) {
				type = 1; // trace level type
				lev = lab.substring(TRACE_PREFIX.length());
			} else if (lab.toUpperCase().startsWith(ERROR_PREFIX)) {
				type = 2; // error level type
				lev = lab.substring(ERROR_PREFIX.length());
			}

			if (lev != null) {
				JRLogger mJLog = findLogger(lev);

				if (mJLog != null) {
					// getLevelValue turns the text value, such as "OFF", into the level passed
					// with type 1 for trace or 2 for error.
					mJLog.setLevel(JRLogger.getLevelValue((String) tpro
							.get(lab)), type);
				}
			}
		}

		// Only "true", in any case, turns titles on; a missing key turns them off.
		lab = (String) tpro.get("showTitle");

		if (lab != null && lab.toUpperCase().equals("TRUE")) {
			JRLogger.showTitle = true;
		} else {
			JRLogger.showTitle = false;
		}
	}

	/**
	 * Rewrites values in place; keys are never added or removed.
	 */
	private static void fixAppenderSettings(String logFolder,
			Properties tpro) {
		String defLogFolderToUse = logFolder;

		Enumeration pps = tpro.keys();

		while (pps.hasMoreElements()) {
			String lab = (String) pps.nextElement();

			if (lab.toUpperCase().endsWith(FILE_SUFFIX)) {
				String file = tpro.getProperty(lab);

				// For example, "log4j.appender.JReportRollingFile.File=JReport_RF.log" has no
				// slash, so its value becomes logFolder + "JReport_RF.log"; a value containing /
				// or \ is kept as given.
				if ((file.indexOf("/") == -1) && (file.indexOf("\\") == -1)) {
					tpro.setProperty(lab, defLogFolderToUse + file);
				}
			}

			if (!JRLogger.ISLOG4J13 && lab.startsWith(APPENDER_PREFIX)
					&& tpro.getProperty(lab).equals(JR_ROLLING_APPENDER)) {
				// The test is on the upper-cased key, so "log4j.appender.JReportRollingFile" does
				// not end in DAILYROLLINGFILE and gets RollingFileAppender.
				if (lab.toUpperCase().endsWith("DAILYROLLINGFILE")) {
					tpro.setProperty(lab, DAILY_ROLLING_APPENDER);
				} else {
					tpro.setProperty(lab, ROLLING_APPENDER);
				}
			}
		}
	}

	/**
	 * get logger
	 * 
	 * @param labelName
	 *            name of logger
	 * @return BLogger object or null
	 */
	public static BLogger getLogger(String labelName) {
		// Registers lazily. Matching is on the logger's class name (e.g.
		// "com.mirevo.util.JRLog"), not its log name.
		if (loggers == null) {
			// The constructor fills loggers through initialize.
			new JRLoggerReg();
		}

		// Returns the first match, or null when that class was not registered, e.g. the last row
		// of logCategories when ReportEnv.isD() is false.
		for (int i = 0; i < loggers.size(); i++) {
			Object logger = loggers.get(i);

			if (logger.getClass().getName().equals(labelName)) {
				return (BLogger) logger;
			}
		}

		return null;
	}

	/**
	 * Matches the log name (BLogger.name) case-insensitively and returns its JRLogger; the loggers
	 * list must already be filled.
	 */
	private static JRLogger findLogger(String name) {
		for (int i = 0; i < loggers.size(); i++) {
			BLogger logger = (BLogger) loggers.get(i);

			if (logger.name.equalsIgnoreCase(name)) {
				return logger.getLog();
			}
		}

		return null;
	}

	/**
	 * An empty name is treated as null. A bare name is placed in the log folder, e.g. "a.log"
	 * becomes the File path of getLogFolder() plus "a.log". A name with a directory, e.g.
	 * "x/a.log", is returned with '/' turned into the platform separator, after its directory is
	 * created when missing.
	 */
	public static String getValidLogName(String logName) {
		if ((logName != null) && (logName.length() == 0)) {
			logName = null;
		}

		if (logName != null) {
			logName = logName.replace('/', File.separatorChar);

			int lidx = logName.lastIndexOf(File.separator);

			if (lidx == -1) {
				logName = new File(getLogFolder(), logName).toString();
			} else {
				//get rid of file part and make sure path exists
				File f = new File(logName.substring(0, lidx));

				if (!f.exists()) {
					f.mkdirs();
				}
			}
		}

		return logName;
	}

	/**
	 * Get the path of the Log folder
	 * 
	 * @return the path of the log folder
	 */
	public static String getLogFolder() {
		String logPath = Env.homePath + LOG_FOLDER_NAME;
		
		// Without this check, concatenating a null home would produce "nulllogs/"; the relative
		// "logs/" is used instead.
		if(Env.homePath==null)
			logPath=LOG_FOLDER_NAME;
		File logFolder = new File(logPath);

		if ((logFolder != null) && !logFolder.exists()) {
			logFolder.mkdirs();
		}

		return logPath;
	}

	/**
	 * Set the Levels of BLoggers from a Bit Expression.
	 * 
	 * @param nLevel
	 *            bit mask
	 */
	public static void setLogLevel(int nLevel) {
		if (JRLog.isAd()) {
			JRLog.print("set DebugLevel:" + nLevel + " isError ? "
					+ ((nLevel & DBG_ERROR) == DBG_ERROR) + " isDebug ?"
					+ ((nLevel & DBG_INFO) == DBG_INFO));
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6010001, new Integer(nLevel));
		}

		// DBG_NONE clears both levels. DBG_ERROR (4) gives error 2 and trace 0. DBG_INFO (1) gives
		// error 3 and trace 5, and because it is tested second it wins when both bits are set
		// (mask 5 gives 3 and 5). A mask with neither bit, e.g. 2, leaves the previous values.
		if (nLevel == DBG_NONE) {
			errorLevel = 0;
			traceLevel = 0;
		} else {
			if ((nLevel & DBG_ERROR) == DBG_ERROR) {
				errorLevel = 2;
				traceLevel = 0;
			}

			if ((nLevel & DBG_INFO) == DBG_INFO) {
				errorLevel = 3;
				traceLevel = 5;
			}
		}

		// Pushes the two global values into every registered logger; registration must already
		// have run.
		for (int ll = 0; ll < loggers.size(); ll++) {
			JRLogger logger = ((BLogger) loggers.get(ll)).getLog();
			// 2: error level type, 1: trace level type
			logger.setLevelForV(errorLevel, 2);
			logger.setLevelForV(traceLevel, 1);
		}
	}

	public static final int DBG_NONE = 0;
	public static final int DBG_INFO = 1;
	public static final int DBG_ERROR = 4;
	/**
	 * Sentinel meaning "not set". errorLevel and traceLevel copy its value when the class
	 * initializes, and hasSetGDBGLevel compares against its current value.
	 */
	public static int gDBG_INIT = -1;
	private static int errorLevel = gDBG_INIT;
	private static int traceLevel = gDBG_INIT;

	/**
	 * check whether user has set trace and error level or not.
	 */
	public static boolean hasSetGDBGLevel() {
		// True once setLogLevel has assigned either level.
		return (!(errorLevel == gDBG_INIT && traceLevel == gDBG_INIT));
	}

	public static int getGDBGTrace() {
		return traceLevel;
	}

	public static int getGDBGError() {
		return errorLevel;
	}

	/** Set the log name of BLoggers. */
	public static synchronized boolean setLogName(String logName,
			boolean append) {
		// AND of every logger's setLogName result, so one failure makes the whole call return
		// false.
		boolean aok = true;

		if (loggers == null) {
			new JRLoggerReg();
		}

		String fileName = getValidLogName(logName);

		Logger pLogger;
		JRLogger mLogger;
		Appender preAppender = null;

		Enumeration en = JRRepositorySelector.getRepository("com.mirevo")
				.getCurrentLoggers();

		while (en.hasMoreElements()) {
			pLogger = (Logger) en.nextElement();

			if (!(pLogger instanceof JRLogger)) {
				continue;
			}

			mLogger = (JRLogger) pLogger;

			Appender console = null;
			Appender fileAppender = null;

			// If this logger shares the previous logger's chosen appender, it is skipped as
			// already switched; otherwise error 3010002 is logged and it is handled too.
			if (preAppender != null) {
				if (mLogger.isAttached(preAppender)) {
					continue;
				} else if (JRLog.isError(3)) {
					JRLog.error(3, 3010002);
				}
			}

			/* set preAppender */
			Enumeration enu = pLogger.getAllAppenders();

			while (enu.hasMoreElements()) {
				Appender appender = (Appender) enu.nextElement();

				if (appender instanceof ConsoleAppender) {
					console = appender;
				} else if (appender instanceof FileAppender) {
					fileAppender = appender;
				}
			}

			// A file appender is preferred over a console one; when there are several of a type,
			// the last one enumerated is kept.
			preAppender = ( fileAppender != null ? fileAppender : console);

			mLogger.setPreAppender(preAppender);

			// The call comes before "&& aok" so every logger is renamed even after an earlier
			// failure.
			aok = mLogger.setLogName(fileName, append) && aok;
		}

		return aok;
	}

	/**
	 * Registers the loggers if that has not been done yet.
	 */
	static void register() {
		// Same lazy check as registerRMI but without holding the class lock.
		if (JRLoggerReg.loggers == null) {
			new JRLoggerReg();
		}
	}

	public static void registerRMI() {
		synchronized (JRLoggerReg.class) {
			if (JRLoggerReg.loggers == null) {
				new JRLoggerReg();
			}
		}
	}

	public static boolean hasReg() {
		return JRLoggerReg.registered;
	}

	/**
	 * Forces the flag to true even if initialize had not set it.
	 */
	public static void setHasReg() {
		if (loggers == null)
			new JRLoggerReg();
		JRLoggerReg.registered = true;
	}

	/**
	 * Parses keys like applyLevels but works from static context on the given properties; keys
	 * without either prefix are skipped, and showTitle is reset to false when absent.
	 */
	public static void updateForServer(Properties lprops) {
		Enumeration enu = lprops.keys();
		String lab = null;
		String lev = null;
		String levValue = null;
		int type = 0;

		while (enu.hasMoreElements()) {
			lab = (String) enu.nextElement();
			lev = null;
			type = 0;

			if (lab.toUpperCase().startsWith(TRACE_PREFIX)) {
				type = 1; // trace level type
				lev = lab.substring(TRACE_PREFIX.length());
			} else if (lab.toUpperCase().startsWith(ERROR_PREFIX)) {
				type = 2; // error level type
				lev = lab.substring(ERROR_PREFIX.length());
			}

			if (lev == null) {
				continue;
			}

			levValue = (String) lprops.get(lab);

			JRLogger mJLog = findLogger(lev);

			if (mJLog != null) {
				mJLog.setLevel(JRLogger.getLevelValue(levValue), type);
			}
		}

		lab = (String) lprops.get("showTitle");

		if ((lab != null) && lab.toUpperCase().equals("TRUE")) {
			JRLogger.showTitle = true;
		} else {
			JRLogger.showTitle = false;
		}
	}

	public static final String[] getPublicLevels(boolean isError) {
		JRLevel[] levs = isError ? BLogger.errLevels : BLogger.traceLevels;
		// The error list is returned in full, while the trace list drops its last entry; for
		// example, 6 trace levels give the first 5 names.
		String[] pls = new String[isError ? levs.length : levs.length - 1];

		for (int ll = 0; ll < pls.length; ll++) {
			pls[ll] = levs[ll].toString();
		}

		return pls;
	}
	
	/**
	 * Used by loadConfig when the configuration file cannot be read.
	 */
	private static Properties defaultProperties()
	{
		Properties p = new Properties();
		String[] def1 = 
		{
			"log4j.logger.com.mirevo.engine=, JReportRollingFile",
			"log4j.logger.com.mirevo.dhtml=, JReportRollingFile",
			"log4j.logger.com.mirevo.designer=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logAccess=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logDebug=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logPerformance=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logError=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logEvent=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logManage=, JReportRollingFile",
			"log4j.logger.com.mirevo.server.logDump=",
			"traceLevel.com.mirevo.engine=OFF",
			"errorLevel.com.mirevo.engine=OFF",
			"traceLevel.com.mirevo.dhtml=OFF",
			"errorLevel.com.mirevo.dhtml=OFF",
			"traceLevel.com.mirevo.designer=OFF",
			"errorLevel.com.mirevo.designer=OFF",
			"traceLevel.com.mirevo.server.logAccess=OUTLINE",
			"errorLevel.com.mirevo.server.logAccess=ERROR",
			"traceLevel.com.mirevo.server.logDebug=OUTLINE",
			"errorLevel.com.mirevo.server.logDebug=OFF",
			"traceLevel.com.mirevo.server.logPerformance=OFF",
			"errorLevel.com.mirevo.server.logPerformance=OFF",
			"traceLevel.com.mirevo.server.logError=OFF",
			"errorLevel.com.mirevo.server.logError=FATAL",
			"traceLevel.com.mirevo.server.logEvent=OUTLINE",
			"errorLevel.com.mirevo.server.logEvent=OFF",
			"traceLevel.com.mirevo.server.logManage=OUTLINE",
			"errorLevel.com.mirevo.server.logManage=OFF",
			"traceLevel.com.mirevo.server.logDump=OFF",
			"errorLevel.com.mirevo.server.logDump=OFF",
			"showTitle=false",
			"log4j.additivity.com.mirevo.engine=false",
			"log4j.additivity.com.mirevo.dhtml=false",
			"log4j.additivity.com.mirevo.designer=false",
			"log4j.additivity.com.mirevo.server.logAccess=false",
			"log4j.additivity.com.mirevo.server.logDebug=false",
			"log4j.additivity.com.mirevo.server.logPerformance=false",
			"log4j.additivity.com.mirevo.server.logError=true",
			"log4j.additivity.com.mirevo.server.logEvent=false",
			"log4j.additivity.com.mirevo.server.logManage=false",
			"log4j.additivity.com.mirevo.server.logDump=false"
		};

		
		String[] def2 = 
		{
			"log4j.appender.JReportRollingFile=com.mirevo.util.JRRollingFileAppender",
			"log4j.appender.JReportRollingFile.File=JReport_RF.log",
			"log4j.appender.JReportRollingFile.layout=com.mirevo.util.JRPatternLayout",
			"log4j.appender.JReportRollingFile.layout.ConversionPattern=%m [%t][%p][%d{HH:mm:ss,SSS}]%n",
			"log4j.appender.JReportRollingFile.MaxFileSize=5000KB",
			"log4j.appender.JReportRollingFile.MaxBackupIndex=100",
			"log4j.appender.JReportRollingFile.Append=false",
			"log4j.appender.JReportRollingFile.BufferedIO=false",
			"log4j.appender.JReportRollingFile.BufferSize=8192",
			"log4j.appender.JReportRollingFile.threshold=ALL",
			"log4j.rootLogger=FATAL, RootConsole",
			"log4j.threshold=ALL",
			"log4j.loggerFactory=com.mirevo.util.JRBLoggerFactory"
		};
		
		for(int i=0; i<def1.length; i++) {
			// split drops trailing empty strings, so an entry such as
			// "log4j.logger.com.mirevo.server.logDump=" yields one element and is padded with an
			// empty value.
			String[] v = def1[i].split("=");
			if(v.length == 1) {
				String[] v2 = {v[0],""};
				v = v2;
			}
			p.put(v[0], v[1]);
		}
		
		// Each def2 entry has a single '=' and a non-empty value, so no padding is needed.
		for(int i=0; i<def2.length; i++) {
			String[] v = def2[i].split("=");
			p.put(v[0], v[1]);
		}
	
		return p;
	}
}
