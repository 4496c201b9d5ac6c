/*
 * Accumulates a named list of Join objects together with the tables they touch; addJoin and
 * mergeUserJoins add a table only when it is not yet listed. PathFinder builds, extends and tests
 * these paths by working on the two vectors directly.
 */
package prejoin;

import java.util.Vector;

public class Path
{
  String name;

  Vector joins = new Vector();

  Vector tables = new Vector();

  public Path()
  {

  }

  public Path(String name)
  {
    this.name = name;
  }

  /**
   * Vector.clone is shallow, so the copy can gain joins and tables without changing path, but it
   * shares the same Join objects.
   */
  public Path(String name, Path path)
  {
    this(name);
    joins = (Vector) path.joins.clone();
    tables = (Vector) path.tables.clone();
  }

  public void setJoins(Vector joins)
  {
    this.joins = joins;
  }

  public void setTables(Vector tables)
  {
    this.tables = tables;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Join[] getJoins()
  {
    Join[] result = new Join[joins.size()];
    joins.copyInto(result);
    return result;
  }

  /**
   * Returns the live vector, unlike the array copy from getJoins.
   */
  public Vector getAllJoins()
  {
    return joins;
  }

  public String[] getTables()
  {
    String[] result = new String[tables.size()];
    tables.copyInto(result);
    return result;
  }

  /**
   * Ignores order: the sizes must match and every join of path must be found here by Join
   * equality.
   */
  public boolean isEqual(Path path)
  {
    int i = path.joins.size();

    if (joins.size() == i) {
      while (--i >= 0)
        if (!joins.contains(path.joins.elementAt(i))) {
          return false;
        }
      return true;
    }
    return false;
  }

  public void addJoin(Join join)
  {
    joins.addElement(join);
    if (!tables.contains(join.getFromTable())) {
      tables.addElement(join.getFromTable());
    }
    if (!tables.contains(join.getToTable())) {
      tables.addElement(join.getToTable());
    }
  }

  /**
   * Ignores direction and case, so a join B->A or b->a matches A->B; returns the first matching
   * index, or -1.
   */
  public int contains(Join join)
  {
    int i = joins.size();

    for (int k = 0; k < i; k++) {
      Join joinParam = (Join) joins.elementAt(k);

      if ((joinParam.getFromTable().equalsIgnoreCase(join.getFromTable()) && joinParam.getToTable().equalsIgnoreCase(join.getToTable()))
          || (joinParam.getToTable().equalsIgnoreCase(join.getFromTable()) && joinParam.getFromTable().equalsIgnoreCase(join.getToTable())))
        return k;
    }
    return -1;
  }

  /**
   * A user join replaces, at the same index, the join between the same two tables; otherwise it is
   * appended along with any new tables. A null vector adds nothing.
   */
  void mergeUserJoins(Vector userJoins)
  {
    int i;
    for (i = 0; userJoins != null && i < userJoins.size(); i++) {
      Join userJoin = (Join) userJoins.elementAt(i);

      int k = contains(userJoin);
      if (k != -1) {
        joins.setElementAt(userJoin, k);
      }
      else {
        if (!tables.contains(userJoin.getFromTable())) {
          tables.addElement(userJoin.getFromTable());
        }
        if (!tables.contains(userJoin.getToTable()))
          tables.addElement(userJoin.getToTable());

        joins.addElement(userJoin);
      }
    }
  }

  public String toString()
  {
    return name + ": " + tables.toString() + '\n' + joins.toString();
  }

}
