/*
 * Snapshots a report set when constructed, keeping its current report id and sorting each report
 * name into an opened list or a closed list by that report's status. Later changes to the set are
 * not reflected, and each getter returns a new array.
 */
package jet.rptservice.design;

import java.util.ArrayList;

import jet.reportset.JetRptReportSet;

public class RptSetStatus
{
	private String curReportName;
	
	private ArrayList openedReportNames;
	
	private ArrayList closedReportNames;
	
	public RptSetStatus(JetRptReportSet reportSet)
	{
		curReportName = reportSet.getCurReportId();
		
		openedReportNames = new ArrayList();
		closedReportNames = new ArrayList();
		String[] reportNames = reportSet.getAllReportsName();
		
		// With no report names, both lists stay empty and the getters return empty arrays.
		if(reportNames == null)
			return;
		
		for(int i = 0; i < reportNames.length; i++)
		{
			// status 0 means the report is opened
			if(reportSet.getReport(reportNames[i]).getStatus() == 0)
				openedReportNames.add(reportNames[i]);
			else
				closedReportNames.add(reportNames[i]);
		}
	}
	
	public String getCurrRptName()
	{
		return curReportName;
	}
	
	public String[] getOpenedRptNames()
	{
		return openedReportNames == null ? new String[0] : (String[])openedReportNames.toArray(new String[0]);
	}
	
	public String[] getClosedRptNames()
	{
		return closedReportNames == null ? new String[0] : (String[])closedReportNames.toArray(new String[0]);
	}
}
