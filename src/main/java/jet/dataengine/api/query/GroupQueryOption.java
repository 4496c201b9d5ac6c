/*
 * Options for group queries: fast pass, value change, a dmt file and report name, and three
 * pushdown switches for filter, order and grouping. Each field starts from its Default_ constant,
 * and each setter calls the base class's checkCanBeChange before writing. The shared defaultOption
 * has canBeChange cleared once in the static block. copy builds a separate instance carrying both
 * base and local values. dump and logInfo report the same values, to the debug log and to a
 * string.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class GroupQueryOption extends AGroupQueryOption {

	/**
	 * Shared by indent and deIndent in dump so the pair matches.
	 */
	private static String logTitle = "GroupQueryOption";
	
	/**
	 * Default for fast pass
	 */
	public static final boolean Default_IsFastPass = false;
	
	/**
	 * Initial value of valueChange for each new instance.
	 */
	public static final boolean Default_ValueChange = true;
	
	/**
	 * True : Take the filter to the database to do. <br>
	 * False: Do filter in code
	 */
	public static final boolean Default_Pushdown_Filter = false;
	
	/**
	 * True : Take the sort or order by to the database to do. <br>
	 * False: Do sort in code
	 */
	public static final boolean Default_Pushdown_Order = true;
	
	/**
	 * Initial value of pushdownGroup for each new instance.
	 */
	public static final boolean Default_Pushdown_Group = false;
	
	/**
	 * One shared instance built with all defaults; the Default_ values are compile-time constants,
	 * so they are in place when this runs.
	 */
	public static final GroupQueryOption defaultOption = new GroupQueryOption();
	
	static {
		// Runs after defaultOption is built, so only that shared object has canBeChange cleared;
		// new instances and copy results are separate objects.
		defaultOption.canBeChange = false;
	}
	
	/**
	 * Protected, unlike the other option fields, so subclasses can read and write it without going
	 * through the setter's check.
	 */
	protected boolean isFastPass = Default_IsFastPass;

	private boolean valueChange = Default_ValueChange;

	private String dmtFile;
	
	private String reportName;
	
	private boolean pushdownFilter = Default_Pushdown_Filter;
	
	private boolean pushdownOrder = Default_Pushdown_Order;
	
	private boolean pushdownGroup = Default_Pushdown_Group;
	
	public boolean isFastPass() {
		return isFastPass;
	}

	/**
	 * Every setter follows the same order: the change check runs first, so if checkCanBeChange
	 * throws, the field is left as it was.
	 */
	public void setFastPass(boolean isFastPass) throws DSException {
		super.checkCanBeChange();
		this.isFastPass = isFastPass;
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

	public void setReportName(String reportName) throws DSException {
		super.checkCanBeChange();
		this.reportName = reportName;
	}
	
	public boolean isPushdownFilter() {
		return pushdownFilter;
	}

	public void setPushdownFilter(boolean pushdownFilter) throws DSException {
		super.checkCanBeChange();
		this.pushdownFilter = pushdownFilter;
	}

	public boolean isPushdownOrder() {
		return pushdownOrder;
	}

	public void setPushdownOrder(boolean pushdownOrder) throws DSException {
		super.checkCanBeChange();
		this.pushdownOrder = pushdownOrder;
	}
	
	public boolean isPushdownGroup() {
		return pushdownGroup;
	}

	public void setPushdownGroup(boolean pushdownGroup) throws DSException {
		super.checkCanBeChange();
		this.pushdownGroup = pushdownGroup;
	}

	/**
	 * super.copy(out) copies base-class state first, then the local fields; all of them are
	 * booleans or immutable strings, so later changes to either object never reach the other.
	 */
	public GroupQueryOption copy(){
		GroupQueryOption out = new GroupQueryOption();
		super.copy(out);
		out.isFastPass = this.isFastPass;
		out.valueChange = this.valueChange;
		out.dmtFile = this.dmtFile;
		out.reportName = this.reportName;
		out.pushdownFilter = this.pushdownFilter;
		out.pushdownOrder = this.pushdownOrder;
		out.pushdownGroup = this.pushdownGroup;
		return out;
	}
	
	@Override
	public void dump(){
		// Both adhoc mode and the debug level must be on; the base-class dump writes its lines
		// inside this indentation.
		if (!DSLog.isAdhoc()) return;
		if (!log.isDebugEnabled()) return;
		
		log.debug("Group query options: ");
		log.indent(logTitle);
		
		super.dump();
		log.debug("isFastPass: " + isFastPass);
		log.debug("valueChange: " + valueChange);
		log.debug("dmtFile: " + dmtFile);
		log.debug("reportName: " + reportName);
		log.debug("pushdownFilter: " + pushdownFilter);
		log.debug("pushdownOrder: " + pushdownOrder);
		log.debug("pushdownGroup: " + pushdownGroup);
		
		log.deIndent(logTitle);
		log.debug("End Group query options.");
	}
	
    @Override
    public String logInfo(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(super.logInfo());
        
        sb.append("GroupQueryOption:");
        sb.append("\n    isFastPass: "+isFastPass);
        sb.append("\n    valueChange: "+valueChange);
        sb.append("\n    dmtFile: "+dmtFile);
        sb.append("\n    reportName: "+reportName);
        sb.append("\n    pushdownFilter: "+pushdownFilter);
        sb.append("\n    pushdownOrder: "+pushdownOrder);
        sb.append("\n    pushdownGroup: "+pushdownGroup);
        sb.append("\n    needCountTotalRecord: "+getNeedCountTotalRecord());
        sb.append("\n ");
        
        return sb.toString();
    }
}
