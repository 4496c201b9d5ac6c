/*
 * Wraps the property table of a catalog object, and getValue unwraps JetProperty entries into
 * their values while returning any other entry as stored.
 */
package jet.api;

import java.util.Hashtable;

import jet.controls.JetProperty;

/**
 * The basic information of a catalog object: its properties by name, as the object holds them.
 */
public class ObjectInfo {

    private Hashtable info = new Hashtable();

    /**
     * @param props the properties of the object, property name to JetProperty; kept by reference
     */
    public void setInfo(Hashtable props) {
	// A null table is replaced by an empty one, so getValue and toString never meet a null table.
	this.info = props == null ? new Hashtable() : props;
    }

    /**
     * @return the properties by name
     */
    public Hashtable getInfo() {
	return info;
    }

    /**
     * @return the value of the named property, or null when the object has no such property
     */
    public Object getValue(String propertyName) {
	Object prop = info.get(propertyName);
	if (prop instanceof JetProperty)
	    return ((JetProperty) prop).getObject();
	return prop;
    }

    public String toString() {
	return info.toString();
    }
}
