/*
 * Presents one row at a time of a stored result set as a JRecord, working in one of two modes
 * chosen by the constructor. In buffer-backed mode it hands every refresh to an RSTDbBuffer, which
 * fills cells shared with an inner holder record. In file mode it reads a table of record offsets
 * (and lengths, in newer formats) from a random-access input one block at a time, then decodes the
 * selected record's bytes into typed cells. Callers set a position with setRecordIndex or
 * setPosition, call refresh, and then read values through getCell. The block window, the record
 * byte buffer and the shared input lock tie loadBlock, offsetOf, lengthOf and refresh together.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;
import jet.util.RandomInputable;

/**
 * The bufferBacked flag, fixed by the constructor, selects which branch refresh, getPosition,
 * getConstantValue and close take; the fields for the other mode stay null.
 */
public class RSTRecord implements JRecord {
    private static DSLog log = DSLog.getDSLog(RSTRecord.class.getName());

    /**
     * getDependCursor returns this and refresh uses it to find the Groupable; the private holder
     * constructor leaves it null.
     */
    private final RSTDbBufferCursor cursor; /* the cursor that owns this record */
    //the live cells of this record
    private final DbValue[] cells;
    //scratch cells
    private final DbValue[] scratch;
    //constant cells value, only set when backed by a buffer
    private DbValue[] constantValues;
    /**
     * Set only in buffer-backed mode; refresh delegates to it and close closes it.
     */
    private RSTDbBuffer buffer;
    //for reuse
    private Record tempRecord;
    //own recordmodel
    private JRecordModel recordModel;

    //the position of this record
    private int position = 0;
    //record data read writer
    private RecordDataTool dataTool;
    //inputfile
    public RandomInputable input;
    //length of this record's data
    private int dataLength;
    //real data of this record
    private byte[] recordData;
    //default blocksize
    private int blockSize = 1024;
    /**
     * Bounds the last block of offsets and resolves negative record indexes counted from the end.
     */
    private int recordCount;

    private boolean bufferBacked;
    /**
     * File offsets for records blockStart..blockEnd, indexed by record number minus blockStart;
     * capacity is blockSize entries.
     */
    private long[] offsets;
    /**
     * Start of the offset table in the input; old-format offsets are stored relative to it.
     */
    private long baseOffset;

    /**
     * Inclusive 1-based record numbers covered by offsets; both start at 0 until the constructor
     * loads the first block.
     */
    private int blockStart;
    private int blockEnd;
    /**
     * Keyed by the DbColDesc of each constant column; applyConstants copies from it back into the
     * cells.
     */
    private HashMap constantMap;
    /**
     * Set when position 0 nulls every cell, constants included, so the next real refresh restores
     * the constants first.
     */
    private boolean constantsDirty = false;
    /**
     * Values below 262176 select 4-byte relative offset entries; values at or above it select
     * 12-byte entries holding an offset and a length.
     */
    private int formatVersion = 262176;
    /**
     * Record lengths parallel to offsets for the newer format; cleared on each block load so its
     * indexes line up with offsets.
     */
    private ArrayList lengths = new ArrayList();
    /**
     * Only created in file mode; turns a stored offset and length into record bytes.
     */
    private Buffered4ReadRst reader = null;

    /**
     * Buffer-backed constructor: non-constant cells end up as the holder record's own cell
     * objects, so the buffer writes straight into this record.
     */
    public RSTRecord(RSTDbBufferCursor cursor, RSTDbBuffer buffer, DBBufferConstantValues values) {
        this.cursor = cursor;

        /* make the RecordModel for this record */
        /* we can share the DB buffer's column array */
        DbColDesc[] colDescs = buffer.getColDescs();
        RecordModelInfo info = new RecordModelInfo(colDescs);

        /* allocate actual value cells as needed */
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            cells[i] = DbValue.makeDbValue(colDescs[i]);

        /* allocate scratch cells */
        scratch = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            scratch[i] = DbValue.makeDbValue(colDescs[i]);

        this.buffer = buffer;
        // Kept only so getConstantValue can return them in this mode.
        constantValues = values.values;
        recordCount = buffer.getRecordCount();
        bufferBacked = true;
        /* create the RecordModel for this record */
        recordModel = new RstRecordModel(info);
        /* Set the groupable for the record model */
        recordModel.setGroupable(buffer.getRecordModel().getGroupable());

        // Holder passed to the buffer on refresh; it has no cursor, buffer or input of its own.
        tempRecord = new RSTRecord(info);

        // Replaces the cells allocated above for every non-constant column with the holder's
        // cells, while constant columns keep their own cell set to the supplied value.
        for (int i = 0; i < colDescs.length; ++i) {
            if (colDescs[i].isConstant())
                cells[i].set(values.values[i]);
            else
                cells[i] = tempRecord.getCell(i);
        }
    }

