/*
 * Defines a schema element for JSON data, extending XMLElement with a mapped SQL type and a
 * date-time parsing format. Both new properties get defaults at construction. The listener methods
 * cover them along with the inherited properties, so tree nodes see edits to them too. getPattern
 * and getSQLType read these properties instead of inherited ones, and static tables give property
 * indexes and the single General property group.
 */
package jet.universe.xml;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetStringList;
import jet.dataengine.xml.FetchJsonSchema;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.ReportFormat;

public class JSonElement extends XMLElement {
  /**
   * getSQLType turns the current key into an int SQL type; hideProperties sets its starting value.
   */
  public JetEnumeration sqltype = new JetEnumeration(this, "MappedSQLType", 128); //$NON-NLS-1$
  public JetStringList dateformat = new JetStringList(this, "FormatforParsingDateTime"); //$NON-NLS-1$
  private boolean bSetType = false;
  
  public JSonElement() {
    hideProperties();
  }
  
  public JSonElement(String name) {
    setName(name);
    hideProperties();    
  }

  /**
   * Called by both constructors. It marks eight inherited properties with edit flag 3, starts the
   * SQL type at index 3 of JSONSQLTYPE_KEYS, and fills the date format choices from
   * ReportFormat.getJSONFormat().
   */
  void hideProperties() {
    patterntype.setEditFlag(3);
    multiplicity.setEditFlag(3);
    array.setEditFlag(3);
    arraydelimiter.setEditFlag(3);
    def.setEditFlag(3);
    fix.setEditFlag(3);
    qName.setEditFlag(3);
    pattern.setEditFlag(3);
    sqltype.set(EnumerationConstant.JSONSQLTYPE_KEYS[3]);
    dateformat.setList(ReportFormat.getJSONFormat());
  }  
  
  /**
   * Overloads the inherited setType(String). This one only sets the bSetType flag read by
   * isSetType and does not change the element's type.
   */
  public void setType(boolean st) {
    bSetType = st;
  }

  public boolean isSetType() {
    return bSetType;
  }  
  
  /**
   * Also registers on the two JSON properties, so ElementTreeImpl nodes hear of SQL type and date
   * format edits. removePropertyChangeListener must undo exactly the same three registrations,
   * because ElementTreeImpl relies on it to drop replaced tree nodes.
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    super.addPropertyChangeListener(pcl);
    sqltype.addPropertyChangeListener(pcl);
    dateformat.addPropertyChangeListener(pcl);
  }  

  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    super.removePropertyChangeListener(pcl);
    sqltype.removePropertyChangeListener(pcl);
    dateformat.removePropertyChangeListener(pcl);
  }
  
  public void setSQLType(String type) {
    sqltype.set(type) ;
  }

  public int getSQLType() {
    return FetchJsonSchema.mappingSQLTypeToInt(sqltype.getCurKey());
  }  
  
  /**
   * Returns the date format rather than the inherited pattern; ElementTreeImpl.getPattern relies
   * on this for JSON nodes.
   */
  public String getPattern() {
    return dateformat.get();
  }

  public String getInstancePrefix() {
    return "JSonElement"; 
  }
  
  /**
   * Maps each property name to its index, 0 through 11; Conflict has an index but is not in the
   * General group.
   */
  private static final HashMap nameIdx = new HashMap(10);
  private static final HashVector grpDesc;
  static {
    nameIdx.put("ListDelimiter", new Integer(0)); //$NON-NLS-1$
    nameIdx.put("DataType", new Integer(1)); //$NON-NLS-1$
    nameIdx.put("Name", new Integer(2)); //$NON-NLS-1$
    nameIdx.put("IsMultiple", new Integer(3)); //$NON-NLS-1$
    nameIdx.put("FixedValue", new Integer(4)); //$NON-NLS-1$
    nameIdx.put("Conflict", new Integer(5)); //$NON-NLS-1$
    nameIdx.put("FormatPattern", new Integer(6)); //$NON-NLS-1$
    nameIdx.put("DefaultValue", new Integer(7)); //$NON-NLS-1$
    nameIdx.put("List", new Integer(8)); //$NON-NLS-1$
    nameIdx.put("FormatPatternType", new Integer(9)); //$NON-NLS-1$
    nameIdx.put("MappedSQLType", new Integer(10)); //$NON-NLS-1$     
    nameIdx.put("FormatforParsingDateTime", new Integer(11)); //$NON-NLS-1$     

    String grpName = null;
    Vector grpItems = null;
    grpDesc = new HashVector(1);
    grpName = "General"; //$NON-NLS-1$
    grpItems = new Vector(9);
    grpItems.add("Name"); //$NON-NLS-1$
    grpItems.add("DataType");     //$NON-NLS-1$
    grpItems.add("FormatPatternType");    //$NON-NLS-1$ 
    grpItems.add("FormatPattern"); //$NON-NLS-1$      
    grpItems.add("IsMultiple");     //$NON-NLS-1$
    grpItems.add("List");    //$NON-NLS-1$
    grpItems.add("ListDelimiter");   //$NON-NLS-1$
    grpItems.add("DefaultValue");    //$NON-NLS-1$
    grpItems.add("FixedValue");     //$NON-NLS-1$
    grpItems.add("MappedSQLType");     //$NON-NLS-1$
    grpItems.add("FormatforParsingDateTime");     //$NON-NLS-1$    
    grpDesc.put(grpName, grpItems);
  }

  public HashMap getIndecialMap() {
    return nameIdx;
  }

  public HashVector getPropGrpsDesc() {
    return grpDesc;
  }

  /**
   * Returns null instead of an empty group set when the inherited lookup finds no groups.
   */
  public HashVector getPropertyGroups() {
    HashVector grps = super.getPropertyGroups();
    if (grps.size() == 0) {
      return null;
    }
    return grps;
  }    
} //end class JSonElement
