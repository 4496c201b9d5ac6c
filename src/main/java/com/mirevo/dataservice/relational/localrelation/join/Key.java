package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;

/**
 * A key is used in Relation Join with sort-merge algorithm.
 *
 */
public class Key {
    /**
     * The record containing all data inside the key.
     */
    private JRecord record = null;
    /**
     * The key values with this row.
     */
    private DbValue[] values;
    /**
     * The index of the related columns in <code>record</code>.
     */
    private final int[] columnsIndex;
    /**
     * The number of columns used in key.
     */
    private int columnCount;

    /**
     * Create a key over the given key columns of the relation.
     *
     * @param depotData the relation
     * @param columns column names
     */
    public Key(IRelationData depotData, String [] columns) throws DSException {
        columnCount = columns.length;
        columnsIndex = new int[columnCount];
        values = new DbValue[columnCount];
        // The adapter gives a cursor whose single record is reused by every init call.
        JDbBufferData RD = new DbBufferDataAdapterRelation(depotData, false, new DbValue[0]);
        record = RD.createCursor().createRecord();
        int resloop = 0;
        for (String outcol : columns) {
            // Names are resolved to cell indexes once, in the given order, so init reads by index
            // and compareTo matches columns by position.
            columnsIndex[resloop++] = record.indexOfCell(outcol);
        }
    }

    /**
     * Return the String presentation of this Key.
     *
     * @return the String presentation of this Key
     */
    public String toString() {
        if (values == null) {
            return "null";
        }
        // Every value is followed by a comma, including the last, e.g. "1,a,".
        String res = "";
        for (DbValue value : values) {
            res += value+",";
        }
        return res;
    }

    /**
     * Initialize key with the specified row.
     *
     * @param index
     *            index of the specified row
     * @throws DSException
     */
    public void init(int index) throws DSException {
        // The record is positioned and then refreshed before any cell is read; each init
        // overwrites the entries of the same values array.
        record.setPosition(index);
        record.refresh();
        for (int i = 0; i < columnCount; ++i) {
            values[i] = record.getCell(columnsIndex[i]);
        }
    }

    /**
     * Compare this Key object with the Key obj.
     *
     * @param o object to be compared
     * @return a value representing this less equals or larger than the obj
     */
    public int compareTo(Key o) {
        DbValue[] values = this.values;
        DbValue[] oValues = o.values;
        // The first column whose result is exactly -1 or 1 decides. Any other result moves on to
        // the next column. Both keys must have been init'd, and o needs at least as many columns.
        for (int i = 0; i < values.length; ++i) {
            switch (values[i].compareTo(oValues[i])) {
                case -1:
                    return -1;
                case 1:
                    return 1;
            }
        }
        return 0;
    }

}
