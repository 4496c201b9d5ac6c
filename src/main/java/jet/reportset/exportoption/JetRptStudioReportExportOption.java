/*
 * Studio report export settings with one property, a resolution number under name index 0 that
 * defaults to 96. Its name is added to the inherited name-to-index table.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.ExportPropertyNameConstant;

public class JetRptStudioReportExportOption extends JetRptExportOption {
	public JetRptStudioReportExportOption() {
		// initProperties is declared after the constructor but runs from it, after the base
		// constructor has set up runLinkedReport.
		initProperties();
	}

	private void initProperties() {
		resolution = new JetNumber(this, ExportPropertyNameConstant
				.getPropertyName(0),
				96);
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
					// resolution takes the first free slot, which is the inherited map's size.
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
		return "ExportOptionStudioReport";
	}
}
