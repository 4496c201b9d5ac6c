/*
 * Crosstab header cell with its value, total flag, index and child header cells, so headers form a
 * tree; CF values are keyed by formula name.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface CTHeaderCell extends Serializable {
    public WDbValue getValue();

    public boolean isTotal();

    public List getChildHeaderCells();

    public WDbValue getCFValue(String formulaName);
    
    public Map getCFValues();

    public int getIndex();
}
