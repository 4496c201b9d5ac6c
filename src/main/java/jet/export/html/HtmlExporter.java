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

public class HtmlExporter extends AbstractExporter {
    private static String[] letters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};
    protected ExportAuxInfo auxinfo;

    private String initialId = "t0";

    private ArrayList itemList = new ArrayList();
    int NAVIGATOR_BAR_HEIGHT = HtmlConstant.NavigatorBarHeight;
    private final int NO_COLOR = -1;
    protected final int ONE_PIXEL = 1;
    protected StringBuffer _cssBuffer;
    protected List _rstFileList = new ArrayList();
    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected Map _idToStyleTable = new HashMap();
    protected Map _styleTable = new HashMap();
    protected Map _imgPool = new HashMap();
    protected HtmlParameter _params;
    protected int _resolution = -1;
    protected String _encoding = "UTF-8";
    protected List _drillDownPagesOfCurrentPage = new ArrayList();
    protected int _currentProcessPageCount = 0;
    protected int _pageNum = 0;
    protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();
    private String currentText = "";
    private int lastGroupLevel = 0;
    protected CommEnumeration _ce;
    protected Map pageNumToPipeIndexMap = new HashMap();
    HtmlDrillPageExporter _drillExporter = null;
    HashMap _imgIDCache = new HashMap();
    private OutputStream outputStream;
    File tempFile;
    Map TOCMap = new HashMap();
    BufferedWriter tempWriter;
    ImageEngine imageEngine;
    HtmlExportCache exportCache;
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
    private int shadowWidth = 0;
    private String fileExtension = ".html";
    protected boolean needChartJar = false;

    public List exportcommsHtmlBodyToStream(OutputStream stream, OutputStream stream1, String s) throws ExpException, IOException, JRStopEngineException {
        if (JRLog.isTrace(4)) {
            JRLog.indent("HTML Exporter");
            JRLog.trace(4, 4400001, "Export html body and CSS to streams with group comunicators");
        }
        this.outputStream = stream;
        this._exportPath = s;
        this._cssBuffer = this.createCssBuffer();
        // Forces single-file, non-DHTML output with external CSS and no drill-down files. The body
        // goes to one stream and the CSS to another.
        this._params.setDhtml(false);
        this._params.setIsExportToMultiFiles(false);
        this._params.setIsIncludeDrillDownFile(false);
        this._params.setUseExtenalCSSValue(true);
        this.init(true);
        // OutputStreamWriter without a charset uses the platform default, not _encoding. The CSS
        // bytes written below use the platform default too.
        this.tempWriter = new BufferedWriter(new OutputStreamWriter(stream));
        if (JRLog.isTrace(4)) {
            JRLog.indent("build html file.");
            JRLog.trace(4, 4400011);
            JRLog.indent("building status:");
        }
        // Threaded through exportPage. Each call returns the value passed to the next page.
        int i = 0;
        try {
            // _currentProcessPageCount is not reset between communicators, so the export page
            // range applies to the running total across all of them.
            for (int i1 = 0; i1 < this._commus.length; i1++) {
                this._commu = this._commus[i1];
                this._ce = new CommEnumeration(this._commu);

                while (this._ce.hasMoreElements()) {
                    ExportUtil.checkStop(this._commu);
                    DSPage page = (DSPage) this._ce.nextElement();
                    ++this._currentProcessPageCount;
                    // Pages outside the range are still enumerated and counted, just not written.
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
            // Runs before the flush below, so any state that clear() resets is already gone by the
            // time output is flushed.
            this.clear();
        }

        this.tempWriter.flush();
        if (stream1 != null) {
            // The CSS is accumulated in _cssBuffer during page export. It can only be written once
            // every page has been processed.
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
            // OutOfSpaceException is wrapped so that callers only see ExpException.
            this.checkResultFileList();
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        }

        return this._rstFileList;
    }

    @Override
    public void exportToStream(OutputStream outputStream) {
    }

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
            // Uses only the current _commu. Use exportcommsHtmlBodyToStream to cover every entry
            // in _commus.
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

        // Flushes whatever the page loop wrote, even after a swallowed failure.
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
     * Size limit for a single interim file: 2147483648 bytes is 2^31, one past Integer.MAX_VALUE.
     * A page that would push the current file past this limit goes into the next file.
     */
    private long maxInterimSize = 2147483648L;
    private RAFile interimFileAccess;
    private File interimFile;
    private PJFDataOutput dataOutput;
    private Hashtable exportProperties = new Hashtable();
    private Hashtable pageAcl = new Hashtable();
    private Hashtable pageRects = new Hashtable();
    private static final int INTERIM_MARKER = 133120;
    private static boolean sectionAdded = false;
    private Hashtable positionTable = new Hashtable();
    private long sectionAnchorPos = 0L;
    private int interimIndex = 1;
    private String tempSuffix = ".tmp";

    /**
     * The file name is "interimResult_<id>.tmp" under the export path, e.g. id 2 gives
     * "interimResult_2.tmp". Each call adds the name to the result list.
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

        // The data stream and the writers built on it all go through interimFileAccess. Closing or
        // replacing that file must be done together with dataOutput.
        this.dataOutput = new PJFDataOutput(new FileBlockOutputStream(this.interimFileAccess));
        this.auxinfo.getDiskStore().fileUpdated(file);
        this._rstFileList.add(fileName);
    }

    private void prepareInterim() throws IOException, OutOfSpaceException {
        this.exportProperties.put("encoding", this._encoding);
        // Booleans are stored as the strings "true"/"false", because the properties table is
        // written as string-to-string entries.
        this.exportProperties.put("isMultifile", (new Boolean(this._params.IsExportToMultiFiles())).toString());
        this.exportProperties.put("isSection508", (new Boolean(this._params.isSect508Html())).toString());
        this.createInterimFile(this.interimIndex);
        this.tempWriter = new BufferedWriter(new OutputStreamWriter(this.dataOutput, this._encoding));
        this.dataOutput.seek(0L);
        // Writes the same value as INTERIM_MARKER. Keep the two equal if either changes.
        this.dataOutput.writeLong(133120L);
        this.dataOutput.writeBoolean(sectionAdded);
        this.sectionAnchorPos = this.dataOutput.getPosition();
        // From sectionAnchorPos on, the header holds an int followed by a long. writeHeaderTables
        // later seeks back here and overwrites these 12 bytes with the final file count and the
        // offset of the position table. The two fields must keep these types so that the patch
        // fits exactly.
        this.dataOutput.writeInt(this.interimIndex);
        // This is a placeholder only. It is always overwritten in writeHeaderTables, so nothing
        // should read it before that.
        this.dataOutput.writeLong(1000L);
        if (JRLog.isTrace(6)) {
            JRLog.indent("begin pls prepare : ");
            JRLog.trace(6, 4400111, new Long(133120L));
            JRLog.trace(6, 4400112, new Boolean(sectionAdded));
            JRLog.trace(6, 4400113, new Long(this.sectionAnchorPos));
        }

    }

    private long headerEndPos = 0L;

    public List exportToPlsReslut(String fileName) throws ExpException, IOException, OutOfSpaceException {
        if (JRLog.isTrace(4)) {
            JRLog.indent("HTML Exporter for Page level security");
            JRLog.trace(4, 4400110, "Export to interim result");
        }
        this._filename = fileName;
        this.init(true);
        this.prepareInterim();
        // Marks where page data begins, right after the header written by prepareInterim.
        this.headerEndPos = this.dataOutput.getPosition();
        if (this._params.isIncludeDrillDownFile()) {
            this.prepareDrillDownExport();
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
            // Runs on every path, including rethrown interruptions. The header tables, however,
            // have already been written by exportBodyToIR before this point.
            this.clear();
            this.interimFileAccess.close();
            this.dataOutput.close();
            this.tempWriter.close();
        }

        this.checkResultFileList();
        return this._rstFileList;
    }

    private boolean background = false;
    private int lastPageHeight = 0;
    private int lastPageWidth = 0;
    private Hashtable indexTable = new Hashtable();
    private long maxPageLength = 0L;
    private int fileIndex = 0;
    public Communicator[] _commus;

    public synchronized List exportBodyToIR() throws IOException, ExpException, OutOfSpaceException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 4400115);
        }

        this._cssBuffer = this.createCssBuffer();
        this._params.setIsExportToMultiFiles(false);
        this._params.setDhtml(false);
        this._params.setisPlsExporter(true);
        // All page output and the rollover bookkeeping run while holding dataOutput's monitor.
        synchronized (this.dataOutput) {
            try {
                // Before any rollover, all pages belong to the first file.
                this.indexTable.put("idx_0", new Integer(this.interimIndex));

                for (int i = 0; i < this._commus.length; ++i) {
                    this._commu = this._commus[i];
                    this._ce = new CommEnumeration(this._commu, this._params.getisPlsExporter());
                    Hashtable plsTable = this._commu.getPageACL() != null ? this._commu.getPageACL().getPLSTable() : null;
                    this.setPlsTable(plsTable, this._currentProcessPageCount, this._commu);

                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, 4400116, new Integer(this.pageAcl.size()));
                    }

                    while (this._ce.hasMoreElements()) {
                        ExportUtil.checkStop(this._commu);
                        DSPage page = (DSPage) this._ce.nextElement();
                        ++this._currentProcessPageCount;
                        // Read after the previous page's tempWriter flush, so buffered text is
                        // already counted. The page counter is also bumped for null pages, so
                        // "pg_N" keys follow enumeration order, and a null page gets an entry with
                        // no content.
                        long currentPagePosition = this.dataOutput.getPosition();
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 4400117, new Integer(this._currentProcessPageCount));
                            JRLog.trace(6, 4400118, new Long(currentPagePosition));
                        }

                        // start a new interim file once the largest page so far might not fit
                        if (currentPagePosition + this.maxPageLength <= this.maxInterimSize) {
                            // The page starts at this offset in the current interim file.
                            this.positionTable.put("pg_" + this._currentProcessPageCount, new Long(currentPagePosition));
                        } else {
                            this.interimFileAccess.close();
                            this.dataOutput.close();
                            ++this.interimIndex;
                            this.createInterimFile(this.interimIndex);
                            this.tempWriter = new BufferedWriter(new OutputStreamWriter(this.dataOutput, this._encoding));
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, 4400119, new Integer(this.interimIndex));
                            }

                            // "idx_0" always holds the number of the newest interim file. "idx_k"
                            // holds the last page number stored in file k. For example, if page 51
                            // triggers the switch to file 2, then idx_0 = 2, idx_1 = 50, and
                            // "pg_51" = 0 because the page starts at the top of the new file.
                            this.indexTable.put("idx_0", new Integer(this.interimIndex));
                            this.indexTable.put("idx_" + (this.interimIndex - 1), new Integer(this._currentProcessPageCount - 1));
                            this.positionTable.put("pg_" + this._currentProcessPageCount, new Long(0L));
                        }

                        if (page == null) {
                            if (JRLog.isTrace(4)) {
                                JRLog.trace(4, 4400120, new Integer(this._currentProcessPageCount));
                            }
                        } else {
                            ExportUtil.checkStop(this._commu);
                            this._pageNum = page.getPageNum();
                            Rectangle pageRec = page.getPageArea();
                            Rectangle rect = new Rectangle(this.convertUnitToPixel((int) pageRec.getX()), this.convertUnitToPixel((int) pageRec.getY()), this.convertUnitToPixel((int) pageRec.getWidth()), this.convertUnitToPixel((int) pageRec.getHeight()));
                            int pageWidth = (int) rect.getWidth();
                            this.shadowWidth = pageWidth;
                            int pageHeight = (int) rect.getHeight();
                            // Content begins below the navigator bar, so y is offset by its
                            // height.
                            ExpRect contentRect = new ExpRect(0, this.NAVIGATOR_BAR_HEIGHT, pageWidth, pageHeight);
                            contentRect.setBgColor(this._commu.getHeaderInfo(0).background);
                            this.writeIndent();
                            this.drawContainerHeader("pageFrame", contentRect, "position:absolute;", null, null, false);
                            // The id is unique per page because it includes the running page
                            // count.
                            String pgContentID = "mainContent" + this._currentProcessPageCount;
                            if (this._params.isSect508Html() && this._params.hasHyperlink()) {
                                this.indent();
                                this.writeHtmlTag("<a id=\"" + pgContentID + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
                                this.deIndent();
                            }

                            // A page that matches the previous page's size sets background.
                            if (this.lastPageHeight == pageHeight && this.lastPageWidth == pageWidth) {
                                this.background = true;
                            } else {
                                this.lastPageHeight = pageHeight;
                                this.lastPageWidth = pageWidth;
                            }

                            if (!this.background) {
                                Integer key = new Integer(this._pageNum);
                                this.pageRects.put(key, rect);
                                this.background = false;
                            }

                            this.exportDSPage(page);

                            // Measured before exportDrillPages runs, so drill-down output is not
                            // part of a page's length. The largest length seen so far is the
                            // estimate used for the rollover check. A page longer than every
                            // earlier one can still end past maxInterimSize.
                            long currentPageLen = this.dataOutput.getPosition() - currentPagePosition;
                            if (this.maxPageLength < currentPageLen) {
                                this.maxPageLength = currentPageLen;
                            }

                            this.exportDrillPages();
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

            // Sentinel entry at the end offset. The last page's length is then pg_(n+1) - pg_n,
            // with n = total pages. This only holds inside the final interim file.
            this.positionTable.put("pg_" + (this._currentProcessPageCount + 1), new Long(this.dataOutput.getPosition()));
            this.positionTable.put("total", new Long((long) this._currentProcessPageCount));
            // Closes the index table: the last file holds pages up to the total count.
            this.indexTable.put("idx_" + this.interimIndex, new Integer(this._currentProcessPageCount));
            this.drawBorder();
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
     * The ACL, property, page-rect and index tables are written in that order. Each start offset
     * is recorded in positionTable, which goes last because it stores the others' offsets. Its own
     * start (idx_off) is then patched into the header.
     */
    private void writeHeaderTables() throws IOException, OutOfSpaceException {
        long at = this.dataOutput.getPosition();
        this.writeOffsets(this.dataOutput, this.pageAcl);
        long hp = this.dataOutput.getPosition();
        this.writeStringTable(this.dataOutput, this.exportProperties);
        long pi = this.dataOutput.getPosition();
        this.writePageRectTable(this.dataOutput, this.pageRects);
        long pt = this.dataOutput.getPosition();
        this.writeStringIntTable(this.dataOutput, this.indexTable);
        // idx_off is where the position table begins. That table is written right after the index
        // table.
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
        this.writePositionTable(this.dataOutput, this.positionTable);
        if (this.interimIndex > 1) {
            this.createInterimFile(1);
        }

        // Only the first interim file got the header from prepareInterim, so sectionAnchorPos is
        // an offset in that file. When pages spilled into more files, file 1 is reopened above,
        // and the patch must land there.
        this.dataOutput.seek(this.sectionAnchorPos);
        this.dataOutput.writeInt(this.interimIndex);
        this.dataOutput.writeLong(idx_off);
        this.dataOutput.flush();
    }

    /**
     * Layout: an int count, then count pairs of (UTF key, int). Hashtable enumeration order is
     * unspecified, so a reader must look entries up by key, not by position.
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
     * Layout: an int count, then for each key a UTF key, an int array length, and that many ints.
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
            int[] offset = (int[]) ((int[]) offsets.get(key));
            dataOutput.writeInt(offset.length);

            for (int i = 0; i < offset.length; ++i) {
                dataOutput.writeInt(offset[i]);
            }
        }

    }
}
