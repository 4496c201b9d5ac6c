package jet.datastream;

import java.awt.print.Pageable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;
import jet.util.nls.INLSMap;

/**
 * @deprecated Customer should not modify it.
 * Define the base class which is used to transfer the report between the handler and 
 * engine.
 * <p>
 * This interface provides the method to get datastream, paper data, link report and
 * so on.
 * 
 */
@Deprecated
public interface Communicator extends Pageable
{
	
	/**
	 * Each of these constants spells the name of a method declared in this interface.
	 */
	final public static String getHeaderInfo = "getHeaderInfo"; //$NON-NLS-1$
	final public static String getTemplates = "getTemplates"; //$NON-NLS-1$
	final public static String getDbBuffer = "getDbBuffer"; //$NON-NLS-1$
	final public static String getDataStream = "getDataStream"; //$NON-NLS-1$
	final public static String getPage = "getPage"; //$NON-NLS-1$
	final public static String getRecordBlock = "getRecordBlock"; //$NON-NLS-1$
	final public static String getIndexColumn = "getIndexColumn"; //$NON-NLS-1$
	final public static String getIndexPages = "getIndexPages"; //$NON-NLS-1$
	final public static String getPageNum = "getPageNum"; //$NON-NLS-1$
	final public static String isEngineFinished = "isEngineFinished"; //$NON-NLS-1$
	final public static String getSubIdx = "getSubIdx"; //$NON-NLS-1$

	// page index meaning the search starts from the current page
	final public static int FIND_FROM_CURPAGE = -1;

	/**
	 * Get the report header which contains the report information.
	 * @param idx an index to execute.
	 * @return the ReportHeaderInfo object.
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public ReportHeaderInfo getHeaderInfo(final int idx);

	/**
	 * Get the hashtable which contains the template objects.
	 * @param idx an index to execute.
	 * @return a hashtable which contains the template objects.
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public Hashtable getTemplates(final int idx);

	/**
	 * Get the cursor of the current data buffer.
	 * @deprecated The method will be removed. 
	 * @param idx an index to execute.
	 * @return a data buffer object.
	 */
	@Deprecated
	public JDbBufferCursor getDbBuffer(final int idx);
	
	/**
	 * Get the data stream which contains the information about the layout.
	 * @param idx an index to execute.
	 * @return the dsStreamable.
	 * @throws JRStopEngineException exception 
	 */
	public DSDataStreamable getDataStream(final int idx) throws JRStopEngineException;
	
	/**
	 * Get a new DSDataStreamable object with all its properties setup for a sub report.
	 * @param parent the parent DSDataStreamable object. 
	 * @param idx an index to execute. 
	 * @return the DSDataStreamable object.
	 */
	public DSDataStreamable getDataStream(final DSDataStreamable parent, final int idx);

	/**
	 * Get the page for one section.
	 * @param pageIdx an index to execute
	 * @return a page of DSPage
	 * @throws JRStopEngineException exception
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public DSPage getPage(final int pageIdx) throws JRStopEngineException;

	/**
	 * Get the dataset id record block.
	 * @param idx an index to execute
	 * @param dsId the dataset id
	 * @return the inputstream.
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public InputStream getRecordBlock(int idx, int dsId);

	/**
	 * @deprecated The method will be removed. 
	 * @param column the database column.
	 * @return stream thebinary for the index
	 */
	@Deprecated
	public java.io.InputStream getIndexColumn(DbColDesc column);
	
	/**
	 * @deprecated The method will be removed. 
	 * @param idx an index to execute
	 * @return stream thebinary for the index
	 */
	@Deprecated
	public java.io.InputStream getIndexColumn(int idx);

	/**
	 * @deprecated The method will be removed. 
	 * @param value the database value.
	 * @return stream thebinary for the index
	 */
	@Deprecated
	public java.io.InputStream getIndexPages(DbValue value);

	/**
	 * @deprecated Customer should not use it.
	 * @return get the count of pages.
	 */
	@Deprecated
	public int getPageNum();

	/**
	 * @deprecated Customer should not use it.
	 * @return is engine finished.
	 */
	@Deprecated
	public boolean isEngineFinished();

	/**
	 * @deprecated Customer should not use it.
	 * @param template template
	 * @return the subindex
	 */
	@Deprecated
	public int getSubIdx(DSTemplatible template);
	
	/**
	 * @deprecated Customer should not use it.
	 * @param idx an index to execute
	 * @param groupId groupId
	 * @return group branch.
	 */
	@Deprecated
	public DSLeafGroup getGroupBranch(int idx , int groupId);
	
	/**
	 * @deprecated Customer should not use it.
	 * @param idx an index to execute
	 * @return get all the group branch.
	 */
	@Deprecated
	public DSLeafGroup[][] getAllGroupBranch(int idx);
	
	/**
	 * @deprecated Customer should not use it.
	 * @param idx an index to execute
	 * @return leaf group index
	 */
	@Deprecated
	public Vector getLeafGroupIndexes(int idx);

