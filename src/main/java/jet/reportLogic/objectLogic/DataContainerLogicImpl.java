/*
 * Resolves which data set a report container uses by walking up through containers that inherit
 * their data set, and collects the resource names the container needs (database fields,
 * parameters, formulas, business fields) through DataContainerInfo. It keeps query, browse and
 * drill filter expressions as typed child components, each found by a type code, and adds,
 * replaces or removes them through basicComponentLogic. It also sorts containers and properties
 * into categories, binds and unbinds extended data sets, moves column attributes and
 * message-to-action items between a container and its report, and converts component formulas when
 * the query's data resource type changes category. Nearly every lookup starts from
 * getDataContainer and getUsedDataSet.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptExdColumns;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.Renderable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.TreeIterater;

/**
 * Holds no instance fields. basicComponentLogic is not declared here and comes from the inherited
 * types. The only state is the two static property-name sets below.
 */
class DataContainerLogicImpl extends ContainerLogicImpl implements DataContainerLogic,
		JetFilterExpLogic
{
	/*
	 * 取得此组件所使用的查询名。
	 * 此方法通过调用getUsedDataSet(container)实现。
	 * @param container 容器组件
	 * @return 查询名
	 */
	public String getUsedQueryName(IDataContainer container) {
		// Delegates to getUsedDataSet, so an inheriting container reports the query of the first
		// ancestor that binds its own data set. The result is null when no such data set is found.
		DataSet ds = getUsedDataSet(container);

		String queryName = null;
		if ( ds != null ) {
			queryName = ds.getQueryName();
		}

		return queryName;
	}

	/*
	 * 取得指定组件的父容器。
	 * @param childObj 组件
	 * @param checkDescDC 为 true 时跳过 JetRptSection 容器继续向上查找
	 * @return 容器组件
	 */
	public IDataContainer getDataContainer(JetObject childObj, boolean checkDescDC) {
		//check panel
		if((childObj instanceof JetRptPagePanel) && !(childObj instanceof JetRptSectionPagePanel)) {
			// Page panels, except section page panels, hand the lookup to the page logic instead
			// of climbing the parent chain here.
			return ObjectLogicFactory.getPageLogic().getDataContainer((JetRptPagePanel) childObj,
							checkDescDC);
		} else if(childObj instanceof JetRptConditionalLinkList) {
			// Conditional link lists and items restart the lookup from their linkable owner, with
			// the same checkDescDC flag.
			return getDataContainer((JetObject)
									((JetRptConditionalLinkList) childObj).getLinkableOwner(),
							checkDescDC);
		} else if(childObj instanceof JetRptConditionalLinkItem) {
			return getDataContainer((JetObject)
									((JetRptConditionalLinkItem) childObj).getLinkableOwner(),
							checkDescDC);
		} else if(childObj == null) {
			// The null test can come after the instanceof tests because instanceof is false for
			// null.
			return null;
		}

		// find DataContainer
		JetObject parentObj = (JetObject) childObj.getParent();
		// Climbs the parent chain and stops at the first IDataContainer. With checkDescDC true,
		// JetRptSection ancestors are passed over. Example: for a field inside a section inside a
		// table, true returns the table and false returns the section. Meeting a page panel on the
		// way hands the rest of the lookup to the page logic.
		while(parentObj != null) {
			if(parentObj instanceof IDataContainer) {
				if(!checkDescDC || !(parentObj instanceof JetRptSection)) {
					break;
				}
			} else if(parentObj instanceof JetRptPagePanel) {
				return ObjectLogicFactory.getPageLogic().getDataContainer(
								(JetRptPagePanel) parentObj, checkDescDC);
			}

			parentObj = (JetObject) parentObj.getParent();
		}

		// Null when the root is reached without a match.
		return (IDataContainer) parentObj;
	}

	/*
	 * 取得此容器组件所使用的查询资源定义。
	 * @return DataSet
	 */
	public DataSet getUsedDataSet(IDataContainer container) {
		DataSet ds = null;

		IDataContainer dataContainer = container;
		// Each container that inherits its data set defers to its parent data container, found
		// with sections skipped. The first container that does not inherit supplies its bound data
		// set. Example: a chart that inherits inside a table bound to DS1 returns DS1. If the
		// chain runs out first, the result is null.
		while(dataContainer != null) {
			if( this.isInheritDataSet(dataContainer) ) {
				dataContainer = getDataContainer((JetObject) dataContainer, true);
			} else {
				ds = dataContainer.getBindedDataSet();
				break;
			}
		}
		return ds;
	}

	/**
	 * 取得使用的数据源
	 * @param container
	 * @return
	 */
	public String getUsedDatasourceName(IDataContainer container) {
		// Null when no data set is found; otherwise the data set's own data source name.
		DataSet dataSet = getUsedDataSet(container);
		return dataSet == null ? null : dataSet.getDataSourceName();
	}
	
	/**
	 * Returns jo itself or its nearest JetRptReportPanel ancestor, or null when none lies on the
	 * parent chain.
	 */
	protected JetRptReportPanel getReport(JetObject jo)
	{
		JetObject obj = jo;
		while( obj!=null && !(obj instanceof JetRptReportPanel) )
		{
			obj = (JetObject)obj.getParent();
		}
		
		return (JetRptReportPanel)obj;
	}
	
	/**
	 * 向上查找第一个不是模板或模板类型等于 type 的容器
	 */
	protected IDataContainer getDataContainer(JetObject container, int type) {
		// The start is the object itself when it is a container; otherwise it is the nearest
		// container, with sections counted.
		IDataContainer parent = null;
		if(container instanceof IDataContainer) {
			parent = (IDataContainer) container;
		} else {
			parent = getDataContainer(container, false);
		}

		// Keeps climbing only while the current container is a JRObjectTemplate whose object type
		// differs from type. A non-template container, or a template of the requested type, stops
		// the loop at once.
		while(parent != null && (parent instanceof JRObjectTemplate) &&
			  ((JRObjectTemplate) parent).getObjectType() != type) {
			parent = getDataContainer((JetObject) parent, false);
		}
		return parent;
	}

	/**
	 * 取得组件使用数据库查询条件
	 * @param container JetRptNewTable,JetRptParagraph,JetRptChartPlatform
	 * @return IExpression
	 */
	public IExpression getIExpression(IDataContainer container) throws
			ConditionException {
		// Reads the type-17 typed filter child and converts it to IExpression. Conversion errors
		// are logged, and the result is then null.
		JetFilterExpression jetExp = getJetFilterExpression(container);

		return this.convertExpressionJtoI(jetExp);
	}

	/**
	 * 清除组件使用数据库查询条件
	 * @param container JetRptNewTable,JetRptParagraph,JetRptChartPlatform
	 * @return IExpression
	 */
	public IExpression clearIExpression(IDataContainer container) {

		// Detaches the whole query-expression component and returns its former content in
		// IExpression form.
		JetFilterExpression expression = clearJetFilterExpression(container);

		return this.convertExpressionJtoI(expression);
	}

	/**
	 * 设置组件使用的数据库查询条件
	 * @param container JetRptNewTable,JetRptParagraph,JetRptChartPlatform
	 * @param expr IExpression
	 * @return IExpression old
	 */
	public IExpression setIExpression(IDataContainer container, IExpression expr) {
		// A null expression, or one that fails conversion, removes the existing query expression.
		// The return value is the previous expression, or the new one when none existed before.
		JetFilterExpression expression = convertExpressionItoJ(expr);
		expression = setJetFilterExpresstion(container, expression);
		return this.convertExpressionJtoI(expression);
	}

	/**
	 * 取得此表格、段落或图表组件所需要的资源
	 * @param withParent 是否包括上级容器
	 * @return Map
	 * 			key: 资源类型
	 * 				0 - 所有资源名
	 * 				1 - 维度、明细及度量名
	 * 			value: 资源名字
	 */
	public Map getUsedResouceNames(JetUUniverse universe, IReport report,
								   IDataContainer container,
								   boolean withParent) {

		// The map keys are the autoboxed Integers 0 and 1, not strings.
		Map resourcNames = new HashMap();
		// The info always includes descendant containers (third argument true). withParent decides
		// whether ancestor containers add their resources.
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										true, withParent, true);
		Vector dbfields = infoC.getAllResourcNames(true);
		resourcNames.put(0, dbfields);

		// addMissing keeps first-seen order and drops repeats, so a name that is both a dimension
		// and a measure appears once in the key-1 list.
		List fields = new ArrayList();
		addMissing(fields, infoC.getDimensionNames(true));
		addMissing(fields, infoC.getDetailInfoNames(true));
		addMissing(fields, infoC.getMeasureNames(true));
		resourcNames.put(1, fields);

		return resourcNames;
	}

	/**
	 * 取得此表格、段落或图表组件所需要的资源
	 * @param types 需要哪些类型，见定义如下:
	 * 		0: 	数据库字段
	 * 		1: 	查询参数
	 * 		100-105: 对应公式类型的公式字段
	 * @param withParent 是否寻找上级容器
	 */
	public List getUsedMappingNames(JetUUniverse universe, IReport report,
			IDataContainer container, boolean withParent, IntVector types) {

		// One DataContainerInfo serves every requested type code. Names from all codes go into one
		// vector without repeats, and codes not handled by the switch are ignored.
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										true, withParent, true);
		Vector fields = new Vector(0);
		Vector formulaNames = null;
		DataSet dataSet = null;

		for(int i = 0; i < types.size(); i++) {
			int type = types.elementAt(i);
			switch(type) {
				case 0:
					addMissing(fields, infoC.getDbFields(withParent));
					break;
				case 1:
					// Only the keys, the parameter names, are used; the ParamDesc values are not.
					Hashtable parameters = infoC.getParameters(withParent, true);
					Enumeration keys = parameters.keys();
					while(keys.hasMoreElements()) {
						Object key = keys.nextElement();
						if(!fields.contains(key)) {
							fields.add(key);
						}
					}
					break;
				case 100:
				case 101:
				case 102:
				case 103:
				case 104:
				case 105:
					// Formula names and the data set are fetched once, on the first formula code,
					// and then reused for every code from 100 to 105 in the same call.
					if(formulaNames == null) {
						formulaNames = infoC.getFmlNames(withParent);
						dataSet = getUsedDataSet(container);
					}
					int formulaType = -1;
					// The whole formula scan is skipped when the container has no used data set.
					for (int j = 0; dataSet != null && formulaNames != null && j < formulaNames.size();	j++) {
						String strFormulaName = (String) formulaNames.get(j);

						// Each formula name is looked up under the data set's data source and
						// query. Only entities that are formulas and whose computed formula type
						// equals the requested code are kept. Example: types {0, 101} give the
						// database fields first, then the formulas of type 101.
						JetUResourceEntity ure = universe.getResourceByName(
								dataSet.getDataSourceName(),
								dataSet.getQueryName(), strFormulaName);
						//保留公式类型相符的公式字段
						if(ure instanceof JetUFormulaInterface) {
							formulaType = getFormulaType(universe, dataSet.getDataSourceName(),
															 (JetUFormulaInterface) ure);
							if(formulaType == type	&& !fields.contains(strFormulaName)) {
								fields.add(strFormulaName);
							}
						}
					}
					break;
			}
		}

		return fields;
	}

	/**
	 * Thin wrapper so every formula-type check in this class goes through ResourceTool with the
	 * same arguments.
	 */
	private int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormulaInterface jFor) {
		return ResourceTool.getFormulaType(universe, dataSourceName, jFor);
	}

	/**
	 * Appends each element of pa not yet in list, keeping pa's order. pa must be non-null. The
	 * cost is quadratic because of the contains check.
	 */
	private void addMissing(List list, List pa) {
		for(int i = 0; i < pa.size(); i++) {
			if(list.contains(pa.get(i)) == false) {
				list.add(pa.get(i));
			}
		}
	}

	/**
	 * 取得定义此表格、段落及图表组件所需要的商务字段
	 * @return List
	 */
	public List getUsedBLColumnNames(JetUUniverse universe, IReport report,
									 IDataContainer container,
									 boolean checkDescDC) {
		// The names are filtered by a GetResourceCondition built with 1. checkDescDC is passed as
		// the parent-inclusion flag of the info.
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										true, checkDescDC, true);

		return infoC.getResourceNames(true, new GetResourceCondition(1));
	}

	/**
	 * 取得此表格、段落及图表组件所需要的查询资源
	 */
	public List getUsedMappingNames(JetUUniverse universe, IReport report,
									IDataContainer container, boolean checkDesc,
									boolean checkParent,
									boolean getParameters) {
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										checkDesc, checkParent, true);
		// The vector from the info is modified in place below and then returned.
		Vector resourcNames = infoC.getAllResourcNames(checkDesc);
		// When parameters are not wanted, only cascading-only parameters are dropped. Other
		// parameter names stay in the list.
		if (!getParameters) {
			Hashtable parameters = infoC.getParameters(checkDesc, true);
			Enumeration keys = parameters.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object obj = parameters.get(key);
				if (isCascadingOnly((ParamDesc) obj)) {
					resourcNames.remove(key);
				}
			}

		}
		return resourcNames;
	}

	/**
	 * True only when the parameter is cascading and not also set as a parameter.
	 */
	private boolean isCascadingOnly(ParamDesc pd) {
		if (pd.isCascading() && !pd.isSetAsParameter()) {
			return true;
		}
		return false;
	}

	/**
	 * 取得此表格、段落及图表组件所需要的参与并行组件过滤的资源
	 * @param container
	 * @param checkChild 是否处理子孙容器
	 * @param checkParent 是否处理父容器
	 * @return List
	 */
	public List getResourceNamesForRLFilter(JetUUniverse universe,
											IDataContainer container,
											boolean checkChild,
											boolean checkParent) {
		// No report is passed, so the info is built without a report context.
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, null, (JetObject)container,
										checkChild, checkParent, true);
		Vector resourceList = infoC.getAllResourcNames(checkChild);
		DataSet dataSet = getUsedDataSet(container);
		return toFilterResourceNamesForRLFilter(universe, dataSet, resourceList);
	}

	/**
	 * 过滤出参与并行组件过滤的资源
	 * @param resourceList List
	 * @return List
	 */
	protected final List toFilterResourceNamesForRLFilter(JetUUniverse universe,
														  DataSet dataSet,
														  List resourceList) {
		// A null list is passed back unchanged. Any other list is changed in place and returned.
		if(resourceList == null) {
			return resourceList;
		}

		// Runs from the end so that removals do not move entries not yet visited. It removes names
		// the universe does not know, values of non-comparable SQL types, all summaries, formulas
		// of types 101, 102, 103 and 105, and parameters. Comparable database fields and formulas
		// of other types, such as 100 or 104, are kept. The data set must be non-null whenever the
		// list is non-empty.
		for(int i = resourceList.size() - 1; i >= 0; i--) {
			String name = (String) resourceList.get(i);
			JetUResourceEntity ure = universe.getResourceByName(
					dataSet.getDataSourceName(),
					dataSet.getQueryName(), name);

			if(ure == null) { //资源不存在
				resourceList.remove(name);
				continue;
			}

			if(!DataTypeUtils.isCompareAble(ure.getColDesc().getSqlType())) { //不可比较的类型
				resourceList.remove(name);
				continue;
			}

			if(ure instanceof JetUSummary) { //summary, filter all
				resourceList.remove(name);
			} else if(ure instanceof JetUFormulaInterface) { //按公式类型过滤
				int type = getFormulaType(universe, dataSet.getDataSourceName(),
												(JetUFormulaInterface)ure);
				// Example: a formula of type 104 leaves filter false and stays in the list.
				boolean filter = (type == 105);
				filter = filter ||
						 (type == 101);
				filter = filter ||
						 (type == 102);
				filter = filter ||
						 (type == 103);

				if(filter) {
					resourceList.remove(name);
				}
			} else if(ure instanceof JetUParameter) { //parameter
				resourceList.remove(name);
			}
		}

		return resourceList;
	}

	/**
	 * 取得此表格、段落及图表组件所需要的数据库字段资源
	 */
	public List getUsedDBMappingNames(JetUUniverse universe, IReport report,
									  IDataContainer container,
									  boolean checkDesc, boolean checkParent) {
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										checkDesc, checkParent, true);
		return infoC.getDbFields(checkDesc);
	}

	/**
	 * 取得组件使用的公式字段名
	 * @param container JetRptNewTable,JetRptParagraph,JetRptChartPlatform
	 * @param checkDesc 是否查找子孙容器使用的公式字段.
	 * @param checkParent 是否查找上级容器.
	 * @param remainSummary 公式字段是否需要返回聚合函数字段,<code>false</code> 不返回,
	 * @return Vector
	 */
	public List getUsedFormulaMappingNames(JetUUniverse universe,
										   IReport report,
										   IDataContainer container,
										   boolean checkDesc,
										   boolean checkParent,
										   boolean remainSummary) {
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										checkDesc, checkParent, true);
		// With remainSummary false, every name that resolves to a JetUSummary in the used data set
		// is removed, scanning from the end.
		Vector formulaNames = infoC.getFmlNames(checkDesc);
		if(remainSummary == false) {
			DataSet ds = getUsedDataSet(container);
			for (int i = formulaNames.size() - 1; i >= 0; i--) {
				JetUResourceEntity ure = universe.getResourceByName(
						ds.getDataSourceName(), ds.getQueryName(),
						(String) formulaNames.elementAt(
						i));
				if (ure instanceof JetUSummary) {
					formulaNames.remove(formulaNames.elementAt(i));
				}
			}
		}
		return formulaNames;
	}

	/**
	 * 取得此表格、段落及图表组件所需要的查询参数字段，
	 * key=参数名,value=参数的定义ParamDesc
	 */
	public Hashtable getUsedParameterMappingNames(JetUUniverse universe,
												  IReport report,
												  IDataContainer container,
												  boolean checkDesc,
												  boolean checkParent) {
		// The Hashtable comes straight from the info: parameter name mapped to ParamDesc.
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(universe, report, (JetObject)container,
										checkDesc, checkParent, true);
		return infoC.getParameters(checkDesc, true);
	}

	/**
	 * 取得指定容器的子孙容器
	 * @param container 容器
	 * @param checkDescDC 是否需要搜索子孙容器
	 * @return List
	 */
	public List getPosterityDataContainer(IDataContainer container,
										  boolean checkDescDC) {
		// Results go into a Vector in the order the iterator yields them.
		Vector containers = new Vector();
		TreeIterater it = new TreeIterater(container, false);
		JetObject comp = (JetObject) it.next();
		// The first value from the iterator is dropped before the scan starts.
		comp = (JetObject) it.next();
		// With checkDescDC true, every IDataContainer descendant is collected. Otherwise a
		// descendant is kept only when its used data set is the same instance (==) as the
		// container's. A container with a different data set has its whole branch skipped, so its
		// descendants are left out even when they would match.
		if(checkDescDC) {
			while(comp != null) {
				if(comp instanceof IDataContainer) {
					containers.add(comp);
				}
				comp = (JetObject) it.next();
			}
		} else {
			DataSet preContainerDS = getUsedDataSet(container);
			while(comp != null) {
				if(comp instanceof IDataContainer) {
					if(getUsedDataSet( (IDataContainer) comp) == preContainerDS) {
						containers.add(comp);
					} else {
						it.skipBranch();
					}
				}
				comp = (JetObject) it.next();
			}
		}
		return containers;
	}

	/*
	 * 取得查询组件所定义的引用关系.
	 * @param container IDataContainer
	 * @return boolean
	 */
	public boolean isInheritDataSet(IDataContainer container) {
		// Reads the container's own inheritance flag. getUsedDataSet relies on this to decide
		// whether to climb.
		return container.isInheritDataSet();
	}

	/**
	 * 复制查询组件的定义, 去除原数据容器相关的组件子链，
	 * 包括参数、传值和取返回值.返回数组为原组件中相关组件子链的组件，
	 * 以便复制到其它容器中.
	 *
	 * @param container IDataContainer
	 * @return Object[] 数组包含引用,参数和返回值组件
	 */
	public Object[] formatDataContainerLink(IDataContainer container,
											List sl, List pl, List rs) {
		// Iterates over a clone of the children, because removing sub-links, parameter links and
		// return values from the container would otherwise change the list being scanned.
		Vector children = container.getChildren();
		Vector slinks = new Vector(1);
		Vector pLinks = new Vector(1);
		Vector rsv = new Vector(1);
		Object[] orgLinks = new Object[3];
		Vector tmpChildren = (Vector) children.clone();
		for(int i = 0; i < tmpChildren.size(); i++) {
			Object obj = tmpChildren.elementAt(i);
			if(obj instanceof JetRptSubLink) {
				slinks.add(basicComponentLogic.remove( (
						JetObject) obj));
			} else if(obj instanceof JetRptParamLink) {
				pLinks.add(basicComponentLogic.remove(
						(JetObject) obj));
			} else if(obj instanceof JetRptSubReturnValue) {
				rsv.add(basicComponentLogic.remove(
						(JetObject) obj));
			}
		}

		// The result array is fixed in layout: [0] removed sub-links, [1] removed parameter links,
		// [2] removed return values. Callers can pass these vectors as sl, pl and rs to another
		// container.
		orgLinks[0] = slinks;
		orgLinks[1] = pLinks;
		orgLinks[2] = rsv;
		// Links from the caller are added only after the old ones are removed, so a container ends
		// up with only the supplied set. A null list adds nothing of that kind.
		if(sl != null) {
			for(int i = 0; i < sl.size(); i++) {
				basicComponentLogic.add(container,
						(JetObject) sl.get(i));
			}
		}
		if(pl != null) {
			for(int i = 0; i < pl.size(); i++) {
				basicComponentLogic.add(container,
						(JetObject) pl.get(i));
			}
		}
		if(rs != null) {
			for(int i = 0; i < rs.size(); i++) {
				basicComponentLogic.add(container,
						(JetObject) rs.get(i));
			}
		}
		return orgLinks;
	}

	/*
	 * 取得查询组件引用的源容器，即其上级数据容器。
	 *
	 * @param container IDataContainer
	 * @return IDataContainer
	 */
	public IDataContainer getDataContainerLinkTarget(IDataContainer container) {
		// The link target is the nearest ancestor data container, with JetRptSection containers
		// skipped.
		if(container == null) {
			return null;
		} else {
			return this.getDataContainer( (JetObject) container, true);
		}
	}

	/**
	 * 取得组件使用数据库查询条件中使用的商务字段, 含参数字段
	 * @param container JetRptNewTable,JetRptParagraph,JetRptChartPlatform
	 * @return List
	 */
	public List getUsedMappingNamesInIExpression(JetUUniverse universe,
												 IDataContainer container) {
		// The owning report goes into the evaluation scope, and the used data set gives the
		// resource context.
		JetFilterExpression jetExp = this.getJetFilterExpression(container);
		return getUsedMappingNamesInIExpression(universe,
				JetRptReport.getReport((JetObject) container),
				getUsedDataSet(container), jetExp);
	}

	/**
	 * 取得组件使用数据库查询条件中使用的商务字段, 含参数字段
	 * @param dataSet
	 * @param jetExp
	 * @return
	 */
	protected List getUsedMappingNamesInIExpression(JetUUniverse universe,
													DataSet dataSet,
													JetFilterExpression jetExp) {
		// The report is passed as null, so qualified names resolve in a scope without a report.
		return getUsedMappingNamesInIExpression(universe, null, dataSet, jetExp);
	}

	/**
	 * 取得组件使用数据库查询条件中使用的商务字段, 含参数字段
	 * @param report 报表, 用以建立计算语境
	 * @param dataSet
	 * @param jetExp
	 * @return
	 */
	private List getUsedMappingNamesInIExpression(JetUUniverse universe,
												  IReport report,
												  DataSet dataSet,
												  JetFilterExpression jetExp) {
		List resourceNames = new Vector();
		//参数为空，则返回一个空List
		if(universe == null || dataSet == null || jetExp == null) {
			return resourceNames;
		}

		// Qualified database-field references are resolved through the scope to resource entities,
		// and the entities' resource names are collected. Unresolved names are skipped. Every
		// other reference group is copied as written. Repeats are dropped in both cases.
		Scope scope = new Scope(universe, report, dataSet);
		List[] resources = JetFilterExpressionToolKit.
						   getFilterGroupedResourceListDetail(jetExp);
		for(int i = 0; i < resources.length; i++) {
			List list = resources[i];

			if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) {
				Iterator it = list.iterator();
				while(it.hasNext()) {
					String resourceName = (String)it.next();
					JetUResourceEntity ure = scope.getResourceEntity(resourceName, true);
					//取值为空，则跳过。
					if(ure == null) {
						continue;
					}
					String rscName = ure.getResourceName();
					if(!resourceNames.contains(rscName)) {
						resourceNames.add(rscName);
					}
				}
			} else {
				addMissing(resourceNames, resources[i]);
			}
		}

		return resourceNames;
	}

	/**
	 * 取得组件使用数据库查询条件中使用的字段
	 * 第1个为普通字段列表,第2个为限定字段列表
	 * @return
	 */
	protected List[] getUsedResourceNamesInIExpression(JetFilterExpression
			jetExp) {
		// Index 0 holds every non-qualified reference group merged together; index 1 holds the
		// qualified database-field references. No name is resolved.
		ArrayList[] resourceNames = new ArrayList[2];
		ArrayList nonQualifedResourcs = new ArrayList();
		ArrayList qualifedResourcs = new ArrayList();
		List[] resources = JetFilterExpressionToolKit.
						   getFilterGroupedResourceListDetail(jetExp);
		for(int i = 0; i < resources.length; i++) {
			if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) {
				addMissing(qualifedResourcs, resources[i]);
			} else {
				addMissing(nonQualifedResourcs, resources[i]);
			}
		}
		resourceNames[0] = nonQualifedResourcs;
		resourceNames[1] = qualifedResourcs;
		return resourceNames;
	}

	/**
	 * 设置浏览表达式。
	 * @param container 对象组件
	 * @param expr 浏览表达式。
	 * @param type 浏览表达式类型。
	 */
	public IExpression setBrowserIExpression(IDataContainer container,
											 IExpression expr, int type) {
		// Follows the same create, replace and remove rules as setBrowserJetFilterExpression for
		// the given type. A failed conversion counts as a null expression and removes the existing
		// one.
		JetFilterExpression jetExp = convertExpressionItoJ(expr);
		jetExp = setBrowserJetFilterExpression(container, jetExp, type);
		return convertExpressionJtoI(jetExp);
	}

	/**
	 * 清除浏览表达式。
	 * @param container 对象组件
	 * @param type 浏览表达式类型。
	 */
	public IExpression clearBrowserIExpression(IDataContainer container,
											   int type) {
		JetFilterExpression jetExp = this.
									 clearBrowserJetFilterExpression(container,
				type);
		return convertExpressionJtoI(jetExp);
	}

	/**
	 * 取得浏览表达式。
	 * @param container 对象组件
	 * @param type 浏览表达式类型。
	 */
	public IExpression getBrowserIExpression(IDataContainer container,
											 int type) {
		JetFilterExpression jetExp = this.getBrowserJetFilterExpression(
				container, type);
		return convertExpressionJtoI(jetExp);
	}

	// 设置钻取条件。
	public IExpression setDrillIExpression(IDataContainer container,
										   IExpression drillExpression) {
		// Drill conditions use type 257. A logic expression is simplified before it is stored, so
		// the value returned may differ from the argument.
		JetFilterExpression jetExp = this.convertExpressionItoJ(
				drillExpression);
		jetExp = this.setDrillJetFilterExpression(container, jetExp);

		if(jetExp != null) {
			return this.convertExpressionJtoI(jetExp);
		}
		return null;
	}

	// 取得钻取条件。
	public IExpression getDrillIExpression(IDataContainer container) {
		JetFilterExpression jetExp = this.getDrillJetFilterExpression(container);

		if(jetExp != null) {
			return this.convertExpressionJtoI(jetExp);
		}
		return null;
	}

	// 清除钻取条件。
	public IExpression clearDrillIExpression(IDataContainer container) {
		JetFilterExpression jetExp = this.clearDrillJetFilterExpression(
				container);

		if(jetExp != null) {
			return this.convertExpressionJtoI(jetExp);
		}
		return null;
	}

	/**
	 * 取得浏览DataContainer中浏览表达式里的商务字段，含参数字段.
	 * @param container 对象组件
	 * @param type 浏览表达式类型。
	 */
	protected List getUsedMappingNamesInBrowserIExpression(JetUUniverse
			universe, IDataContainer container, int type) {
		// Uses the overload without a report, unlike the public variants that pass the container's
		// report.
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, type);
		if(jriExp == null) {
			return new Vector();
		} else {
			return this.getUsedMappingNamesInIExpression(universe,
					this.getUsedDataSet(container),
					jriExp.getJetFilterExpression());
		}
	}

	/**
	 * 取浏览DataContainer中所有浏览表达式里的商务字段.
	 * @param container
	 * @return List
	 */
	public List getUsedMappingNamesInBrowserIExpression(JetUUniverse universe,
			IDataContainer container) {
		DataSet ds = this.getUsedDataSet(container);
		List children = container.getChildren();

		JetRptTypedFilterExpression jriExp;
		Vector mappingNames = new Vector();
		// Walks the children from the end. Only typed filter expressions whose isBrowserUsedType
		// is true contribute, and names are merged without repeats.
		int i = children.size() - 1;

		for(; i >= 0; i--) {
			if(children.get(i) instanceof JetRptTypedFilterExpression) {
				jriExp = (JetRptTypedFilterExpression) children.get(i);
				if(jriExp.isBrowserUsedType() == true) {
					addMissing(mappingNames,
							this.getUsedMappingNamesInIExpression(universe,
							JetRptReport.getReport((JetObject) container), ds,
							jriExp.getJetFilterExpression()));
				}
			}
		}
		return mappingNames;
	}

	/**
	 * 取钻取条件中的商务字段, 含参数字段
	 * @param container
	 * @return
	 */
	public List getUsedMappingNamesInDrillIExpression(JetUUniverse universe,
			IDataContainer container) {
		// 257 is the drill type code also used by the drill getters and setters below.
		DataSet dataSet = this.getUsedDataSet(container);
		JetRptTypedFilterExpression filterExpression = this.
				getTypedFilterExpression(container, 257);
		if(filterExpression == null) {
			return new Vector();
		} else {
			return this.getUsedMappingNamesInIExpression(universe,
					JetRptReport.getReport((JetObject) container),
					dataSet,
					filterExpression.getJetFilterExpression());
		}
	}

