/*
 * Collects the component-level structural changes of one report view under KeyCompActRst keys
 * built from component name and operation. A later entry with an equal key replaces the earlier
 * one. The original view and data-container root node are carried alongside, so code that rebuilds
 * engine results from this record can pass them on.
 */
package jet.rptservice.design;

import java.util.HashMap;

import jet.reportset.JetRptReport;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.engine.infocenter.DataContainerNode;

/**
 *	report结构变化的记录
 *
 */
public class StructureRptRst implements SReportActionResult
{
	private String reportName;
	
	private String viewName;
	
	private JetRptReport oriView;
	
	private DataContainerNode oriDCRootNode;
	
	/**
	 * Stays null until the first component result is added, so every reader checks for both null
	 * and empty.
	 */
	private HashMap compRstMap;
	
	public StructureRptRst(String reportName, String viewName, StructureCompRst[] compRsts)
	{
		this.reportName = reportName;
		this.viewName = viewName;
		
		// A null or empty array leaves the map null, so getCompRsts returns null rather than an
		// empty array.
		if(compRsts != null && compRsts.length > 0)
		{
			if(compRstMap == null)
				compRstMap = new HashMap();
			
			for(int i = 0; i < compRsts.length; i++)
			{
				KeyCompActRst key = new KeyCompActRst(compRsts[i].getComponentName(), compRsts[i].getOperation());

				compRstMap.put(key, compRsts[i]);
			}
		}
		
	}

	public void setOriView(JetRptReport oriView)
	{
		this.oriView = oriView;
	}
	
	public JetRptReport getOriView()
	{
		return oriView;
	}
	
	public void setOriDCRootNode(DataContainerNode oriDCRootNode)
	{
		this.oriDCRootNode = oriDCRootNode;
	}
	
	public DataContainerNode getOriDCRootNode()
	{
		return oriDCRootNode;
	}
	
	public void putCompRst(StructureCompRst compRst)
	{
		if(compRstMap == null)
			compRstMap = new HashMap();
		
		KeyCompActRst key = new KeyCompActRst(compRst.getComponentName(), compRst.getOperation());
		compRstMap.put(key, compRst);
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.SReportActionResult#getReportName()
	 */
	public String getReportName()
	{
		return reportName;
	}
	
	public String getViewName()
	{
		return viewName;
	}
	
	public SComponentActionResult[] getComponentResults()
	{
		return getCompRsts();
	}
	
	public StructureCompRst getCompRst(KeyCompActRst key)
	{
		return (compRstMap == null || compRstMap.isEmpty()) ? null : (StructureCompRst)compRstMap.get(key);
	}
	
	/**
	 * Returns null when nothing is stored. Otherwise the order follows HashMap iteration, not the
	 * order of insertion.
	 */
	public StructureCompRst[] getCompRsts()
	{
		return (compRstMap == null || compRstMap.isEmpty()) ? null : (StructureCompRst[])compRstMap.values().toArray(new StructureCompRst[0]);
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("rptName: " + getReportName())
			.append(" viewName: " + getViewName())
			.append("\nComponentActionResults: ");
		
		// Prints "null" when no component result was ever added, and otherwise puts each result on
		// its own line.
		if(compRstMap == null)
			buffer.append("null");
		else if(compRstMap.isEmpty())
		{
			buffer.append("none");
		}
		else
		{
			StructureCompRst[] rsts = (StructureCompRst[])compRstMap.values().toArray(new StructureCompRst[0]);
			for(int i = 0; i < rsts.length; i++)
			{
				buffer.append("\n");
				buffer.append(rsts[i].toString());
			}
		}
		
		return buffer.toString();
	}
}
