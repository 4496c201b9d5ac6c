/*
 * Fills a row pool from a JDBC ResultSet. Each row is read into one reusable tuple and then goes
 * through optional where-formula filtering, formula evaluation, a condition filter and distinct
 * elimination before it is appended. The constructors build the metadata and the reusable tuple,
 * and initExecutors binds the executors and filters to that tuple. fetchData may start a timeout
 * timer and then runs a timed or a plain fetch loop; the loop stops on cancellation, timeout, end
 * of data or a row or record limit. In a finally block the loop records fetch statistics and
 * notifies listeners under listenerLock. Distinct rows are tracked in a TreeSet of ProxyTuple
 * record indices that TupleComparator resolves either to the current row or to stored records.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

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
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Acts as its own close-resource container and cancel listener. cancel only sets a flag that the
 * fetch loops test before reading each row.
 */
public class Relation4ResultSetPool extends ARelationPool implements JCloseResourceContainer, JCancelListener {
    /**
     * Passed to log.indent in dump.
     */
    private static String LOG_NAME = "Relation4ResultSetPool";
    /**
     * set by the timeout scheduler when the maximum fetch duration has passed
     */
    private boolean timedOut = false;
    /**
     * the condition expression
     */
    private IExpression expression = null;
    /**
     * Assigned in initExecutors only when the container has a where formula, and used there for
     * debug output.
     */
    private IExpression whereFormulaExpression = null;
    /**
     * Shared by every formula executor and tuple filter that initExecutors creates.
     */
    private JavaFormula formula = null;
    private AttributeContainer container = null;
    /**
     * Created only when hasFormulas is set, so the fetch loops call it only behind that flag.
     */
    private IFormulaExecutor formulaExecutor = null;
    private IFormulaExecutor whereFormulaExecutor = null;
    /**
     * Filter for the condition expression; it is non-null only when hasCondition is true.
     */
    private TupleFilterTool conditionFilter = null;
    /**
     * Filter for the where formula expression; it is non-null only when hasWhereFormula is true.
     */
    private TupleFilterTool whereFilter = null;
    /**
     * Created in fetchData only when a duration limit applies. TimeoutTask cancels it after
     * raising timedOut.
     */
    private Timer timer;
    /**
     * Set in initExecutors; guards the conditionFilter call in both loops.
     */
    private boolean hasCondition = false;
    /**
     * Set in initExecutors; guards the formulaExecutor call in both loops.
     */
    private boolean hasFormulas = false;
    /**
     * the current container for the fetching record
     */
    private TupleDbValue4ResultSet rowTuple = null;
    /**
     * Raw list of JCloseResoueceListener guarded by listenerLock. The fetch loops notify it once,
     * at the end of a fetch.
     */
    private ArrayList closeResourceListeners = new ArrayList();
    /**
     * Value buffer handed to rowTuple when it is built.
     */
    private DbValue[] dbValues;
    /**
     * Raised by cancel. The fetch loops test it before every call to next().
     */
    private boolean cancelled = false;
    private boolean hasWhereFormula = false;
    /**
     * Estimated time not spent on processing, computed at the end of a fetch loop; getIOTime
     * returns it and resets it.
     */
    private long ioTime;
    /**
     * A value of -1 means no row limit; rows are counted whether they are appended or filtered
     * out.
     */
    private int rowLimit;
    /**
     * A value of -1 means no limit on appended records.
     */
    private int recordLimit;
    /**
     * Precomputed so the loops skip both limit tests when neither limit applies; e.g. maxRows 100
     * and maxRecords -1 make it true.
     */
    private boolean checkLimits;
    private boolean noDurationLimit = false;
    private boolean noRowLimit = false;
    private boolean hasRecordLimit;
    /**
     * the object used to lock the close resource listeners and hasNotifyListeners
     */
    private Object listenerLock = new Object();
    /**
     * Never null once a constructor has run. It receives timing, record numbers and totals during
     * a fetch.
     */
    private FetchMessage fetchMessage;
    /**
     * Assigned only by the constructor that takes a ResultSet, and read by the no-argument
     * fetchData.
     */
    private ResultSet resultSet;
    /**
     * Number of appended records. recordCount + 1 is the index that TupleComparator treats as the
     * row currently in rowTuple.
     */
    int recordCount = 0;

    /**
     * Delegates the shared setup to the private constructor, then builds rowTuple and calls
     * initExecutors. The executors and filters are bound to rowTuple, so it must exist before they
     * are created.
     */
    public Relation4ResultSetPool(final IExpression expression, final JavaFormula formula, final AttributeContainer container, final RelationOption relationOption, final DbValue[] values, final FetchMessage message) throws DSException {
        this(expression, formula, container, relationOption, values, false, message);
        final RelationMetaData m = RelationMetaDataFactory.create("", this.resultSet, container);
        this.rowTuple = new TupleDbValue4ResultSet(this.metaData, m, this.dbValues);
        this.initExecutors();
    }

