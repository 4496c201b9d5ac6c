/*
 * RTF export settings with two boolean flags, wordWrap and ruleLines, both false by default.
 * getIndecialMap adds their names to the inherited table in the order they are created.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.ExportPropertyNameConstant;

public class JetRptRTFExportOption extends JetRptExportOption {
	private void initProperties() {
		wordWrap = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(55), false);
		
		// ruleLines asks for name index 1, the same index the PDF, HTML and PostScript options
		// also pass.
		ruleLines=new JetBoolean(this,ExportPropertyNameConstant.getPropertyName(1),false);
	}

	public JetRptRTFExportOption() {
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
					// wordWrap's name 55 gets the inherited size and ruleLines' name 1 gets the
					// next slot; with 6 inherited entries that is 6 and 7.
					int index = supperIndexMap.size();
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(55),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(1),
									index++);
					propertyIndexMap = indexMap;
				}

			}
		}

		return propertyIndexMap;
	}

	/**
	 * If text extends beyond the left and right borders of the paper, setting
	 * this property to TRUE wraps the text to the next line.
	 * 
	 * @see jet.controls.JetBoolean
	 */
	private JetBoolean wordWrap;
	
	private JetBoolean ruleLines;

	@Override
	public String getInstancePrefix() {
		return "ExportOptionRTF";
	}
}
