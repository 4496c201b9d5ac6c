/*
 * Holds the display fields of a table header or footer in one vector, which the constructor, the
 * getter and the setter all pass by reference, so every holder shares the same changes.
 */
package jet.api;

import java.util.Vector;

/**
 * The header or footer of a table template: the display fields (DisplayFieldInfo) it shows.
 */
public class TableHeaderFooterInfo
{
    private Vector displayInfos;

    /**
     * The vector is kept by reference.
     */
    public TableHeaderFooterInfo(Vector displayInfos)
    {
        this.displayInfos = displayInfos;
    }

    public Vector getDisplayInfos()
    {
        return displayInfos;
    }

    public void setDisplayInfos(Vector displayInfos)
    {
        this.displayInfos = displayInfos;
    }
}