    /**
     * Holds the setup shared by the public constructors: expression, formula, container, values,
     * limit flags and a non-null fetch message. rowTuple is not built here.
     */
    private Relation4ResultSetPool(final IExpression expression, final JavaFormula formula, final AttributeContainer container, final RelationOption relationOption, final DbValue[] values, final boolean flag, final FetchMessage message) throws DSException {
        // The base metadata comes from the container alone. Metadata for the result-set columns is
        // built separately for rowTuple.
        super("", RelationMetaDataFactory.create(null, container), relationOption);
        // Falls back to a fresh FetchMessage so the fetch loops never meet a null message.
        this.fetchMessage = ((message == null) ? new FetchMessage() : message);
        this.expression = expression;
        if (this.log.isDebugEnabled()) {
            if (this.expression != null) {
                this.log.debug(expression.toString());
            } else {
                this.log.debug("the IExpression is null");
            }
        }
        this.formula = formula;
        this.container = container;
        this.dbValues = values;
        this.rowLimit = relationOption.getMaxRows();
        this.recordLimit = relationOption.getMaxRecords();
        // A duration of -1 means fetchData starts no timeout timer.
        this.noDurationLimit = (relationOption.getMaxDuration() == -1L);
        this.noRowLimit = (this.rowLimit == -1);
        this.hasRecordLimit = (this.recordLimit != -1);
        // Example: maxRows -1 and maxRecords 500 give noRowLimit true and hasRecordLimit true, so
        // checkLimits is true and only the record test can end the loop.
        this.checkLimits = (!this.noRowLimit || this.hasRecordLimit);
        if (this.log.isDebugEnabled()) {
            this.log.debug("fetch row size : " + relationOption.getMaxRows() + " rows");
            this.log.debug("fetch record size : " + relationOption.getMaxRecords() + " records");
            this.log.debug("fetch duration : " + relationOption.getMaxDuration() + " ms");
        }
    }

    /**
     * Builds the tuple metadata from rs, prepares the executors, then stores rs so that
     * fetchData() can read from it later.
     */
    public Relation4ResultSetPool(final ResultSet rs, final IExpression expression, final JavaFormula javaFormula, final AttributeContainer container, final RelationOption relationOption, final DbValue[] values, final boolean bool, final FetchMessage fetchMessage) throws DSException {
        this(expression, javaFormula, container, relationOption, values, bool, fetchMessage);
        // Describes the columns of rs. rowTuple pairs it with the pool metadata when it reads each
        // row.
        final RelationMetaData m = RelationMetaDataFactory.create("", rs, container);
        this.rowTuple = new TupleDbValue4ResultSet(this.metaData, m, this.dbValues);
        // Must run after rowTuple is assigned, because the executors and filters capture that
        // tuple.
        this.initExecutors();
        this.resultSet = rs;
    }

    /**
     * Runs one full fetch. A DSException raised during the loop is rethrown only after a cancel;
     * otherwise it is stored with rowDataPool.fillDataError so readers see it. Any other Throwable
     * is wrapped as error 2914 and stored unless the fetch was cancelled.
     */
    public void fetchData(ResultSet rs) throws DSException {
        try {
            // instanceof is false for null, so a null result set reaches the
            // UnsupportedOperationException, which the outer catch turns into error 2913.
            if (rs instanceof ResultSet) {
                if (!this.noDurationLimit) {
                    this.timer = new Timer();
                    // getMaxDuration is multiplied by 1000 to give the Timer delay in
                    // milliseconds; e.g. a value of 30 schedules the task after 30000 ms.
                    this.timer.schedule(new TimeoutTask(), this.option.getMaxDuration() * 1000L);
                }
                try {
                    // The timed variant runs the same pipeline but also sums nanosecond costs per
                    // stage and logs them.
                    if (this.log.isDebugAll()) {
                        this.fetchRecordsTimed(rs);
                    } else {
                        this.fetchRecords(rs);
                    }
                } catch (final DSException n) {
                    // After a cancel the error propagates. The outer catch still wraps it as a
                    // DSException with code 2913.
                    if (this.cancelled) {
                        throw n;
                    }
                    this.rowDataPool.fillDataError(n);
                } catch (final Throwable t) {
                    final DSException error = new DSException(2914, t);
                    if (!this.cancelled) {
                        this.rowDataPool.fillDataError(error);
                    }
                }
            } else {
                throw new UnsupportedOperationException();
            }
        } catch (final Exception ex) {
            throw new DSException(2913, new Object[]{"result set next error"}, ex);
        } finally {
            // appendFinished runs after success, stored error, cancel or wrapped failure alike.
            this.appendFinished();
        }
    }

    /**
     * Relies on the result set stored by the constructor that takes one.
     */
    public void fetchData() throws DSException{
            this.fetchData(this.resultSet);
    }

    /**
     * Builds a pool with no result set, expression or executors. rowTuple uses the container
     * metadata on both sides and an empty value array.
     */
    public Relation4ResultSetPool(final AttributeContainer container, final RelationOption relationOption) throws DSException {
        super("", new RelationMetaData(container.getAllElements()), relationOption);
        this.rowLimit = relationOption.getMaxRows();
        this.recordLimit = relationOption.getMaxRecords();
        this.noDurationLimit = (relationOption.getMaxDuration() == -1L);
        this.noRowLimit = (this.rowLimit == -1);
        this.hasRecordLimit = (this.recordLimit != -1);
        this.checkLimits = (!this.noRowLimit || this.hasRecordLimit);
        // No other code has assigned fetchMessage at this point, so this line always creates a new
        // one.
        this.fetchMessage = ((this.fetchMessage == null) ? new FetchMessage() : this.fetchMessage);
        final RelationMetaData m = new RelationMetaData(container.getAllElements());
        this.rowTuple = new TupleDbValue4ResultSet(m, m, new DbValue[0]);
    }

