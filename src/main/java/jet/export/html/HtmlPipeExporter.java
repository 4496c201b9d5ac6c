/*
 * Exports reports to HTML in pipeline mode on a thread of its own. start returns the Filenames
 * list at once, so callers can read file names while pages are still being written. run forces
 * multi-file output, hyperlinks, page numbers and embedded CSS. It then walks every page of each
 * appended communicator, adding each page file and then its drill-down files to the list. Pages
 * reported as dirty are queued in refreshPages and rewritten by refreshAll after each report.
 * pageNumToPipeIndexMap maps page numbers to list indexes, so navigation links address list
 * positions. stop, fault and exit coordinate the end of the export with the finish listeners.
 */
package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.StopExportListener;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.util.JRInterruptedException;
import jet.util.TempFile;

public class HtmlPipeExporter extends HtmlExporter implements Runnable, StopExportListener, EngineRefreshListener {
	/**
	 * 0 while running. Any other value ends run's page loop after the current page. In exit, 1
	 * calls stopReport on the listeners, and fault sets 2.
	 */
	int stop;
	Filenames fn;

	public HtmlPipeExporter(Communicator commu, HtmlParameter params) {
		super(commu, params);
	}

	/**
	 * isPipeLineExport becomes true in run. finish is set once the last page is reached or a stop
	 * is requested. dirty is true while the current page is being exported and adds a Refresh
	 * link.
	 */
	boolean isPipeLineExport = false;
	boolean finish = false;
	boolean dirty = false;

	public Filenames start() {
		fn = new Filenames();
		fn.addStopListener(this);
		fn.setRstFiles(_rstFileList);

		new Thread(this).start();

		return fn;
	}

	/**
	 * In pipeline mode without drill-down files, every chart queues the current page for a later
	 * rewrite by refreshAll.
	 */
	void exportDSChart(DSChartPlatform dsChart) throws IOException, JRStopEngineException, OutOfSpaceException {
		//如果是脏页而且无需生成详单，跳过
		if (isPipeLineExport && !_params.isIncludeDrillDownFile()){
			refresh(_currentProcessPageCount);
		}
		boolean isDirtyPage = dsChart.isDirty(_pageNum);
		if(isDirtyPage && !_params.isIncludeDrillDownFile()){
			return ;
		}
		super.exportDSChart(dsChart);
	}

	boolean isAllComms = false;

	Vector _communicators = new Vector();
	
	/**
	 * run reads this vector by index, so a report appended while the export is running is still
	 * picked up before a null entry is reached.
	 */
	public void appendComms(Communicator commu,boolean isAllComm) {
		this.isAllComms = isAllComm;
		_communicators.add(commu);
	}

	protected void exportDrillPage(int index) throws ExpException, IOException, JRStopEngineException,
			OutOfSpaceException {
		// The drill file is added after the page's own file, so drill files follow their page in
		// the list. The index arithmetic in getDrillDetailUrl and drawNextButton depends on this
		// order.
		super.exportDrillPage(index);
		if (isPipeLineExport) {
			fn.add(((DrillDownPage) _drillDownPagesOfCurrentPage.get(index)).drillDownName);
		}
	}

	Set refreshPages;

