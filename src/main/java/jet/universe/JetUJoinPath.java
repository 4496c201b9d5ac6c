/*
 * A named join path kept inside a JetUDemandQuery. It stores only join names, plus a name and a
 * description, and resolves those names to PsqlJoin objects through the parent query each time
 * they are needed. A name is recorded only while the parent query knows that join, and each name
 * is held once. Lookups skip names whose joins the query no longer returns.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.PsqlJoin;

public class JetUJoinPath
    extends JetUTreeNode
{
  private JetString theName = new JetString(this, "name");
  private JetVector theJoinNames = new JetVector(this, "joinNames");
  private JetString description = new JetString(this, "description");

  public String getDesc() {
    return description.get();
  }

  public void setDesc(String strDesc) {
    if (strDesc == null) {
      return;
    }
    description.set(strDesc);
  }

  public String getName() {
    return theName.get();
  }

  /**
   * Null or empty names are rejected. While attached to a query, a name the query already resolves
   * to a join path is also rejected. A detached path accepts any non-empty name.
   */
  public boolean setName(String strName) {
    if (strName == null || strName.equals("")) {
      return false;
    }
    if (getParent() != null) {
      JetUDemandQuery query = (JetUDemandQuery) getParent();
      if (query.getJoinPath(strName) != null) {
        return false;
      }
    }
    theName.set(strName);
    return true;
  }

  /**
   * Returns false when there is no parent or the query has no join of that name. A name already in
   * the list returns true without adding a second copy.
   */
  public boolean addJoin(String joinName) {
    JetUDemandQuery query = (JetUDemandQuery) getParent();
    if (query == null) {
      return false;
    }
    if (query.getJoin(joinName) == null) {
      return false;
    }
    Vector joinNames = theJoinNames.get();
    Iterator iter = joinNames.iterator();
    String name = null;
    while (iter.hasNext()) {
      name = (String) iter.next();
      if (name.equals(joinName)) {
        return true;
      }
    }
    theJoinNames.add(joinName);
    return true;
  }

  /**
   * Returns null while detached; otherwise the parent query decides.
   */
  public PsqlJoin getJoin(String joinName) {
    if (this.getParent() == null) {
      return null;
    }
    JetUDemandQuery query = (JetUDemandQuery) getParent();
    return query.getJoin(joinName);
  }

  /**
   * The array follows the stored name order and drops names that resolve to null, so it can be
   * shorter than the name list. For example, names [a, b, c] with join b gone from the query give
   * [join a, join c].
   */
  public PsqlJoin[] getJoins() {
    Vector joins = new Vector(5);
    Vector joinNames = theJoinNames.get();
    Iterator iter = joinNames.iterator();
    String joinName = null;
    while (iter.hasNext()) {
      joinName = (String) iter.next();
      PsqlJoin join = getJoin(joinName);
      if (join != null) {
        joins.add(getJoin(joinName));
      }
    }
    PsqlJoin[] ret = new PsqlJoin[joins.size()];
    for (int i = 0; i < joins.size(); i++) {
      PsqlJoin join = (PsqlJoin) joins.get(i);
      ret[i] = join;
    }
    return ret;
  }

  /**
   * Only the stored name is removed; the parent query and its join are not touched.
   */
  public void removeJoin(String joinName) {
    theJoinNames.remove(joinName);
  }

  //here we should try our best to check if the join we refer to still exists ? currently not.
  public boolean hasJoin(String joinName) { //if we haven't imported the join,return false.
    // A linear scan over the stored names. A null joinName gives false, since String.equals(null)
    // is false.
    boolean ret = false;
    Vector names = theJoinNames.get();
    String element = null;
    for (Iterator iter = names.iterator(); iter.hasNext(); ) {
      element = (String) iter.next();
      if (element.equals(joinName)) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * The copy is detached, so setName only checks that the name is non-empty. Join names go
   * straight into the new vector, bypassing addJoin's check against a parent query.
   */
  public JetUJoinPath getCopy() {
    JetUJoinPath ret = new JetUJoinPath();
    ret.setName(theName.get());
    ret.setDesc(description.get());
    Vector joins = theJoinNames.get();
    String element = null;
    for (Iterator iter = joins.iterator(); iter.hasNext(); ) {
      element = (String) iter.next();
      ret.theJoinNames.add(element);
    }
    return ret;
  }

  /**
   * Maps each property name to its index and is returned by getIndecialMap. It is static, so every
   * instance shares it.
   */
  private final static HashMap nameIdx = new HashMap(3);

  static {
    nameIdx.put("name", new Integer(0));
    nameIdx.put("description", new Integer(1));
    nameIdx.put("joinNames", new Integer(2));
  }

  public HashMap getIndecialMap() {
    return nameIdx;
  }
}
