/*
 * Custom action for setting parameters in a batch, identified by action type code 3 and the
 * instance prefix CusActSetParameter.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetParameterAction;

public class JetRptCusBatchSetParameterAction extends JetRptCustomAtomicAction
		implements CusBatchSetParameterAction
{

	public int getCustomizeActionType()
	{
		return 3;
	}

	public String getInstancePrefix()
	{
		return "CusActSetParameter";
	}

}
