/*
 * Stock chart group that declares itself unsupported. It has no chart-type record, reports type
 * code 15, returns false from every chart flag and ignores each up-bar, down-bar and high-low line
 * setting.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.imp.xls.Biff;

class StockTypeImp extends Type1V implements StockType {
	@Override
	public Biff getChartType() {
		return null;
	}

	@Override
	public boolean is3D() {
		return false;
	}

	@Override
	boolean isSupport() {
		return false;
	}

	@Override
	public byte getType() {
		return 15;
	}

	@Override
	protected boolean isF100() {
		return false;
	}

	@Override
	protected boolean isStacked() {
		return false;
	}

	@Override
	public void setDownBarsFill(FillInfo fillInfo) {
		
	}

	@Override
	public void setHighLowLinesSytle(LineStyle line) {
		
	}

	@Override
	public void setUpBarsFill(FillInfo fillInfo) {
		
	}

	@Override
	public void setDownBarsBorder(LineStyle border) {
		
	}

	@Override
	public void setUpBarsBorder(LineStyle border) {
		
	}
}
