/*
 * Wraps a source relation and exposes only the rows whose tuples pass a condition, filtering them
 * lazily. Each cursor from createRowID shares one forward-only cursor over the source, one scratch
 * tuple and one list of accepted source row IDs, all guarded by a single lock. Moving a cursor
 * forward pulls just enough source rows to reach the next match. Calls that need the final count
 * or the end, such as size, last, isLast and afterLast, run the filter over the rest of the
 * source. Once cancel is called, the filter loops stop at the next source row and most cursor
 * calls throw DSException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.Int2DimensionArrayList;

public final class FilterRelationData extends ARelationData implements JCancelListener
{
    /**
     * The source's own metadata, so the filtered relation reports the same schema as its input.
     */
    private RelationMetaData metaData;
    /**
     * When true, onClose also closes the source; otherwise the caller keeps ownership of it.
     */
    private boolean ownsSource;
    private IRelationData source;
    /**
     * A single cursor over the source, shared by every LazyRowID. Only next() moves it after
     * construction, so each source row is tested once.
     */
    private IRowID sourceCursor;
    /**
     * Reused for each source row: init loads the row into it before the filter tests it.
     */
    private ITuple scratchTuple;
    /**
     * Source row IDs that passed the filter, in source order; a cursor position p maps to entry p
     * - 1. It only grows under the lock.
     */
    private IntList rowIDs;
    private TupleFilterTool filter;
    /**
     * True once the source cursor has been run to its end; while false, rowIDs may hold only a
     * prefix of the result.
     */
    private boolean filtered;
    /**
     * Set by cancel; the filter loops check it on each source row, and cursor methods check it on
     * entry.
     */
    private boolean canceled;
    /**
     * Guards rowIDs and the shared source cursor across cursors. Java monitors are reentrant, so
     * the filter methods can take it again while a caller already holds it.
     */
    private Object lock = new Object();
    private DSLog log;
    /**
     * Taken from the class's assertion status; the null checks below throw AssertionError only
     * when assertions are enabled.
     */
    private static final boolean assertionsOff;
    
    /**
     * Creates the shared source cursor and scratch tuple up front and builds the filter from the
     * condition and the source metadata; no rows are filtered until a cursor moves.
     */
    public FilterRelationData(final String name, final IRelationData source, final ITupleExpression condition, final IFormulaExecutor forExecutor, final AttributeContainer attCon, final DSLog logger, final boolean ownsSource) throws DSException {
        super(name, source.getRelationOption());
        this.ownsSource = ownsSource;
        this.log = logger;
        this.source = source;
        this.metaData = (RelationMetaData)source.getMetaData();
        this.sourceCursor = source.createRowID();
        this.scratchTuple = source.createTuple();
        this.rowIDs = (IntList)new Int2DimensionArrayList();
        this.filter = TupleFilterTool.getInstance(condition, this.metaData, forExecutor, attCon);
        this.filtered = false;
        this.canceled = false;
        // Places the shared cursor before the first source row, so the first next() in a filter
        // loop reads row one.
        this.sourceCursor.beforeFirst();
    }
    
    /**
     * Only raises the flag. Filtering in progress stops at its next source row, leaving rowIDs
     * partial and filtered false.
     */
    public void cancel(final CancelEvent e) throws DSException {
        if (e == null && !FilterRelationData.assertionsOff) {
            throw new AssertionError("Cancel Event was null");
        }
        this.canceled = true;
    }
    
    protected ITuple createTupleReal() throws DSException {
        return this.source.createTuple();
    }
    
    /**
     * Releases the scratch tuple and the ID list. The list is cleared under the lock so a filter
     * loop can't add to it mid-close, and the source is closed only if this relation owns it.
     */
    protected void onClose() throws DSException {
        this.sourceCursor = null;
        this.scratchTuple.close();
        this.source.removeTuple(this.scratchTuple);
        synchronized (this.lock) {
            this.rowIDs.clear();
            this.rowIDs.close();
        }
        if (this.ownsSource) {
            this.source.close();
        }
    }
    
    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }
    
    /**
     * Each call returns an independent cursor that starts before the first row; its constructor
     * resets the shared filtered flag.
     */
    public IRowID createRowID() throws DSException {
        if (this.canceled) {
            throw new DSException(5103, new Object[] { "action has been canceled, calling error" });
        }
        return new LazyRowID();
    }
    
    public int getType() throws DSException {
        return 67108876;
    }
    
    /**
     * An empty source means no matches. Otherwise a probe cursor's first() either finds an already
     * collected row or pulls source rows until one passes, which may read the whole source when
     * none match.
     */
    public boolean isEmpty() throws DSException {
        if (!this.source.isEmpty()) {
            final LazyRowID checker = new LazyRowID();
            if (checker.first()) {
                // Rewinds the probe cursor; the matched row stays in the shared list for other
                // cursors.
                checker.beforeFirst();
            }
            else {
                return true;
            }
            return false;
        }
        return true;
    }
    
    public long getIOTime() {
        return 0L;
    }
    
    static {
        assertionsOff = !FilterRelationData.class.desiredAssertionStatus();
    }
    
    /**
     * Cursor over the filtered rows; source rows are filtered on demand as the cursor moves.
     */
    private class LazyRowID implements IRowID
    {
        private static final int START = 0;
        // 1-based; 0 is before the first row, size + 1 after the last
        private int position;
        
        /**
         * Clears the shared filtered flag, so the next fill call goes back to the shared source
         * cursor instead of relying on an earlier end-of-data result; rows already collected are
         * kept.
         */
        public LazyRowID() throws DSException {
            FilterRelationData.this.filtered = false;
            this.position = 0;
        }
        
        /**
         * There is no bounds check here: the caller must be on a row, position 1 to size, as
         * confirmed by currentRowIDIsAvailable or a successful move.
         */
        public int getCurrentRowID() throws DSException {
            return FilterRelationData.this.rowIDs.get(this.position - 1);
        }
        
        public boolean currentRowIDIsAvailable() throws DSException {
            if (FilterRelationData.this.canceled) {
                return false;
            }
            // A position at or below zero is normalized to exactly 0, the before-first state.
            if (this.position <= 0) {
                this.beforeFirst();
                return false;
            }
            synchronized (FilterRelationData.this.lock) {
                // Past the collected rows, an unfinished source is filtered to the end and the
                // cursor is parked after the last row. For example, position 3 with 2 rows
                // collected and 4 more matches ends at position 7.
                if (this.position > FilterRelationData.this.rowIDs.size()) {
                    if (!FilterRelationData.this.filtered) {
                        this.filterAllData();
                        this.afterLast();
                    }
                    return false;
                }
                return true;
            }
        }
        
        /**
         * Hands out the shared list itself without filtering further, so it holds only the matches
         * pulled so far unless filtering has finished.
         */
        public IntList getRowIDs() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5104, new Object[] { "action has been canceled, calling error" });
            }
            return FilterRelationData.this.rowIDs;
        }
        
        public int size() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5105, new Object[] { "action has been canceled, calling error" });
            }
            // Forces the full filter so the count is final rather than the prefix collected so
            // far.
            if (!FilterRelationData.this.filtered) {
                this.filterAllData();
            }
            return FilterRelationData.this.rowIDs.size();
        }
        
        public boolean next() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5106, new Object[] { "action has been canceled, calling error" });
            }
            synchronized (FilterRelationData.this.lock) {
                // Steps within already collected rows without touching the source; only at the end
                // of the list is one more match pulled. For example, position 2 with 2 rows
                // collected moves to 3 once filterOneData adds a row.
                if (this.position < FilterRelationData.this.rowIDs.size()) {
                    ++this.position;
                    return true;
                }
                if (!FilterRelationData.this.filtered && this.filterOneData()) {
                    ++this.position;
                    return true;
                }
                return false;
            }
        }
        
        public void beforeFirst() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5107, new Object[] { "action has been canceled, calling error" });
            }
            // Only resets this cursor's position; no rows are filtered or discarded.
            this.position = 0;
        }
        
        public void afterLast() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5108, new Object[] { "action has been canceled, calling error" });
            }
            // After-last is size + 1, which has a fixed value only once all rows are known, so the
            // filter runs first.
            if (!FilterRelationData.this.filtered) {
                this.filterAllData();
            }
            this.position = FilterRelationData.this.rowIDs.size() + 1;
        }
        
        public boolean first() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5109, new Object[] { "action has been canceled, calling error" });
            }
            synchronized (FilterRelationData.this.lock) {
                // Row 1 may already have been collected by this or another cursor; otherwise only
                // the first match is pulled.
                if (FilterRelationData.this.rowIDs.size() >= 1) {
                    this.position = 1;
                    return true;
                }
                if (!FilterRelationData.this.filtered && this.filterOneData()) {
                    this.position = 1;
                    return true;
                }
                return false;
            }
        }
        
        public boolean isAfterLast() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5120, new Object[] { "action has been canceled, calling error" });
            }
            synchronized (FilterRelationData.this.lock) {
                // Compares with the collected count only and doesn't filter further, so before
                // filtering finishes this is true at one past the rows pulled so far.
                if (this.position == FilterRelationData.this.rowIDs.size() + 1) {
                    return true;
                }
                return false;
            }
        }
        
        public boolean isBeforeFirst() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5121, new Object[] { "action has been canceled, calling error" });
            }
            if (this.position == 0) {
                return true;
            }
            return false;
        }
        
        public boolean isFirst() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5122, new Object[] { "action has been canceled, calling error" });
            }
            if (this.position == 1) {
                return true;
            }
            return false;
        }
        
        public boolean isLast() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5123, new Object[] { "action has been canceled, calling error" });
            }
            // Whether this row is last depends on the full result, so filtering is completed
            // first.
            if (!FilterRelationData.this.filtered) {
                this.filterAllData();
            }
            synchronized (FilterRelationData.this.lock) {
                if (this.position == FilterRelationData.this.rowIDs.size()) {
                    return true;
                }
                return false;
            }
        }
        
        public boolean last() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5124, new Object[] { "action has been canceled, calling error" });
            }
            // Runs the filter to the end, then lands on the final match; when nothing passed it
            // returns false and leaves the position unchanged.
            if (!FilterRelationData.this.filtered) {
                this.filterAllData();
            }
            synchronized (FilterRelationData.this.lock) {
                if (FilterRelationData.this.rowIDs.size() > 0) {
                    this.position = FilterRelationData.this.rowIDs.size();
                    return true;
                }
                return false;
            }
        }
        
        public boolean previous() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5125, new Object[] { "action has been canceled, calling error" });
            }
            // Once filtering is complete, the position is always decremented, and true means it
            // still points at a row: 1 to 0 gives false, and 0 goes to -1. Before that, it steps
            // back only from above 0, and any step, including 1 to 0, returns true.
            if (FilterRelationData.this.filtered) {
                --this.position;
                if (this.position > 0) {
                    return true;
                }
                return false;
            }
            else {
                if (this.position > 0) {
                    --this.position;
                    return true;
                }
                return false;
            }
        }
        
        public boolean relative(final int rows) throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5126, new Object[] { "action has been canceled, calling error" });
            }
            // Backward moves may land on 0, before the first row, and still return true; targets
            // below 0 leave the position unchanged.
            if (rows < 0) {
                if (this.position + rows >= 0) {
                    this.position += rows;
                    return true;
                }
                return false;
            }
            else {
                // A zero offset is a no-op that reports success.
                if (rows <= 0) {
                    return true;
                }
                synchronized (FilterRelationData.this.lock) {
                    // Targets within the collected rows move at once; otherwise everything is
                    // filtered and the test is retried. For example, position 2 plus 3 with 4 rows
                    // collected fails the first test (5 is not below 5) and succeeds if the full
                    // result has 5 or more rows.
                    if (this.position + rows < FilterRelationData.this.rowIDs.size() + 1) {
                        this.position += rows;
                        return true;
                    }
                    if (!FilterRelationData.this.filtered) {
                        this.filterAllData();
                    }
                    if (this.position + rows < FilterRelationData.this.rowIDs.size() + 1) {
                        this.position += rows;
                        return true;
                    }
                    return false;
                }
            }
        }
        
        /**
         * This cursor does not support fetch tuning, warnings, extent or isFinished; those calls
         * always throw.
         */
        public void setFetchDirection(final int direction) throws DSException {
            throw new UnsupportedOperationException();
        }
        
        public void setFetchSize(final int rows) throws DSException {
            throw new UnsupportedOperationException();
        }
        
        public void clearWarnings() throws DSException {
            throw new UnsupportedOperationException();
        }
        
        public void getWarnings() throws DSException {
            throw new UnsupportedOperationException();
        }
        
        public int getFetchDirection() throws DSException {
            throw new UnsupportedOperationException();
        }
        
        public int getFetchSize() throws DSException {
            throw new UnsupportedOperationException();
        }
        
        public long getExtent() throws DSException {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Beyond the collected rows the filter finishes first; a position still too large goes
         * after the last row. A negative position goes before the first row, and 0 to size are
         * taken as is, with 0 meaning before the first row.
         */
        public void setPosition(final long pos) throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5127, new Object[] { "action has been canceled, calling error" });
            }
            synchronized (FilterRelationData.this.lock) {
                if (pos > FilterRelationData.this.rowIDs.size()) {
                    if (!FilterRelationData.this.filtered) {
                        this.filterAllData();
                    }
                    if (pos > FilterRelationData.this.rowIDs.size()) {
                        this.afterLast();
                    }
                    else {
                        // Here pos is at most the int list size, so the cast keeps its value.
                        this.position = (int)pos;
                    }
                }
                else if (pos < 0L) {
                    this.beforeFirst();
                }
                else {
                    this.position = (int)pos;
                }
            }
        }
        
        public long getPosition() throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5128, new Object[] { "action has been canceled, calling error" });
            }
            return this.position;
        }
        
        /**
         * Maps a position to a source row ID with clamping: a position beyond the full result
         * gives the last match, and a negative one gives the first.
         */
        public int getRowID(final int position) throws DSException {
            if (FilterRelationData.this.canceled) {
                throw new DSException(5129, new Object[] { "action has been canceled, calling error" });
            }
            synchronized (FilterRelationData.this.lock) {
                if (position > FilterRelationData.this.rowIDs.size()) {
                    if (!FilterRelationData.this.filtered) {
                        this.filterAllData();
                    }
                    if (position > FilterRelationData.this.rowIDs.size()) {
                        return FilterRelationData.this.rowIDs.get(FilterRelationData.this.rowIDs.size() - 1);
                    }
                    return FilterRelationData.this.rowIDs.get(position - 1);
                }
                else {
                    if (position < 0) {
                        return FilterRelationData.this.rowIDs.get(0);
                    }
                    return FilterRelationData.this.rowIDs.get(position - 1);
                }
            }
        }
        
        public boolean isFinished() {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Searches only the rows collected so far, without filtering further, by a linear indexOf.
         * It throws an unchecked exception on cancel because this method declares no DSException.
         */
        public int getPosition(final int rowID) {
            if (FilterRelationData.this.canceled) {
                throw new RuntimeException("5030 cancel happened, calling error");
            }
            // The + 1 turns the 0-based list index into the cursor's 1-based position.
            return FilterRelationData.this.rowIDs.indexOf(rowID) + 1;
        }
        
        /**
         * Drains the shared source cursor under the lock, appending every accepted row ID; only
         * reaching the end of the source sets filtered.
         */
        private void filterAllData() throws DSException {
            if (!FilterRelationData.this.filtered) {
                synchronized (FilterRelationData.this.lock) {
                    while (FilterRelationData.this.sourceCursor.next()) {
                        // On cancel, returns without setting filtered, leaving rowIDs as a partial
                        // result.
                        if (FilterRelationData.this.canceled) {
                            if (FilterRelationData.this.log.isInfoEnabled()) {
                                FilterRelationData.this.log.info(5120, new Object[] { "cancel happend, filter stop at " + new Date(System.currentTimeMillis()) });
                            }
                            return;
                        }
                        // Translates the source cursor's own position into the source row ID,
                        // which the tuple and the result list use.
                        final int oldID = FilterRelationData.this.sourceCursor.getRowID((int)FilterRelationData.this.sourceCursor.getPosition());
                        FilterRelationData.this.scratchTuple.init(oldID);
                        if (!FilterRelationData.this.filter.filteTuple(FilterRelationData.this.scratchTuple)) {
                            continue;
                        }
                        FilterRelationData.this.rowIDs.add(oldID);
                    }
                    FilterRelationData.this.filtered = true;
                }
                if (FilterRelationData.this.log.isDebugEnabled()) {
                    FilterRelationData.this.log.debug("filteAllData() Filtered record size: " + FilterRelationData.this.rowIDs.size());
                }
            }
        }
        
        // Advances the source until one more row passes the filter; false once the source is exhausted.
        private boolean filterOneData() throws DSException {
            if (!FilterRelationData.this.filtered) {
                synchronized (FilterRelationData.this.lock) {
                    while (FilterRelationData.this.sourceCursor.next()) {
                        if (FilterRelationData.this.canceled) {
                            if (FilterRelationData.this.log.isInfoEnabled()) {
                                FilterRelationData.this.log.info(5121, new Object[] { "cancel happend, filter stop at " + new Date(System.currentTimeMillis()) });
                            }
                            // Cancel reports no further row, and filtered stays false.
                            return false;
                        }
                        final int oldID = FilterRelationData.this.sourceCursor.getRowID((int)FilterRelationData.this.sourceCursor.getPosition());
                        FilterRelationData.this.scratchTuple.init(oldID);
                        if (!FilterRelationData.this.filter.filteTuple(FilterRelationData.this.scratchTuple)) {
                            continue;
                        }
                        FilterRelationData.this.rowIDs.add(oldID);
                        return true;
                    }
                    // Only the end of the source, not a match, marks filtering as finished.
                    FilterRelationData.this.filtered = true;
                }
                if (FilterRelationData.this.log.isDebugEnabled()) {
                    FilterRelationData.this.log.debug("filterOneData() Filtered record size: " + FilterRelationData.this.rowIDs.size());
                }
                return false;
            }
            return false;
        }
    }
}
