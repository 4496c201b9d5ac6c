/*
 * Gives layout containers a child Vector with parent bookkeeping. add first detaches a node from
 * any earlier parent, then appends it or inserts it at an index and sets itself as the parent.
 * remove clears the parent only for actual children.
 */
package jet.lc.impl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

abstract class JetLCAbsContainer extends JetObject implements JetContainable
{
  private Vector children = new Vector();

  /**
   * Broadcasts are ignored by these containers.
   */
  @Override
  public void broadcast(JetObject aidObject, int type)
  {

  }

  @Override
  public Vector getChildren()
  {
    return this.children;
  }

  @Override
  public JetObject add(JetObject obj)
  {
    return this.add(obj, -1);
  }

  public JetObject add(JetObject obj, int ind)
  {

    // Detaching first means that re-adding a child to the same container moves it instead of
    // listing it twice.
    if (obj.getParent() != null)
    {
      obj.getParent().remove(obj);
    }
    // -1 appends at the end
    if (ind == -1)
    {
      this.children.addElement(obj);
    }
    else
    {
      this.children.insertElementAt(obj, ind);
    }
    obj.setParent(this);
    return obj;
  }

  @Override
  public JetObject remove(JetObject obj)
  {
    if (this.children.contains(obj))
    {
      obj.setParent(null);
      this.children.removeElement(obj);
    }
    return obj;
  }
}
