/*
 * Custom action for setting properties in a batch, identified by action type code 4 and the
 * instance prefix CusActSetProperty.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetPropertyAction;

public class JetRptCusBatchSetPropertyAction extends
		JetRptCustomAtomicAction implements CusBatchSetPropertyAction
{

	public int getCustomizeActionType()
	{
		return 4;
	}

	public String getInstancePrefix()
	{
		return "CusActSetProperty";
	}

}
