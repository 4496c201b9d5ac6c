/*
 * Builds the action that removes a data set from its owner, refusing at construction time when the
 * data set is still in use.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

/**
  removing dataset actions  
*/
public class RemoveDataSetActionBuilder extends RemovingActionBuilder 
{
	private JetObject owner;
	private JetRptDataSet dataSet;

	public RemoveDataSetActionBuilder(Object owner, Object dataSet) 
	{
		this.owner = (JetObject) owner;
		this.dataSet = (JetRptDataSet) dataSet;
		Vector containers = ObjectLogicFactory.getDataSetLogic().getDataContainers(this.dataSet);
		// Any data container still using the data set makes construction fail. A null or empty
		// list lets removal go ahead, and build then queues one DataSetAction.
		if (containers != null && containers.size() > 0) 
			throw new ActionBuilderException("Can not remove dataset because it is in use.");
	}

	@Override
	public Action build() 
	{
		DataSetAction dsAction = new DataSetAction();
		dsAction.prepareToRemove(owner, dataSet);
		getAction().addAtomicAction(dsAction);
		return getAction();
	}
}
