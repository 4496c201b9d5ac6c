package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;

/**
 * Please design new interface as package access class: 
 * 1st, if report veneer has behaviours to call (added or changed) specific Resource, for example, 
 * when dropping new report onto report canvas from browse panel of jet desktop, 
 * if this report depending on a mapping table, matched mapping table should be dropped to Resource list as well;
 *
 * 2nd, if a method is added or changed, this file should be changed at sametime.
 *
 * 3rd, to be safety, define outter interface as your declaration before you write code.
 */
public interface SubReportLogic extends DataContainerLogic{

	/**
	 * Without a display name, the implementation passes an empty string.
	 */
	public JetRptSubReport createSubReport(String subrptName, String reportName, String viewName, List subRptComps, List paramlinks, List arrsubretrunvalues);	
	public JetRptSubReport createSubReport(String subrptName, String reportName, String viewName, String subrptDispName, List subRptComps, List paramlinks, List arrsubretrunvalues);	

    /**
     * Creating these containers builds a new object and fills it the same way the format methods
     * refill an existing one.
     */
    public JetRptSubLinkContainer createSubLinkContainer(List vMappings, Vector arrtarobjectnames);

    public JetRptSubReturnValueContainer createSubReturnValueContainer(List vMappings, String retrunvaluename);

    /**
     * Reuses an existing subreport, replacing its link, parameter link and return-value children.
     */
    public JetRptSubReport formatSubReport(JetRptSubReport subReport, String subrptName, String reportName, String viewName, List subRptComps, List paramlinks, List retrunvalues);
   
    public JetRptSubReport formatSubReport(JetRptSubReport subReport, String subrptName, String reportName, String viewName, String subrptDispName, List subRptComps, List paramlinks, List retrunvalues);

    public JetRptSubReturnValueContainer formatSubReturnValueContainer(JetRptSubReturnValueContainer srvc, List vMappings, String returnvaluename);

    public JetRptSubLinkContainer formatSubLinkContainer(JetRptSubLinkContainer slc, List vMappings, Vector arrtargets);
    
    /**
     * Setter and getter for the same group-field mapping on the subreport.
     */
    public void setSubreportGroupFieldMapping(JetRptSubReport report, Map mapping);
    public Map getSubreportGroupFieldMapping(JetRptSubReport report);

}
