/*
 * Wraps a communicator so that its pages are seen through a list of permitted page numbers. Page
 * requests, page counts, searches, link targets and printing translate between the filter's
 * numbering and the original's, through toOriginal and toFiltered or through the array directly.
 * The remaining calls go to the original unchanged. Data streams of pages are wrapped in turn with
 * the same page list, so both agree on the numbering.
 */
package jet.security;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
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
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;
import jet.util.nls.INLSMap;

/**
 * A communicator that shows only the pages a user may see (page level security). Page i of the
 * filter, counted from 1, is page pages[i - 1] of the original communicator; everything that is
 * not a page is answered by the original.
 */
public class PageFilter implements Communicator {
	/**
	 * The wrapped communicator; every call that is not about page numbers is answered by it.
	 */
	private Communicator original;
	/**
	 * The permitted pages of the original, counted from 1, in ascending order.
	 */
	private int[] pages;

	public PageFilter(Communicator original, int[] pages) {
		this.original = original;
		// Null means no permitted pages, which leaves a filter with zero pages. The array is kept
		// as given, not copied, and its order is not checked; the searches rely on it being
		// ascending.
		this.pages = pages == null ? new int[0] : pages;
	}

	public Communicator getOriginalComm() {
		return original;
	}

	/**
	 * @return the page of the original shown as the given page, or -1 outside the filter
	 */
	private int toOriginal(int page) {
		// Example with pages {2, 5, 9}: page 2 maps to 5, while pages 0 and 4 fall outside and
		// give -1.
		if (page <= 0 || page > pages.length) {
			return -1;
		}
		return pages[page - 1];
	}

