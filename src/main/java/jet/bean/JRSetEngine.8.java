package jet.bean;

import com.mirevo.util.JRLog;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.ie.ConvertToJCommunicator;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.log.JRLoggingUtil;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.EngineEnvImpl;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.util.JRInterruptedException;
import jet.util.RuntimeInfo;

/**
 * Each report-set call is passed to the wrapped JREngine; the ExportInformation arguments are
 * forwarded unchanged.
 */
public class JRSetEngine implements ReportSetEngineAPI
{
	private JREngine engine;
	
	private JRptSetEngine rptSetEngine = null;
	private int append = 2;
	private Object bLoadReportSuccess = new Object();
	RSTExporter rstSaver[] ;
	RSDSaveControler rsdSaver[];

	/**
	 * Per report/view handle. Every export overwrites the caller's ExportInfo with this handle's
	 * report and view names before delegating to the shared engine.
	 */
	class ReportEngineAPIImpl implements ReportEngineAPI
	{
		String rptName;
		String viewName;
		private Vector allHtmlFiles;
		private Vector pdfFiles;
		private Vector xlsFiles;
		private Vector rtfFiles;
		private Vector xmlFiles;
		private ReportInfo reportInfo;
		
		ReportEngineAPIImpl(String rptName, String viewName)
		{
			this.rptName = rptName;
			this.viewName = viewName;
		}
		
		@Override
		public void runReport()
		{     	
			if (JRLog.isTrace(4)) //print debug info
			    JRLog.trace(4, toString() + "SCHEDULE_RUN_REPORT, rptName= " + this.rptName);
			
			// Does nothing when no report set engine is attached.
			if(rptSetEngine != null){	
									
				// Runtime info and style group are copied into the engine environment before the
				// run is requested, so the run sees them. The environment must be an
				// EngineEnvImpl.
				RuntimeInfoAgent ri = engine.getRuntimeInfoAgent(rptName);
				if (ri != null)
					((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptName, ri);  
				
				String sg = engine.getStyleGroup();
				if (sg != null)
					((EngineEnvImpl)rptSetEngine.getEngineEnv()).setStyleGroup(rptName, sg);
					
				rptSetEngine.doRequestRunReport(rptName, this.viewName);	
			}
			
		}
		
		@Override
		public void ignoreRunReport()
		{
			if(rptSetEngine != null)
				rptSetEngine.ignoreRequestRunReport(rptName, this.viewName);
		}
		
      /**
       * @exception JRInterruptedException is rethrown when the run is interrupted.
       */
      
		@Override
		public void runBurstingReport(DataBlock[] d_params, String burstingSchemaName)
		{
			if (JRLog.isTrace(4)) //print debug info
			    JRLog.trace(4, toString() + "SCHEDULE_RUN_BURSTINGREPORT, rptName=" + this.rptName + ",burstingSchemaName=" + burstingSchemaName);
			
			if(rptSetEngine != null){	
				try
				{
					rptSetEngine.doRequestRunBurstingReport(d_params, burstingSchemaName);	
				}  
	         catch(JRInterruptedException e) 
	         {
	            JRLog.error(1,e);
	            throw e;
	         }
	         catch(Throwable e)
	         {
	            JRLog.error(1,e);
	         }
			}		
		}
		
		@Override
		public Communicator getCommunicator()
		{
			return JRSetEngine.this.getCommunicator(rptName, viewName, true);
		}
		
		@Override
		public PageACL getPageACL()
		{
			return JRSetEngine.this.getPageACL(rptName, viewName);
		}
		
		/**
		 * Returns null when acl is null. When the ACL holds no entry for the permission, the
		 * filter gets an empty list instead of null, so the result is still a PageFilter.
		 */
		@Override
		public Communicator getPlsCommunicator(PageACL acl, Communicator comm, final String permission){
			PageFilter fc = null;
			if(acl != null){
				int[] dataList = acl.get(permission, JREngine.secData);
				if(dataList != null)
			    	fc = new PageFilter(comm, dataList);
				else
			    	fc = new PageFilter(comm, new int[0]);
			}
	    	return fc;
		}
		
/*
 * This methods is used to export Html files to IO stream.
 */
		@Override
		public boolean exportHtmlBodyToStream(ExportInfo ei, OutputStream output,HtmlParameter html,String sourceFolder)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			return engine.exportHtmlBodyToStream(ei, output, html,sourceFolder);
		}
		
