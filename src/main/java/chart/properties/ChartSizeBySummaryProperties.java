/*
 * Plain holder for a dynamic-summary flag, a summary name and a formula name, which start as
 * false, null and null and change only through the setters.
 */
package chart.properties;

public class ChartSizeBySummaryProperties {
	
	boolean isDynamicSum;
	
	String sumName;
	
	String formulaName;

	public boolean isDynamicSum(  )
	{
		return isDynamicSum;
	}
	
	public void setIsDynamicSum(boolean isSum)
	{
		this.isDynamicSum = isSum;
	}
	public String getSummaryName(  )
	{
		return sumName;
	}
	
	public void setSummaryName(String value)
	{
		this.sumName = value;
	}
	
	public String getFormulaName(  )
	{
		return formulaName;
	}
	
	public void setFormulaName(String name)
	{
		this.formulaName = name;
	}
	
}
