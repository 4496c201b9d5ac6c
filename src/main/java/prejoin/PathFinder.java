/*
 * Finds join paths over a set of tables, where a path is a set of joins linking its tables into
 * one connected group. Joins are first indexed by table and the tables split into connected
 * blocks. Within each block a recursive search seeds single-join paths and extends them join by
 * join, skipping any join whose two tables a path already connects. The pathMode flag, set by each
 * public entry point, changes the extension step, and the candidates are then filtered for
 * duplicates, disconnection and missing tables.
 */
package prejoin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class PathFinder
{
  /**
   * Read by the recursive extension step: in path mode a join that reaches a new table is followed
   * at once through that table's joins.
   */
  boolean pathMode = false;

  public PathFinder()
  {
  }

  public Path[] getPaths(Vector joins, String[] tables)
  {

    Hashtable group = groupJoins(joins, tables);

    Vector block = getBlock(group, tables);

    Vector blocks = new Vector(block.size());

    Stack s = new Stack();
    pathMode = false;
    int n = block.size();

    // Each connected block is searched on its own, and its paths are pushed onto s.
    while (--n >= 0) {
      Vector blockTables = (Vector) block.elementAt(n);

      Hashtable blockJoins = new Hashtable();
      blocks.addElement(blockJoins);

      int m = blockTables.size();
      while (--m >= 0) {
        String tableName = (String) blockTables.elementAt(m);

        Vector tableJoins = (Vector) group.get(tableName);
        if (tableJoins != null)
          blockJoins.put(tableName, tableJoins);
      }

      Stack subS = getPaths((Hashtable) blockJoins.clone(), blockTables);

      m = subS.size();
      while (--m >= 0) {
        s.push(subS.elementAt(m));
      }
    }

    n = s.size();

    // Working from the top down, a path whose join set equals one lower on the stack is dropped,
    // then any disconnected or joinless path; each survivor gets its index appended, e.g. p at
    // index 2 becomes p2.
    while (--n >= 0) {
      Path p = (Path) s.elementAt(n);
      
      if (n != 0) {
        int m = n;
        while (--m >= 0) {
          if (((Path) s.elementAt(m)).isEqual(p)) {
            s.removeElementAt(n);
            p = null;
            break;
          }
        }
      }
      
      // A block of a single table yields a joinless path, so it never reaches the result.
      if ((p != null)
          && ((getBlocks(p.joins, p.tables) > 1) || (p.getJoins().length == 0)))
        s.removeElementAt(n);
      else if (p != null) {
        p.setName(p.getName() + n);
      }
    }
    Path[] paths = new Path[s.size()];
    s.copyInto(paths);
    return paths;
  }

  public Path getPaths(Path path, String[] tables, Vector userJoins)
  {
    // Counted before merging; user joins append their new tables after these, so the loop below
    // over the first tablesCount entries leaves those tables out of blockJoins.
    int tablesCount = path.tables.size();

    path.mergeUserJoins(userJoins);
    Hashtable group = groupJoins(path.joins, path.tables);
    Vector blocks = new Vector(tables.length);
    Vector blockTables = new Vector(tables.length);

    Stack s = new Stack();
    pathMode = true;

    if (tablesCount < tables.length) {

    }
    else {

      Hashtable blockJoins = new Hashtable();
      blocks.addElement(blockJoins);

      // Filled in reverse, so tables {A, B, C} give [C, B, A] and the search seeds from C.
      int m = tables.length;
      while (--m >= 0) {
        blockTables.addElement(tables[m]);
      }

      m = tablesCount;
      while (--m >= 0) {
        String tableName = (String) path.tables.elementAt(m);

        Vector tableJoins = (Vector) group.get(tableName);
        if (tableJoins != null)
          blockJoins.put(tableName, tableJoins);

      }

      s = getPaths((Hashtable) blockJoins.clone(), blockTables);

      for (int i = s.size(); --i >= 0;) {
        Path p = (Path) s.elementAt(i);
        if (getBlocks(p.joins, p.tables) > 1)
          s.removeElementAt(i);
      }
      
      // If no connected path is left, lastElement throws NoSuchElementException.
      Path result = (Path) s.lastElement();

      int i;
      // Starts below the top element, which result already holds. A path replaces result when it
      // has no more tables, contains every user join and forms a tree, e.g. 4 tables with 3 joins
      // qualify, 4 tables with 4 joins do not.
      for (i = s.size() - 1; --i >= 0;) {
        Path currentPath = (Path) s.elementAt(i);
        int len;
        if ((len = currentPath.tables.size()) <= result.tables.size()) {
          if (isExist(currentPath, userJoins)
              && (len - 1 == currentPath.joins.size())) {
            result = currentPath;
          }
        }
      }
      path = result;
    }

    return path;
  }

  /**
   * Paths within one block: one single-join path per join of the first table, then every path
   * extended through the joins of each other table, from the last down to the second.
   */
  Stack getPaths(Hashtable group, Vector tables)
  {

    int n = tables.size();

    Stack s = new Stack();

    // The first table must be a key of group, or vecJoins is null here.
    Vector vecJoins = (Vector) group.get((String) tables.firstElement());

    for (int m = vecJoins.size(); --m >= 0;) {
      Join currentJoin = (Join) vecJoins.elementAt(m);
      Path p = new Path("p");
      s.push(p);
      p.joins.addElement(currentJoin);
      p.tables.addElement(currentJoin.fromTable);
      p.tables.addElement(currentJoin.toTable);
    }

    int m = n;
    while (--m > 0) {
      String tableName = (String) tables.elementAt(m);
      vecJoins = (Vector) group.get(tableName);
      if (vecJoins != null)
        s = getPaths(s, vecJoins, tables, tableName, group);
    }

    // A block without joins still yields one path holding only its first table.
    if (s.isEmpty()) {
      Path p = new Path("p");
      p.tables.addElement(tables.firstElement());
      s.push(p);
    }

    // A path still split into several blocks is replaced by its extensions through the tables it
    // reached outside the list.
    for (int i = s.size(); --i >= 0;) {
      Path p = (Path) s.elementAt(i);
      if (getBlocks(p.joins, p.tables) > 1) {
        s.removeElementAt(i);

        Stack sub = getPaths(p, group, tables);

        for (int j = sub.size(); --j >= 0;)
          s.push(sub.pop());
      }
    }

    for (int i = s.size(); --i >= 0;) {
      if (((Path) s.elementAt(i)).tables.size() < n) {
        s.removeElementAt(i);
      }
    }

    return s;
  }

  /**
   * Collects the tables the path reached beyond blockTables and extends the path through their
   * joins.
   */
  Stack getPaths(Path path, Hashtable group, Vector blockTables)
  {
    Vector cutTables = new Vector();
    Vector allTab = (Vector) blockTables.clone();
    Stack stack = new Stack();

    for (int i = path.tables.size(); --i >= 0;) {
      String tab = (String) path.tables.elementAt(i);
      if (!blockTables.contains(tab)) {
        cutTables.addElement(tab);
        allTab.addElement(tab);
      }
    }

    stack.push(path);

    for (int i = cutTables.size(); --i >= 0;) {
      String tableName = (String) cutTables.elementAt(i);
      Vector tabJoins = (Vector) group.get(tableName);
      if (tabJoins != null)
        stack = getPaths(stack, tabJoins, allTab, tableName, group);

    }

    return stack;
  }

  /**
   * Combines each path with each join: a join already in the path, or one whose tables the path
   * already connects, keeps the path, pushed once by identity because Path does not override
   * equals; otherwise a copy with the join is made.
   */
  Stack getPaths(Stack stack, Vector joins, Vector allTables, String fromTab,
      Hashtable group)
  {

    Stack result = new Stack();

    for (int i = stack.size(); --i >= 0;) {
      Path p = (Path) stack.elementAt(i);
      for (int n = joins.size(); --n >= 0;) {
        Join currentJoin = (Join) joins.elementAt(n);

        if ((p.joins.contains(currentJoin))
            || (hasRoad(p.joins, p.tables, currentJoin))) {
          if (!result.contains(p))
            result.push(p);
        }
        else {
          Path subP = new Path("p", p);
          subP.joins.addElement(currentJoin);

          String newTab = null;

          // When both tables are new, newTab ends up as the to-table.
          if (!subP.tables.contains(currentJoin.fromTable)) {
            subP.tables.addElement(currentJoin.fromTable);
            newTab = currentJoin.fromTable;
          }

          if (!subP.tables.contains(currentJoin.toTable)) {
            subP.tables.addElement(currentJoin.toTable);
            newTab = currentJoin.toTable;
          }

          if (newTab == null || !pathMode) {
            result.push(subP);
          }
          else if (pathMode) {
            Stack sub = new Stack();
            sub.push(subP);

            Stack s = new Stack();

            // The copy is followed through the new table's joins and only those results are kept;
            // if group has no entry for newTab, the copy is dropped.
            Vector vecJoins = (Vector) group.get(newTab);
            if (vecJoins != null)
              s = getPaths(sub, vecJoins, subP.tables, newTab, group);

            if (!(s.empty())) {
              for (int m = s.size(); --m >= 0;)
                result.push(s.pop());

            }
          }
          else {
            result.push(subP);
          }
        }
      }
    }
    return result;
  }

  /**
   * Number of connected components among the tables; 1 means the joins link them all.
   */
  int getBlocks(Vector joins, Vector tables)
  {
    Hashtable group = groupJoins(joins, tables);
    Vector blocks = getBlock(group, tables);

    return blocks.size();
  }

  /**
   * True when the path already connects both tables of join, so adding it would close a cycle.
   */
  boolean hasRoad(Vector joins, Vector allTables, Join join)
  {
    Hashtable group = groupJoins(joins, allTables);
    Vector blocks = getBlock(group, allTables);

    boolean hasRoad = false;

    for (int i = blocks.size(); --i >= 0;) {
      Vector block = (Vector) blocks.elementAt(i);
      if (block.contains(join.fromTable) && block.contains(join.toTable)) {
        hasRoad = true;
        break;
      }
    }

    return hasRoad;
  }

  Hashtable groupJoins(Vector joins, Vector tables)
  {
    String[] t = new String[tables.size()];
    tables.copyInto(t);
    return groupJoins(joins, t);
  }

  /**
   * Each join is listed under both ends: join A-B with tables [A, B, C] gives A:[A-B], B:[A-B],
   * C:[]. A join to an unlisted table appears only under its listed end.
   */
  Hashtable groupJoins(Vector joins, String[] tables)
  {
    Hashtable group = new Hashtable(tables.length);
    int m = tables.length;
    while (--m >= 0) {
      group.put(tables[m], new Vector());
    }

    m = joins.size();
    while (--m >= 0) {

      Join join = (Join) joins.elementAt(m);
      Vector vecJoins = (Vector) group.get(join.fromTable);
      if (vecJoins != null)
        vecJoins.addElement(join);

      vecJoins = (Vector) group.get(join.toTable);
      if (vecJoins != null)
        vecJoins.addElement(join);

    }

    return group;
  }

  Vector getBlock(Hashtable group, Vector tables)
  {
    String[] t = new String[tables.size()];
    tables.copyInto(t);
    return getBlock(group, t);
  }

  /**
   * Flood fill over a copy of group: each table still in both g and t starts a block, and
   * addToBlock pulls in every table reachable through joins, removing it from g and t so it cannot
   * start a second block. With tables A, B, C and a join A-B, this gives one block with A and B
   * and one with C.
   */
  Vector getBlock(Hashtable group, String[] tables)
  {
    Vector blocks = new Vector(tables.length);
    Hashtable g = (Hashtable) group.clone();
    Hashtable t = new Hashtable();
    Enumeration iter = g.keys();

    int m = tables.length;
    while (--m >= 0) {
      t.put(tables[m], new Vector());
    }

    while ((iter.hasMoreElements()) && (!g.isEmpty())) {
      String tableName = (String) iter.nextElement();

      Vector value = (Vector) g.remove(tableName);

      if (value != null) {
        Vector tabBlock = (Vector) t.remove(tableName);

        if (tabBlock != null) {
          tabBlock.addElement(tableName);

          addToBlock(tabBlock, value, g, t);

          blocks.addElement(tabBlock);
        }
      }

    }

    return (blocks);
  }

  void addToBlock(Vector block, Vector joins, Hashtable g, Hashtable t)
  {
    for (int i = joins.size(); --i >= 0;) {

      Join join = (Join) joins.elementAt(i);

      if (!block.contains(join.fromTable)) {

        t.remove(join.fromTable);

        block.addElement(join.fromTable);
        Vector tableJoins = (Vector) g.remove(join.fromTable);

        if (tableJoins != null) {
          addToBlock(block, tableJoins, g, t);
        }
      }
      if (!block.contains(join.toTable)) {

        t.remove(join.toTable);

        block.addElement(join.toTable);
        Vector tableJoins = (Vector) g.remove(join.toTable);

        if (tableJoins != null) {
          addToBlock(block, tableJoins, g, t);
        }
      }
    }
  }

  /**
   * True when every user join matches a path join by Path.contains; a null or empty vector gives
   * true.
   */
  boolean isExist(Path path, Vector userJoins)
  {
    boolean exist = true;

    for (int i = 0; userJoins != null && i < userJoins.size(); i++) {
      if (path.contains((Join) userJoins.elementAt(i)) == -1) {
        exist = false;
        break;
      }
    }

    return exist;
  }
}
