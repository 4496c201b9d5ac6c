package jet.export.excel.api.chart;

// wall option
public interface ChartWallInfo extends RectInfo{

}