    /**
     * Prepares the formula executors and the filters for the where formula and the condition expression.
     */
    private void initExecutors() throws DSException {
        // The where formula is handled separately below. When aggregation info exists, only the
        // names listed by getExecutedF are run; an empty or null list leaves hasFormulas false.
        if (this.container.getAllFunctionsExceptWhereFormula().length > 0) {
            final AggInfos aggInfos = this.container.getAggInfos();
            if (aggInfos == null) {
                this.hasFormulas = true;
                this.formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(this.formula, this.container, this.rowTuple, this.option.getSpecialFields());
            } else {
                final String[] names = aggInfos.getExecutedF();
                if (names != null && names.length > 0) {
                    this.hasFormulas = true;
                    this.formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(this.formula, this.container, names, this.rowTuple, this.option.getSpecialFields());
                }
            }
        }
        // The where formula must be a tuple expression, otherwise error 2911 is thrown after its
        // executor is already built.
        if (this.container.getWhereFormula() != null) {
            this.hasWhereFormula = true;
            this.whereFormulaExpression = this.container.getWhereFormulaExpression();
            this.whereFormulaExecutor = FormulaExecutorFactory.getWhereFormulaExecutor(this.formula, this.container, this.rowTuple, this.option.getSpecialFields());
            if (!ExpressionToolKit.isTupleExp(this.container.getWhereFormulaExpression().expressionType())) {
                throw new DSException(2911, new Object[]{"exp type error : " + ExpressionTypes.getExpressionName(this.container.getWhereFormulaExpression().expressionType()) + " must be tuple exp"});
            }
            // The filter evaluates against this.metaData and reads values from the tuple passed to
            // filteTuple.
            this.whereFilter = TupleFilterTool.getInstance((ITupleExpression) this.container.getWhereFormulaExpression(), this.metaData, this.container, this.formula, this.option.getSpecialFields());
            if (this.log.isDebugEnabled()) {
                this.log.debug("where formula epxression : " + this.whereFormulaExpression.toString());
            }
        } else if (this.log.isDebugEnabled()) {
            this.log.debug("input where formula expression : null");
        }
        // A non-null condition must also be a tuple expression, otherwise error 2912 is thrown.
        if (this.expression != null) {
            this.hasCondition = true;
            if (!ExpressionToolKit.isTupleExp(this.expression.expressionType())) {
                throw new DSException(2912, new Object[]{"exp type error : " + ExpressionTypes.getExpressionName(this.expression.expressionType()) + " must be tuple exp"});
            }
            this.conditionFilter = TupleFilterTool.getInstance((ITupleExpression) this.expression, this.metaData, this.container, this.formula, this.option.getSpecialFields());
            if (this.log.isDebugEnabled()) {
                this.log.debug("condition expression : " + this.expression.toString());
            }
        } else if (this.log.isDebugEnabled()) {
            this.log.debug("condition expression : null");
        }

    }

    /**
     * Writes only at debug level.
     */
    @Override
    public void dump() {
        if(this.log.isDebugEnabled()) {
            this.log.debug("Begin ResusltMetaData");
            this.log.indent(LOG_NAME);
            this.metaData.dump();
            this.log.debug("IExpression:" + this.expression);
            this.log.indent(LOG_NAME);
            this.log.debug("End ResusltMetaData");
            this.log.indent(LOG_NAME);
        }
    }

