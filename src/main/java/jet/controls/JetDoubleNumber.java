/*
 * Numeric property reporting type code 11. Its string setter keeps a Double only when the text
 * contains a decimal point, and otherwise truncates to an Integer.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetDoubleNumber extends JetNumber
{
	public JetDoubleNumber()
	{
		// Constructor.
	}

	@Override
	public int getPropType()
	{
		return 11;
	}

	public JetDoubleNumber(JetObject parent, String strName)
	{
		super(parent, strName);
	}

	public JetDoubleNumber(JetObject parent, String strName, int defauldValue)
	{
		super(parent, strName, defauldValue);
	}

	/**
	 * @param strValue a String
	 * @overide
	 * @method set(String)
	 * @desc Empate un String con un valor
	 */
	@Override
	public void set(String strValue)
	{
		Object oldValue = value;

		if(strValue != null && strValue.length() != 0)
		{
			// Example: "2.5" stores Double 2.5, while "7" or "7e0" stores Integer 7. Unparsable
			// text throws NumberFormatException, and empty text keeps the value but still clears
			// isnull.
			if(strValue.indexOf(".") != -1)
				value = new Double(strValue);
			else
			{
				Double d = new Double(strValue);
				value = d.intValue(); // must be set to int
			}
		}

		isnull = false;
		isAutoValue = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
		propertyChanged();
	}
}
