/*
 * A JCommunicator adapter built around a PageFilter. Page, data-stream, template, search, locale
 * and most drill-down queries go to the filter. Buffer indices, link and parallel bookkeeping,
 * parameter tables and engine status go to the JCommunicator that the filter returns from
 * getOriginalComm. Both delegates are set once in the constructor and never reassigned, so callers
 * get the filter's page content together with the original engine's structural data.
 */
package jet.ie;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class ConvertToJCommunicator extends JCommunicator {
	/**
	 * Communicator the filter wraps; it answers the structural and engine-state queries that the
	 * filter does not handle.
	 */
	private JCommunicator originalComm;
	/**
	 * Source of every page- and content-level answer this class gives.
	 */
	private PageFilter pageFilter;
	/**
	 * The filter's original communicator is cast to JCommunicator, so a filter holding any other
	 * Communicator type fails here with a ClassCastException.
	 */
	public ConvertToJCommunicator(PageFilter filter){
		originalComm = (JCommunicator) filter.getOriginalComm();
		pageFilter = filter;
	}
	public int getRefDatabufferIndex(int idx) {
		return originalComm.getRefDatabufferIndex(idx);
	}

	public int getTplIndex(int idx) {
		return originalComm.getTplIndex(idx);
	}

	public Vector getSubRoots(int idx) {
		return originalComm.getSubRoots(idx);
	}

	public String[] getLinkTargets() throws JRStopEngineException {
		return originalComm.getLinkTargets();
	}

	public Vector getLinkAncestors() {
		return originalComm.getLinkAncestors();
	}

	public int getParallelBufSize() {
		return originalComm.getParallelBufSize();
	}

	public int[] getParallelLength() {
		return originalComm.getParallelLength();
	}

	public int[] getParallelPos() {
		return originalComm.getParallelPos();
	}

	public Hashtable getSubNameIndex() {
		return originalComm.getSubNameIndex();
	}

	/**
	 * The remaining content queries, down to getPrintable, are read from the filter, so they
	 * reflect whatever filtering the filter applies.
	 */
	public boolean isPreDefinedCol() {
		return pageFilter.isPreDefinedCol();
	}

	public int getPageNum(int reportNum) {
		return pageFilter.getPageNum(reportNum);
	}

	public ReportHeaderInfo getHeaderInfo(int reportNum) {
		return pageFilter.getHeaderInfo(reportNum);
	}

	public Hashtable getTemplates(int reportNum) {
		return pageFilter.getTemplates(reportNum);
	}

	/**
	 * Buffers and the report count come from the original communicator, while per-report page
	 * numbers, headers and templates come from the filter.
	 */
	public JDbBufferCursor getDbBuffer(int reportNum) {
		return originalComm.getDbBuffer(reportNum);
	}

	public int reportCount() {
		return originalComm.reportCount();
	}

	public DSDataStreamable getDataStream(int report_num) throws JRStopEngineException{
		return pageFilter.getDataStream(report_num);
	}
	
	public DSDataStreamable getDataStream(DSDataStreamable refTo, int report_num){
		return pageFilter.getDataStream(refTo, report_num);
	}
	
	public DSPage getPage(int pageNum) throws JRStopEngineException {
		return pageFilter.getPage(pageNum);
	}

	public InputStream getRecordBlock(int blockIndex, int blockLen) {
		return pageFilter.getRecordBlock(blockIndex, blockLen);
	}

	public InputStream getIndexColumn(DbColDesc colDes) {
		return pageFilter.getIndexColumn(colDes);
	}

	public InputStream getIndexColumn(int fldId) {
		return pageFilter.getIndexColumn(fldId);
	}

	public InputStream getIndexPages(DbValue val) {
		return pageFilter.getIndexPages(val);
	}

	public int getPageNum() {
		return pageFilter.getPageNum();
	}

	public boolean isEngineFinished() {
		return pageFilter.isEngineFinished();
	}

	public int getSubIdx(DSTemplatible dod) {
		return pageFilter.getSubIdx(dod);
	}

	public DSLeafGroup getGroupBranch(int pageIndex, int groupIndex) {
		return pageFilter.getGroupBranch(pageIndex, groupIndex);
	}

	public Vector getLeafGroupIndexes(int pageNum) {
		return pageFilter.getLeafGroupIndexes(pageNum);
	}

	public DSLeafGroup[][] getAllGroupBranch(int pageIndex) {
		return pageFilter.getAllGroupBranch(pageIndex);
	}

	public DSPage getDrillDownPage(int pageIndex, int groupIndex, int groupColIndex, short groupValType, int drillDownIndex) throws JRStopEngineException{
		return pageFilter.getDrillDownPage(pageIndex, groupIndex, groupColIndex, groupValType, drillDownIndex);
	}

	public DSPage getDrillDownPage(int pageIndex, int groupIndex, int groupColIndex, short groupValType, int groupLevel, int selectedRow, String strValue, String keyName) throws JRStopEngineException {
		return pageFilter.getDrillDownPage(pageIndex, groupIndex, groupColIndex, groupValType, groupLevel, selectedRow, strValue,keyName);
	}

	public InputStream getBlob(int dbId, int groupId, long uid) {
		return pageFilter.getBlob(dbId, groupId, uid);
	}

	public FindResult findNext(String text, int curPage, boolean wholestr, boolean matchcase) throws JRStopEngineException {
		return pageFilter.findNext(text, curPage, wholestr, matchcase);
	}

	public FindResult findPrev(String text, int curPage, boolean wholestr, boolean matchcase) {
		return pageFilter.findPrev(text, curPage, wholestr, matchcase);
	}

	public void clearMem() {
		pageFilter.clearMem();
	}

	public RandomInputable getContent() {
		return pageFilter.getContent();
	}

	public int getResolution() {
		return pageFilter.getResolution();
	}

	public int sizeOfRecord(int db_id) {
		return pageFilter.sizeOfRecord(db_id);
	}

	public boolean isMain(int reportNum) {
		return pageFilter.isMain(reportNum);
	}

	public Communicator getLinkedComm(int reportNum) {
		return pageFilter.getLinkedComm(reportNum);
	}

	public int getLinkedPage(int reportNum) throws JRStopEngineException {
		return pageFilter.getLinkedPage(reportNum);
	}

	public String getLinkedInfo(int reportNum) {
		return pageFilter.getLinkedInfo(reportNum);
	}

	public int getPhysicalTotalPageNum() {
		return pageFilter.getPhysicalTotalPageNum();
	}

	public Locale getLocale() {
		return pageFilter.getLocale();
	}

	public String getEncoding() {
		return pageFilter.getEncoding();
	}

	public TimeZone getTimeZone() {
		return pageFilter.getTimeZone();
	}

	public boolean isFastPass(){
		return pageFilter.isFastPass();
	}
	
	/**
	 * The fast-pass flag is read from the filter, but the fast-pass page itself is fetched from
	 * the original communicator.
	 */
	public DSPage getFastPassPage(int pageNum) throws JRStopEngineException {
		return originalComm.getFastPassPage(pageNum);
	}
	
	/**
	 * A positive filtered physical page count is returned as is, for example 12 gives 12, while 0
	 * or a negative count gives -1. The filter is queried twice per call.
	 */
	public int getNumberOfPages() {
		return getPhysicalTotalPageNum() > 0 ? getPhysicalTotalPageNum() : -1;
	}
	
	public Vector getLinkComms(){
		return pageFilter.getLinkComms();
	}
	
    public PageFormat getPageFormat(int page_num){
    	return pageFilter.getPageFormat(page_num);
    }
    
    public Printable getPrintable(int page_num){
    	return pageFilter.getPrintable(page_num);
    }
	/**
	 * The drill-down overloads that take a JRObjectResult go to the original communicator, unlike
	 * the overloads without one, which go to the filter.
	 */
	@Override
	public DSPage getDrillDownPage(int pageIndex, int groupIndex,
			int groupColIndex, short groupValType, int drillDownIndex,
			JRObjectResult result) throws JRStopEngineException {
		return originalComm.getDrillDownPage(pageIndex, groupIndex, groupColIndex, groupValType, drillDownIndex, result);
	}
	@Override
	public DSTOC getDSTOC() {
		return originalComm.getDSTOC();
	}
	public DSPage getDrillDownPage(int pageIndex, int groupIndex,
			int groupColIndex, short groupValType, int groupLevel,
			int selectedRow, String strValue, String keyName,
			JRObjectResult result) throws JRStopEngineException {
		return originalComm.getDrillDownPage(pageIndex, groupIndex, groupColIndex, groupValType, groupLevel, selectedRow, strValue, keyName, result);
	}
	@Override
	public Hashtable getParameterBuffer() {
		return originalComm.getParameterBuffer();
	}
	/**
	 * The stopping flag is read from the original communicator.
	 */
	public boolean isBeStopping() {
		return originalComm.isBeStopping();
	}

	/**
	 * Ignored, so isBeStopping keeps reporting the original communicator's flag.
	 */
	public void setBeStopping(boolean isBeStopping) {
	}

	/**
	 * Ignored; getFieldNLSManager always returns the original communicator's manager.
	 */
	public void setFieldNLSManager(JFieldValueNLSManager fnm) {
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return originalComm.getFieldNLSManager();
	}

	public boolean isHighPrecision() {
		return originalComm.isHighPrecision();
	}

	public Hashtable getparamsSting() {
		return originalComm.getparamsSting();
	}

	public Collection getfieldNlsManagers() {
		return originalComm.getfieldNlsManagers();
	}

	public Hashtable getIdx2rptPath() {
		return originalComm.getIdx2rptPath();
	}
	
	public ExportTimeInfo getExportTimeInfo() {
		return originalComm.getExportTimeInfo();
	}
	
	public Vector getListOfPicName() {
		return originalComm.getListOfPicName();
	}
	/**
	 * Waiting is done entirely by the original communicator.
	 */
	public void waitFinished() {
		originalComm.waitFinished();
		
	}
	
	/**
	 * Writes through to the original communicator, so every other holder of that communicator sees
	 * the new entry.
	 */
	public void setLinkReportsEntry(long entry){
		originalComm.setLinkReportsEntry(entry);
	}
	public long getLinkReportsEntry() {
		return originalComm.getLinkReportsEntry();
	}
	public Hashtable getFldSummaryInfoTable() {		
		return originalComm.getFldSummaryInfoTable();
	}
	public Hashtable getChartSummaryInfoTable() {		
		return originalComm.getChartSummaryInfoTable();
	}
	public Hashtable getAntithesesTable(){
		return originalComm.getAntithesesTable();
	}
	/**
	 * Completion is taken from the original communicator, whereas isEngineFinished asks the
	 * filter.
	 */
	public boolean isFinish(){
		return originalComm.isFinish();
	}
	public int getFromEncoding(){
		return originalComm.getFromEncoding();
	}
	public int getToEncoding(){
		return originalComm.getToEncoding();
	}
}