		public boolean exportToDhtml(ExportInfo ei,HtmlParameter html)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			// Sets the DHTML flag on the caller's HtmlParameter, and the flag stays set after the
			// call.
			html.setDhtml(true);
			return engine.exportToHtml(ei, html);		
		}
    
		@Override
		public boolean exportToHtml(ExportInfo ei,HtmlParameter html)
		{
            ei.setReportName(rptName);
            ei.setViewName(viewName);
			// The file list is captured right after the export, so getAllHtmlFile returns this
			// call's files. It returns null until an HTML export has run.
			boolean result=engine.exportToHtml(ei, html);		
			allHtmlFiles = engine.getAllHtmlFile();
			return result;
		}
	
    	@Override
    	public Filenames exportToHtmlPipe(ExportInfo ei, HtmlParameter html, ExportFinishListener listener){
    		// Returns null without exporting when no communicator is available.
    		Communicator c = getCommunicator();
    		if(c != null)
                return engine.htmlPipe((JCommunicator)c,ei, html, listener);
    		else
    			return null;		
    	}

		@Override
		public void exportToMail(ExportInfo ei,MailInformation mi) throws Exception
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			Hashtable dn = new Hashtable();
			Hashtable parm = new Hashtable();
			// If the report is not found, no mail is sent and no error is raised. Both maps are
			// keyed by rptName. parm holds a single display-name row, and dn holds a single row of
			// view name, description and view display name.
			JetRptReport report = getReportSet().getReport(rptName);
			if(report!=null)
			{
				String[] r = {report.getDisplayName()};
				Vector list = new Vector();
				list.add(r);
				parm.put(rptName,list);
				list = new Vector();
				Communicator communicator = getCommunicator();
				//For supporting PLS.
				if(communicator != null && communicator instanceof PageFilter)
					communicator = new ConvertToJCommunicator((PageFilter)communicator);
				String[] r2 = new String[3];
	            r2[0] = this.viewName;
	            // Null description and view display name become empty strings. For example, a view
	            // with no display name gives a row of view name, description and "".
	            if(report.getDescription() != null)
	     	        r2[1] =  report.getDescription();
	            else
	            	r2[1] = "";
	            JetRptView view = report.getCurrentViewObject();
	            if(view.displayName.get() != null)
	            	r2[2] = view.displayName.get();
	            else
	            	r2[2] = "";
				list.add(r2);
				dn.put(rptName,list);
				engine.exportToMail(communicator,mi,rptName, viewName, dn, parm);
			}
		}
		
		@Override
		public void exportToMultiMail(ExportInfo ei,MailInfoTool mit) throws Exception
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			engine.exportToMultiMail(mit, ei);
		}
		
		@Override
		public boolean exportToPDF(ExportInfo ei,PDFParameter pdf)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=engine.exportToPDF(ei, pdf);	
			pdfFiles = engine.getAllPdfFile();	
			return result;
		}
		
		@Override
		public boolean exportToFaxServer(ExportInfo ei, String user, JRFaxServerInfo jrFaxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException 
		{
	    	ei.setReportName(rptName);
	    	ei.setViewName(viewName);
	    	return engine.exportToFaxServer(ei, user, jrFaxServerInfo, coverInfo);
		}
		@Override
		public boolean exportToPS(ExportInfo ei,PSParameter ps)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			return engine.exportToPS(ei, ps);		
		}
		@Override
		public boolean exportToRtf(ExportInfo ei,RtfParameter rtf)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=engine.exportToRtf(ei, rtf);	
			rtfFiles = engine.getAllRtfFile();		
			return result;
		}
		
		@Override
		public boolean exportToText(ExportInfo ei,TextParameter text)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			return engine.exportToText(ei, text);		
		}
		
		@Override
		public boolean exportToXls(ExportInfo ei,ExcelParameter excel)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=engine.exportToXls(ei, excel);
			xlsFiles = engine.getAllXlsFile();
			return result;			
		}
		
		@Override
		public boolean exportToXML(ExportInfo ei,XmlParameter xml)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=false;
			try{
			result=engine.exportToXML(ei, xml);
			xmlFiles = engine.getAllXMLFile();
			}catch(ClassNotFoundException se){
			    engine.setErrorToListener(se, "Exporting to XML failed . ");
			}
			return result;			
		}

		@Override
		public void free()
		{     
			if (JRLog.isTrace(6)) //print debug info
			    JRLog.trace(6, toString() + " free():" + this.rptName);
			
			// Locks on the same object as the rest of the engine's critical sections, so freeing a
			// report cannot overlap them. The NDC is removed after the lock is released.
			synchronized(bLoadReportSuccess)  //this is one critical section
			{
				if(rptSetEngine != null)
				{
					rptSetEngine.free(rptName, viewName);		
				}
			}      
			JRLoggingUtil.removeNDC();
		}
		
		@Override
		public Vector getAllHtmlFile(){
			return this.allHtmlFiles;
		}
		
		@Override
		public Vector getAllPdfFile(){
			return pdfFiles;
		}
		
		@Override
		public Vector getAllRtfFile(){
			
			return rtfFiles;
		}
	
		@Override
		public Vector getAllXlsFile(){
			return xlsFiles;
		}
		
		@Override
		public Vector getAllXMLFile(){
			return xmlFiles;
		}

		/**
		 * Switches the engine to this report's export style before the communicator is fetched,
		 * and puts the previous style back on both the success path and the null path. RST export
		 * uses style index 0; RSD export uses 2. rstSaver must already be filled, because the
		 * loops below read its length.
		 */
		@Override
		public boolean exportRST() throws Exception {
			String exporttype = engine.getExportStyle();
			String folderName = engine.getExportStyle(rptName, 0);
			engine.setExportStyle(folderName);
			getReportSet().getReport(rptName);
			Communicator comm = engine.getCommunicator(rptName, viewName);
			if (JRLog.isTrace(6))
				JRLog.trace(6,toString() + "exportRST() : " + comm);
			if(comm != null){
				if (JRLog.isTrace(6))
					JRLog.trace(6,toString() + "exportRST() : " + comm.isHighPrecision());	
				// A page-filtered communicator is wrapped in ConvertToJCommunicator for the
				// savers, and notifyExport is not called for it. An unfiltered communicator is
				// announced first and then handed to the savers as is.
				if(comm instanceof PageFilter){	
					for(int i=0;i<rstSaver.length;i++){
						rstSaver[i].setCatalogPath(rptSetEngine.getReportSetCenter().getCatLevelResourcePath());
						rstSaver[i].setCommunicators(rptName, viewName, new ConvertToJCommunicator((PageFilter)comm));
					}
				}else{
					engine.notifyExport(rptName, viewName);
					for(int i=0;i<rstSaver.length;i++){
						rstSaver[i].setCatalogPath(rptSetEngine.getReportSetCenter().getCatLevelResourcePath());
						rstSaver[i].setCommunicators(rptName, viewName, comm);
					}
				}
				engine.setExportStyle(exporttype);
				engine.notifyExportFinish(rptName, viewName);
				return true;
			}
			else{
				engine.setExportStyle(exporttype);
				return false;
			}
			
		}

	@Override
	public boolean exportRSD() throws Exception {
		String exporttype = engine.getExportStyle();
		String folderName = engine.getExportStyle(rptName, 2);
		engine.setExportStyle(folderName);
		Communicator comm = engine.getCommunicator(rptName, viewName);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6,toString() + "exportRSD() :");
		if(comm != null){
			if (JRLog.isTrace(6))
				JRLog.trace(6,toString() + "exportRSD() : " + comm.isHighPrecision());
			// For a page-filtered communicator, the picture list comes from the wrapped original.
			// Both branches assume the underlying communicator is a JCommunicator.
			if(comm instanceof PageFilter){	
				for(int i=0;i<rsdSaver.length;i++){
					rsdSaver[i].setChangeByFMLImgList(rptName, viewName, ((JCommunicator)((PageFilter)comm).getOriginalComm()).getListOfPicName());
				}
			}else{
				engine.notifyExport(rptName, viewName);
				for(int i=0;i<rsdSaver.length;i++){
					rsdSaver[i].setChangeByFMLImgList(rptName, viewName, ((JCommunicator)comm).getListOfPicName());
				}
			}			
			// Precision is set on every saver after the picture lists, whichever branch ran.
			for(int i=0;i<rsdSaver.length; i++){
				rsdSaver[i].setPrecision(rptName, viewName, comm.isHighPrecision());
			}
			engine.setExportStyle(exporttype);
			engine.notifyExportFinish(rptName, viewName);
			return true;
		}
		else{
			engine.setExportStyle(exporttype);
			return false;
		}
	}

	public void setReportInfo(ReportInfo ri){
		this.reportInfo = ri;
	}
	
	@Override
	public ReportInfo getReportInfo(){
		return this.reportInfo;
	}
	
	@Override
	public boolean relayout(RuntimeInfoAgent ri){
		return engine.relayout(this.rptName, ri, true);
	}
	
	@Override
	public RuntimeInfoAgent getCurRuntimeInfoAgent(String rptName){
		return engine.getCurRuntimeInfoAgent(this.rptName);
	}

	}
	
	public void setRuntimeInfo(HashMap ri){
	    engine.setRuntimeInfos(ri);
	}
	
	public HashMap getRuntimeInfo(){
	    HashMap ris = engine.getRuntimeInfos();	
		return ris;
	}	

	public void setRuntimeInfo(String rptName,RuntimeInfo ri){
		engine.setRuntimeInfo(rptName,ri);
	}
	
	public RuntimeInfo getRuntimeInfo(String rptName){
		RuntimeInfo ri = engine.getRuntimeInfo(rptName);
			return ri;
	}
	@Override
	public boolean exportToRst(List rpts, List views, String path, boolean override){
		return engine.exportToRst(rpts,views,path,override);
	}
	@Override
	public boolean exportToRSD(List reports, List views, String resPath, boolean overrideRes, boolean keepPrecision){
		return engine.saveRSD(reports,views,resPath,overrideRes,keepPrecision);
	}
	@Override
	public boolean exportToFaxServer(ExportInformation ei, String user, JRFaxServerInfo jrFaxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException 
	{
        return engine.exportToFaxServer(ei, user, jrFaxServerInfo, coverInfo);
	}

	@Override
	public boolean exportToHtml(ExportInformation ei,HtmlParameter html)
	{
		return engine.exportToHtml(ei, html);		
	}
	@Override
	public boolean exportToPDF(ExportInformation ei,	PDFParameter pdf){
		return engine.exportToPDF(ei, pdf);	
	}
	@Override
	public boolean exportToPS(ExportInformation ei,PSParameter ps){
		return engine.exportToPS(ei, ps);
	}
	@Override
	public boolean exportToRtf(ExportInformation ei,RtfParameter rtf){
		return engine.exportToRtf(ei, rtf);
	}
	@Override
	public boolean exportToText(ExportInformation ei,TextParameter text){
		return engine.exportToText(ei, text); 
	}
	@Override
	public boolean exportToXls(ExportInformation ei,ExcelParameter xls){
		return engine.exportToXls(ei, xls);
	}
    @Override
    public boolean exportToXML(ExportInformation ei,XmlParameter xml) throws ClassNotFoundException 
    {
        return engine.exportToXML(ei, xml);
    }
    
	@Override
	public Vector getAllHtmlFile(){
		return engine.getAllHtmlFile();
	}
	@Override
	public Vector getAllPdfFile(){
		return engine.getAllPdfFile();
	}
	@Override
	public Vector getAllRtfFile(){
		return engine.getAllRtfFile();
	}
	@Override
	public Vector getAllXlsFile(){
		return engine.getAllXlsFile();
	}
	@Override
	public Vector getAllXMLFile(){
		return engine.getAllXMLFile();
	}
}
