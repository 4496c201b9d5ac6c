/*
 * Defines the abstract contract of a local index and the static entry points that create one. Two
 * factories pass the same index name, type and maximum size to either the sorted or the original
 * implementation. canIndexing tells callers beforehand which java.sql.Types codes an index
 * accepts. Implementations map keys to int values, with a separate putNull for null keys. They are
 * read either by find with a relation code or by beforeFirst followed by next, after which
 * getValue, getPosition and getPositions read the current entry.
 */
package com.mirevo.dataservice.relational.localrelation.index;

import com.mirevo.dataservice.relational.localrelation.index.original.OriginalLocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * base class and factory of the local indexes
 *
 * @see com.mirevo.dataservice.relational.localrelation.index.original.OriginalLocalIndex
 */
public abstract class LocalIndex {

    /**
     * Both factories take identical arguments, so a caller switches implementation by choosing the
     * method, and any DSException comes from the implementation's getInstance.
     */
    public static LocalIndex getSortedInstance(String indexName, int indexType, int maxSize) throws DSException {
        return SortedLocalIndex.getInstance(indexName, indexType, maxSize);
    }

    public static LocalIndex getOriginalInstance(String indexName, int indexType, int maxSize) throws DSException {
        return OriginalLocalIndex.getInstance(indexName, indexType, maxSize);
    }

    /**
     * Only the eleven listed numeric, date/time and VARCHAR codes return true; any other code,
     * such as Types.CHAR or Types.BOOLEAN, falls to the default branch and returns false.
     */
    public static boolean canIndexing(int type) {
        switch (type) {
            case Types.INTEGER : {
                return true;
            }
            case Types.DOUBLE : {
                return true;
            }
            case Types.BIGINT: {
                return true;
            }
            case Types.SMALLINT: {
                return true;
            }
            case Types.TINYINT: {
                return true;
            }
            case Types.FLOAT: {
                return true;
            }
            case Types.DECIMAL: {
                return true;
            }
            case Types.DATE:{
                return true;
            }
            case Types.TIME:{
                return true;
            }
            case Types.TIMESTAMP: {
                return true;
            }
            case Types.VARCHAR: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public abstract void put(Object key, int value) throws DSException;

    public abstract boolean find(Object key, int relation) throws DSException;

    public abstract void beforeFirst() throws DSException;

    public abstract boolean next() throws DSException;

    public abstract void putNull(int value);

    public abstract Object getValue();

    public abstract int getPosition();

    public abstract RowIDChain getPositions();

    public abstract int size();

    public abstract void clear();

    public abstract boolean hasNull();

    public abstract int getPageSize();
}
