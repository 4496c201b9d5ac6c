/*
 * Picks, from a JDBC type code, an object that reads a join column's value from an
 * IndexLocalRelation in a matching Java form.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import java.sql.Types;

import jet.dataengine.api.DSException;

public abstract class DataTyper {

    protected final int dataType;

    protected DataTyper(int dataType) {
        this.dataType = dataType;
    }

    /**
     * All four integer codes map to LongTyper, and DATE, TIME and TIMESTAMP all map to
     * TimestampTyper. Example: Types.SMALLINT gives a LongTyper that keeps SMALLINT as its
     * dataType. Any other code, such as CHAR, throws IllegalArgumentException.
     */
    public static DataTyper getInstance(int dataType) {
        switch(dataType) {
            case Types.TINYINT:
                return new LongTyper(dataType);
            case Types.SMALLINT:
                return new LongTyper(dataType);
            case Types.INTEGER:
                return new LongTyper(dataType);
            case Types.BIGINT:
                return new LongTyper(dataType);
            case Types.DECIMAL:
                return new BigDecimalTyper(dataType);
            case Types.FLOAT:
                return new DoubleTyper(dataType);
            case Types.DOUBLE:
                return new DoubleTyper(dataType);
            case Types.VARCHAR:
                return new StringTyper(dataType);
            case Types.DATE:
                return new TimestampTyper(dataType);
            case Types.TIME:
                return new TimestampTyper(dataType);
            case Types.TIMESTAMP:
                return new TimestampTyper(dataType);
            default:
                throw new IllegalArgumentException("join column data type not supported");
        }
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Generic object read, used by any subclass that does not override it, such as
     * BigDecimalTyper.
     */
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetObject();
    }
}
