/*
 * Collects rows into a data cache and lets readers use them while rows are still arriving,
 * blocking each reader until the rows it needs exist. Rows enter through appendRecord, which
 * copies each column of a tuple through a shared PooledRecord writer or stores a pooled record
 * directly, or through run, which pulls rows from source. Each stored row yields a store index
 * kept in recordIndexes, and its position in that list is the row's logical number. Producers set
 * finished or hasError under lock and call notifyAll, and readers such as isEmpty, size,
 * nextCursor and getStoreRecordIndex loop on lock.wait until their condition holds, so
 * appendFinished or an error is needed before count-based readers return. Reference counting
 * through createPooledRowDataSet and removePooledRowDataSetReference delays dispose until
 * releaseRowDataPool has been called and the last data set is gone.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.IntList;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.FakeIntList;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * Implements Runnable so the pull-from-source fill can run on its own thread while readers block
 * on lock.
 */
public class RowDataPool implements Runnable {

    /**
     * Obtained from the relation pool in the constructor; dispose closes it and sets it to null.
     */
    IDataCache dataCache = null;
    /**
     * Final and set to true by the only constructor here, so createRecord builds records owned by
     * the relation pool.
     */
    private final boolean useRelationPool;
    private ARelationPool relationPool = null;
    private JRelation source = null;
    private JRelationMetaData metaData = null;
    /**
     * Shared writer that buffers one row's columns until putRecord stores them; cleared once
     * appending or filling ends.
     */
    private PooledRecord recordWriter = null;
    /**
     * Store index of each row in arrival order; the list position is the logical row number used
     * by cursors, so position 0 holds the index putRecord returned for the first row.
     */
    private IntList recordIndexes = new FakeIntList(0);
    /**
     * Number of live PooledRowDataSet objects; changed only under lock, and consulted by
     * releaseRowDataPool to decide whether dispose runs now or later.
     */
    private int referenceCount = 0;
    /**
     * Set by releaseRowDataPool; while references remain, dispose is left to the last
     * removePooledRowDataSetReference.
     */
    private boolean closeRequested = false;

    /**
     * Set once the last row has been stored; together with hasError it is the condition every
     * blocking reader waits for.
     */
    private boolean finished = false;
    private boolean appending = false;
    /**
     * Result of the last source.next() call; false ends both fill loops in fillRecords.
     */
    private boolean hasMore = true;

    /**
     * Flag and exception are written by fillDataError and read by readers after they take lock.
     */
    private boolean hasError = false;
    private DSException error = null;

    private int columnCount = 0;
    private int[] columnTypes = null;

    /**
     * Readers are woken when batchCount exceeds this, so with 100 a wake-up follows every 101st
     * row rather than every 100th.
     */
    private final int batchSize = 100;
    /**
     * Shared by appendRecord and fillRecords; reset to 0 at each wake-up.
     */
    private int batchCount = 0;
    /**
     * Monitor for finished, hasError and referenceCount, and the object every blocking reader
     * waits on.
     */
    private final Object lock = new Object();
    /**
     * Guarded by its own monitor rather than lock, so calling listeners does not hold up readers
     * waiting on lock.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Turns true only after fillRecords has called every registered listener.
     */
    private boolean dataFetched = false;

    private final boolean cacheInfoEnabled = false;

    /**
     * Copies the column types into a one-based array with slot 0 unused, so the switches can index
     * it by column number; with 3 columns the array has length 4 and slots 1 to 3 filled.
     */
    RowDataPool(ARelationPool relationPool, JRelationMetaData metaData) throws DSException {
        this.relationPool = relationPool;
        dataCache = relationPool.getDataCache();
        this.useRelationPool = true;
        this.metaData = metaData;
        columnCount = this.metaData.getColumnCount();
        columnTypes = new int[columnCount + 1];
        for (int i = 1, j = 1; i <= columnCount; i++, j++) {
            columnTypes[i] = this.metaData.getColumnType(j);
        }
        recordWriter = new PooledRecord(this);
        // Appending starts enabled; appendFinished switches it off and marks the pool finished.
        appending = true;
    }

