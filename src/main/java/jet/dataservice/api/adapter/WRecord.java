/*
 * One data record: its index, its position in the parent group, all of its values, and single
 * cells looked up by column index or by name.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface WRecord extends Serializable {
    public int getRecordIndex();

    public int getPosInParentGroup();

    public List getValues();
    
    public WDbValue getCell(int columnIndex);

    public WDbValue getCell(String columnName);
}
