/*
 * Turns an integer export type code into a newly built option object of the matching JetRpt class,
 * with a new instance on every call.
 */
package jet.reportset.exportoption;

public class ExportOptionFactory {
	public static ExportOption createExportOption(int type) {

		JetRptExportOption expt = null;
		switch (type) {
		case 2:
			expt = new JetRptHTMLExportOption();
			break;
		case 3:
			expt = new JetRptPDFExportOption();
			break;
		case 4:
			expt = new JetRptExcelExportOption();
			break;
		case 5:
			expt = new JetRptTextExportOption();
			break;
		case 6:
			expt = new JetRptRTFExportOption();
			break;
		case 7:
			expt = new JetRptXMLExportOption();
			break;
		case 8:
			expt = new JetRptPostScriptExportOption();
			break;
		case 9:
			expt = new JetRptAppletExportOption();
			break;
		case 10:
			expt = new JetRptStudioReportExportOption();
			break;
		case 1:
			expt = new JetRptDHTMLExportOption();
			break;
		}

		// A code outside 1 to 10, such as 0 or 11, matches no case and leaves expt null, so the
		// caller gets null back.
		return expt;
	}

}
