package jet.export.excel.api.chart;

// two dimension type
public interface Series2VType {
	 // add a seris to a 2v type
   public void addSeries(Series2VInfo series);

   // get a series
   public Series2VInfo getSeries(int i);

   
}
