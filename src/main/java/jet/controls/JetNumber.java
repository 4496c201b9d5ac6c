package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.NumberInfo;

/**
 * Class representing a Number value. Can be attached to any object
 * that has to edit numerical values to the control.
 * Holds an Integer, Long, Float or Double value.
 */
public class JetNumber extends JetProperty implements Integerable, NumberInfo
{
	private Vector propertyChoice = null;

	public JetNumber()
	{
		super();
	}

	public JetNumber(JetObject parent, String name)
	{
		super(parent, name);
		value = 0;
		defval = 0;
	}


	public JetNumber(JetObject parent, String name, int defval)
	{
		super(parent, name);
		this.defval = defval;
		// Going through setValue clears isnull and fires a change event for the initial value.
		setValue(defval);
	}

	
	/**
	 * Set the int value to the control.
	 * @param value	int value.
	 */	
	public void set(int value)
	{
		// Each set variant fires the PropertyChangeEvent through setValue, then the no-argument
		// notification. setValue on its own fires only the event.
		setValue(value);

		propertyChanged();
	}

	
	/**
	 * Set the long value to the control.
	 * @param value	long value.
	 */
	public void set(long value)
	{
		setValue(value);

		propertyChanged();
	}
	

	/**
	 * Set the float value to the control.
	 * @param value	float value.
	 */
	public void set(float value)
	{
		setValue(value);

		propertyChanged();
	}

	/**
	 * Set the double value to the control.
	 * @param value	double value.
	 */
	public void set(double value)
	{
		setValue(value);

		propertyChanged();
	}

	/**
	 * Set string representation of the numeric value to the control.
	 * @param str	String value inside valid range.
	 */
	public void set(String str)
	{
		// Text containing "." is parsed as double, otherwise as long. Parse failures throw
		// NumberFormatException. Null or empty text keeps the old value but still clears isnull
		// and fires events.
		Object oldVal = this.value;	
		if(str == null || str.length() == 0) {  
		} else {
			if(str.indexOf(".") != -1) {
				double db = Double.parseDouble(str);
				// Values failing this range test keep double precision; the rest are narrowed to
				// Float.
				if (db > Float.MAX_VALUE || db < Float.MIN_VALUE)
					value = new Double(db);
				else 
					value = new Float((float)db);
			} else {
				long lo = Long.parseLong(str);
				// Whole numbers that fit in an int are stored as Integer, others as Long. For
				// example, "3000000000" stays a Long.
				if (lo > Integer.MAX_VALUE || lo < Integer.MIN_VALUE)
					value = lo;
				else
					value = (int) lo;
			}
		}
		isnull = false;
		isAutoValue =false;
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, value));
		propertyChanged();
	}


	public int intValue()
	{
		// While isnull is set these getters read defval. Either field must hold a Number or the
		// cast throws.
		return isnull ? ((Number)defval).intValue() : ((Number)value).intValue();
	}

	public long longValue()
	{
		return isnull ? ((Number)defval).longValue() : ((Number)value).longValue();
	}

	public float floatValue()
	{
		return isnull ? ((Number)defval).floatValue() : ((Number)value).floatValue();
	}

	public double doubleValue()
	{
		return isnull ? ((Number)defval).doubleValue() : ((Number)value).doubleValue();
	}

	
	/**
	 * Returns the current string representation of the control's value.
	 */
	public String toString()
	{
		return isnull ? this.defval.toString() : this.value.toString();
	}


	public int get()
	{		
		return isnull ? ((Number)defval).intValue() : ((Number)value).intValue();
	}

	public void setValue(int value)
	{
		Object oldVal = this.value;
		this.value = value;
		isnull = false;
		isAutoValue =false;
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, this.value));		
	}

	void setValue(long value)
	{
		Object oldVal = this.value;
		this.value = value;
		isnull = false;
		isAutoValue =false;
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, this.value));		
	}

	void setValue(float value)
	{
		Object oldVal = this.value;
		this.value = new Float(value);
		isnull = false;
		isAutoValue =false;
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, this.value));		
	}

	void setValue(double value)
	{
		Object oldVal = this.value;
		this.value = new Double(value);
		isnull = false;
		isAutoValue =false;
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, this.value));		
	}
	

	/**
	 * Unlike get(), this returns 0 rather than the default while isnull is set.
	 */
	public int getInt() {
		if(isnull) {
			return 0;
		} else {
			return ((Number)value).intValue();
		}
	}

	public void setInt(int value) {
		Object oldVal = this.value;
		this.value = value;
		isnull = false;
		isAutoValue =false;
		propertyChanged(new PropertyChangeEvent(this, name, oldVal, this.value));		
	}

	/**
	 * Only text that Integer.parseInt accepts returns true, so "1.5" or "3000000000" returns
	 * false.
	 */
	public boolean addToAtomicAction(String str) {
   		boolean bn = true;
   		try{
   			Integer.parseInt(str);
   		}catch(NumberFormatException e){
   			bn = false;
   		}
		return bn;
	}

	
	/**
	 * These are the JDBC column types treated as matching a numeric property. A new array is built
	 * on each call.
	 */
	public int[] getMatchingSqlType() {
		int sql[] = {java.sql.Types.SMALLINT, 
				java.sql.Types.INTEGER, 
				java.sql.Types.BIGINT, 
				java.sql.Types.NUMERIC, 
				java.sql.Types.DECIMAL, 
				java.sql.Types.FLOAT,
				java.sql.Types.REAL,
				java.sql.Types.DOUBLE};
		return sql;
	}
	
	public Vector getPropertyChoice() {
		return propertyChoice;
	}
	public void setPropertyChoice(Vector propertyChoice) {
		this.propertyChoice = propertyChoice;
	}
}
