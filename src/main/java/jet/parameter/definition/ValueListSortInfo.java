/*
 * Stores how a value list is sorted: the sort type and, for SORTBY only, the columns to sort by.
 */
package jet.parameter.definition;

import java.util.Vector;

/**
 * 1.a->z
 * 2.z->a
 * 3.order by display name,display name...
 *
 */
public class ValueListSortInfo{
    public static final int ASCEND   = 1;
    public static final int DESCEND  = 2;
    public static final int SORTBY   = 3;

    /**
     * Stays -1 until setSortInfo is called, which matches none of the three constants.
     */
    private int sortType  = -1;
    public int getSortType(){
        return sortType;
    }

    private Vector sortByColumns = new Vector();
    public ValueListSortInfo() {
    }

    /**
     * Clears the columns first, so switching to ASCEND or DESCEND drops any earlier SORTBY
     * columns.
     */
    public void setSortInfo(int sortType, Vector vSortby){
        this.sortType = sortType;
        sortByColumns.clear();
        if(sortType == SORTBY && null != vSortby){
            sortByColumns.addAll(vSortby);
        }
    }
    public Vector getSortByColumns() {
        return sortByColumns;
    }
}
