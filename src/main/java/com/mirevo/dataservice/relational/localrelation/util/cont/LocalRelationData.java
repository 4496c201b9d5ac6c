/*
 * Collects the result of a local join as two parallel int lists of row ids, one entry per result
 * row. The joiner calls addJoinInfo and setFilterList, then creatFilterTuple, and then feeds pairs
 * through addPosition or addNullPosition; changePositions may flip the order of incoming
 * positions. addPosition runs each pair through the filters via a one-pair PairTuple wrapped in a
 * JoinTuple. Reading the result uses another JoinTuple over a PairTuple on the full lists.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.IntListRowID;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.localrelation.join.JoinTuple;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.math.BigDecimal;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * The result of a local join: the pairs of row ids of the two joined
 * relations, in the order the joiner adds them. Integer.MIN_VALUE as a row id
 * stands for the null row padding an outer join. A row reads the columns of
 * both rows through a JoinTuple.
 */
public class LocalRelationData extends ARelationData {
    private static final int NULL_ROW = Integer.MIN_VALUE;

    private final JRelationMetaData metaData;
    /**
     * leftRows and rightRows always have the same length; index i holds result row i.
     */
    private final OneDimensionIntArrayList leftRows = new OneDimensionIntArrayList();
    private final OneDimensionIntArrayList rightRows = new OneDimensionIntArrayList();

    private IRelationData leftData;
    private IRelationData rightData;
    /**
     * Set by changePositions: pairs then arrive right row first.
     */
    private boolean changed = false;

    private List filterList;
    private DetailTupleFilter[] filters;
    /**
     * A pair of one-element lists reused for every filter test, so testing a pair creates no new
     * tuple.
     */
    private PairTuple candidate;
    private JoinTuple candidateTuple;
    /**
     * Starts true, so wasFind reports true before any pair has been tested.
     */
    private boolean find = true;

    public LocalRelationData(String name, JRelationMetaData metaData, RelationOption option) {
        super(name, option);
        this.metaData = metaData;
    }

    /**
     * The relations joined are those of the views of the join; the first is
     * the left one.
     */
    public void addJoinInfo(LRelationShip relationShip) throws DSException {
        // The first view always supplies the left data, even after changePositions; only the
        // incoming positions are swapped.
        leftData = relationShip.getFirstView().getDataSource().getRelationData();
        rightData = relationShip.getSecondView().getDataSource().getRelationData();
    }

    /**
     * Conditions a pair must meet besides the join condition, as tuple
     * expressions over the columns of the result.
     */
    public void setFilterList(List filterList) {
        this.filterList = filterList;
    }

    /**
     * From now on pairs are added right row first.
     */
    public void changePositions() {
        changed = true;
    }

    /**
     * Prepares the filters and the tuple they read a candidate pair through.
     * Without filters every pair is taken.
     */
    public void creatFilterTuple() throws DSException {
        // With no filters, filters stays null and meetsFilters accepts every pair. Skipping this
        // method has the same effect.
        if (filterList == null || filterList.isEmpty()) {
            filters = null;
            return;
        }
        filters = new DetailTupleFilter[filterList.size()];
        for (int i = 0; i < filters.length; i++) {
            // Filters are built against the result meta data, so their expressions name columns of
            // the joined row.
            filters[i] = new DetailTupleFilter((IExpression) filterList.get(i), metaData);
        }
        candidate = new PairTuple(new OneDimensionIntArrayList(1), new OneDimensionIntArrayList(1));
        // Reads leftData and rightData, so addJoinInfo must be called first.
        candidateTuple = new JoinTuple(metaData, leftData.createTuple(), rightData.createTuple(), candidate);
    }

    /**
     * Adds the pair when it meets the filters; wasFind then tells whether it
     * did.
     */
    public void addPosition(long pos1, IndexLocalRelation relation1, long pos2, IndexLocalRelation relation2)
            throws DSException {
        // With changed set, addPosition(10, r1, 3, r2) stores left 3 and right 10. The int cast
        // keeps only the low 32 bits of a position.
        int left = (int) (changed ? pos2 : pos1);
        int right = (int) (changed ? pos1 : pos2);
        find = meetsFilters(left, right);
        if (find) {
            leftRows.add(left);
            rightRows.add(right);
        }
    }

    /**
     * Adds a pair with a null row on one side, Integer.MIN_VALUE as its row id;
     * the filters are not applied.
     */
    public void addNullPosition(long pos1, IndexLocalRelation relation1, long pos2, IndexLocalRelation relation2)
            throws DSException {
        // No filter runs and find is left as it was, so wasFind still describes the last
        // addPosition call.
        leftRows.add((int) (changed ? pos2 : pos1));
        rightRows.add((int) (changed ? pos1 : pos2));
    }

    /**
     * Whether the pair last given to addPosition met the filters and was added.
     */
    public boolean wasFind() {
        return find;
    }