	/**
	 * Prepare the data for DrillDown
	 * @param idx an index to execute.
	 * @param recordId the recordid
	 * @param fieldId the fieldid
	 * @param drillType the drill type
	 * @param pageNum the page number
	 * @return the related page
	 * @throws JRStopEngineException exception
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, short drillType, int pageNum) throws JRStopEngineException;
	
	/**
	 * Prepare the data for DrillDown
	 * @param idx an index to execute.
	 * @param recordId the recordid
	 * @param fieldId the fieldid
	 * @param drillType the drill type
	 * @param pageNum the page number
	 * @param rs the JRObjectResult
	 * @return the related page
	 * @throws JRStopEngineException exception
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, short drillType, int pageNum, JRObjectResult rs) throws JRStopEngineException;

	/**
	 * Prepare the data for DB sub report
	 * @param idx an index to execute.
	 * @param recordId the recordid
	 * @param fieldId the fieldid
	 * @param drillType the drill type
	 * @param pageNum the page number
	 * @param level level
	 * @param drillReportName drill report name
	 * @param dataSetName dataset name
	 * @return the related page
	 * @throws JRStopEngineException exception
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, 
			short drillType, int pageNum, int level, String drillReportName, String dataSetName) throws JRStopEngineException;
	
	/**
	 * Prepare the data for SubReport
	 * @param idx an index to execute.
	 * @param recordId the recordid
	 * @param fieldId the fieldid
	 * @param drillType the drill type
	 * @param pageNum the page number
	 * @param level level
	 * @param drillReportName drill report name
	 * @param dataSetName dataset name
	 * @param rs the JRObjectResult
	 * @return the related page
	 * @throws JRStopEngineException exception
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, 
			short drillType, int pageNum,int level, String drillReportName, 
			String dataSetName, JRObjectResult rs) throws JRStopEngineException;
	
	/**
	 * Get the blob
	 * @param idx an index to execute.
	 * @param dsId the dataset id
	 * @param blobId the blobId
	 * @return the streamed binary
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public java.io.InputStream getBlob(int idx, int dsId, long blobId);

	/**
	 * Find the text in the start page.
	 * @param text the text to find.
	 * @param idx the page to start from, or FIND_FROM_CURPAGE to search from the current page
	 * @param matchCase whether to match case
	 * @param wholeWord whether to match whole words
	 * @return try to find the text in range [min, cp),[cp,max].
	 * @throws JRStopEngineException exception
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public FindResult findNext (String text, int idx, boolean matchCase, boolean wholeWord) throws JRStopEngineException;

	/**
	 * Find text in previous page.
	 * @param text text
	 * @param idx the page to start from, or FIND_FROM_CURPAGE to search from the current page
	 * @param matchCase whether to match case
	 * @param wholeWord whether to match whole words
	 * @return FindResult
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public FindResult findPrev (String text, int idx, boolean matchCase, boolean wholeWord);
		
	/**
	 * Clear the memory
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public void clearMem();
	
	/**
	 * Get the RandomInputable object
	 * @deprecated Customer should not use it.
	 */
	@Deprecated
	public RandomInputable getContent();
	
	/**
	 * Set the resolution
	 * @param resolution the value of resolution
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public void setResolution(int resolution);

	/**
	 * Get the resolution
	 * @deprecated The method will be removed. 
	 */
	@Deprecated
	public int getResolution();
	
	/**
	 * This method is used to initilize the fonts in the system.
	 * @deprecated Customer should not use it.
	 * @throws IOException
	 */
	@Deprecated
	public void initFonts() throws IOException;
	
	/**
	 * Create the char dataset for the page.
	 * @param idx an index to execute
	 * @param cds the DSChartDataset
	 */
	public void makeChartDataset(int idx, DSChartDataset cds);

	/**
	 * @param idx an index to execute
	 * @return the length of bytes of record.
	 */
	public int sizeOfRecord(int idx);

	/**
	 * @deprecated Customer should not use it.
	 * @param dsId the id of linked section
	 * @return the link commnicator
	 */
	@Deprecated
	public Communicator getLinkedComm(int dsId);
	
	/**
	 * @param linkId the id of linked section
	 * @return get the page number of the linked section.
	 * @throws JRStopEngineException exception
	 */
	public int getLinkedPage(int linkId)  throws JRStopEngineException;
	
	/**
	 * for the sub-report in the main-report.
	 * @param templateId the id of the template.
	 * @return whether the report contains the sub-report.
	 * 	the value is id of the template which contains the sub-report.
	 * 	the value is <code>-1</code> which means the report isn't contains the sub-report.
	 */
	public String getLinkedInfo(int templateId);

	/**
	 * @deprecated Customer should not use it.
	 * @return Returns the physical total page number.
	 */
	@Deprecated
	public int getPhysicalTotalPageNum();
	
	/**
	 * @deprecated Customer should not use it.
	 * @return the locale.
	 */
	@Deprecated
	public Locale getLocale();
	
	/**
	 * @deprecated Customer should not use it.
	 * @return the encoding
	 */
	@Deprecated
	public String getEncoding();
	
	/**
	 * @deprecated Customer should not use it.
	 * @return the time zone.
	 */
	@Deprecated
	public TimeZone getTimeZone();
	
