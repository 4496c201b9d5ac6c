package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;

public class HtmlExporter extends AbstractExporter
{
	int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;
	protected final int ONE_PIXEL = 1;
	protected StringBuffer _cssBuffer;//css内容
	protected List _rstFileList = new ArrayList();//生成文件列表
	protected String _filename;
	protected String _exportFileNameHeader;//导出文件文件名的一部分
	protected String _exportPath;//导出路径
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";//导出文件的编码

	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	protected CommEnumeration _ce;
	HtmlDrillPageExporter _drillExporter = null;

	// 每页导出后清空
	HashMap _imgIDCache = new HashMap();


	private OutputStream fileOutput;
	
	File tempFile;
	BufferedWriter tempWriter;
	ImageEngine imageEngine;
	HtmlExportCache exportCache;

	/**
	 * navigator localeString
	 */
	String FIRST = JResource.getMessage("HTML_FIRST");
	String PREV = JResource.getMessage("HTML_PREV");
	String NEXT = JResource.getMessage("HTML_NEXT");
	String LAST = JResource.getMessage("HTML_LAST");
	String BACK = JResource.getMessage("HTML_BACK");
	String SKIP = JResource.getMessage("HTML_SKIP");
	String REFRESH = JResource.getMessage("HTML_REFRESH");
	String PAGENUMBERMSG = JResource.getMessage("HTML_PAGENUMBERMSG");

	private int DEFAULT_SHADOW_WIDTH = 0;
	private String HTMLEncode = ".html";
	protected boolean needChartJar = false;
	
	private Hashtable positionTable = new Hashtable();
	