//--------------------------框架方法------------------------------------
	/**
	 * 取得特定类型的浏览查询表达式(组)件。
	 * @param container
	 * @param type 类型
	 * @return
	 */
	protected synchronized JetRptTypedFilterExpression getTypedFilterExpression(
			IDataContainer container, int type) {
		// Returns the first child whose isSearchedType accepts type, so only one expression per
		// type is ever read or replaced. The lock is this logic object, not the container.
		Vector children = container.getChildren();
		int count = children.size();
		Object obj;
		JetRptTypedFilterExpression jriExp;
		for(int i = 0; i < count; i++) {
			obj = children.get(i);
			if(obj instanceof JetRptTypedFilterExpression) {
				jriExp = (JetRptTypedFilterExpression) obj;
				if(jriExp.isSearchedType(type) == true) {
					return jriExp;
				}
			}
		}
		return null;
	}

	/**
	 * 创建特定类型的浏览查询表达式(组)件。
	 * @param type
	 * @return
	 */
	protected synchronized JetRptTypedFilterExpression createTypedFilterExpression(
			int type) {
		return JetFilterExpressionFactory.createTypedFilterExpression(type);
	}

	/**
	 * A ConditionException is logged at level 3 and turned into null, so callers receive null
	 * instead of an exception.
	 */
	protected synchronized JetFilterExpression convertExpressionItoJ(
			IExpression expr) {
		JetFilterExpression filterExpr = null;
		try {
			filterExpr = JetFilterExpressionFactory.createFromIExression(expr);
		} catch(ConditionException ex) {
			JRLog.error(3, ex);
		}
		return filterExpr;
	}

	/**
	 * As with the reverse conversion, a failure is logged and gives null.
	 */
	protected synchronized IExpression convertExpressionJtoI(
			JetFilterExpression expr) {
		IExpression iExpression = null;
		try {
			iExpression = JetFilterExpressionToolKit.convertToIExpression(expr);
		} catch(ConditionException ex) {
			JRLog.error(3, ex);
		}
		return iExpression;
	}

