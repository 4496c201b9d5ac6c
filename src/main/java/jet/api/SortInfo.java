/*
 * Holds one sort key as a field name and a direction flag, both fixed at construction and read
 * through the two getters.
 */
package jet.api;

/**
 * One sort key of a report: the field sorted by and the direction.
 */
public class SortInfo {
    private String sortBy;
    private boolean ascending;

    public SortInfo(String sortBy, boolean ascending) {
	this.sortBy = sortBy;
	this.ascending = ascending;
    }

    public String getSortBy() {
	return sortBy;
    }

    public boolean isAscending() {
	return ascending;
    }
}
