package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class CrossTableQueryOption  extends AGroupQueryOption
{
	/**
	 * Used as the key for the paired log.indent and log.deIndent calls in dump.
	 */
	private static String className = "CrossTableQueryOption";

    /** Do not limit the number of rows of returned Resultset. */
    public static final int Limitless_MaxRecords = -1;

    /** Default max records is Limitless_MaxRecords */
    public static final int Default_MaxRecords = Limitless_MaxRecords;

    public static final boolean Default_IsFastPass = false;

    public static final boolean Default_ValueChange = true;

    public static final boolean Default_Pushdown_Filter = false;

    public static final boolean Default_Pushdown_Order = true;

    public static final boolean Default_Pushdown_Group = false;

    /**
     * AQueryOption with default settings.
     */
    public static final CrossTableQueryOption defaultOption = new CrossTableQueryOption();

    /** Max number of returned rows. */
    private long maxRecords = Default_MaxRecords;

    /**
     * Indicates if the fast pass mode is on. The default value is <code>false</code>
     */
    protected boolean isFastPass = Default_IsFastPass;
    
    private boolean valueChange = Default_ValueChange;
    
    /**
     * dmt file for crosstable template report
     */
    private String dmtFile;

    /**
     * crosstable report name for crosstable template report
     */
    private String reportName;
    /**
     *  Pushdown filter to data.
     */
    private boolean pushdownFilter = Default_Pushdown_Filter;
    
   /**
     *  Pushdown order to data.
     */
    private boolean pushdownOrder = Default_Pushdown_Order;
    
    /**
    *  Pushdown group to data.
    */
    private boolean pushdownGroup = Default_Pushdown_Group;
   
    /**
     * This runs after defaultOption is created, so the shared default is locked. Every setter
     * calls checkCanBeChange first, so the default cannot be altered.
     */
    static
    {
        defaultOption.canBeChange = false;
    }

    /**
     * Get the max records ( page size ) returned in the resultset
     */
    public long getMaxRecords()
    {
        return maxRecords;
    }

    /**
     * Set the max records ( page size ) returned in the resultset. A value of
     * Limitless_MaxRecords or less does not limit the number of rows.
     * 
     * @param max
     */
    public void setMaxRecords(long max) throws DSException
    {
        super.checkCanBeChange();
        // Any value at or below -1 is stored as -1, so -5 becomes -1. Zero and positive values are
        // kept unchanged.
        if (max <= Limitless_MaxRecords)
            maxRecords = Limitless_MaxRecords;
        else
            maxRecords = max;
    }

    /**
     * Whether the fast pass mode is on.
     */
    public boolean isFastPass()
    {
        return isFastPass;
    }

    /**
     * Turns the fast pass mode on or off.
     */
    public void setFastPass(boolean b) throws DSException
    {
        super.checkCanBeChange();
        isFastPass = b;
    }
    
    public boolean isValueChange() {
		return valueChange;
	}

	public void setValueChange(boolean valueChange) throws DSException {
		super.checkCanBeChange();
		this.valueChange = valueChange;
	}
	
	public String getDmtFile() {
		return dmtFile;
	}

	public void setDmtFile(String dmtFile) throws DSException {
		super.checkCanBeChange();
		this.dmtFile = dmtFile;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String rName) throws DSException {
		super.checkCanBeChange();
		this.reportName = rName;
	}

    public boolean isPushdownFilter() {
		return pushdownFilter;
	}

	public void setPushdownFilter(boolean pushFilter) throws DSException {
		super.checkCanBeChange();
		this.pushdownFilter = pushFilter;
	}

	public boolean isPushdownOrder() {
		return pushdownOrder;
	}

	public void setPushdownOrder(boolean pushOrder) throws DSException {
		super.checkCanBeChange();
		this.pushdownOrder = pushOrder;
	}
		
	public boolean isPushdownGroup() {
		return pushdownGroup;
	}

	public void setPushdownGroup(boolean pushdownGroup) throws DSException {
		super.checkCanBeChange();
		this.pushdownGroup = pushdownGroup;
	}

	/**
	 * Copies field by field after super.copy. A new field has to be added here and in dump, or
	 * copies and logs will leave it out.
	 */
	public CrossTableQueryOption  copy()
    {
        CrossTableQueryOption newQueryOption = new CrossTableQueryOption ();
        super.copy(newQueryOption);
        newQueryOption.maxRecords = maxRecords;
        newQueryOption.isFastPass = isFastPass;
        newQueryOption.valueChange = valueChange;
        newQueryOption.dmtFile = dmtFile;
        newQueryOption.reportName = reportName;
        newQueryOption.pushdownFilter = pushdownFilter;
        newQueryOption.pushdownOrder = pushdownOrder;
        newQueryOption.pushdownGroup = pushdownGroup;
        return newQueryOption;
    }
    
    @Override
    public void dump()
    {
        // Logs only in adhoc mode with debug enabled.
        if ( DSLog.isAdhoc() && log.isDebugEnabled() )
        {
            log.debug("CrossTableQueryOption: ");
            log.indent( className );
            super.dump();
            log.debug("max records: " + this.maxRecords );
            log.debug("isFastPass: " + this.isFastPass );
            log.debug("valueChange: " + this.valueChange );
            log.debug("dmtFile: " + this.dmtFile );
            log.debug("reportName: " + this.reportName );
            log.debug("pushdownFilter: " + this.pushdownFilter );
            log.debug("pushdownOrder: " + this.pushdownOrder );
            log.debug("pushdownGroup: " + this.pushdownGroup );
            log.deIndent( className );
            log.debug("End Group query options.");
        }
    }
}
