/*
 * Extends a DB field with barcode settings, each a field object registered under a name that
 * getIndecialMap also lists. initBarcodeFields creates them with their defaults in the
 * constructor, after the superclass constructor has built the DB field's own fields.
 * getIndecialMap numbers the barcode names after the superclass's entries and caches the merged
 * map once for the class, so every instance shares it.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A barcode field: a DB field whose value is drawn as a barcode. Its value comes from the bound
 * column, or, when ParamDataSource is set, from the parameter named by Parameter.
 */
public class JetRptBarcode extends JetRptDBField {
	/** The barcode symbology; symbology 5 (code 128) is refined by bar128. */
	public JetNumber symbology;
	/** The code set of a code 128 barcode: 0 to 2 sets A to C, 3 (the default) picked for each part. */
	public JetNumber bar128;
	/** True when the value is taken from a parameter instead of the column. */
	public JetBoolean paramdatasource;
	/** The parameter that gives the value when paramdatasource is set. */
	public JetColumnName parameter;
	/**
	 * The drawing settings, named as the barcode renderer names them: the upgrade to a DB field
	 * copies them into its barcode renderer by name, and the viewer reads them by name.
	 */
	public JetNumber barheight, narrowwidth, ratio, quietzone, orientation;
	public JetBoolean hrdisplay, checkenable, useDefaultMessage;
	public JetString message, supplement;
	public JetEnumeration scalemode;

	public JetRptBarcode() {
		initBarcodeFields();
		setObjectType(264);
	}

	private void initBarcodeFields() {
		symbology = new JetNumber(this, "Symbology", 5);
		bar128 = new JetNumber(this, "Bar128Type", 3);
		paramdatasource = new JetBoolean(this, "ParamDataSource", false);
		parameter = new JetColumnName(this, "Parameter");
		barheight = new JetNumber(this, "BarHeight", 50);
		narrowwidth = new JetNumber(this, "NarrowWidth", 1);
		hrdisplay = new JetBoolean(this, "HRDisplay", true);
		message = new JetString(this, "Message", "");
		ratio = new JetNumber(this, "Ratio", 2);
		checkenable = new JetBoolean(this, "CheckEnable", true);
		// QuietZone is created without a default, unlike the other numbers.
		quietzone = new JetNumber(this, "QuietZone");
		supplement = new JetString(this, "Supplement", "");
		scalemode = new JetEnumeration(this, "ScaleMode", 11);
		// The enumeration of type 11 gets its starting value 2 here rather than through a
		// constructor default.
		scalemode.set(Integer.valueOf(2));
		orientation = new JetNumber(this, "Orientation", 0);
		useDefaultMessage = new JetBoolean(this, "UseDefaultMessage", false);
	}

	public boolean isParamDataSource() {
		// True sends the value lookup to the parameter rather than to the column.
		return paramdatasource.get();
	}

	public String getInstancePrefix() {
		return "Barcode";
	}

	public String getPrefix() {
		return JResource.getMessage("Barcode");
	}

	private static HashMap indecialCache = null;

	public HashMap getIndecialMap() {
		// The check is repeated inside the lock so that callers that waited do not build the map a
		// second time, and later calls return the cache without locking.
		if (indecialCache == null) {
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					// Barcode indexes continue after the superclass's, so with n inherited entries
					// Symbology gets n and UseDefaultMessage n + 14, in the order of these lines.
					int indecial = superCache.size();
					map.put("Symbology", new Integer(indecial++));
					map.put("Bar128Type", new Integer(indecial++));
					map.put("ParamDataSource", new Integer(indecial++));
					map.put("Parameter", new Integer(indecial++));
					map.put("BarHeight", new Integer(indecial++));
					map.put("NarrowWidth", new Integer(indecial++));
					map.put("HRDisplay", new Integer(indecial++));
					map.put("Message", new Integer(indecial++));
					map.put("Ratio", new Integer(indecial++));
					map.put("CheckEnable", new Integer(indecial++));
					map.put("QuietZone", new Integer(indecial++));
					map.put("Supplement", new Integer(indecial++));
					map.put("ScaleMode", new Integer(indecial++));
					map.put("Orientation", new Integer(indecial++));
					map.put("UseDefaultMessage", new Integer(indecial++));
					// Set only after every entry is put, so an exception while building leaves the
					// cache null and the next call builds it again.
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
