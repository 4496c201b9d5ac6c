/*
 * Builds an Action that creates a section object, either from three flags or from a
 * SectionObjectInfo. When the info is still marked initial, the constructor first runs the section
 * logic's count step on it and clears that mark. build() then chooses the matching prepareToCreate
 * overload by whether info was given.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CreateSectionObjActionBuilder extends CreatingActionBuilder
{

	private boolean keepTogether;
	private boolean repeatable;
	private boolean count;
	private SectionObjectInfo info;

	public CreateSectionObjActionBuilder(boolean keepTogether, boolean repeatable, boolean count)
	{
		this.count = count;
		this.repeatable = repeatable;
		this.keepTogether = keepTogether;
	}

	public CreateSectionObjActionBuilder(SectionObjectInfo info)
	{
		this.info = info;
		
		// Clearing the initial mark after counting means a later builder given the same info skips
		// the count step.
		if (this.info.isInitialInfo())
		{
			ObjectLogicFactory.getSectionObjectLogic().count( this.info, true );
			this.info.setInitialInfo( false );
		}
	}

	@Override
	public Action build()
	{
		SectionObjectAction action = new SectionObjectAction();
		// The flag constructor leaves info null, which selects the flag-based preparation.
		if( info != null )
			action.prepareToCreate(info);
		else
			action.prepareToCreate(keepTogether, repeatable, count);

		getAction().addAtomicAction(action);
		return getAction();
	}

}
