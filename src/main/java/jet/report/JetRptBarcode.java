package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;

/**
 * A barcode field: a DB field whose value is drawn as a barcode. Its value comes from the bound
 * column, or, when ParamDataSource is set, from the parameter named by Parameter.
 */
public class JetRptBarcode extends JetRptDBField {
	/** The barcode symbology; symbology 5 (code 128) is refined by bar128. */
	public JetNumber symbology;
	/** The code set of a code 128 barcode. */
	public JetNumber bar128;
	/** True when the value is taken from a parameter instead of the column. */
	public JetBoolean paramdatasource;
	/** The parameter that gives the value when paramdatasource is set. */
	public JetColumnName parameter;

	public JetRptBarcode() {
		initBarcodeFields();
		setObjectType(264);
	}

	private void initBarcodeFields() {
		symbology = new JetNumber(this, "Symbology", 5);
		bar128 = new JetNumber(this, "Bar128", 0);
		paramdatasource = new JetBoolean(this, "ParamDataSource", false);
		parameter = new JetColumnName(this, "Parameter");
	}

	public boolean isParamDataSource() {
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
		if (indecialCache == null) {
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap map = new HashMap();
					HashMap superCache = super.getIndecialMap();
					map.putAll(superCache);
					int indecial = superCache.size();
					map.put("Symbology", new Integer(indecial++));
					map.put("Bar128", new Integer(indecial++));
					map.put("ParamDataSource", new Integer(indecial++));
					map.put("Parameter", new Integer(indecial++));
					indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
}
