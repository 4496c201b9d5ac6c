/*
 * Writes a paged HTML view of a report by copying pre-rendered page fragments, read by byte offset
 * from temporary interim files, between generated navigation bars. The constructor stores the
 * settings, the page rectangles and a page-offset table. initSettings then pulls the flags and the
 * pre-encoded HTML byte snippets out of settings. exportToPlsHtml is the entry point: it writes
 * either one page (multi-file mode) or every page of the view list stacked vertically. For each
 * page, exportPage calls writePageHeader to open a positioned div with the top navigator,
 * writePageContent to copy the page's bytes, and writePageBlock to close the page. The shared
 * fields out, indentLevel, currentPage and the open RandomAccessFile tie these calls together, so
 * they only work inside exportToPlsHtml after out has been set.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.JResource;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;

public class HtmlPlsExporter extends AbstractExporter {

	/**
	 * Replaced by the constructor's parameter; its view page list maps a 1-based view position to
	 * an underlying page number.
	 */
	private HtmlPlsParameter plsParameter = new HtmlPlsParameter();

	/** Report settings */
	private Hashtable settings;

	private String outputDir;

	/**
	 * Maps Integer page numbers to the Rectangle giving that page's position and size; lookups
	 * fall back to the nearest lower key through findKey.
	 */
	private Hashtable pageRects = new Hashtable();

	/**
	 * Per instance, so each exporter keeps the value from its own settings.
	 */
	private boolean multiFile;

	private boolean section508;

	private String encoding;

	/** Output stream */
	private OutputStream out;

	/** keep track of formatting */
	private int indentLevel = 0;
	/**
	 * Page number shown in the navigator; single-file export increments it once per page from its
	 * starting value of 0, so numbering is only right on the first export of an instance.
	 */
	private int currentPage = 0;

	/**
	 * Vertical space reserved for each navigator bar; exportPage advances y by this amount twice
	 * per page.
	 */
	private int navBarHeight = HtmlConstant.NavigatorBarHeight;

	/**
	 * Number of pages in the view list, used for the "last" link, the page number text and the
	 * button layout.
	 */
	private int pageCount = 0;

	/**
	 * Accumulates CSS rules, seeded by createCssHeader and extended by writeRuleCss.
	 */
	private StringBuffer cssBuffer;

	private String firstLabel = JResource
			.getMessage("HTML_FIRST");

	private String prevLabel = JResource
			.getMessage("HTML_PREV");

	private String nextLabel = JResource
			.getMessage("HTML_NEXT");

	private String lastLabel = JResource
			.getMessage("HTML_LAST");

	private String skipLabel = JResource
			.getMessage("HTML_SKIP");

	private String pageNumberFormat = JResource
			.getMessage("HTML_PAGENUMBERMSG");

	/**
	 * Query fragments appended to urlPrefix for multi-file navigation. Prev and next share the
	 * same op value and differ only in the pg number appended after them, while first and last are
	 * used with nothing appended.
	 */
	private static String firstQuery = "&op=1&pg=";

	private static String nextQuery = "&op=3&pg=";

	private static String prevQuery = "&op=3&pg=";

	private static String lastQuery = "&op=2&pg=";

	/**
	 * Offset table: "total" holds the page count, each "pg_N" holds the starting byte offset of
	 * page N in its interim file, "idx_0" holds the number of interim files, and each "idx_i"
	 * holds the highest page stored in file i.
	 */
	private Hashtable pageInfo = new Hashtable();

	/**
	 * Suffix added to the interim file names when they are opened from outputDir.
	 */
	private String fileSuffix = ".tmp";

	private int totalPages = 0;

	/**
	 * Pre-encoded HTML snippets taken from settings in initSettings; they are written as raw
	 * bytes, bypassing the encoding used for String output.
	 */
	private byte[] headerBytes;

	private byte[] divBytes;

	private byte[] htmlTagBytes;

	private byte[] styleTagBytes;

	private byte[] divideBlankBytes;

	private byte[] nTagBytes;

	private byte[] tTagBytes;

	private byte[] style2TagBytes;

	private byte[] style3TagBytes;

	private byte[] brBytes;

	private byte[] accessKeyBytes;

	/**
	 * Base URL for the multi-file navigation links, read from the "UrlPrefix" setting.
	 */
	private String urlPrefix;
	
	public String resultfilename = null;
	
	private String fileNameHeader;

	/**
	 * Validates the output location before storing anything, so a missing parent directory fails
	 * fast with ExpException. settings, plsParameter and pageInfo must be assigned before
	 * initSettings runs, because initSettings reads settings and the view page list.
	 */
	public HtmlPlsExporter(String filepath, Hashtable settings,Hashtable prs, HtmlPlsParameter parameter,Hashtable pageinfo)
			throws ExpException, UnsupportedEncodingException {
		JRLog.indent("HtmlPlsExporter:");
		
		checkFilePathExist(filepath);

		File f = new File(filepath);
		outputDir = f.getParent();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400180,
					outputDir);
		}
		
		fileNameHeader = HtmlUtil.getHtmlFileNameHeader(f);

		this.settings =	settings;

		this.pageRects = prs;
		
		this.plsParameter = parameter;
		
		this.pageInfo = pageinfo;
		
		// "total" must hold a Long; the value is narrowed to int.
		this.totalPages = (int) ((Long)this.pageInfo.get("total")).longValue();

		initSettings();
		
		this.urlPrefix = (String) settings.get("UrlPrefix");
	}
	
	@Override
	protected void checkFilePathExist(String sFilePath) throws ExpException
	{
		//Check to see if the parent directory exists
		File fileObj=new File(sFilePath);
		File parentDir = fileObj.getParentFile();
		// Both conditions are required: a path whose parent is an existing regular file is
		// rejected just like a missing directory.
		if (parentDir.exists() && parentDir.isDirectory())
		{
			//pass
		}
		else
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,4406004,parentDir.getPath());
			}
			throw new ExpException(406003);
		}
	}
	
    /**
     * Finds the key for the previous or current page. Looks for a key from the
     * page number down to 0. Returns the first key found, or -1 if the page is
     * not negative and no key was found.
     * 
     * @param page
     * @param h
     * @return
     */
    private Object findKey(int page, Hashtable h) {
        int p;
        // Scans downward, so with keys {0, 5} a request for page 7 returns 5. If no key exists at
        // or below a non-negative page, the loop exits with p at -1 and that key is returned,
        // which normally maps to no rectangle.
        for (p = page; p >= 0; p--) {
            if (h.containsKey(new Integer(p))) {
                return new Integer(p);
            }
        }
        return new Integer(p);
    }
    
    /**
     * Locate the record which contains information about this page
     */
    private Rectangle getRect(int page) {

        Object key = findKey(page, pageRects);
        return (Rectangle) pageRects.get(key);
    }
    

	/**
	 * A missing "encoding" setting defaults to UTF-8. "isMultifile" and "isSection508" must be
	 * present, because toString is called on them; any value other than "true" (ignoring case)
	 * gives false.
	 */
	private void initSettings() throws UnsupportedEncodingException {

		if (settings.get("encoding") != null) {
			encoding = (String) settings.get("encoding");
		} else {
			encoding = "UTF-8";
		}
		if ((new Boolean(settings.get("isMultifile").toString())).booleanValue()) {
			multiFile = true;
		} else {
			multiFile = false;
		}

		if ((new Boolean(settings.get("isSection508").toString())).booleanValue()) {
			section508 = true;
		} else {
			section508 = false;
		}

		// createCssHeader reads the section508 flag, so it must run after that flag is set
		// above.
		cssBuffer = createCssHeader();
		
		pageCount = plsParameter.getplsViewPageList().length;
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400181,
					new Integer(totalPages));
			JRLog.trace(6, 4400182,
					new Integer(pageCount));
			JRLog.trace(6, 4400183,encoding);
			JRLog.trace(6, 4400184,new Boolean(multiFile));
			JRLog.trace(6, 4400185,new Boolean(section508));
		}

		// Keys are looked up exactly as spelled here; a missing key leaves the field null, and
		// writing that snippet later would fail.
		this.headerBytes = (byte[]) settings.get("headerbytes");
		this.divBytes = (byte[]) settings.get("divbytes");
		this.htmlTagBytes = (byte[]) settings.get("htmltagbytes");
		this.styleTagBytes = (byte[]) settings.get("styletagbyts");
		this.divideBlankBytes = (byte[]) settings.get("divideBlankbyts");
		this.nTagBytes = (byte[]) settings.get("ntagbyts");
		this.tTagBytes = (byte[]) settings.get("ttagbyts");
		this.brBytes = (byte[]) settings.get("brtyts");
		this.accessKeyBytes = (byte[]) settings.get("accbyts");
		this.style2TagBytes = (byte[]) settings.get("style2tagbyts");
		this.style3TagBytes = (byte[]) settings.get("style3tagbyts");
	
	}
	/**
	 * page is a 1-based position in the view list; pages[page-1] gives the underlying page number
	 * whose rectangle is used in multi-file mode. Out-of-range values are only logged, leaving
	 * oldpage at 0.
	 */
	public void exportToPlsHtml(OutputStream out,int page) throws JRStopEngineException, IOException{
		JRLog.indent("begin export to pls html page : ");
		int pageIndex = page;
		int oldpage = 0;
		int[] pages = plsParameter.getplsViewPageList();
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400188, new Integer(pages.length));
		}
		if (page <= pageCount && page - 1 <= pages.length){
			oldpage = pages[page - 1];
		}else{
			if (JRLog.isError(2)){
				JRLog.error(2, 131091, "page :" + page + ";viewTotalPage: " + pageCount);
			}
		}
		
		
		if (JRLog.isTrace(6)){
			JRLog.trace(6, 4400186, new Integer(page));
			JRLog.trace(6, 4400187, new Integer(oldpage));
		}
		this.out = out;
		
		int y = 0;

		// Multi-file mode writes a single page whose navigator shows the requested position.
		// Single-file mode writes every view page, threading y through exportPage so that each
		// page sits below the previous one.
		if (multiFile){
			currentPage = pageIndex;
			Rectangle rect = this.getRect(oldpage);
			writeHtmlFileHeader(out);
			exportPage(y, pageIndex, rect);
			writeHtmlFileFooter(out);
		}else{
			writeHtmlFileHeader(out);
			for (int i = 0; i < pages.length; i++){
				currentPage++;
				Rectangle rect = this.getRect(pages[i]);
				y = exportPage(y, i + 1, rect);
			}
			this.out.flush();
			writeHtmlFileFooter(out);
		}
		// Closing the interim file as well forces writePageContent to reopen it on the next
		// export.
		this.out.close();
		if (raFile != null) {
			raFile.close();
			raFile = null;
		}
		
		JRLog.indent("end export to pls html page ");
	}
	
	
	/** Create the header for the CSS which is in the HTML HEAD */
    private StringBuffer createCssHeader() {
        // Returns the CSS shared by every page: rules for the page-number bar and the hyperlink
        // bar, plus highlight and heading rules when section508 is set.
        StringBuffer sb = new StringBuffer(5 * 1024);
        
        sb.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        sb.append("\t ." + HtmlConstant.hyperlinkID + "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        
        if (section508) {
            sb.append("\t a:hover{background:highlight;color:highlighttext;}\n");
            sb.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
        }
        return sb;
    }

    protected void writeHtmlFileHeader(OutputStream outPut) throws UnsupportedEncodingException, IOException {
    	outPut.write(this.headerBytes);
    	outPut.flush();
    }

    /**
     * Closes the document by writing the div closing snippet and then the html closing snippet.
     */
    protected void writeHtmlFileFooter(OutputStream outPut) throws UnsupportedEncodingException, IOException {
    	outPut.write(this.divBytes);
    	outPut.write(this.htmlTagBytes);
    }
    
    
    RandomAccessFile raFile = null;
    private String currentFileName;
    private void writePageContent(OutputStream outPut, int pageIndex) throws IOException{
    	// Pages beyond totalPages write nothing, so their div holds only the navigator.
    	if (pageIndex > totalPages) return;
    	
    	// Page N occupies the bytes from pg_N up to pg_(N+1), inclusive. A next offset of 0 marks
    	// the last page in its file, and the file length is used instead.
    	long leftBound = (Long)pageInfo.get("pg_" + pageIndex);
    	long rightBound = (Long)pageInfo.get("pg_" + (pageIndex + 1));
    	String filename = this.intervalFileName(pageIndex);
    	// The interim file stays open between pages and is swapped only when the page falls in a
    	// differently named file, compared ignoring case.
    	if (raFile == null || !filename.equalsIgnoreCase(currentFileName)){
    		if (raFile != null) raFile.close();
    		raFile = new RandomAccessFile(
    				this.outputDir + File.separator + filename + fileSuffix
    				, "rw");
    		currentFileName = filename;
    	}
    	
    	if (rightBound == 0){
    		rightBound = raFile.length();
    	}
    	
    	// Inclusive byte count: with leftBound 100 and rightBound 250, 151 bytes are read,
    	// starting at offset 100.
    	byte[] datas = new byte[(int)(rightBound - leftBound + 1)];
    	
    	raFile.seek(leftBound);
    	raFile.read(datas);
    	if (JRLog.isTrace(6)){
    		JRLog.trace(6, 4400189, new Long(pageIndex));
    		JRLog.trace(6, 4400190, new Long(leftBound));
    		JRLog.trace(6, 4400191, new Long(rightBound));
    		JRLog.trace(6, 4400192, new Long(datas.length));
    	}
    	outPut.write(datas);
    }
    
	/**
	 * Picks the interim file holding pageIndex, using each idx_i as an inclusive upper page bound.
	 * With idx_0=3 and idx_1..idx_3 equal to 10, 20 and 30, page 15 maps to interimResult_2. A
	 * single file, or a page above every bound, maps to interimResult_1.
	 */
	private String intervalFileName(int pageIndex){		
		int idx_0 = (new Long(pageInfo.get("idx_0").toString())).intValue();
		// This cast requires "idx_0" to be stored as an Integer, while the line above accepts any
		// value whose text parses as a long.
		if (((Integer)pageInfo.get("idx_0")).intValue() == 1) return "interimResult_1";
		for (int i = 1; i <= idx_0; i++){
			if (pageIndex <= ((Integer)pageInfo.get("idx_" + i)).intValue()){
				return "interimResult_" + i;
			}
		}
		return "interimResult_1";
	}
	
	protected int exportPage(int y, int pageNumber, Rectangle pageRect)
	throws IOException, JRStopEngineException {
			int pageIndex = pageNumber;
			// The view position maps to the underlying page number, whose stored bytes are the
			// content copied into the page.
			int oldPageIndex = plsParameter.getplsViewPageList()[pageNumber - 1];
			
			int width = (int) pageRect.getWidth();
			int height = (int) pageRect.getHeight();
			
			/** start writing all information */
			indentLevel = 0;
			writePageHeader(y, width, height);
			writePageContent(out,oldPageIndex);

			// Each page advances y by 2 * navBarHeight + height; with a bar height of 25 and a
			// page height of 800, a page starting at 0 returns 850.
			y += navBarHeight;

			// Only multi-file mode draws a bottom navigator, so only it needs the right edge (x +
			// width) and the bar's y position.
			if (multiFile) {
				writePageBlock((int) pageRect.getX(), pageIndex,
						(int) pageRect.getX(), (int) (width + pageRect.getX()),
						y + height);
			} else {
				writePageBlock((int) pageRect.getX(), pageIndex,
						(int) pageRect.getX(), width, height);
			}

			y += height + navBarHeight;
			
		return y;
	}

	/**
	 * Opens the page's positioned div, with its top set to y, and writes the top navigator at
	 * offset 0 inside it. The div is left open for the page content and is closed by
	 * writePageBlock.
	 */
	private void writePageHeader(int y , int width,int height)	throws IOException {
		StringBuffer sb;
		indent();
		/** This is for positioning the page & the nav bar */
		this.writeHtmlTag(this.style3TagBytes);
		sb = new StringBuffer();
		sb.append(y).append("px; left:0px;\">");
		this.writeHtmlTag(sb.toString());

		/** Top Nav Bar */
		this.writeNavigator(width, this.currentPage, 0);
	}

	private String pageAnchor(int id) {
		return "page_" + id;
	}

	/**
	 * Builds a navigator bar of width w and height navBarHeight at offset pageY. It holds an
	 * anchor named page_N (the target of single-file links), a centred link row, and the page
	 * number. indent runs once, but unindent runs twice, leaving indentLevel one lower than on
	 * entry.
	 */
	protected void writeNavigator(int width, int pageNum, int pageY)
	throws IOException {
		StringBuffer sb;

		int w = width;
		int h = navBarHeight;
		indent();
		String style;
		style = "position:absolute;";
		style += "width:" + w + "px;";
		style += "top:" + pageY + "px;";
		style += "height:" + h + "px;";
		sb = new StringBuffer();
		sb.append("<div style=\""+style+"\">");

		sb.append("<a name=\"" + pageAnchor(pageNum) + "\"/>");

		/** Output navigation links */
		sb.append("<div class=\"" + HtmlConstant.hyperlinkID+ " \" style=\""+ "z-index:"+ 1	+ ";text-align:center;position:absolute;top:0;width:"	+ w	+ "px;"+"\"> ");

		/** Section 508 "skip navigation to main content" link */
		if (section508) {
			// The skip link targets an anchor named mainContent plus the page number, with access
			// key s.
			sb.append("<a href=\"#").append("mainContent" + pageNum).append("\" accesskey=\"s\" title=\"").append(skipLabel).append("\">").append(skipLabel).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		this.writeHtmlTag(sb.toString());

		this.writeNavButtons(pageNum);
		this.unindent(); // unindent hyperlinks
		this.writeIndent();
		this.writeHtmlTag(this.divBytes);
		this.writeIndent();
		this.writePageNumber(pageNum, w);

		this.unindent(); // unindent nav bar div
		this.writeIndent();
		this.writeHtmlTag(this.divBytes);
	}

	/**
	 * The class attribute is opened here and continued by the style2 snippet, and the width
	 * completes its style before the message text.
	 */
	protected void writePageNumber(int pageNumber, int width) throws IOException {
		this.writeHtmlTag("<div class=\"pagenum");
		this.writeHtmlTag(this.style2TagBytes);
		this.writeHtmlTag(width + "px;\"> ");

		this.writeHtmlTag(this.getPageNumberMessage(pageNumber, pageCount)); 
		this.writeHtmlTag(this.divBytes);
	}
	
	public String getPageNumberMessage(int currentPageNumber,
			int totalPageNumber) {
		// Only the first occurrence of each token is replaced, e.g. "Page @CurrentPageNumber; of
		// @TotalPageNumber;" with 3 and 10 gives "Page 3 of 10". A null or empty format gives
		// "&nbsp;3&nbsp;of&nbsp;10".
		String retval = this.pageNumberFormat;

		// get the current and total labels
		String curl = "@CurrentPageNumber;";
		String ttl = "@TotalPageNumber;";

		// insert the current and total values into the return value string
		if (retval != null && !retval.equals("")) {
			int loc = retval.indexOf(curl);
			if (loc != -1) {
				retval = retval.substring(0, loc)
						+ currentPageNumber
						+ retval.substring(loc + curl.length());
			}

			loc = retval.indexOf(ttl);
			if (loc != -1) {
				retval = retval.substring(0, loc) + totalPageNumber
						+ retval.substring(loc + ttl.length());
			}
		} else
			retval = "&nbsp;" + currentPageNumber + "&nbsp;"
					+ "of" + "&nbsp;" + totalPageNumber;

		return retval;
	}

	/**
	 * A single-page view gets no buttons. The first page omits first and prev, the last page omits
	 * next and last, and the divider snippet goes only between buttons. Across these cases exactly
	 * one link per bar gets the access key: next on page 1, first on every other page.
	 */
	protected void writeNavButtons(int pageNum) throws IOException {
		if (pageCount == 1) {
			return;
		}

		if (pageNum == 1) {
			this.writeNextButton(pageNum);
			this.writeHtmlTag(this.divideBlankBytes);
			this.writeLastButton();
		} else if (pageNum == pageCount) {
			this.writeFirstButton();
			this.writeHtmlTag(this.divideBlankBytes);
			this.writePrevButton(pageNum);
		} else {
			this.writeFirstButton();
			this.writeHtmlTag(this.divideBlankBytes);
			this.writePrevButton(pageNum);
			this.writeHtmlTag(this.divideBlankBytes);
			this.writeNextButton(pageNum);
			this.writeHtmlTag(this.divideBlankBytes);
			this.writeLastButton();
		}
	}

	/**
	 * Writes out the html code for the previous button. The link used depends on
	 * whether or not a multi-file html report is being created.
	 * 
	 * @param pageNum
	 *            The current page number
	 * 
	 * @throws java.io.IOException
	 * 
	 */
	protected void writePrevButton(int pageNum) throws IOException {
		// Single-file links jump to the previous page's anchor in the same document; multi-file
		// links request page N-1 through the URL prefix.
		if (!multiFile) {
			this.writeNavLink(this.prevLabel, this.pageHref(pageNum - 1), false);
		} else {
			this.writeNavLink(this.prevLabel, this.urlPrefix
					+ HtmlPlsExporter.prevQuery + (pageNum - 1), false);
		}
	}

	/**
	 * Writes out the html code for the last button. The link used depends on
	 * whether or not a multi-file html report is being created.
	 * 
	 * @throws java.io.IOException
	 * 
	 */
	protected void writeLastButton() throws IOException {
		if (!multiFile) {
			// Single-file mode links to the anchor of the last view page; the multi-file query
			// carries no page number after pg=.
			this.writeNavLink(this.lastLabel, this.pageHref(this.pageCount), false);
		} else {
			this.writeNavLink(this.lastLabel, this.urlPrefix
					+ HtmlPlsExporter.lastQuery, false);
		}
	}

	/**
	 * Writes out the html code for the next button. The link used depends on
	 * whether or not a multi-file html report is being created.
	 * 
	 * @param pageNum
	 *            The current page number
	 * @throws java.io.IOException
	 * 
	 */
	protected void writeNextButton(int pageNum) throws IOException {

		if (!multiFile) {
			boolean firstPage = false;
			/**
			 * The access key is only added on the first page
			 */
			if (pageNum == 1) {
				firstPage = true;
			}
			this.writeNavLink(this.nextLabel, this.pageHref(pageNum + 1),
					firstPage);
		} else {
			boolean firstPage = false;
			/**
			 * The access key is only added on the first page
			 */
			if (pageNum == 1) {
				firstPage = true;
			}
			this.writeNavLink(this.nextLabel, this.urlPrefix
					+ HtmlPlsExporter.nextQuery + (pageNum + 1), firstPage);
		}
	}

	/**
	 * Writes out the html code for the first button. The link used depends on
	 * whether or not a multi-file html report is being created.
	 * 
	 * @throws java.io.IOException
	 * 
	 */
	protected void writeFirstButton() throws IOException {
		if (!multiFile) {
			this.writeNavLink(this.firstLabel, this.pageHref(1), true);
		} else {
			this.writeNavLink(this.firstLabel, this.urlPrefix
					+ HtmlPlsExporter.firstQuery, true);
		}
	}

	private String pageHref(int id) {
		return "#" + pageAnchor(id);
	}

	/**
	 * The access key snippet is written between the attributes and the closing ">", so it must
	 * hold attribute text. For example, title "Next" and url "#page_2" give <a href="#page_2"
	 * title="Next">Next</a>.
	 */
	protected void writeNavLink(String title, String url, boolean nextNav)
	throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("<a href=\"").append(url).append("\" title=\"").append(title).append("\"");
		this.writeHtmlTag(sb.toString());
		if (nextNav) {
			this.writeHtmlTag(this.accessKeyBytes);
		}
		sb.setLength(0);
		sb.append(">").append(title).append("</a>");
		this.writeHtmlTag(sb.toString());
	}

	private void writeRectStyle(ExpRect rect) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(" left:").append(rect.getX());
		sb.append("px;top:").append(rect.getY()).append("px;");
		this.writeHtmlTag(sb.toString());
	}

	/**
	 * Appends a ".classname{...}" rule to cssBuffer only when the font style, background or
	 * borders produce any declarations, and returns those declarations in either case.
	 */
	private String writeRuleCss(String classname, ExpRect rect,
			String fontsyle) {        
		StringBuffer sb = new StringBuffer();        
		if (fontsyle != null) {
			sb.append(fontsyle);
		}
		sb.append(HtmlUtil.getHtmlBgColorTags(rect.getBgColor()));
		sb.append(borderCss(rect));
		if (sb.length() > 0) {
			this.writeCSS("\t" + "." + classname + "{" + sb.toString() + "}\n");
		}
		return sb.toString();
	}
	
	void writeCSS(String css){
		cssBuffer.append(css);
	}

	private StringBuffer borderCss(ExpRect rect) {
		StringBuffer sb = new StringBuffer();
		sb.append(this.borderRule("border-top", rect.getTopBorder()))
		.append(this.borderRule("border-bottom", rect.getBottomBorder()))
		.append(this.borderRule("border-left", rect.getLeftBorder()))
		.append(this.borderRule("border-right", rect.getRightBorder()));
		return sb;
	}

	/**
	 * Emits nothing when the style is null, its width is not positive, its color is null, or its
	 * line style equals the first entry of borderStyle. For example, width 1, style dashed and
	 * color string 000000 give "border-left:1px dashed #000000;".
	 */
	StringBuffer borderRule(String type, ExpLineStyle style) {
		StringBuffer sb = new StringBuffer();
		if (style != null && style.getLineWidth() > 0 && style.getColor() != null  
				&& !style.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			sb.append(type).append(":");
			sb.append(this.lineStyleCss(style));
		}
		return sb;
	}

	/**
	 * Returns null for the first border style (ignoring case); otherwise it returns width, style
	 * and an optional hex color, terminated by a semicolon.
	 */
	StringBuffer lineStyleCss(ExpLineStyle style) {
		StringBuffer sb = new StringBuffer();
		if (style.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {
			return null;
		} else {
			sb.append(style.getLineWidth() + "px " + style.getLineStyle());
			String color = HtmlUtil.getColorString(style.getColor());
			if (color != null)
				return sb.append(" #" + color + ";");
			else
				return sb.append(";");
		}
	}


	/**
	 * End the page division tag
	 * 
	 * @throws java.io.IOException
	 * 
	 */
	private void writePageBlock(int left, int pageNumber, int x, int pageWidth,
			int navBarY) throws JRStopEngineException, IOException {

		// Closes the page div opened by writePageHeader and adds a line break. In multi-file mode
		// it then writes the bottom navigator below the page before closing the outer div.
		writeIndent();
		this.unindent();
		this.writeIndent();
		this.writeHtmlTag(divBytes);
		this.writeIndent();
		this.writeHtmlTag(brBytes);

		this.writeIndent();
		if (multiFile) {
			this.writeIndent();
			this.writeNavigator(pageWidth, pageNumber, navBarY + navBarHeight);
		}
		this.unindent();
		this.writeIndent();
		this.writeHtmlTag(divBytes);
	}

	/**
	 * A helper method to increase the indentation level
	 */
	void indent() throws IOException {
		indentLevel++;
		writeIndent();
	}

	/**
	 * A helper method to decrease the indentation level
	 */
	void unindent() {
		indentLevel--;
	}

	/**
	 * Write an indentation
	 */
	void writeIndent() throws IOException {
		this.writeHtmlTag(this.nTagBytes);
		for (int i = 0; i < indentLevel; i++) {
			this.writeHtmlTag(this.tTagBytes);
		}
	}

	/**
	 * String output is encoded with the configured encoding, whereas the byte[] overload below
	 * writes its snippets unchanged.
	 */
	void writeHtmlTag(String tagValue) throws IOException {
		out.write(tagValue.getBytes(encoding));
	}
	
	void writeHtmlTag(byte[] tagValue) throws IOException {
		out.write(tagValue);
	}
	

	/**
	 * Not used by this exporter, which returns null here; all output goes through exportToPlsHtml.
	 */
	@Override
	public List exportToFile(String filePath) throws ExpException,
	JRStopEngineException {
		return null;
	}

	/**
	 * Has no body; stream output for this exporter is produced by exportToPlsHtml.
	 */
	@Override
	public void exportToStream(OutputStream outputStream) throws ExpException,
	JRStopEngineException {

	}
	
	protected ExportAuxInfo auxinfo;
	@Override
	public void setAuxiliaryInfo(ExportAuxInfo auxinfo)
    {
        this.auxinfo = auxinfo;
    }
	

}
