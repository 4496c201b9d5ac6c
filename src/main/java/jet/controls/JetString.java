/*
 * Holds a string property whose default and starting value are the same string, empty unless one
 * is given. Setting from a String or a database value records the null state, clears the
 * auto-value flag and fires a change event; get falls back to the default while the value is null.
 * It also reports the matching SQL character types and an optional list of choices for editing.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbValue;
import jet.convert.StringInfo;

public class JetString extends JetProperty implements StringInfo {
	
    private Vector propertyChoices = null;
	public JetString(){
        defval = "";
        value = "";
    }
    public JetString(JetObject parent,String name){
        super(parent,name);
        defval = "";
        value = "";
    }
    public JetString(JetObject parent,String name,String defaultValue){
        super(parent,name);
        defval = defaultValue;
        value = defaultValue;
    }
    public void set(String value){
        setValue(value);
    }
	public void set(DbValue value) {
        setValue(value);
	}
    void setValue(String value){
        Object oldval = this.value;
        this.value = value;
        isnull = this.value == null;
		isAutoValue = false;
        this.propertyChanged(new PropertyChangeEvent(this,name, oldval,this.value));
        propertyChanged();
    }
    void setValue(DbValue value){
        // A null DbValue and one whose isNull is true both take the String path as null, so they
        // mark the property null the same way.
        if (value == null || value.isNull())
            setValue((String)null);
        else
            setValue(value.toString());
    }
	public String get(){
        return isnull ? (String)defval : (String)value;
	}
    public String toString(){
        return get();
    }

	public int[] getMatchingSqlType() {
		return new int[] { Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR };
	}
	
	/**
	 * Return the list to use when editing the property.
	 * @return Vector
	 */
	public Vector getPropertyChoice() {
		return propertyChoices;
	}
	/**
	 * Set the property choice list.
	 * @param propertyChoices
	 */
	public void setPropertyChoice(Vector propertyChoices) {
		this.propertyChoices = propertyChoices;
	}
}
