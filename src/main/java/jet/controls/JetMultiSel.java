/*
 * Holds a selected value together with a list of choice strings, and serves that list as the
 * property's choices. Writes go through setValue, which clears the null and auto-value flags and
 * fires a change event carrying the old and new value. Reads return the default value while the
 * property is still null.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * Class representing a multiselect value.
 */
public class JetMultiSel extends JetProperty{	
	Vector enumeration;

	public JetMultiSel() {
		super();
		this.enumeration = new Vector();
	}

	public JetMultiSel(JetObject parent, String name) {
		super(parent, name);

		this.editorType = MULSEL_EDITOR;

		this.enumeration = new Vector();
	}

	public void add(String str) {		
		enumeration.addElement(str);
	}

	public void addAll(Vector str) {		
		// Keeps the caller's Vector itself as the choice list, so later add or remove calls also
		// change the caller's Vector.
		this.enumeration = str;
	}

	public boolean remove(String str) {
		return enumeration.removeElement(str);
	}

	public void remove(int idx) {
		enumeration.removeElementAt(idx);
	}

	public void set(Object obj){
		setValue(obj);
	}

	public void set(String str){
		setValue(str);
	}

	public void setValue(Object oValue) {
		Object oldVal = this.value;
		this.value = oValue;
		isnull = false;
		isAutoValue = false;
		// Fires the detailed old/new event first and then the plain change notification.
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, value));
		propertyChanged();
	}

	public Object get() {
		return isnull ? this.defval : this.value;
	}

	public String toString() {
		String str = "";
		Object obj = this.get();

		if (obj != null){
			str = obj.toString();
		} 
		return str;
	}

	/**
	 * Gives -1 whenever the current value is not an Integer, for example a String or null.
	 */
	public int intValue() {
		Object obj = this.get();
		if(obj instanceof Integer){
			return ((Integer)obj).intValue();
		} else {
			return -1;
		}
	}
	public void removeAll() {
		enumeration.removeAllElements();
	}

	public Vector getPropertyChoice() {
		return enumeration;
	}
}
