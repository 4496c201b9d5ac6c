/*
 * Property whose text form packs a value and a short resource-type code as value~'@~code. set
 * parses that form and toString rebuilds it, so the two round-trip: "Red~'@~3" stores "Red" with
 * code 3.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.util.JStringToolKit;

public class JetChangeBy extends JetProperty {

	JetProperty master;

	public JetChangeBy() {
		super();
	}

	/**
	 * Assigns the fields directly, then registers with the parent only when one is given.
	 */
	public JetChangeBy(JetObject parent, String name, JetProperty master) {
		this.parent = parent;
		this.name = name;
		this.master = master;
		if (parent != null)
			parent.appendToPropManager(name, this);
	}

	public void set(String s) {
		if (s == null)
			setObject(null);
		else {
			String[] vs = JStringToolKit.splitString(s, "~'@~");//$NON-NLS-1$
			if (vs.length == 1)
				this.setObject(vs[0]);
			else {
				short code;
				try {
					// A code that is not a valid short falls back to code 0; any parts after the
					// second are ignored.
					code = Short.parseShort(vs[1]);
					this.setObject(vs[0], code);
				} catch (Exception e) {
					this.setObject(vs[0]);
				}
			}
		}
	}

	public void setObject(Object v) {
		setObject(v, (short) 0);
	}

	public void setObject(Object v, short resType) {
		Object ov = this.value;
		// check for empty
		if (v instanceof String && ((String) v).isEmpty())
			v = null;
		this.value = v;
		isnull = (v == null);
		this.changeByOtherResType = resType;
		// Fires only the event form of propertyChanged and leaves isAutoValue untouched.
		propertyChanged(new PropertyChangeEvent(this, name, ov, this.value));

	}

	public String toString() {
		// A null property gives null rather than a separator string.
		if (isnull)
			return null;

		StringBuffer sb = new StringBuffer();
		sb.append(value);
		sb.append("~'@~");//$NON-NLS-1$
		sb.append(changeByOtherResType);
		return sb.toString();
	}

	final public boolean isEnableAutoValue() {
		return false;
	}

}
