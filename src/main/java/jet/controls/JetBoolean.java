/*
 * Boolean property stored as a Boolean object, offering "true" and "false" as editor choices and
 * matching SQL BIT. Each setter, whether given a String, an int or a boolean, goes through
 * setBooleanValue, which clears the null flag and fires change events.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.convert.BooleanInfo;

/**
 * Boolean type.
 *
 *
 */
public class JetBoolean extends JetProperty implements Integerable, BooleanInfo {

  /**
   * Shared by all instances and returned as is by getPropertyChoice.
   */
  static Vector valueList = new Vector(2);

  static {
    valueList.addElement("true");//$NON-NLS-1$
    valueList.addElement("false");//$NON-NLS-1$
  }

  public JetBoolean() {
    super();
    setEditorType(CHOICE_EDITOR);
  }

  public JetBoolean(JetObject parent, String name) {
    super(parent, name);
    value = new Boolean(false);
    defval = new Boolean(false);
    setEditorType(CHOICE_EDITOR);
  }

  /**
   * The boolean argument becomes the current value, not the default; the default field stays false
   * as set by the delegated constructor.
   */
  public JetBoolean(JetObject parent, String name, boolean defval) {
    this(parent, name);
      setEditorType(CHOICE_EDITOR);
      if (this.defval == null)
        setBooleanValue(false);
      else {
        setBooleanValue(defval);
      }
  }

  public void set(boolean v) {
	  setBooleanValue(v);
  }

  public void set(String v) {
    // Only exact "true" or "1" give true, so "TRUE" or "yes" give false, and null throws
    // NullPointerException.
    setBooleanValue(v.equals("true") || v.equals("1") ? true : false);
  }

  private void setBooleanValue(boolean v) {
    Object value = this.value;
    this.value = new Boolean(v);
    isnull = false;
    isAutoValue = false;
    propertyChanged(new PropertyChangeEvent(this, name, value, this.value));
    propertyChanged();
  }

  public boolean get() {
    return isnull ? ( (Boolean) defval).booleanValue() : ( (Boolean) value).booleanValue();
  }

  public boolean booleanValue() {
    return get();
  }

  public String toString() {
    return isnull ? defval.toString() : value.toString();
  }

	public int getInt() {
		// A null property returns 0 even when its default is true, unlike get().
		return (isnull || !booleanValue()) ? 0 : 1;
	}

	public void setInt(int value) {
		setBooleanValue(value != 0);
	}

  public Vector getPropertyChoice() {
    return valueList;
  }

  public int[] getMatchingSqlType() {
    return new int[] { Types.BIT };
  }

}
