package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * A property change event that also carries an int resType. The four-argument constructor leaves
 * resType at 0.
 */
public class ChangeByOtherEvent extends PropertyChangeEvent {

	private int resType;

	/**
	 * Constructs a new <code>PropertyChangeEvent</code>.
	 * 
	 * @param source
	 *            The bean that fired the event.
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldValue
	 *            The old value of the property.
	 * @param newValue
	 *            The new value of the property.
	 */
	public ChangeByOtherEvent(Object source, String propertyName,
			Object oldValue, Object newValue) {
		super(source, propertyName, oldValue, newValue);
	}

	public ChangeByOtherEvent(Object source, String propertyName,
			Object oldValue, Object newValue, int resType) {
		super(source, propertyName, oldValue, newValue);
		this.resType = resType;
	}

}
