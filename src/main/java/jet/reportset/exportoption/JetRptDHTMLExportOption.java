/*
 * DHTML export settings with one extra property, an image resolution number that defaults to 96.
 * getIndecialMap adds its name to the inherited name-to-index table.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.ExportPropertyNameConstant;

public class JetRptDHTMLExportOption extends JetRptExportOption {
	private void initProperties() {
		resolution = new JetNumber(this,
				ExportPropertyNameConstant
						.getPropertyName(0),
				96);
	}
	public JetRptDHTMLExportOption(){
		initProperties();
	}

	private static HashMap propertyIndexMap = null;

	@Override
	public HashMap getIndecialMap() {
		if (propertyIndexMap == null) {
			synchronized (this.getClass()) {
				if (propertyIndexMap == null) {
					HashMap indexMap = new HashMap();
					HashMap supperIndexMap = super.getIndecialMap();
					indexMap.putAll(supperIndexMap);
					// The resolution name takes the first free slot, which equals the inherited
					// map's size; with 5 inherited entries it gets index 5.
					int index = supperIndexMap.size();
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(0),
									index++);
					propertyIndexMap = indexMap;
				}
			}
		}

		return propertyIndexMap;
	}

	/**
	 * the exporting image resolution
	 */
	private JetNumber resolution;

	@Override
	public String getInstancePrefix() {
		return "ExportOptionDHTML";
	}
}
