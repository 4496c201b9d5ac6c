/*
 * Holds engine options: locale, single-thread flag, maximum thread count, JDBC driver config and
 * cache zip flag. Every setter except setCacheZip first calls checkCanBeChange, inherited from
 * ACanBeChange.
 */
package jet.dataengine.api;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Locale;

import jet.dataengine.api.query.ACanBeChange;

/**
 *
 * 设定引擎选项
 *
 */
public class DataEngineOption extends ACanBeChange {
	/**
	 * Read once when the class loads, so later changes to the JVM default locale do not reach it.
	 */
	public static final Locale Default_Local = Locale.getDefault();

	/**
	 * Declared after Default_Local, so when this shared instance is built its locale field gets
	 * the default locale rather than null.
	 */
	public static final DataEngineOption DefaultOption = new DataEngineOption();

	static {
		// Runs right after DefaultOption is built, marking the shared default so that the checked
		// setters refuse changes to it.
		DefaultOption.setCannotBeChange();
	}

	public static final boolean Default_IsSingleThread = true;
	public static final int Default_MaxThreads = Integer.MAX_VALUE;
	
	private Locale locale = Default_Local;
	private boolean singleThread = true;
	private boolean cacheZip;
	/**
	 * 
	 * 执行引擎的最大线程数
	 */
	private int maxThreads = Default_MaxThreads;
	private JdbcDriversConfig jdbcDriversConfig; 

	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) throws DSException {
		this.checkCanBeChange();
		this.singleThread = singleThread;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(int maxThreads) throws DSException {
		this.checkCanBeChange();
		this.maxThreads = maxThreads;
	}

	public Locale getLocal() {
		return locale;
	}

	public void setLocal(Locale local) throws DSException {
		this.checkCanBeChange();
		this.locale = local;
	}

	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException {
		checkCanBeChange();
		this.jdbcDriversConfig = jdbcDriversConfig;
	}
	
	public JdbcDriversConfig getjdbcDriversConfig() {
		return jdbcDriversConfig;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip; 
	}
}
