package jet.dataengine.api;

import java.sql.Time;
import java.util.Date;
import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.util.DSLog;

/**
 * Holds the special field values for one query: user, dates and times, counters, the SQL statement
 * and special2 aggregate values.
 */
public class SpecialFields
{
    public static final String USERNAME = "USERNAME";
    public static final String MODIFIEDDATE = "MODIFIEDDATE";
    public static final String MODIFIEDTIME = "MODIFIEDTIME";
    public static final String PAGENUMBER = "PAGENUMBER";
    
    public static final String MAXEXISTVALUE = "MaxExistValue";
    public static final String MINEXISTVALUE = "MinExistValue"; 
    public static final String LASTREFRESHTIME = "LastRefreshTime";
    
	/**
	 * Tag passed to indent and deIndent in dump; the two calls must use the same tag.
	 */
	private static String logTag = "SpecialFields";
	/** log */
	private final DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * Store the Aggregate field to Value.
	 */
	private HashMap special2Values = new HashMap();

	
	/** Whether the special fields are incremental.*/
	private boolean incrementalSpecial = false; 

	/**
	 * User Name. the name that execute this query.
	 */
	private String userName = null;

	/**
	 * Print date.
	 */
	private Date printDate = null;

	/**
	 * Print time.
	 */
	private Time printTime = null;

	/**
	 * Fetch Date.
	 */
	private Date fetchDate = null;

	/**
	 * Fetch time.
	 */
	private Time fetchTime = null;

	/**
	 * Modified date.
	 */
	private Date modifiedDate = null;

	/**
	 * Modified time.
	 */
	private Time modifiedTime = null;

	/**
	 * Record number.
	 */
	private long recordNumber = 0;

	/**
	 * Group Name.
	 */
	private String groupName = null;

	/**
	 * Group number.
	 */
	private long groupNumber = 0;

	/**
	 * Total group number.
	 */
	private long totalGroupNumber = 0;

	/**
	 * Page number.
	 */
	private int pageNumber = 0;
	
	/**
	 * Total Page number.
	 */
	private int totalPageNumber = 0;

	/**
	 * The SQL Statement from fetching. 
	 */
	private String sqlStatement = null;

	/**
	 * Constructor.
	 */
	public SpecialFields()
	{
	}

	/**
	 * Get the current user name.
	 */
	public String getUserName()
	{
		// Null until setUserName is called.
		return this.userName;
	}

	/**
	 * Set the current user name.
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Get the print date.
	 */
	public Date getPrintDate()
	{
		return this.printDate;
	}

	/**
	 * Set the print date.
	 */
	public void setPrintDate(Date printDate)
	{
		this.printDate = printDate;
	}

	/**
	 * Get the print time.
	 */
	public Time getPrintTime()
	{
		return this.printTime;
	}

	/**
	 * Set the print time.
	 */
	public void setPrintTime(Time printTime)
	{
		this.printTime = printTime;
	}

	/**
	 * Get the fetch date.
	 */
	public Date getFetchDate()
	{
		return this.fetchDate;
	}

	/**
	 * Set the fetch date.
	 */
	public void setFetchDate(Date fetchDate)
	{
		this.fetchDate = fetchDate;
	}

	/**
	 * Get the fetch time.
	 */
	public Time getFetchTime()
	{
		return this.fetchTime;
	}

	/**
	 * Set the fetch time.
	 */
	public void setFetchTime(Time fetchTime)
	{
		this.fetchTime = fetchTime;
	}

	/**
	 * Get the modified date.
	 */
	public Date getModifiedDate()
	{
		return this.modifiedDate;
	}

	/**
	 * Set the modified date.
	 */
	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Get the modified time.
	 */
	public Time getModifiedTime()
	{
		return this.modifiedTime;
	}

	/**
	 * Set the modified time.
	 */
	public void setModifiedTime(Time modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}

	/**
	 * Get the record number.
	 */
	public long getRecordNumber()
	{
		// Number fields stay 0 until set.
		return this.recordNumber;
	}

