/*
 * Turns the pages of one or more communicators into a single flow-layout RTF document.
 * buildRtfFile walks every page and hands it to writePage, which writes section settings and
 * passes each object to exportObject. exportObject dispatches by object type to writers that emit
 * shapes, tables, text runs and pictures, either straight to writer (a temporary file) or into a
 * StringBuffer the caller writes. Fonts and colors are registered as they are met through
 * getFontName and getColorIndex, so their tables are built in memory and placed in front of the
 * body by writeOutput at the end. offsetStack carries the absolute origin of the container being
 * written, while tableNestingLevel, positionedDepth, relativeToPage, cellMode and clipBottom steer
 * getWrapMode and shape positioning.
 */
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
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.rtf.reLayout.TableInfo;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * The cache and exportAuxInfo fields, and helpers such as getY, getBookMark, getRealObject,
 * isExport, clipsString, getHal and the property getters, are used here without being declared, so
 * they come from BaseTool.
 */
class ExportToRtfFlow extends BaseTool {

    private Hashtable heightCache;
    private static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();
    public static final String EXP = ".rtf";
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * The font table opens with entry 0, which initRtfWriter also records in fontIndexes, so a
     * font lookup that misses and falls back to \f0 still names a declared font.
     */
    private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";
    /**
     * The color table starts with an empty entry (the lone semicolon), so getColorIndex hands out
     * indexes from 1 upward and index 0 stays the reader's automatic color.
     */
    private static final String COLOR_TABLE_HEADER = "{\\colortbl;";
    private static final String ANSI_TAG = "\\ansi";
    private static final char OPEN_BRACE = '{';
    private static final char CLOSE_BRACE = '}';
    private static final String RTF_HEADER = "{\\rtf1";
    /**
     * Closes the three groups left open by the text form of buildFieldText: the display run, the
     * field result and the field itself.
     */
    private static final String FIELD_END = "}}}";
    private static final String GBK_CODE_PAGE = "cpg936";
    private static final int TWIPS_PER_POINT = 20;
    /**
     * Passed as the resolution to the Unit conversions, so values converted "to pixels" at this
     * resolution come out in twips.
     */
    private static final int TWIPS_PER_INCH = 1440;
    private static final int FLAG_NONE = 0;
    private static final int WIDTH = 2;
    private static final int ADD = 3;
    private static final int ADD_IMAGE = 4;
    private static final int BACKGROUND = 6;
    /**
     * Read by index, not searched: lineShapeText uses entry 0, writeFillShape entries 1 and 2,
     * buildShapeRtf the index that writeShape or a ShapeInfo supplies, and the text-box and
     * picture writers entries 5 and 6 through TEXT_SHAPE and TYPE_PICTURE.
     */
    private static final int[] SHAPE_TYPES = {
            20, 1, 2, 3, 19, 202, 75, 24
    };
    /**
     * The per-side arrays share the order top, left, bottom, right with BORDER_LINE_NAMES, so
     * index i names the same side in all three; getBorderWidths, getBorderColors and writeBorders
     * rely on that order.
     */
    public static final String[] NEWBORDERWIDTH = {
            "border-top-width", "border-left-width", "border-bottom-width", "border-right-width"
    };
    public static final String[] NEWBORDERCOLOR = {
            "border-top-color", "border-left-color", "border-bottom-color", "border-right-color"
    };
    private static final int X = 0;
    private static final int Y = 1;
    private static final int SUPER_SCRIPT = 2;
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
    /**
     * Indexed by alignment % 3 for alignments below 10 and by 3 otherwise: 4 gives 1 and \qc, 5
     * gives 2 and \qr, 10 and 11 give 3 and \qj. appendParagraphProperties does not use this table
     * and maps 1 to \qr and 2 to \qc itself.
     */
    private static final String ALIGN_CODES[] = {
            "\\ql", "\\qc", "\\qr", "\\qj"
    };
    /**
     * writeTextShape appends this right after a computed \sb so the paragraph that carries the
     * space before keeps single line spacing.
     */
    private static final String SPACING_CODE = "\\sl240\\slmult1";
    public static final int CENTER_X = 2;
    public static final int CENTER_Y = 1;
    public static final int DELTA_X = 3;
    public static final int DELTA_Y = 2;
    public static final int TOP_LINE = 20;
    public static final int BOTTOM_LINE = 12;
    public static final String EVAL = "JReport Evaluation Copy";
    /**
     * The notice texts are built from JResource messages once, when the class is loaded.
     */
    public static final String CONTACT = (new StringBuilder("to purchase contact ")).append(JResource.getMessage("Sale")).toString();
    public static final String PHONE = (new StringBuilder(String.valueOf(JResource.getMessage("SalePhone")))).append(" / ").append(JResource.getMessage("homeURL")).toString();
    public static final String EVALFONT = "*ArialNarrow";
    public static final Font FT = FontSets.getFont(EVALFONT, 0, 20);
    public static final Font FB = FontSets.getFont(EVALFONT, 0, 12);
    /**
     * Metrics come from the AWT toolkit at class load; the heights and widths below multiply them
     * by 20 to size the boxes writeEvaluationNotice writes.
     */
    public static final FontMetrics FMT = getMetrics(FT);
    public static final FontMetrics FMB = getMetrics(FB);
    public static final int TH = FMT.getHeight() * 20;
    public static final int BH = FMB.getHeight() * 20;
    public static final int TW = FMT.stringWidth(EVAL) * 20;
    public static final int BW1 = FMB.stringWidth(CONTACT) * 20;
    public static final int BW2 = FMB.stringWidth(PHONE) * 20;
    /**
     * Foreground color of every evaluation notice text box.
     */
    public static final Color DEF_COLOR = Color.cyan;
    private static final int CYAN_INDEX = 1;
    /**
     * writeEvaluationNotice uses the same value, 280, as a literal gap above and below the middle
     * notice line.
     */
    public static final int LINE_SPACEING = 280;
    /**
     * Lowercase digits shared by prepareText and toHexString; a byte 0xAB is written as "ab".
     */
    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final String HEX_ESCAPE = "\\'";
    private static final int INVALID_INDEX = -1;
    /**
     * Slots 0 and 1 of the four-slot bounds arrays, left and top; slot 2 is the width and slot 3
     * the height. writeEvaluationNotice also passes dxIndex simply as a zero argument.
     */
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
    /**
     * Matches slots 0 to 3 of every seven-slot style array: bold, italic, strike-out, underline.
     * Slot 4 holds the size in half-points, slot 5 the strike-out style and slot 6 the underline
     * style.
     */
    private static final String STYLE_CODES[] = {
            "\\b", "\\i", "\\strike", "\\ul"
    };
    /**
     * Three of the values getWrapMode returns; writers send 0 and any other value to their default
     * branch, which gives the object a paragraph of its own.
     */
    private static final int WRAP_POSITIONED = 1;
    private static final int WRAP_FLOATING = 2;
    private static final int WRAP_INLINE = 3;
    private static final int ASCENT = 4;
    /**
     * One pixel expressed in report units at a resolution of 1440, used as the one-pixel border
     * width of tables and columns.
     */
    private static final int PIXEL_UNIT = Unit.convertPixelToUnit(1, TWIPS_PER_INCH);
    /**
     * Maps logical or generic font names to the names written into the font table; filled by the
     * static block and read by getFontName.
     */
    private static final Hashtable fontAliases = new Hashtable();

    /**
     * Holds the path of the temporary file that receives the document body; createTempFile sets
     * it, writeOutput reads the file back, and both writeOutput and buildRtfFile delete it.
     */
    private String bookMarkPath;
    /**
     * Taken from the first communicator, or Cp1252; it encodes both the temp-file writer and
     * rtfHeader in writeOutput, so both halves of the output share one charset.
     */
    private String encoding;
    private String tempDir;
    /**
     * When true, page margins are not taken from the printable area and keep whatever values they
     * already hold, 0 on the first page.
     */
    private boolean borderJoint;
    /**
     * Set per communicator from its first data stream; while true, writePage ends every page with
     * writeEvaluationNotice.
     */
    private boolean boundsEnabled;
    private boolean useBytes;
    /**
     * While true, appendParagraphProperties adds the paragraph's y to its space before, and
     * appendCrossTab and appendTable clamp their size to currentCellWidth and currentCellHeight.
     */
    private boolean cellMode;
    private Communicator communicators[];
    /**
     * Body stream onto the temp file; text-producing methods either write here directly or fill a
     * StringBuffer that their caller writes here.
     */
    private PrintWriter writer;
    /**
     * Kept in memory because fonts and colors are registered while the body is written; only once
     * the body is complete are these placed ahead of it.
     */
    private StringBuffer rtfHeader;
    private StringBuffer fontTable;
    private StringBuffer colorTable;
    /**
     * Map Color values and font names to their table index; Color keys match by RGB value through
     * Color.equals.
     */
    private Hashtable colorIndexes;
    private Hashtable fontIndexes;
    /**
     * ShapeInfo entries that writePage writes at the end of each page, last one first; the list is
     * created in initRtfWriter and not cleared between pages.
     */
    private Vector shapeInfos;
    /**
     * Bottom edge, in report units, of a positioned layout container while its children are
     * written; -1 means no clipping. appendText, writeText and appendPicture shorten or drop
     * content below it.
     */
    private int clipBottom;
    /**
     * Next free font-table index; index 0 is taken by Times New Roman.
     */
    private int nextFontIndex;
    private int nextColorIndex;
    /**
     * Shape ids written as \shplid, starting at 1026 and growing for the whole document; they are
     * not reset per page.
     */
    private int nextShapeId;
    /**
     * Stacking order written as \shpz; reset to 0 for every page so later shapes on a page sit
     * above earlier ones.
     */
    private int nextShapeZ;
    /**
     * Written as \shpfhdr by buildShapeRtf, lineShapeText and writeFillShape; this class never
     * assigns it, so it stays 0.
     */
    private int shapeInHeader;
    /**
     * Page size in twips; overwritten for every page, so the closing section settings in
     * buildRtfFile use the last page's size.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Set in twips by drawTableCell for the cell being written; the values are not reset when the
     * cell ends.
     */
    private int currentCellWidth;
    private int currentCellHeight;
    /**
     * Raised and lowered around row-mode subreports and reset to 0 before each top-level object.
     */
    private int rowSubReportDepth;
    /**
     * -1 until a paragraph sets it; once a paragraph sets it to 0, appendParagraphProperties stops
     * updating it. buildRtfFile writes \deftab only when it is not -1.
     */
    private int tabStop;
    /**
     * 1 places shapes relative to the page, adding marginTop; any other value places them relative
     * to the margin, subtracting topOffset. The shape writers test it twice, once for the
     * coordinates and once for posrelv, and the two must agree.
     */
    private int relativeToPage;
    /**
     * Depth counters read by getWrapMode: any table nesting forces inline mode 3, otherwise any
     * positioned ancestor forces mode 1. Containers raise them before their children and lower
     * them afterwards.
     */
    private int positionedDepth;
    private int tableNestingLevel;
    /**
     * Margins in twips, recomputed per page in buildRtfFile unless borderJoint is set.
     */
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    /**
     * Twips added to the top margin and subtracted from margin-relative shape tops, so positioned
     * content keeps its page position when the margin grows; bottomOffset is added to the bottom
     * margin and stays 0 here.
     */
    private int topOffset;
    private int bottomOffset;
    /**
     * The caller's stream; writeOutput writes into it but nothing in this class closes it.
     */
    private BufferedOutputStream output;
    /**
     * Supplies images for pictures and render objects; created in initRtfWriter and dropped when
     * buildRtfFile ends.
     */
    private ImageEngine imageEngine;

    /**
     * Communicator that owns the page being written; resolveLink asks it for page numbers and link
     * targets.
     */
    private Communicator currentCommunicator;
    /**
     * Number of pages in all earlier communicators; adding it to a communicator-relative page
     * index gives the document-wide section and bookmark number.
     */
    private int pageOffset = 0;
    /**
     * Absolute origin of the container being written. Each container pushes an Offset built from
     * the top entry and its own x and y, children add the top's dx and dy to their coordinates,
     * and the container pops on exit.
     */
    private Stack offsetStack;

    /**
     * Only stores the settings; no temp file or stream is opened until publish.
     */
    public ExportToRtfFlow(Communicator communicators[], boolean borderJoint) {
        topOffset = 0;
        bottomOffset = 0;
        heightCache = new Hashtable();
        this.communicators = communicators;
        // May be null or blank; createTempFile then falls back to java.io.tmpdir.
        tempDir = Env.getTemporaryPath();
        this.borderJoint = borderJoint;
    }

    /**
     * Writes the whole document into the given stream; the parameter named fileName is that
     * stream. Exceptions from the build propagate after the temp file has been removed.
     */
    public void publish(BufferedOutputStream fileName, File file)
            throws JRStopEngineException, IOException, ExpException {

        output = fileName;
        buildRtfFile();
    }

    /**
     * Escapes one string for an RTF text run, character by character. Examples: "a{b" becomes
     * a\'7bb, "é" (0xE9) becomes \'e9, a tab becomes \'09, and CRLF or a lone LF becomes a
     * paragraph mark.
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
            // Values from 128 to 255 always have two hex digits, so Integer.toHexString suffices
            // here without padding.
            if (c >= 128)
                buffer.append("\\'").append(Integer.toHexString(c));
            else if (c == '\r' || c == '\n') {
                // CR followed by LF counts as one break, the LF being consumed by advancing index;
                // a lone CR is copied through as is.
                if (c == '\r') {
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

    /**
     * Resets all per-document state; it must run before appendRtfHeader and before anything
     * touches writer, because it opens the temp file and seeds the font table's entry 0.
     */
    private void initRtfWriter()
            throws FileNotFoundException, UnsupportedEncodingException, ExpException {
        try {
            // RtfCache failures for lack of space or I/O are wrapped in ExpException, so the
            // caller sees one exception type for setup errors.
            cache = new RtfCache(exportAuxInfo, "flow layout rtf");
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        } catch (IOException e) {
            throw new ExpException(e);
        }

        shapeInfos = new Vector();
        colorIndexes = new Hashtable();
        fontIndexes = new Hashtable();
        // Matches entry 0 of FONT_TABLE_HEADER, so getFontName never appends Times New Roman a
        // second time.
        fontIndexes.put("Times New Roman", Integer.valueOf(0));
        rtfHeader = new StringBuffer(256);
        fontTable = new StringBuffer(FONT_TABLE_HEADER);
        colorTable = new StringBuffer(COLOR_TABLE_HEADER);
        tabStop = -1;
        nextFontIndex = 1;
        nextColorIndex = 1;
        nextShapeId = 1026;
        clipBottom = -1;
        relativeToPage = 0;
        cellMode = false;
        // Only the first communicator's encoding is used even when several are exported; it drives
        // both the temp file and the header bytes.
        encoding = communicators[0].getEncoding() == null ? "Cp1252" : communicators[0].getEncoding();
        imageEngine = new ImageEngine();
        createTempFile();
    }

