package jet.dataengine.api.query;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * The base class of query options.
 */

public class AQueryOption extends ACanBeChange{
	/**
	 * Setters that change query limits or threading check the lock first and throw DSException
	 * 1004 after setCannotBeChange.
	 */
	public final static AQueryOption aQueryOption = new AQueryOption();
	protected final DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * The value of the max duration, if it's -1 or less, it means "Max
	 * Duration" has no limitation. Otherwise it is in milliseconds.
	 */
	public static final int Limitless_MaxDuaration = -1;
	public static final int Default_MaxDuaration = -1;
	public static final int Default_RecordsPerPage = -1;
	public static final int Default_MaxPageNumber = -1;
	public static final boolean Default_IsSingleThread = true;
	public static final boolean Default_IsLazyRun = true;

	/**
	 * The max duration.
	 */
	protected long maxDuration = Default_MaxDuaration;

	/**
	 * The records per page.
	 */
	private long recordsPerPage = Default_RecordsPerPage;

	/**
	 * The max page number.
	 */
	private long maxPageNumber = Default_MaxPageNumber;


	/**
	 * Whether the query runs in a single thread.
	 */
	protected boolean isSingleThread = Default_IsSingleThread;

	/**
	 * Whether the query is run lazily. The default value is true.
	 */
	protected boolean isLazyRun = Default_IsLazyRun;

	/**
	 * The error listeners.
	 */
	protected Vector errorlisteners;

	private JdbcDriversConfig jdbcDriversConfig;

	private boolean cacheZip = false;


	/**
	 * Get the max duration.
	 * 
	 * @return the value of the max duration
	 */
	public long getMaxDuration() {
		return maxDuration;
	}

	/**
	 * Set the max duration.
	 * 
	 * @param maxDuration  The value of the max duration, if it's -1 or less, it means "Max Duration" has no limitation. Otherwise it is in milliseconds.
	 */
	public void setMaxDuration(long maxDuration) throws DSException {
		super.checkCanBeChange();
		// Any value at or below -1 becomes -1 (no limit); for example -500 is stored as -1, while
		// 0 is kept.
		if (maxDuration <= Limitless_MaxDuaration)
			maxDuration = Limitless_MaxDuaration;
		
		this.maxDuration = maxDuration;
	}

	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(long recordsPerPage)
			throws DSException {
		super.checkCanBeChange();
		this.recordsPerPage = recordsPerPage;
	}

	public long getMaxPageNumber() {
		return maxPageNumber;
	}

	/**
	 * Sets the maximum number of pages.
	 * @param maxPageNumber
	 * @throws DSException
	 */
	public void setMaxPageNumber(long maxPageNumber) throws DSException {
		super.checkCanBeChange();
		this.maxPageNumber = maxPageNumber;
	}


	public boolean isSingleThread() {
		return isSingleThread;
	}

	public void setSingleThread(boolean isSingleThread)
			throws DSException {
		super.checkCanBeChange();
		this.isSingleThread = isSingleThread;
	}

	public boolean isLazyRun() {
		return isLazyRun;
	}

	public void setLazyRun(boolean isLazyRun) throws DSException {
		super.checkCanBeChange();
		this.isLazyRun = isLazyRun;
	}

	public Vector getErrorlisteners() {
		return errorlisteners;
	}
	public void setErrorlisteners(Vector errorlisteners) throws DSException {
		super.checkCanBeChange();
		this.errorlisteners = errorlisteners;
	}


	/**
	 * Writes fields directly, so dest is updated even if it is locked. cacheZip and the lock state
	 * are not copied, and the listener vector and drivers config are shared.
	 */
	public void copy(AQueryOption dest) {
		dest.maxDuration = maxDuration;
		dest.maxPageNumber = maxPageNumber;
		dest.recordsPerPage = recordsPerPage;
		dest.isSingleThread = isSingleThread;
		dest.isLazyRun = isLazyRun;
		dest.errorlisteners = errorlisteners;
		dest.jdbcDriversConfig = jdbcDriversConfig;
	}

	public void dump() {
		if (DSLog.isAdhoc() && log.isDebugEnabled()) {
			log.debug("maxDuration(millisecond): " + maxDuration);
			log.debug("recordsPerPages: " + recordsPerPage);
			log.debug("maxPageNumber: " + maxPageNumber);
			log.debug("isSingleThread: " + isSingleThread);
			log.debug("isLazyRun: " + isLazyRun);
		}
	}

	/**
	 * Does not check the lock, so this can change after setCannotBeChange; the same holds for
	 * setCacheZip.
	 */
	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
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

	/**
	 * Always builds the text, unlike dump; it omits the drivers config and cacheZip.
	 */
	public String logInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("AQueryOption:");
		sb.append("\n    maxDuration(millisecond): " + maxDuration);
		sb.append("\n    recordsPerPages: " + recordsPerPage);
		sb.append("\n    maxPageNumber: " + maxPageNumber);
		sb.append("\n    isSingleThread: " + isSingleThread);
		sb.append("\n    isLazyRun: " + isLazyRun);
		sb.append("\n ");

		return sb.toString();
	}
}
