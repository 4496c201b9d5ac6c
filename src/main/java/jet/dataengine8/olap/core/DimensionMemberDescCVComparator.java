/*
 * Orders dimension members, or edge nodes by their members, on compareValue from largest to
 * smallest, for use in sorting.
 */
package jet.dataengine8.olap.core;

import java.util.Comparator;

import jet.connect.DbValue;

public class DimensionMemberDescCVComparator
    implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    DimensionMember d1;
    DimensionMember d2;
    // The type of o1 decides how both arguments are read, so both must be the same kind. Two Long
    // values compare with each other, and two DbValue values compare with each other, but never a
    // Long with a DbValue.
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

    // A null compareValue sorts after any non-null one; a mismatched compareValue leaves the pair
    // equal (0). Negating the result puts larger values first.
    if ( d1.compareValue == null || d2.compareValue == null)
    {
      if (d1.compareValue == d2.compareValue)
        return 0;
      return d1.compareValue == null ? 1 : -1;
    }
    else
    {
      if (d1.compareValue instanceof Long && d2.compareValue instanceof Long)
      {
        return -1 * ( (Long) d1.compareValue).compareTo( (Long) d2.compareValue);
      }
      else if (d1.compareValue instanceof DbValue && d2.compareValue instanceof DbValue)
      {
        return -1 * ( (DbValue) d1.compareValue).compareTo( (DbValue) d2.compareValue);
      }
    }

    return 0;

  }
}
