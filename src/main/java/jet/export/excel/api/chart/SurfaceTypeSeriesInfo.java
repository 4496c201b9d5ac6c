package jet.export.excel.api.chart;

// SURFACE single series 
public interface SurfaceTypeSeriesInfo extends Series1VInfo {
}
