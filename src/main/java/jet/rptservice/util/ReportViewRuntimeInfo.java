/*
 * Holds a ReportTree together with a table of per-node RptViewEngineRunInfo entries looked up by
 * key. The table total sums the buffer sizes of all entries.
 */
package jet.rptservice.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class works as a container of tree structured report runtime information
 * */
public class ReportViewRuntimeInfo
{
	private ReportTree reportTree;
	private Hashtable nodeInfos;
	
	public ReportViewRuntimeInfo(){
		this.reportTree = null;
		this.nodeInfos = null;
	}
	
	public ReportTree getReportTree()
	{
		return reportTree;
	}
	
	public void setReportTree(ReportTree reportTree)
	{
		this.reportTree = reportTree;
	}
	
	public RptViewEngineRunInfo getReportNodeInfo(String key)
	{
		RptViewEngineRunInfo ret = null;
		if(nodeInfos != null)
			ret = (RptViewEngineRunInfo)nodeInfos.get(key);
		return ret;
	}
	
	public void setReportNodeInfo(Hashtable node_infos)
	{
		// Stored by reference; later changes to the table show up here.
		nodeInfos = node_infos;
	}
	
	public int getTotalBufferSize()
	{
		int total = 0;
		RptViewEngineRunInfo nodeInfo = null;
		// setReportNodeInfo must have been called with a non-null table before this, and every
		// value must be a RptViewEngineRunInfo.
		for(Enumeration e = nodeInfos.keys(); e.hasMoreElements();)
		{
			nodeInfo = (RptViewEngineRunInfo)nodeInfos.get(e.nextElement());
			total += nodeInfo.getTotalBufferSize();
		}
		return total;
	}
}
