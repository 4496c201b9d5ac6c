/*
 * Table view data: the WGroup tree, its TableInfo, total record and group counts, a discard count,
 * and ready and null flags.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

public interface TableDataModel extends Serializable {
    public boolean isReady();

    public WGroup getGroup();

    public TableInfo getTableInfo();

    public int getTotalRecordCount();

    public boolean isNull();

    public int getTotalGroupCnt();
    
    public int getDiscardNum();
}