    /**
     * Holding the listeners monitor while testing dataFetched means a listener added during
     * completion is called once: either by the loop in fillRecords or here.
     */
    public void addRowDataPoolListener(RowDataPoolListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (dataFetched) {
                listener.fetchDataCompleted();
            }
        }
    }

    public void removeRowDataPoolListener(RowDataPoolListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    //
    // Runnable
    //
    @Override
    public void run() {
        // A DSException from filling is stored through fillDataError, so readers blocked on lock
        // rethrow it instead of waiting on.
        try {
            fillRecords();
        } catch (DSException ex) {
            fillDataError(ex);
        }
    }

    /**
     * error is assigned before the lock is taken and hasError is set inside it, so a reader that
     * sees hasError under lock also sees the exception.
     */
    void fillDataError(DSException ex) {
        error = ex;
        synchronized (lock) {
            hasError = true;
            lock.notifyAll();
        }
    }

    /**
     * Rethrows the single stored exception object, so each reader that notices the error gets the
     * same instance.
     */
    private void throwError() throws DSException {
        throw error;
    }

    //
    // append records
    //
    public boolean isEmpty() throws DSException {
        // Returns false as soon as one row exists, without waiting for the fill to end; only while
        // no row has arrived does it wait on lock for a row, completion or an error.
        checkOpen();
        while (true) {
            // Checked outside lock, so a reader that already sees rows returns without contending
            // with the producer.
            if (recordIndexes.size() > 0) {
                return false;
            }
            synchronized (lock) {
                if (hasError) {
                    throwError();
                }

                if (finished) {
                    return true;
                } else {
                    try {
                        checkOpen();
                        lock.wait();
                    } catch (InterruptedException ex) {
                        checkOpen(); //throws DSException
                    }
                }
            }
        }
    }

    /**
     * Stores one tuple and returns true; after appendFinished it throws 6024 instead.
     */
    public boolean appendRecord(ITuple record) throws DSException {
        if (!appending) {
            throw new DSException(6024);
        }
        // The first appended row supplies the values of constant-flagged columns, so setConstants
        // runs only while the pool is still empty.
        if (recordIndexes.size() == 0) {
            //constants
            setConstants(record);
        }
        // A PooledRecord whose parent is this pool or its relation pool is stored through its own
        // putRecord, skipping the per-column copy below.
        if (record instanceof PooledRecord &&
                ((((PooledRecord) record).getParent() == this) ||
                (((PooledRecord) record).getParent() == relationPool))) {
            int recordIndex = (((PooledRecord) record).putRecord());
            recordIndexes.add(recordIndex);
            batchCount++;
        } else {
            // Any other tuple is copied column by column; each getter is followed by wasNull so
            // SQL nulls are written as typed nulls rather than as the getter's default such as 0
            // or false.
            for (int i = 1, last = columnCount; i <= last; i++) {
                switch (columnTypes[i]) {
                    case Types.BIT:
                        boolean booleanValue = record.getBoolean(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.BIT);
                        } else {
                            recordWriter.putBoolean(booleanValue);
                        }
                        break;

                    case Types.TINYINT:
                        byte tinyintValue = record.getByte(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.TINYINT);
                        } else {
                            recordWriter.putByte(tinyintValue);
                        }
                        break;

                    case Types.BIGINT:
                        long longValue = record.getLong(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.BIGINT);
                        } else {
                            recordWriter.putLong(longValue);
                        }
                        break;

                    case Types.BLOB:
                        Blob blobValue = record.getBlob(i);
                        if (record.wasNull()) {
                            // Blob and clob nulls are passed to putBlob and putClob as null
                            // instead of going through putNull.
                            recordWriter.putBlob(null);
                        } else {
                            recordWriter.putBlob(blobValue);
                        }
                        break;

                    case Types.BINARY:
                        byte[] bytesValue = record.getBytes(i);
                        if (record.wasNull()){
                            recordWriter.putNull(Types.BINARY);
                        }
                        else {
                            recordWriter.putBytes(bytesValue);
                        }
                        break;

                    case Types.DECIMAL:
                        BigDecimal decimalValue = record.getBigDecimal(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.DECIMAL);
                        } else {
                            recordWriter.putBigDecimal(decimalValue);
                        }
                        break;

                    case Types.INTEGER:
                        int intValue = record.getInt(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.INTEGER);
                        } else {
                            recordWriter.putInt(intValue);
                        }
                        break;

                    case Types.SMALLINT:
                        short shortValue = record.getShort(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.SMALLINT);
                        } else {
                            recordWriter.putShort(shortValue);
                        }
                        break;

                    case Types.CLOB:
                        Clob clobValue = record.getClob(i);
                        if (record.wasNull()) {
                            recordWriter.putClob(null);
                        } else {
                            recordWriter.putClob(clobValue);
                        }
                        break;


                    case Types.FLOAT:
                        float floatValue = record.getFloat(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.FLOAT);
                        } else {
                            recordWriter.putFloat(floatValue);
                        }
                        break;

                    case Types.DOUBLE:
                        double doubleValue = record.getDouble(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.DOUBLE);
                        } else {
                            recordWriter.putDouble(doubleValue);
                        }
                        break;

                    case Types.VARCHAR:
                        String stringValue = record.getString(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.VARCHAR);
                        } else {
                            recordWriter.putString(stringValue);
                        }
                        break;

                    case Types.DATE:
                        Date dateValue = record.getDate(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.DATE);
                        } else {
                            recordWriter.putDate(dateValue);
                        }
                        break;

                    case Types.TIME:
                        Time timeValue = record.getTime(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.TIME);
                        } else {
                            recordWriter.putTime(timeValue);
                        }
                        break;

                    case Types.TIMESTAMP:
                        Timestamp timestampValue = record.getTimeStamp(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.TIMESTAMP);
                        } else {
                            recordWriter.putTimeStamp(timestampValue);
                        }
                        break;

                    case Types.ARRAY:
                        Array arrayValue = record.getArray(i);
                        if (record.wasNull()) {
                            recordWriter.putNull(Types.ARRAY);
                        } else {
                            recordWriter.putArray(arrayValue);
                        }
                        break;

                    default:
                        // A column type outside this switch aborts the append with error 6038,
                        // carrying the column number and the type code.
                        throw new DSException(6038, new Object[]{Integer.toString(i), Integer.toString(columnTypes[i])});
                }
            }

            // putRecord stores the buffered row and returns its store index, which takes the next
            // logical position.
            int recordIndex = recordWriter.putRecord();
            recordIndexes.add(recordIndex);
            batchCount++;
        }
        // wake up readers after each batch of records
        if (batchCount > batchSize) {
            batchCount = 0;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        return true;
    }

    /**
     * Writes the first row's value of each constant-flagged column into its metadata attribute,
     * storing null when wasNull reports SQL null; other columns are skipped.
     */
    private void setConstants(ITuple record) throws DSException {
        for (int i = 1, last = columnCount; i <= last; i++) {
            if (!metaData.getAttribute(i).isConstant()) {
                continue;
            }
            switch (columnTypes[i]) {
                case Types.BIT:
                    boolean booleanValue = record.getBoolean(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Boolean(booleanValue));
                    }
                    break;

                case Types.TINYINT:
                    byte tinyintValue = record.getByte(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Byte(tinyintValue));
                    }
                    break;

                case Types.BIGINT:
                    long longValue = record.getLong(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Long(longValue));
                    }
                    break;

                case Types.BLOB:
                    Blob blobValue = record.getBlob(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(blobValue);
                    }
                    break;

                case Types.BINARY:
                    byte[] bytesValue = record.getBytes(i);
                    if (record.wasNull()){
                        metaData.getAttribute(i).setConstant(null);
                    }
                    else {
                        metaData.getAttribute(i).setConstant(bytesValue);
                    }
                    break;

                case Types.DECIMAL:
                    BigDecimal decimalValue = record.getBigDecimal(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(decimalValue);
                    }
                    break;

                case Types.INTEGER:
                    int intValue = record.getInt(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Integer(intValue));
                    }
                    break;

                case Types.SMALLINT:
                    short shortValue = record.getShort(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Short(shortValue));
                    }
                    break;

                case Types.CLOB:
                    Clob clobValue = record.getClob(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(clobValue);
                    }
                    break;

                case Types.FLOAT:
                    float floatValue = record.getFloat(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Float(floatValue));
                    }
                    break;

                case Types.DOUBLE:
                    double doubleValue = record.getDouble(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(new Double(doubleValue));
                    }
                    break;

                case Types.VARCHAR:
                    String stringValue = record.getString(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(stringValue);
                    }
                    break;

                case Types.DATE:
                    Date dateValue = record.getDate(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(dateValue);
                    }
                    break;

                case Types.TIME:
                    Time timeValue = record.getTime(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(timeValue);
                    }
                    break;

                case Types.TIMESTAMP:
                    Timestamp timestampValue = record.getTimeStamp(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(timestampValue);
                    }
                    break;

                case Types.ARRAY:
                    Array arrayValue = record.getArray(i);
                    if (record.wasNull()) {
                        metaData.getAttribute(i).setConstant(null);
                    } else {
                        metaData.getAttribute(i).setConstant(arrayValue);
                    }
                    break;

                default:
                    // An unknown type here only trips an assertion, which has no effect unless
                    // assertions are enabled.
                    assert (false) : "unknown dataType [" + columnTypes[i] + "]";
            }
        }
    }

    /**
     * Ends appending once and returns at once on a second call; finished is set under lock with
     * notifyAll so readers blocked in size, nextCursor and the other waits see the final row
     * count.
     */
    public void appendFinished() {
        if (!appending) {
            return;
        }
        appending = false;
        // A later appendRecord is stopped by the appending check before it could reach the dropped
        // writer.
        recordWriter = null;
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
    }

    //
    // Record
    //
    Throwable t;
    /**
     * Set by dispose; checkOpen and createRecord throw once it is true, using t, a Throwable
     * created in dispose, as cause so the exception carries the stack of the close.
     */
    private boolean closed = false;

    /**
     * Throws 6029 after dispose; as useRelationPool is true here, the record is owned by the
     * relation pool and shares this pool's metadata.
     */
    public Record createRecord() throws DSException {
        if (closed) {
            throw new DSException(6029, t);
        }
        if (useRelationPool) {
            return new PooledRecord(relationPool, metaData);
        } else {
            return new PooledRecord(this);
        }
    }

    public JRelationMetaData getMetaData() {
        return metaData;
    }

    //
    //closing
    //
    public PooledRowDataSet createPooledRowDataSet() throws DSException {
        // Each data set adds one reference that must be given back through
        // removePooledRowDataSetReference, or dispose cannot run after releaseRowDataPool.
        synchronized (lock) {
            referenceCount++;
        }
        return new PooledRowDataSet(this);
    }

    /**
     * More removals than creations fail with RuntimeException; when a close was requested earlier
     * and this was the last reference, dispose runs here while lock is held.
     */
    void removePooledRowDataSetReference() {
        synchronized (lock) {
            referenceCount--;
            if (referenceCount < 0) {
                throw new RuntimeException("pooledRowDataSetReferenceCount < 0");
            }
            if (closeRequested && referenceCount == 0) {
                dispose();
            }
        }
    }

    /**
     * Only requests closing: disposes at once when no data set holds a reference, otherwise the
     * last removePooledRowDataSetReference does it.
     */
    public void releaseRowDataPool() {
        closeRequested = true;
        if (referenceCount == 0) {
            dispose();
        }
    }

    /**
     * Blocks until filling finished or failed, then returns a copy of all store indexes so the
     * caller can walk them without further waits; interruptions are swallowed and the wait
     * resumes.
     */
    public IntList cloneRecordIndexArray() throws DSException {
        while (true) {
            synchronized (lock) {
                if (hasError) {
                    throwError();
                }

                if (finished) {
                    return (IntList) recordIndexes.clone();
                } else {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    /**
     * Total row count; unlike getCurrentFilledRecordsCount it waits for the end of filling, and
     * while waiting it throws once the pool is closed.
     */
    public int size() throws DSException {
        while (true) {
            synchronized (lock) {
                if (hasError) {
                    throwError();
                }

                if (finished) {
                    return recordIndexes.size();
                } else {
                    checkOpen(); //throws DSException
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    /**
     * Runs at most once because of the closed check; an IOException from closing the cache is
     * ignored, and the fields are cleared so their objects are released.
     */
    private void dispose() {
        if (closed) {
            return;
        }
        // Created before closed is set, so later DSExceptions report the stack of this close as
        // their cause.
        t = new Throwable();
        closed = true;

        try {
            dataCache.close();
        } catch (IOException ex) {
        }
        dataCache = null;
        metaData = null;
        recordIndexes = null;
    }

    /**
     * Maps a logical position to the store index from putRecord, waiting while the position is not
     * yet filled; for example, position 5 with 3 rows waits, and if filling then ends at 3 rows it
     * throws RuntimeException. Negative positions fail at once.
     */
    int getStoreRecordIndex(int recordIndex) throws DSException {
        if (recordIndex < 0) {
            throw new RuntimeException("Illegal recordIndex = " + recordIndex);
        }
        // The size test runs outside lock, so a row that is already present returns without
        // locking.
        while (recordIndex >= recordIndexes.size()) {
            synchronized (lock) {
                if (hasError) {
                    throwError();
                }

                // Rechecked under lock because rows may have been added and filling finished
                // between the loop test and taking lock.
                if (finished && recordIndex >= recordIndexes.size()) {
                    throw new RuntimeException("recordIndex >= Size, size = " + recordIndexes.size() + "  Illegal recordIndex = " + recordIndex);
                }
                checkOpen(); //throws DSException
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        return recordIndexes.get(recordIndex);
    }

    /**
     * Advances a forward cursor: returns cursor + 1 when that row exists, -1 once filling finished
     * with no further row, and waits otherwise; for example, cursor 2 gives 3 when 4 rows exist
     * and -1 when filling ended at 3 rows.
     */
    int nextCursor(int cursor) throws DSException {
        cursor++;
        while (true) {
            if (cursor < recordIndexes.size()) {
                return cursor;
            }

            synchronized (lock) {
                if (hasError) {
                    throwError();
                }
                if (finished) {
                    return -1;
                } else {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    /**
     * Like size, but tests for closure only after filling has finished, not while waiting.
     */
    int getRecordsCount() throws DSException {
        while (true) {
            synchronized (lock) {
                if (hasError) {
                    throwError();
                }

                if (!finished) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                    }
                } else {
                    checkOpen(); //throws DSException
                    return recordIndexes.size();
                }
            }
        }
    }

    /**
     * Reads finished without taking lock and never waits.
     */
    boolean isFinished() {
        return finished;
    }

    /**
     * Waits for one wake-up, not for completion: it returns after any batch notification or
     * interruption, so a caller that needs all rows must check isFinished and call again.
     */
    void waitFill() throws DSException {
        synchronized (lock) {
            if (hasError) {
                throwError();
            }

            if (finished) {
                return;
            } else {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * Rows stored so far, read without waiting or locking; the value can grow between calls while
     * filling continues.
     */
    int getCurrentFilledRecordsCount() {
        return recordIndexes.size();
    }

    /**
     * Pulls rows from source through the shared writer with the same typed null handling as
     * appendRecord, but over a smaller set of types: ARRAY and any other unlisted type raise 6039.
     */
    private void fillRecords() throws DSException {
        int intValue1 = 0, intValue2 = 0, intValue3 = 0, intValue4 = 0;
        float floatValue1 = 0;
        long longValue1 = 0;
        double doubleValue1 = 0;
        String stringValue1 = null, stringValue2 = null;
        Object objectValue = null;
        Blob blob1 = null;
        Clob clob1 = null;
        Date date1 = null;
        Time time1 = null;
        Timestamp tstamp1 = null, tstamp2 = null;
        while (hasMore) {
            // hasMore takes the result of source.next(), which tells the outer loop whether the
            // inner loop ended by a batch break or by running out of rows.
            while (hasMore = source.next()) {
                for (int i = 1, j = 1; i <= columnCount; i++, j++) {

                    switch (columnTypes[i]) {
                        case Types.BIT:
                            boolean booleanValue = source.getBoolean(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.BIT);
                            } else {
                                recordWriter.putBoolean(booleanValue);
                            }
                            break;

                        case Types.TINYINT:
                            byte tinyintValue = source.getByte(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.TINYINT);
                            } else {
                                recordWriter.putByte(tinyintValue);
                            }
                            break;

                        case Types.BIGINT:
                            long longValue = source.getLong(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.BIGINT);
                            } else {
                                recordWriter.putLong(longValue);
                            }
                            break;

                        case Types.BLOB:
                            Blob blobValue = source.getBlob(j);
                            if (source.wasNull()) {
                                recordWriter.putBlob(null);
                            } else {
                                recordWriter.putBlob(blobValue);
                            }
                            break;

                        case Types.BINARY:
                            byte[] bytesValue = source.getBytes(j);
                            if (source.wasNull()){
                                recordWriter.putNull(Types.BINARY);
                            }
                            else {
                                recordWriter.putBytes(bytesValue);
                            }
                            break;

                        case Types.DECIMAL:
                            BigDecimal decimalValue = source.getBigDecimal(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.DECIMAL);
                            } else {
                                recordWriter.putBigDecimal(decimalValue);
                            }
                            break;

                        case Types.INTEGER:
                            int intValue = source.getInt(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.INTEGER);
                            } else {
                                recordWriter.putInt(intValue);
                            }
                            break;

                        case Types.SMALLINT:
                            short shortValue = source.getShort(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.SMALLINT);
                            } else {
                                recordWriter.putShort(shortValue);
                            }
                            break;

                        case Types.FLOAT:
                            float floatValue = source.getFloat(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.FLOAT);
                            } else {
                                recordWriter.putFloat(floatValue);
                            }
                            break;

                        case Types.DOUBLE:
                            double doubleValue = source.getDouble(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.DOUBLE);
                            } else {
                                recordWriter.putDouble(doubleValue);
                            }
                            break;

                        case Types.VARCHAR:
                            String stringValue = source.getString(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.VARCHAR);
                            } else {
                                recordWriter.putString(stringValue);
                            }
                            break;

                        case Types.CLOB:
                            Clob clobValue = source.getClob(j);
                            if (source.wasNull()) {
                                recordWriter.putClob(null);
                            } else {
                                recordWriter.putClob(clobValue);
                            }
                            break;

                        case Types.DATE:
                            Date dateValue = source.getDate(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.DATE);
                            } else {
                                recordWriter.putDate(dateValue);
                            }
                            break;

                        case Types.TIME:
                            Time timeValue = source.getTime(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.TIME);
                            } else {
                                recordWriter.putTime(timeValue);
                            }
                            break;

                        case Types.TIMESTAMP:
                            Timestamp timestampValue = source.getTimestamp(j);
                            if (source.wasNull()) {
                                recordWriter.putNull(Types.TIMESTAMP);
                            } else {
                                recordWriter.putTimeStamp(timestampValue);
                            }
                            break;

                        default:
                            throw new DSException(6039, new Object[]{Integer.toString(j), Integer.toString(columnTypes[i])});
                    }
                }
                int recordIndex = recordWriter.putRecord();
                recordIndexes.add(recordIndex);
                batchCount++;
                // leave the inner loop after each batch so readers get notified
                if (batchCount > batchSize) {
                    batchCount = 0;
                    break;
                }
            }
            synchronized (lock) {
                // finished is set only when source ran out; a batch break just notifies.
                if (!hasMore) {
                    finished = true;
                }
                lock.notifyAll();
            }
        }
        // Listeners run only after a normal end; if filling throws, run passes the error to
        // fillDataError and fetchDataCompleted is not called.
        source = null;
        recordWriter = null;
        // dataFetched is set inside the same monitor as the calls, so addRowDataPoolListener
        // either finds a new listener already in this list or sees the flag.
        synchronized (listeners) {
            int cnt = listeners.size();
            for (int i = 0; i < cnt; i++) {
                ((RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
            }
            dataFetched = true;
        }
    }

    /**
     * Searches recordIndexes for the store index rowID and returns its logical position as
     * IntList.indexOf reports it; it does not wait, so only rows stored so far are searched.
     */
    public int getPositionByRowID(int rowID) {
        return recordIndexes.indexOf(rowID);
    }

    /**
     * Synchronized on the pool object, not on lock; once dispose has run it throws 11412 with the
     * closing stack as cause.
     */
    private synchronized void checkOpen() throws DSException {
        if (closed) {
            throw new DSException(11412, t);
        }
    }

    /**
     * Delegates to the cache, so it relies on dataCache, which dispose clears.
     */
    public DataCacheInfo getDataCacheInfo() {
        return dataCache.getDataCacheInfo();
    }
}
