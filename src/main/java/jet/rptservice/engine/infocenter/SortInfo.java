/*
 * Holds a group panel's externally given sort field and direction, with a test for whether a field
 * is actually given.
 */
package jet.rptservice.engine.infocenter;

/**
 * A sort set from outside the report for one group panel ("sort by other"): the field the groups
 * are sorted by and the direction. It replaces the panel's own sort while it is valid.
 */
public class SortInfo {
	private String sortBy;
	private boolean asc;

	public SortInfo(String sortBy, boolean asc) {
		this.sortBy = sortBy;
		this.asc = asc;
	}

	public String getSortBy() {
		return sortBy;
	}

	public boolean isAsc() {
		return asc;
	}

	/**
	 * @return true when a field to sort by is given
	 */
	public boolean isValid() {
		// Whitespace counts as empty: "  " gives false.
		return sortBy != null && sortBy.trim().length() > 0;
	}

	public String toString() {
		return sortBy + (asc ? " ASCENDING" : " DESCENDING");
	}
}
