/*
 * Plain area chart type holding an Area record; sub type 2 makes it stacked, 6 makes it stacked
 * with the F100 flag, and any other value leaves both flags unchanged.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.AreaType;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.Area;

class AreaTypeImp extends Type1V implements AreaType {
	private Area area;

	AreaTypeImp() {
		super();
		area = new Area();
	}

	public Biff getChartType() {
		return area;
	}

	public boolean is3D() {
		return false;
	}

	public void setSubType(byte subType) {
		if (subType == 2)
			area.setIsStacked(true);
		else if (subType == 6) {
			area.setIsF100(true);
			area.setIsStacked(true);
		}
	}

	public byte getType() {
		return 10;
	}

	protected boolean isF100() {
		return area.isF100();
	}

	protected boolean isStacked() {
		return area.isStacked();
	}
}
