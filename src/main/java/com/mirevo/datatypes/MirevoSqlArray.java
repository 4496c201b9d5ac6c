/*
 * Adapts an engine Array to the JDBC java.sql.Array interface. Each element getter forwards to the
 * wrapped array and turns its DSException into an SQLException that keeps the message and cause.
 * The result-set methods always throw SQLFeatureNotSupportedException.
 */
package com.mirevo.datatypes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

import com.mirevo.api.datatypes.Array;

import jet.dataengine.api.DSException;

/**
 * Shows an Array of the data engine as a java.sql.Array. The elements are given by getArray;
 * a result set over them is not offered.
 */
public class MirevoSqlArray implements java.sql.Array {
    /**
     * Not final, because free sets it to null; after that, every forwarding method throws
     * NullPointerException.
     */
    private Array array;

    public MirevoSqlArray(Array array) {
        this.array = array;
    }

    /**
     * Gives back the wrapped engine array for callers that work with engine types rather than JDBC
     * ones; it is null after free.
     */
    public Array getMirevoArray() {
        return array;
    }

    public String getBaseTypeName() throws SQLException {
        try {
            return array.getBaseTypeName();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public int getBaseType() throws SQLException {
        try {
            return array.getBaseType();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Object getArray() throws SQLException {
        try {
            return array.getArray();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The type map is passed on as is; this class applies no mapping of its own.
     */
    public Object getArray(Map map) throws SQLException {
        try {
            return array.getArray(map);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * index and count are passed on unchanged, so the engine array decides how they are counted.
     */
    public Object getArray(long index, int count) throws SQLException {
        try {
            return array.getArray(index, count);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Object getArray(long index, int count, Map map) throws SQLException {
        try {
            return array.getArray(index, count, map);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * All four getResultSet overloads throw the same exception, so JDBC callers must read the
     * elements through getArray.
     */
    public ResultSet getResultSet() throws SQLException {
        throw new SQLFeatureNotSupportedException("Array.getResultSet");
    }

    public ResultSet getResultSet(Map map) throws SQLException {
        throw new SQLFeatureNotSupportedException("Array.getResultSet");
    }

    public ResultSet getResultSet(long index, int count) throws SQLException {
        throw new SQLFeatureNotSupportedException("Array.getResultSet");
    }

    public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
        throw new SQLFeatureNotSupportedException("Array.getResultSet");
    }

    /**
     * The wrapped array holds no resource of its own; it is let go.
     */
    public void free() throws SQLException {
        array = null;
    }
}
