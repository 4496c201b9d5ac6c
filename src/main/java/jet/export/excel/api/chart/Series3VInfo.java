/*
 * A three-value series, as bubble series use, adding a third value array to the two of
 * Series2VInfo, set directly, with update flags, or by reference.
 */
package jet.export.excel.api.chart;

// three dimension series
public interface Series3VInfo extends Series2VInfo {
	public double[] get3VValue();
	
	public void set3VValue(double[] values);
	
	public void set3VValue(double[] values,boolean[] updateFlags);

	public void set3VValue(String category, int dataType);
}
