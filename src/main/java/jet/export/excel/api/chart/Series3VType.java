package jet.export.excel.api.chart;

// three dimension type
public interface  Series3VType {
	// add a seris to a 3v type
	   public void addSeries(Series3VInfo series);

	   // get a series
	   public Series3VInfo getSeries(int i);
}
