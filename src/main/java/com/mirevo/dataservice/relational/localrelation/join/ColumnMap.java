/*
 * Records, for one column of a joined row, which source slot supplies it (0 for left, 1 for right)
 * and that column's position in the source as returned by findColumn.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import jet.dataengine.api.DSException;

class ColumnMap {
    public final int tupleId;
    public final int columnIndex;

    ColumnMap(int tupleId, int columnIndex) throws DSException {
        this.tupleId = tupleId;
        this.columnIndex = columnIndex;
    }
}
