/*
 * Decides which report objects go into a CSV/text export by adding subreport and flag-controlled
 * rules on top of the shared text cache checks. It also picks the helper that turns fields into
 * strings.
 */
package jet.export.text;

import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;

/**
 * The pipe line cache for exporting in CSV format.
 * 
 */
public class CSVCache extends TextBaseCache {

	private boolean exportTypeFlag;

	private FieldTool fieldTool;

	/**
	 * The two log ids are handed to the base class, which uses them when tracing objects rejected
	 * for zero size.
	 */
	CSVCache(ExportAuxInfo exportAuxInfo, boolean flag, boolean formatOption) {
		super(exportAuxInfo, "SDFText");
		exportTypeFlag = flag;
		firstLogid = 2402104;
		secondLogid = 2402105;

		// Both helpers currently return field.toString(), so this flag does not yet change the
		// output.
		if (formatOption) {
			fieldTool = new ColumndTool();
		} else {
			fieldTool = new FieldTool();
		}
	}

	@Override
	public boolean isExport(JRObjectResult object) {

		boolean isExport = super.isExport(object);
		if (!isExport) {
			return isExport;
		}

		// Runs only after the base checks pass. Types 33 and 37 are treated as subreports and
		// exported only when they are not in error.
		switch (object.getObjectType()) {
		case 33:
		case 37:
			isExport = !((DSSubReport) object).isError();
			break;

		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 2561:
		case 2562:
		case 2563:
		case 2564:
			// This group of object types is exported only when the flag passed to the constructor
			// is true.
			isExport = exportTypeFlag;
			break;

		default:
		}
		return isExport;
	}

	/**
	 * check if the object is exportable for the "ExportToCSV" property.
	 */
	@Override
	boolean checkExportProperty(JRObjectResult ro) {
		return CCUtil.getBooleanPropertyByName(ro, "ExportToCSV");
	}

	@Override
	protected String getToString(DSField field) {
		return fieldTool.getToString(field);
	}
}