	private int physicalTotalPageNum = 0;
	private static String[] letterSequence={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z","aa","bb","cc"};
	
	protected ExportAuxInfo auxinfo;
	protected int comPageCount = 0;
	private String initialTag = "t0";
	protected int idIndex = 0;
	boolean hasDoneTocMapInit = false;
	int _indentCount = 0;
	private int originalResolution;

	/**
	 * A drill-down page queued for export after its parent page, with the parent page number and
	 * the anchor to link back to.
	 */
	class DrillDownPage
	{
		DSPage drillDownPage;
		String drillDownName;
		int parentPageNumber;
		String anchor;

		DrillDownPage(DSPage drillDownPage, String drillDownName,
				int parentPageNumber, String anchor)
		{
			this.drillDownPage = drillDownPage;
			this.drillDownName = drillDownName;
			this.parentPageNumber = parentPageNumber;
			this.anchor = anchor;
		}
	}

	private ArrayList objectList = new ArrayList();
	
	/**
	 * 清空上一次运行的内容
	 */
	public void clear()
	{
		/**
		 * 恢复原来的分辨率
		 */
		_commu.setResolution(originalResolution);
		imageEngine = null;
		exportCache.clear();
	}

	/**
	 * 初始化
	 */
	protected void init(boolean waitFirst) throws ExpException
	{

		if (JRLog.isTrace(4))
		{
			JRLog.indent("Init parameters");
			JRLog.trace(4, 4400101);
		}
		if (waitFirst)
			waitCommunicator();
		// Parameters are required. Nothing is set up when they are missing.
		if (_params == null)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		physicalTotalPageNum = _commu.getPhysicalTotalPageNum();
		if (JRLog.isTrace(5))
			JRLog.trace(5, "get totalpagenumber "+physicalTotalPageNum);
		
		// Paths and the file name header are derived only when no output stream has been supplied.
		if (fileOutput == null)
		{
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();
			int length = _filename.length();
			// Without a '.', the whole file name is taken as the extension, which never equals
			// ".htm", so the suffix stays ".html". "report.HTM" gives ".htm".
			String exts = _filename.substring(_filename.lastIndexOf('.')==-1? 0:_filename.lastIndexOf('.'), length);
			if (exts.equalsIgnoreCase(".htm"))
				HTMLEncode = ".htm";
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}

		// Saved before the resolution is overridden so that clear() can restore the communicator's
		// original value.
		originalResolution = _commu.getResolution();
		_resolution = _params.getResolution();
		// A resolution of zero or below falls back to the communicator's current resolution.
		if (_resolution <= 0)
			_resolution = _commu.getResolution();
		_commu.setResolution(_resolution);

		_encoding = _commu.getEncoding();
		// "utf8" is normalized to "UTF-8" before it is used for the writers and for every byte
		// conversion.
		if (_encoding.equalsIgnoreCase("utf8"))
		{
			_encoding = "UTF-8";
		}

		_cssBuffer = delete();

		// extract nlsProperties
		Properties nlsProperties = _params.getNLSProperties();
		if (nlsProperties != null)
		{
			initNLSProperties(nlsProperties);
		}

		if (!_params.hasHyperlink() && !_params.hasPageNumber())
		{
			// With neither hyperlinks nor page numbers the bar shrinks to 1 pixel. Every page
			// offset computed in exportPage shifts accordingly.
			NAVIGATOR_BAR_HEIGHT = 1;//不需要目录和页码
		}
		
		if (JRLog.isTrace(5))
		{
			JRLog.indent("Parameters list");
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(_resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, _encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProperties);
			JRLog.trace(5, 5400030, "isSect508Html="
					+ _params.isSect508Html());

			JRLog.deIndent("Parameters list");
		}
		if (JRLog.isTrace(4))
		{
			JRLog.trace(4, 4400102);
		}
		if(this.auxinfo != null)
		{
			this.exportCache = new HtmlExportCache(auxinfo, "html");
		}
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
	}
	
	//检查生成文件列表
	protected void checkResultFileList() throws OutOfSpaceException, IOException{
		// chart.jar is registered if either this exporter or the drill exporter needs it.
		if((_drillExporter!=null)&&_drillExporter.needChartJar())
			needChartJar=true;
		if(needChartJar)
		{
			String chartJarFileName=_exportPath + File.separatorChar + "chart.jar";
			File chartjarfile=auxinfo.getDiskStore().createFile(chartJarFileName);
			_rstFileList.add(chartJarFileName);
			auxinfo.getDiskStore().fileUpdated(chartjarfile);
		}
		
	}
	boolean needChartJar(){
		return needChartJar;
	}
	
	
	/**
	 * set default value for navigator(when NLSProperties is not assigned) or
	 * get nlsProperties from CustomizeProperties
	 * 
	 * @param properties
	 */
	void initNLSProperties(Properties properties)
	{
		// Each label is overridden only when its key is present. SKIP has no key and keeps its
		// resource value.
		String property;
		property = (String) properties.get("4000101");
		if (property != null)
		{
			FIRST = property;
		}
		property = (String) properties.get("4000102");
		if (property != null)
		{
			PREV = property;
		}

		property = (String) properties.get("4000103");
		if (property != null)
		{
			NEXT = property;
			
		}
		property = (String) properties.get("4000104");
		if (property != null)
		{
			LAST = property;
		}

		property = (String) properties.get("4000105");
		if (property != null)
		{
			BACK = property;
		}

		property = (String) properties.get("4000106");
		if (property != null)
		{
			REFRESH = property;
		}
		property = (String) properties.get("4000107");
		if (property != null)
		{
			PAGENUMBERMSG = property;
		}
	}

	private void exportAllPages() throws ExpException, JRStopEngineException, OutOfSpaceException, IOException {
		int totalPageHeight = 0;
		// All page markup goes to this temp file first, because the head and the wrapper height
		// can only be written once the pages are done.
		tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader+"_html", null);
		try {
			tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
			if (_params.isDhtml()){
				initDhtml();
			}
			_ce = new CommEnumeration(_commu);
			while (_ce.hasMoreElements())
			{
				DSPage pageData = (DSPage) _ce.nextElement();
				// The counter grows before the range check and the null check, so page sequence
				// numbers also count pages that are skipped.
				_currentProcessPageCount++;
				if (!isInExportPageRange(_currentProcessPageCount))
					continue;
				if (pageData == null)
				{
					if (JRLog.isTrace(4))
						JRLog.trace(4, 4400103, new Integer(
							_currentProcessPageCount));
					continue;
				}
				ExportUtil.checkStop(_commu);
				totalPageHeight = exportPage(pageData, totalPageHeight);
				if (_params.IsExportToMultiFiles()){
					writeHtmlFile(true, _currentProcessPageCount, totalPageHeight);  	
				}
				exportDrillPages();
			}	
			
			if (!_params.IsExportToMultiFiles()){
				writeHtmlFile(false, _currentProcessPageCount, totalPageHeight);
			}
			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
			{
				drawBorder();
			}
			auxinfo.getDiskStore().fileUpdated(tempFile);
			tempWriter.close();
			
		}catch (IOException e){
			treatIOException(e,_filename, true);
		} finally{
			// The temp file is deleted on every path, including after an IOException or a stop
			// request.
			auxinfo.getDiskStore().delete(tempFile);
		}

	}

