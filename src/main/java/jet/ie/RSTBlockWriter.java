/*
 * Writes a report's finished engine state into a seekable PJFDataOutput as a series of binary
 * blocks, one per report: report 0 is the main report and the others are sub-reports. Each block
 * starts with a header and an address table. Each later section stores its start position in that
 * table's fields, and the table is written back with fillBack. The parallel info, page declaration
 * and page set appear only in the main block. After the blocks come the shared trailing tables,
 * the fonts gathered from every template, and nested link-report blocks written by fresh writers
 * that share the same pageDecls and recordDecls lists. Placeholders are reserved first and later
 * overwritten by seeking back, and each such step restores the write position afterwards.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DataStream;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.rptengine.JCommunicator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.util.image.ImageTable;
import jet.util.nls.INLSMap;

/**
 * Each instance serves a single call to write, because writeRecordset clears each group writer
 * that writeDataDecl prepared for it.
 */
public class RSTBlockWriter
{
    public static final boolean ISFAKE = true;
    private final JCommunicator communicator;
    private final boolean osfFlag;
    private final int reportCount;
    private PJFDataOutput output = null;
    private final RSTWriteTool writeTool;
    /**
     * Holds one group writer per report, indexed by report id; writeDataDecl sets the model and
     * writeRecordset writes the data and then empties the slot.
     */
    private final GroupWriter[] groupWriters;
    /**
     * Holds the address table of the report the write loop is on; it is replaced each iteration,
     * and the per-report sections record their offsets into it.
     */
    private RSTBlockAddressTableWriter currentWriter;
    /**
     * Holds the address table of report 0; sub-report offsets, link entries and every trailing
     * table store their positions here, so it is filled back last.
     */
    private RSTBlockAddressTableWriter firstWriter;
    private static JRLogger LOG = JRLogger.getLogger(RSTBlockWriter.class.getName());
    /**
     * Is null until setCatalogPath is called, and is passed to the block header, template and
     * image table writers.
     */
    private String catalogPath;
    /**
     * Is shared with nested link writers; writeLinkReports appends NLS managers here, so the
     * indices it writes point into this growing list.
     */
    private Vector pageDecls;
    /**
     * Is shared with nested link writers and must be mutable; writeInlsMaps writes positions in
     * this list and appends maps it does not find.
     */
    private List recordDecls;

    public RSTBlockWriter(JCommunicator communicator, boolean osfFlag, Vector pageDecls, List recordDecls)
    {
        this.communicator = communicator;
        this.osfFlag = osfFlag;
        // Waits on the communicator before reportCount is read, so the count and the arrays sized
        // from it reflect the finished run.
        waitForCommunicator();
        reportCount = communicator.reportCount();
        writeTool = new RSTWriteTool();
        groupWriters = new GroupWriter[reportCount];
        for (int i = 0; i < reportCount; i++) {
            groupWriters[i] = new GroupWriter();
        }
        this.pageDecls = pageDecls;
        this.recordDecls = recordDecls;
    }

