/*
 * Declares lookups of aggregate values, grand totals and formula values; the aggregate and formula
 * lookups also come in a form that takes a String array.
 */
package jet.formula.application.crosstab;

import jet.connect.DbValue;
import jet.formula.AggDesc;

public interface ICrosstab
{
	public abstract DbValue getAggValue(AggDesc aggdesc);

	public abstract DbValue getAggValue(AggDesc aggdesc, String as[]);

	public abstract DbValue getGrandTotal(AggDesc aggdesc);

	public abstract DbValue getFormulaValue(String s);

	public abstract DbValue getFormulaValue(String s, String as[]);
}
