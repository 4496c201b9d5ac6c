/*
 * Row data set for XML sources that holds no rows: next and first return false, the position is
 * always 0, and every column getter, by index or by name, returns its type's zero, false or null.
 * getType reports the code 528.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.relational.ARowDataMetaData;
import com.mirevo.dataservice.relational.datasource.AConneactionRowDataSet;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class XMLRowDataSet extends AConneactionRowDataSet {
    public int getType() throws DSException {
        return 528;
    }

    /**
     * Every name resolves to column 0.
     */
    public int findColumn(String name) throws DSException {
        return 0;
    }

    /**
     * Returns false at once, so a caller's row loop ends without reading any column.
     */
    public boolean next() throws DSException {
        return false;
    }

    /**
     * Closing, rewinding and setting a position change nothing, because no cursor state is kept.
     */
    public void close() throws DSException {
    }

    public void beforeFirst() throws DSException {
    }

    public boolean first() throws DSException {
        return false;
    }

    public void setPosition(long position) throws DSException {
    }

    /**
     * Returns 0 whatever value setPosition received.
     */
    public long getPosition() throws DSException {
        return 0L;
    }

    /**
     * Returns false regardless of which getter was called last.
     */
    public boolean wasNull() throws DSException {
        return false;
    }

    public String getString(int column) throws DSException {
        return null;
    }

    public boolean getBoolean(int column) throws DSException {
        return false;
    }

    public byte getByte(int column) throws DSException {
        return 0;
    }

    public short getShort(int column) throws DSException {
        return 0;
    }

    public int getInt(int column) throws DSException {
        return 0;
    }

    public long getLong(int column) throws DSException {
        return 0L;
    }

    public float getFloat(int column) throws DSException {
        return 0.0F;
    }

    public double getDouble(int column) throws DSException {
        return 0.0D;
    }

    public BigDecimal getBigDecimal(int column) throws DSException {
        return null;
    }

    public byte[] getBytes(int column) throws DSException {
        return null;
    }

    public Date getDate(int column) throws DSException {
        return null;
    }

    public Time getTime(int column) throws DSException {
        return null;
    }

    public Timestamp getTimestamp(int column) throws DSException {
        return null;
    }

    public BigInteger getBigInteger(int column) throws DSException {
        return null;
    }

    public Object getObject(int column) throws DSException {
        return null;
    }

    public String getString(String name) throws DSException {
        return null;
    }

    public boolean getBoolean(String name) throws DSException {
        return false;
    }

    public byte getByte(String name) throws DSException {
        return 0;
    }

    public short getShort(String name) throws DSException {
        return 0;
    }

    public int getInt(String name) throws DSException {
        return 0;
    }

    public long getLong(String name) throws DSException {
        return 0L;
    }

    public float getFloat(String name) throws DSException {
        return 0.0F;
    }

    public double getDouble(String name) throws DSException {
        return 0.0D;
    }

    public BigDecimal getBigDecimal(String name) throws DSException {
        return null;
    }

    public byte[] getBytes(String name) throws DSException {
        return null;
    }

    public Date getDate(String name) throws DSException {
        return null;
    }

    public Time getTime(String name) throws DSException {
        return null;
    }

    public Timestamp getTimestamp(String name) throws DSException {
        return null;
    }

    public BigInteger getBigInteger(String name) throws DSException {
        return null;
    }

    public Object getObject(String name) throws DSException {
        return null;
    }

    /**
     * Neither metadata object is provided; both getters return null.
     */
    public JRowDataMetaData getMetaData() throws DSException {
        return null;
    }

    public ARowDataMetaData getInnerMetaData() throws DSException {
        return null;
    }

    /**
     * The large-object getters, by index or by name, also return null.
     */
    public Blob getBlob(int column) throws DSException {
        return null;
    }

    public Clob getClob(int column) throws DSException {
        return null;
    }

    public Blob getBlob(String name) throws DSException {
        return null;
    }

    public Clob getClob(String name) throws DSException {
        return null;
    }
}
