package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

/**
 * Exports reports as flowing RTF. Page bodies go to a temp file first, and the header with font
 * and colour tables is built after all pages are known.
 */
class ExportToRtfFlow extends BaseTool {

    private Hashtable heightCache;
    private static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();
    public static final String EXP = ".rtf";
    private static final String TEMP_SUFFIX = ".tmp";
    private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";
    private static final String COLOR_TABLE_HEADER = "{\\colortbl;";
    private static final String ANSI_TAG = "\\ansi";
    private static final char OPEN_BRACE = '{';
    private static final char CLOSE_BRACE = '}';
    private static final String RTF_HEADER = "{\\rtf1";
    private static final String FIELD_END = "}}}";
    private static final String GBK_CODE_PAGE = "cpg936";
    private static final int TWIPS_PER_POINT = 20;
    private static final int TWIPS_PER_INCH = 1440;
    private static final int FLAG_NONE = 0;
    private static final int ROW_SPAN = 1;
    private static final int WIDTH = 2;
    private static final int ADD = 3;
    private static final int ADD_IMAGE = 4;
    private static final int APPEND = 5;
    private static final int BACKGROUND = 6;
    private static final int[] BORDER_COLOR_INDEXES = {
            20, 1, 2, 3, 19, 202, 75, 24
    };
    public static final String[] NEWBORDERWIDTH = {
            "border-top-width", "border-left-width", "border-bottom-width", "border-right-width"
    };
    public static final String[] NEWBORDERCOLOR = {
            "border-top-color", "border-left-color", "border-bottom-color", "border-right-color"
    };
    private static final int X = 0;
    private static final int Y = 1;
    private static final int BORDER_STYLE = 2;
    private static final int BORDER_WIDTH = 3;
    private static final int BG_INFO = 0;
    private static final int BLACK_INDEX = 1;
    private static final int BLUE_INDEX = 2;
    private static final int CHECK_STOP = 3;
    private static final int CLIPS_STRING = 4;
    private static final int CLOSE = 5;
    private static final String BORDER_LINE_NAMES[] = {
            "TopLine", "LeftLine", "BottomLine", "RightLine"
    };
    private static final int CONTAINS_KEY = 0;
    private static final int CONVERT_INCH_TO_PIXEL = 1;
    private static final int CONVERT_PIXEL_TO_UNIT = 2;
    private static final int CONVERT_UNIT_TO_CENTIMETER = 3;
    private static final int CONVERT_UNIT_TO_PIXEL = 4;
    public static final int ALIGN_LEFTTOP = 0;
    public static final int ALIGN_CENTERTOP = 1;
    public static final int ALIGN_RIGHTTOP = 2;
    public static final int ALIGN_LEFTCENTER = 3;
    public static final int ALIGN_CENTERCENTER = 4;
    public static final int ALIGN_RIGHTCENTER = 5;
    public static final int ALIGN_LEFTBOTTOM = 6;
    public static final int ALIGN_CENTERBOTTOM = 7;
    public static final int ALIGN_RIGHTBOTTOM = 8;
    public static final int ALIGN_JUSTIFYTOP = 9;
    public static final int ALIGN_JUSTIFYCENTER = 10;
    public static final int ALIGN_JUSTIFYBOTTOM = 11;
    private static final String ALIGN_CODES[] = {
            "\\ql", "\\qc", "\\qr", "\\qj"
    };
    private static final String SPACING_CODE = "\\sl240\\slmult1";
    public static final int CENTER_X = 2;
    public static final int CENTER_Y = 1;
    public static final int DELTA_X = 3;
    public static final int DELTA_Y = 2;
    public static final int TOP_LINE = 20;
    public static final int BOTTOM_LINE = 12;
    public static final String EVAL = "JReport Evaluation Copy";
    public static final String CONTACT = (new StringBuilder("to purchase contact ")).append(JResource.getMessage("Sale")).toString();
    public static final String PHONE = (new StringBuilder(String.valueOf(JResource.getMessage("SalePhone")))).append(" / ").append(JResource.getMessage("homeURL")).toString();
    public static final String EVALFONT = "*ArialNarrow";
    public static final Font FT = FontSets.getFont(EVALFONT, 0, 20);
    public static final Font FB = FontSets.getFont(EVALFONT, 0, 12);
    public static final FontMetrics FMT = getMetrics(FT);
    public static final FontMetrics FMB = getMetrics(FB);
    /**
     * Metric sizes are scaled by 20 into twips, counting one metric unit as one point.
     */
    public static final int TH = FMT.getHeight() * 20;
    public static final int BH = FMB.getHeight() * 20;
    public static final int TW = FMT.stringWidth(EVAL) * 20;
    public static final int BW1 = FMB.stringWidth(CONTACT) * 20;
    public static final int BW2 = FMB.stringWidth(PHONE) * 20;
    public static final Color DEF_COLOR = Color.cyan;
    private static final int CYAN_INDEX = 1;
    public static final int LINE_SPACEING = 280;
    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final String HEX_ESCAPE = "\\'";
    private static final int INVALID_INDEX = -1;
    private static final int dxIndex = 0;
    private static final int dyIndex = 1;
    private static final int ELEMENT_AT = 2;
    private static final int ELEMENTS = 3;
    private static final int ENDS_WITH = 4;
    private static final int EQUALS = 5;
    private static final int EQUALS_IGNORE_CASE = 6;
    private static final int ERROR = 7;
    private static final int EXISTS = 0;
    private static final int FILL_COLOR_INDEX = 1;
    private static final int FILL_PATTERN = 2;
    private static final String STYLE_CODES[] = {
            "\\b", "\\i", "\\strike", "\\ul"
    };
    private static final int FLUSH = 1;
    private static final int GET = 2;
    private static final int ALIGNMENT = 3;
    private static final int ASCENT = 4;
    private static final int PIXEL_UNIT = Unit.convertPixelToUnit(1, 1440);
    private static final Hashtable colorCache = new Hashtable();

