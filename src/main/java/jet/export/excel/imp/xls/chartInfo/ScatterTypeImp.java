/*
 * Models a two-dimensional scatter chart group. It owns one Scatter record, created with bubbles
 * turned off, and hands it out as the chart-type record. Just before writing, readyWrite applies
 * the caller's chosen sub type to every series.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Scatter;

class ScatterTypeImp extends Type2V implements ScatterType {
	private Scatter scatter;
	private byte subType = 0;

	ScatterTypeImp(GlobalWorksheet gws) {
		super(gws);
		scatter = new Scatter();
		scatter.setIsBubbles(false);
	}

	@Override
	public Biff getChartType() {
		return scatter;
	}

	@Override
	public boolean is3D() {
		return false;
	}

	@Override
	public void setSubType(byte subtype) {
		this.subType = subtype;
	}

	@Override
	public byte getSubType() {
		return subType;
	}

	@Override
	public byte getType() {
		return 9;
	}

	@Override
	void readyWrite() {
		// sub type 1: smoothed lines, sub type 0: markers only
		if (subType == 1) {
			int n = getSeriesNum();
			for (int i = 0; i < n; i++)
				if (((ScatterSeries)getSeriesImp(i)).isNotSetSmooth())
					((ScatterSeries)getSeriesImp(i)).setIsSmoothed(true);
		}else if (subType == 0) {
			int n = getSeriesNum();
			for(int i = 0; i < n; i++)
				((ScatterSeries)getSeriesImp(i)).setBorderInfo(-1, new BorderInfo((byte)0,
						gws.getColorTable()));
		}
	}

	@Override
	protected boolean isF100() {
		return false;
	}
	
	@Override
	protected boolean isStacked() {
		return false;
	}
}
