package jet.va.legendLogic;

import jet.report.vct.JetRptVCTDisplayType;

//Color Legend Manager will build ColorLegendHandle for each visualization(measure. key figure)
public interface ColorLegendManager {
	/**
	 * Returns the color handle for one axis type and display type.
	 */
	public ColorLegendHandle getColorLegendHandle(short axisType,JetRptVCTDisplayType disp);
}
