/*
 * Records property changes for one object and applies them, with each run storing what is needed
 * to reverse itself. doValue maps a property name to a string: the new text for plain properties,
 * or a unit delta for unit numbers, whose sign is flipped after it is applied. changeByObjects
 * holds, per property, an object that is swapped with that property's change-by object on each
 * run. afterAdd converts unit-number deltas from pixels to units.
 */
package jet.controls.editor;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.util.Assertion;

public class PropertyAtomicDoAction extends AtomicDoAction implements
		PropertyAction {

	/**
	 * Property name to pending value. After a run it holds the old text or the negated delta that
	 * undoes that run.
	 */
	Hashtable doValue = new Hashtable(15);

	/**
	 * Property name to a change-by object to swap into the property on the next run.
	 */
	private Hashtable changeByObjects = new Hashtable(10);

	public PropertyAtomicDoAction(JetObject actionObject) {
		this.actionObject = actionObject;
	}

	/**
	 * Lists names from both tables, so a name present in both appears twice.
	 */
	public Vector getPropertiesName() {
		Vector propertiesName = new Vector();

		Enumeration enums = doValue.keys();
		while (enums.hasMoreElements()) {
			propertiesName.addElement(enums.nextElement());
		}

		enums = changeByObjects.keys();
		while (enums.hasMoreElements()) {
			propertiesName.addElement(enums.nextElement());
		}

		return propertiesName;
	}

	/**
	 * For a unit number, adds the property's current unit value to the stored delta and converts
	 * the sum to pixels. Returns null if the object has no such property or the step holds no
	 * value for it.
	 */
	public String getCurrentValue(String propertyName) {
		String value = null;
		JetProperty property = actionObject.nameToProperty(propertyName);
		if (property != null) {
			value = (String) doValue.get(propertyName);
			if (value != null && property instanceof JetUnitNumber) {
				value = Integer.toString(Unit.convertUnitToPixel(
						((JetUnitNumber) property).getUnit()
								+ Integer.parseInt(value)));
			}
		}

		return value;
	}

	public Object getChangeByValue(String propertyName) {
		return changeByObjects.get(propertyName);
	}

	/**
	 * Overwrites any earlier value for the same name and always returns true.
	 */
	public boolean addProperty(String propertyName, String propertyValue) {
		doValue.put(propertyName, propertyValue);
		return true;
	}

	public Object removeProperty(String propertyName) {
		return doValue.remove(propertyName);
	}

	public boolean addChangeByProperty(String propertyName,
			Object changeByObject) {
		changeByObjects.put(propertyName, changeByObject);
		return true;
	}

	public void doAtomicAction() {
		try {
			// The snapshot is taken first, because the loop below adds entries to changeByObjects
			// that the second loop must not treat as pending.
			Hashtable tempChangeByObjects = (Hashtable) changeByObjects
					.clone();
			Enumeration enums = doValue.keys();
			while (enums.hasMoreElements()) {
				String propertyName = (String) enums.nextElement();
				String propertyValue = (String) doValue.get(propertyName);
				JetProperty property = actionObject
						.nameToProperty(propertyName);
				// Unknown names are skipped but stay in doValue.
				if (property == null) {
					continue;
				}
				// unit numbers store a delta, other properties the previous value, so the next call reverts
				if (!property.isChangeByOther()) {
					// For example, with a unit value of 100 and a stored delta of 20, the property
					// becomes 120 and 20 is stored as -20, so the next run restores 100.
					if (property instanceof JetUnitNumber) {
						int changeValue = Integer.parseInt(propertyValue);
						property.setUnitValue(Integer
								.toString(((JetUnitNumber) property).getUnit()
										+ changeValue));
						doValue
								.put(propertyName, Integer
										.toString(-changeValue));

					} else {
						// The old text is read before set so it can be stored as the undo value.
						String oldPropertyValue = property.toString();
						property.set(propertyValue);
						doValue.put(propertyName, oldPropertyValue);
					}

				}

				else {
					if (property instanceof JetUnitNumber) {
						int changeValue = Integer.parseInt(propertyValue);
						property.setUnitValue(Integer
								.toString(((JetUnitNumber) property).getUnit()
										+ changeValue));
						doValue
								.put(propertyName, Integer
										.toString(-changeValue));
					} else {
						property.set(propertyValue);
					}
					// While a property is driven by another object, the new value is applied, the
					// driver moves into changeByObjects, and the property's driver is cleared.
					Object changeByObject = property.getChangeByObject();
					changeByObjects.put(propertyName, changeByObject);
					property.setChangeByObject(null);
				}
			}
			// Second pass: puts back the drivers that the previous run removed, as captured in the
			// snapshot.
			enums = tempChangeByObjects.keys();
			while (enums.hasMoreElements()) {
				String propertyName = (String) enums.nextElement();
				Object changeByObject = tempChangeByObjects.get(propertyName);
				JetProperty property = actionObject
						.nameToProperty(propertyName);
				if (property != null) {
					// If the property is no longer driven, it gets the saved driver back, and
					// doValue gets a zero delta (unit numbers) or the current text to reapply on
					// the next run; the entry then leaves changeByObjects.
					if (!property.isChangeByOther()) {
						String oldPropertyValue = null;
						if (property instanceof JetUnitNumber) {
							oldPropertyValue = "0";
						} else {
							oldPropertyValue = property.toString();
						}

						doValue.put(propertyName, oldPropertyValue);
						property.setChangeByObject(changeByObject);
						changeByObjects.remove(propertyName);
					} else {
						// If the property is already driven, its current driver and the saved one
						// trade places.
						changeByObjects.put(propertyName, property
								.getChangeByObject());
						property.setChangeByObject(changeByObject);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a non-numeric delta, is rethrown unchecked with only the
			// original's text. Properties already changed earlier in this run stay changed.
			throw new ActionException(e.toString());
		}
	}

	public void dump() {
		Assertion.INFO("PropertyAtomicDoAction, object is:" + actionObject
				+ ", property is:" + doValue);
	}

	/**
	 * doAtomicAction adds the stored number straight to the unit value, so deltas recorded in
	 * pixels need this conversion first; each call converts again. Driven properties and non-unit
	 * properties are left as recorded.
	 */
	public void afterAdd() {
		Enumeration enums = doValue.keys();
		while (enums.hasMoreElements()) {
			String propertyName = (String) enums.nextElement();
			String propertyValue = (String) doValue.get(propertyName);
			JetProperty property = actionObject.nameToProperty(propertyName);
			if (property != null && property instanceof JetUnitNumber) {
				if (!property.isChangeByOther()) {
					int changeValue = Integer.parseInt(propertyValue);
					doValue.put(propertyName, Integer
							.toString(Unit.convertPixelToUnit(changeValue)));
				}
			}
		}
	}
}
