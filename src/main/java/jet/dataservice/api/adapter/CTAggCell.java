/*
 * Describes one crosstab aggregate cell: its aggregate fields, its X and Y depths, and whether it
 * is a total, row total or column total.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface CTAggCell extends Serializable {
    public List getAggFields();

    public boolean isTotal();

    public int getXDepth();

    public int getYDepth();

    public boolean isColumnTotal();

    public boolean isRowTotal();
}
