/*
 * Navigation contract for moving a cursor across rows in the style of ResultSet's scrolling
 * methods, plus a long extent and a long position for absolute placement.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

public interface RowDataNavigation {
    public static final int BeforeFirst = -1;
    public static final int AfterLast = -2;
    public static final int Total = -3;
    public static final int radix = 3;
    /**
     * PositionName is ordered so that a special position plus radix gives its index: Total -3 + 3
     * = 0, AfterLast -2 + 3 = 1, BeforeFirst -1 + 3 = 2.
     */
    public static final String[] PositionName = new String[]{"Total", "AfterLast", "BeforeFirst"};
    /**
     * The fetch-direction codes have the same values as ResultSet.FETCH_FORWARD, FETCH_REVERSE and
     * FETCH_UNKNOWN, and they pair with getFetchDirection and setFetchDirection.
     */
    public static final int FETCH_FORWARD = 1000;
    public static final int FETCH_REVERSE = 1001;
    public static final int FETCH_UNKNOWN = 1002;

    public boolean next() throws DSException;

    public void close() throws DSException;

    public void beforeFirst() throws DSException;

    public void afterLast() throws DSException;

    public boolean first() throws DSException;

    public int getType() throws DSException;

    public boolean isAfterLast() throws DSException;

    public boolean isBeforeFirst() throws DSException;

    public boolean isFirst() throws DSException;

    public boolean isLast() throws DSException;

    public boolean last() throws DSException;

    public boolean previous() throws DSException;

    public boolean relative(int rows) throws DSException;

    public int getFetchDirection() throws DSException;

    public void setFetchDirection(int direction) throws DSException;

    public int getFetchSize() throws DSException;

    public void setFetchSize(int rows) throws DSException;

    public long getExtent() throws DSException;

    public void setPosition(long position) throws DSException;

    public long getPosition() throws DSException;
}
