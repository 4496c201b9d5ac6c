/*
 * Integer-valued property whose choices can come from a ValuePropTbl. The shown items are the
 * table's mapping names in table order, and getOrgValue maps a chosen name back to the table value
 * at the same index.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

public class ValueProp extends Prop {
  ValuePropTbl valuetbl = null;
  /**
   * Defaults to 1; only the two adjFactor constructors change it.
   */
  int adjFactor = 1;

  public ValueProp(String name, String displayName,
    int type, int actionType, int adjFactor) {
    super(name, displayName, 4, type, actionType);
    this.adjFactor = adjFactor;
  }

  public ValueProp(String name, String displayName,
    int type, int actionType, int value, int adjFactor) {
    super(name, displayName, 4, type, actionType, new Integer(value));
    this.adjFactor = adjFactor;
  }

  public ValueProp(String name, String displayName,
    int type, int actionType, ValuePropTbl valuetbl) {
    super(name, displayName, 4, type, actionType);
    this.valuetbl = valuetbl;
    buildListItems();
  }

  public ValueProp(String name, String displayName, int type,
    int actionType, ValuePropTbl valuetbl, int value) {
    super(name, displayName, 4, type, actionType, new Integer(value));
    this.valuetbl = valuetbl;
    buildListItems();
  }

  public final ValuePropTbl getValuePropTbl() {return valuetbl;}

  /**
   * Needs a non-null table, which only the two table constructors supply.
   */
  void buildListItems() {
    listItems = new Vector();
    HashVector items = valuetbl.getValues();
    for (int i = 0; i < items.size(); i++)
      listItems.addElement(
        ((ValuePropTblItem)items.objAt(i)).getMappingName());
  }

  /**
   * Example: items named A and B with values 10 and 20; text B gives index 1 and returns 20, and
   * unknown text returns -1.
   */
  public int getOrgValue(String text) {
    int index = indexOfListItems(text);
    if (index == -1) return -1;
    HashVector items = valuetbl.getValues();
    return ((ValuePropTblItem)items.objAt(index)).getValue();
  }

  public int getAdjFactor() {return adjFactor;}
}
