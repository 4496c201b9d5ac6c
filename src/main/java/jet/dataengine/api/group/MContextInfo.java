/*
 * Context for master-detail execution that adds a group array, a type code and an optional
 * ResourceStore to the record, group index and group-tree path inherited through MSInfo.
 * MastDetailExeFactory passes it to the concrete factory when building executors.
 */
package jet.dataengine.api.group;

import com.mirevo.resstore.ResourceStore;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class MContextInfo extends MSInfo
{
    private int type;
    private Group[] groups = null;
    private ResourceStore resourceStore = null;

    /**
     * Leaves the inherited record null; use the other constructor or setRecord to supply one.
     */
    public MContextInfo(Group[] groups, int grpIdx, int type, int[][] grpPath)
    {
        this.groups = groups;
        this.grpIdx = grpIdx;
        this.type = type;
        // gtPath is package-visible in MSInfo and grpIdx and record in MsetInfo, so the
        // constructors assign them directly.
        gtPath = grpPath;
    }

    public MContextInfo(Group[] groups, int grpIdx, int type, JRecord record, int[][] grpPath)
    {
        this.groups = groups;
        this.grpIdx = grpIdx;
        this.type = type;
        this.record = record;
        gtPath = grpPath;
    }

    public void setResourceStore(ResourceStore resourceStore)
    {
        this.resourceStore = resourceStore;
    }

    public ResourceStore getResourceStore()
    {
        return resourceStore;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Group[] getGroups()
    {
        return groups;
    }

    public void setGroups(Group[] groups)
    {
        this.groups = groups;
    }
}
