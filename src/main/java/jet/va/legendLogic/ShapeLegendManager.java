/*
 * Looks up the shape legend handle for one axis and display type.
 */
package jet.va.legendLogic;

import jet.report.vct.JetRptVCTDisplayType;

public interface ShapeLegendManager {
	public ShapeLegendHandle getShapeLegendHandle(short axisType,JetRptVCTDisplayType disp);
}