    private String bookMarkPath;
    private String encoding;
    private String tempDir;
    private boolean borderJoint;
    private boolean boundsEnabled;
    private boolean useBytes;
    private boolean cellMode;
    private Communicator cellCommunicators[];
    private PrintWriter writer;
    private StringBuffer rtfHeader;
    private StringBuffer fontTable;
    private StringBuffer colorTable;
    private Hashtable colorIndexes;
    private Hashtable fontIndexes;
    private Vector fontNames;
    private int currentCommunicatorIndex;
    private int dataStreamIndex;
    private int defaultFont;
    private int descent;
    private int offsetX;
    private int encodingIndex;
    private int pageWidth;
    private int pageHeight;
    private int fillPatternType;
    private int fillProperty;
    private int floatProperty;
    private int tabStop;
    private int fontInfo;
    private int fontMetrics;
    private int fontNameIndex;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int topOffset;
    private int bottomOffset;
    private BufferedOutputStream output;
    private ImageEngine imageEngine;

    private Communicator currentCommunicator;
    private int pageOffset = 0;
    private static String[][] codePages;
    private Stack offsetStack;

    public ExportToRtfFlow(Communicator communicators[], boolean borderJoint) {
        topOffset = 0;
        bottomOffset = 0;
        heightCache = new Hashtable();
        cellCommunicators = communicators;
        tempDir = Env.getTemporaryPath();
        this.borderJoint = borderJoint;
    }

    public void publish(BufferedOutputStream fileName, File file)
            throws JRStopEngineException, IOException, ExpException {

        output = fileName;
        publish();
    }

    /**
     * Escapes text for RTF: non-ASCII as hex or Unicode escapes, line breaks as \par, and syntax
     * characters as hex.
     */
    protected String prepareText(String text) {
        int unicodeValue;
        char chars[] = text.toCharArray();
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        for (int index = 0; index < chars.length; index++) {
            char c = chars[index];
            if (c > 255) {
                // Unicode escape followed by a two-byte hex fallback for older readers
                unicodeValue = c;
                buffer.append("\\uc2\\u").append(unicodeValue).append("\\'")
                        .append(HEX_DIGITS[unicodeValue >> 12 & 15]).append(HEX_DIGITS[unicodeValue >> 8 & 15])
                        .append("\\'").append(HEX_DIGITS[unicodeValue >> 4 & 15])
                        .append(HEX_DIGITS[unicodeValue & 15]);
                continue;
            }
            // Characters 128 to 255 always give exactly two hex digits, e.g. 233 becomes \'e9.
            if (c >= 128)
                buffer.append("\\'").append(Integer.toHexString(c));
            else if (c == '\r' || c == '\n') {
                if (c == '\r') {
                    // A CR LF pair becomes a single \par and the LF is consumed. A lone LF also
                    // becomes \par, but a lone CR is copied through unchanged.
                    if (index + 1 < chars.length && chars[index + 1] == '\n') {
                        buffer.append(" \\par ");
                        index++;
                    } else {
                        buffer.append(c);
                    }
                } else {
                    buffer.append(" \\par ");
                }
            } else if (c < ' ')
                buffer.append("\\'").append(HEX_DIGITS[c >> 4 & 15]).append(HEX_DIGITS[c & 15]);
            else if (c == '\\' || c == '{' || c == '}')
                buffer.append("\\'").append(Integer.toHexString(c));
            else
                buffer.append(c);
        }

        return buffer.toString();
    }

