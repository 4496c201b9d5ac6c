package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

/**
 * HTML Exporter<br/>
 * Used to export DataStream to Html format.
 */
public class HtmlExporter extends AbstractExporter {

	/** CSS buffer. */
	protected StringBuffer _cssBuffer;

	/** Names of the result files written. */
	protected List _rstFileList = new ArrayList();

	/** Export file name header. */
	protected String _exportFileNameHeader;

	/** Export Path. */
	protected String _exportPath;

	/** Styles table. */
	protected Map _styleTable = new HashMap();

	/** Context .*/
	protected HtmlParameter _params;

	/** Resolution. */
	protected int _resolution = -1;

	/** Auxilary information for export. */
	protected ExportAuxInfo auxinfo;

	/** Default encoding. */
	protected String _encoding = "UTF-8";

	BufferedWriter tempWriter;

	private ArrayList convertUnitToPixel = new ArrayList();

	/**
	 * Judge the given page number whether is in the page range of setting to
	 * export. Check order: page number list, page number range list
	 * @param pageNumber.
	 * @return Result of judgment.
	 */
	protected boolean isInExportPageRange(int pageNumber) {
		// When neither a list nor a range is set, every page is exported.
		if ((_params.getExportPageNumberList() == null) & (_params.getExportPageNumberRange() == null)) {
			return true;
		}
		/*
		 * Check user defined page number list. 
		 */
		int pageNumberListLength = 0;
		if (_params.getExportPageNumberList() != null)
			pageNumberListLength = _params.getExportPageNumberList().length;
		for (int i = 0; i < pageNumberListLength; i++) {
			if (pageNumber == _params.getExportPageNumberList()[i]) {
				return true;
			}
		}
		/*
		 * Check user defined page number range group.
		 */
		int pageNumberRanageSetLength = 0;
		if (_params.getExportPageNumberRange() != null)
			pageNumberRanageSetLength = _params.getExportPageNumberRange().length;
		int[] pageNumberRange;
		int begin;
		int to;
		// Ranges are inclusive at both ends and are read from the first two entries. For example,
		// {3, 5} accepts 3, 4 and 5.
		for (int j = 0; j < pageNumberRanageSetLength; j++) {
			pageNumberRange = _params.getExportPageNumberRange()[j];
			begin = pageNumberRange[0];
			to = pageNumberRange[1];
			if ((pageNumber >= begin) && (pageNumber <= to))
				return true;
		}

		return false;
	}

