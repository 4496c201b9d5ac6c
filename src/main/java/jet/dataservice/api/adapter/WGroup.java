/*
 * One node of a grouped result tree: its name or names, index and path, subgroups as children, a
 * group record and detail records, and its first and last positions within a block. isLeafGroup
 * and isNoRecord flag the node's kind, and getAttributes carries extra per-group data.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface WGroup extends Serializable {
    public WDbValue getGroupName();

    public List getGroupNames();
    
    public int getGroupIndex();
    
    public int[][] getGroupPath();
    
    public GroupPathInfo getGroupPathInfo();

    public List getSubGroups();

    public WRecord getGroupRecord();

    public List getDetailRecords();

    public boolean isLeafGroup();

    public int getFirstPosInBlock();

    public int getLastPosInBlock();

    public int getChidrenNumber();

    public Map getAttributes();

    public boolean isNoRecord();
}