    /**
     * Keeps the output in a field so every helper writes to it; it is also called on a nested
     * writer sharing this output, and ends with the position restored to the end of the written
     * data. DSException and IOException are logged and rethrown as VersionException with distinct
     * codes.
     */
    public void write(PJFDataOutput output) throws VersionException, JRStopEngineException
    {
        this.output = output;
        // The header and parallel info are built once; the header is written at the start of every
        // report block, the parallel info only for the first.
        RSTBlockHeader header = RSTWriteTool.creatHeader(communicator);
        ParallelInfo info = RSTWriteTool.creatParallelInfo(communicator);
        // Collects font declarations from all reports' templates and is written once after the
        // loop.
        Vector fontDecls = new Vector();
        try
        {
            for (int i = 0; i < reportCount; i++)
            {
                writeBlockHeader(header);
                if (i == 0) {
                    writeParallelInfo(info);
                }
                // Stores the main report's table as firstWriter so steps after the loop can record
                // their offsets into it.
                currentWriter = createAddressTable(i);
                if (i == 0) {
                    this.firstWriter = currentWriter;
                }
                if (i == 0) {
                    writePageDecl();
                }
                // Moves to the end of the file whatever position the previous step left, so the
                // template is appended rather than overwriting.
                output.seek(output.length());
                writeTemplate(fontDecls, i);
                writeDataDecl(i);
                if (i == 0) {
                    writePageset();
                }
                writeRecordset(i);
                writeSubReportOffset(i);
            }
            // The trailing tables below come after all report blocks; each records its start
            // offset in firstWriter before writing its content.
            writeExportTimeInfo(this.communicator.getExportTimeInfo());
            writeTool.writeFonts(fontDecls, output);
            writeLinkReports();
            storeImageTable(this.communicator.getListOfPicName());
            writeIdx2rptPath(this.communicator);
            writeSubIdxTable(this.communicator);
            writeCatalogNlsPrefixTab(this.communicator);
            writeOsfPrefixTab(this.communicator);
            writeInlsMaps(this.communicator);

            // The position is saved around the fill-back of the first address table so writing
            // continues after the trailing data, which matters when this is a nested link writer.
            long p = output.getPosition();
            writeExportTimeInfoOffset();
            output.seek(p);
        }
        catch (DSException ex)
        {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407003, ex);
            }
            throw new VersionException(407003, ex);
        }
        catch (IOException ex)
        {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407004, ex);
            }
            throw new VersionException(407004, ex);
        }
    }

    /**
     * Writes a presence flag, then the entry count, then each integer key with its string value in
     * Hashtable enumeration order, which is not sorted; a null table is written as the single
     * false flag.
     */
    private void writeSubIdxTable(JCommunicator communicator2)
            throws IOException
    {
        Hashtable hashtable = communicator2.getSubIdx2catNlsPathh();
        this.firstWriter.subIdx2catNlsPathEntry = this.output.getPosition();
        if (hashtable == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The SubIdx2catNlsPath is null. The communicator is " + communicator2 + ".");
            }
            this.output.writeBoolean(false);
        } else {
            this.output.writeBoolean(true);
            this.output.writeInt(hashtable.size());
            for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements(); ) {
                Integer integer = (Integer)enumeration.nextElement();
                String str = (String)hashtable.get(integer);
                this.output.writeInt(integer.intValue());
                this.output.writeUTF(str);
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "The SubIdx2catNlsPath with " + hashtable.size() + " elements is written.");
        }
    }

    /**
     * Uses the same flag and count layout as writeSubIdxTable, but both key and value are written
     * as UTF strings.
     */
    private void writeCatalogNlsPrefixTab(JCommunicator communicator2)
            throws IOException
    {
        Hashtable hashtable = communicator2.getCatalogNlsPrefixTab();
        this.firstWriter.catalogNlsPrefixTabEntry = this.output.getPosition();
        if (hashtable == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The CatalogNlsPrefixTab is null. The communicator is " + communicator2 + ".");
            }
            this.output.writeBoolean(false);
        } else {
            this.output.writeBoolean(true);
            this.output.writeInt(hashtable.size());
            for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements(); ) {
                String str1 = (String)enumeration.nextElement();
                String str2 = (String)hashtable.get(str1);
                this.output.writeUTF(str1);
                this.output.writeUTF(str2);
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "The CatalogNlsPrefixTab with " + hashtable.size() + " elements is written.");
        }
    }

    /**
     * For each string key writes the key, the size of its prefix list and each prefix; a null list
     * is written as count 0, so a key mapped to ["x","y"] produces the key, 2, "x", "y".
     */
    private void writeOsfPrefixTab(JCommunicator communicator2)
            throws IOException
    {
        Hashtable hashtable = communicator2.getOSF_CatalogNlsPrefixTab();
        this.firstWriter.OSF_CatalogNlsPrefixTabEntry = this.output.getPosition();
        if (hashtable == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The OSF_CatalogNlsPrefixTab is null. The communicator is " + communicator2 + ".");
            }
            this.output.writeBoolean(false);
        } else {
            this.output.writeBoolean(true);
            this.output.writeInt(hashtable.size());
            String str1;
            for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements(); ) {
                str1 = (String)enumeration.nextElement();
                List prefixes = (List)hashtable.get(str1);
                this.output.writeUTF(str1);
                if (prefixes == null) {
                    this.output.writeInt(0);
                } else {
                    this.output.writeInt(prefixes.size());
                    for (int i = 0; i < prefixes.size(); i++) {
                        str1 = (String)prefixes.get(i);
                        this.output.writeUTF(str1);
                    }
                }
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "The OSF_CatalogNlsPrefixTab with " + hashtable.size() + " elements is written.");
        }
    }

    /**
     * Has the same layout as writeSubIdxTable: flag, count, then integer key and string value
     * pairs.
     */
    private void writeIdx2rptPath(JCommunicator communicator2)
            throws VersionException, IOException
    {
        Hashtable hashtable = communicator2.getIdx2rptPath();
        this.firstWriter.idx2rptPathEntry = this.output.getPosition();
        if (hashtable == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The Idx2rptPath is null. The communicator is " + communicator2 + ".");
            }
            this.output.writeBoolean(false);
        } else {
            this.output.writeBoolean(true);
            this.output.writeInt(hashtable.size());
            for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements(); ) {
                Integer integer = (Integer)enumeration.nextElement();
                String str = (String)hashtable.get(integer);
                this.output.writeInt(integer.intValue());
                this.output.writeUTF(str);
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "The Idx2rptPath with " + hashtable.size() + " elements is written.");
        }
    }

    /**
     * For each entry writes a key flag and the integer key, then a value flag and the map's index
     * in the shared recordDecls list, found by identity rather than equals. A map not yet in the
     * list is appended and gets the new last index, so with three declarations present it is
     * written as 3.
     */
    private void writeInlsMaps(JCommunicator communicator2)
            throws IOException
    {
        Hashtable iNLSMaps = communicator2.getINLSMaps();
        this.firstWriter.iNLSMapsEntry = this.output.getPosition();
        if (iNLSMaps == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The table of INLSMaps is null. The communicator is " + communicator2 + ".");
            }
            this.output.writeBoolean(false);
        } else {
            this.output.writeBoolean(true);
            this.output.writeInt(iNLSMaps.size());
            for (Enumeration enumeration = iNLSMaps.keys(); enumeration.hasMoreElements(); ) {
                Integer integer = (Integer)enumeration.nextElement();
                INLSMap theINLSMap = null;
                if (integer == null)
                    this.output.writeBoolean(false);
                else {
                    this.output.writeBoolean(true);
                    this.output.writeInt(integer.intValue());
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Table of INLSMap key: " + integer);
                    }
                    theINLSMap = (INLSMap)iNLSMaps.get(integer);
                }
                if (theINLSMap == null)
                    this.output.writeBoolean(false);
                else {
                    this.output.writeBoolean(true);
                    // Does not stop at the first match, so each identical reference present in
                    // recordDecls writes its own index.
                    boolean isFound = false;
                    for (int i = 0; i < this.recordDecls.size(); i++) {
                        if (this.recordDecls.get(i) == theINLSMap) {
                            this.output.writeInt(i);
                            isFound = true;
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "Table of INLSMap value index: " + i);
                            }
                        }
                    }
                    if (!isFound) {
                        this.recordDecls.add(theINLSMap);
                        int index = this.recordDecls.size() - 1;
                        this.output.writeInt(index);
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, "Table of INLSMap value index: " + index);
                    }
                }
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "The table of INLSMaps with " + iNLSMaps.size() + " elements is written." + " The communicator is " + communicator2 + ".");
        }
    }

    /**
     * A null info is recorded as offset -1; otherwise the offset points at the chart export info
     * followed by the security export info.
     */
    private void writeExportTimeInfo(ExportTimeInfo oExportTimeInfo)
            throws IOException
    {
        if (oExportTimeInfo == null) {
            this.firstWriter.exportTimeInfoAdd = -1L;
            if (JRLog.isTrace(6))
                JRLog.trace(6, "ExportTimeInfo is null.");
        }
        else
        {
            this.firstWriter.exportTimeInfoAdd = this.output.getPosition();

            oExportTimeInfo.getChartExportTimeInfo().write(this.output);

            oExportTimeInfo.getSecurityExportInfo().write(this.output);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "ExportTimeInfo is written.");
        } }

    /**
     * Unlike the other steps, an IOException here is only logged and the write continues without a
     * VersionException.
     */
    private void storeImageTable(List picNames)
    {
        try {
            this.firstWriter.changByFLMImgEntry = this.output.getPosition();
            new ImageTable(this.catalogPath, picNames).storeTo(this.output);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407214, e);
        }
    }

    private void writeBlockHeader(RSTBlockHeader header) throws VersionException
    {
        try {
            RSTWriteTool.writeBlockHeader(header, this.catalogPath, this.output);
        }
        catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407005, ex);
            }
            throw new VersionException(407005, ex);
        }
    }

    private void writeParallelInfo(ParallelInfo info) throws VersionException {
        try {
            RSTWriteTool.writeParallelInfo(info, this.output);
        }
        catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407006, ex);
            }
            throw new VersionException(407006, ex);
        }
    }

    /**
     * Only the main report's table gets counts and offset arrays for sub-reports, link reports,
     * link ancestors and link targets. With reportCount 3 the subReportsEntry array has 2 slots.
     * Arrays are allocated only for non-zero counts, and writeLinkReports indexes them only under
     * the same non-empty checks.
     */
    private RSTBlockAddressTableWriter createAddressTable(int reportId) throws VersionException, JRStopEngineException
    {
        try {
            int subRptCount = 0;
            boolean isMainReport = reportId == 0;
            RSTBlockAddressTableWriter gen = new RSTBlockAddressTableWriter();
            if (isMainReport) {
                subRptCount = this.reportCount - 1;
                if (subRptCount != 0) {
                    gen.subReportCount = subRptCount;
                    gen.subReportsEntry = new long[subRptCount];
                }
                Vector linkComms = this.communicator.getLinkComms();
                if ((linkComms != null) && (linkComms.size() != 0)) {
                    gen.linkReportCount = linkComms.size();
                    gen.linkReportsEntry = new long[linkComms.size()];
                    gen.linkCommNLSEntry = new long[linkComms.size()];
                }
                Vector linkAncestors = this.communicator.getLinkAncestors();
                if ((linkAncestors != null) && (linkAncestors.size() != 0)) {
                    gen.linkAncestorCount = linkAncestors.size();
                    gen.linkAncestorsEntry = new long[linkAncestors.size()];
                }
                String[] linkTargets = this.communicator.getLinkTargets();
                if ((linkTargets != null) && (linkTargets.length != 0)) {
                    gen.linkTargetCount = linkTargets.length;
                }
            }
            // Called before any section offsets are known; the fields set afterwards are written
            // out by fillBack, in writeSubReportOffset for sub-reports and at the end of write for
            // the main report.
            gen.skip(this.output);
            return gen;
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407007, ex);
            }
            throw new VersionException(407007, ex);
        }
    }

    /**
     * Only runs for the main report; declEntry marks where the page declaration begins.
     */
    private void writePageDecl() throws VersionException {
        try {
            this.currentWriter.declEntry = this.output.getPosition();
            PageDecl decl = RSTWriteTool.createPageDecl(this.communicator);
            RSTWriteTool.writePageDecl(decl, this.output);
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407007, ex);
            }
            throw new VersionException(407007, ex);
        }
    }

    /**
     * Writes the template index first; -1 means the template itself is written inline right after
     * it, and any other value leaves only the index. The trace reports the template size in bytes
     * as the distance from tmplEntry.
     */
    private void writeTemplate(Vector fontDecls, int reportId) throws VersionException {
        try {
            this.currentWriter.tmplEntry = this.output.getPosition();
            int tmplIndex = this.communicator.getTplIndex(reportId);
            this.output.writeInt(tmplIndex);
            if (tmplIndex == -1) {
                RSTWriteTool.writeTemplate(this.communicator.getTemplates(reportId), this.catalogPath, this.output, fontDecls);
            }
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5407003, new Object[] { 
                        new Integer(this.reportCount), 
                        new Long(this.output.getPosition() - this.currentWriter.tmplEntry) });
        }
        catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407008, ex);
            }
            throw new VersionException(407008, ex);
        }
    }

    /**
     * Writes true alone for a fake cursor. Otherwise it writes false, the record declaration and
     * the referenced buffer index. When that index is -1, this report's own group model is
     * written. This call must come before writeRecordset, which uses the model set here.
     */
    private void writeDataDecl(int reportId)
            throws VersionException
    {
        try
        {
            this.currentWriter.dataDeclEntry = this.output.getPosition();
            JDbBufferCursor cursor = this.communicator.getDbBuffer(reportId);
            if (!(cursor instanceof FakeDbBufferCursor)) {
                this.output.writeBoolean(false);
                RecordDecl decl = this.writeTool.createRecordDecl(cursor);
                RSTWriteTool.writeRecordDecl(decl, this.output);
                int refBufferIndex = this.communicator.getRefDatabufferIndex(reportId);
                this.output.writeInt(refBufferIndex);
                if (refBufferIndex == -1) {
                    Vector roots = this.communicator.getSubRoots(reportId);
                    // The roots vector must hold at least one group when the buffer index is -1;
                    // its first group's model becomes the root model.
                    Group last = (Group)roots.get(0);
                    this.groupWriters[reportId].setRootModel(last.getGroupModel());
                    this.groupWriters[reportId].writeModel(roots, this.output);
                }
            }
            else {
                this.output.writeBoolean(true);
            }
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407009, ex);
            }
            throw new VersionException(407009, ex);
        }
    }

    private void writePageset()
            throws VersionException, JRStopEngineException
    {
        try
        {
            this.currentWriter.pagesetEntry = this.output.getPosition();
            // reserve one offset slot per page, filled in below
            for (int i = 0; i < this.communicator.getPageNum(); i++) {
                this.output.writeLong(0L);
            }
            // Only data stream 0 is used, since the page set is written for the main report alone.
            DataStream dataStream = (DataStream)this.communicator.getDataStream(0);
            long[] pageOffset = RSTWriteTool.writePageset(dataStream, this.output, this.communicator, this.osfFlag);
            // Marks the end of the page data; the slots are overwritten with the returned offsets,
            // then this position is restored. With 3 pages, 3 longs are reserved at pagesetEntry
            // and rewritten here.
            long p = this.output.getPosition();

            this.output.seek(this.currentWriter.pagesetEntry);

            for (int i = 0; i < pageOffset.length; i++) {
                this.output.writeLong(pageOffset[i]);
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5407004, new Long(p - this.currentWriter.pagesetEntry));
            }
            this.output.seek(p);
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407010, ex);
            }
            throw new VersionException(407010, ex);
        }
    }

    /**
     * Writes true alone for a fake cursor. For a real cursor it writes false, reserves two address
     * slots, writes the buffer index, the group data when the index is -1, and the record set. It
     * then points the first slot at the buffer index and the second at the record set start.
     */
    private void writeRecordset(int reportId)
            throws DSException, VersionException
    {
        try
        {
            this.currentWriter.datasetEntry = this.output.getPosition();
            JDbBufferCursor cursor = this.communicator.getDbBuffer(reportId);
            if (!(cursor instanceof FakeDbBufferCursor)) {
                this.output.writeBoolean(false);

                // placeholder addresses, filled back once the data is written
                this.output.writeShort(0);
                // Saves where the first address placeholder lies; it later receives posOfAddress3,
                // the offset of the buffer index int.
                long posOfAddress1 = this.output.getPosition();
                this.output.writeLong(0L);

                long posOfAddress2 = this.output.getPosition();
                this.output.writeLong(0L);

                this.output.writeShort(0);
                // Marks the buffer index that the group data follows; this is the value written
                // back into the first placeholder.
                long posOfAddress3 = this.output.getPosition();
                int refBufferIndex = this.communicator.getRefDatabufferIndex(reportId);
                this.output.writeInt(refBufferIndex);
                if (refBufferIndex == -1) {
                    this.groupWriters[reportId].writeData(this.output);

                    this.groupWriters[reportId].fillBack(this.output);
                }
                // The slot is emptied after use, so a later write on this instance would hit null
                // in writeDataDecl for this report.
                this.groupWriters[reportId] = null;
                long posOfRecordset = this.output.getPosition();
                RSTWriteTool.writeRecordset(cursor, this.output, this.osfFlag);
                long p = this.output.getPosition();

                this.output.seek(posOfAddress1);
                this.output.writeLong(posOfAddress3);
  
                this.output.seek(posOfAddress2);
                this.output.writeLong(posOfRecordset);
  
                this.output.seek(p);
                if (JRLog.isTrace(5))
                    JRLog.trace(5, 5407005, new Object[] { new Integer(reportId), 
                            new Long(p - this.currentWriter.datasetEntry) });
            }
            else {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5407006, new Integer(reportId));
                }
                this.output.writeBoolean(true); }
        }
        catch (IOException ex)
        {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407011, ex);
            }
            throw new VersionException(407011, ex);
        }
    }

    /**
     * For a sub-report, fills back its own address table. For every report except the last, stores
     * the current end position in firstWriter.subReportsEntry, where the next block's header
     * starts. With reportCount 3, entry 0 is where report 1 begins, entry 1 is where report 2
     * begins, and report 2 records nothing. A single report only restores the position.
     */
    private void writeSubReportOffset(int reportId) throws VersionException {
        int subRptCount =  this.reportCount - 1;
        try {
            long p = this.output.getPosition();
            if (subRptCount != 0) {
                if (reportId != 0) {
                    this.currentWriter.fillBack(this.output);
                }
                if (reportId < subRptCount) {
                    this.firstWriter.subReportsEntry[reportId] = p;
                }
            }

            this.output.seek(p);
        }
        catch (IOException ex)
        {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407013, ex);
            }
            throw new VersionException(407013, ex);
        }
    }

    /**
     * Each link communicator is written as a complete nested block at the end of the file by a new
     * writer that shares catalogPath, pageDecls and recordDecls. Its start offset goes into
     * firstWriter.linkReportsEntry and is passed to the communicator. Then come ancestor offsets,
     * copied from each ancestor communicator, and the link target strings.
     */
    private void writeLinkReports() throws VersionException, JRStopEngineException {
        try {
            Vector linkComms = this.communicator.getLinkComms();
            long lastEntry;
            if ((linkComms != null) && (linkComms.size() != 0)) {
                for (int i = 0; i < linkComms.size(); i++) {
                    JCommunicator linkComm = (JCommunicator)linkComms.elementAt(i);
 
                    this.firstWriter.linkReportsEntry[i] = this.output.length();
                    linkComm.setLinkReportsEntry(this.output.length());
                    RSTBlockWriter blockWriter = new RSTBlockWriter(linkComm, this.osfFlag, this.pageDecls, this.recordDecls);
                    blockWriter.setCatalogPath(this.catalogPath);
                    blockWriter.write(this.output);
                    this.firstWriter.linkCommNLSEntry[i] = this.output.getPosition();
                    Collection col = linkComm.getfieldNlsManagers();
                    if (col != null) {
                        // Writes the index in pageDecls at which this link's NLS managers will
                        // start, and their count, before appending them. With 5 declarations and 3
                        // managers it writes 5 and 3, and the managers occupy 5 to 7.
                        int lastIndex = this.pageDecls.size();
                        int collectionIndex = col.size();
                        this.output.writeBoolean(true);
                        this.output.writeInt(lastIndex);
                        this.output.writeInt(collectionIndex);
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "The indices (" + lastIndex + ", " + collectionIndex + ") of the NLS managers for the link communicator is written.");
                        }
 
                        this.pageDecls.addAll(col);
                    } else {
                        this.output.writeBoolean(false);
                    }
                    this.output.seek(this.output.length());
                    // Replaces the link communicator's entry, set at the start of its block, with
                    // the position after its NLS section.
                    linkComm.setLinkReportsEntry(this.output.getPosition()); 
                }
                lastEntry = this.output.getPosition();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5407008, new Long(lastEntry - this.firstWriter.linkReportsEntry[0])); 
                }
            }
 
            Vector linkAncestors = this.communicator.getLinkAncestors();
            if ((linkAncestors != null) && (linkAncestors.size() != 0)) {
                for (int i = 0; i < linkAncestors.size(); i++) {
                    JCommunicator ancestorComm = (JCommunicator)linkAncestors.elementAt(i);
                    this.firstWriter.linkAncestorsEntry[i] = ancestorComm.getLinkReportsEntry();
                } 
            }
    
            // Only the count of link targets went into the address table; here the strings are
            // appended at the end of the file and their start is recorded.
            String[] linkTargets = this.communicator.getLinkTargets();
            int targetCount = linkTargets == null ? 0 : linkTargets.length;
            if (targetCount < 1) {
                return;
            }
            this.output.seek(this.output.length());
            this.firstWriter.linkTargetsEntry = this.output.getPosition();
            for (int i = 0; i < targetCount; i++)
                this.output.writeUTF(linkTargets[i]);
        }
        catch (IOException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407016, ex);
            throw new VersionException(407016, ex); 
        }
    }

    /**
     * Runs only after every field of firstWriter has been assigned, including the trailing tables
     * and link entries set after the report loop.
     */
    private void writeExportTimeInfoOffset() throws VersionException {
        try {
            this.firstWriter.fillBack(this.output);
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407002, ex);
            }
            throw new VersionException(407002, ex);
        }
    }

    /**
     * Should be called before write, because the header, template and image table writers receive
     * this value.
     */
    public void setCatalogPath(String catalogPath) {
        this.catalogPath = catalogPath; } 
    private void waitForCommunicator() {
        this.communicator.waitFinished();
    }
}
