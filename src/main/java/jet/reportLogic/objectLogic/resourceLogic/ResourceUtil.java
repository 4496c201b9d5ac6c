/*
 * Walks a report object tree and builds a tree of DataContainerInfo nodes that record which
 * columns, parameters, formulas and query resources each data container uses. The caller first
 * calls initialize, then parseContainer. parseObject creates the info for a container and hands it
 * to collectResources. collectResources iterates the container's subtree, turns each object,
 * property, link, filter and chart definition into resource entries through the add helpers, and
 * defers nested bindable containers to a stack that it drains after the walk. The visited
 * datasets, data source names and relative query infos are instance state shared by every call.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.icontrols.assemble.Assembler;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.conditional.ControlledProperty;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.lc.impl.JetLCContent;
import jet.lc.logic.LCLogicFactory;
import jet.naming.PropertyNames;
import jet.report.ChartDefine;
import jet.report.JRObjectTemplate;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.variable.JetFilterQueryInfoProperty;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.mode.common.RptMode;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RLSTools;
import jet.util.StringToolKit;
import jet.util.StringTools;
import jet.util.TreeIterater;

/**
 * Collects resources on one ResourceStore. The lists below are never reset by initialize, so
 * repeated parses on the same instance skip datasets, data sources and query infos already seen.
 */
public class ResourceUtil {
	/**
	 * Maps each parsed container object to its info. It is null until initialize runs, so
	 * parseContainer and parseObject need initialize first. clear sets it back to null.
	 */
	private Hashtable containerInfos = null;
	/**
	 * Info of the first object parsed after initialize; every later info gets it as its root, and
	 * dataset resources are recorded on it.
	 */
	private DataContainerInfo rootInfo = null;
	/**
	 * Data source names whose Java formulas have already been loaded, so each name is loaded at
	 * most once per instance.
	 */
	private Vector collectedDataSourceNames = new Vector();
	/**
	 * Datasets whose resources have been added to rootInfo; checked with contains so a dataset
	 * shared by several containers is processed once.
	 */
	private List visitedDataSets = new ArrayList();
	/**
	 * QueryInfo keys already collected, compared with isEquals rather than equals; see
	 * containsRelativeQueryInfo.
	 */
	private List relativeQueryInfos = new ArrayList();

	/**
	 * Store given to every DataContainerInfo; if it is null, parseContainer takes it from the
	 * universe.
	 */
	private ResourceStore resourceStore = null;

	/**
	 * The store may be null here; parseContainer then fills it from the universe when one is
	 * passed.
	 */
	protected ResourceUtil(ResourceStore rStore) {
		this.resourceStore = rStore;
	}

	/**
	 * Parses object as a data container, optionally under an info for topRoot, then initializes
	 * the resulting tree and its datasets as the condition asks. initialize must have been called
	 * before, or the put into containerInfos fails.
	 */
	protected void parseContainer(JetUUniverse universe, IReport report,
			IDataContainer topRoot, IDataContainer root, JetObject object,
			DataContainerInfoCondition condition) {
		// Only fills a missing store, so a store passed to the constructor wins over the
		// universe's.
		if ((resourceStore == null) && (universe != null))
			resourceStore = universe.getResourceStore();

		// This local shadows the field: it only wraps topRoot, while the tree initialized below
		// starts from the field that parseObject sets.
		DataContainerInfo rootInfo = null;

		// Without topRoot, object is parsed with a null parent and its info becomes the top of the
		// tree.
		if (topRoot != null) {
			rootInfo = createInfo(universe, report, (JetObject) topRoot);
			containerInfos.put(topRoot, rootInfo);
		}

		// On a fresh instance this sets this.rootInfo to object's info and links it under the
		// topRoot info.
		parseObject(universe, report, rootInfo, object, condition);

		// When a topRoot info exists it is the parent of rootInfo, so the whole tree is
		// initialized from topRoot down; otherwise it starts at rootInfo.
		if (condition.isInitializeRsc()) {
			if (this.rootInfo.getParent() != null)
				initializeTree(this.rootInfo.getParent(), true);
			else
				initializeTree(this.rootInfo, true);
		}

		// Dataset initialization is called on rootInfo only.
		if (condition.isInitializeDatasetRsc()) {
			this.rootInfo.initializeDataSets();
		}

	}

	/**
	 * Creates the info for one container, records it and links it under parentInfo, then collects
	 * the container's resources. A null report is resolved from the object itself.
	 */
	private void parseObject(JetUUniverse universe, IReport report,
			DataContainerInfo parentInfo, JetObject object,
			DataContainerInfoCondition condition) {
		if (object == null)
			return;

		// The looked-up report is also passed on to collectResources, so descendants reuse it.
		if (report == null)
			report = getReportOf(object);

		DataContainerInfo info = createInfo(universe, report, object);
		// The first info created becomes the shared root. A parent that has no root yet also gets
		// it, so the topRoot info from parseContainer points to the same root.
		if (this.rootInfo == null) {
			this.rootInfo = info;
			if ((parentInfo != null) && (parentInfo.getRoot() == null)) {
				parentInfo.setRoot(this.rootInfo);
			}

		}

		// The root's own info also points to itself as root.
		info.setRoot(this.rootInfo);

		// Formulas are loaded only when resource initialization is requested and the dataset's
		// data source has not been handled yet; the name is recorded before loading, so a failed
		// load is not retried.
		DataSet dataset = info.getDataSet();
		if ((condition.isInitializeRsc())
				&& (dataset != null)
				&& (!this.collectedDataSourceNames.contains(dataset
						.getDataSourceName())))

		{
			this.collectedDataSourceNames.add(dataset.getDataSourceName());
			if (universe != null) {
				try {
					if (JRLog.isTrace(6)) {
						JRLog
								.trace(6,
										"Loade Java Formula...begin.");
					}

					// Data source formulas load first; for a dataset of resource type 2 the
					// business view named by getBlName is also asked to load its formulas, if the
					// universe returns one.
					universe.loadJavaFormula(dataset.getDataSourceName());
					// Data resource type 2 is the only case that looks up a business view.
					if (dataset.getDataResourceType() == 2) {
						UnifiedBusinessView businessView = universe
								.getBV(dataset.getDataSourceName(), dataset
										.getBlName());

						if (businessView != null) {
							businessView.loadJavaFormula();
						}
					}

					if (JRLog.isTrace(6))
						JRLog.trace(6, "Loade Java Formula...end.");
				} catch (ReadFailureException e) {
					// Each checked failure is logged with the same code and parsing goes on, so a
					// formula load failure never stops resource collection.
					JRLog.error(3, 3215008, e);
				} catch (FileNotFoundException e) {
					JRLog.error(3, 3215008, e);
				} catch (GenerateFormulasCodeException e) {
					JRLog.error(3, 3215008, e);
				} catch (ClassNotFoundException e) {
					JRLog.error(3, 3215008, e);
				} catch (IOException e) {
					JRLog.error(3, 3215008, e);
				} catch (InstantiationException e) {
					JRLog.error(3, 3215008, e);
				} catch (IllegalAccessException e) {
					JRLog.error(3, 3215008, e);
				} catch (LoadJavaFormulaException e) {
					JRLog.error(3, 3215008, e);
				}

			}

		}

		// Re-parsing the same object replaces its earlier info in the map.
		if (this.containerInfos.containsKey(object)) {
			this.containerInfos.remove(object);
		}
		this.containerInfos.put(object, info);

		// Parent links are set before collection so that nested containers parsed later can reach
		// this info.
		info.setParent(parentInfo);

		if (parentInfo != null) {
			parentInfo.addChild(info);
		}

		// relative is true: the container's own objects are resolved against this info, while
		// parentInfo serves as root for properties of the container itself.
		collectResources(universe, report, parentInfo, info, object, condition,
				true);
	}

	/**
	 * Every info shares this instance's resource store.
	 */
	private DataContainerInfo createInfo(JetUUniverse universe,
			IReport report, JetObject object) {
		return new DataContainerInfo(universe, report, object,
				this.resourceStore);
	}