    /**
     * Reads the records from the result set and logs the time spent in each step.
     *
     * @param rs of type ResultSet
     */
    @SuppressWarnings({"unchecked"})
    private void fetchRecordsTimed(ResultSet rs) throws DSException {
        // Same pipeline as fetchRecords, plus timing. execCount counts every row that passes the
        // limit check, whether it is appended or filtered out.
        int maxRecords = this.option.getMaxRecords();
        int execCount = 0;
        long rowMillis = 0;
        long estimatedMillis = 0;
        int sampleCount = 0;
        long startMillis = System.currentTimeMillis();
        long elapsedMillis = 0;

        // Distinct setup: two scratch tuples let the comparator load two stored records at once.
        boolean needDistinct = this.option.isDistinct();
        TreeSet set = null;
        ITuple currentTuple = null;
        ITuple newTuple = null;
        if (needDistinct) {
            currentTuple = createTuple();
            newTuple = createTuple();

            // Defaults the distinct key to every column of the tuple metadata.
            JRelationMetaData rmd = currentTuple.getMetaData();
            String[] distColNames = option.getDistinctColNames();
            // The named distinct columns replace the default key only if every name is found.
            // Example: names {A, B} with B absent leave isFinded false, so all columns are
            // compared.
            if (distColNames != null && distColNames.length > 0) {
                boolean isFinded = true;
                JRelationMetaData metaData2 = currentTuple.getMetaData();
                JAttribute[] ac = new JAttribute[distColNames.length];
                for (int index = 0; index < distColNames.length; index++) {
                    int column = metaData2.findColumn(distColNames[index]);
                    if (column == -1) {
                        isFinded = false;
                        break;
                    }
                    ac[index] = metaData2.getAttribute(column);
                }
                if (isFinded) {
                    rmd = new RelationMetaData(ac);
                }
            }



            // TreeSet.add returns false when the comparator finds an equal key, and that result
            // drives the distinct check below.
            set = new TreeSet(new TupleComparator(rmd, currentTuple, newTuple));
        }
        try {
            // Start time, fetch date and fetch time are all stamped at loop start.
            fetchMessage.setFetchStartTime(System.currentTimeMillis());
            fetchMessage.setFetchDate(System.currentTimeMillis());
            fetchMessage.setFetchTime(System.currentTimeMillis());
            int recordNo = 0;
            int resultSetCount = 0;
            int distinctFiltered = 0;
            int conditionFiltered = 0;
            int whereFiltered = 0;
            long nextNanos = 0;
            long readNanos = 0;
            long whereNanos = 0;
            long pass1Nanos = 0;
            long localNanos = 0;
            long distinctNanos = 0;
            long appendNanos = 0;
            long calcNanos = 0;
            long start1 = System.nanoTime();
            // Cancellation is checked before each next(), so a cancel takes effect between rows.
            while (!this.cancelled) {
                long start = System.nanoTime();
                // next() runs before the limit check. When a limit ends the loop, one extra row
                // has been advanced and counted but not read; e.g. with rowLimit 10, the 11th
                // next() succeeds and then the loop breaks.
                if (!rs.next()) {
                    break;
                }
                long afterNext = System.nanoTime();
                resultSetCount++;
                fetchMessage.setFetchRecordNO(++recordNo);
                // timedOut is raised by the timer thread. execCount counts processed rows for the
                // row limit, and recordCount counts appended rows for the record limit.
                if (this.timedOut || this.checkLimits && (!this.noRowLimit && execCount >= rowLimit || this.hasRecordLimit && this.recordCount >= maxRecords)) {
                    break;
                }
                boolean shouldAppend = true;
                // Overwrites the single reusable tuple with the current row's values.
                rowTuple.readDataFromResultSet(rs);
                long end1 = System.nanoTime();

                // Timing samples are taken only for the first 50 rows. The sample starts after the
                // read, so it measures processing only.
                if (sampleCount < 50) {
                    rowMillis = System.currentTimeMillis();
                }

                // verify where formula.
                if (hasWhereFormula) {
                    // The where formula executor runs before the filter so that the computed
                    // fields the filter reads are current.
                    whereFormulaExecutor.exec();
                    shouldAppend = whereFilter.filteTuple(rowTuple);
                    if (!shouldAppend) {
                        whereFiltered ++;
                    }
                }
                long end2 = System.nanoTime();
                // Other formulas run only for rows that passed the where filter.
                if (shouldAppend) {  // append finished formula.
                    if (this.hasFormulas) {
                        this.formulaExecutor.exec();
                    }
                }
                long end3 = System.nanoTime();
                // The condition is applied after the formulas, so it sees their results for this
                // row.
                if ((shouldAppend) && (hasCondition)) // conduct condition before record be appended.
                {
                    if (conditionFilter.filteTuple(rowTuple) == false) {
                        shouldAppend = false;
                        conditionFiltered ++;
                    }
                }
                long end4 = System.nanoTime();
                // the current row is referred to by the index of the next record
                if ((shouldAppend) && (needDistinct)) {
                    // recordCount + 1 is the index the row would receive if appended, and the
                    // comparator maps it to rowTuple. A failed add means an equal row was already
                    // appended. A successful add leaves the proxy in the set, where it later
                    // refers to the stored record at that index.
                    if (!set.add(new ProxyTuple(this.recordCount + 1))) {
                        shouldAppend = false;
                        distinctFiltered ++;
                    }
                }
                long end5 = System.nanoTime();
                if (shouldAppend) {
                    // recordCount is increased only after the append, so the stored record takes
                    // the index the proxy was given.
                    appendRecord(rowTuple);
                    // The fetch message also receives the row when its special fetch-time mode is
                    // on.
                    if (fetchMessage.hasSpecialT2ExceptionFetchTime()) {
                        fetchMessage.addRecord(rowTuple);
                    }
                    recordCount ++;
                }
                long end6 = System.nanoTime();

                // estimate the processing time from the first 50 rows
                if (sampleCount < 50) {
                    rowMillis = System.currentTimeMillis() - rowMillis;
                    long estimate = 0;
                    if (rowMillis < 16) {
                        estimate = 2;
                    } else {
                        estimate = (long) (1.15 * rowMillis);
                    }

                    long previousElapsed = elapsedMillis;
                    elapsedMillis = System.currentTimeMillis() - startMillis;
                    long delta = elapsedMillis - previousElapsed;
                    if (estimate > delta) {
                        estimate = delta;
                    }
                    estimatedMillis += estimate;
                    sampleCount ++;
                }
                // Counted even for filtered rows, because the row limit applies to processed rows.
                execCount ++;
                long end = System.nanoTime();
                // Stage totals: next, read, where formula, other formulas, condition, distinct,
                // append and sampling bookkeeping.
                nextNanos += afterNext - start;
                readNanos += end1 - afterNext;
                whereNanos += end2 - end1;
                pass1Nanos += end3 - end2;
                localNanos += end4 - end3;
                distinctNanos += end5 - end4;
                appendNanos += end6 - end5;
                calcNanos += end - end6;
            }
            // fetchCount reports appended records, not rows read.
            this.fetchCount = recordCount;

            if (log.isInfoEnabled()) {
                log.info(2013, new Object[]{" addRecord = " + this.fetchCount + " ResultSet count = " + resultSetCount +
                        "  distinct count= " + distinctFiltered + " LocalConditionFilter count =  " + conditionFiltered + " whereFormulaCondition filter count = " + whereFiltered});
                log.info(2013, new Object[]{"(ms) time_next() = " + nextNanos / 1000000L + " time_readData = " + readNanos / 1000000L +
                        "  time_whereformula = " + whereNanos / 1000000L + " time_pass1formula =  " + pass1Nanos / 1000000L + " time_localcondition = " + localNanos / 1000000L +
                        " time_distinct = " + distinctNanos / 1000000L + " time_append = " + appendNanos / 1000000L + " time_calcul = " + calcNanos / 1000000L +
                        " total time = " + (System.nanoTime() - start1) / 1000000L});
            }
            long totalMillis = System.currentTimeMillis() - startMillis;
            int activeThreads = Thread.activeCount();
            // Approximates time not spent processing as the total per active thread times (1 −
            // estimated / elapsed). Example: total 1000, 4 threads, estimated 100, elapsed 400
            // gives 250 × 0.75 = 187.
            ioTime = (long) ((double) totalMillis / activeThreads - (double) totalMillis / activeThreads * ((double) estimatedMillis / elapsedMillis));
        } catch (SQLException ex) {
            throw new DSException(2913, new Object[]{"result set next error"}, ex);
        } finally {
            // Runs on success, failure or cancel, so the fetch message always receives end time,
            // ioTime and total.
            fetchMessage.setFetchEndTime(System.currentTimeMillis());
            fetchMessage.setIoTime(ioTime);
            fetchMessage.setTotalFetchedRecord(fetchCount);
            long timeOfSeconds = fetchMessage.getFetchEndTime() - fetchMessage.getFetchStartTime();
            if (log.isInfoEnabled()) {
                log.info(2012, new String[]{"" + timeOfSeconds});
            }
            // Releases the scratch tuples and drops the set so its proxies can be collected.
            if (needDistinct) {
                removeTuple(currentTuple);
                removeTuple(newTuple);
                currentTuple = null;
                newTuple = null;
                set = null;
            }

            // call listener's fetchDataComplete and closeResource method.
            synchronized (listenerLock) {
                int size = this.listeners.size();
                for(int i = 0; i < size; ++i) {
                    ((RowDataPoolListener)this.listeners.get(i)).fetchDataCompleted();
                }
                size = this.closeResourceListeners.size();
                for(int i = 0; i < size; ++i) {
                    ((JCloseResoueceListener) this.closeResourceListeners.get(i)).closeResource();
                }
                this.hasNotifyListeners = true;
            }

        }

    }

