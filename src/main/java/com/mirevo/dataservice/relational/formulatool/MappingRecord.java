/*
 * Presents a source Record's cells followed by freshly made cells for extra columns as one
 * read-only array, so formula code can look values up by index, column name or column descriptor.
 * Every other Record operation, including size and getValueArray, throws
 * UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.formulatool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * マップ情報のレコードの機能を提供します。
 */
public class MappingRecord implements Record {

    /**
     * Source cells come first in source order, then one cell per added column; the length is fixed
     * at construction.
     */
    protected final DbValue[] values;

    /**
     * 新しいインスタンスを生成します。<br>
     * 
     * @param rec
     *            レコード
     * @param additionTuple
     *            追加のカラム定義
     */
    public MappingRecord(Record rec, DbColDesc[] additionTuple) {
        // The source is read through getValueArray, so a MappingRecord cannot itself be the
        // source, because its own getValueArray throws.
        DbValue[] input = rec.getValueArray();
        values = new DbValue[input.length + additionTuple.length];
        // The source DbValue references are stored, not copied; for 3 source cells and 2 added
        // columns the array has 5 slots, and the added cells sit at 3 and 4.
        for (int i = 0; i < input.length; i++) {
            values[i] = input[i];
        }
        for (int i = 0; i < additionTuple.length; i++) {
            values[i + input.length] = DbValue.makeDbValue(additionTuple[i]);
        }
    }

    /**
     * { @inheritDoc }
     */
    public void setRecordIndex(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public int getRecordIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public DbValue getCell(int index) {
        return values[index];
    }

    /**
     * { @inheritDoc }
     */
    public DbValue getCell(DbColDesc cd) {
        int index = cd.getColIndex();
        // An index of -1 is resolved by name and written back into the descriptor, so later calls
        // with the same descriptor skip the search; an unknown name stores -1 again and values[-1]
        // throws ArrayIndexOutOfBoundsException.
        if (index == -1) {
            index = indexOfCell(cd.getColName());
            cd.setColIndex(index);
        }
        return values[index];
    }

    /**
     * { @inheritDoc }
     */
    public DbValue[] getValueArray() {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public DbValue getCell(String colName) {
        // An unknown name yields -1 from indexOfCell, so this also throws
        // ArrayIndexOutOfBoundsException.
        return values[indexOfCell(colName)];
    }

    /**
     * { @inheritDoc }
     */
    public int size() {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public int indexOfCell(String colName) {
        int sz = values.length;
        // Linear, case-insensitive scan over every cell's column name; with duplicate names the
        // lowest index wins.
        for (int i = 0; i < sz; i++) {
            if (values[i].getColDesc().getColName().equalsIgnoreCase(colName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * { @inheritDoc }
     */
    public void refresh(boolean isForward) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void refresh(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void refresh(String colName) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void refresh(DbColDesc cd) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void update() {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void update(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void update(String colName) {
        throw new UnsupportedOperationException();
    }

    /**
     * { @inheritDoc }
     */
    public void update(DbColDesc cd) {
        throw new UnsupportedOperationException();
    }

    public DbValueable getValue(int index) {
        throw new UnsupportedOperationException();
    }

    public DbValueable getValue(String colName) {
        throw new UnsupportedOperationException();
    }
}
