/*
 * Custom filter action with type code 1. setParams passes each filter param to the basic component
 * logic's add method, with this action as the first argument.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetObject;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction implements
		CusDoFilterAction
{

	public int getCustomizeActionType()
	{
		return 1;
	}

	public String getInstancePrefix()
	{
		return "CusActFilter";
	}

	public void setParams(CusDoFilterActionParam[] params)
	{
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();

		// params must not be null. Params are added in array order, and an empty array adds
		// nothing.
		for (int i = 0; i < params.length; i++) {
			logic.add(this, (JetObject) params[i]);
		}
	}
}
