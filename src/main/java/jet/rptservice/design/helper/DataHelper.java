package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.valuelist.ValueListLoader;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.datastream.DSTemplatible;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ValueListLoaderOptionImpl;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.util.ScheduleTools;

public class DataHelper extends AbstractHelper {
	// Browse type
	public static final int BROWSE_TYPE_GO_TO		= 0;
	public static final int BROWSE_TYPE_GO_DOWN		= 1;
	public static final int BROWSE_TYPE_GO_UP		= 2;

	private static final String CATALOG_QUERY = "CatalogQuery";

	private class GroupInfo {
		private Group group;
		private int[][] nodeIndexes;
	}

	/**
	 * Constructor
	 * @param engine Main engine
	 */
	public DataHelper(JRptSetEngine engine) {
		super(engine);
	}

	/**
	 * Get Group trees
	 * @param engine Report View Engine
	 * @param section The report object whose query data container is used
	 * @return Corresponding Group trees
	 */
	public static Group[] getGroupTrees(JReportEngine engine, JetRptObject section) throws JRStopEngineException, JRScheduleException {

		IDataContainer table = engine.getReportViewCenter().getQueryDataContainer(section);
		if (table == null) {
			return null;
		}

		List queryIds = engine.getCurQueryIds(table);
		if ((queryIds == null) || queryIds.isEmpty()) {
			return null;
		}
		Group[] trees = new Group[queryIds.size()];
		for (int i = 0; i < trees.length; i++) {
			trees[i] = getGroupTree(engine, table, i);
		}

		return asGroups(trees);
	}

	private static Group[] asGroups(Group[] groups) {
		return groups;
	}
	
	static JDbBufferCursor getCursor(JReportEngine engine, String secName) throws JRScheduleException {
		JetRptObject obj = (JetRptObject) engine.getReport().nameToObject(secName);
		IDataContainer table = engine.getReportViewCenter().getQueryDataContainer(obj);
		DataSet ds = ReportTools.getDataSet((JetObject) table);
		JCommunicator communicator = engine.getCommunicator();
		JDbBufferCursor cursor = null;
		// Mapping list source 3: the buffer is looked up by the section's branch index
		if (ds.getMappingListSrc() == 3) {
			int branchIdx = findBranchIndex(obj, table);
			cursor = communicator.getDbBuffer(branchIdx, engine);
		} else {
			cursor = communicator.getDbBuffer((DSTemplatible) table);
		}
		return cursor;
	}
	
	private static final int findBranchIndex(JetRptObject obj, IDataContainer table) throws JRScheduleException {
		String secName = obj.getInstName();
		JetRptObject current = obj;
		while (current != null && current != table) {
			if (current instanceof JetRptSection) {
				JetRptSection sec = (JetRptSection) current;
				return sec.getBranchIdx();
			}
			current = (JetRptObject) current.getParent();
		}
		throw new JRScheduleException(220071, new String[] {secName, table.getInstName()}, null);
	}

	/**
	 * Create PLSInfo object
	 */
	private PLSInfo createPLSInfo(GroupModel model) throws DSException {
		Object obj = model.getModelCreater();
		if (obj == null || !(obj instanceof JetRptGroupPanel)) {
			return null;
		}
		JetRptGroupPanel groupPanel = (JetRptGroupPanel) obj;
		if (!groupPanel.isSecurity()) {
			return null;
		}
		PLSGrant grantPLS = createGrantPLS(groupPanel);
		PLSGroup groupPLS = createGroupPLS(groupPanel);
		PLSRole rolePLS = createRolePLS(groupPanel);

		PLSCascade cascade = createCascade(groupPanel);

		return new PLSInfo(model.getGroupIndex(), grantPLS, groupPLS,
				rolePLS, cascade);
	}

	/**
	 * Create Grant PLS object
	 */
	private PLSGrant createGrantPLS(JetRptGroupPanel groupPanel) {
		PLSGrant grantPLS = null;
		String grantString = null;
		boolean isFormula = groupPanel.bFGrant;
		if (isFormula) {
			if (groupPanel.cFGrant != null && groupPanel.cFGrant.length() > 0) {
				grantString = groupPanel.cFGrant.toUpperCase();
			}
		} else {
			grantString = groupPanel.sNGrant;
		}
		if (grantString != null) {
			grantPLS = new PLSGrant(isFormula, grantString);
		}
		return grantPLS;
	}

	/**
	 * Create Cascade object
	 */
	private PLSCascade createCascade(JetRptGroupPanel groupPanel) {
		String value = null;
		PLSCascade cascade = null;

		boolean isFormula = groupPanel.bFCascade;
		if (isFormula) {
			value = groupPanel.cFCascade;
		} else {
			value = String.valueOf(groupPanel.bNCascade);
		}
		cascade = new PLSCascade(isFormula, value);
		return cascade;
	}
	/**
	 * Create Group Panel PLS object
	 */
	private PLSGroup createGroupPLS(JetRptGroupPanel groupPanel) {
		PLSGroup groupPLS = null;
		String groupString = null;

		JetString str = (JetString) groupPanel.getPropertyByName("Groups");
		boolean isFormula = str.isChangeByOther();
		if (isFormula) {
			// ChangeByObject is java.lang.String
			groupString = ((String) str.getChangeByObject()).toUpperCase();
		} else if (!str.isNull() && str.get().length() > 0) {
			groupString = str.get();
		}
		if (groupString != null) {
			groupPLS = new PLSGroup(isFormula, groupString);
		}
		return groupPLS;
	}
	/**
	 * Create Role PLS object
	 */
	private PLSRole createRolePLS(JetRptGroupPanel groupPanel) {
		PLSRole rolePLS = null;
		String roleString = null;

		JetString str = (JetString) groupPanel.getPropertyByName("Roles");
		boolean isFormula = str.isChangeByOther();
		if (isFormula) {
			// ChangeByObject is java.lang.String
			roleString = ((String) str.getChangeByObject()).toUpperCase();
		} else if (!str.isNull() && str.get().length() > 0) {
			roleString = str.get();
		}
		if (roleString != null) {
			rolePLS = new PLSRole(isFormula, roleString);
		}
		return rolePLS;
	}

