/*
 * Gives shared defaults for a fetcher context: a limit of 500 items, no connection formatting,
 * query ID -1, and null for the fly formula, report formulas and the connection lookups without
 * resource names; subclasses such as DefaultFetcherContext supply the rest.
 */
package jet.parameter.runtime.valuelist;

import java.util.Hashtable;

import jet.formula.JavaFormula;
import jet.formula.ParamDesc;

public abstract class SimpleFetcherContext implements IValueListFetcherContext 
{
	public int getMaxItemCount(ParamDesc paramDesc)
	{
		return 500;
	}
	
	public boolean isUseConnectionFormat(ParamDesc paramDesc)
	{
		return false;
	}
	
	public int getQueryID(ParamDesc paramDesc)
	{
		return -1;
	}

	public JavaFormula getFlyJavaFormula(ParamDesc paramDesc)
	{
		return null;
	}

	public Hashtable getReportFormulas(ParamDesc paramDesc)
	{
		return null;
	}

	public Hashtable getConnectionInfo(ParamDesc paramDesc)
	{
		return null;
	}

	public Hashtable getConnection(ParamDesc paramDesc)
	{
		return null;
	}
	

}
