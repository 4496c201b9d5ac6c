/*
 * A mutable holder for the limits and flags of one query run. It is filled either through its
 * setters or through getUnlimitedOption. A plain constructor leaves every limit at 0, every flag
 * false and every reference null.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.dataengine.api.DSException;
import jet.server.api.ServerInfo;

public class QueryOption {
   
    /**
     * getUnlimitedOption writes this sentinel into the row, record and duration limits. Fields
     * that are never set stay at 0 rather than this value.
     */
    public static final long UNLIMITE_VALUE = -1L;
    
    private ServerInfo serverInfo;

    /**
     * These limits default to 0, not UNLIMITE_VALUE. A bare new QueryOption and getUnlimitedOption
     * therefore carry different limits.
     */
    private long maxDuration;
    private long maxPageNumber;
    private long maxRows;
    private long maxRecords;
    private long recordsPerPage;

    private boolean fastPass;
    private boolean fetchSupportInfo;
    private boolean lazyRun;
    private boolean singleThread;
    private boolean noRecord;
    private JdbcDriversConfig jdbcDriversConfig;
    
    private boolean cacheZip;
    
	/**
	 * distinct and distinctKeys are set independently. setDistinctKeys never changes this flag,
	 * and setDistinct never clears the keys.
	 */
	private boolean distinct = false;
    private String[] distinctKeys = null;
    
    public QueryOption() {
     }
    
    /**
     * Builds a new instance on each call and sets only maxRows, maxRecords and maxDuration to -1.
     * maxPageNumber and recordsPerPage stay 0, the flags stay false, and serverInfo and
     * jdbcDriversConfig stay null.
     */
    public static QueryOption getUnlimitedOption() {
    	QueryOption option = new QueryOption();
    	option.setMaxRows(UNLIMITE_VALUE);
    	option.setMaxRecords(UNLIMITE_VALUE);
    	option.setMaxDuration(UNLIMITE_VALUE);
    	return option;
    }

    public final ServerInfo getServerInfo() {
        return serverInfo;
    }

    public final long getMaxDuration() {
        return maxDuration;
    }

    public final long getMaxPageNumber() {
        return maxPageNumber;
    }

    public final long getMaxRows() {
        return maxRows;
    }

    public final long getRecordsPerPage() {
        return recordsPerPage;
    }

    public final boolean isFetchSupportInfo() {
        return fetchSupportInfo;
    }

    public final boolean isLazyRun() {
        return lazyRun;
    }

    public final boolean isSingleThread() {
        return singleThread;
    }

    public final void setServerInfo(ServerInfo info) {
        serverInfo = info;
    }

    public final void setFetchSupportInfo(boolean fetchSupportInfo) {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    public final void setLazyRun(boolean lazyRun) {
        this.lazyRun = lazyRun;
    }

    public final void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public final void setMaxPageNumber(long maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    public final void setMaxRows(long maxRows) {
        this.maxRows = maxRows;
    }

    public final void setRecordsPerPage(long recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }

    public final void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }

    public final boolean isFastPass() {
        return fastPass;
    }

    public final void setIsFastPass(boolean fastPass) {
        this.fastPass = fastPass;
    }

    public final void setIsNoRecrod(boolean b) {
        this.noRecord = b;
    }

    public final boolean isNoRecrod() {
        return this.noRecord;
    }

    public final long getMaxRecords() {
        return maxRecords;
    }

    public final void setMaxRecords(long maxRecords) {
        this.maxRecords = maxRecords;
    }
    
    /**
     * The body only assigns the field, but the throws clause still makes callers such as
     * QueryOptionAtapter.getOption declare or handle DSException.
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException{
    	 this.jdbcDriversConfig=jdbcDriversConfig;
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

	public void setDistinct(boolean distinct){
        this.distinct = distinct;
    }
    
    public boolean isDistinct(){
        return this.distinct;
    }
    
    /**
     * Stores the caller's array reference itself. Later changes to that array are visible through
     * getDistinctKeys.
     */
    public void setDistinctKeys(String[] distinctKeys){
        this.distinctKeys = distinctKeys;
    }
    
    public String[] getDistinctKeys(){
        return this.distinctKeys;
    }
}
