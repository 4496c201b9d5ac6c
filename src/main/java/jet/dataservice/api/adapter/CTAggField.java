/*
 * One aggregate value in a crosstab cell with an id, plus CF values fetched singly by formula or
 * all together as a map.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Map;

public interface CTAggField extends Serializable {
    public WDbValue getValue();

    public int getId();

    public WDbValue getCFValue(String formula);

    public Map getCFValues();
}
