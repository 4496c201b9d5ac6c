/*
 * Pie chart variant whose chart type record is a BoPPoP instead of a Pie; the split settings go
 * straight to that record.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.BoPPoP;

/**
 * PieComboType的具体实现
 */
class PieComboTypeImp extends PieTypeImp implements PieComboType {
	private BoPPoP pieOfPie = new BoPPoP();

	PieComboTypeImp(byte type) {
		// 1 selects the bar form; any other value selects the pie form.
		if (type == 1) pieOfPie.setIsBarOfPie(true);
		else pieOfPie.setIsBarOfPie(false);
	}

	public Biff getChartType() {
		return pieOfPie;
	}

	public void setSplitPercent(int splitPercent) {
		pieOfPie.setSplitPercent(splitPercent);
	}

	public void setSplitPos(int splitPos) {
		pieOfPie.setSplitPos(splitPos);
	}

	public void setSplitValue(double splitValue) {
		pieOfPie.setSplitValue(splitValue);
	}

	public byte getType() {
		// Type code 3 separates this type from the plain pie (1) and the 3D pie (2).
		return 3;
	}
}
