/*
 * Package-private immutable holder that pairs a column index with a type code and a
 * case-sensitivity flag, all fixed at construction.
 */
package com.mirevo.dataservice.util;

class ColumnInfo
{
    final int index;
    final int type;
    final boolean isCaseSensitive;

    ColumnInfo(int index, int type, boolean isCaseSensitive)
    {
        this.index = index;
        this.type = type;
        this.isCaseSensitive = isCaseSensitive;
    }
}