	private BrowseInfo[] toBrowseInfos(List groups, int browseType) {
		BrowseInfo[] infos = null;
		if (groups == null || groups.isEmpty()) {
			return new BrowseInfo[0];
		}
		switch (browseType) {
		case BROWSE_TYPE_GO_TO:
			infos = new BrowseInfo[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				Group g = (Group) groups.get(i);
				JetRptGroupPanel panel = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
				String panelName = null;
				if (panel != null) {
					panelName = panel.getInstName();
				}
				infos[i] = new BrowseInfo(g.getGroupValue(), DataTools.getGroupNodeIndex(g, true), panelName, g.getGroupModel().getGroupIndex());

			}
			break;
		case BROWSE_TYPE_GO_DOWN:
			infos = new BrowseInfo[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				Group g = (Group) groups.get(i);
				JetRptGroupPanel panel = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
				String panelName = null;
				if (panel != null) {
					panelName = panel.getInstName();
				}
				infos[i] = new BrowseInfo(g.groupNumber(), g.getGroupValue(), panelName);
			}
			break;
		case BROWSE_TYPE_GO_UP:
			infos = new BrowseInfo[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				Group g = (Group) groups.get(i);
				JetRptGroupPanel panel = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
				String panelName = null;
				if (panel != null) {
					panelName = panel.getInstName();
				}
				infos[i] = new BrowseInfo(g.getGroupValue(), g.getGroupPath(true), panelName);
			}
			break;
		default:
			if(JRLog.isTrace(5)) {
				JRLog.trace(5, "invalid browse type: " + browseType); //$NON-NLS-1$
			}
			infos = new BrowseInfo[0];
		}
		return infos;
	}