	/**
	 * 输出在tempWriter缓存中的内容到文件
	 * 
	 * @param multiFiles
	 * @param pageSeq
	 * @param totalPageHeight
	 * @return 不含路径的文件名
	 */
	protected String writeHtmlFile(boolean multiFiles, int pageSeq,
			int totalPageHeight) throws IOException, OutOfSpaceException
	{
		
		String currentFilename = getFileName(pageSeq);
		String cssName = _exportFileNameHeader + ".css";// CSS
		String mapSeq=createMapLink(pageSeq);
		
		// Only multi-file output with non-embedded CSS links an external stylesheet. Every other
		// case embeds the collected CSS in the head.
		if (multiFiles && !_params.isEmbededCSS())
		{
			writeHtmlFile(currentFilename, cssName, null, mapSeq, totalPageHeight);
		}else
		{
			writeHtmlFile(currentFilename, null, this._cssBuffer, mapSeq, totalPageHeight);
		}

		// With embedded CSS the styles are reset after each file, so the next file's head carries
		// only the styles it collects itself.
		if (_params.isEmbededCSS())
		{
			_cssBuffer = delete();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
		}

		return getFileNameWithoutPath(pageSeq);
	}
	
	protected void writeHtmlFile(final String filename, final String cssName,
			StringBuffer cssBuffer, String mapSequence, int totalPageHeight)
			throws IOException, OutOfSpaceException
	{
		// Closing the temp writer flushes the buffered page markup into tempFile before it is read
		// back. The output is the optional head, a relative wrapper div sized to totalPageHeight,
		// the temp content, then the closing tags.
		tempWriter.close();
		File file = auxinfo.getDiskStore().createFile(filename);
		BufferedOutputStream writer = getOutputStream(filename);
		
		BufferedInputStream input = new BufferedInputStream(new FileInputStream(tempFile));
		
		if (!_params.isOnlyExportHtmlBody()){
			writer.write(generatorHtmlHeader(mapSequence, _encoding, cssName, cssBuffer).toString().getBytes(_encoding));
			writer.flush();
		}
		
		String base = "<div style=\"position:relative;top:0;left:0;height:"
				+ totalPageHeight + "px;";		
		// For body-only output the wrapper width is the width of the last exported page, set in
		// exportPage.
		if(_params.isOnlyExportHtmlBody())
			base += "width:" + DEFAULT_SHADOW_WIDTH + "px;";
		base += "\">\n";
		writer.write(base.getBytes(_encoding));
		
		HtmlUtil.copySrc2Dex(input, writer);		
		
		writer.write("</div>".getBytes(_encoding));		
		if (!_params.isOnlyExportHtmlBody())
			writer.write("\n</body>\n</html>".getBytes(_encoding));
		
		auxinfo.getDiskStore().fileUpdated(file);
		
		input.close();
		writer.close();
		// A new FileOutputStream truncates tempFile, so in multi-file mode each written file holds
		// only the pages written since the previous call.
		tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
	}
	
	/**
	 * Every stream opened here is recorded in the result file list.
	 */
	protected BufferedOutputStream getOutputStream(String filename) throws IOException{
		_rstFileList.add(filename);
		return new BufferedOutputStream(new FileOutputStream(filename));
		
	}

	
	StringBuffer generatorHtmlHeader(String title, String encoding,
			String cssName, StringBuffer cssBuffer)
	{
		StringBuffer htmlHead = new StringBuffer(256);
		

		htmlHead
				.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">")
				.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		
		htmlHead.append(copyResourceFile());
		