	/**
	 * @return Returns the isrefresh.
	 */
	public boolean isPreDefinedCol();
	
	/**
	 * @param isRefresh is refresh
	 */
	public void setPreDefinedCol(boolean isRefresh);
	
	/**
	 * @return Returns whether the report is fast pass.
	 */
	public boolean isFastPass(); 

	/**
	 * @param pageIndex the page index
	 * @return DSPage
	 * @throws JRStopEngineException exception
	 */
	public DSPage getFastPassPage(final int pageIndex) throws JRStopEngineException;
	
	/**
	 * @return go though all the links of the communicator.
	 */
	public Vector getLinkComms();
	
	/**
	 * @param fromSectionId dataset id
	 * @return Whether the current section is main section.
	 */
	public boolean isMain(int fromSectionId);

	/**
	 * @return Returns the <code>dstoc</code>.
	 */
	public DSTOC getDSTOC();

	/**
	 * @return Returns the <code>parametersBuf</code>.
	 */
	public Hashtable getParameterBuffer();
	
	/**
	 * @return Returns the <code>isbeStopping</code>.
	 */
	public boolean isBeStopping();
	
	/**
	 * @param isbeStopping the isbeStopping to set.
	 */
	public void setBeStopping(boolean isbeStopping);
	
	/**
	 * @return the JFieldValueNLSManager
	 */
	public JFieldValueNLSManager getFieldNLSManager();
	
	/**
	 * @return DirtyFieldInParagraphManager
	 */
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager();
	
	/**
	 * @param layoutManager DirtyFieldInParagraphManager
	 */
	public void setDirtyFieldInParagraphLayoutManager(final DirtyFieldInParagraphManager layoutManager);
	
	/**
	 * @return whether high precision is used
	 */
	public boolean isHighPrecision();
	
	public int getFromEncoding();
	
	public int getToEncoding();
	
	/**
	 * @param idx an index to execute
	 * @param B false
	 * @return totalRecordsOfQuery
	 */
	public int getTotalRecordsOfQuery(int idx,boolean B);
	
	/**
	 * @return true of false
	 */
	public boolean totalRecordsNull();
	
	/**
	 * @param idx an index to execute
	 * @return Returns the total page number of the indexed section.
	 */
	public int getTotalPageNumber(int idx);
	
	/**
	 * @return Returns the hashtable paramsSting.
	 */
	public Hashtable getparamsSting();
	
	/**
	 * @return Returns whether the report has finished.
	 */
	public boolean isFinish();
	
	/**
	 * @param idx an index to execute
	 * @param page page number
	 * @return Returns the Summary Info at the page
	 */
	public Hashtable getFldSummaryInfo(int idx, int page);
	
	/**
	 * @param idx an index to execute
	 * @param page page number
	 * @return Returns the Chart Summary Info at the page
	 */
	public Hashtable getChartSummaryInfo(int idx, int page);

	/**
	 * A chart is dirty when all the data refers to the chart is never loaded.
	 * @param page the page number in one section.
	 * @return Returns whether the chart is dirty or not.
	 */
	public boolean chartInDirtyPages(int page);
	
	/**
	 * Wait until all the pages are processed when isFinished() equals to false.
	 */
	public void waitFinished();
	
	/**
	 * Fills the string values of the given chart dataset.
	 */
	public void makeChartStringValue(DSChartDataset dsChartDataset);
	
	/**
	 * Get central page ACL info.
	 * @return Returns the pageACL.
	 */
	public PageACL getPageACL();
	
    /**
     * @return List
     */
    public List getListRunTimeInfo(int draftCtrlID, String field);
    
    /**
     * @return JDbBufferData[]
     */
    public JDbBufferData[] getFilterControlValueList(DSTemplatible template, String controlName, int page);
    
    /**
     * get ExportTimeInfo cache
     * @return ExportTimeInfoCache
     */
    public ExportTimeInfo getExportTimeInfo();
    
    public ImgInfo getImgInfoInMainRpt();
    
    /**
     * @param subIdx sub index.
     * @return Returns the filedNlsManager.
     */
    public JFieldValueNLSManager getFiledNlsManager(int subIdx);
    
    
    /**
     * @param subIdx sub index.
     * @return Returns the catalog INlsManager.
     */
    public JFieldValueNLSManager getCatalogNlsManager(int subIdx);
    
    /**
     * get CatalogPrefix and try to remove templates ID in the fieldNLSName(TemplateId$TemplateName)
     * @param catalogName catalog name.
     * @return Returns catalogPrefix.
     */
    public String getCatalogNlsPrefix(String catalogName);
    
    /**
     * get CatalogPrefix and try to remove templates ID in the fieldNLSName(TemplateId$TemplateName)
     * @param catalogName catalog name.
     * @return Returns list of catalogPrefix.
     */
    public List<String> getCatalogNlsPrefixList(String catalogName);
    
    /**
     * Keyed by sub index.
     */
    public Hashtable<Integer, INLSMap> getINLSMaps();

	/**
	 * Returns the map for one sub index.
	 */
	public INLSMap getINLSMap(int nSubIndex);
}
