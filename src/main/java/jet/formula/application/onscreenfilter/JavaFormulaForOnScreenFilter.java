/*
 * A JavaFormula subclass whose schedule returns null for any index and whose setNameMapping
 * ignores its table.
 */
package jet.formula.application.onscreenfilter;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.JavaFormula;

public class JavaFormulaForOnScreenFilter extends JavaFormula
{

	public JavaFormulaForOnScreenFilter()
	{
	}

	public DbValue schedule(int i)
	{
		return null;
	}

	public void setNameMapping(Hashtable hashtable)
	{
	}
}
