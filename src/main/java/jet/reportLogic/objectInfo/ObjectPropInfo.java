/*
 * Holds an object's properties as name-to-PropValueInfo entries in a Hashtable shared with
 * subclasses; setPropertyValueInfo stores or replaces one entry, and getPropertyValueInfos returns
 * a new Hashtable with the same entries.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.icontrols.PropValueInfo;

public abstract class ObjectPropInfo {

   protected Hashtable properties = new Hashtable();

   public void setPropertyValueInfo(String name, PropValueInfo propValueInfo){
        properties.put(name, propValueInfo);
   }

   public Hashtable getPropertyValueInfos() {
       Hashtable hashTable = new Hashtable();
       Map.Entry mapEntry = null;
       for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
           mapEntry = (Map.Entry) i.next();
           hashTable.put(mapEntry.getKey(), (PropValueInfo) mapEntry.getValue());
       }
      return hashTable;
  }


}
