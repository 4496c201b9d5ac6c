/*
 * Holds a loop as a vector of table names and a vector of JoinsSet objects, with lookup of the set
 * that links two tables and an unordered comparison of two loops.
 */
package prejoin;

import java.util.Vector;

/**
 * Loop - логический контур: множество таблиц и множество наборов джоинов (JoinsSet) между ними.
 */

public class Loop
{

  Vector tabs;
  Vector joins;

  /**
   * joins stays null with this constructor, so addJoin and getJoin need setJoins first.
   */
  public Loop(Vector tabs)
  {
    this.tabs = tabs;
  }
  
  public Loop(Vector tabs, Vector joins)
  {
    this(tabs);
    this.joins = joins;
  }

  public Vector getTables()
  {
    return tabs;
  }

  public void setTables(Vector tabs)
  {
    this.tabs = tabs;
  }

  public Vector getJoins()
  {
    return joins;
  }

  public void setJoins(Vector joins)
  {
    this.joins = joins;
  }

  public boolean addJoin(JoinsSet joins)
  {
    // JoinsSet does not override equals(Object), so this finds only the same object.
    if (this.joins.contains(joins))
      return false;
    this.joins.addElement(joins);
    return true;

  }

  public JoinsSet getJoin(String tab1, String tab2)
  {
    JoinsSet jsTmp = null;
    boolean bFound = false;
    for (int i = 0; i < joins.size(); i++) {

      jsTmp = (JoinsSet) joins.elementAt(i);
      // Matches either table order.
      if (jsTmp.equals(tab1, tab2)) {
        bFound = true;
        break;
      }
    }
    return bFound ? jsTmp : null;
  }

  /**
   * Equal sizes plus containsAll, so element order is ignored.
   */
  public boolean equals(Loop loop)
  {
    Vector vec = loop.getTables();

    if (vec.size() != tabs.size()) {
      return false;
    }

    if (!tabs.containsAll(vec))
      return false;

    vec = loop.getJoins();

    if (vec.size() != joins.size()) {
      return false;
    }
    if (!joins.containsAll(vec))
      return false;

    return true;
  }

}
