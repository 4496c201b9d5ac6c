/*
 * Buffers the rows of a result set in fixed-size pages, letting a producer append rows while a
 * reader consumes them, and exposes the buffered rows through the java.sql.ResultSet interface.
 * Each page holds recordPerPage rows. The page being filled is lastPage; full pages go into an
 * in-memory table kept in least-recently-used order, and when that table reaches largestPageSize
 * the oldest page is written to a temporary file and its object is pooled for reuse. Producer and
 * reader share currentEnd, currentReadingRow and finished under this object's monitor, using wait
 * and notifyAll unless singleThread is set. The producer calls addRecord for each row and then
 * finish; readers use nextRecord or the cursor methods, whose getters read the single
 * cursorRecord.
 */
package jet.connect;

import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.ie.io.FileBlockOutputStream;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.IntKeyHashtable;
import jet.util.RAFile;
import jet.util.RandomOutputable;
import jet.util.TempFile;
import jet.util.intChain;

/**
 * ResultSet将自动缓存到此Buffer中
 */

public class DbBuffer implements Runnable, ResultSet {

    /**
     * Byte widths per value type, summed into recordSize by makeRecordPerPage; BOOLEAN, SHORT,
     * FLOAT and DOUBLE reuse the widths of BYTE, CHAR, INT and LONG.
     */
    public static final int BYTE = 1;
    public static final int BOOLEAN = BYTE;
    public static final int CHAR = 2;
    public static final int SHORT = CHAR;
    public static final int INT = 4;
    public static final int LONG = 8;
    public static final int FLOAT = INT;
    public static final int DOUBLE = LONG;

    /**
     * Byte widths that makeRecordPerPage adds for TIME and TIMESTAMP columns.
     */
    public static final int TIME = 8;
    public static final int TIMESTAMP = 12;

    /**
     * Bytes a page aims to fill; when no rows-per-page value was given, makeRecordPerPage divides
     * this by recordSize, e.g. 4096 / 30 = 136 rows.
     */
    public static final int BUFFER_SIZE = 4096;

    public static final int PAGE_COUNT = 500;
    //单条记录大小
    int recordSize;
    //每页记录数(通常为BUFFER_SIZE/recordSize)
    protected int recordPerPage;
    //内存中缓存的最大页数
    int largestPageSize;

    //已经缓存的记录数
    protected int currentEnd;
    //缓存是否结束
    protected boolean finished;

    /**
     * Maps each groupable or constant column descriptor to the single DbColumn that
     * makeDbColumnBuffer hands to every page.
     */
    private Hashtable columnCache = new Hashtable(10);


    //本buffer的结构信息
    protected DbRecordModel recordModel;
    //当前内存中的所有页
    private IntKeyHashtable pages = new IntKeyHashtable();
    //分页的最近访问表
    private intChain pageOrder = new intChain();
    //最后一页(正在写入的页)
    protected DbPage lastPage;

    /**
     * tempFile, file and bufFile stay null until createTempFile runs on the first eviction, page
     * load or full flush; clearMem closes bufFile and deletes file.
     */
    protected TempFile tempFile;

    protected File file;

    /**
     * Random-access handle that pages are written to and read from; page n starts at offsetBegine
     * plus n times recordSize times recordPerPage bytes.
     */
    protected RAFile bufFile;

    /**
     * True only while addRecord is blocked, waiting for the reader to leave the page that is about
     * to be evicted.
     */
    protected boolean isFetchingWaited;
    //当前读取的记录号
    protected int currentReadingRow;

    /**
     * Counts the columns stored out of line (array and long or large object types);
     * makeRecordPerPage sets it and it sizes the array that getBlobEntrys returns.
     */
    private int blobColumnCount;
    //存放blob
    private Vector blobFiles = new Vector(3);

    /**
     * RAFile handles of the blob files this buffer created itself, index-aligned with blobFiles,
     * so clearMem can close each one and delete the matching File; files taken from
     * descToBlobFiles are not added.
     */
    private Vector blobTempFiles = new Vector(3);

    /**
     * Maps a column descriptor to its blob RAFile, so every page of that column writes into one
     * shared file.
     */
    protected Hashtable descToBlobFiles;

    /**
     * Starts true and is turned off when the first page or the temp file cannot be created; after
     * that, full pages stay in memory.
     */
    protected boolean cacheToFile = true;

    /**
     * When true, addRecord may block before starting a new page, so the page still being read is
     * not evicted.
     */
    protected boolean bNeedWaitFetch = true;

    //分页时io文件b的offset
    protected long offsetBegine;

    private boolean optimizeFetch;

    private boolean running;

    /**
     * cacheMonitor is the object run() sleeps on in two-second waits while clearIndex is -1.
     */
    private Object cacheMonitor = new Object();
    private int clearIndex = -1;

    /**
     * Half the cache capacity in rows, computed from the constructor's recordPerPage and
     * largestPageSize arguments, so it is 0 when either argument was 0.
     */
    protected int halfCacheRecords;

    /**
     * Pool of page objects whose data is already in the file; makeNewPage and loadPage take from
     * its end before allocating, and all access locks the vector itself.
     */
    private Vector freePages = new Vector(10);

    /**
     * When true, restart, countRecords, nextRecord, addRecord and finish neither wait nor notify,
     * as if producer and reader were the same thread.
     */
    boolean singleThread;

    /**
     * Shown after '@' in toString and therefore in the debug log lines.
     */
    int id;   //用于标识本buffer

    /**
     * When true, cacheThePage never writes pages to file; instead it blocks while the cache is
     * full until removeDbPage frees room.
     */
    boolean bFastPass = false;
    /**
     * ResultSet游标的当前记录
     */
    private Record cursorRecord;
    /**
     * Returned by getMetaData and rebuilt whenever setRecordModel replaces the model.
     */
    private AdMetaData metaData;
    /**
     * Null flag of the most recent getter call, reported by wasNull.
     */
    private boolean lastValueNull = false;

    private static JRLogger LOG = JRLogger.getLogger(DbBuffer.class.getName());
    /**
     * Logging context captured at construction; run() restores it on whatever thread executes it.
     */
    private String ndc;

    /**
     * Only captures the logging context; recordModel, cursorRecord, metaData and lastPage stay
     * null until they are set.
     */
    public DbBuffer() {
        ndc = JRLoggingUtil.getNDC();
    }

    public DbBuffer(DbRecordModel recordModel) {
        this(recordModel, new Hashtable(3));
        // File caching stays on by default; initFile creates page 0 to receive the first rows.
        initFile();
    }

