package jet.parameter.definition;

/**
 * One column with its own sort direction. sortType is not checked.
 */
public class SortByColumn {
    private int    sortType;
    private String sortByColumn;

    public SortByColumn(int sortType, String sortByColumn) {
        this.sortType    = sortType;
        this.sortByColumn = sortByColumn;
    }

    public int getSortType() {
        return sortType;
    }

    public String getSortByColumn() {
        return sortByColumn;
    }

    /**
     * The column name, as the parameter's built-in query reads each sort column.
     */
    public String toString() {
        return sortByColumn;
    }
}