    private void initRtfWriter()
            throws FileNotFoundException, UnsupportedEncodingException, ExpException {
        try {
            cache = new RtfCache(exportAuxInfo, "flow layout rtf");
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        } catch (IOException e) {
            throw new ExpException(e);
        }

        fontNames = new Vector();
        colorIndexes = new Hashtable();
        fontIndexes = new Hashtable();
        // Index 0 is reserved for Times New Roman so it matches \f0 in FONT_TABLE_HEADER.
        fontIndexes.put("Times New Roman", Integer.valueOf(0));
        rtfHeader = new StringBuffer(256);
        fontTable = new StringBuffer(FONT_TABLE_HEADER);
        colorTable = new StringBuffer(COLOR_TABLE_HEADER);
        tabStop = -1;
        dataStreamIndex = 1;
        defaultFont = 1;
        descent = 1026;
        currentCommunicatorIndex = -1;
        fontInfo = 0;
        cellMode = false;
        // The encoding comes from the first communicator only, defaulting to Cp1252.
        encoding = cellCommunicators[0].getEncoding() == null ? "Cp1252" : cellCommunicators[0].getEncoding();
        imageEngine = new ImageEngine();
        // Must run last because it opens the writer with the encoding chosen above.
        createTempFile();
    }

    private synchronized void createTempFile()
            throws FileNotFoundException, UnsupportedEncodingException {
        JRLog.indent("Create temp file");
        File file;
        // Names the file from the hash code plus the current time and retries until the path does
        // not exist yet. A blank temp directory falls back to java.io.tmpdir.
        do {
            if (tempDir == null || tempDir.trim().length() == 0)
                tempDir = System.getProperty("java.io.tmpdir");
            bookMarkPath = (new StringBuilder(String.valueOf(tempDir))).append(File.separatorChar)
                    .append(hashCode()).append(System.currentTimeMillis())
                    .append(".tmp").toString();
            file = new File(bookMarkPath);
        } while (file.exists());
        // The body is written in the report encoding, which must be set before this call.
        writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5403001, bookMarkPath);
        JRLog.deIndent("Create temp file");
    }

    private void appendRtfHeader() {
        String codePage = (new StringBuilder(ANSI_TAG)).append(lookupCodePage(encoding)).toString();
        rtfHeader.append(RTF_HEADER).append(ANSI_TAG);
        rtfHeader.append(codePage);
        // Only the GBK code page declares two fallback bytes per Unicode character. Every other
        // code page declares one.
        if (codePage.endsWith(GBK_CODE_PAGE))
            rtfHeader.append("\\uc2 ");
        else
            rtfHeader.append("\\uc1 ");
        rtfHeader.append("\\deff0\\deflang1033\\deflangfe1033\\jexpand");
    }

    private String lookupCodePage(String language) {
        // Matches the encoding name case-insensitively against column 0 and returns column 1.
        // Unknown encodings fall back to cpg1252.
        for (int index = 0; index < codePages.length; index++)
            if (codePages[index][0].equalsIgnoreCase(language))
                return codePages[index][1];

        return "cpg1252";
    }

    private int toTwips(int x) {
        // Passes 1440 (TWIPS_PER_INCH) as the resolution so page sizes and margins come out in
        // twips.
        return Unit.convertUnitToPixel(x, 1440);
    }

    private void publish()
            throws IOException, JRStopEngineException, ExpException {
        JRLog.indent("build RTF file.");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4403002);
        offsetStack = new Stack();
        try {
            initRtfWriter();
            appendRtfHeader();
            int pageIndex = 0;
            java.util.Stack comms;
            StringBuffer result = new StringBuffer(64);
            for (int commIndex = 0; commIndex < cellCommunicators.length; commIndex++) {
                Communicator communicator = cellCommunicators[commIndex];
                if (communicator == null)
                    logCommunicatorNullInfo(commIndex);
                else {
                    Rectangle pageArea = null;
                    Rectangle printableArea = null;
                    DSPage page = null;
                    waitAndLogTime(communicator);
                    cache.setBaseCommunicator(communicator);
                    Color background = communicator.getHeaderInfo(0).background;
                    int resolution = communicator.getResolution();
                    boundsEnabled = ((DataStream) communicator.getDataStream(0)).ie() == 1;

                    CommEnumeration commEnumeration = new CommEnumeration(communicator);
                    boolean nested = false;
                    comms = new Stack();
                    comms.push(communicator);
                    // Adds the page count of the previous communicator before the count is reset.
                    // Page numbers and bookmarks therefore run on across communicators. Example:
                    // if the first has 3 pages, the next one starts at page 4.
                    pageOffset += pageIndex;
                    pageIndex = 0;
                    while (commEnumeration.hasMoreElements()) {
                        ExportUtil.checkStop(communicator);
                        // Each page pushes one offset and pops it after writing, so the stack is
                        // balanced per page even when the page area is null.
                        offsetStack.push(new Offset(0, 0));
                        page = (DSPage) commEnumeration.nextElement();
                        pageIndex++;
                        currentCommunicator = commEnumeration.getCurrentCommunicator();
                        // Once a page comes from a communicator other than the one on top of the
                        // stack, it is pushed. From then on nested stays true for every later page
                        // of this top-level communicator.
                        if (!currentCommunicator.equals(comms.peek())) {
                            comms.push(currentCommunicator);
                            nested = true;
                        }
                        pageArea = page.getPageArea();
                        printableArea = page.getPrintableArea();
                        if (pageArea != null) {
                            int width;
                            // Oversized pages are clamped to 126720 and lose their margins.
                            if (pageArea.getWidth() > 126720D) {
                                width = 126720;
                                marginRight = marginLeft = 0;
                            } else {
                                width = pageArea.width;
                                // With borderJoint set, margins are not read from the printable
                                // area and keep their earlier values. Example: page width 8500
                                // with printable x 500 and width 7500 gives a left and right
                                // margin of 500 each before conversion.
                                if (!borderJoint) {
                                    marginLeft = toTwips(printableArea.x);
                                    marginRight = toTwips(pageArea.width - (printableArea.x + printableArea.width));
                                }
                            }
                            int height;
                            if (pageArea.getHeight() > 126720D) {
                                height = 126720;
                                marginBottom = marginTop = 0;
                            } else {
                                height = pageArea.height;
                                if (!borderJoint) {
                                    marginTop = toTwips(printableArea.y);
                                    marginBottom = toTwips(pageArea.height - (printableArea.y + printableArea.height));
                                }
                            }
                            pageWidth = toTwips(width);
                            pageHeight = toTwips(height);
                            offsetX = 0;
                            writePage(page, pageOffset + pageIndex, result, background, nested);
                        }
                        offsetStack.pop();
                    }
                    // Puts back the resolution read before this communicator's pages were written.
                    communicator.setResolution(resolution);
                }
            }

            // Section properties are written once, from the size and margins of the last page
            // written. Landscape is flagged only when the width exceeds the height.
            StringBuffer sb = new StringBuffer(128);
            sb.append("\\sectd");
            if (pageWidth > pageHeight)
                sb.append("\\lndscpsxn");
            sb.append("\\pgwsxn").append(pageWidth).append("\\pghsxn")
                    .append(pageHeight).append("\\marglsxn").append(marginLeft)
                    .append("\\margrsxn").append(marginRight)
                    .append("\\margtsxn").append(marginTop + topOffset)
                    .append("\\margbsxn").append(marginBottom + bottomOffset)
                    .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
            writer.write(sb.toString());
            // 125 is '}', the brace that closes the body written to the temp file.
            writer.write(125);
            writer.close();
            // -1 means no default tab stop was recorded, so \deftab is omitted.
            if (tabStop != -1)
                rtfHeader.append("\\deftab").append(tabStop);
            // The font and colour tables are closed only here, after every page is written, so
            // entries registered while writing pages still land inside them.
            rtfHeader.append(fontTable.append(CLOSE_BRACE).toString())
                    .append(colorTable.append(CLOSE_BRACE).toString())
                    .append(result.toString()).append("\n");
            writeOutput();
        } finally {
            imageEngine = null;
            writer.close();
            File tempFile = new File(bookMarkPath);
            if (tempFile.exists())
                tempFile.delete();
            if(JRLog.isTrace(4))
                JRLog.trace(4, 4403003);
            JRLog.deIndent("build RTF file.");
        }
        JRLog.deIndent("RTF Exporter");
        offsetStack = null;
    }

    private void waitAndLogTime(Communicator communicator) throws ExpException {
        long endDocTime = System.currentTimeMillis();
        // Blocks until the communicator has finished, so its pages are complete before
        // enumeration. The wait is logged in milliseconds.
        communicator.waitFinished();
        long waitTime = System.currentTimeMillis() - endDocTime;
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4406005, new Long(waitTime));
    }

    private LinkInfo resolveLink(JRVisiableResult result) throws JRStopEngineException {
        // A link communicator other than -1 means an in-report link. It resolves to a bookmark on
        // the running page number, or to null if the target page is not cached. Otherwise the link
        // condition gives an external target.
        if (result.getLinkComm() != -1) {
            int pageIndex = cache.getPageNumber(currentCommunicator, result);
            if (pageIndex != -1) {
                return new LinkInfo(getBookMark(pageOffset + pageIndex), true);
            } else
                return null;
        } else {
            String link = currentCommunicator.getLinkedInfo(result.getLinkCondition());
            if (link != null)
                return new LinkInfo(link, false);
            else
                return null;
        }
    }

    private HyperLinkInfo createHyperLink(JRVisiableResult result) throws JRStopEngineException {
        HyperLinkInfo linkInfo = null;
        LinkInfo link = resolveLink(result);
        if (link != null) {
            // Type 1 marks a bookmark inside this document and adds the \l switch below. Type 0 is
            // a plain URL.
            if (link.isLinkReport())
                linkInfo = new HyperLinkInfo(link.getLink(), null, (byte) 1);
            else
                linkInfo = new HyperLinkInfo(link.getLink(), null, (byte) 0);
        }
        return linkInfo;
    }

    private String buildFieldText(HyperLinkInfo hyperLink, boolean isImage) {
        if (hyperLink != null) {
            StringBuffer strFL = new StringBuffer(56);
            strFL.append("{\\field{\\*\\fldinst {\\hich\\af0\\dbch\\af13\\loch\\f0  ")
                    .append("\\hich\\af0\\dbch\\af13\\loch\\f0 HYPERLINK ");
            if (hyperLink.getType() == 1)
                strFL.append("\\\\l ");
            strFL.append("\"").append(hyperLink.getUrl()).append("\" ");
            String tip = hyperLink.getTip();
            if (tip != null && tip.length() != 0)
                strFL.append("\\\\o \"").append(tip).append("\" ");
            strFL.append("\\hich\\af0\\dbch\\af13\\loch\\f0 }}");
            if (isImage) {
                // Image links stop with the fldrslt group open. Both it and the outer field group
                // stay open, so the caller must write the picture and then close two braces.
                strFL.append("{\\fldrslt ");
            } else {
                FontInfo fi = hyperLink.getFont();
                if (fi == null) {
                    // Without font information the link gets a fixed underlined style in colour
                    // index 2.
                    strFL.append("{\\fldrslt {\\cs15\\ul\\cf2\\hich\\af0\\dbch\\af13\\loch\\fs34\\f0 ");
                } else {
                    strFL.append("{\\fldrslt {\\cs15\\ul\\hich\\af0\\dbch\\af13\\loch");
                    if (fi.isItalic())
                        strFL.append("\\i");
                    if (fi.isBold())
                        strFL.append("\\b");

                    // An underline colour is set only when the display text is not blank.
                    if (hyperLink.getDisplay().trim().length() != 0) {
                        if (hyperLink.getForecolor() != null)
                            strFL.append("\\ulc" + getColorIndex(hyperLink.getForecolor()));
                        else
                            strFL.append("\\ulc" + getColorIndex(Color.blue));
                    }
                    if (hyperLink.getForecolor() != null)
                        strFL.append("\\cf").append(getColorIndex(hyperLink.getForecolor()));
                    else
                        strFL.append("\\cf").append(getColorIndex(Color.black));
                    String fontName = getFontName(fi.getFontName());
                    Integer fontInfo = (Integer) fontIndexes.get(fontName);
                    // Fonts not registered in the font table fall back to index 0.
                    int index = fontInfo == null ? 0 : fontInfo.intValue();
                    strFL.append("\\fs").append(fi.getFontSize()).append("\\f").append(index).append(" ");
                }
                strFL.append(prepareText(hyperLink.getDisplay()));
                // FIELD_END closes three groups: the character-style group, the fldrslt group and
                // the field group itself. The fldinst group was already closed above, so text
                // links leave the field fully balanced.
                strFL.append(FIELD_END);
            }
            return strFL.toString();
        } else {
            return null;
        }
    }
}
