package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter {
	int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;
	protected final int ONE_PIXEL = 1;

	private OutputStream outputStream;
	File tempFile;
	BufferedWriter tempWriter;
	ImageEngine imageEngine;

	String nextText = JResource.getMessage("HTML_NEXT");
	String lastText = JResource.getMessage("HTML_LAST");
	String skipText = JResource.getMessage("HTML_SKIP");
	String frameTitleHeadText = JResource.getMessage("HTML_ReportFrameTitleHead");
	private String fileExtension = ".html";

	/**
	 * Creates an exporter for a single communicator.
	 *
	 * @param commId Communicator
	 * @param param HtmlParameter
	 */
	public HtmlExporter(Communicator commId, HtmlParameter param) {
		_commu = commId;
		_params = param;
		Communicator[] commIds = new Communicator[1];
		commIds[0] = commId;
		_commus = commIds;
	}

	/**
	 * Creates an exporter for several communicators.
	 *
	 * @param commIds Communicator array
	 * @param param HtmlParameter
	 */
	public HtmlExporter(Communicator[] commIds, HtmlParameter param) {
		// The array must have at least one element; the first becomes the current communicator.
		_commus = commIds;
		_commu = commIds[0];
		_params = param;
	}

	HtmlExportCache exportCache;
	
	protected void initParameters(boolean isFirstCom) throws ExpException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("Init parameters");
		}
		// Adds every non-null communicator's page count to physicalPageTotal without resetting it
		// first. Afterwards _commu is the last non-null entry, not the first.
		for (int i = 0; i < _commus.length; i++) {
			if (_commus[i] != null) {
				_commu = _commus[i];
				if (isFirstCom)
					waitCommunicator();
				physicalPageTotal += _commu.getPhysicalTotalPageNum();
			}
		}
		if (_params == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		// The export path and file name header are only derived when writing to a file rather than
		// to a supplied stream.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File f = new File(_filename);
			_exportPath = f.getParent();
			int len = _filename.length();
			// With no dot, p is 0 and ext becomes the whole file name, so only a name ending in
			// ".htm" (any case) switches the extension. For example, "Report.HTM" gives ".htm" and
			// "report" keeps ".html".
			int p = _filename.lastIndexOf('.') == -1 ? 0 : _filename.lastIndexOf('.');
			String ext = _filename.substring(p, len);
			if (ext.equalsIgnoreCase(".htm")) {
				fileExtension = ".htm";
			}
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(f);
		}
		// Keeps the communicator's own resolution before line 115 overwrites it with the export
		// resolution; moving this line below line 115 would save the overwritten value.
		communicatorResolution = _commus[0].getResolution();
		_resolution = _params.getResolution();
		// Zero or a negative parameter resolution means "not set", so the resolution read from the
		// data stream is used instead.
		if (_resolution <= 0) {
			_resolution = _commus[0].getResolution(); // reset resolution from the property read from datastream
		}
		_commus[0].setResolution(_resolution); // reset the communicator resolution by the resolution set up by the parameters.
		exportCache = new HtmlExportCache(auxinfo, "html");

		_encoding = _commus[0].getEncoding();
		// Only the spelling "utf8" (any case) is mapped to "UTF-8". Any other name is passed
		// unchanged as the charset of the temp writer at line 338.
		if (_encoding.equalsIgnoreCase("utf8")) 
		{
			_encoding="UTF-8";
		}
		
		Properties nlsProperties = _params.getNLSProperties();
		if(nlsProperties != null)
			initNLSProperties(nlsProperties);
			
		// This is an instance field, so shrinking the bar to one pixel affects only this exporter.
		if (!_params.hasHyperlink() && !_params.hasPageNumber())
			NAVIGATOR_BAR_HEIGHT = ONE_PIXEL; //no navigator needed without hyperlinks and page numbers

		if (JRLog.isTrace(5)) {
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
			JRLog.trace(5, 5400030, "nls properties="+nlsProperties);
			JRLog.trace(5, 5400030, "isSect508Html="+_params.isSect508Html());
		}

	}
	/**
	 * record the number of total pages.
	 */
	private int totalPages = 0;
	
	private void writeTocFile() throws IOException, ExpException, OutOfSpaceException {
		prepareTocFile();
		String fileName = getTocFileName();
		File f = auxinfo.getDiskStore().createFile(fileName);

		
		Writer w = createWriter(fileName);
		try {
			_indentCount=1;
			DSTOC toc = _commus[0].getDSTOC();
			String[] cssImportant = getTextStyle(toc);
			w.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			w.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
			w.write(copyResourceFile());
			w.write("\n<style type=\"text/css\">");
			w.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
			w.write("\n\t.tocNode{"+cssImportant[0]+"}\n");
			
				w.write("</style>");
				if(!_params.isSect508Html()){
					w.write("\n<script type=\"text/javascript\">");
					w.write("\n\tfunction fold(obj){");
					w.write("\n\t\t if(obj.style.display==\"none\"){");
					w.write("\n\t\t obj.style.display=\"block\";");
					w.write("\n\t\t }else {");
					w.write("\n\t\t obj.style.display=\"none\"");
					w.write("\n\t\t }");
					w.write("\n\t }");
					w.write("\n</script>");
				}
			w.write("\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>");
			w.write("\n</head>");
			String bgColor = null;
			w.write("\n<body style=\"margin:0;\" ");
			if(toc != null)
			    bgColor = HtmlUtil.getColorString(getColorPropertyByName(toc,"Background"));
			if(bgColor != null) w.write("bgcolor=\"#"+bgColor+"\"");
			w.write(">");
			
			
			String styles[] =null;
			styles=new String[2];
			styles[0]="a";
			styles[1]="b";
			
			w.write("\n\t<div style=\"" + styles[0] + "\">");
			
			String name = HtmlUtil.HTMLEncode("ReportSet");
			int tocNodeLevel=1;
			int x=convertUnitToPixel(0);
			int y=convertUnitToPixel(0);
			int tocNodeType = 1;
			String url = getTocNodeUrl(tocNodeType, x, y);

			StringBuilder buf;

			w.write("\n\t<div class=\"tocNode\" ");
			buf = new StringBuilder();
			buf.append("style=\"font-size:").append("12px").append("\"");
			w.write(buf.toString());
			w.write(">");
			
			String imgAt = getTocImage(4);
			String curNode = "t0"; 
			w.write("<img src=\""+  imgAt  + "\"");
			// The fold handler is only attached when the script at line 189 was written, i.e.
			// outside Section 508 output.
			if(tocNodeLevel>0 && !_params.isSect508Html()) {
				w.write(" onclick=\"fold("+  curNode  + ");return false;\"");
			}
			w.write(" alt=\"" + name + "\" />");
            w.write("<a href=\"" + url + "\" target=\"content\" title=\"" + name + "\">" + name + "</a>");

			// Each communicator's TOC tree gets the id "t1", "t2", ... under the root "t0". If one
			// communicator's tree fails with an IOException, it is logged and skipped, and its
			// pages are not added to totalPages.
			for (int i = 0; i < _commus.length; i++) {
				_commu = _commus[i];
				try {
					writeNextLink(w, i + 1);
					totalPages = _commu.getPhysicalTotalPageNum() + totalPages;
				} catch (IOException e) {
					if (JRLog.isTrace(2))
						JRLog.error(2, e);
				}
			}
			w.write("\n</div>");
			w.write("\n\t</div>");
			
			w.write("\n</body>\n</html>");
			
		} finally {
			// The file is reported as updated before the writer is closed, even if writing failed.
			auxinfo.getDiskStore().fileUpdated(f);
			w.close();
		}
	}
	protected ExportAuxInfo auxinfo;

	@Override
	public void setAuxiliaryInfo(ExportAuxInfo info) { 
		auxinfo = info;
	}

	@Override
	public List exportToFile(String filename) throws ExpException{
		long beginTime = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "Begin to export: ");
			JRLog.trace(4, "filename : " + filename);
		}
		_filename = filename;

		initParameters(true);
		// The TOC file is written before any page, and only for DHTML output.
		if(_params.isDhtml()) {
			try {
				writeTocFile();
			} catch (IOException e) {
				throw new ExpException(e);
			} catch (OutOfSpaceException e) {
				throw new ExpException(e);
			}
		}
		
		try {
			writeTempAndExport();
			checkResultFileList();	
		}
		catch(IOException e){
			throw new ExpException(e);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}
		
		long endTime = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
			JRLog.trace(4, "Export to html Elapsed :" + (endTime - beginTime) + " ms");
		}
		return _rstFileList;
	}
	
	protected void initCommunicator(boolean isFirstCom, int i) throws ExpException {
		if (isFirstCom)
			waitCommunicator();
		
		// i selects the style prefix and must be below fileSuffixes.length (29). Each communicator
		// gets its own prefix, id suffix ("_0", "_1", ...) and fresh style and id maps, so style
		// names from different communicators do not collide.
		styleButtles = fileSuffixes[i];
		_commid = "_" + i;
		
		exportCache = new HtmlExportCache(auxinfo, "html");
		
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
		
		int pageCount = 0;
		_idCache = new HashMap();
		_idToStyleTable = new HashMap();
		_styleTable = new HashMap();
	}

	private void writeTempAndExport() throws ExpException, IOException, OutOfSpaceException {
		String tempName = _exportFileNameHeader + "_html";
		tempFile = auxinfo.getDiskStore().createTempFile("this._exportFileNameHeadertemp", null);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "temp file created,fileName = : " + tempName);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "tempFile = : " + tempFile.getPath());
		}
		_cssBuffer = createCssBuffer();
		tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
		comPageCount = 0;
		for (int i = 0; i < _commus.length; i++) {
			_commu = _commus[i];
			initCommunicator(true, i);
			try {
				pageHeight = buildCommunicatorPages();
			} catch (FileNotFoundException e) {
				throw new ExpException(e);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "html JRInterruptedException", e);
				}
				// Interrupts are passed on unwrapped; every other failure is wrapped in
				// ExpException.
				throw e;
			} catch (Exception e) {
				throw new ExpException(e);
			}
			comPageCount += _commu.getPhysicalTotalPageNum();
		}
		// In single-file mode the HTML is written once after all communicators are processed. In
		// multi-file mode each page was already written in exportCommunicatorPages, and only the
		// external CSS file remains, when CSS is not embedded.
		try {
			if (!_params.IsExportToMultiFiles()) {
				writeHtmlFile(false, _currentProcessPageCount, pageHeight);
			}
			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
				writeCssFile();
			}
			auxinfo.getDiskStore().fileUpdated(tempFile);
			tempWriter.close();
		} catch (IOException e) {
			throw new ExpException(e);
		} finally {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, tempFile + "is deleted");
			}
			// The temp file is deleted whether or not writing succeeded.
			auxinfo.getDiskStore().delete(tempFile);
		}
	}

	protected int pageHeight = 0;

	private int buildCommunicatorPages() throws ExpException, Exception, FileNotFoundException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("build html with multi-comunicator file.");
			JRLog.indent("building status:");
		}
		if (_params.isIncludeDrillDownFile()) {
			initDrillExporter();
		}
		try {
			pageHeight = exportCommunicatorPages();
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "html JRInterruptedException", e);
			}
			throw e;
		} catch (Exception e) {
			// Any failure other than an interrupt is only logged. The method then returns the
			// height reached so far and the export continues.
			if (JRLog.isError(1)) {
				JRLog.error(1, "HTML export fault:", e);
			}
		} finally {
			// Runs on every exit, including after an interrupt.
			clear();
		}
		return pageHeight;
	}

	protected int comPageCount = 0;

	private int exportCommunicatorPages() throws ExpException, JRStopEngineException, IOException, OutOfSpaceException {
		int height = pageHeight;
		try {
			_ce = new CommEnumeration(_commu);
			while (_ce.hasMoreElements()) {
				DSPage page = (DSPage) _ce.nextElement();
				_currentProcessPageCount++;
				// The counter is incremented before the range and null checks and is never reset
				// between communicators. Page numbers therefore run on across communicators, e.g.
				// 10 pages in the first make the second one's first page number 11.
				if (!isInExportPageRange(_currentProcessPageCount)) {
					continue;
				}
				if (page == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}
					continue;
				}
				// Checked before each page so a stop request ends the export between pages.
				ExportUtil.checkStop(_commu);
				height = exportPage(page, height);
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, height);
				}
				exportDrillPages();
			}
		} catch (IOException e) {
			treatIOException(e, _filename, true);
		} catch (JRStopEngineException e) {
			// On a stop request the temp writer is closed and the temp file deleted before the
			// exception is passed on, so no partial temp output remains.
			tempWriter.close();
			tempFile.delete();
			throw e;
		}
		return height;
	}

	private void writeNextLink(Writer w, int index) throws IOException, OutOfSpaceException {
		DSTOC toc = _commu.getDSTOC();
		if (toc != null) {
			writeTocNode(toc.getTOCNode(), w, "t" + index, toc);
		}
	}

	public List exportToFile(String filename, int index) throws ExpException, OutOfSpaceException, IOException {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export to files");
		}
		_filename = filename;
		init(true);
		if (_params.isIncludeDrillDownFile()) {
			initDrillExporter();
		}
		if (JRLog.isTrace(4)) {
			JRLog.indent("build html file.");
			JRLog.trace(4, 4400011);
			JRLog.indent("building status:");
		}
		try {
			exportAllPages();
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "html JRInterruptedException", e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, "HTML export fault:", e);
			}
		} finally {
			clear();
		}
		if (JRLog.isTrace(4)) {
			JRLog.deIndent("building status:");
			JRLog.trace(4, 4400012);
			JRLog.deIndent("build html file.");
		}
		if (JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
			JRLog.deIndent("HTML Exporter");
		}
		checkResultFileList();
		return _rstFileList;
	}

	// shares the result list, caches and style tables with the drill-down page exporter
	private void initDrillExporter() throws ExpException {
		_drillExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
		_drillExporter._rstFileList = _rstFileList;
		_drillExporter._imgPool = _imgPool;
		_drillExporter._cssBuffer = _cssBuffer;
		_drillExporter._styleTable = _styleTable;
		_drillExporter._idCache = _idCache;
		_drillExporter._idToStyleTable = _idToStyleTable;
		_drillExporter.exportCache = exportCache;
		_drillExporter.auxinfo = auxinfo;
	}
	
	/**
	 * This value is 2^31, one more than Integer.MAX_VALUE.
	 */
	private long maxBlockOffset = 2147483648L;
	private RAFile blockFile;
	private File outputFile;
	private PJFDataOutput dataOutput;
	private Hashtable idTable = new Hashtable();
	
	private int physicalPageTotal = 0;
	
	/**
	 * Layout: an int count, then a UTF key and a UTF value for each entry. The order follows the
	 * Hashtable's enumeration, not the order of insertion.
	 */
	private void writeStringTable(PJFDataOutput dataOutput, Hashtable table) throws IOException {
		Enumeration keys = table.keys();
		dataOutput.writeInt(table.size());
		if (JRLog.isTrace(6))
			JRLog.trace(6, 4400128, new Integer(table.size()));
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) table.get(key);
			dataOutput.writeUTF(key);
			dataOutput.writeUTF(value);
		}
	}

	/**
	 * Layout: an int count, then for each entry the int key, width and height; x and y are not
	 * written.
	 */
	private void writeRectangleTable(PJFDataOutput dataOutput, Hashtable table) throws IOException {
		dataOutput.writeInt(table.size());
		if (JRLog.isTrace(6))
			JRLog.trace(6, 4400129, new Integer(table.size()));
		for (Enumeration en = table.keys(); en.hasMoreElements();) {
			Integer key = (Integer) en.nextElement();
			dataOutput.writeInt(key);
			Rectangle rect = (Rectangle) table.get(key);
			dataOutput.writeInt(rect.width);
			dataOutput.writeInt(rect.height);
		}	
	}

	/**
	 * Layout: an int count, then a UTF key and a long value for each entry.
	 */
	private void writeLongTable(PJFDataOutput dataOutput, Hashtable table) throws IOException {
		Enumeration keys = table.keys();
		dataOutput.writeInt(table.size());
		if (JRLog.isTrace(6))
			JRLog.trace(6, 4400132, new Integer(table.size()));
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			long value = ((Long) table.get(key)).longValue();
			dataOutput.writeUTF(key);
			dataOutput.writeLong(value);
			if (JRLog.isTrace(6))
				JRLog.indent("\n blockName : " + key);
			if (JRLog.isTrace(6))
				JRLog.indent(" : " + value);
		}
	}

	protected HtmlParameter _params;
	protected int _resolution = -1;

	protected String _encoding = "UTF-8";
	protected String _filename;               // export file name
	protected String _exportFileNameHeader;
	protected String _exportPath;             // export file path
	protected int _currentProcessPageCount = 0;
	/**
	 * current style IDs for all pages
	 */
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected StringBuffer _cssBuffer;
	protected Map _imgPool = new HashMap();
	protected List _rstFileList = new ArrayList();
	protected CommEnumeration _ce;
	HtmlDrillPageExporter _drillExporter = null;

	public Communicator[] _commus;   

	public String _commid = "";
	private static String[] fileSuffixes = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
			"o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};

	private String rootNodeId="t0";
	
	String styleButtles = "c";
	HashMap _idCache = new HashMap();
	private int defaultInitFlag = 1;
	private int comInitFlag = 2;
	
	int _indentCount=0;
	
	 private int communicatorResolution;
	 	 
	 private ArrayList pixelList = new ArrayList();

}
