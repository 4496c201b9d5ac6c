package jet.export.mail;

import java.util.Map;

/**
 * Holder that exportRst reads field by field. Each field stays null until its setter has run.
 */
class RSTReportInfor {

	String rptName;
	String viewName;
	Map reportInfo;
	Map attachInfo;

	/**
	 * Set report name
	 */
	void setRptName(String rptName)
	{
		this.rptName = rptName;
	}
	
	/**
	 * Set view name
	 */
	void setViewName(String viewName)
	{
		this.viewName = viewName;
	}
	
	/**
	 * Set report information
	 */
	void setReportInfo(Map reportInfo)
	{
		this.reportInfo = reportInfo;
	}

	/**
	 * Set report attached information
	 */
	void setAttachInfo(Map attachInfo)
	{
		this.attachInfo = attachInfo;
	}
	
}  // End of RSTReportInfor.java
