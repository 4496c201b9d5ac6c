package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;

/**
 * Design-time queries on a running report view. Most methods find the view center from the report
 * set ID and report name and let the report keep running for the engine keyword. They then find a
 * component by name, so compName must name an IDataContainer or the cast fails.
 */
public class DesignServiceImpl implements DesignService {

	/**
	 * refresh looks up the JREngine for a report set ID here. A missing entry is reported as error
	 * 250001.
	 */
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

	@Override
	public boolean canGoUp(String rptSetId, String rptName, String engineKeyword, String compName, int groupTreeIndex,
	        int[][] groupNodeIndex) throws JRScheduleException {
	
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		// continue to run report
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		
		try {
			Group realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
			// A component without a group tree gives false rather than an error.
			if (realGroup == null) {
				return false;
			}
			Group group = realGroup.peek(groupNodeIndex, true);
			Group currentGroup = group;
			Group parent;
			// The root node of the tree has no parent, so there is nothing to go up to.
			if ((parent = currentGroup.getParent()) == null) {
				return false;
			}
			// create the real active GroupModel for this comp
			GroupModel gm = createActiveExecutor(realGroup.getGroupModel(), comp);
			if (gm == null) {
				return false;
			}
			// Going up is allowed only while the parent's group level is strictly deeper than the
			// model returned by createActiveExecutor. An equal or shallower index means the parent
			// is at or above the component's top level.
			if (parent.getGroupModel().getGroupIndex() <= gm.getGroupIndex()) {
				return false;
			}

			return true;
		} catch (DSException ex) {
			// DSException and JRStopEngineException from tree navigation are both reported as
			// error 250016.
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		} catch (JRStopEngineException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		}
	}

	// Break Down interactive
	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param engineKeyword
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 * @throws JRScheduleException
	 */
	@Override
	public boolean canGoDown(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		
		try {

			Group realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
			if (realGroup == null) {
				return false;
			}
			Group group = copy(realGroup.peek(groupNodeIndex, true));
			Group currentGroup = group;
			// A non-null child list counts even when it is empty. The same rule applies to every
			// sibling below.
			if (currentGroup.getChildren() != null) {
				return true;
			}

			Vector siblings = null;
			if ((siblings = currentGroup.getSiblings()) == null) {
				return false;
			}

			int size = siblings.size();

			Group sibling;
			for (int i = 0; i < size; i++) {
				sibling = (Group) siblings.get(i);
				if (sibling.getChildren() != null) {
					return true;
				}
			}
			return false;
		} catch (DSException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		} catch (JRStopEngineException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		}

	}

	// Select Branch interactive
	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param engineKeyword
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 * @throws JRScheduleException
	 */
	@Override
	public boolean hasBranch(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		
		try {
			Group realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
			if (realGroup == null) {
				return false;
			}
			Group group = copy(realGroup.peek(groupNodeIndex, true));
			Group currentGroup = group;
			Vector siblings = null;
			// Any non-null sibling list, even an empty one, reports a branch.
			if ((siblings = currentGroup.getSiblings()) != null) {
				return true;
			}
			return false;
		} catch (DSException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		} catch (JRStopEngineException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		}
	}

	/**
	 * Returns the group model to compare against for a component. When the component does not
	 * inherit a data set, gm is returned unchanged. Otherwise the chain from gm is walked through
	 * nextToMe for the model created by the component's first group panel, and the model before it
	 * is returned. The result is null when the component has no group panels, the panel is never
	 * found, or that model has no predecessor.
	 */
	private GroupModel createActiveExecutor(GroupModel gm, IDataContainer comp) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");

		if (!comp.isInheritDataSet()) {
			return gm;
		}
		GroupModel root = gm;
		GroupModel parent = null;
		// Starts as null, so every path that breaks nothing returns null.
		GroupModel realRoot = parent;

