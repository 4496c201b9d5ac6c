package jet.va.legendLogic;

import jet.report.vct.JetRptVCTDisplayType;

//SliceLegendManager will create SliceLegendHandle for each display type by VCTCubeViewResult
public interface SliceLegendManager {
	/**
	 * LegendIdx picks which slice legend of the display type is used.
	 */
	public SliceLegendHandle getSliceLegendHandle(short axisType,JetRptVCTDisplayType disp,short LegendIdx);
}