	/**
	 * Per-object flags passed along with each resource name: whether the entry counts as enabled,
	 * whether the owning object is stored as the resource's property, and whether the entry comes
	 * from a property set value.
	 */
	private class ResourceAddInfo {
		/**
		 * Set to false for properties bound through isChangeByBL or isChangeByOther.
		 */
		private boolean enabled = true;
		private Object owner;
		/**
		 * When true, the owner is put into the container's resource property map under each added
		 * name.
		 */
		private boolean collectProperty;
		/**
		 * Starts false; collectResources sets it only after the primary binding of a property has
		 * been recorded.
		 */
		private boolean propertySetValue = false;

		private ResourceAddInfo(boolean enabled, boolean collectProperty,
				Object owner) {
			this.enabled = enabled;
			this.collectProperty = collectProperty;
			this.owner = owner;
		}
	}

	/**
	 * Records a dataset resource name on the container: code 2 for mapping names, code 0
	 * otherwise.
	 */
	private final void addDataContainerResourceName(JetUUniverse universe,
			DataContainerInfo container, DataSet dataset, String name,
			boolean _mapping) {
		// The same code values as addSubLinkParamterName (2) and addSubLinkMappingName (0).
		if (_mapping)
			container.addDataSetMappingName(universe, dataset, name, 2);
		else {
			container.addDataSetMappingName(universe, dataset, name, 0);
		}

		traceResource(name, dataset);
	}

	/**
	 * Converts a data engine IExpression into a JetFilterExpression and collects its names; if the
	 * conversion throws ConditionException, nothing is recorded.
	 */
	private final void addDataSetMappingName(DataContainerInfo container,
			IExpression exp, QueryInfo queryInfo, ResourceAddInfo info) {
		if (container == null) {
			return;
		}

		JetFilterExpression jetExp = null;
		// A null expression leaves jetExp null, and addDataSetNode then returns without effect.
		if (exp != null) {
			CvIExpression cvExpresstion = new CvIExpression();
			try {
				jetExp = cvExpresstion.cvIExpresstion(exp);
			} catch (ConditionException e) {
				jetExp = null;
			}
		}
		addDataSetNode(container, jetExp, queryInfo, info);
	}

	/**
	 * Splits a filter expression into grouped name lists and records each name. Without a
	 * queryInfo the names go to the container directly; with one they are recorded as query
	 * resources of that query.
	 */
	private final void addDataSetNode(DataContainerInfo container,
			JetFilterExpression exp, QueryInfo queryInfo, ResourceAddInfo info)