    private boolean meetsFilters(int left, int right) throws DSException {
        if (filters == null) {
            return true;
        }
        // set replaces the single element of each list, and init(0) points the tuple at that
        // element, the only pair there is.
        candidate.set(left, right);
        candidateTuple.init(0);
        for (int i = 0; i < filters.length; i++) {
            // Stops at the first failing filter; the filters after it are not evaluated for this
            // pair.
            if (!filters[i].filterTuple(candidateTuple)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The number of pairs.
     */
    public int size() {
        return leftRows.size();
    }

    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    /**
     * Rows are numbered from 0 in the order the pairs were added.
     */
    public IRowID createRowID() throws DSException {
        // Row ids run from 0 to size-1; three pairs give 0, 1, 2.
        IntList ids = new OneDimensionIntArrayList(size());
        for (int i = 0; i < size(); i++) {
            ids.add(i);
        }
        return new IntListRowID(ids);
    }

    public int getType() throws DSException {
        return 0;
    }

    public boolean isEmpty() throws DSException {
        return size() == 0;
    }

    public long getIOTime() {
        return 0L;
    }

    protected ITuple createTupleReal() throws DSException {
        // The PairTuple wraps the live lists, so pairs added later are visible. Each call creates
        // fresh tuples of both joined relations.
        return new JoinTuple(metaData, leftData.createTuple(), rightData.createTuple(),
                new PairTuple(leftRows, rightRows));
    }

    /**
     * The joined relations belong to the join views, which close them.
     */
    protected void onClose() throws DSException {
        leftRows.clear();
        rightRows.clear();
        // Only the row lists and the candidate tuple are released; the filters stay.
        candidateTuple = null;
    }

    /**
     * The row ids of a pair as a tuple of two INTEGER columns, null for the
     * padding row of an outer join.
     */
    private static final class PairTuple extends ATuple {
        private final IntList left;
        private final IntList right;
        /**
         * The result row last set by init; id reads this index in both lists.
         */
        private int row;

        PairTuple(IntList left, IntList right) {
            this.left = left;
            this.right = right;
        }

        void set(int leftRow, int rightRow) {
            left.clear();
            right.clear();
            left.add(leftRow);
            right.add(rightRow);
        }

        /**
         * Column 1 reads the left list and column 2 the right list; any other column throws. A
         * NULL_ROW entry reads as 0 with wasNull set. For example, if the right list holds
         * Integer.MIN_VALUE at this row, getInt(2) returns 0 and getObject(2) returns null.
         */
        private int id(int column) throws DSException {
            int v;
            if (column == 1)
                v = left.get(row);
            else if (column == 2)
                v = right.get(row);
            else
                throw new DSException(6036, new Object[] { Integer.toString(column), "4" });
            wasNull = v == NULL_ROW;
            return wasNull ? 0 : v;
        }

        private DSException notInteger(int column) {
            return new DSException(6036, new Object[] { Integer.toString(column), "4" });
        }

        public void init(int position) throws DSException {
            row = position;
        }

        /**
         * Reading the id also updates wasNull, so this call changes what wasNull reports
         * afterwards.
         */
        public boolean isNull(int column) throws DSException {
            id(column);
            return wasNull;
        }

        public boolean wasNull() throws DSException {
            return wasNull;
        }

        public void close() throws DSException {
        }

        /**
         * Two INTEGER columns, leftRowId and rightRowId.
         */
        public JRelationMetaData getMetaData() throws DSException {
            return new RelationMetaData(new JAttribute[] {
                    new Attribute("leftRowId", 4, 0, 0, 0, 1, false),
                    new Attribute("rightRowId", 4, 0, 0, 0, 1, false) });
        }

        public int dataType(int column) throws DSException {
            return 4;
        }

        public int getInt(int column) throws DSException {
            return id(column);
        }

        public long getLong(int column) throws DSException {
            // The id is widened to long, and a padding row reads as 0.
            return id(column);
        }

        public Object getObject(int column) throws DSException {
            int v = id(column);
            return wasNull ? null : Integer.valueOf(v);
        }

        public BigDecimal getBigDecimal(int column) throws DSException {
            // Only getInt, getLong and getObject are supported; every other getter throws the same
            // DSException.
            throw notInteger(column);
        }

        public Blob getBlob(int column) throws DSException {
            throw notInteger(column);
        }

        public boolean getBoolean(int column) throws DSException {
            throw notInteger(column);
        }

        public byte getByte(int column) throws DSException {
            throw notInteger(column);
        }

        public byte[] getBytes(int column) throws DSException {
            throw notInteger(column);
        }

        public Clob getClob(int column) throws DSException {
            throw notInteger(column);
        }

        public Date getDate(int column) throws DSException {
            throw notInteger(column);
        }

        public double getDouble(int column) throws DSException {
            throw notInteger(column);
        }

        public float getFloat(int column) throws DSException {
            throw notInteger(column);
        }

        public short getShort(int column) throws DSException {
            throw notInteger(column);
        }

        public String getString(int column) throws DSException {
            throw notInteger(column);
        }

        public Time getTime(int column) throws DSException {
            throw notInteger(column);
        }

        public Timestamp getTimeStamp(int column) throws DSException {
            throw notInteger(column);
        }

        public Array getArray(int column) throws DSException {
            throw notInteger(column);
        }

        public IRelationData getRelationData(int column) throws DSException {
            throw notInteger(column);
        }
    }
}
