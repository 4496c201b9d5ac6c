package jet.export.excel.api.chart;

// area type single series info
public interface AreaTypeSeriesInfo extends Series1VInfo {
}
