/*
 * Builds a single Action that replaces a table group, group panel or cross tab with a new table
 * holding the given fields, groups and summaries. build climbs from a table group or group panel
 * source to its enclosing table or section and queues that container's removal. It copies the
 * container's data binding and x/y onto the new table and queues the table's insertion at the same
 * child index under the same parent. A group panel section sitting directly in the report body
 * also gets a copy of its page plus page start and end markers. A filter converted in the
 * constructor is queued last.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;

public class DrillToDetailActionBuilder extends DrillingActionBuilder
{
	private IReport report;
	private Object sourceObject;
	private String[] fieldNames;
	private String[] groupNames;
	private String[] summaryNames;

	/**
	 * Stays null when the constructor receives no expression; build then adds no filter action.
	 */
	private JetFilterExpression filterExpression;
	private CvIExpression expressionConverter = new CvIExpression();

	/**
	 * The report argument is cast to IReport, so a non-null value of another type throws
	 * ClassCastException here.
	 */
	public DrillToDetailActionBuilder(Object report, Object sourceObject, String[] fieldNames, String[] groupNames, String[] summaryNames, IExpression expression) throws ConditionException
	{
		// Fixes this builder's drill type at 11 for getDrillType.
		super(11);
		this.report = (report == null) ? null : (IReport) report;
		this.sourceObject = sourceObject;
		this.fieldNames = fieldNames;
		this.groupNames = groupNames;
		this.summaryNames = summaryNames;
		if (expression != null)
		{
			// Conversion happens once, up front, so a ConditionException surfaces from the
			// constructor rather than from build.
			this.filterExpression = expressionConverter.cvIExpresstion(expression);
		}
	}

	@Override
	public Action build()
	{
		TableLogic tableLogic = ObjectLogicFactory.getTableLogic();
		JetRptSectionObject sectionObject = null;
		JetRptNewTable table = null;
		JetRptNewTable findTableGroup = null;
		JetContainable parent = null;
		JetRptSectionPagePanel page = null;
		int index = 0;
		// The table is created before the source type is checked. If the source is none of the
		// three handled types, parent stays null and index 0, and the table is still queued for
		// insertion with that null parent.
		table = tableLogic.createTable(fieldNames, groupNames, summaryNames);
		if (sourceObject instanceof JetRptTableGroup)
		{
			OtherObjectAction removeTableGroupAction = new OtherObjectAction();
			findTableGroup = findTable((JetRptObject) sourceObject);
			// The index and parent are taken before the removal is queued and are reused for the
			// insert at the end of build, so the new table takes the removed object's slot.
			index = findTableGroup.getIndexInChildren();
			parent = findTableGroup.getParent();
			removeTableGroupAction.prepareToRemove(null, 23, report, parent, findTableGroup);
			getAction().addAtomicAction(removeTableGroupAction);
			table.dataInherit.set(findTableGroup.dataInherit.get());
			table.dataSet.setObject(findTableGroup.dataSet.getObject());
			table.x.set(findTableGroup.x.get());
			table.y.set(findTableGroup.y.get());
		}
		else if (sourceObject instanceof JetRptGroupPanel)
		{
			OtherObjectAction removeGroupPanelAction = new OtherObjectAction();
			sectionObject = findSectionObject((JetRptObject) sourceObject);
			index = sectionObject.getIndexInChildren();
			parent = sectionObject.getParent();
			removeGroupPanelAction.prepareToRemove(null, 19, report, parent, sectionObject);
			getAction().addAtomicAction(removeGroupPanelAction);

			// Only a section placed straight in the report body gets its own page; sections nested
			// elsewhere just swap in the table.
			if (parent instanceof JetRptReportBody)
			{
				page = sectionObject.getPage();
				PagePanelAction createPageAction = new PagePanelAction();
				createPageAction.prepareToCreate(false, false);
				JetRptPagePanel pagePanel = (JetRptPagePanel) createPageAction.getCreation();
				// The new page panel takes the old page's properties, so the detail table keeps
				// the source's page layout.
				JetObject.copyProperties(pagePanel, page);
				PagePanelAction addPageAction = new PagePanelAction();
				addPageAction.prepareToAdd(report, pagePanel);
				getAction().addAtomicAction(addPageAction);
				JetRptPageStart start = new JetRptPageStart();
				JetRptPageEnd end = new JetRptPageEnd();
				start.pageReference.setObject(pagePanel);
				end.pageReference.setObject(pagePanel);
				PageContorllerAction insertStartAction = new PageContorllerAction();
				// Post-increment puts the start marker at the section's old index and both the end
				// marker and the table at index + 1. For a section at index 3, start gets 3 while
				// end and the table get 4.
				insertStartAction.prepareToInsert(parent, start, index++);
				getAction().addAtomicAction(insertStartAction);
				PageContorllerAction insertEndAction = new PageContorllerAction();
				insertEndAction.prepareToInsert(parent, end, index);
				getAction().addAtomicAction(insertEndAction);
			}
			table.dataInherit.set(sectionObject.dataInherit.get());
			table.dataSet.setObject(sectionObject.dataSet.getObject());
			table.x.set(sectionObject.x.get());
			table.y.set(sectionObject.y.get());
		}
		else if (sourceObject instanceof JetRptCTCrossTab)
		{
			OtherObjectAction removeCrossTabAction = new OtherObjectAction();
			index = ((JetRptObject) sourceObject).getIndexInChildren();
			parent = ((JetObject) sourceObject).getParent();
			removeCrossTabAction.prepareToRemove(null, 22, report, parent, sourceObject);
			getAction().addAtomicAction(removeCrossTabAction);
			table.dataInherit.set(((JetRptDataContainer) sourceObject).dataInherit.get());
			table.dataSet.setObject(((JetRptDataContainer) sourceObject).dataSet.getObject());
			table.x.set(((JetRptDataContainer) sourceObject).x.get());
			table.y.set(((JetRptDataContainer) sourceObject).y.get());
		}
		OtherObjectAction insertTableAction = new OtherObjectAction();
		// One insert serves all three branches, using the parent and index captured above.
		insertTableAction.prepareToInsert(null, 23, report, parent, table, index);
		getAction().addAtomicAction(insertTableAction);
		if (filterExpression != null)
		{
			DataContainerFilterAction filterDataAction = new DataContainerFilterAction();
			try
			{
				filterDataAction.prepareToSet(table, filterExpression);
			}
			catch (ActionException e)
			{
				// The checked ActionException is rethrown as ActionBuilderException because build
				// declares no checked exceptions.
				throw new ActionBuilderException(e);
			}
			getAction().addAtomicAction(filterDataAction);
		}
		return getAction();
	}

	/**
	 * Returns obj itself when it already is a section object, otherwise the nearest ancestor that
	 * is one. The object must have such an ancestor, since every step casts getParent to
	 * JetRptObject and nothing checks for null.
	 */
	private JetRptSectionObject findSectionObject(JetRptObject obj)
	{
		while (!(obj instanceof JetRptSectionObject))
		{
			obj = (JetRptObject) obj.getParent();
		}
		return (JetRptSectionObject) obj;
	}

	/**
	 * Same upward walk as findSectionObject, stopping at the first JetRptNewTable, including obj
	 * itself.
	 */
	private JetRptNewTable findTable(JetRptObject obj)
	{
		while (!(obj instanceof JetRptNewTable))
		{
			obj = (JetRptObject) obj.getParent();
		}
		return (JetRptNewTable) obj;
	}
}
