package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Implements Relation Join with sort-merge algorithm
 */
public class SortMergeJoin implements Runnable {
    private IRelationData leftRelation;
    private IRelationData rightRelation;
    private String[] leftKeyColumns;
    private String[] rightKeyColumns;
    /**
     * 1, 2 and 3 add unmatched rows as the comment in join describes; any other value emits
     * matched pairs only.
     */
    private int joinType;
    private IRowID leftRowIds;
    private IRowID rightRowIds;
    private RelationPool resultPool;
    private Record resultRecord;
    private Key leftKey;
    private Key rightKey;
    private static DSLog log = DSLog.getDSLog(SortMergeJoin.class.getName());

    /**
     * These are Key.compareTo results. collectMatches uses them as the result expected while it
     * scans one group.
     */
    public static final int EQ = 0;
    public static final int LESS = -1;

    /**
     * Creates a SortMergeJoin instance.
     *
     * @param leftRelation left side relation to be joined
     * @param leftKeyColumns key column names of left relation to join
     * @param rightRelation right side relation to be joined
     * @param rightKeyColumns key column names of right relation to join
     * @param joinType type of join
     * @param resultPool result pool
     * @throws DSException DSException
     */
    public SortMergeJoin(IRelationData leftRelation, String[] leftKeyColumns,
        IRelationData rightRelation, String[] rightKeyColumns, int joinType,
        RelationPool resultPool) throws DSException {
        this.leftRelation = leftRelation;
        this.leftKeyColumns = leftKeyColumns;
        this.rightRelation = rightRelation;
        this.rightKeyColumns = rightKeyColumns;
        this.joinType = joinType;
        // The merge pairs every equal key only if both row id sequences visit rows in ascending
        // key order.
        this.leftRowIds = leftRelation.createRowID();
        this.rightRowIds = rightRelation.createRowID();
        this.leftKey = new Key(leftRelation, leftKeyColumns);
        this.rightKey = new Key(rightRelation, rightKeyColumns);
        this.resultPool = resultPool;
        this.resultRecord = resultPool.createRecord();
    }

    /**
     * Precondition: rowIds is on the first row of the group. It steps back and rereads that row,
     * collects rows while key1 compared to key equals cmp, and stops on the last collected row.
     * key1 must be a different Key than key, because it is overwritten for each row. Example:
     * right keys 1,1,3 with left key 2 and LESS collect the two 1-rows and stop on the second.
     */
    private Vector collectMatches(Key key, IRowID rowIds, Key key1, int cmp)
        throws DSException {
        // If we comes here, the position of rowIds is the first one which is
        // not in the range of key's group. So, we need to set the position to
        // its previous position.
        rowIds.previous();
        Vector result = new Vector();
        while (rowIds.next()) {
            int rowIndex = rowIds.getCurrentRowID();
            key1.init(rowIndex);
            if (key1.compareTo(key) != cmp) {
                // This comparison means rows in the current range don't belong
                // to the range of key's group. So, we need to set the current
                // position to its previous position.
                rowIds.previous();
                break;
            }
            result.add(Integer.valueOf(rowIndex));
        }
        return result;
    }

    private void addResult(Integer left, Integer right)
        throws DSException {
        // 4 is the INTEGER column type
        if (left == null) {
            resultRecord.putNull(4);
        } else {
            resultRecord.putInt(left.intValue());
        }
        if (right == null) {
            resultRecord.putNull(4);
        } else {
            resultRecord.putInt(right.intValue());
        }
        // The same resultRecord is filled with both cells and appended for every output row.
        resultPool.appendRecord(resultRecord);
    }

    /**
     * At most one argument may be null; null means that side has no rows.
     */
    private void appendMatches(Vector left, Vector right)
        throws DSException {
        if (left == null) {
            for (Integer integer : (Vector<Integer>) right) {
                addResult(null, integer);
            }
        } else if (right == null) {
            for (Integer integer : (Vector<Integer>) left) {
                addResult(integer, null);
            }
        } else {
            // The output is the cross product, e.g. 2 left and 3 right rows with one key give 6
            // records.
            for (Integer item : (Vector<Integer>) left) {
                for (Integer aRight : (Vector<Integer>) right) {
                    addResult(item, aRight);
                }
            }
        }
    }