	/**
	 * Find Section Panel GroupModel
	 * @param root Top root GroupPanel GroupModel.
	 * @param rptObj Table or Section.
	 * @return GroupPanel GroupModel For Table or Section
	 */
    private GroupModel findPanelGroupModel(GroupModel root, IDataContainer rptObj) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()..."); //$NON-NLS-1$
        // No Data Drive all tables/sections exec from top group model
        if (!rptObj.isInheritDataSet()) {
            return root;
        }
        GroupModel curModel = root;
        Vector vPanels = null;
        Object rootGroupPanel = null;
        if (rptObj instanceof JetRptSectionObject) {
            vPanels = ((JetRptSectionObject) rptObj).getGroupPanels();
            if (vPanels != null && vPanels.size() > 0) {
                rootGroupPanel = vPanels.firstElement();
            } else {
				return null;
            }
        } else if (rptObj instanceof JetRptNewTable) {
            vPanels = ((JetRptNewTable) rptObj).getGroups();
            if (vPanels != null && vPanels.size() > 0) {
                rootGroupPanel = vPanels.firstElement();
            } else {
				return null;
            }
        } else {
        	return null;
        }
        GroupModel ind = null;
        do {
			Object modelCreater = curModel.getModelCreater();
			if ((modelCreater != null) &&
				(modelCreater instanceof JetRptGroupPanel) &&
				(modelCreater == rootGroupPanel)) {
	            return curModel.prevGroupModel();
            }
        } while ((curModel = curModel.nextToMe()) != null);
        return ind;
    }

	/**
	 * Get group model index, optionally with the indexes of all parallel sibling models.
	 * @param groupModel Group model
	 * @param incAllParas Whether to include parallel sibling model indexes
	 * @return Group model indexes
	 */
	private int[] getGroupIndexes(GroupModel groupModel, boolean incAllParas) {
		int[] modelIndexes = null;
		int selfIdx = groupModel.getGroupIndex();
		if (incAllParas && groupModel instanceof ParaGroupModel) {
			Vector paras = ((ParaGroupModel) groupModel).getSiblings();
			int count = paras == null ? 0 : paras.size();
			modelIndexes = new int[count + 1];
			modelIndexes[0] = selfIdx;
			for (int i = 0; i < count; i++) {
				modelIndexes[i + 1] = ((GroupModel) paras.elementAt(i)).getGroupIndex();
			}
		} else {
			modelIndexes = new int[] { selfIdx };
		}
		return modelIndexes;
	}

	/**
	 * Get ancestor of group by group model indexes.
	 * @param child Initial child group.
	 * @param indexes Group model index, and if pls enable, also include all parameter group model index.
	 * @return Ancestor with indexes contained in, or null when not found.
	 */
	private Group findAncestorByIndexes(Group child, int[] indexes) {
		Group ancestor = child;
		while (ancestor != null) {
			boolean found = false;
			for (int i = 0; i < indexes.length; i++) {
				if (ancestor.getGroupModel()
						.getGroupIndex() == indexes[i]) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
			ancestor = ancestor.getParent();
		}
		return ancestor;
	}

	private void fillGroupInfo(Group group, GroupInfo n, int[][] nodeIndexes) {
		n.group = group;
		int nodePairNum = nodeIndexes == null ? 0 : nodeIndexes[0].length;
		n.nodeIndexes = new int[2][nodePairNum + 1];
		for (int i = 0; i < nodePairNum; i++) {
			n.nodeIndexes[0][i] = nodeIndexes[0][i];
			n.nodeIndexes[1][i] = nodeIndexes[1][i];
		}
		n.nodeIndexes[0][nodePairNum] = group.getBranchIdx();
		n.nodeIndexes[1][nodePairNum] = group.groupNumber();
	}

	/**
	 * Collection all available descendants, not contain self
	 * @param group Root of sub tree.
	 * @param ancestor Group from which collecting starts.
	 * @param self Info of the group, holding the path from root to self.
	 * @param nodes Collected group infos.
	 * @param groupIndex Group model index of the groups to collect.
	 * @param analyze Whether collecting has started.
	 */
	private void collectGroupInfos(Group group, Group ancestor, GroupInfo self, ArrayList nodes, int groupIndex, boolean analyze) {
		boolean isAnalyze = analyze;
		boolean isChildrenOnly = true;
		if (group == ancestor) {
			isAnalyze = true;
			isChildrenOnly = false;
		}

		// Check all children
		Vector children = group.getChildren();
		if (children != null) {
			for (int i = 0, size = children.size(); i < size; i++) {
				Group nextChild = (Group) children.get(i);
				GroupInfo childNode = new GroupInfo();
				fillGroupInfo(nextChild, childNode, self.nodeIndexes); // Inherit!
				if (nextChild.getGroupModel().getGroupIndex() == groupIndex
						&& isAnalyze && nextChild.isAvail()) {
					nodes.add(childNode);
				}
				collectGroupInfos(nextChild, ancestor, childNode, nodes, groupIndex, isAnalyze);
			}
		}

		if (isChildrenOnly == false) {
			return;
		}

		// Check all siblings
		Vector nextSiblings = group.getSiblings();
		if (nextSiblings != null) {
			for (int i = 0, size = nextSiblings.size(); i < size; i++) {
				Group nextSibling = (Group) nextSiblings.get(i);
				GroupInfo siblingNode = new GroupInfo();
				fillGroupInfo(nextSibling, siblingNode, dropLastIndex(self.nodeIndexes));
				if (nextSibling.getGroupModel().getGroupIndex() == groupIndex && isAnalyze && nextSibling.isAvail()) {
					nodes.add(siblingNode);
				}
				collectGroupInfos(nextSibling, ancestor, siblingNode, nodes, groupIndex, isAnalyze);
			}
		}
	}

	private int[][] dropLastIndex(int[][] nodeIndexes) {
		if (nodeIndexes == null) {
			return null;
		}
		int nodePairNum = nodeIndexes[0].length;
		int[][] lessNodes = new int[2][nodePairNum - 1];
		for (int i = 0; i < nodePairNum - 1; i++) {
			lessNodes[0][i] = nodeIndexes[0][i];
			lessNodes[1][i] = nodeIndexes[1][i];
		}
		return lessNodes;
	}

	private boolean isSecurityContainer(IDataContainer container) {
		boolean bdataDriver = false;
		if (container instanceof JetRptSectionObject) {
			bdataDriver = ((JetRptSectionObject) container).isSecurity();
		} else if (container instanceof JetRptNewTable) {
			bdataDriver = ((JetRptNewTable) container).isSecurity();
		}
		return bdataDriver;
	}

	private Group getFirstChild(Group parent) {
		Vector children = parent.getChildren();
		if (children != null) {
			return (Group) children.get(0);
		}
		return null;
	}

	private GroupModel getNextModelForBranch(GroupModel model, int branchIdx) {
		if (model instanceof ParaGroupModel) {
			ParaGroupModel paraModel = (ParaGroupModel) model;
			if (paraModel.getBranchIdx() == branchIdx) {
				return paraModel.nextGroupModel();
			} else {
				Vector paras = paraModel.getSiblings();
				if (paras != null && paras.size() > 0) {
					int i = 0;
					while (i < paras.size()) {
						ParaGroupModel para = (ParaGroupModel) paras.get(i);
						if (para.getBranchIdx() == branchIdx) {
							return para.nextGroupModel();
						}
						i++;
					}
					return null;
				}
				return null;
			}
		} else {
			return model.nextGroupModel();
		}
	}

	private List getPlsValues(Group groupTree, int[][] nodeIndexes, int branchIdx) throws DSException {
		// calculate plsInfo
		ArrayList list = new ArrayList();
		GroupModel model = groupTree.getGroupModel();
		while (model != null) {
			PLSInfo plsInfo = createPLSInfo(model);
			if (plsInfo != null) {
				list.add(plsInfo);
			}
			model = model.nextGroupModel();

		}
		PLSInfo[] plsInfos = null;
		if (!list.isEmpty()) {
			plsInfos = (PLSInfo[]) list.toArray(new PLSInfo[list.size()]);
		}

		JGroupTreePLS groupTreePLS = new JGroupTreePLS(groupTree, plsInfos);
		Group group = groupTree.peek(nodeIndexes, true);
		Group groupTemp = group;
		Group groupParent = groupTemp.getParent();
		if (groupParent != null) {
			Vector siblings = group.getParent().getChildren();
			int siblingsSize = siblings.size();
			for (int i = 0; i < siblingsSize; i++) {
				Group sibling = (Group) siblings.get(i);
				Vector sblSiblings = sibling.getSiblings();
				if (sblSiblings != null && sblSiblings.contains(groupTemp)) {
					groupTemp = sibling;
					break;
				}
			}
		}
		model = groupTemp.getGroupModel();
		model = getNextModelForBranch(model, branchIdx);
		branchIdx = 0;
		int grpIdx = model.getGroupIndex();
		if (model instanceof ParaGroupModel) {
			branchIdx = ((ParaGroupModel) model).getBranchIdx();
		} else {
			branchIdx = -1;
		}

		return PLSProcessor.getGroupByValueList(groupTreePLS, branchIdx, grpIdx,
				mainRptSetEngine.getUserName(), mainRptSetEngine.getSecurityData());
	}

	private List getChildrenByBranch(Group groupTree, int[][] nodeIndexes, int branchIdx) throws DSException {
		Group group = groupTree.peek(nodeIndexes, true);
		Group groupTemp = group;
		Group groupParent = groupTemp.getParent();
		if (groupParent != null) {
			Vector siblings = group.getParent().getChildren();
			int siblingsSize = siblings.size();
			for (int i = 0; i < siblingsSize; i++) {
				Group sibling = (Group) siblings.get(i);
				Vector sblSiblings = sibling.getSiblings();
				if (sblSiblings != null && sblSiblings.contains(groupTemp)) {
					groupTemp = sibling;
					break;
				}
			}
		}
		if (groupTemp.getBranchIdx() == branchIdx) {
			return groupTemp.getChildren();
		} else {
			Vector sblGroups = groupTemp.getSiblings();
			if (sblGroups != null) {
				int size = sblGroups.size();
				Group tmpGrp = null;
				for (int i = 0; i < size; i++) {
					tmpGrp = (Group) sblGroups.get(i);
					if (tmpGrp.getBranchIdx() == branchIdx) {
						return tmpGrp.getChildren();
					}
				}
				return null;
			}
			return null;
		}
	}

	private BrowseInfo[] getBrowseInfos(Group groupTree, int[][] nodeIndexes, IDataContainer container) throws DSException {
		boolean analyze = false;
		Group group = groupTree.peek(nodeIndexes, true);
		Group parent = group.getParent();
		GroupModel rootModel = findPanelGroupModel(groupTree.getGroupModel(), container);
		if (rootModel == null) {
			rootModel = groupTree.getGroupModel();
		}
		Group ancestor = findAncestorByIndexes(group, getGroupIndexes(rootModel, true));

		ArrayList results = new ArrayList();
		int groupIdx = parent.getGroupModel().getGroupIndex();
		GroupInfo self = new GroupInfo();
		fillGroupInfo(groupTree, self, null);
		if (groupTree.getGroupModel().getGroupIndex() == groupIdx && analyze) {
			results.add(self);
		}
		collectGroupInfos(groupTree, ancestor, self, results, groupIdx, analyze);

		int size = results.size();
		BrowseInfo[] infos = new BrowseInfo[size];
		for (int i = 0; i < size; i++) {
			GroupInfo n = (GroupInfo) results.get(i);
			Group g = n.group;
			int[][] idxs = n.nodeIndexes;
			JetRptGroupPanel panel = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
			String panelName = null;
			if (panel != null) {
				panelName = panel.getInstName();
			}
			infos[i] = new BrowseInfo(n.group.getGroupValue(), idxs, panelName);
		}
		return infos;

	}

	private List getPlsGoUpValues(Group group, int[][] nodeIndexes, IDataContainer container) throws DSException {
		Group parent = group.peek(nodeIndexes, true).getParent();
		int groupIndex = parent.getGroupModel().getGroupIndex();
		int branchIdx = parent.getBranchIdx();

		// calculate plsInfo
		ArrayList list = new ArrayList();
		GroupModel model = group.getGroupModel();
		while (model != null) {
			PLSInfo plsInfo = createPLSInfo(model);
			if (plsInfo != null) {
				list.add(plsInfo);
			}
			model = model.nextGroupModel();
		}
		PLSInfo[] plsInfos = null;
		if (!list.isEmpty()) {
			plsInfos = (PLSInfo[]) list.toArray(new PLSInfo[list.size()]);
		}

		JGroupTreePLS groupTreePLS = new JGroupTreePLS(group, plsInfos);
		String uId = mainRptSetEngine.getUserName();
		return PLSProcessor.getGroupByValueList(groupTreePLS, branchIdx, groupIndex, uId, mainRptSetEngine.getSecurityData());
	}

	private List getChildrenOfBranch(Group groupTree, int[][] nodeIndexes, int branchIdx) throws DSException {
		Group group = groupTree.peek(nodeIndexes, true);
		Group groupTemp = group;
		Group groupParent = groupTemp.getParent();
		if (groupParent != null) {
			Vector siblings = groupParent.getChildren();
			int siblingsSize = siblings.size();
			for (int i = 0; i < siblingsSize; i++) {
				Group sibling = (Group) siblings.get(i);
				Vector sblSiblings = sibling.getSiblings();
				if (sblSiblings != null && sblSiblings.contains(group)) {
					groupTemp = sibling;
					break;
				}
			}
		}
		if (groupTemp.getBranchIdx() == branchIdx) {
			return groupTemp.getChildren();
		}
		Vector sblGroups = groupTemp.getSiblings();
		if (sblGroups != null) {
			int size = sblGroups.size();
			for (int i = 0; i < size; i++) {
				Group tmpGrp = (Group) sblGroups.get(i);
				if (tmpGrp.getBranchIdx() == branchIdx) {
					return tmpGrp.getChildren();
				}
			}
			return null;
		}
		return null;
	}

	private List getPlsValuesForBranch(Group groupTree, int[][] nodeIndexes, int branchIdx) throws DSException {
		// calculate plsInfo
		ArrayList list = new ArrayList();
		GroupModel model = groupTree.getGroupModel();
		while (model != null) {
			PLSInfo plsInfo = createPLSInfo(model);
			if (plsInfo != null) {
				list.add(plsInfo);
			}
			model = model.nextGroupModel();

		}
		PLSInfo[] plsInfos = null;
		if (!list.isEmpty()) {
			plsInfos = (PLSInfo[]) list.toArray(new PLSInfo[list.size()]);
		}

		Group target = groupTree.peek(nodeIndexes, true);
		JGroupTreePLS groupTreePLS = new JGroupTreePLS(target, plsInfos);
		Group groupTemp = target;
		Group groupParent = groupTemp.getParent();
		if (groupParent != null) {
			Vector siblings = target.getParent().getChildren();
			int siblingsSize = siblings.size();
			for (int i = 0; i < siblingsSize; i++) {
				Group sibling = (Group) siblings.get(i);
				Vector sblSiblings = sibling.getSiblings();
				if (sblSiblings != null && sblSiblings.contains(target)) {
					groupTemp = sibling;
					break;
				}
			}
		}
		model = groupTemp.getGroupModel();
		model = getNextModelForBranch(model, branchIdx);
		int grpIdx = model.getGroupIndex();
		branchIdx = 0;
		if (model instanceof ParaGroupModel) {
			branchIdx = ((ParaGroupModel) model).getBranchIdx();
		} else {
			branchIdx = -1;
		}
		return PLSProcessor.getGroupByValueList(groupTreePLS, branchIdx, grpIdx,
				mainRptSetEngine.getUserName(), mainRptSetEngine.getSecurityData());
	}

	/**
	 * Get GoTo values.
	 * @param rptName Report name.
	 * @param engineKeyword Engine keyword.
	 * @param sectionName Section name.
	 * @param groupTreeIndex Group tree index.
	 * @param groupNodeIndex Group node index path.
	 * @param branchIndex Branch index.
	 * @return All available GoTo values.
	 */
	public BrowseInfo[] getGoToValues(String rptName, String engineKeyword, String sectionName,
			int groupTreeIndex, int[][] groupNodeIndex, int branchIndex) throws DSException, JRScheduleException, JRStopEngineException {

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoToValues()..., " + //$NON-NLS-1$
				"rptName: " + rptName + //$NON-NLS-1$
				" engineKeyword: " + engineKeyword + //$NON-NLS-1$
				" sectionName: " + sectionName + //$NON-NLS-1$
				" groupTreeIndex: " + groupTreeIndex + //$NON-NLS-1$
				" groupNodeIndex: " + Tools.toString(groupNodeIndex) + //$NON-NLS-1$
				" branchIndex: " + branchIndex); //$NON-NLS-1$
		}

		JReportEngine engine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();
		IDataContainer table = (IDataContainer) engine.getReport().nameToObject(sectionName);
		boolean plsEnable = isSecurityContainer(table);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Has page level formula: " + plsEnable); //$NON-NLS-1$
		}
 		Group groupTree = getGroupTree(engine, table, groupTreeIndex);

		List values = null;
		if (plsEnable) {
			values = getPlsValues(groupTree, groupNodeIndex, branchIndex);
		} else {
			values = getChildrenByBranch(groupTree, groupNodeIndex, branchIndex);
		}

		BrowseInfo[] valsArray = toBrowseInfos(values, BROWSE_TYPE_GO_TO);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataHelper.getGoToValues(), return values: " + (valsArray == null ? "null" : String.valueOf(valsArray.length))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return valsArray;
	}

	/**
	 * Get GoUp values.
	 * @param rptName Report name.
	 * @param engineKeyword Engine keyword.
	 * @param sectionName Section name.
	 * @param groupTreeIndex Group tree index.
	 * @param groupNodeIndex Group node index path.
	 * @return All available GoUp values.
	 */
	public BrowseInfo[] getGoUpValues(String rptName, String engineKeyword, String sectionName, int groupTreeIndex,
			int[][] groupNodeIndex) throws DSException, JRScheduleException, JRStopEngineException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoUpValues()..., " + //$NON-NLS-1$
				"rptName: " + rptName + //$NON-NLS-1$
				" engineKeyword: " + engineKeyword + //$NON-NLS-1$
				" sectionName: " + sectionName + //$NON-NLS-1$
				" groupTreeIndex: " + groupTreeIndex + //$NON-NLS-1$
				" groupNodeIndex: " + Tools.toString(groupNodeIndex)); //$NON-NLS-1$
		}

		JReportEngine engine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();

		IDataContainer table = (IDataContainer) engine.getReport().nameToObject(sectionName);
		boolean plsEnable = isSecurityContainer(table);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Has page level formula: " + plsEnable); //$NON-NLS-1$
		}

		Group tree = getGroupTree(engine, table, groupTreeIndex);

		BrowseInfo[] valsArray = null;
		if (plsEnable) {
			List browseInfos = getPlsGoUpValues(tree, groupNodeIndex, table);
			valsArray = toBrowseInfos(browseInfos, BROWSE_TYPE_GO_UP);
		} else {
			valsArray = getBrowseInfos(tree, groupNodeIndex, table);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataHelper.getGoUpValues(), return values: " + (valsArray == null ? "null" : String.valueOf(valsArray.length))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return valsArray;
	}

	public BrowseInfo[] getGoDownBranches(String rptName, String engineKeyword, String sectionName, 
				int groupTreeIndex, int[][] groupNodeIndex) throws DSException, JRScheduleException, JRStopEngineException {
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., " + //$NON-NLS-1$
					"rptName: " + rptName + //$NON-NLS-1$
					" engineKeyword: " + engineKeyword + //$NON-NLS-1$
					" sectionName: " + sectionName + //$NON-NLS-1$
					" groupTreeIndex: " + groupTreeIndex + //$NON-NLS-1$
					" groupNodeIndex: " + Tools.toString(groupNodeIndex)); //$NON-NLS-1$
		}

		JReportEngine engine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();
		IDataContainer table = (IDataContainer) engine.getReport().nameToObject(sectionName);

		BrowseInfo[] infos = new BrowseInfo[0];
		Group groupTree = getGroupTree(engine, table, groupTreeIndex);
		Group group = groupTree.peek(groupNodeIndex, true);
		Group groupTemp = group;
		Group groupParent = groupTemp.getParent();
		if (groupParent != null) {
			Vector siblings = groupParent.getChildren();
			int siblingsSize = siblings.size();
			for (int i = 0; i < siblingsSize; i++) {
				Group sibling = (Group) siblings.get(i);
				Vector sblSiblings = sibling.getSiblings();
				if (sblSiblings != null && sblSiblings.contains(group)) {
					groupTemp = sibling;
					break;
				}
			}
		}
		Vector siblings = groupTemp.getSiblings();

		if (siblings != null) {
			Group child = getFirstChild(groupTemp);
			ArrayList branches = new ArrayList();
			if (child != null) {
				branches.add(new BrowseInfo(child.getGroupByName(), child.getBranchIdx()));
			}
			int size = siblings.size();
			for (int i = 0; i < size; i++) {
				Group sibling = (Group) siblings.get(i);
				child = getFirstChild(sibling);
				if (child != null) {
					branches.add(new BrowseInfo(child.getGroupByName(), child.getBranchIdx()));
				}
			}

			size = branches.size();
			BrowseInfo[] branchPaths = new BrowseInfo[size];
			for (int i = 0; i < size; i++) {
				branchPaths[i] = (BrowseInfo) branches.get(i);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(branchPaths)); //$NON-NLS-1$
			}
			return branchPaths;
		} else {
			Group child = getFirstChild(groupTemp);
			if (child != null) {
				BrowseInfo[] branchPaths = new BrowseInfo[] { new BrowseInfo(child.getGroupByName(), child.getBranchIdx()) };
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(branchPaths)); //$NON-NLS-1$
				}
				return branchPaths;
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(infos)); //$NON-NLS-1$
		}
		return infos;
	}
	
	/**
	 * Get GoDown values.
	 * @param rptName Report name.
	 * @param engineKeyword Engine keyword.
	 * @param sectionName Section name.
	 * @param groupTreeIndex Group tree index.
	 * @param groupNodeIndex Group node index path.
	 * @param branchIndex Branch index.
	 * @return All available GoDown values. 
	 */
	public BrowseInfo[] getGoDownValues(String rptName, String engineKeyword, String sectionName, int groupTreeIndex,
			int[][] groupNodeIndex, int branchIndex) throws DSException, JRScheduleException, JRStopEngineException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoDownValues()..., " + //$NON-NLS-1$
				"rptName: " + rptName + //$NON-NLS-1$
				" engineKeyword: " + engineKeyword + //$NON-NLS-1$
				" sectionName: " + sectionName + //$NON-NLS-1$
				" groupTreeIndex: " + groupTreeIndex + //$NON-NLS-1$
				" groupNodeIndex: " + Tools.toString(groupNodeIndex) + //$NON-NLS-1$
				" branchIndex: " + branchIndex); //$NON-NLS-1$
		}
		JReportEngine engine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();
		IDataContainer table = (IDataContainer) engine.getReport().nameToObject(sectionName);
		boolean plsEnable = isSecurityContainer(table);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Has page level formula: " + plsEnable); //$NON-NLS-1$
		}

		BrowseInfo[] valsArray = null;
		Group groupTree = getGroupTree(engine, table, groupTreeIndex);
		List values = null;
		if (plsEnable) {
			values = getPlsValuesForBranch(groupTree, groupNodeIndex, branchIndex);
		} else {
			values = getChildrenOfBranch(groupTree, groupNodeIndex, branchIndex);
		}

		valsArray = toBrowseInfos(values, BROWSE_TYPE_GO_DOWN);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataHelper.getGoDownValues(), return values: " + (valsArray == null ? "null" : String.valueOf(valsArray.length))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$	
		}

		return valsArray;
	}

	/**
	 * Get GoToInfo ResultSet
	 * @param rptName Report name
	 * @param engineKeyword Engine keyword
	 * @param sectionName Section name
	 * @param groupTreeIndex Group tree index
	 * @param groupIndexes Group indexes
	 * @param selectedValues Selected values
	 * @param isExact Exact match or not
	 * @return Result set of the matching group data
	 * @throws DSException
	 * @throws JRScheduleException
	 * @throws JRStopEngineException
	 */
	public ResultSet getGoToActionResultSet(String rptName, String engineKeyword, String sectionName, int groupTreeIndex,
			int[] groupIndexes, DbValue[] selectedValues, boolean isExact) throws DSException, JRScheduleException, JRStopEngineException {
		JReportEngine engine = mainRptSetEngine.getReportViewEngine(rptName, engineKeyword);
		IDataContainer dataContainer = (IDataContainer) engine.getReport().nameToObject(sectionName);
		JGroupQuery query = getGroupQuery(engine, dataContainer, groupTreeIndex);
		int groupQueryId = query.getGroupQueryId();

		GoToInfo goToInfo4RS = new GoToInfo(groupIndexes, selectedValues, isExact);
		ResultSet resultSet = GroupTool.getDataFromGroup(mainRptSetEngine.getDataService(), groupQueryId, goToInfo4RS);

		ReportViewCenter viewCenter = engine.getReportViewCenter();
		GoToInfo goToInfo = viewCenter.getGotoInfo(sectionName);
		if (goToInfo == null) {
			goToInfo = new GoToInfo();
		}
		Group groupTree = getGroupTree(engine, dataContainer, groupTreeIndex);

		GoProcessor processor = new GoProcessor();
		processor.doProcess(goToInfo, groupTree, null, false);
		return resultSet;
	}

	/**
	 * Get ValueListLoader for ControlsService
	 * @param engine Report View Engine
	 * @param queryInfo queryInfo
	 * @param columnName Loaded column name
	 * @param distinct Unique or not
	 * @param maxRecordCount Max record count
	 * @return ValueList Loader
	 */
	public ValueListLoader getValueListLoader(JReportEngine engine, QueryInfo queryInfo, 
			String columnName, boolean distinct, int maxRecordCount) {
		ReportSetCenter center = engine.getRptSetEngine().getReportSetCenter();
		ValueListLoaderOptionImpl option = createLoaderOption(engine, queryInfo.getDatasourceName(),
				queryInfo.getQueryName(), columnName, distinct, maxRecordCount);
		center.prepareJavaFormula(option.getJavaFormula(), queryInfo);
		return new ValueListLoader(option);
	}

	/**
	 * Get ValueListLoader for ControlsService
	 * @param engine Report View Engine
	 * @param generalName <code>DataSet</code> name
	 * @param columnName Loaded column name
	 * @param distinct Unique or not
	 * @param maxRecordCount Max record count
	 * @param withChildren DataSet children
	 * @return ValueList Loader
	 */
	public ValueListLoader getValueListLoader(JReportEngine engine, String generalName, 
			String columnName, boolean distinct, int maxRecordCount, boolean withChildren) {
		ReportSetCenter center = engine.getRptSetEngine().getReportSetCenter();
		ValueListLoaderOptionImpl option = createDataSetLoaderOption(engine, generalName, columnName, distinct, maxRecordCount, 
				withChildren);
		QueryInfo qInfo = center.getDataSetCenter(generalName).getDataSet().getQueryInfo();
		center.prepareJavaFormula(option.getJavaFormula(), qInfo);
		return new ValueListLoader(option);
	}

	/**
	 * @param engine Report View Engine
	 * @param generalName <code>DataSet</code> name
	 * @param columnName Loaded column name
	 * @param distinct Unique or not
	 * @param maxRecordCount Max record count
	 * @param withChildren DataSet children
	 * @return Service option
	 */
	private ValueListLoaderOptionImpl createDataSetLoaderOption(JReportEngine engine, String generalName, 
			String columnName, boolean distinct, int maxRecordCount, boolean withChildren) {
		JRptSetEngine setEngine = engine.getRptSetEngine();
		JetRptDataSet ds = setEngine.getReportSetCenter().getDataSetCenter(generalName).getDataSet();
		String dsName = ds.getDataSourceName();
		String bvname = ds.getQueryName();
		int resourceType = ds.getDataResourceType();
		if (!"virtual\u0007dataset\u0007name".equals(generalName) && resourceType != 0) {
			bvname = setEngine.getUniverse().getBV(dsName, ds.getBlName()).getQuery().getResourceName();
		}
		ValueListLoaderOptionImpl option = createLoaderOption(engine, dsName, bvname, columnName, distinct, maxRecordCount);
		Hashtable formulas = collectDataSetFormulas(engine, dsName, bvname);
		if (formulas != null && !formulas.isEmpty()) {
			option.setRptFormulas(formulas);
		}
		ArrayList objectList = collectEngineJavaFormulas(engine, generalName);
		if (objectList != null && !objectList.isEmpty()) {
			JavaFormulaContainer container = (JavaFormulaContainer) option.getJavaFormula();
			for (Iterator iter = objectList.iterator(); iter.hasNext();) {
				JavaFormula formula = (JavaFormula) iter.next();
				container.addJavaFormula((ExecutableJavaFormula) formula);
			}
		}
		if (withChildren) {
			checkDataDriver(engine, generalName);
		}
		return option;
	}

	/**
	 * @param engine Report View Engine
	 * @param dsName Data Source Name
	 * @param bvname Binding View Name
	 * @param columnName Loaded column name
	 * @param distinct Unique or not
	 * @param maxRecordCount Max record count
	 * @return Service option
	 */
	private ValueListLoaderOptionImpl createLoaderOption(JReportEngine engine, String dsName, String bvname, 
			String columnName, boolean distinct, int maxRecordCount) {
		ValueListLoaderOptionImpl option = new ValueListLoaderOptionImpl(
				mainRptSetEngine.getDataService(), mainRptSetEngine.getCatalogKey(), 
				dsName, bvname, new String[] { columnName }, 
				mainRptSetEngine.getUserName(), mainRptSetEngine.getEngineEnv().getResourceStore());

		option.setDistinct(distinct);
		option.setMaxRecordCount(maxRecordCount);
		option.setUniverse(mainRptSetEngine.getUniverse());
		Hashtable parameters = mainRptSetEngine.getParamsBuffer();
		if (parameters != null && !parameters.isEmpty()) {
			option.setParameters(new Vector(parameters.values()));
		}

		JetRptFormula[] cfformulas = loadUniverseFormulas(dsName, bvname);
		if (cfformulas != null) {
			option.setFormulas(cfformulas);
		}

		JavaFormula cell = getDataSetJavaFormula(engine, dsName);
		JavaFormulaContainer c = new JavaFormulaContainer();
		c.addJavaFormula((ExecutableJavaFormula) cell);
		option.setJavaFormula(c);
		applyDynamicConnections(option, dsName, bvname);
		return option;
	}

	/**
	 * Load Formulas from universe.
	 * @param dsName Datasource Name.
	 * @param bvname BV Name.
	 * @return Corresponding formulas.
	 */
	private JetRptFormula[] loadUniverseFormulas(String dsName, String bvname) {
		JetRptFormula[] formulas = null;
		JetUDatabase db = mainRptSetEngine.getUniverse().getDatabase(dsName);
		if (db == null) {
			return null;
		}
		Vector allFormulas = db.getAllFomulasValidToQuery(bvname);
		if (allFormulas != null && !allFormulas.isEmpty()) {
			formulas = new JetRptFormula[allFormulas.size()];
			for (int i = 0; i < formulas.length; i++) {
				JetUFormula jetuf = (JetUFormula) allFormulas.get(i);
				formulas[i] = jetuf.getRptFormula();
			}
		}
		return formulas;
	}

	/**
	 * Collect the calculated and fly formulas of all data sets bound to the data source and query.
	 * @param engine Report View Engine
	 * @param dsName Data Source Name
	 * @param bvname Binding View Name
	 * @return Collected formulas.
	 */
	private Hashtable collectDataSetFormulas(JReportEngine engine, String dsName, String bvname) {
		ReportViewCenter viewCenter = engine.getReportViewCenter();
		JRptSetEngine setEngine = engine.getRptSetEngine();
		ReportSetCenter center = setEngine.getReportSetCenter();
		String[] names = center.getDataSetNames();
		Hashtable formulas = new Hashtable();
		for (int i = 0; i < names.length; i++) {
			JetRptDataSet ds = center.getDataSetCenter(names[i]).getDataSet();
			if (dsName.equals(ds.getDataSourceName())
					&& bvname.equals(ds.getQueryName())) {
				String dsName_NE = ds.getName();
				Hashtable ht_cf = viewCenter.getCFFormulas(dsName_NE);
				if (ht_cf != null && !ht_cf.isEmpty()) {
					formulas.putAll(ht_cf);
				}
				Hashtable ht_fly = viewCenter.getFlyFormulas(dsName_NE);
				if (ht_fly != null && !ht_fly.isEmpty()) {
					formulas.putAll(ht_fly);
				}
			}
		}
		return formulas;
	}

	private JavaFormula getDataSetJavaFormula(JReportEngine engine, String generalName) {
		JRptSetEngine setEngine = engine.getRptSetEngine();
		ReportSetCenter center = setEngine.getReportSetCenter();
		return center.getJavaFormula(generalName);
	}

	private ArrayList collectEngineJavaFormulas(JReportEngine engine, String generalName) {
		JRptSetEngine setEngine = engine.getRptSetEngine();
		ReportSetCenter center = setEngine.getReportSetCenter();
		JetRptDataSet ds = center.getDataSetCenter(generalName).getDataSet();
		QueryInfo qInfo = ds.getQueryInfo();
		ArrayList javaFormulas = new ArrayList();
		JavaFormula formula = engine.getCFJavaFormula(qInfo.getDatasourceName());
		if (formula != null) {
			javaFormulas.add(formula);
		}
		if (qInfo.getDataResoureType() == 2) {
			formula = engine.getFlyJavaFormula(qInfo);
			if (formula != null) {
				javaFormulas.add(formula);
			}
		}
		return javaFormulas;
	}

	private void checkDataDriver(JReportEngine engine, String generalName) {
		JRptSetEngine setEngine = engine.getRptSetEngine();
		ReportSetCenter center = setEngine.getReportSetCenter();
		String dataDrive = center.getDataDriver(generalName);
		if (dataDrive == null) {
			JetRptDataSet ds = center.getDataSetCenter(generalName).getDataSet();
			dataDrive = ds.dataDriver.get();
		}
		if (dataDrive == null || dataDrive.length() <= 0 || dataDrive.equals(CATALOG_QUERY)) {
			return;
		}
		try {
			getLastDriverParam(dataDrive);
		} catch (UDSDriverFormatException e) {
			JRLog.trace(5, e);
			return;
		}
	}

	/**
	 * @param dataDriverId Data driver string
	 * @return Last parameter of the data driver
	 * @throws UDSDriverFormatException Data Drive Format Error 
	 */
	private String getLastDriverParam(String dataDriverId) throws UDSDriverFormatException {
		String[] params = null;
		UDSDriver uDataDriver = null;
		try {
			uDataDriver = new UDSDriver(dataDriverId);
		} catch (UDSDriverFormatException udse) {
			throw udse;
		}
		params = uDataDriver.getParams();
		return params[params.length - 1];
	}

	private void applyDynamicConnections(ValueListLoaderOptionImpl option, String serverName, String connectionName) {
		EngineEnv env = mainRptSetEngine.getEngineEnv();
		IRuntimeQueryInfoProvider queryInfoProvider = env == null ? null : env.getRuntimeQueryInfoProvider();
		if (queryInfoProvider == null) {
			return;
		}

		IDynamicQueryInfo queryInfo = queryInfoProvider.getDynamicQueryInfo(serverName, connectionName);
		if (ScheduleTools.isValid(queryInfo)) {
			mainRptSetEngine.getUniverse();
			switch (queryInfo.getType()) {
			case 1:
				option.setResultSet(queryInfo.getResultSet());
				break;
			default:
				break;
			}
		}
		JetUDatabase db = mainRptSetEngine.getUniverse().getDatabase(serverName);
		if (db != null) {
			java.util.Vector v = db.getConnections();
			if (v != null && !v.isEmpty()) {
				for (java.util.Iterator iter = v.iterator(); iter.hasNext();) {
					JetUConnection connection = (JetUConnection) iter.next();
					String resName = connection.getResourceName();
					IDynamicConnectionInfo connectionInfo = queryInfoProvider
							.getDynamicConnectionInfo(serverName, resName);
					if (ScheduleTools.isValid(connectionInfo)) {
						switch (connectionInfo.getType()) {
						case 1:
							option.setConnection(resName, connectionInfo.getConnection());
							break;
						case 2:
							String driver = connectionInfo.getJdbcDriver();
							String url = connectionInfo.getUrl();
							if (connection instanceof JetUJDBCConnection) {
								JetUJDBCConnection jjdbcConnection = (JetUJDBCConnection) connection;
								if (driver == null) {
									driver = jjdbcConnection.getJdbcDriver();
								}
								if (url == null) {
									url = jjdbcConnection.getURL();
								}
							}
							String userId = connectionInfo.getUserId();
							String password = connectionInfo.getPassword();
							option.setJdbcDriverUrl(resName, url, userId, password, driver);
							break;
						case 3:
							ConnectionInfoProvider connectionInfoProvider = connectionInfo.getConnectionInfoProvider();
							try {
								Properties connectionInfoStr = connectionInfoProvider.getConnectionInfo(resName);
								option.setConnectionInfo(resName, connectionInfoStr);
							} catch (RemoteException e) {
								JRLog.trace(5, e);
							}
							break;
						default:
							break;
						}
					}
					DatabaseMetadataInfo info = queryInfoProvider.getDatabaseMetadataInfo(serverName, resName);
					if (info != null) {
						option.setDatabaseMetadataInfo(resName, info);
					}
				}
			}
		}
	}

	/**
	 * Get column values.
	 * @param buffer Relation Instance
	 * @param columnName Column name
	 */
	public List getValueList(DbBufferDataAdapterRelation buffer, String columnName) {
		List newList = new ArrayList();
		try {
			JDbBufferCursor cursor = buffer.createCursor();
			JRecord record = cursor.createRecord();
			int colIndex = buffer.getRecordModel().indexOfCell(columnName);
			while (cursor.next()) {
				record.setPosition(cursor.getPosition());
				record.refresh();
				newList.add((DbValue) record.getCell(colIndex).clone());
			}
		} catch (DSException e) {
			JRLog.trace(5, e);
			return null;
		}
		return newList;
	}

	/**
	 * Get Group tree
	 * @param engine Report View Engine
	 * @param table The data container
	 * @param groupTreeIndex Group tree index
	 * @return Group tree
	 */
	public static Group getGroupTree(JReportEngine engine, IDataContainer table, int groupTreeIndex) throws JRScheduleException,
			JRStopEngineException {
		IDataResultInfo result = engine.getDataResultInfo(table, groupTreeIndex);
		return result.getGroupTree();
	}

	/**
	 * Get Group Query
	 * @param engine Report View Engine
	 * @param table The data container
	 * @param groupTreeIndex Group tree index
	 * @return JGroupQuery, or null when the query is not a group query
	 */
	public static JGroupQuery getGroupQuery(JReportEngine engine, IDataContainer table, int groupTreeIndex)
			throws JRScheduleException, JRStopEngineException {
		JQuery query = engine.getDataQuery(table, groupTreeIndex);
		if (query instanceof JGroupQuery) {
			return (JGroupQuery) query;
		}
		return null;
	}
	
	public static boolean isNoRecord(IDataResultInfo resultInfo) {
		boolean noRecord = true;
		
		int dataType = resultInfo.getDataResultType();
		switch(dataType) {
		case 0:
			noRecord = resultInfo.getGroupTree().isNoRecord();
			break;
		case 1:
			noRecord = resultInfo.getCrosstabDataResult().isNoRecord();
			break;
		default:
			break;
		}
		
		return noRecord;
	}
}
