/*
 * Streams rows from a JDBC ResultSet one at a time into a single shared tuple, running an optional
 * where formula, computed field formulas and a condition filter before a row counts as fetched. A
 * producer hands over the ResultSet through setResultset, while readers block in fetchNext until
 * it arrives or the stream is marked finished. Reading stops at end of data, at a row or record
 * cap, on a timer timeout, or on cancel; then every registered close listener is invoked and fetch
 * statistics go to the FetchMessage. Only a sliding window of recent row ids, sized pages times
 * records per page, is readable.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ALazyRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine.listener.JCloseResourceContainer;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;
import jet.formula.JavaFormula;

public class ResultSetStreamRelationData extends ALazyRelationData implements JCloseResourceContainer, JCancelListener {

    private static String logName = "ResultSetStreamRelationData";
    /**
     * Together with recordsPerPage this sizes the window that rowIDIsAvailable and
     * StreamTuple.init accept, 2 times 10 = 20 rows by default.
     */
    private int activePageCount = 2;
    private int recordsPerPage = 10;

    private int readCount = 1;
    private ResultSet resultSet = null;

    private boolean hasConditionFilter = false;
    private boolean hasFormulaExecutor = false;
    private boolean hasWhereFormula = false;
    private IExpression condition = null;
    private IFormulaExecutor formulaExecutor = null;
    private IFormulaExecutor whereFormulaExecutor = null;
    private JavaFormula javaFormula = null;
    private RelationOption expressionType = null;
    private DSLog log = DSLog.getDSLog(this.getClass().getName());
    private RelationMetaData metaData = null;

    /**
     * Set by LazyCounter on the timer thread and checked in the stop condition of fetchNext.
     */
    private boolean timedOut = false;
    private TupleFilterTool conditionFilter = null;
    private TupleFilterTool whereFilter = null;

    private Timer timer;

    /**
     * Guarded by its own monitor; a listener added after resourcesClosed is set is closed at once.
     */
    private ArrayList closeListeners = new ArrayList();

    private boolean resourcesClosed = false;

    /**
     * maxRows caps rows read from the ResultSet, filtered out or not, while maxRecords caps rows
     * that pass all filters; -1 means no cap for either.
     */
    private int maxRows;
    private int maxRecords;
    private int rowsRead;
    private int recordsFetched;
    /**
     * Shortcut that skips both cap checks when neither cap applies.
     */
    private boolean limitRows = false;
    /**
     * True when no maximum duration is set or setPushDownDuration was called with true; then
     * fetchNext starts no timer.
     */
    private boolean pushDownDuration;

    private boolean timerStarted = false;

    /**
     * Becomes true once setResultset stores a non-null ResultSet; fetchNext waits on lock until
     * this or finished is true.
     */
    private boolean resultSetReady = false;
    private volatile boolean finished = false;
    /**
     * Count of rows that passed all filters; volatile because unsynchronized methods such as
     * getRecordsCount read it.
     */
    protected volatile int fetchRecordCount = 0;
    /**
     * The one tuple every row is read into; formula executors, filters and each StreamTuple work
     * from it.
     */
    private TupleDbValue4ResultSet tuple;
    private DbValue[] dbValues;

    /**
     * Timing values sampled over the first 50 reads, used by getIOTime to scale the elapsed fetch
     * time.
     */
    private long ioTime = 0;
    private long readTime = 0;
    private long estimatedTime = 0;
    private int timedReadCount = 0;

    private long endTime = System.currentTimeMillis();
    private long lastTime = System.currentTimeMillis();
    private long startTime = 0;

    /**
     * Whether the last row read passed the filters; StreamTuple.init refuses to copy while it is
     * false.
     */
    private boolean rowAvailable = false;

    private IExpression whereExpression = null;
    private boolean unlimitedRows;
    private boolean hasMaxRecords;
    private FetchMessage fetchMessage;

    private boolean trackFetchTimes = false;

    /**
     * Monitor guarding resultSetReady and finished, and the handoff between setResultset,
     * appendFinished and waiting readers.
     */
    private Object lock = new Object();
    private boolean cancelled;

    public ResultSetStreamRelationData(IExpression p_condition,
                                       JavaFormula javaFormula, AttributeContainer fieldInfoList,
                                       DbValue[] dbvalues, RelationOption relationOption, boolean trackFetchTimes,
                                       FetchMessage fetchMessage, JRelationMetaData jRelationMetaData)
            throws DSException {
        super("", relationOption);

        // A missing FetchMessage is replaced so the later statistics setters always have a target.
        if (fetchMessage == null) {
            fetchMessage = new FetchMessage();
        }

        this.fetchMessage = fetchMessage;

        this.expressionType = relationOption;

        this.trackFetchTimes = trackFetchTimes;

        maxRows = relationOption.getMaxRows();
        maxRecords = relationOption.getMaxRecords();
        hasMaxRecords = maxRecords != -1;

        pushDownDuration = relationOption.getMaxDuration() == -1;

        // With maxRows -1 and maxRecords 500, unlimitedRows and hasMaxRecords are both true, so
        // limitRows stays true and only the record cap applies.
        unlimitedRows = (maxRows == -1);
        limitRows = (!unlimitedRows || hasMaxRecords);
        this.javaFormula = javaFormula;
        this.dbValues = dbvalues;
        // initExpressions uses dbValues, javaFormula and expressionType, so they must be assigned
        // before this call.
        initExpressions(fieldInfoList, p_condition, jRelationMetaData);
        setPagingOptions(relationOption);

        log.indent(logName);

        log.info(2900, new Object[]{"ResultSetStreamRelationData begin"});

        if (log.isDebugEnabled()) {
            log.debug("fetch row size : " + relationOption.getMaxRows() + " rows");
            log.debug("fetch record size : " + relationOption.getMaxRecords() + " records");
            log.debug("fetch duration : " + relationOption.getMaxDuration() + " ms");
        }

        log.info(2902, new Object[]{"ResultSetStreamRelationData end"});
        log.indent(logName);
    }

    public void setResultset(ResultSet resultSet) throws DSException {
        // Marking the stream finished first wakes readers blocked in fetchNext so they return
        // false instead of waiting forever.
        if (resultSet == null) {
            this.appendFinished();
            throw new DSException(2136, new Object[]{"Resultset is null!"});
        } else {
            synchronized (lock) {
                this.resultSet = resultSet;
                this.resultSetReady = true;
                lock.notifyAll();
            }
        }
    }

    private void setPagingOptions(RelationOption relationOption) throws DSException {
        long maxPageNumber = relationOption.getMaxPageNumber();
        // Values of 1 or less keep the defaults; maxPageNumber 5 with recordsPerPage 100 gives a
        // 500-row window.
        if (maxPageNumber > 1) {
            activePageCount = (int) maxPageNumber;
        }

        long rpp = relationOption.getRecordsPerPage();
        if (rpp > 1) {
            recordsPerPage = (int) rpp;
        }
    }

    /**
     * Builds metadata and the shared tuple, then executors and filters; the where formula and the
     * condition must both be tuple expressions or a DSException is thrown.
     */
    private void initExpressions(AttributeContainer fieldInfoList,
                                 IExpression p_condition, JRelationMetaData jRelationMetaData) throws DSException {
        metaData = RelationMetaDataFactory.create(null, fieldInfoList);

        tuple = new TupleDbValue4ResultSet(metaData, jRelationMetaData, dbValues);

        // Executors are bound to the shared tuple, so each exec works on whichever row was read
        // last.
        if (fieldInfoList.getAllFunctionsExceptWhereFormula().length > 0) {
            hasFormulaExecutor = true;
            formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(
                    javaFormula, fieldInfoList, tuple,
                    expressionType.getSpecialFields());
        }

        if ((fieldInfoList.getWhereFormula()) != null) {
            hasWhereFormula = true;
            this.whereExpression = fieldInfoList.getWhereFormulaExpression();

            if ((log.isDebugEnabled())) {
                log.debug("where formula epxression : " + whereExpression.toString());
            }

            whereFormulaExecutor = FormulaExecutorFactory
                    .getWhereFormulaExecutor(javaFormula, fieldInfoList, tuple,
                            expressionType.getSpecialFields());

            if (!ExpressionToolKit.isTupleExp(fieldInfoList
                    .getWhereFormulaExpression().expressionType())) {
                throw new DSException(
                        2900,
                        new Object[]{"exp type error : "
                                + ExpressionTypes
                                .getExpressionName(fieldInfoList.getWhereFormulaExpression()
                                        .expressionType()) + " must be tuple exp"});
            }

            whereFilter = TupleFilterTool.getInstance(
                    (ITupleExpression) fieldInfoList
                            .getWhereFormulaExpression(), metaData,
                    fieldInfoList, javaFormula, expressionType
                            .getSpecialFields());
        } else {
            if ((log.isDebugEnabled())) {
                log.debug("input where formula expression : null");
            }
        }

        if ((p_condition != null)) {
            this.condition = p_condition;
            hasConditionFilter = true;

            if (!ExpressionToolKit.isTupleExp(condition.expressionType())) {
                throw new DSException(
                        2901,
                        new Object[]{"exp type error : "
                                + ExpressionTypes.getExpressionName(condition
                                .expressionType()) + " must be tuple exp"});
            }

            conditionFilter = TupleFilterTool.getInstance(
                    (ITupleExpression) condition, metaData, fieldInfoList,
                    javaFormula, expressionType.getSpecialFields());

            if ((log.isDebugEnabled())) {
                log.debug("condition expression : " + p_condition.toString());
            }
        } else {
            if ((log.isDebugEnabled())) {
                log.debug("condition expression : null");
            }
        }
    }

    /**
     * Reads until one row passes all filters and returns true, or returns false once the stream
     * stops; it first blocks on lock until a ResultSet is set or the stream is finished.
     */
    private synchronized boolean fetchNext() throws DSException {

        synchronized (lock) {
            while (true) {
                if (finished) {
                    return false;
                }

                if (resultSetReady) {
                    break;
                }

                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the stream so other waiting readers are released as well.
                    this.appendFinished();
                    throw new DSException(1089, e);
                }
            }
        }

        // The timer starts on the first fetch rather than at construction and fires once after
        // getMaxDuration() times 1000 milliseconds.
        if (!timerStarted && !pushDownDuration) {
            timer = new Timer();
            timer.schedule(
                    new LazyCounter(), (expressionType.getMaxDuration() * 1000L));
            timerStarted = true;
        }

        try {
            do {
                // resultSet.next() runs first, so the cursor advances even when a cap, timeout or
                // cancel then ends the stream; with maxRows 100 the call after the hundredth read
                // row finds rowsRead 100 and stops.
                if (!resultSet.next() || timedOut || cancelled || (limitRows && ((!unlimitedRows && rowsRead >= maxRows)
                        || (hasMaxRecords && recordsFetched >= maxRecords)))) {
                    endTime = System.currentTimeMillis();
                    synchronized (closeListeners) {
                        int ll = closeListeners.size();
                        for (int i = 0; i < ll; i++) {
                            JCloseResoueceListener l = (JCloseResoueceListener) closeListeners
                                    .get(i);
                            l.closeResource();
                        }
                        resourcesClosed = true;
                    }

                    maxRows = 0;
                    // Marking finished makes later calls return false at once and lets
                    // getRecordsCount and getRowIdsCopy report the final total.
                    appendFinished();

                    fetchMessage.setFetchEndTime(endTime);

                    fetchMessage.setTotalFetchedRecord(recordsFetched);

                    fetchMessage.setIoTime(this.getIOTime());

                    return false;
                } else {
                    rowAvailable = true;
                }

                readCount++;
                // startTime is set only on the first row read and marks the start in the
                // FetchMessage.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();

                    fetchMessage.setFetchStartTime(startTime);
                    fetchMessage.setFetchDate(startTime);
                    fetchMessage.setFetchTime(startTime);
                }

                // only the first 50 reads are sampled for the read-time estimate
                if (timedReadCount < 50) {
                    if (estimatedTime == 0) {
                        estimatedTime = System.currentTimeMillis();
                    }
                    readTime = System.currentTimeMillis();
                }

                tuple.readDataFromResultSet(resultSet);

                // estimatedTime becomes elapsed time since startTime plus a penalty: 2 for a read
                // under 16 ms, otherwise 1.15 times the read, so a 20 ms read adds 23.
                if (timedReadCount < 50) {
                    lastTime = System.currentTimeMillis();
                    estimatedTime = System.currentTimeMillis() - startTime;
                    readTime = System.currentTimeMillis() - readTime;
                    if (readTime < 16) {
                        estimatedTime = estimatedTime + 2;
                    } else {
                        estimatedTime = estimatedTime + (long) (readTime * 1.15);
                    }

                    timedReadCount++;
                }

                // The where formula can reject the row before field formulas run; field formulas
                // run only for kept rows, and the condition filter is applied after them.
                if (hasWhereFormula) {
                    whereFormulaExecutor.exec();
                    rowAvailable = whereFilter.filteTuple(tuple);
                }

                if (rowAvailable && hasFormulaExecutor) {
                    formulaExecutor.exec();
                }

                if (rowAvailable && hasConditionFilter) {
                    rowAvailable = rowAvailable
                            && conditionFilter.filteTuple(tuple);
                }

                // Counted for every row read, which is what the maxRows cap and getFetchCount use.
                rowsRead++;
            } while (!rowAvailable);

            fetchRecordCount++;
            recordsFetched++;

            // The tuple is recorded into the FetchMessage only when it asks for it.
            if (fetchMessage.hasSpecialT2ExceptionFetchTime()) {
                this.fetchMessage.addRecord(tuple);
            }

            return true;
        } catch (SQLException e) {
            appendFinished();
            throw new DSException(2902,
                    new Object[]{"Fetch data error!"}, e);
        }
    }

    /**
     * Sets finished under lock and wakes every waiter in fetchNext and isEmpty.
     */
    public void appendFinished() {
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
    }

    protected int getRowId(int rowIndex) throws DSException {
        return rowIndex;
    }

    /**
     * Returns ids 0 to fetchRecordCount minus 1 only once the stream is finished, and null while
     * rows may still arrive.
     */
    protected IntList getRowIdsCopy() throws DSException {
        if (finished) {
            IntList list = new OneDimensionIntArrayList(fetchRecordCount);
            for (int i = 0; i < fetchRecordCount; i++) {
                list.add(i);
            }
            return list;
        } else {
            return null;
        }
    }

    protected int getCurrentFilledRecordsCount() throws DSException {
        return fetchRecordCount;
    }

    protected int getRecordsCount() throws DSException {
        if (!finished) {
            // -1 signals that the total is not yet known.
            return -1;
        } else {
            return fetchRecordCount;
        }
    }

    /**
     * Fetches forward until fetchRecordCount reaches rowIndex + 1; with rowIndex 4 and 2 rows
     * fetched it needs three more successful fetchNext calls, and returns false if the stream ends
     * first.
     */
    protected synchronized boolean nextToPosition(int rowIndex)
            throws DSException {
        if (fetchRecordCount >= (rowIndex + 1)) {
            return true;
        }
        while (fetchNext()) {
            if (fetchRecordCount == (rowIndex + 1)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isFinished() {
        return finished;
    }

    protected synchronized boolean rowIDIsAvailable(int rowId)
            throws DSException {
        // With 2 pages of 10 and 45 rows fetched, ids 26 through 45 are accepted.
        if (rowId > (fetchRecordCount - (activePageCount * recordsPerPage))
                && rowId <= fetchRecordCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The tuple copies its values from the shared tuple, so it reflects whichever row was read
     * last.
     */
    protected ITuple createTupleReal() throws DSException {
        return new StreamTuple(tuple);
    }

    protected void onClose() throws DSException {
        // Drops references to the row buffer, executor, condition and shared tuple once the
        // relation is closed.
        dbValues = null;
        formulaExecutor = null;
        condition = null;
        javaFormula = null;
        tuple = null;
    }

    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    public int getType() throws DSException {
        return 268435471;
    }

    protected int getPosition(int pos) {
        return pos;
    }

    /**
     * Runs once on the timer thread: it flags the timeout, which fetchNext sees on its next read,
     * and cancels the timer.
     */
    private class LazyCounter extends TimerTask {
        public void run() {
            timedOut = true;
            timer.cancel();
        }
    }

    private class StreamTuple extends TupleDbValue4ResultSet {
        public StreamTuple(TupleDbValue4ResultSet tuple) throws DSException {
            super(tuple);
        }

        public void init(int rowId) throws DSException {
            synchronized (this) {
                // Uses the same window as rowIDIsAvailable and also rejects the call when the last
                // row read was filtered out.
                if (rowId <= (fetchRecordCount - (activePageCount * recordsPerPage))
                        || rowId > fetchRecordCount || !rowAvailable) {
                    throw new DSException(
                            2903,
                            new Object[]{"Fast pass relation cannot fetch data, rowid: "
                                    + rowId});
                }
                setValues(tuple);
            }
        }
    }

    /**
     * Answers without fetching when rows were already fetched or the stream is finished; otherwise
     * it fetches one row, which then counts toward fetchRecordCount.
     */
    public synchronized boolean isEmpty() throws DSException {

        boolean isEmpty = false;
        synchronized (lock) {
            if (resultSetReady) {
                if (fetchRecordCount != 0) {
                    isEmpty = false;
                } else if (finished) {
                    isEmpty = true;
                } else {
                    try {
                        isEmpty = !fetchNext();
                    } catch (DSException dse) {
                        this.appendFinished();
                        throw dse;
                    }
                }
            } else {
                // With no ResultSet yet, it waits once on lock and then returns false without
                // checking again.
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new DSException(1089, e);
                }
            }
        }

        return isEmpty;
    }

    /**
     * A listener added after resources were closed is closed at once, so late registrants are not
     * missed.
     */
    public void addCloseResourceListener(JCloseResoueceListener x)
            throws DSException {
        synchronized (closeListeners) {
            closeListeners.add(x);
            if (resourcesClosed) {
                x.closeResource();
            }
        }
    }

    public void removeCloseResourceListener(JCloseResoueceListener x) {
        synchronized (closeListeners) {
            if (closeListeners.contains(x)) {
                closeListeners.remove(x);
            }
        }

    }

    public void cancel(CancelEvent e) throws DSException {
        // Only sets a flag; the stream stops when fetchNext next evaluates its stop condition.
        cancelled = true;
    }

    /**
     * Counts all rows read from the ResultSet, including those rejected by filters.
     */
    public long getFetchCount() {
        return rowsRead;
    }

    // Estimates I/O time from the elapsed fetch time, divided by the thread count
    // and scaled by the sampled read cost.
    public long getIOTime() {
        int activeCount = Thread.activeCount();
        // The value is computed once and then reset after returning, so the next call recomputes
        // it; 1000 ms elapsed over 4 threads with estimatedTime 300 over a 600 ms sampled span
        // gives 250 times 0.5 = 125.
        if (ioTime == 0) {
            long rowFetchTime = endTime - startTime;

            this.ioTime = (long) (((double) rowFetchTime / activeCount) * ((double) estimatedTime / (lastTime - startTime)));
        }
        long time = ioTime;
        ioTime = 0;
        return time;
    }

    public void setPushDownDuration(boolean pushDownDuration) {
        // Can only switch the flag to true; a later false cannot undo it.
        this.pushDownDuration = this.pushDownDuration || pushDownDuration;
    }

    public void setPushDownMaxRows(boolean pushDownMaxRows) {
        // Passing true lifts the row cap and leaves only the record cap active when one is set;
        // passing false re-enables limit checks, while unlimitedRows keeps any earlier true.
        unlimitedRows = unlimitedRows || pushDownMaxRows;
        limitRows = (!pushDownMaxRows || hasMaxRecords);
    }
}