    /**
     * Builds a name from the temp directory, this object's hash code and the current time,
     * retrying while a file of that name exists, then opens writer on it with the document
     * encoding.
     */
    private synchronized void createTempFile()
            throws FileNotFoundException, UnsupportedEncodingException {
        JRLog.indent("Create temp file");
        File file;
        do {
            if (tempDir == null || tempDir.trim().length() == 0)
                tempDir = System.getProperty("java.io.tmpdir");
            bookMarkPath = (new StringBuilder(String.valueOf(tempDir))).append(File.separatorChar)
                    .append(hashCode()).append(System.currentTimeMillis())
                    .append(".tmp").toString();
            file = new File(bookMarkPath);
        } while (file.exists());
        // An unsupported encoding fails here with UnsupportedEncodingException, before any body
        // content is written.
        writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5403001, bookMarkPath);
        JRLog.deIndent("Create temp file");
    }

    private void appendRtfHeader() {
        String codePage = (new StringBuilder(ANSI_TAG)).append(lookupCodePage(encoding)).toString();
        rtfHeader.append(RTF_HEADER).append(ANSI_TAG);
        rtfHeader.append(codePage);
        if (codePage.endsWith(GBK_CODE_PAGE))
            rtfHeader.append("\\uc2 ");
        else
            rtfHeader.append("\\uc1 ");
        rtfHeader.append("\\deff0\\deflang1033\\deflangfe1033\\jexpand");
    }

    /**
     * Linear, case-insensitive scan of codePages; the first matching name wins, and an unlisted
     * encoding such as UTF-8 falls back to cpg1252.
     */
    private String lookupCodePage(String language) {
        for (int index = 0; index < codePages.length; index++)
            if (codePages[index][0].equalsIgnoreCase(language))
                return codePages[index][1];

        return "cpg1252";
    }

    private int toTwips(int x) {
        // Passes TWIPS_PER_INCH as the resolution so page sizes and margins come out in
        // twips.
        return Unit.convertUnitToPixel(x, TWIPS_PER_INCH);
    }

    /**
     * The body goes to the temp file page by page while fonts and colors collect in memory;
     * afterwards the header, both tables and the document settings are assembled and written in
     * front of the body. The temp file is removed whether or not the build succeeds.
     */
    private void buildRtfFile()
            throws IOException, JRStopEngineException, ExpException {
        JRLog.indent("build RTF file.");
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4403002);
        // One Offset(0, 0) is pushed per page as the root origin, so every writer can peek the
        // stack.
        offsetStack = new Stack();
        try {
            initRtfWriter();
            appendRtfHeader();
            int pageIndex = 0;
            java.util.Stack comms;
            // Receives the document-level settings written by the first section (view, paper,
            // margins, background); it is placed after the color table in the final header.
            StringBuffer result = new StringBuffer(64);
            for (int commIndex = 0; commIndex < communicators.length; commIndex++) {
                Communicator communicator = communicators[commIndex];
                // A null communicator is only logged; the remaining communicators still export.
                if (communicator == null)
                    logCommunicatorNullInfo(commIndex);
                else {
                    Rectangle pageArea = null;
                    Rectangle printableArea = null;
                    DSPage page = null;
                    // Blocks until the communicator has finished producing pages, so the
                    // enumeration below sees them all.
                    waitAndLogTime(communicator);
                    cache.setBaseCommunicator(communicator);
                    Color background = communicator.getHeaderInfo(0).background;
                    int resolution = communicator.getResolution();
                    boundsEnabled = ((DataStream) communicator.getDataStream(0)).ie() == 1;

                    CommEnumeration commEnumeration = new CommEnumeration(communicator);
                    boolean nested = false;
                    comms = new Stack();
                    comms.push(communicator);
                    // pageIndex still holds the previous communicator's page count here, so the
                    // offset grows by that many pages before the counter restarts. Example: 3
                    // pages then 2 pages give sections 1 to 3, then 4 and 5.
                    pageOffset += pageIndex;
                    pageIndex = 0;
                    while (commEnumeration.hasMoreElements()) {
                        // checkStop may throw JRStopEngineException to abort the export; the
                        // finally block still closes writer and removes the temp file.
                        ExportUtil.checkStop(communicator);
                        offsetStack.push(new Offset(0, 0));
                        page = (DSPage) commEnumeration.nextElement();
                        pageIndex++;
                        currentCommunicator = commEnumeration.getCurrentCommunicator();
                        // Once a page comes from a communicator other than the top of comms,
                        // nested stays true for the rest of this communicator's pages, and
                        // writePage adds a bookmark to each of them.
                        if (!currentCommunicator.equals(comms.peek())) {
                            comms.push(currentCommunicator);
                            nested = true;
                        }
                        pageArea = page.getPageArea();
                        printableArea = page.getPrintableArea();
                        if (pageArea != null) {
                            int width;
                            // A width above 126720 units is clamped to 126720 and both side
                            // margins are dropped; the height check below works the same way for
                            // top and bottom.
                            if (pageArea.getWidth() > 126720D) {
                                width = 126720;
                                marginRight = marginLeft = 0;
                            } else {
                                width = pageArea.width;
                                if (!borderJoint) {
                                    // Margins are the gap between page area and printable area.
                                    // Example: a page 850 units wide with printable x 50 and width
                                    // 750 gives 50 on each side before toTwips.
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
                            // Shape stacking order restarts on every page.
                            nextShapeZ = 0;
                            // Section numbers are document-wide: the first page of the whole
                            // document is 1 and writes the document settings, every later page
                            // starts with a section break.
                            writePage(page, pageOffset + pageIndex, result, background, nested);
                        }
                        // Popped even when the page had no page area, keeping the stack balanced
                        // per page.
                        offsetStack.pop();
                    }
                    // Restores the resolution read before the pages were enumerated, undoing any
                    // change made while they were written.
                    communicator.setResolution(resolution);
                }
            }

            // The closing section settings repeat the last page's size and margins; then 125, the
            // '}' character, closes the group opened by {\rtf1 in rtfHeader.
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
            writer.write(125);
            // The body must be flushed and closed before writeOutput reads the temp file back.
            writer.close();
            // \deftab uses whatever default tab stop the last paragraph left in tabStop.
            if (tabStop != -1)
                rtfHeader.append("\\deftab").append(tabStop);
            // Both tables are closed only here, once no further fonts or colors can be registered.
            rtfHeader.append(fontTable.append(CLOSE_BRACE).toString())
                    .append(colorTable.append(CLOSE_BRACE).toString())
                    .append(result.toString()).append("\n");
            writeOutput();
        } finally {
            // Runs on success and failure; closing writer again has no effect on a closed
            // PrintWriter, and the temp file is removed if writeOutput did not already delete it.
            imageEngine = null;
            writer.close();
            File tempFile = new File(bookMarkPath);
            if (tempFile.exists())
                tempFile.delete();
            if(JRLog.isTrace(4))
                JRLog.trace(4, 4403003);
            JRLog.deIndent("build RTF file.");
        }
        // Reached only when no exception escaped the build.
        JRLog.deIndent("RTF Exporter");
        offsetStack = null;
    }

    /**
     * Measures how long waitFinished blocked and traces the time in milliseconds at level 4.
     */
    private void waitAndLogTime(Communicator communicator) throws ExpException {
        long endDocTime = System.currentTimeMillis();
        communicator.waitFinished();
        long waitTime = System.currentTimeMillis() - endDocTime;
        if (JRLog.isTrace(4))
            JRLog.trace(4, 4406005, new Long(waitTime));
    }

    /**
     * Two kinds of target: if the result links to another page (getLinkComm is not -1), the cache
     * gives that page's index within currentCommunicator and the target is the bookmark for
     * pageOffset plus that index, flagged as internal. Otherwise the communicator turns the link
     * condition into a target string. Null means no link, including an internal target the cache
     * cannot place.
     */
    private LinkInfo resolveLink(JRVisiableResult result) throws JRStopEngineException {
        if (result.getLinkComm() != -1) {
            int pageIndex = cache.getPageNumber(currentCommunicator, result);
            if (pageIndex != -1) {
                // The bookmark comes from getBookMark with the same document-wide numbering
                // writePage uses for its bookmarks, so the two must stay in step.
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

    /**
     * Internal links get type 1, which buildFieldText turns into the \l switch of a bookmark jump;
     * external links get type 0. Returns null when resolveLink finds nothing.
     */
    private HyperLinkInfo createHyperLink(JRVisiableResult result) throws JRStopEngineException {
        HyperLinkInfo linkInfo = null;
        LinkInfo link = resolveLink(result);
        if (link != null) {
            if (link.isLinkReport())
                linkInfo = new HyperLinkInfo(link.getLink(), null, (byte) 1);
            else
                linkInfo = new HyperLinkInfo(link.getLink(), null, (byte) 0);
        }
        return linkInfo;
    }

    /**
     * Builds a HYPERLINK field. For text it is complete: instruction, a formatted result run
     * holding the display text, then FIELD_END. For an image it stops right after opening the
     * result group, leaving the field and its result open; appendImage and appendShapeImage close
     * those two groups after the picture. A null link gives null.
     */
    private String buildFieldText(HyperLinkInfo hyperLink, boolean isImage) {
        if (hyperLink != null) {
            StringBuffer strFL = new StringBuffer(56);
            strFL.append("{\\field{\\*\\fldinst {\\hich\\af0\\dbch\\af13\\loch\\f0  ")
                    .append("\\hich\\af0\\dbch\\af13\\loch\\f0 HYPERLINK ");
            if (hyperLink.getType() == 1)
                strFL.append("\\\\l ");
            // The URL and the tip pass through escapeFieldText before being quoted in the
            // instruction.
            strFL.append("\"").append(HyperLinkInfo.escapeFieldText(hyperLink.getUrl())).append("\" ");
            String tip = hyperLink.getTip();
            // The \o switch carries the tooltip and is added only for a non-empty tip.
            if (tip != null && tip.length() != 0)
                strFL.append("\\\\o \"").append(HyperLinkInfo.escapeFieldText(tip)).append("\" ");
            strFL.append("\\hich\\af0\\dbch\\af13\\loch\\f0 }}");
            if (isImage) {
                strFL.append("{\\fldrslt ");
            } else {
                FontInfo fi = hyperLink.getFont();
                // Without font information the result run falls back to a fixed underlined style
                // with color index 2 and size 34.
                if (fi == null) {
                    strFL.append("{\\fldrslt {\\cs15\\ul\\cf2\\hich\\af0\\dbch\\af13\\loch\\fs34\\f0 ");
                } else {
                    strFL.append("{\\fldrslt {\\cs15\\ul\\hich\\af0\\dbch\\af13\\loch");
                    if (fi.isItalic())
                        strFL.append("\\i");
                    if (fi.isBold())
                        strFL.append("\\b");

                    // An underline color is written only when the display text is not blank, taken
                    // from the link's foreground or, failing that, blue.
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
                    // getFontName registers the name if needed and returns the key it stored, so
                    // the lookup on the next line finds an index.
                    String fontName = getFontName(fi.getFontName());
                    Integer fontInfo = (Integer) fontIndexes.get(fontName);
                    int index = fontInfo == null ? 0 : fontInfo.intValue();
                    strFL.append("\\fs").append(fi.getFontSize()).append("\\f").append(index).append(" ");
                }
                // The display text is escaped with prepareText like every other run.
                strFL.append(prepareText(hyperLink.getDisplay()));
                strFL.append(FIELD_END);
            }
            return strFL.toString();
        } else {
            return null;
        }
    }

  /**
   * Writes one page: the document or section header, then the page's objects
   * sorted by position, then the pending and collected shapes.
   */
  private void writePage(DSPage page,
                         int sectionNo,
                         StringBuffer height,
                         Color fillColor,
                         boolean isLandscape) throws IOException, JRStopEngineException {
    int size = page.size();
    // An empty page writes no section at all, not even a section break, so the next page's
    // settings follow the previous page directly.
    if (size == 0)
      return;
    List exportList = new ArrayList(size);
    int len = -1;
    Vector realShapes = new Vector();
    Vector baseShapes = new Vector();
    JRObjectResult elm;
    int type;
    int i;
    // Objects are split three ways: shapes (bit 0x10) are held back, type 22 separately from the
    // others, and everything else is exported in position order.
    for (i = 0; i < size; i++) {
      elm = getRealObject(page.getObject(i));
      if (isExport(elm)) {
        type = elm.getObjectType();
        // For type 514 the container height, passed through toTwips, is stored and added to the
        // top margin of both section headers below. If the page has several such objects, the last
        // one wins. This method never resets the field.
        if(type == 514) {
          topOffset = toTwips( ((DSContainer)elm).getHeight() );
        }

        // Shapes are written only after all other objects of the page, type 22 after the remaining
        // shapes.
        if ((type & 0x10) == 16) {
          if (type == 22)
            realShapes.add(elm);
          else
            baseShapes.add(elm);
        } else {
          exportList.add(elm);
        }
      }
    }

    // The first section puts the document-level settings (view, paper size, margins, background
    // shape) into the caller's buffer. Only its \sectd line goes straight to writer. Later
    // sections write a section break first and then repeat the same section settings.
    if (sectionNo == 1) {
      height.append("{\\stylesheet").append("\\viewkind1\\viewscale100}").
          append("\\paperw").append(pageWidth).
          append("\\paperh").append(pageHeight).
          append("\\margl").append(marginLeft).
          append("\\margr").append(marginRight).
          append("\\margt").append(marginTop + topOffset).
          append("\\margb").append(marginBottom + bottomOffset);
      if (pageWidth > pageHeight) {
        height.append("\\landscape");
      }
      height.append("\\viewbksp1")
          .append("{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
      height.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
      // The page background shape takes its fill from the communicator's header background;
      // colorValue turns a null background into white.
      height.append("{\\sp{\\sn fillColor}{\\sv " + colorValue(fillColor) + "}}");
      height.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");

      StringBuffer stringBuffer = new StringBuffer(128);
      stringBuffer.append("\\sectd");
      // \lndscpsxn marks the section landscape whenever the page is wider than tall.
      if (pageWidth > pageHeight) {
        stringBuffer.append("\\lndscpsxn");
      }
      stringBuffer.append("\\pgwsxn")
                  .append(pageWidth)
                  .append("\\pghsxn")
                  .append(pageHeight)
                  .append("\\marglsxn")
                  .append(marginLeft)
                  .append("\\margrsxn")
                  .append(marginRight)
                  .append("\\margtsxn")
                  .append(marginTop + topOffset)
                  .append("\\margbsxn")
                  .append(marginBottom + bottomOffset)
                  .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj")
                  .append('\n');
      writer.write(stringBuffer.toString());
    } else {
      StringBuffer sb1 = new StringBuffer(128);
      // {\fs2 \sect} ends the previous section inside a group with a one-point font, so the break
      // paragraph takes almost no height.
      sb1.append("{\\fs2 \\sect}\n");
      sb1.append("\\sectd");
      if (pageWidth > pageHeight) {
        sb1.append("\\lndscpsxn");
      }
      sb1.append("\\pgwsxn")
          .append(pageWidth)
          .append("\\pghsxn")
          .append(pageHeight)
          .append("\\marglsxn")
          .append(marginLeft)
          .append("\\margrsxn")
          .append(marginRight)
          .append("\\margtsxn")
          .append(marginTop + topOffset)
          .append("\\margbsxn")
          .append(marginBottom + bottomOffset)
          .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj")
          .append('\n');

      writer.write(sb1.toString());
    }

    // The parameter named isLandscape carries the nested flag from buildRtfFile; when it is set,
    // an empty bookmark named for this section is placed at its start as a target for internal
    // links.
    if (isLandscape) {
      StringBuffer sb2 = new StringBuffer(128);
      sb2.append("{\\*\\bkmkstart ").append(getBookMark(sectionNo)).append("}");
      sb2.append("{\\*\\bkmkend ").append(getBookMark(sectionNo)).append("}");
      writer.write(sb2.toString());
    }

    // Sorting by y and then x gives top-to-bottom flow order.
    exportList = sort(exportList);
    Object obj;
    int offsetY;
    int objType;
    for (i = 0; i < exportList.size(); i++) {
      obj = (JRObjectResult) exportList.get(i);
      objType = ( (JRObjectResult) obj).getObjectType();

      offsetY = 0;

      // Each top-level object starts with every depth counter at 0, so getWrapMode decides its
      // mode from its own properties.
      rowSubReportDepth = 0;
      tableNestingLevel = 0;
      positionedDepth = 0;

      // Both branches leave relativeToPage at 0 before exportObject, so top-level objects are
      // placed relative to the margin.
      if (obj instanceof DSSection) {
        relativeToPage = 1;
        DSSection section = (DSSection) obj;

        relativeToPage = 0;
        exportObject( (JRObjectResult) obj, objType, offsetY);
      } else {
        relativeToPage = 0;
        exportObject( (JRObjectResult) obj, objType, offsetY);
      }

    }

    // Deferred ShapeInfo entries come first, last one first; then the other shapes in reverse
    // order, then type 22 shapes in original order, so each later group gets higher \shpz values.
    i = shapeInfos.size();
    while (--i >= 0)
      writer.write(writeShapeInfo ( (ShapeInfo) shapeInfos.elementAt(i)));

    i = baseShapes.size();
    while (--i >= 0)
      writeShape ( (DSShape) baseShapes.elementAt(i));

    for (Enumeration e = realShapes.elements(); e.hasMoreElements(); )
      writeShape ( (DSShape) e.nextElement());

    if (boundsEnabled)
      writeEvaluationNotice();
  }


  /**
   * Orders the results top to bottom, and left to right within the same row.
   */
  private List sort(List list) {
    // Returns the same list for 0 or 1 elements, otherwise a new Vector. Insertion sort: each item
    // goes before the first entry that is lower on the page, or at the same height further right,
    // so ties keep input order. Example: (y10,x5), (y10,x2), (y3,x9) becomes (3,9), (10,2),
    // (10,5). Cost grows with the square of the size.
    if (list.size() <= 1)
      return list;

    int size = list.size();
    Vector v = new Vector(size);
    JRVisiableResult item;
    int j;
    JRVisiableResult entry;
    for (int i = 0; i < size; i++) {
      item = (JRVisiableResult) list.get(i);
      for (j = 0; j < v.size(); j++) {
        entry = (JRVisiableResult) v.get(j);
        if (item.getY() < entry.getY() ||
            item.getY() == entry.getY() && item.getX() < entry.getX()) {
          break;
        }
      }
      v.insertElementAt(item, j);
    }
    return v;
  }



  /**
   * Dispatches the result to the writer for its object type.
   */
  private void exportObject(JRObjectResult element,
                             int type,
                             int offsetY) throws IOException, JRStopEngineException {
    // The bit tests run in order, so any type with bit 0x20 goes to the container switch even if
    // other bits are set; inside it, only the exact values listed get their special writers and
    // any other value is a generic container.
    if ( (type & 0x20) == 32) {
      switch (type) {
        case 34:
          appendCrossTab((DSCrossTab) element, offsetY);
          break;
        case 46:
          drawTabular((DSTabular) element, offsetY);
          break;
        case 47:
          drawTableCell((DSTabularCell) element, offsetY);
          break;
        case 40:
            drawMap((DSMap) element, offsetY);
            break;
        case 33554465:
          drawGoogleMap((DSGMap) element, offsetY);
          break;
        case 67108897:
          drawGeoMap((DSGeoMap) element, offsetY);
          break;
        case 36:
        case 262181:
          writeLayoutContainer((DSContainer) element, offsetY);
          break;
        case 16385:
          writeTable((DSTable) element, offsetY);
          break;
        case 262179:
        appendTable((DSTableObject)element, offsetY);
          break;
        case 262178:
          appendParagraph((DSParagraph) element, offsetY);
          break;
        case 262183:
          drawMultiValueContainer((DSMultiValueContainer) element, offsetY);
          break;
        case 262184:
          writeParameterForm((DSParameterForm) element, offsetY);
          break;
        case 33:
        // Subreport types are bracketed by handleContainerBegin and handleContainerEnd on the
        // cache, as are generic containers in the default branch.
        case 37:
        case 45:
          cache.handleContainerBegin((DSSubReport) element);
          writeSubReport((DSSubReport) element, offsetY);
          cache.handleContainerEnd((DSSubReport) element);
          break;
        default:
          cache.handleContainerBegin((DSContainer) element);
          exportContainer((DSContainer) element, offsetY);
          cache.handleContainerEnd((DSContainer) element);
          break;
      }
    } else if ( (type & 0x100) == 256) {
      // Field types include barcodes (type 264), which writeField handles separately.
      writeField((DSField) element, type, offsetY);
    } else if ( (type & 0x200) == 512) {
      drawSection((DSSection) element, offsetY);
    } else if ( (type & 0x80) == 128) {
      // Type 128 is a normal picture and 129 a picture read from a database column; other 0x80
      // types write nothing.
      if (type == 128) {
        writePicture((DSPicture) element, offsetY);
      }
      else if (type == 129) {
        writeCellPicture((DSPicture) element, offsetY);
      }
    } else if (type == 71) {
      writeChartPlatform((DSChartPlatform) element, offsetY);
    } else if (type == 524291) {
      writeText((DSParagraphText) element, offsetY);
    } else if (type == 4096) {
      exportAuxInfo((JRVisiableResult) element, offsetY);
    } else if (type == 65541){
      writeNavigateButton((DSNavigateButton)element, offsetY);
    } else if (type == 65542){
      writeSlider((DSSlider)element, offsetY);
    } else if (type == 65540){
      writeFilterControl((DSFilterControl)element, offsetY);
    } else if ( (element instanceof DSShape)) {
      writeShape ( (DSShape) element);
    } else {
      // Anything unmatched is only traced at level 3 and produces no output.
      if (JRLog.isTrace(3)) {
        JRLog.trace(3, 3403001, element);
      }
    }

  }

  /**
   * Writes the parameter form's title, if shown, and then its children.
   */
  private void writeParameterForm(DSParameterForm form, int offsetY) throws IOException, JRStopEngineException {
    if (getNewBoolean(form, "IsShowTitle")) {
      // The title box uses the form's TitleRec, offset by the form's own position on top of the
      // current origin.
      Offset off = (Offset) offsetStack.peek();
      Offset off2 = new Offset(off, form.getX(), getY(form, offsetY));
      Rectangle titleRec = form.getTitleRec();
      int objLeft = toTwips(titleRec.x + off2.dx);
      int objTop = toTwips(titleRec.y + off2.dy);
      int objWidth = toTwips(titleRec.width);
      int objHeight = toTwips(titleRec.height);
      int[] bounds = new int[]{objLeft, objTop, objWidth, objHeight};
      String text = getNewStringProperty(form, "TitleText");
      int[] charAttr = new int[7];
      jet.export.util.FontInfo fi = cache.getFontInfo(form);
      String name = fi.getFontName();
      boolean isBold = getBooleanProperty(form, "TitleBold");
      boolean isItalic = getBooleanProperty(form, "TitleItalic");
      int style = Font.PLAIN;
      if (isBold) {
        style |= Font.BOLD;
      }
      if (isItalic) {
        style |= Font.ITALIC;
      }
      int fontSize = fi.getFontSize();
      Font font = FontSets.getFont (name, style, Unit.convertUnitToPixel(fontSize));
      // The bold and italic flags written come from the style FontSets reports for this font name,
      // not straight from TitleBold and TitleItalic.
      style = FontSets.getTrueFontStyleForUser(name, style);
      String fontName = font.getFamily();
      isBold = (style & Font.BOLD) == Font.BOLD;
      isItalic = (style & Font.ITALIC) == Font.ITALIC;
      if (isBold) {
        charAttr[0] = 1;
      }
      if (isItalic) {
        charAttr[1] = 1;
      }
      if (getNewBoolean(form, "TitleUnderline")) {
        charAttr[3] = 1;
      }
      // Half-points: the size converted at 72 per inch gives points, which are doubled; 10 points
      // becomes 20.
      charAttr[4] = Unit.convertUnitToPixel(fontSize, 72) * 2;
      Color[] colors = {null,null,null,null};

      int char_bkg_fc_index = 0;
      int char_bkg_hl_code = 0;

      // choosePara is fixed at 0, so only the first mapping applies: horizontal alignment 0, 2, 1,
      // 3 becomes 3, 4, 5, 10, which appendTextBox writes as \ql, \qc, \qr, \qj with half the free
      // height as space before. An unknown alignment leaves 0, left with no space before.
      int choosePara = 0;
      int hAlignment = CCUtil.getIntPropertyByName(form, "TitleHorizontalAlignment");
      int xValue = 0;

      if (choosePara == 0) {
        if (hAlignment == 0)
          xValue = 3;
        else if (hAlignment == 2)
          xValue = 4;
        else if (hAlignment == 1)
          xValue = 5;
        else if (hAlignment == 3)
          xValue = 10;
      } else if (choosePara == 1) {
        if (hAlignment == 0)
          xValue = 0;
        else if (hAlignment == 2)
          xValue = 1;
        else if (hAlignment == 1)
          xValue = 2;
        else if (hAlignment == 3)
          xValue = 9;
      } else if (choosePara == 2) {
        if (hAlignment == 0)
          xValue = 6;
        else if (hAlignment == 2)
          xValue = 7;
        else if (hAlignment == 1)
          xValue = 8;
        else if (hAlignment == 3)
          xValue = 11;
      }
      int indentLevel = 0;
      int fHeight  = 3;
      Color termColor = getNewColorProperty(form, "TitleBackground");

      // Arguments land by position: the two zeros become line style and width, so no border line;
      // indentLevel 0 is the line height, fontSize the line count, and fHeight the horizontal
      // position, which appendTextBox ignores outside tables. The font name is the AWT family as
      // is, not passed through getFontName, so it resolves to font 0 unless it is already in the
      // table.
      writeTextBox(false, bounds, text, charAttr, colors, font,
               char_bkg_fc_index, char_bkg_hl_code, xValue, indentLevel,
               fontSize, fHeight, fontName, getNewColorProperty(form, "TitleForeground"), termColor,
               null, false, null);


    }
    // The form's own fill, borders and children are written after the title, whether or not a
    // title was shown.
    exportContainer(form, offsetY);
  }

  /**
   * Writes the rendered image for the element, then calls writeBorders.
   */
  private void writeFilterControl(DSFilterControl element, int offsetY) throws IOException {
    writeRenderImage(element.getRender(), element, offsetY, null);
    writeBorders(element, offsetY);
  }

  /**
   * Same steps as writeFilterControl: the rendered image as a positioned shape, then the border
   * lines.
   */
  private void writeSlider(DSSlider element, int offsetY) throws IOException {
    writeRenderImage(element.getRender(), element, offsetY, null);
    writeBorders(element, offsetY);
  }

  private void writeNavigateButton(DSNavigateButton element, int offsetY) throws IOException {
    writeRenderImage(element.getRender(), element, offsetY, null);
    writeBorders(element, offsetY);
  }

  /**
   * Writes the image rendered for the element, if there is one.
   */
  private void writeRenderImage(Render render, JRVisiableResult element, int offsetY, LinkInfo linkInfo) throws IOException {
    // getWrapMode is not consulted: the image always becomes a positioned shape at the element's
    // absolute position. Left and top are twips, width and height stay in report units, and the
    // right and bottom edges are twips again.
    Offset off = (Offset) offsetStack.peek();
    ImageResource imageResource = render.getImageResource();
    Image image = imageResource == null ? null : imageResource.getImage();
    if (image == null) {
      return;
    }
    int left = toTwips(element.getX() + off.dx);
    int top = toTwips(getY(element, offsetY) + off.dy);
    int width = element.getWidth();
    int height = element.getHeight();
    // The element's HorizontalAlignment and Background become the paragraph alignment and the fill
    // of the shape that holds the picture.
    writeShapeImage(image, false, left, top, width, height, left + toTwips(width), top + toTwips(height),
              CCUtil.getIntPropertyByName(element, "HorizontalAlignment"),
              CCUtil.getColorPropertyByName(element, "Background"), linkInfo
      );
  }

  /**
   * Writes the container and then its exportable children relative to its position.
   */
  private void exportContainer(DSContainer container,
                              int offsetY) throws IOException, JRStopEngineException {
    // Children are sorted by position before anything is written; the container's own fill and
    // borders go out first so the children are layered above them.
    List list = zOrder(container.getChildren());
    writeContainer (container, offsetY);
    if (list.size() == 0) {
      return;
    }
    // Only pushed when there are children; the new origin adds the container's x and its y as getY
    // resolves it against offsetY.
    Offset offset = new Offset( (Offset) offsetStack.peek(),
                               container.getX(), getY(container, offsetY));
    offsetStack.push(offset);
    int startY = container.getStartYPos();
    int childEnd = list.size() - 1;
    for (int i = 0; i < list.size(); i++) {
      JRObjectResult obj = (JRObjectResult) list.get(i);
      if (!isExport(obj)) {
        continue;
      }
      int objType = obj.getObjectType();
      // Every child gets the container's start y position as its offsetY.
      exportObject( obj, objType, startY);
    }
    offsetStack.pop();
  }

  /**
   * Replaces BaseTool's ordering with the y-then-x sort, so exportContainer writes children in
   * reading order.
   */
  @Override
  protected List zOrder(List list) {
    return sort(list);
  }

  /**
   * Writes the section as the page footer.
   */
  private void writeFooter(DSSection section,
                            int offsetY) throws IOException, JRStopEngineException {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5403003, section);
    }
    // Content sits inside a \footer group; the background fill and borders appear only when the
    // section has a Background color, and children are written in stored order without sorting.
    writer.write("{\\footer\\pard\\plain ");
    Offset oldOff = (Offset) offsetStack.peek();
    int x = section.getX();
    int y = getY(section, offsetY);
    Offset offset = new Offset( (Offset) offsetStack.peek(), x, y);
    offsetStack.push(offset);
    // The fill uses the outer origin, read before the section's own offset was pushed.
    int objLeft = toTwips(x + oldOff.dx);
    int objTop = toTwips(y + oldOff.dy);
    int objWidth = toTwips(section.getWidth());
    int objHeight = toTwips(section.getHeight());
    Color bgColor = CCUtil.getColorPropertyByName(section, "Background");
    if (bgColor != null) {
      FillInfo fi = new FillInfo();
      fi.setFillColor(bgColor);
      writeFillShape(objLeft, objTop, objWidth, objHeight, fi, false);
      writeBorders(section, offsetY);
    }
    Vector children = section.getChildren();
    int startY = section.getStartYPos();
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult obj = (JRObjectResult) children.get(i);
      if (!isExport(obj)) {
        continue;
      }
      int objType = obj.getObjectType();
      exportObject( obj, objType, startY);
    }
    writer.write("}");
    offsetStack.pop();
  }

  /**
   * Writes the section as the page header.
   */
  private void writeHeader(DSSection section, int offsetY) throws IOException, JRStopEngineException {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5403002, section);
    }
    // Mirrors writeFooter, with the content inside a \header group instead.
    writer.write("{\\header\\pard\\plain ");
    Offset oldOff = (Offset) offsetStack.peek();
    int x = section.getX();
    int y = getY(section, offsetY);
    Offset offset = new Offset( (Offset) offsetStack.peek(), x, y);
    offsetStack.push(offset);
    int objLeft = toTwips(x + oldOff.dx);
    int objTop = toTwips(y + oldOff.dy);
    int objWidth = toTwips(section.getWidth());
    int objHeight = toTwips(section.getHeight());
    Color bgColor = CCUtil.getColorPropertyByName(section, "Background");
    if (bgColor != null) {
      FillInfo fi = new FillInfo();
      fi.setFillColor(bgColor);
      writeFillShape(objLeft, objTop, objWidth, objHeight, fi, false);
      writeBorders(section, offsetY);
    }
    Vector children = section.getChildren();
    int startY = section.getStartYPos();
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult obj = (JRObjectResult) children.get(i);
      if (!isExport(obj)) {
        continue;
      }
      int objType = obj.getObjectType();
      exportObject( obj, objType, startY);
    }
    writer.write("}");
    offsetStack.pop();
  }

	/**
	 * Writes the image of a map, then an image for each linked area of the map.
	 */
	private void drawMap(DSMap area, int sectionOffset) throws IOException, JRStopEngineException {
		// The map image is written in the form getWrapMode selects; then every linked DSArea child
		// gets a transparent, hyperlinked image over its region so clicking there follows the
		// link.
		JReportMap map = new JReportMap();
		Image image = map.getMapImage(area);
		if (image == null)
			return;

		Offset offset = (Offset)offsetStack.peek();
		int x = toTwips(area.getX() + offset.dx);
		int y = toTwips(getY(area, sectionOffset) + offset.dy);
		int width = area.getWidth();
		int height = area.getHeight();
		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
		
		LinkInfo hasHrefProperty = null;
		switch(getWrapMode(area)){
		case WRAP_POSITIONED :
			writeShapeImage(image, false, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case WRAP_FLOATING :
			writeShapeImage(image, true, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case WRAP_INLINE :
			writeImage(image, width, height, hasHrefProperty);
			break;
		default :
			// Inside a paragraph, every child but the first is preceded by a paragraph break, and
			// the image is always followed by one, so it stands on a line of its own.
			if (((JRVisiableResult)area.getParent()) instanceof DSParagraph) {
				if(!area.equals(area.getParent().getChildren().get(0)))
					writer.write("{\\par}");
			}
			writeImage(image, width, height, hasHrefProperty);
			writer.write("{\\par}");
			break;
		}

		// Unlike most containers, this offset uses area.getY() directly rather than getY with the
		// section offset.
		offsetStack.push(new Offset(offset, area.getX(), area.getY()));
		Vector vChildren = area.getChildren();
		int childCount = (vChildren == null) ? 0 : vChildren.size();
		int startYPos = area.getStartYPos();
		for (int ics = 0; ics < childCount; ics++) {
			JRObjectResult  obj = getRealObject((JRObjectResult) vChildren.get(ics));
			if (obj instanceof DSArea) {
				DSArea hyper = (DSArea) obj;
				LinkInfo info = resolveLink(hyper);
				if(info  == null)
					continue;
				// Circles give one inscribed square and shape types 3 and 4 one rectangle per
				// child field; areas with a null result or without a link are skipped.
				Rectangle[] rects = areaRectangles(hyper, startYPos);
				if (rects == null)
					continue;
				for (int idx = 0; idx < rects.length; idx++) {
					Rectangle r = rects[idx];
					if (r == null)
						continue;
					int wid = (int) r.getWidth();
					int ht = (int) r.getHeight();
					// The hotspot image is sized in pixels at 96 per inch and starts fully
					// transparent, since a new TYPE_4BYTE_ABGR image is zeroed; it shows nothing
					// and only carries the link.
					int pixelW = Unit.convertUnitToPixel(wid, 96);
					int pixelH = Unit.convertUnitToPixel(ht, 96);
					BufferedImage bi = new BufferedImage(pixelW, pixelH,
							BufferedImage.TYPE_4BYTE_ABGR);

					width = (int) r.getWidth();
					height = (int) r.getHeight();
					// r already includes the current offset from areaRectangles, so only the
					// conversion to twips remains.
					int n1 = toTwips((int) r.getX());
					int m1 = toTwips((int) r.getY());
					writeShapeImage(bi, false, n1, m1, width, height, n1
							+ toTwips(width), m1 + toTwips(height), 0, null, info);

				}
			}
		}
		offsetStack.pop();
	}

	/**
	 * Computes the rectangles covered by an area, shifted by the current offset.
	 * 
	 * @param area
	 *            the Area element to process
	 * @param sectionOffset
	 * @return the rectangles, or null for an unknown shape or an area without children
	 */
	private Rectangle[] areaRectangles(DSArea area, int sectionOffset) {
		Rectangle[] rects = null;
		int shapeType = area.getShapeType();
		Offset offset = (Offset)offsetStack.peek();
		switch (shapeType) {
		case 1: {
			rects = new Rectangle[1];
			int n0 = area.getX() + offset.dx;
			int m0 = getY(area, sectionOffset) + offset.dy;
			int width = area.getWidth();
			int height = area.getHeight();
			Rectangle r = new Rectangle(n0, m0, width, height);
			rects[0] = r;
			break;
		}
		case 2: {
			rects = new Rectangle[1];
			int n0 = area.getX() + offset.dx;
			int m0 = getY(area, sectionOffset) + offset.dy;
			int width = area.getWidth();
			// A circle is approximated by its inscribed square. Example: width 100 gives radius
			// 50, half side 35 and a 70-by-70 square starting 15 in from the left and top edges.
			int radius = width / 2;
			// radius*sqrt(1/2)=radius*.707
			int r2 = (int) (0.707 * radius);
			int wid0 = r2 * 2;
			int n1 = n0 + radius - r2;
			int m1 = m0 + radius - r2;
			Rectangle r = new Rectangle(n1, m1, wid0, wid0);
			rects[0] = r;
		}
			break;
		case 3:
		case 4:
			// Types 3 and 4 take one rectangle per child, reading each child as a DSField with its
			// own position and size.
			List childs = area.getChildren();
			int count = (childs == null) ? 0 : childs.size();
			if (count > 0) {
				rects = new Rectangle[count];
				for (int i = 0; i < count; i++) {
					DSField field = (DSField) childs.get(i);
					int n0 = field.getX() + offset.dx;
					int m0 = getY(field, sectionOffset) + offset.dy;
					int width = field.getWidth();
					int height = field.getHeight();
					Rectangle r = new Rectangle(n0, m0, width, height);
					rects[i] = r;
				}
			}
			break;
		}
		return rects;
	}

	/**
	 * Same placement rules as drawMap, without link hotspots.
	 */
	private void drawGoogleMap(DSGMap area, int sectionOffset) throws IOException {
		JReportGoogleMap map = new JReportGoogleMap();
		Image image = map.getMapImage(area);
		if (image == null)
			return;

		Offset offset = (Offset)offsetStack.peek();
		int x = toTwips(area.getX() + offset.dx);
		int y = toTwips(getY(area, sectionOffset) + offset.dy);
		int width = area.getWidth();
		int height = area.getHeight();
		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
		
		LinkInfo hasHrefProperty = null;
		
		switch(getWrapMode(area)){
		case WRAP_POSITIONED :
			writeShapeImage(image, false, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case WRAP_FLOATING :
			writeShapeImage(image, true, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case WRAP_INLINE :
			writeImage(image, width, height, hasHrefProperty);
			break;
		default :
			// The empty statement runs when no break is needed, outside a paragraph or for the
			// paragraph's first child; otherwise a paragraph break comes first.
			if ((!(((JRVisiableResult)area.getParent()) instanceof DSParagraph)) ||
				(area.equals(area.getParent().getChildren().get(0))))
				;
			else
				writer.write("{\\par}");
			writeImage(image, width, height, hasHrefProperty);
			writer.write("{\\par}");
			break;
	}
	}

	/**
	 * Same as drawGoogleMap with a different map renderer.
	 */
	private void drawGeoMap(DSGeoMap area, int sectionOffset) throws IOException {
		JReportGoMap map = new JReportGoMap();
		Image image = map.getMapImage(area);
		if (image == null)
			return;

		Offset offset = (Offset)offsetStack.peek();
		int x = toTwips(area.getX() + offset.dx);
		int y = toTwips(getY(area, sectionOffset) + offset.dy);
		int width = area.getWidth();
		int height = area.getHeight();
		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
		
		LinkInfo hasHrefProperty = null;
		
		switch(getWrapMode(area)){
		case WRAP_POSITIONED :
			writeShapeImage(image, false, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case WRAP_FLOATING :
			writeShapeImage(image, true, x, y, width, height, right, bottom, 0, null, hasHrefProperty);
			break;
		case WRAP_INLINE :
			writeImage(image, width, height, hasHrefProperty);
			break;
		default :
			if ((!(((JRVisiableResult)area.getParent()) instanceof DSParagraph)) ||
				(area.equals(area.getParent().getChildren().get(0))))
				;
			else
				writer.write("{\\par}");
			writeImage(image, width, height, hasHrefProperty);
			writer.write("{\\par}");
			break;
	}
	}

	/**
	 * Writes the container's rendered image and its borders; its children are not walked.
	 */
	private void drawMultiValueContainer(DSMultiValueContainer header, int sectionOffset) throws IOException {
		Render color = header.getRender();
		writeRenderImage(color, header, sectionOffset, null);
		writeBorders(header, sectionOffset);
	}

	/**
	 * Processes a Section container, either positioned or as a (nested) table row.
	 * 
	 * @param section
	 *            the Section element to process
	 * @param sectionOffset
	 *            the global section offset we are currently in
	 */

	private void drawSection(DSSection section, int sectionOffset) throws IOException, JRStopEngineException {
		Vector vChildren = section.getChildren();
		int size = vChildren.size();
		int startYPos = section.getStartYPos();

		// getWrapMode returns 1 for section types 0x202 and 0x205, for 0xA02 with ToBottom, and
		// under any positioned ancestor outside tables; every other section becomes a one-cell
		// table row.
		switch (getWrapMode(section)) {
		case WRAP_POSITIONED: {
			// positionedDepth counts positioned containers, while tableNestingLevel counts
			// table-row nesting; each is restored on exit.
			positionedDepth++;
			writeContainer(section, sectionOffset);
			// writeBottomLine adds a black rule under the section when ShowBottomLine is set, on
			// top of the borders writeContainer already drew.
			writeBottomLine(section, sectionOffset);
			Offset offset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(offset, section.getX(), getY(section, sectionOffset)));

			for (int i = 0; i < size; i++) {
				JRObjectResult  child = getRealObject((JRObjectResult) vChildren.get(i));
				if (isExport(child)) {
					int type = child.getObjectType();
					// Children use the section's start y as their offsetY; shapes among them reach
					// writeShape through exportObject.
					exportObject(child, type, startYPos);
				}
			}

			positionedDepth--;
			break;
		}
		default: {
			// tableNestingLevel is raised before the row header because the header uses it to
			// choose between a top-level row and a nested one with the matching \itap level.
			tableNestingLevel++;

			// Set section properties
			appendRowHeader(section);

			// Process section children
			Offset offset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(offset, section.getX(), getY(section, sectionOffset)));
			
			for (int ics = 0; ics < size; ics++) {
				JRObjectResult  obj = getRealObject((JRObjectResult) vChildren.get(ics));
				if (isExport(obj)) {
					int type = obj.getObjectType();
					exportObject(obj, type, startYPos);
				}
			}

			// Finish the section
            appendNestedRows(section);			
			tableNestingLevel--;
		}
		}
		// One pop serves both branches, matching the push each made.
		offsetStack.pop();
	}

	/**
	 * At nesting level 1 or below writes a full one-cell row definition: exact row height
	 * (negative \trrh), no cell borders, the section background as cell shading and the width as
	 * both \clwWidth and the right edge. Deeper levels only start an in-table paragraph at that
	 * depth; level 2 writes \itap2.
	 */
	private void appendRowHeader(DSContainer section) {
		StringBuffer buf = new StringBuffer(256);
		int width = Unit.convertUnitToPixel(section.getWidth(), TWIPS_PER_INCH);
		int height = Unit.convertUnitToPixel(section.getHeight(), TWIPS_PER_INCH);
		Color clr = CCUtil.getColorPropertyByName(section, "Background");
		if (tableNestingLevel <= 1) {
			buf.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")				
				.append(height).append("\\trleft-5");
			buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			buf.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl").append(
					"\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");

			// getColorIndex returns -1 when there is no background, and that value is written as
			// it is.
			buf.append("\\clcbpat").append(getColorIndex(clr));

			buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
			buf.append("\\cellx").append(width).append("\n");
		} else {
			buf
					.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0")
					.append("\\itap").append(tableNestingLevel).append("\n");
		}
		writer.write(buf.toString());
	}

    /**
     * Closes what appendRowHeader opened. At the top level it ends the cell, writes a second
     * identical row definition ending in \row inside a group, and returns to a plain paragraph
     * outside the table. Nested levels end the cell with \nestcell and give the row properties in
     * a \nesttableprops group ending in \nestrow. Width, height and shading are recomputed from
     * the same section, so header and end agree.
     */
    private void appendNestedRows(DSContainer section) {
        StringBuffer buf = new StringBuffer(256);
        int width = Unit.convertUnitToPixel(section.getWidth(), TWIPS_PER_INCH);
        int height = Unit.convertUnitToPixel(section.getHeight(), TWIPS_PER_INCH);
        Color clr = CCUtil.getColorPropertyByName(section, "Background");
        if(tableNestingLevel <= 1) {
            buf
            .append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
            .append(height).append("\\trleft-5");
            buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\clvertalt")
            .append("\\clbrdrt\\brdrtbl")
            .append("\\clbrdrl\\brdrtbl")
            .append("\\clbrdrb\\brdrtbl")
            .append("\\clbrdrr\\brdrtbl");
                
                buf.append("\\clcbpat").append(getColorIndex(clr));
                
            buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
                
            buf.append("\\cellx").append(width);
                
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0\\cgrid\\langnp1033\\langfenp2052 {\\cell}")
            .append("\n");
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\nowrap\\aspalpha\\aspnum\\faauto\\rin0\\lin0 {")
            .append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
            .append(height).append("\\trleft-5");
            buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\clvertalt")
            .append("\\clbrdrt\\brdrtbl")
            .append("\\clbrdrl\\brdrtbl")
            .append("\\clbrdrb\\brdrtbl")
            .append("\\clbrdrr\\brdrtbl");
                
            buf.append("\\clcbpat").append(getColorIndex(clr));

            buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            
            buf.append("\\cellx").append(width).append("\\row }");
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto")
            .append("\n");
        }
        else {
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0")
            .append("\\itap").append(tableNestingLevel).append("{\\nestcell{\\nonesttables\\par}}")
            .append("\n");
            buf.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0")
            .append("\\itap").append(tableNestingLevel).append("{{\\*\\nesttableprops");
                
            buf.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
            .append(height).append("\\trleft-5");
                buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\clvertalt")
                .append("\\clbrdrt\\brdrtbl")
                .append("\\clbrdrl\\brdrtbl")
                .append("\\clbrdrb\\brdrtbl")
                .append("\\clbrdrr\\brdrtbl");
                    
            buf.append("\\clcbpat").append(getColorIndex(clr));
            buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            buf.append("\\cellx").append(width).append("\\nestrow}{\\nonesttables\\par}}").append("\n");
        }
        writer.write(buf.toString());
    }

	// --- Tabular export ---
	private void drawTabular(DSTabular tabular, int offset) throws IOException, JRStopEngineException {
		Vector vChildren = tabular.getChildren();
		int startYPos = tabular.getStartYPos();
		switch(getWrapMode(tabular)){
		case WRAP_POSITIONED:{
			positionedDepth++;
			writeContainer(tabular, offset);

			// Process section children
			Offset sectionOffset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(sectionOffset, tabular.getX(), getY(tabular, offset)));
			
			for (int ics = 0; ics < vChildren.size(); ics++) {
				JRObjectResult  obj =  (JRObjectResult) vChildren.get(ics);
				if (isExport(obj)) {
					exportObject(obj, obj.getObjectType(), startYPos);
				}
			}

			positionedDepth--;
			break;
		}
		default:{
			positionedDepth++;

			int width = toTwips(tabular.getWidth());
			int height = toTwips(tabular.getHeight());
			// The default branch first writes an empty placeholder picture the size of the
			// tabular, then the tabular's fill and borders at its absolute position.
			appendPictHeader(width, height);// set section width and height

			writeContainer(tabular, offset);

			// Process section children
			Offset sectionOffset = (Offset)offsetStack.peek();
			offsetStack.push(new Offset(sectionOffset, tabular.getX(), getY(tabular, offset)));

			for (int ics = 0; ics < vChildren.size(); ics++) {
				JRObjectResult  obj = (JRObjectResult) vChildren.get(ics);
				if (isExport(obj)) {
					exportObject(obj, obj.getObjectType(), startYPos);
				}
			}

			positionedDepth--;
		}
		}
		// One pop serves both branches.
		offsetStack.pop();
	}

	/**
	 * A picture group with no image data: only the goal size in twips and a default shape property
	 * block, wrapped in an extra group.
	 */
	private void appendPictHeader(int width, int height) {
		StringBuffer buf = new StringBuffer(256);
		buf.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append(
				"{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append(
				"{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");

		buf.append("\\picscalex100\\picscaley100").append("\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
				.append("\\picwgoal").append(width).append("\\pichgoal").append(height).append(
						"\\wmetafile8").append("}}").append("\n");
		writer.write(buf.toString());
	}

	// --- Table cell export ---
	private void drawTableCell(DSTabularCell cell, int offset) throws IOException, JRStopEngineException {
		Vector vChildren = cell.getChildren();
		int startYPos = cell.getStartYPos();

		writeContainer(cell, offset);
		// Width and height are twips here; they become the limits appendCrossTab and appendTable
		// clamp to while cellMode is set.
		int width = toTwips(cell.getWidth());
		int height = toTwips(cell.getHeight());

		Offset sectionOffset = (Offset)offsetStack.peek();
		offsetStack.push(new Offset(sectionOffset, cell.getX(), getY(cell, offset)));

		// Children read cellMode, currentCellWidth and currentCellHeight during export. Only the flag is
		// reset afterwards; the size stays at the last cell's values.
		cellMode = true;
		currentCellHeight = height;
		currentCellWidth = width;

		for (int ics = 0; ics < vChildren.size(); ics++) {
			JRObjectResult  obj = (JRObjectResult) vChildren.get(ics);
			if (isExport(obj)) {
				exportObject(obj, obj.getObjectType(),
						startYPos);
			}
		}

		cellMode = false;
		offsetStack.pop();
	}

	// --- Container export ---
	private void appendParagraph(DSParagraph paragr, int offset, StringBuffer buffer, boolean chart)
			throws IOException, JRStopEngineException {
		// Buffer version used for table cell content: paragraph properties first, then fields,
		// text runs and pictures into buffer, and a sized closing paragraph mark unless chart is
		// set.
		Vector vHyperlinks = new Vector();
		
		Vector vChildren = paragr.getChildren();
		int startYPos = paragr.getStartYPos();

		appendParagraphProperties(paragr, buffer);

		Offset sectionOffset = (Offset)offsetStack.peek();
		offsetStack.push(new Offset(sectionOffset, paragr.getX(), getY(paragr, offset)));

		int type;
		/**
		 * each field template is written only once
		 */
		ArrayList vFieldTemplate = new ArrayList();
		
		// Children are taken in stored order; a field whose template was already seen is skipped,
		// so only the first field of each template in this paragraph is written.
		for (int ics = 0; ics < vChildren.size(); ics++) {
			JRObjectResult  obj = (JRObjectResult) vChildren.get(ics);
			type = obj.getObjectType();
			if((type & 0x100) == 0x100) {
				DSField field = (DSField)obj;
				DSTemplatible template = field.getTemplate();
				if(!vFieldTemplate.contains(template)) {
					appendField(field, startYPos, buffer);
					vFieldTemplate.add(template);
				}
			} 
			else if(obj instanceof DSParagraphText) {
				appendText((DSParagraphText)obj, startYPos, buffer);
			}
			else if (type == 128) {
				if (getWrapMode((JRVisiableResult) obj) == 2)
					// written after the other children
					vHyperlinks.add(obj);
				else
					appendPicture((DSPicture) obj, startYPos, buffer);
			}
			else if(JRLog.isAd()){
				JRLog
						.print("Export to flow rtf,"
								+ " can not handle this object, its type is:(" + type + ")");
			}
		}
		
		for(int i=0;i<vHyperlinks.size();i++)
			appendPicture((DSPicture) vHyperlinks.get(i), startYPos, buffer);

		int fontSize = CCUtil.getIntPropertyByName(paragr, "FontSize");
		// The closing paragraph mark takes the paragraph's font size in half-points, so FontSize
		// 12 writes {\fs24\par}.
		int fontHeight = toHalfPixels(fontSize);

		if (!chart)
			buffer.append("{\\fs" + fontHeight + "\\par}\n");

		offsetStack.pop();
	}
	
	private void appendPicture(DSPicture pict, int offset, StringBuffer buffer) throws IOException, JRStopEngineException {
		// A null image writes nothing; the link is resolved before the image is placed.
		Image image = imageEngine.getImage(true, false, pict).getImage();
		if (image == null)
			return;
		
		LinkInfo info = resolveLink(pict);

		Offset sectionOffset = (Offset)offsetStack.peek();

		int startY = getY(pict, offset) + sectionOffset.dy;
		int startX = pict.getX() + sectionOffset.dx;
		int x = toTwips(startX);
		int y = toTwips(startY);
		int width = pict.getWidth();
		int height = pict.getHeight();
		// Clipping uses report units: with clipBottom 1000, a picture at y 900 with height 300 is
		// cut to height 100, and one starting at 1010 is dropped. The right and bottom edges use
		// the clipped height.
		boolean inPage = clipBottom > 0 && clipBottom < startY + height;
		if (inPage) {
			if (clipBottom < startY)
				return;
			height = clipBottom - startY;
		}

		int right = x + toTwips(width);
		int bottom = y + toTwips(height);
	
		// Every mode only appends to the buffer; the caller writes the buffer.
		switch(getWrapMode(pict)){
		case WRAP_POSITIONED :
			appendShapeImage(image, false, x, y, width, height, right, bottom, 0, null, buffer, info);
			break;
		case WRAP_FLOATING :
			appendShapeImage(image, true, x, y, width, height, right, bottom, 0, null, buffer, info);
			break;
		case WRAP_INLINE :
			appendImage(image, width, height, buffer, info);
			break;
		default :
			if ((!(((JRVisiableResult)pict.getParent()) instanceof DSParagraph)) ||
					pict.equals(pict.getParent().getChildren().get(0)))
				;
			else
				buffer.append("{\\par}");
			appendImage(image, width, height, buffer, info);
			buffer.append("{\\par}");
			break;
		}
	}

	private void appendField(DSField field, int offset, StringBuffer buffer) throws IOException {
		// Passes 0 as indent and space before; offset becomes writeField's yPos, which only
		// barcodes and image fields use.
		writeField(field, 0, 0, buffer, offset);
	}

    private void appendParagraphProperties(DSParagraph paragraph, StringBuffer stringbuffer)
    {
        // Converts each paragraph setting from report units to twips (resolution 1440) and appends
        // one \pard\plain property run to the buffer; the caller appends the runs after it.
        int indentation = CCUtil.getIntPropertyByName(paragraph, "Indentation_line");
        int indentation_Left = CCUtil.getIntPropertyByName(paragraph, "Indentation_Left");
        int indentation_Right = CCUtil.getIntPropertyByName(paragraph, "Indentation_Right");
        float spacing = CCUtil.getFloatPropertyByName(paragraph, "Spacing_line");
        spacing = Unit.convertUnitToPixel(spacing, 1440);
        int spacing_type = CCUtil.getBooleanPropertyByName(paragraph, "Spacing_type") ? 1 : 0;
        int alignment = CCUtil.getIntPropertyByName(paragraph, "HorizontalAlignment");
        int spacing_before = CCUtil.getIntPropertyByName(paragraph, "Spacing_Before");
        int spacing_after = CCUtil.getIntPropertyByName(paragraph, "Spacing_After");
        int indentation_hang = CCUtil.getIntPropertyByName(paragraph, "Indentation_hang");
        // Once a paragraph sets tabStop to 0 it stays 0 for the rest of the document; otherwise
        // every paragraph overwrites it and the last one feeds \deftab.
        if(tabStop != 0)
            tabStop = CCUtil.getIntPropertyByName(paragraph, "TAB_defaultStop");
        indentation = Unit.convertUnitToPixel(indentation, 1440);
        indentation_hang = Unit.convertUnitToPixel(indentation_hang, 1440);
        indentation_Left = Unit.convertUnitToPixel(indentation_Left, 1440);
        indentation_Right = Unit.convertUnitToPixel(indentation_Right, 1440);
        spacing_before = Unit.convertUnitToPixel(spacing_before, 1440);
        spacing_after = Unit.convertUnitToPixel(spacing_after, 1440);
        int stops[] = paragraph.getStops();
        int stopAlignments[] = paragraph.getAlignment();
        int leaders[] = paragraph.getLeaders();
        stringbuffer.append("\\pard\\plain");
        // This mapping differs from ALIGN_CODES: 1 is right and 2 is center; other values write no
        // alignment word.
        switch(alignment)
        {
        default:
            break;

        case 0: // '\0'
            stringbuffer.append("\\ql");
            break;

        case 1: // '\001'
            stringbuffer.append("\\qr");
            break;

        case 2: // '\002'
            stringbuffer.append("\\qc");
            break;

        case 3: // '\003'
            stringbuffer.append("\\qj");
            break;
        }
        // Example: indentation 720 with no hang gives \fi720; a hang of 360 gives \fi-360 whatever
        // the indentation; a negative indentation with no hang gives \fi0.
        if(indentation >= 0 && indentation_hang == 0)
            stringbuffer.append("\\fi").append(indentation);
        else
            stringbuffer.append("\\fi").append(-indentation_hang);
        stringbuffer.append("\\li").append(indentation_Left).append("\\ri").append(indentation_Right);
        // In a table cell the paragraph's y inside the cell becomes extra space before,
        // reproducing its vertical offset.
        if(cellMode)
            spacing_before += Unit.convertUnitToPixel(paragraph.getY(), 1440);
        if(spacing_before > 0)
            stringbuffer.append("\\sb").append(spacing_before);
        stringbuffer.append("\\sa").append(spacing_after).append("\\widctlpar");
        // stops, stopAlignments and leaders are read in parallel by index; tab positions are
        // written without unit conversion.
        if(stops != null)
        {
            for(int i = 0; i < stops.length; i++)
            {
                int stop = stops[i];
                int align = stopAlignments[i];
                int leader = leaders[i];
                switch(align)
                {
                case 2: // '\002'
                    stringbuffer.append("\\tqr");
                    break;

                case 3: // '\003'
                    stringbuffer.append("\\tqc");
                    break;

                case 4: // '\004'
                    stringbuffer.append("\\tqdec");
                    break;

                default:
                    stringbuffer.append("\\tql");
                    break;
                }
                stringbuffer.append("\\tx").append(stop);
                switch(leader)
                {
                default:
                    break;

                case 1: // '\001'
                    // Leader 1 appends nothing, the same as an unknown leader.
                    stringbuffer.append("");
                    break;

                case 2: // '\002'
                    stringbuffer.append("\\tldot");
                    break;

                case 3: // '\003'
                    stringbuffer.append("\\tlhyph");
                    break;

                case 4: // '\004'
                    stringbuffer.append("\\tlul");
                    break;

                case 5: // '\005'
                    stringbuffer.append("\\tlmdot");
                    break;
                }
            }

        }
        // \slmult1 makes the reader treat \sl as a multiple of single spacing; Spacing_type false
        // writes \slmult0.
        stringbuffer.append("\\sl").append((int)spacing).append("\\slmult").append(spacing_type);
        // \itap repeats the current table nesting level so the paragraph stays inside its nested
        // cell.
        stringbuffer.append("\\nowidctlpar\\aspalpha\\aspnum").append("\\faauto\\adjustright").append("\\itap").append(tableNestingLevel).append("\\cgrig\\langnp1033\\langfeng2052 ");
    }

        private void appendParagraph(DSParagraph paragraph, int offsetY)
        throws IOException, JRStopEngineException
    {
        Vector deferredPictures = new Vector();
        Vector children = paragraph.getChildren();
        int startYPos = paragraph.getStartYPos();

        // Mode 1 treats the paragraph as a positioned container: its fill and borders, then every
        // exportable child through exportObject, with no paragraph properties and no closing mark.
        switch(getWrapMode(paragraph))
        {
        case 1: // '\001'
            writeContainer(paragraph, offsetY);
            offsetStack.push(new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, offsetY)));
            for(int j = 0; j < children.size(); j++)
            {
                JRObjectResult child = (JRObjectResult)children.get(j);
                if(isExport(child))
                    exportObject(child, child.getObjectType(), startYPos);
            }

            break;

        default:
            // Without container children the paragraph flows: properties first, then the children
            // inline. With a container child the properties are skipped and text runs become
            // positioned boxes through appendFormattedText.
            if(!hasFlaggedChild(paragraph))
            {
                writeParagraphProperties(paragraph);
                offsetStack.push(new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, offsetY)));
                for(int k = 0; k < children.size(); k++)
                {
                    JRObjectResult child = (JRObjectResult)children.elementAt(k);
                    // Floating pictures (wrap mode 2) are held back and written after the other
                    // children.
                    if((child instanceof DSPicture) && getWrapMode((JRVisiableResult)child) == 2)
                        deferredPictures.add(child);
                    else
                        exportObject(child, child.getObjectType(), startYPos);
                }

            } else
            {
                offsetStack.push(new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, offsetY)));
                for(int l = 0; l < children.size(); l++)
                {
                    JRObjectResult child = (JRObjectResult)children.elementAt(l);
                    if((child instanceof DSPicture) && getWrapMode((JRVisiableResult)child) == 2)
                        deferredPictures.add(child);
                    else
                    if(child instanceof DSParagraphText)
                        appendFormattedText((DSParagraphText)child, startYPos);
                    else
                        exportObject(child, child.getObjectType(), startYPos);
                }

            }
            for(int i1 = 0; i1 < deferredPictures.size(); i1++)
                writePicture((DSPicture)deferredPictures.get(i1), startYPos);

            int fontSize = CCUtil.getIntPropertyByName(paragraph, "FontSize");
            fontSize = toHalfPixels(fontSize);
            // The closing paragraph mark uses the paragraph's font size in half-points, like the
            // buffer version.
            writer.write((new StringBuilder()).append("{\\fs").append(fontSize).append("\\par}\n").toString());
            break;
        }
        // One pop serves both branches.
        offsetStack.pop();
    }

        private boolean hasFlaggedChild(DSParagraph paragraph)
    {
        Vector children = paragraph.getChildren();
        int i = children.size();
        for(int j = 0; j < i; j++)
        {
            JRObjectResult child = (JRObjectResult)children.get(j);
            // Returns true at the first child with bit 0x20, the container bit exportObject also
            // tests first.
            if((child.getObjectType() & 0x20) == 32)
                return true;
        }

        return false;
    }

    private void writeParagraphProperties(DSParagraph paragraph)
    {
        // Writer version of appendParagraphProperties, buffering the property run before writing
        // it.
        StringBuffer stringbuffer = new StringBuffer(128);
        appendParagraphProperties(paragraph, stringbuffer);
        writer.write(stringbuffer.toString());
    }

        private void appendField(DSField dsfield, int offsetY, LinkInfo linkinfo)
        throws IOException
    {
        // Writes a field that sits in a paragraph or an inline text box: it fills the seven-slot
        // style array, then either places the render absolutely (mode 1) or writes the content
        // inline.
        int styles[] = new int[7];
        int bounds[] = new int[4];
        Color lineColors[] = new Color[2];
        Offset offset = (Offset)offsetStack.peek();
        bounds[0] = toTwips(dsfield.getX() + offset.dx);
        bounds[1] = toTwips(getY(dsfield, offsetY) + offset.dy);
        bounds[2] = toTwips(dsfield.getWidth());
        bounds[3] = toTwips(dsfield.getHeight());
        String lineText = "";
        Color background = CCUtil.getColorPropertyByName(dsfield, "Background");
        Color foreground = CCUtil.getColorPropertyByName(dsfield, "Foreground");
        boolean strikeOut = CCUtil.getBooleanPropertyByName(dsfield, "StrikeOut");
        boolean underline = CCUtil.getBooleanPropertyByName(dsfield, "Underline");
        jet.export.util.FontInfo fontinfo = cache.getFontInfo(dsfield);
        String fontName = fontinfo.getFontName();
        int fontSize = fontinfo.getFontSize();
        boolean bold = CCUtil.getBooleanPropertyByName(dsfield, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(dsfield, "Italic");
        int style = Font.PLAIN;
        if(bold)
            style |= Font.BOLD;
        if(italic)
            style |= Font.ITALIC;
        // Bold and italic flags come from the style FontSets reports as available for this font
        // name, not from the properties directly.
        Font font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));
        int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);
        String rtfFontName = font.getFamily();
        boolean trueBold = (trueStyle & Font.BOLD) == Font.BOLD;
        boolean trueItalic = (trueStyle & Font.ITALIC) == Font.ITALIC;
        rtfFontName = getFontName(rtfFontName);
        if(strikeOut)
        {
            styles[2] = 1;
            styles[5] = CCUtil.getIntPropertyByName(dsfield, "StrikeoutStyle");
            lineColors[0] = CCUtil.getColorPropertyByName(dsfield, "StrikeoutlineColor");
        }
        if(underline)
        {
            styles[3] = 1;
            styles[6] = CCUtil.getIntPropertyByName(dsfield, "UnderlineStyle");
            lineColors[1] = CCUtil.getColorPropertyByName(dsfield, "UnderlineColor");
        }
        if(trueBold)
            styles[0] = 1;
        if(trueItalic)
            styles[1] = 1;
        // Example: a 10-point size becomes 20 half-points.
        fontSize = toHalfPixels(fontSize);
        styles[4] = fontSize;
        Render render = dsfield.getRender();
        switch(getWrapMode(dsfield))
        {
        case 1: // '\001'
            writeRender(render, dsfield, offsetY, linkinfo);
            break;

        default:
            if(render instanceof RenderText)
            {
                // All wrapped lines are joined without separators into one run, so the reader
                // rewraps the text; script 1 means neither superscript nor subscript.
                Vector lines = ((RenderText)render).getVLines();
                if(lines != null && lines.size() != 0)
                {
                    for(int j2 = 0; j2 < lines.size(); j2++)
                    {
                        String line = (String)lines.get(j2);
                        lineText = lineText + line;
                    }

                }
                writeText(lineText, styles, 1, rtfFontName, lineColors, foreground, background, linkinfo);
            } else
            if((render instanceof RenderList) || (render instanceof RenderDropDownList))
                writeListRender(render, dsfield, offsetY, linkinfo);
            else
                writeObjectRender(dsfield, offsetY, linkinfo);
            break;
        }
    }

        private void appendText(DSParagraphText dsparagraphtext, int offsetY, StringBuffer stringbuffer)
    {
        // Appends one paragraph text run to stringbuffer: a tab run becomes {\tab}, a positioned
        // run one text box per word, and anything else an inline run.
        int styles[] = new int[7];
        int bounds[] = new int[4];
        Color lineColors[] = new Color[2];
        String text = "";
        boolean isTab = dsparagraphtext.getIsTab();
        Offset offset = (Offset)offsetStack.peek();
        int y = getY(dsparagraphtext, offsetY);
        y = y + offset.dy;
        int height = dsparagraphtext.getHeight();
        // Clipping against clipBottom: with a limit of 500, a run at y 480 with height 40
        // is cut to height 20, and a run at y 510 is dropped.
        if(clipBottom > 0 && clipBottom < y + height)
        {
            if(clipBottom < y)
                return;
            height = clipBottom - y;
        }
        bounds[0] = toTwips(dsparagraphtext.getX() + offset.dx);
        bounds[1] = toTwips(y);
        bounds[2] = toTwips(dsparagraphtext.getWidth());
        bounds[3] = toTwips(height);
        text = dsparagraphtext.getText();
        Color background = CCUtil.getColorPropertyByName(dsparagraphtext, "Background");
        Color foreground = CCUtil.getColorPropertyByName(dsparagraphtext, "Foreground");
        boolean strikeOut = CCUtil.getBooleanPropertyByName(dsparagraphtext, "StrikeOut");
        boolean underline = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Underline");
        jet.export.util.FontInfo fontinfo = cache.getFontInfo(dsparagraphtext);
        String fontName = fontinfo.getFontName();
        int fontSize = fontinfo.getFontSize();
        boolean bold = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Italic");
        int style = Font.PLAIN;
        if(bold)
            style |= Font.BOLD;
        if(italic)
            style |= Font.ITALIC;
        Font font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));
        int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);
        String rtfFontName = font.getFamily();
        boolean trueBold = (trueStyle & Font.BOLD) == Font.BOLD;
        boolean trueItalic = (trueStyle & Font.ITALIC) == Font.ITALIC;
        rtfFontName = getFontName(rtfFontName);
        if(strikeOut)
        {
            styles[2] = 1;
            styles[5] = CCUtil.getIntPropertyByName(dsparagraphtext, "StrikeoutStyle");
            lineColors[0] = CCUtil.getColorPropertyByName(dsparagraphtext, "StrikeoutlineColor");
        }
        if(underline)
        {
            styles[3] = 1;
            styles[6] = CCUtil.getIntPropertyByName(dsparagraphtext, "UnderlineStyle");
            lineColors[1] = CCUtil.getColorPropertyByName(dsparagraphtext, "UnderlineColor");
        }
        if(trueBold)
            styles[0] = 1;
        if(trueItalic)
            styles[1] = 1;
        styles[4] = toHalfPixels(fontSize);
        int supersubScript = CCUtil.getIntPropertyByName(dsparagraphtext, "SupersubScript");
        // A tab run writes only the tab unless it is positioned; positioned tabs fall through and
        // become text boxes.
        if(isTab && getWrapMode(dsparagraphtext) != 1)
        {
            stringbuffer.append("{\\tab}");
            return;
        }
        LinkInfo linkinfo = null;
        switch(getWrapMode(dsparagraphtext))
        {
        case 1: // '\001'
            // Superscript or subscript shrinks the size to two thirds with integer division: 12
            // becomes 8, and 10 becomes 6. In flow layout, supersubScript is passed to
            // appendText instead.
            if(supersubScript > 0)
                fontSize = (fontSize * 2) / 3;
            styles[4] = toHalfPixels(fontSize);
            Vector words = dsparagraphtext.getWords();
            int wordsPosition[] = dsparagraphtext.getWordsPosition();
            int left = bounds[0];
            int width = bounds[2];
            // The box height is the text height rather than the run height, so the boxes fit the
            // glyphs.
            bounds[3] = Unit.convertUnitToPixel(dsparagraphtext.getTextHeight(), 1440);
            if(words.size() != 0)
            {
                for(int j3 = 0; j3 < words.size(); j3++)
                {
                    // Per-word placement: with a run left of 1440 twips and width 2880, a word 720
                    // twips in gets left 2160 and width 2160. Each word is a separate box on the
                    // run's top line.
                    bounds[0] = left;
                    bounds[2] = width;
                    String word = (String)words.get(j3);
                    int wordOffset = wordsPosition[j3];
                    wordOffset = Unit.convertUnitToPixel(wordOffset, 1440);
                    bounds[0] += wordOffset;
                    bounds[2] -= wordOffset;
                    // No border, alignment 1 (\qc with no space before), line height 1 and the
                    // font size as line count.
                    appendTextBox(false, bounds, word, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, rtfFontName, foreground, background, null, false, stringbuffer, linkinfo);
                }

            } else
            {
                appendTextBox(false, bounds, text, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, rtfFontName, foreground, background, null, false, stringbuffer, linkinfo);
            }
            break;

        default:
            // Inline runs pass SupersubScript through: 2 writes \super, 3 writes \sub, anything
            // else neither.
            appendText(text, styles, supersubScript, rtfFontName, lineColors, foreground, background, stringbuffer, linkinfo);
            break;
        }
    }

    private void appendFormattedText(DSParagraphText dsparagraphtext, int offsetY)
    {
        // Places a text run as a positioned text box directly on writer; appendParagraph uses it
        // when the paragraph also holds container children.
        int bounds[] = new int[4];
        Offset offset = (Offset)offsetStack.peek();
        bounds[0] = toTwips(dsparagraphtext.getX() + offset.dx);
        bounds[1] = toTwips(getY(dsparagraphtext, offsetY) + offset.dy);
        bounds[2] = toTwips(dsparagraphtext.getWidth());
        bounds[3] = toTwips(dsparagraphtext.getHeight());
        int alignment = getWrapMode(dsparagraphtext);
        // alignmentCode ends up as the horizontal position, which appendTextBox writes only for
        // in-table boxes; here inTable is false.
        int alignmentCode = alignment == 2 ? 3 : alignment;
        Color background = CCUtil.getColorPropertyByName(dsparagraphtext, "Background");
        int j = 1;
        int styles[] = new int[7];
        dsparagraphtext.getTemplate();
        jet.export.util.FontInfo fontinfo = cache.getFontInfo(dsparagraphtext);
        String fontName = fontinfo.getFontName();
        boolean bold = getBooleanProperty(dsparagraphtext, "Bold");
        boolean italic = getBooleanProperty(dsparagraphtext, "Italic");
        boolean underline = getBooleanProperty(dsparagraphtext, "Underline");
        // PropertyInfo turns the font settings into an RTF FontInfo and an AWT Font.
        PropertyInfo propertyinfo = new PropertyInfo(fontName, fontSizePixels(fontinfo), bold, italic, getBooleanProperty(dsparagraphtext, "StrikeOut"));
        propertyinfo.haveUnderline = underline;
        FontInfo rtfFontInfo = propertyinfo.getFontInfo();
        String rtfFontName = rtfFontInfo.getFontName();
        String text = dsparagraphtext.getText();
        rtfFontName = getFontName(rtfFontName);
        if(rtfFontInfo.isBold())
            styles[0] = 1;
        if(rtfFontInfo.isItalic())
            styles[1] = 1;
        if(propertyinfo.strikethrough)
            styles[2] = 1;
        if(propertyinfo.haveUnderline)
            styles[3] = 1;
        int fontSize = CCUtil.getIntPropertyByName(dsparagraphtext, "FontSize");
        styles[4] = toHalfPixels(fontSize);
        Font font = propertyinfo.getFont();
        textWidthPixels(dsparagraphtext);
        Color foreground = CCUtil.getColorPropertyByName(dsparagraphtext, "Foreground");
        // Alignment 3 gives \ql with half the box height, minus ascent and descent, as space
        // before; line height 0 makes the free height the whole box.
        writeTextBox(false, bounds, text, styles, new Color[] {
            null, null, null, null
        }, font, 0, 0, 3, 0, fontSize, alignmentCode, rtfFontName, foreground, background, null, false, null);
    }
    static {
        /* Generic names */
        fontAliases.put("Default", "Arial");
        // Names not listed pass through getFontName unchanged; the values are the names written
        // into the font table.
        fontAliases.put("Dialog", "Arial");
        fontAliases.put("ArialMT", "Arial");
        fontAliases.put("ArialNarrow", "Arial Narrow");
        fontAliases.put("Helvetica", "Microsoft Sans Serif");
        fontAliases.put("SansSerif", "Microsoft Sans Serif");
        fontAliases.put("Serif", "Times New Roman");
        fontAliases.put("Monospaced", "Courier New");
        fontAliases.put("TimesRoman", "Times New Roman");
        fontAliases.put("DialogInput", "Courier New");
        fontAliases.put("ZapfDingbats", "WingDings");
        fontAliases.put("ComicSansMS", "Comic Sans MS");
    }

    private void writeText(DSParagraphText text, int dy) {
        // Writer version of appendText for runs that are direct children of a page or container
        // (type 524291): same clipping, tab and per-word handling, but output goes straight to
        // writer.
        int[] f = new int[7];
        int[] p = new int[4];
        Color[] lineColor = new Color[2];
        boolean isTab = text.getIsTab();
        Offset offset = (Offset)offsetStack.peek();
        int my = getY(text, dy) + offset.dy;
        int h = text.getHeight();
        // Example: with clipBottom 2000, a run from 1900 to 2100 is cut to height 100, and a run
        // starting at 2050 is skipped.
        if (clipBottom > 0 && clipBottom < my + h) {
            if (clipBottom < my) {
                return;
            }
            h = clipBottom - my;
        }
        p[0] = toTwips(text.getX() + offset.dx );
        p[1] = toTwips(my);
        p[2] = toTwips(text.getWidth());
        p[3] = toTwips(h);
        String s = text.getText();
        Color bg = CCUtil.getColorPropertyByName(text, "Background");
        Color fg = CCUtil.getColorPropertyByName(text, "Foreground");
        boolean strikeout = CCUtil.getBooleanPropertyByName(text, "StrikeOut");
        boolean underline = CCUtil.getBooleanPropertyByName(text, "Underline");
        jet.export.util.FontInfo finfo = cache.getFontInfo(text);
        String fontName = finfo.getFontName();
        int fontSize = finfo.getFontSize();
        boolean bold = CCUtil.getBooleanPropertyByName(text, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(text, "Italic");
        int style = 0;
        if (bold) {
            style |= Font.BOLD;
        }
        if (italic) {
            style |= Font.ITALIC;
        }
        Font font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));
        int fontStyle  = FontSets.getTrueFontStyleForUser(fontName,style);
        String family = font.getFamily();
        boolean isBold = ((fontStyle & Font.BOLD) == Font.BOLD);
        boolean isItalic = ((fontStyle & Font.ITALIC) == Font.ITALIC);
        String mappedFontName = getFontName(family);

        if (strikeout) {
            f[2] = 1;
            f[5] = CCUtil.getIntPropertyByName(text, "StrikeoutStyle");
            lineColor[0] = CCUtil.getColorPropertyByName(text, "StrikeoutlineColor");
        }
        if (underline) {
            f[3] = 1;
            f[6] = CCUtil.getIntPropertyByName(text, "UnderlineStyle");
            lineColor[1] = CCUtil.getColorPropertyByName(text, "UnderlineColor");
        }
        if (isBold) {
            f[0] = 1;
        }
        if (isItalic) {
            f[1] = 1;
        }
        f[4] = toHalfPixels(fontSize);
        int scriptPos = CCUtil.getIntPropertyByName(text, "SupersubScript");
        if (isTab && getWrapMode(text) != WRAP_POSITIONED) {
            writer.write("{\\tab}");
        } else {
            LinkInfo info = null;
            switch (getWrapMode(text)) {
                case WRAP_POSITIONED:
                    // In positioned mode any SupersubScript above 0 only shrinks the size to two
                    // thirds: 9 becomes 6 and 18 becomes 12.
                    if (scriptPos > 0) {
                        fontSize = 2 * fontSize / 3;
                    }
                    f[4] = toHalfPixels(fontSize);
                    Vector words = text.getWords();
                    int[] points = text.getWordsPosition();
                    int pos = p[0];
                    int wid = p[2];
                    p[3] = Unit.convertUnitToPixel(text.getTextHeight(), 1440);
                    if (words.size() !=0) {
                        for (int k = 0; k < words.size(); k++) {
                            p[0] = pos;
                            p[2] = wid;
                            String word = (String)words.get(k);
                            int xpos = Unit.convertUnitToPixel(points[k], 1440);
                            p[0] = p[0] + xpos;
                            p[2] = p[2] - xpos;
                            writeTextBox(false, p, word, f, lineColor, font, 0, 0, 1, 1, fontSize, 1, mappedFontName, fg, bg, null, false, info);
                        }
                    } else {
                        writeTextBox(false, p, s, f, lineColor, font, 0, 0, 1, 1, fontSize, 1, mappedFontName, fg, bg, null, false, info);
                    }
                    break;
                default:
                    writeText(s, f, scriptPos, mappedFontName, lineColor, fg, bg, info);
                break;
            }
        }
    }

    private void writeField(DSField field, int type, int dy) throws IOException, JRStopEngineException {
        // Barcodes (type 264) are drawn as images and any exception is logged, not rethrown. Other
        // fields resolve their link first and go inline when inside a paragraph or an inline text
        // box, otherwise through writeRender.
        if (type == 264) {
            try {
                writeBarcode((DSBarcode)field, dy);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2403002, e);
                }
            }
        } else {
            LinkInfo info = resolveLink(field);
            if (field.getParent() instanceof DSParagraph || (field.getParent() instanceof DSTextBox && getWrapMode(field) == 3)) {
                appendField(field, dy, info);
            } else {
                Render render = field.getRender();
                writeRender(render, field, dy, info);
            }
        }
    }

    private void writeRender(Render render, JRVisiableResult result, int dy, LinkInfo info) throws IOException {
        // Chooses by render class: text renders become text boxes or shapes, list renders images,
        // and anything else a rendered image or a background fill.
        if (render instanceof RenderText) {
            writeTextField((RenderText) render, result, dy, info);
        } else if (render instanceof RenderList || render instanceof RenderDropDownList) {
            writeListRender(render, result, dy, info);
        } else {
            writeObjectRender((JRObjectResult) result, dy, info);
        }
    }

    private void writeListRender(Render render, JRVisiableResult result, int dy, LinkInfo info) throws IOException {
        Offset offset = (Offset)offsetStack.peek();
        // Left and top are twips, width and height stay in report units, right and bottom are
        // twips; a null image passes through and both image writers skip it.
        int left = toTwips(result.getX() + offset.dx);
        int top = toTwips(getY(result, dy) + offset.dy);
        int width = result.getWidth();
        int height = result.getHeight();
        int right = left + toTwips(width);
        int bottom = top + toTwips(height);
        int fillMode = getWrapMode(result);
        fillMode = (fillMode == 2) ? 3 : fillMode;
        ImageResource imageResource = render.getImageResource();
        Image image = (imageResource == null) ? null : imageResource.getImage();
        // Mode 1 places the image at absolute edges; mode 2 does so only when tableNestingLevel is
        // 0 and otherwise writes it inline; mode 3 is inline; any other mode gets a paragraph of
        // its own.
        switch (getWrapMode(result)) {
            case WRAP_POSITIONED:
                writeShapeImage(image, false, left, top, width, height, right, bottom, 0, null, info);
                break;
            case WRAP_FLOATING:
                if (tableNestingLevel == 0) {
                    writeShapeImage(image, true, left, top, width, height, right, bottom, 0, null, info);
                } else {
                    writeImage(image, width, height, info);
                }
                break;
            case WRAP_INLINE:
                writeImage(image, width, height, info);
                break;
            default:
                if (result.getParent() instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
                    writer.write("{\\par}");
                }
                writeImage(image, width, height, info);
                writer.write("{\\par}");
                break;
        }
    }

    /*
     * Writes the field's rendered image, or only its background when it has no image.
     */
    private void writeObjectRender(JRObjectResult field1, int dy, LinkInfo info) throws IOException {
        DSField field = (DSField) field1;
        Offset offset = (Offset)offsetStack.peek();
        int left = toTwips(field.getX() + offset.dx);
        int top = toTwips(getY(field, dy) + offset.dy);
        int width = field.getWidth();
        int height = field.getHeight();
        int right = left + toTwips(width);
        int bottom = top + toTwips(height);
        int fillMode = getWrapMode(field);
        fillMode = (fillMode == 2) ? 3 : fillMode;
        int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
        Color bg = CCUtil.getColorPropertyByName(field, "Background");
        FillInfo fillInfo = new FillInfo();
        fillInfo.setFillColor(bg);
        Render render = field.getRender();
        // imageEngine turns the render into an image; a null result leaves only the background.
        Image image = imageEngine.getImage(true, false,render).getImage();
        if (image == null) {
            // With no image, mode 1 draws the background as a positioned filled rectangle and
            // other modes emit an inline empty shape filled with it; without a background nothing
            // is written.
            if (bg != null && getWrapMode(field) == 1) {
                writeFillShape(left, top, Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), fillInfo, false);
            }
            if (bg != null && getWrapMode(field) != 1) {
                appendPictureShape(Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), bg);
            }
            return;
        }
        switch (getWrapMode(field)) {
            case 1:
                 writeShapeImage(image, false, left, top, width, height, right, bottom, horizontalAlignment, bg, info);
                break;
            case 2:
                // Floating fields become anchored shapes only outside tables; at any table nesting
                // they are written inline.
                if (tableNestingLevel == 0) {
                    writeShapeImage(image, true, left, top, width, height, right, bottom, horizontalAlignment, bg, info);
                } else {
                    writeImage(image, width, height, info);
                }
                break;
            case 3:
                writeImage(image, width, height, info);
                break;
            default:
                if (field.getParent() instanceof DSParagraph && !field.equals(field.getParent().getChildren().get(0))) {
                    writer.write("{\\par}");
                }
                writeImage(image, width, height, info);
                writer.write("{\\par}");
                break;
        }
    }
    /**
     * Boxed keys 0 to 20 reused by toIndexKey; Hashtable compares Integer keys by value, so
     * indexes boxed on the fly find the same entries.
     */
    private static Integer[] INDEX_MAP = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    /**
     * Java encoding names mapped to RTF code-page words, searched case-insensitively by
     * lookupCodePage; several encodings share a page and the first matching row wins.
     */
    private static String[][] codePages = {
        {"Big5", "cpg950"},
        {"Cp037", "cpg37"},
        {"Cp1006", "cpg1006"},
        {"Cp1025", "cpg1025"},
        {"Cp1026", "cpg1026"},
        {"Cp1046", "cpg1046"},
        {"Cp1097", "cpg1097"},
        {"Cp1098", "cpg1098"},
        {"Cp1112", "cpg1112"},
        {"Cp1122", "cpg1122"},
        {"Cp1123", "cpg1123"},
        {"Cp1124", "cpg1124"},
        {"Cp1250", "cpg1250"},
        {"Cp1251", "cpg1251"},
        {"Cp1252", "cpg1252"},
        {"Cp1253", "cpg1253"},
        {"Cp1254", "cpg1254"},
        {"Cp1255", "cpg1255"},
        {"Cp1256", "cpg1256"},
        {"Cp1257", "cpg1257"},
        {"Cp1258", "cpg1258"},
        {"Cp1381", "cpg1381"},
        {"Cp1383", "cpg1383"},
        {"Cp273", "cpg273"},
        {"Cp277", "cpg277"},
        {"Cp278", "cpg278"},
        {"Cp280", "cpg280"},
        {"Cp284", "cpg284"},
        {"Cp285", "cpg285"},
        {"Cp297", "cpg297"},
        {"Cp33722", "cpg33722"},
        {"Cp420", "cpg420"},
        {"Cp424", "cpg424"},
        {"Cp437", "cpg437"},
        {"Cp500", "cpg500"},
        {"Cp737", "cpg737"},
        {"Cp775", "cpg775"},
        {"Cp838", "cpg838"},
        {"Cp850", "cpg850"},
        {"Cp852", "cpg852"},
        {"Cp855", "cpg855"},
        {"Cp857", "cpg857"},
        {"Cp860", "cpg860"},
        {"Cp861", "cpg861"},
        {"Cp862", "cpg862"},
        {"Cp863", "cpg863"},
        {"Cp864", "cpg864"},
        {"Cp865", "cpg865"},
        {"Cp866", "cpg866"},
        {"Cp868", "cpg868"},
        {"Cp869", "cpg869"},
        {"Cp870", "cpg870"},
        {"Cp871", "cpg871"},
        {"Cp874", "cpg874"},
        {"Cp875", "cpg875"},
        {"Cp918", "cpg918"},
        {"Cp921", "cpg921"},
        {"Cp922", "cpg922"},
        {"Cp930", "cpg930"},
        {"Cp933", "cpg933"},
        {"Cp935", "cpg935"},
        {"Cp937", "cpg937"},
        {"Cp939", "cpg939"},
        {"Cp942", "cpg942"},
        {"Cp948", "cpg948"},
        {"Cp949", "cpg949"},
        {"Cp950", "cpg950"},
        {"Cp964", "cpg964"},
        {"Cp970", "cpg970"},
        {"EUC_CN", "cpg936"},
        {"EUC_JP", "cpg932"},
        {"EUC_KR", "cpg933"},
        {"EUC_TW", "cpg950"},
        {"GBK", "cpg936"},
        {"GB2312", "cpg936"},
        {"ISO2022CN", "cpg936"},
        {"ISO2022CN_CNS", "cpg950"},
        {"ISO2022CN_GB", "cpg936"},
        {"ISO2022JP", "cpg932"},
        {"ISO2022KR", "cpg933"},
        {"JIS0201", "cpg932"},
        {"JIS0208", "cpg932"},
        {"JIS0212", "cpg932"},
        {"KOI8_R", "cpg20866"},
        {"MS874", "cpg874"},
        {"SJIS", "cpg932"}
    };

  /**
   * PropertyInfo per field template, reused by writeTextField for every field that shares the
   * template.
   */
  private Hashtable propertyInfoCache = new Hashtable();
  /**
   * Templates whose styling can vary per field, because Bold, Italic, StrikeOut or Underline is
   * formula-driven or the font info refuses caching; their PropertyInfo is rebuilt on every call.
   */
  private Hashtable nonCacheableTemplates = new Hashtable();
  
  private void writeTextField(RenderText renderer,
                              JRObjectResult result,
                              int offsetY,
                              LinkInfo linkInfo) {
    // Writes a text field with its font, colors, borders and alignment, as a positioned text box,
    // an anchored frame or an inline shape depending on the wrap mode.
    DSField field = (DSField) result;

    if (renderer.getWidth() <= 0) {
      return; //宽度不大于0时不输出
    }
    int[] bornds = new int[4];
    Offset offset = (Offset) offsetStack.peek();
    bornds[0] = toTwips(field.getX() + offset.dx);
    bornds[1] = toTwips(getY(field, offsetY) + offset.dy);
    bornds[2] = toTwips(field.getWidth());
    bornds[3] = toTwips(field.getHeight());

    int tmpVal;
    // The wrap mode with 2 mapped to 3; it travels to appendTextBox as the horizontal position.
    tmpVal = getWrapMode(field);

    if (tmpVal == 2) {
      tmpVal = 3;
    }

    int alignment = tmpVal;
    int totalLineWidth = 0;
    int tmpLeft = CCUtil.getIntPropertyByName(field, "LeftLine");
    int tmpRight = CCUtil.getIntPropertyByName(field, "RightLine");
    int tmpTop = CCUtil.getIntPropertyByName(field, "TopLine");
    int tmpBottom = CCUtil.getIntPropertyByName(field, "BottomLine");
    boolean tmpWordWrap;

    // Only one border value is kept, the first non-zero in the order left, top, right, bottom, and
    // it is passed as the line style.
    if (tmpLeft != 0) {
      totalLineWidth = tmpLeft;
    } else if (tmpTop != 0) {
      totalLineWidth = tmpTop;
    } else if (tmpRight != 0) {
      totalLineWidth = tmpRight;
    } else if (tmpBottom != 0) {
      totalLineWidth = tmpBottom;
    }

    int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth");
    Color bgColor = CCUtil.getColorPropertyByName(field, "Background");
    Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
    PropertyInfo propertyInfo;
    int pos = 1;
    DSTemplatible template = field.getTemplate();

    // A cached PropertyInfo carries the first field's styling to every later field of the same
    // template.
    if (propertyInfoCache.containsKey(template)) {
      propertyInfo = (PropertyInfo) propertyInfoCache.get(template);
    } else {
      boolean canCache;
      jet.export.util.FontInfo fontInfo = cache.getFontInfo(field);
      String tmpFontName = fontInfo.getFontName();
      int w = 0;
      int h = 0;
      boolean isBold = getBooleanProperty(field, "Bold");
      boolean isItalic = getBooleanProperty(field, "Italic");
      boolean isUnderline = getBooleanProperty(field, "Underline");
      boolean isStrikeOut = getBooleanProperty(field, "StrikeOut");
      propertyInfo = new PropertyInfo(tmpFontName,
                                      fontSizePixels(fontInfo), isBold,
                                      isItalic, isStrikeOut);
      propertyInfo.haveUnderline = isUnderline;

      // The decision is made once per template: it lands either in propertyInfoCache or in
      // nonCacheableTemplates, so the formula checks do not repeat.
      if (!nonCacheableTemplates.containsKey(template)) {
        canCache = true;

        if (isFormulaProperty(field, "Bold")) {
          canCache = false;
        } else if (isFormulaProperty(field, "Italic")) {
          canCache = false;
        } else if (isFormulaProperty(field, "StrikeOut")) {
          canCache = false;
        } else if (isFormulaProperty(field, "Underline")) {
          canCache = false;
        }

        if (canCache) {
          canCache = fontInfo.isCanBeCache();
        }

        if (canCache) {
          propertyInfoCache.put(template, propertyInfo);
        } else {
          nonCacheableTemplates.put(template, Boolean.FALSE);
        }
      }
    }

    FontInfo fontInfo = propertyInfo.getFontInfo();

    String fontName = fontInfo.getFontName();
    String textContent = field.toString();
    String fontRenderName = getFontName(fontName);
    int[] expValue = new int[7];
    if (fontInfo.isBold()) {
      expValue[0] = 1;
    }

    if (fontInfo.isItalic()) {
      expValue[1] = 1;
    }

    if (propertyInfo.strikethrough) {
      expValue[2] = 1;
    }

    if (propertyInfo.haveUnderline) {
      expValue[3] = 1;
    }

    int fontSize = CCUtil.getIntPropertyByName(field, "FontSize");
    expValue[4] = toHalfPixels(fontSize);

    Font font = propertyInfo.getFont();
    byte hal = getHal(field);

    // Inside a paragraph, unless position is 2, pos 3 is used: left aligned with half the free
    // height as space before.
    if (field.getParent() instanceof DSParagraph
        && (CCUtil.getIntPropertyByName(field, "position") != 2)) {
      pos = 3; //正文为上
    } else {
      int verticalAlignment = CCUtil.getIntPropertyByName(field,
          "VerticalAlignment");
      int horizontalAlignment = CCUtil.getIntPropertyByName(field,
          "HorizontalAlignment");

      // pos encodes both alignments for appendTextBox: vertical 0 gives 3, 4, 5 or 10 (half the
      // free height as space before), 1 gives 0, 1, 2 or 9 (none), 2 gives 6, 7, 8 or 11 (all of
      // it); horizontal 0, 2, 1, 3 pick \ql, \qc, \qr, \qj. Unknown values keep pos 1, centered
      // with no space.
      switch (verticalAlignment) {
        case 0:
          if (horizontalAlignment == 0) {
            pos = 3;
          } else if (horizontalAlignment == 2) {
            pos = 4;
          } else if (horizontalAlignment == 1) {
            pos = 5;
          } else if (horizontalAlignment == 3) {
            pos = 10;
          }

          break;

        case 1:
          if (horizontalAlignment == 0) {
            pos = 0;
          } else if (horizontalAlignment == 2) {
            pos = 1;
          } else if (horizontalAlignment == 1) {
            pos = 2;
          } else if (horizontalAlignment == 3) {
            pos = 9;
          }

          break;

        case 2:
          if (horizontalAlignment == 0) {
            pos = 6;
          } else if (horizontalAlignment == 2) {
            pos = 7;
          } else if (horizontalAlignment == 1) {
            pos = 8;
          } else if (horizontalAlignment == 3) {
            pos = 11;
          }

          break;

        default:
          break;
      }
    }

    Vector lines = renderer.getVLines();
    int lineCount = 0;

    if (lines != null) {
      lineCount = lines.size(); //如没有回转，则为0
    }

    // Inside a paragraph the first wrapped line replaces the full text.
    if ((lineCount > 0) && (field.getParent() instanceof DSParagraph)) {
      textContent = (String) lines.get(0); //以修正计算输出字体大小
    }

    Color tmpForeColor = CCUtil.getColorPropertyByName(field, "Foreground");
    tmpWordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");

    FontRenderContext frc = propertyInfo.getFontRender();

    // Without word wrap the text is trimmed by clipsString to what fits the render width at 72 per
    // inch, using the alignment from getHal.
    if (!tmpWordWrap) {
      textContent = clipsString(textContent, font, frc,
                                hal,
                                renderWidthPixels(field));
    }


    int[] borderLines = getBorderLines(field);
    boolean isBorderWidth = false;
    if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
    	isBorderWidth = true;
    } 
    int[] widths = getBorderWidths(field, isBorderWidth);
    Color[] colors = getBorderColors(field, isBorderWidth);
    
    // Each border pulls the text in by half its width. Example: a top border converting to 30
    // twips moves the top down 15 and shortens the height by 15; a left border does the same
    // horizontally, while bottom and right borders only shorten.
    if ((borderLines[0] != 0) && (widths[0] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[0], 1440) / 2;
      bornds[1] += adjust;
      bornds[3] -= adjust;
    }
    
    if ((borderLines[2] != 0) && (widths[2] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[2], 1440) / 2;
      bornds[3] -= adjust;
    }
    
    if ((borderLines[1] != 0) && (widths[1] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[1], 1440) / 2;
      bornds[0] += adjust;
      bornds[2] -= adjust;
    }
    if ((borderLines[3] != 0) && (widths[3] != 0)) {
      int adjust = Unit.convertUnitToPixel(widths[3], 1440) / 2;
      bornds[2] -= adjust;
    }
    
    switch (getWrapMode(field)) {
      case 1:
        // The line count travels as the line height and the font size as the line count;
        // appendTextBox only multiplies the two, so the product is unchanged.
        writeTextBox(false, bornds, textContent, expValue, colors, font,
                 totalLineWidth, borderWidth, pos, lineCount, fontSize,
                 alignment, fontRenderName, tmpForeColor, bgColor, borderColor,
                 tmpWordWrap, linkInfo);

        break;

      case 2:
        // Mode 2 uses inTable true: the box anchors to column and paragraph with wrap 2 and drops
        // its fixed position.
        writeTextBox(true, bornds, textContent, expValue, colors, font,
                 totalLineWidth, borderWidth, pos, lineCount, fontSize,
                 alignment, fontRenderName, tmpForeColor, bgColor, borderColor,
                 tmpWordWrap, linkInfo);

        break;

      case 3:
        // Mode 3 writes an inline SHAPE field sized to the bounds.
        writeTextShape(bornds, textContent, expValue, colors, totalLineWidth, borderWidth, pos,
        		fontRenderName, font, fontSize, lineCount, tmpForeColor, bgColor,
                borderColor, tmpWordWrap);

        break;

      default:
        // Inside a paragraph, every field but the first gets a break before it, and a break always
        // follows, so the shape stands on its own line.
        if ((field.getParent() instanceof DSParagraph)
            && !field.equals(((DSParagraph) field.getParent()).getChildren().get(0))) {
          writer.write("{\\par}");
        }

        writeTextShape(bornds, textContent, expValue, colors, totalLineWidth, borderWidth, pos,
        		fontRenderName, font, fontSize, lineCount, tmpForeColor, bgColor,
                borderColor, tmpWordWrap);
        writer.write("{\\par}");
        break;
    }

  }

  private boolean isFormulaProperty(JRObjectResult field, String propertyName) {
    // True when the property's value comes from a formula, which makes it specific to each field.
    return CCUtil.isChangeByFormularProperty(field, propertyName);
  }

  private int textWidthPixels(DSParagraphText text) {
    // Text width at 72 per inch, that is in points.
    return Unit.convertUnitToPixel(text.getWidth(), 72);
  }

  private int renderWidthPixels(DSField field) {
    // Render width at 72 per inch, the limit clipsString works against.
    return Unit.convertUnitToPixel(field.getRender().getWidth(), 72);
  }

  private void writeTextShape(int[] bornds,
                              String text,
                              int[] expValue,
                              Color[] colors,
                              int linewidth,
                              int borderWidth,
                              int position,
                              String fontName,
                              Font font,
                              int fontSize,
                              int lines,
                              Color color,
                              Color color1,
                              Color color2,
                              boolean WordWrap) {
    // Writes a text box as an inline SHAPE field: the shape with the text sits inside the field
    // result, followed by an empty placeholder picture of the same size, and a section-default
    // line ends the output.
    StringBuffer buff = new StringBuffer(256);
    // Same index as in appendTextBox: position % 3 below 10, otherwise 3.
    int textfram = position < 10 ? position % 3 : 3;
    int bkcolor = (color1 == null) ? 0 : 1;
    // Report units to centimeters, times 360000, for the lineWidth shape property.
    int lineSize = (int) (Unit.convertUnitToCentimeter(borderWidth) *
                          360000.0);

    buff.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
        .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
        .append(
            "{\\fldrslt");

    buff.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
        .append("\\shpleft0\\shptop0\\shpright").append(bornds[2])
        .append("\\shpbottom").append(bornds[3]);

    buff.append(
        "\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
    buff.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TEXT_SHAPE]).append("}}")
        .append(
            "{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color1))
        .append("}}")
        .append("{\\sp{\\sn fFilled}{\\sv ").append(bkcolor).append("}}");
    appendLineStyle(buff, linewidth, lineSize, color2);
    buff.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
        .append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
    buff.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
    if (!WordWrap) {
      buff.append("{\\sp{\\sn WrapText}{\\sv 2}}");
    }

    buff.append(
        "{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
        .append(
            "{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    buff.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append(
        "{\\sp{\\sn dyTextTop}{\\sv 0}}")
        .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
        .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");

    buff.append("{\\shptxt\\pard\\plain")
        .append(ALIGN_CODES[textfram]);

    FontMetrics fm = getMetrics(font);
    // Free height is the box height minus lines times font size. Example: a free height of 480
    // twips with ascent 12 and descent 3 gives 225 twips of space before when vertically centered.
    int textHeight = Unit.convertUnitToPixel(
            Unit.convertPixelToUnit(bornds[3], 1440) -
                            (fontSize * lines), 1440);
    
    int sbefore = -1;

    // Positions 3 to 5 and 10 get half the free height as space before, 6 to 8 and 11 all of it, 0
    // to 2 and 9 none.
    if (((position > 2)
        && (position <= 5)) || (position == 10)) { //垂直居中时的段前间距
      sbefore = (textHeight / 2) - fm.getAscent() - fm.getDescent();
    } else if (((position > 5)
                && (position <= 8))
               || (position == 11)) {
      sbefore = textHeight - fm.getAscent() - fm.getDescent();
    }
    
    if (sbefore > 0) {
      buff.append("\\sb").append(sbefore).append(SPACING_CODE);
    }

    buff.append("\\li0\\ri0\\widctlpar")
        .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
    
    buff.append("{\\fs").append(expValue[4]);

    if (color != null) {
      buff.append("\\cf").append(getColorIndex(color));
    }

    // The font name is looked up here, not registered; an unregistered name falls back to font 0.
    if (fontName != null) {
      Integer i = (Integer) fontIndexes.get(fontName);
      buff.append("\\f").append(i == null ? 0 : i.intValue());
    }

    buff.append((expValue[0] == 1) ? STYLE_CODES[0] : "")
        .append((expValue[1] == 1) ? STYLE_CODES[1] : "")
        .append((expValue[2] == 1) ? STYLE_CODES[2] : "")
        .append((expValue[3] == 1) ? STYLE_CODES[3] : "");

    //先处理回车键
    text = prepareText(text);

    buff.append(' ').append(text);

    buff.append("\\par");
    // Five braces close the run group, \shptxt, \shpinst, \shp and the language group; the field
    // and its result stay open for the placeholder picture, whose last four braces close it and
    // both field groups.
    buff.append("}}}}}");
    buff.append("{{\\pict{\\*\\picprop\\defshp")
        .append("{\\sp{\\sn shapeType}{\\sv ").append(75).append("}}")
        .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
        .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
    buff.append(
        "\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
        .append("\\picwgoal")
        .append(bornds[2])
        .append("\\pichgoal")
        .append(bornds[3]).append("\\wmetafile8").append("}}}}").
        append(
            "\n");
    buff.append("\\sectd\\linex0\\endnhere\\sectdefaultcl");
    buff.append("\n");
    writer.write(buff.toString());
  }

  private void appendPictureShape(int width,
                                  int height,
                                  Color color) {
    // Inline SHAPE field with an unfilled, lineless shape and a placeholder picture whose shape
    // properties carry the fill color behind the text; writeObjectRender uses it for a background
    // without an image outside mode 1.
    StringBuffer buff = new StringBuffer(256);

    buff.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
        .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
        .append(
            "{\\fldrslt");
    buff.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
        .append("\\shpleft0\\shptop0\\shpright")
        .append(width)
        .append("\\shpbottom")
        .append(height);
    buff.append(
        "\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
    buff.append("{\\sp{\\sn shapeType}{\\sv ").append(202).append("}}")
        .append(
            "{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");

    buff.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
    buff.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
        .append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
    buff.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}")
        .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
        .append(
            "{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    buff.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append(
        "{\\sp{\\sn dyTextTop}{\\sv 0}}")
        .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
        .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
    buff.append("{\\shptxt\\pard\\plain")
        .append("\\li0\\ri0\\widctlpar")
        .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
    buff.append("{\\fs").append(24);

    buff.append(' ').append("\\par");
    buff.append("}}}}}");
    buff.append("{{\\pict{\\*\\picprop\\defshp")
        .append("{\\sp{\\sn shapeType}{\\sv ").append(75).append("}}")
        .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
        .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
        .append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color))
        .append("}}")
        .append("{\\sp{\\sn fFilled}{\\sv ").append(1).append("}}")
        .append("{\\sp{\\sn fBehindDocument}{\\sv ").append(1).append("}}")
        .append("{\\sp{\\sn fLayoutInCell}{\\sv ").append(1).append("}}");

    buff.append("}");
    buff.append(
        "\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
        .append("\\picwgoal")
        .append(width)
        .append("\\pichgoal")
        .append(height).append("\\wmetafile8").append("}}}}").append("\n");

    buff.append("\\sectd\\linex0\\endnhere\\sectdefaultcl");
    buff.append("\n");
    writer.write(buff.toString());
  }
  /**
   * Script code for \sub in appendText; SUPER_SCRIPT, 2, selects \super.
   */
  private static final int SUB_SCRIPT = 3;
  /**
   * Slot 4 of the style arrays, the size in half-points.
   */
  private static final int SIZE_INDEX = 4;

  private void appendTextBox(boolean inTable, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle, int lineWidth, int alignment, int lineHeight, int lineCount, int horizontalPosition, String fontName, Color foreground, Color background, Color lineColor, boolean wordWrap, StringBuffer objects, LinkInfo link)
  {
    // Appends one text box shape and its text to objects. Out of tables it is placed at the bounds
    // relative to margin or page; in a table it is anchored at 0,0 to the column and paragraph
    // with only its size. Example: alignment 7 gives 7 % 3 = 1, \qc, and since 7 lies in 6 to 8
    // the whole free height becomes space before.
    int alignIndex = (alignment < 10) ? alignment % 3 : 3;
    int filled = background == null ? 0 : 1;

    // line width in EMU (360000 per centimeter)
    int nWidth = (int) (Unit.convertUnitToCentimeter(lineWidth) * 360000.0);

    objects.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");

    if (inTable)
    {
      objects.append("\\shpleft").append(0).append("\\shptop").append(0).append("\\shpright").append(bounds[2]).append("\\shpbottom").append(bounds[3]);

      objects.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");

      objects.append("\\shpwr2\\shpwrk0");
    }
    else
    {
      // Mode 1 anchors to the page and shifts down by marginTop. Any other mode anchors to the
      // margin and shifts up by topOffset.
      if (relativeToPage == 1)
      {
        objects.append("\\shpleft").append(bounds[dxIndex]).append("\\shptop").append(bounds[dyIndex] + marginTop).append("\\shpright").append(bounds[dxIndex] + bounds[2]).append("\\shpbottom").append(bounds[dyIndex] + bounds[3] + marginTop);

        objects.append("\\shpbxmargin\\shpbypage");
      }
      else
      {
        objects.append("\\shpleft").append(bounds[dxIndex]).append("\\shptop").append(bounds[dyIndex] - topOffset).append("\\shpright").append(bounds[dxIndex] + bounds[2]).append("\\shpbottom").append(bounds[dyIndex] + bounds[3] - topOffset);

        objects.append("\\shpbxmargin\\shpbymargin");
      }

      objects.append("\\shpwr3\\shpwrk2");
    }

    // Each box takes the next z-order and shape id.
    objects.append("\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid").append(nextShapeId++);

    // Entry TEXT_SHAPE (5) of SHAPE_TYPES; picture fields use entry 6 instead.
    objects.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TEXT_SHAPE]).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

    // A null background writes fFilled 0 and no fill color.
    if (background != null)
    {
      objects.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(background)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
    }
    else
    {
      objects.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
    }

    appendLineStyle(objects, lineStyle, nWidth, lineColor);

    if (inTable)
    {
      objects.append("{\\sp{\\sn posh}{\\sv ").append(horizontalPosition).append("}}");

      objects.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");

      objects.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
    }

    if (relativeToPage == 1)
    {
      objects.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
    }
    else
    {
      objects.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    if (inTable && !wordWrap)
    {
      objects.append("{\\sp{\\sn WrapText}{\\sv 2}}");
    }

    if (inTable)
    {
      objects.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    }

    objects.append("{\\shptxt\\pard\\plain").append(ALIGN_CODES[alignIndex]);

    FontMetrics row = getMetrics(font);
    // Example: a box 720 twips tall with a line-height product of 0 leaves 720; with ascent 11 and
    // descent 3 at alignment 4 the space before is 360 - 14 = 346.
    int contentHeight = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], TWIPS_PER_INCH) - lineCount * lineHeight, TWIPS_PER_INCH);
    int width = -1;
    // vertical alignment is emulated by space before the paragraph
    if (alignment > 2 && alignment <= 5 || alignment == 10)
    {
      width = contentHeight / 2 - row.getAscent() - row.getDescent();
    }
    else if (alignment > 5 && alignment <= 8 || alignment == 11)
    {
      width = contentHeight - row.getAscent() - row.getDescent();
    }
    if (width > 0)
    {
      objects.append("\\sb").append(width).append("\\sl240\\slmult1");
    }

    objects.append("\\li0\\ri0\\widctlpar");

    objects.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");

    objects.append("\\dntblnsbdb");

    // With a link the whole run becomes a hyperlink field built from size, name, bold and italic;
    // strike-out, underline style and underline color are not applied then.
    if (link != null)
    {
      FontInfo fort = new FontInfo();
      // fontStyles[SIZE_INDEX] is in RTF half-points, so 24 becomes 12.
      fort.setFontSize(fontStyles[SIZE_INDEX] / 2);
      fort.setFontName(fontName);
      fort.setBold(fontStyles[0] == 1);
      fort.setItaliac(fontStyles[1] == 1);
      objects.append(buildFieldText(new HyperLinkInfo(link.getLink(), text, foreground, null, fort, link.isLinkReport() ? (byte) 1 : (byte) 0), false));
    }
    else
    {
      objects.append("\\fs").append(fontStyles[SIZE_INDEX]);

      // Index 3 flags underline and index 6 holds its style. The underline tag comes from
      // appendUnderline, not FONT_STYLE_TAGS[3].
      if (fontStyles[3] == 1)
      {
        appendUnderline(objects, fontStyles[6]);
      }

      if (colors[1] != null)
      {
        // colors[1] is the underline color; colors[0], the strike-out color, is not written.
        objects.append("\\ulc").append(getColorIndex(colors[1]));
      }

      if (foreground != null)
      {
        objects.append("\\cf").append(getColorIndex(foreground));
      }

      if (fontName != null)
      {
        Integer value = (Integer) fontIndexes.get(fontName);
        objects.append("\\f").append(value == null ? 0 : value.intValue());
      }

      // Strike-out uses STYLE_CODES[2]; the underline was already written above.
      objects.append(fontStyles[0] == 1 ? STYLE_CODES[0] : "").append(fontStyles[1] == 1 ? STYLE_CODES[1] : "").append(fontStyles[2] == 1 ? STYLE_CODES[2] : "");

      String str = prepareText(text);
      objects.append(' ').append(str);
    }

    objects.append("\\par");

    // The four braces close \shptxt, \shpinst, \shp and the language group opened at the start.
    objects.append("}}}}").append("\n");
  }

  private void writeTextBox(boolean inTable, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle, int lineWidth, int alignment, int lineHeight, int lineCount, int horizontalPosition, String fontName, Color foreground, Color background, Color lineColor, boolean wordWrap, LinkInfo linkInfo)
  {
    // The local buffer shadows the writer field; its content goes to this.writer at the end.
    StringBuffer writer = new StringBuffer(256);
    appendTextBox(inTable, bounds, text, fontStyles, colors, font, lineStyle, lineWidth, alignment, lineHeight, lineCount, horizontalPosition, fontName, foreground, background, lineColor, wordWrap, writer, linkInfo);
    this.writer.write(writer.toString());
    writer = null;
  }

  private void writeBarcode(DSBarcode barcode, int pageIndex) throws IOException, JRStopEngineException
  {
    // Draws the barcode into an RGB image of its bounds on a white background, then places it by
    // wrap mode like other images. The locals named left and top hold the right and bottom edges
    // in twips, and pageIndex is the offsetY passed to getY.
    final Offset offset = (Offset) offsetStack.peek();
    int x = toTwips(barcode.getX() + offset.dx);
    int y = toTwips(getY(barcode, pageIndex) + offset.dy);
    int width = barcode.getWidth();
    int height = barcode.getHeight();
    int left = x + toTwips(width);
    int top = y + toTwips(height);
    int transfer = getWrapMode(barcode);
    int format = transfer;
    if (transfer == 2)
    {
      format = 3;
    }

    Rectangle bound = barcode.getBounds();
    // The barcode renderer takes the DSBarcode's bounds and properties and paints into the image's
    // Graphics.
    JReportBarcode gr = new JReportBarcode();
    gr.setBounds(bound);
    gr.setProperty(barcode);
    Image image = new BufferedImage(bound.width, bound.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, bound.width, bound.height);
    gr.paint(g);
    LinkInfo link = resolveLink(barcode);

    switch (getWrapMode(barcode))
    {
      case 1:
        writeShapeImage(image, false, x, y, width, height, left, top, 0, null, link);
        break;
      case 2:
        writeShapeImage(image, true, x, y, width, height, left, top, 0, null, link);
        break;
      case 3:
        writeImage(image, width, height, link);
        break;
      default:
        // 位于段落中且不是段落的第1个控件时，先另起一段
        if ((JRVisiableResult) barcode.getParent() instanceof DSParagraph && !barcode.equals(barcode.getParent().getChildren().get(0)))
        {
          writer.write("{\\par}");
        }
        writeImage(image, width, height, link);
        writer.write("{\\par}");
        break;
    }
  }

  private void appendFieldImage(DSField field, Render render, StringBuffer buffer, int page) throws IOException
  {
    // Appends a field's rendered image inline as PNG hex; nothing is appended when the render
    // gives no image. \picw and \pich come from right and bottom plus fixed amounts, not from the
    // image size.
    final Offset offset = (Offset) offsetStack.peek();
    int x = toTwips(field.getX() + offset.dx);
    int y = toTwips(getY(field, page) + offset.dy);
    int width = render.getWidth();
    int height = render.getHeight();
    int right = toTwips(x + width - 1);
    int bottom = toTwips(y + height - 1);
    Image image = imageEngine.getImage(true, false, render).getImage();
    if (image == null)
    {
      return;
    }
    buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TYPE_PICTURE]).append("}}").append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(right + 216).append("\\pich").append(bottom + 48).append("\\pngblip ");
    buffer.append(toHexString(new ImageEncoder().renderImageToPNG(image)));
    buffer.append("}}}").append("\n");
  }

  private void appendField(DSField field, int indent, int spaceBefore, StringBuffer buffer)
  {
    // Appends a field as an inline run in its own group: indent on both sides, space before, size,
    // color, font, styles, character shading for a background, then the escaped text. In cross
    // tabs the horizontal and vertical gaps arrive as indent and space before.
    int[] fontStyles = new int[7];
    String text = field.toString();
    jet.export.util.FontInfo fontInfo = cache.getFontInfo(field);
    String fontName = fontInfo.getFontName();
    Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
    fontStyles[SIZE_INDEX] = toHalfPixels(fontInfo.getFontSize());
    boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
    boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");
    int style = Font.PLAIN;
    if (bold)
    {
      style |= Font.BOLD;
    }
    if (italic)
    {
      style |= Font.ITALIC;
    }
    // The AWT font at size 10 serves only to learn the family and the supported style; the RTF
    // size comes from the field's font info.
    Font font = FontSets.getFont(fontName, style, 10);
    int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);
    String family = font.getFamily();
    int trueBold = (trueStyle & Font.BOLD) == Font.BOLD ? 1 : 0;
    int trueItalic = (trueStyle & Font.ITALIC) == Font.ITALIC ? 1 : 0;
    String mappedName = getFontName(family);
    if (trueBold != 0)
    {
      fontStyles[0] = 1;
    }
    if (trueItalic != 0)
    {
      fontStyles[1] = 1;
    }
    if (CCUtil.getBooleanPropertyByName(field, "StrikeOut"))
    {
      fontStyles[2] = 1;
    }
    if (CCUtil.getBooleanPropertyByName(field, "Underline"))
    {
      fontStyles[3] = 1;
    }
    buffer.append("{\\li").append(indent).append("\\ri").append(indent).append("\\sb").append(spaceBefore);
    buffer.append("\\fs").append(fontStyles[SIZE_INDEX]);
    if (foreground != null)
    {
      // registers the color before its index is looked up
      getColorIndex(foreground);
      buffer.append("\\cf").append(colorIndexes.get(foreground));
    }
    if (mappedName != null)
    {
      Integer value = (Integer) fontIndexes.get(mappedName);
      buffer.append("\\f").append(value == null ? 0 : value.intValue());
    }
    buffer.append(fontStyles[0] == 1 ? STYLE_CODES[0] : "").append(fontStyles[1] == 1 ? STYLE_CODES[1] : "").append(fontStyles[2] == 1 ? STYLE_CODES[2] : "").append(fontStyles[3] == 1 ? STYLE_CODES[3] : "");
    Color background = CCUtil.getColorPropertyByName(field, "Background");
    if (background != null)
    {
      getColorIndex(background);
      // The background becomes character shading with that color as the pattern color.
      buffer.append("\\chshdng0").append("\\chcbpat").append(colorIndexes.get(background));
    }
    String str = prepareText(text);
    buffer.append(' ').append(str);
    buffer.append("}");
  }

  private void appendText(String text, int[] fontStyles, int script, String fontName, Color[] colors, Color foreground, Color background, StringBuffer buffer, LinkInfo link)
  {
    // Appends an inline run to buffer. A link turns it into a hyperlink field carrying only size,
    // name, bold and italic; otherwise the run is a group with size, script, underline, colors,
    // font, styles, character background and escaped text, ending in a newline.
    if (link != null)
    {
      FontInfo fort = new FontInfo();
      fort.setFontSize(fontStyles[SIZE_INDEX] / 2);
      fort.setFontName(fontName);
      fort.setBold(fontStyles[0] == 1);
      fort.setItaliac(fontStyles[1] == 1);
      buffer.append(buildFieldText(new HyperLinkInfo(link.getLink(), text, foreground, null, fort, link.isLinkReport() ? (byte) 1 : (byte) 0), false));
    }
    else
    {
      buffer.append("{\\fs").append(fontStyles[SIZE_INDEX]);
      // Script 2 writes \super and 3 writes \sub; any other value writes neither.
      switch (script)
      {
        case SUPER_SCRIPT:
        {
          buffer.append("\\super");
          break;
        }
        case SUB_SCRIPT:
        {
          buffer.append("\\sub");
          break;
        }
        default:
          break;
      }
      if (fontStyles[3] == 1)
      {
        appendUnderline(buffer, fontStyles[6]);
      }
      if (colors[1] != null)
      {
        buffer.append("\\ulc").append(getColorIndex(colors[1]));
      }
      if (foreground != null)
      {
        buffer.append("\\cf").append(getColorIndex(foreground));
      }
      if (fontName != null)
      {
        Integer value = (Integer) fontIndexes.get(fontName);
        buffer.append("\\f").append(value == null ? 0 : value.intValue());
      }
      buffer.append(fontStyles[0] == 1 ? STYLE_CODES[0] : "").append(fontStyles[1] == 1 ? STYLE_CODES[1] : "").append(fontStyles[2] == 1 ? STYLE_CODES[2] : "");
      if (background != null)
      {
        buffer.append("\\chshdng0").append("\\chcbpat").append(getColorIndex(background));
      }
      String str = prepareText(text);
      buffer.append(' ').append(str);
      buffer.append("}").append("\n");
    }
  }

  private void writeText(String text, int[] fontStyles, int script, String fontName, Color[] colors, Color foreground, Color background, LinkInfo link)
  {
    // The local buffer shadows the writer field; its content goes to this.writer.
    StringBuffer writer = new StringBuffer(256);
    appendText(text, fontStyles, script, fontName, colors, foreground, background, writer, link);
    this.writer.write(writer.toString());
    writer = null;
  }

  private void writeSubReport(DSSubReport report, int page) throws IOException, JRStopEngineException
  {
    // Children are written tables first, then the others in stored order; shapes are collected and
    // written only after the offset is popped, non-line shapes before type 22 lines. writeShape
    // takes positions from DSShapeRegion, not from offsetStack.
    Vector shapes = new Vector();
    Vector lastShapes = new Vector();
    Vector children = report.getChildren();
    int startYPos = report.getStartYPos();
    switch (getWrapMode(report))
    {
      case 1:
      {
        // Mode 1 counts in positionedDepth and draws the subreport's own fill and border. Other
        // modes count in rowSubReportDepth and bracket the children with appendRowHeader and
        // appendNestedRows.
        positionedDepth++;
        writeContainer(report, page);
        offsetStack.push(new Offset((Offset) offsetStack.peek(), report.getX(), getY(report, page)));
        List tables = new ArrayList();
        List others = new ArrayList();
        for (int index = 0; index < children.size(); index++)
        {
          JRObjectResult realObject = getRealObject((JRObjectResult) children.get(index));
          if (isExport(realObject))
          {
            int objectType = realObject.getObjectType();
            // Tables go first regardless of their position on the page.
            if (realObject instanceof DSTable)
            {
              tables.add(realObject);
            }
            else if ((objectType & 0x10) == 16)
            {
              // shapes are written after the other objects
              if (objectType == 22)
              {
                lastShapes.add(realObject);
              }
              else
              {
                shapes.add(realObject);
              }
            }
            else
            {
              others.add(realObject);
            }
          }
        }
        for (int index = 0; index < tables.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) tables.get(index);
          exportObject(result, result.getObjectType(), startYPos);
        }
        for (int index = 0; index < others.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) others.get(index);
          exportObject(result, result.getObjectType(), startYPos);
        }
        positionedDepth--;
        break;
      }
      default:
      {
        // Row mode brackets the children with appendRowHeader and appendNestedRows;
        // rowSubReportDepth counts these levels.
        rowSubReportDepth++;
        appendRowHeader(report);
        offsetStack.push(new Offset((Offset) offsetStack.peek(), report.getX(), getY(report, page)));
        List tables = new ArrayList();
        List others = new ArrayList();
        for (int index = 0; index < children.size(); index++)
        {
          JRObjectResult realObject = getRealObject((JRObjectResult) children.get(index));
          if (isExport(realObject))
          {
            int objectType = realObject.getObjectType();
            if (realObject instanceof DSTable)
            {
              tables.add(realObject);
            }
            else if ((objectType & 0x10) == 16)
            {
              if (objectType == 22)
              {
                lastShapes.add(realObject);
              }
              else
              {
                shapes.add(realObject);
              }
            }
            else
            {
              others.add(realObject);
            }
          }
        }
        for (int index = 0; index < tables.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) tables.get(index);
          exportObject(result, result.getObjectType(), startYPos);
        }
        for (int index = 0; index < others.size(); index++)
        {
          JRObjectResult result = (JRObjectResult) others.get(index);
          exportObject(result, result.getObjectType(), startYPos);
        }
        appendNestedRows(report);
        rowSubReportDepth--;
        break;
      }
    }
    // One pop serves both branches.
    offsetStack.pop();
    for (int index = 0; index < shapes.size(); index++)
    {
      writeShape((DSShape) shapes.get(index));
    }
    for (int index = 0; index < lastShapes.size(); index++)
    {
      writeShape((DSShape) lastShapes.get(index));
    }
  }

  protected boolean BorderIsRound(JRVisiableResult result)
  {
    // Reads the border properties at resolution 72 through DrawBorderAdapter and reports whether
    // the joint is BORDERJOINT_ROUND.
    boolean z = false;
    if (DrawBorderAdapter.ConvertBorderProperties(result, 72).getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)
    {
      z = true;
    }
    return z;
  }

  protected int getBorderFigureStyle(JRVisiableResult result)
  {
    // Returns the border joint constant read at resolution 72.
    return DrawBorderAdapter.ConvertBorderProperties(result, 72).getBorderJoint();
  }

  private void writeContainer(DSContainer container, int page) throws IOException
  {
    // Writes the container's background fill, if any, and its border lines at its absolute
    // position in twips; paragraph containers (type 262178) never get a fill here.
    final Offset offset = (Offset) offsetStack.peek();
    int x = toTwips(container.getX() + offset.dx);
    int y = toTwips(getY(container, page) + offset.dy);
    int width = toTwips(container.getWidth());
    int height = toTwips(container.getHeight());
    FillInfo info;
    if (container.getObjectType() == 262178)
    {
      info = null;
    }
    else
    {
      info = getFillProperty(container);
    }
    if (info != null)
    {
      writeFillShape(x, y, width, height, info, false);
    }
    // appendBorders writes at least a newline even when there is no border.
    appendBorders(x, y, width, height, container);
  }

  protected FillInfo getFillProperty(JRObjectResult result) throws IOException
  {
    // Turns the fill pattern into FillInfo: solid color, image, or gradient for any other pattern
    // type. A solid pattern without a background color gives null, which callers treat as no fill.
    FillPatternProperties properties = FillPatternAdapter.ConvertProperties(result);
    FillInfo info = new FillInfo();
    int fillPatternType = properties.getFillPatternType();
    if (fillPatternType == FillPatternProperties.FILL_COLOR && properties.getBackgroundColor() == null)
    {
      return null;
    }
    if (fillPatternType == FillPatternProperties.FILL_COLOR)
    {
      info.setFillColor(properties.getBackgroundColor());
    }
    else if (fillPatternType == FillPatternProperties.FILL_IMAGE)
    {
      info.setImage(new ImageInfo(properties.getImage(), properties.getImageWidth(), properties.getImageHeight()));
    }
    else
    {
      Color gradientStartColor = properties.getGradientStartColor();
      Color gradientEndColor = properties.getGradientEndColor();
      int transparency = properties.getTransparency();
      info.setGradient(new GradientInfo(gradientStartColor, gradientEndColor, transparency));
    }
    return info;
  }

   /**
    * Indexes into SHAPE_TYPES for text boxes and pictures.
    */
   private static final int TEXT_SHAPE = 5;
   private static final int TYPE_PICTURE = 6;

   /**
    * Passed as alignment (left) or fill type where no alignment or fill applies.
    */
   private static final int TYPE_NONE = 0;

   protected ImageInfo getGroundImage(JRVisiableResult result) throws IOException {
      // Paints the fill pattern into an RGB image of the result's bounds and returns it with its
      // size converted from pixels to report units and then to twips.
      Rectangle bounds = result.getBounds();
      Image img = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(),
         BufferedImage.TYPE_INT_RGB);
      Graphics graphics = img.getGraphics();
      FillPatternAdapter adapter = new FillPatternAdapter(result);
      adapter.fillPattern(graphics, bounds);
      graphics.dispose();
      int pixelWidth = Unit.convertPixelToUnit(img.getWidth(null));
      int pixelHeight = Unit.convertPixelToUnit(img.getHeight(null));
      pixelWidth = toTwips(pixelWidth);
      pixelHeight = toTwips(pixelHeight);
      return new ImageInfo(img, pixelWidth, pixelHeight);
   }

   private void appendBorders(int pixelX, int pixelY, int pixelWidth, int pixelHeight, JRVisiableResult result) {
      // Writes up to four line shapes from the border properties, each moved inward by half its
      // converted width so the stroke stays inside the box; the pixel-named parameters are twips.
      // Example: a top border converting to 40 twips is drawn 20 twips below the top edge. A side
      // is skipped when its style or width is 0.
      int[] lines = getBorderLines(result);
      boolean hasNewProperties = false;
      if (result.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
         hasNewProperties = true;
      }
      int[] widths = getBorderWidths(result, hasNewProperties);
      Color[] colors = getBorderColors(result, hasNewProperties);

      StringBuffer bordersBuf = new StringBuffer(256);

      if ((lines[0] != 0) && (widths[0] != 0)) {
         int lw = toTwips(widths[0]) / 2;
         bordersBuf.append(lineShapeText(pixelX, (pixelY + lw), (pixelX + pixelWidth), (pixelY + lw), colors[0], widths[0], lines[0]));
      }

      if ((lines[1] != 0) && (widths[1] != 0)) {
         int lw = toTwips(widths[1]) / 2;
         bordersBuf.append(lineShapeText((pixelX + lw), pixelY, (pixelX + lw), (pixelY + pixelHeight), colors[1], widths[1], lines[1]));
      }

      if ((lines[2] != 0) && (widths[2] != 0)) {
         int lw = toTwips(widths[2]) / 2;
         bordersBuf.append(lineShapeText(pixelX, (pixelY + pixelHeight - lw), (pixelX + pixelWidth), (pixelY + pixelHeight - lw), colors[2], widths[2], lines[2]));
      }

      if ((lines[3] != 0) && (widths[3] != 0)) {
         int lw = toTwips(widths[3]) / 2;
         bordersBuf.append(lineShapeText((pixelX + pixelWidth - lw), pixelY, (pixelX + pixelWidth - lw), (pixelY + pixelHeight), colors[3], widths[3], lines[3]));
      }
      bordersBuf.append("\n");
      writer.write(bordersBuf.toString());
   }

   private int[] getBorderLines(JRVisiableResult result) {
      // Line styles in the order top, left, bottom, right.
      int[] lines = new int[4];
      for (int i = 0; i < 4; i++) {
         lines[i] = getIntProperty(result, BORDER_LINE_NAMES[i]);
      }
      return lines;
   }

   private int[] getBorderWidths(JRVisiableResult object, boolean hasNewProperties) {
      // Per-side widths when the per-side properties exist, otherwise the single BorderWidth for
      // all four sides.
      int[] widths = new int[4];
      if (hasNewProperties) {
         for (int i = 0; i < 4; i++) {
            widths[i] = getNewIntProperty(object, NEWBORDERWIDTH[i]);
         }
      } else {
         int bw = getIntProperty(object, "BorderWidth");
         for (int i = 0; i < 4; i++) {
            widths[i] = bw;
         }
      }
      return widths;
   }

   private Color[] getBorderColors(JRVisiableResult object, boolean hasNewProperties) {
      // Per-side colors when the per-side properties exist, otherwise the single BorderColor for
      // all four sides.
      Color[] colors = new Color[4];
      if (hasNewProperties) {
         for (int i = 0; i < 4; i++) {
            colors[i] = getNewColorProperty(object, NEWBORDERCOLOR[i]);
         }
      } else {
         Color col = getColorProperty(object, "BorderColor");
         for (int i = 0; i < 4; i++) {
            colors[i] = col;
         }
      }
      return colors;
   }

   private void exportAuxInfo(JRVisiableResult obj, int height) throws IOException {

      // Draws a user-defined object: loads the render class named by UDORenderName through
      // DynamicClassManager, gives it the object's properties and bounds, paints it as an AWT
      // component into an ARGB image and places the image by wrap mode. Class loading or
      // instantiation failures are logged and the object is skipped.
      Offset absoluteCoordinates = (Offset)offsetStack.peek();
      int pixelX = toTwips((obj.getX() + absoluteCoordinates.dx));
      int pixelY = toTwips((getY(obj, height) + absoluteCoordinates.dy));
      // Width and height are already twips here, unlike most image writers, which pass report
      // units.
      int pixelWidth = toTwips(obj.getWidth());
      int pixelHeight = toTwips(obj.getHeight());
      int pixelX2 = pixelX + pixelWidth;
      int pixelY2 = pixelY + pixelHeight;

      int renderSpec = getWrapMode(obj);
      if (renderSpec == 2) {
         renderSpec = 3;
      }

      int fillType = TYPE_NONE;
      Color fillColor = null;

      LinkInfo linkInfo = null;

      try {
         // The loaded instance is used both as a JRObjectRender and as an AWT Component.
         JRObjectRender re = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) obj.getPropertyByName("UDORenderName").getObject()).newInstance();

         if (re != null) {
            re.setProperty(obj);
            Rectangle bounds = obj.getBounds();
            ((Component) re).setBounds(bounds);

            // ARGB keeps unpainted areas transparent.
            Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);

            // creating graphics object for the image to paint the components.
            Graphics imgGraphics = image.getGraphics();
            // The Graphics is disposed even if paint throws.
            try {
               imgGraphics.setClip(0, 0, bounds.width, bounds.height);
               ((Component) re).paint(imgGraphics);
            } finally {
               imgGraphics.dispose();
               imgGraphics = null;
            }

            int RenderType = getWrapMode(obj);

            switch (RenderType) {
               case 1:
                  writeShapeImage(image, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, fillType, fillColor, linkInfo);
                  break;
               case 2:
                  writeShapeImage(image, true, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, fillType, fillColor, linkInfo);
                  break;
               case 3:
                  writeImage(image, pixelWidth, pixelHeight, linkInfo);
                  break;
               default:
                  DSContainer container = (DSContainer) obj.getParent();
                  if (container instanceof DSParagraph) {
                     List ownerChildren = container.getChildren();

                     if ((!obj.equals(ownerChildren.get(0)))) {
                        writer.write("{\\par}");
                     }
                     writeImage(image, pixelWidth, pixelHeight, linkInfo);
                     writer.write("{\\par}");
                  } else {
                     writeImage(image, pixelWidth, pixelHeight, linkInfo);
                     writer.write("{\\par}");
                  }
                  break;
            }
         }
      } catch (ClassNotFoundException exception) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2403003, exception);
         }
      } catch (InstantiationException exception) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2403004, exception);
         }
      } catch (IllegalAccessException exception) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2403005, exception);
         }
      }
   }
   
   private void writeCellPicture(DSPicture pic, int offset)
         throws IOException {
      // Reads picture bytes from the record column named by ColumnName. MediaType 2 is resolved
      // with PictureFileFormatDetector; 4 and 0 go to Toolkit.createImage, 1 through BitmapReader;
      // other types and empty data produce no image and nothing is written.
      Offset absoluteCoor = (Offset) offsetStack.peek();

      int pixelX = toTwips(pic.getX() + absoluteCoor.dx);
      int pixelY = toTwips(getY(pic, offset) + absoluteCoor.dy);
      // Width and height stay in object units and are passed on unconverted. Only the far corner
      // coordinates are converted with toTwips.
      int pixelWidth = pic.getWidth();
      int pixelHeight = pic.getHeight();

      int pixelX2 = pixelX + toTwips(pixelWidth);
      int pixelY2 = pixelY + toTwips(pixelHeight);

      int renderSpec = getWrapMode(pic);
      if (renderSpec == 2) {
         renderSpec = 3;
      }
      int fillType = TYPE_NONE;
      Color fillColor = null;

      String table_column_name = CCUtil.getStringPropertyByName(pic, "ColumnName");

      DbBinary binaryData = (DbBinary) pic.getRecord().getCell(table_column_name);

      Image bimg = null;

      // A null database value writes nothing.
      if (!binaryData.isNull()) {
         byte[] bytes = binaryData.get();

         int media_type = ((Integer) pic.getPropertyByName("MediaType").getObject()).intValue();

         if (bytes != null && bytes.length > 0) {
            if (media_type == 2) {
               media_type = PictureFileFormatDetector.getPictureFileType(bytes);
            }

            if ((media_type == 4) || (media_type == 0)) {
               bimg = TOOLKIT.createImage(bytes);
            } else if (media_type == 1) {
               DataInputStream input = new DataInputStream(
                     new ByteArrayInputStream(bytes));

               BitmapReader bReader = BitmapReader.loadFromBMP(input);
               // BitmapReader decodes the BMP bytes into a memory image source for the toolkit.
               bimg = TOOLKIT.createImage(bReader.getMemImgSrc());
               try {
                  input.close();
                  input = null;
               } catch (IOException ioexception) {
               }
            }
         }
         LinkInfo linkInfo = null;
         if (bimg != null) {
            int RenderType = getWrapMode(pic);
            switch (RenderType) {
            case 1:
               writeShapeImage(bimg, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, fillType, fillColor, linkInfo);
               break;
            case 2:
               writeShapeImage(bimg, true, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2,pixelY2, fillType, fillColor, linkInfo);
               break;
            case 3:
               writeImage(bimg, pixelWidth, pixelHeight, linkInfo);
               break;
            default:
               DSContainer container = (DSContainer) pic.getParent();
               if (container instanceof DSParagraph) {
                  List ownerChildren = container.getChildren();
                  if ((!pic.equals(ownerChildren.get(0)))) {
                     writer.write("{\\par}");
                  }
                  writeImage(bimg, pixelWidth, pixelHeight, linkInfo);
                  writer.write("{\\par}");
               } else {
                  writeImage(bimg, pixelWidth, pixelHeight, linkInfo);
                  writer.write("{\\par}");
               }
               break;
            }
         }
      }
   }

   private void writePicture(DSPicture obj, int height) throws IOException, JRStopEngineException {
      // Builds the picture with appendPicture in a fresh buffer and writes it.
      StringBuffer bodyText = new StringBuffer();
      appendPicture(obj, height, bodyText);
      writer.write(bodyText.toString());
   }

   private void appendImage(Image img, int pixelWidth, int pixelHeight, StringBuffer strBuffer, LinkInfo linkInfo) throws IOException {

      // Appends an inline picture as PNG hex, optionally inside a hyperlink field; \picw and \pich
      // come from the image's own pixel size plus 216 and 48.
      boolean isLinkExists = false;
      if (linkInfo != null) {
         strBuffer.append(buildFieldText(new HyperLinkInfo(linkInfo.getLink(), null, linkInfo.isLinkReport() ? (byte) 1 : (byte) 0), true));
         isLinkExists = true;
      }

      strBuffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++);
      strBuffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TYPE_PICTURE]).append("}}");
      strBuffer.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
      strBuffer.append("\\picscalex").append((100)).append("\\picscaley").append((100));
      strBuffer.append("\\piccropl").append(0).append("\\piccropr").append(0);
      strBuffer.append("\\piccropt").append(0).append("\\piccropb").append(0);
      strBuffer.append("\\picw").append(img.getWidth(null) + 216);
      strBuffer.append("\\pich").append(img.getHeight(null) + 48);
      strBuffer.append("\\pngblip ");

      ImageEncoder encoder = new ImageEncoder();
      // ImageEncoder renders PNG bytes and toHexString writes two hex digits per byte as the
      // \pngblip data.
      byte imgBytes[] = encoder.renderImageToPNG(img);

      strBuffer.append(toHexString(imgBytes));

      // The link branch closes two extra groups here as well. Changing the wrapping in
      // buildFieldText means changing both closing strings.
      if (isLinkExists) {
         strBuffer.append("}}}}}\n");
      } else {
         strBuffer.append("}}}\n");
      }
   }

   private void writeImage(Image img, int pixelWidth, int pixelHeight, LinkInfo linkInfo) throws IOException {
      // A null image writes nothing.
      if (img != null) {
         StringBuffer strBuffer = new StringBuffer();
         appendImage(img, pixelWidth, pixelHeight, strBuffer, linkInfo);
         writer.write(strBuffer.toString());
         strBuffer = null;
      }
   }

   private void appendShapeImage(Image img, boolean isFrame, int pixelX, int pixelY, int pixelWidth, int pixelHeight, int pixelX2, int pixelY2, int alignment, Color fillColor, StringBuffer strBuffer, LinkInfo linkInfo) throws IOException {

      // Appends a picture inside a text box shape. A frame (isFrame) anchors at 0,0 to column and
      // paragraph with wrap 2 and uses pixelX2 and pixelY2 as right and bottom; otherwise the
      // shape is placed by its absolute corners in twips. Alignment 0, 1, 2 gives \ql, \qr, \qc
      // for the picture inside.
      strBuffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");

      if (isFrame) {
         strBuffer.append("\\shpleft").append(0).append("\\shptop").append(0);
         strBuffer.append("\\shpright").append(pixelX2).append("\\shpbottom").append(pixelY2);
         strBuffer.append("\\shpbxcolumn" + "\\shpbxignore" + "\\shpbypara" + "\\shpbyignore");
         strBuffer.append("\\shpwr2" + "\\shpwrk0");
      } else {
         if (relativeToPage == 1) {
            strBuffer.append("\\shpleft").append(pixelX).append("\\shptop").append(pixelY + marginTop);
            // Here the shape is placed relative to the page, with posrelv 1 written further down.
            // Both vertical edges are shifted by the same marginTop amount, so the height is
            // unchanged.
            strBuffer.append("\\shpright").append(pixelX2).append("\\shpbottom").append(pixelY2 + marginTop);
            strBuffer.append("\\shpbxmargin" + "\\shpbypage");
         } else {
            // Here the shape is placed relative to the margin, and both vertical edges are shifted
            // up by topOffset.
            strBuffer.append("\\shpleft").append(pixelX).append("\\shptop").append(pixelY - topOffset);
            strBuffer.append("\\shpright").append(pixelX2).append("\\shpbottom").append(pixelY2 - topOffset);
            strBuffer.append("\\shpbxmargin" + "\\shpbymargin");
         }
         strBuffer.append("\\shpwr3" + "\\shpwrk2");
      }

      strBuffer.append("\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++);
      strBuffer.append("\\shplid").append(nextShapeId++);
      strBuffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TEXT_SHAPE]).append("}}");
      strBuffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
      strBuffer.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

      // A null fillColor leaves the box unfilled; otherwise the color fills it behind the picture.
      if (fillColor == null) {
         strBuffer.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
      } else {
         strBuffer.append("{\\sp{\\sn fillColor}{\\sv " + colorValue(fillColor) + "}}");
         strBuffer.append("{\\sp{\\sn fFilled}{\\sv ").append(1).append("}}");
      }
      // The box itself never gets a border line.
      appendLineStyle(strBuffer, 0, 0, null);

      if (isFrame) {
         strBuffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
         strBuffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
      }
      if (relativeToPage == 1) {
         strBuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
      } else {
         strBuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
      }

      if (isFrame) {
         strBuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
      }

      strBuffer.append("{\\shptxt\\pard\\plain");

      switch (alignment) {
         case 0:
            strBuffer.append("\\ql");
            break;
         case 1:
            strBuffer.append("\\qr");
            break;
         case 2:
            strBuffer.append("\\qc");
            break;
         default:
            break;
      }

      boolean isLinkExists = false;

      if (linkInfo != null) {
         isLinkExists = true;
         strBuffer.append(buildFieldText(new HyperLinkInfo(linkInfo.getLink(), null, linkInfo.isLinkReport() ? (byte) 1 : (byte) 0), true));
      }

      strBuffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++);
      strBuffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TYPE_PICTURE]).append("}}");
      strBuffer.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
      strBuffer.append("\\picscalex").append((100)).append("\\picscaley").append((100));
      strBuffer.append("\\piccropl").append(0).append("\\piccropr").append(0);
      strBuffer.append("\\piccropt").append(0).append("\\piccropb").append(0);
      strBuffer.append("\\picw").append(img.getWidth(null) + 216);
      strBuffer.append("\\pich").append(img.getHeight(null) + 48);
      strBuffer.append("\\pngblip ");

      ImageEncoder encoder = new ImageEncoder();
      byte imgBytes[] = encoder.renderImageToPNG(img);

      strBuffer.append(toHexString(imgBytes));

      // The brace count must match every group opened above. The link branch closes two more
      // groups than the plain branch, matching the field groups opened by buildFieldText.
      if (isLinkExists) {
         strBuffer.append("}}}}}}}}}\n");
      } else {
         strBuffer.append("}}}}}}}\n");
      }
   }

   private void writeShapeImage(Image img, boolean isFrame, int pixelX, int pixelY, int pixelWidth, int pixelHeight, int pixelX2, int pixelY2, int alignment, Color fillColor, LinkInfo linkInfo) throws IOException {

      // A null image writes nothing.
      if (img != null) {
         StringBuffer strBuffer = new StringBuffer();
         appendShapeImage(img, isFrame, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, alignment, fillColor, strBuffer, linkInfo);
         writer.write(strBuffer.toString());
         strBuffer = null;
      }
   }

   /**
    * Writes a chart platform as a white image and, for a heat map chart, the
    * hyperlinked group rects and fields on top of it.
    */
   private void writeChartPlatform(DSChartPlatform obj, int height) throws IOException, JRStopEngineException {
      Offset absoluteCoordinates = (Offset)offsetStack.peek();

      int pixelX = toTwips((obj.getX()+absoluteCoordinates.dx));
      int pixelY = toTwips((getY(obj, height) + absoluteCoordinates.dy));
      int pixelWidth = obj.getWidth();
      int pixelHeight = obj.getHeight();

      int pixelX2 = pixelX + toTwips(pixelWidth);
      int pixelY2 = pixelY + toTwips(pixelHeight);

      int renderSpec = getWrapMode(obj);
      if (renderSpec == 2) {
         renderSpec = 3;
      }

      Rectangle bounds = obj.getBounds();
      // The image is only filled with white; no chart content is painted into it in this method.
      Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);

      // creating graphics object for the image to paint the components.
      Graphics imgGraphics = image.getGraphics();
      imgGraphics.setColor(Color.WHITE);
      imgGraphics.fillRect(0, 0, bounds.width, bounds.height);
      imgGraphics.dispose();
      image.flush();

      LinkInfo linkInfo = null;
      switch (getWrapMode(obj)) {
         case 1:
            writeShapeImage(image, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, 0, null, linkInfo);
            break;
         case 2:
            writeShapeImage(image, true, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, 0, null, linkInfo);
            break;
         case 3:
            writeImage(image, pixelWidth, pixelHeight, linkInfo);
            break;
         default:
            DSContainer container = (DSContainer) obj.getParent();
            if (container instanceof DSParagraph) {
               List ownerChildren = container.getChildren();

               if ((!obj.equals(ownerChildren.get(0)))) {
                  writer.write("{\\par}");
               }
               writeImage(image, pixelWidth, pixelHeight, linkInfo);
               writer.write("{\\par}");
            } else {
               writeImage(image, pixelWidth, pixelHeight, linkInfo);
               writer.write("{\\par}");
            }
            break;
      }
      // getting the grouprects.
      if (obj.isHeatMapChart()) {
         // Children are placed relative to the platform, each coordinate paper offset from the
         // outer origin plus the paper's own position.
         offsetStack.push(new Offset(absoluteCoordinates, obj.getX(), getY(obj, height)));
         Vector vect = obj.getChildren();
         
         // Get the start position of the groups contained in this platform.
         int yStart = obj.getStartYPos();
         for (int i = 0; i < vect.size(); i++) {
            JRObjectResult renderObject = (JRObjectResult) vect.get(i);
            if (renderObject instanceof DSChartCoordinatepaper) {
               DSChartCoordinatepaper paperObject = (DSChartCoordinatepaper) renderObject;
               offsetStack.push(new Offset(absoluteCoordinates, paperObject.getX(), 
                                           getY(paperObject, yStart)));
               List children = paperObject.getChildren();
               for (int j = 0; j < children.size(); j++) {
                  JRObjectResult tempRender = (JRObjectResult) children.get(j);
                  if (tempRender instanceof DSChartHeatMapGroupRect) {
                     DSChartHeatMapGroupRect rect = (DSChartHeatMapGroupRect) tempRender;
                     LinkInfo tempLinkInfo = resolveLink(rect);
                     if (tempLinkInfo != null) {
                        // A group rect without a link gets no hotspot, but its fields are still
                        // checked for links.
                        writeHeatMapRect((Offset)offsetStack.peek(), rect, tempLinkInfo);
                     }
                     writeFields(rect);
                  }
               }
               offsetStack.pop();
            }
         }
         offsetStack.pop();
      }
   }

   /**
    * Renders the grouprect with hyperlinks.
    * 
    * @param group
    * @throws IOException
    */
   private void writeHeatMapRect(Offset absoluteCoordinates, JRVisiableResult group, LinkInfo linkInfo) throws IOException {

      int pixelWidth = group.getWidth();
      int pixelHeight = group.getHeight();

      // The transparent hotspot image is sized in pixels at 96 per inch; the shape is placed from
      // the given offset plus the group's raw x and y, not getY.
      int width = Unit.convertUnitToPixel(pixelWidth, 96);
      int height = Unit.convertUnitToPixel(pixelHeight, 96);

      BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

      pixelWidth = group.getWidth();
      pixelHeight = group.getHeight();
      int pixelX = toTwips((absoluteCoordinates.dx+group.getX()));
      int pixelY = toTwips((absoluteCoordinates.dy+group.getY()));
      int pixelX2 = pixelX + toTwips(pixelWidth);
      int pixelY2 = pixelY + toTwips(pixelHeight);

      writeShapeImage(bImage, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, TYPE_NONE, null, linkInfo);
   }

   /**
    * Writes the hyperlinked fields of a group.
    * @param group
    * @throws JRStopEngineException 
    * @throws IOException 
    */
   private void writeFields(DSContainer group) throws JRStopEngineException, IOException {
      LinkInfo linkInfo;
      Vector fields = group.getChildren();
      // The group's origin is built but not pushed; each linked field child gets a hotspot at its
      // position within the group and other children are ignored.
      Offset parentCoordinate = new Offset((Offset) offsetStack.peek(), group.getX(), group.getY());
      for (int i = 0; i < fields.size(); i++) {
         JRObjectResult child = (JRObjectResult) fields.get(i);
         if (child instanceof DSField) {
            DSField field = (DSField) child;
            linkInfo = resolveLink(field);
            if (linkInfo != null) {
               writeHeatMapRect(parentCoordinate, field, linkInfo);
            }
         }
      }
   }
    /**
     * Shade value that selects the field-wrapped form in appendShape and appendEnd; other values
     * give the absolutely placed text box.
     */
    private static final int SHAPE_MODE = 4;

    /**
     * cross tab を出力します.
     */
    private void appendCrossTab(DSCrossTab object, int startPosition)
            throws IOException {

        // Writes a cross tab as table rows inside a text box shape: the shape opens, one RTF row
        // per layout row follows, and appendEnd closes the shape. CTLayoutManager computes the
        // rows and cells.
        Offset offset = (Offset) offsetStack.peek();
        int x = toTwips(object.getX() + offset.dx);
        int y = toTwips(getY(object, startPosition) + offset.dy);

        int width = toTwips(object.getWidth());
        int height = toTwips(object.getHeight());
        Color bgColor = CCUtil.getColorPropertyByName(object, "Background");
        int shade = getWrapMode(object);
        boolean hasBorder = CCUtil.getBooleanPropertyByName(object, "Hasborder");
        Color borderColor = CCUtil.getColorPropertyByName(object, "BorderColor");
        int hGap = toTwips(object.getHGap());
        int vGap = toTwips(object.getVGap());

        StringBuffer buf = new StringBuffer();
        CTLayoutManager manager = new CTLayoutManager(object);
        manager.manageLayout();
        Hashtable rows = manager.getRows();
        // Size is clamped only when cellMode is set, and the clamped size also goes to appendEnd.
        if (cellMode) {
            if (width > currentCellWidth) {
                width = currentCellWidth;
            }
            if (height > currentCellHeight) {
                height = currentCellHeight;
            }
        }
        // appendShape gets no background and no line color, so the box is unfilled and without a
        // line; cell shading comes from appendBorder.
        appendShape(x, y, width, height, shade, 0, 0, null, null, buf);
        for (int i = 0; i < rows.size(); i++) {
            // Rows and cells are fetched by 0-based index keys; each row's height is taken from
            // its first cell.
            CrossTableRow row = (CrossTableRow) rows.get(toIndexKey(i));
            Hashtable cols = row.getCells();
            int left = 0;
            for (int j = 0; j < cols.size(); j++) {
                CTCell cell = (CTCell) cols.get(toIndexKey(j));
                if (j == 0 && buf != null) {
                    buf.append("\\trowd\\trgaph5");
                    buf.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height, 1440));
                    buf.append("\\trleft0\\irow").append(i).append("\\irowband").append(i).append("\\ts15");
                    buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol").append("\n");
                }
                // left accumulates the cell widths, so each cell's right edge follows the previous
                // one.
                left = appendBorder(cell, bgColor, borderColor, left, hGap, vGap, hasBorder, buf);
            }
            buf.append("{\\row}\n");
        }
        appendEnd(width, height, shade, buf);
        writer.write(buf.toString());
    }

    private Object toIndexKey(int at) {
        if (at < 21) {
            return INDEX_MAP[at];
        } else {
            return at;
        }
    }

    private int appendBorder(CTCell cell, Color bgColor, Color borderColor, int left, int hGap, int vGap, boolean hasBorder, StringBuffer buf)
            throws IOException {
        // Appends one cross-tab cell definition and its content and returns the new running left
        // edge. Example: cells 1000 and 1500 twips wide give right edges 995 and 2495 and return
        // 1000 and 2500.
        int rowSpan = cell._rowSpan;
        int colSpan = cell._colSpan;
        int width = cell._width;
        CTGridInfo info = cell.getGridInfo();
        DSField field = cell._object;

        width = Unit.convertUnitToPixel(width, 1440);

        // grid が複数あることも想定する.
        if (info.getChildren().size() <= 1) {
            if (cell._isMergeHead && cell._rowSpan > 0) {
                buf.append("\\clvmgf");
            } else if (rowSpan > 0) {
                buf.append("\\clvmrg");
            }
            if (cell._isMergeRowHead && cell._colSpan > 0) {
                buf.append("\\clmgf");
            } else if (colSpan > 0) {
                buf.append("\\clmrg");
            }
        }
        int alignment;
        if (field != null) {
            alignment = CCUtil.getIntPropertyByName(field, "Alignment");
        } else {
            // Cells without a field use alignment 1, which ALIGN_CODES maps to \qc.
            alignment = 1;
        }
        buf.append("\\clvertalc");
        // セルの境界線を設定します.
        buf.append("\\clbrdrt");
        buf.append("\\brdr");
        // With Hasborder every side is a single 1-twip line in BorderColor; otherwise each side
        // gets \brdrtbl.
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        buf.append("\\clbrdrl");
        buf.append("\\brdr");
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        buf.append("\\clbrdrb");
        buf.append("\\brdr");
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        buf.append("\\clbrdrr");
        buf.append("\\brdr");
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        int alignIndex;
        if (alignment < 10) {
            alignIndex = alignment % 3;
        } else {
            alignIndex = 3;
        }
        buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth")
                .append(width)
                .append("\\clshdrawnil")
                .append(ALIGN_CODES[alignIndex]);

        // The cell's own grid fill wins over the cross tab background.
        Color color = info.fillColor;
        if (color != null) {
            buf.append("\\clcbpat").append(getColorIndex(color));
        } else if (bgColor != null) {
            buf.append("\\clcbpat").append(getColorIndex(bgColor));
        }
        buf.append("\\intbl\\cellx").append(left + width - 5).append(" ");
        buf.append("{");
        if (field != null) {
            // writeField appends the field inline with hGap as left and right indent and vGap as
            // space before.
            writeField(field, hGap, vGap, buf, 0);
        }

        buf.append("}\\cell").append("\n");
        return left + width;
    }

    /**
     * テーブルを配置します.
     */
    private void appendTable(DSTableObject object, int startPosition)
            throws IOException, JRStopEngineException {
        // Writes a table object as RTF rows inside a text box shape, like appendCrossTab: the
        // shape opens, each layout row becomes a \trowd definition ending in {\row}, and appendEnd
        // closes the shape. The table's offset is pushed first so cell content is placed relative
        // to it.
        StringBuffer buf = null;
        int i, j;

        Offset offset = (Offset) offsetStack.peek();
        int ox = object.getX();
        int oy = getY(object, startPosition);
        offsetStack.push(new Offset(offset, ox, oy));
        int x = toTwips(ox + offset.dx);
        int y = toTwips(oy + offset.dy);

        int width = toTwips(object.getWidth());
        int height = toTwips(object.getHeight());
        Color bgColor = getNewColorProperty(object, "Background");
        int shade = getWrapMode(object);

        if (cellMode) {
            if (width > currentCellWidth) {
                width = currentCellWidth;
            }
            if (height > currentCellHeight) {
                height = currentCellHeight;
            }
        }
        buf = new StringBuffer();
        // shape を書き込みます.
        appendShape(x, y, width, height, shade, 0, 0, null, null, buf);
        writer.write(buf.toString());
        buf = null;
        // The TableInfo from ExportLayoutFactory supplies row count, column count per row, row
        // heights and cell geometry.
        TableInfo tableInfo = ExportLayoutFactory.getInstance(cache).getTableInfo(object);
        int rowNum = tableInfo.getRowNumber();
        for (i = 0; i < rowNum; i++) {
            int colNum = tableInfo.getColNum(i);
            buf = new StringBuffer();
            boolean writeRowHeight = true;
            buf.append("\\trowd\\trgaph0\\trleft-5");
            for (j = 0; j < colNum; j++) {
                ObjectRectInfo cellInfo = tableInfo.getCell(i, j);
                // writeRowHeight is cleared before the dependent check, so the row height is written
                // once even when the first cell is skipped.
                if (writeRowHeight) {
                    buf.append("\\trrh-").append(toTwips(tableInfo.getRowHeight(i)));
                    buf.append("\\trftsWidth1\\trftsWidthB3");
                    writeRowHeight = false;
                }
                if (cellInfo.isDep()) {// depend なのでスキップします.
                    continue;
                }
                appendObjectCell(cellInfo, buf, bgColor);
            }
            buf.append("{\\row}\n");
            writer.write(buf.toString());
            buf = null;
        }
        buf = new StringBuffer();
        appendEnd(width, height, shade, buf);
        writer.write(buf.toString());
        buf = null;
        offsetStack.pop();
    }

    /**
     * オブジェクト セルを配置する.
     */
    private void appendObjectCell(ObjectRectInfo cellInfo, StringBuffer buf,
            Color bgColor) throws IOException, JRStopEngineException {
        // Cell x and width are converted to twips; the cell's own color falls back to the table
        // background and the merge flags pass through.
        int cellX = toTwips(cellInfo.getX());
        int cellWidth = toTwips(cellInfo.getWidth());
        DSTableCell cell = cellInfo.getTableCell();

        Color color = cellInfo.getCellColor();
        if (color == null) {
            color = bgColor;
        }
        appendTableCell(cellX, cellWidth, cell, color, buf, cellInfo.isMergeRow(), cellInfo.isFirstMergeRow());
    }


    /**
     * テーブル セルを配置します.
     *
     * @param mergeRow  行の統合時のみなんで、表示されます.
     * @param isFirst   統合列の先頭の場合表示されます.
     */
    private void appendTableCell(int left, int width, DSTableCell cell, Color color,
            StringBuffer buf, boolean mergeRow, boolean isFirst)
            throws IOException, JRStopEngineException {
        List objects = cell.getChildren();
        byte hal = 0;
        byte val = 0;
        boolean isOld = true;
        // A cell holding exactly one field takes its alignment from that field; otherwise from the
        // cell's old-style properties.
        if (objects.size() == 1) {
            JRObjectResult object = (JRObjectResult) objects.get(0);
            if (object instanceof DSField) {
                DSField field = (DSField) object;
                hal = getHal(field);
                val = getVal(field);
                isOld = false;
            }
        }
        if (isOld) {
            hal = getHalByOld(cell);
            val = getValByOld(cell);
        }

        // 配置方向を設定します.
        if (val == 0) {
            buf.append("\\clvertalt");
        } else if (val == 1) {
            buf.append("\\clvertalc");
        } else {
            buf.append("\\clvertalb");
        }
        if (mergeRow) {
            if (isFirst) {
                buf.append("\\clvmgf");
            } else {
                buf.append("\\clvmrg");
            }
        }
        // Each side gets a border only when its line style is non-zero, with the per-side width in
        // twips and the per-side color.
        if (CCUtil.getIntPropertyByName(cell, "TopLine") != 0) {
            buf.append("\\clbrdrt"); // border
            buf.append("\\brdr").append(toLineStyle(CCUtil.getIntPropertyByName(cell, "TopLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-top-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        if (CCUtil.getIntPropertyByName(cell, "LeftLine") != 0) {
            buf.append("\\clbrdrl"); // border
            buf.append("\\brdr").append(toLineStyle(CCUtil.getIntPropertyByName(cell, "LeftLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-left-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        if (CCUtil.getIntPropertyByName(cell, "BottomLine") != 0) {
            buf.append("\\clbrdrb"); // border
            buf.append("\\brdr").append(toLineStyle(CCUtil.getIntPropertyByName(cell, "BottomLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        if (CCUtil.getIntPropertyByName(cell, "RightLine") != 0) {
            buf.append("\\clbrdrr"); // border
            buf.append("\\brdr").append(toLineStyle(CCUtil.getIntPropertyByName(cell, "RightLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-right-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil");
        // hal 0 is left, 2 center, 1 right, anything else justified, the same mapping the text
        // fields use.
        if (hal == 0) {
            buf.append("\\ql");
        } else if (hal == 2) {
            buf.append("\\qc");
        } else if (hal == 1) {
            buf.append("\\qr");
        } else {
            buf.append("\\qj");
        }
        if (color != null) {
            buf.append("\\clcbpat").append(getColorIndex(color));
        }
        buf.append("\\intbl"); // イン テーブル
        buf.append("\\cellx").append(left + width - 5).append(" ");
        buf.append("{");

        // 横並びが崩れるのと、印字順に修正します.
        for (int i = 0; objects.size() > 1 && i < objects.size(); i++) {
            // Sorts in place by x: any later object left of the current leftmost moves into slot
            // i. Example: x 50, 10, 30 becomes 10, 30, 50. This reorders the list getChildren
            // returned.
            JRVisiableResult leftmost = (JRVisiableResult) objects.get(i);
            for (int j = i + 1; j < objects.size(); j++) {
                JRVisiableResult candidate = (JRVisiableResult) objects.get(j);
                if (candidate.getX() < leftmost.getX()) {
                    objects.remove(j);
                    objects.add(i, candidate);
                    leftmost = candidate;
                }
            }
        }
        // All children are offset by the cell's start y position.
        int offset = cell.getStartYPos();
        for (int i = 0; i < objects.size(); i++) {
            JRObjectResult object = (JRObjectResult) objects.get(i);
            if (object instanceof DSField) {
                writeField((DSField) object, 0, 0, buf, offset);
            } else if (object instanceof DSChartPlatform) {
                writeHeatMapPlatform((DSChartPlatform) object, buf, offset);
            } else if (object instanceof DSPicture) {
                appendPicture((DSPicture) object, offset, buf);
            } else if (object instanceof DSParagraph) {
                DSParagraph temp = (DSParagraph) object;
                if (temp.getChildren().size() != 0) {
                    appendParagraph(temp, offset, buf, true);
                }
            }
        }
        buf.append("\\e2\\cell");
        buf.append("}");
    }

    /**
     * 図形を表示します.
     */
    private void appendShape(int x, int y, int width, int height, int shade, int op, int dptLineWidthEmus, Color bgColor, Color lineColor, StringBuffer buffer) {
        // fFilled is 1 only with a background color; the line comes from appendLineStyle with the
        // width converted to EMU.
        int fFilled = (bgColor == null) ? 0 : 1;
        int dptLineWidthEmu = (int) (Unit.convertUnitToCentimeter(dptLineWidthEmus) * 360000.0); // 1pointは、12700emu
        if (shade == SHAPE_MODE) {
            buffer.append("{\\field\\fldedit\\fldlock{\\*\\fldinst").append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").append("{\\fldrslt");
            buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst").append("\\shpleft0\\shptop0\\shpright").append(width).append("\\shpbottom").append(height);
            buffer.append("\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
            buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TEXT_SHAPE]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
            buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
            buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(fFilled).append("}}");
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(bgColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
            buffer.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}").append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
            appendLineStyle(buffer, op, dptLineWidthEmu, lineColor);
            // Leaves \shptxt open; appendEnd with the same shade writes the matching closing
            // braces after the table rows.
            buffer.append("{\\shptxt").append("\n");
        } else {
            // 全ての \\noprooは、校正関係の為に付加されている, \\langは言語設定で付加されています
            buffer.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst"); // 図形
            // Mode 1 places the shape relative to the page and adds marginTop. Otherwise it is
            // relative to the margin, with topOffset subtracted. posrelv below must match the
            // choice made here.
            if (relativeToPage == 1) {
                buffer.append("\\shpleft").append(x).append("\\shptop").append(y + marginTop);
                buffer.append("\\shpright").append(x + width).append("\\shpbottom").append(y + height + marginTop);
                buffer.append("\\shpbxmargin\\shpbypage");
            } else {
                buffer.append("\\shpleft").append(x).append("\\shptop").append(y - topOffset);
                buffer.append("\\shpright").append(x + width).append("\\shpbottom").append(y + height - topOffset);
                buffer.append("\\shpbxmargin\\shpbymargin");
            }
            buffer.append("\\shpwr3\\shpwrk2");
            buffer.append("\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid").append(nextShapeId++);
            buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TEXT_SHAPE]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
            buffer.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
            if (relativeToPage == 1) {
                buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
            } else {
                buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
            }
            buffer.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
            buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(fFilled).append("}}");
            appendLineStyle(buffer, op, dptLineWidthEmu, lineColor);
            buffer.append("{\\shptxt").append("\n");
        }
    }

    /**
     * END SHAPED を表示します.
     */
    private void appendEnd(int width, int height, int shade, StringBuffer buffer) {
        // Both forms first end the table with an \itap0 paragraph. Shade 4 then closes the shape
        // groups, adds an empty placeholder picture of the given size in the field result and
        // closes the field; other shades close \shptxt, \shpinst, \shp and the language group.
        if (shade == SHAPE_MODE) {
            buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            buffer.append("}}}}");
            buffer.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
            buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picwgoal").append(width).append("\\pichgoal").append(height).append("\\wmetafile8").append("}}}}").append("\n");
            buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("{\\par}").append("\n");
        } else {
            buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            buffer.append("}}}}").append("\n");
        }
    }

    /**
     * セルを表示します.
     */
    private void appendCell(DSTableCell cell, Color bgColor, boolean isCrossTab, StringBuffer buf) throws IOException, JRStopEngineException {
        // For cross tabs the cell's x comes from its parent; other cells use their own x. No merge
        // flags are written.
        JRVisiableResult field = (JRVisiableResult) cell.getParent();
        int x;
        if (isCrossTab) {
            x = toTwips(field.getX());
        } else {
            x = toTwips(cell.getX());
        }

        int width = toTwips(cell.getWidth());
        Color color = CCUtil.getColorPropertyByName(cell, "Background");
        if (color == null) {
            color = bgColor;
        }
        appendTableCell(x, width, cell, color, buf, false, false);
    }

	/**
	 * Smooth scaling for the resized images in writeImage.
	 */
	private static final int SCALE_MODE = Image.SCALE_SMOOTH;

	private void writeHeatMapPlatform(DSChartPlatform node, StringBuffer text,
			int posY) throws IOException, JRStopEngineException {
		// Paints the chart platform into a white image and passes it to the scaling writeImage,
		// then for heat map charts adds link hotspots the same way writeChartPlatform does.
		Offset curOffset = (Offset) offsetStack.peek();
		int dx1 = curOffset.dx;
		int dy1 = curOffset.dy;
		int tX = node.getX();
		int tY = getY(node, posY);
		int left = toTwips(tX + dx1);
		int top = toTwips(tY + dy1);
		int width = node.getWidth();
		int height = node.getHeight();
		int right = toTwips(left + width - 1);
		int bottom = toTwips(top + height - 1);
		Rectangle bnds = node.getBounds();
		Image im = new BufferedImage(bnds.width, bnds.height,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bnds.width, bnds.height);
		node.paint(g);
		this.writeImage(width, height, im, text, null);
		if (!node.isHeatMapChart())
			return;
		offsetStack.push(new Offset(curOffset, node.getX(), getY(node, posY)));
		Vector vect = node.getChildren();
		int yPos = node.getStartYPos();
		for (int i = 0; i < vect.size(); i++) {
			JRObjectResult objRes = (JRObjectResult) vect.get(i);
			if (objRes instanceof DSChartCoordinatepaper) {

			} else {
				continue;
			}
			DSChartCoordinatepaper nodeChartCP = (DSChartCoordinatepaper) objRes;
			// Each coordinate paper is offset from the outer origin plus its own position.
			offsetStack.push(new Offset(curOffset, nodeChartCP.getX(),
					this.getY(nodeChartCP, yPos)));
			List vect2 = nodeChartCP.getChildren();
			for (int j = 0; j < vect2.size(); j++) {
				JRObjectResult objRes2 = (JRObjectResult) vect2.get(j);
				if (objRes2 instanceof DSChartHeatMapGroupRect)
					;
				else {
					continue;
				}
				DSChartHeatMapGroupRect rect = (DSChartHeatMapGroupRect) objRes2;
				LinkInfo link = this.resolveLink(rect);

				if (link != null)
					writeHeatMapRect(((Offset) offsetStack.peek()), rect, link);

				writeFields(rect);

			}
			offsetStack.pop();
		}
		offsetStack.pop();
	}

	private void writeImage(int width, int height, Image image,
			StringBuffer text, LinkInfo link) throws IOException {
		if (image != null) {
			// Scales the image to the given size at 96 per inch when it differs, waits for it to
			// load, then hands it to the four-argument writeImage, which writes to writer; text is
			// not written to here.
			int wPx = Unit.convertUnitToPixel(width, 96);
			int hPx = Unit.convertUnitToPixel(height, 96);
			if (image.getWidth(null) != wPx || image.getHeight(null) != hPx) {
				image = image.getScaledInstance(wPx, hPx, SCALE_MODE);
			}

			this.waitForImage(image);
			// keep waiting while the image still reports no size
			if (wPx != 0 && hPx != 0 && image.getWidth(null) == 0
					&& image.getHeight(null) == 0) {
				// At most 200 further waits, each with a fresh MediaTracker.
				for (int i = 0; i < 200
						&& (image.getWidth(null) == 0 && image
								.getHeight(null) == 0); i++)
					this.waitForImage(image);
			}
			writeImage(image, wPx, hPx, link);
		}
	}

	private void writeField(DSField dsField, int deviceType, int recNo,
			StringBuffer buf, int yPos) throws IOException {
		// Barcodes go through writeBarcode, which writes to writer directly, with errors logged;
		// other fields go into buf, text renders as inline runs with deviceType and recNo as
		// indent and space before, the rest as inline PNG pictures.
		Render render = dsField.getRender();
		if (dsField.getObjectType() == 264) {
			try {
				DSBarcode barcode = (DSBarcode) dsField;
				writeBarcode(barcode, yPos);
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2403002, e);
			}
		}

		if (dsField.getObjectType() != 264) {
			if (render instanceof RenderText) {
				appendField(dsField, deviceType, recNo, buf);
			} else {
				appendFieldImage(dsField, render, buf, yPos);
			}
		}
	}

	private void writeLayoutContainer(DSContainer node, int posY) throws IOException,
			JRStopEngineException {
		// Writes a layout container. Positioned (mode 1): background fill, children clipped to its
		// bottom, then borders. Otherwise the children go inside a text box shape opened by
		// appendShape and closed by appendEnd, with tableNestingLevel raised so they come out
		// inline.
		StringBuffer text = new StringBuffer(256);
		Offset curOffset = (Offset) offsetStack.peek();
		int dx = curOffset.dx;
		int y = getY(node, posY);
		int dy = y + curOffset.dy;
		int x = toTwips(node.getX() + dx);
		y = toTwips(dy);
		int width = toTwips(node.getWidth());
		int height = toTwips(node.getHeight());

		Color bgColor = getColorProperty(node, "Background");
		int mode = 0;
		int fillType = 0;
		fillType = getWrapMode(node);
		int leftLine = 0;
		int topLine = 0;
		int rightLine = 0;
		int bottomLine = 0;
		Color bdColor = null;
		int bdWidth = 0;

		leftLine = getIntProperty(node, "LeftLine");
		rightLine = getIntProperty(node, "RightLine");
		topLine = getIntProperty(node, "TopLine");
		bottomLine = getIntProperty(node, "BottomLine");

		// This offset is popped in both switch branches. In case 1 it is popped before
		// writeBorders runs.
		offsetStack.push(new Offset((Offset) offsetStack.peek(), node.getX(),
				getY(node, posY)));

		// Border width and color start from BorderWidth and BorderColor; the first side with a
		// line, in the order left, top, right, bottom, then supplies the style and its own width,
		// while the color is read from border-top-color in every case.
		bdWidth = getIntProperty(node, "BorderWidth");
		bdColor = getColorProperty(node, "BorderColor");

		if (leftLine != 0) {
			mode = leftLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-left-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		} else if (topLine != 0) {
			mode = topLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-top-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		} else if (rightLine != 0) {
			mode = rightLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-right-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		} else if (bottomLine != 0) {
			mode = bottomLine;
			bdWidth = CCUtil.getIntPropertyByName(node, "border-bottom-width");
			bdColor = CCUtil.getColorPropertyByName(node, "border-top-color");
		}

		Vector vect = node.getChildren();
		int yPos = node.getStartYPos();
		switch (getWrapMode(node)) {
		case 1:
			// clipBottom holds the container's bottom while its children are written and is reset to
			// -1 afterwards.
			positionedDepth++;
			clipBottom = dy + node.getHeight();

			if (bgColor != null) {
				FillInfo fillInfo = new FillInfo();
				fillInfo.setFillColor(bgColor);
				writeFillShape(x, y, width, height, fillInfo, false);
			}

			for (int i = 0; i < vect.size(); i++) {
				JRObjectResult res = (JRObjectResult) vect.elementAt(i);
				int type = res.getObjectType();
				if (isExport(res))
					exportObject(res, type, yPos);
			}
			offsetStack.pop();

			writeBorders(node, posY);

			clipBottom = -1;
			positionedDepth--;

			break;

		default:
			tableNestingLevel++;

			// fillType, the container's wrap mode, is passed as the shade, so the shape form
			// follows that wrap mode.
			appendShape(x, y, width, height, fillType, mode, bdWidth, bgColor,
					bdColor, text);
			writer.write(text.toString());

			int valignType = CCUtil.getIntPropertyByName(node,
					"VerticalAlignment");

			for (int i = 0; i < vect.size(); i++) {
				// cellMode is true only for the first child, and only when the vertical alignment is
				// not 1.
				if (i == 0 && valignType != 1)
					cellMode = true;
				else
					cellMode = false;
				JRObjectResult res = (JRObjectResult) vect.get(i);
				int type = res.getObjectType();
				if (isExport(res)) {
					exportObject(res, type, yPos);
				}

			}

			cellMode = false;
			StringBuffer cellText = new StringBuffer(256);
			appendEnd(width, height, fillType, cellText);
			writer.write(cellText.toString());

			tableNestingLevel--;

			offsetStack.pop();
			break;
		}

	}

	/**
	 * 对应不同的border的样式
	 */
	private String borderStyleName(int type) {
		// Suffixes for \brdr: 0 tbl, 1 single, 2 dash, 3 dot, 4 dash-dot, 5 double; any other
		// value gives single.
		switch (type) {
		case 0:
			return "tbl";
		case 1:
			return "s";
		case 2:
			return "dash";
		case 3:
			return "dot";
		case 4:
			return "dashd";
		case 5:
			return "db";

		}
		return "s";
	}

	/**
	 * 提供对应的table解析
	 */
	private void writeTable(DSTable node, int posY) throws IOException {
		// Draws a table as a background fill, per-column fills and separator lines, and, with
		// ShowBorder, a black one-pixel rectangle through ShapeInfo; columns are placed from the
		// table's bounds in twips.
		Offset curOffset = (Offset) offsetStack.peek();
		int dx = curOffset.dx;
		int x = node.getX();
		int y = getY(node, posY);
		int upperLeft_x = toTwips(x + dx);
		offsetStack.push(new Offset((Offset) offsetStack.peek(), node.getX(),
				y));
		int upperLeft_y = toTwips(y + curOffset.dy);
		int bounds_width = toTwips(node.getWidth());
		int bounds_height = toTwips(node.getHeight());

		FillInfo bginfo = getFillProperty(node);
		Rectangle bounds = new Rectangle(upperLeft_x, upperLeft_y, bounds_width,
				bounds_height);
		if (bginfo != null)
			writeFillShape(upperLeft_x, upperLeft_y, bounds_width,
					bounds_height, bginfo, false);
		Vector vect = node.getChildren();
		if (vect != null)
			writeColumns(vect, bounds);

		boolean showBorder = CCUtil.getBooleanPropertyByName(node, "ShowBorder");
		if (showBorder) {
			int bdType = 1;
			Color bdColor = Color.black;
			int bdWidth = PIXEL_UNIT;

			ShapeInfo shapeInfo = new ShapeInfo(upperLeft_x, upperLeft_y,
					bounds_width, bounds_height, bdColor,

					null, bdType, bdWidth, 1);
			writer.write(this.writeShapeInfo(shapeInfo));
		}
		offsetStack.pop();
	}

	private void writeColumns(Vector columns, Rectangle bounds)
			throws IOException {
		// Each column's x is its own x in twips plus the table's left edge. A background fills the
		// column from one twip in at the left and top, two twips narrower and one shorter;
		// ShowBorder adds a black vertical line one twip inside the column's right edge over the
		// full height. The lines are written after all fills.
		StringBuffer text = new StringBuffer(256);

		Color bgColor = null;
		Color bdColor = null;
		int bdWidth = 0;
		int mode = 0;

		int y = bounds.y;
		int height = bounds.height;

		for (int i = 0; i < columns.size(); i++) {
			DSColumn column = (DSColumn) columns.elementAt(i);
			int x = toTwips(column.getX()) + bounds.x;
			int width = toTwips(column.getWidth());
			if ((bgColor = CCUtil.getColorPropertyByName(column, "Background")) != null) {
				FillInfo bginfo = new FillInfo();
				bginfo.setFillColor(bgColor);

				writeFillShape(x + 1, y + 1, width - 2, height - 1, bginfo,
						false);
			}

			boolean showBorder = CCUtil.getBooleanPropertyByName(column,
					"ShowBorder");
			if (showBorder) {
				bdColor = Color.black;
				bdWidth = PIXEL_UNIT;
				mode = 1;
				text.append(lineShapeText(x + width - 1, y, x + width - 1, y
						+ height, bdColor, bdWidth, mode));
			}
		}
		writer.write(text.toString());
	}

	private void writeShape(DSShape shape) throws IOException {
		// Type 18 writes nothing, as does a shape whose region is null; coordinates come from
		// DSShapeRegion converted to twips, not from offsetStack.
		int shapeType = shape.getObjectType();
		Color color = null;
		FillInfo bginfo = null;

		if (shapeType != 18) {
			DSShapeRegion ssRegion = new DSShapeRegion(shape, false);
			Rectangle rect = ssRegion.getShapeRegion();
			if (rect == null)
				return;

			bginfo = new FillInfo();
			int type = 0;

			int x = Unit.convertUnitToPixel(rect.x, 1440);
			int y = Unit.convertUnitToPixel(rect.y, 1440);
			int w = Unit.convertUnitToPixel(rect.width, 1440);
			int h = Unit.convertUnitToPixel(rect.height, 1440);

			int bdWidth = 0;
			int bdStyle = 0;
			if (shapeType != 22) {
				color = CCUtil.getColorPropertyByName(shape, "Background");
				bginfo.setFillColor(color);
				color = CCUtil.getColorPropertyByName(shape, "BorderColor");
				bdStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
				bdWidth = CCUtil.getIntPropertyByName(shape, "BorderWidth");
				// A border pulls the shape in so the stroke stays inside: width 4 moves x and y by
				// 2 and shrinks w and h by 4.
				if (bdWidth > 0) {
					x += bdWidth >> 1;
					y += bdWidth >> 1;
					w -= bdWidth;
					h -= bdWidth;
				} else {
					bdStyle = 0;
				}
				if (color == null)
					bdStyle = 0;
				// A shape with neither border nor fill writes nothing.
				if (bdStyle == 0 && bginfo.getColor() == null)
					return;
			} else {
				color = CCUtil.getColorPropertyByName(shape, "LineColor");
				bdWidth = CCUtil.getIntPropertyByName(shape, "LineWidth");
				bdStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
			}
			// Type 22 draws a line from corner to corner; 19, 20 and 23 go to buildShapeRtf with
			// SHAPE_TYPES index 3, 2 and 1; other types write nothing more.
			switch (shapeType) {
			case 22:
				writer.print(lineShapeText(x, y, x + w, y + h, color, bdWidth,
						bdStyle));
				break;
			case 19:
				type = 3;
				break;
			case 20:

				type = 2;
				break;
			case 23:
				type = 1;
				break;

			}

			if (type != 0) {
				writer.print(this.buildShapeRtf(x, y, w, h, color, bginfo,
						bdStyle, bdWidth, type));
			}
		}
	}

	private void writeEvaluationNotice() {
		// Tiles the notice along a diagonal: the first block centers at 2 by 1 inches and each
		// next one 3 inches right and 2 down, while both stay inside the page. Example: a page
		// 12240 by 15840 twips gets blocks at x 2880, 7200 and 11520. Each block is a title line
		// with two smaller lines at and below its center.
		StringBuffer text = new StringBuffer(512);
		int width = Unit.convertInchToPixel(2.0, 1440);
		int height = Unit.convertInchToPixel(1.0, 1440);
		int width_delta = Unit.convertInchToPixel(3.0, 1440);
		int height_delta = Unit.convertInchToPixel(2.0, 1440);
		int style[] = new int[7];
		// Registers Arial Narrow so the text boxes find its font index.
		getFontName("Arial Narrow");
		LinkInfo link = null;
		for (; width < pageWidth && height < pageHeight; width += width_delta, height += height_delta) {
			int x = width - TW / 2;
			int x2 = width - BW1 / 2;
			int x4 = width - BW2 / 2;
			int y = height - BH / 2 - 280;
			int y2 = height;
			int y5 = height + BH / 2 + 280;
			style[0] = FT.isBold() ? 1 : 0;
			// Slot 4 gets the size in half-points: a 20-point font gives 40.
			style[2 * 2] = FT.getSize() * 2;
			writeTextBox(false, new int[] { x, y, TW, TH },
					"JReport Evaluation Copy", style, new Color[2],
					FT, dxIndex, dxIndex, 1, 1, 20, dxIndex, "Arial Narrow",
					DEF_COLOR, null, null, false, link);
			style[0] = FB.isBold() ? 1 : 0;
			style[2 * 2] = FB.getSize() * 2;
			writeTextBox(false, new int[] { x2, y2, BW1, BH },
					CONTACT, style, new Color[2], FB, dxIndex,
					dxIndex, 1, 1, 12, dxIndex, "Arial Narrow", DEF_COLOR, null,
					null, false, link);

			writeTextBox(false, new int[] { x4, y5, BW2, BH }, PHONE,
					style, new Color[2], FB, dxIndex, dxIndex, 1, 1, 12,
					dxIndex, "Arial Narrow", DEF_COLOR, null, null, false, link);
		}
		writer.write(text.toString());
	}

	// *************************Main Shape Function*********//

	/**
	 * 根据ShapeInfo中的各个属性生成对应的RTF文本
	 */
	private String writeShapeInfo(ShapeInfo shapeInfo) throws IOException {
		// Unpacks a ShapeInfo and passes its fields to buildShapeRtf.
		int x = shapeInfo.x;
		int y = shapeInfo.y;
		int width = shapeInfo.width;
		int height = shapeInfo.height;
		Color bdColor = shapeInfo.bdColor;
		FillInfo bginfo = shapeInfo.bginfo;

		int bdType = shapeInfo.bdStyle;
		int bdWidth = shapeInfo.bdWidth;
		int shapeType = shapeInfo.type;

		return this.buildShapeRtf(x, y, width, height, bdColor, bginfo,
				bdType, bdWidth, shapeType);
	}

	/**
	 * 生成Shape的RTF文本
	 */
	private String buildShapeRtf(int x, int y, int width, int height,
			Color bdColor, FillInfo bginfo, int bdType, int bdWidth,
			int shapeType) throws IOException {
		// Shape type 0 is a line: width and height are passed on as the line's right and bottom.
		StringBuffer text = new StringBuffer(128);
		if (shapeType == 0) {
			return lineShapeText(x, y, width, height, bdColor, bdWidth, bdType);
		}
		text.append("{\\lang1024\\langfe1024\\noproof");
		text.append("{\\shp{\\*\\shpinst");
		text.append("\\shpfhdr" + shapeInHeader);
		// With relativeToPage 1 the shape is placed against the page vertically and shifted down by
		// marginTop. Otherwise it is placed against the margin and shifted up by
		// topOffset. The posrelv value below must match this choice.
		if (relativeToPage == 1) {
			text.append("\\shpleft").append(x).append("\\shptop")
					.append(y + marginTop).append("\\shpbottom")
					.append(y + height + marginTop).append("\\shpright")
					.append(x + width);
			text.append("\\shpbxmargin\\shpbypage");
		} else {
			text.append("\\shpleft").append(x).append("\\shptop")
					.append(y - topOffset).append("\\shpright")
					.append(x + width).append("\\shpbottom")
					.append(y + height - topOffset);
			text.append("\\shpbxmargin\\shpbymargin");
		}
		text.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")

				.append("\\shpz").append(nextShapeZ++).append("\\shplid")
				.append(nextShapeId++);
		text.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[shapeType])
				.append("}}");
		// Fill priority is solid color, image, gradient; a FillInfo with none of them writes
		// fFilled 0, and a null FillInfo writes no fill properties.
		if (bginfo != null) {
			if (bginfo.getColor() != null) {
				Color color = bginfo.getColor();
				text.append("{\\sp{\\sn fillColor}{\\sv ")
						.append(colorValue(color)).append("}}")
						.append("{\\sp{\\sn fFilled}{\\sv ")
						.append(color == null ? 0 : 1)
						.append("}}{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (bginfo.getImage() != null) {
				ImageInfo image = bginfo.getImage();
				text.append("{\\sp{\\sn fillType}{\\sv 3}}")
						.append("{\\sp{\\sn fillBlip}{\\sv")
						.append("{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
						.append("\\picw" + image.getImageWidth())
						.append("\\pich" + image.getImageHeight())
						.append("\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}");

				// The image bytes are inserted as text decoded with the platform default charset.
				text.append(new String(image.getBytes())).append("}}}")
						.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (bginfo.getGradient() != null) {
				GradientInfo gradient = bginfo.getGradient();
				Color endColor = gradient.getEndColor();
				Color startColor = gradient.getStartColor();

				// Example: 25 percent transparency gives 75 and toOpacity 49152, used for both
				// gradient colors.
				int transparency = 100 - gradient.getTransparency();

				text.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
						.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
						.append("{\\sp{\\sn fillType}{\\sv 7}}")
						.append("{\\sp{\\sn fillColor}{\\sv ")
						.append(colorValue(endColor)).append("}}")
						.append("{\\sp{\\sn fillOpacity}{\\sv ")
						.append(toOpacity(transparency)).append("}}");
				text.append("{\\sp{\\sn fillBackColor}{\\sv ")
						.append(colorValue(startColor)).append("}}")
						.append("{\\sp{\\sn fillBackOpacity}{\\sv ")
						.append(toOpacity(transparency)).append("}}");
				text.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}")
						.append("{\\sp{\\sn fFilled}{\\sv 1}}")
						.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");

			} else {
				text.append("{\\sp{\\sn fFilled}{\\sv 0}}");
			}
		}

		if (relativeToPage == 1) {
			text.append(
					"{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {

			text.append(
					"{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}

		// The border width is converted from report units to EMU like the other shape lines.
		appendLineStyle(text, bdType, (int) (Unit.convertUnitToCentimeter(bdWidth) * 360000d),
				bdColor);

		text.append("}}}");
		return text.toString();
	}                      // offset stack.
	/**
	 * Converts from percentage to opacity.
	 * @param percentage percentage.
	 * @return opacity value.
	 */
	protected int toOpacity(int percentage) 
	{
		// Scales a percentage to the range 0 to 65536: 100 gives 65536, 50 gives 32768.
		return (int) (655.36 * percentage);
	}
	/**
	 * Appending line style to buffer according to the specified style.
	 * If color is <code>null</code>, style or width is 0, appending fLine = 0.
	 * @param buffer object buffer.
	 * @param style line style.
	 * @param width line width.
	 * @param color line color.
	 */
	private void appendLineStyle(StringBuffer buffer, int style, int width, Color color) {
		if (color == null || style == 0 || width == 0) {
			buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
		} else {
			buffer.append("{\\sp{\\sn lineColor}{\\sv ").append(colorValue(color)).append("}}").append(
					"{\\sp{\\sn fLine}{\\sv 1}}");
		}
		// The dashing word is written from the style even when the line itself is turned off.
		switch (style) {
			case 2 :
				buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
				break;
			case 3 :
				buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
				break;
			case 4 :
				buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
				break;			
			case 5 :
				buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
				break; 
		}
		if (style != 5) {
			buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width).append("}}");
		} else {
			// Style 5 doubles the width: 12700 becomes 25400.
			buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width << 1).append("}}");
		}
	}

	/**
	 * Gets shape line string.
	 * @param left left of shape.
	 * @param top top of shape.
	 * @param right right of shape.
	 * @param bottom bottom of shape.
	 * @param color line color.
	 * @param width line width.
	 * @param style line style.
	 * @return buffer Line shape text.
	 */
	private String lineShapeText(int left, int top, int right, int bottom, Color color, int width, int style) {
		// Create buffer.
		StringBuffer buffer = new StringBuffer(128);
		// Coordinates are twips and the shape is SHAPE_TYPES[0]; each call takes the next z-order
		// and shape id.
		buffer.append("{\\lang1024\\langfe1024\\noproof")
					.append("{\\shp{\\*\\shpinst");
		// Append different information according position mode.
		buffer.append("\\shpfhdr").append(shapeInHeader);
		// Mode 1 shifts the shape down by marginTop and anchors it to the page; any other mode
		// shifts it up by topOffset and anchors it to the margin. The posrelv value below must
		// match this choice.
		if (relativeToPage == 1) {
			buffer.append("\\shpleft").append(left).append("\\shptop")
			.append(top + marginTop).append("\\shpright").append(right).append("\\shpbottom")
			.append(bottom + marginTop);
			buffer.append("\\shpbxmargin\\shpbypage");
		} else {
			buffer.append("\\shpleft").append(left).append("\\shptop")
			.append(top - topOffset).append("\\shpright").append(right).append("\\shpbottom")
			.append(bottom - topOffset);
			buffer.append("\\shpbxmargin\\shpbymargin");
		}
		buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid")
				.append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ")
				.append(SHAPE_TYPES[0]).append("}}");
		// Append different information according position mode.
		if (relativeToPage == 1) {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}
		// Append line style.
		appendLineStyle(buffer, style, (int) (Unit.convertUnitToCentimeter(width) * 360000.0), color);
		buffer.append("}}}");
		return buffer.toString();
	}
	
	/**
	 * Writes fill shape.
	 * @param left left of shape.
	 * @param top top of shape.
	 * @param width width of shape.
	 * @param height height of shape.
	 * @param fill fill information.
	 * @param rounded true for a rounded rectangle, false for a plain rectangle.
	 * @throws IOException exception.
	 */
	private void writeFillShape(int left, int top, int width, int height, FillInfo fill, boolean rounded
			) throws IOException {
		// Get new buffer.
		StringBuffer buffer = new StringBuffer(128);
		// Right and bottom are inclusive: left 100 with width 50 gives right 149. A color fill
		// turns the line off, while image and gradient fills leave the line property unset.
		buffer.append("{\\lang1024\\langfe1024\\noproof")
					.append("{\\shp{\\*\\shpinst");
		// Append different information according position mode.
		buffer.append("\\shpfhdr").append(shapeInHeader);
		if (relativeToPage == 1) {
			buffer.append("\\shpleft").append(left).append("\\shptop")
				.append(top + marginTop).append("\\shpbottom").append(top + height - 1 + marginTop)
				.append("\\shpright").append(left + width - 1);
			buffer.append("\\shpbxmargin\\shpbypage");
		} else {
			buffer.append("\\shpleft").append(left).append("\\shptop")
					.append(top - topOffset).append("\\shpbottom").append(top + height - 1 - topOffset)
					.append("\\shpright").append(left + width - 1);
			buffer.append("\\shpbxmargin\\shpbymargin");
		}
		buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid")
				.append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ");
		// Every call in this class passes rounded as false, so SHAPE_TYPES[1] is the one written.
		if (rounded) {
			buffer.append(SHAPE_TYPES[2]).append("}}");
		} else {
			buffer.append(SHAPE_TYPES[1]).append("}}");
		}
		if (fill != null) {
			Color color = fill.getColor();
			ImageInfo image = fill.getImage();
			GradientInfo gradient = fill.getGradient();
			if (color != null) {
				buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(color)).append("}}").append(
						"{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (image != null) {
				buffer.append("{\\sp{\\sn fillType}{\\sv 3}}").append("{\\sp{\\sn fillBlip}{\\sv").append(
						"{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append(
						"\\picw" + image.getImageWidth()).append("\\pich" + image.getImageHeight()).append(
						"\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}").append
						(new String(image.getBytes()))
						.append("}}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			} else if (gradient != null) {
				Color stopColor = gradient.getEndColor();
				Color startColor = gradient.getStartColor();
				int opacity = 100 - gradient.getTransparency();
				buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append(
						"{\\sp{\\sn fillType}{\\sv 7}}").append("{\\sp{\\sn fillColor}{\\sv ").append(colorValue(
						stopColor)).append("}}").append("{\\sp{\\sn fillOpacity}{\\sv ")
						.append(toOpacity(opacity)).append("}}");
				buffer.append("{\\sp{\\sn fillBackColor}{\\sv ").append(colorValue(startColor)).append("}}").append(
						"{\\sp{\\sn fillBackOpacity}{\\sv ").append(toOpacity(opacity)).append("}}");
				buffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}").append("{\\sp{\\sn fFilled}{\\sv 1}}")
				.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
			}
		}
		// Append different information according position mode.
		if (relativeToPage == 1) {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}
		buffer.append("}}}").append("\n");
		writer.write(buffer.toString());
	}



        /**
	 * Write bottom line.
	 * @param vr ReportObjectResult .
	 * @param height height passed on to compute the top position.
	 */
	private void writeBottomLine(JRVisiableResult vr, int height) {
		// Draws a black solid line of width 98 along the object's bottom edge, in twips under the
		// current origin.
		if (!getBooleanProperty(vr, "ShowBottomLine")) {
			return;
		}

		Offset offset = (Offset) offsetStack.peek();
		int left = toTwips(vr.getX() + offset.dx);
		int top = toTwips(getY(vr, height) + offset.dy);
		int width = toTwips(vr.getWidth());
		int vrHeight = toTwips(vr.getHeight());
		writer.write(lineShapeText(left, top + vrHeight, left + width, top + vrHeight, Color.black,
				98, 1));
	}



	/**
	 * Write borders.
	 * Write border based on object's TopLine, LeftLine, BottomLine, RightLine properties.
	 * @param vr ReportObjectResult instance.
	 * @param height height passed on to compute the top position.
	 */
	private void writeBorders(JRVisiableResult vr, int height) {
		
		// Writes border line shapes for an object at its position under the current origin, each
		// moved inward by half its width.
		Offset offset = (Offset) offsetStack.peek();
		int left = toTwips(vr.getX() + offset.dx);
		int top = toTwips(getY(vr, height) + offset.dy);
		int width = toTwips(vr.getWidth());
		int vrHeight = toTwips(vr.getHeight());
		int[] styleArray = new int[4];
		int[] widthArray = new int[4];
		Color[] colorArray = new Color[4];

		// If reading the old single-width properties throws NullPointerException, all four sides
		// are re-read from the per-side properties, with styles passed through toLineStyle.
		try {
			// old line type names
			for (int i = styleArray.length; --i >= 0; ) {
				styleArray[i] = CCUtil.getIntPropertyByName(vr, BORDER_LINE_NAMES[i]);
				widthArray[i] = CCUtil.getIntPropertyByName(vr, "BorderWidth");
				colorArray[i] = CCUtil.getColorPropertyByName(vr, "BorderColor");
			}
		} catch (NullPointerException e) {
			// new line type names
			for (int i = styleArray.length; --i >= 0; ) {
				styleArray[i] = toLineStyle(CCUtil.getIntPropertyByName(vr, BORDER_LINE_NAMES[i]));
				widthArray[i] = CCUtil.getIntPropertyByName(vr, NEWBORDERWIDTH[i]);
				colorArray[i] = CCUtil.getColorPropertyByName(vr, NEWBORDERCOLOR[i]);
			}
		}

		StringBuffer lineShapes = new StringBuffer(256);

		// top
		if (styleArray[0] != 0 && widthArray[0] != 0) {
			int h = Unit.convertUnitToPixel(widthArray[0], 1440) / 2;
			lineShapes.append(lineShapeText(left, top + h, left + width, top + h, colorArray[0],
					widthArray[0], styleArray[0]));
		}
		// left
		if (styleArray[1] != 0 && widthArray[1] != 0) {
			int w = Unit.convertUnitToPixel(widthArray[1], 1440) / 2;
			lineShapes.append(lineShapeText(left + w, top, left + w, top + vrHeight, colorArray[1],
					widthArray[1], styleArray[1]));
		}
		// bottom
		if ((vr instanceof DSSection && CCUtil.getBooleanPropertyByName(vr, "ShowBottomLine"))) {
			writeBottomLine(vr, height);
		} else if (styleArray[2] != 0 && widthArray[2] != 0) {
			int h = Unit.convertUnitToPixel(widthArray[2], 1440) / 2;
			lineShapes.append(lineShapeText(left, top + vrHeight - h,
					left + width, top + vrHeight - h, colorArray[2], widthArray[2], styleArray[2]));
		}
		// right
		if (styleArray[3] != 0 && widthArray[3] != 0) {
			int w = Unit.convertUnitToPixel(widthArray[3], 1440) / 2;
			lineShapes.append(lineShapeText(left + width - w, top, left + width - w, top + vrHeight,
					colorArray[3], widthArray[3], styleArray[3]));
		}
		lineShapes.append("\n");
		writer.write(lineShapes.toString());
	}



	/**
	 * Gets border line style by default.
	 * Transforms from oldLineStyle to new line style.
	 * @param oldLineStyle	old line style.
	 *
	 * @return new line style.
	 */
	private int toLineStyle(int oldLineStyle) {
		// Values 0 to 5 pass through unchanged; anything else becomes 0, which the line writers
		// treat as no line.
		switch (oldLineStyle) {
			case 0 : {
				return 0;
			}
			case 1 : {
				return 1;
			}
			case 2 : {
				return 2;
			}
			case 3 : {
				return 3;
			}
			case 4 : {
				return 4;
			}
			case 5 : {
				return 5;
			}
			default:
				break;
		}

		return 0;
	}
	// ======================utility methods=======================================
	/**
	 * Converts the specified unit int value to half points value.
	 * @param value The value to be converted.
	 * @return The converted half points value.
	 */
	private int toHalfPixels(int value) {
		// Converts at 72 per inch to points and doubles for RTF half-points: 12 gives 24.
		return (Unit.convertUnitToPixel(value, 72) * 2);
	}

	private int fontSizePixels(jet.export.util.FontInfo font) {
		// The font info size converted at 72 per inch, in points.
		return Unit.convertUnitToPixel(font.getFontSize(), 72);
	}

	/**
	 * Registers the font.
	 * @param fontName The font name.
	 * @return The alias name.
	 */
	private String getFontName(String fontName) {
		// Example: Serif maps to Times New Roman, already index 0, so nothing is added; Tahoma has
		// no alias, takes the next free index, say 3, and {\f3\froman\charset0\fprq1 Tahoma;} is
		// appended. Callers must use the returned name for fontIndexes lookups.
		String alias = (String) fontAliases.get(fontName);

		// A missing or empty alias falls back to the original name.
		if (alias == null || alias.length() == 0) {
			alias = fontName;
		}

		if (fontIndexes.get(alias) == null) {
			// new font, added to the font table
			fontIndexes.put(alias, nextFontIndex);
			fontTable.append("{\\f").append(nextFontIndex++).append("\\froman").append("\\charset0")
					.append("\\fprq1 ").append(alias).append(";}");		
		}
		return alias;
	}

	/**
	 * Registers the color.
	 * @param color The color.
	 * @return The color id.
	 */
	private int getColorIndex(Color color) {
		// Example: the first color registered, red, gets index 1 and appends \red255\green0\blue0;
		// to the table; later requests for an equal Color return 1. A null color gives -1, which
		// callers write unchanged.
		if (color == null) {
			return -1;
		}

		if (colorIndexes.get(color) == null) {
			// new color
			colorIndexes.put(color, nextColorIndex);
			colorTable.append("\\red").append(color.getRed())
					.append("\\green").append(color.getGreen()).append("\\blue").append(color.getBlue()).append(";");
			return nextColorIndex++;
		}

		return ((Integer) colorIndexes.get(color)).intValue();
	}



        /**
	 * Gets color value.
	 * <p>If <code>color</code> is <code>null</code>, returns 0XFFFFFF(white)</p>.
	 * @param color Java Color object.
	 * @return Color value.
	 */
	private String colorValue(Color color) {
		// Packs the color as blue, green, red in one integer: red (255,0,0) gives 255, pure blue
		// 16711680, and null, treated as white, 16777215.
		return Integer.toString((color == null ? Color.white : color).getBlue() << 16
				| (color == null ? Color.white : color).getGreen() << 8
				| (color == null ? Color.white : color).getRed());
	}

	/**
	 * Returns the AWT font metrics of the font.
	 *
	 *@param f The font which to get metrics.
	 *@return The font metrics.
	 */
	private static FontMetrics getMetrics(Font f) {
		// The static notice fields call this at class load, so the AWT toolkit must be available
		// then.
		return TOOLKIT.getFontMetrics(f);
	}

	/**
	 * Waits until the image is loaded.
	 *
	 *@param image The image instance.
	 */
	private void waitForImage(Image image) {
		// A new MediaTracker with a throwaway Container is made on every call; an interrupt is
		// logged and the method returns.
		MediaTracker tracker = new MediaTracker(new Container());

		if (image != null) {
			tracker.addImage(image, 0);

			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2403006, e);
				}	
			}
		}
	}

	// ===============internal methods==================
	/**
	 * Gets Display Value.
	 * @param vr VisiableResult instance.
	 * @return display property, 0 if absent.
	 */
	private int getDisplayValue(JRVisiableResult vr) {
		// Property values are read as Number; missing properties give 0 for display and float and
		// 2 for position, which getWrapMode treats as positioned.
		Propertiable display = vr.getPropertyByName("display");
		if (display != null) {
                        return ((Number) display.getObject()).intValue();
		}
		return 0;
	}

	/**
	 * Gets Float Value.
	 * @param vr VisiableResult instance.
	 * @return float property, 0 if absent.
	 */
	private int getFloatValue(JRVisiableResult vr) {
		Propertiable float_ = vr.getPropertyByName("float");
		if (float_ != null) {
                        return ((Number) float_.getObject()).intValue();
		}
		return 0;
	}

	/**
	 * Gets Position Value.
	 * @param vr VisiableResult instance.
	 * @return position property, 2 if absent.
	 */
	private int getPositionValue(JRVisiableResult vr) {
		Propertiable position = vr.getPropertyByName("position");
		if (position != null) {
                        return ((Number) position.getObject()).intValue();
		}
		return 2;
	}

	/**
	 * Gets wrapping type from the display, position and float
	 * properties of the object.
	 * @param vr VisibleResult instance.
	 *
	 * @return int The wrapping type.
	 */
	private int getWrapMode(JRVisiableResult vr) {
		// Checks run in order: certain section types, then objects with bit 0x100 that are not
		// inside a paragraph or table cell, then tableNestingLevel, then positionedDepth, and last
		// the position, float and display properties.
		int rType = vr.getObjectType();
		if (vr instanceof DSSection) {
			if (rType == 0x202 || rType == 0x205) {
				return 1;
			} else if (rType == 0xA02 && getBooleanProperty(vr, "ToBottom")) {
				return 1;
			}
		}

		// Fields (bit 0x100) outside paragraphs and table cells always return 1, regardless of
		// nesting.
		boolean wrappedText = (rType & 0x100) == 0x100 ? true : false;

		if (wrappedText) {
			Containable parent = vr.getParent();
			wrappedText = true;

			if (parent instanceof DSParagraph || parent instanceof DSTableCell
					|| parent instanceof DSTabularCell) {
				wrappedText = false;
			}
		}

		if (wrappedText) {
			return 1;
		}

		// Table nesting wins over positioned ancestors: any table level makes the result 3.
		if (tableNestingLevel > 0) {
			return 3;
		} else if (positionedDepth > 0) {
			return 1;
		}

		int position = getPositionValue(vr);
		int floatv = getFloatValue(vr);
		int display = getDisplayValue(vr);
		boolean positionNotNormal = (position == 2);
		boolean floatNone = (floatv != 2);
		boolean displayNone = (display == 1);
		boolean displayInline = (display == 0);

		// Example: position 0, float 2, display 0 gives 0 (own paragraph); position 0 with float 0
		// gives 2; position 0, float 2, display 1 gives 3; display 2 gives 1.
		return positionNotNormal ? 1 : floatNone ? 2 : displayNone ? 3
				: displayInline ? 0 : 1;
	}

	/**
	 * Appends underline type to the buffer.
	 * @param buffer The StringBuffer instance.
	 * @param underlineType The underline type.
	 */
	private void appendUnderline(StringBuffer buffer, int underlineType) {
		String str = "";

		switch (underlineType) {
			case 1 : {
				str = "\\ul";

				break;
			}

			case 2 : {
				str = "\\uldb";

				break;
			}

			case 3 : {
				str = "\\ulth";

				break;
			}

			case 4 : {
				str = "\\uld";

				break;
			}

			case 5 : {
				str = "\\ulthd";

				break;
			}

			case 6 : {
				str = "\\uldash";

				break;
			}

			case 7 : {
				str = "\\ulthdash";

				break;
			}

			case 8 : {
				str = "\\ulldash";

				break;
			}

			case 9 : {
				str = "\\ulthldash";

				break;
			}

			case 10 : {
				str = "\\uldashd";

				break;
			}

			case 11 : {
				str = "\\ulthdashd";

				break;
			}

			case 12 : {
				str = "\\uldashdd";

				break;
			}

			case 13 : {
				str = "\\ulthdashdd";

				break;
			}

			case 14 : {
				str = "\\ulwave";

				break;
			}

			case 15 : {
				str = "\\ulhwave";

				break;
			}

			case 16 : {
				str = "\\ululdbwave";

				break;
			}
			default : {
				str = "\\ul";
			}
		}

		buffer.append(str);
	}

	/**
	 * Returns the hex string of the convert bytes.
	 * @param bytes The bytes.
	 * @return The hex string.
	 */
	private String toHexString(byte[] bytes) {
		// Masks each nibble so negative bytes print correctly: -1 gives "ff" and 10 gives "0a";
		// null gives an empty string.
		StringBuffer buffer = new StringBuffer();

		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				buffer.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]).append(HEX_DIGITS[(bytes[i]) & 0x0f]);
			}
		}

		return buffer.toString();
	}



    /**
	 * Write the temporary file to the stream.
	 * @throws IOException something wrong .
	 */
	private void writeOutput() throws IOException {
		File tmpFile = new File(bookMarkPath);
		// Opened only after buildRtfFile closed writer, so the whole body is on disk.
		RandomAccessFile raf = new RandomAccessFile(tmpFile, "r");

		try {
			// The buffered content is encoded with encoding and written first; the temp file's
			// bytes follow unchanged in 5 KB chunks.
			output.write(rtfHeader.toString().getBytes(encoding));

			byte[] buf = new byte[5 * 1024];
			int len;

			while ((len = raf.read(buf)) != -1) {
				output.write(buf, 0, len);
			}

			raf.close();
			raf = null;
		} finally {
			if (raf != null) {
				raf.close();
			}
		}

		// Deleted once copied; buildRtfFile's finally block also deletes it if it is still there.
		tmpFile.delete();
	}
}
