/*
 * Converts report pages from one or more communicators into HTML. Each page is taken from a
 * CommEnumeration and its result tree is written as absolutely positioned divs, tables, images and
 * image maps through tempWriter, while CSS rules collect in _cssBuffer. The entry point decides
 * where output goes. File exports buffer each page in a temp file and copy it into one file or one
 * file per page. The body-to-stream methods write straight into the caller's streams. The
 * page-level security export writes a binary interim file that records each page's byte offset,
 * followed by header tables. init or initParameters must run before any page is written, because
 * they set the resolution, encoding, file-name header, caches and image engine the write helpers
 * read; clear later restores the communicator's resolution. Drill-down pages, table objects and
 * TOC pages come from helper exporters and methods that share this object's result list, style
 * maps and image pool.
 */
package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;
import jet.util.RAFile;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Writer;
import java.util.Properties;
import jet.datastream.DSTOC;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import jet.datastream.DataStream;
import java.util.Vector;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.relayout.table.RectCell;
import jet.export.util.ExpLineStyle;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import java.io.UnsupportedEncodingException;
import jet.datastream.DSArea;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import chart.data.ChartDataSetModel;
import jet.Env;
import jet.export.util.ExpLine;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import guitools.PainterConstants;
import java.awt.Dimension;
import java.awt.Font;
import java.security.SecureRandom;
import jet.datastream.render.RenderText;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FontInfo;
import jet.util.FontSets;
import guitools.toolkit.Unit;
import jet.datastream.DSCTField;
import jet.datastream.render.RenderImageButton;
import jet.naming.PropertyNames;
import jet.datastream.CommNode;
import jet.datastream.DSDBField;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import jet.export.util.FillPatternAdapter;

/**
 * Export state lives in instance fields that the entry points set up through init or
 * initParameters and that the write helpers read. The helpers therefore expect one export at a
 * time per instance, with _params, auxinfo and the communicators assigned before any entry point
 * is called.
 */
public class HtmlExporter extends AbstractExporter {
    /**
     * Style-id prefixes picked by communicator index in initCommunicator. Communicator 0 gets "a",
     * so its classes read a0, a1 and so on; communicator 1 gets b0, b1, which keeps ids from
     * different communicators apart. The array has 29 entries, so an index of 29 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] letters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};
    /**
     * Supplies the disk store through which result and temp files are created, reported with
     * fileUpdated and deleted. setAuxiliaryInfo must assign it before an export runs.
     */
    protected ExportAuxInfo auxinfo;

    /**
     * writeTocNode compares each node id with this value, ignoring case. Only a matching node gets
     * the TOC's own FontSize; every other node gets 1em.
     */
    private String initialId = "t0";

    private ArrayList itemList = new ArrayList();
    /**
     * Height in pixels of the navigator strip above and below each page. init and initParameters
     * reduce it to one pixel when neither hyperlinks nor page numbers are wanted, which also
     * shrinks the vertical offset exportPage adds for every page.
     */
    int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;
    private final int NO_COLOR = -1;
    protected final int ONE_PIXEL = 1;
    /**
     * CSS rules gathered while pages are written; writeCSS appends to it. Depending on the entry
     * point it ends up embedded in a page header, saved as the .css file, or written to the
     * caller's second stream.
     */
    protected StringBuffer _cssBuffer;
    /**
     * Paths of the files the export produces, returned to the caller. The drill-down and table
     * exporters receive this same list object, so files they create are listed here too.
     */
    protected List _rstFileList = new ArrayList();
    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    /**
     * Maps a style id to the CSS body first built for it, so writeRectCSS and drawLine append each
     * class rule only once. The shape methods also read a missing key as meaning the class still
     * needs its full border and background.
     */
    protected Map _idToStyleTable = new HashMap();
    /**
     * Holds the evaluation-notice styles so writeEvaluation appends them to the CSS only once
     * while this map lives. writeHtmlFile replaces the map after each file when CSS is embedded,
     * so the styles are written again for the next file.
     */
    protected Map _styleTable = new HashMap();
    /**
     * Maps an image key to the written image file name. An image whose key is already here is not
     * written again, and its img tag reuses the stored name.
     */
    protected Map _imgPool = new HashMap();
    protected HtmlParameter _params;
    /**
     * Resolution behind every unit-to-pixel conversion. It stays -1 until init or initParameters
     * takes it from the parameters, or from the first communicator when the parameter is zero or
     * less.
     */
    protected int _resolution = -1;
    protected String _encoding = "UTF-8";
    /**
     * DrillDownPage entries queued while a page is written. exportDrillPages passes them to the
     * drill exporter after the page is finished and then empties the list.
     */
    protected List _drillDownPagesOfCurrentPage = new ArrayList();
    /**
     * Counts every page the enumeration yields, including null pages and pages outside the export
     * range. File names, anchors and range checks therefore follow the overall sequence across
     * communicators rather than each communicator's own numbering.
     */
    protected int _currentProcessPageCount = 0;
    protected int _pageNum = 0;
    /**
     * Turns image content into a string key. writeImageTag and getImageKey use it so images with
     * the same content map to one file name in _imgPool.
     */
    protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();
    /**
     * currentText holds the path of group values separated by char 7. lastGroupLevel holds the
     * level of the section last passed to getFullGroupValue. Together they let that method build a
     * full group name while seeing only one section at a time.
     */
    private String currentText = "";
    private int lastGroupLevel = 0;
    /**
     * Enumeration over the communicator being exported. The link builders ask it for the current
     * communicator and treat a null value as having no link information.
     */
    protected CommEnumeration _ce;
    protected Map pageNumToPipeIndexMap = new HashMap();
    /**
     * Created by initDrillExporter only when drill-down files are requested. exportDrillPages
     * dereferences it whenever pages were queued, and pages are queued only under that same
     * setting.
     */
    HtmlDrillPageExporter _drillExporter = null;
    /**
     * Per-page cache from Image object to key. exportPage clears it at the end of every page, so
     * keys for the next page's images are computed again.
     */
    HashMap _imgIDCache = new HashMap();
    /**
     * Set only by the body-to-stream entry points. While it is non-null, init and initParameters
     * skip deriving the export path, the extension and the file-name header from _filename.
     */
    private OutputStream outputStream;
    File tempFile;
    /**
     * Maps a TOC node's anchor to the anchor name written at that node's position on its page.
     * writeTocNode and fillTocMap fill it.
     */
    Map TOCMap = new HashMap();
    /**
     * Every writeHtmlTag call writes here. The target depends on the entry point: a temp file for
     * file exports, the caller's stream, or the interim file. writeHtmlFile and the table exporter
     * replace it, so no caller should keep its own reference.
     */
    BufferedWriter tempWriter;
    ImageEngine imageEngine;
    HtmlExportCache exportCache;
    /**
     * Navigator labels read from resources. initNLSProperties can replace these four and BACK,
     * REFRESH and PAGENUMBERMSG; SKIP and the frame titles keep their resource values.
     */
    String FIRST = JResource.getMessage("HTML_FIRST");
    String PREV = JResource.getMessage("HTML_PREV");
    String NEXT = JResource.getMessage("HTML_NEXT");
    String LAST = JResource.getMessage("HTML_LAST");
    String BACK = JResource.getMessage("HTML_BACK");
    String SKIP = JResource.getMessage("HTML_SKIP");
    String REFRESH = JResource.getMessage("HTML_REFRESH");
    String PAGENUMBERMSG = JResource.getMessage("HTML_PAGENUMBERMSG");
    String ReportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");
    String TocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
    /**
     * Pixel width of the last page exported. writeHtmlFile uses it as the wrapper width when only
     * the HTML body is written, because no page frame then sets the width.
     */
    private int shadowWidth = 0;
    /**
     * Extension used for every generated page, TOC, frameset and drill-down name. It becomes
     * ".htm" when the target file name ends that way, in any letter case.
     */
    private String fileExtension = ".html";
    /**
     * Set by copyJar or taken from a table exporter that needed it. checkResultFileList then adds
     * chart.jar to the result list.
     */
    protected boolean needChartJar = false;

    /**
     * Writes the body markup of every communicator's pages straight into stream and the collected
     * CSS into stream1, with no HTML header, TOC or drill-down files. Returns the result file
     * list, which holds only images and possibly chart.jar.
     */
    public List exportcommsHtmlBodyToStream(OutputStream stream, OutputStream stream1, String s) throws ExpException, IOException, JRStopEngineException {
        if (JRLog.isTrace(4)) {
            JRLog.indent("HTML Exporter");
            JRLog.trace(4, 4400001, "Export html body and CSS to streams with group comunicators");
        }
        this.outputStream = stream;
        this._exportPath = s;
        this._cssBuffer = this.createCssBuffer();
        // These flags force one continuous body with CSS class values. exportElements then takes
        // the exportSectionsFirst path, and exportPage stacks pages vertically instead of starting
        // one file per page.
        this._params.setDhtml(false);
        this._params.setIsExportToMultiFiles(false);
        this._params.setIsIncludeDrillDownFile(false);
        this._params.setUseExtenalCSSValue(true);
        // init runs after outputStream is set, so it skips the file-name handling and only fixes
        // the resolution, encoding, CSS buffer, caches and image engine.
        this.init(true);
        // This writer uses the platform default charset, not _encoding. It wraps the caller's
        // stream, which is flushed below but never closed here; closing it stays with the caller.
        this.tempWriter = new BufferedWriter(new OutputStreamWriter(stream));
        if (JRLog.isTrace(4)) {
            JRLog.indent("build html file.");
            JRLog.trace(4, 4400011);
            JRLog.indent("building status:");
        }
        // Running top offset. exportPage returns the top of the next page, so with a 25 pixel
        // navigator bar and an 800 pixel page the first page starts at 0 and the second at 850.
        int i = 0;
        try {
            // _currentProcessPageCount is not reset between communicators, so the configured page
            // range applies to the combined sequence of all communicators' pages.
            for (int i1 = 0; i1 < this._commus.length; i1++) {
                this._commu = this._commus[i1];
                this._ce = new CommEnumeration(this._commu);

                while (this._ce.hasMoreElements()) {
                    ExportUtil.checkStop(this._commu);
                    DSPage page = (DSPage) this._ce.nextElement();
                    ++this._currentProcessPageCount;
                    // The counter moves before the range check, so pages outside the range still
                    // use up a number and later page numbers stay aligned with the enumeration.
                    if (!this.isInExportPageRange(this._currentProcessPageCount)) continue;
                    if (page == null) {
                        if (JRLog.isTrace(4)) {
                            JRLog.trace(4, 4400103, new Integer(this._currentProcessPageCount));
                        }
                    } else {
                        i = this.exportPage(page, i);
                    }
                }
            }
        } catch (IOException e) {
            this.treatIOException(e, this._filename, true);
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
            // clear restores the communicator's original resolution and clears the export cache
            // even when the export fails.
            this.clear();
        }

        // The writer is flushed rather than closed so the caller's stream stays open.
        this.tempWriter.flush();
        if (stream1 != null) {
            // The CSS is encoded with the platform default charset through getBytes, the same
            // charset the body writer uses.
            stream1.write(this._cssBuffer.toString().getBytes());
        }

        if (JRLog.isTrace(4)) {
            JRLog.deIndent("building status:");
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(this._rstFileList.size()));
            JRLog.trace(4, 4400002, this._rstFileList);
            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
            JRLog.deIndent("HTML Exporter");
        }
        try {
            // Adds chart.jar to the result list when a chart applet was written, either here or by
            // the drill exporter.
            this.checkResultFileList();
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        }

