/*
 * Holds on-screen-filter fields in a Vector in the order they are added, and reads them back by
 * index, by count, or as the live list itself.
 */
package jet.report.osf;

import java.util.List;
import java.util.Vector;

import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;

/**
 * @exclude
 */
public class DefaultOSFEntryImpl implements OnScreenFilter.OSFEntry {

	Vector fieldList = new Vector();

	public void addOSFField(OSFField field) {
		fieldList.addElement(field);
	}

	public List getFieldsList() {
		return fieldList;
	}

	public int getFieldsCount() {
		return fieldList.size();
	}

	public OSFField getFieldAt(int idx) {
		return (OSFField)fieldList.elementAt(idx);
	}

}
