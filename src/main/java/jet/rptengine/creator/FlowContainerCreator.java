/*
 * Lays out a container whose children sit at their template positions by handing each whole part
 * to the layout manager's ABSCompManager. The manager is given the width and height of the current
 * space, and its FINISHED or BREAKED state becomes this creator's state.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JetRptRectangle;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Base of the creators of containers whose children keep the positions of their templates (a
 * section panel): the children are handed to the absolute component manager of the container's
 * flow layout manager, which creates them part by part.
 */
public abstract class FlowContainerCreator extends ContainerCreator
{
	/**
	 * Typed as JetRptRectangle, this field hides the superclass field of the same name.
	 */
	protected JetRptRectangle template;

	public FlowContainerCreator()
	{
	}

	/**
	 * @return the record the container is laid out with
	 */
	public Record getCurrentRecord()
	{
		return currentRecord;
	}

	/**
	 * Lays out the children of this part in the space that the layout manager was given. Without
	 * a layout manager of its own that holds children, the container has nothing to lay out.
	 *
	 * @return the container's result, or null when it has no children to lay out
	 */
	@Override
	public JRVisiableResult doLayout(boolean forceLayout) throws UserException, JRScheduleException, DSException,
			JRStopEngineException
	{
		if (layoutManager == null || layoutManager.absManager == null)
		{
			stateCode = FINISHED;
			return null;
		}
		if (isStopped())
			informeChildrenStop();
		// The space is copied on every call, so each part uses the space set for it; the result is
		// whatever the absolute manager added to currentResult.
		layoutManager.absManager.setAvailableWidth(layoutManager.spaceManager.getContainerWidth());
		layoutManager.absManager.setAvailableHeight(layoutManager.spaceManager.getContainerHeight());
		stateCode = layoutManager.absManager.doLayout(forceLayout);
		return layoutManager.currentResult;
	}
}
