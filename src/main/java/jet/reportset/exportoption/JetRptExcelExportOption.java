package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.ExportPropertyNameConstant;

/**
 * Excel export options: output mode, sheet mode, text cleanup, column fitting, sheet name, header
 * text, gridlines and page orientation.
 */
public class JetRptExcelExportOption extends JetRptExportOption {
	private void initProperties() {
		mode = new JetEnumeration(this, ExportPropertyNameConstant
				.getPropertyName(36),
				114);
		// Enumerations get their starting value through set after they are constructed. Mode and
		// sheet mode start at 0, and page orientation starts at 1.
		mode.set(Integer.valueOf(0));

		sheetMode = new JetEnumeration(
				this,
				ExportPropertyNameConstant
						.getPropertyName(37),
				115);
		sheetMode.set(Integer.valueOf(0));

		removeSpaces = new JetBoolean(
				this,
				ExportPropertyNameConstant
						.getPropertyName(38),
				false);

		autoFit = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(39),
				false);

		// sheetName, headerText and hideGridlines use the constructors that take no default value.
		sheetName = new JetString(this, ExportPropertyNameConstant
				.getPropertyName(40));

		headerText = new JetString(
				this,
				ExportPropertyNameConstant
						.getPropertyName(41));

		hideGridlines = new JetBoolean(
				this,
				ExportPropertyNameConstant
						.getPropertyName(42));
		
		// Page orientation is created last, matching its place as the last entry in the index map.
		pageOrientation=new JetEnumeration(this, ExportPropertyNameConstant
				.getPropertyName(59),
				126);
		pageOrientation.set(Integer.valueOf(1));
	}

	public JetRptExcelExportOption() {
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
					// Indices count on from the inherited map size. With n inherited entries,
					// names 36 to 42 get n to n+6.
					int index = supperIndexMap.size();
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(36),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(37),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(38),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(39),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(40),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(41),
									index++);
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(42),
									index++);
					// Page orientation gets n+7. Putting a new name anywhere but after it would
					// shift the index of every later name.
					indexMap
							.put(
									ExportPropertyNameConstant
											.getPropertyName(59),
									index++);

					// The map is assigned only after every put, so later calls return this one map
					// without building it again.
					propertyIndexMap = indexMap;
				}

			}
		}

		return propertyIndexMap;
	}

	/**
	 * multiple-sheet, single page
	 * 
	 * @see jet.controls.JetEnumeration
	 */
	private JetEnumeration mode;

	/**
	 * the sheet mode of the exported worksheet.
	 * 
	 * @see jet.controls.JetEnumeration
	 */
	private JetEnumeration sheetMode;

	/**
	 * This property determines whether to remove single quotes preceding textual
	 * data in exported Excel files.
	 */
	private JetBoolean removeSpaces;

	/**
	 * causes the width of the worksheet columns to adjust to the largest content
	 * in each column.
	 */
	private JetBoolean autoFit;

	/**
	 * assigns a name to the worksheet.
	 */
	private JetString sheetName;

	/**
	 * Add your choice of headers and footers to the Excel worksheet
	 */
	private JetString headerText;

	/**
	 * whether to hide the gridlines of the worksheet.
	 */
	private JetBoolean hideGridlines;
	
	private JetEnumeration pageOrientation;

	@Override
	public String getInstancePrefix() {
		return "ExportOptionExcel";
	}
}
