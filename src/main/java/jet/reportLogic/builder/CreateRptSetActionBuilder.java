/*
 * Builds an Action that creates a report set. The constructor stores the name, title, universe and
 * description, and build() hands them to a new ReportSetAction, which is added to the inherited
 * Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportSetAction;
import jet.universe.JetUUniverse;

public class CreateRptSetActionBuilder extends CreatingActionBuilder
{
	private String name;
	private String title;	// 显示名称
	private JetUUniverse universe;  // 指定的Universe
	private String description;	// 描述

	public CreateRptSetActionBuilder(String name, String title, Object universe, String description)
	{
		this.name = name;
		this.title = title;
		// The universe arrives as Object and is cast here, so a non-JetUUniverse argument fails at
		// construction rather than in build().
		this.universe = (JetUUniverse)universe;
		this.description = description;
	}

	@Override
	public Action build()
	{
		ReportSetAction rptSetAction = new ReportSetAction();
		rptSetAction.prepareToCreate(name, title, universe, description);
		// The action is the one created by the base class, so a second build() call adds another
		// ReportSetAction to it.
		getAction().addAtomicAction(rptSetAction);
		return getAction();
	}
}
