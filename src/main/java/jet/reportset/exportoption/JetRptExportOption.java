/*
 * Common base for the export settings classes. It adds the linked-report flag that every subclass
 * inherits and extends the inherited name-to-index table with that flag's name. It copies each
 * property out as a unit string, and it assigns property values either directly or as a
 * by-reference binding.
 */
package jet.reportset.exportoption;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.naming.ExportPropertyNameConstant;
import jet.report.JetRptObject;

public abstract class JetRptExportOption extends JetRptObject implements ExportOption {
	
	/**
	 * @exclude
	 */
	public JetRptExportOption() {
		// The field initializer has already created runLinkedReport before the constructor body
		// runs, so this call acts on a built property.
		runLinkedReport.enableAllChangeBys (false);
	}
	private static HashMap propertyIndexMap=null;
	/**
	 * @exclude
	 *
	 **/
	@Override
	public HashMap getIndecialMap()
	{
		if(propertyIndexMap==null)
		{
			synchronized (this.getClass()) {
				if(propertyIndexMap==null)
				{
					HashMap indexMap=new HashMap();
					HashMap supperIndexMap=super.getIndecialMap();
					indexMap.putAll(supperIndexMap);
					// The flag's name gets an index equal to the inherited map's size, which is
					// the first slot after JetRptObject's entries.
					int index=supperIndexMap.size();
					indexMap.put(ExportPropertyNameConstant.getPropertyName(60),index++);
					propertyIndexMap=indexMap;
				}
			}
		}
    	
    	return propertyIndexMap;
	}
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}

	/**
	 * @exclude
	 */
	@Override
	public Hashtable getExportOptionProperties() {
		Hashtable expts = new Hashtable();
		Hashtable props = getProperties();
		Enumeration en = props.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = ((JetProperty) props.get(key)).toUnitString();
			// Hashtable rejects null values, so a property whose unit string is null is left out
			// instead of stored.
			if (value != null) {
				expts.put(key, value);
			}
		}

		return expts;
	}

	/**
	 * @exclude
	 */
	public boolean setPropertyValue(String propName, Object obj, boolean bByReference,
			int ithValue) {

		JetProperty jetProp = nameToProperty(propName);
		// An unknown name returns false and changes nothing.
		if (jetProp == null) {
			return false;
		}

		if (bByReference) {
			// Mode 1 sets only the Fmtt binding; mode 2 sets the BL binding and clears the object
			// binding; any other value sets the object binding and clears BL.
			switch (ithValue) {
			case 1:
				jetProp.setChangeByFmtt(obj);
				break;
			case 2:
				jetProp.setChangeByBL(obj);
				jetProp.setChangeByObject(null);
				break;
			default:
				jetProp.setChangeByObject(obj);
				jetProp.setChangeByBL(null);
			}

		} else {
			jetProp.setChangeByObject(null);
			jetProp.setChangeByBL(null);
			jetProp.setChangeByObject(null);
			// Strings go through set(String); any other value, including null, goes to setObject.
			if (obj instanceof String) {
				jetProp.set((String) obj);
			} else {
				jetProp.setObject(obj);
			}
		}
		
		return true;
	}

	/**
	 * specifies whether to create linked reports in a generated report.
	 */
	protected JetBoolean runLinkedReport = new JetBoolean(
        this,
        ExportPropertyNameConstant
                .getPropertyName(60),
        false);

}
