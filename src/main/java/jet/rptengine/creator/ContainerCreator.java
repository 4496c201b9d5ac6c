/*
 * Holds what every container creator shares: its template, the group tree it runs on, and the
 * parent and current records. Its doLayout lays the waiting child templates out in order until one
 * breaks or does not fit. Each child gets a new creator from CreatorFactory, initialized with this
 * container's layout manager, so init must have set that manager before doLayout runs.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Base of the creators of objects that hold other objects (report body, text box, paragraph,
 * tabular, crosstab, chart ...): it keeps the template, the group tree the container runs on and
 * the records it is laid out with.
 */
public abstract class ContainerCreator extends AbstractCreator
{
	protected JRObjectTemplate template;

	/**
	 * The record of the enclosing layout manager when this container started.
	 */
	public JRecord parentRecord;

	/**
	 * The record this container is laying out.
	 */
	protected JRecord currentRecord;

	/**
	 * Set from outside through setGroup; nothing here fills it.
	 */
	private Group group;

	public ContainerCreator()
	{
	}

	public ContainerCreator(JRObjectTemplate template)
	{
		this.template = template;
	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return template;
	}

	/**
	 * Lays the children waiting in unProcessedChildren out one after the other in this container's
	 * layout manager. A child that breaks, or whose result does not fit, stays with the layout
	 * manager for the next part, and the container breaks there (state BREAKED); when all children
	 * are laid out the state is FINISHED.
	 *
	 * @return the container's result so far
	 */
	@Override
	public JRVisiableResult doLayout(boolean forceLayout) throws UserException, JRScheduleException, DSException,
			JRStopEngineException
	{
		// An empty list finishes at once and returns the current result unchanged.
		while (unProcessedChildren.size() > 0)
		{
			// The stop check runs before each child, so a stopped run is noticed between children.
			if (isStopped())
				informeChildrenStop();
			// Each child is removed before it is laid out, and entries that are not a
			// JRObjectTemplate are dropped without a result.
			Object child = unProcessedChildren.remove(0);
			if (!(child instanceof JRObjectTemplate))
				continue;
			AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
			creator.init(layoutManager);
			JRVisiableResult result = creator.doLayout(forceLayout);
			if (creator.getStateCode() == BREAKED)
			{
				// A broken child's creator is kept as a child layout manager. Its partial result
				// is added directly, without the fit check that add makes.
				layoutManager.addChildLM(creator);
				if (result != null)
					layoutManager.currentResult.add(result);
				layoutManager.breaking(forceLayout);
				stateCode = BREAKED;
				return layoutManager.currentResult;
			}
			if (result != null && !layoutManager.add(result))
			{
				layoutManager.breaking(forceLayout);
				stateCode = BREAKED;
				return layoutManager.currentResult;
			}
		}
		stateCode = FINISHED;
		return layoutManager.currentResult;
	}

	/**
	 * Initializes a root container, one that no layout manager holds.
	 */
	public void init() throws JRScheduleException, JRStopEngineException
	{
		init(null);
	}

	/**
	 * @return the TOC node of the current part of this container
	 */
	public TOCNode getTOCNode()
	{
		return layoutManager == null ? null : layoutManager.currentNode;
	}

	/**
	 * @return the group tree of the container's data, null once it is freed
	 */
	public Group getGroup()
	{
		return group;
	}

	public void setGroup(Group group)
	{
		this.group = group;
	}
}
