/*
 * Reads integer join columns through the accessor that fits the stored JDBC type code.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import java.sql.Types;

import jet.dataengine.api.DSException;

class IntTyper extends DataTyper {

    public IntTyper(int dataType) {
        super(dataType);
    }

    /**
     * The accessor is chosen on each call, so a code such as BIGINT is accepted at construction
     * and only fails here, with IllegalStateException.
     */
    @Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        switch (dataType) {
            case Types.TINYINT:
                return targetData.getTargetByteInt();
            case Types.SMALLINT:
                return targetData.getTargetShortInt();
            case Types.INTEGER:
                return targetData.getTargetInt();
            default:
               throw new IllegalStateException("data type error, not support in intTyper: " +dataType);
        }
    }
}
