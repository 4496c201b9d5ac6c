/*
 * Combo-box property mapping labels to values in one of two modes. In the first, enumType indexes
 * a fixed key array in EnumerationConstant.ENUMTYPE_KEYS and each key's value is its array
 * position. In the second, enumType is -1 and a free Hashtable holds the pairs. Every read path
 * branches on enumType, and add, remove and enumTypeToHash convert a fixed table into an equal
 * Hashtable once, after which enumType stays -1. Setters log an error and keep the old value on an
 * unknown label or out-of-range index; otherwise they store the value and fire a
 * PropertyChangeEvent followed by propertyChanged().
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.convert.EnumerationInfo;
import jet.naming.EnumerationConstant;

//Property who has the label and its value associated.
public class JetEnumeration extends JetProperty implements EnumerationInfo
{
	/**
	 * -1 makes the Hashtable the source of choices; any other value indexes ENUMTYPE_KEYS.
	 */
	protected int enumType = -1;

	/**
	 * Only consulted when enumType is -1, and may be null while a fixed table is in use.
	 */
	protected Hashtable enumeration = null;

	public JetEnumeration()
	{
		canChangeByOther = false;
		canChangeByBL = false; //can NOT change alignment by binary link

		enumeration = new Hashtable();
	}

	/**
	 * Constructor
	 *
	 * @param parent a JetObject
	 * @param name the name of a JetProperty
	 */
	public JetEnumeration(JetObject parent, String name)
	{
		this(parent, name, -1);
	}

	public JetEnumeration(JetObject parent, String name, int enumType)
	{
		super(parent, name);

		editorType = COMBO_EDITOR;
		canChangeByOther = false;
		canChangeByBL = false; //can NOT change alignment by binary link

		this.enumType = enumType;
		// With a fixed table the Hashtable stays null until enumTypeToHash or removeAll creates
		// one.
		if (this.enumType == -1)
			this.enumeration = new Hashtable();
	}

	/**
	 * Adds a new key/value pair
	 *
	 * @param key one labelname to use (not repeated,
	 * 			as is a Hashtable) in a chooser
	 * @param val the value associated to that label
	 */
	public Object add(String key, Object val)
	{
		// Converting first makes an addition extend the fixed keys instead of going into a
		// separate table that reads would ignore.
		enumTypeToHash();
		return enumeration.put(key, val);
	}

	/**
	 * Removes the key/label passed
	 * @param key the key
	 * @return  the value associated
	 */
	public Object remove(String key)
	{
		enumTypeToHash();
		return enumeration.remove(key);
	}

	protected synchronized void enumTypeToHash()
	{
		if (enumType == -1)
			return;

		// remove enumeration before putting another
		if (enumeration == null)
			enumeration = new Hashtable();
		enumeration.clear();

		// Blank separator entries are skipped but still use up an index, so later keys keep their
		// array positions as values. For example, keys {A, blank, B} give A=0 and B=2.
		String[] strEnum = EnumerationConstant.ENUMTYPE_KEYS[enumType];

		for (int i = 0; i < strEnum.length; i++)
			if (strEnum[i] != EnumerationConstant.BLANK_SEPARATOR && !strEnum[i].equals(EnumerationConstant.BLANK_SEPARATOR))
				enumeration.put(strEnum[i], i);
		// Resetting to -1 last ensures the conversion happens only once.
		enumType = -1;
	}

	/**
	 * Just set the value to the element passed.
	 * @param newValue an object
	 */
	public void set(Object newValue)
	{
		setValue(newValue);
	}

	/**
	 * @param newValue a String
	 * @overide
	 * @desc set a value into the key/value pair
	 */
	public void set(String newValue)
	{
		setValue(newValue);
	}

	/**
	 * @param newValue an Object
	 * @method setValue(Object newValue)
	 */
	public void setValue(Object newValue)
	{
		// An Integer is taken as an index. With a fixed table it must lie in 0..length-1;
		// otherwise the value is left unchanged and an error is logged.
		if(newValue instanceof Integer)
		{
			// A free table accepts any Integer without checking that it is one of its values.
			if (enumType == -1)
				setValueAndFire(newValue);
			else
			{
				String[] strEnum = EnumerationConstant.ENUMTYPE_KEYS[enumType];
				if ((((Integer) newValue).intValue() >= strEnum.length) || (((Integer) newValue).intValue() < 0))
				{
					String objName = name;
					String elemA = "<UNKOWN2>";

					if(name == null || name.length() == 0)
						objName = "<UNKOWN2>";
					if(parent != null)
						elemA = parent.getClass().getName();
					if (JRLog.isError(2))
						JRLog.error(2, 2200012, new Object[]
							{ newValue, objName, elemA }, null);

				}
				else
					setValueAndFire(newValue);
			}
			return;
		}

		// Non-Integer objects are stored as is with no lookup, including a String passed through
		// the Object overload.
		setValueAndFire(newValue);
	}

	private void setValueAndFire(Object newValue)
	{
		Object oldValue = value;
		value = newValue;
		isnull = false;
		isAutoValue = false;
		propertyChanged(new PropertyChangeEvent(this, name,oldValue,value));
		propertyChanged();
	}

	/**
	 * @param newValue a String
	 * @method setValue(String newValue)
	 */
	public void setValue(String newValue)
	{
		// Null is ignored silently. Any other label is resolved to its value, which is the array
		// index for a fixed table.
		if(newValue == null)
			return;
		Object elem = null;
		if (enumType != -1)
		{
			String strEnum[] = EnumerationConstant.ENUMTYPE_KEYS[enumType];
				for (int i = 0; i < strEnum.length; i++)
				if (strEnum[i] != EnumerationConstant.BLANK_SEPARATOR && !strEnum[i].equals(EnumerationConstant.BLANK_SEPARATOR) && strEnum[i].equals(newValue))
				{
					elem = i;
					break;
				}
		}
		else
			elem = enumeration.get(newValue);
		// An unknown label logs an error and keeps the previous value.
		if(elem != null)
			setValueAndFire(elem);
		else
		{
			String objName = name;
			String elemA = "<UNKOWN>";

			if(name == null || name.length() == 0)
				objName = "<UNKOWN>";
			if(parent != null)
				elemA = parent.getClass().getName();
			if (JRLog.isError(2))
				JRLog.error(2, 2200012, new Object[] { newValue, objName, elemA }, null);
		}
	}

	/**
	 * @return an Object
	 * @method get()
	 */
	public Object get()
	{
		// While isnull is set the default is returned, so a property that was never set reports
		// defval.
		return (isnull ? defval : value);
	}

	/**
	 * @method getCurKey()
	 * @desc get the current key or labelname from the pair key/value
	 */
	public String getCurKey()
	{
		String key;
		Object value;

		value = get();

		if (enumType != -1)
		{
			String[] strEnum = EnumerationConstant.ENUMTYPE_KEYS[enumType];

			if (value == null)
				return "";
			// With a fixed table the value must be an in-range Integer. A blank separator key
			// reads as empty.
			key = strEnum[((Integer)value).intValue()];
			if (key == EnumerationConstant.BLANK_SEPARATOR || key.equals(EnumerationConstant.BLANK_SEPARATOR))
				return "";
			else
				return key;
		}//if
		else if (value != null) {
			// Linear scan of the labels. If several labels share the value, whichever one the
			// Hashtable yields first wins.
			Enumeration myLabels = enumeration.keys();
			while(myLabels.hasMoreElements())
			{
				key = (String)myLabels.nextElement();
				if(enumeration.get(key).equals(value))
					return key;
			}//while
		}//else if

		return "";
	}

	/**
	 * @return a String
	 * @overide
	 * @method toString()
	 */
	public String toString()
	{
		String key = "";
		Object elem = get();
		// Gives the same result as getCurKey: the label for the current value, or empty when there
		// is none.
		if (elem == null)
			return key;
		if (enumType == -1)
		{
			Enumeration keys = enumeration.keys();

			while(keys.hasMoreElements())
			{
				Object candidate = keys.nextElement();

				if(elem.equals(enumeration.get(candidate)))
					return candidate.toString();
			}
		}
		else
		{
			key = EnumerationConstant.ENUMTYPE_KEYS[enumType][((Integer)elem).intValue()];
			if (key == EnumerationConstant.BLANK_SEPARATOR || key.equals(EnumerationConstant.BLANK_SEPARATOR))
				key = "";
		}

		return key;
	}

	/**
	 * @return an int
	 * @method intValue()
	 */
	public int intValue()
	{
		// -1 is returned for any non-Integer value, including null.
		Object val = get();
		if(val instanceof Integer)
			return ((Integer)val).intValue();
		else
			return -1;
	}

	/**
	 * @method removeAll()
	 * @desc remove all the items (properties) in the Hashtable
	 */
	public void removeAll()
	{
		// Clearing a fixed table means replacing it with an empty free table, since the fixed keys
		// cannot be edited.
		if (enumType != -1)
		{
			enumeration = new Hashtable(0);
			enumType = -1;
		}
		else
			enumeration.clear();
	}

	/**
	 * @param key an Object
	 * @return a int value
	 * @method getValue(Object key)
	 * @desc get the value associated with the key passed
	 */
	public int getValue(Object key)
	{
		// With a fixed table this returns the key's array index and throws NullPointerException
		// when no key matches. With a free table it unboxes the mapped value, so an unknown key
		// also throws NullPointerException.
		if (enumType != -1)
		{
			String[] strEnum = EnumerationConstant.ENUMTYPE_KEYS[enumType];

			for (int i = 0; i < strEnum.length; i++){
				if (strEnum[i] != EnumerationConstant.BLANK_SEPARATOR && !strEnum[i].equals(EnumerationConstant.BLANK_SEPARATOR)&&strEnum[i].equals(key)) {
					return i;
				}
			}

			throw new NullPointerException();

		}
		else
		    return ((Integer)(enumeration.get(key))).intValue();
	}

	//get 'key' by 'value' of EnumerationConstant
	public String getKeyByValue(int value)
	{
		// Returns null for an out-of-range index, a blank separator or no matching value. A free
		// table must hold only Integer values here or the cast fails.
		if(enumType != -1)
		{
			String[] strEnum = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			if(value >= 0 && value < strEnum.length && strEnum[value] != EnumerationConstant.BLANK_SEPARATOR && !strEnum[value].equals(EnumerationConstant.BLANK_SEPARATOR))
			{
					return strEnum[value];
			}
			else
			    return null;
		}
		else
		{
			Enumeration strEnum = enumeration.keys();
			while(strEnum.hasMoreElements())
			{
				 String key = (String)strEnum.nextElement();
				 Integer hashvalue = (Integer)enumeration.get(key);
				 if(hashvalue.intValue() == value)
				{
					return key;
				}
			}
		}
		return null;
	}

	/**
	 * @return a Vector -list-
	 * @method getPropertyChoice()
	 */
	public Vector getPropertyChoice()
	{
		// Fixed-table keys come back in array order, without separators.
		if(enumType != -1)
		{
			int i = 0;
			String[] strEnum = EnumerationConstant.ENUMTYPE_KEYS[enumType];
			Vector choices = new Vector(strEnum.length);
			for (i = 0; i < strEnum.length; i++)
			{
				if (strEnum[i]!=EnumerationConstant.BLANK_SEPARATOR && !strEnum[i].equals(EnumerationConstant.BLANK_SEPARATOR))
				{
					choices.add(strEnum[i]);
				}
			}
			return choices;
		}
		// For a free table whose values are all Integers, labels are insertion-sorted by value;
		// valueVec holds the sorted values in step with choices. Example: values 2, 0, 1 arriving
		// in that order yield labels ordered 0, 1, 2.
		int i = 0;

		Vector choices = new Vector(enumeration.size());
		//keep value
		Vector valueVec = new Vector(enumeration.size());
		Enumeration keys = enumeration.keys();
		while(keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object value = enumeration.get(key);

			if(value instanceof Integer)
			{
				int jj = 0;
				Integer valueInt = (Integer)value;
				// Walks back while the new value is smaller than its predecessor, leaving jj at
				// the insertion point. Equal values keep their arrival order.
				for(jj = i; (jj > 0) && (valueInt.intValue() < ((Integer)(valueVec.elementAt(jj - 1))).intValue()); jj--);
				if(jj == i)
				{
					choices.addElement(key);
					valueVec.addElement(valueInt);
				}
				else
				{
					choices.insertElementAt(key, jj);
					valueVec.insertElementAt(valueInt, jj);
				}
				i++;
			}//if
			else
			{
				choices.addElement(key);
			}//else
		}//while

		return choices;
	}

	/**
	 * @return an Object
	 */
	public Object getObject()
	{
		// When the inherited getObject gives null and a free table is in use, falls back to the
		// value of whichever key the Hashtable yields first.
		Object result = super.getObject();
		if (enumType == -1 && result == null)
		{
			Enumeration keys = enumeration.keys();
			if (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				result = enumeration.get(key);
			}
		}
		return result;
	}

	public Hashtable getEnumerationSet()
	{
		// With a fixed table a fresh label-to-index map is built on each call. With a free table
		// the live Hashtable is returned, so changes made through it affect this property.
		if (enumType != -1)
		{
			String[] strEnum =EnumerationConstant.ENUMTYPE_KEYS[enumType];
			Hashtable result = new Hashtable(strEnum.length);

			for (int i = 0; i < strEnum.length; i++)
				if (strEnum[i]!=EnumerationConstant.BLANK_SEPARATOR && !strEnum[i].equals(EnumerationConstant.BLANK_SEPARATOR))
					result.put(strEnum[i], i);

			return result;
		}
		else
		    return enumeration;
	}

	public void setEnumerationSet(Hashtable enumeration)
	{
		// Replacing the set always switches to free-table mode. The stored value is not
		// revalidated against the new set.
		if (enumType != -1)
			enumType = -1;

		this.enumeration = enumeration;
	}

	public int getEnumerationType()
	{
		return enumType;
	}

	 /**
	   * @return the match type which can be persisted to the datasource.
	   */
  	public int[] getMatchingSqlType()
  	{
		return new int[]{Types.VARCHAR,Types.OTHER};
	}//public int[] getMatchingSqlType()
}
