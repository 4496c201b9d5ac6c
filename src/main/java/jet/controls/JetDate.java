/*
 * Date property stored as a Long of epoch milliseconds, where 0 means no date. setValue marks the
 * property null when given 0, and get, toString and getInspValue then report 0 or an unknown-date
 * message.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.convert.DateInfo;

public class JetDate extends JetProperty implements DateInfo {
	public JetDate() {
		// Constructor
	}

	/**
	 * @param parent   a JetObject
	 * @param strName  the name of a JetProperty
	 */
	public JetDate(JetObject parent, String strName) {
		super(parent, strName);

		value = 0L;

		defval = 0L;
	}

	public JetDate(JetObject parent, String strName, long defauldDate) {
		super(parent, strName);

		defval = defauldDate;
		// Goes through setValue rather than the field, so isnull is also derived from the default.
		setValue(defauldDate);
	}

	/**
	 * @param newValue a long data
	 */
	// set(date)
	public void set(long newValue) {
		Object oldValue = value;
		setValue(newValue);

		propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
		propertyChanged();
	}

	/**
	 * @param strValue a String
	 * @overide
	 * @method set(String)
	 * @desc Empate un String con un valor
	 */
	@Override
	public void set(String strValue) {
		Object oldValue = value;

		// A null or empty string keeps the old value, and unparsable text becomes 0. Unlike
		// setValue, this always clears isnull, so set("0") leaves a non-null zero.
		if (strValue != null && strValue.length() != 0)
			try {
				value = Long.valueOf(strValue);
			} catch (NumberFormatException ne) {
				value = 0L;
			}

		isnull = false;
		isAutoValue = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
		propertyChanged();
	}

	/**
	 * @return a String
	 * @overide
	 * @method toString()
	 */
	@Override
	public String toString() {
		return isnull ? "0" : ((Long) value).toString();
	}

	/**
	 * @return a long data
	 * @method get()
	 */
	@Override
	public long get() {
		return isnull ? 0L : ((Long) value).longValue();
	}

	/**
	 * @param newValue a long
	 * @method setValue(long)
	 */
	public void setValue(long newValue) {
		value = newValue;

		isAutoValue = false;
		isnull = (newValue == 0L);
	}

	@Override
	public String getInspValue() {
		long time = get();
		// Example: 0 shows the ReportDateUnknown resource message; any other value uses the
		// default locale's date-time format.
		return (time == 0 ? JResource.getMessage("ReportDateUnknown") : DateFormat.getDateTimeInstance().format(new Date(time)));
	}
}