		Object tmpGP = null;
		if (comp instanceof JetRptSectionObject) {
			Vector gps = ((JetRptSectionObject) comp).getGroupPanels();
			if (gps != null && gps.size() > 0)
				tmpGP = gps.firstElement();
		} else if (comp instanceof JetRptNewTable) {
			Vector gps = ((JetRptNewTable) comp).getGroups();
			if (gps != null && gps.size() > 0)
				tmpGP = gps.firstElement();
		} else {
			// Only sections and new tables carry group panels that can be matched here.
			return null;
		}
		if (tmpGP != null) {
			JetRptGroupPanel gPanel = null;
			do {
				Object modelCreater = root.getModelCreater();
				if (null != modelCreater && (modelCreater instanceof JetRptGroupPanel)) {
					gPanel = (JetRptGroupPanel) modelCreater;
					// Matching is by identity with the first element of the component's group
					// list.
					if (gPanel == tmpGP) {
						root = root.prevGroupModel();
						realRoot = root;
						break;
					}
				}
			} while ((root = root.nextToMe()) != null);
		}
		return realRoot;

	}

	@Override
	public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String compName)
	        throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName);
		}

		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		// Group names always come from the first group tree of the component.
		int groupTreeIndex = 0;
		Group realGroup = null;
		try {
			realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
		} catch (JRStopEngineException ex) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + ex);
			}

			throw new JRScheduleException(ex);
		}

		if (realGroup == null) {
			Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
			// No group tree yields null, not an empty array.
			return null;
		}

		Vector vt = new Vector();
		Vector nameVt = new Vector();
		GroupModel gm = realGroup.getGroupModel();
		String groupName = null;
		// Follows the model chain and keeps the first group index seen for each full group-by
		// name. For example, models named A at 0, B at 1 and A at 2 give [0:A, 1:B].
		while (gm != null) {
			groupName = gm.getFullGroupByName();
			if (!nameVt.contains(groupName)) {
				nameVt.addElement(groupName);
				vt.addElement(new BrowseInfo(gm.getGroupIndex(), groupName));
			}
			gm = gm.nextToMe();
		}
		BrowseInfo[] retValue = (BrowseInfo[]) vt.toArray(new BrowseInfo[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + retValue);
		}
		return retValue;

	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 */
	@Override
	public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex, int type) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoToValues()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
			        + " branchIndex: " + type);
		}

		// These browse calls do not continue the run here. The engine keyword is handed to
		// DataHelper along with the report name.
		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoToValues(rptName, engineKeyword, compName, groupTreeIndex, groupNodeIndex, type);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;

	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 */
	// Break Down interactive
	@Override
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}

		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoDownBranches(rptName, engineKeyword, compName, groupTreeIndex, groupNodeIndex);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;

	}

	// Break Down interactive
	@Override
	public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName,
	        int groupTreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownValues()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
			        + " branchIndex: " + branchIndex);
		}

		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoDownValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex,
			        branchIndex);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;
	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 */
	@Override
	public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoUpValues()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}

		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoUpValues(rptName, engineKeyword, compName, groupTreeIndex, groupNodeIndex);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoUpValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;

	}

	/**
	 * Pairs a group node with its index path. Row 0 of the path holds branch indexes and row 1
	 * holds group numbers, one column per tree level.
	 */
	private class GroupInfo {
		private Group group;
		private int[][] indexPath;
	}

	/**
	 * Fills tmpGInfo with the group and a path one column longer than indexPath, appending the
	 * group's branch index and group number. For example, [[0,1],[3,5]] with branch 2 and number 7
	 * gives [[0,1,2],[3,5,7]]. A null path gives a single column. Row 1 must be at least as long
	 * as row 0.
	 */
	private void createDataContainerInfo(Group realGroup, GroupInfo tmpGInfo, int[][] indexPath) {
		tmpGInfo.group = realGroup;
		int tmpLen;
		if (indexPath == null) {
			tmpLen = 0;
		} else {
			tmpLen = indexPath[0].length;
		}

		tmpGInfo.indexPath = new int[2][tmpLen + 1];
		for (int i = 0; i < tmpLen; i++) {
			tmpGInfo.indexPath[0][i] = indexPath[0][i];
			tmpGInfo.indexPath[1][i] = indexPath[1][i];
		}
		tmpGInfo.indexPath[0][tmpLen] = realGroup.getBranchIdx();
		tmpGInfo.indexPath[1][tmpLen] = realGroup.groupNumber();
	}

	/**
	 * Walks the tree under group and collects info for available groups at level grIdx, but only
	 * at or below the point where nowGroup is reached. hasFound is a parameter, so setting it
	 * affects only this call and its recursive calls. Siblings are walked only from groups other
	 * than nowGroup.
	 */
	private void createDefaultImageProvider(Group group, Group nowGroup, GroupInfo nowInfo, ArrayList groups, int grIdx,
	        boolean hasFound) {
		Group child = null;
		GroupInfo tmpGInfo;

		boolean noParent = true;
		if (group == nowGroup) {
			noParent = false;
			hasFound = true;
		}
		Vector children = group.getChildren();
		if (children != null) {
			int len = children.size();
			for (int i = 0; i < len; i++) {
				child = (Group) children.get(i);
				tmpGInfo = new DesignServiceImpl.GroupInfo();
				createDataContainerInfo(child, tmpGInfo, nowInfo.indexPath);
				if (child.getGroupModel().getGroupIndex() == grIdx && hasFound && child.isAvail())
					groups.add(tmpGInfo);
				createDefaultImageProvider(child, nowGroup, tmpGInfo, groups, grIdx, hasFound);
			}
		}

		if (!noParent) {
			return;
		}
		Vector siblings = group.getSiblings();
		if (siblings != null) {
			int len = siblings.size();
			for (int i = 0; i < len; i++) {
				child = (Group) siblings.get(i);
				tmpGInfo = new DesignServiceImpl.GroupInfo();
				// A sibling sits on the same level as the current node, so the current node's
				// column is removed before the sibling's is appended.
				createDataContainerInfo(child, tmpGInfo, createDefaultRuntimeInfo(nowInfo.indexPath));
				if (child.getGroupModel().getGroupIndex() == grIdx && hasFound && child.isAvail())
					groups.add(tmpGInfo);
				createDefaultImageProvider(child, nowGroup, tmpGInfo, groups, grIdx, hasFound);
			}
		}
	}

	/**
	 * Returns indexPath without its last column, for example [[0,1,2],[3,5,7]] to [[0,1],[3,5]]. A
	 * null path gives null. A path with zero columns would ask for a negative array size.
	 */
	private int[][] createDefaultRuntimeInfo(int[][] indexPath) {
		if (indexPath == null) {
			return null;
		}
		int len = indexPath[0].length;
		int[][] retValue = new int[2][len - 1];
		for (int i = 0; i < len - 1; i++) {
			retValue[0][i] = indexPath[0][i];
			retValue[1][i] = indexPath[1][i];
		}
		return retValue;
	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 */
	@Override
	public DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, String str, int topN) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, createDetailReportEngine(new String[] {
			        "DesignService.getTopNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, " engineKeyword: ",
			        engineKeyword, " compName: ", compName, " groupTreeIndex: ", String.valueOf(groupTreeIndex),
			        " colName: ", str, " topN: ", String.valueOf(topN) }));
		}

		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		DbValue[] dbvs = null;
		List ids = null;
		try {
			// groupTreeIndex selects a query ID from the component's current query list, so it
			// must be a valid position in that list.
			ids = tmpReportViewEngine.getCurQueryIds(comp);
			dbvs = GroupTool.getTopNValues(topN, str, tmpReportViewEngine.getDataService().getResult(
			        ((Integer) ids.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			// Data and stop-engine failures while computing top or bottom values are reported as
			// error 250019.
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getTopNValues().");
		return dbvs;
	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 */
	@Override
	public DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, String str, int topN) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, createDetailReportEngine(new String[] {
			        "DesignService.getBottomNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName,
			        " engineKeyword: ", engineKeyword, " compName: ", compName, " groupTreeIndex: ",
			        String.valueOf(groupTreeIndex), " colName: ", str, " topN: ", String.valueOf(topN) }));
		}
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		DbValue[] dbvs = null;
		List ids = null;
		try {
			ids = tmpReportViewEngine.getCurQueryIds(comp);
			dbvs = GroupTool.getBottomNValues(topN, str, tmpReportViewEngine.getDataService().getResult(
			        ((Integer) ids.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
		return dbvs;
	}

	/**
	 * Concatenates the parts for trace output and is called only inside isTrace checks. A null
	 * array gives null, an empty one gives "", and a single element is returned as is. Null
	 * elements are appended as "null".
	 */
	private String createDetailReportEngine(String[] sarray) {
		if (sarray == null) {
			return null;
		}
		int len = sarray.length;
		if (len == 0) {
			return "";
		}

		else if (len == 1) {
			return sarray[0];
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sarray.length; i++) {
			sb.append(sarray[i]);
		}
		return sb.toString();
	}

	/**
	 * Return subreport keyword's list of the report in this view.
	 * 
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            the report name
	 */
	@Override
	public String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException {
		// review hava many views
		JREngine jrEngine = getJREngine(rptSetId);
		JRptSetEngine jrSetEngine = jrEngine.getRptSetEngine();
		// Only the report's current view is consulted, so keywords of other views are not
		// returned.
		JReportEngine re = jrSetEngine.getViewEngine(rptName, jrSetEngine.getReport(rptName).getCurViewName());
		JSubReportEngine[] ses = re.getReportViewCenter().getAllSubReportEngine();
		Vector v = new Vector();
		int len = ses.length;
		for (int i = 0; i < len; i++) {
			v.addElement(ses[i].getEngineKeyWord());
		}
		// Keywords keep the order of getAllSubReportEngine.
		return (String[]) v.toArray(new String[0]);

	}

	@Override
	public JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine reportViewEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportViewEngine.getReport();
		return report;
	}

	@Override
	public boolean isAlphabeticOrder(String rptSetId, String rptName, String queryName, String engineKeyword)
	        throws JRScheduleException {
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine reportViewEngine = reportCenter.getReportViewEngine();
		DataSetCenter dataSetCenter = reportViewEngine.getReportSetCenter().getDataSetCenter(queryName);
		if (dataSetCenter != null) {

			JetRptDataSet dataSet = dataSetCenter.getDataSet();
			if (dataSet != null) {

				return dataSet.isAlphabeticOrder.get();

			} else {
				// A data set center without a data set is reported against the query name with
				// error 250009.
				throw new JRSInvalidParameterException(250009,
				        new String[] { queryName }, null);

			}
		} else {
			// A missing data set center is reported against the report set ID with error 250001.
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId },
			        null);

		}
	}

	@Override
	public String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName);
		}
		ReportViewCenter reportCenter = contains(rptSetId, rptName);
		String cssFileName = reportCenter.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + cssFileName);
		}
		return cssFileName;

	}

	@Override
	public ReportRst refresh(String rptSetId, String rptName, String queryName, String engineName)
	        throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: "
			        + rptName + " engineKeyword: " + engineName + " dataSetName: " + queryName);
		}
		JREngine jrEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException jrsipe = new JRSInvalidParameterException(
			        250001, new String[] { rptSetId }, null);

			if (JRLog.isError(2)) {
				JRLog.error(2, 86017,
				        new String[] { rptSetId }, jrsipe);
			}
			throw jrsipe;
		}

		JRptSetEngine currentRptSetEngine = jrEngine.getRptSetEngine();
		// RSD and bursting RSD report sets cannot be refreshed. This check comes before the report
		// lookup, so the report name is not validated for them.
		if (currentRptSetEngine.isRsd() || currentRptSetEngine.isBurstingRsd()) {
			JRScheduleException jre = new JRScheduleException(250030);
			Tools.logTrace(4, jre);
			throw jre;
		}
		ReportViewCenter reportCenter;
		try {
			// An unknown report or view does not throw. It returns a result with status 3, a null
			// view name and error 250004 naming set, report and engine.
			reportCenter = contains(rptSetId, rptName);
		} catch (JRSInvalidParameterException e) {
			JRSInvalidParameterException realException = new JRSInvalidParameterException(
			        250004, new String[] { rptSetId + "," + rptName + "," + engineName },
			        null);
			return new ReportRst(rptSetId, rptName, null, 3, realException, this);
		}
		String viewName = reportCenter.getViewName();
		// refresh data
		ActionHelper actionHelper = new ActionHelper(currentRptSetEngine);
		ReportSetActionResult refreshResult = actionHelper.refresh(rptName, viewName, engineName, queryName);
		HashMap engineKeyRst = new HashMap();
		// The refresh result is keyed by the engine's display name, which is what runReport reads
		// from engineKeyRst.
		engineKeyRst.put(this.displayName(engineName), refreshResult);

		ScheduleHelper scheduleHelper = new ScheduleHelper(currentRptSetEngine);
		// stop invalid sub-reports
		scheduleHelper.stopInvalidReports(rptName, viewName);
		try {
			// prepare to run invalid sub-reports
			scheduleHelper.prepareRunInvalidSubReport(rptName, viewName);
			// running report
			scheduleHelper.runReport(rptName, viewName, engineKeyRst);
		} catch (JRSInvalidParameterException e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			}
			return rst;

		}
		// Only the successful path attaches an engine listener to the returned result.
		ReportRst rst = this.addEngineListener(rptSetId, rptName, viewName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
		}
		return rst;
	}

}
