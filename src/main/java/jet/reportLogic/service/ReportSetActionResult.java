/*
 * Groups the per-report results of a report set action with its data set results, and finds one
 * report's result by report and view name. The three lookup helpers delegate to that search. They
 * return null when no report matches, and otherwise pass on whatever the report's own method
 * returns.
 */
package jet.reportLogic.service;

public class ReportSetActionResult
{
	private ReportActionResult[] reportResults;
	private DataSetActionResult[] dataSetResults;
	  
	public ReportSetActionResult(DataSetActionResult[] dataSetResults, 
			ReportActionResult[]reportResults)
	{
		this.dataSetResults = dataSetResults;
		this.reportResults = reportResults;
	}
	
	public DataSetActionResult[] getDataSetActionResults()
	{
	    return dataSetResults;
	}
	
	public ReportActionResult[] getReportActionResults()
	{
		return reportResults;
	}
	
	/**
	 * A linear search that returns the first entry whose report and view names both match.
	 * reportName and viewName must be non-null, since equals is called on them, and each entry's
	 * view center is consulted.
	 */
	public ReportActionResult getReportActionResult(String reportName,String viewName)
	{
		if(reportResults == null)
			return null;
		
		for(int i = 0;i < reportResults.length;i ++)
		{
			if(reportName.equals(reportResults[i].getReportName()) && viewName.equals(reportResults[i].getViewName()))
				return reportResults[i];
		}
		
		return null;
	}
	
	public DataContainerActionResult[] getDataContainerActionResults(String reportName,String viewName)
	{
		ReportActionResult result = getReportActionResult(reportName,viewName);
		return result == null ? null : result.getDataContainerActionResults();
	}
	
	public String[] getActionDataContainerNamesWithOp(String reportName,String viewName,int op)
	{
		ReportActionResult result = getReportActionResult(reportName,viewName);
		return result == null ? null : result.getActionDataContainerNamesWithOp(op);
	}
	
	public String[] getActionDataContainerNamesWithDataLevel(String reportName,String viewName,int dataLevel)
	{
		ReportActionResult result = getReportActionResult(reportName,viewName);
		return result == null ? null : result.getActionDataContainerNamesWithDataLevel(dataLevel);
	}
	
	/**
	 * Lists the report results first, then the data set results, each on its own line, with "null"
	 * or "none" standing for a missing or empty array.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("rptResults: ");  
		if(this.reportResults == null)
		{
			sb.append("null");
		}
		else if(reportResults.length == 0)
		{
			sb.append("none");
		}
		else
		{
		    for(int i = 0; i < reportResults.length; i++)
		    {
		    	sb.append("\n" + reportResults[i].toString());
		    }
		}
		
		sb.append("\ndataSetResults: ");  
		if(this.dataSetResults == null)
		{
			sb.append("null\n");
		}
		else if(this.dataSetResults.length == 0)
		{
			sb.append("none\n");
		}
		else
		{
			for(int i = 0; i < this.dataSetResults.length; i++)
			{
				sb.append("\n" + dataSetResults[i].toString());
			}
		}
		
		return sb.toString();
	}


}
