/*
 * Loads a subreport's report set through ReportTools with the universe and memory store given to
 * the constructor, and wraps it in PrincipalAttributes. SubReportCheckTool uses it as one of its
 * template loaders.
 */
package jet.rptservice.util;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.util.JRLog;

import jet.reportset.JetRptReportSet;
import jet.rptservice.pub.PrincipalAttributes;
import jet.universe.JetUUniverse;

public class SubRptDHTMLLoader implements ITemplateLoader
{
	private JetUUniverse universe;
	private MemoryStore memoryStore;
	
	public SubRptDHTMLLoader(JetUUniverse universe, MemoryStore memoryStore)
	{
		this.universe = universe;
		this.memoryStore = memoryStore;
	}
	
	/**
	 * A load failure is logged and yields null; otherwise the attributes carry the disk path.
	 */
	public PrincipalAttributes load(String rptSetPath)
	{
		JetRptReportSet rptSetTemplate = null;
		try
		{
			rptSetTemplate = ReportTools.loadReportSet(rptSetPath, "", false, universe, memoryStore);
		}
		catch(Exception e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "@@@@@@@failed to load subreport template: " + rptSetPath + " .this template may not exist");
			return null;
		}
		PrincipalAttributes attributes = new PrincipalAttributes(rptSetTemplate);
		attributes.setDiskPath(rptSetPath);
		return attributes;
	}
}
