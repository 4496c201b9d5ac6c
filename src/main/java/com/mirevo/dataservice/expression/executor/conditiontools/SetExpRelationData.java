/*
 * Builds a relation whose rows are a source relation's rows reordered, cut to a top or bottom
 * count, or deduplicated, doing the work inside the constructors through computeResult. Top-N and
 * distinct produce an in-memory list of source row IDs. Sorting sorts blocks of 20000 row IDs,
 * writes each block to a one-column pool and merges the pools eight at a time into a single pool.
 * createRowID iterates whichever result exists, and once a sort pool exists createTupleReal
 * returns tuples that map each pool row back to its source row. A cancel event sets a flag checked
 * by the top-N and distinct loops; after it, result is null and row or tuple requests throw.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATupleReference;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.IntListRowID;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.util.IntList;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import jet.dataengine.api.DSEnvironmentConstant;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.util.Int2DimensionArrayList;

public final class SetExpRelationData extends ARelationData implements JCancelListener {

	/**
	 * Relation being reordered or filtered; closed in onClose only when closeSources is set.
	 */
	private IRelationData sourceData;

	/**
	 * Cursor over the source rows, consumed by whichever computation runs; dropped on close.
	 */
	private IRowID rowIds;

	private RelationMetaData metaData;

	private IOperatorInformation operator;

	/**
	 * Holds an IntList of source row IDs for top-N and distinct, or the final sort pool after
	 * sorting; null when the computation was cancelled or raised a ConditionException.
	 */
	private Object result;

	private DSLog log;

	private boolean canceled;

	private boolean closeSources;

	/**
	 * When set, computeResult runs distinct and never reads operator.
	 */
	private boolean distinctOnly;

	/**
	 * Columns compared by distinct; null or empty means every column, as createSortInfo resolves
	 * it.
	 */
	private String[] distinctColumns;

    private static int rowIdBlock = 1024;
    private static int sortFlag=1;
    /**
     * Name of the only column in every sort pool; each record stores one source row ID.
     */
    private static final String ROW_ID_NAME = "rowId";
    /**
     * Set by sort before any merge and reused by mergeSorted, so all passes compare with the same
     * keys.
     */
    TupleIDComparator comparator = null;
    /**
     * Final sort output; once it is non-null, createTupleReal returns SortedTuple instances.
     */
    private RelationPool resultPool;
    /**
     * Maximum number of pools merged into one in a single merge pass.
     */
    private static final int MERGE_FAN_IN = 8;
    /**
     * Options shared by every sort pool, derived in sort and reused by mergeSorted.
     */
    private RelationOption sortOption;

    public SetExpRelationData(String name, IRelationData relation,
                              IOperatorInformation operatorInformation, DSLog log,
                              boolean closeSource) throws DSException {

        super(name, relation.getRelationOption());
        closeSources = closeSource;
        this.log = log;
        sourceData = relation;
        metaData = (RelationMetaData) relation.getMetaData();
        rowIds = relation.createRowID();
        canceled = false;
        // Only sort, sort-collector and top-N information is accepted; anything else fails before
        // any rows are read.
        if (!OperatorInfoToolkit.isSortInformation(operatorInformation.informationType()) &&
            !OperatorInfoToolkit.isSortInformationCollector(operatorInformation.informationType()) &&
            !OperatorInfoToolkit.isTopNInformation(operatorInformation.informationType()))
        {
            throw new DSException(5140, new Object[] {"set expression type error"});
        }
        else
        { //order by and top
            operator = operatorInformation;
            try {
                // Construction performs the whole computation; a cancel or ConditionException
                // leaves result null instead of failing the constructor.
                result = computeResult(operatorInformation);
            } catch (CancelActionException cancelActionException) {
                result = null;
            } catch (ConditionException conditionException) {
                result = null;
            }
        }


    }

    public SetExpRelationData(String name, IRelationData relation, boolean flag, boolean flag2) throws
        DSException {
        // An empty column list makes createSortInfo use every column; flag2 picks distinct over
        // sorting.
        this(name, relation, new String[] {}, flag, flag2);
    }


    /**
     * With unique true, distinct() runs over the given columns; with false, the rows are sorted
     * ascending by them.
     */
    public SetExpRelationData(String name, IRelationData relation, String[] ca,
                              boolean closeSource, boolean unique) throws DSException {
        super(name, relation.getRelationOption());
        closeSources = closeSource;
        this.log = DSLog.getDSLog(SetExpRelationData.class.getName());
        distinctColumns = ca;
        sourceData = relation;
        metaData = (RelationMetaData) relation.getMetaData();
        rowIds = relation.createRowID();
        canceled = false;
        distinctOnly = unique;
        try {
            // For sorting, the column list becomes one sort entry per column inside a collector,
            // which computeResult then sends to sort.
            if (!unique) {
                SortInformationCollectorImpl infos = new SortInformationCollectorImpl();
                for (ISortInformation info : createSortInfo(metaData, ca)) {
                    infos.addSortInformation(info);
                }
                operator = infos;
            }
            // With unique set, operator stays null; computeResult reads distinctOnly first and
            // never touches it in that case.
            result = computeResult(operator);
        } catch (CancelActionException cancelActionException) {
            result = null;
        } catch (ConditionException conditionException) {
            log.debug(conditionException);
            result = null;
        }
    }



	/**
	 * Picks rows by their position in source order, not by value: the count types use N directly
	 * and the percent types turn the percentage into a count.
	 */
	private IntList topN(IOperatorInformation operatorInformation) throws DSException, CancelActionException {
		ITopNInformation info = (ITopNInformation) operatorInformation;
		IntList rowid = new Int2DimensionArrayList() ;
		if (info.getTopNType() == DSEnvironmentConstant.TOP_N
				|| info.getTopNType() == DSEnvironmentConstant.BOTTOM_N) {
			collectTopN(rowid, info, info.getN(), 0);
		} else if (
			info.getTopNType() == DSEnvironmentConstant.TOP_PERCENT
				|| info.getTopNType() == DSEnvironmentConstant.BOTTOM_PERCENT) {
			int num;
			// A percent of 1 or more keeps every row; otherwise the count is rounded, e.g. 10 rows
			// at 0.25 give round(2.5) = 3.
			if (info.getPercent() >= 1) {
				num = rowIds.size();
			} else {
				num = (int) Math.round(rowIds.size() * info.getPercent());
			}
			collectTopN(rowid, info, num, 0);
		} else {
			// Any other top-N type is rejected.
			throw new DSException(5146, new Object[] { "topN type error" });
		}
		return rowid;
	}

	private void collectTopN(IntList rowid, ITopNInformation info, int max, int cnt) throws DSException, CancelActionException {
		if (info.getTopNType() == DSEnvironmentConstant.TOP_N
				|| info.getTopNType() == DSEnvironmentConstant.TOP_PERCENT) {
			// Top variants scan from the first row.
			rowIds.beforeFirst();
			while (rowIds.next()) {
                if (canceled)
                {
                    if(log.isInfoEnabled()) {
                        log.info(5100, new Object[] { "cancel happened, topN stop" });
                    }
                        throw new CancelActionException("cancel happened, topN stop");
                    }
                // cnt is incremented before the test, so with cnt 0 and max 3 the first three rows
                // are added and the fourth read returns.
                if (++cnt > max) {
                    return;
                } //count

                rowid.add(rowIds.getCurrentRowID());

            } //while
        } else if (info.getTopNType() == DSEnvironmentConstant.BOTTOM_N
                || info.getTopNType() == DSEnvironmentConstant.BOTTOM_PERCENT) {
            // Bottom variants start at position size minus max, e.g. position 7 for 10 rows and
            // max 3, and collect to the end; when max reaches the size, the start stays at cnt,
            // which the caller passes as 0.
            int begin = cnt;
            if (max < rowIds.size()) {
                begin = rowIds.size() - max;
            }
            rowIds.setPosition(begin);
            while (rowIds.next()) {
                if (canceled)
                {
                    if(log.isInfoEnabled()) {
                        log.info(5101, new Object[] { "cancel happened, topN stop" });
                    }
                        throw new CancelActionException("cancel happened, topN stop");
                    }
                rowid.add(rowIds.getCurrentRowID());
            }

        }
    }

    /**
     * Column descriptor for the single rowId column of every sort pool.
     */
    private static JAttribute rowIdAttribute() {
        return new Attribute(SetExpRelationData.ROW_ID_NAME, 4, 0, 0, 0, 1, false);

    }

    /**
     * Makes an empty pool with only the rowId column under the given options; writers append
     * records, then call appendFinished before the pool is read.
     */
    private static RelationPool newPool(RelationOption ro)
            throws DSException {
        JAttribute rowId = rowIdAttribute();
            RelationMetaData meta = null;
            JAttribute[] a = { rowId };
            meta = new RelationMetaData(a);
            return new RelationPool("", meta, ro);
    }

    /**
     * Merges sorted pools in passes: each pass merges consecutive groups of up to MERGE_FAN_IN
     * pools, and passes repeat until one pool remains.
     */
    private RelationPool mergePools(Vector pools) throws DSException {
        int plen = pools.size();
        if(plen == 1) return(RelationPool)pools.elementAt(0);
        // Ceiling of plen / 8, e.g. 20 pools give 2 + 1 = 3 outputs, which the next pass merges
        // into 1.
        int outlen = (plen / MERGE_FAN_IN) + (((plen % MERGE_FAN_IN) == 0) ? 0 : 1);
        RelationPool[] poolArray = new RelationPool[plen];
        RelationPool[] outPool = new RelationPool[outlen];
        pools.toArray(poolArray);
        while(true){
            int off = 0;
            for(int i = 1; i <= outlen; i ++){
                int len = MERGE_FAN_IN;
                // The last group takes only the remainder; with 20 pools, group 3 would end at 24,
                // so len = 20 - 16 = 4.
                if((i * MERGE_FAN_IN) > poolArray.length) len = poolArray.length - ((i - 1) * MERGE_FAN_IN);
                if(len < 0)
                {
                    int a = 0;
                    a++;
                }
                RelationPool[] rels = new RelationPool[len];
                off = (i - 1) * MERGE_FAN_IN;
                for(int j = 0; j < len; j ++) rels[j] = poolArray[off + j];
                outPool[i - 1] = mergeSorted(rels);
            }
            if(outlen == 1) return outPool[0];
            // The next pass merges this pass's outputs, so the output count shrinks by the fan-in
            // again.
            outlen =  (outlen / MERGE_FAN_IN) + (((outlen % MERGE_FAN_IN) == 0) ? 0 : 1);
            poolArray = outPool;
            outPool = new RelationPool[outlen];
        }
    }

    /**
     * Activates each pool, puts a fresh cursor on its first row and wraps it in an Entry with the
     * comparator and source, calling init once the cursor is positioned.
     */
    private Entry[] buildEntries(RelationPool[] pools, TupleIDComparator cmp){
        Entry[] entries = new Entry[pools.length];
        int cnt = 0;
        try{
            for(RelationPool p:pools){
                p.active();
                IRowID rid = p.createRowID();
                rid.beforeFirst();
                rid.next();
                Entry e = new Entry(cmp, p, rid, sourceData);
                e.init();
                entries[cnt ++] = e;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * K-way merge: the entries are kept sorted so that entries[0] is the next row to emit; its
     * value is appended, then that entry either advances and the array is re-sorted, or is dropped
     * when its pool is exhausted.
     */
    private RelationPool mergeSorted(RelationPool[] pools) throws DSException{
        RelationPool outPool = null;
        // A single pool is already sorted and is returned as is.
        if(pools.length == 1) outPool = pools[0];
        else{
            outPool = newPool(this.sortOption);
            Record rec = outPool.createRecord();
            Entry[] entries = buildEntries(pools, comparator);
            int entryCount = entries.length;
            Arrays.sort(entries);
            while(entryCount > 1){
                rec.putInt(entries[0].value);
                outPool.appendRecord(rec);
                if(entries[0].id.next()){
                    entries[0].init();
                    Arrays.sort(entries);
                    continue;
                }
                // The exhausted entry is closed and removed; the rest keep their order because
                // only entries[0] had changed.
                entries[0].close();
                entryCount --;
                Entry[] ents = new Entry[entryCount];
                for(int i = 0; i < entryCount; i ++){
                    ents[i] = entries[i + 1];
                }
                entries = ents;
            }
            // With one entry left no comparison is needed, so its current row and all remaining
            // rows are copied straight through.
            rec.putInt(entries[0].value);
            outPool.appendRecord(rec);
            while(entries[0].id.next()){
                entries[0].init();
                rec.putInt(entries[0].value);
                outPool.appendRecord(rec);
            }
            entries[0].close();
            // The merged pool is finished and hibernated like the block pools, so a later pass can
            // activate and merge it again.
            outPool.appendFinished();
            outPool.hibernate();
        }
        return outPool;
    }


    private RelationPool sort(IOperatorInformation operatorInformation) throws DSException,
            CancelActionException {
        ISortInformation[] sis = null;
        // A single sort entry or a collector's entries become the sort keys, in order;
        // computeResult calls this method only for these two types.
        if (OperatorInfoToolkit.isSortInformation(operatorInformation. informationType()))
        {
            sis = new ISortInformation[1];
                sis[0] = (ISortInformation) operatorInformation;
            } else if (OperatorInfoToolkit.isSortInformationCollector(operatorInformation.
                informationType())) {
                ISortInformationCollector olc = (ISortInformationCollector)
                        operatorInformation;
                sis = new ISortInformation[olc.size()];
                for (int i = 0; i < sis.length; i++) {
                    sis[i] = olc.getSortInformation(i);
                }
            }

            IntList sorted = new Int2DimensionArrayList();


            JAttribute rowId = rowIdAttribute();

            JAttribute[] a = {
            rowId

            };
            // Pool options copy the source's limits, paging, distinct and cache-zip flags, special
            // fields and disk store, but use the one-column rowId layout.
            RelationOption ro = this.sourceData.getRelationOption();
            QueryOption qo = new QueryOption();
            qo.setMaxRows(ro.getMaxRows());
            qo.setMaxDuration(ro.getMaxDuration());
            qo.setMaxPageNumber(ro.getMaxPageNumber());
            qo.setRecordsPerPage(ro.getRecordsPerPage());
            qo.setMaxRecords(ro.getMaxRecords());
            qo.setDistinct(ro.isDistinct());
            qo.setCacheZip(ro.isCacheZip());
            this.sortOption = new RelationOption(qo, a, ro.getSpecialFields());
            this.sortOption.setDiskStore(ro.getDiskStore());

            long time = System.currentTimeMillis();

            // Row IDs are sorted in memory in blocks of this size, and each full block becomes one
            // hibernated pool.
            int sortBlockSize = 20000;

            ITuple tuple1 = sourceData.createTuple();
            ITuple tuple2 = sourceData.createTuple();
            this.comparator = new TupleIDComparator(sis, metaData, tuple1, tuple2);
            this.rowIds.beforeFirst();
            Vector pools = new Vector();
            int rIndex = 0;
            Integer[] rowIds = new Integer[sortBlockSize];
            int sortTaskCnt = 0;
            // rIndex is reset after each full block, so the loop runs until the cursor is
            // exhausted, e.g. 45000 rows give blocks of 20000, 20000 and a final 5000.
            while (rIndex < sortBlockSize && this.rowIds.next())
            {

                rowIds[rIndex++] = new Integer(this.rowIds.getCurrentRowID());

                if (rIndex == sortBlockSize)
                {
                    Arrays.sort(rowIds, this.comparator);
                    RelationPool pool = newPool(this.sortOption);
                    Record rec = pool.createRecord();
                    for (Integer integer : rowIds) {
                        rec.putInt(integer);
                        pool.appendRecord(rec);
                    }

                    pool.appendFinished();
                    pool.hibernate();
                    pools.add(pool);
                    sortTaskCnt++;

                    rIndex = 0;
                    rowIds = new Integer[sortBlockSize];
                }

            }
            // The last partial block is trimmed to its used length, so no null slots reach the
            // comparator.
            if(rIndex > 0)
            {
                Integer[] sortLastData = new Integer[rIndex];
                System.arraycopy(rowIds, 0, sortLastData, 0, rIndex);
                rowIds = sortLastData;
                Arrays.sort(rowIds, this.comparator);
                RelationPool pool = newPool(this.sortOption);
                Record rec = pool.createRecord();
                for (Integer rowId1 : rowIds) {
                    rec.putInt(rowId1);
                    pool.appendRecord(rec);
                }

                pool.appendFinished();
                pool.hibernate();
                pools.add(pool);
                sortTaskCnt++;

                rIndex = 0;
            }

            // With no rows there is nothing to merge, and an empty finished pool becomes the
            // result.
            if(sortTaskCnt > 0)
            {
                this.resultPool = mergePools(pools);

                // The merged pool is activated before reading; mergeSorted leaves multi-pool
                // results hibernated.
                this.resultPool.active();
            }
            else
            {
                this.resultPool = newPool(this.sortOption);
                this.resultPool.appendFinished();
            }
            time = System.currentTimeMillis() - time;
            if(this.log.isDebugEnabled())
                this.log.debug("Sort end: sortTaskCnt = " + sortTaskCnt +
                         "; time used: " + time);

        return this.resultPool;
    }


	/**
	 * Keeps the first row of each group of equal rows, in source order, comparing only the
	 * distinct columns.
	 */
	private IntList distinct() throws DSException , ConditionException {

		ISortInformation[] sis = createSortInfo(metaData, distinctColumns);
        
        IntList newRowIds = new Int2DimensionArrayList();

        synchronized (rowIds)
        {
            Integer[] cspObj;

            rowIds.beforeFirst();

            ITuple tuple1 = this.sourceData.createTuple();
            ITuple tuple2 = this.sourceData.createTuple();

            TupleIDComparator cmp = new TupleIDComparator(sis, this.metaData, tuple1, tuple2);

            TreeSet distinctSet = new TreeSet(cmp);

            cspObj = new Integer[0];

            synchronized (cspObj)
            {
                try
                {
                    while (rowIds.next())
                    {

                        if (canceled)
                        {

                            if(log.isInfoEnabled())
                            {
                                log.info(5102, new Object[] { "Action canceled..." });
                            }

                            throw new CancelActionException("Action canceled...");
                        }

                        Integer intObj = new Integer(rowIds.getCurrentRowID());

                        // The TreeSet rejects any row ID that compares equal to one already seen,
                        // so only first occurrences reach the new list.
                        if (distinctSet.add(intObj))
                        {
                            newRowIds.add(intObj);
                        }
                    }

                }
                catch (CancelActionException cae)
                {
                    throw cae;
                }
                finally
                {
                    // The two comparison tuples are returned to the source whether the scan
                    // finishes or is cancelled.
                    this.sourceData.removeTuple(tuple1);
                    this.sourceData.removeTuple(tuple2);

                }
            }
        }
    return newRowIds;
    }



    /**
     * Builds one sort entry per column, referring to it by alias name and ignoring case for
     * columns not marked case sensitive; every entry gets the same direction value.
     */
    public static ISortInformation[] createSortInfo(JRelationMetaData metaData, String[] colnames) throws ConditionException , DSException{
        int pos = 0;
        int err = 0;
        boolean allColslen = false;
        int disCnt;

        // Null or empty names select every column in metadata order, read through 1-based
        // attribute indexes.
        if ((null == colnames) || (colnames.length == 0)) {
            disCnt = metaData.getColumnCount();
            allColslen = true;
        } else {
            disCnt = colnames.length;
        }
        ISortInformation[] sis = new ISortInformation[disCnt];

        boolean error = false;
        if (allColslen) {
            for (int i = 0; i < sis.length; i++) {
                String colNames = metaData.getAttribute(i + 1).getAliasName();
                
                boolean ignoreCase = !metaData.getAttribute(i + 1).isCaseSensitive();
        		
                sis[i] = new SortInformationImpl(new ReferenceImpl(colNames), 1, ignoreCase);
            }
        } else {
            for (int i = 0; i < sis.length; i++) {
                // Each given name is resolved to its attribute, so the entry uses that attribute's
                // alias name and case setting.
                int index = metaData.findColumn(colnames[i]);
                
                
                
                boolean ignoreCase = !metaData.getAttribute(index).isCaseSensitive();

                sis[i] = new SortInformationImpl(new ReferenceImpl(metaData.getAttribute(index).
                        getAliasName()), 1, ignoreCase);
            }
        }
    return sis;
	}

	/**
	 * Tuples handed out by this relation are returned to the source relation.
	 */
	protected void onRemoveTuple(ITuple tuple) throws DSException {
		sourceData.removeTuple(tuple);
	}

	/*
	* get a tuple which point to a row
	*/
	protected ITuple createTupleReal() throws DSException {
		if (canceled) { //already canceld
			throw new DSException(5141, new Object[] { "action has been canceled, calling error" });
        } else if(resultPool != null) {
            return new SortedTuple(sourceData, resultPool);
		} else { // ok
			// For top-N and distinct, row IDs are source IDs, so plain source tuples suffice.
			return sourceData.createTuple();
		}
	}

	protected void onClose() throws DSException {
        this.rowIds = null;
		// The source is closed only when this relation owns it; the sort pool is always closed.
		if (this.closeSources) {
			if (sourceData != null) {
				sourceData.close();
			}
		}
		if(this.resultPool != null) this.resultPool.close();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public IRowID createRowID() throws DSException {
		if (canceled) {
			throw new DSException(5142, new Object[] { "action has been canceled, calling error" });
		}
		return resultRowId();

	}

	/**
	 * An IntList result is wrapped directly, otherwise the sort pool supplies the cursor; it is
	 * null when neither exists, as after a cancelled computation.
	 */
	private synchronized IRowID resultRowId() throws DSException {
        IRowID id = null;
        if(result instanceof IntList) id = new IntListRowID((IntList)result);
        else if(resultPool != null) id = resultPool.createRowID();
        return id;
        
	}

	/**
	 * Reads the operator field rather than its argument, so callers set the field first; distinct
	 * takes priority, then sort and collector information go to sort and top-N to topN.
	 */
	private Object computeResult(IOperatorInformation operatorInformation) throws DSException, CancelActionException, ConditionException {
		if (distinctOnly) { //distinct
			return distinct();
		} else {
			if (OperatorInfoToolkit.isSortInformation(operator.informationType())
				|| OperatorInfoToolkit.isSortInformationCollector(operator.informationType())) {
				//order by
            	return sort(operator);
            } else if(OperatorInfoToolkit.isTopNInformation(operator.informationType())) { //top N
                return topN(operator);
			} else
				throw new DSException(5140, new Object[] { "set expression type error" });
		}
	}

	public int getType() throws DSException {
		return 67108877;
	}

	/**
	 * Emptiness is taken from the source relation, not from the computed result.
	 */
	public boolean isEmpty() throws DSException {
		if (sourceData.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Only sets the flag; the top-N and distinct loops notice it at their next row and throw.
	 */
	public void cancel(CancelEvent ce) throws DSException {
		assert ce != null : "Cancel Event was null";
		canceled = true;
	}

	public long getIOTime() {
		return 0;
	}
    
    /**
     * A tuple over the source relation whose init takes a position in the sort pool, reads the row
     * ID stored in that pool row's first column and points the source tuple at it.
     */
    class SortedTuple extends ATupleReference{
        private ITuple sortedTuple;
        public SortedTuple(IRelationData rd, IRelationData sort) throws DSException{
            tuple = rd.createTuple();
            sortedTuple = sort.createTuple();
        }
        public void init(int rowId) throws DSException{
            sortedTuple.init(rowId);
            // E.g. a pool row holding 57 makes this tuple show source row 57.
            int cursor = sortedTuple.getInt(1);
            tuple.init(cursor);
        }
    }
}
