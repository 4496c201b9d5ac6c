package jet.va.legendLogic;

import jet.report.vct.JetRptVCTDisplayType;

//SizeLegendManager are the same for every interval
public interface SizeLegendManager {
		/**
		 * intervalIdx picks the interval; per the note above, handles match across intervals.
		 */
		public SizeLegendHandle getSizeLegendHandle(short axisType,JetRptVCTDisplayType disp,short intervalIdx);
}