	/**
	 * @return the filter's page showing the given page of the original, or -1 when it is hidden
	 */
	private int toFiltered(int originalPage) {
		// Linear scan over the permitted pages. With {2, 5, 9}, page 9 gives 3 and page 4 gives
		// -1.
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == originalPage) {
				return i + 1;
			}
		}
		return -1;
	}

	@Deprecated
	public ReportHeaderInfo getHeaderInfo(final int idx) {
		return original.getHeaderInfo(idx);
	}

	@Deprecated
	public Hashtable getTemplates(final int idx) {
		return original.getTemplates(idx);
	}

	@Deprecated
	public JDbBufferCursor getDbBuffer(final int idx) {
		return original.getDbBuffer(idx);
	}

	/**
	 * A data stream of pages is filtered in the same way as this communicator.
	 */
	public DSDataStreamable getDataStream(final int idx) throws JRStopEngineException {
		DSDataStreamable stream = original.getDataStream(idx);
		if (stream instanceof DataStream) {
			// The same pages array is passed on, so the wrapped stream and this filter share one
			// list.
			return new DataStreamFilter(this, (DataStream) stream, pages);
		}
		return stream;
	}

	public DSDataStreamable getDataStream(final DSDataStreamable parent, final int idx) {
		return original.getDataStream(parent, idx);
	}

	@Deprecated
	public DSPage getPage(final int pageIdx) throws JRStopEngineException {
		int page = toOriginal(pageIdx);
		// A page outside the filter returns null without asking the original.
		return page < 0 ? null : original.getPage(page);
	}

	@Deprecated
	public InputStream getRecordBlock(int idx, int dsId) {
		return original.getRecordBlock(idx, dsId);
	}

	@Deprecated
	public java.io.InputStream getIndexColumn(DbColDesc column) {
		return original.getIndexColumn(column);
	}

	@Deprecated
	public java.io.InputStream getIndexColumn(int idx) {
		return original.getIndexColumn(idx);
	}

	@Deprecated
	public java.io.InputStream getIndexPages(DbValue value) {
		return original.getIndexPages(value);
	}

	@Deprecated
	public int getPageNum() {
		return pages.length;
	}

	/**
	 * The permitted pages are pages of the whole result, so every report of it is shown on them.
	 */
	public int getPageNum(int reportNum) {
		// The report number is not used; every report gets the count of permitted pages.
		return pages.length;
	}

	@Deprecated
	public boolean isEngineFinished() {
		return original.isEngineFinished();
	}

	@Deprecated
	public int getSubIdx(DSTemplatible template) {
		return original.getSubIdx(template);
	}

	@Deprecated
	public DSLeafGroup getGroupBranch(int idx, int groupId) {
		return original.getGroupBranch(idx, groupId);
	}

	@Deprecated
	public DSLeafGroup[][] getAllGroupBranch(int idx) {
		return original.getAllGroupBranch(idx);
	}

	@Deprecated
	public Vector getLeafGroupIndexes(int idx) {
		return original.getLeafGroupIndexes(idx);
	}

	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, short drillType, int pageNum)
			throws JRStopEngineException {
		return original.getDrillDownPage(idx, recordId, fieldId, drillType, pageNum);
	}

	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, short drillType, int pageNum, JRObjectResult rs)
			throws JRStopEngineException {
		return original.getDrillDownPage(idx, recordId, fieldId, drillType, pageNum, rs);
	}

	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, short drillType, int pageNum, int level,
			String drillReportName, String dataSetName) throws JRStopEngineException {
		return original.getDrillDownPage(idx, recordId, fieldId, drillType, pageNum, level, drillReportName, dataSetName);
	}

	@Deprecated
	public DSPage getDrillDownPage(int idx, int recordId, int fieldId, short drillType, int pageNum, int level,
			String drillReportName, String dataSetName, JRObjectResult rs) throws JRStopEngineException {
		return original.getDrillDownPage(idx, recordId, fieldId, drillType, pageNum, level, drillReportName,
				dataSetName, rs);
	}

	@Deprecated
	public java.io.InputStream getBlob(int idx, int dsId, long blobId) {
		return original.getBlob(idx, dsId, blobId);
	}

	/**
	 * Searches the permitted pages from the given page on; hits on hidden pages are skipped.
	 */
	@Deprecated
	public FindResult findNext(String text, int idx, boolean matchCase, boolean wholeWord) throws JRStopEngineException {
		// Starts at the first permitted page when idx is below 1, and finds nothing when idx is
		// past the last.
		for (int page = Math.max(idx, 1); page <= pages.length; page++) {
			FindResult result = original.findNext(text, pages[page - 1], matchCase, wholeWord);
			if (result == null) {
				// A null from the original ends the whole search at once.
				return null;
			}
			int shown = toFiltered(result.page);
			if (shown > 0) {
				result.page = shown;
				return result;
			}
			// the hit lies on a hidden page: go on after it
			while (page < pages.length && pages[page] <= result.page) {
				page++;
			}
		}
		return null;
	}

	/**
	 * Searches the permitted pages backwards from the given page; hits on hidden pages are skipped.
	 */
	@Deprecated
	public FindResult findPrev(String text, int idx, boolean matchCase, boolean wholeWord) {
		// Starts at the last permitted page when idx is beyond it; an idx below 1 finds nothing.
		for (int page = Math.min(idx, pages.length); page >= 1; page--) {
			FindResult result = original.findPrev(text, pages[page - 1], matchCase, wholeWord);
			if (result == null) {
				return null;
			}
			int shown = toFiltered(result.page);
			if (shown > 0) {
				result.page = shown;
				return result;
			}
			// Mirror of findNext. With pages {2, 5, 9} and a start of 3, a hit on hidden page 4
			// moves page from 3 to 2. The decrement then makes it 1, so the next search starts at
			// original page 2.
			while (page > 1 && pages[page - 2] >= result.page) {
				page--;
			}
		}
		return null;
	}

	@Deprecated
	public void clearMem() {
		original.clearMem();
	}

	@Deprecated
	public RandomInputable getContent() {
		return original.getContent();
	}

	@Deprecated
	public void setResolution(int resolution) {
		original.setResolution(resolution);
	}

	@Deprecated
	public int getResolution() {
		return original.getResolution();
	}

	@Deprecated
	public void initFonts() throws IOException {
		original.initFonts();
	}

	public void makeChartDataset(int idx, DSChartDataset cds) {
		original.makeChartDataset(idx, cds);
	}

	public int sizeOfRecord(int idx) {
		return original.sizeOfRecord(idx);
	}

	@Deprecated
	public Communicator getLinkedComm(int dsId) {
		return original.getLinkedComm(dsId);
	}

	/**
	 * @return the page of the link target in this filter, or -1 when it is hidden or unknown
	 */
	public int getLinkedPage(int linkId) throws JRStopEngineException {
		int page = original.getLinkedPage(linkId);
		// Negative answers from the original pass through; a target on a hidden page becomes -1.
		return page < 0 ? page : toFiltered(page);
	}

	public String getLinkedInfo(int templateId) {
		return original.getLinkedInfo(templateId);
	}

	@Deprecated
	public int getPhysicalTotalPageNum() {
		// Counts only the permitted pages, as getPageNum does.
		return pages.length;
	}

	@Deprecated
	public Locale getLocale() {
		return original.getLocale();
	}

	@Deprecated
	public String getEncoding() {
		return original.getEncoding();
	}

	@Deprecated
	public TimeZone getTimeZone() {
		return original.getTimeZone();
	}

	public boolean isPreDefinedCol() {
		return original.isPreDefinedCol();
	}

	public void setPreDefinedCol(boolean isRefresh) {
		original.setPreDefinedCol(isRefresh);
	}

	public boolean isFastPass() {
		return original.isFastPass();
	}

	public DSPage getFastPassPage(final int pageIndex) throws JRStopEngineException {
		int page = toOriginal(pageIndex);
		// Mapped as in getPage: a page outside the filter gives null.
		return page < 0 ? null : original.getFastPassPage(page);
	}

	public Vector getLinkComms() {
		return original.getLinkComms();
	}

	public boolean isMain(int fromSectionId) {
		return original.isMain(fromSectionId);
	}

	public DSTOC getDSTOC() {
		return original.getDSTOC();
	}

	public Hashtable getParameterBuffer() {
		return original.getParameterBuffer();
	}

	public boolean isBeStopping() {
		return original.isBeStopping();
	}

	public void setBeStopping(boolean isbeStopping) {
		original.setBeStopping(isbeStopping);
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return original.getFieldNLSManager();
	}

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return original.getDirtyFieldInParagraphLayoutManager();
	}

	public void setDirtyFieldInParagraphLayoutManager(final DirtyFieldInParagraphManager layoutManager) {
		original.setDirtyFieldInParagraphLayoutManager(layoutManager);
	}

	public boolean isHighPrecision() {
		return original.isHighPrecision();
	}

	public int getFromEncoding() {
		return original.getFromEncoding();
	}

	public int getToEncoding() {
		return original.getToEncoding();
	}

	public int getTotalRecordsOfQuery(int idx, boolean B) {
		return original.getTotalRecordsOfQuery(idx, B);
	}

	public boolean totalRecordsNull() {
		return original.totalRecordsNull();
	}

	public int getTotalPageNumber(int idx) {
		return original.getTotalPageNumber(idx);
	}

	public Hashtable getparamsSting() {
		return original.getparamsSting();
	}

	public boolean isFinish() {
		return original.isFinish();
	}

	public Hashtable getFldSummaryInfo(int idx, int page) {
		return original.getFldSummaryInfo(idx, page);
	}

	public Hashtable getChartSummaryInfo(int idx, int page) {
		return original.getChartSummaryInfo(idx, page);
	}

	public boolean chartInDirtyPages(int page) {
		int p = toOriginal(page);
		// Pages outside the filter answer false without asking the original.
		return p > 0 && original.chartInDirtyPages(p);
	}

	public void waitFinished() {
		original.waitFinished();
	}

	public void makeChartStringValue(DSChartDataset dsChartDataset) {
		original.makeChartStringValue(dsChartDataset);
	}

	public PageACL getPageACL() {
		return original.getPageACL();
	}

	public List getListRunTimeInfo(int draftCtrlID, String field) {
		return original.getListRunTimeInfo(draftCtrlID, field);
	}

	public JDbBufferData[] getFilterControlValueList(DSTemplatible template, String controlName, int page) {
		return original.getFilterControlValueList(template, controlName, page);
	}

	public ExportTimeInfo getExportTimeInfo() {
		return original.getExportTimeInfo();
	}

	public ImgInfo getImgInfoInMainRpt() {
		return original.getImgInfoInMainRpt();
	}

	public JFieldValueNLSManager getFiledNlsManager(int subIdx) {
		return original.getFiledNlsManager(subIdx);
	}

	public JFieldValueNLSManager getCatalogNlsManager(int subIdx) {
		return original.getCatalogNlsManager(subIdx);
	}

	public String getCatalogNlsPrefix(String catalogName) {
		return original.getCatalogNlsPrefix(catalogName);
	}

	public List<String> getCatalogNlsPrefixList(String catalogName) {
		return original.getCatalogNlsPrefixList(catalogName);
	}

	public Hashtable<Integer, INLSMap> getINLSMaps() {
		return original.getINLSMaps();
	}

	public INLSMap getINLSMap(int nSubIndex) {
		return original.getINLSMap(nSubIndex);
	}

	// Pageable: the pages of the filter, counted from 0 as java.awt.print does

	public int getNumberOfPages() {
		// Same count as getPageNum; only the numbering starts at 0 here.
		return pages.length;
	}

	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		// Checked first, so an index beyond the filter never reaches the original.
		if (pageIndex < 0 || pageIndex >= pages.length) {
			throw new IndexOutOfBoundsException(String.valueOf(pageIndex));
		}
		// pages holds 1-based numbers, so 1 is subtracted to get the original's 0-based index.
		// With {2, 5, 9}, index 0 prints the original's index 1.
		return original.getPageFormat(pages[pageIndex] - 1);
	}

	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		if (pageIndex < 0 || pageIndex >= pages.length) {
			throw new IndexOutOfBoundsException(String.valueOf(pageIndex));
		}
		// Same bounds check and mapping as getPageFormat.
		return original.getPrintable(pages[pageIndex] - 1);
	}
}
