package jet.export.excel.api.chart;

// floor Info
public interface ChartFloorInfo extends RectInfo{

}