    private void print(String s) {
        System.out.println(s);
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Do Relation Join with sort-merge algorithm.
     *
     * @throws DSException DSException
     */
    public void join() throws DSException {
        // Each flag says whether that side must read its next row and reload its key on this pass.
        boolean init1 = true;
        boolean init2 = true;
        long t = now();
        if (log.isDebugEnabled()) {
            log.debug("SortMergeJoin/ begin join.");
        }
        int lcount = 0;
        int rcount = 0;
        int cmp = EQ;
        // These are separate scan keys, so collectMatches can read rows without overwriting
        // leftKey or rightKey.
        Key leftKey0 = new Key(leftRelation, leftKeyColumns);
        Key rightKey0 = new Key(rightRelation, rightKeyColumns);
        leftRowIds.beforeFirst();
        rightRowIds.beforeFirst();
        // join types: 1 keeps unmatched left rows, 2 keeps unmatched right rows, 3 keeps both
        for (;;) {
            if (init1) {
                // we need to update the key for left side
                // read one row from the left side.
                if (!leftRowIds.next()) {
                    if (joinType == 2 ||
                        joinType == 3) {
                        // Left is exhausted. Only after a LESS step (cmp < 0) is the current right
                        // row still unoutput, so output starts at it. After EQ, or before any
                        // right row was read, the cursor advances first.
                        if (!rightRowIds.isBeforeFirst() && cmp != EQ ||
                            rightRowIds.next()) {
                            while (true) {
                                addResult(null, rightRowIds.getCurrentRowID());
                                if (!rightRowIds.next()) {
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // update the key according to the current row
                this.leftKey.init(leftRowIds.getCurrentRowID());
            }
            if (init2) {
                // we need to update the key for right side
                // read one row from the right side
                if (!rightRowIds.next()) {
                    if (joinType == 1 ||
                        joinType == 3) {
                        // The current left row was either read on this pass or kept by a cmp > 0
                        // step, and it has not been output yet, so output starts at it.
                        while (true) {
                            addResult(leftRowIds.getCurrentRowID(), null);
                            if (!leftRowIds.next()) {
                                break;
                            }
                        }
                    }
                    break;
                }
                // update the key according to the current row
                this.rightKey.init(rightRowIds.getCurrentRowID());
            }

            // compare the key values
            cmp = leftKey.compareTo(rightKey);

            if (cmp == EQ) {
                // collect the rows with the same key's values of both side
                Vector leftMatches = collectMatches(leftKey,
                    leftRowIds, leftKey0, 0);
                Vector rightMatches = collectMatches(rightKey,
                    rightRowIds, rightKey0, 0);
                // join the rows with same key's values
                init1 = init2 = true;
                appendMatches(leftMatches, rightMatches);
            } else if (cmp > 0) {
                // move the position of right side
                // collect the rows with the same key's values on right side
                // it may be smaller than the key's values of left side
                Vector rightMatches = collectMatches(leftKey,
                    rightRowIds, rightKey0, LESS);
                // The left row is kept for the next comparison while right skips every row whose
                // key is below it.
                init1 = false;
                init2 = true;
                if (joinType == 2 ||
                    joinType == 3) {
                    // Right rows with a smaller key have no left partner.
                    appendMatches(null, rightMatches);
                }
            } else if (cmp < 0) {
                // move the position of left side
                // collect the rows with the same key's values on left side
                // it may be smaller than the key's values of right side
                Vector leftMatches = collectMatches(rightKey,
                    leftRowIds, leftKey0, LESS);
                init1 = true;
                init2 = false;
                if (joinType == 1 ||
                    joinType == 3) {
                    appendMatches(leftMatches, null);
                }
            }
        }

        // This is called once, after the tails of unmatched rows have also been appended.
        resultPool.appendFinished();

        long timeUsed = now() - t;
        if (log.isDebugEnabled()) {
            log.debug("SortMergeJoin/ end join. " +
                "records of left side: " + leftRowIds.size() +
                "; records of right side: " + rightRowIds.size() +
                    "; join time used: " + timeUsed +
                "milliseconds; result record count: " +
                resultPool.getCurrentFilledRecordsCount());
        }
    }

    public void run() {
        try {
            join();
        } catch (Exception e) {
            // Lets join run as a Runnable; the checked exception is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a pool with one nullable column, "C", of type 4.
     */
    private static RelationPool createResultPool() throws DSException {
        JAttribute[] attributes = new JAttribute[1];
        attributes[0] = createAttribute();
        RelationMetaData metaData = new RelationMetaData(attributes);
        return new RelationPool("", metaData);
    }

    private static JAttribute createAttribute() {
        return new Attribute("C", 4, 0, 0, 0,
            java.sql.ResultSetMetaData.columnNullable, false);
    }

}