		htmlHead.append("\n\t<title>").append(title).append("</title>");
				
		if (cssName != null)
			htmlHead
					.append(
							"\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append(cssName).append("\" />");
		
		if (cssBuffer != null)
			htmlHead.append("\n<style type=\"text/css\">\n<!--\n").append(
					cssBuffer).append("-->\n</style>");
		
		htmlHead.append("\n</head>\n<body>\n");
		
		return htmlHead;
	}

	/**
	 * export a page data, return the top of the next page (0 when exporting to multiple files);
	 * 
	 * @param pageData
	 * @param top
	 * @return
	 */
	protected int exportPage(final DSPage pageData, int top) throws IOException,
			JRStopEngineException, OutOfSpaceException
	{
		_pageNum = comPageCount + pageData.getPageNum();
		int curPageNum = _currentProcessPageCount;
		Rectangle rect = pageData.getPageArea();
		Rectangle pageDataArea = new Rectangle(convertUnitToPixel((int) rect
				.getX()), convertUnitToPixel((int) rect.getY()),
				convertUnitToPixel((int) rect.getWidth()), convertUnitToPixel((int) rect
						.getHeight()));
		int pageWidth = (int) pageDataArea.getWidth();
		DEFAULT_SHADOW_WIDTH = pageWidth;
		int pageHeight = (int) pageDataArea.getHeight();
		_indentCount = 0;
		drawPageHeader(top, pageWidth, pageHeight);
		top += NAVIGATOR_BAR_HEIGHT;
		exportDSPage(pageData);
		Rectangle checkPArea = getPagePrintArea(pageData);
		int prevTop = top;
		// The returned top advances by both navigator bars plus the page height. With a bar height
		// of 20, a top of 0 and a page height of 800, the next page starts at 840. In multi-file
		// mode 0 is returned because each file starts at the top.
		top += pageHeight;

		drawPageFooter((int) checkPArea.getX(), curPageNum, (int) pageDataArea
				.getX(), pageWidth, pageHeight);
		top += NAVIGATOR_BAR_HEIGHT;
		if (_params.isDhtml() || hasDoneTocMapInit)
			registerPagePosition(_currentProcessPageCount, prevTop);
		if (!_params.IsExportToMultiFiles())
		{
			prevTop = top;
		}
		else
		{
			prevTop = 0;
		}
		
		exportProcessMonitor(_currentProcessPageCount);		
		
		// Image ids are cached per page only.
		_imgIDCache.clear();	
		return prevTop;
	}

	protected void exportDrillPages() throws ExpException, IOException,
			JRStopEngineException, OutOfSpaceException
	{
		for (int i = 0, size = _drillDownPagesOfCurrentPage.size(); i < size; i++)
		{
			ExportUtil.checkStop(_commu);
			// The id counter is handed to the drill exporter and read back, so element ids stay
			// unique across main pages and their drill pages.
			_drillExporter.idIndex = idIndex;
			exportDrillPage(i);
			idIndex = _drillExporter.idIndex;
		}
		// Drill pages are queued per main page and cleared here, so each one is exported only
		// once.
		_drillDownPagesOfCurrentPage.clear();
	}

	protected void exportDrillPage(int i) throws ExpException, IOException,
			JRStopEngineException, OutOfSpaceException
	{
		_drillExporter.exportDrillPage(
				(DrillDownPage) _drillDownPagesOfCurrentPage.get(i), _pageNum);
	}

	private void drawPageHeader(int top, int pageWidth, int pageHeight)
			throws IOException
	{
		indent();
		writeHtmlTag("<div style=\"position:absolute;overflow:visible;width:100%; top:"
				+ top + "px; \">");
		drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
		ExpRect r2 = new ExpRect(0, NAVIGATOR_BAR_HEIGHT, pageWidth, pageHeight);
		r2.setBgColor(this._commu.getHeaderInfo(0).background);
		writeIndent();

		drawContainerHeader("pageFrame", r2, "position:absolute;",
				null, null, false);
		
		// The skip link in the navigator points at this per-page anchor.
		String mainContentSeq = "mainContent" + _currentProcessPageCount;
		if (_params.isSect508Html())
		{
			if (_params.hasHyperlink())
			{
				indent();
				writeHtmlTag("<a id=\"" + mainContentSeq
						+ "\" name=\"mainContent\" style=\"width:25px;\"></a>");
				deIndent();
			}
		}

	}

	private void drawPageFooter(int pageArea, int pageNum, int pageX,
			int pageWidth, int pageHeight) throws JRStopEngineException,
			IOException
	{
		writeIndent();
		deIndent();
		writeIndent();
		drawContainerFooter();
		writeIndent();
		writeHtmlTag("<br />");

		writeIndent();
		//拆分后页码每页都有
		if (_params.IsExportToMultiFiles() || pageNum == physicalTotalPageNum)
		{
			writeIndent();
			drawPageNavigator(pageWidth, pageNum, pageHeight
					+ NAVIGATOR_BAR_HEIGHT);
		}

		DataStream ds = (DataStream) _commu.getDataStream(0);
		if (ds.getIe() == 1)
		{
			writeEvaluation(pageX, pageArea);
		}

		deIndent();
		writeIndent();
		writeHtmlTag("</div>");
	}

	protected void drawPageNavigator(int pageWidth, int pageNum, int yPosition)
			throws IOException
	{
		int height = NAVIGATOR_BAR_HEIGHT;
		indent();
		writeHtmlTag("<div style=\"position:absolute;width:" + pageWidth
				+ "px;top:" + yPosition + "px;height:" + height + "px;\">");
		indent();
		// Each page gets a named anchor, which the navigator links can target.
		writeHtmlTag("<a name=\"" + getAnchorNameOfPage(pageNum) + "\">&nbsp<"
				+ "/a>");
		if (_params.hasHyperlink())
		{
			writeIndent();
			writeHtmlTag("<div class=\""
					+ HtmlConstant.hyperlinkID
					+ " \" style=\"z-index:1;text-align:center;"
					+ "position:absolute;top:0;width:"
					+ pageWidth
					+ "px;\"> ");

			indent();
			/**
			 * sect508 technology
			 */
			if (_params.isSect508Html())
				writeHtmlTag("<a href=\"#mainContent"
						+ pageNum
						+ "\" accesskey=\"s\" title=\""
						+ SKIP
						+ "\">"
						+ SKIP
						+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			drawNavigatorButton(pageNum, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

			deIndent();
			writeIndent();
			writeEndDiv();
		}
		if (_params.hasPageNumber())
		{
			writeIndent();
			drawPageNumber(pageNum, pageWidth);
		}
		deIndent();
		writeIndent();
		writeEndDiv();
	}

	protected void drawPageNumber(int num, int pageWidth) throws IOException
	{
		writeHtmlTag("<div class=\"pagenum\""
				+ " style=\"text-align:right;position:absolute;top:0;width:"
				+ pageWidth + "px;\"> ");
		writeHtmlTag(getPageNumberMessage(num, physicalTotalPageNum));
		writeEndDiv();
	}

	public String getPageNumberMessage(int num, int totalPageNum)
	{
		// Only the first occurrence of each placeholder is replaced. With 3 and 10, "Page
		// @CurrentPageNumber; of @TotalPageNumber;" becomes "Page 3 of 10". A null or empty
		// message gives "&nbsp;3&nbsp;of&nbsp;10".
		String pageMessage = PAGENUMBERMSG;
		String numKey = "@CurrentPageNumber;";
		String pageKey = "@TotalPageNumber;";
		if (pageMessage == null || pageMessage.equals(""))
			pageMessage = "&nbsp;" + num + "&nbsp;of&nbsp;" + totalPageNum;
		else
		{
			int numIndex = pageMessage.indexOf(numKey);
			if (numIndex != -1)
				pageMessage = pageMessage.substring(0, numIndex) + num
						+ pageMessage.substring(numIndex + numKey.length());

			int pageIndex = pageMessage.indexOf(pageKey);
			if (pageIndex != -1)
				pageMessage = pageMessage.substring(0, pageIndex)
						+ physicalTotalPageNum
						+ pageMessage.substring(pageIndex + pageKey.length());
		}
		return pageMessage;
	}

}