    /**
     * @param cursor
     * @param info
     * @param input
     * @param recordCount   record count
     * @param baseOffset    offset of the record offset table
     * @param constantMap   constants column map.
     *                      The map's key is DBColDesc of constant column and value is it's DbValue
     * @param formatVersion
     * @param isZipRst
     */
    public RSTRecord(RSTDbBufferCursor cursor, RecordModelInfo info,
                     RandomInputable input, int recordCount, long baseOffset,
                     HashMap constantMap, int formatVersion, boolean isZipRst) {

        // File-mode constructor: the input is positioned by the offset table at baseOffset and
        // read through reader and dataTool.
        this.cursor = cursor;
        bufferBacked = false;
        this.recordCount = recordCount;
        this.constantMap = constantMap;
        this.input = input;
        this.formatVersion = formatVersion;
        // One block of offsets, at most blockSize (1024) records' worth, is held at a time.
        offsets = new long[blockSize];
        try {
            // The reader must exist before any refresh; an IOException is rethrown unchecked with
            // only its message.
            reader = new Buffered4ReadRst(this.input, baseOffset, isZipRst);
        } catch (IOException e) {
            log.debug(" occur error ." + e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
        // table column info
        recordModel = cursor.getRecordModel();

        // Cells follow the cursor's record model, while the info parameter is used only to build
        // dataTool.
        DbColDesc[] colDescs = recordModel.getColDescs();
        /* allocate live cells as needed */
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++) {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
            // Constant columns are filled once here from constantMap and are never read from the
            // record data.
            if (colDescs[i].isConstant())
                cells[i].setValue((DbValue) constantMap.get(colDescs[i]));
        }

        /* allocate scratch cells */
        scratch = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            scratch[i] = DbValue.makeDbValue(colDescs[i]);

        // recordData is dataTool's byte buffer; refresh replaces the reference when dataTool grows
        // it.
        dataTool = new RecordDataTool(info);
        recordData = dataTool.getRecordData();

        try {
            this.baseOffset = baseOffset;
            // Record numbers start at 1, so this loads the entries for records 1 up to blockSize.
            loadBlock(1);        // init; read first blockful of offsets
        } catch (IOException e) {
            log.debug(" occur error ." + e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Holder used by buffer-backed mode: only cells, scratch and a record model, with no cursor,
     * buffer or input.
     */
    private RSTRecord(RecordModelInfo info) {
        /* allocate live cells as needed */
        DbColDesc[] colDescs = info.getColDescs();
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            cells[i] = DbValue.makeDbValue(colDescs[i]);

        /* allocate scratch cells */
        scratch = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            scratch[i] = DbValue.makeDbValue(colDescs[i]);

        recordModel = new RstRecordModel(info);
        cursor = null;
    }

    /**
     * Loads the offset-table entries starting at record start; the entry for record n is at
     * baseOffset plus entrySize times (n - 1). Example with 1500 records: start 1025 is in the
     * last block because 1025 + 1024 > 1500, so i = 475 and the loop reads 476 entries for records
     * 1025..1500, with blockEnd 1500. With 5000 records, start 1 reads a full 1024 entries and
     * sets blockEnd to 1024.
     */
    private void loadBlock(int start)
            throws IOException {
        // Seek and reads happen as one step for any other code that locks the same input, as
        // refresh does.
        synchronized (input) {
            if (formatVersion < 262176) {
                blockStart = start;
                // Old entries are 4-byte ints, so record 1025 lies at baseOffset + 4096.
                long pos = baseOffset + 4 * (start - 1);
                input.seek(pos);    // seek to offset of first record to read
                int i;
                // When this test holds, recordCount - start is less than blockSize, so the i + 1
                // entries read still fit in offsets.
                if (start + blockSize > recordCount) {
                    // for last block, read only what's left
                    i = recordCount - start;
                    blockEnd = recordCount;    // last record will be in block
                    for (int j = 0; j <= i; j++) {
                        // Stored offsets are relative to the table start, so baseOffset is added
                        // to get a file position.
                        offsets[j] = (long) input.readInt() + baseOffset;
                    }
                } else {
                    blockEnd = start + blockSize - 1;
                    for (i = 0; i < blockSize; i++) {
                        offsets[i] = (long) input.readInt() + baseOffset;
                    }
                }
            } else if (formatVersion >= 262176) {
                lengths.clear();
                blockStart = start;
                // Newer entries are 12 bytes each (long offset plus int length), so record 1025
                // lies at baseOffset + 12288.
                long pos = baseOffset + 12 * (start - 1);
                input.seek(pos);    // seek to offset of first record to read
                int i;
                if (start + blockSize > recordCount) {
                    // for last block, read only what's left
                    i = recordCount - start;
                    blockEnd = recordCount;    // last record will be in block
                    for (int j = 0; j <= i; j++) {
                        // These offsets are used exactly as read, without adding baseOffset.
                        offsets[j] = input.readLong();
                        lengths.add(new Integer(input.readInt()));
                    }
                } else {
                    blockEnd = start + blockSize - 1;
                    for (i = 0; i < blockSize; i++) {
                        offsets[i] = input.readLong();
                        lengths.add(new Integer(input.readInt()));
                    }
                }
            }
        }   // synchronized(input)
    }

    /**
     * Reloads when i falls outside the current block, starting the new block at i itself. For
     * example, with blockStart 1, i = 1500 loads from 1500 and returns offsets[0]; a backward jump
     * also reloads.
     */
    private long offsetOf(int i)
            throws IOException {
        if (outsideBlock(i)) {
            loadBlock(i);
        }
        int i1 = i - blockStart;
        return offsets[i1];
    }

    /**
     * Does not reload, so it relies on offsetOf having just been called for the same record, as
     * refresh does.
     */
    private int lengthOf(int i) {
        int i1 = i - blockStart;
        return ((Integer) lengths.get(i1)).intValue();
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean outsideBlock(int i) {
        if (i < blockStart || i > blockEnd) {
            return true;
        } else {
            return false;
        }
    }

    public void setPosition(int i) {
        setRecordIndex(i);
    }

    /**
     * A negative index counts back from the end: with recordCount 10, i = -1 gives 10 and i = -3
     * gives 8. Zero stays 0, which refresh treats as no record.
     */
    public void setRecordIndex(int i) {
        int i1;
        if (i >= 0) {
            i1 = i;
        } else {
            i1 = recordCount - Math.abs(i) + 1;
        }

        position = i1;
    }

    /**
     * In buffer-backed mode the stored 1-based position becomes a 0-based buffer index (positions
     * 0 and 1 both give 0); file mode uses the stored value directly.
     */
    public int getPosition() {
        if (bufferBacked) {
            if (position == 0) return 0;
            return position - 1;
        } else
            return position;
    }

    public DbValue getCell(int nIndex) {
        return cells[nIndex];

    }


    /**
     * Resolves the index by name once and stores it in the passed descriptor itself, so later
     * calls with that descriptor skip the lookup.
     */
    public DbValue getCell(DbColDesc colDesc) {
        if (colDesc.getColIndex() == -1) {
            String name = colDesc.getColName();
            colDesc.setColIndex(recordModel.indexOfCell(name));
        }
        int index = colDesc.getColIndex();
        return getCell(index);
    }

    public DbValue[] getValueArray() {
        return cells;
    }

    /**
     * Looks the name up case-insensitively on each call.
     */
    public DbValue getCell(String sName) {
        return getCell(columnIndex(sName));
    }

    /**
     * @param name the name of column,key
     * @return the index in records,return -1,if not found
     */
    private int columnIndex(String name) {
        // Scans in column order and returns the first column whose name matches ignoring case.
        for (int i = 0; i < cells.length; i++) {
            String strg = cells[i].getColDesc().getColName();
            // Allow null name for blank column headings
            if (strg == null && name == null) return 0;
            if (strg != null && strg.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * How many columns are in this record.  The column array length.
     *
     * @return The number of columns in this record.
     */
    public int columnCount() {
        return cells.length;
    }

    public JRecordModel getRecordModel() {
        return recordModel;

    }

    /**
     * Returns null for the holder record, whose cursor is null.
     */
    public JDbBufferCursor getDependCursor() {
        return (JDbBufferCursor) cursor;
    }

    public void refresh() {
        refresh(false);

    }

    /**
     * set table cell value to DbValue,if cell is null
     * will set null
     *
     * @param sqlType
     * @param value
     * @param colIndex
     * @throws DSException
     */
    private void fillValue(int sqlType, DbValue value, int colIndex) throws DSException {
        // colIndex is 1-based here, since refresh passes i + 1; a null marker wins over every
        // type.
        if (dataTool.isNull(colIndex)) {
            value.setNull();
            return;
        }
        //fill value to DbValue
        if (value.desc.isArray()) {
            Array dbValue = dataTool.getArray(colIndex);
            ((DbArray) value).set(dbValue);
        } else {
            // With no default branch, a type not listed leaves the cell holding whatever value it
            // had before.
            switch (sqlType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR: {
                    ((DbChar) value).set(dataTool.getString(colIndex));
                    break;
                }
                case Types.NUMERIC:
                case Types.DECIMAL: {
                    BigDecimal bigDecimal = dataTool.getBigDecimal(colIndex);
                    // A missing decimal is marked by setting bNull directly instead of going
                    // through set.
                    if (bigDecimal == null) {
                        ((DbDecimal) value).bNull = true;
                    } else
                        ((DbDecimal) value).set(bigDecimal);
                    break;
                }
                case Types.BIT: {
                    ((DbBit) value).set(dataTool.getBoolean(colIndex));
                    break;
                }
                case Types.TINYINT: {
                    ((DbTinyInt) value).set(dataTool.getByte(colIndex));
                    break;
                }
                case Types.SMALLINT: {
                    ((DbSmallInt) value).set(dataTool.getShort(colIndex));
                    break;
                }
                case Types.INTEGER: {
                    ((DbInteger) value).set(dataTool.getInt(colIndex));
                    break;
                }
                case Types.BIGINT: {
                    ((DbBigInt) value).set(dataTool.getLong(colIndex));
                    break;
                }
                case Types.REAL: {
                    ((DbReal) value).set(dataTool.getFloat(colIndex));
                    break;
                }
                case Types.FLOAT: {
                    // From format 262912 on, FLOAT is stored as a double; older data stores a
                    // float, which is widened into the DbDouble.
                    if (formatVersion >= 262912) {
                        ((DbDouble) value).set(dataTool.getDouble(colIndex));
                    } else {
                        ((DbDouble) value).set(dataTool.getFloat(colIndex));
                    }
                    break;
                }
                case Types.DOUBLE: {
                    ((DbDouble) value).set(dataTool.getDouble(colIndex));
                    break;
                }
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY: {
                    ((DbBinary) value).set(dataTool.getBytes(colIndex));
                    break;
                }
                // Date, time and timestamp cells are set from the millisecond value returned by
                // getTime.
                case Types.DATE: {
                    ((DbDate) value).set(dataTool.getDate(colIndex).getTime());
                    break;
                }
                case Types.TIME: {
                    ((DbTime) value).set(dataTool.getTime(colIndex).getTime());
                    break;
                }
                case Types.TIMESTAMP: {
                    ((DbTimestamp) value).set(dataTool.getTimeStamp(colIndex).getTime());
                    break;
                }
                case Types.BLOB: {
                    Blob dbValue = dataTool.getBlob(colIndex);
                    if (dbValue == null) {
                        ((DbBinary) value).bNull = true;
                    } else
                        ((DbBinary) value).set(dbValue.getBytes(1, (int) dbValue.length()));
                    break;
                }
                case Types.CLOB: {
                    Clob dbValue = dataTool.getClob(colIndex);
                    if (dbValue == null) {
                        ((DbChar) value).bNull = true;
                    } else
                        ((DbChar) value).set(dbValue.getSubString(1, (int) dbValue.length()));
                    break;
                }
            }
        }

    }

    /**
     * Buffer-backed mode sets the holder's index to the 0-based position and lets the buffer fill
     * the shared cells. File mode first handles position 0, then reads and decodes the record and
     * finally fills grouping values.
     */
    public void refresh(boolean ignoreGroupItems) {
        if (bufferBacked) {
            /* just delegate to the DB buffer */
            tempRecord.setRecordIndex(getPosition());
            buffer.refreshRecord(tempRecord, ignoreGroupItems);
        } else {
            if (getPosition() == 0) {
                // Position 0 nulls every cell, constants included, and marks the constants to be
                // restored on the next real refresh.
                for (int i = 0; i < cells.length; ++i) {
                    cells[i].setNull();
                    constantsDirty = true;
                }
                return;
            } else if (constantsDirty) {
                applyConstants();
                constantsDirty = false;
            }
            // Held across the offset lookup, which may reload a block, and the data read, so no
            // other user of input can move its position in between.
            synchronized (input) {
                // read 1 length record
                int sqlType = 0;
                long offset = -1;
                int length = -1;
                if (formatVersion < 262176) {
                    try {
                        // Old-format records begin with an int length, followed by that many data
                        // bytes.
                        input.seek(offsetOf(getPosition()));
                        dataLength = input.readInt();
                    } catch (IOException e) {
                        log.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }

                    dataTool.setDataLength(dataLength);
                    // The buffer only grows, never shrinks, so one long record keeps the larger
                    // buffer for later reads.
                    if (recordData.length < dataLength) {
                        dataTool.resetRecordSize(dataLength);
                        recordData = dataTool.getRecordData();
                    }
                    //read a record binary data to buffer
                    try {
                        input.readFully(recordData, 0, dataLength);
                    } catch (IOException e) {
                        log.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                } else if (formatVersion >= 262176) {
                    try {
                        offset = offsetOf(getPosition());
                        length = lengthOf(getPosition());
                        // The reader derives the data size from the stored offset and length;
                        // stuffRecordData then fills recordData with that many bytes.
                        dataLength = reader.getRecordDataSize(offset, length);
                    } catch (IOException e) {
                        log.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }

                    dataTool.setDataLength(dataLength);
                    if (recordData.length < dataLength) {
                        dataTool.resetRecordSize(dataLength);
                        recordData = dataTool.getRecordData();
                    }
                    //read a record binary data to buffer
                    try {
                        reader.stuffRecordData(recordData, length, dataLength, offset);
                    } catch (IOException e) {
                        log.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                }
                // Constant columns are skipped because their cells already hold the constant
                // values.
                for (int i = 0; i < cells.length; i++) {
                    try {
                        sqlType = cells[i].getColDesc().sqlType;
                        if (!cells[i].getColDesc().isConstant()) {
                            fillValue(sqlType, cells[i], i + 1);
                        }

                    } catch (DSException e) {
                        log.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                }
            } // synchronized(input)
            if (!ignoreGroupItems && cells.length > 0) {
                /* if there is a Groupable, get its values as well */
                Groupable grp;
                grp = getDependCursor().getRecordModel().getGroupable();
                if (grp != null) {
                    // A null first cell makes the Groupable look values up by record number;
                    // otherwise column 0's value is the key, and the cast requires that cell to be
                    // a DbInteger.
                    if (cells[0].isNull()) {
                        grp.getValuesByRecordNumber(this);
                    } else {
                        grp.getValues(((DbInteger) cells[0]).value, this);
                    }
                } else {
                    // Logged when the cursor's model has no Groupable; the cells read above are
                    // kept.
                    log.warn(6104);
                }
            }
        }
    }


    /**
     * restores the constant cell values from the constant map
     */
    private void applyConstants() {
        // Copies each constant column's value from constantMap, keyed by its descriptor, into its
        // cell.
        DbColDesc[] colDescs = recordModel.getColDescs();
        for (int i = 0; i < colDescs.length; i++) {
            if (colDescs[i].isConstant())
                cells[i].setValue((DbValue) constantMap.get(colDescs[i]));
        }
    }

    //
// schema-required methods
//

    public void refresh(int nIndex) {
        // Only whole-record refresh is supported; every single-cell refresh, update and row-id
        // method throws.
        throw new UnsupportedOperationException();
    }

    public void refresh(String sName) {
        throw new UnsupportedOperationException();
    }

    public void refresh(DbColDesc colDesc) {
        throw new UnsupportedOperationException();
    }

    public void update() {
        throw new UnsupportedOperationException();
    }

    public void update(int nIndex) {
        throw new UnsupportedOperationException();
    }

    public void update(String sName) {
        throw new UnsupportedOperationException();
    }

    public void update(DbColDesc colDesc) {
        throw new UnsupportedOperationException();
    }

    public int getRecordIndex() {
        // Returns the stored position unchanged, unlike getPosition, which shifts it to 0-based in
        // buffer-backed mode.
        return position;
    }

    public int size() {
        return columnCount();
    }

    public DbValueable getValue(int nIndex) {
        return getCell(nIndex);
    }

    public DbValueable getValue(String sName) {
        return getCell(sName);
    }

    public int indexOfCell(String sName) {
        return recordModel.indexOfCell(sName);
    }

    public DbValue[] getConstantValue() {
        // File mode keeps its constants in constantMap instead, so it returns null.
        if (bufferBacked)
            return constantValues;
        else
            return null;
    }

    public void setRowID(int rowID)
            throws DSException {
        throw new UnsupportedOperationException();

    }

    public int getRowID()
            throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Frees the offset and record buffers. Buffer-backed mode closes the buffer and only logs an
     * SQLException from it.
     */
    public void close() {
        offsets = null;
        recordData = null;
        if (bufferBacked) {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (SQLException e) {
                    log.debug("when close db occur error:" + e.getMessage());
                }
                constantValues = null;
            }
        }
        // buffer-backed records have no data tool
        if (dataTool != null)
            dataTool.close();
        // This is the map passed to the constructor, so clearing it also empties it for any other
        // holder of that map.
        if (constantMap != null) {
            constantMap.clear();
            constantMap = null;
        }
    }

}
