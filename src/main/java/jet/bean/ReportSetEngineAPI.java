/*
 * Declares the engine for a set of reports. It is initialised from arrays of report and view
 * names, hands out a ReportEngineAPI for a named report or for a bursting report, exports the set
 * to the same formats as a single report engine, saves RST and RSD results and frees its
 * resources. Its export methods take an ExportInformation instead of the ExportInfo that
 * ReportEngineAPI uses, paired with the same parameter classes.
 */
package jet.bean;

import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.exception.EngingPreinitException;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.api.exception.JRScheduleException;

public abstract interface ReportSetEngineAPI
{
	/**
	 * Takes five arrays of names, paths and flags plus an FSC path and a page-index switch, and
	 * declares EngingPreinitException and JRScheduleException; the interface sets no rule linking
	 * the lengths of the arrays.
	 */
	public abstract void initReportSetEngine(String[] plsRptNames,String[] viewNames,boolean[] isAbsolutePaths,String[] sls,boolean[] isRemoteDirs,String fscPath,boolean genPagesIndexFile) throws EngingPreinitException, JRScheduleException;
	/**
	 * Returns the engine for one report name and declares the checked JRScheduleException, so
	 * every caller must handle it.
	 */
	public abstract ReportEngineAPI getReportEngineAPI(String rstName)throws JRScheduleException;
	public abstract boolean saveRST()throws Exception;
	public abstract boolean saveRSD()throws Exception;
	public abstract boolean savePLSReportsetResult();
	public abstract void free();
	
	
	/**
	 * 获取handle的相应信息
	 * 目前只支持BurstingReport
	 * @return ReportEngineAPI
	 * @throws JRScheduleException
	 */
	public abstract ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException;
	
	/**
	 * 运行某个PLSReportSet
	 * @param reportName
	 * @param viewNames
	 * @param isAbsolutePaths
	 * @param sls
	 * @param isRemoteDirs
	 * @param outputNames
	 * @param dbs
	 * @param isRsfReport
	 * @throws EngingPreinitException
	 * @throws JRStopEngineException 
	 * @throws JRScheduleException 
	 */
	public abstract void initBurstingReportSetEngine(String reportName,String[] viewNames,boolean[] isAbsolutePaths,
			String[] sls,boolean[] isRemoteDirs,String outputNames[],DataBlock[] dbs, boolean isRsfReport) throws EngingPreinitException, JRScheduleException, JRStopEngineException;
	
	public abstract boolean exportToHtml(ExportInformation fscInfo,HtmlParameter htmlParam);
	
	public abstract boolean exportToPDF(ExportInformation fscInfo,PDFParameter pdfParam);
	
	public abstract boolean exportToPS(ExportInformation fscInfo,PSParameter psParam);
	
	public abstract boolean exportToRtf(ExportInformation fscInfo,RtfParameter rtfParam);
	
	public abstract boolean exportToText(ExportInformation fscInfo,TextParameter txtParam);
	
	public abstract boolean exportToXls(ExportInformation fscInfo,ExcelParameter xlsParam);
	
	/**
	 * Only the XML export declares ClassNotFoundException, so its callers must handle that checked
	 * exception while callers of the other export calls need not.
	 */
	public abstract boolean exportToXML(ExportInformation fscInfo,XmlParameter xmlParam) throws ClassNotFoundException;
	
	public abstract Vector getAllHtmlFile();

    public abstract Vector getAllPdfFile();
    
    public abstract Vector getAllRtfFile();
    
    public abstract Vector getAllXlsFile();
    
    public abstract Vector getAllXMLFile();
    
    /**
     * Takes the report and view names directly rather than an ExportInformation, plus an
     * ExportFinishListener as ReportEngineAPI.exportToHtmlPipe does, and returns a Filenames;
     * htmlPipeFinish is the matching call and returns a boolean.
     */
    public abstract Filenames htmlPipe(String reportName, String viewName, HtmlParameter htmlParam, ExportFinishListener listener);
    
    public abstract boolean htmlPipeFinish();
    
    public abstract boolean exportToFaxServer(ExportInformation fscinfo, String fnLocalNames,
			JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException;
    /**
     * 将一个分发的报表的所有RSTDocument输出到同一个纸质文档中
     * @param reportNames
     * @param viewNames
     * @param fscPath
     * @param genPagesIndexFile
     * @return
     */
    public abstract boolean exportToRst(List reportNames,List viewNames,
    		String fscPath, boolean genPagesIndexFile);
    /**
     * 
     * 将一个分发的报表的所有RSTDocument输出到同一个虚拟文档中
     * @param reportNames
     * @param viewNames
     * @param rsdFileName
     * @param genPagesIndexFile
     * @param isEncrypt
     * @return
     */
    public abstract boolean exportToRSD(List reportNames,List viewNames,
    		String rsdFileName, boolean genPagesIndexFile,boolean isEncrypt);
}
