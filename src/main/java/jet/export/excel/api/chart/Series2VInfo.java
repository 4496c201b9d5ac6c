package jet.export.excel.api.chart;

// two dimension series
public interface Series2VInfo extends  SeriesInfo{
	
   // return the double[] of a series
   public double[] get2DValue();
   // set the x or yvalue
   public void set2VValue(double[] value);
   // set x or y value, the other value will not update and be default .
   public void set2VValue(double[] value,boolean[] updateFlag);

	
	
	/**
	 * Reference form, parallel to SeriesInfo.setValue(String, int) and setCategoriesRef.
	 */
	public void set2VValue(String category, int dataType);
}
