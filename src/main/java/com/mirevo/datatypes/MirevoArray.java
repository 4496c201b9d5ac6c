/*
 * Adapts a JDBC java.sql.Array to the com.mirevo API Array type by forwarding each call to the
 * wrapped array. Any SQLException is rethrown as a DSException that carries a code specific to the
 * method, with the original exception attached as its cause.
 */
package com.mirevo.datatypes;

import java.sql.SQLException;
import java.util.Map;

import jet.dataengine.api.DSException;

public class MirevoArray implements com.mirevo.api.datatypes.Array {

    /**
     * Replaceable through setSqlArray. Every accessor dereferences it, so a null value causes a
     * NullPointerException on the first call.
     */
    private java.sql.Array sqlArray;

    public MirevoArray(java.sql.Array sqlArray) {
        this.sqlArray = sqlArray;
    }
    
    public void setSqlArray(java.sql.Array sqlArray) {
        this.sqlArray = sqlArray;
    }

    public String getBaseTypeName() throws DSException {
        try {
            return sqlArray.getBaseTypeName();
        } catch (SQLException e) {
            throw new DSException(2107, e);
        }

    }

    public int getBaseType() throws DSException {
        try {
            return sqlArray.getBaseType();
        } catch (SQLException e) {
            throw new DSException(2108, e);
        }
    }

    public Object getArray() throws DSException {
        try {
            return sqlArray.getArray();
        } catch (SQLException e) {
            throw new DSException(2109, e);
        }
    }

    public Object getArray(Map map) throws DSException {
        try {
            return sqlArray.getArray(map);
        } catch (SQLException e) {
            throw new DSException(2110, e);
        }
    }

    /**
     * index and count are passed through unchanged, so the JDBC convention of a 1-based first
     * element applies.
     */
    public Object getArray(long index, int count) throws DSException {
        try {
            return sqlArray.getArray(index, count);
        } catch (SQLException e) {
            throw new DSException(2111, e);
        }
    }

    public Object getArray(long index, int count, Map map) throws DSException {
        try {
            return sqlArray.getArray(index, count, map);
        } catch (SQLException e) {
            throw new DSException(2112, e);
        }
    }
}
