/*
 * Reads one joined row by combining a left and a right source tuple. init(row) positions
 * rowIdTuple, takes the left row id from its column 1 and the right from column 2, and moves each
 * source tuple to its id, using a NullTuple placeholder for a side whose id is null. Each getter
 * maps the requested output column through columnMaps to a slot and a source column, then
 * delegates to that tuple. The source of the last read is kept in currentTuple, which wasNull
 * reports on, so init must come before any getter and wasNull right after the getter it checks.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class JoinTuple extends ATuple {
    private ITuple leftTuple;
    private ITuple rightTuple;
    private ITuple rowIdTuple;
    private JRelationMetaData metaData;
    private ITuple currentTuple;
    private ColumnMap[] columnMaps;

    /**
     * Column numbers in rowIdTuple: 1 holds the left row id and 2 the right row id.
     */
    private static final int CONST_ONE = 1;
    private static final int CONST_TWO = 2;

    /**
     * Placeholders built from each source's metadata, used for the side that has no matching row.
     */
    private NullTuple nullLeft;
    private NullTuple nullRight;

    /**
     * Slot 0 holds the left source or its placeholder and slot 1 the right; ColumnMap.tupleId
     * indexes into it.
     */
    private ITuple[] tuples = null;

    /**
     * Slot indices for tuples, matching the tupleId values the constructor assigns.
     */
    private static final int CONST_ZERO = 0;
    private static final int CONST_ONE_ALT = 1;

    /**
     * Each output column from 1 to count is looked up in the left metadata first and then in the
     * right, so a name present in both resolves to the left. A findColumn result above 0 counts as
     * found, and a name found in neither throws. Entry 0 of columnMaps stays null because columns
     * are numbered from 1.
     */
    public JoinTuple(JRelationMetaData metaData, ITuple leftTuple, ITuple rightTuple, ITuple rowIdTuple) throws DSException {
        this.leftTuple = leftTuple; //值tuple
        this.rightTuple = rightTuple;
        this.nullLeft = new NullTuple(leftTuple.getMetaData());
        this.nullRight = new NullTuple(rightTuple.getMetaData());

        this.tuples = new ITuple[2];

        this.rowIdTuple = rowIdTuple;
        this.metaData = metaData;

        int count = metaData.getColumnCount();
        columnMaps = new ColumnMap[count + 1];
        for (int i = 1; i <= count; i++) {
            String col = metaData.getColumnName(i);

            int column = leftTuple.getMetaData().findColumn(col); // 返回列在元数据中定位的索引
            if (column > 0) { // left
                columnMaps[i] = new ColumnMap(0, column); //属于左边Tuple
            } else {
                column = rightTuple.getMetaData().findColumn(col); // 从右边查询
                if (column > 0) {
                    columnMaps[i] = new ColumnMap(1, column); //属于右边Tuple
                } else {
                    throw new IllegalArgumentException("The column '" + col + "' has no matching column in r1,r2!");
                }
            }
        }
    }

    /**
     * 定位到指定行，并根据行号关联初始化左右两侧的Tuple
     *
     * @param row 行索引
     * @throws DSException
     */
    public void init(int row) throws DSException {
        rowIdTuple.init(row);

        // wasNull must follow getInt directly because it reports on the last read. For example, a
        // row-map row holding (5, null) moves leftTuple to row 5 and puts nullRight in slot 1, so
        // every right-side column then reads from the placeholder.
        int index = rowIdTuple.getInt(CONST_ONE);
        if (!rowIdTuple.wasNull()) {
            leftTuple.init(index);
            tuples[CONST_ZERO] = leftTuple;
        } else {
            tuples[CONST_ZERO] = nullLeft;
        }

        index = rowIdTuple.getInt(CONST_TWO);
        if (!rowIdTuple.wasNull()) {
            rightTuple.init(index);
            tuples[CONST_ONE_ALT] = rightTuple;
        } else {
            tuples[CONST_ONE_ALT] = nullRight;
        }
    }

    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    /**
     * Stores the slot's tuple in currentTuple, which wasNull relies on; column numbers start at 1,
     * and column 0 has no map entry.
     */
    protected void mapTuple(int column) {
        final int tuple = columnMaps[column].tupleId;
        currentTuple = tuples[tuple];
    }

    protected int mapColumnIndex(int column) {
        return columnMaps[column].columnIndex;
    }

    /**
     * The type comes from the joined metadata, not from the source tuple that holds the value.
     */
    public int dataType(int column) throws DSException {
        return metaData.getColumnType(column);
    }

    /**
     * Like every getter below, reads from whichever source or placeholder init placed in the
     * mapped slot.
     */
    public BigDecimal getBigDecimal(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getBigDecimal(index);
    }

    public Blob getBlob(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getBlob(index);
    }

    public boolean getBoolean(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getBoolean(index);
    }

    public byte getByte(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getByte(index);
    }

    public byte[] getBytes(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getBytes(index);
    }

    public Clob getClob(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getClob(index);
    }

    public Date getDate(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getDate(index);
    }

    public double getDouble(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getDouble(index);
    }

    public float getFloat(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getFloat(index);
    }

    public int getInt(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getInt(index);
    }

    public long getLong(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getLong(index);
    }

    public Object getObject(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getObject(index);
    }

    public short getShort(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getShort(index);
    }

    public String getString(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getString(index);
    }

    public Time getTime(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getTime(index);
    }

    public Timestamp getTimeStamp(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getTimeStamp(index);
    }

    public boolean isNull(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.isNull(index);
    }

    /**
     * Reports on the source used by the most recent getter; before any getter runs, currentTuple
     * is still null.
     */
    public boolean wasNull() throws DSException {
        return currentTuple.wasNull();
    }

    public IRelationData getRelationData(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getRelationData(index);
    }

    /**
     * Closes the three wrapped tuples; the placeholders are not closed here.
     */
    public void close() throws DSException {
        leftTuple.close();
        rightTuple.close();
        rowIdTuple.close();
    }

    public Array getArray(int column) throws DSException {
        mapTuple(column);
        int index = mapColumnIndex(column);
        return currentTuple.getArray(index);
    }
}
