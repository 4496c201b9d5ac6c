/*
 * Supplies the selected date and time baseline that FormulaContainerImpl writes into its time
 * functions before it evaluates a formula.
 */
package jet.formula.formulaExecutor;

import java.sql.Timestamp;
import java.util.Date;

public interface ExternalInfoProvider
{
	public abstract Date getSelectedDate();

	public abstract Timestamp getTimeBaseLine();
}
