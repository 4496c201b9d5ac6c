/*
 * Abstract base holding a JRecord and a group index, shared by the search request and position
 * classes through package-visible fields that subclasses assign directly.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

public abstract class MsetInfo
{
    public static final int FIRST = 0;
    public static final int LAST = 1;

    JRecord record;
    int grpIdx;

    public JRecord getRecord()
    {
        return record;
    }

    public void setRecord(JRecord r)
    {
        record = r;
    }

    public int getGrpIndex()
    {
        return grpIdx;
    }

    public void setGrpIndex(int grpIdx)
    {
        this.grpIdx = grpIdx;
    }
}
