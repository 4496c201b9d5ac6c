/*
 * Wraps the on-the-fly formula measure logic's role check so that a formula that fails to parse
 * counts as invalid rather than raising ParseFormulaFailedException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import com.mirevo.resstore.ResourceStore;

import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ValidationTools
{
	public static boolean checkOnTheFlyFormulaRoleValidate(Scope scope, JetRptFlyFormula jetRptFlyFormula, int setRole, ResourceStore store)
	{
		boolean bRet = false;

		try
			{
			 bRet =	ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().checkOnTheFlyFormulaRoleValidate(scope, jetRptFlyFormula, setRole, store);

			}
		catch (ParseFormulaFailedException e)
			{
				// Only parse failures map to false; other exceptions still propagate to the
				// caller.
				bRet = false;
			}

		return bRet;
	}
}