    /**
     * Reads the records from the result set.
     *
     * @param input of type ResultSet
     */
    @SuppressWarnings({"unchecked"})
    private void fetchRecords(final ResultSet input) throws DSException {
        // fetchedRows plays the role of execCount in the timed variant and is compared with
        // rowLimit.
        int maxRecords = this.option.getMaxRecords();
        int fetchedRows = 0;
        long rowMillis = 0;
        long estimatedMillis = 0;
        int sampleCount = 0;
        long startMillis = System.currentTimeMillis();
        long elapsedMillis = 0;
        // The distinct key setup matches the timed variant: all columns, unless every named
        // distinct column is found.
        boolean needDistinct = this.option.isDistinct();
        TreeSet distinctSet = null;
        ITuple firstTuple = null;
        ITuple secondTuple = null;
        if (needDistinct) {
            firstTuple = this.createTuple();
            secondTuple = this.createTuple();
            JRelationMetaData metaData = firstTuple.getMetaData();
            String[] distinctColNames = this.option.getDistinctColNames();
            if (distinctColNames != null && distinctColNames.length > 0) {
                boolean isColumnFound = true;
                JRelationMetaData newRmd = firstTuple.getMetaData();
                JAttribute[] attributes = new JAttribute[distinctColNames.length];

                for (int i = 0; i < distinctColNames.length; ++i) {
                    int column = newRmd.findColumn(distinctColNames[i]);
                    if (column == -1) {
                        isColumnFound = false;
                        break;
                    }
                    attributes[i] = newRmd.getAttribute(column);
                }

                if (isColumnFound) {
                    metaData = new RelationMetaData(attributes);
                }
            }

            distinctSet = new TreeSet(new TupleComparator(metaData, firstTuple, secondTuple));
        }
        try {
            fetchMessage.setFetchStartTime(System.currentTimeMillis());
            fetchMessage.setFetchDate(System.currentTimeMillis());
            fetchMessage.setFetchTime(System.currentTimeMillis());
            int recordNo = 0;
            int resultSetCount = 0;
            int distinctFiltered = 0;
            int conditionFiltered = 0;
            int whereFiltered = 0;
            // A cancel stops the loop before next() is called again.
            while (!this.cancelled && input.next()) {
                resultSetCount ++;
                fetchMessage.setFetchRecordNO(++recordNo);
                // Same limit rule as the timed variant; the row that triggers the break has
                // already been advanced by next().
                if (this.timedOut || this.checkLimits && (!this.noRowLimit && fetchedRows >= rowLimit || this.hasRecordLimit && this.recordCount >= maxRecords)) {
                    break;
                }
                boolean shouldAppend = true;
                rowTuple.readDataFromResultSet(input);
                if (sampleCount < 50) {
                    rowMillis = System.currentTimeMillis();
                }
                if (hasWhereFormula) {
                    whereFormulaExecutor.exec();
                    shouldAppend = whereFilter.filteTuple(rowTuple);
                    if (!shouldAppend) {
                        whereFiltered ++;
                    }
                }
                if (shouldAppend) {
                    if (this.hasFormulas) {
                        formulaExecutor.exec();
                    }
                }
                if ((shouldAppend) && (hasCondition)) {
                    if (conditionFilter.filteTuple(rowTuple) == false) {
                        shouldAppend = false;
                        conditionFiltered ++;
                    }
                }
                if ((shouldAppend) && (needDistinct)) {
                    // The proxy index recordCount + 1 stands for the row in rowTuple until it is
                    // appended.
                    if (distinctSet.add(new ProxyTuple(recordCount + 1)) == false) {
                        shouldAppend = false;
                        distinctFiltered ++;
                    }
                }
                if (shouldAppend) {
                    appendRecord(rowTuple);
                    if (fetchMessage.hasSpecialT2ExceptionFetchTime()) {
                        fetchMessage.addRecord(rowTuple);
                    }
                    recordCount ++;
                }
                // Same per-row estimate as the timed variant, limited to the first 50 rows.
                if (sampleCount < 50) {
                    rowMillis = System.currentTimeMillis() - rowMillis;
                    long estimate = 0;
                    if (rowMillis < 16) {
                        estimate = 2;
                    } else {
                        estimate = (long) (1.15 * rowMillis);
                    }

                    long previousElapsed = elapsedMillis;
                    elapsedMillis = System.currentTimeMillis() - startMillis;
                    long delta = elapsedMillis - previousElapsed;
                    if (estimate > delta) {
                        estimate = delta;
                    }
                    estimatedMillis += estimate;
                    sampleCount ++;
                }
                // Counts every processed row, including filtered ones, for the row limit.
                fetchedRows ++;
            }
            fetchCount = recordCount;
            if (log.isInfoEnabled()) {
                log.info(2013, new Object[]{" addRecord = " + fetchCount + " ResultSet count = " + resultSetCount + "  distinct count= " + distinctFiltered + " LocalConditionFilter count =  " + conditionFiltered + " whereFormulaCondition filter count = " + whereFiltered});
            }
            long tlater = System.currentTimeMillis() - startMillis;
            int activeThreads = Thread.activeCount();
            // Same ioTime formula as the timed variant.
            ioTime = (long) ((double) tlater / activeThreads - (double) tlater / activeThreads * ((double) estimatedMillis / elapsedMillis));
        } catch (SQLException th) {
            throw new DSException(2913, new Object[]{"result set next error"}, th);
        } finally {
            fetchMessage.setFetchEndTime(System.currentTimeMillis());
            fetchMessage.setIoTime(ioTime);
            fetchMessage.setTotalFetchedRecord(fetchCount);
            long tlater = fetchMessage.getFetchEndTime() - fetchMessage.getFetchStartTime();
            if (log.isInfoEnabled()) {
                log.info(2012, new String[]{tlater + ""});
            }
            if (needDistinct) {
                removeTuple(firstTuple);
                removeTuple(secondTuple);
                firstTuple = null;
                secondTuple = null;
                distinctSet = null;
            }
            // Completion and close notifications are made under listenerLock so they cannot
            // interleave with addCloseResourceListener.
            synchronized (listenerLock) {
                int size2 = listeners.size();

                for (int i = 0; i < size2; ++i) {
                    ((RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
                }

                size2 = closeResourceListeners.size();

                for (int i = 0; i < size2; ++i) {
                    ((JCloseResoueceListener) closeResourceListeners.get(i)).closeResource();
                }

                hasNotifyListeners = true;
            }
        }

    }

    /**
     * Orders ProxyTuples by the key columns of the record each one refers to. Intermediate values
     * live in instance fields that every compare call overwrites.
     */
    public class TupleComparator implements Comparator {
        /**
         * LOB comparisons use at most this many leading bytes or characters.
         */
        private static final int MAX_LOB_COMPARE_LENGTH = 1024;
        /**
         * One row per key column: [0] column in tuple a, [1] its type, [2] column in tuple b, [3]
         * its type, [4] and [5] set to 1. compare skips a row whose [4] is 0, and [5] equal to 1
         * selects case-insensitive text comparison.
         */
        private int[][] columns;
        private int compareResult;
        private int columnResult;
        private boolean x1;
        private boolean y1;
        /**
         * Turned off for good after the first DSException from isNull. After that, nulls are
         * handled only through wasNull in compareColumn.
         */
        private boolean nullCheckEnabled;
        boolean boolean1;
        boolean boolean2;
        int result;
        int length1;
        int length2;
        int int1;
        int int2;
        long long1;
        long long2;
        float float1;
        float float2;
        float floatV;
        double double1;
        double double2;
        double doubleV;
        Blob blob1;
        Blob blob2;
        Clob clob1;
        Clob clob2;
        String string1;
        String string2;
        Date date1;
        Date date2;
        Time time1;
        Time time2;
        Timestamp timeStamp1;
        Timestamp timeStamp2;
        BigDecimal bigDec1;
        BigDecimal bigDec2;
        ITuple tupleA;
        ITuple tupleB;

        /**
         * Records the scratch tuples so compare can load stored records into them by index.
         */
        public TupleComparator(JRelationMetaData rmd, ITuple a, ITuple b) throws DSException {
            this.columns = this.buildColumns(rmd, a, b);
            this.nullCheckEnabled = true;
            this.tupleA = a;
            this.tupleB = b;
        }

        /**
         * Looks up each key column by its 1-based name in both tuple metadata objects and stores
         * the positions and types.
         */
        private int[][] buildColumns(JRelationMetaData keyRmd, ITuple a, ITuple b) throws DSException {
            JRelationMetaData aMetaData = a.getMetaData();
            JRelationMetaData bMetaData = b.getMetaData();
            int [][]ret = new int[keyRmd.getColumnCount()][6];
           String columnName = null;
            for (int i = 0; i < ret.length; i++) {
                columnName = keyRmd.getColumnName(i + 1);
                ret[i][0] = aMetaData.findColumn(columnName);
                ret[i][1] = aMetaData.getColumnType(aMetaData.findColumn(columnName));
                ret[i][2] = bMetaData.findColumn(columnName);
                ret[i][3] = bMetaData.getColumnType(bMetaData.findColumn(columnName));
                ret[i][4] = 1;
                ret[i][5] = 1;
            }
            return ret;
        }

        /**
         * An index of recordCount + 1 resolves to the live rowTuple; any other index is loaded
         * into tupleA or tupleB with init. Using separate scratch tuples keeps the two sides from
         * overwriting each other. An init failure becomes a RuntimeException that escapes
         * TreeSet.add and reaches fetchData's Throwable handler as error 2914.
         */
        public int compare(ProxyTuple first, ProxyTuple second) {
            ITuple column1;
            ITuple column2;
            try {
                if (first.index == recordCount + 1) {
                    column1 = rowTuple;
                } else {
                    tupleA.init(first.index);
                    column1 = tupleA;
                }
                if (second.index == recordCount + 1) {
                    column2 = rowTuple;
                } else {
                    tupleB.init(second.index);
                    column2 = tupleB;
                }
            } catch (DSException e) {
                throw new RuntimeException("init the ProxyTuple fail...");
            }
            // Reset on every call, so no result carries over from the previous comparison.
            compareResult = 0;
            x1 = false;
           y1 = false;
            for (int i = 0; i < columns.length; i++) {
                columnResult = 0;
                if (!(columns[i][4] == 0)) {
                    if (nullCheckEnabled) {
                        try {
                            x1 = column1.isNull(columns[i][0]);
                            y1 = column2.isNull(columns[i][0]);
                        } catch (DSException ds) {
                            nullCheckEnabled = false;
                        }
                    }
                    if (nullCheckEnabled) {
                        // Two nulls make this column equal, and the loop moves to the next key
                        // column.
                        if (x1 && y1) {
                            columnResult = 0;
                            continue;
                        } else if (x1) {
                            if (columns[i][2] == 1)
                                columnResult = -1;
                            else
                                columnResult = 1;

                            compareResult = columnResult;
                            break;
                        } else if (y1) {
                            if (columns[i][2] == 1)
                                columnResult = 1;
                            else
                                columnResult = -1;
                            compareResult = columnResult;
                            break;
                        }
                    }
                    // The first column with a non-zero result decides the order, and later columns
                    // are not examined.
                    columnResult = compareColumn(column1, column2, columns[i], columnResult);
                    if (columnResult != 0 && columns[i][2] != 0) {
                        if (columns[i][2] == 1)
                            compareResult = columnResult;
                        else
                            compareResult = -columnResult;
                        break;
                    }
                }
            }
            return compareResult;
        }

        /**
         * Dispatches on the type of tuple a, reading a at entry 0 and b at entry 2. A null read on
         * either side is settled by compareNulls, and tuple errors become RuntimeExceptions.
         */
        private int compareColumn(ITuple x, ITuple y, int[] columns, int max) {
            switch (columns[1]) {
                case Types.BOOLEAN:
                    try {
                        boolean1 = x.getBoolean(columns[0]);
                        boolean2 = y.getBoolean(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            // false maps to 0 and true to 1, so false sorts first.
                            int1 = (boolean1) ? 1 : 0;
                            int2 = (boolean2) ? 1 : 0;
                            result = int1 - int2;
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get boolean from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.BYTE:
                    try {
                        int1 = x.getByte(columns[0]);
                        int2 = y.getByte(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            if (int1 == int2) {
                                result = 0;
                            } else {
                                result = (int1 > int2) ? 1 : -1;
                            }
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get int from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.LONG:
                    try {
                        long1 = x.getLong(columns[0]);
                        long2 = y.getLong(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            if (long1 == long2) {
                                result = 0;
                            } else {
                                result = (long1 > long2) ? 1 : -1;
                            }
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get long from ITuple : " + e.getMessage(), e);
                    }

                    break;
                case Types.BIGDECIMAL:
                    try {
                        bigDec1 = x.getBigDecimal(columns[0]);
                        bigDec2 = y.getBigDecimal(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            result = bigDec1.compareTo(bigDec2);
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get bigdecimal from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.INTEGER:
                    try {
                        int1 = x.getInt(columns[0]);
                        int2 = y.getInt(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            if (int1 == int2) {
                                result = 0;
                            } else {
                                result = (int1 > int2) ? 1 : -1;
                            }
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get int from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.SHORT:
                    try {
                        int1 = x.getShort(columns[0]);
                        int2 = y.getShort(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            if (int1 == int2) {
                                result = 0;
                            } else {
                                result = (int1 > int2) ? 1 : -1;
                            }
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get short from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.FLOAT:
                    try {
                        float1 = x.getFloat(columns[0]);
                        float2 = y.getFloat(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            // Differences smaller in magnitude than the tolerance count as equal;
                            // e.g. 2.5 against 2.0 gives 0.5 and a result of 1.
                            floatV = float1 - float2;
                            if (Math.abs(floatV) < 3.999999886872274e-09)
                                result = 0;
                            else
                                result = (floatV > 0.0F) ? 1 : -1;
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get float from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.DOUBLE:
                    try {
                        double1 = x.getDouble(columns[0]);
                        double2 = y.getDouble(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            // Same tolerance scheme as floats, with a smaller threshold.
                            doubleV = double1 - double2;
                            if (Math.abs(doubleV) < 4e-16)
                                result = 0;
                            else
                                result = (doubleV > 0.0) ? 1 : -1;
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get double from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.STRING:
                    try {
                        string1 = x.getString(columns[0]);
                        string2 = y.getString(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            // buildColumns sets entry 5 to 1 for every column, so strings are
                            // compared ignoring case; "abc" and "ABC" give 0.
                            if (columns[5] == 1) {
                                result = string1.compareToIgnoreCase(string2);
                            } else {
                                result = string1.compareTo(string2);
                            }
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get string from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.DATE:
                    try {
                        date1 = x.getDate(columns[0]);
                        date2 = y.getDate(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            result = date1.compareTo(date2);
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get date from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.TIME:
                    try {
                        time1 = x.getTime(columns[0]);
                        time2 = y.getTime(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            result = time1.compareTo(time2);
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get time from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.TIMESTAMP:
                    try {
                        timeStamp1 = x.getTimeStamp(columns[0]);
                        timeStamp2 = y.getTimeStamp(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            result = timeStamp1.compareTo(timeStamp2);
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get timestamp from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.BLOB:
                    try {
                        blob1 = x.getBlob(columns[0]);
                        blob2 = y.getBlob(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            // Only the leading bytes, up to the cap, are compared. Two 2000-byte
                            // blobs that differ only at byte 1500 compare equal.
                            length1 = blobLength(blob1);
                            length2 = blobLength(blob2);
                            result = compareBytes(blob1.getBytes(0, length1), blob2.getBytes(0, length2));
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get blob from ITuple : " + e.getMessage(), e);
                    }
                    break;
                case Types.CLOB:
                    try {
                        clob1 = x.getClob(columns[0]);
                        clob2 = y.getClob(columns[2]);
                        if (x.wasNull() || y.wasNull()) {
                            result = compareNulls(x, y);
                        } else {
                            // Like blobs, only the leading characters up to the cap are compared,
                            // and case is ignored because entry 5 is 1.
                            length1 = clobLength(clob1);
                            length2 = clobLength(clob2);
                            string1 = clob1.getSubString(0, length1);
                            string2 = clob2.getSubString(0, length2);
                            if (columns[5] == 1) {
                                result = string1.compareToIgnoreCase(string2);
                            } else {
                                result = string1.compareTo(string2);
                            }
                        }
                    } catch (DSException e) {
                        throw new RuntimeException("DSException, can't get clob from ITuple : " + e.getMessage(), e);
                    }
                    break;

                default:
                    // Any other type throws, and the exception escapes compare and TreeSet.add.
                    throw new UnsupportedOperationException("not support data type in Types : " + Types.getDataTypeName(columns[1]));
            }
            return result;
        }

        /**
         * Null sorts before non-null, and two nulls are equal.
         */
        private int compareNulls(ITuple a, ITuple b) throws DSException {
            if (a.wasNull() && b.wasNull()) {
                return 0;
            } else if (a.wasNull() && !b.wasNull()) {
                return -1;
            } else {
                return  1;
            }
        }

        /**
         * @param arrayOfByte1 byte[]
         * @param arrayOfByte2 byte[]
         * @return int
         */
        private int compareBytes(byte[] arrayOfByte1, byte[] arrayOfByte2) {
            // Length is compared first, so the shorter array orders first whatever its contents;
            // lengths 3 and 5 give -2.
            if (arrayOfByte1.length != arrayOfByte2.length) {
                return arrayOfByte1.length - arrayOfByte2.length;
            }
            // Equal lengths fall back to the first differing byte, compared as signed values; -1
            // against 1 gives -2.
            for (int i = 0; i < arrayOfByte1.length; ++i) {
                if (arrayOfByte1[i] != arrayOfByte2[i]) {
                    return arrayOfByte1[i] - arrayOfByte2[i];
                }
            }
            return 0;
        }

        /**
         * @param blob Blob
         * @return int
         */
        private int blobLength(Blob blob) throws DSException {
            // Caps the compared length; a 100-byte blob gives 100, a 5000-byte blob gives 1024.
            if (blob.length() < MAX_LOB_COMPARE_LENGTH)
                return (int) blob.length();
            return MAX_LOB_COMPARE_LENGTH;
        }

        /**
         * @param clob Clob
         * @return int
         */
        private int clobLength(Clob clob) throws DSException {
            if (clob.length() < MAX_LOB_COMPARE_LENGTH)
                return (int) clob.length();
            return MAX_LOB_COMPARE_LENGTH;
        }


        /**
         * Entry point used by TreeSet. Elements other than ProxyTuple cause a ClassCastException.
         */
        @Override
        public int compare(Object first, Object second) {
            return compare((ProxyTuple) first, (ProxyTuple) second);
        }


    }

    // proxy tuple
    class ProxyTuple {
       /**
        * Record number of the referenced row. The value recordCount + 1 means the row currently
        * held in rowTuple.
        */
       final int index; ///< recordNumber

        public ProxyTuple(int recordNo) {
            index = recordNo;
        }
    }

    // time out scheduler thread.
    private class TimeoutTask extends TimerTask {
        private TimeoutTask() {
        }

        @Override
        public void run() {
            // Runs on the timer thread. The fetch loop sees the flag at its next limit check,
            // which comes after the next successful next().
            Relation4ResultSetPool.this.timedOut = true;
            Relation4ResultSetPool.this.timer.cancel();
        }
    }

    /**
     * Delegates to the row data pool that the fetch fills.
     */
    @Override
    public boolean isEmpty() throws DSException {
        return this.rowDataPool.isEmpty();
    }

    /**
     * Method addCloseResourceListener ...
     *
     * @param listener of type JCloseResoueceListener
     */
    @Override
    public void addCloseResourceListener(final JCloseResoueceListener listener) throws DSException {
        // A listener that registers after the fetch has finished is added and called immediately.
        // The lock prevents it from missing or duplicating the notification made at the end of the
        // fetch loop.
        synchronized (this.listenerLock) {
            this.closeResourceListeners.add(listener);
            if (this.hasNotifyListeners) {
                listener.closeResource();
            }
        }
    }

    @Override
    public void removeCloseResourceListener(final JCloseResoueceListener listener) {
        synchronized (this.listenerLock) {
            // Removes the first equal entry; a listener that is not registered is ignored.
            if (this.closeResourceListeners.contains(listener)) {
                this.closeResourceListeners.remove(listener);
            }
        }
    }

    /**
     * Method cancel ...
     */
    @Override
    public void cancel(final CancelEvent event) throws DSException {
        // Only raises the flag. The loop stops before its next next(), and fetchData then
        // propagates DSExceptions instead of storing them.
        this.cancelled = true;
    }

    /**
     * Returns the estimated IO time and resets it.
     *
     * @return long
     */
    @Override
    public long getIOTime() {
        // Reads and clears the value, so a second call returns 0 until another fetch sets it.
        long v = this.ioTime;
        this.ioTime = 0L;
        return v;
    }

    /**
     * Method close ...
     */
    @Override
    public void close() throws DSException{
        // Drops the references to the formula, container, executors and filters after the base
        // class has closed.
        super.close();
        this.formula = null;
        this.container = null;
        this.formulaExecutor = null;
        this.whereFormulaExecutor = null;
        this.conditionFilter = null;
        this.whereFilter = null;
    }

    /**
     * Can only switch the duration limit off, never back on. fetchData decides whether to start
     * the timer, so this must be called before fetching.
     */
    public void setPushDownDuration(final boolean bool) {
        this.noDurationLimit = (this.noDurationLimit || bool);
    }

    /**
     * true removes the row limit. checkLimits is recomputed from the argument, so true with no
     * record limit makes the loops skip every limit test. false with maxRows -1 leaves noRowLimit
     * true, so the loop's row test is still skipped.
     */
    public void setPushDownMaxRows(final boolean bool) {
        this.noRowLimit = (this.noRowLimit || bool);
        this.checkLimits = (!bool || this.hasRecordLimit);
    }

}
