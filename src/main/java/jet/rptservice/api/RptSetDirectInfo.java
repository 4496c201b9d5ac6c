/*
 * Direct information about a report set. It gives the set itself, its permissions, data set and
 * report names, and per-report status and direct info. It also offers refresh, clone and
 * memory-clearing operations.
 */
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportDirectInfo;

public interface RptSetDirectInfo { 
    public JetRptReportSet getReportSet();
    
    /**
     * 权限相关: 报表集通用设置权限信息
     * @return PrincipalAttributes
     */
    public PrincipalAttributes getRptSetAttributes();
    
    /**
     * 返回所有内嵌数据集的名称
     */
    public String[] getDataSetNames();
    
    public String[] getReportNames();
    
    public String getCurrentReportName();
        
    /**
     * Status is returned as an int keyed by report name; its codes are not defined in this
     * interface.
     */
    public int getStatus(String reportName);
    
    /**
     * 根据报表名返回其ReportDirectInfo
     * @param reportName
     * @return ReportDirectInfo
     */
    public ReportDirectInfo getReportDirectInfo(String reportName) throws JRTemplateParseException;
    
    public void refreshReportDirectInfo(String reportName) throws JRTemplateParseException;
    
    public void refreshDataSetInfo();
    
    /**
     * Both methods take an array of data set names and return another array. Parsing a template
     * along the way can fail with JRTemplateParseException.
     */
    public String[] getRawQueryDataSetNames(String[] usedDataSetNames) throws JRTemplateParseException;
    
    public String[] getUsedDataSetNames(String[] dataSetnames) throws JRTemplateParseException;
    
    /**
     * RptSetFullInfo redeclares this with the same return type, so a cloned full info is typed
     * only as direct info.
     */
    public RptSetDirectInfo cloneIt();
    
    public void clearMem();   
}
