package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

// Rect Info
public interface RectInfo {
	// set Rect Area
	public void  setAreaInfo(FillInfo info);
	// set border
	public void  setBorderInfo(LineStyle line);
	// set shadow
	public void  setIsShadow(boolean isShadow);
}