        return this._rstFileList;
    }

    @Override
    public void exportToStream(OutputStream outputStream) {
    }

    /**
     * Same flow as exportcommsHtmlBodyToStream, except that only the current communicator, _commu,
     * is enumerated.
     */
    public List exportHtmlBodyToStream(OutputStream stream, OutputStream stream1, String s) throws ExpException, IOException, JRStopEngineException {
        if (JRLog.isTrace(4)) {
            JRLog.indent("HTML Exporter");
            JRLog.trace(4, 4400001, "Export html body and CSS to streams");
        }
        this.outputStream = stream;
        this._exportPath = s;
        this._cssBuffer = this.createCssBuffer();
        this._params.setDhtml(false);
        this._params.setIsExportToMultiFiles(false);
        this._params.setIsIncludeDrillDownFile(false);
        this._params.setUseExtenalCSSValue(true);
        this.init(true);
        this.tempWriter = new BufferedWriter(new OutputStreamWriter(stream));
        if (JRLog.isTrace(4)) {
            JRLog.indent("build html file.");
            JRLog.trace(4, 4400011);
            JRLog.indent("building status:");
        }
        int i = 0;
        try {
            // Only _commu is walked, so for an exporter built with several communicators the
            // others are left out here.
            this._ce = new CommEnumeration(this._commu);

            while (this._ce.hasMoreElements()) {
                ExportUtil.checkStop(this._commu);
                DSPage page = (DSPage) this._ce.nextElement();
                ++this._currentProcessPageCount;
                if (!this.isInExportPageRange(this._currentProcessPageCount)) continue;
                if (page == null) {
                    if (JRLog.isTrace(4)) {
                        JRLog.trace(4, 4400103, new Integer(this._currentProcessPageCount));
                    }
                } else {
                    i = this.exportPage(page, i);
                }
            }
        } catch (IOException e) {
            this.treatIOException(e, this._filename, true);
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
            this.clear();
        }

        this.tempWriter.flush();
        if (stream1 != null) {
            stream1.write(this._cssBuffer.toString().getBytes());
        }

        if (JRLog.isTrace(4)) {
            JRLog.deIndent("building status:");
            JRLog.indent("Result info:");
            JRLog.trace(4, 4400003, new Integer(this._rstFileList.size()));
            JRLog.trace(4, 4400002, this._rstFileList);
            JRLog.deIndent("Result info:");
            JRLog.trace(4, 4400004);
            JRLog.deIndent("HTML Exporter");
        }
        try {
            this.checkResultFileList();
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        }

        return this._rstFileList;
    }

    /**
     * Size limit for one interim file, 2^31 bytes. exportBodyToIR opens the next file when a page
     * of the largest size seen so far might cross it.
     */
    private long maxInterimSize = 2147483648L;
    private RAFile interimFileAccess;
    private File interimFile;
    private PJFDataOutput dataOutput;
    /**
     * Export settings (encoding, multi-file flag, Section 508 flag) stored as strings;
     * writeHeaderTables writes them as a string table in the interim header.
     */
    private Hashtable exportProperties = new Hashtable();
    /**
     * Page-level security table taken from the communicator. writeOffsets writes it as key, array
     * length and int values, so every value must be an int array and the keys must be strings.
     */
    private Hashtable pageAcl = new Hashtable();
    /**
     * Page number to pixel page rectangle, filled by exportBodyToIR. writeRectangleTable keeps
     * only each rectangle's width and height.
     */
    private Hashtable pageRects = new Hashtable();
    /**
     * Marker constant. prepareInterim writes the same literal as the first long of the interim
     * file.
     */
    private static final int INTERIM_MARKER = 133120;
    /**
     * Static, so one value is shared by every instance. It is written as the boolean after the
     * marker in each interim header.
     */
    private static boolean sectionAdded = false;
    /**
     * Byte offsets inside the interim files. "pg_N" is where page N starts in its file;
     * writeHeaderTables adds "total" and the "idx_*" offsets of the other header tables.
     */
    private Hashtable positionTable = new Hashtable();
    /**
     * Position of the int and long slot that follows the marker and flag. writeHeaderTables seeks
     * back to it to store the final file count and the offset of the position table.
     */
    private long sectionAnchorPos = 0L;
    /**
     * Number of the interim file being written, starting at 1. It is part of each interim file's
     * name and of the index table keys.
     */
    private int interimIndex = 1;
    private String tempSuffix = ".tmp";

    /**
     * Creates interimResult_<id>.tmp in the export path through the disk store, opens it for
     * random access, wraps it in a PJFDataOutput and lists the path as a result file. A failure to
     * open is only logged.
     */
    private void createInterimFile(int id) throws OutOfSpaceException, IOException {
        String fileName = this._exportPath + File.separatorChar + "interimResult_" + id + this.tempSuffix;
        File file = this.auxinfo.getDiskStore().createFile(fileName);
        this.interimFile = new File(fileName);

        try {
            this.interimFileAccess = new RAFile(this.interimFile, "rw");
        } catch (IOException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e1);
            }
        }

        // dataOutput now points at the new file, so any writer built on the previous one must be
        // replaced, as exportBodyToIR does right after calling this.
        this.dataOutput = new PJFDataOutput(new FileBlockOutputStream(this.interimFileAccess));
        this.auxinfo.getDiskStore().fileUpdated(file);
        // Interim files are part of the result list, which the caller reads back after the export.
        this._rstFileList.add(fileName);
    }

    /**
     * Fills exportProperties, opens interim file 1, points tempWriter at it and writes the fixed
     * header: marker long, sectionAdded flag, then an int and a long whose position is kept in
     * sectionAnchorPos.
     */
    private void prepareInterim() throws IOException, OutOfSpaceException {
        this.exportProperties.put("encoding", this._encoding);
        this.exportProperties.put("isMultifile", (new Boolean(this._params.IsExportToMultiFiles())).toString());
        this.exportProperties.put("isSection508", (new Boolean(this._params.isSect508Html())).toString());
        this.createInterimFile(this.interimIndex);
        // HTML text written through tempWriter goes into the interim file after the binary header,
        // encoded with _encoding.
        this.tempWriter = new BufferedWriter(new OutputStreamWriter(this.dataOutput, this._encoding));
        this.dataOutput.seek(0L);
        this.dataOutput.writeLong(133120L);
        this.dataOutput.writeBoolean(sectionAdded);
        // The slot starts here; writeHeaderTables later seeks back to this position and overwrites
        // the two values written next.
        this.sectionAnchorPos = this.dataOutput.getPosition();
        this.dataOutput.writeInt(this.interimIndex);
        // Placeholder values only. writeHeaderTables overwrites this int and long with the final
        // interim file count and the offset of the position table.
        this.dataOutput.writeLong(1000L);
        if (JRLog.isTrace(6)) {
            JRLog.indent("begin pls prepare : ");
            JRLog.trace(6, 4400111, new Long(133120L));
            JRLog.trace(6, 4400112, new Boolean(sectionAdded));
            JRLog.trace(6, 4400113, new Long(this.sectionAnchorPos));
        }

    }

    private long headerEndPos = 0L;

    /**
     * Export for page-level security: init, then prepareInterim, an optional drill exporter, and
     * exportBodyToIR. The returned list holds the interim files, the CSS file and any image files.
     */
    public List exportToPlsReslut(String fileName) throws ExpException, IOException, OutOfSpaceException {
        if (JRLog.isTrace(4)) {
            JRLog.indent("HTML Exporter for Page level security");
            JRLog.trace(4, 4400110, "Export to interim result");
        }
        this._filename = fileName;
        this.init(true);
        this.prepareInterim();
        // headerEndPos marks where page data begins, just after the fixed header.
        this.headerEndPos = this.dataOutput.getPosition();
        // The drill exporter needs the CSS buffer and caches that init created, so it is built
        // only after init.
        if (this._params.isIncludeDrillDownFile()) {
            this.initDrillExporter();
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400114, new Boolean(this._params.getisPlsExporter()));
        }

        try {
            this.exportBodyToIR();
        } catch (IOException e) {
            this.treatIOException(e, this._filename, true);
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
            // Cleanup runs after a failure too: the resolution is restored, then the file handle,
            // the data output and the writer are closed.
            this.clear();
            this.interimFileAccess.close();
            this.dataOutput.close();
            this.tempWriter.close();
        }

        // Adds chart.jar to the list when needed; its OutOfSpaceException reaches the caller
        // unwrapped, unlike in the stream entry points.
        this.checkResultFileList();
        return this._rstFileList;
    }

    /**
     * Set true when a page repeats the previous page's pixel width and height. While it is true
     * exportBodyToIR records no page rectangle.
     */
    private boolean samePageSize = false;
    private int lastPageHeight = 0;
    private int lastPageWidth = 0;
    /**
     * "idx_0" holds the number of the last interim file; "idx_k" holds the last page number stored
     * in file k.
     */
    private Hashtable indexTable = new Hashtable();
    /**
     * Byte length of the largest page written so far. It predicts whether the next page still fits
     * in the current interim file.
     */
    private long maxPageLength = 0L;
    private int fileIndex = 0;
    public Communicator[] _commus;

    /**
     * Writes every page of every communicator into the interim files and records where each page
     * starts. Near the size limit it rolls over to a new file, and at the end it writes the CSS
     * file and the header tables. prepareInterim must have run first, because this method locks
     * and writes dataOutput.
     */
    public synchronized List exportBodyToIR() throws IOException, ExpException, OutOfSpaceException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400115);
        }

        // The pls flag set here later makes writeCssFile use the fixed name report.css.
        this._cssBuffer = this.createCssBuffer();
        this._params.setIsExportToMultiFiles(false);
        this._params.setDhtml(false);
        this._params.setisPlsExporter(true);
        // Locks the data output for the whole export. A null dataOutput, meaning prepareInterim
        // did not run, throws NullPointerException here.
        synchronized (this.dataOutput) {
            try {
                // Starts with the assumption that every page stays in the first file; a rollover
                // updates this entry.
                this.indexTable.put("idx_0", new Integer(this.interimIndex));

                for (int i = 0; i < this._commus.length; ++i) {
                    this._commu = this._commus[i];
                    this._ce = new CommEnumeration(this._commu, this._params.getisPlsExporter());
                    // A communicator without a page ACL yields null. Each communicator's table
                    // replaces the one held so far.
                    Hashtable plsTable = this._commu.getPageACL() != null ? this._commu.getPageACL().getPLSTable() : null;
                    this.setPlsTable(plsTable, this._currentProcessPageCount, this._commu);

                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 4400116, new Integer(this.pageAcl.size()));
                    }

                    while (this._ce.hasMoreElements()) {
                        ExportUtil.checkStop(this._commu);
                        DSPage page = (DSPage) this._ce.nextElement();
                        ++this._currentProcessPageCount;
                        // Start offset of this page in the current file. If the page starts at
                        // 2,000,000,000 and the largest page so far is 200,000,000 bytes, the sum
                        // exceeds 2,147,483,648 and the else branch opens a new file.
                        long currentPagePosition = this.dataOutput.getPosition();
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 4400117, new Integer(this._currentProcessPageCount));
                            JRLog.trace(6, 4400118, new Long(currentPagePosition));
                        }

                        // start a new interim file once the largest page so far might not fit
                        if (currentPagePosition + this.maxPageLength <= this.maxInterimSize) {
                            // The page fits, so its start in the current file is recorded.
                            this.positionTable.put("pg_" + this._currentProcessPageCount, new Long(currentPagePosition));
                        } else {
                            // Rollover: the full file is closed, the next one opened and a new
                            // writer pointed at it. The page then starts at offset 0 of the new
                            // file, which has no header of its own.
                            this.interimFileAccess.close();
                            this.dataOutput.close();
                            ++this.interimIndex;
                            this.createInterimFile(this.interimIndex);
                            this.tempWriter = new BufferedWriter(new OutputStreamWriter(this.dataOutput, this._encoding));
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, 4400119, new Integer(this.interimIndex));
                            }

                            this.indexTable.put("idx_0", new Integer(this.interimIndex));
                            // Records the last page held by the previous file. If page 40 opens
                            // file 2, idx_1 becomes 39 and idx_0 becomes 2.
                            this.indexTable.put("idx_" + (this.interimIndex - 1), new Integer(this._currentProcessPageCount - 1));
                            this.positionTable.put("pg_" + this._currentProcessPageCount, new Long(0L));
                        }

                        // A null page still has a number and a position entry, so numbering stays
                        // aligned with the enumeration.
                        if (page == null) {
                            if (JRLog.isTrace(4)) {
                                JRLog.trace(4, 4400120, new Integer(this._currentProcessPageCount));
                            }
                        } else {
                            ExportUtil.checkStop(this._commu);
                            // Unlike exportPage, _pageNum here is the page's own number with no
                            // earlier communicators' pages added.
                            this._pageNum = page.getPageNum();
                            Rectangle pageRec = page.getPageArea();
                            Rectangle rect = new Rectangle(this.convertUnitToPixel((int) pageRec.getX()), this.convertUnitToPixel((int) pageRec.getY()), this.convertUnitToPixel((int) pageRec.getWidth()), this.convertUnitToPixel((int) pageRec.getHeight()));
                            int pageWidth = (int) rect.getWidth();
                            this.shadowWidth = pageWidth;
                            int pageHeight = (int) rect.getHeight();
                            // The page frame is placed one navigator height down, matching the
                            // layout of the file export, although this path draws no navigator.
                            ExpRect contentRect = new ExpRect(0, this.NAVIGATOR_BAR_HEIGHT, pageWidth, pageHeight);
                            contentRect.setBgColor(this._commu.getHeaderInfo(0).background);
                            this.writeIndent();
                            this.drawContainerHeader("pageFrame", contentRect, "position:absolute;", null, null, false);
                            String pgContentID = "mainContent" + this._currentProcessPageCount;
                            if (this._params.isSect508Html() && this._params.hasHyperlink()) {
                                this.indent();
                                // Section 508 output with hyperlinks adds a per-page mainContent
                                // anchor as the target of a skip link.
                                this.writeHtmlTag("<a id=\"" + pgContentID + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
                                this.deIndent();
                            }

                            // A page that matches the previous page's size sets samePageSize.
                            if (this.lastPageHeight == pageHeight && this.lastPageWidth == pageWidth) {
                                this.samePageSize = true;
                            } else {
                                this.lastPageHeight = pageHeight;
                                this.lastPageWidth = pageWidth;
                            }

                            if (!this.samePageSize) {
                                Integer key = new Integer(this._pageNum);
                                this.pageRects.put(key, rect);
                                this.samePageSize = false;
                            }

                            this.exportDSPage(page);

                            // Page length is how far dataOutput's position moved while the page
                            // was written. It feeds maxPageLength for later rollover checks.
                            long currentPageLen = this.dataOutput.getPosition() - currentPagePosition;
                            if (this.maxPageLength < currentPageLen) {
                                this.maxPageLength = currentPageLen;
                            }

                            // Drill-down pages collected on this page are written to their own
                            // files by the drill exporter.
                            this.exportDrillPages();
                            // Flushing per page makes the next page's start offset, read from
                            // dataOutput, include all of this page's text.
                            this.tempWriter.flush();
                        }
                    }
                }
            } catch (IOException e) {
                this.treatIOException(e, this._filename, true);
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
                this.clear();
            }

            // Sentinel entry one past the last page, so a reader can take the last page's length
            // as its end minus its start.
            this.positionTable.put("pg_" + (this._currentProcessPageCount + 1), new Long(this.dataOutput.getPosition()));
            // Stores the page count, which equals the number of pg_ entries before the sentinel.
            this.positionTable.put("total", new Long((long) this._currentProcessPageCount));
            // Closes the index table: the current file holds pages up to the last counted page.
            this.indexTable.put("idx_" + this.interimIndex, new Integer(this._currentProcessPageCount));
            // CSS goes to report.css because the pls flag was set at the start of this method.
            this.writeCssFile();
            // The writer is flushed first so all page text comes before the binary tables written
            // directly to dataOutput.
            this.tempWriter.flush();
            this.writeHeaderTables();
            if (JRLog.isTrace(6)) {
                JRLog.indent("return result :");
                JRLog.trace(4, 4400130, new Integer(this._rstFileList.size()));
                JRLog.trace(4, 4400131);
                JRLog.deIndent("HTML Exporter");
            }

            return this._rstFileList;
        }
    }

    private void setPlsTable(Hashtable plsTable, int pageIndex, Communicator commu) {
        this.pageAcl = plsTable;
    }

    /**
     * Returns a copy of aclTable with every Integer offset shifted by headerLen; {p1:10} with a
     * header length of 24 gives {p1:34}.
     */
    private Hashtable offsetTable(Hashtable aclTable, int headerLen) {
        Hashtable newAclTable = new Hashtable();
        Enumeration keys = aclTable.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Integer offset = new Integer(((Integer) aclTable.get(key)).intValue());
            newAclTable.put(key, headerLen + offset.intValue());
        }

        return newAclTable;
    }

    /**
     * Appends the tables in a fixed order: ACL offsets, export properties, page rectangles, index
     * table. Then comes a long table that includes where each of those four starts, and finally
     * the file count and that long table's offset go into the header slot of file 1.
     */
    private void writeHeaderTables() throws IOException, OutOfSpaceException {
        long at = this.dataOutput.getPosition();
        this.writeOffsets(this.dataOutput, this.pageAcl);
        long hp = this.dataOutput.getPosition();
        this.writeStringTable(this.dataOutput, this.exportProperties);
        long pi = this.dataOutput.getPosition();
        this.writeRectangleTable(this.dataOutput, this.pageRects);
        long pt = this.dataOutput.getPosition();
        this.writeStringIntTable(this.dataOutput, this.indexTable);
        long idx_off = this.dataOutput.getPosition();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400121, new Long(at));
            JRLog.trace(6, 4400122, new Long(hp));
            JRLog.trace(6, 4400123, new Long(pi));
            JRLog.trace(6, 4400124, new Long(pt));
            JRLog.trace(6, 4400125, new Long(idx_off));
        }

        this.positionTable.put("idx_at", new Long(at));
        this.positionTable.put("idx_hp", new Long(hp));
        this.positionTable.put("idx_pi", new Long(pi));
        this.positionTable.put("idx_idx", new Long(pt));
        // The position table is written last, so its own start, idx_off, is the one offset a
        // reader needs to locate every other table.
        this.writeLongTable(this.dataOutput, this.positionTable);
        // With several interim files the header slot lives in file 1, so file 1 is opened again
        // and dataOutput points at it for the seek below.
        if (this.interimIndex > 1) {
            this.createInterimFile(1);
        }

        // Overwrites the placeholder int and long written by prepareInterim with the real file
        // count and table offset.
        this.dataOutput.seek(this.sectionAnchorPos);
        this.dataOutput.writeInt(this.interimIndex);
        this.dataOutput.writeLong(idx_off);
        this.dataOutput.flush();
    }

    /**
     * Writes the entry count, then a UTF key and an int for each entry. The order follows
     * Hashtable enumeration, so a reader must match entries by key, not by position.
     */
    private void writeStringIntTable(PJFDataOutput dataOutput, Hashtable stringIntTable) throws IOException {
        Enumeration keys = stringIntTable.keys();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400126, new Integer(stringIntTable.size()));
        }

        this.dataOutput.writeInt(stringIntTable.size());

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            int offset = ((Integer) stringIntTable.get(key)).intValue();
            this.dataOutput.writeUTF(key);
            this.dataOutput.writeInt(offset);
        }

    }

    /**
     * Writes the entry count, then for each key its UTF name, the array length and each int in the
     * array.
     */
    private void writeOffsets(PJFDataOutput dataOutput, Hashtable offsets) throws IOException {
        dataOutput.writeInt(offsets.size());
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400127, new Integer(this.exportProperties.size()));
        }

        Enumeration keys = offsets.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            dataOutput.writeUTF(key);
            int[] offset = (int[]) offsets.get(key);
            dataOutput.writeInt(offset.length);

            for (int i = 0; i < offset.length; ++i) {
                dataOutput.writeInt(offset[i]);
            }
        }

    }

	/**
	 * Creates an exporter for a single communicator.
	 *
	 * @param commId Communicator
	 * @param param HtmlParameter
	 */
	public HtmlExporter(Communicator commId, HtmlParameter param) {
		_commu = commId;
		_params = param;
		// Wrapping the single communicator in an array lets the loops written for several
		// communicators handle this case too.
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
		_commus = commIds;
		// The first communicator becomes the current one; an empty array throws
		// ArrayIndexOutOfBoundsException.
		_commu = commIds[0];
		_params = param;
	}

	/**
	 * Setup for the multi-communicator file export. It waits for each communicator when asked,
	 * sums their physical page totals, derives the file names, and takes resolution and encoding
	 * from the first communicator.
	 */
	protected void initParameters(boolean isFirstCom) throws ExpException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("Init parameters");
		}
		for (int i = 0; i < _commus.length; i++) {
			if (_commus[i] != null) {
				_commu = _commus[i];
				if (isFirstCom)
					waitCommunicator();
				// Totals add up across communicators, so 3 and 5 pages give 8. Navigator buttons
				// and page-number text treat that sum as the last page.
				physicalPageTotal += _commu.getPhysicalTotalPageNum();
			}
		}
		if (_params == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		// File-name details matter only when writing files, not when streaming.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File f = new File(_filename);
			_exportPath = f.getParent();
			int len = _filename.length();
			// The extension is everything from the last dot; with no dot the whole name is
			// compared. Only ".htm" in any case changes fileExtension, so "r.HTM" gives ".htm" and
			// "r.xhtml" keeps ".html".
			int p = _filename.lastIndexOf('.') == -1 ? 0 : _filename.lastIndexOf('.');
			String ext = _filename.substring(p, len);
			if (ext.equalsIgnoreCase(".htm")) {
				fileExtension = ".htm";
			}
			// The header is the base that every page, CSS, TOC, frameset and image file name is
			// built from.
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(f);
		}
		// Keeps the communicator's own resolution before setResolution below overwrites it with
		// the export resolution; moving this line below that call would save the overwritten value.
		communicatorResolution = _commus[0].getResolution();
		_resolution = _params.getResolution();
		// A resolution of zero or less in the parameters falls back to the communicator's own
		// resolution.
		if (_resolution <= 0) {
			_resolution = _commus[0].getResolution(); // reset resolution from the property read from datastream
		}
		// The communicator is switched to the export resolution so its bounds come out in the
		// units this exporter converts; clear switches it back.
		_commus[0].setResolution(_resolution); // reset the communicator resolution by the resolution set up by the parameters.
		exportCache = new HtmlExportCache(auxinfo, "html");

		// The communicator must supply a non-null encoding, because equalsIgnoreCase is called on
		// it.
		_encoding = _commus[0].getEncoding();
		// Only the spelling "utf8" (any case) is mapped to "UTF-8". Any other name is passed
		// unchanged as the charset of the temp writer.
		if (_encoding.equalsIgnoreCase("utf8")) 
		{
			_encoding="UTF-8";
		}
		
		// Custom labels, when given, replace the navigator texts before any page is drawn.
		Properties nlsProperties = _params.getNLSProperties();
		if(nlsProperties != null)
			initNLSProperties(nlsProperties);
			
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

	/**
	 * Writes the frameset file, then the TOC page. The TOC has a synthetic root node linking to
	 * page 1, and its children are each communicator's TOC tree.
	 */
	private void writeTocFile() throws IOException, ExpException, OutOfSpaceException {
		// The frameset names the TOC file and the first report page, so it can be written before
		// either exists.
		writeFrameSetFile();
		String fileName = getTocFilePath();
		File f = auxinfo.getDiskStore().createFile(fileName);

		
		Writer w = openFileWriter(fileName);
		try {
			_indentCount=1;
			DSTOC toc = _commus[0].getDSTOC();
			String[] cssImportant = getTextStyle(toc);
			w.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			w.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
			w.write(getMetaTags());
			w.write("\n<style type=\"text/css\">");
			w.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
			w.write("\n\t.tocNode{"+cssImportant[0]+"}\n");
			
				w.write("</style>");
				// The fold script is written only outside Section 508 output, and the onclick
				// handlers below are added under the same condition.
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
			// The body background comes from the TOC's Background property, when there is a TOC
			// and the color converts to a string.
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
			// Node type 1 doubles as page index 1 here and both coordinates convert 0 to 0, so the
			// root link points at page 1's anchor a1_0x0.
			String url = getTocAnchorUrl(tocNodeType, x, y);

			StringBuilder buf;

			w.write("\n\t<div class=\"tocNode\" ");
			buf = new StringBuilder();
			buf.append("style=\"font-size:").append("12px").append("\"");
			w.write(buf.toString());
			w.write(">");
			
			// Type 4 has no case in getTocNodeImage, so the root icon comes from its default
			// branch, label.gif.
			String imgAt = getTocNodeImage(4);
			String curNode = "t0"; 
			w.write("<img src=\""+  imgAt  + "\"");
			// The fold handler is only attached when the fold script above was written, i.e.
			// outside Section 508 output.
			if(tocNodeLevel>0 && !_params.isSect508Html()) {
				w.write(" onclick=\"fold("+  curNode  + ");return false;\"");
			}
			w.write(" alt=\"" + name + "\" />");
            w.write("<a href=\"" + url + "\" target=\"content\" title=\"" + name + "\">" + name + "</a>");
			w.write("<div id=\"" + curNode + "\">");

			// Trees get ids t1, t2 and so on. totalPages grows after each tree, so the next
			// communicator's node page numbers are offset by the pages before it. A failure in one
			// tree is logged and the loop moves on.
			for (int i = 0; i < _commus.length; i++) {
				_commu = _commus[i];
				try {
					writeTocTree(w, i + 1);
					totalPages = _commu.getPhysicalTotalPageNum() + totalPages;
				} catch (IOException e) {
					if (JRLog.isTrace(2))
						JRLog.error(2, e);
				}
			}
			// Closes the root's child container, the root node and the outer wrapper, in that
			// order.
			w.write("</div>");
			w.write("\n</div>");
			w.write("\n\t</div>");
			
			w.write("\n</body>\n</html>");
			
		} finally {
			// The file is reported to the disk store and the writer closed even when writing
			// failed.
			auxinfo.getDiskStore().fileUpdated(f);
			w.close();
		}
	}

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

		// true makes initParameters wait for each communicator, so page totals are final before
		// the TOC and navigators use them.
		initParameters(true);
		// DHTML output needs the frameset and TOC files in addition to the pages.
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

	/**
	 * Per-communicator reset. It picks the style prefix and drill-name suffix from index i,
	 * selects that communicator's listeners, and creates a fresh export cache, image engine and
	 * style maps. idIndex is kept, so numbering continues behind the new prefix.
	 */
	protected void initCommunicator(boolean isFirstCom, int i) throws ExpException {
		if (isFirstCom)
			waitCommunicator();
		
		styleButtles = letters[i];
		// _commid is appended to drill-down file names, so communicator 0's names end in _0.
		_commid = "_" + i;
		if (listenerList != null && i < listenerList.length)
			listeners = listenerList[i];
		
		exportCache = new HtmlExportCache(auxinfo, "html");
		
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
		
		int pageCount = 0;
		// New maps mean style rules are rebuilt for each communicator instead of being reused from
		// the previous one.
		_idCache = new HashMap();
		_idToStyleTable = new HashMap();
		_styleTable = new HashMap();
	}

	/**
	 * Exports every communicator into one temp file, then copies it into the final HTML file or
	 * files. The temp file is deleted in the finally block even when writing fails.
	 */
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
		// The temp file uses _encoding, matching the bytes writeHtmlFile later copies next to
		// headers encoded the same way.
		tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
		// comPageCount holds the pages of earlier communicators. exportPage adds it to each page's
		// own number so pages are numbered globally.
		comPageCount = 0;
		for (int i = 0; i < _commus.length; i++) {
			_commu = _commus[i];
			initCommunicator(true, i);
			try {
				// pageHeight carries the running top offset from one communicator into the next,
				// so their pages stack in one file.
				pageHeight = buildCommunicatorPages();
			} catch (FileNotFoundException e) {
				throw new ExpException(e);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "html JRInterruptedException", e);
				}
				throw e;
			} catch (Exception e) {
				throw new ExpException(e);
			}
			// Added after the communicator is written, so its own pages were numbered from the
			// previous total.
			comPageCount += _commu.getPhysicalTotalPageNum();
		}
		try {
			// Single-file output is written once after all communicators; multi-file output was
			// already written page by page inside the loop.
			if (!_params.IsExportToMultiFiles()) {
				writeHtmlFile(false, _currentProcessPageCount, pageHeight);
			}
			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
				writeCssFile();
			}
			// The temp file is reported before it is closed and then deleted in the finally block.
			auxinfo.getDiskStore().fileUpdated(tempFile);
			tempWriter.close();
		} catch (IOException e) {
			throw new ExpException(e);
		} finally {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, tempFile + "is deleted");
			}
			auxinfo.getDiskStore().delete(tempFile);
		}
	}

	protected int pageHeight = 0;

	/**
	 * Runs one communicator's pages. Failures other than interruption are logged and swallowed, so
	 * the running height is returned as it stood when the failure happened.
	 */
	private int buildCommunicatorPages() throws ExpException, Exception, FileNotFoundException {
		if (JRLog.isTrace(4)) {
			JRLog.indent("build html with multi-comunicator file.");
			JRLog.indent("building status:");
		}
		// The drill exporter is built per communicator so it uses the current one and the maps
		// initCommunicator just created.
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
			if (JRLog.isError(1)) {
				JRLog.error(1, "HTML export fault:", e);
			}
		} finally {
			clear();
		}
		return pageHeight;
	}

	protected int comPageCount = 0;

	/**
	 * Enumerates the current communicator's pages, writes each into the temp file and, in
	 * multi-file mode, copies it straight into its own file. Returns the top offset for the next
	 * page.
	 */
	private int exportCommunicatorPages() throws ExpException, JRStopEngineException, IOException, OutOfSpaceException {
		int height = pageHeight;
		try {
			_ce = new CommEnumeration(_commu);
			while (_ce.hasMoreElements()) {
				DSPage page = (DSPage) _ce.nextElement();
				_currentProcessPageCount++;
				if (!isInExportPageRange(_currentProcessPageCount)) {
					continue;
				}
				if (page == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}
					continue;
				}
				ExportUtil.checkStop(_commu);
				height = exportPage(page, height);
				// In multi-file mode exportPage returns 0, so each page's file starts its content
				// at the top.
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, height);
				}
				// Drill-down pages are written right after the page that queued them.
				exportDrillPages();
			}
		} catch (IOException e) {
			treatIOException(e, _filename, true);
		} catch (JRStopEngineException e) {
			// A stop request closes and deletes the temp file before the exception goes on.
			tempWriter.close();
			tempFile.delete();
			throw e;
		}
		return height;
	}

	/**
	 * Nothing is written for a communicator without a TOC.
	 */
	private void writeTocTree(Writer w, int index) throws IOException, OutOfSpaceException {
		DSTOC toc = _commu.getDSTOC();
		if (toc != null) {
			writeTocNode(toc.getTOCNode(), w, "t" + index, toc);
		}
	}

	/**
	 * Single-communicator file export through init and exportAllPages, with the same tracing and
	 * result handling as the other file entry points.
	 */
	public List exportToFile(String filename, int index) throws ExpException, OutOfSpaceException, IOException {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export to files");
		}
		_filename = filename;
		// init waits for the communicator first, so its page total is final before navigators are
		// drawn.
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
		// Assigning by reference shares these objects, so anything the drill exporter writes into
		// them shows up here. If one of these fields is later replaced here, as writeHtmlFile does
		// with the CSS buffer and style maps when CSS is embedded, the drill exporter keeps the
		// old object.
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

	private Hashtable idTable = new Hashtable();

	/**
	 * Total physical pages known at setup. Navigator buttons, page-number text and progress
	 * messages use it as the last page.
	 */
	private int physicalPageTotal = 0;

	/**
	 * Writes the entry count, then a UTF key and a UTF value for each entry, in Hashtable
	 * enumeration order.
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
	 * Writes the count, then for each page its number, width and height; x and y are not stored.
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
	 * Writes the count, then a UTF key and a long value for each entry, in Hashtable enumeration
	 * order.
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

	public String _commid = "";

	/**
	 * Current style-id prefix; it stays "c" until initCommunicator sets a letter.
	 */
	String styleButtles = "c";

	/**
	 * Template to style id, so results built from the same template share one CSS class.
	 */
	HashMap _idCache = new HashMap();

	private int defaultInitFlag = 1;

	private int comInitFlag = 2;

	/**
	 * Current nesting depth; writeIndent writes this many tabs after a newline.
	 */
	int _indentCount=0;

	 private int communicatorResolution;

	/**
	 * Counter behind generated style ids. It is handed to the drill and table exporters and read
	 * back from them so ids stay distinct across all three.
	 */
	protected int idIndex = 0;

	/**
	 * Set once a map export filled TOCMap outside DHTML mode; exportPage then writes TOC anchors
	 * too.
	 */
	boolean hasDoneTocMapInit = false;

	/**
	 * One drill-down target: the page, its file name with the extension, the parent page number,
	 * and the anchor, which is the same name without the extension.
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

	/**
	 * 清空上一次运行的内容
	 */
	public void clear()
	{
		/**
		 * 恢复原来的分辨率
		 */
		_commu.setResolution(communicatorResolution);
		// With the image engine dropped, another init or initCommunicator must run before images
		// are exported again.
		imageEngine = null;
		// Clearing the cache releases per-export render data; the next init builds a new cache
		// only when auxinfo is set.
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
		// Waiting first makes the page total read below final.
		if (waitFirst)
			waitCommunicator();
		if (_params == null)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		// Assigned, not added: init serves one communicator, unlike initParameters.
		physicalPageTotal = _commu.getPhysicalTotalPageNum();
		if (JRLog.isTrace(5))
			JRLog.trace(5, "get totalpagenumber "+physicalPageTotal);
		if (listenerList != null)
			listeners = listenerList[0];
		
		if (outputStream == null)
		{
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();
			int length = _filename.length();
			String exts = _filename.substring(_filename.lastIndexOf('.')==-1? 0:_filename.lastIndexOf('.'), length);
			if (exts.equalsIgnoreCase(".htm"))
				fileExtension = ".htm";
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}

		// Saved before setResolution below changes it, so clear can restore the communicator's own
		// value.
		communicatorResolution = _commu.getResolution();
		_resolution = _params.getResolution();
		if (_resolution <= 0)
			_resolution = _commu.getResolution();
		_commu.setResolution(_resolution);

		_encoding = _commu.getEncoding();
		if (_encoding.equalsIgnoreCase("utf8"))
		{
			_encoding = "UTF-8";
		}

		// A new buffer discards any CSS placed in _cssBuffer before init was called.
		_cssBuffer = createCssBuffer();

		// extract nlsProperties
		Properties nlsProperties = _params.getNLSProperties();
		if (nlsProperties != null)
		{
			initNLSProperties(nlsProperties);
		}

		// Without hyperlinks and page numbers there is nothing to show in the navigator strips, so
		// they shrink to one pixel.
		if (!_params.hasHyperlink() && !_params.hasPageNumber())
		{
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
		// Without auxinfo the existing export cache is kept.
		if(this.auxinfo != null)
		{
			this.exportCache = new HtmlExportCache(auxinfo, "html");
		}
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
	}

	//检查生成文件列表
	protected void checkResultFileList() throws OutOfSpaceException, IOException{
		// Checks the drill exporter as well. When a chart jar is needed, chart.jar is listed and
		// reported to the disk store on each call; copyJar does the actual copying.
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
		// Keys 4000101 to 4000107 replace FIRST, PREV, NEXT, LAST, BACK, REFRESH and PAGENUMBERMSG
		// in that order. A missing key keeps the resource value.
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

	/**
	 * Single-communicator counterpart of writeTempAndExport. Pages go into a temp file named after
	 * the header, are copied out per page or at the end, and the temp file is deleted afterwards.
	 */
	private void exportAllPages() throws ExpException, JRStopEngineException, OutOfSpaceException, IOException {
		int totalPageHeight = 0;
		tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader+"_html", null);
		try {
			tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
			// DHTML needs TOCMap filled before pages write their TOC anchors and map links.
			if (_params.isDhtml()){
				initTocMap();
			}
			_ce = new CommEnumeration(_commu);
			while (_ce.hasMoreElements())
			{
				DSPage pageData = (DSPage) _ce.nextElement();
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
				// totalPageHeight is the running top offset; in multi-file mode exportPage returns
				// 0, so it starts over for each file.
				totalPageHeight = exportPage(pageData, totalPageHeight);
				if (_params.IsExportToMultiFiles()){
					writeHtmlFile(true, _currentProcessPageCount, totalPageHeight);  	
				}
				exportDrillPages();
			}	
			
			// Single-file output copies all accumulated pages into one file after the loop.
			if (!_params.IsExportToMultiFiles()){
				writeHtmlFile(false, _currentProcessPageCount, totalPageHeight);
			}
			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
			{
				writeCssFile();
			}
			// Reported before closing; the finally block deletes the temp file afterwards.
			auxinfo.getDiskStore().fileUpdated(tempFile);
			tempWriter.close();
			
		}catch (IOException e){
			treatIOException(e,_filename, true);
		} finally{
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
		
		// For page 3 in multi-file mode this is the export path plus getPageFileBaseName(3) plus
		// the extension.
		String currentFilename = getFileName(pageSeq);
		String cssName = _exportFileNameHeader + ".css";// CSS
		String pageTitle=getPageTitle(pageSeq);
		
		// Only multi-file output without embedded CSS links the shared .css file. Every other case
		// embeds the CSS gathered so far.
		if (multiFiles && !_params.isEmbededCSS())
		{
			writeHtmlFile(currentFilename, cssName, null, pageTitle, totalPageHeight);
		}else
		{
			writeHtmlFile(currentFilename, null, this._cssBuffer, pageTitle, totalPageHeight);
		}

		// With embedded CSS each file carries only its own rules, so the buffer and style maps are
		// reset after every file; style ids used again then get their rules written again.
		if (_params.isEmbededCSS())
		{
			_cssBuffer = createCssBuffer();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
		}

		// Callers get the name without the path, ready to use in links.
		return getFileNameWithoutPath(pageSeq);
	}

	protected void writeHtmlFile(final String filename, final String cssName,
			StringBuffer cssBuffer, String pageTitle, int totalPageHeight)
			throws IOException, OutOfSpaceException
	{
		// Closing the writer flushes the page markup into the temp file before it is copied.
		tempWriter.close();
		File file = auxinfo.getDiskStore().createFile(filename);
		BufferedOutputStream writer = getOutputStream(filename);
		
		BufferedInputStream input = new BufferedInputStream(new FileInputStream(tempFile));
		
		// Body-only output leaves out the doctype, head and body tags, so the result can be
		// embedded in another page.
		if (!_params.isOnlyExportHtmlBody()){
			writer.write(generatorHtmlHeader(pageTitle, _encoding, cssName, cssBuffer).toString().getBytes(_encoding));
			writer.flush();
		}
		
		// Wrapper div around all copied pages. Its height is the accumulated total, for example
		// 850px after one 800 pixel page with 25 pixel bars.
		String base = "<div style=\"position:relative;top:0;left:0;height:"
				+ totalPageHeight + "px;";		
		if(_params.isOnlyExportHtmlBody())
			base += "width:" + shadowWidth + "px;";
		base += "\">\n";
		writer.write(base.getBytes(_encoding));
		
		// Copies the buffered page markup between the opening and closing wrapper tags.
		HtmlUtil.copySrc2Dex(input, writer);		
		
		writer.write("</div>".getBytes(_encoding));		
		if (!_params.isOnlyExportHtmlBody())
			writer.write("\n</body>\n</html>".getBytes(_encoding));
		
		auxinfo.getDiskStore().fileUpdated(file);
		
		input.close();
		writer.close();
		// A new FileOutputStream truncates the temp file, so the next page's markup starts on an
		// empty file.
		tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));
	}

	protected BufferedOutputStream getOutputStream(String filename) throws IOException{
		// The file is listed before it is opened, so it is in the result list even if opening
		// fails.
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
		
		htmlHead.append(getMetaTags());
		
		htmlHead.append("\n\t<title>").append(title).append("</title>");
				
		// cssName and cssBuffer are independent: either, both or neither adds a stylesheet link or
		// an inline style block.
		if (cssName != null)
			htmlHead
					.append(
							"\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append(cssName).append("\" />");
		
		// The CSS sits inside an HTML comment within the style element.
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
		// Global page number: the pages of earlier communicators plus this page's own number.
		_pageNum = comPageCount + pageData.getPageNum();
		int curPageNum = _currentProcessPageCount;
		Rectangle rect = pageData.getPageArea();
		Rectangle pageDataArea = new Rectangle(convertUnitToPixel((int) rect
				.getX()), convertUnitToPixel((int) rect.getY()),
				convertUnitToPixel((int) rect.getWidth()), convertUnitToPixel((int) rect
						.getHeight()));
		int pageWidth = (int) pageDataArea.getWidth();
		shadowWidth = pageWidth;
		int pageHeight = (int) pageDataArea.getHeight();
		// Indentation restarts at zero for every page.
		_indentCount = 0;
		// Layout per page: navigator bar at the top, content below it, footer navigator after.
		// With top 0, bar 25 and height 800 the content starts at 25, and single-file mode returns
		// 850.
		drawPageHeader(top, pageWidth, pageHeight);
		top += NAVIGATOR_BAR_HEIGHT;
		exportDSPage(pageData);
		Rectangle checkPArea = getPagePrintArea(pageData);
		int prevTop = top;
		// top now points just below the page content, where the footer navigator goes.
		top += pageHeight;

		drawPageFooter((int) checkPArea.getX(), curPageNum, (int) pageDataArea
				.getX(), pageWidth, pageHeight);
		top += NAVIGATOR_BAR_HEIGHT;
		// TOC anchors use prevTop, the top of the content area, so each anchor lands at its node's
		// position inside this page.
		if (_params.isDhtml() || hasDoneTocMapInit)
			writeTocAnchors(_currentProcessPageCount, prevTop);
		if (!_params.IsExportToMultiFiles())
		{
			prevTop = top;
		}
		else
		{
			prevTop = 0;
		}
		
		// Logs progress as the page count over the physical total.
		exportProcessMonitor(_currentProcessPageCount);		
		
		// Image keys are cached for one page only.
		_imgIDCache.clear();	
		return prevTop;
	}

	protected void exportDrillPages() throws ExpException, IOException,
			JRStopEngineException, OutOfSpaceException
	{
		// The size is read once, so pages added during the loop are not exported in this call; the
		// list is still cleared below.
		for (int i = 0, size = _drillDownPagesOfCurrentPage.size(); i < size; i++)
		{
			ExportUtil.checkStop(_commu);
			// idIndex goes to the drill exporter and comes back, so style ids stay unique across
			// both exporters.
			_drillExporter.idIndex = idIndex;
			exportDrillPage(i);
			idIndex = _drillExporter.idIndex;
		}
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
		// Opens the outer page div, which drawPageFooter closes at its end; the pageFrame div
		// opened below is closed by drawContainerFooter in that method.
		indent();
		writeHtmlTag("<div style=\"position:absolute;overflow:visible;width:100%; top:"
				+ top + "px; \">");
		drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
		// The frame sits one navigator height below the outer div's top and takes the background
		// of the first header info.
		ExpRect r2 = new ExpRect(0, NAVIGATOR_BAR_HEIGHT, pageWidth, pageHeight);
		r2.setBgColor(this._commu.getHeaderInfo(0).background);
		writeIndent();

		drawContainerHeader("pageFrame", r2, "position:absolute;",
				null, null, false);
		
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
		// Closes the pageFrame div opened in drawPageHeader before the line break and the footer
		// navigator.
		writeIndent();
		deIndent();
		writeIndent();
		drawContainerFooter();
		writeIndent();
		writeHtmlTag("<br />");

		writeIndent();
		//拆分后页码每页都有
		if (_params.IsExportToMultiFiles() || pageNum == physicalPageTotal)
		{
			// The footer navigator sits below the page: its top is the page height plus one bar
			// height.
			writeIndent();
			drawPageNavigator(pageWidth, pageNum, pageHeight
					+ NAVIGATOR_BAR_HEIGHT);
		}

		// The evaluation notice is written when the data stream's ie() returns 1.
		DataStream ds = (DataStream) _commu.getDataStream(0);
		if (ds.ie() == 1)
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
		// Draws the navigator strip at yPosition: buttons when hyperlinks are on, the page number
		// when page numbers are on. Both sit at top 0 of the strip, the buttons centered and the
		// number right-aligned.
		int height = NAVIGATOR_BAR_HEIGHT;
		indent();
		writeHtmlTag("<div style=\"position:absolute;width:" + pageWidth
				+ "px;top:" + yPosition + "px;height:" + height + "px;\">");
		indent();
		// Each page gets a named anchor in its top navigator, which the navigator links can target.
		if (yPosition == 0)
			writeHtmlTag("<a name=\"" + getAnchorNameOfPage(pageNum) + "\">&nbsp<"
					+ "/a>");
		// Section 508 output adds a skip link to the page's mainContent anchor before the buttons.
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
		// The page number text uses physicalPageTotal as the total.
		writeHtmlTag("<div class=\"pagenum\""
				+ " style=\"text-align:right;position:absolute;top:0;width:"
				+ pageWidth + "px;\"> ");
		writeHtmlTag(getPageNumberMessage(num, physicalPageTotal));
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
						+ physicalPageTotal
						+ pageMessage.substring(pageIndex + pageKey.length());
		}
		return pageMessage;
	}

	private Hashtable RelativePosition = new Hashtable();

	private Hashtable SEDU = new Hashtable();

	private Hashtable WHITE = new Hashtable();

	private int checkFilePathExist = 0;

	private int checkStop = 0;

	HashMap _picImgIDCache = new HashMap();

	Map TopBorderCache = new HashMap();

	protected void drawNavigatorButton(int currentPage, String separator) throws IOException{
		// When physicalPageTotal is 1, nothing is drawn. Page 1 gets next and last. The page
		// equal to physicalPageTotal gets first and prior. Other pages get all four.
		if( this.physicalPageTotal==1) 
			return;
		if(currentPage==1){
			drawNextButton(currentPage);
			writeHtmlTag(separator); 
			drawLastButton();
		}else if(currentPage==this.physicalPageTotal){
			drawFirstButton();
			writeHtmlTag(separator); 
			drawPriorButton(currentPage);
		}else{
			drawFirstButton();
			writeHtmlTag(separator); 
			drawPriorButton(currentPage);
			writeHtmlTag(separator); 
			drawNextButton(currentPage);
			writeHtmlTag(separator); 
			drawLastButton();
		}
	}

	/**
	 * This writes a 1x1 anchor for each TOC node on the page. The names come from
	 * getTocAnchorName, as do the hrefs built by getTocAnchorUrl, so links land only where page
	 * index and pixel coordinates agree. Nothing is written when there is no TOC.
	 */
	private void writeTocAnchors( int aPageIndex,  int topMargin) throws IOException{
		// The TOC of the current communicator decides which anchors are written.
		DSTOC toc = _commu.getDSTOC();

		if( toc==null )
			return;

		TOCNode tocNode = toc.getTOCNode();

		// TOC nodes carry communicator-local page numbers, so the global index is reduced by the
		// pages of earlier communicators.
		List tocList = collectTocNodesOnPage( tocNode, aPageIndex - comPageCount );

		int tocListCount = tocList.size();

		for(int i=0; i<tocListCount; i++){
			TOCNode node = (TOCNode)tocList.get(i);

			int x = convertUnitToPixel(node.getX());
			int y = convertUnitToPixel(node.getY());

			// The name matches the one getTocAnchorUrl builds for TOC links.
			String tocName = getTocAnchorName(aPageIndex, x, y);

			// topMargin is this page's content top in the combined output, so the anchor's y is
			// absolute in the file.
			int tempY = y + topMargin;

			writeIndent();
			writeHtmlTag("<div class=\"anchor\" style=\"position:absolute;" +
					"left:"+x+"px; top:"+ tempY +"px;width:1px;height:1px;\">" +
			"<a name=\""+ tocName +"\">&nbsp</a></div>");
		}
	}

	/**
	 * Writes one node and, recursively, its children. Child ids extend the parent's with _i, so
	 * the third child of t1's first child is t1_0_2; the child container takes the node's id, so
	 * fold(id) hides and shows it.
	 */
	private void writeTocNode(TOCNode tocNode, Writer writer, String nodeID, DSTOC toc) throws IOException, OutOfSpaceException{

		if( tocNode==null )
			return;

		String title = HtmlUtil.HTMLEncode(tocNode.getNodeDisplayValue());

		// The TOC node's page number is offset by the pages of the reports before it.
		int pageIndex = totalPages + tocNode.getPage();
		int x = convertUnitToPixel(tocNode.getX());
		int y = convertUnitToPixel(tocNode.getY());

		int sonNodeCount = tocNode.getNodeCount();

		String url = getTocAnchorUrl(pageIndex, x, y);

		// Records the anchor name so links that target this node can be resolved.
		TOCMap.put( tocNode.getAnchor(), getTocAnchorName(pageIndex, x, y) );
		if( nodeID.equalsIgnoreCase(initialId) ){
			//the root node uses the font size of the TOC
			String fontSize = getFontSize(getIntPropertyByName(toc, "FontSize"));
			writer.write("\n\t<div class=\"tocNode\" style=\"font-size:"+ fontSize +"\"");
		}else{
			writer.write("\n\t<div class=\"tocNode\" style=\"font-size:1em;\"");
		}
		writer.write(">"); //end node div

		// The icon depends on the type of object the node points at.
		String imgPath = getTocNodeImage(tocNode.getObjType());

		writer.write("<img src=\""+ imgPath +"\"");

		// Leaf nodes and Section 508 output get no fold handler.
		if( sonNodeCount>0 && !_params.isSect508Html())
			writer.write(" onclick=\"fold("+ nodeID +");return false;\"");

		writer.write(" alt=\"" + title + "\" />");
		writer.write("<a href=\""+url+"\" target=\"content\" title=\""+ title +"\">" + title + "</a>");


		if( sonNodeCount>0 ){
			writer.write("<div id=\""+nodeID+"\">");
			for( int i=0; i<sonNodeCount; i++ ){
				writeTocNode((TOCNode)tocNode.getNode(i), writer, nodeID+"_"+i, toc);
			}
			writer.write("</div>");
		}
		writer.write("</div>");
	}

	Map usedNodeImgMap = new HashMap();

	/**
	 * Maps an object type to a node icon. The first use of a type copies the icon from
	 * resource/images into the export path and lists it; later uses return the cached name.
	 */
	private String getTocNodeImage( int objType ) throws IOException, OutOfSpaceException{
		String imgName = (String)usedNodeImgMap.get( new Integer(objType) );
		if( imgName==null ){
			switch( objType ){
			case 128: 
				imgName = "image13.gif";
				break;
			case 258: 
				imgName = "label.gif";
				break;
			case 260: imgName = "specialfields13.gif";
			break;
			case 262181: 
				imgName = "textbox13.gif";
				break;
			case 262177: 
				imgName = "reportbody13.gif";
				break;
			case 262178:
				imgName = "detailinfo13.gif";
				break;
			case 0x00004001:
				imgName = "table13.gif";
				break;
			case 47: 
				imgName = "tabularcell13.gif";
				break;
			case 45:
				imgName = "sectionobject13.gif";
				break;
			case 34:
				imgName = "crosstab13.gif";
				break;
			case 40:
				imgName = "map_13.gif";
				break;
			case 262179:
				imgName = "table13.gif";
				break;
			case 257:
				imgName = "textfiled13.gif";
				break;
			case 46:
				imgName = "tabular13.gif";
				break;
			case 44:
				imgName = "group13.gif";
				break;
			case 16777216:
				imgName = "label.gif";
				break;
			case 33:
				imgName = "subreport13.gif";
				break;
			case 266:
				imgName = "label.gif";
				break;
			case 512:
				imgName = "section13.gif";
				break;

			case 265:
				imgName = "label.gif";
				break;
			default: 
				imgName = "label.gif";
				if (JRLog.isTrace(2)) 
					JRLog.error(2, 2400101, new Integer(objType));
			break;
			}

			// Cached per type, so each type triggers at most one copy.
			usedNodeImgMap.put( new Integer(objType), imgName );

			//copy the image resource to the export path

			String realPath =  "resource/images/" + imgName;
			// Icons are copied next to the TOC page, and the img src uses the bare name.
			String fileSrc = _exportPath+File.separatorChar+imgName;

			File ff = auxinfo.getDiskStore().createFile(fileSrc);
			HtmlUtil.copyResourceFile(realPath, fileSrc);
			auxinfo.getDiskStore().fileUpdated( ff );
			_rstFileList.add(fileSrc);
		}

		return imgName;
	}

	/**
	 * Joins the page file name and the anchor name: page 3 at (10, 40) links to page 3's file plus
	 * #a3_10x40.
	 */
	private String getTocAnchorUrl( int pageIndex, int x, int y ){
		String file = getFileNameWithoutPath(pageIndex);
		//name= (pageIdx,x,y)
		String name = getTocAnchorName(pageIndex, x, y);
		return file+ "#" +name;
	}

	/**
	 * Page 3, x 10 and y 40 give a3_10x40. writeTocAnchors and writeTocNode both call this, so
	 * anchors and links stay in step.
	 */
	private String getTocAnchorName(int pageIndex, int x, int y){
		return "a"+pageIndex+"_" +x+"x" +y;
	}

	/**
	 * Writes the printable area of a page as one container div with its children in sorted order.
	 * An area with a negative size is skipped entirely.
	 */
	void exportDSPage(DSPage page) throws IOException, JRStopEngineException, OutOfSpaceException{
		// The area is already in pixels, since getPagePrintArea converts it.
		ExpRect rect = new ExpRect( getPagePrintArea(page));
		exit: {
			//Skip the invisible result
			if( isInvisibleRectSize(rect) )
				break exit;

			rect.setBgColor(_commu.getHeaderInfo(0).background);
			indent();

			// The page's class is page<height>x<width> in pixels, so pages of the same size share
			// one rule.
			drawContainerHeader(getStyleID(page), rect, null, null, null, false );

			// sortElements returns a new list, so exportElements may change it without touching
			// the page's own children.
			exportElements(sortElements(page.getChildren())  );

			writeIndent();
			drawContainerFooter();
			deIndent();		
		}
	}

	/**
	 * Only negative sizes count as invisible; a zero width or height rectangle is still written.
	 */
	protected boolean isInvisibleRectSize( ExpRect rect ){
		if( rect.getHeight()<0 || rect.getWidth()<0  ){
			return true;
		}
		return false;
	}

	/**
	 * noMargin selects the full page area, otherwise the printable area; each value is cast to int
	 * and converted to pixels.
	 */
	public Rectangle getPagePrintArea( DSPage dsPage ){
		int x=0, y=0, width=0,height=0;
		if( _params.isNoMargin() ){
			x = (int)dsPage.getPageArea().getX();
			y = (int)dsPage.getPageArea().getY();
			width = (int)dsPage.getPageArea().getWidth();
			height = (int)dsPage.getPageArea().getHeight();
		}else{
			x = (int)dsPage.getPrintableArea().getX();
			y = (int)dsPage.getPrintableArea().getY();
			width = (int)dsPage.getPrintableArea().getWidth();
			height = (int)dsPage.getPrintableArea().getHeight();
		}
		return new Rectangle( convertUnitToPixel( x ),convertUnitToPixel( y ),convertUnitToPixel(width),convertUnitToPixel( height ));
	}

	/**
	 * Style id for a result. Pages use their size; results and table cells get one id per
	 * template, so prefix a and idIndex 5 give a5 and move idIndex to 6. A non-empty
	 * ExternalCSSClassValue property replaces the generated id. Any other object gets
	 * DefaultStyleID and an error log.
	 */
	protected String getStyleID( Object result ){
		String styleID;
		if( result instanceof DSPage ){
			styleID = "page" + convertUnitToPixel((int)((DSPage)result).getPageArea().getHeight()) 
			+"x"+convertUnitToPixel((int)((DSPage)result).getPageArea().getWidth());
		}else if( result instanceof JRObjectResult ){
			// A user class name takes priority and is not cached, so it is read again for each
			// result.
			String newId = getStringPropertyByName( (JRObjectResult)result, "ExternalCSSClassValue" );

			if( newId!=null && !newId.equals("")){
				return newId;
			}
			DSTemplatible templ = ((JRObjectResult)result).getTemplate();

			styleID = (String)_idCache.get(templ);
			if(styleID == null ){
				styleID = styleButtles + idIndex++;
				_idCache.put( templ, styleID );
			}
		}else if( result instanceof RectCell ){
			DSTemplatible templ = ((RectCell)result).getDSTableCell().getTemplate();
			styleID = (String)_idCache.get(templ);

			if(styleID == null ){
				styleID = styleButtles + idIndex++;
				_idCache.put( templ, styleID );
			}
		}else {
			styleID = "DefaultStyleID";
			if( JRLog.isTrace(2) ) JRLog.error(2, 2400102, result);
		}
		return styleID;
	}

	void drawContainerHeader(String styleID, ExpRect rect, String bgImageStr, String urlStyle, String altAttribute, boolean isInTable) throws IOException{
		drawRectHeader(styleID, rect,bgImageStr, urlStyle, altAttribute, isInTable);
	}

	/**
	 * Opens a positioned div. When styleID is set, the class rule comes from rect plus urlStyle
	 * and the class attribute is written. altAttribute adds extra attributes, followed by the
	 * position and a size reduced by each visible border. A later writeEndDiv or drawRectFooter
	 * closes the tag.
	 */
	void drawRectHeader(String styleID, ExpRect rect, String bgImageStr, String urlStyle, String altAttribute, boolean isInTable) throws IOException{
		writeHtmlTag("<div " );

		String style="";
		//if styleID is not null or nothing
		if( styleID!=null){
			style = writeRectCSS( styleID, rect, urlStyle );
			writeHtmlTag(" class=\"" + styleID + "\"");

		}

		//extra attributes, such as alt
		if( altAttribute!=null ){
			writeHtmlTag(altAttribute);
		}

		writeHtmlTag(" style=\"position:absolute;" );

		// Content may spill out of table cells and divs without a class; other divs clip it.
		if( isInTable || styleID==null ){
			writeHtmlTag(" overflow:visible;");
		}else{	
			writeHtmlTag(" overflow:hidden;");
		}

		// Each border width is subtracted unless that side uses the first entry of
		// ExpLineStyle.borderStyle. A 100 pixel wide box with 2 pixel left and right borders gets
		// width 96; a result below zero becomes 0.
		int cx = rect.getWidth();
		int realWidth = cx;
		int left_line_weight = rect.getLeftBorder().getLineWidth();
		if ( !rect.getLeftBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realWidth -= left_line_weight;
		int right_line_weight = rect.getRightBorder().getLineWidth();
		if ( !rect.getRightBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realWidth  -= right_line_weight;		

		cx = realWidth;	

		int cy = rect.getHeight();
		int realHeight = cy;
		int top_line_weight = rect.getTopBorder().getLineWidth();
		if ( !rect.getTopBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realHeight -= top_line_weight;
		int bottom_line_weight = rect.getBottomBorder().getLineWidth();
		if ( !rect.getBottomBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realHeight  -= bottom_line_weight;  			

		cy = realHeight;

		//left and top
		writeRectPosition(rect);

		int w;
		int h;

		if( cx > 0 ){
			w = cx;
		}else{
			w = 0;
		}

		if( cy > 0 ){
			h = cy;
		}else{
			h = 0;
		}
		// The reduced size matches the CSS box model, where borders are drawn outside the width
		// and height.
		writeHtmlTag( "width:"+w+"px;height:"+h+"px;");
		// Inline mode repeats the whole class body on the element; otherwise only urlStyle is
		// repeated.
		if ( _params.isWriteCSSInline() ){
			writeHtmlTag( style);
		}else if( urlStyle!=null){
			writeHtmlTag(urlStyle);
		}

		writeHtmlTag("\" >");
	}

	private String TocFrameTitle(int x, int y, int width, int height, String styleID, String style, String title, String text){
		return null;
	}

	private String getEndDivTag(){
		return "</div>";
	}

	/**
	 * Builds the CSS body for styleID from urlStyle, background and borders the first time,
	 * appends a rule when that body is not empty, and caches the body even when it is empty. Later
	 * calls with the same id return the first body whatever rect they pass, so the first rect seen
	 * sets the class.
	 */
	protected String writeRectCSS( String styleID, ExpRect rect, String urlStyle ){
		String style;
		if( !_idToStyleTable.containsKey(styleID) ){
			StringBuffer buf = new StringBuffer();
			if( urlStyle!=null ){
				buf.append( urlStyle );
			}
			if( rect!=null ){
				//background color
				buf.append( HtmlUtil.getHtmlBgColorTags( rect.getBgColor()) );
				//border
				StringBuffer strBorder = getBorderStyle( rect );
				buf.append( strBorder );
			}
			// An empty body adds no rule, but the id is still cached so the check is not repeated.
			if ( buf.length()>0 ){
				writeCSS("\t."+styleID+"{"+buf.toString()+"}\n");
			}
			style = buf.toString();
			_idToStyleTable.put( styleID, style );
		}else{
			style = (String)_idToStyleTable.get(styleID);
		}
		return style;
	}

	/**
	 * Returns direction:css for one border, or an empty buffer when the line has no width, no
	 * color, or the first border style.
	 */
	StringBuffer getBorderStyle( String direct, ExpLineStyle line ){
		StringBuffer styleBuf = new StringBuffer();
		if( line!=null && line.getLineWidth()>0 && line.getColor()!=null ){
			if ( !line.getLineStyle().equals( ExpLineStyle.borderStyle[0] ) ){
				styleBuf.append(direct).append(":");
				styleBuf.append( getLineStyleCSS(line));
			}
		}
		return styleBuf;
	}

	/**
	 * When a border is flagged as set by formula, setBorderStyle has already produced its CSS as
	 * an inline string, so the class gets no borders at all.
	 */
	protected StringBuffer getBorderStyle(ExpRect rect){

		StringBuffer strBuf = new StringBuffer(); 
		if( rect.isChangeby_rightBorder() || rect.isChangeby_bottomBorder() || rect.isChangeby_leftBorder() || rect.isChangeby_rightBorder()){
			return strBuf;
		}

		strBuf.append( getBorderStyle("border-top", rect.getTopBorder() ))
		.append( getBorderStyle("border-bottom", rect.getBottomBorder()) )
		.append( getBorderStyle("border-left", rect.getLeftBorder()) )
		.append( getBorderStyle("border-right", rect.getRightBorder()) );
		return strBuf;
	}

	/**
	 * Orders children for writing: type 22 shapes, then other shapes, then the remaining results
	 * in reverse order, then tables. The input [field A, line L, field B, table T] gives [L, B, A,
	 * T].
	 */
	protected List sortElements(List result ){
		int i;

		List shapeAll = new ArrayList();
		List shape = new ArrayList();
		List normal = new ArrayList();
		List table = new ArrayList();
		{
			int count = result.size();

			for( i=0; i<count; i++){

				Object obj = result.get(i);
				if( obj instanceof DSShape  ){
					if( ((JRObjectResult)obj).getObjectType()==  22 ) {
						shapeAll.add(obj);
					}else{
						shape.add(obj);
					}
				}else if (obj instanceof DSTable ){
					table.add(obj);
				}else  {
					normal.add(obj);
				}
			}
		}
		List newResult = new ArrayList();
		{
			newResult.addAll(shapeAll);
			newResult.addAll(shape );

			for( i = normal.size()-1; i>=0; i-- ){
				newResult.add( normal.get(i) );
			}
			newResult.addAll( table );
		}
		return newResult;
	}

	/**
	 * True while sections are drawn only as frames (shadow and header) without their children.
	 * exportDSContainer, drawDSContainerHeader, exportDSSection and exportDSContainerElements read
	 * it.
	 */
	boolean isDrawSectionShape = false;

	/**
	 * Two layouts: one div per result through exportSectionsFirst, or separate background, content
	 * and border layers through exportLayeredObjects.
	 */
	void exportElements(List result) throws IOException, JRStopEngineException, OutOfSpaceException{

		if( _params.isUseExtenalCSSValue() ){
			exportSectionsFirst( result );
		}else{
			exportLayeredObjects(result);
		}
	}

	/**
	 * Debug comments are written only while this is true.
	 */
	boolean isDebugResult = false;

	/**
	 * Group nesting depth from DSGroup markers: flag -1 opens a group and 1 closes it. Section 508
	 * output uses the depth as the heading level.
	 */
	private int groupDepth = 0;

	protected void writeDebugInfo( JRObjectResult result ) throws IOException {
		writeDebugComment(result, "");
	}

	/**
	 * Writes an HTML comment naming the result's class, template name and template index, only
	 * while isDebugResult is on. A prefix gets == appended.
	 */
	private void writeDebugComment( final JRObjectResult result, String prefix )throws IOException {
		if( isDebugResult ){
			if( prefix!=null && !prefix.equals("")){
				prefix +="==";
			}

			try {
				writeHtmlTag("<!--"+prefix+result.getClass() + " templ name:"+result.getTemplate().getInstName()+ 
						"  template id:"+result.getTemplateIndex()+"-->");
			}
			catch (IOException e) {
				JRLog.error(2, e);
			}

			writeIndent();
		}
	}

	//Draws the sections, then the shapes, then the remaining results in reverse order
	private void exportSectionsFirst( List result ) throws IOException, JRStopEngineException, OutOfSpaceException{
		List sectionList = new ArrayList();
		List shapeList = new ArrayList();
		DSTable rbTable = null;
		int i;

		// Walks the list backwards, so sectionList holds sections in reverse order. Shapes are
		// removed from the list passed in, so callers must not rely on its contents afterwards.
		for( i=result.size()-1; i>=0; i-- ){
			Object obj = result.get(i);
			if( obj instanceof DSSection ){
				sectionList.add( obj );
			}else if( obj instanceof DSShape ){
				shapeList.add(  obj );
				result.remove( i );

			}else if( obj instanceof DSTable ){

				rbTable = (DSTable)obj ;
			}
		}

		// First pass: sections are drawn as frames only, under the content that follows.
		isDrawSectionShape = true;
		int count = sectionList.size();

		for( i=0; i<count; i++ ){
			if(!exportCache.isExport((DSSection) sectionList.get(i))){
				writeDebugInfo( (JRObjectResult) sectionList.get(i) );
				exportDSSection((DSSection)sectionList.get(i));
			}
		}
		isDrawSectionShape = false;

		count = shapeList.size();
		for( i=0; i<count; i++ ){
			if(!exportCache.isExport((DSShape) shapeList.get(i))){
				writeDebugInfo( (JRObjectResult) shapeList.get(i) );
				exportDSShape((DSShape)shapeList.get(i));
			}
		}
		// The remaining results, sections included, are exported from last to first; sections now
		// write their children.
		for( i=result.size()-1; i>=0; i-- ){
			exportElement( getRealObject( (JRObjectResult)result.get(i) ) );
		}

		// When a table is present, the sections go through exportElement again in frame mode after
		// everything else.
		if( rbTable!=null ){
			isDrawSectionShape = true;

			count = sectionList.size();

			for( i=0; i<count; i++ ){
				if(!exportCache.isExport((JRObjectResult) sectionList.get(i))){
					exportElement(getRealObject((JRObjectResult) sectionList.get(i)));
				}
			}
			isDrawSectionShape = false;
		}
	}

// depth of open groups

    private int lastIndex = -1;

    /**
     * Width of the last DSTable seen by setRect; later sections take it as their width. -1 means
     * no table has been seen.
     */
    int _oldTableWidth = -1;

    /**
     * Template to base attribute string, stored only when none of the attributes is set by
     * formula.
     */
    HashMap _fieldBaseAttributeCache = new HashMap();

    /**
     * Communicator to its first global page number, filled by toGlobalPageNumber so the tree is
     * walked once per communicator.
     */
    Hashtable commPageNumber = new Hashtable();

    /**
     * Layered layout for results written without external CSS values: backgrounds first, content
     * in the middle, borders last, so borders stay above the content. Shapes and the table are
     * removed from the list passed in.
     */
    private void exportLayeredObjects(List sections) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        List layeredSections = new ArrayList();
        List layeredShapes = new ArrayList();
        DSTable table = null;

        // Reverse walk, so removing an entry does not shift the entries still to be visited.
        for (int i = sections.size(); --i >= 0; ) {
            Object result = sections.get(i);
            if (result instanceof DSSection) {
                layeredSections.add(result);
            } else if (result instanceof DSShape) {
                layeredShapes.add(result);
                sections.remove(i);
            } else if (result instanceof DSTable) {
                table = (DSTable) result;
                sections.remove(i);
            }
        }
        // Layer order: table background, section backgrounds, table block, rectangle backgrounds,
        // remaining content, section borders, table border, rectangle borders, then lines.
        if (table != null) {
            indent();
            drawObjBackground(getRealObject(table));
            deIndent();
        }
        isDrawSectionShape = true;
        for (int i = 0, size = layeredSections.size(); i < size; i++) {
            drawObjBackground(getRealObject((JRObjectResult) layeredSections.get(i)));
        }
        if (table != null) {
            drawTableBlock(table);
        }
        for (int i = 0, size = layeredShapes.size(); i < size; i++) {
            DSShape shape = (DSShape) layeredShapes.get(i);
            // Only rectangles (type 23) get separate background and border layers; lines are
            // written in the last loop.
            if (shape.getObjectType() == 23) {
                if (exportCache.isExport(shape)) {
                    drawShapeBackground((DSShape) getRealObject((JRObjectResult) layeredShapes.get(i)));
                }
            }
        }
        isDrawSectionShape = false;
        // Content is exported last to first, like the other layout.
        for (int i = sections.size(); --i >= 0; ) {
            exportElement(getRealObject((JRObjectResult) sections.get(i)));
        }
        for (int i = 0, size = layeredSections.size(); i < size; i++) {
            drawResultBorder(getRealObject((JRObjectResult) layeredSections.get(i)));
        }
        if (table != null) {
            drawResultBorder(getRealObject(table));
        }
        for (int i = 0, size = layeredShapes.size(); i < size; i++) {
            DSShape shape = (DSShape) layeredShapes.get(i);
            if (shape.getObjectType() == 23) {
                if (exportCache.isExport(shape)) {
                    drawShapeBorder((DSShape) getRealObject((JRObjectResult) layeredShapes.get(i)));
                }
            }
        }
        for (int i = 0, size = layeredShapes.size(); i < size; i++) {
            if (((DSShape) layeredShapes.get(i)).getObjectType() == 22) {
                exportElement(getRealObject((JRObjectResult) layeredShapes.get(i)));
            }
        }
    }

    /**
     * Writes the border layer of a rectangle shape as a div with class <id>sbd. Lines and other
     * types return without writing.
     */
    private void drawShapeBorder(DSShape box) throws IOException {
        int type = box.getObjectType();
        if (type != 22 && type != 23)
        {
            return;
        }

        String attributeString = "";
        DSShapeRegion shapeRegion = new DSShapeRegion(box, DSShapeRegion.RelativePosition);
        Rectangle r = shapeRegion.getShapeRegion();
        if (r == null) {
            return;
        }

        String boxID = getStyleID(box);

        int x = convertUnitToPixel((int) r.getX());
        int y = convertUnitToPixel((int) r.getY());
        int w = convertUnitToPixel((int) r.getWidth());
        int h = convertUnitToPixel((int) r.getHeight());

        // Process the DSShape with negative height or width.
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect rect = new ExpRect(x, y, w, h);

        // True when boxID has no stored rule yet; the full border then goes onto the rect,
        // otherwise only border properties set by formula become an attribute string.
        boolean reused = !_idToStyleTable.containsKey(boxID);

        if (type == 23) {
            if (isInvisibleRectSize(rect)) {
                return;
            }
            if (reused) {
                Color c = getColorPropertyByName(box, "BorderColor");
                int style = getIntPropertyByName(box, "BorderStyle");

                int width = convertUnitToPixel(getIntPropertyByName(box, "BorderWidth"));
                rect.setBorderStyle(width, c, style);
            } else {
                if (CCUtil.isChangeByFormularProperty(box, "BorderWidth")) {
                    int width = convertUnitToPixel(getIntPropertyByName(box, "BorderWidth"));
                    attributeString = "border-width:" + width + "px;";
                }
                if (CCUtil.isChangeByFormularProperty(box, "BorderColor")) {
                    Color c = getColorPropertyByName(box, "BorderColor");
                    attributeString = "border-color:#"
                            + (c == null ? null : String.format("%06x", c.getRGB() & 0xFFFFFF)) + ";";
                }
                if (CCUtil.isChangeByFormularProperty(box, "BorderStyle")) {
                    int style = getIntPropertyByName(box, "BorderStyle");
                    attributeString = "border-style:" + ExpLineStyle.borderStyle[style] + ";";
                }
            }
            indent();
            writeDebugInfo(box);
            // The attribute string goes in as drawRectHeader's third argument.
            drawRectHeader(boxID + "sbd", rect, attributeString, null, null, false);
            drawRectFooter();
            deIndent();
        }
    }

 // end drawShapeBorder

    private void drawShapeBackground(DSShape box) throws IOException {
        int type = box.getObjectType();
        if (type != 22 && type != 23)
        {
            return;
        }
        String attributeString = "";

        DSShapeRegion shapeRegion = new DSShapeRegion(box, DSShapeRegion.RelativePosition);
        Rectangle r = shapeRegion.getShapeRegion();
        if (r == null) {
            return;
        }

        String boxID = getStyleID(box);

        int x = convertUnitToPixel((int) r.getX());
        int y = convertUnitToPixel((int) r.getY());
        int w = convertUnitToPixel((int) r.getWidth());
        int h = convertUnitToPixel((int) r.getHeight());

        // Process the DSShape with negative height or width.
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect rect = new ExpRect(x, y, w, h);
        boolean reused = !_idToStyleTable.containsKey(boxID);

        if (type == 23) {
            if (isInvisibleRectSize(rect)) {
                return;
            }
            if (reused) {
                Color c = getColorPropertyByName(box, "Background");
                rect.setBgColor(c);
            } else {
                if (CCUtil.isChangeByFormularProperty(box, "Background")) {
                    Color c = getColorPropertyByName(box, "Background");
                    String color = HtmlUtil.getHtmlBgColorTags(c);
                    attributeString = color;
                }
            }
            indent();
            writeDebugComment(box, "bd");
            drawRectHeader(boxID + "bg", rect, attributeString, null, null, false);
            drawRectFooter();
            deIndent();
        }
    }

    /**
     * Opens a div with class table and writes the table's children inside it with the current
     * layout strategy.
     */
    private void drawTableBlock(DSTable table) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        ExpRect rect = new ExpRect();
        String attrib = setRect(table, rect, false, false);
        drawRectHeader("table", rect, attrib, null, null, false);
        exportElements(table.getChildren());
        writeEndDiv();
    }

    private void drawResultBorder(JRObjectResult child) throws IOException {
        // only draw border of objects that must be exported
        if (!exportCache.isExport(child)) {
            return;
        }
        ExpRect r = new ExpRect();
        // Border layer: position and borders, no background. It is skipped when no border is
        // visible and no border CSS string was produced.
        String rectAttr = setRect((JRVisiableResult) child, r, false, true);
        if (!isInvisibleRectSize(r) && (!isBorderless(r) || (rectAttr != null && !rectAttr.equals("")))) {
            indent();
            writeDebugComment(child, "bd");
            drawRectHeader(getStyleID(child) + "bd", r, rectAttr, null, null, false);
            writeEndDiv();
            deIndent();
        }
    }

    /**
     * Background layer of a result, class <id>bg, written only when it has a background color or a
     * background CSS string.
     */
    void drawObjBackground(JRObjectResult child) throws IOException {
        // only draw background of objects that must be exported
        if (!exportCache.isExport(child)) {
            return;
        }

        ExpRect r = new ExpRect();
        String rectAttr = setRect((JRVisiableResult) child, r, true, false);
        if (!isInvisibleRectSize(r) && (r.getBgColor() != null || (rectAttr != null && !rectAttr.equals("")))) {
            indent();
            writeDebugComment(child, "bg");
            drawRectHeader(getStyleID(child) + "bg", r, rectAttr, null, null,
                    false);
            writeEndDiv();
            deIndent();
        }
    }

    private boolean isBorderless(ExpRect r) {
        if (isNoLine(r.getTopBorder()) && isNoLine(r.getRightBorder())
                && isNoLine(r.getLeftBorder()) && isNoLine(r.getBottomBorder())) {
            return true;
        }
        return false;
    }

    /**
     * A side counts as having no line when it uses the first border style, has no color, or has
     * zero width.
     */
    private boolean isNoLine(ExpLineStyle es) {
        if (es.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            return true;
        }
        if (es.getColor() == null) {
            return true;
        }
        if (es.getLineWidth() == 0) {
            return true;
        }

        return false;
    }

    // export an element
    protected void exportElement(JRObjectResult result) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        // Group markers only move groupDepth and write nothing, even when the export cache would
        // skip them.
        if (result instanceof DSGroup) {
            final int flag = ((DSGroup) result).getFlag();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            }

            return;
        }

        // only export objects that must be exported
        if (!exportCache.isExport(result)) {
            return;
        }

        // Every exported result starts on a new, deeper line; the matching deIndent is at the end.
        indent();
        writeDebugInfo(result);
        // The tests run in this order, so a result matching several types is handled by the first
        // branch that matches. Type 4096 results go to exportUDO before the later type tests.
        if (result instanceof DSNavigateButton) {
            exportDSNavigateButton((DSNavigateButton) result);
        } else if (result instanceof DSFilterControl) {
            exportDSFilterControl((DSFilterControl) result);
        } else if (result instanceof DSField) {
            exportDSField((DSField) result);
        } else if (result instanceof DSParameterForm || result instanceof DSNavigateControl) {
            exportDSContainer((DSContainer) result);
        } else if (result instanceof DSSection) {
            exportDSSection((DSSection) result);
        } else if (result instanceof DSPicture) {
            int type = result.getObjectType();
            if (type == 128) {// export static picture
                exportDSPicture((DSPicture) result);
            } else if (type == 129) {// export dynamic picture
                exportFieldPicture((DSPicture) result);
            }
        } else if (result instanceof DSColumn) {
            exportDSColumn((DSColumn) result);
        } else if (result.getObjectType() == 4096) {
            exportUDO((JRVisiableResult) result);
        } else if (result instanceof DSBarcode) {
            exportDSBarcode((DSBarcode) result);
        } else if (result instanceof DSTableCell) {
            exportTableCell((DSTableCell) result);
        } else if (result instanceof DSTableRow) {
            exportTableRow((DSTableRow) result);
        } else if (result instanceof DSTextBox) {
            exportDSTextBox((DSTextBox) result);
        } else if (result instanceof DSMultiValueContainer) {
            exportMultiValueContainer((DSMultiValueContainer) result);
        } else if (result instanceof DSChartPlatform) {
            exportDSChart((DSChartPlatform) result);
        } else if (result instanceof DSTabularCell) {
            exportTabularCell((DSTabularCell) result);
        } else if (result instanceof DSParagraphText) {
            exportParagraphText((DSParagraphText) result);
        } else if (result instanceof DSTextObj) {
            exportDSTextObj((DSTextObj) result);
        } else if (result instanceof DSCrossTab) {
            exportDSCrossTab((DSCrossTab) result);
        } else if (result instanceof DSTable) {
            exportDSTable((DSTable) result);
        } else if (result instanceof DSBody) {
            exportBody((DSBody) result);
        } else if (result instanceof DSTabular) {
            exportTabular((DSTabular) result);
        } else if (result instanceof DSParagraph) {
            exportParagraph((DSParagraph) result);
        } else if (result instanceof DSTableObject) {
            // A table object that fails is logged and skipped so the rest of the page is still
            // written; interruption still propagates.
            try {
                exportDSTableObject((DSTableObject) result);
            } catch (JRInterruptedException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "html JRInterruptedException", ex);
                }
                throw ex;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
        } else if (result instanceof DSSubReport) {
            exportDSSubReport((DSSubReport) result);
        } else if (result instanceof DSShape) {
            exportDSShape((DSShape) result);
        } else if (result instanceof DSMap) {
            exportDSMap((DSMap) result);
        } else if (result instanceof DSGeoMap) {
            exportGeoMap((DSGeoMap) result);
        }

        // Sliders and DSGMap results are tested in a second chain after the main one.
        if (result instanceof DSSlider) {
            exportDSSlider((DSSlider) result);
        } else if (result instanceof DSGMap) {
            exportDSGMap((DSGMap) result);
        }

        deIndent();
    }

    private void exportTableRow(DSTableRow result) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(result);
    }

    // resolves DSReference chains to the referenced object
    JRObjectResult getRealObject(JRObjectResult child) {
        // For a reference result (type 8192) the parent's start y is read before the reference
        // chain is followed, because the target's own parent may differ.
        JRObjectResult result = child;
        int type = result.getObjectType();
        int startY = 0;
        boolean record = false;
        if (type == 8192) {
            startY = ((JRVisiableResult) result.getParent()).getStartYPos();
            record = true;
        }
        while (type == 8192) {
            result = ((DSReference) result).getRefData();
            type = result.getObjectType();
        }
        // remember the start position of a referenced chart
        if (result instanceof DSChartPlatform && record) {
            String chartId = chartCacheKey(result);
            String startYString = String.valueOf(startY);
            chartStartYCache.put(chartId, startYString);
        }
        return result;
    }

    /**
     * Key for chartStartYCache: page 3 and template 12 give "3-12".
     */
    private String chartCacheKey(JRObjectResult result) {
        return this._pageNum + "-" + result.getTemplateIndex();
    }

    Map chartStartYCache = new HashMap();

    protected void drawContainerFooter() throws IOException {
        writeEndDiv();
    }

    void exportDSBarcode(DSBarcode barcode)
            throws IOException, JRStopEngineException, OutOfSpaceException {
        // Barcode sizes are converted from units; a barcode under one pixel wide or high is not
        // written.
        int width = convertUnitToPixel(barcode.getWidth());
        int height = convertUnitToPixel(barcode.getHeight());
        Rectangle pixelBound = getPixelBounds(barcode);
        JReportBarcode toPrint = new JReportBarcode();
        toPrint.setBounds(pixelBound);
        toPrint.setProperty(barcode);

        if (width < 1 || height < 1) {
            return;
        }

        // Get Image object
        BufferedImage bufferedImg = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedImg.getGraphics();
        // The image is cleared to white before the barcode paints itself.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, pixelBound.width, pixelBound.height);
        toPrint.paint(g);

        ImageInfo info = new ImageInfo();
        info.setWidth(pixelBound.width);
        info.setHeight(pixelBound.height);
        // Type 0 is the value of IMAGETYPE_JPG.
        info.setType(0);
        exportImage(barcode, bufferedImg, info);
    }

    /**
     * Writes a field picture read from the record. The binary in the column named by ColumnName is
     * decoded according to MediaType: 2 detects the format from the data, 0 and 4 go through the
     * toolkit, 1 goes through the bitmap reader. A null or empty value leaves only the container
     * div.
     */
    private void exportPictureContent(DSPicture picture, ExpRect rect, String attribute)
            throws IOException, OutOfSpaceException {
        if (attribute == null) {
            attribute = "";
        }
        String imgAttrib = "";//attrib to draw img directly
        if (isInvisibleRectSize(rect)) {
            return;
        }
        drawObjectShadow(picture);

        // Overflow type 0 lets content spill, through drawRectHeader's isInTable argument.
        boolean lineWrap = false;
        if (_params.getOverflowType() == 0) {
            lineWrap = true;
        }
        String dataAttributes = getElementBaseAttributes(picture);
        String rectAttr = attribute + getNoNullString(CCUtil.getStringPropertyByName(picture, "Html_style"));
        drawRectHeader(getStyleID(picture), rect, rectAttr, imgAttrib,
                dataAttributes, lineWrap);
        indent();
        DbBinary dc = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        if (!dc.isNull()) {// check field pic is null or not.
            int picType = 0;
            byte[] pic = dc.get();
            picType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if (pic != null && pic.length > 0) {
                if (picType == 2) {// detect the format from the data
                    picType = PictureFileFormatDetector.
                            getPictureFileType(pic);
                }
                if (picType == 0 || picType == 4) {
                    image = toolkit.createImage(pic);
                } else if (picType == 1) {// bitmap
                    BitmapReader reader = BitmapReader.loadFromBMP(
                            new DataInputStream(new ByteArrayInputStream(
                                    pic)));
                    if (reader != null) {
                        image = toolkit.createImage(reader.getMemImgSrc());
                    }
                }
            }

            if (_params.isSect508Html()) {
                dataAttributes += getAttributeString(picture, "Longdesc");
            }

            rectAttr += getNoNullString(CCUtil.getStringPropertyByName(picture, "Html_style"));
            if (image != null) {
                writeImageTag(image, 0, 0, rect.getWidth(), rect.getHeight(),
                        picType, null, dataAttributes, null, rectAttr);
            }
        }
        // Closes the container opened by drawRectHeader.
        writeEndDiv();

    }

    private void exportFieldPicture(DSPicture picture) throws IOException, OutOfSpaceException {
        ExpRect rect = new ExpRect();
        // Set rect border for PICTURE
        String attrib = setRect(picture, rect, true, true);
        exportPictureContent(picture, rect, attrib);
    }

    void exportDSTextBox(DSTextBox textBox) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(textBox);
    }

    private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(container);
    }

    private void exportBody(DSBody body) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(body);
    }

    private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
        exportDSContainer(cell);
    }

    /**
     * Template to the class and inline text CSS pair, stored only when nothing in it is set by
     * formula.
     */
    HashMap _textStyleCache = new HashMap();

    private void exportTabular(DSTabular tab) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        exportDSContainer(tab);
    }

    private void exportParagraphText(DSParagraphText paratext)
            throws IOException {
        ExpRect paratextrect = new ExpRect();
        String paratextstr = setRect(paratext, paratextrect, true, true);
        drawTextElement(paratext, paratextrect, paratextstr);
    }

    private void exportParagraph(DSParagraph paragraph) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        exportDSContainer(paragraph);
    }

    private void exportTableCell(DSTableCell tc) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        exportDSContainer(tc);
    }

    /**
     * 输出RST对象交叉表TableCell表格（使用HTML表格输出)
     *
     * @param cell   TableCell对象
     * @param okhead THead区域标志
     * @param strRe  额外style属性
     * @param isSpan 横向输出标志
     */
    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean okhead, String strRe, boolean isSpan)
            throws java.io.IOException,
            jet.JRStopEngineException,
            com.mirevo.resstore.OutOfSpaceException {
        // Writes a cell as th or td with a span attribute, class and size, then an inner
        // relatively positioned div so absolutely positioned children are placed inside the cell.
        ExpRect exprect = new ExpRect();
        String styleStr = setRect(cell, exprect, true, true);
        String cellStyleCssType = getStyleID(cell);

        if (!this.exportCache.isExport(cell))
            writeRectCSS(cellStyleCssType, exprect, strRe);
        indent();
        if (okhead)
            writeHtmlTag("<th ");
        else
            writeHtmlTag("<td ");
        String spanstr = "colspan";
        if (isSpan)
            spanstr = "rowspan";
        writeHtmlTag(spanstr + "=\"" + cell.getColSpan() + "\" ");
        writeHtmlTag(" class=\"" + cellStyleCssType + "\"");
        writeRectStyle(exprect);
        if (styleStr != null)
            writeHtmlTag(styleStr);
        writeHtmlTag("\" ");
        writeTableCellAttributes(cell);
        writeHtmlTag(">");
        indent();
        // writeRectStyle opens the style attribute and leaves it open; the next write completes
        // it.
        writeHtmlTag("<div ");
        writeRectStyle(exprect);

        writeHtmlTag("position:relative;left:0px;top:0px; \" >");
        exportElements(cell.getChildren());
        writeIndent();
        deIndent();
        writeHtmlTag("</div>");
        writeIndent();
        if (okhead)
            writeHtmlTag("</th>");
        else
            writeHtmlTag("</td>");
        deIndent();
    }

    /**
     * 输出元素的像素尺寸和位置
     *
     * @param exprect rect
     * @throws IOException
     */
    private void writeRectPixels(ExpRect exprect) throws IOException {
        // the width and height is reduce by border width
        writeRectStyle(exprect);
        writeRectPosition(exprect);

    }

    /**
     * Writes style="overflow:hidden; and a width and height reduced by each visible border,
     * leaving the attribute open. A 120 by 30 rect with 1 pixel borders on every side gives width
     * 118 and height 28.
     */
    private void writeRectStyle(ExpRect exprect) throws IOException {
        writeHtmlTag(" style=\"overflow:hidden;");
        int PixelWideth;
        int PixelHeight;
        int leftWidth = 0;
        int rightWidth = 0;
        int topWidth = 0;
        int bottomWidth = 0;

        int width = exprect.getWidth();
        int height = exprect.getHeight();

        leftWidth = exprect.getLeftBorder().getLineWidth();
        if (!exprect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            width -= leftWidth;

        rightWidth = exprect.getRightBorder().getLineWidth();
        if (!exprect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            width -= rightWidth;

        topWidth = exprect.getTopBorder().getLineWidth();
        if (!exprect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            height -= topWidth;

        bottomWidth = exprect.getBottomBorder().getLineWidth();
        if (!exprect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            height -= bottomWidth;

        if (width > 0)
            PixelWideth = width;
        else
            PixelWideth = 0;
        if (height > 0)
            PixelHeight = height;
        else
            PixelHeight = 0;
        writeHtmlTag("width:" + PixelWideth + "px;height:"
                + PixelHeight + "px;");
    }

    private void writeRectPosition(ExpRect exprect) throws IOException {
        int currentX = exprect.getX();
        int currentY = exprect.getY();
        writeHtmlTag(" left:" + currentX + "px;top:" + currentY
                + "px;");
    }

    boolean isEmptyString(String str) {
        if (str == null || str.equals(""))
            return true;
        else
            return false;
    }

    /**
     * Adds a rectangular area for a label inside a map area, using that area's link. Label bounds
     * (10, 20, 30, 40) give coords 10,20,40,60.
     */
    protected void exportMapAreaLabel(JRVisiableResult label, StringBuffer strBuf, DSArea area) throws JRStopEngineException, IOException {
        strBuf.append("<area ");
        createMapLink(area, strBuf);
        String alt = area.getAlt();
        if (alt != null && !alt.equalsIgnoreCase("")) {
            String encodedAlt = HtmlUtil.HTMLEncode(alt);
            strBuf.append(" title=\"").append(encodedAlt).append("\"");
            strBuf.append(" alt=\"").append(encodedAlt).append("\"");
        }
        strBuf.append(getLinkAttributes(label));
        strBuf.append(" shape=\"").append("rect");
        String position = "";
        Rectangle rectBounds = this.getPixelBounds(label);
        position = rectBounds.x + "," + rectBounds.y + "," + (rectBounds.x + rectBounds.width) + "," + (rectBounds.y + rectBounds.height);
        strBuf.append("\" coords=\"").append(position).append("\"/>");
    }

    /**
     * Indexed by an area's shape type: 1 rect, 2 circle, 3 poly.
     */
    String[] shapeType = {"default", "rect", "circle", "poly"};

    /**
     * Appends one or more area tags for a map area, with pixel coordinates taken from its bounds.
     * A circle with bounds (10, 20, 40, 40) gives centre 30,40 and radius 20.
     */
    protected void exportMapArea(DSArea area, StringBuffer strBuf) throws JRStopEngineException, IOException {
        int areaType = area.getShapeType();
        String alt = area.getAlt();
        if (alt != null) {
            alt = HtmlUtil.HTMLEncode(alt);
        }
        String position = "";

        Rectangle rectBounds = null;
        rectBounds = getPixelBounds(area);

        // shape types: 1 rect, 2 circle, 3 poly, 4 grouped poly
        switch (areaType) {
            case 1:
                strBuf.append("<area ");
                createMapLink(area, strBuf);
                if (alt != null && !alt.equalsIgnoreCase("")) {
                    strBuf.append(" title=\"").append(alt).append("\"");
                    strBuf.append(" alt=\"").append(alt).append("\"");
                }
                strBuf.append(getLinkAttributes(area));

                if (areaType == 4) {
                    strBuf.append(" shape=\"").append(shapeType[3]);
                } else {
                    strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                }
                position = rectBounds.x + "," + rectBounds.y + "," + (rectBounds.x + rectBounds.width) + "," + (rectBounds.y + rectBounds.height);
                strBuf.append("\" coords=\"").append(position).append("\"/>");
                break;
            case 2:
                strBuf.append("<area ");
                createMapLink(area, strBuf);
                if (alt != null && !alt.equalsIgnoreCase("")) {
                    strBuf.append(" title=\"").append(alt).append("\"");
                    strBuf.append(" alt=\"").append(alt).append("\"");
                }
                strBuf.append(getLinkAttributes(area));
                if (areaType == 4) {
                    strBuf.append(" shape=\"").append(shapeType[3]);
                } else {
                    strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                }
                position = (rectBounds.x + (rectBounds.width / 2)) + "," + (rectBounds.y + (rectBounds.height / 2)) + "," + (rectBounds.width / 2);
                strBuf.append("\" coords=\"").append(position).append("\"/>");

                break;
            case 3:
                strBuf.append("<area ");
                createMapLink(area, strBuf);
                if (alt != null && !alt.equalsIgnoreCase("")) {
                    strBuf.append(" title=\"").append(alt).append("\"");
                    strBuf.append(" alt=\"").append(alt).append("\"");
                }
                strBuf.append(getLinkAttributes(area));
                if (areaType == 4) {
                    strBuf.append(" shape=\"").append(shapeType[3]);
                } else {
                    strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                }
                // Polygon vertices are offset by the area's top-left corner, and the first vertex
                // is repeated at the end to close the shape.
                int[][] coords = area.getPolygon();
                int i = 0;
                for (i = 0; i < coords.length; i++) {
                    position += (rectBounds.x + convertUnitToPixel(coords[i][0])) + "," + (rectBounds.y + convertUnitToPixel(coords[i][1])) + ",";
                }
                position += (rectBounds.x + convertUnitToPixel(coords[0][0])) + "," + (rectBounds.y + convertUnitToPixel(coords[0][1]));
                strBuf.append("\" coords=\"").append(position).append("\"/>");
                break;
            case 4:
                coords = area.getPolygon();
                int count = coords.length;
                int[] xcord = new int[count];
                int[] ycord = new int[count];
                for (int k = 0; k < count; k++) {
                    xcord[k] = convertUnitToPixel(coords[k][0]);
                    ycord[k] = convertUnitToPixel(coords[k][1]);
                }
                int[] lastXcord = null;
                int[] lastYcord = null;

                int tempAreaCount = 0;
                int[] tempPoints = area.getGroupPoints();
                int[] tempOrders = area.getCoordParts();
                int tempSum = 0;

                // each part of the grouped polygon is written as its own area
                for (int k = 0; k < tempOrders.length; k++) {
                    // coordParts gives each part's first vertex and groupPoints its vertex count:
                    // {0, 4} with {4, 3} yield vertices 0 to 3 and 4 to 6 as two areas.
                    int offset = tempOrders[k];
                    int tempArea = tempPoints[k];

                    int[] tempXorder = new int[tempArea];
                    int[] tempYorder = new int[tempArea];

                    System.arraycopy(xcord, offset, tempXorder, 0, tempArea);
                    System.arraycopy(ycord, offset, tempYorder, 0, tempArea);
                    strBuf.append("<area ");
                    createMapLink(area, strBuf);
                    if (alt != null && !alt.equalsIgnoreCase("")) {
                        strBuf.append(" title=\"").append(alt).append("\"");
                        strBuf.append(" alt=\"").append(alt).append("\"");
                    }
                    strBuf.append(getLinkAttributes(area));

                    if (areaType == 4) {
                        strBuf.append(" shape=\"").append(shapeType[3]);
                    } else {
                        strBuf.append(" shape=\"").append(shapeType[area.getShapeType()]);
                    }

                    position = "";
                    for (int ii = 0; ii < tempArea; ii++) {
                        position += (rectBounds.x + tempXorder[ii]) + "," + (rectBounds.y + tempYorder[ii]) + ",";
                    }
                    strBuf.append("\" coords=\"").append(position).append("\"/>");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Appends an href for a result when hyperlinks are enabled. A found linked page becomes a page
     * anchor or page file; otherwise the URL from the communicator's linked info is used. Returns
     * whether an href was written.
     */
    protected boolean createMapLink(JRVisiableResult jrVRst, StringBuffer strBuf) throws JRStopEngineException, IOException {
        boolean isOk = false;
        boolean isEnable = true;
        // Heat map rectangles are always linkable; other results follow their
        // EnableHyperlinkOnHTML property when it exists.
        if (jrVRst instanceof DSChartHeatMapGroupRect) {
            isEnable = true;
        } else {
            if (jrVRst.getPropertyByName("EnableHyperlinkOnHTML") != null) {
                isEnable = ((Boolean) jrVRst.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
            }
        }
        if (isEnable) {
            int linkPageId = -1;
            if (this._ce != null) {
                linkPageId = getLinkedPageNumber(this._ce.getCurrentCommunicator(), jrVRst);
            }
            if (linkPageId != -1) {
                if (!_params.IsExportToMultiFiles()) {
                    strBuf.append(" href=\"#" + getAnchorNameOfPage(linkPageId) + "\"");
                } else {
                    strBuf.append(" href=\"" + getPageHref(linkPageId) + "\"");
                }
                isOk = true;
            } else if (jrVRst.getLinkComm() == -1) {
                String linkAddress = null;
                if (this._ce == null) {
                    linkAddress = null;
                } else {
                    linkAddress = this._ce.getCurrentCommunicator().getLinkedInfo(jrVRst.getLinkCondition());
                }
                if (linkAddress != null) {
                    try {
                        linkAddress = URLEncoder.encode(linkAddress, URLEncoder.getSystemURLEncoding());
                    } catch (UnsupportedEncodingException e) {
                        if (listeners != null) {
                            for (int i = 0; i < listeners.length; i++) {
                                listeners[i].noteError(Thread.currentThread(), e, 1, "");
                            }
                        }
                    }
                    // The target frame is looked up by the LinkURLTargetFrame index in
                    // HtmlConstant.LINKTAGET.
                    strBuf.append(" href=\"" + linkAddress + "\" target=\"" + HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(jrVRst, "LinkURLTargetFrame")] + "\"");
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Writes the map as an image. Outside DHTML mode the first map fills TOCMap, which also makes
     * later pages write TOC anchors.
     */
    private void exportGeoMap(DSGeoMap map) throws JRStopEngineException, IOException, OutOfSpaceException {
        Image image = new JReportGoMap().getMapImage(map);
        if (image != null) {
            if (!this._params.isDhtml() && !hasDoneTocMapInit) {
                this.initTocMap();
                hasDoneTocMapInit = true;
            }
            ImageInfo ii = new ImageInfo();
            ii.setImage(image);
            this.exportImage(map, image, ii);
            StringBuffer mapStr = new StringBuffer();
            // The map name uses the object's hash code, which ties the element to this one object.
            mapStr.append("<map name=\"").append("map" + map.hashCode());
            mapStr.append("\" id=\"").append("map" + map.hashCode()).append("\">");
            mapStr.append("</map>");
            this.writeHtmlTag(mapStr);
        }
    }

    void exportDSGMap(DSGMap map) throws java.io.IOException, JRStopEngineException, OutOfSpaceException {
        Image image = new JReportGoogleMap().getMapImage(map);
        if (image != null) {
            if (!this._params.isDhtml() && !hasDoneTocMapInit) {
                this.initTocMap();
                hasDoneTocMapInit = true;
            }
            ImageInfo ii = new ImageInfo();
            ii.setImage(image);
            this.exportImage(map, image, ii);
            StringBuffer mapStr = new StringBuffer();
            mapStr.append("<map name=\"").append("map" + map.hashCode());
            mapStr.append("\" id=\"").append("map" + map.hashCode()).append("\">");
            mapStr.append("</map>");
            this.writeHtmlTag(mapStr);
        }
    }

    /**
     * Writes the map image and an HTML map with one area for each visible map area (type 41) and
     * one for each visible label inside it.
     */
    void exportDSMap(DSMap map) throws java.io.IOException, JRStopEngineException, OutOfSpaceException {
        Image image = new JReportMap().getMapImage(map);
        Vector children = map.getChildren();
        int i = 0;
        if (image != null) {
            if (!this._params.isDhtml() && !hasDoneTocMapInit) {
                this.initTocMap();
                hasDoneTocMapInit = true;
            }
            ImageInfo ii = new ImageInfo();
            ii.setImage(image);
            this.exportImage(map, image, ii);
            StringBuffer mapStr = new StringBuffer();
            mapStr.append("<map name=\"").append("map" + map.hashCode());
            mapStr.append("\" id=\"").append("map" + map.hashCode()).append("\">");
            for (i = 0; i < children.size(); i++) {
                JRObjectResult Jr = (JRObjectResult) children.elementAt(i);
                // 41 is the object type of a map area
                if (Jr.getObjectType() == 41) {
                    DSArea area = (DSArea) Jr;
                    if (!getBooleanPropertyByName(area, "Invisible")) {
                        exportMapArea(area, mapStr);
                    }
                    List mapAreaChildren = area.getChildren();
                    for (int j = 0; j < mapAreaChildren.size(); j++) {
                        JRVisiableResult label = (JRVisiableResult) mapAreaChildren.get(j);
                        if (!getBooleanPropertyByName(label, "Invisible")) {
                            exportMapAreaLabel(label, mapStr, area);
                        }
                    }
                }
            }
            mapStr.append("</map>");
            this.writeHtmlTag(mapStr);
        }
    }

    private void initTocMap() {
        TOCNode root = _commu.getDSTOC().getTOCNode();
        this.fillTocMap(root);
    }

    /**
     * Fills TOCMap depth-first from each node's own page number, unlike writeTocNode, which adds
     * the pages of earlier communicators.
     */
    private void fillTocMap(TOCNode node) {
        if (node == null) {
            return;
        }

        int page = node.getPage();
        int x = this.convertUnitToPixel(node.getX());
        int y = this.convertUnitToPixel(node.getY());
        int childCount = node.getNodeCount();
        this.TOCMap.put(node.getAnchor(), getTocAnchorName(page, x, y));
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                this.fillTocMap((TOCNode) node.getNode(i));
            }
        }
    }

    /**
     * Builds an in-page link from an area's anchor with char 16 replaced by _: "A", char 16, "B"
     * gives #_A_B before HTML encoding. An empty anchor gives #_.
     */
    private String createAreaAnchor(DSArea instance) {

        String anchorName = instance.getAnchor();
        String htmlEncodeTinyName = "#_";
        if (!isEmptyString(anchorName)) {
            htmlEncodeTinyName += HtmlExporter.this.replaceChars(anchorName, (char) 16, "_");
        }
        htmlEncodeTinyName = HtmlUtil.HTMLEncode(htmlEncodeTinyName);
        return htmlEncodeTinyName;

    }

    /**
     * Buttons of zero size, or ones the cache excludes, are skipped; the rest are written through
     * their render.
     */
    void exportDSNavigateButton(DSNavigateButton instance) throws IOException, JRStopEngineException, OutOfSpaceException {
        Render render = instance.getRender();
        if (this.isInvisibleObj(instance)) {
            return;
        }
        if (!this.exportCache.isExport(instance)) {
            return;
        }
        ExpRect exprect = new ExpRect();
        String posstr = setRect(instance, exprect, true, true);
        exportObjWithRender(instance, render, exprect, posstr, 0, 0);
    }

    void exportDSFilterControl(DSFilterControl instance) throws java.io.IOException, jet.JRStopEngineException, com.mirevo.resstore.OutOfSpaceException {
        Render render = instance.getRender();
        if (this.isInvisibleObj(instance)) {
            return;
        }
        if (!this.exportCache.isExport(instance)) {
            return;
        }
        ExpRect exprect = new ExpRect();
        String posstr = setRect(instance, exprect, true, true);

        exportObjWithRender(instance, render, exprect, posstr, 0, 0);
    }

    void exportDSField(DSField instance) throws java.io.IOException, jet.JRStopEngineException, com.mirevo.resstore.OutOfSpaceException {
        // Fields take their render from the export cache instead of from the field itself.
        Render render = this.exportCache.getRender(instance);
        if (this.isInvisibleObj(instance)) {
            return;
        }
        if (!this.exportCache.isExport(instance)) {
            return;
        }
        ExpRect exprect = new ExpRect();
        String posstr = setRect(instance, exprect, true, true);

        exportObjWithRender(instance, render, exprect, posstr, 0, 0);
    }

    /**
     * Writes a result that has a render: shadow, a positioned container, the render's content
     * inside it, then the closing div. A null or hidden render writes nothing, not even the
     * shadow.
     */
    void exportObjWithRender(JRVisiableResult jrvisiable, Render render, ExpRect exprect, String posstr, int indentValue, int indentHeight) throws IOException, JRStopEngineException, OutOfSpaceException {

        if (render == null)
            return;
        if (render instanceof RenderHidden)
            return;

        drawObjectShadow(jrvisiable);

        if (posstr == null) {
            posstr = "";
        }
        String cssStyle = "";
        // The z-index follows the element's order among its parent's children.
        int index = getElementOrder(jrvisiable);
        String zindex = "z-index:" + index + ";";
        posstr += zindex;

        if (isInvisibleRectSize(exprect))
            return;

        // Overflow type 0 lets text spill outside the box.
        boolean clipFlag = false;
        if (this._params.getOverflowType() == 0)
            clipFlag = true;

        boolean transWhiteToHtml = CCUtil.getBooleanPropertyByName(jrvisiable, "TransWhileToHtml");
        String classStyle = getStyleID(jrvisiable);
        // Section 508 output, and results that do not keep text as HTML, split the text style into
        // class and inline parts. The class gets the suffix withts, so its rule, which includes
        // text style, stays apart from the plain id's rule.
        if (this._params.isSect508Html() || !transWhiteToHtml) {
            String[] textInfo = getTextStyle(jrvisiable);
            cssStyle += textInfo[0];
            posstr += textInfo[1];
            if (transWhiteToHtml) {
                posstr += "white-space:nowrap;";
            }
            classStyle += "withts";
        }
        String styleID = new String();
        String showTitle = this.getElementBaseAttributes(jrvisiable, render);
        // The text style's class part is passed as urlStyle, so writeRectCSS adds it to the withts
        // class rule.
        this.drawRectHeader(classStyle, exprect, posstr + getNoNullString(CCUtil.getStringPropertyByName(jrvisiable, "ExternalStyle")), cssStyle, showTitle, clipFlag);
        this.indent();
        // The offsets let table content cells place text relative to their own box.
        exportRender(render, jrvisiable, indentValue, indentHeight);
        render.clearCacheRender();
        render = null;
        this.deIndent();
        this.writeIndent();
        this.drawRectFooter();
    }

    Map elementOrderCache = new HashMap();

    /**
     * True while a table object is written; getElementOrder then adds maxOrder so table content
     * layers above other content.
     */
    private boolean inTableObject = false;

    /**
     * Highest element order seen so far. Lines and crosstab headers use it for their z-index.
     */
    int maxOrder = 0;

    private Hashtable addAll = new Hashtable();

    /**
     * Asks the communicator for the detail page of a chart point. _pageNum -1 means no page is
     * current and gives null.
     */
    DSPage getDrillDetailPage(String series, String category, DSSection dssection) throws JRStopEngineException {
        if (_pageNum == -1) {
            return null;
        }

        return _commu.getDrillDownPage(dssection.getDataStream().getSubIndex(), _pageNum, dssection.getRecordIndex(),
                dssection.getTemplateIndex(),
                ((Integer) dssection.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                dssection.getObjectType(), series, category, dssection);
    }

    /**
     * Wraps a chart drill-down page with a file name built from the prefix and the point: prefix
     * r, series S and category C give r_S_C before escaping, plus the extension.
     */
    DrillDownPage getChartDrillDownPage(String category, String series, DSChartPlatform chartPlatform) throws JRStopEngineException {


        DSSection dssection = chartPlatform.getSection();
        DSPage dspage = getDrillDetailPage(series, category, dssection);
        if (dspage == null) {
            return null;
        }


        // Single-group charts pass no series, so the name is the category alone.
        String name;
        if (series == null)
            name = category;
        else
            name = series + "_" + category;

        String chartDrilldownPrefix = getChartDrilldownPrefix(chartPlatform);
        String lastName = HtmlUtil.escapeFileName(chartDrilldownPrefix + "_" + name);

        return new DrillDownPage(dspage, addFileExtension(lastName), _pageNum, lastName);

    }

    /**
     * Set by writeImageDiv from the chart's coordinate paper. exportDSChart reads it after
     * exportImage has run, to decide whether to write the drill-down map.
     */
    boolean interactive = true;

    /**
     * Order of a result among its parent's children, counted from the end: with five children the
     * second gets 4. Orders are cached per template, and maxOrder is added inside table objects. A
     * result without a parent list, or not found in it, gets 0.
     */
    private int getElementOrder(JRVisiableResult renderobject) {
        int order = 0;

        DSTemplatible template = renderobject.getTemplate();

        Object objOrder = elementOrderCache.get(template);

        if (objOrder == null) {
            // not cached yet: the order is counted from the end of the parent's children
            if (renderobject.getParent() != null && renderobject.getParent().getChildren() != null) {
                List children = renderobject.getParent().getChildren();

                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i).equals(renderobject)) {
                        order = children.size() - i;
                        elementOrderCache.put(template, new Integer(order));
                        break;
                    }
                }

                if (maxOrder < order) {
                    maxOrder = order;
                }

                if (inTableObject) {
                    return maxOrder + order;
                }
                return order;
            }

        } else {
            if (inTableObject) {
                return maxOrder + ((Integer) objOrder).intValue();
            }
            return ((Integer) objOrder).intValue();
        }

        return order;
    }

    /**
     * Pixel y relative to the container's start position, so content split across pages lands at
     * the right offset.
     */
    protected int getY(JRVisiableResult renderobject) {
        Rectangle pixelBounds = getPixelBounds(renderobject);
        int order = (int) pixelBounds.getY();
        // A result that starts part-way (non-zero start y) is placed at 0. The exception is a
        // section inside a type 45 parent or an embedded type 33 parent, which keeps its distance
        // from that parent's start, never less than 0.
        if (renderobject.getStartYPos() != 0) {
            int offset = 0;
            if (renderobject instanceof DSSection) {
                JRObjectResult p = (JRObjectResult) ((DSSection) renderobject).getParent();
                if (p.getObjectType() == 45 || (p.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(p, "Embedded"))) {
                    offset = ((DSSection) renderobject).getY() - ((DSSubReport) p).getStartYPos();
                    offset = offset > 0 ? offset : 0;
                }
            }
            int value = convertUnitToPixel(offset);
            if (value > 0)
                order = value;
            else
                order = 0;
        }
        else {
            // Tables never get a negative y.
            if (renderobject instanceof DSTable) {
                order = order > 0 ? order : 0;

            } else {

                // Charts reached through a reference subtract the start y that getRealObject
                // recorded, other charts their parent's start y. A pixel y of 300 with a start
                // that converts to 100 gives 200.
                if (renderobject instanceof DSChartPlatform) {
                    String exportFileNameHeader = chartCacheKey(renderobject);
                    String sy = (String) chartStartYCache.get(exportFileNameHeader);
                    if (sy != null && !sy.equals("")) {
                        int yPos = Integer.valueOf(sy).intValue();
                        order = order - convertUnitToPixel(yPos);
                    } else {
                        if (renderobject.getParent() instanceof JRVisiableResult) {
                            order = order - convertUnitToPixel(((JRVisiableResult) renderobject.getParent()).getStartYPos());

                        }
                    }
                } else {
                    if (renderobject.getParent() instanceof JRVisiableResult) {
                        order = order - convertUnitToPixel(((JRVisiableResult) renderobject.getParent()).getStartYPos());
                    }
                }
            }
        }

        return order;
    }

    /**
     * Section 508 output wraps type 519 sections in p and group sections (type 515) inside groups
     * in h<depth>.
     */
    void exportDSSection(DSSection dssection) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (_params.isSect508Html()) {
            if (dssection.getObjectType() == 519)
                writeHtmlTag("\t<p>");
            else if (groupDepth > 0 && dssection.getObjectType() == 515) {
                writeHtmlTag("\t<h" + groupDepth + ">");
            }
        }
        exportDSContainer(dssection);
        if (_params.isSect508Html()) {
            if (dssection.getObjectType() == 519)
                writeHtmlTag("\t</p>");
            else if (groupDepth > 0 && dssection.getObjectType() == 515) {
                writeHtmlTag("\t</h" + groupDepth + ">");
            }
        }
        // Group value state moves forward only on the content pass, not while frames are drawn.
        if (!isDrawSectionShape) {
            getFullGroupValue(dssection, _exportFileNameHeader + "_group");
        }
    }

    /**
     * Writes a line (type 22) or rectangle (type 23) at its region relative to its parent. A
     * negative width or height flips the box, so x 50 with width -20 becomes x 30 with width 20.
     */
    void exportDSShape(DSShape dsshape) throws IOException {
        int type = dsshape.getObjectType();
        // only lines (22) and rectangles (23) are exported
        if (type != 22 && type != 23) {
            return;
        }

        String prefix = "";

        boolean isNewStyle = false;

        // position and size of the element
        DSShapeRegion region = new DSShapeRegion(dsshape, DSShapeRegion.RelativePosition);
        Rectangle r = region.getShapeRegion();

        if (r == null) {
            return;
        }

        // style name
        String styleName = getStyleID(dsshape);

        int left = (int) r.getX();
        int top = (int) r.getY();

        int width = (int) r.getWidth();
        int height = (int) r.getHeight();

        top = convertUnitToPixel(top);
        left = convertUnitToPixel(left);
        width = convertUnitToPixel(width);
        height = convertUnitToPixel(height);

        if (width < 0) {
            left += width;
            width = Math.abs(width);
        }
        if (height < 0) {
            top += height;
            height = Math.abs(height);
        }

        String elementBaseAttributes = getElementBaseAttributes(dsshape);


        // custom style of the element
        String buff2 = prefix + getNoNullString(CCUtil.getStringPropertyByName(dsshape, "ExternalStyle"));

        ExpRect exprect = new ExpRect(left, top, width, height);
        // A class with no stored rule gets the full style; otherwise only properties set by
        // formula become the extra style string.
        if (!_idToStyleTable.containsKey(styleName)) {
            isNewStyle = true;
        }

        if (type == 22) {
            int lineWidth = convertUnitToPixel(getIntPropertyByName(dsshape, "LineWidth"));
            Color lineColor = getColorPropertyByName(dsshape, "LineColor");
            int lineStyle = getIntPropertyByName(dsshape, "LineStyle");

            ExpLineStyle expliinestyle = new ExpLineStyle(lineWidth, lineColor, lineStyle);

            if (CCUtil.isChangeByFormularProperty(dsshape, "LineWidth")) {
                buff2 = "border-width:" + convertUnitToPixel(getIntPropertyByName(dsshape, "LineWidth")) + "px;";
            }
            if (CCUtil.isChangeByFormularProperty(dsshape, "LineColor")) {
                Color color = getColorPropertyByName(dsshape, "LineColor");
                buff2 = "border-color:#" + (color == null ? null : String.format("%06x", color.getRGB() & 0xFFFFFF)) + ";";
            }
            if (CCUtil.isChangeByFormularProperty(dsshape, "LineStyle")) {
                buff2 = "border-style:" + ExpLineStyle.borderStyle[getIntPropertyByName(dsshape, "LineStyle")] + ";";
            }


            // Endpoints of the line box. A horizontal line has zero height, so y1 equals y2, and
            // drawLine uses that to choose the border side.
            int x1 = exprect.getX();
            int y1 = exprect.getY();
            int x2 = x1 + exprect.getWidth();
            int y2 = y1 + exprect.getHeight();
            ExpLine exline = new ExpLine(x1, y1, x2, y2);
            exline.setLineStyle(expliinestyle);

            drawLine(styleName, buff2, null, elementBaseAttributes, exline);

        } else if (type == 23) {
            if (isInvisibleRectSize(exprect)) {
                return;
            }
            // The first shape of a class puts border and background on the rect so writeRectCSS
            // builds the class rule from them.
            if (isNewStyle) {
                Color bordercolor = getColorPropertyByName(dsshape, "BorderColor");
                Color borderbg = getColorPropertyByName(dsshape, "Background");
                int borderStyle = getIntPropertyByName(dsshape, "BorderStyle");
                exprect.setBorderStyle(convertUnitToPixel(getIntPropertyByName(dsshape, "BorderWidth")), bordercolor, borderStyle);
                exprect.setBgColor(borderbg);
            } else {
                if (CCUtil.isChangeByFormularProperty(dsshape, "BorderWidth")) {
                    buff2 = "border-width:" + convertUnitToPixel(getIntPropertyByName(dsshape, "BorderWidth")) + "px;";
                }
                if (CCUtil.isChangeByFormularProperty(dsshape, "BorderColor")) {
                    Color color = getColorPropertyByName(dsshape, "BorderColor");
                    buff2 = "border-color:#" + (color == null ? null : String.format("%06x", color.getRGB() & 0xFFFFFF)) + ";";
                }
                if (CCUtil.isChangeByFormularProperty(dsshape, "BorderStyle")) {
                    buff2 = "border-style:" + ExpLineStyle.borderStyle[getIntPropertyByName(dsshape, "BorderStyle")] + ";";
                }
                if (CCUtil.isChangeByFormularProperty(dsshape, "Background")) {
                    buff2 = HtmlUtil.getHtmlBgColorTags(getColorPropertyByName(dsshape, "Background"));
                }
            }

            drawRectHeader(styleName, exprect, buff2, null, elementBaseAttributes, false);

            drawRectFooter();
        }

    }

    private ArrayList copyJar = new ArrayList();

    /**
     * Copies chart.jar from the library path into the export directory unless it is already there,
     * and marks that the result list needs it.
     */
    void copyJar() throws IOException {
        needChartJar = true;

        // copy chart.jar into the export directory
        String jarNeeded = Env.libPath + "chart.jar";
        File jarf = new File(jarNeeded);
        File newJar = new File(_exportPath, "chart.jar");
        if (jarf.exists() && (!newJar.exists())) {
            // Copies in 100 KB chunks; both streams are closed even when a read or write fails.
            int bufferLength = 1024 * 100;
            FileInputStream in = new FileInputStream(jarf);
            FileOutputStream out = new FileOutputStream(newJar);
            try {
                byte[] buff = new byte[bufferLength];
                int numReads = 0;
                while ((numReads = in.read(buff)) != -1) {
                    out.write(buff, 0, numReads);
                }
            } catch (IOException ioe) {
                throw ioe;
            } finally {
                in.close();
                out.close();
            }

        }
    }

    /**
     * Writes a chart as an applet or an image. When drill-down files are on, detail pages are
     * queued per category (single group) or per category and series, and failures are remembered
     * so those map areas get no drill link.
     */
    void exportDSChart(DSChartPlatform chartPlatform)
            throws IOException, JRStopEngineException, OutOfSpaceException {
        chartPlatform.init();

        ChartDataSetModel model = null;
        // Organization and heat map charts use an empty data model, so they queue no drill pages.
        if (chartPlatform.isORGChart() || chartPlatform.isHeatMapChart()) {
            model = new ChartDataSetModel();
        } else {
            model = chartPlatform.createChartDataSetModel();
        }
        List cateValues = model.getCategoryNames();
        List serValues = model.getSeriesNames();

        List failPartDrillDownName = new ArrayList();
        Rectangle pixelBounds = getPixelBounds(chartPlatform);
        if (_params.isIncludeDrillDownFile() && canBeDrillDown(chartPlatform) && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {
            if (model.isOneGroup()) {
                final int size = cateValues.size();
                for (int i = 0; i < size; i++) {
                    String cValue = cateValues.get(i).toString();
                    DrillDownPage page = getChartDrillDownPage(cValue, null, chartPlatform);
                    if (page != null) {
                        _drillDownPagesOfCurrentPage.add(page);
                    } else {
                        // Failure names follow <category>_<series>, with "null" for single-group
                        // charts, matching the later lookup from the map data.
                        failPartDrillDownName.add(cValue + "_null");
                    }
                }
            } else {
                final int size = cateValues.size();
                for (int i = 0; i < size; i++){
                    int serSize = serValues.size();
                    for(int j = 0; j < serSize; j++){
                        String sValue = serValues.get(j) == null ? null : serValues.get(j).toString();
                        String cValue = cateValues.get(i) == null ? null : cateValues.get(i).toString();
                        DrillDownPage page = getChartDrillDownPage(cValue, sValue, chartPlatform);
                        if (page != null) {
                            _drillDownPagesOfCurrentPage.add(page);
                        } else {
                            failPartDrillDownName.add(cValue + "_" + sValue);
                        }
                    }
                }

            }
        }


        // The applet path is used only for ordinary charts when applets are requested; indicator,
        // organization and heat map charts are always images.
        if (_params.isExportAppletChart() && !chartPlatform.isIndicate() && !chartPlatform
                .isORGChart() && !chartPlatform.isHeatMapChart()) {
            String drillDownPagePrefix = null;
            if (_params.isIncludeDrillDownFile() && canBeDrillDown(chartPlatform) && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {
                drillDownPagePrefix = getChartDrilldownPrefix(chartPlatform);
            }

            StringBuffer strbuffer = new StringBuffer();

            String elementBaseAttributes = getElementBaseAttributes(chartPlatform);

            String chats_desc_style_body = "";
            chats_desc_style_body += getNoNullString(CCUtil.getStringPropertyByName(chartPlatform, "ExternalStyle"));
            String class_style = getStyleID(chartPlatform);
            strbuffer.append("<div" + elementBaseAttributes + " class=\"" + class_style + "\" style=\"" + chats_desc_style_body + "position:absolute;left:" + (int) pixelBounds.getX() + "px;top:" + getY(chartPlatform) + "px;width:" + (int) pixelBounds.getWidth() + "px;height:" + (int) pixelBounds.getHeight() + "px\">");
            String chartAlt = getStringPropertyByName(chartPlatform, "alt");
            strbuffer.append(HtmlUtil.getAppletChartHtmlCodes(chartPlatform.getAppletProperties(), 0, 0, (int) pixelBounds.getWidth(), (int) pixelBounds.getHeight(), drillDownPagePrefix, chartAlt));

            strbuffer.append("</div>");
            writeHtmlTag(strbuffer);
            // The applet needs chart.jar next to the page.
            copyJar();
        } else {
            if (chartPlatform.isIndicate() && JRLog.isTrace(3))
                JRLog.trace(3, "this is Indicate chart," +
                        "it forced to export chart as an Image");

            // A chart under one pixel in either direction writes nothing.
            int width = pixelBounds.width;
            int height = pixelBounds.height;
            if (width < 1 || height < 1)
                return;

            // The image is cleared to white before the chart paints.
            Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics gs = img.getGraphics();
            gs.setColor(Color.WHITE);
            gs.fillRect(0, 0, width, height);

            if (chartPlatform.isORGChart())
                chartPlatform.paintForORG(gs);
            else
                chartPlatform.paint(gs);

            ImageInfo imgInfo = new ImageInfo();
            imgInfo.setImage(img);
            exportImage(chartPlatform, img, imgInfo);

            indent();
            // Heat maps get areas from their group rectangles and fields, then return.
            if (chartPlatform.isHeatMapChart()) {
                writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");
                StringBuffer buff = new StringBuffer();
                appendHeatMapAreas(chartPlatform, buff);
                deIndent();
                indent();
                writeHtmlTag(buff);
                writeHtmlTag("</map>");
                deIndent();
                return;
            }

            if (!chartPlatform.isORGChart() && this.interactive) {
                List htmlBuff = chartPlatform.getHtmlDrilldownMap();

                writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");

                for (int i = 0; i < htmlBuff.size(); i++) {
                    String hyperLink = null;

                    Map drilldownInfo = (HashMap) htmlBuff.get(i);
                    int zPageIndex[] = null;
                    int xPageIndex[] = (int[]) drilldownInfo.get("xLinkInfo");
                    int graphIndex[] = (int[]) drilldownInfo.get("graphLinkInfo");
                    zPageIndex = (int[]) drilldownInfo.get("zLinkInfo");
                    int legendPageIndex[] = (int[]) drilldownInfo.get("legendLinkInfo");
                    hyperLink = "";

                    // the first link info that points anywhere decides the link target
                    if (xPageIndex != null && (xPageIndex[0] != -1 || xPageIndex[1] != -1 || xPageIndex[2] != -1)) {
                        hyperLink = getChartLinkTarget(xPageIndex[0], xPageIndex[2]);
                    } else if (zPageIndex != null && (zPageIndex[0] != -1 || zPageIndex[1] != -1 || zPageIndex[2] != -1)) {
                        hyperLink = getChartLinkTarget(zPageIndex[0], zPageIndex[2]);
                    } else if (graphIndex != null && (graphIndex[0] != -1 || graphIndex[1] != -1 || graphIndex[2] != -1)) {
                        hyperLink = getChartLinkTarget(graphIndex[0], graphIndex[2]);
                    } else if (legendPageIndex != null && (legendPageIndex[0] != -1 || legendPageIndex[1] != -1 || legendPageIndex[2] != -1)) {
                        hyperLink = getChartLinkTarget(legendPageIndex[0], legendPageIndex[2]);
                    }
                    // A chart link target that cannot be resolved becomes an empty string, and the
                    // area then gets no href.
                    if (hyperLink == null)
                        hyperLink = "";

                    String title = (String) drilldownInfo.get("title");
                    String hyperLinkI = (String) drilldownInfo.get("hyperLink");

                    if (title == null)
                        title = "";
                    // An explicit hyperlink wins. Otherwise a drill link "_<z>_<x>" is added to
                    // the prefix, so prefix r, z East and x Q1 give r_East_Q1.html before
                    // escaping, unless that point's page failed.
                    if (hyperLinkI != null && !hyperLinkI.equals("")) {
                        hyperLink = escapeAttribute(hyperLinkI);
                    } else if (_params.isIncludeDrillDownFile() && canBeDrillDown(chartPlatform) && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {

                        String zValue = (String) drilldownInfo.get("zValue");
                        if (zValue != null && !zValue.equals(""))
                            hyperLink = "_" + zValue;

                        String xValue = (String) drilldownInfo.get("xValue");
                        if (xValue != null && !xValue.equals(""))
                            hyperLink = hyperLink + "_" + xValue;
                        if (failPartDrillDownName.contains(xValue + "_" + zValue))
                            hyperLink = null;

                        String drillDownPagePrefix = getChartDrilldownPrefix(chartPlatform);

                        if (hyperLink != null)
                            hyperLink = HtmlUtil.escapeFileName(drillDownPagePrefix + hyperLink + ".html");
                    }

                    indent();
                    writeHtmlTag("<area ");
                    if (hyperLink != null && !hyperLink.equals("")) {
                        writeHtmlTag(" href=\"" + hyperLink + "\"");
                    }
                    String attrTitle = escapeAttribute(title);
                    writeHtmlTag(" title=\"" + attrTitle + "\"");
                    writeHtmlTag(" alt=\"" + attrTitle + "\"");
                    writeHtmlTag(" shape=\"" + (String) drilldownInfo.get("shape")
                            + "\"");
                    writeHtmlTag(" coords=\"" + (String) drilldownInfo.get("coords")
                            + "\"");
                    writeHtmlTag("/>");

                    deIndent();
                }
                deIndent();
                indent();
                writeHtmlTag("</map>");
                deIndent();

            }
        }
    }

    /**
     * Escapes the five characters that end an attribute or start markup; a null text throws
     * NullPointerException.
     */
    private static String escapeAttribute(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Link target for a chart point. With a communicator id, the linked page is converted to a
     * global number and linked as an anchor or file; with -1, the linked info is used as a
     * URL-encoded link.
     */
    private String getChartLinkTarget(int commID, int pageIndex) throws
            JRStopEngineException {
        String linkTarget = null;
        int current = 0;
        if (commID != -1) {
            Communicator linkedCommunicator = _commu.getLinkedComm(commID);
            if (linkedCommunicator != null) {
                int linkedPage = linkedCommunicator.getLinkedPage(pageIndex);

                // A linked page of 0 or less leaves current at 0, so the link points at page
                // comPageCount.
                if (linkedPage > 0)
                    current = toGlobalPageNumber(_commu, commID, linkedPage);
                if (!_params.IsExportToMultiFiles())
                    linkTarget = "#" + getAnchorNameOfPage(current + comPageCount);
                else
                    linkTarget = getPageHref(current + comPageCount);
            }

        } else {
            linkTarget = _commu == null ? null : _commu.getLinkedInfo(pageIndex);
            if (linkTarget != null) {
                try {
                    linkTarget = URLEncoder.encode(linkTarget, URLEncoder.getSystemURLEncoding());
                } catch (UnsupportedEncodingException ue) {
                    if (listeners != null) {
                        for (int i = 0; i < listeners.length; i++)
                            listeners[i].noteError(Thread.currentThread(), ue, 1, "");
                    }
                }
            }
        }

        return linkTarget;
    }

	private int anchor = 1;

    /**
     * For each coordinate paper, writes areas for the heat map group rectangles and for the fields
     * inside them, offset by the paper's position.
     */
    private void appendHeatMapAreas(DSChartPlatform chartPlt,StringBuffer buf) throws JRStopEngineException, IOException {       
        Vector childrens = chartPlt.getChildren();
        int x = getPixelBounds(chartPlt).x;
        int y = getPixelBounds(chartPlt).y ;
        for (int i = 0; i < childrens.size(); i++) {
            JRObjectResult chartPltobj = (JRObjectResult) childrens.get(i);
            if (chartPltobj instanceof DSChartCoordinatepaper) {
                DSChartCoordinatepaper coordinatepaper = (DSChartCoordinatepaper) chartPltobj;
                int xc = getPixelBounds(coordinatepaper).x ;
                int yc = getPixelBounds(coordinatepaper).y ;

                List childrens2 = coordinatepaper.getChildren();
                    for(int i2 = 0;i2 < childrens2.size();i2++){
                        JRObjectResult chartCoordinatepaperobj = (JRObjectResult) childrens2.get(i2);
                        if (chartCoordinatepaperobj instanceof DSChartHeatMapGroupRect){
                            DSChartHeatMapGroupRect gropr = (DSChartHeatMapGroupRect) chartCoordinatepaperobj;
                            appendFieldAreas(gropr,buf,xc,yc);
                            appendMapArea(buf,chartCoordinatepaperobj, xc, yc);
                        }                                          
                    } 
            }
        }
    }

	/**
	 * Fields are visited from last to first; their offset adds the container's position to the one
	 * passed in.
	 */
	private void appendFieldAreas(DSContainer pobj,StringBuffer buf, int offx, int offy)
			throws JRStopEngineException, IOException {
		Vector innerList = pobj.getChildren();
		Rectangle rect = getPixelBounds(pobj);
		int new_offx = rect.x + offx;
		int new_offy = rect.y + offy;

		JRObjectResult obj;

		for (int i = innerList.size(); i > 0; i--) {

			obj = (JRObjectResult) innerList.get(i - 1);
			if (obj instanceof DSField) {
				appendMapArea(buf,obj,new_offx,new_offy);
			}
		}
		return;
	}

    /**
     * Writes one rectangular area. Heat map rectangles take their title from their joined hint
     * values. Offset (5, 5) with bounds (10, 10, 20, 8) gives coords 15,15,35,23.
     */
    private void appendMapArea(StringBuffer buf,JRObjectResult obj, int offx, int offy)throws JRStopEngineException, IOException { 
   	    buf.append("<area ");
    	JRVisiableResult vobj = null; 
    	String hrefStr = "";
        
    	if ((obj instanceof DSField)) {
    		vobj = (DSField) obj;              	            		
    	} else if ((obj instanceof DSChartHeatMapGroupRect)) {
    		vobj = (DSChartHeatMapGroupRect) obj;
    		Vector hintValueList=((DSChartHeatMapGroupRect )vobj).getHintValueList();
    		if(hintValueList!=null&&hintValueList.size()!=0){
        		for(int i=0;i<hintValueList.size();i++){
        			hrefStr +=hintValueList.get(i);
        		}  
    		}    		  		
    	}    	
    	
    	createMapLink(vobj,buf);
    	
    	if(hrefStr!=null&&!hrefStr.equalsIgnoreCase("")){
    		String hintText = encodeAttributeValue(hrefStr);
    		buf.append(" title=\"").append(hintText).append("\"");
	        buf.append(" alt=\"").append(hintText).append("\"");            
    	}
    	buf.append(getLinkAttributes(vobj));
    	    	
    	buf.append(" shape=\"").append(shapeType[1]);
    	
    	Rectangle rect=this.getPixelBounds(vobj);
    	int x1 = rect.x;
        int y1 = rect.y;
    	int w1 = rect.width;
        int h1 = rect.height;
    	int x2 = offx + x1;
        int y2 = offy + y1;
        int x3 = x2 + w1;
        int y3 = y2 + h1;
    	
    	String coord=x2+","+y2+","+x3+","+y3;
    	buf.append("\" coords=\"").append(coord).append("\"/>\n");
	}

    /**
     * Escapes the five characters that could end a single- or double-quoted attribute or start
     * markup. Each character is mapped once, so existing entities are not double escaped: a&"b
     * becomes a&amp;&quot;b. Null input gives null.
     */
    private static String encodeAttributeValue(String s) {
    	if (s == null)
    		return null;
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    /**
     * Drill-down file prefix for a chart: the base page name for section types 2561, 2562, 513 and
     * 516, otherwise the full group name, which is null for sections that are not groups.
     */
    String getChartDrilldownPrefix(DSChartPlatform platform){
    	int objectType = platform.getSection().getObjectType();
    	if(objectType == 2561 || objectType == 2562 || objectType == 513 || objectType == 516){
    		return getPageFileBaseName(0);
    	}
    	else{
    		return getFullGroupValue(platform.getSection(), getPageFileBaseName(0));
    	}
    }

	void exportDSCrossTab(DSCrossTab pobj)throws IOException, JRStopEngineException, OutOfSpaceException {
		if(_params.isUseHtmlTable() || _params.isSect508Html()) {
			exportDSCrossTabWithHtmlTable(pobj);
		}else {
			exportDSCrossTabWithDiv(pobj);
		}

	}

	/**
	 * Writes a crosstab as an HTML table. Cell classes read c<width>X<height><color>, so cells of
	 * equal size and fill share one rule; an 80 by 20 cell with fill ff0000 gets c80X20ff0000.
	 */
	void exportDSCrossTabWithHtmlTable(DSCrossTab pobj)throws IOException, JRStopEngineException, OutOfSpaceException { 
		if( !exportCache.isExport(pobj))return;
		ExpRect er = new ExpRect();
		String str0 = setRect(pobj, er, true, true);
		String str1 = getStyleID(pobj);
		writeRectCSS(str1, er, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + str1 + "\"");
		writeRectPixels(er);
		if(str0 != null)
			writeHtmlTag(str0);
		writeHtmlTag("position:absolute;\" ");
		
		writeHtmlTag(getAttributeString(pobj, "Summary"));
		writeHtmlTag(getElementBaseAttributes(pobj));
		writeHtmlTag(">");
		
		List l = pobj.getGridInfos();
		for(int i=0;i<l.size();i++){
			indent();
			writeHtmlTag("<tr>");
			List t = (List)l.get(i);			
			for(int j=0;j<t.size();j++){
				CTGridInfo g = (CTGridInfo)t.get(j);
				
				// The top-left cell becomes an empty header spanning the corner.
				if(i == 0 && j == 0){
					indent();
					writeHtmlTag("<th colspan=\"" + g.getColSpan() + "\" rowspan=\"" + g.getRowSpan() + "\"></th>");					
					deIndent();
					continue;
				}
				
				ExpRect r = new ExpRect(convertUnitToPixel(g.bgRect.x), convertUnitToPixel(g.bgRect.y), convertUnitToPixel(g.bgRect.width), convertUnitToPixel(g.bgRect.height));
				if(isInvisibleRectSize(r))
					continue;
				
				boolean hasBorder = getBooleanPropertyByName(pobj, "Hasborder");
				Color borderColor = getColorPropertyByName(pobj, "BorderColor");
				
				if(hasBorder)
					r.setBorderStyle(1, borderColor, 1);
				if(g.fillColor != null)
					r.setBgColor(g.fillColor);
				
				String str2 = "c" + r.getWidth() + "X" + r.getHeight() + HtmlUtil.getColorString(r.getBgColor());
				writeRectCSS(str2, r, null);
				
				indent();
				boolean isHeader = false;
				// grid types 1 and 2 are header cells
				if(g.type == 1 || g.type == 2)
					{isHeader = true;writeHtmlTag("<th ");}
				else
					writeHtmlTag("<td ");
				// Accessibility attributes come from the cell's first child.
				if(g.getChildren().size()>0)
					{
						JRObjectResult obj = (JRObjectResult)g.getChildren().get(0);
						writeTableCellAttributes(obj);
					}
				
				int colSpan = g.getColSpan();
				int rowSpan = g.getRowSpan();
				
				if(colSpan > 1)
					writeHtmlTag(" colspan=\"" + colSpan + "\" ");
				if(rowSpan > 1)
					writeHtmlTag(" rowspan=\"" + rowSpan + "\" ");
				
				writeHtmlTag(" class=\"" + str2 + "\">");
				indent();
				writeHtmlTag("<div ");
				writeRectStyle(r);
				writeHtmlTag("position:relative;left:0px;top:0px;\" >");
				
				// Cell children are written as fields.
				Vector vChildren = g.getChildren();
				for(int k=0;k<vChildren.size();k++){
					JRObjectResult child = (JRObjectResult) vChildren.elementAt(k);
					exportDSField((DSField)child);
				}
				writeIndent();
				deIndent();
				writeHtmlTag("</div>");
				writeIndent();
				if(isHeader)
					writeHtmlTag("</th>");
				else
					writeHtmlTag("</td>");
				deIndent();
				
			}
			writeIndent();
			writeHtmlTag("</tr>");
			deIndent();
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
	}

	protected void writeTableCellAttributes(JRObjectResult obj) throws IOException{
		writeHtmlTag(getElementBaseAttributes(obj));
		
		writeHtmlTag(getAttributeString(obj, "Scope"));	
		writeHtmlTag(getAttributeString(obj, "Abbr"));
		writeHtmlTag(getAttributeString(obj, "Axis"));
		writeHtmlTag(getAttributeString(obj, "Headers"));
	}

	/**
	 * Writes a crosstab as positioned divs: a box for each cell with a border or fill, then all
	 * fields as siblings above them.
	 */
	void exportDSCrossTabWithDiv(DSCrossTab pobj)throws IOException, JRStopEngineException, OutOfSpaceException {
		drawDSContainerHeader(pobj);
		boolean hasBorder = getBooleanPropertyByName(pobj, "Hasborder");
		Color borderColor = getColorPropertyByName(pobj, "BorderColor");
		List l = pobj.getGridInfos();
		for(int i=0;i<l.size();i++){
			indent();
			List t = (List)l.get(i);
			for(int j=0,len=t.size();j<len;j++){
				CTGridInfo g = (CTGridInfo)t.get(j);
				
				// The corner cell is skipped only when it is empty.
				if(i == 0 && j == 0 && g.getChildren().size() == 0)
					continue;
				
				if(hasBorder || g.fillColor != null){
					ExpRect r = new ExpRect(convertUnitToPixel(g.bgRect.x), convertUnitToPixel(g.bgRect.y), convertUnitToPixel(g.bgRect.width), convertUnitToPixel(g.bgRect.height));
					if(isInvisibleRectSize(r))
						continue;
					
					if(hasBorder && borderColor != null)
						r.setBorderStyle(1, borderColor, 1);
					if(g.fillColor != null)
						r.setBgColor(g.fillColor);
					String pos = null;
					String zIndex = null;
					String str2 = "c" + r.getWidth() + "X" + r.getHeight() + HtmlUtil.getColorString(r.getBgColor());
					drawContainerHeader(str2, r, pos, zIndex, null, false);
					drawContainerFooter();
				}
			}
			deIndent();
		}
		
		Vector v = pobj.getChildren();
		for(int i=0;i<v.size();i++){
			JRObjectResult obj = (JRObjectResult)v.elementAt(i);
            exportDSField((DSField)obj);
		}
		
		drawContainerFooter();
	}

	protected void drawCrosDSContainerHeader(DSContainer pobj) throws IOException, JRStopEngineException { 
		String zIndex = "";
		ExpRect er = new ExpRect();
		String str0 = setRect(pobj, er, true, true);
		String str1 = getElementBaseAttributes(pobj);
		// The header is layered one above the highest order seen.
		String str41="z-index:"+(maxOrder+1)+";";
		drawContainerHeader(getStyleID(pobj), er, str0+str41, null, str1, false);
	}

	private JRVisiableResult lastVisibleResult;

	public static final int IMAGETYPE_ERROR = -1;

	public static final int IMAGETYPE_JPG = 0;

    public static final int IMAGETYPE_PNG = 3;

    public static final int IMAGETYPE_GIF = 4;

	void exportDSTable(DSTable table) throws IOException, JRStopEngineException, OutOfSpaceException{
		exportDSContainer(table);
	}

	void exportDSTextObj(DSTextObj textObj) throws IOException, JRStopEngineException, OutOfSpaceException{
		exportDSContainer(textObj);
	}

	/**
	 * Sub-reports with the Invisible property are not written.
	 */
	void exportDSSubReport(DSSubReport pobj) throws IOException, JRStopEngineException, OutOfSpaceException{
		if(isInvisibleSubReport(pobj))
			return;
		exportDSContainer(pobj);
	}

	/**
	 * A static picture with no image still goes through exportImage, which writes an img with the
	 * placeholder name.
	 */
	void exportDSPicture(DSPicture pobj)throws IOException,JRStopEngineException, OutOfSpaceException {
        ImageInfo ii = imageEngine.getImage(true,true, pobj);
        Image image = ii.getImage();
        if(image==null && JRLog.isTrace(3))
        	JRLog.trace(3, 2400103, pobj);
        exportImage(pobj,image,ii);
	}

	private void exportDSColumn(DSColumn col) throws IOException {
		ExpRect er = new ExpRect();
		String str0 = setRect(col, er, true, true);
		if(isInvisibleRectSize(er))
			return;
		drawRectHeader(getStyleID(col), er, str0, null, null, false);
		drawRectFooter();
	}

	/**
	 * Writes a user-defined object. HtmlGeneratable objects that return HTML are inserted as-is;
	 * otherwise a render class named by UDORenderName is painted into an image, with an optional
	 * hyperlink map.
	 */
	void exportUDO(JRVisiableResult o) throws IOException {
		boolean isHtml = o instanceof HtmlGeneratable;
		String html = null;
		if(isHtml)
			html = ((HtmlGeneratable)o).toHTML();
		Rectangle pb = getPixelBounds(o);
		ExpRect er = new ExpRect((int)pb.getX(), getY(o), (int)pb.getWidth(), (int)pb.getHeight());
		if(isInvisibleRectSize(er))
			return;
		String toolTip = getStringPropertyByName(o, "toolTipText");
		String titleAttr = "";
		if(toolTip != null && !toolTip.equals(""))
			titleAttr = " title=\"" + encodeAttributeValue(toolTip) + "\" ";
		
		if(isHtml){
			if(html != null){
				int fontSize = exportCache.getUdoFontInfo(o).getFontSize();
				String fontStyle = "font-size:" + getFontSize(fontSize);
				drawContainerHeader(getStyleID(o), er, fontStyle + ((HtmlGeneratable)o).getStyle(), null, titleAttr, false);
				indent();
				writeHtmlTag(html);
			}else{
				drawContainerHeader(getStyleID(o), er, null, null, titleAttr, false);
				indent();
			}
		}else{
			String str1 = getElementBaseAttributes(o);
			String style = "" + getNoNullString(CCUtil.getStringPropertyByName(o, "ExternalStyle"));
			drawContainerHeader(getStyleID(o), er, style, null, str1, false);
			indent();
		}
		
		if(html == null){
			String[] links = null;
			String[] hreflangs = null;
			String[] accesskeys = null;
			Rectangle[] areas = null;
			String alt = getAttributeString(o, "Alt");
			try{
				JRObjectRender render = (JRObjectRender)DynamicClassManager.getInstance()
						.getClass((String)o.getPropertyByName("UDORenderName").getObject()).newInstance();
				if(render != null){
					render.setProperty(o);
					((Component)render).setBounds(pb);
					if(pb.width < 1 || pb.height < 1)
						return;
					// paint the render into an image and write it with an image map
					Image image = new BufferedImage(pb.width, pb.height, 2);
					Graphics g = image.getGraphics();
					((Component)render).paint(g);
					g.dispose();
					String str1 = getElementBaseAttributes(o);
					String mapAttr = str1 + " usemap=\"#" + getStyleID(o) + "_" + o.hashCode() + "\"";
					String str3 = "";
					String imgAttr = mapAttr + alt;
					if(_params.isSect508Html())
						imgAttr = imgAttr + getAttributeString(o, "Longdesc");
					String style = str3 + getNoNullString(CCUtil.getStringPropertyByName(o, "ExternalStyle"));
					writeImageTag(image, 0, 0, pb.width, pb.height, 3, null, style, null, imgAttr);
					if(isHtml){
						areas = ((HtmlGeneratable)o).getHyperLinkAreas();
						boolean enableLink = true;
						if(o.getPropertyByName("EnableHyperlinkOnHTML") != null)
							enableLink = (Boolean)o.getPropertyByName("EnableHyperlinkOnHTML").getObject();
						if(enableLink){
							links = ((HtmlGeneratable)o).getHyperLinks();
							if(o instanceof JHyperLinkRslt){
								hreflangs = ((JHyperLinkRslt)o).getHreflangs();
								accesskeys = ((JHyperLinkRslt)o).getAccesskeys();
							}
						}
					}
				}
			}catch(JRInterruptedException e){
				if(JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				throw e;
			}catch(Exception e){
				if(JRLog.isError(2))
					JRLog.error(2, 2400104, o, e);
				if(listeners != null){
					for(int i=0;i<listeners.length;i++)
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
			}
			
			StringBuffer buf = new StringBuffer();
			if(areas != null && links != null){
				writeIndent();
				writeHtmlTag(buf.append("<map name=\"").append(getStyleID(o) + "_" + o.hashCode()).append("\">"));
				for(int i=0;i<areas.length && i<links.length;i++){
					StringBuffer area = new StringBuffer();
					indent();
					area.append("<area ");
					if(links[i] != null && links[i].length() > 0)
						area.append("href=\"").append(encodeAttributeValue(links[i])).append("\"");
					String hreflang = hreflangs != null ? hreflangs[i] : null;
					if(hreflang != null && !hreflang.equals(""))
						area.append(" hreflang=\"").append(encodeAttributeValue(hreflang)).append("\" ");
					String accesskey = accesskeys != null ? accesskeys[i] : null;
					if(accesskey != null && !accesskey.equals(""))
						area.append(" accesskey=\"").append(encodeAttributeValue(accesskey)).append("\" ");
					area.append(" title=\"").append(encodeAttributeValue(links[i]));
					if(toolTip != null && toolTip.length() != 0)
						area.append("\" alt=\"").append(encodeAttributeValue(toolTip) + "\" ");
					else
						area.append("\"" + alt + " ");
					area.append(" shape=\"rect\" coords=\"").append(areas[i].x).append(',')
						.append(areas[i].y).append(',').append(areas[i].x + areas[i].width - 1)
						.append(',').append(areas[i].y + areas[i].height - 1).append("\" target=\"_")
						.append(o.getPropertyByName("target").getObject()).append("\">");
					writeHtmlTag(area);
					deIndent();
					writeIndent();
				}
				writeHtmlTag("</map>");
			}
		}
		deIndent();
		writeIndent();
		drawContainerFooter();
	}

	public boolean isRotation(Object o) {
		double rotation = 0.0;
		if(o instanceof DSPicture)
			rotation = CCUtil.getIntPropertyByName((DSPicture)o, "Rotation");
		else if(o instanceof RenderImage)
			rotation = ((RenderImage)o).getRotation();
		else if(o instanceof RenderRank)
			rotation = ((RenderRank)o).getRotation();
		if(rotation != 0.0)
			return true;
		return false;
	}

	private int bgRect = 0;

	private int booleanValue = 0;

	private Hashtable borderStyle = new Hashtable();

	private boolean indentOutput = true;

	private void writeImageDiv(JRVisiableResult result, Image image, ImageInfo imageInfo, Rectangle rec, int index,
			int x, int y) throws IOException, JRStopEngineException, OutOfSpaceException {
		int px = (int) rec.getX();
		int py = (int) rec.getY();
		int pw = (int) rec.getWidth();
		int ph = (int) rec.getHeight();

		int type = 0;
		String imgID = null;
		String mapName = null;
		int mapHash = 0;
		if (result instanceof DSMap) {
			mapName = ((DSMap) result).getName();
			type = imageInfo.getType();
			mapHash = ((DSMap) result).hashCode();
		} else if (result instanceof DSChartPlatform) {
			mapName = getChartMapName(image);
			type = _params.getExportImageType();
		} else if (result instanceof DSGeoMap) {
			mapName = "NotSpDStype";
			type = imageInfo.getType();
		}

		String myID = getStyleID(result);
		writeHtmlTag(
				"<div style=\"position:absolute;overflow:hidden;left:" + px + "px;top:" + py + "px;height:" + ph + "px;width:" + pw + "px;z-index:" + index + ";" + "\">");

		/* check picture linked */
		boolean hasLink = false;
		if (result instanceof DSPicture) {
			hasLink = createUserLink(result);
		}

		// size of the image inside the box
		int imgWidth, imgHeight;
		if (result instanceof DSPicture) {
			/* Read image*/
			image = imageInfo.getImage();

			px = convertUnitToPixel(imageInfo.getX());
			py = convertUnitToPixel(imageInfo.getY());

			type = imageInfo.getType();

			imgWidth = convertUnitToPixel(imageInfo.getWidth());
			imgHeight = convertUnitToPixel(imageInfo.getHeight());
			if (image == null) {
				// invalid picture
				px = 0;
				py = 0;

				imgWidth = pw;
				imgHeight = ph;
				imgID = null;
			} else {
				imgID = getDSPictureImgID(result, image);
			}
		} else if (result instanceof DSMap || result instanceof DSChartPlatform ||
				result instanceof DSGMap) {
			px = 0;
			py = 0;

			imgWidth = pw;
			imgHeight = ph;
		} else {
			Dimension di = new Dimension(imageInfo.getWidth(), imageInfo.getHeight());
			imgWidth = convertUnitToPixel((int) di.getWidth());
			imgHeight = convertUnitToPixel((int) di.getHeight());
		}

		/* attributes of the image tag */
		String style = "class=\"" + myID + "\"";

		if (mapName != null) {
			if (result instanceof DSChartPlatform) {
				style += " usemap=\"#" + mapName + "\"";
			} else {
				style += " usemap=\"#Map" + mapHash + "\"";
			}
		}
		style += getAttributeString(result, "Alt");

		String attributeStr = style + getElementBaseAttributes(result);
		if (_params.isSect508Html()) {
			attributeStr += getAttributeString(result, "LongDesc");
		}
		style = "";
		style += getNoNullString(CCUtil.getStringPropertyByName(
			result, "ExternalStyle"));
		indent();
		writeImageTag(image, px + x, py + y, imgWidth, imgHeight,
			type, imgID, style, null, attributeStr);

		if (hasLink) {
			deIndent();
			writeIndent();
			writeHtmlTag("</a>");
		}

		deIndent();
		writeIndent();
		/* draw the text boxes of an organization chart */
		if (result instanceof DSChartPlatform) {
			Vector children = ((DSChartPlatform) result).getChildren();
			DSChartCoordinatepaper ds = null;
			JRObjectResult dsr = null;
			for (int i = 0; i < children.size(); i++) {
				dsr = (JRObjectResult) children.elementAt(i);
				switch (dsr.getObjectType()) {
				case 72:
					ds = (DSChartCoordinatepaper) dsr;
					int x1 = convertUnitToPixel(ds.getX());
					int y1 = convertUnitToPixel(ds.getY());
					int width = convertUnitToPixel(ds.getWidth());
					int height = convertUnitToPixel(ds.getHeight());

					interactive = CCUtil.getBooleanPropertyByName(ds, "Interactive");
					if (((DSChartPlatform) result).isORGChart()) {
						writeHtmlTag("<div style=\"position:absolute; overflow:hidden;left:" + x1 + "px;top:" + y1 + "px;width:" + width + "px;height:" +
										height + "px;\" >\n");

						Vector vec =
							((DSChartCoordinatepaper) children.elementAt(i))
								.getChildren();

						ArrayList list = new ArrayList();
						for (int j = 0; j < vec.size(); j++) {
							JRObjectResult temp = (JRObjectResult) vec
								.elementAt(j);
							if (temp.getObjectType() == 77)
								exportDSTextBox((DSTextBox) temp);
						}
						writeHtmlTag("</div>\n");
					}
					break;
				default:
					break;
				}
			}
		}

		writeHtmlTag("</div>");
	}

	/**
	 * Shifts the bounds left and up by the insets from getParentInsetX and getParentInsetY, then
	 * passes them to writeImageDiv with no further offset. Example: a pixel x of 50 and an inset of
	 * 2 put the div at left 48.
	 */
	private void exportImage(JRVisiableResult result, Image image, ImageInfo imageInfo) throws IOException,
			JRStopEngineException, OutOfSpaceException {
		// shift the bounds by the border width of the parent
		Rectangle r = getPixelBounds(result);
		r.setBounds((int) r.getX() - getParentInsetX(result), getY(result) - getParentInsetY(result),
				(int) r.getWidth(), (int) r.getHeight());
		writeImageDiv(result, image, imageInfo, r, getElementOrder(result), 0, 0);
	}

	private int getParentInsetY(JRVisiableResult result) {
		int inset = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			inset = getLeftBorderWidth((JRVisiableResult) (result.getParent()));
		}
		return inset;
	}

	/**
	 * Same rule as getParentInsetY: the parent's left border width, or 0 for a parent that is not a
	 * JRVisiableResult.
	 */
	private int getParentInsetX(JRVisiableResult result) {
		int inset = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			inset = getLeftBorderWidth((JRVisiableResult) (result.getParent()));
		}
		return inset;
	}

	protected String getDSPictureImgID(JRVisiableResult res, Image image) {
		DSTemplatible element = res.getTemplate();
		Object imgID = _picImgIDCache.get(element);
		if (imgID != null) {
			return imgID.toString();
		}
		imgID = getImageKey(image);
		if (!CCUtil.isChangeByFormularProperty(res, "PictureName")) {
			_picImgIDCache.put(element, imgID);
		}
		return imgID.toString();
	}

	protected String getChartMapName(Image image) {
		return getImageKey(image);
	}

	/**
	 * draw DataStream container, such as section,dstextbox,etc.
	 * @param element DSContainer
	 */
	void exportDSContainer(DSContainer element) throws IOException, JRStopEngineException, OutOfSpaceException {
		if (element.getWidth() <= 0 || element.getHeight() <= 0) {
			return; // don't draw the 0 width or height container
		}

		if (element instanceof DSParagraph ||
				exportCache.isExport(element)) {
			if (!(element instanceof DSSection) ||
					element instanceof DSSection && isDrawSectionShape)
				drawObjectShadow(element);
			boolean hasRoundBorder = false;
			DrawBorderAdapter adapter = new DrawBorderAdapter(element, _resolution);
			// Type 45 with a round border joint takes the openRoundBorderContainer path. That path always
			// returns true and leaves an inner div open.
			if (element.getObjectType() == 45 &&
					adapter.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
				hasRoundBorder = openRoundBorderContainer(element, adapter);
			} else
				drawDSContainerHeader(element);

			if (element instanceof DSSection || element.getObjectType() == 262177) {
				fillPatternBackground(element);
			}

			exportDSContainerElements(element);
			writeIndent();
			if (hasRoundBorder) {
				drawContainerFooter();
				drawRoundedBackground(element, adapter, false);
			}
			drawContainerFooter();
		} else
			return;
	}

	void exportDSContainerElements(DSContainer container) throws IOException, JRStopEngineException,
			OutOfSpaceException {
		if (container instanceof DSMultiValueContainer) {
			// draw DS render result
			Render render = ((DSMultiValueContainer) container).getRender();
			exportRender(render, container, 0, 0);
		} else if (container instanceof DSSubReport) {
			// sorted sub-report
			List vec = container.getChildren();
			vec = sortElements(vec);
			exportElements(vec);
		} else if (container instanceof DSSection) {
			addSectionAnchor((DSSection) container);
			if (!isDrawSectionShape) {
				// export the children in reverse order
				List vec = container.getChildren();
				if (vec.size() > 1) {
					List revert = new ArrayList(vec.size());
					for (int i = vec.size(); i > 0; i--) {
						revert.add(vec.get(i - 1));
					}
					exportElements(revert);
				} else
					exportElements(vec);
			}
		} else {
			exportElements(container.getChildren());
		}
	}

	private boolean openRoundBorderContainer(DSContainer container, DrawBorderAdapter adapter)
			throws IOException, JRStopEngineException, OutOfSpaceException {
		boolean hasRoundBorder = true;
		String style = "";
		ExpRect pixel = new ExpRect();
		style = setRect(container, pixel, false, false);
		String attibString = getElementBaseAttributes(container);

		style += getNoNullString(CCUtil.getStringPropertyByName(
			container, "ExternalStyle"));
		drawRectHeader(null, pixel, style, null, attibString, true);

		drawRoundedBackground(container, adapter, true);
		int borderWidth = adapter.getBorderProperties().getBorderWidth();
		int drawWidth = pixel.getWidth() - 2 * borderWidth;
		int drawHeight = pixel.getHeight() - 2 * borderWidth;

		writeIndent();
		writeHtmlTag("<div  style=\"position:absolute; overflow:hidden;width:" + drawWidth + "px;height:" +
						drawHeight + "px;left:" +
						borderWidth + "px;top:" + borderWidth + "px;\" >");
		return hasRoundBorder;
	}

	protected void addSectionAnchor(DSSection section) throws IOException {
		String name = getSectionAnchorName(section);
		if (name.length() != 0) {
			writeHtmlTag("\n<a name=\"" + name + "\" id=\"" + name + "_" + (int) (100 * ((new SecureRandom())
					.nextDouble())) + "\">&nbsp</a>");
		}
		writeIndent();

	}

	private String getSectionAnchorName(DSSection section) {
		return HtmlUtil.HTMLEncode(getFullGroupValue(section, ""));
	}

	protected boolean isInvisibleObj(JRVisiableResult res) {
		if (res.getWidth() <= 0 || res.getHeight() <= 0) {
			return true;
		}
		return false;
	}

	protected void drawObjectShadow(JRVisiableResult result) throws IOException {
		if (!hasShadow(result)) {
			return;
		}
		int inset = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

		Rectangle r = getPixelBounds(result);
		ExpRect innerPixel = new ExpRect((int) r.getX() + inset, getY(result) + inset, (int) r.getWidth() - inset, (int) r
				.getHeight() - inset);

		if (isInvisibleRectSize(innerPixel)) {
			return; // don't draw the 0 width or height shadow
		}
		String shadowID = getStyleID(result);
		String shadowSytle = null;
		String SHADOWCOLOR = "ShadowColor";
		Color shadowColor = getColorPropertyByName(result, SHADOWCOLOR);
		if (CCUtil.isChangeByFormularProperty(result, SHADOWCOLOR)) {
			shadowSytle = "border-right-color:" + "#" +
							HtmlUtil.getColorString(shadowColor) + ";" +
							"border-bottom-color:" + "#" +
							HtmlUtil.getColorString(shadowColor) + ";";
		}

		innerPixel.setRightBorder(inset, shadowColor, 1);
		innerPixel.setBottomBorder(inset, shadowColor, 1);

		drawRectHeader("s" + shadowID, innerPixel, shadowSytle, null, null, false);

		drawRectFooter();
		writeIndent();

	}

	protected boolean hasShadow(JRVisiableResult result) {
		String SHADOW_ATT = "Shadow";
		return CCUtil.getBooleanPropertyByName(result, SHADOW_ATT);
	}

	String getElementBaseAttributes(JRVisiableResult result, Render render) {
		// ExternalDir
		String dirStr = null;
		DSTemplatible element = result.getTemplate();
		Object attributeString = _fieldBaseAttributeCache.get(element);
		if (attributeString != null)
			return attributeString.toString();

		StringBuffer attibString = new StringBuffer();
		dirStr = getAttributeString(result, "ExternalDir");
		attibString.append(dirStr);

		// title
		String titleTemp = "";
		if (render instanceof RenderText)
			titleTemp = render.getTooltip();
		if (titleTemp != null && titleTemp.length() != 0) {
			attibString.append(" title=\"" + HtmlUtil.HTMLEncode(titleTemp) + "\" ");
		}
		if ((titleTemp == null || titleTemp.length() == 0) && !(render instanceof RenderRank))
			attibString.append(getAttributeString(
				result, "ExternalTitle"));

		// ExternalID
		String idStr = getAttributeString(result, "ExternalID");
		attibString.append(idStr);
		String langStr = getAttributeString(result, "Lang");
		attibString.append(langStr);

		if (!CCUtil.isChangeByFormularProperty(result, "ExternalDir")
				&& !CCUtil.isChangeByFormularProperty(result, "ExternalID")
				&& !CCUtil.isChangeByFormularProperty(result, "Lang")
				&& !(render instanceof RenderRank)
				&& !CCUtil.isChangeByFormularProperty(result, "ExternalTitle"))
			_fieldBaseAttributeCache.put(element, attibString.toString());
		return attibString.toString();
	}

	String getElementBaseAttributes(JRObjectResult result) {
		StringBuffer attibString = new StringBuffer();
		// ExternalDir
		if (!(result instanceof DSContainer)) {
			if (result instanceof DSPicture) {
				attibString.append(getAttributeString(result, "Title"));
			} else {
				if (!(result instanceof DSShape))
					attibString.append(getAttributeString(
							result, "ExternalDir"));
				// title
				if (!(result instanceof DSField && (((DSField) result).getRender() instanceof RenderRank)))
					attibString.append(getAttributeString(
							result, "ExternalTitle"));
			}
		}
		if (result instanceof DSMultiValueContainer)
			attibString.append(getAttributeString(result, "ExternalTitle"));
		// ExternalID
		attibString.append(getAttributeString(result, "ExternalID"));

		// Lang
		attibString.append(getAttributeString(result, "Lang"));
		return attibString.toString();
	}

	protected void drawDSContainerHeader(DSContainer result)
			throws IOException, JRStopEngineException {
		String style = "";

		ExpRect pixel = new ExpRect();
		style = setRect(result, pixel, true, true);

		String attibString = getElementBaseAttributes(result);

		style += getNoNullString(CCUtil.getStringPropertyByName(
			result, "ExternalStyle"));
		if (result instanceof DSParagraph) {
			style += "overflow:visible;";
			pixel.setBgColor(null);
			drawRectHeader(getStyleID(result), pixel, style, null,
					attibString, false);
		} else if (result instanceof DSSection && !isDrawSectionShape) {
			drawRectHeader(null, pixel, style, null, attibString, false);
		} else if (result.getObjectType() == 262184) {
			boolean isTitle = getBooleanPropertyByName(result,
					"IsShowTitle");
			drawContainerHeader(getStyleID(result), pixel, style,
					null, attibString, false);
			if (isTitle)
				drawParameterFormTitle((DSParameterForm) result);
		} else {
			drawContainerHeader(getStyleID(result), pixel, style,
					null, attibString, false);
		}
	}

	private void drawParameterFormTitle(DSParameterForm form) throws IOException, JRStopEngineException {
		/* draw the title of a parameter form. */
		int offset = getElementOrder(form);
		String style = "z-index:" + offset + ";";

		ExpRect pixel = new ExpRect();
		style = style + setRect(form, pixel, true, true);
		if (isInvisibleRectSize(pixel)) {
			return; // don't draw the 0 width or height form
		}

		int flag = 0;
		if (_params.getOverflowType() == 0) {
			flag = 1;
		}

		String formID = getStyleID(form);
		drawRectHeader(formID + "title", pixel, style, null, null, false);

		drawParameterFormTitleText(form);

		drawRectFooter();
	}

	private void drawParameterFormTitleText(DSParameterForm form) throws IOException, JRStopEngineException {
		// draw the text of the title of a parameter form.
		String[] strs = getTextStyle(form);
		String textClass = getStyleID(form) + "titletext";
		writeRectCSS(textClass, null, strs[0]);

		int[] xy = form.getTitleXY();
		int xInPixel = convertUnitToPixel(xy[0]);
		int yInPixel = convertUnitToPixel(xy[1]);

		writeHtmlTag("<span class=\"" + textClass + "\" style=\"");
		writeHtmlTag("position:absolute;");
		writeHtmlTag(strs[1]); // style of the text

		if (_params.getOverflowType() == 0) {
			writeHtmlTag("overflow:visible;" + "left:" + xInPixel + "px;top:" + yInPixel + "px;\">");
		} else {
			writeHtmlTag("overflow:hidden;" + "left:" + xInPixel + "px;top:" + yInPixel + "px;\">");
		}

		String text = getStringPropertyByName(form, "TitleText");
		writeHtmlTag(text == null ? null : HtmlUtil.HTMLEncode(text));
		writeHtmlTag("</span>");
	}

	protected String[] getTextStyle(DSParameterForm form) {
		// text font
		StringBuffer ret = new StringBuffer();
		StringBuffer formula = new StringBuffer();
		int fontStyle = 0;

		String TITLE_FONTFACE = "TitleFontFace";
		FontInfo fontInfo = exportCache.getFontInfo(form);
		String fontFace = fontInfo.getFontName();
		boolean hasFormula = false;
		if (CCUtil.isChangeByFormularProperty(form, TITLE_FONTFACE)) {
			
			hasFormula = true;
		}
		
		String TITLE_BOLD = "TitleBold";
		if (getBooleanPropertyByName(form, TITLE_BOLD)) {
			fontStyle |= Font.BOLD;
		}
		if (!hasFormula && CCUtil.isChangeByFormularProperty(form, TITLE_BOLD)) {
			hasFormula = true;
		}
		
		String TITLE_ITALIC = "TitleItalic";
		if (getBooleanPropertyByName(form, TITLE_ITALIC)) {
			fontStyle |= Font.ITALIC;
		}
		if (!hasFormula && CCUtil.isChangeByFormularProperty(form, TITLE_ITALIC)) {
			hasFormula = true;
		}
		String TITLE_FONTSIZE = "TitleFontSize";
		int fontSize = fontInfo.getFontSize();
		String fontFormula = "font-family:" + HtmlUtil.getFontName(fontFace, fontStyle, fontSize) + ";";
		
		if (hasFormula) {
			formula.append(fontFormula);
		} else {
			ret.append(fontFormula);
		}
		
		String TITLE_FOREGROUND = "TitleForeground";
		String color = HtmlUtil.getColorString(getColorPropertyByName(form, TITLE_FOREGROUND));
		if (color != null) {
			color = "color:" + "#" + color + ";";
			appendStyleByChange(form, ret, formula, color, TITLE_FOREGROUND);
		}

		String TITLE_UNDERLINE = "TitleUnderline";
		/* underline of the title */
		if (getBooleanPropertyByName(form, TITLE_UNDERLINE)) {
			String style = "text-decoration:underline;";
			if (CCUtil.isChangeByFormularProperty(form, TITLE_UNDERLINE))
				formula.append(style);
			else
				ret.append(style);
		}

		appendFontStyle(formula, ret, FontSets.getTrueFontStyleForUser(fontFace, fontStyle), hasFormula);
		
		ret.append("font-size:" + getFontSize(fontSize));
		return new String[] { ret.toString(), formula.toString() };
	}

	private int stateIndex = 0;

	private int cacheCount = 0;

	protected String setRect(DSParameterForm form, ExpRect rect, boolean hasBackGround, boolean hasBorder) {
			String style = "";
			
			Rectangle r = new Rectangle(
					convertUnitToPixel(form.getTitleRec().x),
					convertUnitToPixel(form.getTitleRec().y),
					 convertUnitToPixel(form.getTitleRec().width),
					 convertUnitToPixel(form.getTitleRec().height));
			rect.setRect(r.x,(int)r.getY(),(int)r.getWidth(),(int)r.getHeight());


			rect.setBgColor(getColorPropertyByName(form, "TitleBackground"));
			return style;
	}

	protected Rectangle getPixelBounds(JRVisiableResult visiableResult){
				return visiableResult.getBounds();
	}

	protected String setRect(JRVisiableResult result, ExpRect rect, boolean hasBackGround,
			boolean hasBorder) {
		String style = "";
		int xPlus = 0, yPlus = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			xPlus = getLeftBorderWidth((JRVisiableResult) result.getParent());
			yPlus = getTopBorderWidth((JRVisiableResult) result.getParent());
		}

		int hasShadow = 0;

		if (hasShadow(result))
			hasShadow = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

		Rectangle r = getPixelBounds(result);

		// inside a crosstab the position is not shifted by the parent's border
		int x = 0, y = 0;
		if (result.getParent() instanceof DSCrossTab) {
			x = (int) r.getX();
			y = getY(result);
		} else {
			x = (int) r.getX() - xPlus;
			y = getY(result) - yPlus;
		}

		if (result instanceof DSCTField) {
			if (this._params.isUseHtmlTable() || this._params.isSect508Html()) {
				Rectangle p = ((DSCTField) result).getParentGridInfo().bgRect
						.getBounds();
				x -= convertUnitToPixel((int) p.getX());
				y -= convertUnitToPixel((int) p.getY());
			}
		}
		int h = (int) r.getHeight() - hasShadow;
		int w = 0;

		if (result instanceof DSSection && _oldTableWidth != -1) {
			w = _oldTableWidth;
		} else {
			w = (int) r.getWidth() - hasShadow;
		}

		if (result instanceof DSTableRow || result instanceof DSTableObject) {
			h = convertUnitToPixel(result.getHeight());
		}
		rect.setRect(x, y, w, h);

		if (result instanceof DSTable) {
			_oldTableWidth = (int) r.getWidth() - hasShadow;
		}

		if (hasBackGround) {

			Color bgColor = getColorPropertyByName(result, "Background");
			if (CCUtil.isChangeByFormularProperty(result, "Background")) {
				// background-color
				style = HtmlUtil.getHtmlBgColorTags(bgColor);
			} else {
				rect.setBgColor(bgColor);
			}
		}

		// could not output border of crosstab
		if (hasBorder && !(result instanceof DSCrossTab))

			if (style == null) {
				style = setBorderStyle(result, rect).toString();
			} else {
				style += setBorderStyle(result, rect);
			}

		return style;
	}

	protected int getTopBorderWidth(JRVisiableResult r) {
		int width = 0;
		if (r != null) {
			DSTemplatible temp = r.getTemplate();
			if (TopBorderCache.get(temp) == null) {
				ExpRect rect = new ExpRect();
				setBorderStyle(r, rect);
				if (rect.getTopBorder().getLineStyle().equals(
						ExpLineStyle.borderStyle[0])) {
					width = 0;
				} else {
					width = rect.getTopBorder().getLineWidth();
				}

				TopBorderCache.put(temp, new Integer(width));
			} else {
				width = ((Integer) TopBorderCache.get(temp)).intValue();
			}
		}
		return width;
	}

	Map leftBorderCache = new HashMap();

	protected int getLeftBorderWidth(JRVisiableResult r) {
		int width = 0;
		if (r != null) {
			DSTemplatible temp = r.getTemplate();
			if (leftBorderCache.get(temp) == null) {
				ExpRect rect = new ExpRect();
				setBorderStyle(r, rect);
				if (rect.getLeftBorder().getLineStyle().equals(
						ExpLineStyle.borderStyle[0])) {
					width = 0;
				} else {
					width = rect.getLeftBorder().getLineWidth();
				}

				leftBorderCache.put(temp, new Integer(width));
			} else {
				width = ((Integer) leftBorderCache.get(temp)).intValue();
			}
		}
		return width;
	}

	Map groupValues = new HashMap();

	private Render currentRender;

	protected boolean exportFieldLink(DSField f)
			throws JRStopEngineException, IOException {
		if (createUserLink(f))// user defined
		{
			return true;
		}

		if (exportDrillDownLink(f)) {
			return true;
		}

		return false;
	}

	private boolean exportDrillDownLink(DSField f)
			throws JRStopEngineException, IOException {
		DSSection ai_info = f.getSection();
		if (_params.isIncludeDrillDownFile()
				&& CCUtil.getBooleanPropertyByName(f, "GotoDetail")
				&& ai_info != null) {

			if (ai_info.getObjectType() == 515
					|| ai_info.getObjectType() == 518) {
				if (canBeDrillDown(f)) {
					if (_pageNum != -1) {
						// cache the full group value per section key
						String groupKey = ai_info.getDataStream().getSubIndex()
								+ "_" + this._pageNum + "_"
								+ ai_info.getRecordIndex() + "_" + ai_info.getTemplateIndex();

						String fullGroupValues;
						if (groupValues.get(groupKey) == null) {
							fullGroupValues = getFullGroupValue(
									ai_info,
									getPageFileBaseName(0));

							groupValues.put(groupKey, fullGroupValues);
						} else {
							fullGroupValues = groupValues.get(groupKey).toString();
						}
						
						String name = HtmlUtil
								.escapeFileName(fullGroupValues) + _commid;

						int idx = ai_info.getDataStream().getSubIndex();
						
						DSPage dsPage = _commu.getDrillDownPage(
								idx,
								_currentProcessPageCount - comPageCount,
								ai_info.getRecordIndex(), ai_info.getTemplateIndex(),
								((Integer)(ai_info.getTemplate().getPropertyByName("BranchIdx").getObject())).intValue(),
								ai_info);

						DrillDownPage page = new DrillDownPage(dsPage, addFileExtension(name)
								, _pageNum, name);
						this.writeHtmlTag("<a name=\"" + page.anchor
								+ "\">&nbsp" + "</a>");
						this.writeHtmlTag("<a href=\"" + getDrillDetailUrl(page) + "\" ");
						writeLinkAttributes(f);
						
						if(this._params.isOnlyExportHtmlBody()){// open the detail in a new window
							this.writeHtmlTag(" target=\"_blank\"");
						}
						
						this.writeHtmlTag(">");
						
						_drillDownPagesOfCurrentPage.add(page);
						
						return true;
					}
				}
			}
		}

		return false;
	}

	protected String getDrillDetailUrl(DrillDownPage page) {
		String uri = _params.getURI();
		
		if(uri != null && uri.length() != 0)
			return (uri + page.drillDownName);
		
		return page.drillDownName;
	}

	protected boolean createUserLink(JRVisiableResult re)
			throws JRStopEngineException, IOException {
		boolean isMailLink = true;
		if(re.getPropertyByName("EnableHyperlinkOnHTML")!=null){
			isMailLink = (Boolean)re.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		}
		boolean hasRef = false;

		if (isMailLink) {
			int linkDest = -1;
			int threadIndex = -1;

			if (_ce != null) {
				threadIndex = getLinkedPageNumber(_ce
									.getCurrentCommunicator(), re);
			}

			if (threadIndex != -1) {
				int pageNum = threadIndex + comPageCount;				

				if (!_params.IsExportToMultiFiles()) {
					this
							.writeHtmlTag("<a href=\"#"
									+ this.getAnchorNameOfPage(pageNum) + "\"");
				} else {
					this.writeHtmlTag("<a href=\"" + getPageHref(pageNum)
							+ "\"");
				}
				hasRef = true;
			} else if (re.getLinkComm() == -1) { // hyperlink
				String str = null;
				str = (_ce == null) ? null
						:_ce.getCurrentCommunicator().getLinkedInfo(re
								.getLinkCondition());

				if (str != null) {
					try {
						str = URLEncoder.encode(str, URLEncoder.getSystemURLEncoding());
					} catch (UnsupportedEncodingException e){
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {								
								listeners[i].noteError(Thread
										.currentThread(), e, 1, "");
							}
						}
					}
					this.writeHtmlTag("<a href=\"" + escapeAttribute(str) + "\" target=\"" //$NON-NLS-1$
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(re,
									"LinkURLTargetFrame")] + "\"");

					hasRef = true;
				}
			}

			if (hasRef) {
				writeLinkAttributes(re);
				writeHtmlTag(">");
			}
		}

		return hasRef;
	}

	private  void writeLinkAttributes(JRVisiableResult result) throws IOException
	{
		this.writeHtmlTag(getLinkAttributes(result));
	}

	private String getLinkAttributes(JRVisiableResult dim)
	{
		StringBuffer buf = new StringBuffer(100);
	    
	    buf.append(getAttributeString(dim, "HrefLang"));
		
	    if(dim instanceof DSField || dim instanceof DSArea || dim instanceof DSPicture) {
	    	buf.append(getAttributeString(dim, "ExternalTitle"));
	    	buf.append(getAttributeString(dim, "ExternalAccessKey"));
	    	buf.append(getAttributeString(dim, "ExternalTabIndex"));
	    } else {
	    	buf.append(getAttributeString(dim, "Title"));
	    	buf.append(getAttributeString(dim, "Accesskey"));
	    	buf.append(getAttributeString(dim, "TabIndex"));
	    }
		
		return buf.toString();
	}

	/** The image keeps its actual size*/
  public static final int SCALINGMODE_ACTUALSIZE = 0;

  /** The image fit window*/
  public static final int SCALINGMODE_FITIMAGE = 1;

  /** The image fit window's width*/
  public static final int SCALINGMODE_FITWIDTH = 2;

  /** The image fit window's height*/
  public static final int SCALINGMODE_FITHEIGHT = 3;

  /** The image takes the window's size*/
  public static final int SCALINGMODE_CUSTOMSIZE = 4;

  /** Image keep its original size*/
  public static final int SCALINGMODE_ORIGINALSIZE = 5;

	  /**
	   * Get outside width and height
	   * @param windowWidth		window width
	   * @param windowHeight		window height
	   * @param imageWidth		image width
	   * @param imageHeight		image height
	   * @param mode			display mode, one of the SCALINGMODE_ constants
	   * @param initialScaleFactor the largest zoom factor to use, ignored when not positive
	   * @return Dimension
	   */
	  public Dimension getScalingSize(int windowWidth, int windowHeight, int imageWidth,
			  int imageHeight, int mode, float initialScaleFactor)
	  {
		  if(windowWidth == 0 || windowHeight == 0)
			  return new Dimension(windowWidth, windowHeight);

		  if (mode == SCALINGMODE_ORIGINALSIZE)
			  return new Dimension(imageWidth, imageHeight);
		  
		  if (mode == SCALINGMODE_CUSTOMSIZE)
			  return new Dimension(windowWidth, windowHeight);

		  float aspectRatioForImage = (float) imageWidth / (float) imageHeight;

		  if (mode == SCALINGMODE_FITIMAGE)
			  if (aspectRatioForImage >= (float) windowWidth / (float) windowHeight)
				  mode = SCALINGMODE_FITWIDTH;
			  else
				  mode = SCALINGMODE_FITHEIGHT;

			float zoomFactor = 1.0f;
			switch (mode) {
			case SCALINGMODE_FITHEIGHT:
				zoomFactor = (float) windowHeight / (float) imageHeight;
				if ((initialScaleFactor > 0.0f) && (zoomFactor > initialScaleFactor)) {
					zoomFactor = initialScaleFactor;
					windowHeight = (int) (imageHeight * zoomFactor);
				}
				windowWidth = (int) (imageHeight * aspectRatioForImage * zoomFactor);
				break;
			case SCALINGMODE_FITWIDTH:
				zoomFactor = (float) windowWidth / (float) imageWidth;

				if ((initialScaleFactor > 0.0f) && (zoomFactor > initialScaleFactor)) {
					zoomFactor = initialScaleFactor;
					windowWidth = (int) (imageWidth * zoomFactor);
				}
				windowHeight = (int) (imageWidth / aspectRatioForImage * zoomFactor);
				break;
			case SCALINGMODE_ACTUALSIZE:
				windowWidth = imageWidth;
				windowHeight = imageHeight;
				break;
			default:
				windowWidth = imageWidth;
				windowHeight = imageHeight;
			}

			return new Dimension(windowWidth, windowHeight);
		}

	public Dimension getScaledSize(Dimension size, int mode, float initialScaleFactor,
									 int maxWidth, int maxHeight, float scale)
	{
		// apply the scale factor
		if (scale != 1.0f && scale > 0.0f) {		

			size.width = (int) (size.width * scale);
			size.height = (int) (size.height * scale);
		}

		int dpi = (int) (scale * 96.0F);
		int w = Unit.convertPixelToUnit(size.width, dpi);
		int h = Unit.convertPixelToUnit(size.height, dpi);

		return getScalingSize(maxWidth, maxHeight, w, h, mode, initialScaleFactor);
		
	}

	  private void exportImageRender(Render render, JRVisiableResult re, int offsetX,int offsetY) throws IOException, JRStopEngineException, OutOfSpaceException
	{
		ImageInfo infoImage = imageEngine.getImage(true, true, render);
		Image image = infoImage.getImage();
		if (infoImage.getType() == -100)
		{
			infoImage.setType(3);
		}
		boolean isField = false;
		if (re instanceof DSField)
		{
			isField = exportFieldLink((DSField) re);
		}
				
		String attr = ""; 
		
		String elementBaseAttributes = getElementBaseAttributes(re); //User specified (per data item)
		if (render instanceof RenderRank){
			String alt = ((RenderRank)render).getAlt();
			if (alt != null && !alt.equalsIgnoreCase("")) 
				elementBaseAttributes += " alt=\"" + escapeAttribute(alt) + "\"";
			String title = ((RenderRank)render).getImageRankTitle();
			if (title != null && !title.equalsIgnoreCase("")) 
				elementBaseAttributes += " title=\"" + escapeAttribute(title) + "\"";
		} else {
			elementBaseAttributes += getAttributeString(re, "Alt"); 
		}
		
		
		// Check for Section 508 Compatability
		if(_params.isSect508Html())
			elementBaseAttributes += getAttributeString(re, "LongDesc"); 
		
		attr += getNoNullString(CCUtil.getStringPropertyByName(re, "ExternalStyle")); 
		if(render instanceof RenderImageButton || render instanceof RenderRank || render instanceof RenderImage){
			int x = offsetX + convertUnitToPixel(render.getX()) - getLeftBorderWidth(render.getParent());
			int y = offsetY + convertUnitToPixel(render.getY()) - getTopBorderWidth(render.getParent());
			int w = convertUnitToPixel(render.getWidth());
			int h = convertUnitToPixel(render.getHeight());
			
			writeHtmlTag("\n");			
			if(image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0){
				writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:"+y+"px;left:"+x+"px;width:"+w+"px;height:"+h+"px;z-index:2;\">");
				writeHtmlTag("\n");			
				
				writeImageTag(image,convertUnitToPixel(infoImage.getX()),convertUnitToPixel(infoImage.getY()),convertUnitToPixel(infoImage.getWidth()),convertUnitToPixel(infoImage.getHeight()),infoImage.getType(),null, attr, null, elementBaseAttributes);	

				writeHtmlTag("\n</div>");				
			}else{
				writeHtmlTag("<div>");
				writeImageTag(null,convertUnitToPixel(infoImage.getX()),convertUnitToPixel(infoImage.getY()),convertUnitToPixel(infoImage.getWidth()),convertUnitToPixel(infoImage.getHeight()),infoImage.getType(),null, attr, null, elementBaseAttributes);	
				writeHtmlTag("\n</div>");							
			}
		}else{				
			Rectangle b =  new Rectangle(render.getX(), render.getY(), render.getWidth(), render.getHeight());			
			writeImageTag(image,convertUnitToPixel(offsetX + (int)b.getX() - getLeftBorderWidth(render.getParent())),convertUnitToPixel(offsetY + (int)b.getY() - getTopBorderWidth(render.getParent())),infoImage.getWidth(),infoImage.getHeight(),infoImage.getType(),null,attr,null,elementBaseAttributes);			
		
		}
		
		if (isField)
		{
			writeHtmlTag("</a>");			
		}
	}

	  private void cacheRender(String name, String key, String attr,
			  boolean flag, int offsetX, int offsetY) throws IOException
	  {
	  }

  private void writeImageTag(Image image, int left, int top, int width, int height,int type, String key, String attr,String wosattr, String elementbase)throws IOException,OutOfSpaceException
  {
    try {
      if (image == null)
        key = null;
      else if (key == null)
        key = imgKeyMaker.generateString(image);
    }
    catch (JRInterruptedException ie) {
      if(JRLog.isError(2)) {
        JRLog.error(2,"html JRInterruptedException", ie);
      }

      throw ie;
    }
    catch (Exception e) {
      if(JRLog.isTrace(2))
      {
        JRLog.error(2,2400105, image);
      }

      if(listeners != null)
        for(int i = 0; i < listeners.length; i++)
          listeners[i].noteError(Thread.currentThread(),e,1,"");
      return;
    }

    if ((key != null) && (!_imgPool.containsKey(key))) {
      String filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) +"_"
                        + key,image, type);
      if(filename != null) {
        _rstFileList.add(filename);

        _imgPool.put(key,HtmlUtil.getFilename(filename));
      }
    }

    writeHtmlTag("<img ");
if (image != null){
     writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + top + "px;left:" + left + "px;");
        if (attr != null) {
          writeHtmlTag(attr);
        }
        if (wosattr != null && _params.isWriteCSSInline()){
        	writeHtmlTag(wosattr);
        }
        
        writeHtmlTag("\" ");
        writeHtmlTag("width=\""+width+"px\" height=\""+height+"px\" ");
}else{
    writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + top + "px;left:" + left + "px;");
    if (attr != null) {
      writeHtmlTag(attr);
    }
    if (wosattr != null && _params.isWriteCSSInline()){
    	writeHtmlTag(wosattr);
    }
    
    writeHtmlTag("\" ");
}
    Object filename = null;
    String nullimagename = "nullimagename";
    filename = (key == null) ? nullimagename : (String) _imgPool.get(key);
    writeHtmlTag(" src=\"");
    if(this._params.isForHtmlMail()) {
      writeHtmlTag("cid:"+(String)filename
                   +".mail@company.example\"");
    }
    else {
    	String uri = _params.getURI();
    	
     	if(uri != null && uri.length() != 0)
     		writeHtmlTag(uri);
     	
      writeHtmlTag((String)filename +"\" ");
    }
    if (elementbase != null) { 
      writeHtmlTag(elementbase);
    }
    writeHtmlTag(" />");

  }

	private int lastFileIndex = 0;

	protected int pageCount = 0;

	private void drawImageElement(Render render, ImageInfo image, String imgID,
			String s_style, String s_inline, String s_temp) throws IOException,
			OutOfSpaceException {
	
		Image img = image.getImage();
		int x = convertUnitToPixel(image.getX());
		int y = convertUnitToPixel(image.getY());
		int width = convertUnitToPixel(image.getWidth());
		int height = convertUnitToPixel(image.getHeight());
		
		int left = convertUnitToPixel(render.getX())
				- getLeftBorderWidth(render.getParent());
		int top = convertUnitToPixel(render.getY())
				- getTopBorderWidth(render.getParent());
		int widthr = convertUnitToPixel(render.getWidth());
		int heightr = convertUnitToPixel(render.getHeight());
		String key;


		if (img == null) {
				return;
		}

		try {
			if (imgID == null) {
				key = imgKeyMaker.generateString(img);
			} else {
				key = imgID;
			}
		} catch (JRInterruptedException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "html JRInterruptedException", ex);
			}
			throw ex;
		} catch (Exception e) {
			if (JRLog.isTrace(2)) {
				JRLog.error(2, 2400105, img);
			}
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e,
							1, "");
				}
			}
			return;

		}

		if (!_imgPool.containsKey(key)) {
			String newFileName = HtmlUtil.outputImage(
					getFilenameHead(_currentProcessPageCount) + "_" + key,
					img, image.getType());
			File rstFile;

			rstFile = auxinfo.getDiskStore().createFile(newFileName);

			auxinfo.getDiskStore().fileUpdated(rstFile);
			if (newFileName != null) {
				_rstFileList.add(newFileName);
				_imgPool.put(key, HtmlUtil.getFilename(newFileName));
			}
		}
			writeHtmlTag("\n");
			String z_value = "z-index:2;";
			writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:"
					+ top + "px;left:" + left + "px;width:"
					+ widthr + "px;height:"
					+ heightr + "px;" + z_value + "\">");
			writeHtmlTag("\n");
			writeHtmlTag("<img border=\"0\" style=\"position:absolute;top:" + y + "px;left:" + x + "px;");
			if (s_style != null)
				writeHtmlTag(s_style);
			if (s_inline != null && _params.isWriteCSSInline())
				writeHtmlTag(s_inline);
			writeHtmlTag("\" ");
			writeHtmlTag("width=\"" + width + "px\" height=\"" + height + "px\" ");
			String imageName = (String) _imgPool.get(key);
			writeHtmlTag(" src=\"");
			if(_params.isForHtmlMail()){
				writeHtmlTag("cid:"+imageName+".mail@company.example\"");
			}else{
				String uri = _params.getURI();
				if(uri!=null && uri.length() != 0){
					writeHtmlTag(uri);
				}
				writeHtmlTag(imageName + "\" ");
			}
			if (s_temp != null)
				writeHtmlTag(s_temp);
			writeHtmlTag(" />");
			writeHtmlTag("\n</div>");
		
	}

	private String getImageKey(Image img) {
		String key = (String) _imgIDCache.get(img);

		if (key != null) {
			return key;
		}

		if (img == null) {
			return null;
		}
		
		key = imgKeyMaker.generateString(img);
		
		_imgIDCache.put(img, key);
			
		return key;
	}

	private void drawLine(String lineStyle, String lineStyle_temp,
            String lineCSS, String line_temp, ExpLine line) throws IOException {
		int x1 = line.getStartX();
		int y1 = line.getStartY();

		int x2 = line.getEndX();
		int y2 = line.getEndY();

		// ExpLine only have two types : horizontal and vertical .
		if (!((x1 == x2) || (y1 == y2)))
			return;

		ExpLineStyle lineStyleExport = line.getLineStyle();
		if (lineStyleExport == null || lineStyleExport.getLineWidth() <= 0
				|| lineStyleExport.getLineStyle().equalsIgnoreCase("none"))
			return;
		StringBuffer css = new StringBuffer();
		if (!_idToStyleTable.containsKey(lineStyle)) {
			writeCSS("\t." + lineStyle + "{");
			if (lineCSS != null) {
				writeCSS(lineCSS);
			}

			if (x1 == x2) {
				css.append(" border-left:");
			} else if(y1 == y2){
				css.append(" border-top:");
			}

			css.append(getLineStyleCSS(lineStyleExport));
			writeCSS(css);
			writeCSS("}" + "\n");
			_idToStyleTable.put(lineStyle, css.toString());
		} else {
			css.append((String) _idToStyleTable.get(lineStyle));
		}
		String z_value = "z-index:" + maxOrder + ";";
		writeHtmlTag("<div" + line_temp + " class=\"" + lineStyle
				+ "\" style=\"position:absolute;overflow:hidden;" + z_value
				+ "left:" + line.getStartX() + "px; top:" + line.getStartY()
				+ "px;");
		if (lineStyle_temp != null)
			writeHtmlTag(lineStyle_temp);
		if (_params.isWriteCSSInline())
			writeHtmlTag(css);

		if (x1 == x2) {
			writeHtmlTag(" width:" + lineStyleExport.getLineWidth() + "px;"
					+ " height:" + (line.getEndY() - line.getStartY()) + "px;"
					+ "\">");
		} else if (y1 == y2) {
			writeHtmlTag(" width:" + (line.getEndX() - line.getStartX()) + "px;"
					+ " height:" + lineStyleExport.getLineWidth() + "px;"
					+ "\">");
		}
		writeEndDiv();
	}

	private void drawRectFooter() throws IOException {
		writeEndDiv();
	}

	protected String[] getTextStyle(JRVisiableResult result) {
		StringBuffer cssInline = new StringBuffer();
		StringBuffer css = new StringBuffer();
		DSTemplatible temp = result.getTemplate();
		Object oldStyle = _textStyleCache.get(temp);
		if (oldStyle != null) {
			return (String[]) oldStyle;
		}
		
		boolean cacheable = true;
		
        boolean isChangeByExpressionProperty = false;

        //font
		String fontname_property = "FontFace";
		FontInfo fi = this.exportCache.getFontInfo(result);
		String fontName = fi.getFontName();

        if (CCUtil.isChangeByFormularProperty(result, fontname_property)) {
			isChangeByExpressionProperty = true;
        }

        int fontstyle = Font.PLAIN;
        String bold_property = "Bold";
        if (getBooleanPropertyByName(result, bold_property))
            fontstyle |= Font.BOLD;
        if (!isChangeByExpressionProperty && CCUtil.isChangeByFormularProperty(result, bold_property)) {
            isChangeByExpressionProperty = true;
        }

        String italic_property = "Italic";
        if (getBooleanPropertyByName(result, italic_property))
            fontstyle |= Font.ITALIC;
        if (!isChangeByExpressionProperty && CCUtil.isChangeByFormularProperty(result, italic_property)) {
            isChangeByExpressionProperty = true;
        }
		
		 int fontSize = fi.getFontSize();
		 
		String font_style = "font-family:"
				+ HtmlUtil.getFontName(fontName, fontstyle, fontSize)
				+ ";";
		if (isChangeByExpressionProperty) {cssInline.append(font_style);cacheable = false;}
		else css.append(font_style);
        //Color property
		String fore_property = "Foreground";
		String color = HtmlUtil.getColorString(getColorPropertyByName(result,
				fore_property));

		if (color != null
				&& appendStyleByChange(result, css, cssInline, "color:#"
						+ color + ";", fore_property)) {
			cacheable = false;
		}

		if (appendTextDecoration(result, css, cssInline)) {
			cacheable = false;
		}

		appendFontStyle(cssInline, css, FontSets.getTrueFontStyleForUser(fontName,
                                                                         fontstyle),isChangeByExpressionProperty);
		css.append("font-size:"+ getFontSize(fontSize));
		String[] ret = new String[] { css.toString(), cssInline.toString()};
		if (cacheable) {
			_textStyleCache.put(temp, ret);
		}
		return ret;
	}

	private void appendFontStyle(StringBuffer css, StringBuffer cssInline,
			int fontstyle, boolean isExpression) {

		if ((fontstyle & 1) == 1) {
            if (isExpression) {
                css.append("font-weight:bold;");
            } else {
                cssInline.append("font-weight:bold;");
            }
        }

        if ((fontstyle & 2) == 2) {
            if (isExpression) {
                css.append("font-style:italic;");
            } else {
                cssInline.append("font-style:italic;");
            }
		}
	}

	private int fontStyleOf(String style) {
		if (style.startsWith("*")) {
			return FontSets.getTrueTypeFontStyle(style);
		} else {
			return -1;
		}
	}

	private boolean appendTextDecoration(JRVisiableResult result,
			StringBuffer css, StringBuffer cssInline) {

		String strikeout_property = "StrikeOut";
		
		String underline_property = "Underline";

        boolean tmpMight = false;
        if (CCUtil.isChangeByFormularProperty(result, strikeout_property)
            || CCUtil.isChangeByFormularProperty(result, underline_property)) {
            tmpMight = true;
        }

        boolean strikeout = getBooleanPropertyByName(result, strikeout_property);
        boolean underline = getBooleanPropertyByName(result, underline_property);

		String textDecoration = "";

		if (strikeout) {
			textDecoration += "line-through";
		}

		if (underline) {
			textDecoration += " underline";
		}

		if (!textDecoration.equals("")) {
			String style = "text-decoration:" + textDecoration + ";";
            if (tmpMight) {
                cssInline.append(style);
            } else {
                css.append(style);
            }
		}
		return tmpMight;
	}

	private int toPixels(int rawData) {
		return Unit.convertUnitToPixel(rawData, _resolution);
	}

	String getFontSize(int size) {
		if (_params.isAbsoluteFontSize()) {
			return toPixels(size) + "px;";
		} else {
			double ptSize = Unit.convertUnitToInch(size) * 72;
			switch (_params.getBrowserType()) {
				case 0:
				case 2:
				  return ptSize / 12 + "em;";
				case 1:
				  return ptSize / 12 + "em;";
				default:
					return "12pt;";
			}
			}	
		}

	protected boolean isInvisibleSubReport(DSSubReport dssubreport) {
		return CCUtil.getBooleanPropertyByName(dssubreport, "Invisible");
	}

	private boolean appendStyleByChange(JRVisiableResult result,
			StringBuffer css, StringBuffer cssInline, String style,
			String propertyName) {
		if (CCUtil.isChangeByFormularProperty(result, propertyName)) {
			cssInline.append(style);
			return true;
		} else {
	      	 css.append(style);
			return false;
		}
	}

	StringBuffer getLineStyleCSS(ExpLineStyle expLineStyle) {

		StringBuffer ret = new StringBuffer();
		if (expLineStyle.getLineStyle().equalsIgnoreCase(
				ExpLineStyle.borderStyle[0])) {
			return null;
		}
		ret.append(expLineStyle.getLineWidth() + "px "
				+ expLineStyle.getLineStyle());

		String color = HtmlUtil.getColorString(expLineStyle.getColor());
		if (color != null)
			return ret.append(" #" + color + ";");
		else {
			return ret.append(";");
		}
	}

	/**
	 * <br>
	 * Detail: Get the HTML attribute String by the name of one property of
	 * JRObjectResult<br>
	 *
	 * @param result
	 *            JRObjectResult
	 * @param name
	 * 	          String
	 */
	String getAttributeString(JRObjectResult result, String name) {
		String value = "";
		String attributeName = name;
		if (name.equals("ExternalTabIndex")
				|| name.equals("TabIndex")) {
			int intValue = CCUtil.getIntPropertyByName(result, name);
			if (intValue > 0) {
				value = value+intValue ;
			} 
		} else {
			value = CCUtil.getStringPropertyByName(result, name);
		}
		
		if (attributeName.equalsIgnoreCase("scope")) {
			if (null != value) {
				if (value.equalsIgnoreCase("none"))
					value = "";
				else if (value.equalsIgnoreCase("column"))
					value = "col";
			}
		}
		if (value != null && !value.equals("")) {
			if (name.equalsIgnoreCase("ExternalID")) {
				attributeName = "id";
			} else if (name.equalsIgnoreCase("rtitle")) {
				attributeName = "title";
			} else if (name.equalsIgnoreCase("ExternalTabIndex")) {
				attributeName = "tabindex";
			} else if (name.equalsIgnoreCase("ExternalDir")) {
				attributeName = "dir";
			} else if (name.equalsIgnoreCase("ExternalAccessKey")) {
				attributeName = "accesskey";
			}
			else if (name.equalsIgnoreCase("ExternalTitle")) {
				attributeName = "title";
			}
			String s = attributeName.toLowerCase();
			return " " + s + "=\"" + value + "\"";
		} else {
			return "";
		}
	}

	String getNoNullString(String s){
		if(s != null) return s;
		return "";
	}

	private void drawTextElement(DSParagraphText text, ExpRect rect, String temp) throws IOException {		
		if(temp == null){
			temp = "";
		}
		String hoverStyle = "";


		String s_inline = getElementBaseAttributes(text);

		if(isInvisibleRectSize(rect)){
			return;
		}
		temp += getNoNullString(CCUtil.getStringPropertyByName(text,"ExternalStyle"));
		drawContainerHeader(getStyleID(text), rect, temp, hoverStyle, s_inline, true);

		String[] textStyle = getTextStyle(text);
		String textStyleName = getStyleID(text) + "pt"; // text style , use the id of text element + "pt"
		writeRectCSS(textStyleName, null, textStyle[0]);
		String textString = text.getText();
		int textX = convertUnitToPixel(text.getTextX());
		int textY = convertUnitToPixel(text.getTextY());

		int script = CCUtil.getIntPropertyByName(text, "SupersubScript");
		String s_inline_text = textStyle[1];
		FontInfo fi = this.exportCache.getFontInfo(text);
		String fontName = fi.getFontName();
		int fontSize = fi.getFontSize();

		if (script == 1 || script == 2) {
			s_inline_text = s_inline_text + "font-size:" + getFontSize(fontSize*2/3);
		}
		
		int HorizontalAlignment = CCUtil.getIntPropertyByName((DSParagraph) text.getParent(),
				PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
        int wordnum = text.getWords().size();
        // alignment 3: each word is placed at its own position
        if (HorizontalAlignment == 3 && wordnum > 0) {
            for (int k = 0; k < wordnum; k++) {
                String str = (String) text.getWords().elementAt(k);
                float x = convertUnitToPixel(text.getWordsPosition()[k] + text.getTextX());
                float y = convertUnitToPixel(text.getTextY());
			
				writeHtmlTag("<div class=\"" + textStyleName
						+ "\" style=\"white-space:nowrap;position:absolute;overflow:hidden;left:" + x + "px;"
						+ "top:" + y + "px;" + s_inline_text + "\""
						+ "xy" + ">");
				
				writeHtmlTag(HtmlUtil.HTMLEncode(str));
				writeHtmlTag("</div>");
			}
		} else {
			writeHtmlTag("<div class=\"" + textStyleName
					+ "\" style=\"position:absolute;white-space:nowrap;z-index:"
					+ getElementOrder(text) + ";overflow:hidden;left:" + textX + "px;"
					+ "top:" + textY + "px;" + s_inline_text + "\">");

			writeHtmlTag(HtmlUtil.HTMLEncode(textString));
			writeHtmlTag("</div>");
		}
		writeHtmlTag("</div>");
	}

	protected void drawPriorButton(int pages) throws IOException {
		drawNavigationHrefTag(PREV, getPageHref(pages - 1), false);
	}

	protected void drawLastButton()throws IOException {
		drawNavigationHrefTag(LAST, getPageHref(physicalPageTotal), false);	
	}

	protected void drawNextButton(int pages) throws IOException {
		boolean hasAccessKey = false;
		if (pages == 1) {
			hasAccessKey = true;
		}		
		drawNavigationHrefTag(NEXT, getPageHref(pages + 1),
				hasAccessKey);
	}

	protected void drawFirstButton() throws IOException {
		drawNavigationHrefTag(FIRST, getPageHref(1), true);
	}

	protected void drawNavigationHrefTag(String actionName, String action, boolean withAccessKey) throws IOException{
		writeHtmlTag("<a href=\"" + action + "\" title=\"" + actionName
				+ "\"");

		if (withAccessKey) {
			writeHtmlTag(" accesskey=\"n\" ");
		}

		writeHtmlTag(">" + actionName + "</a>");
	}

	private String getMetaTags() {
		StringBuffer contents = new StringBuffer();
		contents.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
		contents
				.append("\n\t<meta http-equiv=\"Content-Style-Type\""
						+ " content=\"text/css; charset="
						+ _encoding + "\" />");
		contents
				.append("\n\t<meta http-equiv=\"Content-Type\""
						+ " content=\"text/html; charset=" + _encoding
						+ "\" />");
		return contents.toString();
	}

	private void writeFrameSetFile() throws IOException, OutOfSpaceException {
		String fileName = _exportPath + "/" + _exportFileNameHeader + "_"
				+ 1 + fileExtension;
		File rfFile = auxinfo.getDiskStore().createFile(fileName);
		Writer rfWriter = openFileWriter(fileName);

		rfWriter.write("<!DOCTYPE html ");
		rfWriter.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
		rfWriter.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
		rfWriter.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		rfWriter.write(getMetaTags());
		rfWriter.write("\n<title>" + _exportFileNameHeader + "</title>\n</head>");
		rfWriter.write("\n<frameset cols=\"20%,80%\">");
		rfWriter.write("\n<noframes>");
		rfWriter.write("\n<body>");
		rfWriter.write("\n<h2>Frame Alert</h2>");
		rfWriter.write("\n<p>");
		rfWriter
				.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		rfWriter.write("<br />Link to <a href=\"" + getReportFileName() + "\">Non-frame version.</a></p>");
		rfWriter.write("\n</body>");
		rfWriter.write("\n</noframes>");
		rfWriter.write("\n<frame src=\"" + getTocFileName()
				+ "\" name=\"index\" title=\"" + TocFrameTitle + "\" /> ");
		rfWriter.write("\n<frame src=\"" + getReportFileName()
				+ "\" name=\"content\" title=\"" + ReportFrameTitleHead + _exportFileNameHeader
				+ "\" /> \n");
		rfWriter.write("</frameset>");
		rfWriter.write("\n</html>");
		auxinfo.getDiskStore().fileUpdated(rfFile);
		rfWriter.close();
	}

	private String getTocFileName() {
		return _exportFileNameHeader + "_11" + fileExtension;
	}

	private String getReportFileName() {
		return getPageFileBaseName(1) + fileExtension;
	}

	private String getTocFilePath() {
		return _exportPath + File.separator + _exportFileNameHeader + "_11"
				+ fileExtension;
	}

	/**
	 * Judge the given page number whether is in the page range of setting to
	 * export. Check order: page number list, page number range list
	 * @param pageNumber.
	 * @return Result of judgment.
	 */
	protected boolean isInExportPageRange(int pageNumber) {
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
		for (int j = 0; j < pageNumberRanageSetLength; j++) {
			pageNumberRange = _params.getExportPageNumberRange()[j];
			begin = pageNumberRange[0];
			to = pageNumberRange[1];
			if ((pageNumber >= begin) && (pageNumber <= to))
				return true;
		}

		return false;
	}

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
	 * Create the title of the given page.
	 * @param pageNumber Page number
	 * @return Page title.
	 */
	private String getPageTitle(int pageNumber) {
		String mapLink = "";
		String fileName = _params.getTitle();
		String n = fileName == null ? _exportFileNameHeader : (fileName.lastIndexOf('_') != -1) ? fileName.substring(0, fileName.lastIndexOf('_')) : fileName;
		if (_params.IsExportToMultiFiles()) {
			n = n + "_" + pageNumber;
		}
		mapLink = n;
		return mapLink;
	}

	void indent() throws IOException {
		_indentCount++;
		writeIndent();
	}

	void deIndent() {
		_indentCount--;
	}

	/**
	 * Newlines and tabs are written only while indentOutput is true, so turning it off yields
	 * the HTML on one line.
	 */
	void writeIndent() throws IOException {
		if (indentOutput) {
			writeHtmlTag("\n");
			for (int i = 0; i < _indentCount; i++) {
				writeHtmlTag("\t");
			}
		}
	}

	void writeHtmlTag(String value) throws IOException {
		tempWriter.write(value);
	}

	private String getPageHref(int pageNumber) {
		if (!_params.IsExportToMultiFiles()) {
			return "#" + getAnchorNameOfPage(pageNumber);
		} else {
			return getFileNameWithoutPath(pageNumber);
		}
	}

	String getFileNameWithoutPath(int pageNumber) {
		return getPageFileBaseName(pageNumber) + fileExtension;
	}

	protected String getAnchorNameOfPage(int pageNumber) {
		return "page_" + pageNumber;
	}

	/**
	 * Write evaluation notice HTML div.
	 */
	void writeEvaluation(int x, int y) throws IOException {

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

	private List collectTocNodesOnPage(TOCNode bm, int pageNumber) {

		List linkList = new ArrayList();
		if (bm != null) {
			int page = bm.getPage();
			if (page == pageNumber) {
				linkList.add(bm);
			}

			int nodeCount = bm.getNodeCount();
			for (int i = 0; i < nodeCount; i++) {
				List list = collectTocNodesOnPage((TOCNode) bm.getNode(i), pageNumber);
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
		// Progress is logged as "i/physicalPageTotal", for example "3/10", and only at trace
		// level 5.
		String message = new Integer(i) + "/" + physicalPageTotal;
		writeMonitorLog(message);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "quit method: exportProcessMonitor");
		}
	}

	public String getFullGroupValue(DSSection section, String objectName) {

		Object value = null;

		if (section.getObjectType() == 515 || section.getObjectType() == 518) {
			// Do nothing.
		} else {
			return null;
		}

		if (section.groupLevel < lastGroupLevel) {
			int index = -1;
			for (int i = 0; i < section.groupLevel; i++) {
				index = currentText.indexOf((char) 7, index + 1);
			}

			if (index > 0) {
				currentText = currentText.substring(0, index);
			} else {
				currentText = "";
			}

		} else if (section.groupLevel == lastGroupLevel) {
			currentText = currentText.substring(0, currentText.lastIndexOf((char) 7));
		}

		if (section.groupValue == null) {
			currentText += (char) 7;
			currentText += "NULL";
		} else {
			value = section.groupValue;

			currentText += ((char) 7) + value.toString().trim();
		}

		lastGroupLevel = section.groupLevel;
		String tmpValue = new CharBinaryFormat("XXXXXXXXX...").format(currentText);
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
			switch (text.getObjectType()) {
			case 258:
				result = ((DSDBField) text).getValue().getColDesc().isGroupable();
				break;
			default:
				result = false;
				break;
			}
		} else if (rst instanceof DSChartPlatform) {
			if (((DSChartPlatform) rst).getSection() != null) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	private int getLinkedPageNumber(Communicator curComm, JRVisiableResult curObject) throws JRStopEngineException {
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
				currentPageNumber = toGlobalPageNumber(curComm, linkCommID, currentPageNumber);
			else
				currentPageNumber = -1;
		}
		return currentPageNumber;
	}

	private int toGlobalPageNumber(Communicator fileComm, int linkCommID, int currentPageNumber) {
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

	private String addFileExtension(String objectName) {
		objectName += fileExtension;
		return objectName;
	}

	private StringBuffer createCssBuffer() {
		StringBuffer buff = new StringBuffer(5120);
		buff.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		buff.append("\t ." + HtmlConstant.hyperlinkID + "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		if (_params.isSect508Html()) {
			buff.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			buff.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return buff;
	}

	private Writer openFileWriter(String fileName) throws IOException {
		_rstFileList.add(fileName);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), _encoding));
	}

	/*
	 * Return file name from page number.
	 */
	String getFileName(int pageNumber) {
		String extension = fileExtension;
		String filenameHead = getFilenameHead(pageNumber);
		return filenameHead + extension;
	}

	private void writeCssFile() throws IOException, OutOfSpaceException {
		Writer wrt = null;
		String fn = "";
		if (_params.getisPlsExporter() == false) {
			fn = _exportPath + File.separatorChar + _exportFileNameHeader + ".css";
		} else {
			fn = _exportPath + File.separatorChar + "report.css";
		}

		wrt = openFileWriter(fn);
		File file = auxinfo.getDiskStore().createFile(fn);
		wrt.write(_cssBuffer.toString());
		auxinfo.getDiskStore().fileUpdated(file);
		wrt.close();
	}

	protected String getFilenameHead(int pageNumber) {
		String footer = getPageFileBaseName(pageNumber);
		return _exportPath + File.separatorChar + footer;
	}

	private String getPageFileBaseName(int pageNumber) {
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

	/**
	 * Gets java.awt.Image from given byte array.
	 * 
	 * @param binary byte array
	 * @return Image for ChartBinary.
	 */
	public Image getImageFromBytes(DbBinary binary) {
		if (!binary.isNull()) {
			byte[] abinary = binary.get();
			return Toolkit.getDefaultToolkit().createImage(abinary);
		}
		return null;
	}

    private void exportDSTableObject(DSTableObject dsTable) throws Exception{
		inTableObject = true;
    	if(!_params.isUseHtmlTable() && !_params.isSect508Html())
			exportTableAsDivs( dsTable);
		else if(dsTable.hasInlinePanel()){
			exportNewTalbeWith_VGH( dsTable);
		}
		else if(dsTable.isHorizontal())
			exportHorizontalTable(dsTable);
		else
			exportExpandableTable( dsTable);
		inTableObject = false;
	}

    private void exportHorizontalTable( DSTableObject dsTable){
		HtmlTableExporter htmlTableExporter = new HtmlTableExporter(_commu, _params);
		iniTableExporter(htmlTableExporter);
		try{
			htmlTableExporter.exportNewTableWith_2008horizontal(dsTable);
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException",e);
			throw e;
		}catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2,e);
		}
		finishTableExporter(htmlTableExporter);
	    	if(htmlTableExporter.needChartJar()) needChartJar = true;	
	}

    void finishTableExporter(HtmlTableExporter htmlTableExporter){
    	tempWriter = htmlTableExporter.tempWriter;
		_cssBuffer = htmlTableExporter._cssBuffer;
		_rstFileList = htmlTableExporter._rstFileList;
		_imgPool = htmlTableExporter._imgPool;
		_cssBuffer = htmlTableExporter._cssBuffer;
		_styleTable = htmlTableExporter._styleTable;
		_idCache = htmlTableExporter._idCache;
		_idToStyleTable = htmlTableExporter._idToStyleTable;
		exportCache = htmlTableExporter.exportCache;
		_resolution = htmlTableExporter._resolution;
		imageEngine = htmlTableExporter.imageEngine;
		_exportPath = htmlTableExporter._exportPath;
		_currentProcessPageCount = htmlTableExporter._currentProcessPageCount;
		_exportFileNameHeader = htmlTableExporter._exportFileNameHeader;
		idIndex = htmlTableExporter.idIndex;
    }

    void iniTableExporter(HtmlTableExporter htmlTableExporter){
		htmlTableExporter.tempWriter = tempWriter;
		htmlTableExporter._cssBuffer = _cssBuffer;
		htmlTableExporter._rstFileList = _rstFileList;
		htmlTableExporter._imgPool = _imgPool;
		htmlTableExporter._cssBuffer = _cssBuffer;
		htmlTableExporter._styleTable = _styleTable;
		htmlTableExporter._idCache = _idCache;
		htmlTableExporter._idToStyleTable = _idToStyleTable;
		htmlTableExporter.exportCache = exportCache;
		htmlTableExporter._resolution = _resolution;
		htmlTableExporter.imageEngine = imageEngine;
		htmlTableExporter._exportPath = _exportPath;
		htmlTableExporter._currentProcessPageCount = _currentProcessPageCount;
		htmlTableExporter._exportFileNameHeader = _exportFileNameHeader;
		htmlTableExporter.idIndex = idIndex;
    }

	void exportNewTalbeWith_VGH(DSTableObject dsTable) throws IOException{
		if(!exportCache.isExport(dsTable))return;
		ExpRect rect = new ExpRect();
		String obstr = setRect(dsTable, rect,true,true);
		String ObjStyID = getStyleID(dsTable);
		writeRectCSS(ObjStyID, rect, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + ObjStyID + "\"");
		writeRectPixels(rect);
		if(obstr != null)writeHtmlTag(obstr);
		writeHtmlTag("position:absolute;\" ");
		writeHtmlTag(getElementBaseAttributes(dsTable));
		if(_params.isSect508Html()){
			String attribute = getAttributeString(dsTable,"Summary");
			writeHtmlTag(attribute);
		}		
		writeHtmlTag(">");
		HtmlTableExporter htmlTableExporter = new HtmlTableExporter(_commu, _params);
		int tableWidth = convertUnitToPixel(dsTable.getWidth());
		int tableHeight = convertUnitToPixel(dsTable.getHeight());
		iniTableExporter(htmlTableExporter);
		try {
			writeIndent();
			htmlTableExporter.writeVGHTable(dsTable, tableWidth,tableHeight);
			deIndent();
		} catch (InstantiationException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (IllegalAccessException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (ClassNotFoundException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (JRStopEngineException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (IOException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException",e);
			throw e;
		}catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2,e);	
		}
		finishTableExporter(htmlTableExporter);
		if(htmlTableExporter.needChartJar())
			needChartJar = true;
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
	}

    private void exportExpandableTable( DSTableObject dsTable)  throws Exception{
        if(!exportCache.isExport(dsTable))return;
        ExpRect rect = new ExpRect();
        String obstr = setRect(dsTable, rect,true,true);
        String ObjStyID = getStyleID(dsTable);
        writeRectCSS(ObjStyID, rect, null);
        writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + ObjStyID + "\"");
        writeRectPixels(rect);
        if(obstr != null)writeHtmlTag(obstr);
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(dsTable));
		if(_params.isSect508Html()){
			String attribute = getAttributeString(dsTable,"Summary");
			writeHtmlTag(attribute);
		}	
        writeHtmlTag(">");
		
		fillPatternBackground( dsTable);
		VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(dsTable, null, (byte) 5);
		List parents = new ArrayList();
		List widths = new ArrayList();
		int offsetX = dsTable.getX();
		int offsetY = dsTable.getY();
		while(visibleRowTable.hasMoreChild()){
			LogicObj nextLogicObj = visibleRowTable.nextChild();
			if(nextLogicObj.getType() == 0){
				LogicRow nextLogicRow = (LogicRow) nextLogicObj;
				DSTableRow row = nextLogicRow.getRow();
				ExpRect rect1 = new ExpRect();
				String obstr2 = setRect(row, rect1,true,true);
				String ObjStyID1 = getStyleID(row);
				writeRectCSS(ObjStyID1, rect1, null);
				indent();
				writeHtmlTag("<tr class=\"" + ObjStyID1 + "\"");
				if(obstr2 != null){
					writeHtmlTag(" style=\"");
					writeHtmlTag(obstr2);
					writeHtmlTag("\"");
				}
				writeHtmlTag(getElementBaseAttributes(row));
				writeHtmlTag(" >");				
				fillPatternBackgroundRect(rect1, row);
				boolean isHeader = row.isTableHeader();				
				while(nextLogicRow.hasMoreChild()){
					
					TableCellWrap tableCellWrap =  nextLogicRow.nextChild();
					this.exportNewTableCell(tableCellWrap.getDSCell(), row.isTableHeader(), tableCellWrap);	
				}
			}
			else if(nextLogicObj.getType() == 1){
				continue;
			}
			writeIndent();
			writeHtmlTag("</tr>");
			deIndent();
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
    }

	public void exportNewTableCell(DSTableCell cell, boolean isTableHeader,
			TableCellWrap tableCellWrap) throws IOException,
			JRStopEngineException, OutOfSpaceException {
		ExpRect rect = new ExpRect();
		String obstr = setRect(cell, rect,true,true);
		String ObjStyID = getStyleID(cell);
		if (exportCache.isExport(cell))
			writeRectCSS(ObjStyID, rect, null);
		indent();
		if (isTableHeader)
			writeHtmlTag("<th ");
		else
			writeHtmlTag("<td ");
		writeHtmlTag("colspan=\"" + cell.getColSpan() + "\" ");
		writeHtmlTag("rowspan=\"" + cell.getRowSpan() + "\" ");
		writeHtmlTag(" class=\"" + ObjStyID + "\"");
		writeRectStyle(rect);
		if (obstr != null)
			writeHtmlTag(obstr);
		writeHtmlTag("\" ");
		writeTableCellAttributes(cell);
		writeHtmlTag(">");
		indent();
		writeHtmlTag("<div ");
		writeRectStyle(rect);
		writeHtmlTag("position:relative;left:0px;top:0px; \" >");
		List chidren = tableCellWrap.getChildren();		
		for (int i = 0; i < chidren.size(); i++) {
			JRObjectResult dsobj = (JRObjectResult) chidren.get(i);
			exportElement(dsobj);
		}

		writeIndent();
		deIndent();
		writeHtmlTag("</div>");
		writeIndent();
		if (isTableHeader)
			writeHtmlTag("</th>");
		else
			writeHtmlTag("</td>");
		deIndent();
	}

	protected void reSetBorderStyle(RectCell rectCell, ExpRect rect) {

		if (!rectCell.hasBottomBorder())
			rect.setBottomBorder(0, null, 0);
		else
			rect.setBottomBorder(convertUnitToPixel(rectCell.getBottomBorderWidth()), rectCell.getBottomBorderColor(), rectCell.getBottomBorderStyle());

		if (!rectCell.hasTopBorder())
			rect.setTopBorder(0, null, 0);
		else
			rect.setTopBorder(convertUnitToPixel(rectCell.getTopBorderWidth()), rectCell.getTopBorderColor(), rectCell.getTopBorderStyle());

		if (!rectCell.hasLeftBorder())
			rect.setLeftBorder(0, null, 0);
		else
			rect.setLeftBorder(convertUnitToPixel(rectCell.getLeftBorderWidth()), rectCell.getLeftBorderColor(), rectCell.getLeftBorderStyle());

		if (!rectCell.hasRightBorder())
			rect.setRightBorder(0, null, 0);
		else
			rect.setRightBorder(convertUnitToPixel(rectCell.getRightBorderWidth()), rectCell.getRightBorderColor(), rectCell.getRightBorderStyle());

	}

    private void exportTableAsDivs(DSTableObject tableobj) throws IOException, JRStopEngineException, OutOfSpaceException{
        if(!exportCache.isExport(tableobj))return;
        ExpRect rect = new ExpRect();
        String str = setRect(tableobj, rect,true,true);
        String ObjStyID = getStyleID(tableobj);
        writeRectCSS(ObjStyID, rect, null);
        writeHtmlTag("<div class=\"" + ObjStyID + "\"");
        writeRectPixels(rect);
        if(str != null)
            writeHtmlTag(str);
        // Layering in this layout: table div 1, row divs 2, cell divs from getCellZIndex.
        writeHtmlTag("position:absolute;z-index:1;\" ");
        writeHtmlTag(getElementBaseAttributes(tableobj));
		if(_params.isSect508Html()){
			String attribute = getAttributeString(tableobj,"Summary");
			writeHtmlTag(attribute);
		}	
        writeHtmlTag(">");
		DrawingTable drawingTable = DrawingTable.getInstance(tableobj, null, (byte) 2);
        List lastRectCells = new ArrayList();
        List mergeCells = new ArrayList();
        
		int offsetX = 0;
		int offsetY = 0;
		while (drawingTable.hasMoreChild()) {
			jet.export.relayout.table.Row tableRow = drawingTable.nextChild();
			DSTableRow row = tableRow.getDSRow();
			int rowX = tableRow.getX() + offsetX;
			int rowY = tableRow.getY() + offsetY;
			ExpRect rowRect = new ExpRect();
			String rowStr = setRect(row, rowRect,true,true);
			int leftBoarder = 0, topBoarder = 0;										
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getLeftBorder().getLineWidth() != 0 && rect.getLeftBorder().getColor() != null)
				leftBoarder = convertUnitToPixel(rowX) - rect.getLeftBorder().getLineWidth();
			else
				leftBoarder = convertUnitToPixel(rowX);
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getTopBorder().getLineWidth() != 0 && rect.getTopBorder().getColor() != null)
				topBoarder = convertUnitToPixel(rowY) - rect.getTopBorder().getLineWidth();
			else
				topBoarder = convertUnitToPixel(rowY);
			rowRect.setRect(leftBoarder, topBoarder, convertUnitToPixel(tableRow.getWidth()), convertUnitToPixel(tableRow.getHeight()));
			String rowObjStyID = getStyleID(row);
			writeRectCSS(rowObjStyID, rowRect, null);
			writeHtmlTag("<div class=\"" + rowObjStyID + "\"");
			writeRectPixels(rowRect);
			if (rowStr != null)writeHtmlTag(rowStr);
			writeHtmlTag("position:absolute;z-index:2;\"");
			writeHtmlTag(">\n");
			fillPatternBackgroundRect(rowRect, row);

			while (tableRow.hasMoreChild()) {
				RectCell lastRectCell = tableRow.nextChild();
				if(lastRectCell.isMerged()){
					mergeCells.add(lastRectCell);
				}else{
					openCellDiv( lastRectCell, 0, 0, lastRectCell.getBackground());
					while(lastRectCell.hasMoreChild()){
						ContentCell contentCell = lastRectCell.nextChild();
						if(contentCell.isExpand()){
							lastRectCells.add(contentCell);
						}else{
							exportContentCell(0,0, contentCell);
						}
					}
					// Closes the div openCellDiv opened, after the cell's non-expandable
					// contents.
					writeHtmlTag("</div>\n");
				}
			}

			writeHtmlTag("</div>\n");
        }
		for (int i = 0; i < mergeCells.size(); i++) {
			RectCell firstRectCell = (RectCell) mergeCells.get(i);
			Row tempRow = firstRectCell.getParent();
			int tempRowX = tempRow.getX();
			int tempRowY = tempRow.getY();
			int leftBoarder = 0, topBoarder = 0;										
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getLeftBorder().getLineWidth() != 0 && rect.getLeftBorder().getColor() != null)
				leftBoarder = convertUnitToPixel(tempRowX) - rect.getLeftBorder().getLineWidth();
			else
				leftBoarder = convertUnitToPixel(tempRowX);
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getTopBorder().getLineWidth() != 0 && rect.getTopBorder().getColor() != null)
				topBoarder = convertUnitToPixel(tempRowY) - rect.getTopBorder().getLineWidth();
			else
				topBoarder = convertUnitToPixel(tempRowY);
			openCellDiv(firstRectCell, leftBoarder, topBoarder, firstRectCell.getBackground());
			while(firstRectCell.hasMoreChild()){
				exportContentCell(0, 0, firstRectCell.nextChild());
			}
			writeHtmlTag("</div>\n");
		}
		for (int i = 0; i < lastRectCells.size(); i++) {
			ContentCell contentCell = (ContentCell) lastRectCells.get(i);
			exportContentCell(contentCell.getParent().getParent().getX() + contentCell.getParent().getX(), contentCell.getParent().getParent().getY() + contentCell.getParent().getY(), contentCell);
		}
		writeHtmlTag("</div>\n");
    }

	private void openCellDiv( RectCell dsTableCell, int leftBoarder, int topBoarder,Color background)
			throws IOException {

		ExpRect rect = new ExpRect();
		JRVisiableResult jrRes = dsTableCell.getDSTableCell();

		int oLineWidth = 0;
		int tlineWidth = 0;
		if (jrRes.getParent() instanceof JRVisiableResult) {
			JRVisiableResult tableobj = (JRVisiableResult) jrRes.getParent();
			oLineWidth = this.getLeftBorderWidth(tableobj);
			tlineWidth = this.getTopBorderWidth(tableobj);

		}
		int x = 0, y = 0, w = 0, h = 0;
		x = convertUnitToPixel(dsTableCell.getX());
		y = convertUnitToPixel(dsTableCell.getY());
		w = dsTableCell.getWidth();
		h = dsTableCell.getHeight();

		x = leftBoarder + x;
		y = topBoarder + y;
		if (dsTableCell.getLeftBorderStyle() != 0)
			w -= dsTableCell.getLeftBorderWidth();
		if (dsTableCell.getRightBorderStyle() != 0)
			w -= dsTableCell.getRightBorderWidth();
		if (dsTableCell.getTopBorderStyle() != 0)
			h -= dsTableCell.getTopBorderWidth();
		if (dsTableCell.getBottomBorderStyle() != 0)
			h -= dsTableCell.getBottomBorderWidth();

		String str = null;
		rect.setRect(x - oLineWidth, y - tlineWidth, convertUnitToPixel(w), convertUnitToPixel(h));
		str = setRect(dsTableCell.getDSTableCell(), rect);

		String ObjStyID = getStyleID(dsTableCell);
		reSetBorderStyle(dsTableCell, rect);
		writeRectCSS(ObjStyID, rect, null);

		writeHtmlTag("<div class=\"" + ObjStyID + "\"");
		writeRectPixels(rect);

		if (str != null)
			writeHtmlTag(str);
		int z_index = getCellZIndex(dsTableCell);
		writeHtmlTag("position:absolute;z-index:" + z_index + ";\"");
		writeHtmlTag(">\n");
	}

	private int getCellZIndex(RectCell dsTableCell){
		if(dsTableCell.isMerged()){
			return  getElementOrder(dsTableCell.getDSTableCell()) + 1;
		}else{
			return  getElementOrder(dsTableCell.getDSTableCell());
		}
	}

	private void exportContentCell(int leftBoarder, int topBoarder,
			ContentCell contentCell) throws JRStopEngineException, IOException, OutOfSpaceException {
		this.exportExpandableTableElements(contentCell.getSimpleObject(), leftBoarder, topBoarder, contentCell);
	}

	void exportExpandableDSField(DSField dsField,int leftBoarder, int topBoarder,ContentCell contentCell) throws IOException, JRStopEngineException,OutOfSpaceException {
		ExpRect rect = new ExpRect();
		rect.setRect(convertUnitToPixel(leftBoarder + contentCell.getX()), convertUnitToPixel(topBoarder + contentCell.getY()), convertUnitToPixel(contentCell.getWidth()), convertUnitToPixel(contentCell.getHeight()));
		String str  = setRect(dsField, rect);
		Render render = exportCache.getRender(dsField);
		this.exportObjWithRender(dsField, render, rect, str, convertUnitToPixel(contentCell.getContentX()), convertUnitToPixel(contentCell.getContentY()));
	}

    private void exportDSSlider(DSSlider dslider) throws JRStopEngineException, IOException, OutOfSpaceException{
    	Render render = dslider.getRender();
    	if(isInvisibleObj(dslider)) return;
    	if(!exportCache.isExport(dslider)) return;
        ExpRect rect = new ExpRect();
        String str = setRect(dslider, rect,true,true);
        exportObjWithRender(dslider, render, rect, str, 0, 0);
    }

    protected void drawObjectShadow(JRVisiableResult vr, int x, int y, int w, int h) throws IOException {
    	if (!hasShadow(vr))
		return;
	int shadowWidth =  convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);	
	getPixelBounds(vr);
	 x += shadowWidth;
	 y += shadowWidth;
	 w -=shadowWidth;
	 h -=shadowWidth;
	    
	ExpRect rect = new ExpRect(x, y, w, h);

	if(isInvisibleRectSize(rect)){
	    return;
	}
	
	String str = null;
	Color color = getColorPropertyByName(vr, "ShadowColor");
	rect.setRightBorder(shadowWidth, color, 1);
	rect.setBottomBorder(shadowWidth, color, 1);
	String drawRectHeaderStyID = getStyleID(vr);
	drawRectHeader("s" + drawRectHeaderStyID, rect, str, null, null,false);
	drawRectFooter();
	writeIndent();
    }

    private Hashtable relativePositions = new Hashtable();

 //辅助信息

    private int groupNestingCount = 0;

    protected String setRect(JRVisiableResult obj, ExpRect newRect) {
        String raw = new String();
        Color b = getColorPropertyByName(obj, "Background");
        if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
            raw = HtmlUtil.getHtmlBgColorTags(b);
        } else {
            newRect.setBgColor(b);
        }
        if (raw == null) {
            return setBorderStyle(obj, newRect).toString();
        } else {
            return raw + setBorderStyle(obj, newRect);
        }
    }

    protected void exportRender(Render render, JRVisiableResult vo, int startX, int startY) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        if (render instanceof RenderText) {
            exportRenderText((RenderText) render, vo, startX, startY);

        } else {
            exportImageRender(render, vo, startX, startY);

        }
    }

    private void exportRenderText(RenderText renderText, JRObjectResult renderOBJ, int startX, int startY) throws IOException,
            JRStopEngineException {
        boolean isMetaData = false;
        if (renderOBJ instanceof DSField) {
            isMetaData = exportFieldLink((DSField) renderOBJ);
        }
        boolean isExportToHtml = CCUtil.getBooleanPropertyByName(renderOBJ, "TransWhileToHtml");
        if (!isExportToHtml) {
            writeHtmlTag(renderOBJ.toString());
            if (isMetaData) writeHtmlTag(" </a>");
            return;
        }

        StringBuffer inlineStyle = new StringBuffer();
        String styleId = null;
        if (!_params.isSect508Html()) {
            //nowrap
            if (isExportToHtml)
                inlineStyle.append("white-space:nowrap;");

            if (renderOBJ instanceof JRVisiableResult) {
                String[] texStyle = getTextStyle((JRVisiableResult) renderOBJ);
                styleId = getStyleID(renderOBJ) + "rt"; //style
                writeRectCSS(styleId, null, texStyle[0]);
                inlineStyle.append(texStyle[1]);
            }

        }

        Vector lineStr = renderText.getVLines();
        int[][] linePos = renderText.getEveryLinePos();
        if (lineStr != null && linePos != null) {
            for (int i = 0; i < lineStr.size(); i++) {
                String textStr = HtmlUtil.HTMLEncode((String) lineStr.get(i));
                int textX = startX + convertUnitToPixel(linePos[i][0]) - getLeftBorderWidth((JRVisiableResult) renderOBJ);
                int textY = startY + convertUnitToPixel(linePos[i][1]) - getTopBorderWidth((JRVisiableResult) renderOBJ);


                if (!_params.isSect508Html()) {
                    StringBuffer contBuf = new StringBuffer(100);
                    contBuf.append("<span ");
                    if (styleId != null)
                        contBuf.append("class=\"" + styleId + "\" ");
                    contBuf.append("style=\"");
                    contBuf.append(inlineStyle);
                    if (isMetaData)
                        contBuf.append("cursor:hand;");
                    contBuf.append("position:absolute;left:" + textX + "px;top:" + textY + "px;");
                    if (_params.getOverflowType() == 0)
                        contBuf.append("overflow:visible;\">");
                    else
                        contBuf.append("overflow:hidden;\">");
                    // An empty line still gets &nbsp;, so the span is never empty.
                    if (textStr != null && !textStr.equals(""))
                        contBuf.append(textStr);
                    else
                        contBuf.append("&nbsp;");
                    contBuf.append("</span>");
                    writeHtmlTag(contBuf);
                } else {
                    writeHtmlTag(textStr);
                    writeHtmlTag("<br/>");
                }
            }
        } else {
            if (isMetaData)
                writeHtmlTag("<span style=\"cursor:hand;");
            else
                writeHtmlTag("<span style=\"");
            writeHtmlTag("width:100%;height:100%;\"></span>");
        }

        if (isMetaData)
            writeHtmlTag(" </a>");
    }

    /**
     *  以固定或扩大的方式产生相邻容器中的元素
     *
     */
    protected void exportExpandableTableElements(JRObjectResult obj, int startX, int startY, ContentCell cell) throws IOException,
            JRStopEngineException, OutOfSpaceException {
        if (obj instanceof DSGroup) {
            int flag = ((DSGroup) obj).getFlag();
            if (flag == -1) {
                groupNestingCount++;
            } else if (flag == 1) {
                groupNestingCount--;
            }
            return;
        } else {
            if (!exportCache.isExport(obj)) return;
        }
        indent();
        writeDebugInfo(obj);

        if (obj instanceof DSField) {
            exportExpandableDSField((DSField) obj, startX, startY, cell);
        } else if (obj instanceof DSSection) {

        } else if (obj instanceof DSPicture) {
            int type = obj.getObjectType();
            if (type == 128) {
                exportExpandableDSPicture((DSPicture) obj, startX, startY, cell);
            } else if (type == 129) {
                exportExpandableDSPictureShape((DSPicture) obj, startX, startY, cell);
            }
        } else if (obj instanceof DSColumn) {

        } else if (obj instanceof DSChartPlatform) {
            exportDSChart((DSChartPlatform) obj);
        } else if (obj.getObjectType() == 4096) {
            exportUDO((JRVisiableResult) obj);

        } else if (obj instanceof DSBarcode) {
            exportExpandableDSBarcode((DSBarcode) obj, startX, startY, cell);
        } else if (obj instanceof DSParagraphText) {
            exportExpandableDSParagraphText((DSParagraphText) obj, startX, startY, cell);
        } else if (obj instanceof DSParagraph) {
            exportExpandableDSParagraph((DSParagraph) obj, startX, startY, cell);
        } else if (obj instanceof DSTableObject ||
                obj instanceof DSSubReport ||
                obj instanceof DSShape) {
            //do nothing
        }
        deIndent();
    }

    private void exportExpandableDSBarcode(DSBarcode obj, int startX, int startY, ContentCell cell) {
        // barcode 在此不输出
    }

    private void exportExpandableDSParagraphText(DSParagraphText renderText, int startX, int startY, ContentCell cell) throws IOException {
        ExpRect expRect = new ExpRect();
        int x = convertUnitToPixel(startX + cell.getContentX() + cell.getX()
                + renderText.getX());
        int y = convertUnitToPixel(startY + cell.getContentY() + cell.getY()
                + renderText.getY());
        expRect.setRect(x, y,
                convertUnitToPixel(renderText.getWidth()),
                convertUnitToPixel(renderText.getHeight()));
        String rawStyle = setRect(renderText, expRect);
        rawStyle += "z-index:" + getElementOrder(renderText) + ";";
        drawTextElement(renderText, expRect, rawStyle);

    }

    private void exportExpandableDSParagraph(DSParagraph parent, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        exportExpandableDSContainer(parent, startX, startY, cell);
    }

    void exportExpandableDSContainer(DSContainer obj, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        if (obj.getWidth() <= 0 || obj.getHeight() <= 0) return;
        if (!(obj instanceof DSParagraph)) {
            if (!exportCache.isExport(obj)) return;
        }
        if (!(obj instanceof DSSection) ||
                (obj instanceof DSSection && isDrawSectionShape)) {
            drawObjectShadow(obj);
        }
        drawExpandableDSContainerHeader(obj, startX, startY, cell);
        exportDSContainerElements(obj);
        writeIndent();
        drawContainerFooter();
        if (cell.isExpand())
            writeEndDiv();
    }

    protected void drawExpandableDSContainerHeader(DSContainer obj, int startX, int startY, ContentCell cell) throws IOException {
        String bgAttribute = "";
        ExpRect expRect = new ExpRect();
        if (cell.isExpand()) {
            int x = convertUnitToPixel(startX + cell.getX());
            int y = convertUnitToPixel(startY + cell.getY());
            int resizeWidth = convertUnitToPixel(cell.getWidth());
            int resizeHeight = convertUnitToPixel(cell.getHeight());
            expRect.setRect(x, y, resizeWidth, resizeHeight);
            writeHtmlTag("<div style=\"position:absolute; overflow:hidden;");
            writeHtmlTag("width:" + resizeWidth + "px;height:" + resizeHeight + "px;");
            writeRectPosition(expRect);
            writeHtmlTag("\">\n");
        }

        expRect.setRect(convertUnitToPixel(cell.getContentX()),
                convertUnitToPixel(cell.getContentY()),
                convertUnitToPixel(obj.getWidth()),
                convertUnitToPixel(obj.getHeight()));
        String rawStyle = setRect(obj, expRect);

        rawStyle += "z-index:" + getElementOrder(obj) + ";";
        String recMetaData = getElementBaseAttributes(obj);
        //External Style
        String style = getNoNullString(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
        rawStyle += style;
        if (obj instanceof DSParagraph)
            drawRectHeader(getStyleID(obj), expRect, rawStyle, null, recMetaData, false);
        else if ((obj instanceof DSSection) && !isDrawSectionShape) {
            drawRectHeader(null, expRect, rawStyle, null, recMetaData, false);
        } else
            drawContainerHeader(getStyleID(obj), expRect, rawStyle, null, recMetaData, false);

    }

    /**
     * 导出图片
     */
    void exportExpandableDSPicture(DSPicture obj, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        ImageInfo imageInfo = imageEngine.getImage(true, true, obj);
        Image image = imageInfo.getImage();
        if (image != null) {
            exportExpandableImage(obj, image, imageInfo, startX, startY, cell);
        } else {
            if (JRLog.isTrace(2))
                JRLog.error(2, 2400103, obj);
        }
    }

    private void exportExpandableImage(JRVisiableResult obj, Image image, ImageInfo aInfo, int startX, int startY, ContentCell cell) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        int orgX = convertUnitToPixel(startX + cell.getX() + cell.getContentX());
        int orgY = convertUnitToPixel(startY + cell.getY() + cell.getContentY());
        int resizedWidth = convertUnitToPixel(cell.getWidth());
        int resizedHeight = convertUnitToPixel(cell.getHeight());
        Rectangle rect = new Rectangle(orgX, orgY, resizedWidth, resizedHeight);
        int borderWidth = 0;
        int borderHeight = 0;
        if (cell != null) {
            borderWidth = convertUnitToPixel(cell.getX() + cell.getContentX());
            borderHeight = convertUnitToPixel(cell.getY() + cell.getContentY());

        }
        writeImageDiv(obj, image, aInfo, rect, 3, borderWidth, borderHeight);
    }

    private void exportExpandableDSPictureShape(DSPicture simpleObject, int startX, int startY, ContentCell cell) throws IOException, OutOfSpaceException {
        ExpRect expRect = new ExpRect();
        expRect.setRect(startX + cell.getX() + cell.getContentX(), startY + cell.getY() + cell.getContentY(), cell.getWidth(), cell.getHeight());
        String rawStyle = setRect((JRVisiableResult) cell.getSimpleObject(), expRect);
        exportPictureContent(simpleObject, expRect, rawStyle);
    }

    private void drawRoundedBackground(DSContainer container, DrawBorderAdapter adapter, boolean isAdaptiveHeight) throws IOException, OutOfSpaceException {
        Rectangle abolutePixelBounds = getPixelBounds(container);
        abolutePixelBounds.x = 0;
        abolutePixelBounds.y = 0;
        if (abolutePixelBounds.width < 1 || abolutePixelBounds.height < 1) return;
        BufferedImage backGroundImage = new BufferedImage(abolutePixelBounds.width, abolutePixelBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics tempG = backGroundImage.getGraphics();
        float borderRadius = adapter.getBorderProperties().getRoundJointRadius();

        float rectanglWidth = (float) abolutePixelBounds.width;
        float rectanglHeight = (float) abolutePixelBounds.height;

        float shapeWidth = rectanglWidth;
        float shapeHeight = rectanglHeight;
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(0.0f, 0.0f, shapeWidth, shapeHeight, borderRadius, borderRadius);

        // 默认透明背景
        Color backGroundColor = new Color(0, 0, 0, 0);

        if (isAdaptiveHeight) backGroundColor = getColorPropertyByName(container, "Background");

        tempG.setColor(backGroundColor);
        ((Graphics2D) tempG).fill(rect);
        adapter.drawBorder(tempG, rect);

        tempG.dispose();
//		进行输出操作
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(backGroundImage);
        writeBackgroundImage(container, imageInfo, "");
    }

    private void fillPatternBackground(JRVisiableResult container) throws JRStopEngineException, IOException, OutOfSpaceException {
        int backGroundType = CCUtil.getIntPropertyByName(container, "BackgroundType");
        if (backGroundType == 0) return;

        Rectangle abolutePixelBounds = getPixelBounds(container);
        abolutePixelBounds.x = 0;
        abolutePixelBounds.y = 0;
        if (abolutePixelBounds.width < 1 || abolutePixelBounds.height < 1) return;
        BufferedImage backGroundImage = new BufferedImage(abolutePixelBounds.width, abolutePixelBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics tempG = backGroundImage.getGraphics();
        new DrawBorderAdapter(container, _resolution);
        FillPatternAdapter fillPatternAdapter = new FillPatternAdapter(container);
        fillPatternAdapter.fillPattern(tempG, abolutePixelBounds);
        tempG.dispose();
//		进行输出操作
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(backGroundImage);
        writeBackgroundImage(container, imageInfo, "");
    }

    // 以给定的cell区域大小填充底纹
    private void fillPatternBackgroundRect(ExpRect cellRect, JRVisiableResult element) throws JRStopEngineException, IOException, OutOfSpaceException {
        int backGroundType = CCUtil.getIntPropertyByName(element, "BackgroundType");
        if (backGroundType == 0) return;
        Rectangle abolutePixelBounds = new Rectangle(cellRect.getX(), cellRect.getY(),
                cellRect.getWidth(), cellRect.getHeight());
        abolutePixelBounds.x = 0;
        abolutePixelBounds.y = 0;
        if (abolutePixelBounds.width < 1 || abolutePixelBounds.height < 1) return;
        BufferedImage backGroundImage = new BufferedImage((int) abolutePixelBounds.getWidth(),
                (int) abolutePixelBounds.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics tempG = backGroundImage.getGraphics();
        new DrawBorderAdapter(element, _resolution);
        FillPatternAdapter fillPatternAdapter = new FillPatternAdapter(element);
        fillPatternAdapter.fillPattern(tempG, abolutePixelBounds);
        tempG.dispose();
//		进行输出操作
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(backGroundImage);
        writeBackgroundImage(element, imageInfo, "");
    }

    private void writeBackgroundImage(JRVisiableResult obj, ImageInfo aInfo, String osPath) throws IOException, OutOfSpaceException {
        Rectangle rec = getPixelBounds(obj);
        int wid = (int) rec.getWidth();
        int hgt = (int) rec.getHeight();
        int top = 3;
        String fileName = null;
        String styleID = getStyleID(obj);
        getElementOrder(obj);
        writeHtmlTag("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:"
                + hgt + "px;width:" + wid + "px;" + osPath + "\">");

        String rain = "class=\"" + styleID + "\"";
        String rawStyle = rain + getAttributeString(obj, "Alt");
        rawStyle += getElementBaseAttributes(obj);

        String style = getNoNullString(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
        indent();
        writeImageTag(aInfo.getImage(), 0, 0, wid, hgt, top, fileName, style, null, rawStyle);
        deIndent();
        writeIndent();
        writeHtmlTag("</div>");
    }

    public List exportDSPagetoFile(DSPage page, String aFilename) throws IOException, JRStopEngineException, ExpException {
        _params.setDhtml(false);
        _params.setIsExportToMultiFiles(false);
        _params.setUseExtenalCSSValue(true);
        _params.setEmbededCSS(true);
        _params.setHasPageNumber(false);
        _cssBuffer = createCssBuffer();

        _filename = aFilename;

        initParameters(false);
        initCommunicator(false, 0);
        if (_params.isIncludeDrillDownFile()) {
            initDrillExporter();
        }
        try {
            exportReport(page);
            checkResultFileList();
        } catch (OutOfSpaceException re) {
            throw new ExpException(re);
        }
        return _rstFileList;
    }

    public void exportReport(DSPage aPage) throws IOException, JRStopEngineException, ExpException, OutOfSpaceException {
        int exportPageNum = 0;
        tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader + "_html", null);
        try {
            tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), _encoding));

            if (_params.isDhtml()) initTocMap();
            _currentProcessPageCount++;
            if (aPage == null && JRLog.isTrace(4))
                JRLog.trace(4, 4400103,
                        new Integer(_currentProcessPageCount));

            ExportUtil.checkStop(_commu);
            exportPageNum = exportPage(aPage, exportPageNum);
            if (_params.IsExportToMultiFiles())
                writeHtmlFile(true, _currentProcessPageCount, exportPageNum);
            exportDrillPages();
            if (!_params.IsExportToMultiFiles())
                writeHtmlFile(false, _currentProcessPageCount, exportPageNum);

            if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
                writeCssFile();
            auxinfo.getDiskStore().fileUpdated(tempFile);
            tempWriter.close();
        } catch (IOException e) {
            treatIOException(e, _filename, true);
        } finally {
            auxinfo.getDiskStore().delete(tempFile);
        }
    }

}
