/*
 * Builds an Action holding a single VCTObjectAction prepared for creation with no arguments.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;

public class CreateVCTObjectBuilder extends CreatingActionBuilder
{

	@Override
	public Action build()
	{
		VCTObjectAction vctAction = new VCTObjectAction();
		vctAction.prepareToCreate();
		getAction().addAtomicAction(vctAction);
		return getAction();
	}
}