	/**
	 * Set the record number.
	 */
	public void setRecordNumber(long recordNumber)
	{
		this.recordNumber = recordNumber;
	}

	/**
	 * Get the group name.
	 */
	public String getGroupName()
	{
		return this.groupName;
	}

	/**
	 * Set the group name.
	 */
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	/**
	 * Get the group number.
	 */
	public long getGroupNumber()
	{
		return this.groupNumber;
	}

	/**
	 * Set the group number.
	 */
	public void setGroupNumber(long groupNumber)
	{
		this.groupNumber = groupNumber;
	}

	/**
	 * Get the total group number.
	 */
	public long getTotalGroupNumber()
	{
		return this.totalGroupNumber;
	}

	/**
	 * Set the total group number.
	 */
	public void setTotalGroupNumber(long totalGroupNumber)
	{
		this.totalGroupNumber = totalGroupNumber;
	}

	/**
	 * Get the page number.
	 */
	public int getPageNumber()
	{
		return this.pageNumber;
	}

	/**
	 * Set the page number.
	 */
	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	/**
	 * Get the total page number.
	 */
	public int getTotalPageNumber()
	{
		return this.totalPageNumber;
	}

	/**
	 * Set the total page number.
	 */
	public void setTotalPageNumber(int totalPageNumber)
	{
		this.totalPageNumber = totalPageNumber;
	}

	/** Get the the SQL Statement. */
	public String getSQLStatement()
	{
		return this.sqlStatement;
	}

	/** Set the the SQL Statement. */
	public void setSQLStatement(String sqlStatement)
	{
		this.sqlStatement = sqlStatement;
	}

	// see the comment in special2Values  field.
    /**
     * Add aggregate value of special2.
     */
    public void addSpecial2Value(AggregationKey key, DbValue special2Value)
    {
        // Keys match by AggregationKey equality; adding a value for a key already present replaces
        // the old value.
        special2Values.put(key, special2Value);
    }

    /**
     * Get aggregate value of special2.
     */
    public DbValue getSpecial2Value(AggregationKey key)
    {
        // Returns null when no value was added for the key.
        return (DbValue) special2Values.get(key);
    }
    

    /** Get key value map of special2.*/
    public HashMap getAllSpecial2Values()
    {
        // Returns the map this object keeps, so changes made through it change this object.
        return special2Values;
    }
    
    /** Set whether the special fields are incremental.
     *  Default is false.
     */
    public void setIncrementalSpecial(boolean refresh)
    {
    	// The parameter sets the incremental flag; nothing else is refreshed here.
    	this.incrementalSpecial = refresh;
    }
    
    /** Whether the special fields are incremental. */
    public boolean hasIncrementalSpecial()
    {
    	return this.incrementalSpecial;
    }

	/** For debug, dump this object to log. */
	public void dump()
	{
		// Returning early skips all the string building below when debug logging is off.
		if (!this.log.isDebugEnabled())
		{
			return;
		}

		this.log.debug("Special Fields:");
		this.log.indent(logTag);
		// The user name is never written to the log, only a fixed mask.
		this.log.debug("userName: *****");// user name is masked.
		this.log.debug("printDate: " + this.printDate);
		this.log.debug("printTime: " + this.printTime);
		this.log.debug("fetchDate: " + this.fetchDate);
		this.log.debug("fetchTime: " + this.fetchTime);
		this.log.debug("modifiedDate: " + this.modifiedDate);
		this.log.debug("modifiedTime: " + this.modifiedTime);
		this.log.debug("recordNumber: " + this.recordNumber);
		this.log.debug("groupName: " + this.groupName);
		this.log.debug("groupNumber: " + this.groupNumber);
		this.log.debug("totalGroupNumber: " + this.totalGroupNumber);
		this.log.debug("pageNumber: " + this.pageNumber);
		this.log.debug("totalPageNumber: " + this.totalPageNumber);
		// The SQL statement is logged in full.
		this.log.debug("SQLStatement: " + this.sqlStatement);
		// Must pair with the indent above, or later log lines keep the extra indent.
		this.log.deIndent(logTag);
		this.log.debug("End Special Fields.");
	}
}
