/*
 * Base for drilling builders: keeps the drill type the subclass passes in, reports builder type 6,
 * and owns the single Action that subclasses fill through getAction.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public abstract class DrillingActionBuilder extends BuilderService implements ActionBuilder
{
	private int builderType = 6;
	private int drillType;
	private Action action ;

	protected DrillingActionBuilder(int drillType)
	{
		this.drillType = drillType;
		// Each builder instance gets one Action, and every getAction call returns that same
		// object.
		action = new Action();
	}
	
	@Override
	public int getBuilderType()
	{
		return builderType;
	}

	public int getDrillType()
	{
		return drillType;
	}	
	
	@Override
	public Action getAction()
	{
		return action;
	}
}
