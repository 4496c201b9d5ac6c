package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * In DistinctRowId, position 0 means before the first row and real rows start at 1; getRowID and
 * getPosition(int) translate between positions and row ids.
 */
public interface IRowID extends Cloneable {

    /**
     * Marks a size not yet known. DistinctRowId keeps it until all input has been read.
     */
    public static final int UnknowSize = -1;

    /**
     * this method has no effect on cursor.
     */
    int getRowID(int position) throws DSException;

    /**
     * the row ID at the current position.
     */
    int getCurrentRowID() throws DSException;

    /**
     * whether a row ID is available at the current position.
     */
    boolean currentRowIDIsAvailable() throws DSException;

    public IntList getRowIDs() throws DSException;

    public int size() throws DSException;

    /**
     * move to next row.
     */
    boolean next() throws DSException;

    void beforeFirst() throws DSException;

    /**
     * move position to after last position, this makes [isAfterLast()] true.
     */
    void afterLast() throws DSException;

    boolean first() throws DSException;

    boolean isAfterLast() throws DSException;

    boolean isBeforeFirst() throws DSException;

    boolean isFirst() throws DSException;

    boolean isLast() throws DSException;

    /**
     * DistinctRowId reads all rows here but leaves the current position unchanged.
     */
    boolean last() throws DSException;

    boolean previous() throws DSException;

    boolean relative(int rows) throws DSException;

    void setFetchDirection(int direction) throws DSException;

    void setFetchSize(int fetchSize) throws DSException;

    void clearWarnings() throws DSException;

    void getWarnings() throws DSException;

    int getFetchDirection() throws DSException;

    int getFetchSize() throws DSException;

    long getExtent() throws DSException;

    void setPosition(long newPosition) throws DSException;

    long getPosition() throws DSException;

    /**
     * whether the end has been reached; if false, the end is not known yet.
     */
    boolean isFinished();

    /**
     * Inverse of getRowID: maps a row id back to its position.
     */
    int getPosition(int rowID);

}
