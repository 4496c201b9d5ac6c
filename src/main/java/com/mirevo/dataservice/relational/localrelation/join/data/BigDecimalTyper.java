/*
 * Inherits the base generic object read for DECIMAL join columns.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

class BigDecimalTyper extends DataTyper {

    public BigDecimalTyper(int dataType) {
        super(dataType);
    }
}
