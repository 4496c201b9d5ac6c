/*
 * Builds an action that rotates the header of a VCT object, accepting only a JetRptVCTObject and
 * adding one VCTObjectAction to the shared action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;

public class RotateVCTHeaderBuilder
	extends EditingActionBuilder
{

	private IReport report;
	private JetRptVCTObject vctObject;
	
	public RotateVCTHeaderBuilder(Object reportObj, Object vctObj)
		throws ActionBuilderException
	{
		this.report = reportObj == null ? null : (IReport)reportObj;
		// Any other object, null included, is refused with ActionBuilderException.
		if(vctObj instanceof JetRptVCTObject)
			this.vctObject = (JetRptVCTObject)vctObj;
		else
			throw new ActionBuilderException("Unsupported " + vctObj);
	}

	public Action build()
	{
		VCTObjectAction action = new VCTObjectAction();
		action.prepareToRotate(vctObject);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
