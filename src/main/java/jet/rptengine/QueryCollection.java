/*
 * Holds one query's fly and BV formula classes and an array of data-mapping maps;
 * RptRuntimeDataSourceInfo creates one of these per QueryInfo to store those classes.
 */
package jet.rptengine;

import java.util.HashMap;

class QueryCollection
{
	private Class flyJavaFormulaClass = null;
	private Class bvJavaFormulaClass = null;
	
	public Class getFlyJavaFormulaClass()
	{
		return flyJavaFormulaClass;
	}
	
	public void setFlyJavaFormulaClass(Class cls)
	{
		flyJavaFormulaClass = cls;
	}

	public Class getBVJavaFormulaClass()
	{
		return bvJavaFormulaClass;
	}
	
	public void setBVJavaFormulaClass(Class cls)
	{
		bvJavaFormulaClass = cls;
	}

	private HashMap[] dataMapping = null;
	
	public void setDataMapping( HashMap[] dataMapping )
	{
		this.dataMapping = dataMapping;
	}
	public HashMap[] getDataMapping( )
	{
		return dataMapping;
	}

}
