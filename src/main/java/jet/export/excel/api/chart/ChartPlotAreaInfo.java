package jet.export.excel.api.chart;

// Plot area
public interface ChartPlotAreaInfo extends RectInfo{
	// set the PlotArea's position
	public void setPosition(double x,double y,double width,double height);
}