    public DbBuffer(DbRecordModel recordModel, boolean cacheToFile) {
        this(recordModel, new Hashtable(3));
        this.cacheToFile = cacheToFile;
        // When file caching is disabled, page 0 is built directly; if that throws IOException, the
        // error is logged and lastPage stays null.
        if (cacheToFile) {
            initFile();
        } else {
            try {
                lastPage = new DbPage(this, 0);
            } catch (IOException e1) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("", e1);
                }
            }
        }
    }

    /**
     * The caller fixes the page geometry; the id tags this buffer in toString and in log output.
     */
    public DbBuffer(boolean singleThread, DbRecordModel recordModel, int id, int recordPerPage, int largestPageSize) {
        this(singleThread, recordModel, new Hashtable(3), id, recordPerPage, largestPageSize);
        this.cacheToFile = true;
        initFile();
    }


    public DbBuffer(DbRecordModel recordModel, Hashtable descToBlobFiles) {
        // Passing 0 for rows per page and page count makes makeRecordPerPage derive both from the
        // row width; no page is created here.
        this(false, recordModel, descToBlobFiles, 0, 0, 0);

    }

    protected DbBuffer(boolean singleThread, DbRecordModel recordModel, Hashtable descToBlobFiles) {
        this(singleThread, recordModel, descToBlobFiles, 0, 0, 0);
    }

    /**
     * Registers this buffer with the model before makeRecordPerPage reads the column descriptors,
     * then builds the cursor record and the metadata. Non-positive recordPerPage or
     * largestPageSize values leave the fields at 0 so makeRecordPerPage computes them. lastPage is
     * not created here; the public constructors create it afterwards.
     */
    protected DbBuffer(boolean singleThread, DbRecordModel recordModel, Hashtable descToBlobFiles,
                       int id, int recordPerPage, int largestPageSize) {
        ndc = JRLoggingUtil.getNDC();

        this.id = id;

        this.recordModel = recordModel;
        this.descToBlobFiles = descToBlobFiles;
        this.singleThread = singleThread;
        if (recordPerPage > 0) {
            this.recordPerPage = recordPerPage;
        }
        if (largestPageSize > 0) {
            this.largestPageSize = largestPageSize;
        }
        recordModel.setDbBuffer(this);
        makeRecordPerPage();
        // 使用构造参数计算(未经makeRecordPerPage调整)
        halfCacheRecords = ((recordPerPage * largestPageSize) / 2);
        cursorRecord = recordModel.createRecord();
        metaData = new AdMetaData(recordModel);

    }

    public boolean isFastPass() {
        return bFastPass;
    }

    public void setFastPass(boolean b) {
        bFastPass = b;
    }

    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }

    public boolean getSingleThread() {
        return this.singleThread;
    }

    public void setPageCount(int pageCount) {
        // A count below 3 is raised to 3, e.g. setPageCount(1) sets largestPageSize to 3; the
        // value is read at the next eviction check.
        largestPageSize = (pageCount >= 3) ? pageCount : 3;
    }

    public void setRecPerPage(int recordPerPage) {
        // Non-positive values are ignored, so recordPerPage never drops below 1.
        if (recordPerPage > 0) {
            this.recordPerPage = recordPerPage;
        }
    }


    /**
     * Rewinds the reading position to row 0 for another pass. With several threads it blocks until
     * finish() has been called, wakes the other waiters and returns true. Single-threaded, it
     * rewinds and returns true only if the buffer is already finished; otherwise it returns false
     * and leaves the position unchanged.
     */
    synchronized public boolean restart() {
        if (!singleThread) {
            while (!finished) {
                try {
                    wait();

                } catch (InterruptedException ie) {
                    //无害
                }
            }
            currentReadingRow = 0;
            notifyAll();
            return true;
        } else {
            if (finished) {
                currentReadingRow = 0;
                return true;
            }
        }
        return false;

    }


    /**
     * Creates page 0 as lastPage. Any exception, not only IOException, turns file caching off. The
     * temp file is not opened here; createTempFile opens it later.
     */
    public void initFile() {
        try {
            lastPage = new DbPage(this, 0);
        } catch (Exception e) {
            cacheToFile = false;
        }
    }


    /**
     * Opens the temp file in Env.getTemporaryPath() on first need. On IOException it sets
     * cacheToFile to false, which is why cacheThePage and refreshAllToFile check cacheToFile again
     * right after calling it.
     */
    protected void createTempFile() {

        try {
            tempFile = new TempFile(Env.getTemporaryPath(), "buffer");
            file = tempFile.createTempFile();
            bufFile = new RAFile(file, "rw");
        } catch (IOException ioe) {
            cacheToFile = false;
        }


    }

    /**
     * Maps a row to its page by integer division; with recordPerPage 50, row 123 is on page 2.
     */
    public final int getPageNumberByRowNumber(int rowNumber) {
        return (rowNumber / recordPerPage);
    }

    /**
     * Gives the slot within the page, so row 123 at 50 per page is slot 23; recordPerPage is at
     * least 1 after construction, so neither division is by zero.
     */
    public final int getRealRowNumberByRowNumber(int rowNumber) {
        return (rowNumber % recordPerPage);
    }

    public final DbColDesc[] getColDescs() {
        return recordModel.getColDescs();
    }

    public int indexOfCell(String colName) {
        return recordModel.indexOfCell(colName);
    }

    public int countColumns() {
        return recordModel.getColDescs().length;
    }

    /**
     * 返回buffer中的记录数
     */
    synchronized public int countRecords() {
        // With several threads this blocks until finish() so the count is final; single-threaded,
        // it returns the rows added so far.
        if (!singleThread) {
            while (!finished) {
                try {
                    wait();

                } catch (Exception ie) {
                    JDebug.WARNING(ie);
                }
            }
            notifyAll();
        }
        return currentEnd;
    }

    /**
     * Returns the count without waiting, so the value may still grow while the producer is adding
     * rows.
     */
    public int getRecords() {
        return currentEnd;
    }

    /*
     * 设置fetch优化
     */
    public void setOptimizeFetch(boolean bOpt) {
        optimizeFetch = bOpt;

    }

    java.lang.Thread fopt = null;

    public void startOptimizeFetch() {

    }

    /**
     * Marks the end of input and wakes readers blocked in nextRecord, countRecords or restart so
     * they see the final count.
     */
    synchronized public void finish() {
        finished = true;
        if (!singleThread) {
            notifyAll();
        }
    }

    public boolean finished() {
        return finished;
    }

    synchronized public void nextRecord(Record rec) throws SQLException {
        nextRecord(rec, true);
    }

    /**
     * Reads the row at currentReadingRow into rec and advances the position. Past the end of a
     * finished buffer it throws EndOfRecordsException, or NoRecordsFoundException when no row was
     * ever added. With several threads, when the reader has caught up with the producer, it waits
     * until addRecord or finish notifies it. upToDate is passed through to the page's
     * refreshRecord.
     */
    synchronized public void nextRecord(Record rec, boolean upToDate) throws SQLException {
        if ((currentReadingRow >= currentEnd) && finished) {
            if (currentEnd != 0) {
                throw new EndOfRecordsException();
            } else {
                throw new NoRecordsFoundException();
            }
        }

        // finished is checked again after every wakeup, because both addRecord and finish notify;
        // only a wakeup by finish with no new row ends the wait with an exception.
        while ((currentReadingRow >= currentEnd) && !singleThread) {
            try {
                wait();
            } catch (Exception e) {

                JDebug.WARNING(e);
            }
            if (finished) {
                if ((currentReadingRow >= currentEnd) && (currentEnd != 0)) {
                    if (!singleThread) {
                        notifyAll();
                    }
                    throw new EndOfRecordsException();
                } else if (currentEnd == 0) {
                    if (!singleThread) {
                        notifyAll();
                    }
                    throw new NoRecordsFoundException();
                }
            }
        }

        // The index is taken before the increment, so afterwards currentReadingRow points one past
        // the row just read; reading row 0 leaves it at 1, and the cursor methods depend on this
        // offset.
        rec.setRecordIndex(currentReadingRow++);
        refreshRecord(rec, upToDate);
        // Wakes a producer that addRecord may have parked until the reader leaves a page.
        if (!singleThread) {
            notifyAll();
        }
    }


    /**
     * Appends a row at index currentEnd. When the new row would start a page, the full lastPage
     * goes to cacheThePage and a fresh page numbered one higher replaces it. For example, with
     * recordPerPage 100 and currentEnd 200, page 1 (rows 100 to 199) is cached, page 2 is started
     * and the row lands in its slot 0.
     */
    synchronized public void addRecord(Record addRecord) {


        int pageRow = getRealRowNumberByRowNumber(currentEnd);
        //创建新页          
        if ((currentEnd != 0) && (pageRow == 0)) {
            if (bNeedWaitFetch) {
                // Caching a page can evict another only when the cache is full, so only then may
                // the producer need to wait.
                if (pageOrder.size() == largestPageSize) {

                    // The tail of pageOrder is the page cacheThePage would evict next. The loop
                    // below blocks while the reader's latest row (currentReadingRow - 1, or row 0
                    // before any read) is on that page and the cache is still full; nextRecord or
                    // removeDbPage wake it. Single-threaded, the loop leaves at once because no
                    // other thread could move the reader.
                    int largestPageReadingFor = pageOrder.lastElement();
                    int lastCurrPage, lastRealPage;
                    if (currentReadingRow > 0) {
                        lastCurrPage = getPageNumberByRowNumber(currentReadingRow - 1);
                        lastRealPage = getRealRowNumberByRowNumber(currentReadingRow - 1);
                    } else {
                        lastCurrPage = getPageNumberByRowNumber(currentReadingRow);
                        lastRealPage = getRealRowNumberByRowNumber(currentReadingRow);
                    }

                    int currPageNum;
                    int realPageNum;
                    while (((currPageNum = getPageNumberByRowNumber((currentReadingRow > 0) ? (currentReadingRow - 1) : currentReadingRow))
                            == largestPageReadingFor)
                            && ((realPageNum = getRealRowNumberByRowNumber((currentReadingRow > 0) ? (currentReadingRow - 1) : currentReadingRow)) < recordPerPage)
                            && (pages.size() == largestPageSize)) {
                        if (!singleThread) {
                            try {
                                isFetchingWaited = true;
                                wait();
                            } catch (Exception e) {

                                JDebug.WARNING(e);
                            }
                        } else {
                            break;
                        }
                    }
                    isFetchingWaited = false;

                }
            }


            // The full page is cached before lastPage is replaced, so its rows stay reachable
            // through pages or the file.
            DbPage thePage = this.lastPage;
            cacheThePage(thePage);
            this.lastPage = this.makeNewPage(thePage.getPageNumber());


        }
        // The whole method holds the monitor, so a reader waiting in nextRecord sees the larger
        // currentEnd only after the row is stored.
        addRecord.setRecordIndex(currentEnd++);        //currentEnd+1
        lastPage.updateRecord(pageRow, addRecord);
        if (!singleThread) {
            notifyAll();
        }


    }


    /**
     * Writes a changed record back to the page holding its index, loading that page from the file
     * if it was evicted. An IOException is only logged through JDebug, and the change is not
     * stored.
     */
    synchronized public void updateRecord(Record rec) {
        try {
            int rowNumber = rec.getRecordIndex();
            int pageRow = getRealRowNumberByRowNumber(rowNumber);
            DbPage pg = getPageOfTheRow(rowNumber);

            pg.updateRecord(pageRow, rec);
        } catch (IOException ie) {

            JDebug.WARNING(ie);
        }
    }


    /**
     * Same as updateRecord(Record), but writes only column iCol.
     */
    synchronized public void updateRecord(Record rec, int iCol) {
        try {
            int rowNumber = rec.getRecordIndex();
            int pageRow = getRealRowNumberByRowNumber(rowNumber);

            DbPage pg = getPageOfTheRow(rowNumber);

            pg.updateRecord(pageRow, rec, iCol);
        } catch (IOException ie) {

            JDebug.WARNING(ie);
        }
    }


    /**
     * Fills rec from the stored row at rec's index, taking the page from lastPage, the cache or
     * the file through getPageOfTheRow. The lock is inside the try, so an IOException from loading
     * a page is logged and rec keeps its previous contents.
     */
    public void refreshRecord(Record rec, boolean upToDate) {
        try {
            synchronized (this) {
                int rowNumber = rec.getRecordIndex();
                // With assertions enabled, an index at or past currentEnd fails only once the
                // buffer is finished.
                assert ((rowNumber < currentEnd)) || (!finished) : "Out of buffer.";

                int pageRow = getRealRowNumberByRowNumber(rowNumber);
                DbPage pg = getPageOfTheRow(rowNumber);
                pg.refreshRecord(pageRow, rec, upToDate);
            }
        } catch (IOException ie) {
            JDebug.WARNING(ie);
        }
    }


    /**
     * Column-only form of refreshRecord; copies just column iCol into rec.
     */
    public void refreshRecord(Record rec, int iCol) {
        try {
            synchronized (this) {
                int rowNumber = rec.getRecordIndex();
                assert ((rowNumber < currentEnd)) || (!finished) : "Out of buffer.";

                int pageRow = getRealRowNumberByRowNumber(rowNumber);
                DbPage pg = getPageOfTheRow(rowNumber);
                pg.refreshRecord(pageRow, rec, iCol);
            }
        } catch (IOException ie) {

            JDebug.WARNING(ie);
        }
    }


    public DbColDesc getColDesc(int iCol) {
        return recordModel.getColDesc(iCol);
    }


    /**
     * Returns the page numbered prePageNum + 1, reusing a pooled page from freePages when one
     * exists and allocating one otherwise. If allocation throws IOException, the error is logged
     * and null is returned.
     */
    public DbPage makeNewPage(int prePageNum) {

        DbPage thePage = null;
        synchronized (freePages) {
            if (freePages.size() != 0) {
                thePage = (DbPage) freePages.lastElement();
                thePage.setPageNumber(prePageNum + 1);
                freePages.removeElement(thePage);
            }
        }
        try {
            if (thePage == null) {

                thePage = new DbPage(this, prePageNum + 1);
            }
        } catch (IOException ioe) {

            JDebug.WARNING(ioe);
        }
        return thePage;
    }


    /**
     * Builds the column buffers a page stores its rows in, one per descriptor. Groupable and
     * constant columns get one shared instance from columnCache, created for the first page and
     * handed to later ones. With file caching, long variable-length columns share one blob file
     * per descriptor through descToBlobFiles; the page that first needs it creates it and records
     * it in blobTempFiles and blobFiles so clearMem can remove it. Without file caching, such
     * columns are told to keep their data in memory.
     */
    DbColumn[] makeDbColumnBuffer(DbPage page) throws IOException {
        DbColDesc[] colDescs = recordModel.getColDescs();
        DbColumn[] columns = new DbColumn[colDescs.length];

        for (int i = 0; i < colDescs.length; i++) {

            if (colDescs[i].isGroupable() || colDescs[i].isConstant()) {

                columns[i] = (DbColumn) columnCache.get(colDescs[i]);
                if (columns[i] != null) {
                    continue;
                }
            }

            columns[i] = DbColumn.makeDbColumn(colDescs[i], recordPerPage);
            if (!colDescs[i].isGroupable() && !colDescs[i].isConstant()) {
                if (columns[i] instanceof DbLongVariable) {
                    if (cacheToFile) {
                        Object tempFile;
                        tempFile = descToBlobFiles.get(colDescs[i]);
                        if (tempFile == null) {
                            tempFile = ((DbLongVariable) columns[i]).createTempFile();
                            blobTempFiles.addElement(tempFile);
                            blobFiles.addElement(((DbLongVariable) columns[i]).getFile());
                            descToBlobFiles.put(colDescs[i], tempFile);
                        } else {
                            ((DbLongVariable) columns[i]).setBufFile((RAFile) tempFile);
                        }
                    } else {
                        ((DbLongVariable) columns[i]).setCacheToFile(false);
                    }
                }
            } else    //has same value
            {

                columnCache.put(colDescs[i], columns[i]);
            }

        }

        return columns;
    }

    /**
     * Computes the stored width of one row and, from it, the page geometry. Groupable, constant
     * and group-level columns take no row space; array columns take LONG bytes and count as blob
     * columns; every other column takes one byte plus the width of its SQL type. Example: an
     * INTEGER and a VARCHAR of precision 20 give (1+4)+(1+4+20) = 30 bytes, 4096 / 30 = 136 rows
     * per page and 2048000 / (30*136) = 501 pages in memory.
     */
    protected void makeRecordPerPage() {
        DbColDesc[] colDescs = recordModel.getColDescs();
        for (int i = 0; i < colDescs.length; i++) {
            if (!colDescs[i].isGroupable() && !colDescs[i].isConstant() && !colDescs[i].isGroupLevel()) {
                // Decimal arrays still get bigDecimalLength set, although the row stores only LONG
                // bytes for them.
                if (colDescs[i].isArray()) {
                    switch (colDescs[i].getSqlType()) {
                        case java.sql.Types.DECIMAL:
                        case java.sql.Types.NUMERIC: {

                            int DECIMAL_SIZE = decimalNeedBytes(colDescs[i]);

                            colDescs[i].bigDecimalLength = DECIMAL_SIZE;
                            break;
                        }
                        default:
                            break;
                    }
                    recordSize += LONG;
                    blobColumnCount++;
                } else {
                    recordSize++;
                    switch (colDescs[i].getSqlType()) {
                        case java.sql.Types.BIT: {
                            recordSize += INT;
                            break;
                        }
                        case java.sql.Types.TINYINT: {
                            recordSize += BYTE;
                            break;
                        }
                        case java.sql.Types.BIGINT: {
                            recordSize += LONG;
                            break;
                        }
                        // Long and large object types count as blob columns and store LONG bytes
                        // in the row.
                        case java.sql.Types.LONGVARBINARY:
                        case java.sql.Types.LONGVARCHAR:
                        case java.sql.Types.BLOB:
                        case java.sql.Types.CLOB: {
                            recordSize += LONG;
                            blobColumnCount++;
                            break;
                        }
                        case java.sql.Types.VARBINARY:
                        case java.sql.Types.BINARY:
                        case java.sql.Types.CHAR:
                        case java.sql.Types.VARCHAR: {
                            // Text and binary types take INT bytes plus one byte per unit of
                            // precision; VARCHAR(20) takes 24 bytes after the leading byte.
                            recordSize += INT + colDescs[i].getPrecision() * BYTE;
                            break;
                        }
                        // The width is the byte count of the largest value decimalNeedBytes
                        // allows; it is also stored on the descriptor as bigDecimalLength.
                        case java.sql.Types.NUMERIC:
                        case java.sql.Types.DECIMAL: {
                            colDescs[i].bigDecimalLength = decimalNeedBytes(colDescs[i]);
                            recordSize += colDescs[i].bigDecimalLength;
                            break;
                        }
                        case java.sql.Types.INTEGER: {
                            recordSize += INT;
                            break;
                        }
                        case java.sql.Types.SMALLINT:
                            recordSize += SHORT;
                            break;
                        case java.sql.Types.FLOAT:
                        case java.sql.Types.REAL: {
                            recordSize += LONG;
                            break;
                        }
                        case java.sql.Types.DOUBLE: {
                            recordSize += DOUBLE;
                            break;
                        }
                        case java.sql.Types.DATE: {
                            recordSize += LONG;
                            break;
                        }
                        case java.sql.Types.TIME: {
                            recordSize += TIME;
                            break;
                        }
                        case java.sql.Types.TIMESTAMP: {
                            recordSize += TIMESTAMP;
                            break;
                        }

                        // Unknown types add only the leading byte and are reported through JRLog
                        // when JRLog.isAd() is true.
                        default: {
                            if (JRLog.isAd()) {
                                JRLog.print(
                                        new Exception("unknow sql type : " + colDescs[i].getSqlType()
                                                + " of the column " + colDescs[i].getColName()));
                            }

                        }
                    }
                }
            } else {
                // Columns that take no row space still get bigDecimalLength set when they are
                // decimal.
                switch (colDescs[i].getSqlType()) {
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.NUMERIC: {

                        int DECIMAL_SIZE = decimalNeedBytes(colDescs[i]);

                        colDescs[i].bigDecimalLength = DECIMAL_SIZE;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // With no stored columns recordSize would be 0 and the divisions below would fail; 1 keeps
        // them defined and gives 4096 rows per page.
        if (recordSize == 0) {
            recordSize = 1;
        }
        if (recordPerPage <= 0) {

            recordPerPage = BUFFER_SIZE / recordSize;
            // Rows per page never fall below 10, so a 1000-byte row, where 4096 / 1000 = 4, still
            // gets 10.
            if (recordPerPage < 10) {
                recordPerPage = 10;
            }
        }

        if (largestPageSize <= 0) {
            // Pages kept in memory are 2048000 divided by the bytes of one page, e.g. 1000-byte
            // rows at 10 per page give 204; a page larger than 2048000 bytes gives 0, which
            // becomes 3.
            largestPageSize = (2048 * 1000) / (recordSize * recordPerPage);
            if (largestPageSize == 0) {
                largestPageSize = 3;
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Trace info \n" + this.toString() + "record size is " + recordSize);
            LOG.debug("Trace info \n" + this.toString() + "records in per page " + recordPerPage);
            LOG.debug("Trace info \n" + this.toString() + "maximum pages " + largestPageSize);
        }

    }

    /**
     * Returns the byte count of the two's-complement form of the largest value with precision plus
     * scale nines. Precision 10 and scale 2 give 999999999999, which needs 40 bits plus a sign
     * bit, so 6 bytes. When precision plus scale is 0 the digit string is empty, and the
     * BigInteger constructor throws NumberFormatException.
     */
    public static int decimalNeedBytes(DbColDesc decColDesc) {
        int digits = decColDesc.getPrecision() + decColDesc.getScale();
        StringBuffer number = new StringBuffer(digits);
        for (int i = 0; i < digits; i++) {
            number.append("9");
        }
        BigInteger dbi = new BigInteger(number.toString());
        return dbi.toByteArray().length;
    }


    /**
     * clearMem also runs during garbage-collection finalization, so pages and temp files are
     * released when close() was never called.
     */
    protected void finalize() {

        clearMem();

    }

    /**
     * Releases all pages and deletes the buffer's files. columnCache, running and recordModel are
     * reset before the early check, so every call leaves the buffer unusable. After the first call
     * pageOrder is null, so a second call stops at that check.
     */
    public void clearMem() {
        columnCache = null;
        running = false;
        recordModel = null;
        if (pageOrder == null) {
            return;
        }
        int[] pagenums;

        pagenums = pageOrder.elements();

        // Every number in pageOrder is expected to have a page in pages; cacheThePage and
        // removeDbPage keep the two in step.
        for (int k = 0; k < pagenums.length; k++) {
            DbPage pg = (DbPage) pages.get(pagenums[k]);
            pg.clearMem();
        }

        if (lastPage != null) {
            lastPage.clearMem();
            lastPage = null;
        }
        pages.clear();


        pages = null;
        freePages = null;
        pageOrder = null;
        lastPage = null;

        // The page file is closed before it is deleted, and deletion is attempted even if closing
        // fails.
        if (file != null) {
            try {
                bufFile.close();    //  close file handle             
            } catch (IOException ie) {
                JDebug.WARNING(ie);
            }
            file.delete();
        }

        File f;
        int blobNum = blobFiles.size();
        // Only the blob files this buffer created are closed and deleted; failures are ignored so
        // the remaining files are still handled.
        for (int i = 0; i < blobNum; i++) {

            try {
                ((RAFile) blobTempFiles.elementAt(i)).close();
                f = ((File) blobFiles.elementAt(i));
                f.delete();          //删除该文件
            } catch (java.lang.Exception e) {

            }
        }


    }


    /**
     * 将页加入内存缓存，缓存满时先把最久未用的页写入文件
     */
    protected void cacheThePage(DbPage thePage) {
        // Works in three modes. With file caching, a full cache evicts its least recently used
        // page: the page is written to bufFile, emptied and pooled in freePages. Without file
        // caching nothing is evicted, because assertionsDisabled always returns false, so the
        // cache keeps growing. In fast-pass mode nothing is written and the caller waits until
        // removeDbPage frees a slot. In every mode the page then goes to the front of pageOrder,
        // if it is new there, and into pages.
        try {

            if (!bFastPass) {
                if (cacheToFile) {
                    if (pages.size() == largestPageSize) {
                        int discardPage = pageOrder.removeLastElement();    //remove out from cache

                        // 强制删除最早的页
                        DbPage discardPage1 = ((DbPage) pages.remove(discardPage));
                        if (discardPage1 != null) {

                            // 刷新最后Page到文件cache                  
                            if (bufFile == null) {
                                // createTempFile may turn cacheToFile off, hence the check that
                                // follows.
                                createTempFile();
                            }

                            if (cacheToFile) {
                                discardPage1.refreshToFile(bufFile);

                                discardPage1.discard();
                                synchronized (freePages) {
                                    freePages.addElement(discardPage1);
                                }
                            } else {
                                // 无法写入文件时保留该页
                                pages.put(discardPage, discardPage1);
                                // Putting the page number back at the front rather than at the
                                // tail means a different page is picked at the next eviction.
                                pageOrder.insertElementAt(discardPage, 0);
                            }


                        } else {
                            // pageOrder named a page that pages did not hold; the warning records
                            // this, and the new page is still cached below.
                            JDebug.WARNING("DbBuffer.cacheThePage()::discardPage is null!(thePage=" + thePage
                                    + " LRU.removeLastElement()=" + discardPage
                                    + " largestPageSize=" + largestPageSize);
                        }
                    }//end if



                } else {
                    if (this.assertionsDisabled()) {
                        if (pages.size() == largestPageSize) {
                            int discardPage = pageOrder.removeLastElement();    //remove out from cache
                            DbPage discardPage1 = ((DbPage) pages.remove(discardPage));
                            if (discardPage1 != null) {
                                discardPage1.clearMem();
                            }
                        }
                    }
                }
            } //end if(!bFastPass)
            else {
                //内存饱和等待
                while (pages.size() == largestPageSize) {
                    try {
                        wait();
                    } catch (InterruptedException ioe) {
                        //wake up
                        JDebug.WARNING(ioe);
                    }
                }//end while


            }
            // Caching a page number that is already present replaces the object but keeps its
            // place in the LRU order.
            int iPage = thePage.getPageNumber();
            if (pages.get(iPage) == null)   //no in cache
            {
                //keep LRU

                //将该页加入cache的链表头
                pageOrder.insertElementAt(iPage, 0);
            }
            //将该页加入到cache中(覆载)
            pages.put(iPage, thePage);
            // Wakes threads waiting on this buffer, such as a reader in nextRecord or another
            // fast-pass caller.
            if (bFastPass) {
                notifyAll();
            }

        } catch (IOException ioe) {

            JDebug.WARNING(ioe);
        }
    }

    /**
     * Drops from memory, without writing to file, every cached page whose rows all lie before
     * startPos, then wakes producers blocked on a full cache. With recordPerPage 100 and startPos
     * 250, pages 0 and 1 (ending at rows 100 and 200) are dropped and page 2 stays.
     */
    synchronized public void removeDbPage(int startPos) {

        int[] lruKeys = pageOrder.elements();
        boolean bNotify = false;
        for (int i = lruKeys.length - 1; i >= 0; i--) {
            int lruKey = lruKeys[i];

            if ((recordPerPage * (lruKey + 1)) <= startPos) {    //remove out from cache

                pageOrder.removeElement(lruKey);

                DbPage discardPage = ((DbPage) pages.remove(lruKey));


                discardPage.clearMem();

                bNotify = true;


            }
        }
        if (bNotify) {
            notifyAll();
        }


    }

    /**
     * Always returns false, so the eviction branch for in-memory buffers in cacheThePage never
     * runs.
     */
    private boolean assertionsDisabled() {
        return false;
    }

    /**
     * Reads page iPage from the temp file into a pooled page or a new one. The offset offsetBegine
     * + recordSize × recordPerPage × iPage is computed in long so large files do not overflow int;
     * 30-byte rows at 136 per page put page 5 at 20400 bytes past offsetBegine.
     */
    private DbPage loadPage(int iPage) throws IOException {
        DbPage thePage = null;
        synchronized (freePages) {
            if (freePages.size() != 0) {
                thePage = (DbPage) freePages.lastElement();
                freePages.removeElement(thePage);
            }
        }

        // 载入newpage      
        if (thePage == null) {
            thePage = new DbPage(this, iPage);
        } else {
            thePage.setPageNumber(iPage);
        }
        if (bufFile == null) {
            createTempFile();
        }

        bufFile.seek(offsetBegine + ((long) recordSize * recordPerPage) * iPage);    //  set free pos


        thePage.readFromFile(bufFile);
        return thePage;
    }

    /**
     * 提升分页的LRU频齐度
     */
    private void promotePage(DbPage thePage) {
        // Moves the page to the front of pageOrder, making it the last to be evicted; nothing
        // changes when it is already first.
        if (pageOrder.firstElement() != thePage.getPageNumber()) {
            int iPage = thePage.getPageNumber();
            pageOrder.removeElement(iPage);
            pageOrder.insertElementAt(iPage, 0);
        }


    }

    /**
     * 得到某一行所在的分页，如果分页不在内存，则从文件载入并加入缓存
     */
    protected DbPage getPageOfTheRow(int rowNumber) throws IOException {

        // Looks up the page in this order: the page being filled, then the in-memory cache, then
        // the file. A loaded page is cached, which may evict another page. Cache hits are promoted
        // only once the buffer is finished, so while rows are still arriving pageOrder keeps the
        // order in which pages were cached.
        int iPage = getPageNumberByRowNumber(rowNumber);

        DbPage thePage = null;


        if ((lastPage != null) && (iPage == lastPage.getPageNumber())) {
            thePage = lastPage;
        } else {


            thePage = (DbPage) pages.get(iPage);

            if (thePage == null) {  // 页没在内存中，从文件读入

                thePage = loadPage(iPage);

                cacheThePage(thePage);

            } else if (finished) {
                promotePage(thePage);
            }

        }


        return thePage;
    }


    public DbRecordModel getRecordModel() {
        return recordModel;
    }


    /**
     * Replacing the model rebuilds metaData, but recordSize, recordPerPage, existing pages and
     * cursorRecord keep the values derived from the old model.
     */
    public void setRecordModel(DbRecordModel rm) {
        this.recordModel = rm;
        metaData = new AdMetaData(rm);
    }

    public void setMetaData(AdMetaData md) {
        metaData = md;

    }

    /**
     * Passing false lets addRecord start new pages without waiting for the reader.
     */
    public void setNeedWaitFetch(boolean bNeedWaitFetch) {
        this.bNeedWaitFetch = bNeedWaitFetch;

    }

    /**
     * 将数据刷新到文件
     */
    public void refreshAllToFile() throws IOException {
        // Writes every cached page and lastPage to the temp file, creating the file if needed;
        // nothing happens when file caching is off.
        if (!cacheToFile) {
            return;    // not allow to cache
        }
        if (bufFile == null) {
            createTempFile();
        }
        // createTempFile clears cacheToFile when it cannot open the file, so this second check
        // keeps a null bufFile from being used.
        if (!cacheToFile) {
            return;    // not allow to cache
        }

        synchronized (bufFile) {
            int[] pagenums = pageOrder.elements();
            for (int k = 0; k < pagenums.length; k++) {
                DbPage pg = (DbPage) pages.get(pagenums[k]);
                pg.refreshToFile(bufFile);
            }

            if (lastPage != null) {
                lastPage.refreshToFile(bufFile);
            }
        }
    }


    /**
     * Copies the whole buffer to rout. With a temp file, all pages are first flushed so the file
     * holds every row, and the file is then streamed through a FileBlockOutputStream. Without one,
     * each in-memory page and lastPage writes itself relative to rout's position at the start.
     */
    public void saveTo(RandomOutputable rout) throws IOException {

        if (bufFile != null) {
            this.refreshAllToFile();//write whole buffer to file  
            bufFile.saveTo(new FileBlockOutputStream(rout));
        } else {
            //save in mem
            long offsetBegin = rout.getPosition();

            DbPage pg = null;

            int[] pagenums = pageOrder.elements();
            for (int k = 0; k < pagenums.length; k++) {
                pg = (DbPage) pages.get(pagenums[k]);
                pg.write(rout, offsetBegin);
            }

            if (lastPage != null) {

                lastPage.write(rout, offsetBegin);
            }

        }
    }


    /**
     * 计算PAGE个数
     */
    public int countPage() {
        // Pages needed for currentEnd rows, rounding up: 250 rows at 100 per page give 2 + 1 = 3,
        // while 200 rows give exactly 2.
        return ((currentEnd / recordPerPage) + ((currentEnd % recordPerPage == 0) ? 0 : 1));
    }


    /**
     * Page 取数
     */
    public DbPage fetchPage(DbPage page, int iPage) throws IOException {
        // With file caching, the page is read from bufFile into the given object, or into a new
        // one when page is null. Without file caching, the live lastPage or the cached page is
        // returned, or null when iPage is not in memory.
        if (cacheToFile) {
            if (page == null) {
                page = new DbPage(this, iPage);
            } else {
                page.setPageNumber(iPage);
            }

            page.readFromFile(bufFile);

            return page;
        } else {
            if ((lastPage != null) && (iPage == lastPage.getPageNumber())) {
                return lastPage;
            } else {
                return (DbPage) pages.get(iPage);
            }
        }


    }

    public int getBlobCount() {
        return blobColumnCount;
    }

    public final int getRecordPerPage() {
        return recordPerPage;
    }

    public final int getRecordSize() {
        return recordSize;
    }

    /**
     * Returns the RAFile handles of the blob files this buffer created; the matching File objects
     * are kept in blobFiles.
     */
    public final Vector getBlobFiles() {
        return blobTempFiles;
    }

    /**
     * 该行记录包含的Blob
     */
    protected long[] getBlobEntrys(int rowNumber) throws IOException {
        // Collects, for one row, the long value stored in each DbLongVariable column, in column
        // order, or returns null when the model has no blob columns. Fetching the row's page may
        // evict another page.
        long[] bEntrys = null;
        DbPage thePage = getPageOfTheRow(rowNumber);
        int pageRow = getRealRowNumberByRowNumber(rowNumber);

        if ((blobColumnCount != 0)) {
            bEntrys = new long[blobColumnCount];
            int k = 0;

            for (int i = 1; i < thePage.columns.length; i++) {
                if (thePage.columns[i] instanceof DbLongVariable) {
                    bEntrys[k++] = ((DbLongColumnBuffer) thePage.columns[i]).buffer[pageRow];
                }
            }
        }
        return bEntrys;
    }

    public int getCurrentEnd() {
        return currentEnd;
    }

    /**
     * First restores the logging context of the creating thread. It then returns at once unless
     * the index of the last page, (currentEnd - 1) / recordPerPage, exceeds largestPageSize. With
     * 100 rows per page and 1000 rows the last page is 9, so a 10-page cache returns immediately;
     * an empty buffer gives -1 / recordPerPage = 0 and returns as well.
     */
    public void run() {
        if ((null != ndc) && !ndc.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(ndc);
        }
        int reocrds = getPageNumberByRowNumber(this.currentEnd - 1);
        if (reocrds <= largestPageSize) {
            return;
        }


        while (running) {
            if ((clearIndex == -1) && !singleThread) {

                synchronized (cacheMonitor) {
                    try {
                        cacheMonitor.wait(2000);
                        cacheMonitor.notify();
                    } catch (InterruptedException e) {
                        LOG.error("", e);
                    }
                }
            } else {
                int pageIndex = getPageNumberByRowNumber(clearIndex);
                if (pageIndex == reocrds - 1) {
                    break;
                }
                int i = pageIndex;
                try {
                    while (((i < largestPageSize + pageIndex) && (i != reocrds - 1))) {
                        DbPage page;
                        synchronized (pages) {
                            //page not in cache
                            if ((page = (DbPage) pages.get(i)) == null) //real load from file
                            {
                                cacheThePage(loadPage(i));
                                if (!singleThread) {
                                    try {
                                        pages.notify();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        i++;
                    }
                } catch (Exception e) {
                }
            }

        }

    }


    public void setID(int id) {
        this.id = id;
    }

    public String toString() {
        return super.toString() + '@' + id;
    }

    public int getReadCursor() {
        return currentReadingRow;
    }

    /**
     * Sets the next row index nextRecord will read; the value is not range-checked.
     */
    public void setReadCursor(int pos) {
        currentReadingRow = pos;
    }

    /**
     * Builds an independent buffer with a cloned model, a copy of descToBlobFiles and the same
     * page geometry. It then copies every row by reading this buffer from row 0 with nextRecord
     * and appending each row to the copy. This buffer's reading position ends at currentEnd. An
     * SQLException during the copy is rethrown as a RuntimeException.
     */
    public Object clone() {
        DbRecordModel rmodel = (DbRecordModel) recordModel.clone();
        DbBuffer newbuffer = new DbBuffer(singleThread, rmodel,
                (Hashtable) descToBlobFiles.clone(),
                id, recordPerPage, largestPageSize
        );
        newbuffer.cacheToFile = this.cacheToFile;
        newbuffer.currentReadingRow = 0;

        newbuffer.initFile();
        this.currentReadingRow = 0;
        Record toCopyRow = null;
        try {
            while (currentReadingRow < currentEnd) {

                toCopyRow = recordModel.createRecord();
                this.nextRecord(toCopyRow, false);

                newbuffer.addRecord(toCopyRow);
            }

            // The copy is marked finished directly rather than through finish(), since no other
            // thread can be waiting on it yet.
            newbuffer.finished = true;
        } catch (SQLException sqle) {
            throw new RuntimeException(sqle);
        }
        return newbuffer;
    }

    /*
     * @see java.sql.ResultSet#absolute(int)
     */
    public boolean absolute(int row) throws SQLException {
        // JDBC row numbers start at 1, while currentReadingRow is the 0-based next row; setting it
        // to row - 1 and reading once leaves the cursor on that row. absolute(3) reads index 2 and
        // leaves the position at 3.
        if (row > 0) {
            if (row <= this.currentEnd) {
                this.currentReadingRow = row - 1;    //will auto incre                
                nextRecord(cursorRecord, false);
                return true;
            } else {
                currentReadingRow = currentEnd;
                return false;
            }
        } else if (row < 0) {
            // Negative rows count from the end: with 10 rows, absolute(-3) reads index 7, and any
            // magnitude above currentEnd - 1, such as -10, lands on the first row. absolute(0)
            // returns false without moving.
            row = -row;

            if (row > this.currentEnd - 1) {
                currentReadingRow = 0;
                nextRecord(cursorRecord, false);
                return true;
            } else {
                currentReadingRow = this.currentEnd - row;
                nextRecord(cursorRecord, false);
                return true;
            }
        }

        return false;
    }

    public boolean first() throws SQLException {
        // Works only after finish(); before that it returns false without moving. Each call reads
        // into a fresh cursorRecord.
        if ((currentEnd > 0) && finished) {
            cursorRecord = this.recordModel.createRecord();
            currentReadingRow = 0;
            nextRecord(cursorRecord, false);
            return true;
        } else {
            return false;
        }
    }

    public boolean last() throws SQLException {
        // Unlike first(), it does not require a finished buffer, so it reads the last row added so
        // far.
        if (currentEnd == 0) {
            return false;
        }
        currentReadingRow = currentEnd - 1;
        cursorRecord = this.recordModel.createRecord();
        nextRecord(cursorRecord, false);
        return true;
    }

    public boolean next() throws SQLException {
        // Returns false without reading when no further row is buffered yet, even if the producer
        // is still adding rows.
        cursorRecord = this.recordModel.createRecord();
        if (currentReadingRow < currentEnd) {
            nextRecord(cursorRecord, false);
            return true;
        } else {
            return false;
        }


    }

    public boolean previous() throws SQLException {
        // The position is one past the current row, so moving back one row means subtracting 2:
        // from index 4 (position 5) it becomes 3 and reads index 3. On the first row the result is
        // negative, so the position resets to 0 and the method returns false.
        currentReadingRow -= 2;
        if (currentReadingRow < 0) {
            currentReadingRow = 0;
            return false;
        } else {
            cursorRecord = this.recordModel.createRecord();
            nextRecord(cursorRecord, false);
            return true;
        }

    }

    public boolean relative(int rows) throws SQLException {
        // Turns the offset into an absolute index: with the cursor on index 4 (position 5),
        // relative(2) gives 5 - 1 + 2 = 6 and reads index 6. A target before the first row reads
        // row 0 but returns false; a target past the end moves after the last row.
        rows = currentReadingRow - 1 + rows;
        if (rows < 0) {
            currentReadingRow = 0;
            cursorRecord = this.recordModel.createRecord();
            nextRecord(cursorRecord, false);
            return false;
        } else if (rows >= currentEnd) {
            currentReadingRow = currentEnd;
            return false;
        } else {
            currentReadingRow = rows;
            cursorRecord = this.recordModel.createRecord();
            nextRecord(cursorRecord, false);
            return true;
        }
    }

    public void afterLast() throws SQLException {
        // Sets the position to currentEnd, so next() returns false and isAfterLast() returns true.
        currentReadingRow = currentEnd;

    }

    public boolean isFirst() throws SQLException {
        // Position 1 means index 0 was the row just read.
        return (this.currentReadingRow == 1);
    }

    public boolean isLast() throws SQLException {
        // True only when the last buffered row has just been read and finish() has been called.
        return ((currentEnd > 0) && (this.currentReadingRow == currentEnd) && this.finished);
    }

    public int findColumn(String columnLabel) throws SQLException {
        return indexOfCell(columnLabel);
    }

    public Array getArray(int columnIndex) throws SQLException {
        return null;
    }

    public Array getArray(String columnLabel) throws SQLException {
        return null;
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        throw new SQLException();
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // Every typed getter follows this pattern: it takes the cell from cursorRecord, records
        // the cell's null flag for wasNull, and returns the value when the cell has the matching
        // class, otherwise a default such as null, false or 0. Values come from the row read by
        // the most recent cursor move.
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();

        if (cell instanceof DbDecimal) {
            return ((DbDecimal) cell).get();
        } else {
            return null;
        }
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {

        // The scale argument is ignored, and the stored scale is returned.
        return getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbDecimal) {
            return ((DbDecimal) cell).get();
        } else {
            return null;
        }
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {

        return getBigDecimal(columnLabel);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {

        throw new SQLException();
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        throw new SQLException();
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        throw new SQLException();
    }

    public boolean getBoolean(int columnIndex) throws SQLException {

        // Only DbBit cells give a value; any other cell, including numbers, yields false.
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbBit) {
            return ((DbBit) cell).get();
        } else {
            return false;
        }
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbBit) {
            return ((DbBit) cell).get();
        } else {
            return false;
        }
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        throw new SQLException();
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    public Clob getClob(String columnLabel) throws SQLException {
        throw new SQLException();
    }

    public int getConcurrency() throws SQLException {
        return 0;
    }

    public String getCursorName() throws SQLException {
        return null;
    }

    public Date getDate(int columnIndex) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        // Only DbDateTime cells convert; any other cell yields null.
        if (cell instanceof DbDateTime) {
            return (Date) ((DbDateTime) cell).toSqlDate();
        } else {
            return null;
        }
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // Calendar-based conversions are not supported and always throw.
        throw new SQLException();
    }

    public Date getDate(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbDateTime) {
            return (Date) ((DbDateTime) cell).toSqlDate();
        } else {
            return null;
        }
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    public float getFloat(int columnIndex) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).floatValue();
        } else {
            return 0;
        }
    }

    public float getFloat(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();

        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).floatValue();
        } else {
            return 0;
        }
    }

    public int getInt(int columnIndex) throws SQLException {
        // Number cells are narrowed with intValue, timestamp cells yield their nanosecond field,
        // and every other cell gives 0.
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();

        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).intValue();
        } else if (cell instanceof DbTimestamp) {
            return ((DbTimestamp) cell).getNanos();

        } else {
            return 0;
        }
    }

    public int getInt(String columnLabel) {
        // Unlike the index form, this version declares no SQLException.
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).intValue();
        } else if (cell instanceof DbTimestamp) {
            return ((DbTimestamp) cell).getNanos();
        } else {
            return 0;
        }
    }

    public long getLong(int columnIndex) throws SQLException {

        // Date and time cells give the long returned by DbDateTime.get(); number cells are
        // narrowed with longValue.
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();

        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).longValue();
        } else if (cell instanceof DbDateTime) {
            return ((DbDateTime) cell).get();
        } else {
            return 0;
        }
    }

    public long getLong(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).longValue();
        } else if (cell instanceof DbDateTime) {
            return ((DbDateTime) cell).get();
        } else {
            return 0;
        }
    }

    public double getDouble(int columnIndex) throws SQLException {

        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).doubleValue();
        } else {
            return 0;
        }
    }

    public double getDouble(String columnLabel) throws SQLException {

        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).doubleValue();
        } else {
            return 0;
        }
    }

    public short getShort(int columnIndex) throws SQLException {

        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).shortValue();
        } else {
            return 0;
        }
    }

    public short getShort(String columnLabel) throws SQLException {

        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).shortValue();
        } else {
            return 0;
        }
    }

    public byte getByte(int columnIndex) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).byteValue();
        } else {
            return 0;
        }
    }

    public byte getByte(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbNumber) {
            return ((DbNumber) cell).byteValue();
        } else {
            return 0;
        }
    }

    public byte[] getBytes(int columnIndex) throws SQLException {

        // Only DbChar cells give bytes, through getRaw(); DbBinary cells return null here.
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbChar) {
            return ((DbChar) cell).getRaw();
        } else {
            return null;
        }
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbChar) {
            return ((DbChar) cell).getRaw();
        } else {
            return null;
        }
    }

    public int getFetchDirection() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    public int getFetchSize() throws SQLException {
        throw new SQLException();
    }

    public ResultSetMetaData getMetaData() throws SQLException {

        return metaData;
    }

    public Object getObject(int columnIndex) throws SQLException {

        // Numbers come back in their String form, bits as Boolean, date and time cells as their
        // toSqlDate result, and DbBinary and DbChar cells as their get() values; any other cell
        // gives null. DbBinary is tested first, so it wins when a cell matches more than one
        // class.
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbBinary) {
            return ((DbBinary) cell).get();
        } else if (cell instanceof DbBit) {
            return new Boolean(((DbBit) cell).get());
        } else if (cell instanceof DbChar) {
            return ((DbChar) cell).get();
        } else if (cell instanceof DbDateTime) {
            return ((DbDateTime) cell).toSqlDate();
        } else if (cell instanceof DbNumber) {
            return ((DbNumber) cell).toString();
        }
        return null;
    }

    public Object getObject(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbBinary) {
            return ((DbBinary) cell).get();
        } else if (cell instanceof DbBit) {
            return new Boolean(((DbBit) cell).get());
        } else if (cell instanceof DbChar) {
            return ((DbChar) cell).get();
        } else if (cell instanceof DbDateTime) {
            return ((DbDateTime) cell).toSqlDate();
        } else if (cell instanceof DbNumber) {
            return ((DbNumber) cell).toString();
        }
        return null;
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLException();
    }

    public Ref getRef(String columnLabel) throws SQLException {
        throw new SQLException();
    }

    public int getRow() throws SQLException {
        // Returns the 0-based next position, which equals the 1-based number of the row just read.
        return currentReadingRow;
    }

    public Statement getStatement() throws SQLException {
        throw new SQLException();
    }

    public String getString(int columnIndex) throws SQLException {

        // The cell is looked up twice; its toString() is returned even when the cell is null.
        lastValueNull = cursorRecord.getCell(columnIndex).isNull();
        return cursorRecord.getCell(columnIndex).toString();
    }

    public String getString(String columnLabel) throws SQLException {

        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        return cell.toString();
    }

    public Time getTime(int columnIndex) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        if (cell instanceof DbTime) {
            return ((DbTime) cell).getTime();
        } else {
            return null;
        }
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    public Time getTime(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbTime) {
            return ((DbTime) cell).getTime();
        } else {
            return null;
        }
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnIndex);
        lastValueNull = cell.isNull();
        // Only DbTimestamp cells convert; DbTime and other cells give null.
        if (cell instanceof DbTimestamp) {
            return ((DbTimestamp) cell).getTimestamp();
        } else {
            return null;
        }
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        DbValue cell = cursorRecord.getCell(columnLabel);
        lastValueNull = cell.isNull();
        if (cell instanceof DbTimestamp) {
            return ((DbTimestamp) cell).getTimestamp();
        } else {
            return null;
        }
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        throw new SQLException();
    }

    public int getType() throws SQLException {
        return 0;
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new SQLException();
    }


    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw new SQLException();
    }


    public URL getURL(int columnIndex) throws SQLException {
        throw new SQLException();
    }


    public URL getURL(String columnLabel) throws SQLException {
        throw new SQLException();
    }


    public SQLWarning getWarnings() throws SQLException {
        return null;
    }


    public boolean isAfterLast() throws SQLException {

        // Also true for an empty buffer, and once all buffered rows have been read even though the
        // producer may still add more.
        return (this.currentReadingRow >= this.currentEnd);
    }


    public boolean isBeforeFirst() throws SQLException {

        // True only when rows exist and none has been read since the last rewind.
        if (currentEnd > 0) {
            return (this.currentReadingRow == 0);
        } else {
            return false;
        }
    }


    public boolean rowDeleted() throws SQLException {
        return false;
    }


    public boolean rowInserted() throws SQLException {
        return false;
    }


    public boolean rowUpdated() throws SQLException {
        return false;
    }


    public boolean wasNull() throws SQLException {
        // Reflects only the last getter call, and is false before any getter has run.
        return this.lastValueNull;
    }


    public void setFetchSize(int rows) throws SQLException {
    }


    /**
     * This method and the update methods that follow do nothing, so changes made through this
     * interface are discarded.
     */
    public void moveToInsertRow() throws SQLException {
    }


    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
    }


    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
    }


    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    }


    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
    }


    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
    }


    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
    }


    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    }


    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
    }


    public void updateByte(int columnIndex, byte x) throws SQLException {
    }


    public void updateByte(String columnLabel, byte x) throws SQLException {
    }


    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
    }


    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
    }


    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
    }


    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
    }


    public void updateDate(int columnIndex, Date x) throws SQLException {
    }


    public void updateDate(String columnLabel, Date x) throws SQLException {
    }


    public void updateDouble(int columnIndex, double x) throws SQLException {
    }


    public void updateDouble(String columnLabel, double x) throws SQLException {
    }


    public void updateFloat(int columnIndex, float x) throws SQLException {
    }


    public void updateFloat(String columnLabel, float x) throws SQLException {
    }


    public void updateInt(int columnIndex, int x) throws SQLException {
    }


    public void updateInt(String columnLabel, int x) throws SQLException {
    }


    public void updateLong(int columnIndex, long x) throws SQLException {
    }


    public void updateLong(String columnLabel, long x) throws SQLException {
    }


    public void updateNull(int columnIndex) throws SQLException {
    }


    public void updateNull(String columnLabel) throws SQLException {
    }


    public void updateObject(int columnIndex, Object x) throws SQLException {
    }


    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
    }


    public void updateObject(String columnLabel, Object x) throws SQLException {
    }


    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
    }


    public void updateRow() throws SQLException {
    }


    public void updateShort(int columnIndex, short x) throws SQLException {
    }


    public void updateShort(String columnLabel, short x) throws SQLException {
    }


    public void updateString(int columnIndex, String x) throws SQLException {
    }


    public void updateString(String columnLabel, String x) throws SQLException {
    }


    public void updateTime(int columnIndex, Time x) throws SQLException {
    }


    public void updateTime(String columnLabel, Time x) throws SQLException {
    }


    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    }


    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
    }


    public void refreshRow() throws SQLException {
    }


    public void insertRow() throws SQLException {
    }


    public void cancelRowUpdates() throws SQLException {
    }


    public void clearWarnings() throws SQLException {
    }


    public void close() throws SQLException {
        // Releases pages and files through clearMem; afterwards cursorRecord and metaData are
        // null.
        clearMem();
        cursorRecord = null;
        metaData = null;
    }


    public void deleteRow() throws SQLException {
    }


    public void setFetchDirection(int direction) throws SQLException {
    }


    public void moveToCurrentRow() throws SQLException {
    }

    public void beforeFirst() throws SQLException {
        // Resets the position to 0. Single-threaded with rows present, it also clears finished, so
        // first() and isLast() report false until finish() is called again.
        currentReadingRow = 0;
        if ((currentEnd > 0) && finished && singleThread) {
            finished = false;
        }
    }


	public void updateRef(int columnIndex, Ref x) throws SQLException {
	}


	public void updateRef(String columnLabel, Ref x) throws SQLException {
	}


	public void updateBlob(int columnIndex, Blob x) throws SQLException {
	}


	public void updateBlob(String columnLabel, Blob x) throws SQLException {
	}


	public void updateClob(int columnIndex, Clob x) throws SQLException {
	}


	public void updateClob(String columnLabel, Clob x) throws SQLException {
	}


	public void updateArray(int columnIndex, Array x) throws SQLException {
	}


	public void updateArray(String columnLabel, Array x) throws SQLException {
	}
	
	
	//JDBC4-start
	public Object unwrap(Class iface) throws SQLException{
		// From here on, the JDBC 4 methods throw UnsupportedException, except the typed getObject
		// pair.
		throw new UnsupportedException();
	}
	
	public boolean isWrapperFor(Class iface) throws SQLException{
		throw new UnsupportedException();
	}

	public Object getObject(int i, Map map) throws SQLException{
		throw new UnsupportedException();
	}

	public Object getObject(String colName, Map map) throws SQLException{
		throw new UnsupportedException();
	}

	/**
	 * The value of the column as the given class; a value of another class is not converted.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException{
		// getObject returns numbers as String, so for a numeric column getObject(i, Integer.class)
		// throws while getObject(i, String.class) succeeds; a null value passes for any type.
		Object value = getObject(columnIndex);
		if (value == null || type.isInstance(value))
			return type.cast(value);
		throw new SQLException("Column " + columnIndex + " is a " + value.getClass().getName() + ", not a " + type.getName());
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException{
		// Resolves the label through indexOfCell, so the index in any error message is the record
		// model's column index.
		return getObject(findColumn(columnLabel), type);
	}

	public RowId getRowId(int columnIndex) throws SQLException{
		throw new UnsupportedException();
		
	}

	public RowId getRowId(String columnLabel) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException{
		throw new UnsupportedException();
	}

	public int getHoldability() throws SQLException{
		throw new UnsupportedException();
	}

	public boolean isClosed() throws SQLException{
		// Throws instead of reporting whether close() has run.
		throw new UnsupportedException();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException{
		throw new UnsupportedException();
	}

	public NClob getNClob(int i) throws SQLException{
		throw new UnsupportedException();
	}

	public NClob getNClob(String colName) throws SQLException{
		throw new UnsupportedException();
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException{
		throw new UnsupportedException();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException{
		throw new UnsupportedException();
	}

	public String getNString(int columnIndex) throws SQLException{
		throw new UnsupportedException();
	}

	public String getNString(String columnLabel) throws SQLException{
		throw new UnsupportedException();
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException{
		throw new UnsupportedException();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(int columnIndex, Reader x,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateAsciiStream(int columnIndex, InputStream x,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBinaryStream(int columnIndex, InputStream x,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateCharacterStream(int columnIndex, Reader x,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateAsciiStream(String columnLabel, InputStream x,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBinaryStream(String columnLabel, InputStream x,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateCharacterStream(String columnLabel,Reader reader,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBlob(int columnIndex, InputStream inputStream,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBlob(String columnLabel, InputStream inputStream,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateClob(int columnIndex, Reader reader,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateClob(String columnLabel,  Reader reader,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNClob(int columnIndex, Reader reader,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNClob(String columnLabel, Reader reader,long length) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(int columnIndex,Reader x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(String columnLabel,Reader reader) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateAsciiStream(int columnIndex,InputStream x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBinaryStream(int columnIndex,InputStream x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateCharacterStream(int columnIndex,Reader x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateAsciiStream(String columnLabel,InputStream x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBinaryStream(String columnLabel,InputStream x) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateCharacterStream(String columnLabel,Reader reader) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateClob(int columnIndex,Reader reader) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateClob(String columnLabel,Reader reader) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNClob(int columnIndex,Reader reader) throws SQLException{
		throw new UnsupportedException();
	}

	public void updateNClob(String columnLabel,Reader reader) throws SQLException{
		throw new UnsupportedException();
	}

//JDBC4-end
}