	{
		if ((container == null) || (exp == null)) {
			return;
		}

		// The list at index REF_DBFIELD_QUALIFED holds qualified names; the others hold plain
		// column names.
		List[] lists = JetFilterExpressionToolKit
				.getFilterGroupedResourceListDetail(exp);

		// Qualified names become parameter names (code 2) or mapping query entries; names from all
		// other lists become mapping names or non-mapping query entries.
		for (int i = 0; i < lists.length; i++)
			if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED)
				for (Iterator iter = lists[i].iterator(); iter.hasNext();) {
					String fName = (String) iter.next();
					// With a queryInfo, addQueryResourceEntry reads its fields, so the caller must
					// pass a non-null query.
					if (queryInfo == null)

						addSubLinkParamterName(container, fName, info);
					else
						addQueryResourceEntry(container, queryInfo, fName,
								true, exp);
				}
			else {
				for (Iterator iter = lists[i].iterator(); iter.hasNext();) {
					String subLinkColumn = (String) iter.next();
					if (queryInfo == null)

						addSubLinkMappingName(container, subLinkColumn, info);
					else
						addQueryResourceEntry(container, queryInfo,
								subLinkColumn, false, exp);
				}
			}
	}

	/**
	 * Thin pass-through to the container's own method of the same name.
	 */
	private final void addQueryResource(DataContainerInfo container,
			String namesInfo) {
		container.addDataContainerFmttNames(namesInfo);
	}

	/**
	 * Records a column reference as one or more names with resource code 0. The reference is split
	 * by addDataContainerNamesInReturnValue, so "[T][C]" yields the pieces of T and C, and a plain
	 * "Name" yields itself.
	 */
	private final void addSubLinkMappingName(DataContainerInfo container,
			String namesInfo, ResourceAddInfo info) {
		if (container == null) {
			return;
		}

		// A null or blank reference yields an empty list, so nothing is recorded.
		List list = addDataContainerNamesInReturnValue(namesInfo);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			// With no add info the entry is enabled and not a set value.
			container.addDataContainerResourceName(name, 0, info == null ? true
					: info.enabled, info == null ? false : info.propertySetValue);

			// The owner is stored once per split name, so each piece maps back to the same object
			// or property.
			if ((info != null) && (info.collectProperty)) {
				container.putDataContainerResourceProperty(name, info.owner);
			}
		}

		// The whole list is traced at log level 7.
		traceResource(list, info == null ? null : info.owner);
	}

	/**
	 * Records a name as a parameter (resource code 2). Null names and names in bracket form are
	 * ignored, because bracketed references go through the mapping path instead.
	 */
	private final void addSubLinkParamterName(DataContainerInfo container,
			String namesInfo, ResourceAddInfo info) {
		if ((container == null) || (namesInfo == null))
			return;
		// For example "[T][C]" is dropped here, while "Region" is recorded.
		if (namesInfo.startsWith("[")) {
			return;
		}
		// The same defaults as addSubLinkMappingName apply when info is null.
		container.addDataContainerResourceName(namesInfo, 2,
				info == null ? true : info.enabled,
				info == null ? false : info.propertySetValue);

		if ((info != null) && (info.collectProperty)) {
			container.putDataContainerResourceProperty(namesInfo, info.owner);
		}

		traceResource(namesInfo, info == null ? null : info.owner);
	}

	/**
	 * Logs at level 7 only. For a property owner, the object holding the property is logged
	 * instead of the property.
	 */
	private void traceResource(Object resource, Object owner) {
		Object filterPropertySource = owner;
		// A JetProperty is reported through its parent object.
		if ((owner instanceof JetProperty)) {
			filterPropertySource = ((JetProperty) owner).getParent();
		}

		if (JRLog.isTrace(7))
			JRLog.trace(7, "Find resource: " + resource + " of " +
					filterPropertySource);
	}

	/**
	 * Passes a group filter value straight to the container; see the JetRptGroupFilter branch for
	 * how the value is prepared.
	 */
	private final void addGroupFilterName(DataContainerInfo container,
			String columnName) {
		if (container == null) {
			return;
		}

		container.addDataContainerMappingString(columnName);
	}

	/**
	 * Records a business-layer column for the query described by a filter query-info property, on
	 * the container's universe.
	 */
	private final void blMainColumn(DataContainerInfo container,
			JetFilterQueryInfoProperty queryInfoObj, String fName)

	{
		if (container == null) {
			return;
		}

		int queryType = 0;
		String bvName = "";
		int rscType = 0;
		// Query type 4 switches to resource type 2 with the business view name and query type 2;
		// any other type uses 0, 0 and an empty view name.
		if (queryInfoObj.getQueryType() == 4) {
			rscType = 2;
			bvName = queryInfoObj.getBvName();
			queryType = 2;
		}
		// The catalog comes from the container's universe name, or empty when there is none.
		QueryInfo columnQueryInfo = createQueryInfo(container.getUniverse(),
				queryInfoObj.getDSName(), queryInfoObj.getQueryName(), bvName,
				rscType);

		container.addQueryResource(container.getUniverse(), columnQueryInfo,
				fName, queryType);
	}

	/**
	 * Records namesInfo as a resource of a copy of queryInfo, rebuilt with the container's
	 * universe name as catalog. queryInfo must not be null; namesInfo may be null, as the
	 * link-to-content path passes.
	 */
	private final void addQueryResourceEntry(DataContainerInfo container,
			QueryInfo queryInfo, String namesInfo, boolean _mapping, Object owner) {
		if (container == null) {
			return;
		}

		// Only the data source, query, business layer name and resource type are kept from the
		// given query.
		QueryInfo columnQueryInfo = createQueryInfo(container.getUniverse(),
				queryInfo.getDatasourceName(), queryInfo.getQueryName(),
				queryInfo.getBLName(), queryInfo.getDataResoureType());
		// Mapping entries use query type 2 and others 0.
		int queryType = 0;
		if (_mapping) {
			queryType = 2;
		}

		container.addQueryResource(container.getUniverse(), columnQueryInfo,
				namesInfo, queryType);

		// owner is only used for the trace message.
		traceResource(namesInfo + " of query: " + queryInfo, owner);
	}

	/**
	 * Empty or null sub columns are ignored.
	 */
	private final void addSubLinkColumn(DataContainerInfo container,
			String columnName) {
		if (container == null) {
			return;
		}

		if ((columnName != null) && (columnName.length() > 0))
			container.addSubLinkMappingName(columnName);
	}

	/**
	 * Empty or null parameter names are ignored.
	 */
	private final void addSubLinkParameter(DataContainerInfo container,
			String paramName) {
		if (container == null) {
			return;
		}

		if ((paramName != null) && (paramName.length() > 0))
			container.addSubLinkParamterName(paramName);
	}

	/**
	 * Records a formula name against the data container nearest to jetObject, with _mapping
	 * telling which kind of formula binding it is. Unlike the other add helpers it takes no
	 * enabled flag.
	 */
	private final void cvIExpresstion(DataContainerInfo info,
			JetObject jetObject, String cvIExpresstion, boolean _mapping,
			ResourceAddInfo addInfo) {
		if (info == null) {
			return;
		}

		// The nearest data container comes from the data container logic, so a formula on a nested
		// object is tied to its own container.
		info.addDataContainerCompFmlNames(ObjectLogicFactory
				.getDataContainerLogic().getNearestDataContainer(jetObject),
				cvIExpresstion, _mapping, addInfo == null ? false
						: addInfo.propertySetValue);

		// The formula name itself is the key for the owner.
		if ((addInfo != null) && (addInfo.collectProperty))
			info.putDataContainerResourceProperty(cvIExpresstion, addInfo.owner);
	}

	/**
	 * Passes a sub report return value's main column to the container unchanged.
	 */
	private final void addReturnValueNames(DataContainerInfo container,
			String mainColumn) {
		if (container == null) {
			return;
		}

		container.addDataContainerNamesInReturnValue(mainColumn);
	}

	/**
	 * Initializes the container's datasets only when it has a universe.
	 */
	private void initializeIfUniverse(DataContainerInfo container) {
		if ((container == null) || (container.getUniverse() == null)) {
			return;
		}

		container.initializeDataSets();
	}

	/**
	 * Initializes container first, then, when parseWholeTree is true, each child depth first in
	 * list order.
	 */
	private void initializeTree(DataContainerInfo container,
			boolean parseWholeTree) {
		initializeInfo(container);
		if (parseWholeTree) {
			for (Iterator iter = container.getChildren().iterator(); iter
					.hasNext();) {
				DataContainerInfo info = (DataContainerInfo) iter.next();
				initializeTree(info, parseWholeTree);
			}
		}
	}

	/**
	 * Null is tolerated so that a tree without root info does not fail.
	 */
	private void initializeInfo(DataContainerInfo info) {
		if (info == null) {
			return;
		}

		info.initialize();

		// The resource dump is built only when level 6 tracing is on, since it computes the full
		// resource name list.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "usedresouces (result " +
					info.getDataContainer() + ") begin...");

			GetResourceCondition condition = new GetResourceCondition(true);
			JRLog.trace(6, "usedresouces (result " + info
					.getResourceNames(false, condition));

			JRLog
					.trace(6, "usedresouces (result " +
							info.getDataContainer() + ") end...");
		}
	}

	/**
	 * Any object counts as relative when the walk has a container; without one, only reports and
	 * logic-content objects do.
	 */
	private boolean isRelativeField(IDataContainer container, JetObject object) {
		if (container != null) {
			return true;
		}

		if (((object instanceof JetRptReport)) ||
				((object instanceof JetLCContent))) {
			return true;
		}

		return false;
	}

	/**
	 * Text boxes are always bindable. Other containers need to be bound to data, and paragraphs
	 * are excluded even when bound. Null is not bindable.
	 */
	private boolean isBindableContainer(IDataContainer container) {
		if (container == null) {
			return false;
		}

		// These containers are deferred to the stack in collectResources and parsed as their own
		// infos.
		if (((container instanceof JetRptTextBox))
				|| ((ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(
						(JetObject) container)) && (!(container instanceof JetRptParagraph)))) {
			return true;
		}

		return false;
	}

	/**
	 * Resolves the report that owns object through the basic component logic.
	 */
	private IReport getReportOf(JetObject object) {
		return ObjectLogicFactory.getBasicComponentLogic().getIReportOf(object);
	}

	/**
	 * Records the columns of parameter links. Main columns in the form "[a][b]" are skipped, and
	 * the other main columns become mapping names. The sub column is recorded as a sub link
	 * column, or as a query entry when queryInfo is given. A null list is a no-op.
	 */
	private void addDataContainerCompFmlNames(DataContainerInfo info,
			List subPageLinks, boolean ignoreConstant, QueryInfo queryInfo,
			ResourceAddInfo addInfo) {
		if (subPageLinks == null) {
			return;
		}

		List list = subPageLinks;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			JetRptParamLink link = (JetRptParamLink) iter.next();
			String column = link.getMainColumn();
			String string = link.getSubColumn();
			// The skip needs all three conditions: "[a][b]" starts with "[", ends with "]" and
			// contains "][" at 2, so it is skipped; "cust" or "[a]" is recorded.
			if ((!column.startsWith("[")) || (!column.endsWith("]")) ||
					(column.indexOf("][") <= 0)) {
				// A link whose sub column matches the main column, ignoring case, also records
				// that name as a sub link parameter.
				if (string.equalsIgnoreCase(column)) {
					addSubLinkParameter(info, string);
				}

				addSubLinkMappingName(info, column, addInfo);
			}

			// Sub columns are recorded even when the main column was skipped.
			if (queryInfo == null)
				addSubLinkColumn(info, string);
			else
				addQueryResourceEntry(info, queryInfo, string, false, link);
		}
	}

	/**
	 * Records the columns of sub links. Unlike the parameter-link variant, a business-layer main
	 * column takes priority and is recorded as a parameter.
	 */
	private void addDataContainerFmttNames(DataContainerInfo info,
			List sublinks, boolean ignoreConstant, QueryInfo queryInfo,
			ResourceAddInfo addInfo) {
		if (sublinks == null) {
			return;
		}

		for (int i = 0; i < sublinks.size(); i++) {
			JetRptSubLink link = (JetRptSubLink) sublinks.get(i);
			String mainColumn = link.getMainColumn();
			String subColumn = link.getSubColumn();
			String blMainCol = link.blMainColumn.get();
			// With ignoreConstant set, main columns starting with "[" are skipped.
			if ((!ignoreConstant) || (!mainColumn.startsWith("["))) {
				// A non-empty blMainColumn replaces mainColumn entirely.
				if ((blMainCol != null) && (blMainCol.length() != 0))
					addSubLinkParamterName(info, blMainCol, addInfo);
				else {
					addSubLinkMappingName(info, mainColumn, addInfo);
				}

			}

			// The sub column belongs to the target side, so it goes to the target query when one
			// is known.
			if (queryInfo == null)
				addSubLinkColumn(info, subColumn);
			else
				addQueryResourceEntry(info, queryInfo, subColumn, false, link);
		}
	}

	/**
	 * Records the fields used in URL patterns of a link-to-URL value; values without a URL part
	 * are ignored.
	 */
	private void addDataContainerGroupParams(DataContainerInfo container,
			SimpleLinkValue value, ResourceAddInfo info) {
		ToURLValue url = value == null ? null : value.getLinkToURLValue();
		if (url == null) {
			return;
		}

		List patterns = url.getURLPatterns();

		if (patterns != null) {
			for (Iterator iter = patterns.iterator(); iter.hasNext();) {
				URLPattern pattern = (URLPattern) iter.next();

				// Pattern type 2 uses the business-layer value as a parameter when it is set, else
				// the plain value as a mapping name.
				if (pattern.getPatternType() == 2) {
					String blPattern = pattern.getBLPatternValue();

					// A blank business-layer value counts as unset.
					if ((blPattern == null) || (blPattern.trim().length() == 0))

						addSubLinkMappingName(container, pattern
								.getPatternValue(), info);
					else
						addSubLinkParamterName(container, blPattern, info);
				} else if (pattern.getPatternType() == 4) {
					// Pattern type 4 is always recorded as a mapping name; other types are not
					// recorded.
					addSubLinkMappingName(container, pattern.getPatternValue(),
							info);
				}

			}

		}

	}

	/**
	 * Records everything a link-to-content value refers to: content type and file name values of
	 * type -3, parameter links and target conditions, report-link parts, and finally the target
	 * query itself.
	 */
	private void addDataContainerMappingString(DataContainerInfo container,
			SimpleLinkValue value, boolean ignoreConstant, ResourceAddInfo info)

	{
		if (value == null) {
			return;
		}

		ToContentValue contentValue = value.getLinkToContentValue();
		if (contentValue == null) {
			return;
		}

		PropValueInfo propValueInfo = contentValue.getTargetContentType();
		// Only values of type -3 name a resource; their resource type 1 or 2 makes the entry a
		// mapping one.
		if (propValueInfo.getValueType() == -3) {
			boolean _mapping = (propValueInfo.getResourceType() == 1) ||
					(propValueInfo.getResourceType() == 2);

			addQueryResourceEntry(container, propValueInfo.getResourceScope(),
					(String) propValueInfo.getValueObj(), _mapping, value);
		}

		propValueInfo = contentValue.getTargetFileName();
		if (propValueInfo.getValueType() == -3) {
			boolean _mapping = (propValueInfo.getResourceType() == 1) ||
					(propValueInfo.getResourceType() == 2);

			addQueryResourceEntry(container, propValueInfo.getResourceScope(),
					(String) propValueInfo.getValueObj(), _mapping, value);
		}

		// Parameter links and conditions are resolved against the link's target query, so their
		// sub columns become query entries.
		addDataContainerCompFmlNames(container, contentValue
				.getParameterLinks(), ignoreConstant, contentValue
				.getTargetQueryInfo(), info);

		addDataContainerFmttNames(container, contentValue.getTargetConditions(),
				ignoreConstant, contentValue.getTargetQueryInfo(), info);

		// addChild only records something when the value also carries a report link.
		addChild(container, value, ignoreConstant, contentValue
				.getTargetQueryInfo(), info);

		// A null name records the target query itself as used.
		addQueryResourceEntry(container,
				contentValue.getTargetQueryInfo(), null, false, value);
	}

	/**
	 * Records parameter links and condition sub links of a link-to-report value; a value without a
	 * report part is ignored.
	 */
	private void addChild(DataContainerInfo container, SimpleLinkValue value,
			boolean ignoreConstant, QueryInfo queryInfo, ResourceAddInfo info)

	{
		ToReportValue reportValue = value == null ? null : value
				.getLinkToRptValue();
		if (reportValue == null) {
			return;
		}

		// Both lists may be absent, and each is checked before use.
		List links = reportValue.getParameterLinks();
		if (links != null) {
			addDataContainerCompFmlNames(container, links, ignoreConstant,
					queryInfo, info);
		}

		// Each condition entry is a container of sub links handled like report sub links.
		List conditionLinks = reportValue.getTargetConditions();
		if (conditionLinks != null)
			for (Iterator iter = conditionLinks.iterator(); iter.hasNext();) {
				JetRptSubLinkContainer linkContainer = (JetRptSubLinkContainer) iter
						.next();

				addDataContainerFmttNames(container, linkContainer.getSubLinks(),
						ignoreConstant, queryInfo, info);
			}
	}

	/**
	 * Dispatches on the normal link type: 0 and 2 go to report links, 1 and 3 to URL patterns, 6
	 * to content links. Other types record nothing.
	 */
	private void addLinkValue(DataContainerInfo container,
			boolean ignoreConstant, SimpleLinkValue value, ResourceAddInfo info)

	{
		if (value == null) {
			return;
		}

		int linkType = value.getNormalLinkType();
		// No default branch, so unknown link types are silently ignored.
		switch (linkType) {
			case 0:
			case 2:
				addChild(container, value, ignoreConstant, null, info);
				break;
			case 1:
			case 3:
				addDataContainerGroupParams(container, value, info);
				break;
			case 6:
				addDataContainerMappingString(container, value,
						ignoreConstant, info);
		}
	}

	/**
	 * Splits a column reference into names. A bracketed form yields at most the first two bracket
	 * groups, each split at "." by StringToolKit.splitString. A plain non-blank string yields
	 * itself, and null or blank yields an empty list.
	 */
	private List addDataContainerNamesInReturnValue(String mainColumn) {
		List list = new ArrayList();

		if (mainColumn == null) {
			return list;
		}

		// Trace for "[T][C]": start 1, the first "]" is at 2, giving "T"; start becomes 4, the
		// next "]" is at 5, giving "C"; start becomes 7 and i reaches 2, so the loop ends.
		if (mainColumn.startsWith("[")) {
			int start = 1;
			int index = 0;
			// i caps the loop at two groups, so in "[A][B][C]" the C group is ignored.
			for (int i = 0; (start > 0) && (i < 2);) {
				index = mainColumn.indexOf("]", start);
				i++;
				if (index == -1) {
					break;
				}

				// An empty group such as "[]" has its "]" at start and adds nothing.
				if (index != start) {
					String field = mainColumn.substring(start, index);
					if ((field != null) && (field.trim().length() > 0)) {
						String[] names = StringToolKit.splitString(field, ".");
						for (int j = 0; j < names.length; j++) {
							list.add(names[j]);
						}
					}

				}

				// Skipping two characters steps over "][" to the start of the next group.
				start = index + 2;
			}
		} else if (mainColumn.trim().length() > 0) {
			list.add(mainColumn);
		}

		return list;
	}

	/**
	 * Must run before parseContainer. It resets only the info map and the root; the visited lists
	 * keep their content.
	 */
	protected void initialize() {
		this.containerInfos = new Hashtable();
		this.rootInfo = null;
	}

	/**
	 * After clear, initialize must run again before the next parse.
	 */
	protected void clear() {
		this.containerInfos.clear();
		this.containerInfos = null;
	}

	/**
	 * Null until a parse has run after initialize.
	 */
	protected DataContainerInfo getRootInfo() {
		return this.rootInfo;
	}

	/**
	 * Linear search by isEquals, so it counts two QueryInfo objects with the same content as one.
	 */
	private boolean containsRelativeQueryInfo(QueryInfo queryInfo) {
		for (Iterator iter = this.relativeQueryInfos.iterator(); iter.hasNext();) {
			QueryInfo info = (QueryInfo) iter.next();

			if (info.isEquals(queryInfo)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a QueryInfoImpl from the dataset's catalog, source, query, business layer and type,
	 * and adds it unless an equal one is already listed.
	 */
	private void addRelativeDataSet(DataSet dataset) {
		QueryInfoImpl info = new QueryInfoImpl(dataset.getCatalogName(),
				dataset.getDataSourceName(), dataset.getQueryName(),
				dataset.getBlName(), dataset.getDataResourceType());

		if (containsRelativeQueryInfo(info)) {
			return;
		}
		this.relativeQueryInfos.add(info);
	}

	/**
	 * Walks the subtree of parentObject and records resources on info, with root as the
	 * parent-side info for a container's own properties. When relative is true, the objects are
	 * resolved against info's dataset; when false, only the walk's first object that gets through
	 * is handled. Nested bindable containers are collected afterwards from a stack.
	 */
	private void collectResources(JetUUniverse universe, IReport report,
			DataContainerInfo root, DataContainerInfo info,
			JetObject parentObject, DataContainerInfoCondition condition,
			boolean relative)

	{
		// info may be null on the non-relative calls made from the stack below, in which case
		// there is no dataset.
		DataSet dataset = info == null ? null : info.getDataSet();

		boolean hasDataSet = dataset == null ? false : dataset
				.getDataResourceType() != 0;

		// Dataset resources always go to the shared root info, once per dataset per instance.
		if ((dataset != null) && (!this.visitedDataSets.contains(dataset))) {
			this.rootInfo.addDataSetNode(universe, dataset);

			addRelativeDataSet(dataset);

			// lists[0] holds names recorded with code 0 and lists[1] names recorded as mapping
			// names with code 2.
			if (condition.isCollectDataSetResource()) {
				List[] lists = ObjectLogicFactory.getDataSetLogic()
						.getGroupedResourceNamesInDataset(universe, dataset);

				for (int i = 0; i < lists[0].size(); i++) {
					addDataContainerResourceName(universe, this.rootInfo,
							dataset, (String) lists[0].get(i), false);
				}

				for (int i = 0; i < lists[1].size(); i++) {
					addDataContainerResourceName(universe, this.rootInfo,
							dataset, (String) lists[1].get(i), true);
				}

			}

			// Marked after processing, so a dataset is never collected twice even across
			// containers.
			this.visitedDataSets.add(dataset);
		}

		// LIFO: deferred containers are processed in reverse order of discovery.
		Stack stack = new Stack();
		TreeIterater iterator = new TreeIterater(parentObject, false);

		// Non-report objects count as editable; a read-only report makes the changByF branch below
		// run.
		boolean editable = true;
		if ((report instanceof JetRptReport)) {
			editable = ((JetRptReport) report).isEditable();
		}

		JetObject object = null;
		// Replaced for most objects below; this default is enabled, without property collection
		// and without an owner.
		ResourceAddInfo resourceInfo = new ResourceAddInfo(true, false, null);

		while ((object = (JetObject) iterator.next()) != null) {
			// Parameter forms and referenced parameter fields are skipped, but their children are
			// still visited.
			if (((object instanceof JetRptParamForm)) ||
					((object instanceof JetRptRefParameterField))) {
				continue;
			}

			// A filter control records each field's name on its own query; business view fields
			// (resource type 2) count as mapping. Its subtree is then skipped.
			if ((object instanceof JetRptFilterControl)) {
				OnScreenFilter filter = (OnScreenFilter) object;
				Iterator iter = filter.getFilterEntries().iterator();
				while (iter.hasNext()) {
					OnScreenFilter.OSFEntry filterEntry = (OnScreenFilter.OSFEntry) iter.next();
					List fields = filterEntry.getFieldsList();
					for (Iterator fieldIter = fields.iterator(); fieldIter
							.hasNext();) {
						OSFField field = (OSFField) fieldIter.next();
						QueryInfo queryInfo = field.getQueryInfo();
						addQueryResourceEntry(info, queryInfo, field
								.getFieldName(), queryInfo.getDataResoureType() == 2,
								filter);
					}

				}

				// The filter's children are not walked, so its fields are recorded once.
				iterator.skipBranch();
				continue;
			}

			// Excluded classes are matched by fully qualified class name, and their whole subtree
			// is skipped.
			if (condition.getExcludeObjs().contains(
					object.getClass().getName())) {
				iterator.skipBranch();
				continue;
			}

			// bound sub containers are collected after this container's own objects
			if ((object instanceof IDataContainer) && (object != parentObject)
					&& (isBindableContainer((IDataContainer) object))) {
				// parentObject itself is not deferred, so the container being collected is handled
				// inline.
				stack.push((IDataContainer) object);
				iterator.skipBranch();
				continue;
			}

			// Only applies in relative mode, where objects outside a container are limited to
			// reports and logic content.
			if ((relative)
					&& (!isRelativeField(info.getDataContainer(), object))) {
				continue;
			}

			// Bound field names are recorded as mapping names only when the dataset exists with
			// resource type 0, otherwise as parameter names. The assembler's subtree is skipped
			// either way.
			if ((object instanceof Assembler)) {
				List bondFieldNames = ((Assembler) object)
						.getBoundFieldNames();

				if (bondFieldNames.size() > 0) {
					boolean _mapping = dataset == null ? false : dataset
							.getDataResourceType() == 0;

					resourceInfo = new ResourceAddInfo(true, condition
							.isCollectResourceProperty(), object);
					for (Iterator iter = bondFieldNames.iterator(); iter
							.hasNext();) {
						String column = (String) iter.next();
						if (_mapping)
							addSubLinkMappingName(info, column,
									resourceInfo);
						else {
							addSubLinkParamterName(info, column,
									resourceInfo);
						}
					}

				}

				iterator.skipBranch();
				continue;
			}

			// For a read-only report, each value in the object's changByF table is recorded as a
			// mapping name owned by the object.
			if (!editable) {
				IntKeyHashtable changByF = object.getChangByF();
				if (changByF != null) {
					IntVector vct = changByF.keys();
					if (vct != null) {
						int sz = vct.size();
						Object colProp = null;

						if ((object instanceof JetRptDBField)) {
							colProp = (Integer) ((JetRptDBField) object)
									.getPrimProp().get("ColumnName");
						}

						resourceInfo = new ResourceAddInfo(true,
								condition.isCollectResourceProperty(),
								object);
						for (int i = 0; i < sz; i++) {
							String max = (String) changByF
									.get(vct.elementAt(i));
							addSubLinkMappingName(info, max,
									resourceInfo);
						}

					}

				}

			}

			// Without template collection, everything below is skipped for this object, including
			// the non-relative break.
			if (!condition.isCollectTemplateResource()) {
				continue;
			}

			// Return values and conditional formats are only considered in relative mode.
			if (relative) {
				if ((object instanceof JetRptSubReturnValue)) {
					String mainColumn = ((JetRptSubReturnValue) object).mainColumn
							.toString();

					addReturnValueNames(info, mainColumn);
				}

				// The first child of each conditional format item is taken as its filter
				// expression, and its names are collected without a query.
				if ((object instanceof ConditionalFormatable)) {
					resourceInfo = new ResourceAddInfo(true,
							condition.isCollectResourceProperty(),
							object);

					ConditionalFormatable container = (ConditionalFormatable) object;
					if (container.hasConditionalFormat()) {
						Vector koVect = container
								.getConditionalFormatList()
								.getChildren();

						for (Iterator iter = koVect.iterator(); iter
								.hasNext();) {
							Object koObj = iter.next();
							if ((koObj instanceof JetRptConditionalFormat))

								addDataSetNode(
										info,
										(JetFilterExpression) ((JetObject) koObj)
												.getChildren()
												.get(0),
										null,
										resourceInfo);
						}

					}

				}

			}

			// For a template with a mode, the mode logic maps each used query to an
			// ObjectResourceInfo; business-layer columns are recorded as mapping entries (true)
			// and mapping names as non-mapping entries (false).
			if (((object instanceof JRObjectTemplate))
					&& (info != null)) {
				JRObjectTemplate templateObject = (JRObjectTemplate) object;

				RptMode rptMode = (RptMode) templateObject.refMode
						.getObject();

				if (rptMode != null) {
					DataSet relativeDataSet = info.getDataSet();

					QueryInfo queryInfo = relativeDataSet == null ? null
							: relativeDataSet.getQueryInfo();

					// The query of info's dataset is given as context; it is null when there is no
					// dataset.
					Map modeBVNameMap = ObjectLogicFactory
							.getModeRendererLogic()
							.getModeDirectUsedResources(rptMode,
									queryInfo);

					Set entrySet = modeBVNameMap.entrySet();

					for (Iterator modeBvIter = entrySet
							.iterator(); modeBvIter.hasNext();) {
						Map.Entry bvMapEntry = (Map.Entry) modeBvIter
								.next();

						ObjectResourceInfo objectResourceInfo = (ObjectResourceInfo) bvMapEntry
								.getValue();

						for (Iterator iter = objectResourceInfo
								.getBlColumnName().iterator(); iter
								.hasNext();) {
							String columnName = (String) iter
									.next();

							addQueryResourceEntry(
									info,
									(QueryInfo) bvMapEntry
											.getKey(),
									columnName, true, object);
						}

						for (Iterator iter = objectResourceInfo
								.getMappingName().iterator(); iter
								.hasNext();) {
							String resourceName = (String) iter
									.next();

							addQueryResourceEntry(
									info,
									(QueryInfo) bvMapEntry
											.getKey(),
									resourceName, false, object);
						}

					}

				}

			}

			// OLE parameters are merged into this table before iterating: for a report only when
			// it is not a view report, and always for logic-content objects.
			Hashtable list = object.getProperties();

			if ((report instanceof JetRptReport)) {
				if (!((JetRptReport) report).isViewReport()) {
					Hashtable oleParameter = new Hashtable();
					if ((object instanceof JetRptOLEObject)) {
						oleParameter
								.putAll(ObjectLogicFactory
										.getOleObjectLogic()
										.getOLEObjectParameters(
												(JetRptOLEObject) object));
					}

					list.putAll(oleParameter);
				}
			} else if ((report instanceof LCObject)) {
				Hashtable oleParameter = new Hashtable();
				if ((object instanceof JetRptOLEObject)) {
					oleParameter
							.putAll(ObjectLogicFactory
									.getOleObjectLogic()
									.getOLEObjectParameters(
											(JetRptOLEObject) object));
				}

				list.putAll(oleParameter);
			}

			// Each property gets a fresh add info owned by the property, so flags set for one
			// property never leak into the next.
			Enumeration em = list.keys();
			while (em.hasMoreElements()) {
				JetProperty property = (JetProperty) list.get(em.nextElement());
				resourceInfo = new ResourceAddInfo(true,
						condition.isCollectResourceProperty(),
						property);
				// Query components only contribute properties that are bound to another source.
				if (((object instanceof JetRptQueryComponent))
						&& (!property.isChangeByOther())) {
					continue;
				}

				// A crosstab aggregate with use type 2 records its used field name as a
				// non-mapping formula instead of its properties.
				if ((relative) &&
						((object instanceof JetRptCTAggField)) &&
						(((JetRptCTAggField) object)
								.getUseTypeValue() == 2))

				{
					cvIExpresstion(
							info,
							object,
							((JetRptCTAggField) object)
									.getUsedCTFName(), false,
							resourceInfo);
					continue;
				}

				// A property bound to a business-layer source is recorded as disabled. Its
				// optional other-source value is added only as a set value.
				if (property.isChangeByBL()) {
					resourceInfo.enabled = false;

					DataContainerInfo mainInfo = info;
					JetObject mainObject = object;

					// a property of the container itself resolves against the parent container
					if ((object instanceof IDataContainer)) {
						// Data control type 0 on the container itself moves the entry to root and
						// the container's parent; other types of container property, and all
						// non-container properties, are dropped when not relative.
						int dataType = ObjectLogicFactory
								.getDataContainerLogic()
								.getDataControlType(
										(JetRptObject) object,
										property.getName());
						// If info is null (non-relative stack call) the entry also goes to root,
						// so the container's binding is recorded on the caller's info.
						if (dataType == 0) {
							if ((info == null) ||
									(object == info.getDataContainer())) {
								mainInfo = root;
								mainObject = (JetObject) object
										.getParent();
							}
						}
						else if (!relative) {
							continue;
						}
					}
					else if (!relative) {
						continue;
					}

					// Business-layer type 1 means a formula and is recorded as a mapping formula;
					// otherwise the name is a parameter.
					if (property.getChangeByBLType() == 1) {
						cvIExpresstion(
								mainInfo,
								mainObject,
								property.getChangeByBLName(),
								true, resourceInfo);
					}

					else {
						addSubLinkParamterName(
								mainInfo,
								property.getChangeByBLName(),
								resourceInfo);
					}

					// propertySetValue is raised only after the primary name is added, so that
					// entry stays marked as not a set value while the extra one is marked.
					if (condition
							.isCollectPropertySetValue()) {
						resourceInfo.propertySetValue = true;
						String gorbCol = (String) property
								.getChangeByObject();

						if ((gorbCol != null) &&
								(!gorbCol.trim().isEmpty()))

						{
							if (property.getChangeByOtherType() == 1) {
								cvIExpresstion(mainInfo,
										mainObject, gorbCol,
										false, resourceInfo);
							}

							else {
								addSubLinkMappingName(
										mainInfo, gorbCol,
										resourceInfo);
							}
						}
					}

					continue;
				}

				// Same resolution as above with the roles swapped: the other-source value is
				// primary, and the business-layer name is the optional set value.
				if (property.isChangeByOther()) {
					resourceInfo.enabled = false;

					DataContainerInfo mainInfo = info;
					JetObject mainObject = object;

					if ((object instanceof IDataContainer)) {
						int dataType = ObjectLogicFactory
								.getDataContainerLogic()
								.getDataControlType(
										(JetRptObject) object,
										property.getName());
						if (dataType == 0) {
							if ((info == null) ||
									(object == info.getDataContainer())) {
								mainInfo = root;
								mainObject = (JetObject) object
										.getParent();
							}
						}
						else if (!relative) {
							continue;
						}
					}
					else if (!relative) {
						continue;
					}

					if (property.getChangeByOtherType() == 1) {
						cvIExpresstion(
								mainInfo,
								mainObject,
								(String) property.getChangeByObject(),
								false, resourceInfo);
					}

					else {
						addSubLinkMappingName(
								mainInfo,
								(String) property.getChangeByObject(),
								resourceInfo);
					}

					if (condition
							.isCollectPropertySetValue()) {
						resourceInfo.propertySetValue = true;
						String gorbCol = property.getChangeByBLName();
						if ((gorbCol != null) &&
								(!gorbCol.trim().isEmpty()))

						{
							if (property.getChangeByBLType() == 1) {
								cvIExpresstion(mainInfo,
										mainObject, gorbCol,
										true, resourceInfo);
							}

							else {
								addSubLinkParamterName(
										mainInfo, gorbCol,
										resourceInfo);
							}
						}
					}

					continue;
				}

				// All remaining property handling needs relative mode.
				if (!relative) {
					continue;
				}

				// When the container has a dataset of non-zero type, its ColumnName, GroupBy and
				// RelativeField properties are not recorded as columns.
				if ((property instanceof JetColumnable)) {
					if ((hasDataSet) &&
							((property.getName().equals(PropertyNames
									.getDefinitionName(PropertyNames.ColumnName)))
									|| (property.getName().equals(PropertyNames
											.getDefinitionName(PropertyNames.GroupBy)))
									|| (property.getName().equals(PropertyNames
											.getDefinitionName(PropertyNames.RelativeField)))))

					{
						continue;
					}

					// Empty column names are skipped. Otherwise the name is a mapping name of
					// info, unless the sub-link case below applies.
					if ((property instanceof JetColumnName))
					{
						boolean _mapping = true;

						String columnName = property
								.toString();

						if ((columnName == null) ||
								(columnName.length() == 0))

						{
							continue;
						}

						// The check excludes parameter links under a sub report, and requires a
						// sub link whose parent is a data container.
						JetContainable parent = object
								.getParent();

						// a sub link inside a data container maps its main column to the parent container
						if (((!(object instanceof JetRptParamLink)) || (!(parent instanceof JetRptSubReport)))
								&& ((object instanceof JetRptSubLink))
								&& ((parent instanceof IDataContainer)))

						{
							addSubLinkMappingName(
									root,
									columnName,
									resourceInfo);

							// The main column then belongs only to root and is not added to info.
							_mapping = false;

							// For plain sub links the sub column belongs to info; parameter links
							// contribute only their main column.
							if (!(object instanceof JetRptParamLink)) {
								addSubLinkMappingName(
										info,
										((JetRptSubLink) object).sNSubColumn,
										resourceInfo);
							}
						}

						if (_mapping)
							addSubLinkMappingName(
									info,
									columnName,
									resourceInfo);
					}
					else if ((property instanceof JetVector))
					{
						// On a report or logic content, OnParameterValueChange is handled from the
						// report logic's resource map instead of the vector's strings.
						if (((object instanceof JetRptReport)) || ((object instanceof JetLCContent)))
						{
							if (property.getName()
									.equals(
											"OnParameterValueChange")

											) {
								IReport changedReport = null;
								if ((object instanceof JetRptReport))
									changedReport = (JetRptReport) object;
								else if ((object instanceof JetLCContent)) {
									changedReport = ObjectLogicFactory
											.getBasicComponentLogic()
											.getIReportOf(
													object);
								}

								// contentArrays[0] and contentArrays[1] are parallel lists: entry
								// i of the names belongs to query i, and the loop is bounded by
								// the names list.
								List[] contentArrays = ObjectLogicFactory
										.getReportLogic()
										.getOnParameterValueChangeResourceMap(
												changedReport);

								List qInfos = contentArrays[0];
								List resourceNames = contentArrays[1];
								boolean _mapping = true;

								for (int i = 0; i < resourceNames
										.size(); i++) {
									QueryInfo sourceQueryInfo = (QueryInfo) qInfos
											.get(i);

									// Queries of resource type 1 or 2 record the name as a mapping
									// entry.
									boolean isUseBvName = (sourceQueryInfo
											.getDataResoureType() == 1) ||
											(sourceQueryInfo
													.getDataResoureType() == 2);

									String resourceName = (String) resourceNames
											.get(i);

									String dataSourceName = sourceQueryInfo
											.getDatasourceName();

									addQueryResourceEntry(
											info,
											sourceQueryInfo,
											resourceName,
											isUseBvName,
											changedReport);
								}

								// Skips the generic vector handling for this property.
								continue;
							}
						}

						// Each non-empty string element becomes a mapping name; other element
						// types are skipped.
						Vector v = ((JetVector) property)
								.get();

						for (int j = 0; j < v.size(); j++) {
							Object obj = v.elementAt(j);
							if (!(obj instanceof String))
							{
								continue;
							}

							String namesInfoObj = (String) obj;

							if (namesInfoObj.length() == 0)
							{
								continue;
							}

							addSubLinkMappingName(info,
									namesInfoObj,
									resourceInfo);

							// SortBy entries are also passed to the group parameters of the
							// container.
							if (property
									.getName()
									.equals(
											"SortBy"))
								info
										.addDataContainerGroupParams(namesInfoObj);
						}

					}
					else if ((property instanceof JetLink))
					{
						// Link properties are handled only on Linkable objects; crosstab DB fields
						// pass ignoreConstant as true.
						resourceInfo = new ResourceAddInfo(
								true,
								condition.isCollectResourceProperty(),
								property);

						if ((object instanceof Linkable)) {
							Linkable linkObject = (Linkable) object;
							SimpleLinkValue value = linkObject
									.getSimpleLinkValue();
							if (value != null) {
								addLinkValue(
										info,
										object instanceof JetRptCTDBField,
										value, resourceInfo);
							}

							// Each conditional link item contributes its condition names and then
							// its own link value.
							if ((linkObject
									.isSupportConditionalLink()) &&

									(linkObject
											.isEnableConditionalLink()))
							{
								ConditionalLinkValue cLinkValue = linkObject
										.getConditionalLinkValue();
								List clinkItems = cLinkValue
										.getAllConditionalLinkItems();

								for (Iterator iter = clinkItems
										.iterator(); iter
										.hasNext();) {
									ConditionalLinkValue.CLinkItem item = (ConditionalLinkValue.CLinkItem) iter
											.next();

									// Items that expose a JetFilterExpression are collected
									// directly; others go through the IExpression conversion.
									if ((item instanceof JetRptConditionalLinkItem))

									{
										addDataSetNode(
												info,
												((JetRptConditionalLinkItem) item)
														.getConditionJExp(),
												null,
												resourceInfo);
									}
									else {
										addDataSetMappingName(
												info,
												item.getConditionExpression(),
												null,
												resourceInfo);
									}

									addLinkValue(
											info,
											object instanceof JetRptCTDBField,
											item.getLinkValue(),
											resourceInfo);
								}

							}

						}

					}
					else if ((property instanceof JetChartProperty))
					{
						// A chart definition contributes x and y only when x is set, and z only
						// for 3D charts.
						ChartDefine define = (ChartDefine) ((JetChartProperty) property)
								.getObject();

						if ((define != null) &&
								(define.x != null))

						{
							addSubLinkMappingName(info,
									define.x, resourceInfo);
							addSubLinkMappingName(info,
									define.y, resourceInfo);
							if (define.b3D) {
								addSubLinkMappingName(info,
										define.z,
										resourceInfo);
							}
						}

					}

				}
				else if ((property instanceof JetBLColumnable))
				{
					// Business-layer column properties are recorded as parameter names, one per
					// non-empty string for vectors.
					if ((property instanceof JetBLColumnName))
					{
						addSubLinkParamterName(info,
								property.toString(),
								resourceInfo);

					}
					else if ((property instanceof JetBLColumnVector))
					{
						Vector v = ((JetVector) property)
								.get();

						for (int j = 0; j < v.size(); j++) {
							Object obj = v.elementAt(j);
							if (!(obj instanceof String))
							{
								continue;
							}

							String namesInfoObj = (String) obj;

							if (namesInfoObj.length() == 0)
							{
								continue;
							}

							addSubLinkParamterName(info,
									namesInfoObj,
									resourceInfo);
						}

					}

				}
				else if (((property instanceof JetQualifyReference)) &&

						(((object instanceof JetRptPageStart)) || (
								(object instanceof JetRptPageEnd))))

				{
					// A qualify reference on a page start or end collects the page panel's subtree
					// with the same infos, in the same mode.
					JetRptPagePanel pagePanel = null;
					if ((object instanceof JetRptPageStart))
					{
						pagePanel = ((JetRptPageStart) object)
								.getPagePanel();
					}
					else
					{
						pagePanel = ((JetRptPageEnd) object)
								.getPagePanel();
					}

					collectResources(universe, report,
							root, info, pagePanel,
							condition, relative);
				}

			}

			// In non-relative mode the walk ends after the first object that reaches here.
			if (!relative) {
				break;
			}

			// The type-specific branches below are exclusive; an object matches at most one.
			if ((object instanceof JetRptGroupFilter)) {
				String groupFilterValue = ((JetRptGroupFilter) object).exp2
						.get();
				// A leading "@" or ":" is dropped, and then a pair of surrounding quotes:
				// "@\"Region\"" becomes "Region". Without that prefix, quotes are kept.
				if ((groupFilterValue.startsWith("@")) ||
						(groupFilterValue.startsWith(":"))) {
					groupFilterValue = groupFilterValue.substring(1);

					if ((groupFilterValue.startsWith("\"")) &&

							(groupFilterValue.endsWith("\"")))
					{
						groupFilterValue = groupFilterValue.substring(1,
								groupFilterValue.length() - 1);
					}

				}

				addGroupFilterName(info, groupFilterValue);
			}

			else if ((object instanceof JetRptGroupPanel)) {
				JetRptGroupPanel rpt = (JetRptGroupPanel) object;
				// Group panels other than the report panel add their group-by value as a group
				// parameter.
				if (!(rpt instanceof JetRptReportPanel))
					info.addDataContainerGroupParams(rpt.sNGroupBy);
			}
			else if ((object instanceof JetRptSubReport)) {
				// A sub report records the parameters used by its row-level security policy for
				// the current user.
				JetRptSubReport subReport = (JetRptSubReport) object;

				JetRptSystemVariable rptSysVar = new JetRptSystemVariable();

				String sourceName = subReport.sourceName.get();
				String queryName = subReport.queryName.get();

				String policy = subReport.security.get();

				String userName = rptSysVar.getUserName();

				JetUDatabase db = null;

				// A blank source name uses the universe's default database.
				if (universe != null) {
					db = StringTools.nullOrAllSpaces(sourceName) ? universe
							.getDatabase() : universe.getDatabase(sourceName);
				}

				JetPolicy jetPolicy = null;
				PermissionManager manager = null;
				try {
					// A permission manager is built only with a non-blank user name, a policy and
					// a database; otherwise no policy is read.
					if (((StringTools.nullOrAllSpaces(userName)) ||
							(policy == null)) || (db == null))
					{
						manager = null;
					}
					else {
						manager = new PermissionManager(db, userName,
								policy);
					}

					if ((manager != null) && (manager.isValidRLS()))
						jetPolicy = manager.getRLSPolicy();
				} catch (Exception e) {
					// Failures while reading the policy are logged and the sub report is left
					// without policy parameters.
					JRLog.error(2, e);
				}

				// Each parameter named in the policy is recorded as a mapping name owned by the
				// policy.
				if (jetPolicy != null) {
					Vector v = RLSTools.getParamsInPolicy(db, queryName,
							jetPolicy);
					int num = v.size();

					resourceInfo = new ResourceAddInfo(true,
							condition.isCollectResourceProperty(),
							jetPolicy);

					for (int i = 0; i < num; i++) {
						String paramName = (String) v.elementAt(i);
						addSubLinkMappingName(info, paramName,
								resourceInfo);
					}

				}

			}

			else if ((object instanceof JetRptChartPlatform)) {
				resourceInfo = new ResourceAddInfo(true, condition
						.isCollectResourceProperty(), object);

				JetRptChartPlatform chartplatform = (JetRptChartPlatform) object;
				// The chart definition's unique keys and the platform's mapping names are merged
				// into one list.
				Vector resourceName = chartplatform.getChartDefinition()
						.getUniqueKeys();
				if (resourceName == null)
					resourceName = new Vector();
				String mappingNames[] = chartplatform.getMappingNames();
				if (mappingNames != null) {
					String as1[];
					int j = (as1 = mappingNames).length;
					for (int i = 0; i < j; i++) {
						String name = as1[i];
						resourceName.add(name);
					}

				}
				// Business view data records the names as parameters, otherwise as mapping names.
				if (((JetRptChartPlatform) object).isBVData.get()) {
					for (int i = 0; i < resourceName.size(); i++) {
						String string = (String) resourceName.get(i);
						addSubLinkParamterName(info, string, resourceInfo);
					}

				} else {
					for (int i = 0; i < resourceName.size(); i++) {
						String string = (String) resourceName.get(i);
						addSubLinkMappingName(info, string, resourceInfo);
					}

				}
			}

			else if ((object instanceof JetRptSubLink)) {
				addSubLinkColumn(info,
						((JetRptSubLink) object).getSubColumn());
			}

			else if ((object instanceof JetRptTypedFilterExpression)) {
				// A typed filter records the names of its expression, and its children are skipped
				// so they are not collected again as separate expressions.
				addDataSetNode(info,
						((JetRptTypedFilterExpression) object)
								.getJetFilterExpression(), null,
						resourceInfo);
				iterator.skipBranch();
			} else if ((object instanceof JetReferenceExpression)) {
				resourceInfo = new ResourceAddInfo(true, condition
						.isCollectResourceProperty(), object);

				int type = ((JetReferenceExpression) object).getType();
				String aName = ((JetReferenceExpression) object)
						.getAtrributeName();
				// Reference type 32800 goes through blMainColumn with its query property;
				// qualified names become parameters, and others mapping names.
				if (type == 32800) {
					blMainColumn(info,
							((JetReferenceExpression) object)
									.getQueryInfoProperty(), aName);
				}
				else if (((JetReferenceExpression) object)
						.isQualifyName()) {
					addSubLinkParamterName(info, aName, resourceInfo);
				}
				else {
					addSubLinkMappingName(info, aName, resourceInfo);
				}
			}

			else if ((object instanceof JetFormulaExpression)) {
				// Only formula expressions of type 32896 are recorded, through blMainColumn.
				if (((JetFormulaExpression) object).getType() == 32896)
				{
					String fName = ((JetFormulaExpression) object)
							.getFormulaName();
					blMainColumn(info,
							((JetFormulaExpression) object)
									.getQueryInfoProperty(), fName);
				}

			}

			else if ((object instanceof ControlledProperty)) {
				ControlledProperty property = (ControlledProperty) object;

				// A controlled property bound to another source records that source's name on a
				// copy of its scope query, with query type 2 when its change type is 2.
				if (property.isChangeByOther()) {
					QueryInfo changedInfo = property.getChangeByScope();
					if (changedInfo != null) {
						QueryInfo tempInfo = createQueryInfo(info
								.getUniverse(), changedInfo
								.getDatasourceName(), changedInfo
								.getQueryName(), changedInfo.getBLName(),
								changedInfo.getDataResoureType());

						int type = property.getChangeByType() == 2 ? 2 : 0;

						info.addQueryResource(info.getUniverse(),
								tempInfo, property.getChangeByObject(),
								type);
					}

				}

			}

			else if ((object instanceof OnScreenFilter)) {
				OnScreenFilter tmpfilter = (OnScreenFilter) object;
				JetObject mainObj = JetObject
						.getRoot((JetObject) tmpfilter);
				// Only filters whose root object is logic content are handled; other filters
				// record nothing here.
				if ((mainObj instanceof LCObject)) {
					List osfqueryInfos = new ArrayList();
					Iterator iter = tmpfilter.getFilterEntries().iterator();
					while (iter.hasNext()) {
						OnScreenFilter.OSFEntry filterEntry = (OnScreenFilter.OSFEntry) iter
								.next();
						List fields = filterEntry.getFieldsList();
						for (Iterator fieldIter = fields.iterator(); fieldIter
								.hasNext();) {
							OSFField field = (OSFField) fieldIter.next();
							QueryInfo queryInfo = field.getQueryInfo();
							osfqueryInfos.add(queryInfo);
						}

					}

					IExpression incrementalCon = null;

					for (Iterator fieldIter = osfqueryInfos.iterator(); fieldIter
							.hasNext();) {
						QueryInfo queryInfo = (QueryInfo) fieldIter.next();
						// Each query is handled once per instance; the shared list is updated here
						// as well as by addRelativeDataSet.
						if (containsRelativeQueryInfo(queryInfo)) {
							continue;
						}
						this.relativeQueryInfos.add(queryInfo);
						// The incremental condition of the query's refresh object supplies the
						// names, recorded against that query.
						LCRefreshObj refreshObj = LCLogicFactory
								.getLCObjectLogic().getRefreshObject(
										(LCObject) mainObj, queryInfo);
						try {
							incrementalCon = refreshObj
									.getIncrementalCondition();
						} catch (ConditionException e) {
						}
						addDataSetMappingName(info, incrementalCon,
								queryInfo, null);
					}

				}

			}

			else if (((object instanceof Linkable)) &&

					(((Linkable) object).isEnableConditionalLink())) {
				// A Linkable with conditional links enabled has its conditional link value walked
				// as a subtree with the same infos.
				collectResources(universe, report, root, info,
						(JetObject) ((Linkable) object)
								.getConditionalLinkValue(), condition,
						relative);
			}

		}

		// Deferred containers are either parsed into infos of their own or, when children are
		// excluded, collected non-relatively into this info.
		if (condition.isIncludeChildrenDC()) {
			while (!stack.empty()) {
				IDataContainer subContainer = (IDataContainer) stack.pop();

				// In inherit-only mode, containers that do not inherit the dataset are collected
				// non-relatively, with info as root and no info of their own. The first inheriting
				// one popped is parsed as a child.
				if (condition.isOnlyInheritDataDc()) {
					while ((!stack.empty()) && (subContainer != null) &&

							(!subContainer.isInheritDataSet())) {
						// With a null info, only a container's own data-bound properties record
						// anything, and they go to root, that is this info.
						collectResources(universe, report, info, null,
								(JetObject) subContainer, condition, false);
						subContainer = (IDataContainer) stack.pop();
					}

					// A non-inheriting container left when the stack empties is collected the same
					// way, and the loop ends.
					if ((subContainer == null)
							|| (!subContainer.isInheritDataSet()))

					{
						collectResources(universe, report, info, null,
								(JetObject) subContainer, condition, false);
						break;
					}
				}

				// Inheriting containers become child infos of this info through parseObject,
				// unless the popped container is this info's own.
				if (subContainer != info.getDataContainer())
					parseObject(universe, report, info,
							(JetObject) subContainer, condition);
			}
		} else {
			// Without child containers, each deferred container is collected non-relatively into
			// this info.
			while (!stack.empty()) {
				IDataContainer subContainer = (IDataContainer) stack.pop();
				collectResources(universe, report, info, null,
						(JetObject) subContainer, condition, false);
			}
		}
	}

	/**
	 * Builds a query key with the universe name as catalog, or an empty catalog when there is no
	 * universe.
	 */
	private QueryInfo createQueryInfo(JetUUniverse universe,
			String dsName, String queryName, String blName, int dataResourceType)

	{
		return new QueryInfoImpl(universe == null ? "" : universe
				.getName(), dsName, queryName, blName, dataResourceType);
	}
}
