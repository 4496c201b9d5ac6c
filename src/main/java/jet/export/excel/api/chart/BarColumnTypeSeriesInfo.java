package jet.export.excel.api.chart;

// BarChart's single series info
public interface BarColumnTypeSeriesInfo extends Series1VInfo {

}
