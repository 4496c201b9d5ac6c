/*
 * Runs the report body of a subreport on its own data. init fetches the body's group tree and
 * first record, falling back to a record from a FakeDbBufferCursor when there is no data or the
 * fetch fails. It then sends the absolutely placed children to the ABSCompManager and keeps the
 * flowing ones in unProcessedChildren. Each doLayout call makes one part in a new recycled
 * container, filled by pending child creators or else by the waiting flow children. The state
 * stays BREAKED until everything is laid out.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out the report body of a subreport, part by part, in the space the subreport gives it. The
 * body runs on the subreport's own data: its flowing children are laid out one below the other,
 * and the absolutely placed ones by the layout manager's absolute component manager.
 */
public class SubReportBodyCreator extends ContainerCreator
{
	private JetRptReportBody body;

	private SubReportBodyLayoutManager bodyLayout;

	/**
	 * The first record of the body's data.
	 */
	public JRecord record;

	/**
	 * The page starts of the body.
	 */
	private Vector vPPS = new Vector();

	private int subIdx = 0;

	private boolean suppressEmpty = false;

	public SubReportBodyCreator(JetRptReportBody body, ExecuteEnv env)
	{
		super(body);
		this.body = body;
		this.env = env;
		// The body becomes the environment's current data container as soon as the creator is
		// built, before init fetches its data.
		this.env.setCurrentDataContainer(body);
		bodyLayout = new SubReportBodyLayoutManager(env);
		layoutManager = bodyLayout;
	}

	public void setVPPS(Vector pageStarts)
	{
		vPPS = pageStarts;
	}

	public void setSubIdx(int subIdx)
	{
		this.subIdx = subIdx;
	}

	public void setSuppressEmpty(boolean suppressEmpty)
	{
		this.suppressEmpty = suppressEmpty;
	}

	public void setEmbeded(boolean embeded)
	{
		bodyLayout.setEmbeded(embeded);
	}

	/**
	 * @return the data containers of the body that are not run (suppressed or denied), whose
	 * return values stay empty
	 */
	public Vector getVDataContainer()
	{
		return bodyLayout.getVDataContainer();
	}

