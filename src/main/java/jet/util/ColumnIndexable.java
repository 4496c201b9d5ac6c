package jet.util;

/**
 * This is an interface implemented by class that can be indexed
 * by column index.
 */

public interface ColumnIndexable
{
    /**
     * Returns the column index this object is indexed by.
     */
    public int getColIndex();
}
