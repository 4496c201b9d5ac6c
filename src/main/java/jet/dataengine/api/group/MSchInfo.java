/*
 * Search request passed to MOpenExecutor.search, carrying a group array and a type code beside the
 * inherited group index and record. The no-argument constructor leaves groups and record null and
 * type and grpIdx at 0 until the setters are called.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class MSchInfo extends MsetInfo
{
    private int type;
    private Group[] groups = null;

    public MSchInfo()
    {

    }

    public MSchInfo(Group[] groups, int grpIdx, int type, JRecord record)
    {
        this.groups = groups;
        this.grpIdx = grpIdx;
        this.type = type;
        this.record = record;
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
