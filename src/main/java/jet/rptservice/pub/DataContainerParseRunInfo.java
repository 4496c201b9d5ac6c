/*
 * Carries the results of the parse stage for a data container: a column vector, field and chart
 * summary tables and the group structure, each stored and handed back by reference through plain
 * setters and getters.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.rptservice.util.GroupStructionInfo;

public class DataContainerParseRunInfo
{
	private Vector cols = null;
	private Hashtable fldSummaryInfo = null;
	private GroupStructionInfo groupInfo;
	private Hashtable chartSummaryInfo = null;

	public DataContainerParseRunInfo()
	{
	}
	
	public Vector getVUTF8Col()
	{
		return cols;
	}
	
	public void setVUTF8Col(Vector cols)
	{
		this.cols = cols;
	}
	
	public void setFldSummaryInfo(Hashtable fldSummaryInfo)
	{
		this.fldSummaryInfo = fldSummaryInfo;
	}
	
	public Hashtable getFldSummaryInfo()
	{
		return this.fldSummaryInfo;
	}

	public GroupStructionInfo getGroupInfo()
	{
		return groupInfo;
	}

	public void setGroupInfo(GroupStructionInfo groupInfo)
	{
		this.groupInfo = groupInfo;
	}
	
	public void setChartSummaryInfo(Hashtable chartSummaryInfo)
	{
		this.chartSummaryInfo = chartSummaryInfo;
	}
	
	public Hashtable getChartSummaryInfo()
	{
		return this.chartSummaryInfo;
	}
	
	/**
	 * Created empty and has no setter, so callers fill this vector in place through the getter.
	 */
	private Vector runtimeColsNamesBeforeFilter = new Vector();	
	public Vector getRuntimeColsNamesBeforeFilter_parse()
	{		
		return runtimeColsNamesBeforeFilter;
	}
}
