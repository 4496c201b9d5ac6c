/*
 * Looks up the data-label legend handle for one axis and display type.
 */
package jet.va.legendLogic;

import jet.report.vct.JetRptVCTDisplayType;

public interface DataLabelLegendManager {
	public DataLabelLegendHandle getDataLabelLegendHandle(short axisType,JetRptVCTDisplayType disp);
}
