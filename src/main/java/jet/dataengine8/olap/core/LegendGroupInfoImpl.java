/*
 * Maps a group-by value array to the index of the first stored group whose elements all compare
 * equal to it, or -1 if none does. Only the stored array's length is compared, so groupBy must be
 * at least that long.
 */
package jet.dataengine8.olap.core;

import java.util.List;

import jet.connect.DbValue;
import jet.va.vctData.LegendGroupInfo;

public class LegendGroupInfoImpl
    implements LegendGroupInfo
{
  private List groups = null;

  public LegendGroupInfoImpl(List groups)
  {
    this.groups = groups;
  }

  public int getGroupNumber(DbValue[] groupBy)
  {
    for (int i = 0; i < groups.size(); i++)
    {
      DbValue[] tmp = (DbValue[]) groups.get(i);
      boolean matched = true;
      for (int j = 0; j < tmp.length; j++)
      {
        if (tmp[j].compareTo(groupBy[j]) != 0)
        {
          matched = false;
          break;
        }
      }
      if (matched)
      {
        return i;
      }
    }
    return -1;
  }

  public int getTotalGroupNumber()
  {
    return groups.size();
  }

}
