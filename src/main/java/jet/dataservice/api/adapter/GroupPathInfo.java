/*
 * Pairs two ints, a dimension and a group number, that describe a group path.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

public interface GroupPathInfo extends Serializable {
    public int getDimension();
    
    public int getGroupNumber();
}
