/*
 * Stands in for a row that has no values: every column reports null through isNull and wasNull,
 * every object getter returns null, and every primitive getter returns false or zero. Only the
 * column metadata is real. It comes from the constructor, so getMetaData and dataType describe the
 * same columns as the relation this tuple is built for.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A tuple that returns all null values.
 */
class NullTuple implements ITuple {
    /**
     * The only state, never reassigned after construction, so getMetaData and dataType always
     * answer from the instance passed in.
     */
    private JRelationMetaData metaData;

    /**
     * Creates a NullTuple instance.
     * 
     * @param metaData meta data of the relation
     */
    public NullTuple(JRelationMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * The position is ignored: every position reads the same all-null row, so there is no cursor
     * to move or reset.
     */
    public void init(int position) throws DSException {
    }
    public boolean isNull(int index) throws DSException {
        return true;
    }
    /**
     * Always true, so a caller that reads a primitive such as 0 from getInt and then checks
     * wasNull can tell the null from a real zero.
     */
    public boolean wasNull() throws DSException {
        return true;
    }
    public void close() throws DSException {
    }
    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    /**
     * The type is looked up in the metadata even though the value is null, so callers still see
     * the declared column type.
     */
    public int dataType(int index) throws DSException {
        return metaData.getColumnType(index);
    }
    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        return null;
    }
    public Blob getBlob(int columnIndex) throws DSException {
        return null;
    }
    /**
     * Primitive getters return false or 0 because they cannot return null; callers must use isNull
     * or wasNull to detect the null.
     */
    public boolean getBoolean(int columnIndex) throws DSException {
        return false;
    }
    public byte getByte(int columnIndex) throws DSException {
        return 0;
    }
    public byte[] getBytes(int columnIndex) throws DSException {
        return null;
    }
    public Clob getClob(int columnIndex) throws DSException {
        return null;
    }
    public Date getDate(int columnIndex) throws DSException {
        return null;
    }
    public double getDouble(int columnIndex) throws DSException {
        return 0;
    }
    public float getFloat(int columnIndex) throws DSException {
        return 0;
    }
    public int getInt(int columnIndex) throws DSException {
        return 0;
    }
    public long getLong(int columnIndex) throws DSException {
        return 0;
    }
    public Object getObject(int columnIndex) throws DSException {
        return null;
    }
    public short getShort(int columnIndex) throws DSException {
        return 0;
    }
    public String getString(int columnIndex) throws DSException {
        return null;
    }
    public Time getTime(int columnIndex) throws DSException {
        return null;
    }
    public Timestamp getTimeStamp(int columnIndex) throws DSException {
        return null;
    }
    public Array getArray(int columnIndex) throws DSException {
        return null;
    }

    public IRelationData getRelationData(int columnIndex) throws DSException {
        return null;
    }

}
