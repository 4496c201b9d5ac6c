/*
 * One crosstab row, holding its aggregate cells as an untyped List.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface CTAggRow extends Serializable {
    public List getAggCells();
}
