/*
 * Holds the outcome of an action on one report view: per-data-container results plus the view
 * center that supplies the report and view names. The original report and data container root node
 * are not set by the constructor and can be set later. Results from several passes are combined
 * with merge, which folds containers with the same object name into one. The filter methods then
 * select container names or results by operation code or data level, and return null rather than
 * an empty array.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;

public class ReportActionResult
{
	/**
	 * The original report and root node start null until a setter assigns them or merge copies
	 * them in from another result.
	 */
	private JetRptReport oriView;
	private DataContainerNode oriDCRootNode;
	private DataContainerActionResult[] dataContainerResults;
	private IReportViewCenter viewCenter;
	  
	public ReportActionResult(DataContainerActionResult[] dataContainerResults,
			IReportViewCenter viewCenter)
	{
		this.dataContainerResults = dataContainerResults;
		this.viewCenter = viewCenter;
	}
	
	public String getReportName()
	{
		return viewCenter.getRptName();
	}
	
	public String getViewName()
	{
		return viewCenter.getViewName();
	}
	
	public DataContainerActionResult[] getDataContainerActionResults()
	{
	    return dataContainerResults;
	}
	
	public IReportViewCenter getReportViewCenter()
	{
	    return viewCenter;
	}
	
	public void setOriView(JetRptReport view)
	{
		this.oriView = view;
	}
	
	public JetRptReport getOriView()
	{
		return this.oriView;
	}
	
	public void setOriDCRootNode(DataContainerNode root)
	{
		this.oriDCRootNode = root;
	}
	
	public DataContainerNode getOriDCRootNode()
	{
		return oriDCRootNode;
	}
	
	
	
	/**
	 * Merges the data container results of the given result into this one;
	 * results with the same object name are merged, the rest are appended.
	 */
	public void merge(ReportActionResult rptResult)
	{
		// If the other result has no container results, nothing is folded in, but the view, root
		// node and view center below are still filled in.
		if(rptResult.dataContainerResults != null && 
				rptResult.dataContainerResults.length != 0)
		{
			if(this.dataContainerResults == null || this.dataContainerResults.length == 0)
			{
				// Adopts the other result's array itself, without copying, so both objects then
				// share it.
				this.dataContainerResults = rptResult.dataContainerResults;
			}
			else
			{
				// Works on list copies so that matched entries can be removed from the other side
				// and the rest appended. For this [A,B] and other [B,C], B is merged into this
				// object's B and C is appended, giving [A,B,C].
				List dcResults = new ArrayList(Arrays.asList(this.dataContainerResults));
				List rptResultDCResults = new ArrayList(Arrays.asList(rptResult.dataContainerResults));
				
				for(int i = 0; i < dcResults.size(); i++)
				{
					DataContainerActionResult dcAction = (DataContainerActionResult)dcResults.get(i);
					int index = findIndexByObjectName(rptResultDCResults,dcAction);
					if(index != -1)
					{
						// Removing the match means each entry of the other result is merged at
						// most once, even when this result holds two entries with the same name.
						DataContainerActionResult oriDcResult = (DataContainerActionResult)rptResultDCResults.remove(index);
						dcAction.merge(oriDcResult);
					}
				}
				if(!rptResultDCResults.isEmpty())
				{
					dcResults.addAll(rptResultDCResults);
				}
				// A new array replaces the old one, so an array returned earlier by
				// getDataContainerActionResults does not gain appended entries, though its entries
				// may have been changed in place by dcAction.merge.
				this.dataContainerResults = (DataContainerActionResult[])dcResults.toArray(new DataContainerActionResult[dcResults.size()]);
			}
		}
		// Each remaining field is taken from the other result only where this one has none, so
		// values already set here win.
		if(this.oriView == null)
		{
			this.oriView = rptResult.oriView;
		}
		if(this.oriDCRootNode == null)
		{
			this.oriDCRootNode = rptResult.oriDCRootNode;
		}
		if(this.viewCenter == null)
		{
			this.viewCenter = rptResult.viewCenter;
		}
	}
	
	/**
	 * A linear search that returns the first position whose object name equals the given entry's,
	 * or -1 if there is none. The given entry's name must be non-null because equals is called on
	 * it.
	 */
	private int findIndexByObjectName(List dcResults,DataContainerActionResult dcAction)
	{
		for(int i = 0; i < dcResults.size(); i++)
		{
			DataContainerActionResult oriDcResult = (DataContainerActionResult)dcResults.get(i);
			if(dcAction.getObjectName().equals(oriDcResult.getObjectName()))
				return i;
		}
		return -1;
	}
	
	public boolean isEmpty()
	{
		return dataContainerResults == null || dataContainerResults.length == 0;
	}
	
	/**
	 * Collects, in array order, the object names of containers whose operation code equals op. It
	 * returns null both when there are no results and when none match, never an empty array.
	 */
	public String[] getActionDataContainerNamesWithOp(int op)
	{
		if(dataContainerResults == null)
			return null;
		
		List result = new ArrayList();
		for(int i = 0; i < dataContainerResults.length; i++)
		{
		    if(dataContainerResults[i].getOperation() == op)
		        result.add(dataContainerResults[i].getObjectName());
		}
		
		return result.isEmpty() ? null : (String[])result.toArray(new String[result.size()]);
	}
	
	/**
	 * Uses the same selection and null-on-empty rule as the operation filter, but compares data
	 * level.
	 */
	public String[] getActionDataContainerNamesWithDataLevel(int dataLevel)
	{
		if(dataContainerResults == null)
			return null;
		
		List result = new ArrayList();
		for(int i = 0; i < dataContainerResults.length; i++)
		{
		    if(dataContainerResults[i].getDataLevel() == dataLevel)
		        result.add(dataContainerResults[i].getObjectName());
		}
		
		return result.isEmpty() ? null : (String[])result.toArray(new String[result.size()]);
	}
	
	/**
	 * 获得所有修改、保存的datacontainer 信息
	 */
	public DataContainerActionResult[] getModifyKeepDataContainerActionResults()
	{
		if(dataContainerResults == null)
			return null;
		
		List result = new ArrayList();
		for(int i = 0; i < dataContainerResults.length; i++)
		{
		    // Keeps whole results, not names, whose operation code is 3 or 4, with the same
		    // null-on-empty rule as the name filters.
		    if(dataContainerResults[i].getOperation() == 3 || 
		    		dataContainerResults[i].getOperation() == 4)
		    {
		        result.add(dataContainerResults[i]);
		    }
		}
		
		return result.isEmpty() ? null: (DataContainerActionResult[])result.toArray(new DataContainerActionResult[result.size()]);
	}
	
	/**
	 * Calls getReportName and getViewName, so it needs a non-null view center. The container list
	 * is replaced by "null" or "none" when the array is missing or empty.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("rptName: " + getReportName()).append(" viewName: " + getViewName())
		  .append(" oriView: " + this.oriView).append(" oriDCRootNode" + this.oriDCRootNode)
		  .append(" viewCenter: " + this.viewCenter)
		  .append("\nDataContainerActionResults: ");  
		
		if(dataContainerResults == null)
		{
			sb.append("null");
		}
		else if(dataContainerResults.length == 0)
		{
			sb.append("none");
		}
		else
		{
			for(int i = 0; i < dataContainerResults.length; i++)
	        {
	        	if(i != dataContainerResults.length - 1)
	        		sb.append("\n");
	        	sb.append(dataContainerResults[i].toString());
	        }
		}
		
		return sb.toString();
	}
}
