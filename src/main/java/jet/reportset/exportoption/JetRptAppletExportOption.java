/*
 * Applet export settings. The constructor builds three properties: a cache flag that defaults to
 * true, a verbose flag that defaults to false, and a layout enumeration that starts at choice 1.
 * getIndecialMap adds their names to the base name-to-index table.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.naming.ExportPropertyNameConstant;

public class JetRptAppletExportOption extends JetRptExportOption {
	private void initProperties() {
		useCache = new JetBoolean(this,
				ExportPropertyNameConstant
						.getPropertyName(56),
				true);
		verbose = new JetBoolean(this,
				ExportPropertyNameConstant
						.getPropertyName(57),
				false);
		layoutMode = new JetEnumeration(this,
				ExportPropertyNameConstant
						.getPropertyName(58),
				118);
		layoutMode.set(Integer.valueOf(1));
	}

	public JetRptAppletExportOption() {
		initProperties();
	}

	private static HashMap propertyIndexMap = null;

	@Override
	public HashMap getIndecialMap() {
		// The table is built lazily, once, and shared by all instances: it is filled in a local
		// HashMap and assigned to the static field only after the last put.
		if (propertyIndexMap == null) {
			synchronized (this.getClass()) {
				if (propertyIndexMap == null) {
					HashMap indexMap = new HashMap();
					HashMap supperIndexMap = super.getIndecialMap();
					indexMap.putAll(supperIndexMap);
					// New indexes continue after the inherited ones: if the base map holds 5
					// entries, useCache gets 5, verbose 6 and layoutMode 7.
					int index = supperIndexMap.size();
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(56),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(57),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(58),
									index++);

					propertyIndexMap = indexMap;
				}

			}
		}

		return propertyIndexMap;
	}

	/**
	 * This property displays caching options for images and scripts.
	 */
	private JetBoolean useCache;

	/**
	 * show information in status bar
	 */
	private JetBoolean verbose;

	/**
	 * determines the layout scheme
	 */
	private JetEnumeration layoutMode;

	@Override
	public String getInstancePrefix() {
		return "ExportOptionApplet";
	}
}
