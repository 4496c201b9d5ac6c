/*
 * Stores the rounded-corner choice, shadow option and optional position shared by the chart area,
 * plot area, floor and wall; the position holds zeros and counts as unset until setPosition is
 * called.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class AreaInfo extends RectInfoImp implements ChartAreaInfo,
		ChartPlotAreaInfo,ChartFloorInfo,ChartWallInfo{

	private short borderOption;
	private boolean roundCorner;
	private boolean sizeSet;
    private double x;
	private double y;
	private double w;
	private double h;
	AreaInfo(GlobalWorksheet writer) {
		super( writer);
		roundCorner = false;
		sizeSet = false;
		this.borderOption = 0;
	}

	public void setIsRoundCorner(boolean roundCorner) {
		this.roundCorner = roundCorner;
	}

	protected boolean isRound() {
		return roundCorner;
	}

	protected short getBorderOption() {
		return borderOption;
	}

	public void setIsShadow(boolean b) {
		// Replaces the whole option value: 0x0004 with a shadow, 0 without.
		if (b)
			borderOption = 0x0004;
		else
			borderOption = 0;
	}

	public void setPosition(double x, double y, double w, double h) {
		// Marks the position as given, so isSetSize can tell it apart from the default zeros.
		this.sizeSet = true;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
	}

	public double getX(){
		return x;
	}
	public double getY(){
		return y;
	}
	public double getW(){
		return w;
	}
	public double getH(){
		return h;
	}

	public boolean isSetSize() {
		return sizeSet;
	}
}
