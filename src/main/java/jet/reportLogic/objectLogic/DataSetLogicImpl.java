/*
 * Answers questions about a report data set and its bound data containers: which containers use
 * it, which physical and BL resource names they reference, and what SQL type, format and alignment
 * a field should take. Name queries build a DataContainerInfo for each directly bound container
 * and ask it for an ObjectResourceInfo under a GetResourceCondition chosen by an integer resource
 * type. The results are merged per type and then flattened to names. Style methods resolve a
 * universe resource entity, by mapping name or by BL qualified name through a Scope, copy its
 * properties onto a field, and fall back to SQL-type defaults after applying a measure's aggregate
 * function. On-the-fly resources of a container and its parent are gathered into FlyResourceInfo
 * and validated.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JException;
import jet.acl.JetAcl;
import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetStringList;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.lc.LCConfiguration;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.lc.logic.LCLogicFactory;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FlyResourceDetail;
import jet.reportLogic.objectInfo.FlyResourceInfo;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUAcl;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

import toolkit.db.DbTools;

/**
 * Declares no fields of its own, so each call works only from its arguments and the report tree.
 * Helpers such as basicComponentLogic, getUsedDataSet, getBindDataContainer and
 * isBindDataContainer are inherited from DataContainerLogicImpl.
 */
class DataSetLogicImpl extends DataContainerLogicImpl implements DataSetLogic {

	/**
	 * 找出与dataset直接相关联的数据容器(不包括继承)。
	 */
	@Override
	public Vector getDataContainers(DataSet ds) {
		// Passing false drops containers that inherit the data set. The null report keeps
		// containers from every report under the same root.
		return collectDataContainers(ds, false, null);
	}

	/**
	 * 判断数据集是否被数据容器使用，包括继承的数据容器
	 */
	@Override
	public boolean isBeUsedByDataContainer(DataSet ds) {
		// With no direct container, the data set's reference list decides instead. Any
		// LCConfiguration in it that still has a parent counts as a user; a null or empty list
		// means unused.
		if (collectDataContainers(ds, false, null).size() == 0) {
			JetRptDataSet setData = (JetRptDataSet) ds;
			Vector v = setData.getRefObjects();
			if (v == null || v.size() == 0)
				return false;

			JetObject oRef;
			for (Iterator it = v.iterator(); it.hasNext(); ) {
				oRef = (JetObject) it.next();
				if (oRef instanceof LCConfiguration && oRef.getParent() != null)
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * 找出与dataset相关联的所有数据容器(包括继承)
	 */
	@Override
	public Vector getAllDataContainers(DataSet ds) {
		return collectDataContainers(ds, true, null);
	}

	/**
	 * Keeps each IDataContainer in the data set's reference list that meets four conditions: it
	 * lives under the same root as the data set, it belongs to report r when r is given, the data
	 * set can resolve its instance name, and it does not inherit the data set unless alsoInherited
	 * is set. With alsoInherited, each kept container is followed by the bound descendants that
	 * inherit its data set. Order follows the reference list.
	 */
	private Vector collectDataContainers(DataSet ds, boolean alsoInherited, IReport r) {
		JetRptDataSet setData = (JetRptDataSet) ds;
		Vector v = new Vector();
		Vector refObjects = setData.getRefObjects();
		JetObject root = JetObject.getRoot(setData);
		JetObject obj;
		IDataContainer ic;
		JetObject objRoot;
		for (int i = 0; refObjects != null && i < refObjects.size(); i++) {
			obj = (JetObject) refObjects.elementAt(i);

			if (!(obj instanceof IDataContainer))
				continue;

			ic = (IDataContainer) obj;
			objRoot = JetObject.getRoot(obj);
			// Inheriting containers in the reference list are dropped only for the direct-only
			// query; with alsoInherited they are kept like any other.
			if (ic.isInheritDataSet() && !alsoInherited)
				continue;
			// Roots are compared by identity, so a container from another catalog tree is ignored
			// even when it refers to this data set.
			if (objRoot != root)
				continue;

			if (r != null) {
				// When the container's root is not a report, its owning report is looked up
				// through basicComponentLogic so that the identity test against r still works.
				IReport repTemp = null;
				if (objRoot instanceof IReport)
					repTemp = (IReport) objRoot;
				else
					repTemp = basicComponentLogic.getIReportOf(obj);
				if (repTemp != r)
					continue;
			}

			// A container counts only when the data set maps its instance name back to an object.
			// A null lookup leaves it out, together with its inherited descendants.
			Object rsSet = setData.nameToObject(obj.getInstName());
			if (rsSet == null)
				continue;
			else
				v.add(obj);
			if (alsoInherited) {
				// 找出继承的组件
				JetObject comp = null;
				// Walks the kept container's subtree. Descendants already collected are not added
				// again, so one inheriting container reached from two roots appears once.
				TreeIterater itAllComps = new TreeIterater(obj, false);
				IDataContainer component;
				while ((comp = (JetObject) itAllComps.next()) != null) {
					if (!(comp instanceof IDataContainer))
						continue;
					if (!isBindDataContainer((JetRptObject) comp))
						continue;
					component = (IDataContainer) comp;
					if (!component.isInheritDataSet())
						continue;
					if (v.contains(comp))
						continue;
					v.add(comp);
				}
			}
		}
		return v;
	}

	/**
	 * 获取报表中未使用数据集的绑定数据容器
	 */
	private List getDataContainersOfReport(IReport rep) {
		// Collects every IDataContainer under the report and keeps only the bound ones that use no
		// data set; free paragraphs are skipped outright. collectResourceInfos relies on this list
		// when it gets no data set, so rep must be non-null on that path.
		List result = new ArrayList();
		List list = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject) rep,
				IDataContainer.class, list);
		IDataContainer idc = null;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			idc = (IDataContainer) it.next();
			if (idc instanceof JetRptParagraph)
				continue; // 跳过自由段
			if (!isBindDataContainer((JetObject) idc))
				continue;
			if (getUsedDataSet(idc) != null)
				continue;
			result.add(idc);
		}
		return result;
	}

	@Override
	public JetUResourceEntity getResourceByName(JetUUniverse u, DataSet ds, String name) {
		// Any null argument gives null. Data set type 3 looks the name up as material of the data
		// source, types 1 and 4 look it up within the data source and query, and every other type
		// gives null.
		if (u == null || ds == null || name == null)
			return null;

		int type = ds.getDatasetType();
		if (type == 3)
			return u.getMaterialByName(ds.getDataSourceName(), name);
		else if (type == 1 || type == 4)
			return u.getResourceByName(ds.getDataSourceName(), ds.getQueryName(), name);
		else
			return null;
	}

	@Override
	public Vector getUsedDBFildNames(JetUUniverse u, DataSet ds) {
		// Resource type 3 selects a condition with formulas and parameters switched off, leaving
		// database fields. The result lists mapping names first and BL column names after them.
		ObjectResourceInfo rInfo = getResourceInfo(u, null, ds, 3, true, true);
		return toMappingNames(u, rInfo, ds);
	}

	private List getElementNames(JetUUniverse u, DataSet ds, IReport rep) {
		// Resource type 7 maps to GetResourceCondition(1), and rep limits the containers to that
		// report. getBlColumnNames uses this for its types 1 and 2.
		ObjectResourceInfo rInfo = getResourceInfo(u, rep, ds, 7, true, true);
		return toMappingNames(u, rInfo, ds);
	}

	private List getQualifiedDisplayNames(JetUUniverse u, DataSet ds) {
		// Deduplicates by qualified display name, so two BL nodes sharing one qualified name
		// contribute a single entry; order follows the business-view walk.
		Vector v = new Vector();
		List allNodes = getAllBlNodes(u, ds);
		DataElementInfo aNodeI;
		for (int i = 0; allNodes != null && i < allNodes.size(); i++) {
			aNodeI = (DataElementInfo) allNodes.get(i);
			if (!v.contains(aNodeI.getQualifyDisplayName()))
				v.add(aNodeI.getQualifyDisplayName());
		}
		return v;
	}

	/**
	 * 获得dataset对应的业务视图下所有可用的BL节点
	 */
	@Override
	public Vector getAllBlNodes(JetUUniverse u, DataSet ds) {
		// Only data resource type 2 has a business view, obtained from a Scope built for the
		// universe and data set. Any other type, or a null universe or data set, gives an empty
		// vector rather than null, so callers can iterate without checks.
		if (u == null || ds == null)
			return new Vector();
		JUnifiedBusinessView bv;
		int datasetType = ds.getDataResourceType();
		switch (datasetType) {
		case 2:
			Scope scope = new Scope(u, null, ds);
			bv = scope.getBusinessView();
			return getAllBlNodes(u, bv);

		case 0:
			return new Vector();
		default:
			return new Vector();
		}
	}

	/**
	 * 获得业务视图下所有可用的BL节点
	 */
	@Override
	public Vector getAllBlNodes(JetUUniverse u, JUnifiedBusinessView bv) {
		// Visits the whole subtree below each top-level BL child and keeps DataElementInfo nodes
		// whose element type is 5, 7 or 4. Nodes of other kinds are not kept, but their
		// descendants are still visited. A null view gives an empty vector.
		Vector v = new Vector();
		if (bv == null)
			return v;
		Object node;
		BLNode[] children = bv.getBLChildren();
		for (int i = 0; i < children.length; i++) {
			BLNode child = children[i];
			TreeIterater itAllNodes = new TreeIterater(child, false);
			while ((node = itAllNodes.next()) != null) {
				if (!(node instanceof DataElementInfo))
					continue;
				DataElementInfo blNode = (DataElementInfo) node;
				if (blNode.getElementType() == 5
						|| blNode.getElementType() == 7
						|| blNode.getElementType() == 4) {
					v.add(node);
				}
			}
		}
		return v;
	}

	private void addNames(List allList, List accumulatorList, boolean toUppercase) {
		// Appends each non-null string of accumulatorList to allList unless it is already present.
		// Upper-casing happens before the contains test: with toUppercase true, "name" and "NAME"
		// collapse into one entry; with false they stay distinct. Null entries are traced and
		// skipped, and a null list on either side does nothing.
		if (allList == null || accumulatorList == null)
			return;

		for (int i = 0; i < accumulatorList.size(); i++) {
			String temp = (String) accumulatorList.get(i);
			if (temp == null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "addNames.......... ,null item.");
				}
				continue;
			}

