/*
 * Value list data: the values, a second values list and an array of SQL types, unavailable values
 * and available indexes, a total count and an index.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface ValuesDataModel extends Serializable {
    public List getValues();
    
    public List getValuesArra();
    
    public int[] getSqlTypeArra();
    
    public List getUnAvailableValues();
    
    public List getAvailableIndexs();
    
    public int getTotalCount();
    
    public int getIndex();
}
