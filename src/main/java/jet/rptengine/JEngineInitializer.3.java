package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetChartGroupInfo;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public class JEngineInitializer implements EngineInitializer , RecordLocation
{
	protected ReportViewCenter rptViewCenter;

	protected ReportEngineEnvImpl rptEngineEnv = null;

	private String logPrefix = "JEngineInitializer: ";
	private List sortKeys = null;

	// judge whether the inherit map can share the same group with its parent section
	private boolean canShareGroupInfo(JetRptMap map)
	{
		if (JRLog.isTrace(5))
		{
			String prefix = name();

			JRLog.trace(5, prefix + " JEngineInitializer.canShareGroupInfo begin... ( map = " + EngineTools.printContainerInfor(map) + ")");
		}

		JetObject parentObj = (JetObject) map.getParent();
		JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(map);

		//physical group field
		String groupField = "";

		boolean shareGroup = false;
		JetUUniverse theUniverse = rptEngineEnv.getUniverse();
		if (ds != null)
			groupField = JGroupInitializer.getBasedGroupByInfofromMap(map,theUniverse,ds.getDataSourceName(), ds.getQueryName(), ds.getBlName())[0];

		if (groupField != null && groupField.length() != 0 )
		{
			shareGroup = true;

			//if the container is a JetRptTableCell,skip to the container the cell in
			if (parentObj instanceof JetRptTableCell)
			{
				parentObj = (JetObject) parentObj.getParent();
			}

			//check only when the map in a section
			if (parentObj != null && parentObj instanceof JetRptSection)
			{
				JetObject ancestorObj = (JetObject) parentObj.getParent();

				if (ancestorObj != null)
				{
					JetRptDataSet dsOfParent = null;
					// A non-section data container supplies its own data set. A section, or an
					// object that is not a data container, defers to the nearest enclosing data
					// container.
					if(ancestorObj instanceof JetRptSection == false && ancestorObj instanceof IDataContainer)
					{
						dsOfParent = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)ancestorObj);
					}
					else
					{
						IDataContainer dc = (IDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)ancestorObj, true);
						dsOfParent = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)dc);
					}


					JetRptBreakContainer breakPanel = null;
					
					JetRptBreakContainer bc = null;
					//first break panel
					if(ancestorObj instanceof JetRptBreakContainer)
					{
						bc = (JetRptBreakContainer)ancestorObj;
					}
					else if(ancestorObj instanceof JetRptSectionObject)
					{
						bc = (JetRptBreakContainer)((JetRptSectionObject)ancestorObj).getPage();
					}
					else if(ancestorObj instanceof JetRptNewTable )
					{
						JetRptNewTable table = (JetRptNewTable)ancestorObj;
						Vector guiGroups = table.getGroups();
						if(guiGroups!=null && guiGroups.size()>0)
							breakPanel = (JetRptBreakContainer)guiGroups.firstElement();
					}

					Hashtable htGrp = null;
					Hashtable htGrpBackup = null;
					if (bc instanceof JetRptGroupPanel)
					{
						//check whether the group fields and the dataSource are all the same
						JetRptGroupPanel gshv = (JetRptGroupPanel) bc;
						String gpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gshv, theUniverse, dsOfParent.getDataSourceName(), dsOfParent.getQueryName(), dsOfParent.getBlName())[0];
						// Both the group field name (case-insensitive) and the group identity must
						// match before the group can be shared.
						if (gpGrpFld.equalsIgnoreCase(groupField))
						{
							//isGroupIdentEquals can judge the two group is same or not
							if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(theUniverse, gshv, dsOfParent).isGroupIdentEquals(
								ObjectLogicFactory.getMapLogic().getGroupInfo(theUniverse, map)))
							{
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne: "
										+ " when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
								
								return true;
							}
						}
					}
					
					// For a break container, the group directly below it is also tried. For a
					// table, bc stays null, so the table's first group kept in breakPanel is the
					// one tested.
					if(bc!=null)
						breakPanel = bc.nextBreakContainer();

					if (breakPanel != null && breakPanel instanceof JetRptGroupPanel)
					{
						JetRptGroupPanel gshv = (JetRptGroupPanel) breakPanel;
						String gpGrpFld = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gshv, theUniverse, dsOfParent.getDataSourceName(), dsOfParent.getQueryName(), dsOfParent.getBlName())[0];
						if (gpGrpFld.equalsIgnoreCase(groupField))
						{
							//isGroupIdentEquals can judge the two group is same or not
							if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(theUniverse, gshv, dsOfParent).isGroupIdentEquals(
								ObjectLogicFactory.getMapLogic().getGroupInfo(theUniverse, map)))
							{
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne: "
										+ " when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
								
								return true;
							}
							else
							{
								if (JRLog.isTrace(5))
									JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne: "
										+ " when runReport is: isGroupIdentEquals(.. ) = false, gpGrpFld = " + gpGrpFld);
							}
						}
					}
				}
			}
			else
				return false;
		}

		// Returns true only when the map has no physical group field. Every path that reaches here
		// with a group field means no matching parent group was found, so it returns false.
		return !shareGroup;
	}

	private boolean hasSortField(JetChartGroupInfo group)
	{
		boolean hasSortField = false;

		if (group == null)
			return hasSortField;

		Vector sortBy = group.sortBy.get();

		if (sortBy != null && sortBy.size() > 0)
		{

			Object obj = sortBy.firstElement();

			String firstElement = (String) obj;

			// Only the first sortBy entry is examined. A null or empty first entry means no sort
			// field, whatever follows it.
			if (firstElement != null && !firstElement.equals(""))
			{
				hasSortField = true;
			}
		}

		return hasSortField;
	}

	private void resolveSortFields(GroupStructionInfo group, ContainerInfo map, boolean returnVirtualFld, boolean chartInheritMap, JetObject parentObj)
		throws
			UserException
	{
		String key = group.getKeyName();
		key = EngineTools.getGroupInfoKey(group);
		Vector sortBy = group.sortBy.get();
		Vector sortFlds = new Vector();
		Vector sortFldQNs = new Vector();

		for (int idx = 0; idx < sortBy.size(); idx++)
		{
			Object obj = sortBy.elementAt(idx);
			// Sort entries are upper-cased before parsing. The upper-cased form is also what is
			// stored as the qualified name.
			String sbstring = obj.toString().toUpperCase();
			String sb = sbstring;
			Vector checkList = null;

			SourceDesc sd = null;
			// Each sort field gets its own SourceDesc, tagged with this group's info key.
			sd = new SourceDesc(true, chartInheritMap);
			sd.setGroupInfoKey(key);

			String paraStr = parseFieldName(parentObj, sbstring, map, returnVirtualFld, null, sd, map.getParseMappingFlds());
			String keepSrc = null;
			if(returnVirtualFld)
				keepSrc =sbstring;
			// sortFlds and sortFldQNs are filled in step, so index i of each refers to the same
			// sortBy entry.
			sortFlds.add(paraStr);
			sortFldQNs.add(sbstring);
		}

		group.setSortFlds(sortFlds);
		group.setSortFldQNames(sortFldQNs);
	}

	/*
	 * Test whether the data container has filter info.
	 */
	protected boolean hasFilterInfo(IDataContainer dataContainer)
	{
		if (JRLog.isTrace(5))
		{
			String prefix = name();

			JRLog.trace(5, prefix + " JEngineInitializer.hasFilterInfo begin... " + EngineTools.printContainerInfor(dataContainer));
		}

		boolean hasFilterInfo = false;

		try
		{
			if (ReportTools.getDataContainerLogic(dataContainer).getIExpression(dataContainer) != null)
				return true;
		}
		catch (ConditionException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}

		if (ReportTools.getDataContainerLogic(dataContainer).getDrillIExpression(dataContainer) != null)
		{
			return true;
		}

		// try to find SubLink
		Vector vChildren = dataContainer.getChildren();
		Object rptObj = null;
		for (int i = 0; i < vChildren.size(); i++)
		{
			rptObj = vChildren.elementAt(i);
			if (rptObj instanceof JetRptSubLink)
			{
				return true;
			}
		}

		return hasFilterInfo;
	}

	/*
	 * Test whether the data container has browse filter info.
	 * @param : bAction - true if get the user browse filter info, false if get the predefinded browse filter.
	 */
	protected boolean hasActionFilterInfo(IDataContainer dataContainer, boolean bAction)
	{
		if (JRLog.isTrace(5))
		{
			String prefix = name();

			JRLog.trace(5, prefix + " JEngineInitializer.hasActionFilterInfo begin... (" + EngineTools.printContainerInfor(dataContainer)
				+ ", bAction = " + bAction + ")");
		}

		boolean hasActionFilterInfo = false;

		JetObject jtObjContainer = (JetObject) dataContainer;
		// Containers that do not support browse actions never report browse filter info.
		if (ReportTools.supportBrowseAction(jtObjContainer))
		{
			if (!bAction)
			{
				if (ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(dataContainer, 4098) != null)
					return true;
			}
			else
			{
				List filterList = rptEngineEnv.getBrowseFilter( dataContainer.getInstName() );

				// Any non-null list from the environment counts, even an empty one.
				if (filterList != null)
					return true;
			}
		}

		return hasActionFilterInfo;
	}

	public IDataContainer checkDataContainer(IDataContainer curContainer)
		throws
			JRScheduleException
	{
		// find a predefined opened data container.
		IDataContainer ancDC = getfitDataContainerNode(curContainer, false);
		if (ancDC == null)
		{
			// No predefined opened container was found up the chain, so this fails with the
			// current container's instance name.
			throw new JRScheduleException(225004, new String[] { curContainer.getInstName() }, null);
		}

		return ancDC;
	}

	// to get fit data container for parse mappingFld
	protected IDataContainer getfitDataContainerNode(IDataContainer curDataContainer, boolean checkRealDataContainer)
	{
		IDataContainer ancDC = curDataContainer;

		while (ancDC != null)
		{
			boolean isParsedInherit = false;

			if (canGetQueryForSelf(ancDC))
			{
				isParsedInherit = true;
				// With checkRealDataContainer set, a container that can query for itself is still
				// skipped unless it really holds inherited data. The search then continues upward.
				if (checkRealDataContainer)
				{
					//it should be the one with the data well parsed(not the section which shallow copy from sorc ancDC)
					if (ReportTools.isRealDataInherit((IDataContainer) ancDC))
					{
						return ancDC;
					}
					isParsedInherit = false;
				}
			}

			if (isParsedInherit)
			{
				return ancDC;
			}

			ancDC = (IDataContainer) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) ancDC, true);
		}

		// get the parent page panel for page start/end if it sustain page instead of detail
		if (ancDC == null)
		{
			JetObject pagePanel =
				ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
					(JetObject) curDataContainer,
					"jet.report.JetRptPagePanel");
			if (pagePanel != null && pagePanel instanceof JetRptPagePanel)
			{
				Vector vSustains = pagePanel.getRefObjects();
				JetObject sustain = null;
				if (vSustains != null && vSustains.size() > 0)
					sustain = (JetObject) vSustains.elementAt(0);
				if (sustain != null && (sustain instanceof JetRptPageStart || sustain instanceof JetRptPageEnd))
				{
					ancDC = (IDataContainer) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) sustain, true);
				}
			}
		}
		return ancDC;
	}

	//parse initialization expression for field mapping.
	//initialize containers of corresponding mapping fields.
	public IDataContainer prepareMappingFlds(IDataContainer dataContainer) throws JRScheduleException, JRStopEngineException
	{
		//1. find a predefinied opened data container for current data container.
		IDataContainer ancDC = getfitDataContainerNode(dataContainer, false);
		IDataContainer ancAncDC = null;

		String queriedContainerId = dataContainer.getInstName();

		if (ancDC == null)
		{
			IDataContainer node;
			// This loop has an empty body. It only climbs the data container chain until it
			// reaches the report body or runs out of parents.
			for (node = dataContainer;
				node != null && !(node instanceof JetRptReportBody);
				node = (IDataContainer) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) node, true));

			if (node == null)
			{
				// No report body was found above the container, so the queried container's
				// instance name is reported.
				throw new JRScheduleException(225005, new String[] { queriedContainerId }, null);
			}
			else
			{
				ancDC = node; //report body.
			}
		}
		else
		{
			//find the most ancestor node, which has been opened.
			for (ancAncDC = getfitDataContainerNode((IDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) ancDC, true), false);
				ancAncDC != null && !rptViewCenter.containDataContainer(ancAncDC.getInstName());
				ancAncDC = getfitDataContainerNode(ancAncDC, false))
			{
				ancDC = ancAncDC;
			}
		}

		// Do parse.
		parseContainer(ancAncDC, ancDC, true);

		return ancDC;
	}

	/**
	 * @return  true, if the component is editable; false, if it is not.
	 */
	public boolean isEditable()
	{
		return getReport().isEditable();
	}

	Hashtable htFldSummaryInfo = new Hashtable();

	/**
	 * The live table is returned, so callers and this initializer share the same entries.
	 */
	public Hashtable getFldSummaryInfo()
	{
		return htFldSummaryInfo;
	}

	Hashtable htChartSummaryInfo = new Hashtable();

	public Hashtable getChartSummaryInfo()
	{
		return htChartSummaryInfo;
	}

	private Hashtable chartSeriesCache = new Hashtable();

}
