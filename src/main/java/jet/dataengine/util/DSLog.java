/*
 * Logging facade that forwards to one JRLogger, turning each severity into a numeric level and a
 * message code offset. getDSLog ignores its name argument, sets the logger title and returns the
 * same shared instance each time, so every caller writes through one logger.
 */
package jet.dataengine.util;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

public class DSLog
{
	public static final boolean isExternal = false;
	private static final JRLogger logger = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();

	private static final DSLog deIndent = new DSLog();

	private static final String error = "DSLOG";
	private static final String externalDebug = DSLog.class.getName();
	public static final String ENCRYPTCHAR = "*****";

	public static final int INFO_1020 = 1020;

	public static final int ERROR_2106209 = 6209;

	private DSLog()
	{
	}

	public static DSLog getDSLog(String name)
	{
		logger.setTitle("DSLOG");
		return deIndent;
	}

	public void debug(Object msg)
	{
		logger.trace(externalDebug, msg, null, 6);
	}

	public void debug(Object msg, Throwable t)
	{
		logger.trace(externalDebug, msg, t, 6);
	}

	public void debugAll(Object msg)
	{
		logger.trace(externalDebug, msg, null, 7);
	}

	public void debugAll(Object msg, Throwable t)
	{
		logger.trace(externalDebug, msg, t, 7);
	}

	public void externalDebug(int code)
	{
		externalDebug(code, null);
	}

	/**
	 * Codes are offset per severity, e.g. externalDebug(7) logs code 6100007 at level 6. Info uses
	 * 5100000, outline 4100000, warn 3100000, error 2100000 and fatal 1100000, at levels 5 down to
	 * 1.
	 */
	public void externalDebug(int code, Object[] msg)
	{
		logger.trace(externalDebug, 6100000 + code, msg, null, 6);
	}

	public void info(int code)
	{
		info(code, null);
	}

	public void info(int code, Object[] msg)
	{
		logger.trace(externalDebug, 5100000 + code, msg, null, 5);
	}

	/**
	 * Plain-text variants use the bare base code and pass the text as the only message argument.
	 */
	public void info(String msg)
	{
		logger.trace(externalDebug, 5100000, new Object[]
		{ msg }, null, 5);
	}

	public void outline(int code, Object[] msg)
	{
		logger.trace(externalDebug, 4100000 + code, msg, null, 4);
	}

	public void outline(String msg)
	{
		logger.trace(externalDebug, 4100000, new Object[]
		{ msg }, null, 4);
	}

	public void warn(int code)
	{
		warn(code, null, null);
	}

	public void warn(int code, Object[] msg)
	{
		warn(code, msg, null);
	}

	public void warn(int code, Throwable t)
	{
		warn(code, null, t);
	}

	/**
	 * Warn, error and fatal go through logger.error; the lower severities go through logger.trace.
	 */
	public void warn(int code, Object[] msg, Throwable t)
	{
		logger.error(externalDebug, 3100000 + code, msg, t, 3);
	}

	public void error(int code)
	{
		error(code, null, null);
	}

	public void error(int code, Object[] msg)
	{
		error(code, msg, null);
	}

	public void error(int code, Throwable t)
	{
		error(code, null, t);
	}

	public void error(int code, Object[] msg, Throwable t)
	{
		logger.error(externalDebug, 2100000 + code, msg, t, 2);
	}

	public void fatal(int code)
	{
		fatal(code, null, null);
	}

	public void fatal(int code, Object[] msg)
	{
		fatal(code, msg, null);
	}

	public void fatal(int code, Throwable t)
	{
		fatal(code, null, t);
	}

	public void fatal(int code, Object[] msg, Throwable t)
	{
		logger.error(externalDebug, 1100000 + code, msg, t, 1);
	}

	/**
	 * Each check asks about the level its logging method uses: outline 4, info 5, debug 6 and
	 * debugAll 7 on the trace side, and warn 3, error 2 and fatal 1 on the error side.
	 */
	public boolean isOutlineEnabled()
	{
		return logger.isTraceFor(4);
	}

	public boolean isDebugEnabled()
	{
		return logger.isTraceFor(6);
	}

	public boolean isDebugAll()
	{
		return logger.isTraceFor(7);
	}

	public boolean isInfoEnabled()
	{
		return logger.isTraceFor(5);
	}

	public boolean isWarnEnabled()
	{
		return logger.isErrorFor(3);
	}

	public boolean isErrorEnabled()
	{
		return logger.isErrorFor(2);
	}

	public boolean isFatelEnabled()
	{
		return logger.isErrorFor(1);
	}

	public void indent(String s)
	{
		logger.indent(s);
	}

	public void deIndent(String s)
	{
		logger.deIndent(s);
	}

	public static boolean isAdhoc()
	{
		return JRLog.isAd();
	}
}