	protected void getBackUrl() throws IOException {
		// The first element of a map entry is the list index of that page's file.
		writeHtmlTag(_params.getUrl() + (((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum)))[0]));
	}

	/**
	 * Predicts the list index of the next drill file. The current page's file sits at the previous
	 * page's index plus its drill count plus 1; the drill pages already collected follow it. For
	 * example, a previous page at 4 with 2 drills puts this page at 7, and its first drill at 8.
	 * The previous page must already be in the map.
	 */
	protected String getDrillDetailUrl(DrillDownPage page) {
		int i = 0;
		if (_pageNum != 1) {
			int[] ss = ((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum - 1)));
			i = ss[0] + ss[1] + 1;
		}
		int index = i + _drillDownPagesOfCurrentPage.size() + 1;

		return _params.getUrl() + index;
	}

	/**
	 * List index of the final page, set in run. During a refresh, pages before it still get a Next
	 * link.
	 */
	int _lastPgIndexInFn = 0;

	protected void drawNavigatorButton(int width, String style) throws IOException {
		// Recording runs first, so the Next and Back lookups below find an entry for the current
		// page.
		recordPipeIndex();
		if (_params.isSect508Html()) {
			writeHtmlTag("<a href=\"#mainContentID\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"); //$NON-NLS-1$
		}
		if (width > 1) {
			drawFirstButton();
			writeHtmlTag(style);
			drawPriorButton(width);
			writeHtmlTag(style);
		}

		// The Refresh link points at URL + (width - 1).
		if (dirty) {
			writeHtmlTag("<a href=\""); //$NON-NLS-1$
			writeHtmlTag(_params.getUrl() + (width - 1));
			writeHtmlTag("\" title=\"" + REFRESH + "\">" + REFRESH + "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			writeHtmlTag(style);
		}
		// Next and Last appear while the export is still running, or during a refresh for a page
		// before the last one. For example, with _lastPgIndexInFn 5, width 3 shows Next.
		if (!finish || (isRefresh && width < _lastPgIndexInFn + 1)) {
			drawNextButton(width);
			writeHtmlTag(style);
			if (_params.getLastPageURL() != null) {
				drawLastButton();
			}
		}
		if (_params.isSect508Html()) {
			writeHtmlTag("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>"); //$NON-NLS-1$
		}
	}

	protected void drawPriorButton(int width) throws IOException {
		int pi = ((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum - 1)))[0];
		drawNavigationHrefTag(PREV, _params.getUrl() + pi, false);
	}

	protected void drawLastButton() throws IOException {
		drawNavigationHrefTag(LAST, _params.getLastPageURL(), false);
	}

	/**
	 * The next page's file follows this page's file and all its drill files. For example, index 2
	 * with 3 drill pages gives 6.
	 */
	protected void drawNextButton(int width) throws IOException {
		int[] ss = ((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum)));
		int i = ss[0] + ss[1] + 1;
		boolean firstPage = false;
		if (width == 1) {
			firstPage = true;
		}
		drawNavigationHrefTag(NEXT, _params.getUrl() + i, firstPage);
	}

	protected void drawFirstButton() throws IOException {
		drawNavigationHrefTag(FIRST, _params.getUrl() + 0, true);
	}

	/**
	 * Sets the communicator, parameters and name before starting the thread that reads them.
	 */
	public Filenames start(JCommunicator commu, HtmlParameter params, String name) {

		_commu = commu;
		_params = params;
		_filename = name;
		return start();
	}

	protected int exportPage(DSPage page, int top) throws IOException, JRStopEngineException, OutOfSpaceException {

		// _pageNum is set before the superclass export because recordPipeIndex and the button
		// lookups are keyed on it.
		_pageNum = page.getPageNum();

		super.exportPage(page, top);

		// Always returns 0, so run passes 0 as the top of every page and as the height given to
		// writeHtmlFile.
		return 0;
	}

	/**
	 * True while refreshAll rewrites pages. It stops index recording and result-file registration,
	 * so the existing list positions stay valid.
	 */
	boolean isRefresh = false;
	
	// remembers the file index and drill-down count of the current page
	private void recordPipeIndex() {
		if(isRefresh){
			return ;
		}

		// fn.size(), taken before the page's file is added, is the index that file will receive.
		pageNumToPipeIndexMap.put(new Integer(_pageNum), new int[] { fn.size(), _drillDownPagesOfCurrentPage.size() });
	}
	/**
	 * Writes a div with the pagenum class at the top of the page, showing a non-breaking space
	 * followed by the page number.
	 */
	protected void drawPageNumber(int page, int height) throws IOException{
		
		writeHtmlTag("<div class=\"pagenum\"" +" style=\"position:absolute;top:0;"); //$NON-NLS-1$ //$NON-NLS-2$
		writeHtmlTag("width:" + height + "px;"); //$NON-NLS-1$ //$NON-NLS-2$
		writeHtmlTag("\">"+" "); //$NON-NLS-1$ //$NON-NLS-2$
					 		
		writeHtmlTag("&nbsp;"+page);				 
					
		writeEndDiv();		
	}
	
	public void run() {
		JRLog.indent("HTML PipeLine Exporter"); //$NON-NLS-1$
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Pipeline mode"); //$NON-NLS-1$
		}
		// These settings override whatever the caller passed, because pipeline output always
		// consists of separate linked pages.
		isPipeLineExport = true;
		_params.setHasHyperlink(true);
		_params.setHasPageNumber(true);
		_params.setIsExportToMultiFiles(true);
		_params.setEmbededCSS(true);

		try {
			
			if (_params.isIncludeDrillDownFile()) {
				// The drill exporter shares the result file list, image pool and index map, so its
				// files and links use the same indexes.
				_drillExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
				_drillExporter._rstFileList = _rstFileList;
				_drillExporter._imgPool = _imgPool;
				_drillExporter.pageNumToPipeIndexMap = pageNumToPipeIndexMap;
			}
			
			init(false);
		} catch (JRInterruptedException ae) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "htmlpipeLine JRInterruptedException", ae); //$NON-NLS-1$
			}
			exit();
			throw ae;
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, 131087, e);
			}
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e, 1, ""); //$NON-NLS-1$
				}
			}
			exit();
			return;
		}
		int pn = 1;
	    JRLog.indent("build html file."); //$NON-NLS-1$
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400011);
		}
		try {
			tempFile = new TempFile(ReportEnv.getTemporaryPath(), _exportFileNameHeader + "_htmlp").createTempFile(); //$NON-NLS-1$
			int heights = 0;
			try {
				tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _commu.getEncoding()));
				
				int index = 0;
				// Reports may be appended while this runs; a null one ends the list.
				for (int c = 0; c < _communicators.size() && _communicators.get(c) != null; c++) {
					_commu = (Communicator) _communicators.get(c);
					pn = 1;
					DSPage nextPage;
					for (DSPage currPage = _commu.getPage(pn); currPage != null; currPage = nextPage) {
						// Fetching the next page first shows whether the current page is the last,
						// which the navigation buttons need to know.
						nextPage = _commu.getPage(pn + 1);
						ExportUtil.checkStop(_commu);
						_currentProcessPageCount++;

						if (nextPage == null) {
							finish = true;
						}
						
						// A stop request marks the export finished, so this page gets no Next
						// link.
						if(stop!=0 ){
							finish = true;
						}

						// A dirty page is queued so refreshAll rewrites it after the report is
						// done.
						dirty = currPage.beDirty();
						
						if (dirty) {
							refresh ( pn );
						}

						heights = exportPage(currPage, index);

						// The page's file is added first, then its drill files; the list is then
						// cleared for the next page.
						fn.add(writeHtmlFile(true, _currentProcessPageCount, heights));
						
						{   //export drill down file
							exportDrillPages();
							_drillDownPagesOfCurrentPage.clear();							
						}
						dirty = false;
						
						index = heights;
						if(stop!=0 ){
							break;
						}
						
						// Once finished on the last physical page, its file index is stored as the
						// last page of the list.
						if (finish && _commu.getPhysicalTotalPageNum() == currPage.getPageNum()) {
							_lastPgIndexInFn = ((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum)))[0];
							fn.setLastPage(_lastPgIndexInFn);
							if (JRLog.isTrace(4)) {
								JRLog.trace(4, 4400104,
										new Object[] { new Integer(_lastPgIndexInFn), fn.getFilename(_lastPgIndexInFn) });
							}
						}
						pn++;
					}
					
					for (int i = 0; i < fn.size(); i++) {
						if (JRLog.isTrace(4)) {
							JRLog.trace(4, 4400105,
									new Object[] { new Integer(i), fn.getFilename(i) });
						}
					}
					// Rewrites the queued pages of this report before moving on to the next
					// communicator.
					refreshAll();
					// the pages of the next report are numbered on from these, as the index map counts them
					comPageCount += _commu.getPhysicalTotalPageNum();
				}				
			} finally {
				tempWriter.close();
			}
			
			// Runs after the writer has been closed.
			checkResultFileList();

		} catch (JRInterruptedException ae) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "htmlpipeLine JRInterruptedException", ae); //$NON-NLS-1$
			}
			throw ae;
		} catch (JRStopEngineException e) {
			try {
				tempWriter.close();
			} catch (IOException e1) {
				JRLog.error(2, "pipe line tempWriter", e1); //$NON-NLS-1$
			}
			tempFile.delete();
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400002, e);
			}
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e, 1, ""); //$NON-NLS-1$
				}
			}
		}
		finally
		{
			// exit always runs here, so listeners are told when the export ends, whether it
			// finished or failed.
			tempFile.delete();
			exit();
		}
		
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400012);
		}
		JRLog.deIndent("build html file."); //$NON-NLS-1$
		if (JRLog.isTrace(4)) {
		    JRLog.indent("Result info:"); //$NON-NLS-1$
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
		    JRLog.deIndent("Result info:"); //$NON-NLS-1$
			JRLog.trace(4, 4400004);
		}
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML PipeLine Exporter"); //$NON-NLS-1$
	}
	private Iterator communicatorIterator;
	/**
	 * Copies the queue under the lock, so refresh can keep adding pages from other threads. Only
	 * the copied pages are removed at the end; pages queued meanwhile wait for the next call. The
	 * page counter is restored afterwards.
	 */
	public void refreshAll() {
		Set pages;
		synchronized (this) {
			pages = new HashSet(refreshPages);
		}
		int processedCount = _currentProcessPageCount;
		Iterator pnIt = pages.iterator(); 
		if(pages.size()>0){
			isRefresh = true;
		}
		while (pnIt.hasNext()) {
			int pn = ((Integer) pnIt.next()).intValue();
			// fn.update runs before each page is rewritten and fn.refresh after it, even when the
			// rewrite fails.
			fn.update(pn);
			try {
				DSPage currPage = _commu.getPage(pn);
				if (JRLog.isTrace(4)) {
					JRLog.trace(4, 4400106, new Integer(pn));
				}

				// Sets the counter to the page number so writeHtmlFile overwrites that page's
				// file.
				_currentProcessPageCount = pn;
				
				int heights = exportPage(currPage,0);
				
				// Drill pages are cleared, so a refreshed page does not write its drill files
				// again.
				_drillDownPagesOfCurrentPage.clear();
				
				writeHtmlFile(true, _currentProcessPageCount, heights);

			} catch (JRInterruptedException ae) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "htmlpipeLine JRInterruptedException", ae); //$NON-NLS-1$
				}
				throw ae;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2400002, e);
				}
				if (listeners != null) {
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e, 1, ""); //$NON-NLS-1$
					}
				}
			}
			fn.refresh();
		}
		_currentProcessPageCount = processedCount;
		isRefresh = false;
		synchronized (this) {
			refreshPages.removeAll(pages);
		}
	}

	public void stop(int s) {
		this.stop = s;
	}

	{
		refreshPages = new HashSet();
	}

	boolean olap;

	/**
	 * Only pages already processed are queued; later pages will be exported fresh anyway. For
	 * example, with the counter at 5, refresh(7) is ignored.
	 */
	public synchronized void refresh(int pn) {
		if (pn <= _currentProcessPageCount)
			refreshPages.add(new Integer(pn));

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400501, new Integer(pn));
		}

	}

	private Vector finishListeners = new Vector();

	/**
	 * With stop equal to 1, listeners get stopReport and stay registered. Otherwise each gets exit
	 * and the list is emptied.
	 */
	public void exit() {
		fn.finish(2);
		if (stop == 1) {
			for (int i = 0; i < finishListeners.size(); i++) {
				((ExportFinishListener) finishListeners.elementAt(i)).stopReport();
			}
		} else {
			for (int i = 0; i < finishListeners.size(); i++) {
				((ExportFinishListener) finishListeners.elementAt(i)).exit();
			}

			finishListeners.removeAllElements();
		}

	}

	/**
	 * A listener already registered is not added a second time.
	 */
	public void addListener(ExportFinishListener ef) {

		if (!finishListeners.contains(ef)) {
			finishListeners.addElement(ef);
		}
	}

	public void removeListener(ExportFinishListener ef) {
		if (finishListeners.contains(ef)) {
			finishListeners.removeElement(ef);
		}
	}

	/**
	 * Setting 2 ends run's loop after the current page. Because it is not 1, exit calls exit on
	 * the listeners.
	 */
	public void fault(Throwable t) {
		stop = 2;
		if (fn != null)
			fn.fault(t);
	}

	public void setOlap(boolean o) {
		this.olap = o;
	}

	public boolean isOlap() {
		return olap;
	}

	// pipeline mode: register result files, except when a page is only refreshed
	protected BufferedOutputStream getOutputStream(String filePath) throws IOException {
		if (!isRefresh) {
			_rstFileList.add(filePath);
		}
		return new BufferedOutputStream(new FileOutputStream(filePath));
	}

}
