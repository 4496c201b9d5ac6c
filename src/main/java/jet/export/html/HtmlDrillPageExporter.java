/*
 * Writes a drill-down page to its own HTML file and returns the path of that file. exportDrillPage
 * resets the vertical offset and renders the page body into a temporary file through the inherited
 * exportPage. It then builds the final file with writeHtmlFile, passing the chosen stylesheet and
 * the content height. While rendering, levelCount tracks how deeply containers are nested, so getY
 * can stack top-level sections one under another using _drillDownTop. drawPageNavigator writes a
 * bar holding a Back link to the parent page.
 */
package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.util.TempFile;

/**
 * Used to export HTML DrillPage
 *
 */

public class HtmlDrillPageExporter extends HtmlExporter{
	/**
	 * Running y offset for top-level sections. It is reset for each page in exportDrillPage, and
	 * in getY whenever section-shape mode changes.
	 */
	int _drillDownTop=0;
	
	//DrillDownPage info
	DrillDownPage _page=null;
	//Constructor
	public HtmlDrillPageExporter( Communicator commu, HtmlParameter params, String filename) throws ExpException {
		super(commu, params);
		_filename = filename;
		//initialization
		init(false);
	}
	/**
	 * Writes an absolutely placed div with the given width and top, always NAVIGATOR_BAR_HEIGHT
	 * tall. The Back link appears only when hyperlinks are on.
	 */
	protected void drawPageNavigator(int width, int pageHeight, int top) throws IOException{
		int navigatorHeight = NAVIGATOR_BAR_HEIGHT; 
		writeHtmlTag("<div style=\"position:absolute;"); //$NON-NLS-1$
		writeHtmlTag("width:" + width + "px;"); //$NON-NLS-1$ //$NON-NLS-2$
		writeHtmlTag("top:" + top + "px;"); //$NON-NLS-1$ //$NON-NLS-2$
		writeHtmlTag("height:" + navigatorHeight + "px;"); //$NON-NLS-1$ //$NON-NLS-2$

		writeHtmlTag("\">"); //$NON-NLS-1$

		if(_params.hasHyperlink()) {
			writeHtmlTag("<div class=\"" + HtmlConstant.hyperlinkID + " \"" + " >"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if(_params.isSect508Html()){
				writeHtmlTag("<a href=\"#mainContent\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"); //$NON-NLS-1$
			}			
			
			writeHtmlTag("<a href=\""); //$NON-NLS-1$
			// A normal export links to the parent page's file and anchor. The pls exporter instead
			// writes query parameters that carry the parent page number.
			if (!_params.getisPlsExporter())			
			{								
				writeBackLink();								
			}			
			else
			{	
				writeHtmlTag("&op="+ 4 +"&phypg="+_page.parentPageNumber);	
			}	
			writeHtmlTag("\" title=\"" + BACK + "\"  accesskey=\"n\" >" + BACK + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			writeEndDiv();
		}				
				
		writeEndDiv();
		
		// With Section 508 output, this anchor is the target that the Skip link above jumps to.
		if(_params.isSect508Html()){
			writeHtmlTag("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>"); //$NON-NLS-1$
		}
	}

	private void writeBackLink() throws IOException {
		// For parentPageNumber 3 and anchor "a1", this writes getFileNameWithoutPath(3) followed
		// by "#a1".
		writeHtmlTag(getFileNameWithoutPath(_page.parentPageNumber)+"#"+_page.anchor); //$NON-NLS-1$
	}

	private void logDrillPageExported(String filename){
		writeMonitorLog("(DrillDown page) "+filename);
	}
	/**
	 * Nesting depth of containers and backgrounds currently being drawn. getY treats a depth of 1
	 * as a top-level object.
	 */
	int levelCount = 0;

	void exportDSContainer(DSContainer contaniner) throws IOException, JRStopEngineException, OutOfSpaceException{
		// Paragraphs are always exported. Any other container is skipped, together with all its
		// children, unless exportCache.isExport accepts it.
		if (contaniner instanceof DSParagraph||exportCache.isExport(contaniner)){
			levelCount++;
			
			// A section's shadow is drawn only in section-shape mode; every other container always
			// gets one.
			if (!(contaniner instanceof DSSection) || isDrawSectionShape) {
				drawObjectShadow(contaniner);
			}
						
			drawDSContainerHeader(contaniner);
			
			// Multi-value containers are drawn through their render at offset 0,0. Subreport
			// children are sorted first. A section's children are exported only when section
			// shapes are not drawn.
			if (contaniner instanceof DSMultiValueContainer){
				exportRender(((DSMultiValueContainer) contaniner).getRender(), contaniner, 0, 0);
			}
			
			else if(contaniner instanceof DSSubReport) {
				exportElements(sortElements(contaniner.getChildren()));
			} else if (contaniner instanceof DSSection) {
				if (!isDrawSectionShape) {
					exportElements(contaniner.getChildren());
				}
			} else {
				exportElements(contaniner.getChildren());
			}
			writeIndent();
			drawContainerFooter();
			// The decrement must match the increment above; otherwise getY would misjudge the
			// depth of later top-level sections.
			levelCount--;
		}
	}  

	void drawObjBackground(JRObjectResult obj) throws IOException {
		// Raises the depth by one while the superclass draws the background, so any getY call made
		// during that drawing sees a deeper level than the object itself.
		levelCount++;
		super.drawObjBackground(obj);
		levelCount--;
	}
	int _currPageNum=0;
	/**
	 * Renders the page and writes it to _exportPath/drillDownName, then returns that path. The
	 * temporary file is closed and deleted in every case, including when an exception is thrown.
	 */
	public String exportDrillPage( DrillDownPage page, int pageNum)
		throws ExpException, IOException, JRStopEngineException, OutOfSpaceException {
		
		_currPageNum = pageNum;

		_drillDownTop = 0;

		_page = page;
		
		String fileFullPath = _exportPath+ "/" + page.drillDownName;

		try {
			tempFile = new TempFile(ReportEnv.getTemporaryPath(), _exportFileNameHeader + "_htmld").createTempFile(); //$NON-NLS-1$
			tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _commu.getEncoding()));
			// The returned height is passed on to writeHtmlFile as the content height of the file.
			int drillDownContentHeight = exportPage(page.drillDownPage, 0);
			// Strips the extension, so "detail_3.html" becomes "detail_3". A name without a dot
			// makes substring throw.
			String tmp = page.drillDownName.substring(0,page.drillDownName.lastIndexOf('.'));
			String cssFilename = null;
			// With embedded CSS the stylesheet name stays null. Otherwise it is the export header
			// plus ".css". The pls exporter always uses "report.css", overriding both cases.
			if(!_params.isEmbededCSS()){
				cssFilename = _exportFileNameHeader + HtmlConstant.CSSEXP;
			}
			
			if(_params.getisPlsExporter()){
				cssFilename = "report.css"; //$NON-NLS-1$
			}
			
			/**
			 * With an external stylesheet in multi-file export, no style buffer is embedded.
			 */
			if(_params.IsExportToMultiFiles() && !_params.isEmbededCSS()){
				writeHtmlFile(fileFullPath, cssFilename, null, tmp, drillDownContentHeight);
			}
			else{
				writeHtmlFile(fileFullPath, cssFilename,  _cssBuffer, tmp, drillDownContentHeight);
			}

			logDrillPageExported(fileFullPath);
		}
		finally
		{
			tempWriter.close();
			tempFile.delete();
		}
		return fileFullPath;
	}
	private boolean lastDrawSectionShape=false;
	/**
	 * Top-level sections placed directly under a page or subreport are stacked: each one gets the
	 * current offset, which then grows by its pixel height. For example, sections 40 and 60 pixels
	 * high get y values 0 and 40, leaving the offset at 100. An Underlay section does not advance
	 * the offset, so the next section overlaps it.
	 */
	protected int getY(JRVisiableResult os){
		
		if(levelCount==1) {

			// restart the top-level section offset when the section shape mode changes
			if( isDrawSectionShape!= lastDrawSectionShape ) {
				lastDrawSectionShape = isDrawSectionShape ;
				_drillDownTop = 0;
			}
		}
		if (levelCount==1&&os instanceof DSSection&&(os.getParent() instanceof DSPage || os.getParent() instanceof DSSubReport)){
			int b = _drillDownTop;
			if (!CCUtil.getBooleanPropertyByName(os, "Underlay")) { //$NON-NLS-1$
				_drillDownTop += getPixelBounds(os).getHeight();
			}
			
			return b;
		}else{
			return super.getY(os);
		}
	}
}
