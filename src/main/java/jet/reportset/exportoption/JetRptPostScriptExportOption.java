/*
 * PostScript export settings with a single boolean, level2. It is created under name index 1 with
 * a false default and added to the inherited name-to-index table.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.ExportPropertyNameConstant;

public class JetRptPostScriptExportOption extends JetRptExportOption {
	private void initProperties() {
		level2=new JetBoolean(this,ExportPropertyNameConstant.getPropertyName(1),false);
	}
	public JetRptPostScriptExportOption() {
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
					// level2's index equals the inherited map's size; with 6 inherited entries it
					// gets 6.
					int index = supperIndexMap.size();
					indexMap
							.put(
									ExportPropertyNameConstant.getPropertyName(1),
									index++);
					propertyIndexMap = indexMap;
				}

			}
		}

		return propertyIndexMap;
	}
	/**
	 * @exclude
	 */
	private JetBoolean level2;
	@Override
	public String getInstancePrefix() {
		// Constant prefix specific to the PostScript option class.
		return "ExportOptionPostScript";
	}
}
