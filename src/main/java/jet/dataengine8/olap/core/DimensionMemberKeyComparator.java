/*
 * Orders dimension members, or edge nodes by their members, by key ascending; the type of o1
 * decides how both arguments are read.
 */
package jet.dataengine8.olap.core;

import java.util.Comparator;

public class DimensionMemberKeyComparator
    implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    DimensionMember d1;
    DimensionMember d2;
    if (o1 instanceof DimensionMember)
    {
      d1 = (DimensionMember) o1;
      d2 = (DimensionMember) o2;
    }
    else
    {
      d1 = ( (EdgeNode) o1).getMember();
      d2 = ( (EdgeNode) o2).getMember();
    }
    return d1.getKey().compareTo(d2.getKey());
  }
}
