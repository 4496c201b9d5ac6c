package jet.export.excel.api.chart;

// chartType Add series
public interface Series1VType {

	// add chart Series
	public void addSeries(Series1VInfo series);
	
	
	// get a single series
	public Series1VInfo getSeries(int i);
}
