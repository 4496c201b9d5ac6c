/*
 * Builds a tree of dimension members in which each node's children stay sorted by a comparator the
 * caller passes in. addOrGetChild finds a member with the binary search in findInsertIndex, then
 * either returns the existing child or inserts a new node where it keeps the order. The search
 * reports an exact match through the foundChild field, not through its return value, so the two
 * methods share that field as state. Nodes compare, and test for equality, by their members.
 */
package jet.dataengine8.olap.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jet.connect.DbValue;
import jet.va.vctData.DataTreeNode;

public class EdgeNode implements Comparable, DataTreeNode
{
  private DimensionMember member;

  private EdgeNode parent;

  private List children;

  private EdgeNode foundChild;

  private HashMap measureValues;

  public EdgeNode()
  {
  }

  public EdgeNode(DimensionMember m)
  {
    member = m;
  }

  /**
   * Returns the child whose member the comparator reports equal to childMember, and creates one if
   * there is none. A null or empty child list is replaced by a new list holding only the new node.
   * The comparator must be the one the list was sorted with, or the search can choose wrong
   * positions.
   */
  public EdgeNode addOrGetChild(DimensionMember childMember, Comparator comparator)
  {
    if (getChildrenList() == null || getChildrenList().size() == 0)
    {
      children = new ArrayList();
      foundChild = new EdgeNode(childMember);
      children.add(foundChild);
      return foundChild;
    }

    foundChild = null;

    int pos = findInsertIndex(childMember, comparator);

    if (foundChild == null)
    {
      foundChild = new EdgeNode(childMember);
      children.add(pos, foundChild);
    }

    return foundChild;
  }

  // todo: review shared (it used in query result?)
  public EdgeNode addOrGetChild(EdgeNode sharedNode, Comparator comparator)
  {
    if (getChildrenList() == null || getChildrenList().size() == 0 )
    {
      children = new ArrayList();
      foundChild = new EdgeNode(sharedNode.member);
      foundChild.children = sharedNode.children;
      foundChild.parent = this;
      children.add(foundChild);
      return foundChild;
    }

    foundChild = null;

    int pos = findInsertIndex(sharedNode.member, comparator);

    if (foundChild == null)
    {
      foundChild = new EdgeNode(sharedNode.member);
      foundChild.children = sharedNode.children;
      foundChild.parent = this;
      children.add(pos, foundChild);
    }
    else
    {
      if ( foundChild.member.compareTo(sharedNode.member) != 0)
      {
        foundChild = new EdgeNode(sharedNode.member);
        foundChild.children = sharedNode.children;
        foundChild.parent = this;
        children.add(pos, foundChild);
      }
    }

    return foundChild;
  }

  // Binary search over the sorted children; sets foundChild on an exact match.
  private int findInsertIndex(DimensionMember d, Comparator comparator)
  {
    // Needs a non-empty children list. The first and last children are checked first, so the loop
    // only searches between them. Example with members 10, 20, 30 and d = 25: r0 > 0 and r1 < 0,
    // the loop tests 20 at index 1 and sets low to 1, then 25 falls below 30, so index 2 is
    // returned.
    foundChild = null;

    int r0 = comparator.compare(d, ( (EdgeNode) children.get(0)).member);

    if (r0 < 0)
      return 0;

    if ( r0 == 0)
    {
      foundChild = (EdgeNode) children.get(0);
      return 0;
    }

    int r1 = comparator.compare(d, ( (EdgeNode) children.get(children.size() -
                                                             1)).member);
    if (r1 > 0)
      return children.size();
    else if ( r1 == 0)
    {
      foundChild = (EdgeNode) children.get(children.size() -
                                           1);
      return children.size() - 1;
    }

    // While the loop runs, d stays after children[low] and before children[high] until the two
    // indexes are adjacent.
    int high = children.size() - 1;
    int low = 0;
    int cur = 0;
    foundChild = null;

    while (high - low > 1)
    {
      cur = (high + low) / 2;
      int com = comparator.compare(d, ( (EdgeNode) children.get(cur)).member);
      if (com == 0)
      {
        foundChild = ( (EdgeNode) children.get(cur));
        return cur;
      }
      else if (com > 0)
      {
        low = cur;
      }
      else
      {
        high = cur;
      }
    }

    r1 = comparator.compare(d, ( (EdgeNode) children.get(low)).member);
    if (high - low == 0)
    {
      if (r1 > 0)
      {
        return low + 1;
      }
      else if (r1 == 0)
      {
        foundChild = ( (EdgeNode) children.get(low));
        return low;
      }
      else
      {
        return low;
      }
    }

    if (r1 > 0)
    {
      r1 = comparator.compare(d, ( (EdgeNode) children.get(high)).member);
      if (r1 > 0)
      {
        return high + 1;
      }
      else if (r1 == 0)
      {
        foundChild = ( (EdgeNode) children.get(high));
        return high;
      }
      else
      {
        return high;
      }
    }
    else if (r1 == 0)
    {
      foundChild = ( (EdgeNode) children.get(low));
      return low;
    }
    else
    {
      return low;
    }
  }

  public String printChildren()
  {
    List childrenList = getChildrenList();
    StringBuilder sBuffer = new StringBuilder();

    if (childrenList != null)
    {
      EdgeNode e;
      for (Iterator i = childrenList.iterator(); i.hasNext(); )
      {
        e = (EdgeNode) i.next();
        sBuffer.append(e.getMember() + " ");
      }
    }
    else
    {
      sBuffer.append("null");
    }

    return sBuffer.toString();
  }

  /**
   * Hashes only the member, which fits equals comparing members through compareTo.
   */
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( (member == null) ? 0 : member.hashCode());
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    int res = compareTo( (EdgeNode) obj);
    if (res == 0)
      return true;
    else
      return false;
  }

  /**
   * A null member sorts after any non-null one, and two null members are equal.
   */
  public int compareTo(EdgeNode edgeNode)
  {
    if (this == edgeNode)
      return 0;

    if (member == null)
    {
      if (edgeNode.getMember() == null)
      {
        return 0;
      }
      else
      {
        return 1;
      }
    }
    else
    {
      if (edgeNode.getMember() == null)
      {
        return -1;
      }
    }

    return member.compareTo(edgeNode.member);
  }

  public DimensionMember getMember()
  {
    return member;
  }

  public void setMember(DimensionMember member)
  {
    this.member = member;
  }

  public EdgeNode getParent()
  {
    return parent;
  }

  public void setParent(EdgeNode parent)
  {
    this.parent = parent;
  }

  /**
   * Copies the children into a new array; the children list must already be set.
   */
  public EdgeNode[] getChildren()
  {
    EdgeNode[] nodes = new EdgeNode[children.size()];
    for (int i = 0; i < children.size(); i++)
    {
      nodes[i] = (EdgeNode) children.get(i);
    }
    return nodes;
  }

  public List getChildrenList()
  {
    return children;
  }

  public void setChildren(List children)
  {
    this.children = children;
  }

  public DbValue getNodeValue()
  {
    return (DbValue) member.getValue();
  }

  public HashMap getMeasureValues()
  {
    return measureValues;
  }

  public void setMeasureValues(HashMap measureValues)
  {
    this.measureValues = measureValues;
  }

  public int compareTo(Object o)
  {
    return compareTo( (EdgeNode) o);
  }

}
