/*
 * Concrete data object of object type 37 that makes "DataObject" its default style, creating the
 * style list or inserting the name at its front when it is absent.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

/**
 * <p>
 * A Dataobject that holds sections among its children.
 * </p>
 *
 *
 */
public class JetRptQueryFloat extends JetRptQueryComponent {
	/**
	 * JetRptQueryFloat  Constructs a JetRptQueryFloat.
	 */
	public JetRptQueryFloat() {
		super();
		this.setObjectType(37);

		this.style.setDefault("DataObject"); //set default style
	     if (style.getList() == null) {
	     	java.util.Vector vtTemp = new java.util.Vector();
	     	vtTemp.add("DataObject");
	     	style.setList(vtTemp);
	    }
	    else if (!style.getList().contains("DataObject")) {
	    	style.getList().insertElementAt("DataObject", 0);
	    }
	}

	  /**
	   * getInstancePrefix
	   *
	   * @return String
	   */
	  public String getInstancePrefix() {
	    return "DataObject";
	  }

	  /**
	   * getPrefix
	   *
	   * @return String
	   */
	  public String getPrefix() {
	    return JResource.getMessage("DataObject");
	  }

  /**
   * getSections
   *
   * @return Vector
   */
  protected final Vector getSections() {
    int size;
    Vector vtChildren = this.getChildren();
    size = vtChildren.size();
    Vector vtSections = null;
    vtSections = new Vector();
    // Builds a new vector on each call holding only the section children, in child order; it is
    // empty when there are none.
    for (int i = 0; i < size; i++) {
      JetRptObject obj = (JetRptObject) vtChildren.elementAt(i);
      if (obj instanceof JetRptSection) {
        vtSections.addElement( (JetRptSection) obj);
      }
    }
    return vtSections;
  }

}
