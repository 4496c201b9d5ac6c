/*
 * Describes a table's grouping and current position: the group model and lowest group level, the
 * group path as a 2D int array plus GroupPathInfo, the current record, group position and level
 * with their counts, and expandable and detail flags.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;

public interface TableInfo extends Serializable {
    public boolean isExpandable();

    public boolean hasDetail();

    public int[][] getGroupPath();

    public GroupPathInfo getGroupPathInfo();

    public int getCurRecordPosition();

    public int getRecordCount();

    public WGroupModel getGroupModel();

    public int getLowestGroupLevel();

    public int getCurGroupPos();

    public int getGroupCount();

    public int getCurGroupLevel();
}
