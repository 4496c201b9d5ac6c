/*
 * Supplies fly formulas as a Hashtable and a fly JavaFormula, whose retrieval may throw
 * JRScheduleException.
 */
package jet.rptservice.api;

import java.util.Hashtable;

import jet.formula.JavaFormula;
import jet.rptservice.api.exception.JRScheduleException;

public interface IReportFormulaProvider {

	public Hashtable getFlyFormulas();

    public JavaFormula getFlyJavaFormula() throws JRScheduleException;
}
