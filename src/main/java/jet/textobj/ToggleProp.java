/*
 * Boolean property whose list items are false at index 0 and true at index 1; both constructors
 * build that list.
 */
package jet.textobj;

import java.util.Vector;

public class ToggleProp extends Prop {
  public ToggleProp(String name, String displayName,
    int type, int actionType) {
    super(name, displayName, 1, type, actionType);
    buildListItems();
  }

  public ToggleProp(String name, String displayName,
    int type, int actionType, Dest dest, boolean value) {
    super(name, displayName, 1, type, actionType,
      new Boolean(value));
    buildListItems();
  }

  void buildListItems() {
    listItems = new Vector();
    listItems.addElement("false");
    listItems.addElement("true");
  }

  /**
   * Returns 1 for "true", 0 for "false", and whatever indexOfListItems gives for any other text.
   */
  public int getOrgValue(String text) {
    return indexOfListItems(text);
  }
}