//-------------------------JetFilterExpLogic-----------------------------

	/**
	 * 取得DataContainer所使用的查询表达式.<br>
	 * @return JetFilterExpression
	 */
	public JetFilterExpression getJetFilterExpression(IDataContainer container) {
		// 17 is the type code shared by all the query-expression methods in this section.
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, 17);
		if(jriExp != null) {
			return jriExp.getJetFilterExpression();
		}
		return null;
	}

	/**
	 * 清除DataContainer所使用的查询表达式.<br>
	 * @return JetFilterExpression
	 */
	public JetFilterExpression clearJetFilterExpression(IDataContainer
			container) {
		// Removes the whole typed component. The returned expression is still a child of that
		// detached component.
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, 17);
		if(jriExp != null) {
			basicComponentLogic.remove(jriExp);
			return jriExp.getJetFilterExpression();
		}
		return null;
	}

	/**
	 * 设置DataContainer查询表达式, 并返回原查询表达式对象.
	 * @return JetFilterExpression
	 */
	public JetFilterExpression setJetFilterExpresstion(IDataContainer
			container, JetFilterExpression expr) {
		// Four cases. None stored and expr null: nothing is created, returns null. None stored and
		// expr given: a new type-17 wrapper gets expr and is then attached to the container,
		// returns expr. Stored and expr null: the wrapper is removed, returns the old expression.
		// Stored and expr given: the old expression is taken out of the wrapper and expr added,
		// returns the old one.
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, 17);
		if(jriExp == null) {
			if(expr == null) {
				return null;
			}
			// The expression goes into the wrapper before the wrapper is attached to the
			// container.
			jriExp = createTypedFilterExpression(17);
			basicComponentLogic.add(jriExp, expr);
			basicComponentLogic.add(container, jriExp);
			return expr;
		} else {
			JetFilterExpression oldExp = jriExp.getJetFilterExpression();
			if(expr == null) {
				basicComponentLogic.remove(jriExp);
			} else {
				basicComponentLogic.remove(oldExp);
				basicComponentLogic.add(jriExp, expr);
			}
			return oldExp;
		}
	}

	/**
	 * 取得特定类型的浏览查询表达式。
	 */
	public JetFilterExpression getBrowserJetFilterExpression(IDataContainer
			container, int type) {
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, type);
		if(jriExp == null) {
			return null;
		}
		return jriExp.getJetFilterExpression();
	}

	/**
	 *
	 * @param container IDataContainer
	 * @param type int
	 * @return JetFilterExpression
	 */
	public JetFilterExpression clearBrowserJetFilterExpression(IDataContainer
			container, int type) {
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, type);
		if(jriExp == null) {
			return null;
		}
		JetFilterExpression expression = jriExp.getJetFilterExpression();
		basicComponentLogic.remove(jriExp);
		return expression;
	}

	/**
	 * 设置特定类型的浏览查询表达式.条件表达式为空时,移除原浏览查询表达式.
	 * @param container
	 * @param expr 浏览表达式。
	 * @param type 浏览表达式类型。
	 */
	public JetFilterExpression setBrowserJetFilterExpression(IDataContainer
			container, JetFilterExpression expr, int type) {
		// Same four cases as the query-expression setter, but for any type code. The same wrapper
		// is reused when it already exists.
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, type);
		if(jriExp == null) {
			if(expr == null) {
				return null;
			}
			jriExp = createTypedFilterExpression(type);
			basicComponentLogic.add(jriExp, expr);
			basicComponentLogic.add(container, jriExp);
			return expr;
		} else {
			JetFilterExpression oldExp = jriExp.getJetFilterExpression();
			if(expr != null) {
				basicComponentLogic.remove(oldExp);
				basicComponentLogic.add(jriExp, expr);
			} else {
				basicComponentLogic.remove(jriExp);
			}
			return oldExp;
		}
	}

	/**
	 * 操作钻取条件: 清除钻取条件.
	 * @param container
	 */
	public JetFilterExpression clearDrillJetFilterExpression(IDataContainer
			container) {
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, 257);
		if(jriExp == null) {
			return null;
		}
		JetFilterExpression expression = jriExp.getJetFilterExpression();
		basicComponentLogic.remove(jriExp);
		return expression;
	}

	/**
	 * 操作钻取条件: 设置钻取条件.
	 * @param container
	 * @param expression
	 */
	public JetFilterExpression setDrillJetFilterExpression(IDataContainer
			container, JetFilterExpression expression) {
		// Only logic filters are simplified. Other filter kinds are stored exactly as passed.
		if(expression != null && JetFilterExpressionToolKit.isLogicFilter(
				expression)) {
			expression = JetFilterExpressionToolKit.simplifyLogicExpression(
					(JetLogicExpression) expression);
		}
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, 257);
		if(jriExp == null) {
			if(expression != null) {
				jriExp = this.createTypedFilterExpression(257);
				basicComponentLogic.add(jriExp,
						expression);
				basicComponentLogic.add(container, jriExp);
				return expression;
			} else {
				return null;
			}
		} else {
			JetFilterExpression oldExp = jriExp.getJetFilterExpression();
			if(expression != null) {
				basicComponentLogic.remove(oldExp);
				basicComponentLogic.add(jriExp,
						expression);
			} else {
				basicComponentLogic.remove(jriExp);
			}
			return oldExp;
		}
	}

	/**
	 * 操作钻取条件: 取得钻取条件.
	 * @param container
	 */
	public JetFilterExpression getDrillJetFilterExpression(IDataContainer
			container) {
		JetRptTypedFilterExpression jriExp = this.getTypedFilterExpression(
				container, 257);
		if(jriExp == null) {
			return null;
		}
		return jriExp.getJetFilterExpression();
	}

	/**
	 * 取得容器的数据类型; 返回值:
	 * 0 - 空容器, 不使用任何字段
	 * 1 - 数据库数据容器
	 * 2 - 商务数据容器
	 *
	 * @param container  容器
	 * @return int
	 */
	public int getDataContainerType(IDataContainer container) {
		boolean canField = false;
		boolean canBL = false;
		boolean canXML = false;

		canField = false;
		canBL = false;
		// The info is built without universe or report, and without initializing resources or
		// collecting data-set resources. Only the component's own references are inspected.
		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setInitializeRsc(false);
		condition.setCollectDataSetResource(false);
		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(null, null, (JetObject)container, condition);

		// Two separate queries: the first counts original column names and CTF references (plain
		// fields), the second original business-column names and CTF_bl references (business
		// fields).
		GetResourceCondition grc = new GetResourceCondition(false);
		grc.setIncludeOriginalColumnName(true);
		grc.setIncludeOriginalCTF(true);
		canField = infoC.getResourceNames(true, grc).size() > 0;

		GetResourceCondition grc2 = new GetResourceCondition(false);
		grc2.setIncludeOriginalBLColumnName(true);
		grc2.setIncludeOriginalCTF_bl(true);
		canBL = infoC.getResourceNames(true, grc2).size() > 0;
		DataSet dataSet = this.getUsedDataSet(container);
		int dscType = 0;

		// Decision table: neither kind gives 0, only fields give 1, only business fields give 2.
		// When both are used, a data set with resource type 0 gives 1, and anything else,
		// including no data set, gives 2.
		if(canField == false) {
			if(canBL == false) {
				dscType = 0;
			} else {
				dscType = 2;
			}
		} else {
			if(canBL == false) {
				dscType = 1;
			} else {
				// 字段与商务字段同时使用时，由数据集的数据资源类型决定
				if(dataSet != null && dataSet.getDataResourceType() == 0){
					dscType = 1;
				} else {
					dscType = 2;
				}
			}
		}

		return dscType;
	}

	// 渲染类属性名, 由所有实例共享
	private static final HashSet dataControlPropNames = new HashSet(24);
	// 不属于数据定义的属性名
	private static final HashSet NO_DATA_DEFINITION = new HashSet(0);

	static {
		// Stores definition names, not raw property names. getDataControlType compares against
		// these, so callers must pass definition-form names.
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				Background)); // 背景
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				Invisible)); // 可视设置
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				Suppressed)); // 抑制
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				SuppressedIfNoRecords)); // 无记录时抑制
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				TOCAnchor)); // 索引标识
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToApplet)); // JavaApplet输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToCSV)); // CSV输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToDHTML)); // DHTML输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToHTML)); // HTML输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToPDF)); // PDF输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToPostScript)); // PostScript输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToRTF)); // RTF输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToText)); // Text输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToXLS)); // XLS输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				ExportToXML)); // XML输出
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				AnchorDispValue)); // 索引显示值
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				BorderColor)); // 边框颜色
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				border_top_color)); // 上边框颜色
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				border_right_color)); // 右边框颜色
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				border_bottom_color)); // 下边框颜色
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				border_left_color)); // 左边框颜色
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				SelectStartPosition));
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				RecordLocation));
		dataControlPropNames.add(PropertyNames.getDefinitionName(PropertyNames.
				SuppressEmpty));
	}

	/**
	 * 判断此属性所属的属性定义类型。
	 *
	 * @return int 可能值是：1-控制属性、0-渲染属性、2-数据属性。
	 */
	public int getDataControlType(JetObject obj, String propName) {
		// The body check comes first, so every property of an IRptBody is type 1. Example:
		// Background on a table gives 0, on an IRptBody gives 1, and an unlisted name such as a
		// column binding gives 2.
		if(NO_DATA_DEFINITION.contains(propName) || (obj instanceof IRptBody)) {
			return 1;
		}

		if(dataControlPropNames.contains(propName)) {
			return 0;
		}

		return 2;
	}

	/**
	 * 判断此属性所属的属性定义类型。
	 *
	 * @return int 可能值是：1-控制属性、0-渲染属性、2-数据属性。
	 */
	public int getDataControlType(JetRptObject obj, int primProp) {
		// Finds the property name whose Integer id in the primitive-property table equals
		// primProp, then sorts that name with the other overload. An empty or null table leaves
		// the name "", which gives 2 unless obj is a body.
		Hashtable propList = obj.getPrimProp();
		String propName = "";
		if(propList != null && propList.size() > 0) {
			Enumeration enumeration = propList.keys();
			int current = -1;
			Object value = null;
			while(enumeration.hasMoreElements()) {
				propName = (String) enumeration.nextElement();
				value = propList.get(propName);
				current = ( (Integer) value).intValue();
				if(current == primProp) {
					break;
				}
			}
		}

		return getDataControlType(obj, propName);
	}

	/**
	 * 判断组件是否是空容器。
	 * 1、容器使用字段不存在；
	 * 2、容器使用商务字段不存在。
	 * @param container 容器
	 * @return boolean
	 */
	public boolean isBlankDataContainer(IDataContainer container) {
		// A container is blank exactly when neither fields nor business fields are referenced.
		int dstType = getDataContainerType(container);
		return dstType == 0;
	}

	/**
	 * 判断表格、表格段落组件如果做为并行父组件，
	 * 则它们是否存在并行组件.
	 * @return boolean
	 */
	public boolean isParallel(IDataContainer container) {
		// Only section objects and new tables are examined; any other container returns false.
		if( (container instanceof JetRptSectionObject) ||
		   (container instanceof JetRptNewTable)) {

			TreeIterater it = new TreeIterater(container, false);
			JetObject child;
			while( (child = (JetObject) it.next()) != null) {
				//嵌套的表格不检查
				if( (child instanceof JetRptSectionObject) ||
				   (child instanceof JetRptNewTable)) {
					// A nested table or section object has its branch skipped, so parallel panels
					// inside it do not count. A parallel detail or group panel found anywhere else
					// returns true at once.
					it.skipBranch();
				}
				if(child instanceof JetRptParallelDetailPanel ||
				   child instanceof JetRptParallelGroupPanel) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * 取得排序中使用的商务字段.
	 * @param container
	 * @return List
	 */
	public List getUsedMappingNamesInSortContainer(IDataContainer container) {
		Vector mapNames = new Vector();
		JetRptSortContainer sc = this.getSortContainer(container);
		if(sc == null) {
			return mapNames;
		}
		Vector children = sc.getChildren();
		Object obj;
		for(int i = 0; children != null && i < children.size(); i++) {
			obj = children.elementAt(i);
			if(obj instanceof JetRptSort) {
				// Column names are upper-cased before the repeat check, so "name" and "NAME" end
				// up as one entry "NAME". Only JetRptSort children of the first sort container
				// count.
				String mapName = ( (JetRptSort) obj).getColumn().toUpperCase();
				if(mapNames.contains(mapName) == false) {
					mapNames.add(mapName);
				}
			}
		}

		return mapNames;
	}

	/**
	 * 取得排序容器.
	 * @param container
	 * @return JetRptSortContainer
	 */
	public JetRptSortContainer getSortContainer(IDataContainer container) {
		// Only the first JetRptSortContainer child is returned. Null when there is none or the
		// child list is null.
		Vector children = container.getChildren();
		Object obj;
		for(int i = 0; children != null && i < children.size(); i++) {
			obj = children.elementAt(i);
			if(obj instanceof JetRptSortContainer) {
				return (JetRptSortContainer) obj;
			}
		}
		return null;
	}

	/**
	 * 判断该对象是否是数据容器对象。
	 * @param obj 对象。
	 * @return 如若是数据容器对象，则返回true，否则false。
	 */
	public boolean isDataContainerComponent(Object obj) {
		if(obj == null) {
			return false;
		}

		// The six listed component types count as data-container components; any other object,
		// null included, does not.
		return obj instanceof JetRptNewTable || obj instanceof JetRptChartPlatform || obj instanceof JetRptCTCrossTab ||
				obj instanceof JetRptSectionObject || obj instanceof JetRptMap || obj instanceof JetRptVCTObject;
	}

	/**
	 * 取得所在的直接的容器.
	 * @param comp
	 * @return IDataContainer
	 */
	public IDataContainer getBindDataContainer(JetObject comp) {
		// Starts from comp itself when it is a container, otherwise from its nearest container
		// with sections skipped. From there it climbs until isBindDataContainer accepts one.
		IDataContainer container = null;
		if(comp instanceof IDataContainer) {
			container = (IDataContainer) comp;
		} else {
			container = this.getDataContainer(comp, true);
		}
		if(container == null) {
			return null;
		}

		if(this.isBindDataContainer( (JetObject) container) == false) {
			JetObject parent = (JetObject) ( (JetObject) container).getParent();
			if(parent != null) {
				return this.getBindDataContainer(parent);
			} else {
				return null;
			}
		} else {
			// A paragraph placed directly in a table cell is not returned. The search continues
			// from the cell, so the enclosing bindable container, such as the table, is used.
			if(container instanceof JetRptParagraph) {
				JetObject parent = (JetObject) ( (JetRptParagraph) container).
								   getParent();
				if(parent != null && parent instanceof JetRptTableCell) {
					return this.getBindDataContainer(parent);
				}
			}
			return container;
		}
	}

	/**
	 * 判断是否是绑定查询的对象.
	 * @param container
	 * @return boolean
	 */
	public boolean isBindDataContainer(JetObject container) {
		// Lists the component kinds that can bind a query. getBindDataContainer,
		// collectBindableContainers and getDataContainersUseResource all use this list to decide
		// where the search stops.
		return container instanceof IDataContainer && (
				container instanceof JetRptSectionObject ||
				container instanceof JetRptNewTable ||
				container instanceof JetRptChartPlatform ||
				container instanceof JetRptParagraph ||
				container instanceof JetRptTabular ||
				container instanceof IRptBody ||
				container instanceof JetRptCTCrossTab ||
				container instanceof JetRptMap ||
				container instanceof JetRptMultiValueContainer ||
				container instanceof JetRptGMap) || container instanceof JetRptVCTObject ||
				container instanceof JetRptGeoMap;
	}

	/**
	 * 取得子组件中所有可绑定查询的对象.
	 * @param container
	 * @return List
	 */
	public List getChildBindableDataContainer(IDataContainer container) {
		List l = new ArrayList();
		collectBindableContainers(container.getChildren(), l);
		return l;
	}

	/**
	 * Collects only the nearest bindable containers. A bindable child is added and not searched
	 * further. Non-bindable containables and the page panels of page starts are searched
	 * recursively. Page ends and non-JetRptObject children are ignored.
	 */
	private void collectBindableContainers(List children, List l) {
		if(children == null) {
			return;
		}
		for(Object obj : children) {
			if(obj instanceof JetRptObject) {
				if(isBindDataContainer( (JetRptObject) obj)) {
					l.add(obj);
				} else if(obj instanceof JetContainable) {
					collectBindableContainers(((JetContainable) obj).getChildren(),
											  l);
				} else if(obj instanceof JetRptPageStart) {
					collectBindableContainers( ( (JetRptPageStart) obj).
											  getPagePanel().getChildren(), l);
				} else if(obj instanceof JetRptPageEnd) {
				}
			}
		}
	}

	public List getAvailableRscListForConditionFM(JetUUniverse universe,
			JetRptField fm, boolean qualified) throws
			UnsupportedOperationException {
		List l = null;
		// The container that binds the field decides the resource context.
		IDataContainer dc = this.getBindDataContainer(fm);

		//图表组件不支持使用条件公式.
		if(dc instanceof JetRptChartPlatform) {
			// Chart containers refuse condition formulas by throwing
			// UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}
		l = new Vector();

		DataSet ds = this.getUsedDataSet(dc);
		if(ds == null) {
			// An empty Vector comes back when the bound container has no used data set.
			return l;
		}
		IReport ir = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(
				fm);

		QueryInfo qi = ds.getQueryInfo();
		// The query info is swapped for an available one. When none is available, the list of
		// existing entities stays empty, so the result is empty.
		qi = ScheduleTools.getAvailableQueryInfo(qi, universe);
		Vector exists = qi == null ? new Vector() :
						universe.getAvailableResourceEntitys(
								qi.getDatasourceName(), qi.getQueryName());

		// Unqualified mode returns upper-case resource names of valid entities. Qualified mode
		// walks the business view and returns qualified display names of element types 4 and 7
		// whose entities exist in the query and pass isValid.
		if(qualified == false) {
			for(int i = 0; i < exists.size(); i++) {
				JetUResourceEntity ure = (JetUResourceEntity) exists.get(i);
				if(isValid(universe, ds, ure)) {
					String upper = ure.getResourceNameInUpperCase();
					l.add(upper);
				}
			}
		} else {
			Scope scope = new Scope(universe, ir, ds);
			UnifiedBusinessView ubv = scope.getBusinessView();
			TreeIterater it = new TreeIterater(ubv, false);
			Object obj;
			while( (obj = it.next()) != null) {
				if(obj instanceof BLNode) {
					BLNode bln = (BLNode) obj;
					if(bln.getElementType() == 4
					   || bln.getElementType() == 7
					   ) {
						String qfn = ( (DataElementInfo) bln).
									 getQualifyDisplayName();
						JetUResourceEntity jRes = scope.getResourceEntity(
								(DataElementInfo) obj);
						if(jRes != null && exists.contains(jRes) &&
						   isValid(universe, ds, jRes)) {
							l.add(qfn);
						}
					}
				}
			}
		}

		return l;
	}

	/**
	 * Rules: database fields are valid and parameters are not. A summary is valid only when it is
	 * not dynamic and has no group-by fields; a blank or whitespace-only group-by string counts as
	 * none. Formulas are judged by the overload below. Every other kind is invalid.
	 */
	private boolean isValid(JetUUniverse universe, DataSet ds, JetUResourceEntity ure) {
		if(ure instanceof JetUDBField) {
			return true;
		} else if(ure instanceof JetUParameter) {
			return false;
		} else if(ure instanceof JetUSummary) {
			JetUSummary uSummary = (JetUSummary) ure;
			if(isDynamicSummary(uSummary)) {
				return false;
			}
			String dims = uSummary.getGroupByFld();
			if(dims == null || dims.trim().length() == 0) { //无维度聚合
				return true;
			}
		} else if(ure instanceof JetUFormulaInterface) {
			if(isValid(universe, ds, (JetUFormulaInterface) ure)) {
				return true;
			}
		}

		return false;
	}

	//公式引用了动态汇总或非普通公式时不可用.
	private boolean isValid(JetUUniverse universe, DataSet ds,
							JetUFormulaInterface formula) {
		//需逐个检查公式引用的字段
		FormulaInfo info = formula.getFormulaInfo();
		// A formula is valid only when it parsed and every referenced name resolves to a database
		// field, a non-dynamic summary without group-by fields, or a formula of type 100. An
		// unresolved reference makes it invalid. Only direct references are checked. A null
		// reference list with a good parse is valid.
		if(info.parseOK) {
			Vector refFormulas = info.refFormula;
			for(int i = 0; refFormulas != null && i < refFormulas.size(); i++) {
				String refFormula = (String) refFormulas.elementAt(i);
				JetUResourceEntity ref = universe.getResourceByName(
						ds.getDataSourceName(), ds.getQueryName(), refFormula);

				if(ref instanceof JetUDBField) {
				} else if(ref instanceof JetUSummary) {
					JetUSummary uSummary = (JetUSummary) ref;
					if(isDynamicSummary(uSummary)) {
						return false;
					}
					String dims = uSummary.getGroupByFld();
					if(dims != null && dims.trim().length() != 0) {
						return false;
					}
				} else if(ref instanceof JetUFormulaInterface) {
					int uType = getFormulaType(universe, ds.getDataSourceName(), (JetUFormulaInterface)ref);
					if(uType == 100) {
					} else {
						return false;
					}
				} else {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * True as soon as any referenced aggregation is flagged dynamic. False for a null summary or
	 * one with no aggregations.
	 */
	protected boolean isDynamicSummary(JetUSummary uSum) {
		boolean ds = false;
		if(uSum != null) {
			ds = false;
			Vector aggs = uSum.getFormulaInfo().refAggregation;
			int size = aggs.size();
			Aggregation agg;
			for(int i = 0; i < size; i++) {
				agg = (Aggregation) aggs.elementAt(i);
				if(agg.getAggDesc().isDynamicSummary()) {
					return true;
				}
			}
		}

		return ds;
	}

	/**
	 * 判断组件或其可绑定的子容器是否设置了安全属性。
	 * @param container 页面、表格或图表。
	 * @return 设置了安全属性，则返回true，否则false。
	 */
	public boolean hasPageLevelSecurity(IDataContainer container) {
		// A section object or new table with its security flag set returns true at once. Otherwise
		// the check recurses through the nearest bindable child containers, so security set on any
		// nested bindable container also counts.
		if(container instanceof JetRptSectionObject) {
			JetRptSectionObject table = (JetRptSectionObject) container;
			if(table.isSecurity()) {
				return true;
			}
		} else if( (container instanceof JetRptNewTable) &&
				  ( (JetRptNewTable) container).isSecurity()) {
			return true;
		}

		List children = this.getChildBindableDataContainer(container);
		for(Object child : children) {
			IDataContainer dc = (IDataContainer) child;
			if(hasPageLevelSecurity(dc)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 为容器绑定一个基于当前所用数据集的扩展数据集。
	 * @param container
	 * @return 2-已绑定扩展数据集, 3-无数据集, 4-数据集无上级, 100-绑定成功
	 */
	public int boundedSpecialDataset(IDataContainer container) {
		// The inherit flag is read before rebinding, because the container is rebound directly
		// below and the flag then decides the based type of the new set.
		boolean inherit = container.isInheritDataSet();

		DataSet dataSet = container.getBindedDataSet();
		// Return codes: 2 when an extended set is already bound, 3 when there is no used data set,
		// 4 when the used set has no parent, 100 when a new extended set is created and bound.
		if (dataSet != null && dataSet.isExtends()) {
			return 2;
		}

		DataSet dataSet1 = (JetRptDataSet) getUsedDataSet(container);
		if (dataSet1 ==null){
			return 3;
		}

		JetRptDataSets parent = (JetRptDataSets) ((JetRptObject) dataSet1).getParent();
		if(parent == null ) return 4;

		JetRptExtendsDataSet newDs = new JetRptExtendsDataSet();
		newDs.setEditable();

		// An extended used set is unwrapped to its base. If that base is itself extended with
		// based type 1, it is unwrapped once more, so the new set is built on a set at most two
		// levels down.
		if(dataSet1.isExtends()) {
			dataSet1 = ( (JetRptExtendsDataSet) dataSet1).getBasedDataSet();
			if(dataSet1.isExtends() &&
			   ( (JetRptExtendsDataSet) dataSet1).getBasedType() == 1) {
				dataSet1 = ( (JetRptExtendsDataSet) dataSet1).getBasedDataSet();
			}
		}

		// Based type 1 records that the container inherited its data set, 2 that it bound its own.
		// removeboundedSpecialDataSet reads this back to restore the inherit flag.
		newDs.setBasedOnDataSet(dataSet1,
								inherit == true ? 1 : 2);

		// The container binds the new set directly (not inherited), and the set is registered
		// under the parent data-sets node.
		container.setBindedDataSet(false, newDs);

		parent.addDataSet(newDs);

		return 100;
	}

	/**
	 * 去除扩展数据集。
	 * @param container
	 */
	public void removeboundedSpecialDataSet(IDataContainer container) {

		// Only an extended set is undone. The container is rebound to the base set, inheriting
		// when the based type is 1. The extended set is deleted only when, after rebinding, it has
		// no referring objects left.
		DataSet ds = container.getBindedDataSet();
		if(ds != null && ds.isExtends()) {
			DataSet basedDataSet = ( (JetRptExtendsDataSet) ds).getBasedDataSet();
			container.setBindedDataSet( ( (JetRptExtendsDataSet) ds).
									   getBasedType()
									   == 1, basedDataSet);
			Vector v = ( (JetRptExtendsDataSet) ds).getRefObjects();
			if(v.size() == 0) {
				//不再被引用时移除
				basicComponentLogic.remove( (JetRptObject)
						ds);
			}
		}
	}

	//--------------copy/ paste etc -----------------------------------------

	/**
	 * 移除容器的资源属性,被共享时容器保留一份副本
	 * @param container
	 */
	public void removeResourceAttrs(IDataContainer container) {
		// The attribute object is locked while its sharing is checked and it is detached.
		JetRptExdColumns cAttrs = (JetRptExdColumns) container.getColumnAttrs();
		if(cAttrs != null) {
			synchronized(cAttrs) {
				Vector v = cAttrs.getRefObjects();
				boolean share = false;
				// With a single reference the attributes are not shared. Otherwise any other
				// referrer whose root is a report or report set marks them as shared, and the
				// container then keeps a deep copy before the original is removed from its parent.
				if(v.size() != 1) {
					for(int i = 0; i < v.size(); i++) {
						JetObject obj = (JetObject) v.elementAt(i);
						JetObject root = JetObject.getRoot(obj);
						if(root != null && (root instanceof IReport ||
											root instanceof JetRptReportSet) &&
						   !obj.equals(container)) { //多一个不同的引用,也是共享
							share = true;
							break;
						}
					}
				}
				if(share) {
					if(JRLog.isTrace(6)) {
						JRLog.trace(6,
									"JetRptExdColumns " + cAttrs.getInstName() +
									" is shared");
					}
					container.setColumnAttrs( (JetRptExdColumns) cAttrs.deepDup());
				}
				basicComponentLogic.remove(cAttrs);
			}
		}
	}

	/**
	 * 将容器的资源属性加回所用的数据集
	 * @param container
	 */
	public boolean addResourceAttrsBack(IDataContainer container) {
		// Returns false when there is no container, no column attributes, or no used data set.
		// Nothing is changed in those cases.
		if(container == null || container.getColumnAttrs() == null) {
			return false;
		}

		//容器未必能找到 DataSet
		DataSet dataSet = this.getUsedDataSet(container);
		if(dataSet == null) {
			return false;
		}

		JetRptExdColumns cAttrs = (JetRptExdColumns) container.
								  getColumnAttrs();
		synchronized(cAttrs) {
			JetRptExdColumns att1 = cAttrs;
			// Attributes that already have a parent are deep-copied and the copy is installed on
			// the container, so one instance is never added under two parents.
			if(cAttrs.getParent() != null) {
				att1 = (JetRptExdColumns) cAttrs.deepDup();
				container.setColumnAttrs(att1);
			}
			basicComponentLogic.add( (JetContainable)
					dataSet, att1);
			return true;
		}
	}

	public void removeAllActionInMtoAItemFromActionContainer(IDataContainer
			container) {
		// Each item is given a clone of its action, and the original action is removed from the
		// report's action container. appendAllActionInMtoAItemToActionContainer undoes this.
		List attrs = container.getAllMessageToItemList();
		JetRptMsgToActionItem item = null;
		RptAction action = null;
		IReport ir = basicComponentLogic.getIReportOf(
				(JetObject) container);
		for(Iterator it = attrs.iterator(); it.hasNext(); ) {
			item = (JetRptMsgToActionItem) it.next();
			action = item.getRefAction();
			item.resetRefAction(action.cloneThis());
			if(ir != null) {
				ObjectLogicFactory.getEventActionLogic().
						removeActionFromActionContainer(ir.getActionContainer(),
						action);
			}
		}

		return;
	}

	public void appendAllActionInMtoAItemToActionContainer(IDataContainer
			container) {
		// Adds each item's action to the report's action container. When the container returns a
		// different, already present action, the item is pointed at that one. Nothing happens when
		// the container belongs to no report.
		List attrs = container.getAllMessageToItemList();
		JetRptMsgToActionItem item = null;
		RptAction action = null;
		RptAction action2 = null;

		IReport ir = basicComponentLogic.getIReportOf(
				(JetObject) container);
		if(ir != null) {
			for(Iterator it = attrs.iterator(); it.hasNext(); ) {
				item = (JetRptMsgToActionItem) it.next();
				action = item.getRefAction();
				//容器中可能已有对应动作, 此时改用容器中的动作
				action2 = ObjectLogicFactory.getEventActionLogic().
						  addActionToActionContainer(ir.getActionContainer(),
						action);
				if(action != action2) {
					item.resetRefAction(action2);
				}
			}
		}

		return;
	}

	/**
	 * 重置容器所拥有的消息-动作列表.
	 * @param container IDataContainer
	 * @param msgToItems List
	 */
	public void resetMessageToActionItems(IDataContainer container,
										  List msgToItems) {
		if(container == null) {
			return;
		}
		// A null list counts as zero new items.
		int mSize = msgToItems == null ? 0 : msgToItems.size();
		IReport ir = basicComponentLogic.getIReportOf(
				(JetObject) container);
		List currentMTO = container.getAllMessageToItemList();
		int cSize = currentMTO.size();
		// Items are matched by position. The first min(new, current) items are updated in place,
		// with message fields copied and actions swapped in the report's container. Example: 3
		// current and 2 new update two and remove one; 1 current and 3 new update one and add two.
		int minSize = mSize > cSize ? cSize : mSize;
		JetRptMsgToActionItem ii = null;
		JetRptMsgToActionItem currentItem2;

		for(int i = 0; i < minSize; i++) {
			ii = ( (JetRptMsgToActionItem) msgToItems.get(i));
			currentItem2 = (JetRptMsgToActionItem) currentMTO.get(i);
			currentItem2.resetMessage(ii.getMessageId(),
									  ii.getMessageName(),
									  ii.getMessageExCondition());

			RptAction oldAction = currentItem2.getRefAction();
			RptAction newAction = ii.getRefAction();
			currentItem2.resetRefAction(newAction);

			if(ir != null) {
				ObjectLogicFactory.getEventActionLogic().
						removeActionFromActionContainer(ir.getActionContainer(),
						oldAction);
				RptAction current = ObjectLogicFactory.getEventActionLogic().
									addActionToActionContainer(ir.
										getActionContainer(), newAction);

				// The action container may hand back an equivalent action it already holds, and
				// the item must then refer to that instance.
				if(current != newAction) {
					currentItem2.resetRefAction(current);
				}
			}
		}

		// Taken whenever the new list is no longer than the current one. With equal sizes the
		// removal loop runs zero times.
		if(minSize == mSize) { //移除多余的项
			for(int i = minSize; i < cSize; i++) {
				ii = ( (JetRptMsgToActionItem) currentMTO.get(i));
				RptAction oAction = ii.getRefAction();
				// The action reference is cleared before the item is removed, and the action is
				// then dropped from the report's container.
				ii.resetRefAction(null);
				basicComponentLogic.remove(ii);
				if(ir != null) {
					ObjectLogicFactory.getEventActionLogic().
							removeActionFromActionContainer(ir.
							getActionContainer(), oAction);
				}
			}
		} else { //添加新增的项
			JetRptMsgToActionItem ii2 = null;
			RptAction action;
			for(int i = minSize; i < mSize; i++) {
				ii2 = ( (JetRptMsgToActionItem) msgToItems.get(i));
				action = ii2.getRefAction();
				ii = buildMessageToActionItem(ii2.getMessageId(), ii2.getMessageName(),
											   ii2.getMessageExCondition(), action
											 );
				// The item is attached to the container before its action is registered, so a
				// replacement action can be set on an item that is already placed.
				basicComponentLogic.add(container, ii);
				if(ir != null) {
					RptAction target = ObjectLogicFactory.getEventActionLogic().
									   addActionToActionContainer(ir.
							getActionContainer(), action);
					if(target != action) {
						ii.resetRefAction(target);
					}
				}
			}
		}
	}

	/**
	 * 建立 消息-动作 关联项.
	 * @param messageId int
	 * @param exCondtions int[]
	 * @param action RptAction
	 * @return JetRptMsgToActionItem
	 */
	protected final JetRptMsgToActionItem buildMessageToActionItem(int messageId,
			String messageName, int[] exCondtions, RptAction action) {
		// The item is marked editable before it is returned.
		JetRptMsgToActionItem ii = new JetRptMsgToActionItem(messageId, messageName, exCondtions, action);
		ii.setEditable();

		return ii;
	}

	public JetRptSortContainer setSortContainer(IDataContainer container,
												JetRptSortContainer sc) {
		// Any existing sort container is removed first. A null sc only removes; otherwise the
		// value returned by add is returned.
		JetRptSortContainer old = this.getSortContainer(container);
		if(old != null) {
			this.removeSortContainer(container);
		}
		if(sc == null) {
			return null;
		}

		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().
				add(container, sc);
	}

	/**
	 * Only the first sort-container child is removed and returned.
	 */
	public JetRptSortContainer removeSortContainer(IDataContainer container) {
		Vector children = container.getChildren();
		Object obj;
		for(int i = 0; children != null && i < children.size(); i++) {
			obj = children.elementAt(i);
			if(obj instanceof JetRptSortContainer) {
				return (JetRptSortContainer)
						ObjectLogicFactory.getBasicComponentLogic().remove(
								(JetObject) obj);
			}
		}
		return null;
	}

	/**
	 * 根据属性映射关系为对象的属性设置值
	 * map key:属性名, value:新属性值
	 * initialMap key:属性名, value:是否可为变量(Boolean)
	 * typeMap key:属性名, value:值类型(Integer)
	 * @param obj
	 * @param map
	 * @return
	 */
	protected boolean setPropertiesFromMap(JetObject obj, Map map, Map
										   initialMap, Map typeMap, boolean andRefresh) {
		// The context is the bindable container of obj and that container's report. No universe is
		// supplied.
		boolean changed = false;
		IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().
							getBindDataContainer(obj);
		IReport ir = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(
				(JetObject) dc);
		changed = applyPropertyMap(null, ir, dc, obj, map, initialMap, typeMap,
								   andRefresh);

		return changed;
	}

	protected boolean setPropertiesFromMap(JetUUniverse universe, IReport contexIReport,
										   IDataContainer context, JetObject obj,
										   Map map, boolean andRefresh
										   ) {
		return applyPropertyMap(universe, contexIReport, context, obj, map,
								null, null, andRefresh);
	}

	private boolean applyPropertyMap(JetUUniverse universe, IReport contexIReport,
									 IDataContainer context, JetObject obj,
									 Map map, Map initialMap, Map typeMap,
									 boolean andRefresh) {
		boolean changed = false;
		// When the target is the context container itself, render properties are evaluated against
		// the nearest formula-capable container above it instead.
		IDataContainer dcForColor = context;
		if(context != null && context.equals(obj)) {
			JetObject parent = (JetObject) context.getParent();
			dcForColor = this.getNearestDataContainer(parent);
		}

		if(map == null) {
			return changed;
		}
		Map.Entry en;
		for(Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
			JetProperty jp;
			PropValueInfo vInfo = null;
			en = (Map.Entry) it.next();
			String propertyName = (String) en.getKey();
			// Skips null names, "refMode" and "renderType", unknown properties, and binding or
			// reference properties, so these are never set from the map.
			if(propertyName == null || propertyName.equals("refMode") ||
			   "renderType".equals(propertyName)) {
				continue;
			}
			jp = obj.nameToProperty(propertyName);
			//过滤掉绑定字段/ 引用类型属性....
			if(jp == null || jp instanceof JetColumnable ||
			   jp instanceof JetReference ||
			   jp instanceof JetBLColumnable) {
				continue;
			}

			int renderType = -1;
			Object newValue = en.getValue();
			if(newValue instanceof PropValueInfo) {
				vInfo = (PropValueInfo) newValue;
				IDataContainer dc2;
				// Render-type properties (category 0) use dcForColor; every other property uses
				// the context container.
				if(this.getDataControlType(obj, jp.getName()) ==
				   0) { //渲染属性
					dc2 = dcForColor;
				} else {
					dc2 = context;
				}
				try {
					if(this.applyPropValue(new DCScope(universe, contexIReport, dc2),
										   dc2,
										   jp, (PropValueInfo) newValue)) {
						changed = true;
					}
				} catch(ParseFormulaFailedException ex) {
					// Any formula failure skips only this property. It keeps its current value and
					// changed is not set.
					continue;
				} catch(DisplayNameAlreadyExistsException dex) {
					continue;
				} catch(UseTypeNotValidateException uex) {
					continue;
				}

			} else if(newValue instanceof JetProperty) {
				// A JetProperty value contributes its current value. The other property's value
				// object is reused, not rebuilt.
				vInfo = ( (JetProperty) newValue).getCurrentValue();
			} else {
				//  检查是否可以是变量.
				Boolean b;
				boolean canV = false;
				// Reads as (initialMap == null || entry missing) ? false : entry is true. So
				// renderType stays -1 unless initialMap maps the name to TRUE. It then defaults to
				// 0 and becomes 0, 1 or 2 when typeMap holds that number. Example: initialMap {x:
				// TRUE} with typeMap {x: 2} gives 2.
				if(initialMap == null ||
				   (b = (Boolean) initialMap.get(propertyName)) == null
				   ? false : (canV = b.booleanValue()) == true) {
					renderType = 0;
					if(typeMap != null && typeMap.get(propertyName) != null) {
						int t1 = ( (Integer) typeMap.get(propertyName)).intValue();
						if(t1 == 0) {
							renderType = 0;
						} else if(t1 == 2) {
							renderType = 2;
						} else if(t1 == 1) {
							renderType = 1;
						}
					}
				}
				vInfo = JPropValueInfoImpl.createChangeByValueInfo(renderType,newValue);
			}
			// The value is set whichever branch built it. changed still reflects only formula
			// maintenance done by applyPropValue.
			ObjectLogicFactory.getBasicComponentLogic().
					setJetPropertyValue(jp, vInfo);
			//同步视图.
			if(andRefresh == true && obj instanceof JetRptObject) {
				// The view is synchronized only when requested and only for report objects.
				ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) obj, jp);
			}
		}

		return changed;
	}

	/**
	 * 根据属性值维护相关的组件公式.
	 * @param dc IDataContainer
	 * @param jp JetProperty, 待设置的属性
	 * @param vInfo PropValueInfo 属性值
	 * @throws ParseFormulaFailedException
	 * @throws DisplayNameAlreadyExistsException
	 * @throws UseTypeNotValidateException
	 */
	private boolean applyPropValue(DCScope universe_,
								   IDataContainer dc, JetProperty jp,
								   PropValueInfo vInfo) throws
			ParseFormulaFailedException, DisplayNameAlreadyExistsException,
			UseTypeNotValidateException {
		boolean changed = false;
		short renderType = 0;
		// Returns true only when a component formula was modified, added or deleted. A null value
		// changes nothing.
		if(vInfo == null) {
			return false;
		}
		DCScope universe = universe_;
		OnTheFlyFormulaMeasureLogic fmLogic = ObjectLogicFactory.
											  getOnTheFlyFormulaMeasureLogic();
		JetRptAbstractFormula fm = null;
		// For a formula value: when the old value names an anonymous component formula, that
		// formula's expression is modified under its existing display name; otherwise a new
		// anonymous formula is added. A failed add returns false.
		if(isFormulaResourceType(vInfo)) { //公式类型.
			PropValueInfo oldValue = jp.getCurrentValue();
			if(this.isComponentFormulaValue(dc, oldValue)) { //原是组件公式
				String oldFormulaName = (String) oldValue.getValueObj();
				fm = this.findFormula(universe, oldFormulaName,
									  oldValue.getValueType() == 2);

				if(fm != null) {
					fm = fmLogic.modifyOnTheFlyFormula(universe,
							fm.getDisplayName(), fm.getDisplayName(),
							(String) vInfo.getValueObj(),
							1,
							universe.getCatalog().getResourceStore());
					this.createFormulaPropValue(dc, fm);
					changed = true; //修改
				}
			} else { //原是组件属性
				fm = fmLogic.addOnTheFlyFormula(universe, true,
												null,
												(String) vInfo.getValueObj(),
												1,
												universe.getCatalog().
												getResourceStore());
				if(fm == null) {
					return false;
				}
				createFormulaPropValue(dc, fm);
				changed = true;
			}
		} else if(!hasValidValueType(vInfo) || !( (String) vInfo.getValueObj()).trim().isEmpty()) {
			PropValueInfo oldValue = jp.getCurrentValue();
			if(this.isComponentFormulaValue(dc, oldValue)) { //原有组件公式则删除
				String oldFormulaName = (String) oldValue.getValueObj();
				fmLogic.delOnTheFlyFormula(universe,
										   oldFormulaName,
										   universe.getCatalog().getResourceStore());
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Builds the value that refers to a formula. A fly formula gives its qualified display name
	 * with value type 2. A query fly formula gives its display name in a crosstab and its mapping
	 * name elsewhere, with value type 0. Any other formula gives "" with type 0.
	 */
	private PropValueInfo createFormulaPropValue(IDataContainer dc,
			JetRptAbstractFormula fm) {
		String value = "";
		int type = 0;
		if(fm instanceof JetRptFlyFormula) {
			value = ((JetRptFlyFormula) fm).getQualifiedDisplayName();
			type = 2;
		} else if(fm instanceof JetRptQueryFlyFormula) {
			if(dc instanceof JetRptCTCrossTab) {
				value = ( (JetRptQueryFlyFormula) fm).getDisplayName();
			} else {
				value = ( (JetRptQueryFlyFormula) fm).getMappingName();
			}
		}
		return JPropValueInfoImpl.createChangeByValueInfo(type,
				(short) 1, value);
	}

	//根据名称返回计算语境中的组件公式
	private JetRptAbstractFormula findFormula(DCScope universe,
											  String oldFormulaName,
											  boolean qualifed) {
		// Unqualified lookups compare mapping names without case. Qualified lookups accept only
		// JetRptFlyFormula entries whose qualified display name matches exactly. The first match
		// wins.
		List children = universe.getDynamicFormulaList();
		Object obj;
		for(Iterator it = children.iterator(); it.hasNext(); ) {
			obj = it.next();
			if(qualifed == false) {
				JetRptAbstractFormula fm = ( (JetRptAbstractFormula) obj);
				if(fm.getMappingName().equalsIgnoreCase(oldFormulaName)) {
					return fm;
				}
			} else {
				if( ( (obj instanceof JetRptFlyFormula)) &&
				   ( (JetRptFlyFormula) obj).getQualifiedDisplayName().equals(
						   oldFormulaName)) {
					return (JetRptFlyFormula) obj;
				}
			}
		}

		return null;
	}

	/**
	 * A formula matches only when its SQL type is among the property's accepted types and its
	 * formula type is neither -1 nor 105. A null formula never matches.
	 */
	private boolean matchesFormulaType(JetProperty jp, PropValueInfo vInfo,
									   JetRptAbstractFormula fm) {
		boolean match = true;
		if(fm == null) {
			return false;
		}
		JetUFormula jf = fm.getJetUFormula();
		int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(jf);
		int[] types = jp.getMatchingSqlType();
		match = false;
		for(int type : types) {
			if(type == sqlType) {
				match = true;
				break;
			}
		}
		if(match) {
			int formula_type = this.getFormulaType(null, null, jf);
			if(formula_type != -1 && formula_type != 105) {
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean isComponentFormulaValue(IDataContainer dc,
											PropValueInfo vInfo) {
		// Resource type 1 with value type 0 is looked up by mapping name, with value type 2 by
		// qualified display name. These are the two value types createFormulaPropValue produces;
		// any other combination returns false.
		if( ( (vInfo.getResourceType() == 1)) &&
		   (vInfo.getValueType() == 0)) {
			return this.isAnonymousComponentFormula(dc,
					(String) vInfo.getValueObj(), false);
		} else if( ( (vInfo.getResourceType() == 1)) &&
				  (vInfo.getValueType() == 2)) {
			return this.isAnonymousComponentFormula(dc,
					(String) vInfo.getValueObj(), true);
		}
		return false;
	}

	private boolean isFormulaResourceType(PropValueInfo vInfo) {
		// Resource type 2 marks a value that carries formula text and not a plain value.
		return ( (vInfo.getResourceType() == 2));
	}

	private boolean hasValidValueType(PropValueInfo vInfo) {
		// Value types -1 and -2 are treated as invalid, and a null value is invalid too.
		return vInfo != null && vInfo.getValueType() != -1 && vInfo.getValueType() != -2;
	}

	/**
	 * 根据新的渲染类型, 调整对象的渲染器.
	 * @param jro
	 * @param newRenderType
	 */
	protected void checkRenderType(JetObject jro, int newRenderType) {
		// Only Renderable objects are handled. A missing current renderer counts as render type 0,
		// and the renderer is changed only when the type actually differs.
		if(jro instanceof Renderable == false) {
			return;
		}
		int oldRenderType = 0;
		RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().
							   getComponentCurrentRenderer(jro);
		if(renderer != null) {
			oldRenderType = renderer.getRenderType();
		}

		if(newRenderType != oldRenderType) {
			ObjectLogicFactory.getModeRendererLogic().changeRenderer(jro, newRenderType);
		}
	}

	private boolean isAnonymousComponentFormula(IDataContainer dc, String name,
			boolean isQualifiedType) {
		JetRptAbstractFormula fm = this.getComponentFormula(dc, name, isQualifiedType);

		// True only when the formula exists and is anonymous; a missing formula gives false.
		return fm == null ? false : fm.isAnonymousFormula();
	}

	/**
	 * 返回指定组件的上级可使用组件公式的DataContainer.
	 *
	 * @param comp
	 * @return
	 */
	public IDataContainer getNearestDataContainer(JetObject comp) {
		// Climbs like getBindDataContainer, but stops at containers that can hold component
		// formulas, which excludes paragraphs.
		IDataContainer container = null;
		if(comp instanceof IDataContainer) {
			container = (IDataContainer) comp;
		} else {
			container = getDataContainer(comp, true);
		}
		if(container == null) {
			return null;
		}

		if(this.isCompFormulaDataContainer(container) == false) {
			JetObject parent = (JetObject) ( (JetObject) container).getParent();
			if(parent != null) {
				return this.getNearestDataContainer(parent);
			} else {
				return null;
			}
		} else {
			return container;
		}
	}

	public boolean isCompFormulaDataContainer(IDataContainer dc) {
		// Bindable containers qualify except paragraphs.
		return this.isBindDataContainer( (JetObject) dc) && !
			   (dc instanceof JetRptParagraph);
	}

	//按名称取得容器中的组件公式.
	public JetRptAbstractFormula getComponentFormula(IDataContainer dc,
			String name) {
		// Matches getName without case among the container's dynamic formulas and returns the
		// first hit. Null when the container has no formula measure set.
		JetRptFlyFormulaMeasureSet fmsSet = dc.getFlyFormulaMeasureSet();
		if(fmsSet != null) {
			List children = fmsSet.getDynamicFormulaList();
			for(Iterator it = children.iterator(); it.hasNext(); ) {
				JetRptAbstractFormula fm = (JetRptAbstractFormula) it.next();
				if(fm.getName().equalsIgnoreCase(name)) {
					return fm;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 按映射名或限定显示名取得容器的组件公式.
	 * @param dataContainer
	 * @param formulaNameOrQualifiedDisplayName
	 * @param isQualified 是否为限定显示名
	 * @return
	 */
	public JetRptAbstractFormula getComponentFormula(IDataContainer dataContainer,
			String formulaNameOrQualifiedDisplayName, boolean isQualified) {
		if(dataContainer == null) {
			return null;
		}
		JetRptAbstractFormula formula = null;
		// The scope is built from the container alone, with no universe or report.
		DCScope scope = new DCScope(null, null, dataContainer);

		// Unqualified lookups in a crosstab search its own formula set by name. Other containers
		// search the scope by mapping name. Qualified lookups return the business node only when
		// it is a component formula.
		if(isQualified == false) {// 对交叉表
			if(dataContainer instanceof JetRptCTCrossTab) {
				return this.getComponentFormula(dataContainer,
												formulaNameOrQualifiedDisplayName);
			} else {
				return scope.
						getDynamicFormulaByMappingName(
								formulaNameOrQualifiedDisplayName);
			}
		} else {
			BLNode node = scope.getBLNodeByQualifiedDisplayName(
					formulaNameOrQualifiedDisplayName);
			if(node instanceof JetRptAbstractFormula) {
				return (JetRptAbstractFormula) node;
			}
		}

		return null;
	}

	/**
	 * 返回使用组件公式的属性
	 * @param container IDataContainer, root container.
	 * @param chidren boolean, 是否包括子容器.
	 * @param divContainer 是否只包括继承数据集的容器
	 * @param useType 0 或 2, 决定取哪类组件公式
	 * @return Map, key-container, value-list of JetProperty
	 */
	public Map getChangeByDynamicFormulaByUsage(IDataContainer container, boolean
			chidren, boolean divContainer, int useType) {
		Map v = new HashMap();
		if(container == null) {
			return v;
		}
		// Collection is limited to property set-values and resource properties, without data-set
		// resources or initialization, so only property references to component formulas are
		// gathered.
		DataContainerInfoCondition dcic = new DataContainerInfoCondition();
		dcic.setIncludeChildrenDC(chidren);
		dcic.setOnlyInheritDataDc(divContainer);
		dcic.setCollectDataSetResource(false);
		dcic.setInitializeRsc(false);
		dcic.setCollectResourceProperty(true);
		dcic.setCollectPropertySetValue(true);

		DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
				createDataContainerInfo(null, null, (JetObject)container, dcic);
		ObjectResourceInfo ori = infoC.getTemplateGroupComponentFmlNames(true, true);
		List containers = ori.getAllComponentDCList();
		List changeByProperties;
		Map renderedUsageResources;
		IDataContainer dc;
		Object o;
		Map renderedUsageResources_ = infoC.getUsedResourceObjectMap(chidren);
		for(Iterator it = containers.iterator(); it.hasNext(); ) {
			dc = (IDataContainer) it.next();
			renderedUsageResources = (Map) renderedUsageResources_.get(dc);

			changeByProperties = new ArrayList();

			List fmns = new ArrayList();

			// useType 0 selects unqualified component formulas and 2 qualified ones. Any other
			// value gives no names, so the result map stays empty.
			if(useType == 0) {
				List fmnsAll = ori.getCompfml(dc, false);
				if(fmnsAll != null) {
					fmns.addAll(fmnsAll);
				}
			} else if(useType == 2) {
				List fmnsAll = ori.getCompfml(dc, true);
				if(fmnsAll != null) {
					fmns.addAll(fmnsAll);
				}
			}

			String displayName;
			List properties;
			for(Iterator it3 = fmns.iterator(); it3.hasNext(); ) {
				displayName = (String) it3.next();
				// Properties referring to each formula name are taken from the usage map. A name
				// with no recorded usage is only trace-logged.
				properties = (List) renderedUsageResources.get(displayName);
				if(properties != null) {
					for(Iterator it4 = properties.iterator(); it4.hasNext(); ) {
						o = it4.next();
						if(o instanceof JetProperty) {
							changeByProperties.add( (JetProperty) o);
						}
					}
				} else {
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "", null);
					}
				}
			}

			// Containers without affected properties are left out of the result.
			if(changeByProperties.size() > 0) {
				v.put(dc, changeByProperties);
			}
		}

		return v;
	}

	public void fireDataResourceTypeChanged (IDataContainer source,
											 QueryInfo oldQueryInfo,
											 QueryInfo newQueryInfo) {
		if(source == null) {
			return;
		}

		// Resource types 0 and 3, and a missing query info, map to category 0; every other type
		// maps to 2. Only a change of category needs work. Example: going from type 3 to type 0
		// returns at once.
		int oldType = 0;
		int newType = 0;
		if(oldQueryInfo == null) {
			oldType = 0;
		} else {
			int type = oldQueryInfo.getDataResoureType();
			if(type == 0 ||
			   type == 3) {
				oldType = 0;
			} else {
				oldType = 2;
			}
		}
		if(newQueryInfo == null) {
			newType = 0;
		} else {
			int type = newQueryInfo.getDataResoureType();
			if(type == 0 ||
			   type == 3) {
				newType = 0;
			} else {
				newType = 2;
			}
		}

		if(oldType == newType) {
			return;
		}

		//遍历候选容器
		Map resources = this.getChangeByDynamicFormulaByUsage(source,
				true,
				true,
				oldType);

		IDataContainer source_ = null;
		for(Iterator it = resources.keySet().iterator(); it.hasNext(); ) {
			source_ = (IDataContainer) it.next();
			this.resetDynamicFormulas(source_, (List) resources.get(source_),
									  oldQueryInfo, oldType, newQueryInfo,
									  newType);
		}

		return;
	}

	private void resetDynamicFormulas(IDataContainer source,
									  List properties,
									  QueryInfo oldQueryInfo, int oldUseType,
									  QueryInfo newQueryInfo, int newUseType) {
		boolean isCT = source instanceof JetRptCTCrossTab;
		JetRptFlyFormulaMeasureSet flyMeasureSet = source.
												   getFlyFormulaMeasureSet();
		// Without a formula measure set, the affected properties lose their formula reference.
		// Category 0 clears change-by-object and category 2 clears change-by-business-logic.
		if(flyMeasureSet == null) {
			if(JRLog.isTrace(7)) {
				JRLog.trace(7,
							"DCLogic#updateDynamicResourceUsage, FlyMeasureSet=NULL, Properties=HAVE; " +
							"Use operation=>Clear Properties, DC=" +
							( (JetObject) source).getInstNameDirectly());
			}
			//FlyMeasureSet is Null, the properties should be reset to Null
			if(oldUseType == 0) {
				for(Iterator it = properties.iterator(); it.hasNext(); ) {
					JetProperty jp = (JetProperty) it.next();
					jp.setChangeByObject(null, (short) 0);
				}
			} else {
				for(Iterator it = properties.iterator(); it.hasNext(); ) {
					JetProperty jp = (JetProperty) it.next();
					jp.setChangeByBL(null, (short) 0);
				}
			}
		} else if(oldUseType == 0) {
			if(JRLog.isTrace(7)) {
				JRLog.trace(7,
							"DCLogic#updateDynamicResourceUsage, FlyMeasureSet=HAVE, Properties=HAVE; " +
							"Use operation=>Reset QUERY(DATASOURCE), DC=" +
							( (JetObject) source).getInstNameDirectly());
			}
			//直接更改FlyMeasureSet的子组件
			Map convertFormulas = new Hashtable();
			// Moving from category 0: every query fly formula is replaced by a fly formula with
			// copied properties and the same instance name. Properties that referred to it by
			// mapping name (column display name in a crosstab) are redirected to the new qualified
			// display name.
			Vector oldVect = new Vector();
			Vector newVect = new Vector();

			Vector children = flyMeasureSet.getChildren();
			for(Iterator it = children.iterator(); it.hasNext(); ) {
				Object obj = it.next();
				if(obj instanceof JetRptQueryFlyFormula) { //replace
					JetRptQueryFlyFormula dqFormula = (JetRptQueryFlyFormula)
							obj;
					JetRptFlyFormula nFormula = new JetRptFlyFormula();
					JetRptFlyFormula.copyProperties(nFormula, dqFormula);
					nFormula.setInstNameDirectly(dqFormula.getInstNameDirectly());
					Vector sChildren = dqFormula.getChildren();
					JetObject sObj;
					// Children are moved one at a time with setParentDirectly, emptying the old
					// formula's child list before it is removed.
					while(sChildren.isEmpty() == false) { //children
						sObj = (JetObject) sChildren.remove(0);
						sObj.setParentDirectly(nFormula);
						nFormula.getChildren().add(sObj);
					}
					convertFormulas.put(isCT ? dqFormula.getColumnDisplayName() :
										dqFormula.getMappingName(), nFormula);
					oldVect.add(dqFormula);
					newVect.add(nFormula);
				}
			}
			// All old formulas are removed before any new one is added, and the query info is
			// reset only after the swap.
			for(Iterator it = oldVect.iterator(); it.hasNext(); ) {
				ObjectLogicFactory.getBasicComponentLogic().remove( (
						JetObject) it.next());
			}
			for(Iterator it = newVect.iterator(); it.hasNext(); ) {
				ObjectLogicFactory.getBasicComponentLogic().add(flyMeasureSet,
						(JetObject) it.next());
			}
			//do reset query work
			flyMeasureSet.resetQueryInfo(
					newQueryInfo);

			if(properties == null || properties.isEmpty()) {
				return;
			}

			JetRptFlyFormula nFormula;
			//改为引用转换后的公式
			for(Iterator it = properties.iterator(); it.hasNext(); ) {
				JetProperty jp = (JetProperty) it.next();
				nFormula = (JetRptFlyFormula) convertFormulas.get( (String) jp.
						getChangeByObject());
				// A matching property has its object reference cleared. It gets the qualified name
				// with type 1 only when no business-logic reference is already set.
				if(nFormula != null) {
					jp.setChangeByObject(null,
										 (short) 0); //clear origin
					if(jp.isChangeByBL()) { //accept BL
						continue;
					}
					jp.setChangeByBL(nFormula.getQualifiedDisplayName(), (short) 1);
				}
			}
		} else { //将公式转换为查询公式
			if(JRLog.isTrace(7)) {
				JRLog.trace(7,
							"DCLogic#updateDynamicResourceUsage, FlyMeasureSet=HAVE, Properties=HAVE; " +
							"Use operation=>Reset Not-Query, DC=" +
							( (JetObject) source).getInstNameDirectly());
			}

			Map convertFormulas = new Hashtable();
			Vector oldVect = new Vector();
			Vector newVect = new Vector();

			Vector children = flyMeasureSet.getChildren();
			// The reverse conversion keys each formula by business-view name, ".", and qualified
			// display name. Example: view name B and qualified name F give "B.F", the form
			// expected in a property's change-by-business-logic value.
			String blName = oldQueryInfo.getBLName();

			Object obj = null;
			for(Iterator it = children.iterator(); it.hasNext(); ) {
				obj = it.next();
				if(obj instanceof JetRptFlyFormula) { //replace
					JetRptFlyFormula dqFormula = (JetRptFlyFormula) obj;
					JetRptQueryFlyFormula nFormula = new JetRptQueryFlyFormula();
					JetRptQueryFlyFormula.copyProperties(nFormula, dqFormula);
					nFormula.setInstNameDirectly(dqFormula.getInstNameDirectly());
					Vector sChildren = dqFormula.getChildren();
					JetObject sObj;
					while(sChildren.isEmpty() == false) { //children
						sObj = (JetObject) sChildren.remove(0);
						sObj.setParentDirectly(nFormula);
						nFormula.getChildren().add(sObj);
					}
					convertFormulas.put(blName + "." + dqFormula.getQualifiedDisplayName(), nFormula);
					oldVect.add(dqFormula);
					newVect.add(nFormula);
				}
			}
			for(Iterator it = oldVect.iterator(); it.hasNext(); ) {
				ObjectLogicFactory.getBasicComponentLogic().remove( (
						JetObject) it.next());
			}
			for(Iterator it = newVect.iterator(); it.hasNext(); ) {
				ObjectLogicFactory.getBasicComponentLogic().add(flyMeasureSet,
						(JetObject) it.next());
			}
			flyMeasureSet.resetQueryInfo(
					newQueryInfo);

			if(properties == null || properties.isEmpty()) {
				return;
			}

			//更新属性引用
			JetRptQueryFlyFormula qformula;
			for(Iterator it = properties.iterator(); it.hasNext(); ) {
				JetProperty jp = (JetProperty) it.next();
				qformula = (JetRptQueryFlyFormula) convertFormulas.get( (String) jp.
						getChangeByBL());
				if(qformula != null) {
					jp.setChangeByBL(null,
									 (short) 0); //clear origin
					// A property already changed by another source keeps that source; only its
					// business-logic reference is cleared.
					if(jp.isChangeByOther()) {
						continue;
					}
					jp.setChangeByObject(isCT ? qformula.getColumnDisplayName() : qformula.getMappingName(),
										 (short) 1);
				}
			}
		}
	}

	/**
	 * 搜索指定report下使用指定资源的数据容器
	 * @param resourceName
	 * @param onlyParent 如果true，则在容器的商务字段中查找，如果false，在容器及上级容器所用资源中查找。
	 * @return [comp1, comp2, comp3]
	 */
	public List getDataContainersUseResource(JetUUniverse universe,
											 IReport report, String resourceName,
											 boolean onlyParent
											 ) {
		// A null report gives an empty list. Otherwise every IDataContainer descendant is
		// gathered, and only bindable ones are tested.
		List list = new ArrayList();
		if(report == null){
			return list;
		}
		List containers = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject) report, IDataContainer.class, containers);
		for(int i=0;i<containers.size();i++){
			IDataContainer container = (IDataContainer)containers.get(i);
			if(this.isBindDataContainer((JetObject)container)){
				// With onlyParent false, the container's own and parent resources, parameters
				// included, are checked for an exact, case-sensitive match. With onlyParent true,
				// only the container's names filtered by GetResourceCondition(1) are checked, with
				// no descendants or ancestors.
				if(onlyParent == false){
					List mappingNames = getUsedMappingNames(universe, report, container, false, true, true);
					if(mappingNames.contains(resourceName)){
						list.add(container);
					}
				}else{
					DataContainerInfo infoC = DataContainerInfoFactory.newInstance().
							createDataContainerInfo(universe, report, (JetObject)container, false, false, true);
					List names = infoC.getResourceNames(true, new GetResourceCondition(1));
					if(names.contains(resourceName))
						list.add(container);
				}
			}
		}

		return list;
	}
}
