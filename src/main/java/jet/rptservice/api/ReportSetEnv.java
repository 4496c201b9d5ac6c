/*
 * Exposes a report set's name, reports, report views, data sets and parameter forms, plus a result
 * set provider for each report.
 */
package jet.rptservice.api;

import jet.ie.CLSInfo;

public interface ReportSetEnv {
    public String getReportSetName();
    
    public String[] getReportNames();
    
    public String[] getReportViewNames(String rptName);
    
    public String[] getDataSetNames();
    
    public ReportSetProvidor getRptSetProvidor();
    
    public ResultSetProvidor getResultSetProvidor(String rptName);
    
    public CLSInfo getCLSInfo(String stuff);
    
    public String[] getParameterFormNames(String rptName);
    
    /**
     * A parameter form value is looked up by report name, form name and a super key.
     */
    public String[] getParameterFormValue(String rptName, String paramFormName, String superKey);
}
