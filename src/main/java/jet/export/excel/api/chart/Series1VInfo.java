package jet.export.excel.api.chart;

// single serie report type
public interface Series1VInfo  extends  SeriesInfo{
	// set Categories
	//* stringvaule The name of Category
	public void setCategories(String[] stringvalue);
	/**
	 * Categories are either strings or numbers, and isNumberCategory tells which getter to read.
	 */
	public void  setCategories(double[] value);
	public boolean  isNumberCategory();
	public String[] getStringCategories();
	public  double[] getNumberCategories();
	
	
	public void setCategoriesRef(String category, int dataType);
}
