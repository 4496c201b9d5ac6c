/*
 * Holds the field that a chart's category or series is grouped by, and the sort order of its
 * groups, both fixed by a constructor and read through the getters.
 */
package jet.api;

/**
 * The category or series group of a chart: the field grouped by and the order of the groups.
 */
public class GroupInfo {
    /**
     * Values of the sort order.
     */
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;
    public static final int ORIGINAL = 2;

    private String groupBy;
    /**
     * The one-argument constructor leaves this at ASCENDING.
     */
    private int sortOrder = ASCENDING;

    public GroupInfo(String groupBy) {
	this.groupBy = groupBy;
    }

    public GroupInfo(String groupBy, int sortOrder) {
	this.groupBy = groupBy;
	this.sortOrder = sortOrder;
    }

    public String getGroupBy() {
	return groupBy;
    }

    public int getSortOrder() {
	return sortOrder;
    }
}
