/*
 * Bar or column chart type around one Bar record whose orientation is fixed at construction; sub
 * types 2 and 6 turn on stacking, and 6 also sets the F100 flag.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.Bar;

class BarColumnTypeImp extends Type1V implements BarColumnType {

	protected Bar bar;

	BarColumnTypeImp(boolean isBar) {
		super();
		bar = new Bar();
		bar.setIsBar(isBar);
	}

	public Biff getChartType() {
		return bar;
	}

	public boolean is3D() {
		return false;
	}

	public void setGapWidth(int value) {
		// Values above 32767 wrap when cast to short.
		bar.setGap((short)value);
	}
	
	public void setSubType(byte subType) {
		if (subType == 2){
			bar.setIsStacked(true);
			// 0xFF9C is stored as the short -100.
			bar.setOverLap((short)0xFF9C);
		}
		else if (subType == 6) {
			bar.setIsF100(true);
			bar.setIsStacked(true);
			bar.setOverLap((short)0xFF9C);
		}
	}

	public byte getType() {
		return 5;
	}

	public boolean isBar() {
		return bar.isBar();
	}

	protected boolean isF100() {
		return bar.isF100();
	}

	protected boolean isStacked() {
		return bar.isStacked();
	}
}
