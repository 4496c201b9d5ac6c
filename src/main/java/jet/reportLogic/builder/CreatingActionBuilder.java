/*
 * Base for creating builders: it reports builder type 1 and owns one Action made at construction,
 * to which subclasses add atomic actions in build().
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public abstract class CreatingActionBuilder implements ActionBuilder
{

	private int builderType = 1;
	private Action action;

	protected CreatingActionBuilder()
	{
		action = new Action();
	}

	@Override
	public int getBuilderType()
	{
		return builderType;
	}

	@Override
	public Action getAction()
	{
		return action;
	}
}