	/**
	 * Fetches the first record of the body's data, then collects the children: the absolutely
	 * placed ones go to the absolute component manager, the others wait to be laid out in flow.
	 */
	@Override
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException
	{
		boolean noRecord = true;
		Group group = null;
		try
		{
			// A schedule error is logged and reported to the listener, if one is set, and leaves
			// group null, so the body runs on fake data.
			IDataResultInfo result = env.getDataResultInfo(body, body.cache.get(), null, parent);
			group = result.getGroupTree();
		}
		catch (JRScheduleException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
			if (env.getRptListener() != null)
				env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
		}

		if (group != null)
		{
			noRecord = group.isNoRecord();
			try
			{
				env.setCurrentGroup(group);
				// The record is created from the group's buffer, positioned on the first available
				// record, fetched and refreshed before the buffer is handed to the environment.
				record = group.getDbBuffer().createRecord();
				group.peekFirstAvailRecord(record);
				group.fetchRecord();
				record.refresh(false);
				env.setDbBuffer(group.getDbBuffer(), group.getGroupModel().isAllSortByServer());
			}
			catch (DSException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, e);
				if (env.getRptListener() != null)
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				// A data error drops the group, so the tree set below is null and the fake record
				// path is taken.
				group = null;
				noRecord = true;
			}
			bodyLayout.setGroupTree(group);
		}
		// With no group, a FakeRecordModel and a FakeDbBufferCursor supply the record and the data
		// stream; if that record cannot be created either, record keeps its previous value.
		if (group == null)
		{
			FakeRecordModel model = new FakeRecordModel();
			FakeDbBufferCursor cursor = new FakeDbBufferCursor(model);
			try
			{
				record = cursor.createRecord();
			}
			catch (DSException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			env.initDataStream(model, cursor);
		}
		env.setNoRecord(noRecord);
		bodyLayout.setCurrentRecord(record);
		bodyLayout.setRecord(record);
		bodyLayout.init(body, env);
		env.calculatePLFormula(bodyLayout, body, this);
		env.initialFormulaValueStorage(this, parent);

		unProcessedChildren.clear();
		// absManager.init clears any children and offsets of an earlier run before the new ones
		// are added.
		bodyLayout.absManager.init();
		Vector notRun = new Vector();
		Vector children = body.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JetRptObject child = (JetRptObject) children.get(i);
			if (!(child instanceof JRObjectTemplate))
				continue;
			JRObjectTemplate template = (JRObjectTemplate) child;
			if (env.isSuppressed(template, record) || (env.isNoRecord() && env.isSuppressIfNoRecord(template, record))
					|| env.isDenyByCLS(body, template))
			{
				// Skipped data containers are collected in notRun and registered with
				// registerPosterityOverInfo.
				if (template instanceof JetRptDataContainer)
				{
					notRun.addElement(template);
					env.registerPosterityOverInfo((JetRptDataContainer) template);
				}
				continue;
			}
			if (FlowPropertyProcessor.isAbsolute(template))
				bodyLayout.absManager.add(template);
			else
				unProcessedChildren.add(template);
		}
		// The CLS info for the body is removed only after every child has been checked against it.
		env.removeCLSInfo(body);
		bodyLayout.setVDataContainer(notRun);
		stateCode = BREAKED;
	}

	/**
	 * Lays out one part of the body in the space its layout manager was given.
	 *
	 * @return the part, or null when the body is suppressed for having no records
	 */
	@Override
	public JRVisiableResult doLayout(boolean iterate) throws UserException, JRScheduleException, DSException,
			JRStopEngineException
	{
		// The empty check applies only when a real group tree exists; on fake data the body is
		// still laid out.
		if (suppressEmpty && bodyLayout.getGroupTree() != null && env.isNoRecord())
		{
			stateCode = FINISHED;
			return null;
		}
		// Each part gets a new container from the recycler, and it becomes the layout manager's
		// current result.
		DSContainer result = (DSContainer) env.getRecycler().recycleADSObject(262182);
		result.setTemplate(body);
		result.setTemplateIndex((short) body.getTemplateIndex());
		env.prepareFormulaValue(this, result, record);
		bodyLayout.currentResult = result;

		// The waiting flow children are started only when processChildCreator returns false.
		if (!bodyLayout.processChildCreator())
		{
			while (unProcessedChildren.size() > 0)
			{
				if (isStopped())
					informeChildrenStop();
				JRObjectTemplate child = (JRObjectTemplate) unProcessedChildren.remove(0);
				AbstractCreator creator = CreatorFactory.getCreator(child, env);
				creator.init(bodyLayout);
				creator.setIterateLastTime(isIterateLastTime());
				creator.setPossibleMaxWidth(getPossibleMaxWidth());
				creator.setPossibleMaxHeight(getPossibleMaxHeight());
				if (creator instanceof ContainerCreator && creator.layoutManager != null)
				{
					int[] position = bodyLayout.getContainerPosition(child);
					// When no position is left, the creator is handed to dealWithBreakedCode and
					// the loop stops.
					if (position == null)
					{
						// no room left in this part
						BreakStateProcessor.dealWithBreakedCode(null, creator, bodyLayout);
						break;
					}
					creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
					JRVisiableResult childResult = creator.doLayout(false);
					if (BreakStateProcessor.dealWithStateCode(childResult, creator, bodyLayout, iterate))
						break;
				}
				else
				{
					JRVisiableResult childResult = creator.doLayout(false);
					// A leaf result that does not fit ends the loop.
					if (childResult != null && !bodyLayout.add(childResult))
						break;
				}
			}
		}

		bodyLayout.breaking(iterate);

		// The body is finished only when no flow child waits, the absolute manager is done and no
		// child creator is pending.
		if (unProcessedChildren.size() == 0 && bodyLayout.absManager.isFinished()
				&& bodyLayout.getChildCreatorCount() == 0)
			stateCode = FINISHED;
		else
			stateCode = BREAKED;

		// The part's position comes from the space manager; a result that got no width from its
		// children takes the container width.
		result.setX(bodyLayout.spaceManager.getX());
		result.setY(bodyLayout.spaceManager.getY());
		if (result.getWidth() <= 0)
			result.setWidth(bodyLayout.spaceManager.getContainerWidth());
		return result;
	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return body;
	}
}