			if (toUppercase)
				temp = temp.toUpperCase();
			if (!allList.contains(temp))
				allList.add(temp);
		}
	}

	@Override
	public Vector getUsedFormulaNames(JetUUniverse u, DataSet ds) {
		// Resource type 2 switches parameters and database fields off, leaving formulas.
		ObjectResourceInfo rInfo = getResourceInfo(u, null, ds, 2, true, true);
		return toMappingNames(u, rInfo, ds);
	}

	/**
	 * 参见{@link DataSetLogic#getUsedParameterNames(JetUUniverse, DataSet)}。
	 */
	@Override
	public Vector getUsedParameterNames(JetUUniverse u, DataSet ds) {
		// true switches anonymous parameters on.
		return getUsedParameterNameList(u, ds, true);
	}

	private Vector getUsedParameterNameList(JetUUniverse u, DataSet ds, boolean alsoCombingParam) {
		// Resource type 1 keeps parameters only. The flag travels as alsoInherited down to
		// getResourceCondition's adhoc argument, where it decides whether anonymous parameters are
		// included. The container list itself is always the direct one here.
		ObjectResourceInfo rInfo = getResourceInfo(u, null, ds, 1, alsoCombingParam, true);
		return toMappingNames(u, rInfo, ds);
	}

	@Override
	public Hashtable getParametersInDataset(JetUUniverse universe, DataSet ds, boolean alsoJoinParms) {
		// Gathers the names defined by the data set and its containers. ResourceTool then looks up
		// their parameter descriptions across every report that can see the data set.
		Vector parms = getResourceNamesInDataset(universe, ds);
		JetObject catalog = JetObject.getRoot((JetObject) ds);
		List reportList1 = new ArrayList();
		// A report-set root contributes each of its reports by name, and an LCObject root is the
		// only entry. Any other root leaves the report list empty.
		if (catalog instanceof JetRptReportSet) {
			for (String name : ((JetRptReportSet) catalog).getAllReportsName()) {
				reportList1.add(((JetRptReportSet) catalog).getReport(name));
			}
		} else if (catalog instanceof LCObject) {
			reportList1.add(catalog);
		}

		Hashtable params = ResourceTool.getParameters(universe, reportList1, ds.getQueryInfo(), parms, false);
		// Join parameters come from the query definition. Keys are upper-cased before the
		// containsKey test, so an entry already returned under the upper-case name is kept. An
		// entity that is not a JetUParameter is only traced.
		if (alsoJoinParms) {
			String dataSourceName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			String[] joinParamsName = ResourceTool.getQueryParamNames(universe, dataSourceName, queryName);
			if (joinParamsName != null) {
				for (String name : joinParamsName) {
					String key = name.toUpperCase();
					if (params.containsKey(key))
						continue;
					JetUResourceEntity entity = universe.getResourceByName(dataSourceName, queryName, key);
					if (entity instanceof JetUParameter)
						params.put(key.toUpperCase(), ((JetUParameter) entity).getParamDesc());
					else if (JRLog.isTrace(6))
						JRLog.trace(6, 3215002, new String[] { key });
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetLogic.getParametersInDataset return:" + params);
		}
		return params;
	}

	/**
	 * 通过dataset以及其所在的数据容器获取所有已经定义的ResourceNames。
	 */
	@Override
	public Vector getResourceNamesInDataset(JetUUniverse universe, DataSet ds) {
		// Combines the upper-cased physical names with the resource names behind each BL qualified
		// name. A BL name that does not resolve to an entity is dropped, and duplicates are
		// skipped. Passing true to collectResourceNames includes the data set's additional names
		// when its mapping list type is 2 or 3.
		Vector result = new Vector();
		List[] namelist = collectResourceNames(universe, ds, true);
		List allList = namelist[0];
		addNames(result, allList, true);
		List bllist = namelist[1];
		for (Iterator iter = bllist.iterator(); iter.hasNext(); ) {
			String bl = (String) iter.next();
			// true makes bl a qualified name, resolved in a Scope built from the data set's
			// source, query, BL name and resource type.
			JetUResourceEntity entity = getResourceEntity(universe, null, ds.getDataSourceName(), ds.getQueryName(),
					ds.getBlName(), ds.getDataResourceType(), bl, true);
			if (entity != null) {
				String resourceMName = entity.getResourceName();
				if (!result.contains(resourceMName)) {
					result.add(resourceMName);
				}
			}
		}
		return result;
	}

	/**
	 * 参见getResourceNamesInDataset，和它返回的结果集格式不一样。
	 *
	 * @return List[0]：返回的是物理名称，List[1]：返回的是逻辑名称
	 */
	@Override
	public List[] getGroupedResourceNamesInDataset(JetUUniverse u, DataSet ds) {
		// Unlike getResourceNamesInDataset, this leaves additional names out and does not resolve
		// BL names. Callers get the two raw lists.
		return collectResourceNames(u, ds, false);
	}

	/**
	 * 获取与dataset相关联的所有已经定义的ResourceName。
	 *
	 * @return List[0]：返回的是物理名称，List[1]：返回的是逻辑名称；获取安全定义失败时返回null
	 */
	private List[] collectResourceNames(JetUUniverse u, DataSet ds, boolean withConnectParams) {
		// Returns a two-slot array: slot 0 holds physical names, upper-cased, and slot 1 holds BL
		// qualified names as written. A null data set returns the array with both slots null. A
		// JSecurityEntryException while reading the ACL returns null instead of an array.
		ArrayList[] result = new ArrayList[2];
		ArrayList allList = new ArrayList();
		ArrayList blList = new ArrayList();
		if (ds == null)
			return result;
		// When the mapping list type is 2 or 3, the additional names seed one list, chosen by
		// fromBl: the BL list for BL data sets, the physical list otherwise. They are copied
		// without upper-casing; later names added through addNames are upper-cased.
		if (withConnectParams && (ds.getMappingListType() == 2
				|| ds.getMappingListType() == 3)) {
			if (!ds.fromBl())
				allList = new ArrayList(ds.getAdditionalNames());
			else
				blList = new ArrayList(ds.getAdditionalNames());
		}
		// The filter expression and the pre-filter expression both contribute their referenced
		// names. Physical names are upper-cased and BL names kept unchanged.
		JetFilterExpression pre = null, preCan = null;
		pre = ds.getFilterExp();
		if (pre != null) {
			List[] cResources = getUsedResourceNamesInIExpression(pre);
			addNames(allList, cResources[0], true);
			addNames(blList, cResources[1], false);
		}
		preCan = ds.getPreFilterExp();
		if (preCan != null) {
			List[] cResources = getUsedResourceNamesInIExpression(preCan);
			addNames(allList, cResources[0], true);
			addNames(blList, cResources[1], false);
		}

		// Adds names from the incremental refresh condition and the unique keys. This step is
		// null, and skipped, when the data set is not under an LCObject or has no refresh object.
		List[] incremental = getIncrementalResourceNames(ds);
		if (incremental != null) {
			addNames(allList, incremental[0], true);
			addNames(blList, incremental[1], false);
		}
		// Data set type 3 is handled as a JetRptHDSDataSet whose query resolves to a
		// JetUHierDataSource. Each formula where clause it holds adds the database fields,
		// formulas and parameters that its where formula refers to. The step is skipped without a
		// universe.
		if (u != null && ds.getDatasetType() == 3) {
			JetUHierDataSource hds = (JetUHierDataSource) u.getQueriableByResourceName(ds.getDataSourceName(),
					ds.getQueryName());

			JetRptHDSDataSet hdataset = (JetRptHDSDataSet) ds;
			Map table = hdataset.getFormulaWheres(u);

			for (Iterator iterr = table.keySet().iterator(); iterr.hasNext(); ) {
				JetUFormula jfm = hds.getWhereFormula((String) iterr.next());
				addNames(allList, jfm.getRefDbFld(), true);
				addNames(allList, jfm.getRefFormuFld(), true);
				addNames(allList, jfm.getRefParamFld(), true);
			}
		}
		// The break limits the scan to the first JetRptColumns child. A column attribute whose
		// display name is changed by another object adds that object's name, upper-cased.
		Vector v = ((JetRptDataSet) ds).getChildren();
		Vector fmls = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object oItem = v.elementAt(i);
			if (!(oItem instanceof JetRptColumns))
				continue;
			Vector columnsV = ((JetRptColumns) oItem).getChildren();

			for (int j = 0; j < columnsV.size(); j++) {
				Object oCol = columnsV.elementAt(j);
				if (oCol instanceof JetRptColAttr && ((JetRptColAttr) oCol).displayName.isChangeByOther()) {
					fmls.add(((JetRptColAttr) oCol).displayName.getChangeByObjectName().toUpperCase());
				}
			}
			break;
		}
		addNames(allList, fmls, true);
		JetUAcl acl = null;
		// A security lookup failure aborts the whole collection with null, so callers must check
		// for it. A data set with no database or no security name simply has no ACL and adds
		// nothing here.
		try {
			acl = getSecurityAcl(u, ds);
		} catch (JSecurityEntryException ace) {
			return null;
		}
		if (acl != null) {
			Vector aclColumnsV = acl.getMappingFields();
			if (aclColumnsV != null && aclColumnsV.size() > 0) {
				// 移除特殊字段
				String temp;
				// Walks backwards so that removing an element does not shift entries still to be
				// visited. The remaining ACL mapping fields are then added, upper-cased.
				for (int i = aclColumnsV.size() - 1; i >= 0; i--) {
					temp = (String) aclColumnsV.get(i);
					if (DbTools.isSpecialField(temp) != -1)
						aclColumnsV.remove(temp);
				}
			}
			addNames(allList, aclColumnsV, true);
		}
		result[0] = allList;
		result[1] = blList;
		return result;
	}

	/**
	 * 获取增量更新相关的条件
	 *
	 * @return new List[2], 0表示返回物理名，1表示返回逻辑名
	 */
	private List[] getIncrementalResourceNames(DataSet dset) {
		// Builds a query key from the data set's catalog, source, query, BL name and resource type
		// to find its refresh object in the LC catalog. Returns null when there is no LC root or
		// no refresh object. It also returns null when neither the condition nor the unique keys
		// yield names.
		QueryInfoImpl qi = new QueryInfoImpl(dset.getCatalogName(), dset.getDataSourceName(), dset.getQueryName(),
				dset.getBlName(), dset.getDataResourceType());
		JetObject top = JetObject.getRoot((JetObject) dset);
		if (!(top instanceof LCObject))
			return null;
		LCObject catalog = (LCObject) top;
		LCRefreshObj ro = LCLogicFactory.getLCObjectLogic().getRefreshObject(catalog, qi);
		if (ro == null)
			return null;
		IExpression filterExp = null;
		// A ConditionException leaves the condition null, so only the unique keys are reported.
		try {
			filterExp = ro.getIncrementalCondition();
		} catch (ConditionException ce) {
		}
		JetFilterExpression filter = toFilterExpression(filterExp);
		List[] incremental = null;
		if (filter != null) {
			incremental = getUsedResourceNamesInIExpression(filter);
		}
		// Unique keys are added as written. They go to the logical list when the data resource
		// type is 2 and to the physical list otherwise. The two-slot array is created here when
		// the condition produced none.
		List keys = ro.getUniqueKeys();
		if (keys != null) {
			if (incremental == null) {
				incremental = new List[2];
				incremental[0] = new ArrayList();
				incremental[1] = new ArrayList();
			}
			List target = incremental[0];
			if (dset.getDataResourceType() == 2)
				target = incremental[1];
			addNames(target, keys, false);
		}
		return incremental;
	}

	private JetFilterExpression toFilterExpression(IExpression filterExp) {
		// Converts the engine expression into a JetFilterExpression so that
		// getUsedResourceNamesInIExpression can read it. A null input or a ConditionException
		// during conversion yields null.
		JetFilterExpression filter = null;
		if (filterExp != null) {
			CvIExpression converter = new CvIExpression();
			try {
				filter = converter.cvIExpresstion(filterExp);
			} catch (ConditionException ce) {
			}
		}
		return filter;
	}

	private JetUAcl getSecurityAcl(JetUUniverse u, DataSet ds) throws JSecurityEntryException {
		// The ACL belongs to the database of the data set's data source and is found by the data
		// set's security name. A missing universe, a missing database or a blank security name all
		// give null rather than an exception; only the database lookup itself can throw.
		JetUDatabase database = null;
		if (u == null)
			return null;
		database = u.getDatabase(ds.getDataSourceName());
		if (database == null)
			return null;
		String securityName = ds.getSecuName();
		if (securityName == null || securityName.trim().length() == 0)
			return null;
		return database.getAclByResourceName(securityName);
	}

	public Vector getUsedResouceNames(JetUUniverse universe, DataSet dataSet) {
		// Inherited containers are included by default.
		return getUsedResouceNames(universe, dataSet, true);
	}

	private Vector getMappedResourceNames(JetUUniverse u, DataSet dset, boolean alsoInherited) {
		// Resource type 6 keeps parameters and BL-referenced parameters. Anonymous ones are added
		// only when alsoInherited is true, since that flag reaches the condition as its adhoc
		// argument.
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getUsedResouceMappingNames...begine" + dset + ",  " + alsoInherited);
		Map resourceMap = new HashMap();
		Vector types = new Vector();
		types.add(Integer.valueOf(6));
		resourceMap = collectResourceInfos(u, null, dset, types, alsoInherited, true);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getUsedResouceMappingNames...end.");
		// The map is keyed by boxed Integer, so get(6) autoboxes to the same key that
		// accumulateInfo stored. A missing entry means no container matched, and an empty vector
		// is returned.
		ObjectResourceInfo info = (ObjectResourceInfo) resourceMap.get(6);
		if (info == null)
			return new Vector();
		else {
			return toMappingNames(u, info, dset);
		}
	}

	@Override
	public Vector getUsedResouceNames(JetUUniverse u, DataSet dset, boolean alsoInherited) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getUsedResouceNames...begine" + dset + ",  " + alsoInherited);
		// Resource type 0 builds the broadest condition: parameters, BL-referenced parameters,
		// dimensions, detail info, measures and on-the-fly resources.
		ObjectResourceInfo rInfo = getResourceInfo(u, null, dset, 0, alsoInherited, true);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getUsedResouceNames...end.");
		return toMappingNames(u, rInfo, dset);
	}

	private ObjectResourceInfo getResourceInfo(JetUUniverse u, IReport r, DataSet dset, int resourceType,
			boolean alsoInherited, boolean isIntersect) {
		// Wraps collectResourceInfos for a single type and returns that type's merged info. It
		// returns null when no container contributed, which toMappingNames turns into an empty
		// vector.
		List types = new ArrayList();
		types.add(new Integer(resourceType));
		Map resourceMap = collectResourceInfos(u, r, dset, types, alsoInherited, isIntersect);
		return (ObjectResourceInfo) resourceMap.get(resourceType);
	}

	/**
	 * 收集与Dataset及其数据容器相关的所有指定的资源信息；若dataset为空，则取跟数据集无关的数据容器。
	 *
	 * @param types(Integer) 包含的资源类型
	 * @return key(Integer)：包含的资源类型，<br>
	 * value:包含所有组件对应此种资源类型的{@link ObjectResourceInfo}。
	 */
	private Map collectResourceInfos(JetUUniverse universe, IReport rInfo, DataSet dset, List types,
			boolean alsoInherited, boolean isIntersect) {
		// With a data set, only containers bound directly to it are visited. Without one, the
		// report's bound containers that use no data set are visited, so rInfo must be given in
		// that case.
		DataContainerInfoFactory factory = DataContainerInfoFactory.newInstance();
		Vector appropriateDataContainers;
		int alsDataConInf = 0;
		if (dset == null) {// 如果dataset为空，则取跟dataset无关的数据容器
			appropriateDataContainers = new Vector(getDataContainersOfReport(rInfo));
			alsDataConInf = 1;
		} else
			appropriateDataContainers = getDataContainers(dset);
		Map dataContainerInfos = new HashMap();
		// When every requested type is 4 or 5, the container info is built with its last flag
		// false; otherwise that flag is true. The fourth flag is false on the no-data-set path and
		// true otherwise.
		boolean onlyGetDimensionOrMeasure = allElementTypes(types);
		for (int i = 0; i < appropriateDataContainers.size(); i++) {
			IDataContainer c = (IDataContainer) appropriateDataContainers.elementAt(i);
			IReport iRep = ObjectLogicFactory.getBasicComponentLogic().getIReportOf((JetObject) c);
			// A given report narrows the containers to those whose owning report equals it.
			if (rInfo != null && !rInfo.equals(iRep))
				continue;
			Object ignoreMap = null;
			DataContainerInfo dataContainerI = null;
			if (onlyGetDimensionOrMeasure) {
				if (alsDataConInf != 0)
					dataContainerI = factory.createDataContainerInfo(universe, iRep, (JetObject) c, false, true,
							false);
				else
					dataContainerI = factory.createDataContainerInfo(universe, iRep, (JetObject) c, true, true,
							false);
			} else {
				if (alsDataConInf != 0)
					dataContainerI = factory.createDataContainerInfo(universe, iRep, (JetObject) c, false, true,
							true);
				else
					dataContainerI = factory.createDataContainerInfo(universe, iRep, (JetObject) c, true, true,
							true);
			}

			// Argument order matters here. The literal true fills accumulateInfo's isIntersect
			// parameter. This method's isIntersect fills isRootDataContainers, which decides
			// whether data set and query resources are merged in.
			for (int j = 0; j < types.size(); j++) {
				accumulateInfo(dataContainerInfos, dataContainerI, alsoInherited, true, dset,
						((Integer) types.get(j)).intValue(), isIntersect);
			}
		}
		return dataContainerInfos;
	}

	private boolean allElementTypes(List types) {
		// Returns true when every type is 4 or 5, including for an empty list.
		for (int i = 0; i < types.size(); i++) {
			int lt = ((Integer) types.get(i)).intValue();

			if (lt != 4 && lt != 5) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 将资源信息中的映射名和BL列名转化为一个集合。
	 */
	private Vector toMappingNames(JetUUniverse u, ObjectResourceInfo info, DataSet dataSet) {
		// Mapping names come first, then BL column names, with no duplicate check between the two
		// lists. A null info gives an empty vector.
		Vector result = new Vector();

		if (info == null)
			return result;

		result.addAll(info.getMappingName());
		result.addAll(info.getBlColumnName());
		return result;
	}

	/**
	 * 累积数据容器中可用的资源信息。
	 *
	 * @param accumulator 累积器，最终包含Integer　--〉　ResourceInfo的entry
	 * @param info        包含带查找信息的数据容器
	 */
	private void accumulateInfo(Map accumulator, DataContainerInfo info, boolean alsoInherited, boolean isIntersect,
			DataSet dset, int type, boolean isRootDataContainers) {
		// Containers bound to another data set contribute nothing. Each type's accumulated info is
		// created on first use and grows as each matching container is merged in. Computed
		// formulas are merged for both the physical and BL sides, then mapping names, then BL
		// column names.
		if (matchesDataSet(info, dset)) {
			GetResourceCondition con = getResourceCondition(type, alsoInherited);
			ObjectResourceInfo objectResourceInfo = getMergedResourceNameInfo(info, isIntersect, con,
					isRootDataContainers);
			ObjectResourceInfo fInfo = (ObjectResourceInfo) accumulator.get(type);
			if (fInfo == null) {
				fInfo = new ObjectResourceInfo();
				accumulator.put(type, fInfo);
			}
			mergeCompfml(fInfo, objectResourceInfo, false);
			mergeCompfml(fInfo, objectResourceInfo, true);
			List lstNames = objectResourceInfo.getMappingName();
			String mappingName;
			for (Iterator itMapping = lstNames.iterator(); itMapping.hasNext(); ) {
				mappingName = (String) itMapping.next();
				fInfo.addMappingName(mappingName);
			}
			lstNames = objectResourceInfo.getBlColumnName();
			for (Iterator itBLName = lstNames.iterator(); itBLName.hasNext(); ) {
				mappingName = (String) itBLName.next();
				fInfo.addBLColumnName(mappingName);
			}
		}
	}

	/**
	 * 如果dset为null，那么info中的dataset也为null，才算符合要求。
	 */
	private boolean matchesDataSet(DataContainerInfo info, DataSet dset) {
		// The test goes through the container's data set. A null dset matches only containers
		// without a data set, and a container without a data set never matches a non-null dset.
		if (info == null)
			return false;
		if (info.getDataSet() == null && dset == null)
			return true;
		else if (info.getDataSet() != null)
			return info.getDataSet().equals(dset);
		else
			return false;
	}

	/**
	 * 将源info中的计算字段合并到目标中
	 */
	private void mergeCompfml(ObjectResourceInfo fInfo, ObjectResourceInfo objectResourceInfo, boolean fromBL) {
		// Each entry maps a data container to the formula names it defines. Every pair is re-added
		// to the target on the same physical or BL side, as given by fromBL.
		Set mrFmlsSet = objectResourceInfo.getCompfml(fromBL);
		Map.Entry fmlentry;
		for (Iterator itMRFMLS = mrFmlsSet.iterator(); itMRFMLS.hasNext(); ) {
			fmlentry = (Map.Entry) itMRFMLS.next();
			IDataContainer dc = (IDataContainer) fmlentry.getKey();
			List fmlList = (List) fmlentry.getValue();
			for (Iterator itfmls = fmlList.iterator(); itfmls.hasNext(); ) {
				String fml = (String) itfmls.next();
				fInfo.addCTF(dc, fml, fromBL);
			}
		}
	}

	private Map mergeMaps(Map m1, Map m2) {
		// Copies every entry of m2 into m1, replacing values for shared keys. A null m1 starts a
		// new HashMap, and a null m2 returns m1 unchanged.
		if (m1 == null)
			m1 = new HashMap();
		if (m2 == null)
			return m1;

		Object oKey;
		for (Iterator i = m2.keySet().iterator(); i.hasNext(); ) {
			oKey = i.next();
			m1.put(oKey, m2.get(oKey));
		}
		return m1;
	}

	/**
	 * 获取此数据集及其数据容器使用到的资源名称
	 */
	public Vector getUsedResouceNames(JetUUniverse u, DataSet dset, IReport r) {
		// alsoInherit defaults to true.
		return getUsedResouceNames(u, dset, r, true);
	}

	@Override
	public Vector getUsedResouceNames(JetUUniverse u, DataSet dset, IReport r, boolean alsoInherit) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, " getUsedResouceNames...begine." + dset + ",   " + r);
		// Resource type 11 is type 0 plus original column names, original BL column names and
		// original computed formulas on both sides.
		ObjectResourceInfo rInfo = getResourceInfo(u, r, dset, 11, alsoInherit, true);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getUsedResouceNames...end.");
		return toMappingNames(u, rInfo, dset);
	}

	/**
	 * 根据给出的资源类型确定相应的资源获取条件。
	 *
	 * @param adhoc 是否包含匿名参数
	 */
	private GetResourceCondition getResourceCondition(int type, boolean adhoc) {
		// Turns an integer resource type into GetResourceCondition flags. Types 0, 11, 1, 2, 3, 8,
		// 9, 10 and 6 start from GetResourceCondition(0). Types 4 and 5 start from
		// GetResourceCondition(false) and only add original-name flags, 7 uses
		// GetResourceCondition(1), and any other value gets a bare GetResourceCondition(false).
		// The adhoc flag affects only types 0, 11, 1, 8 and 6.
		GetResourceCondition con;
		switch (type) {
			case 0:
				con = new GetResourceCondition(0);
				con.setIncludeAnonymousParmeter(adhoc);
				con.setIncludeBLRefParameter(true);
				con.setIncludeDimension(true);
				con.setIncludeDetailInfo(true);
				con.setIncludeMeasure(true);
				con.setIncludeFlyRsc(true);
				break;
			case 11:
				con = new GetResourceCondition(0);
				con.setIncludeAnonymousParmeter(adhoc);
				con.setIncludeBLRefParameter(true);
				con.setIncludeDimension(true);
				con.setIncludeDetailInfo(true);
				con.setIncludeMeasure(true);
				con.setIncludeFlyRsc(true);

				con.setIncludeOriginalColumnName(true);
				con.setIncludeOriginalBLColumnName(true);
				con.setIncludeOriginalCTF(true);
				con.setIncludeOriginalCTF_bl(true);

				break;
			// Type 1 keeps parameters, type 2 keeps formulas, and type 3 keeps database fields,
			// each by switching the other two kinds off.
			case 1:
				con = new GetResourceCondition(0);
				con.setIncludeAnonymousParmeter(adhoc);
				con.setIncludeFormula(false);
				con.setIncludeDBField(false);
				break;
			case 2:
				con = new GetResourceCondition(0);
				con.setIncludeParameter(false);
				con.setIncludeDBField(false);
				break;
			case 3:
				con = new GetResourceCondition(0);
				con.setIncludeFormula(false);
				con.setIncludeParameter(false);
				break;
			// Type 8 switches formulas, database fields and parameters all off; only the
			// anonymous-parameter flag varies.
			case 8:
				con = new GetResourceCondition(0);
				con.setIncludeAnonymousParmeter(adhoc);
				con.setIncludeFormula(false);
				con.setIncludeDBField(false);
				con.setIncludeParameter(false);
				break;
			// Types 9 and 10 switch the three plain kinds off and add BL-referenced formulas or
			// BL-referenced database fields respectively.
			case 9:
				con = new GetResourceCondition(0);
				con.setIncludeFormula(false);
				con.setIncludeParameter(false);
				con.setIncludeDBField(false);
				con.setIncludeBLRefFormula(true);
				break;
			case 10:
				con = new GetResourceCondition(0);
				con.setIncludeFormula(false);
				con.setIncludeParameter(false);
				con.setIncludeDBField(false);
				con.setIncludeBLRefDBField(true);
				break;
			// Type 6 keeps the GetResourceCondition(0) defaults and adds BL-referenced parameters,
			// plus anonymous ones when adhoc is true.
			case 6:
				con = new GetResourceCondition(0);
				con.setIncludeAnonymousParmeter(adhoc);
				con.setIncludeBLRefParameter(true);
				break;
			case 4:
				con = new GetResourceCondition(false);
				con.setIncludeOriginalColumnName(true);
				break;
			case 5:
				con = new GetResourceCondition(false);
				con.setIncludeOriginalColumnName(true);
				con.setIncludeOriginalBLColumnName(true);
				con.setIncludeOriginalCTF(true);
				con.setIncludeOriginalCTF_bl(true);
				break;
			case 7:
				con = new GetResourceCondition(1);
				break;
			default:
				con = new GetResourceCondition(false);
				break;
		}
		return con;
	}

	/**
	 * 取数据容器的资源信息，isRootDataContainers为true时并入数据集及其查询的资源信息。
	 */
	private ObjectResourceInfo getMergedResourceNameInfo(DataContainerInfo info, boolean isIntersect,
			GetResourceCondition con, boolean isRootDataContainers) {
		// The container's own info is the base object. union merges the data set and query info
		// into it in place, so the returned object holds all three when isRootDataContainers is
		// true.
		ObjectResourceInfo a = info.getResourceNameInfo(isIntersect, con);
		if (isRootDataContainers) {
			a.union(info.getDataSetResourceNameInfo(isIntersect, con));
			a.union(info.getDataSetQueryResourceNameInfo(isIntersect, con));
		}
		return a;
	}

	@Override
	public Vector getBlColumnNames(JetUUniverse u, DataSet dset, int type, IReport rep) {
		// Type 0 lists every qualified display name in the business view. Type 1 lists the element
		// names used by containers of rep, and type 2 adds the data set's additional names as
		// written. Type 3 returns the additional names the data set reports, and any other type
		// returns null.
		Vector v = null;
		switch (type) {
			case 0:
				v = new Vector(getQualifiedDisplayNames(u, dset));
				break;
			case 1:
				v = new Vector(getElementNames(u, dset, rep));

				break;
			case 2:
				v = new Vector(getElementNames(u, dset, rep));
				addNames(v, dset.getAdditionalNames(), false);
				break;
			case 3:// 仅附加字段
				return dset.getAdditionalNames();
			default:
				break;
		}
		return v;
	}

	@Override
	public Vector getFormulaNames(JetUUniverse u, DataSet dset, int type) {

		// Type 0 lists every formula resource the data source and query expose, and type 1 the
		// formulas the containers use. Type 2 adds the additional names that ResourceTool
		// classifies as formulas, upper-cased, and type 3 returns only those. Other types return
		// null.
		Vector v = null;

		switch (type) {
			case 0:
				return classifyResourceNames(u, dset, 2, false);
			case 1:
				return new Vector(getUsedFormulaNames(u, dset));
			case 2:
				v = new Vector(getUsedFormulaNames(u, dset));
				addNames(v, (Vector) ResourceTool.classfyResourceNames(u, dset.getQueryInfo(),
						dset.getAdditionalNames()).get("formula"), true);
				break;
			case 3:// 仅附加字段
				v = (Vector) ResourceTool.classfyResourceNames(u, dset.getQueryInfo(),
						dset.getAdditionalNames()).get("formula");
				break;
			default:
				break;
		}
		return v;
	}

	/**
	 * 返回与dataset相关的物理字段名称。
	 */
	@Override
	public Vector getDbFieldNames(JetUUniverse u, DataSet dset, int type) {
		// Follows the same scheme as getFormulaNames for database fields: classifyResourceNames
		// kind 3, the used names from getUsedDBFildNames, and the "dbfield" bucket of the
		// classified additional names.
		Vector v = null;

		switch (type) {
			case 0:
				return classifyResourceNames(u, dset, 3, false);
			case 1:
				return getUsedDBFildNames(u, dset);
			case 2:
				v = getUsedDBFildNames(u, dset);
				addNames(v, (Vector) ResourceTool.classfyResourceNames(u, dset.getQueryInfo(),
						dset.getAdditionalNames()).get("dbfield"), true);
				break;
			case 3:// 仅附加字段
				v = (Vector) ResourceTool.classfyResourceNames(u, dset.getQueryInfo(),
						dset.getAdditionalNames()).get("dbfield");
				break;
			default:
				break;
		}
		return v;
	}

	@Override
	public Vector getParameterNames(JetUUniverse u, DataSet dset, int type, boolean complex) {
		// Follows the same scheme for parameters. complex keeps cascading-only parameters for type
		// 0, and for types 1 and 2 it switches anonymous parameters on.
		Vector v = null;
		switch (type) {
			case 0:// 参数
				return classifyResourceNames(u, dset, 1, complex);
			case 1:
				return getUsedParameterNameList(u, dset, complex);
			case 2:
				v = getUsedParameterNameList(u, dset, complex);
				addNames(v, (Vector) ResourceTool.classfyResourceNames(u, dset.getQueryInfo(),
						dset.getAdditionalNames()).get("parameter"), true);
				break;
			case 3:// 仅附加字段
				v = (Vector) ResourceTool.classfyResourceNames(u, dset.getQueryInfo(),
						dset.getAdditionalNames()).get("parameter");

				break;
			default:
				break;
		}
		return v;
	}

	@Override
	public Vector getResourceNames(JetUUniverse u, DataSet dset, int type, boolean forHdataset) {
		return resolveResourceNames(u, dset, type, forHdataset);
	}

	private Vector resolveResourceNames(JetUUniverse u, DataSet dset, int type, boolean forhds) {
		// Type 0 lists every resource the query exposes, and type 1 the parameter names the
		// containers use (resource type 6). Type 2 adds the data set's additional mapping names,
		// upper-cased, and type 3 returns only those. Anything else is empty. forhds keeps
		// cascading-only parameters for type 0 and becomes alsoInherited for types 1 and 2.
		if (dset == null)
			return new Vector(0);
		Vector v = null;
		switch (type) {
			case 0:
				return classifyResourceNames(u, dset, 6, forhds);
			case 1:
				return getMappedResourceNames(u, dset, forhds);
			case 2:
				v = getMappedResourceNames(u, dset, forhds);
				addNames(v, getDataSetAdditionalMappingNames(u, null, dset), true);
				return v;
			case 3:
				v = new Vector(getDataSetAdditionalMappingNames(u, null, dset));
				return v;
			default:
				return new Vector();
		}
	}

	@Override
	public Vector getResourceNamesForRLFilter(JetUUniverse u, DataSet dset, int type, boolean forhds) {
		// Narrows the names to those usable in a row-level filter. Iterating from the end lets
		// entries be removed without disturbing the indexes still to be visited.
		Vector v = getResourceNames(u, dset, type, forhds);
		for (int i = v.size() - 1; i >= 0; i--) {
			int sqlType = 0;
			String name = (String) v.elementAt(i);
			// Names are resolved within the data set first. Failing that, a universe-wide hit is
			// accepted only when it is a parameter. An unresolved name, or an entity without a
			// column description, keeps sqlType 0 for the comparability test.
			JetUResourceEntity entity = getResourceByName(u, dset, name);
			if (entity == null) {
				entity = u.getAnyResourceByName(name);
				if (entity instanceof JetUParameter) {
				} else {
					entity = null;
				}
			}
			if (entity != null) {
				DbColDesc colDesc = entity.getColDesc();
				if (colDesc != null) {
					sqlType = colDesc.getSqlType();
				}
			}
			// 过滤掉不可比较类型的字段
			boolean isCompareAble = DataTypeUtils.isCompareAble(sqlType);
			// Removal order: non-comparable types first, then summaries, then formulas whose
			// ReportTools formula type is 105, 101, 102 or 103.
			if (!isCompareAble) {
				v.remove(name);
			} else if (entity instanceof JetUSummary) {
				// 过滤掉汇总值
				v.remove(name);
			} else if (entity instanceof JetUFormula) {
				int fmlType = ReportTools.getFormulaType(u, dset.getDataSourceName(), (JetUFormula) entity);
				if (fmlType == 105 || fmlType == 101 || fmlType == 102 || fmlType == 103) {
					v.remove(name);
				}
			}

		}
		return v;
	}

	@Override
	public Vector getResourceNames(JetUUniverse u, DataSet dset, int type, IntVector fmltype, boolean isAgg,
			boolean forhds) {
		// Filters the names returned by getResourceNames. Without a universe or data set the
		// result is empty.
		if (u == null || dset == null)
			return new Vector(0);
		Vector v = getResourceNames(u, dset, type, forhds);


		for (int i = v.size() - 1; i >= 0; i--) {
			String name = (String) v.elementAt(i);
			JetUResourceEntity entity = u.getResourceByName(dset.getDataSourceName(), dset.getQueryName(), name);
			// Formula filtering runs only when fmltype is given: summaries are removed unless
			// isAgg, and formulas stay only when their formula type is in fmltype. Cascading-only
			// parameters are removed separately when forhds is false. A name that resolves to no
			// entity passes every test and is kept.
			if (fmltype != null) {
				if (entity instanceof JetUSummary && !isAgg) {
					v.remove(name);
				} else if (entity instanceof JetUFormula) {
					int fmlType = ReportTools.getFormulaType(u, dset.getDataSourceName(), (JetUFormula) entity);
					if (!fmltype.contains(fmlType)) {
						v.remove(name);
					}
				}
			}
			if (!forhds) {// 过滤掉级联参数
				if (isCascadingParameter(entity)) {
					v.remove(name);
				}
			}
		}
		return v;
	}

	private Vector classifyResourceNames(JetUUniverse u, DataSet ds, int ii, boolean forhds) {
		// Works from the resources the universe exposes for the data set's source and query, and
		// returns upper-cased names. ii picks the kind: 1 for parameters, 2 for anything
		// implementing JetUFormulaInterface, 3 for database fields, 6 for every resource; other
		// values give an empty vector. ds must be non-null, since its names are read before the
		// universe check.
		Vector v = new Vector();
		String dataSourceName = ds.getDataSourceName();
		String queryName = ds.getQueryName();
		if (u == null)
			return v;
		Vector resources = u.getAvailableResourceEntitys(dataSourceName, queryName);
		JetUResourceEntity resource = null;
		int size = resources.size();
		for (int i = 0; i < size; i++) {
			resource = (JetUResourceEntity) resources.elementAt(i);
			switch (ii) {
				case 1:
					if (resource instanceof JetUParameter) {
						// Cascading-only parameters are skipped for kinds 1 and 6 unless forhds is
						// true.
						if (!forhds) {// 过滤掉级联参数
							if (isCascadingParameter(resource)) {
								continue;
							}
						}
						v.addElement(resource.getResourceNameInUpperCase());
					}
					break;
				case 2:
					if (resource instanceof JetUFormulaInterface) {
						v.addElement(resource.getResourceNameInUpperCase());
					}
					break;
				case 3:
					if (resource instanceof JetUDBField) {
						v.addElement(resource.getResourceNameInUpperCase());
					}
					break;
				case 6:
					if (!forhds) {// 过滤掉级联参数
						if (isCascadingParameter(resource)) {
							continue;
						}
					}
					v.addElement(resource.getResourceNameInUpperCase());
					break;
				default:
					break;
			}
		}
		return v;
	}

	private boolean isCascadingParameter(JetUResourceEntity resource) {
		// A resource that is not a parameter is never cascading.
		if (resource instanceof JetUParameter) {
			ParamDesc pDesc = ((JetUParameter) resource).getParamDesc();
			return isCascadingOnly(pDesc);
		}
		return false;
	}

	private boolean isCascadingOnly(ParamDesc pDesc) {
		// Cascading-only means the descriptor is cascading and not also set as a parameter. A
		// descriptor with both flags counts as an ordinary parameter.
		if (pDesc.isCascading() && !pDesc.isSetAsParameter())
			return true;
		return false;
	}

	@Override
	public String[] getJoins(JetUUniverse u, JetRptOnDemandDataSet dset) throws JException {
		// The join table names and the columns picked by the data set's mapping list type (with
		// cascading parameters kept) are turned into arrays through the typed empty array.
		// DataTools.chkJoinPath then works out the join path, and a BLException is rethrown
		// wrapped in a JException.
		String[] result = new String[0];
		String[] joinTables = (String[]) dset.getJoinNames().toArray(result);
		String[] columns = (String[]) getResourceNames(u, dset, dset.getMappingListType(), true).toArray(result);
		try {
			result = DataTools.chkJoinPath(u, dset.getDataSourceName(), dset.getQueryName(), joinTables, columns);

		} catch (BLException be) {
			throw new JException(be);
		}
		return result;
	}

	/**
	 * @param blQualifyName BL节点的限定名称
	 */
	@Override
	public BLNode getRefDataElement(JetUUniverse u, IReport r, DataSet ds, String blQualifyName) {
		// Resolves the qualified name in a fresh Scope built from the universe, report and data
		// set.
		return new Scope(u, r, ds).getBLNodeByQualifiedDisplayName(blQualifyName);
	}

	@Override
	public Vector getUsedMappingNames(JetUUniverse u, DataSet ds) {
		// Resource type 4 keeps original column names only.
		ObjectResourceInfo rInfo = getResourceInfo(u, null, ds, 4, true, true);
		return toMappingNames(u, rInfo, ds);
	}

	@Override
	public Vector getDataFormat(IReport r, JetUUniverse u, DataSet dset, String resourceName, boolean qualifyName,
			String aggFunc) {
		// Delegates with the data set's source, query, BL name and resource type.
		return getDataFormat(r, u, dset.getDataSourceName(), dset.getQueryName(), dset.getBlName(),
				dset.getDataResourceType(), resourceName, qualifyName, aggFunc);
	}

	/**
	 * @param aggFunc 与数据相关的聚合函数
	 */
	@Override
	public Vector getDataFormat(IReport r, JetUUniverse u, String dsName, String qName, String blName, int rType,
			String resourceName, boolean qualifyName, String aggFunc) {
		// With a qualified name the BL node is found first, and a measure replaces the caller's
		// aggFunc with its own aggregate function. A name that does not resolve, on either path,
		// is traced as CannotFindEntity and returns null, whereas the entity overload returns an
		// empty vector.
		JetUResourceEntity resource = null;
		DbColDesc colDesc = null;
		if (qualifyName) {
			BLNode node = getRefDataElementByBLQualifyName(u, r, dsName, qName, blName, rType, resourceName);
			if (!(node instanceof DataElementInfo)) {
				JRLog.trace(6, new CannotFindEntity(resourceName));
				return null;
			}
			resource = getResourceEntity(u, r, dsName, qName, blName, rType, (DataElementInfo) node);
			if (node instanceof MeasureInfo)
				aggFunc = ((MeasureInfo) node).getAggFunction();
		} else {
			resource = resourceName == null ? null : u.getResourceByName(dsName, qName, resourceName);
			if (resource == null) {
				JRLog.trace(6, new CannotFindEntity(resourceName));
				return null;
			}
		}

		return getDataFormat(resource, aggFunc);
	}

	@Override
	public Vector getDataFormat(JetUResourceEntity resource, String aggFunc) {
		// A missing entity or column description gives an empty vector. With an aggregate
		// function, the format list is built from the SQL type the function produces rather than
		// the column's type. Without one, the list comes straight from the column description.
		if (resource == null)
			return new Vector();

		DbColDesc colDesc = resource.getColDesc();

		if (colDesc == null)
			return new Vector();

		Vector dataFormat = null;
		if (!isBlank(aggFunc)) {
			int sqlType = getFuncSqlType(aggFunc, colDesc.getSqlType());
			dataFormat = ReportFormat.getMoreFormat(sqlType, 100);
		} else
			dataFormat = ReportFormat.getMoreFormat(colDesc);
		return dataFormat;
	}

	/**
	 * 获取SQL数据类型
	 */
	@Override
	public int getDataSqlType(JetUUniverse u, IReport r, DataSet ds, String rname, boolean isQualifyName) {
		// Delegates with the data set's source, query, BL name and resource type.
		return getDataSqlType(u, r, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
				rname, isQualifyName);
	}

	@Override
	public int getDataSqlType(JetUUniverse u, Scope scope, DataElementInfo info) {
		// The entity's own type comes first, and a measure then converts it through its aggregate
		// function.
		int sqlType = getDataSqlType(scope.getResourceEntity(info));
		if (info != null && info instanceof MeasureInfo) {
			MeasureInfo measure = (MeasureInfo) info;
			String aggName = measure.getAggFunction();

			sqlType = getFuncSqlType(aggName, sqlType);
		}
		return sqlType;
	}

	/**
	 * 获取SQL数据类型，度量则按其聚合函数计算。
	 *
	 * @param rname 可以是BL限定名或mapping name,取决于isQualifyName
	 */
	@Override
	public int getDataSqlType(JetUUniverse u, IReport r, String dsName, String qName, String blName, int rType,
			String rname, boolean isQualifyName) {
		// Returns 0 for a missing universe or name and for any name that cannot be resolved, so 0
		// also means unknown. Only a BL node that is a measure has its aggregate function applied;
		// a plain mapping name never does.
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getDataSqlType...unv " + u + ",report " + r + ",dsname " + dsName + ",queryname "
					+ qName + ",blName " + blName + ",dataResourceType " + rType + ",name " + rname + ",isQualifyName "
					+ isQualifyName);
		if (u == null || rname == null || rname.isEmpty())
			return 0;
		BLNode node = null;
		String aggName = null;
		int sqlType = 0;
		JetUResourceEntity resource = null;
		DbColDesc colDesc = null;
		if (isQualifyName) { // 说明是BL限定名
			node = getRefDataElementByBLQualifyName(u, r, dsName, qName, blName, rType, rname);
			if (!(node instanceof DataElementInfo)) {
				JRLog.trace(6, new CannotFindEntity(rname));
				return 0;
			}
			resource = getResourceEntity(u, r, dsName, qName, blName, rType, (DataElementInfo) node);
		} else {
			resource = rname == null ? null : u.getResourceByName(dsName, qName, rname);
			if (resource == null) {
				JRLog.trace(6, new CannotFindEntity(rname));
				return 0;
			}
		}
		sqlType = getDataSqlType(resource);

		if (node != null && node instanceof MeasureInfo) {
			MeasureInfo measure = (MeasureInfo) node;
			aggName = measure.getAggFunction();
			sqlType = getFuncSqlType(aggName, sqlType);
		}
		return sqlType;
	}

	/**
	 * 得到指定名称对应的资源对象 <BR>
	 *
	 * @param rname         表示要查询的名称 <BR>
	 * @param isQualifyName 当布尔值为true的时候，表示rname为BL的名字<BR>
	 *                      当布尔值为false的时候，表示rname为资源的名字<BR>
	 * @return rname表示的资源对象 <BR>
	 */
	@Override
	public JetUResourceEntity getResourceEntity(JetUUniverse u, IReport r, DataSet ds, String rname,
			boolean isQualifyName) {
		return getResourceEntity(u, r, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),
				ds.getDataResourceType(), rname, isQualifyName);
	}

	/**
	 * 得到指定名称对应的资源对象 <BR>
	 *
	 * @param dsName        数据源名称 <BR>
	 * @param qName         查询名称 <BR>
	 * @param name          表示要查询的名称 <BR>
	 * @param isQualifyName true：name为BL的名字<BR>
	 *                      false：name为资源的名字<BR>
	 * @return name表示的资源对象 <BR>
	 */
	@Override
	public JetUResourceEntity getResourceEntity(JetUUniverse u, IReport r, String dsName, String qName, String blName,
			int rType, String name, boolean isQualifyName) {
		// For a qualified name, a Scope that includes the query resolves the BL node and then its
		// entity; a node that is not a DataElementInfo gives null. For a plain name, the Scope is
		// built without the query name and the name is looked up with false as the second flag.
		JetUResourceEntity entity = null;
		if (isQualifyName) {
			Scope scope = new Scope(r, u, dsName, qName, blName, rType);
			BLNode node = getRefDataElementByBLQualifyName(u, r, dsName, qName, blName, rType, name);
			if (!(node instanceof DataElementInfo)) {
				entity = null;
			} else {
				DataElementInfo info = (DataElementInfo) node;
				entity = scope.getResourceEntity(info);
			}
		} else {
			Scope scope = new Scope(r, u, dsName, null, blName, rType);
			entity = scope.getResourceEntity(name, false);
		}
		return entity;
	}

	/**
	 * 得到BL节点对应的资源对象 <BR>
	 *
	 * @param dsName 数据源名称 <BR>
	 * @param qName  查询名称 <BR>
	 * @param bl     BL节点 <BR>
	 */
	@Override
	public JetUResourceEntity getResourceEntity(JetUUniverse u, IReport r, String dsName, String qName, String blName,
			int rType, DataElementInfo bl) {
		JetUResourceEntity entity = null;
		// Resolves the node through a Scope built from the given source, query, BL name and
		// resource type.
		Scope scope = new Scope(r, u, dsName, qName, blName, rType);
		entity = scope.getResourceEntity(bl);
		return entity;
	}

	/**
	 * 根据限定名称取BL节点。
	 *
	 * @param u            数据字典
	 * @param r            报表实例
	 * @param dName        数据源名称
	 * @param qName        查询名称
	 * @param rType        数据资源类型
	 * @param dimOrMeasure BL节点的限定名称
	 */
	@Override
	public BLNode getRefDataElementByBLQualifyName(JetUUniverse u, IReport r, String dName, String qName, String blName,
			int rType, String dimOrMeasure) {
		// Builds a one-off Scope and asks it for the node with that qualified display name.
		return new Scope(r, u, dName, qName, blName, rType).getBLNodeByQualifiedDisplayName(dimOrMeasure);
	}

	private BLNode getBlNodeByName(Scope aScope, String blQualifyName) {
		return aScope.getBLNodeByQualifiedDisplayName(blQualifyName);
	}

	/**
	 * 获得资源在原物理数据库中字段的SQL类型
	 */
	@Override
	public int getDataSqlType(JetUResourceEntity resource) {
		// Any exception while reading the column description is traced and turns into 0. That is
		// the same value returned for a null entity or a missing description.
		if (resource == null)
			return 0;
		DbColDesc colDesc = null;
		try {
			colDesc = resource.getColDesc();
		} catch (Exception ce) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Not find database with this resouce entity " + resource);
		}
		return colDesc == null ? 0 : colDesc.getSqlType();
	}

	@Override
	public int getFuncSqlType(String funcName, int originalSqlType) {
		// Delegates to Types.getFuncSqlType with the function name and the column's original type.
		return Types.getFuncSqlType(funcName, originalSqlType);
	}

	/**
	 * @return 如果queriable不是已知的类型（包括null），返回null。
	 */
	@Override
	public String getQueryName(JetUQueriable queriable) {
		// Each of the four queriable kinds exposes a name property read with get(). Any other
		// kind, including null, gives null.
		if (queriable instanceof JetUQuery) {
			return ((JetUQuery) queriable).name.get();
		}
		if (queriable instanceof JetUFileQuery) {
			return ((JetUFileQuery) queriable).name.get();
		}
		if (queriable instanceof JetUProcedure) {
			return ((JetUProcedure) queriable).name.get();
		}
		if (queriable instanceof JetUUserDataSource) {
			return ((JetUUserDataSource) queriable).name.get();
		}
		return null;
	}

	@Override
	public JetUDatabase getDatabase(JetUQueriable queriable) {
		// Covers the same four kinds as getQueryName; anything else, including null, gives null.
		if (queriable instanceof JetUQuery) {
			return ((JetUQuery) queriable).getDatabase();
		}
		if (queriable instanceof JetUFileQuery) {
			return ((JetUFileQuery) queriable).getDatabase();
		}
		if (queriable instanceof JetUProcedure) {
			return ((JetUProcedure) queriable).getDatabase();
		}
		if (queriable instanceof JetUUserDataSource) {
			return ((JetUUserDataSource) queriable).getDatabase();
		}
		return null;
	}

	/**
	 * 设置字段的单元格格式及报表字段格式
	 */
	@Override
	public void setDataFormat(JetUUniverse u, DataSet dset, JetRptObject c) {
		// Walks every component under c and styles the fields it finds. A null data set is traced
		// and ignored, and a null component is ignored.
		JRLog.trace(6, "setDataFormat....dataset:" + dset + " object:" + c);
		if (dset == null) {
			JRLog.trace(6, 3215011);
			return;
		}

		if (c == null)
			return;
		IDataContainer ic = getBindDataContainer(c);
		// The BL flag comes from the container bound to c. For every field it decides whether
		// names are BL qualified names to resolve or plain column names.
		boolean fromBl = isFromBl((JetObject) ic);
		JetObject comp = null;
		TreeIterater itCompsInDC = new TreeIterater(c, false);
		while ((comp = (JetObject) itCompsInDC.next()) != null) {
			String rscName = "";
			String aggFunc = null;
			// Cross-tabs are styled by formatCrossTab, and their subtree is skipped so their
			// fields are not styled a second time by this loop.
			if (comp instanceof JetRptCTCrossTab) {
				IReport r = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(c);
				formatCrossTab(u, r, dset, (JetRptCTCrossTab) comp);
				itCompsInDC.skipBranch();
				continue;
			} else if (comp instanceof JetRptChartPlatform) {
				// 跳过图表中的字段
				itCompsInDC.skipBranch();
				continue;
			} else if (comp instanceof JetRptDBField || comp instanceof JetRptSystemField) {
				JetRptField f = (JetRptField) comp;
				// A DB field is styled from its resource. In BL mode the BL column name is mapped
				// to the node's mapping name, and a measure also supplies its aggregate function.
				// setFieldStyle then does the work and the loop moves on.
				if (comp instanceof JetRptDBField) {
					if (fromBl) {
						BLNode blNode = getRefDataElement(u, null, dset, ((JetRptDBField) f).blColumnName.get());
						if (blNode != null && blNode instanceof DataElementInfo)
							rscName = ((DataElementInfo) blNode).getRefMappingName();
						if (blNode != null && blNode instanceof MeasureInfo)
							aggFunc = ((MeasureInfo) blNode).getAggFunction();
					} else
						rscName = ((JetRptDBField) f).columnName.get();
					setFieldStyle(u, dset, rscName, aggFunc, f);
					continue;
				}
				// System field type 9 takes its resource from the nearest enclosing group panel
				// that is not a report panel. The panel's BL column name or group-by column gives
				// the resource name; without such a panel the name stays empty.
				if (((JetRptSystemField) comp).fieldType.intValue() == 9) {
					// 设置分组名字段的格式
					JetObject obj = null;
					for (obj = (JetObject) comp.getParent(); obj != null;) {
						if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel))
							break;
						else
							obj = (JetObject) obj.getParent();
					}
					if (obj != null) {
						if (fromBl) {
							BLNode blNode = getRefDataElement(u, null, dset,
									((JetRptGroupPanel) obj).blColumnName.get());
							if (blNode != null && blNode instanceof DataElementInfo)
								rscName = ((DataElementInfo) blNode).getRefMappingName();
							if (blNode != null && blNode instanceof MeasureInfo)
								aggFunc = ((MeasureInfo) blNode).getAggFunction();
						} else
							rscName = ((JetRptGroupPanel) obj).groupBy.get();
					}

					// The style table holds every style property of the database resource with
					// that name, plus format and alignment defaults from its SQL type. The format
					// is then forced again from the resource and the aggregate function.
					Vector v = new Vector(8);
					v.add(f.bold.getName());
					Hashtable retStyles = getFieldStyleProps(u, null, dset, rscName, false, v, true);
					setFieldStyleProps(f, retStyles);
					applyFormat(getResourceEntity(u, null, dset, rscName, false), aggFunc, f, true);
					// Non-positive sizes fall back to 6000 wide and 1037 high, the same pair used
					// for other fields in this class.
					if (f.width.get() <= 0) {
						f.width.setUnitValue(6000);
					}
					if (f.height.get() <= 0) {
						f.height.setUnitValue(1037);
					}
					// Inside a group panel, the group-name field is then made bold with horizontal
					// alignment 0, overriding what the resource supplied.
					if (obj != null)
						setSystemFieldDefaults((JetRptSystemField) f);
					continue;
				}
			} else {
				// Any other component kind is left alone.
				continue;
			}
			// Only system fields other than type 9 reach this point, and aggFunc is still null
			// here. So the format is set only when the field has none, using the column
			// description JetRptSystemField gives for its field type. An unsupported type is
			// logged and the field is skipped, sizes included.
			if (isBlank(((JetRptField) comp).format.get()) || !isBlank(aggFunc)) {
				DbColDesc colDesc = null;
				try {
					colDesc = JetRptSystemField.getColDescForType(((JetRptSystemField) comp).fieldType.intValue());
				} catch (JRUnSupportedSpecialTypeException e) {
					JRLog.error(3, 3215001, e);
					continue;
				}
				Vector v = ReportFormat.getMoreFormat(colDesc);
				((JetRptField) comp).format.setList(v);
				((JetRptField) comp).format.set(DataTypeUtils.getDefaultFormat(colDesc.getSqlType()));
			}
			if (((JetRptField) comp).width.get() <= 0) {
				((JetRptField) comp).width.setUnitValue(6000);
			}

			if (((JetRptField) comp).height.get() <= 0) {
				((JetRptField) comp).height.setUnitValue(1037);
			}
		}
	}

	private void setSystemFieldDefaults(JetRptSystemField field) {
		// Null-tolerant: a null field is left alone.
		if (field != null) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}
	}

	@Override
	public String getDefaultFormat(JetUUniverse u, DataSet ds, String rName, String aggName) {
		// Looks the name up among the data source's database resources, not through the query,
		// then defers to the entity overload. A null universe or data set gives null.
		if (u == null || ds == null)
			return null;
		JetUResourceEntity entity = getEntityByName(u, ds, rName);
		return getDefaultFormat(entity, aggName);
	}

	@Override
	public String getDefaultFormat(JetUResourceEntity entity, String aggName) {
		// Keeps the resource's own format only when it is non-empty and the aggregate function
		// leaves the default format unchanged. With no aggregate, sqlTypeAggName equals sqlType,
		// the comparison holds, and a stored format is returned as is. With an aggregate whose
		// result type has a different default format, the stored format is ignored and
		// DataTypeUtils supplies the default for the result type.
		if (entity == null)
			return null;
		Vector attrs = new Vector();
		String key = PropertyNames.getDefinitionName(PropertyNames.Format);
		attrs.add(key);
		// false with a one-key list keeps only the format property from the resource.
		Hashtable props = collectStyleValues(entity, attrs, false);
		int sqlType = getDataSqlType(entity);
		boolean ccs = false;
		int sqlTypeAggName = sqlType;
		if (!isBlank(aggName)) {
			sqlTypeAggName = getFuncSqlType(aggName, sqlType);
		}
		ccs = isSameAttribute(sqlTypeAggName, sqlType, 0);
		if (ccs && props.get(key) != null && ((String) props.get(key)).length() != 0) {
			return (String) props.get(key);
		} else {
			return DataTypeUtils.getDefaultFormat(sqlTypeAggName);
		}
	}

	/**
	 * @param attribute 0：格式，1：水平对齐，2：垂直对齐
	 */
	private boolean isSameAttribute(int sqlTypeAggName, int sqlType, int attribute) {
		// Compares the defaults DataTypeUtils gives the two SQL types for one attribute: 0 is
		// format, 1 horizontal alignment, 2 vertical alignment. Any other code reports the two as
		// different.
		switch (attribute) {
			case 0:
				return DataTypeUtils.getDefaultFormat(sqlTypeAggName).equals(DataTypeUtils.getDefaultFormat(sqlType));
			case 1:
				return DataTypeUtils.getDefaultHAlignment(sqlTypeAggName) == DataTypeUtils.getDefaultHAlignment(sqlType);
			case 2:

				return DataTypeUtils.getDefaultVAlignment(sqlTypeAggName) == DataTypeUtils.getDefaultVAlignment(sqlType);
			default:
				break;
		}

		return false;
	}

	/**
	 * @param rName 资源名称
	 * @return 数据源中对应的资源对象
	 */
	private JetUResourceEntity getEntityByName(JetUUniverse u, DataSet ds, String rName) {
		// ds must be non-null and its data source must resolve to a database, since the lookup
		// result is dereferenced directly.
		if (u == null || rName == null)
			return null;
		return u.getDatabase(ds.getDataSourceName()).getResourceByName(rName);
	}

	@Override
	public String getDefaultHAlignment(JetUUniverse u, DataSet ds, String rName, String aggName) {
		// Uses the same database lookup as getDefaultFormat.
		if (u == null || ds == null)
			return null;
		JetUResourceEntity entity = getEntityByName(u, ds, rName);
		return getDefaultHAlignment(entity, aggName);
	}

	@Override
	public String getDefaultHAlignment(JetUResourceEntity entity, String aggName) {
		// Applies the getDefaultFormat rule to horizontal alignment, except that any non-null
		// stored value counts, even an empty one.
		if (entity == null)
			return null;
		Vector attrs = new Vector();
		String key = PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment);
		attrs.add(key);
		Hashtable props = collectStyleValues(entity, attrs, false);
		int sqlType = getDataSqlType(entity);
		boolean ccs = false;
		int sqlTypeAggName = sqlType;
		if (!isBlank(aggName)) {
			sqlTypeAggName = getFuncSqlType(aggName, sqlType);
		}
		ccs = isSameAttribute(sqlTypeAggName, sqlType, 1);
		if (ccs && props.get(key) != null) {
			return (String) props.get(key);
		}
		return getHorizontalAlignmentName(sqlTypeAggName);
	}

	/**
	 * 返回SQL类型默认的水平对齐方式名称
	 */
	private String getHorizontalAlignmentName(int sqlTypeAggName) {
		// The default alignment code is used as an index into
		// EnumerationConstant.ALIGNMENT_HOR_STR_NAMES to get the name.
		int defaultHAlign = DataTypeUtils.getDefaultHAlignment(sqlTypeAggName);
		return EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[defaultHAlign];
	}

	@Override
	public String getDefaultVAlignment(JetUUniverse u, DataSet ds, String rName, String aggName) {
		if (u == null || ds == null)
			return null;
		JetUResourceEntity entity = getEntityByName(u, ds, rName);
		return getDefaultVAlignment(entity, aggName);
	}

	@Override
	public String getDefaultVAlignment(JetUResourceEntity entity, String aggName) {
		// Applies the same rule to vertical alignment, with names taken from
		// ALIGNMENT_VER_STR_NAMES.
		if (entity == null)
			return null;
		Vector attrs = new Vector();
		String key = PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment);
		attrs.add(key);
		Hashtable props = collectStyleValues(entity, attrs, false);
		int sqlType = getDataSqlType(entity);
		boolean ccs = false;
		int sqlTypeAggName = sqlType;
		if (!isBlank(aggName)) {
			sqlTypeAggName = getFuncSqlType(aggName, sqlType);
		}
		ccs = isSameAttribute(sqlTypeAggName, sqlType, 2);
		if (ccs && props.get(key) != null) {
			return (String) props.get(key);
		}
		return getVerticalAlignmentName(sqlTypeAggName);
	}

	/**
	 * 返回SQL类型默认的垂直对齐方式名称
	 */
	private String getVerticalAlignmentName(int sqlTypeAggName) {
		int defaultVAlignment = DataTypeUtils.getDefaultVAlignment(sqlTypeAggName);
		return EnumerationConstant.ALIGNMENT_VER_STR_NAMES[defaultVAlignment];
	}

	@Override
	public void setFieldStyle(JetUUniverse u, DataSet dset, String rName, String aggFcName, JetRptField f) {
		// Resolves the name among the data source's database resources, and the database must
		// exist. A null universe or name does nothing.
		if (u == null || rName == null)
			return;

		JetUResourceEntity entity = u.getDatabase(dset.getDataSourceName()).getResourceByName(rName);
		setFieldStyle(entity, aggFcName, f);
	}

	@Override
	public void setFieldStyle(JetUResourceEntity entity, String aggFn, JetRptField f) {
		// Copies style from the resource to the field in three stages: property values first, then
		// format and alignments, then fallback values for size and padding. A null entity or field
		// does nothing.
		if (entity == null || f == null)
			return;
		Hashtable props = getResourceEntityStyleProperties(entity);
		Hashtable pros2 = f.getProperties();
		String name;
		for (Enumeration names = props.keys(); names.hasMoreElements(); ) {
			name = (String) names.nextElement();
			// Only properties the field also has are copied. Properties that bind the field to a
			// column or BL column are never overwritten, and a string list receives its choice
			// list along with its value.
			if (!pros2.containsKey(name))
				continue;
			if (name.equals(f.width.getName()) || name.equals(f.height.getName())) // 仅设置非位置属性
				continue;
			JetProperty jpOrj = (JetProperty) pros2.get(name);
			if (jpOrj instanceof JetColumnable || jpOrj instanceof JetBLColumnable)
				continue;
			JetProperty jp = (JetProperty) props.get(name);
			jpOrj.setUnitValue(jp.toUnitString());
			if (jpOrj instanceof JetStringList)
				((JetStringList) jpOrj).setList(((JetStringList) jp).getList());
		}

		// 设置格式属性
		if (props.get(f.format.getName()) == null) {
			// When the resource defines no format, the field format is forced from the type
			// defaults. When it does, the copied value stays unless the aggregate function changes
			// the default format. Both alignments below follow the same rule.
			applyFormat(entity, aggFn, f, true);
		} else {
			applyFormat(entity, aggFn, f, false);
		}
		// 设置水平对齐属性
		if (props.get(f.HAlignment.getName()) == null) {
			applyHAlignment(entity, aggFn, f, true);
		} else {
			applyHAlignment(entity, aggFn, f, false);
		}
		// 设置垂直对齐属性
		if (props.get(f.VAlignment.getName()) == null) {
			applyVAlignment(entity, aggFn, f, true);
		} else {
			applyVAlignment(entity, aggFn, f, false);
		}

		// A non-positive width or height falls back to 6000 or 1037. Negative padding is clamped
		// to 0, and zero is left as is.
		if (f.width.get() <= 0) {
			f.width.setUnitValue(6000);
		}

		if (f.height.get() <= 0) {
			f.height.setUnitValue(1037);
		}

		if (f.topPadding.get() < 0) {
			f.topPadding.setUnitValue(0);
		}

		if (f.leftPadding.get() < 0) {
			f.leftPadding.setUnitValue(0);
		}

		if (f.rightPadding.get() < 0) {
			f.rightPadding.setUnitValue(0);
		}

		if (f.bottomPadding.get() < 0) {
			f.bottomPadding.setUnitValue(0);
		}
	}

	private boolean isBlank(String aCharset) {
		// Null, empty and whitespace-only strings all count as blank.
		return aCharset == null || aCharset.trim().length() == 0;
	}

	@Override
	public void setFieldPropertiesWithDataType(JetUResourceEntity entity, String aggName, JetRptField field) {
		// Forces format, horizontal alignment and vertical alignment from the resource and
		// aggregate, overwriting whatever the field held.
		applyFormat(entity, aggName, field, true);

		applyHAlignment(entity, aggName, field, true);

		applyVAlignment(entity, aggName, field, true);
	}

	/**
	 * @param force true:表示强制重设
	 */
	private void applyFormat(JetUResourceEntity entity, String aggName, JetRptField f, boolean force) {
		// When forced, or when the field has no format, both the choice list and the value are
		// reset. Otherwise an existing format survives unless an aggregate function yields a type
		// whose default format differs from the column's. Without an aggregate the field is never
		// touched on this path.
		if (isBlank(f.format.get()) || force) {
			Vector formator = getDataFormat(entity, aggName);
			f.format.setList(formator);
			String format = getDefaultFormat(entity, aggName);
			f.format.set(format);
		} else {
			if (!isBlank(aggName)) {
				int sqlType = getDataSqlType(entity);
				int sqlTypeAggName = getFuncSqlType(aggName, sqlType);
				boolean ccs = isSameAttribute(sqlTypeAggName, sqlType, 0);
				if (!ccs) {
					Vector formator = getDataFormat(entity, aggName);
					f.format.setList(formator);
					String format = getDefaultFormat(entity, aggName);
					f.format.set(format);
				}
			}
		}
	}

	/**
	 * @param force true:表示强制重设
	 */
	private void applyHAlignment(JetUResourceEntity entity, String aggName, JetRptField f, boolean force) {
		// Follows the applyFormat rule, with a null alignment meaning unset and the horizontal
		// defaults compared.
		if (f.HAlignment.isNull() || force) {
			String hAlignment = getDefaultHAlignment(entity, aggName);
			f.HAlignment.set(hAlignment);
		} else {
			if (!isBlank(aggName)) {
				int sqlType = getDataSqlType(entity);
				int sqlTypeAggName = getFuncSqlType(aggName, sqlType);
				boolean ccs = isSameAttribute(sqlTypeAggName, sqlType, 1);
				if (!ccs) {
					String hAlignment = getDefaultHAlignment(entity, aggName);
					f.HAlignment.set(hAlignment);
				}
			}
		}
	}

	/**
	 * @param force true:表示强制重设
	 */
	private void applyVAlignment(JetUResourceEntity entity, String aggName, JetRptField f, boolean force) {
		// Follows the same rule for vertical alignment.
		if (f.VAlignment.isNull() || force) {
			String vAlignment = getDefaultVAlignment(entity, aggName);
			f.VAlignment.set(vAlignment);
		} else {
			if (!isBlank(aggName)) {
				int sqlType = getDataSqlType(entity);
				int sqlTypeAggName = getFuncSqlType(aggName, sqlType);
				boolean ccs = isSameAttribute(sqlTypeAggName, sqlType, 2);
				if (!ccs) {
					String vAlignment = getDefaultVAlignment(entity, aggName);
					f.VAlignment.set(vAlignment);
				}
			}
		}
	}

	/**
	 * 获取字段的风格属性
	 */
	@Override
	public Hashtable getFieldStyleProps(JetUUniverse u, IReport r, DataSet dset, String rName, boolean qualifyName,
			Vector excludedStyleAttrs, boolean isByPassRscProperty) {
		// Delegates with the data set's source, query, BL name and resource type.
		return getFieldStyleProps(u, r, dset.getDataSourceName(), dset.getQueryName(), dset.getBlName(),
				dset.getDataResourceType(), rName, qualifyName, excludedStyleAttrs, isByPassRscProperty);
	}

	/**
	 * 根据rname在数据字典中的描述返回字段的风格属性。
	 */
	@Override
	public Hashtable getFieldStyleProps(JetUUniverse u, IReport r, String dsName, String qName, String blName,
			int rType, String rname, boolean qualifyName, Vector excludedStyleAttrs, boolean isByPassRscProperty) {
		// A qualified name is resolved through a Scope to its BL node, and a measure contributes
		// its aggregate function. A plain name is looked up among the data source's database
		// resources, with no aggregate. Unresolved names give an empty table.
		Hashtable result = new Hashtable();
		if (u == null || rname == null)
			return result;
		JetUResourceEntity entity = null;
		String aggName = null;
		if (qualifyName) {
			Scope scope = new Scope(r, u, dsName, qName, blName, rType);
			BLNode node = scope.getBLNodeByQualifiedDisplayName(rname);
			if (!(node instanceof DataElementInfo))
				return result;
			if (node instanceof MeasureInfo) {
				aggName = ((MeasureInfo) node).getAggFunction();
			}
			entity = getResourceEntity(u, r, dsName, qName, blName, rType, (DataElementInfo) node);
		} else {
			entity = u.getDatabase(dsName).getResourceByName(rname);
		}
		if (entity == null)
			return result;
		// The entity overload is called with no exclusion list and bypass true. The result
		// therefore holds every style property of the resource plus format and alignment defaults.
		result = getFieldStyleProps(entity, aggName, null, true);
		return result;
	}

	@Override
	public Hashtable getFieldStyleProps(JetUResourceEntity entity, String aggName, Vector excludedStyleAttrs,
			boolean isByPassRscProperty) {
		if (entity == null)
			return new Hashtable();
		// Starts from the resource's own style values, then fills in the format and both
		// alignments.
		Hashtable result = collectStyleValues(entity, excludedStyleAttrs, isByPassRscProperty);

		String key_Fmt = PropertyNames.getDefinitionName(PropertyNames.Format);
		String key_HAlignment = PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment);
		String key_VAlignment = PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment);
		// Each default is applied when there is no exclusion list, or when the list names that key
		// and bypass is false. Example: excluded [Format] with bypass false gives fmt true but
		// hAlignment false. Any list with bypass true gives all three false.
		boolean fmt = !(excludedStyleAttrs != null
				&& (!excludedStyleAttrs.contains(key_Fmt) || isByPassRscProperty));
		boolean hAlignment = !(excludedStyleAttrs != null
				&& (!excludedStyleAttrs.contains(key_HAlignment) || isByPassRscProperty));
		boolean vAlignment = !(excludedStyleAttrs != null
				&& (!excludedStyleAttrs.contains(key_VAlignment) || isByPassRscProperty));

		// With a non-null aggregate name, the three values are recomputed through the default
		// getters and overwrite what the resource held. Without one, only missing values are
		// filled from the SQL-type defaults.
		if (aggName != null) {
			if (fmt)
				result.put(PropertyNames.getDefinitionName(PropertyNames.Format),
						getDefaultFormat(entity, aggName));
			if (hAlignment)
				result.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
						getDefaultHAlignment(entity, aggName));
			if (vAlignment)
				result.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
						getDefaultVAlignment(entity, aggName));
		} else {// 按SQL类型计算默认的格式、对齐方式
			int sqlType = getDataSqlType(entity);
			if (fmt && result.get(PropertyNames.getDefinitionName(PropertyNames.Format)) == null)
				result.put(PropertyNames.getDefinitionName(PropertyNames.Format),
						DataTypeUtils.getDefaultFormat(sqlType));
			if (hAlignment && result.get(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null)
				result.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
						EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
			if (vAlignment && result.get(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null) {
				int e = DataTypeUtils.getDefaultVAlignment(sqlType);
				result.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
						EnumerationConstant.ALIGNMENT_VER_STR_NAMES[e]);
			}
		}
		return result;
	}

	private Hashtable collectStyleValues(JetUResourceEntity entity, Vector excludedStyleAttrs,
			boolean isByPassRscProperty) {
		// Name, SQLType and ColumnName are never returned. Without a list, every other property is
		// kept. With bypass true the list names properties to leave out; with bypass false it
		// names the only ones to keep. Values are stored as unit strings.
		Hashtable result = new Hashtable();
		if (entity == null)
			return result;

		Hashtable resourceProps = getResourceEntityStyleProperties(entity);
		String key;
		Object value;
		for (Enumeration names = resourceProps.keys(); names.hasMoreElements(); ) {
			key = (String) names.nextElement();
			if (key.equals("Name") || key.equals("SQLType") || key.equals("ColumnName"))
				continue;
			if (excludedStyleAttrs == null
					|| (isByPassRscProperty ? !excludedStyleAttrs.contains(key) : excludedStyleAttrs.contains(key))) {
				value = ((JetProperty) resourceProps.get(key)).toUnitString();
				result.put(key, value);
			}
		}
		return result;
	}

	@Override
	public void setFieldStyleProps(JetRptField f, Hashtable props) {
		// Values must be unit strings. Properties the field lacks, or that bind it to a column or
		// BL column, are skipped.
		for (Enumeration names = props.keys(); names.hasMoreElements(); ) {
			String name = (String) names.nextElement();
			Object value = props.get(name);
			JetProperty prop = f.getProperty(name);
			// 没找着，或属性不适合，则跳过
			if (prop == null || prop instanceof JetColumnable || prop instanceof JetBLColumnable)
				continue;
			prop.setUnitValue((String) value);
		}
	}

	/**
	 * 判断组件所使用的数据是否来自BL
	 */
	@Override
	public boolean isFromBl(JetObject container) {
		// A filter control takes its answer from the first field of its first entry: any data
		// resource type other than 0 means BL. A control with no entries is not BL.
		if (container instanceof JetRptFilterControl) {
			JetRptFilterControl control = (JetRptFilterControl) container;
			List entries = control.getFilterEntries();
			if (entries.size() == 0)
				return false;
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entries.get(0);
			return entry.getFieldAt(0).getQueryInfo().getDataResoureType() != 0;
		}
		// Every other component uses the data set of its bound container; without a data set it is
		// not BL.
		IDataContainer ic = getBindDataContainer(container);
		boolean fromBl = false;
		DataSet ds = getUsedDataSet(ic);
		if (ds != null) {
			fromBl = ds.fromBl();
		}
		return fromBl;
	}

	private void formatCrossTab(JetUUniverse u, IReport r, DataSet ds, JetRptCTCrossTab c) {
		// Styles the aggregate fields and DB fields inside a cross-tab. In BL mode the field's BL
		// column name is resolved to a node, a measure supplies its aggregate function, and a
		// Scope gives the entity. Otherwise the column name is resolved directly, and an aggregate
		// field uses its own aggFunc property. DB fields get an empty aggregate, which isBlank
		// treats as none.
		TreeIterater iterator = new TreeIterater(c, false);

		JetObject comp = null;
		boolean fromBl = isFromBl(c);
		while ((comp = (JetObject) iterator.next()) != null) {
			if (comp instanceof JetRptCTAggField) {
				JetRptCTAggField field = (JetRptCTAggField) comp;
				String rscName = ""; // 可能是逻辑名也可能是物理名,取决于fromBL
				if (fromBl) {
					rscName = field.blColumnName.get();
					BLNode blNode = getRefDataElement(u, r, ds, rscName);
					String aggFunc = "";
					if (blNode instanceof MeasureInfo)
						aggFunc = ((MeasureInfo) blNode).getAggFunction();
					Scope scope = new Scope(u, r, ds);
					JetUResourceEntity entity = scope.getResourceEntity((DataElementInfo) blNode);
					setFieldStyle(entity, aggFunc, field);
				} else {
					String col4Query = ((JetRptCTAggField) comp).columnName.get();
					String aggFunc = ((JetRptCTAggField) comp).aggFunc.get();
					JetUResourceEntity entity = getResourceEntity(u, r, ds, col4Query, false);
					setFieldStyle(entity, aggFunc, field);
				}
			} else if (comp instanceof JetRptCTDBField) {
				JetRptCTDBField field = (JetRptCTDBField) comp;
				String rscName = "";
				if (fromBl) {
					rscName = field.blColumnName.get();
					BLNode blNode = getRefDataElement(u, r, ds, rscName);
					Scope scope = new Scope(u, r, ds);
					JetUResourceEntity entity = scope.getResourceEntity((DataElementInfo) blNode);
					setFieldStyle(entity, "", field);
				} else {
					rscName = field.columnName.get();
					JetUResourceEntity entity = getResourceEntity(u, r, ds, rscName, false);
					setFieldStyle(entity, "", field);
				}
			}
		}
	}

	@Override
	public boolean isUniformDataSet(DataSet ds1, DataSet ds2) {
		// The same instance, including both null, is uniform; exactly one null is not.
		if (ds1 == ds2)
			return true;
		if (ds1 == null || ds2 == null)
			return false;

		// Data source, query and resource type must match. The BL name is compared only when the
		// first data set is BL-based, and then the mapping list types must match.
		boolean same = (ds1.getDataSourceName().equals(ds2.getDataSourceName())
				&& ds1.getQueryName().equals(ds2.getQueryName()) && ds1.getDataResourceType() == ds2.getDataResourceType());
		if (!same)
			return false;
		if (ds1.fromBl())
			same = ds1.getBlName().equals(ds2.getBlName());
		same = same && (ds1.getMappingListType() == ds2.getMappingListType());
		if (!same)
			return false;
		// Expressions are compared last. A ConditionException is logged, and any expression not
		// yet read stays null. When both end up null they count as uniform; when only one is null
		// they do not.
		IExpression e1 = null, e2 = null;
		try {
			e1 = ds1.getIExpression();
			e2 = ds2.getIExpression();
		} catch (ConditionException e) {
			JRLog.error(3, e);
		}
		if (e1 == e2)
			return true;
		if (e1 == null || e2 == null)
			return false;
		return e1.equals(e2);
	}

	/**
	 * 与dataset相关的参数。
	 */
	@Override
	public Hashtable getUsedParameters(JetUUniverse u, DataSet ds) {
		// Resource type 1 keeps parameters. The resulting name-to-resource map is reduced to
		// JetUParameter entries, keyed by upper-cased name, with each parameter's ParamDesc as the
		// value.
		Vector types = new Vector();
		types.add(new Integer(1));
		Map resources = getAvailableResourceMap(u, null, ds, types);

		Hashtable usedParameters = new Hashtable();
		Map.Entry entry;
		for (Iterator iResources = resources.entrySet().iterator(); iResources.hasNext(); ) {
			entry = (Map.Entry) iResources.next();
			Object oValue = entry.getValue();
			if (!(oValue instanceof JetUParameter))
				continue;
			usedParameters.put(((String) entry.getKey()).toUpperCase(),
					((JetUParameter) oValue).getParamDesc());
		}
		return usedParameters;
	}

	@Override
	public boolean hasColSec(JetUUniverse u, DataSet ds) {

		// Column-level security is present only when the data set yields an ACL whose isValidCLS
		// is true. A security entry failure is traced at level 5 and counts as no security.
		boolean result = false;
		JetAcl acl = null;
		try {
			acl = ds.getAcl(u);
		} catch (JSecurityEntryException jse) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, jse);
		}
		if (acl != null)
			result = acl.isValidCLS();
		return result;
	}

	/**
	 * has row security
	 */
	@Override
	public boolean hasRecSec(DataSet ds) {
		return ds.hasRecSec();
	}

	/**
	 * 获取系统字段-分组名所使用字段的相应的SQL类型
	 */
	@Override
	public int getDataSqlTypeForGroupName(JetUUniverse u, IReport r, JetRptSystemField f) {
		// Only group-name system fields (type 9), given a universe and a report, get a type;
		// everything else gives 0.
		if (u == null || r == null || f == null)
			return 0;

		if (f.getFieldType() != 9)
			return 0;

		IDataContainer ic = getBindDataContainer(f);
		JetObject container;

		// Inside a JetRptNewTable the group panel comes from the table logic. Elsewhere it is the
		// nearest JetRptGroupPanel ancestor, report panels included.
		if (ic instanceof JetRptNewTable)
			container = ObjectLogicFactory.getTableLogic().getGroupPanelBelongsto(f);
		else {
			for (container = (JetObject) f.getParent(); container != null;) {
				if (container instanceof JetRptGroupPanel)
					break;
				else
					container = (JetObject) container.getParent();
			}
		}

		if (container == null)
			return 0;
		JetRptGroupPanel panel = (JetRptGroupPanel) container;
		SpecialFunction sf = panel.getSpecialFunction();

		// The BL flag of the container's data set chooses the name to resolve. A BL data set uses
		// the panel's BL column name, resolved as a qualified name; otherwise the panel's group-by
		// column is used.
		DataSet usedDset = getUsedDataSet(ic);
		boolean fromBl = usedDset.fromBl();
		String rsName = "";
		if (fromBl)
			rsName = panel.blColumnName.get();
		else
			rsName = panel.groupBy.get();

		JetUResourceEntity entity = getResourceEntity(u, r, usedDset.getDataSourceName(),
				usedDset.getQueryName(), usedDset.getBlName(), usedDset.getDataResourceType(), rsName, fromBl);
		int sqltype = getDataSqlType(entity);
		// A grouping special function, when present, changes the type the group name shows.
		if (sf != null) {
			sqltype = getSqlTypeForSpecialFunction(sqltype, sf);
		}
		return sqltype;
	}

	private int getSqlTypeForSpecialFunction(int sqltype, SpecialFunction sf) {
		// Assumes the special function is a GroupByRange. Range type 1 passes function 1 with the
		// start line type, and type 3 passes function 2 with the interval unit. Type 2 passes
		// function 3 for a value-changed interval and 4 otherwise. Other types keep -1 for both
		// codes, and DataTypeUtils.getSqlType receives that unchanged.
		int fnc = -1;
		int subFnc = -1;
		if (sf != null) {
			GroupByRange br = (GroupByRange) sf;
			switch (br.getGroupByRangeType()) {
				case 1: {
					fnc = 1;
					subFnc = ((StringIntervalGrpBy) br).getStartLineType();
					break;
				}
				case 3:
					fnc = 2;
					subFnc = ((DateTimeIntervalGrpBy) br).getIntervalUnit();
					break;
				case 2:
					if (((NumbericIntervalGrpBy) br).isValueChangedInterval())
						fnc = 3;
					else
						fnc = 4;
					break;
			}
		}
		sqltype = DataTypeUtils.getSqlType(sqltype, fnc, subFnc);
		return sqltype;
	}

	/**
	 * 获取分组默认格式
	 */
	@Override
	public String getDefaultFormatForGroupName(JetUUniverse u, IReport r, DataSet ds, JetRptSystemField f) {
		// Finds the panel as getDataSqlTypeForGroupName does, but resolves through the given data
		// set. Without a special function the entity's default format is returned. With one, the
		// format comes from the special function and the entity's SQL type instead.
		if (u == null || ds == null || f == null)
			return "";
		if (f.getFieldType() != 9)
			return "";
		JetObject container;
		if (getBindDataContainer(f) instanceof JetRptNewTable) {
			container = ObjectLogicFactory.getTableLogic().getGroupPanelBelongsto(f);
		} else {
			for (container = (JetObject) f.getParent(); container != null;) {
				if (container instanceof JetRptGroupPanel)
					break;
				else
					container = (JetObject) container.getParent();
			}
		}
		if (container == null)
			return "";
		JetRptGroupPanel panel = (JetRptGroupPanel) container;
		SpecialFunction sf = panel.getSpecialFunction();
		String rsName = "";
		boolean fromBl = ds.fromBl();
		if (fromBl) {
			rsName = panel.blColumnName.get();
		} else {
			rsName = panel.groupBy.get();
		}
		JetUResourceEntity entity = getResourceEntity(u, r, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),
				ds.getDataResourceType(), rsName, fromBl);
		int sqltype = getDataSqlType(entity);
		String formatName = getDefaultFormat(entity, null);
		if (sf != null) {
			formatName = getSpecFuncDefaultFormat(sqltype, sf);
		}
		return formatName;
	}

	@Override
	public String getSpecFuncDefaultFormat(int sqltype, SpecialFunction sf) {
		// Uses the same GroupByRange-to-code mapping as getSqlTypeForSpecialFunction, ending in
		// DataTypeUtils.getDefaultFormat. A null function keeps both codes at -1.
		int fnc = -1;
		int subFnc = -1;
		if (sf != null) {
			GroupByRange br = (GroupByRange) sf;
			switch (br.getGroupByRangeType()) {
				case 1: {
					fnc = 1;
					subFnc = ((StringIntervalGrpBy) br).getStartLineType();
					break;
				}
				case 3:
					fnc = 2;
					subFnc = ((DateTimeIntervalGrpBy) br).getIntervalUnit();
					break;
				case 2:
					if (((NumbericIntervalGrpBy) br).isValueChangedInterval())
						fnc = 3;
					else
						fnc = 4;
					break;
			}
		}
		return DataTypeUtils.getDefaultFormat(sqltype, fnc, subFnc);
	}

	public Map getUsedResources(JetUUniverse u, DataSet ds, List types) {
		// Applies no report restriction.
		return getUsedResources(u, null, ds, types);
	}

	@Override
	public Map getUsedResources(JetUUniverse u, IReport r, DataSet ds, List types) {
		// Includes anonymous parameters and merges data set and query resources for every
		// container.
		return collectResourceInfos(u, r, ds, types, true, true);
	}

	/**
	 * 取名称对应的映射名；fromBL为true时name是BL限定名。
	 */
	@Override
	public String getRefMappingName(JetUUniverse u, IReport r, DataSet ds, String name, boolean fromBL) {
		// A plain name is returned unchanged, even when it names nothing. A BL name is resolved to
		// its node's mapping name, or null when it does not resolve. A null universe always gives
		// null.
		String result = null;
		if (u == null)
			return result;
		if (!fromBL) {
			result = name;
		} else {
			BLNode blNode = getRefDataElement(u, r, ds, name);
			if (blNode instanceof DataElementInfo)
				result = ((DataElementInfo) blNode).getRefMappingName();
		}
		return result;
	}

	@Override
	public List getDataSetAdditionalMappingNames(JetUUniverse u, IReport r, DataSet ds) {
		// Works on a clone, so the upper-casing only touches the copy. Each element is removed and
		// put back at the same index, keeping the order. For a BL data set, each qualified name
		// then maps to its upper-cased mapping name, or to itself when unresolved, with duplicates
		// dropped. For example, two BL names for the same column give one entry.
		Vector names = (Vector) ds.getAdditionalNames().clone();
		// upper case everytime
		for (int index = 0; index < names.size(); index++)
			names.add(index, ((String) names.remove(index)).toUpperCase());
		if (names.size() > 0) {
			if (ds.fromBl()) {
				Vector bltpnames = new Vector();
				for (int i = 0; i < names.size(); i++) {
					String name = getRefMappingName(u, r, ds, (String) names.elementAt(i), true);
					if (name != null) {
						name = name.toUpperCase();
						if (!bltpnames.contains(name))
							bltpnames.add(name);
					} else if (!bltpnames.contains(names.elementAt(i)))
						bltpnames.add(names.elementAt(i));
				}
				return bltpnames;
			} else
				return names;
		} else
			return names;
	}

	/**
	 * 当CTF属于透视表时，先取其自身的公式，再取其最近数据容器的公式
	 */
	@Override
	public JetUResourceEntity getCTFResourceEntity(IDataContainer ic, String fmlName) {
		// A cross-tab's own formulas win; only when it has none by that name is its nearest data
		// container searched. Other containers go straight to their nearest data container. The
		// result is the formula's universe formula, or null.
		JetRptAbstractFormula fml = null;
		if (ic instanceof JetRptCTCrossTab) {
			fml = findFormula(ic, fmlName);
			if (fml == null)
				fml = findFormula(getNearestDataContainer((JetObject) ic), fmlName);
		} else
			fml = findFormula(getNearestDataContainer((JetObject) ic), fmlName);
		if (fml != null)
			return fml.getJetUFormula();
		else
			return null;
	}

	private JetRptAbstractFormula findFormula(IDataContainer ic, String fmlName) {
		// A null container means no formula.
		if (ic == null)
			return null;
		return getComponentFormula(ic, fmlName);
	}

	@Override
	public int getCTFDataSqlType(IDataContainer ic, String fmlName) {
		// Returns 0 when no formula is found.
		JetUResourceEntity resource = getCTFResourceEntity(ic, fmlName);
		return getDataSqlType(resource);
	}

	@Override
	public FlyResourceInfo getUsedFlyResources(Scope scope, JetObject flyContainer) {
		// Needs a scope with a report, otherwise returns null. The scope is rebuilt around the
		// query info of the data set bound to flyContainer, or with none when that container has
		// no data set.
		if (scope == null || scope.getReport() == null)
			return null;
		IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(flyContainer);
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
		Scope copiedScope = new Scope(scope.getReport(), scope.getCatalog(), ds == null ? null : ds.getQueryInfo());
		FlyResourceInfo flyResourceInfo = new FlyResourceInfo(flyContainer);
		DataContainerInfo dcInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				copiedScope.getCatalog(), copiedScope.getReport(), flyContainer, true, true, true, true);
		// Without a parent container, resources are gathered once with includeSelfOnly true and
		// marked as the top ones. With a parent, the container's own resources are gathered first,
		// self only and not marked. The parent's follow with includeSelfOnly false, in a scope for
		// the parent's data set, and are marked top.
		if (dcInfo.getParent() == null)
			fillFlyResources(copiedScope, flyResourceInfo, dcInfo, true, true);
		else {
			fillFlyResources(copiedScope, flyResourceInfo, dcInfo, false, true);
			DataSet pDS = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(
					dcInfo.getParent().getDataContainer());
			Scope pScope = new Scope(copiedScope.getReport(), copiedScope.getCatalog(), pDS == null ? null : pDS
					.getQueryInfo());
			fillFlyResources(pScope, flyResourceInfo, dcInfo.getParent(), true, false);
		}
		return flyResourceInfo;
	}

	private void fillFlyResources(Scope scope, FlyResourceInfo flyResourceInfo, DataContainerInfo dcInfo,
			boolean needSetTopUsed, boolean includeSelfOnly) {
		// Each fly resource name is looked up as a qualified display name. Formulas and on-the-fly
		// measures become details; anything else is dropped. The details are filed under a
		// QueryInfoImpl with an empty catalog name built from the scope. With needSetTopUsed, the
		// scope's report and the container become the top user.
		Vector flyRscNames = dcInfo.getFlyRscNames(includeSelfOnly);
		List flyResources = new Vector();
		boolean topFlyRscSet = false;
		Scope currentScope = scope;
		if (flyRscNames != null) {
			BLNode flyResource;
			for (Iterator it = flyRscNames.iterator(); it.hasNext();) {
				String flyRscQualifiedName = (String) it.next();
				flyResource = currentScope.getBLNodeByQualifiedDisplayName(flyRscQualifiedName);
				if (flyResource instanceof JetRptAbstractFormula) {
					flyResources.add(toFlyResourceDetail(((JetRptAbstractFormula) flyResource)));
				} else if (flyResource instanceof JetRptFlyMeasure) {
					flyResources.add(toFlyMeasureDetail(((JetRptFlyMeasure) flyResource)));
				}
			}
			if (flyResources.size() > 0) {
				QueryInfoImpl info = new QueryInfoImpl("", scope.getDataSourceName(), scope.getQueryName(), scope
						.getBVName(), scope.getScopeType());
				flyResourceInfo.putFlyResource(scope.getReport(), info, flyResources);
				if (needSetTopUsed) {
					flyResourceInfo.setUsedResourceTopReport(scope.getReport());
					flyResourceInfo.setUsedResourceTopObject(dcInfo.getDataContainer());
					topFlyRscSet = true;
				}
			}
		}

		// 模板组中组件定义的CTF
		ObjectResourceInfo compInfo = dcInfo.getTemplateGroupComponentFmlNames(includeSelfOnly);
		Iterator iterator = compInfo.getCompfml(false).iterator();
		while (iterator.hasNext()) {
			Map.Entry temp2 = (Map.Entry) iterator.next();
			IDataContainer ic = (IDataContainer) temp2.getKey();
			Scope temp2Scope = new DCScope(scope.getCatalog(), scope.getReport(), ic);
			List fmls = (List) temp2.getValue();
			List compFmls = new Vector();
			for (Iterator tempit = fmls.iterator(); tempit.hasNext();) {
				String fmName = (String) tempit.next();
				JetRptAbstractFormula tempComFml = null;
				if (ic instanceof JetRptCTCrossTab)
					tempComFml = getComponentFormula(ic, fmName);
				else
					tempComFml = temp2Scope.getDynamicFormulaByMappingName(fmName);
				if (tempComFml != null)
					compFmls.add(toFlyResourceDetail(tempComFml));
			}
			if (compFmls.size() > 0) {
				flyResourceInfo.putFlyResource(ic, compFmls);
				// The first such container other than the operating object becomes the top object,
				// unless query-level resources above already claimed it.
				if (needSetTopUsed && !topFlyRscSet && !ic.equals(flyResourceInfo.getOperatingObject())) {
					flyResourceInfo.setUsedResourceTopObject(ic);
					topFlyRscSet = true;
				}
			}
		}
		// BL-side names are resolved by qualified name and appended to any list the loop above
		// already filed for the same container. This loop does not set topFlyRscSet, so each
		// qualifying container in turn replaces the top object.
		Iterator iterator2 = compInfo.getCompfml(true).iterator();
		while (iterator2.hasNext()) {
			Map.Entry temp2 = (Map.Entry) iterator2.next();
			IDataContainer ic = (IDataContainer) temp2.getKey();
			Scope temp2Scope = new DCScope(scope.getCatalog(), scope.getReport(), ic);
			List fmls = (List) temp2.getValue();
			List compFmls = (List) flyResourceInfo.getFlyResourceMap().get(ic);
			if (compFmls == null)
				compFmls = new Vector();
			for (Iterator tempit = fmls.iterator(); tempit.hasNext();) {
				String fmName = (String) tempit.next();
				BLNode tempComFml = temp2Scope.getBLNodeByQualifiedDisplayName(fmName);
				if (tempComFml instanceof JetRptAbstractFormula) {
					compFmls.add(toFlyResourceDetail(((JetRptAbstractFormula) tempComFml)));
				} else if (tempComFml instanceof JetRptFlyMeasure) {
					compFmls.add(toFlyMeasureDetail(((JetRptFlyMeasure) tempComFml)));
				}
			}
			if (compFmls.size() > 0) {
				flyResourceInfo.putFlyResource(ic, compFmls);
				if (needSetTopUsed && !topFlyRscSet && !ic.equals(flyResourceInfo.getOperatingObject())) {
					flyResourceInfo.setUsedResourceTopObject(ic);
				}
			}
		}
	}

	private FlyResourceDetail toFlyResourceDetail(JetRptAbstractFormula fml) {
		// A formula that is a BL data element is identified by its qualified display name and
		// flagged BL. Any other formula is identified by its mapping name. The detail stores the
		// copy made by deepDupWithName.
		String rscname;
		boolean fromBL = false;
		if (fml instanceof DataElementInfo) {
			rscname = ((DataElementInfo) fml).getQualifyDisplayName();
			fromBL = true;
		} else {
			rscname = fml.getMappingName();
			fromBL = false;
		}
		return new FlyResourceDetail(rscname, fromBL, (JetRptAbstractFormula) fml.deepDupWithName());
	}

	private FlyResourceDetail toFlyMeasureDetail(JetRptFlyMeasure flyMeasure) {
		// On-the-fly measures are always BL resources, identified by qualified display name.
		String rscname = flyMeasure.getQualifyDisplayName();
		boolean fromBL = true;
		return new FlyResourceDetail(rscname, fromBL, flyMeasure.deepDupWithName());
	}

	/**
	 * @param flyResourceInfo 使用过的动态字段信息
	 * @param checkTopUsed    为true时检查顶层报表和顶层数据容器使用的动态字段
	 */
	@Override
	public boolean isFlyDataRelated(FlyResourceInfo flyResourceInfo, boolean checkTopUsed) {
		// With checkTopUsed, any non-empty fly-measure list for the top report means related.
		// Otherwise the resources the top container's parent uses are validated, and any failure
		// means related. Without checkTopUsed, the first map key that is a QueryInfo or an
		// IDataContainer decides the answer alone, through validation of its details.
		Map map = flyResourceInfo.getFlyResourceMap();
		ResourceValidataionService rvs = new ResourceValidataionService();
		Iterator it = map.keySet().iterator();
		if (checkTopUsed) {
			if (flyResourceInfo.getTopUsedResourceReport() != null
					&& this.hasUsedFlyMeasures(rvs, flyResourceInfo.getTopUsedResourceReport(), flyResourceInfo
					.getTopReportUsedFlyResource()))
				return true;
			return this.hasInvalidDcResource(rvs, flyResourceInfo.getUsedResourceReport(),
					(IDataContainer) flyResourceInfo.getTopUsedResourceDC(), flyResourceInfo
							.getTopParentDCUsedFlyResource());

		} else {
			while (it.hasNext()) {
				Object o = it.next();
				List details = (List) map.get(o);
				if (o instanceof QueryInfo) {
					return this.hasInvalidQueryResource(rvs, flyResourceInfo.getUsedResourceReport(), (QueryInfo) o,
							details);
				} else if (o instanceof IDataContainer) {
					return this.hasInvalidDcResource(rvs, flyResourceInfo.getUsedResourceReport(), (IDataContainer) o,
							details);
				}
			}
		}
		return false;
	}

	private boolean hasInvalidDcResource(ResourceValidataionService rvs, IReport report, IDataContainer ic, List details) {
		FlyResourceDetail frd;
		// Details with a null name are skipped. The first detail the validation service rejects
		// for the container makes the result true.
		for (Iterator itDetails = details.iterator(); itDetails.hasNext();) {
			frd = (FlyResourceDetail) itDetails.next();
			if (frd.getResourcename() == null)
				continue;
			if (!rvs.validateDCResources(null, report, ic, frd.getResourcename(), frd.isBL()))
				return true;
		}
		return false;
	}

	private boolean hasUsedFlyMeasures(ResourceValidataionService rvs, IReport report, Map flmes) {
		// True as soon as any query's list is non-empty.
		for (Iterator itKeys = flmes.keySet().iterator(); itKeys.hasNext();) {
			QueryInfo oQI = (QueryInfo) itKeys.next();
			List values = (List) flmes.get(oQI);
			if (values.size() > 0)
				return true;
		}
		return false;
	}

	private boolean hasInvalidQueryResource(ResourceValidataionService rvs, IReport report, QueryInfo qf, List details) {
		FlyResourceDetail frd;
		// Works like hasInvalidDcResource but validates against the query info instead of a
		// container.
		for (Iterator itDetails = details.iterator(); itDetails.hasNext();) {
			frd = (FlyResourceDetail) itDetails.next();
			if (frd.getResourcename() == null)
				continue;
			if (!rvs.validateResources(null, report, qf, frd.getResourcename(), frd.isBL()))
				return true;
		}
		return false;
	}

	/**
	 * 找出组件以及组件后代中所使用到的数据集
	 */
	@Override
	public List getUsedDataSets(JetObject obj) {
		// Starts from the bound container and the container bound to its parent, and builds their
		// info tree. Collection starts from the parent's info when there is one, otherwise from
		// this info.
		List result = new ArrayList();
		IDataContainer oIC = getBindDataContainer(obj);
		IDataContainer oRootIC = oIC == null ? null : getBindDataContainer((JetObject) oIC.getParent());
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(null, null, oRootIC,
				obj, true, false, false);
		if (info.getParent() != null) {
			collectUsedDataSets(result, info.getParent());
		} else {
			collectUsedDataSets(result, info);
		}
		return result;
	}

	private void collectUsedDataSets(List dslist, DataContainerInfo info) {
		// Depth-first. A container counts only when it references at least one mapping or BL name,
		// and each data set is listed once.
		if (hasAnyResource(info)) {
			DataSet ds = getUsedDataSet(info.getDataContainer());
			if (ds != null && !dslist.contains(ds))
				dslist.add(ds);
		}
		for (DataContainerInfo temp : (Vector<DataContainerInfo>) info.getChildren())
			collectUsedDataSets(dslist, temp);
	}

	private boolean hasAnyResource(DataContainerInfo info) {
		// True when the BL name list and the mapping name list together hold at least one entry.
		Vector blnames = info.getBlColumnNames(false);
		Vector names = info.getMappingNames(false);
		return (blnames != null || names != null) && (blnames.size() + names.size() != 0);
	}

	/**
	 * 取所有使用到的资源
	 */
	@Override
	public List getUsedResourceEntities(JetUUniverse u, DataSet ds, int[] types) {
		// Converts the type codes to boxed integers for the resource map. Each distinct entity
		// value is returned once, in map iteration order, which HashMap leaves unspecified.
		List result = new ArrayList();
		List vData = new ArrayList();
		for (int i = 0; i < types.length; i++)
			vData.add(new Integer(types[i]));
		Map entityMap = getAvailableResourceMap(u, null, ds, vData);
		Map.Entry entry;
		for (Iterator iEntitys = entityMap.entrySet().iterator(); iEntitys.hasNext();) {
			entry = (Map.Entry) iEntitys.next();
			Object oValue = entry.getValue();
			if (!(oValue instanceof JetUResourceEntity) || result.contains(oValue))
				continue;
			else
				result.add((JetUResourceEntity) oValue);
		}
		return result;
	}

	/**
	 * 获取与dataset相关联所有可用的Resource Map
	 *
	 * @param r      如果r为空，则取所有数据容器中的资源，否则限定为此报表的数据容器
	 * @param vTypes 资源类型集合
	 */
	private Map getAvailableResourceMap(JetUUniverse u, IReport r, DataSet ds, List vTypes) {
		// Always passes true both for the anonymous-parameter flag and for merging data set and
		// query resources.
		return collectResourceMap(u, r, ds, vTypes, true, true);
	}

	/**
	 * 收集与Dataset的数据容器相关的所有指定的资源。
	 *
	 * @param r  如果r为空，则取所有数据容器中的资源，否则限定为此报表下面的数据容器
	 * @param vt 包含的资源类型
	 */
	private Map collectResourceMap(JetUUniverse u, IReport r, DataSet ds, List vt, boolean rootOnly, boolean relation) {
		// Visits the containers bound directly to the data set, restricted to report r when given,
		// and merges each type's resources into one map. A name found again later replaces the
		// earlier entry.
		DataContainerInfoFactory infoFactory = DataContainerInfoFactory.newInstance();
		Vector vData = getDataContainers(ds);
		DataContainerInfo dataInfo;
		Map result = new HashMap();
		for (int i = 0; i < vData.size(); i++) {
			IDataContainer dc = (IDataContainer) vData.elementAt(i);
			IReport iRep = ObjectLogicFactory.getBasicComponentLogic().getIReportOf((JetObject) dc);
			if (r == null || iRep.equals(r)) {
				Object oRs = null;
				dataInfo = infoFactory.createDataContainerInfo(u, iRep, (JetObject) dc, true, true, true);
				for (int j = 0; j < vt.size(); j++)
					collectResources(result, dataInfo, rootOnly, true, ds, ((Integer) vt.get(j)).intValue(), relation);
			}

		}
		return result;
	}

	private void collectResources(Map allResource, DataContainerInfo info, boolean rootOnly, boolean includeBL, DataSet ds, int type, boolean relation) {
		// rootOnly becomes the condition's adhoc flag, that is, whether anonymous parameters are
		// included.
		if (matchesDataSet(info, ds)) {
			GetResourceCondition condition = getResourceCondition(type, rootOnly);
			Map infos = getResourceMap(info, includeBL, condition, relation);
			allResource.putAll(infos);
		}
	}

	/**
	 * 取包含特定类型结果的Resource Map
	 */
	private Map getResourceMap(DataContainerInfo info, boolean includeBL, GetResourceCondition condition, boolean relation) {
		// Splits the condition into two, each starting from GetResourceCondition(false). One
		// carries the database field, formula and parameter flags; the other carries the BL
		// dimension, detail, measure and on-the-fly flags. The first applies to the container and,
		// with relation, to its data set and query; the second only to the container. Later putAll
		// calls win on equal keys, so BL-side entries override same-named ones.
		GetResourceCondition fmlCon = new GetResourceCondition(false);
		GetResourceCondition dimeCon = new GetResourceCondition(false); // bl中定义的资源
		fmlCon.setIncludeDBField(condition.isIncludeDBField());
		fmlCon.setIncludeFormula(condition.isIncludeFormula());
		fmlCon.setIncludeParameter(condition.isIncludeParameter());
		fmlCon.setIncludeRefParameter(condition.isIncludeRefParameter());
		fmlCon.setIncludeAnonymousParmeter(condition.isIncludeAnonymousParmeter());
		fmlCon.setIncludeBLRefParameter(condition.isIncludeBLRefParameter());
		// bl 定义的资源
		dimeCon.setIncludeDimension(condition.isIncludeDimension());
		dimeCon.setIncludeDetailInfo(condition.isIncludeDetailInfo());
		dimeCon.setIncludeMeasure(condition.isIncludeMeasure());
		dimeCon.setIncludeFlyRsc(condition.isIncludeFlyRsc());
		Map resources = new HashMap();
		if (fmlCon != null) {
			resources.putAll(info.getResources(includeBL, fmlCon));
			if (relation) {
				resources.putAll(info.getDataSetResources(includeBL, fmlCon));
				resources.putAll(info.getDataSetQueryResources(includeBL, fmlCon));
			}
		}
		if (dimeCon != null)
			resources.putAll(info.getResources(includeBL, dimeCon));
		return resources;
	}

	/**
	 * 获取资源定义的样式属性
	 */
	@Override
	public Hashtable getResourceEntityStyleProperties(JetUResourceEntity entity) {
		// With property groups, every property outside the General group is taken, plus
		// DisplayWidth from General; a name seen in a later group replaces the earlier one.
		// Without groups, the entity's own property table is used. DataMappingFile is removed in
		// both cases, and a null entity gives an empty table.
		Hashtable props = new Hashtable();
		if (entity == null)
			return props;
		HashVector groups = entity.getPropertyGroups();
		if (groups != null && groups.size() > 0) {
			String key_General = "General";
			for (Enumeration groupElements = groups.Elements(); groupElements.hasMoreElements();) {
				JetPropertyGroup group = (JetPropertyGroup) groupElements.nextElement();
				String groupName = group.getName();
				Vector props2 = group.getProperties();
				for (int i = 0; i < props2.size(); i++) {
					JetProperty p = (JetProperty) props2.elementAt(i);
					String propName = p.getName();
					if (!key_General.equals(groupName) || propName.equals("DisplayWidth"))
						props.put(propName, p);
				}
			}
		} else
			props = entity.getProperties();

		if (props.containsKey("DataMappingFile"))
			props.remove("DataMappingFile");

		return props;
	}
}