	/**
	 * Returns inline CSS only for border sides that a formula changes. Every side is also recorded
	 * on expRect, whose last flag marks it as written inline. Paragraph text returns an empty
	 * buffer and leaves expRect untouched. Tables and columns get no CSS, only a 1px black line
	 * when ShowBorder is set.
	 */
	StringBuffer setBorderStyle(JRVisiableResult obj, ExpRect expRect) {
		StringBuffer outBorderProperty = new StringBuffer();
		if (obj instanceof DSParagraphText)
			return outBorderProperty;

		if ((obj instanceof DSTable) || (obj instanceof DSColumn)) {
			boolean showBorder = getBooleanPropertyByName(obj, "ShowBorder");
			if (showBorder) {
				expRect.setBorderStyle(1, Color.BLACK, 1);
			}
		} else if (obj instanceof DSField) {

			int borderWidth = getIntPropertyByName(obj, "BorderWidth");
			int borderw = convertUnitToPixel(borderWidth);

			Color borderColor = getColorPropertyByName(obj, "BorderColor");
			boolean haveFormular = false;
			int lineType = 0;

			// A field has one width and one color for all four sides. A formula on either of them
			// therefore forces every side to be written inline.
			if (CCUtil.isChangeByFormularProperty(obj, "BorderWidth") || CCUtil.isChangeByFormularProperty(obj, "BorderColor")) {
				haveFormular = true;
			}
			/*Border top*/
			lineType = getIntPropertyByName(obj, "TopLine");
			if(haveFormular || CCUtil.isChangeByFormularProperty(obj, "TopLine")){
				StringBuffer a = getLineStyleCSS(new ExpLineStyle(borderw, borderColor, lineType));
				if(a!=null)
					outBorderProperty.append("border-top").append(":").append(a);
				expRect.setTopBorder(borderw, borderColor, lineType, true);
			} else {
				expRect.setTopBorder(borderw, borderColor, lineType, false);
			}
			/*Border left*/
			lineType = getIntPropertyByName(obj, "LeftLine");
			if(haveFormular || CCUtil.isChangeByFormularProperty(obj, "LeftLine")){
				StringBuffer a = getLineStyleCSS(new ExpLineStyle(borderw, borderColor, lineType));
				if(a!=null)
					outBorderProperty.append("border-left").append(":").append(a);
				expRect.setLeftBorder(borderw, borderColor, lineType, true);				 
			} else {
				expRect.setLeftBorder(borderw, borderColor, lineType, false);
			}
			/*Border bottom*/
			lineType = getIntPropertyByName(obj, "BottomLine");
			if(haveFormular || CCUtil.isChangeByFormularProperty(obj, "BottomLine")){
				StringBuffer a = getLineStyleCSS(new ExpLineStyle(borderw, borderColor, lineType));
				if(a!=null)
					outBorderProperty.append("border-bottom").append(":").append(a);
				expRect.setBottomBorder(borderw, borderColor, lineType, true);
			} else {
				expRect.setBottomBorder(borderw, borderColor, lineType, false);
			}
			/*Border right*/
			lineType = getIntPropertyByName(obj, "RightLine");
			if(haveFormular || CCUtil.isChangeByFormularProperty(obj, "RightLine")){
				StringBuffer a = getLineStyleCSS(new ExpLineStyle(borderw, borderColor, lineType));
				if(a!=null)
					outBorderProperty.append("border-right").append(":").append(a);
				expRect.setRightBorder(borderw, borderColor, lineType, true);
			} else {
				expRect.setRightBorder(borderw, borderColor, lineType, false);
			}

		} else {

			String[] b = new String[] { "TopLine", "LeftLine", "BottomLine", "RightLine" };

			String[] c = new String[] { "border-top-width", "border-left-width", "border-bottom-width", "border-right-width" };
			String[] d = new String[] { "border-top-color", "border-left-color", "border-bottom-color", "border-right-color" };
			int length = 4;
			int[] iPro = new int[length];
			int[] iUint = new int[length];
			Color[] iColor = new Color[length];

			boolean haveFormular = false;
			// Indices follow array b: 0 top, 1 left, 2 bottom, 3 right. The flag is reset at the
			// end of each pass, so each side is judged only on its own three properties.
			for (int i = length; --i >= 0;) {
				iPro[i] = getIntPropertyByName(obj, b[i]);
				iUint[i] = convertUnitToPixel(getIntPropertyByName(obj, c[i]));
				iColor[i] = getColorPropertyByName(obj, d[i]);
				if (CCUtil.isChangeByFormularProperty(obj, b[i]) || CCUtil.isChangeByFormularProperty(obj, c[i]) || CCUtil.isChangeByFormularProperty(obj, d[i])) {
					haveFormular = true;
				}

				if (haveFormular) {
					StringBuffer con = getLineStyleCSS(new ExpLineStyle(iUint[i], iColor[i], iPro[i]));
					if (con != null) {
						outBorderProperty.append(HtmlConstant.HtmlBorderName[i]).append(":").append(con);
					}
				}
				haveFormular = false;

			}

			expRect.setTopBorder(iUint[0], iColor[0], iPro[0]);
			expRect.setLeftBorder(iUint[1], iColor[1], iPro[1]);
			expRect.setRightBorder(iUint[3], iColor[3], iPro[3]);
			expRect.setBottomBorder(iUint[2], iColor[2], iPro[2]);

		}

		// This runs after the sides are set. It adds a 1px black bottom line only when the section
		// has none, meaning its width is at most 0 or its style is the first entry of
		// ExpLineStyle.borderStyle.
		if ((obj instanceof DSSection) && (expRect.getBottomBorder().getLineWidth() <= 0 || (expRect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])))
				&& getBooleanPropertyByName(obj, "ShowBottomLine")) {
			expRect.setBottomBorder(1, Color.BLACK, 1);
		}

		return outBorderProperty;
	}

	/**
	 * Append CSS to the CSS buffer. New css will append after old css.
	 * @param css CCS string
	 */
	void writeCSS(String css) {
		_cssBuffer.append(css);
	}

	/**
	 * Append CSS to the CSS buffer. New css will append after old css.
	 * @param css CSS string buffer
	 */
	void writeCSS(StringBuffer css) {
		writeCSS(css.toString());
	}

	/**
	 * Write close div.
	 * @exception IOException
	 */

	void writeEndDiv() throws IOException {
		writeHtmlTag("</div>");
	}

	/**
	 * Create map link name for the given page.
	 * @param pageNumber Page number
	 * @return Map link string.
	 */
	private String createMapLink(int pageNumber) {
		String mapLink = "";
		String fileName = _params.getTitle();
		// A title is cut at its last underscore. For example, "Sales_3" gives "Sales", and with
		// multiple files, page 7 then gives "Sales_7".
		String n = fileName == null ? _exportFileNameHeader : (fileName.lastIndexOf('_') != -1) ? fileName.substring(0, fileName.lastIndexOf('_')) : fileName;
		if (_params.IsExportToMultiFiles()) {
			n = n + "_" + pageNumber;
		}
		mapLink = n;
		return mapLink;
	}

	int _indentCount = 0;

	private int convertPixelToUnit;

	private boolean convertUnitToInch = true;

	void indent() throws IOException {
		_indentCount++;
		writeIndent();
	}

	void deIndent() {
		_indentCount--;
	}

	/**
	 * Newlines and tabs are written only while convertUnitToInch is true, so turning it off yields
	 * the HTML on one line.
	 */
	void writeIndent() throws IOException {
		if (convertUnitToInch) {
			writeHtmlTag("\n");
			for (int i = 0; i < _indentCount; i++) {
				writeHtmlTag("\t");
			}
		}
	}

	void writeHtmlTag(String value) throws IOException {
		tempWriter.write(value);
	}

	/**
	 * With a single output file a page is reached through the in-page anchor, for example
	 * "#page_5". Otherwise it is reached through the file name of that page.
	 */
	private String createTempFile(int pageNumber) {
		if (!_params.IsExportToMultiFiles()) {
			return "#" + getAnchorNameOfPage(pageNumber);
		} else {
			String fileName = getFileNameWithoutPath(pageNumber);

			return fileName;
		}
	}

	String getFileNameWithoutPath(int pageNumber) {
		return drawContainerFooter(pageNumber) + HTMLEncode;
	}

	protected String getAnchorNameOfPage(int pageNumber) {
		return "page_" + pageNumber;
	}

	/**
	 * Write evaluation notice HTML div.
	 */
	void writeEvaluation(int x, int y) throws IOException {

		// Three notices are drawn, each 3 inches further right and 2 inches further down than the
		// last. Each style name is put into the CSS only once, because _styleTable remembers it.
		// Every name defines two classes, suffix 0 for the title and suffix 1 for the contact
		// text.
		int size = 3;

		for (int i = 0; i < size; i++) {
			int newX = x + Unit.convertInchToPixel(0.5 + (i * 3));
			String styleName = "evaluation" + i;
			if (_styleTable.get(styleName) == null) {
				StringBuffer style = new StringBuffer(256);

				style.append("\n.").append(styleName).append("0{\n\tleft:").append(newX).append("px;\n\twidth:256px;\n\theight:" + Unit.convertInchToPixel(0.33) + "px;");
				style.append("\n\tfont-family:").append("Arial Narrow").append(";\n\ttext-align:center;\n\tfont-size:20pt;color:#" + HtmlUtil.getColorString(Color.CYAN) + "\n}");

				style.append("\n.").append(styleName).append("1{\n\tleft:").append(newX).append("px;\n\twidth:256px;\n\theight:" + Unit.convertInchToPixel(0.6) + "px;");
				style.append("\n\tfont-family:").append("Arial Narrow").append(";\n\ttext-align:center;\n\tfont-size:12pt;color:#" + HtmlUtil.getColorString(Color.CYAN) + "\n}");

				writeCSS(style.toString());
				_styleTable.put(styleName, style.toString());
			}
			int newY = y + Unit.convertInchToPixel(2 * i);
			StringBuffer wholeBuffer = new StringBuffer(512);
			wholeBuffer.append("<div class=\"").append(styleName).append("0\" ");

			wholeBuffer.append("style=\"position:absolute;overflow:hidden;").append("top:").append(newY).append("px;\">");

			wholeBuffer.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
			wholeBuffer.append("</div>");
			// The contact text starts 0.40 inch below the title.
			newY = newY + Unit.convertInchToPixel(0.40);
			wholeBuffer.append("<div class=\"").append(styleName).append("1\" ");
			wholeBuffer.append("style=\"position:absolute;overflow:hidden;").append("top:").append(newY).append("px;\">");

			wholeBuffer.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(JResource.getMessage("Sale")).append("<br />");
			wholeBuffer.append("\t" + JResource.getMessage("SalePhone"));
			wholeBuffer.append("&nbsp;<a href = \"http://").append(JResource.getMessage("homeURL")).append("\" title=\"").append(JResource.getMessage("homeURL")).append("\">").append(
					JResource.getMessage("homeURL")).append("</a>");
			wholeBuffer.append("</div>");
			deIndent();
			writeIndent();
			writeHtmlTag(wholeBuffer.toString());
		}
	}

	/**
	 * Collects, depth first, every TOC node whose page equals pageNumber, each parent before its
	 * children. A null node gives an empty list.
	 */
	private List createUserLink(TOCNode bm, int pageNumber) {

		List linkList = new ArrayList();
		if (bm != null) {
			int page = bm.getPage();
			if (page == pageNumber) {
				linkList.add(bm);
			}

			int nodeCount = bm.getNodeCount();
			for (int i = 0; i < nodeCount; i++) {
				List list = createUserLink((TOCNode) bm.getNode(i), pageNumber);
				linkList.addAll(list);
			}
		}
		return linkList;
	}

	protected void writeMonitorLog(String message) {

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400101, message);
		}

	}

	void exportProcessMonitor(int i) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Enter into method: exportProcessMonitor");
		}
		// Progress is logged as "i/checkFilePathExist", for example "3/10", and only at trace
		// level 5.
		String message = new Integer(i) + "/" + checkFilePathExist;
		writeMonitorLog(message);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "quit method: exportProcessMonitor");
		}
	}

	private String BORDERJOINT_ROUND = "";

	private int lastGroupLevel = 0;

	public String getFullGroupValue(DSSection section, String objectName) {

		Object value = null;

		// Sections of any other object type return null and leave the path and lastGroupLevel
		// unchanged.
		if (section.getObjectType() == 515 || section.getObjectType() == 518) {
			// Do nothing.
		} else {
			return null;
		}

		if (section.groupLevel < lastGroupLevel) {
			int index = -1;
			for (int i = 0; i < section.groupLevel; i++) {
				index = BORDERJOINT_ROUND.indexOf((char) 7, index + 1);
			}

			if (index > 0) {
				BORDERJOINT_ROUND = BORDERJOINT_ROUND.substring(0, index);
			} else {
				BORDERJOINT_ROUND = "";
			}

		} else if (section.groupLevel == lastGroupLevel) {
			// At the same level the last value is replaced: its segment is dropped here and the
			// new one is appended below. At a deeper level the path is kept and one value is
			// appended.
			BORDERJOINT_ROUND = BORDERJOINT_ROUND.substring(0, BORDERJOINT_ROUND.lastIndexOf((char) 7));
		}

		if (section.groupValue == null) {
			BORDERJOINT_ROUND += (char) 7;
			BORDERJOINT_ROUND += "NULL";
		} else {
			value = section.groupValue;

			BORDERJOINT_ROUND += ((char) 7) + value.toString().trim();
		}

		lastGroupLevel = section.groupLevel;
		String tmpValue = new CharBinaryFormat("XXXXXXXXX...").format(BORDERJOINT_ROUND);
		objectName += tmpValue;

		objectName = replaceChars(objectName, (char) 7, "_");

		return objectName;
	}

	/**
	 * Use another string to replace chars existed in an origin string.
	 * 
	 * @param encoreString the origin string
	 * @param ch the char need to be replaced.
	 * @param rep the string will be used to replace the former.
	 * @return the new string
	 */
	String replaceChars(String encoreString, char ch, String rep) {
		if (encoreString == null) {
			return "";
		}

		int index;

		// The buffer only grows when more than one character is replaced. A null input gives "".
		if ((index = encoreString.indexOf(ch)) != -1) {
			StringBuffer buffer = new StringBuffer(encoreString.length() + rep.length());
			int a = 0;
			do {
				buffer.append(encoreString.substring(a, index++));
				buffer.append(rep);
				a = index;
			} while ((index = encoreString.indexOf(ch, index)) != -1);
			buffer.append(encoreString.substring(a));

			encoreString = buffer.toString();
		}
		return encoreString;
	}

	protected boolean canBeDrillDown(JRObjectResult rst) {
		boolean result = false;

		if (rst instanceof DSField) {

			DSField text = (DSField) rst;
			// Only object type 258 is treated as a DB field. It can drill down when its column is
			// groupable.
			switch (text.getObjectType()) {
			case 258:
				result = ((DSDBField) text).getValue().getColDesc().isGroupable();
				break;
			default:
				result = false;
				break;
			}
		} else if (rst instanceof DSChartPlatform) {
			// A chart can drill down only when it belongs to a section.
			if (((DSChartPlatform) rst).getSection() != null) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns -1 when the object has no link, when the linked communicator is missing, or when it
	 * reports a negative page.
	 */
	private int currentThread(Communicator curComm, JRVisiableResult curObject) throws JRStopEngineException {
		// Returns the global page number, not the communicator page number.
		int linkCommID = curObject.getLinkComm();

		int currentPageNumber = -1;
		if (linkCommID != -1) {
			Communicator comm = curComm.getLinkedComm(linkCommID);
			if (comm != null) {
				currentPageNumber = comm.getLinkedPage(curObject.getLinkCondition());
			} else {
				currentPageNumber = -1;
			}
			if (currentPageNumber >= 0)
				currentPageNumber = currentTimeMillis(curComm, linkCommID, currentPageNumber);
			else
				currentPageNumber = -1;
		}
		return currentPageNumber;
	}

	Hashtable commPageNumber = new Hashtable();

	/**
	 * Turns a page number local to the linked communicator into a global one. Communicators are
	 * walked in tree order, and the page counts of those before the target are added up. For
	 * example, with 3 and 5 pages before it, local page 2 becomes 10. Each start offset is cached
	 * in commPageNumber, so later lookups stop on the first iteration.
	 */
	private int currentTimeMillis(Communicator fileComm, int linkCommID, int currentPageNumber) {
		if (linkCommID != -1 || currentPageNumber != -1) {
			TreeIterater iter = new TreeIterater(new CommNode(_commu), false);
			CommNode node;
			Communicator comm;
			int pageStart = 0, pageNum;
			Communicator curComm = fileComm.getLinkedComm(linkCommID);
			while ((node = ((CommNode) iter.next())) != null) {
				comm = node.getComm();
				if (commPageNumber.get(curComm) != null) {
					currentPageNumber += (Integer) commPageNumber.get(curComm);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "use time curComm : " + curComm);
					}
					break;
				}
				pageNum = comm.getPageNum();
				if (comm == curComm) {
					currentPageNumber += pageStart;
					commPageNumber.put(comm, pageStart);
					break;
				}
				pageStart += pageNum;
			}
		}
		return currentPageNumber;
	}

	private String deIndent(String objectName) {
		objectName += HTMLEncode;
		return objectName;
	}

	private StringBuffer delete() {
		StringBuffer buff = new StringBuffer(5120);
		buff.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		buff.append("\t ." + HtmlConstant.hyperlinkID + "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		// Section 508 output adds a system-colored hover highlight and shows headings and table
		// headers at body text size.
		if (_params.isSect508Html()) {
			buff.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			buff.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return buff;
	}

	/**
	 * The name is recorded in _rstFileList before the file is opened. The returned writer uses
	 * _encoding and must be closed by the caller.
	 */
	private Writer dispose(String fileName) throws IOException {
		_rstFileList.add(fileName);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), _encoding));
	}

	/*
	 * Return file name from page number.
	 */
	String getFileName(int pageNumber) {
		String extension = HTMLEncode;
		String filenameHead = getFilenameHead(pageNumber);
		String fileName = filenameHead + extension;
		return fileName;
	}

	/**
	 * The CSS file is named after the export header, or "report.css" for the PLS exporter. The
	 * disk store is told of the update after the buffer is written and before the writer is
	 * closed.
	 */
	private void drawBorder() throws IOException, OutOfSpaceException {
		Writer wrt = null;
		String fn = "";
		if (_params.getisPlsExporter() == false) {
			fn = _exportPath + File.separatorChar + _exportFileNameHeader + ".css";
		} else {
			fn = _exportPath + File.separatorChar + "report.css";
		}

		wrt = dispose(fn);
		File file = auxinfo.getDiskStore().createFile(fn);
		wrt.write(_cssBuffer.toString());
		auxinfo.getDiskStore().fileUpdated(file);
		wrt.close();
	}

	protected String getFilenameHead(int pageNumber) {
		String footer = drawContainerFooter(pageNumber);
		String filenameHead = _exportPath + File.separatorChar + footer;
		return filenameHead;
	}

	/**
	 * Page 0 never gets a page suffix. For example, header "rpt" in DHTML and multi-file mode
	 * gives "rpt_12_4" for page 4, which is then passed through escapeFileName.
	 */
	private String drawContainerFooter(int pageNumber) {
		String footer = _exportFileNameHeader;
		if (_params.isDhtml()) {
			footer = footer + "_12";
		}

		if (_params.IsExportToMultiFiles() && pageNumber != 0) {
			return HtmlUtil.escapeFileName(footer + "_" + pageNumber);
		} else {
			return footer;
		}
	}

	/**
	 * Get property by name.
	 * @param obj JRObjectResult
	 * @param name Property name
	 * @return String
	 */
	protected String getStringPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getStringPropertyByName(obj, name);
	}

	/**
	 * Get property by name.
	 * @param obj JRObjectResult
	 * @param name Property name
	 * @return boolean
	 */
	boolean getBooleanPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getBooleanPropertyByName(obj, name);
	}

	/**
	 * Get property by name.
	 * @param obj JRObjectResult
	 * @param name Property name
	 * @return Color
	 */
	Color getColorPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getColorPropertyByName(obj, name);
	}

	/**
	 * Get property by name.
	 * @param obj JRObjectResult
	 * @param name Property name
	 * @return int
	 */
	int getIntPropertyByName(JRObjectResult obj, String name) {
		return CCUtil.getIntPropertyByName(obj, name);
	}

	/**
	 * Convert unit to pixel.
	 * @param originUnit unit value.
	 * @return Pixel value.
	 */
	protected int convertUnitToPixel(int originUnit) {
		return Unit.convertUnitToPixel(originUnit, _resolution);
	}

	void writeHtmlTag(StringBuffer hryTag) throws IOException {
		writeHtmlTag(hryTag.toString());
	}

	private String HTMLEncode = ".html";

	private int anchor = 1;

	private long canBeDrillDown = 0;

	private int checkFilePathExist = 0;

	class DrillDownPage {
		DSPage drillDownPage;

		String drillDownName;

		int parentPageNumber;
		
		String anchor;

		DrillDownPage(DSPage _drillDownPage, String _drillDownName, int _parentPageNumber, String _anchor) {
			this.drillDownPage = _drillDownPage;
			this.drillDownName = _drillDownName;
			this.parentPageNumber = _parentPageNumber;
			this.anchor = _anchor;
		}
	}

	/**
	 * Gets java.awt.Image from given byte array.
	 * 
	 * @param binary byte array
	 * @return Image for ChartBinary.
	 */
	public Image getImageFromBytes(DbBinary binary) {
		// Returns null for a null binary. AWT decodes the image data on demand, not here.
		if (!binary.isNull()) {
			byte[] abinary = binary.get();
			return Toolkit.getDefaultToolkit().createImage(abinary);
		}
		return null;
	}
}
