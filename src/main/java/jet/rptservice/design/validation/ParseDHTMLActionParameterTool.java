/*
 * Collects the data resource names (plain column names or business-layer names) that a design
 * action touches, together with the component the action works on. Adding actions enter through
 * getActionRscNamesForAddParameter: getCompNameAndParams picks the parameter table and op,
 * getActionResource and buildActionResource send each op to a collector, and each collector
 * returns RscName entries tagged with a name type and a group-by flag, which are then sorted into
 * four lists. Removal actions enter through getActionRscNamesForRM, which reads column or BL names
 * directly from report objects looked up by name. Name types come from resolveDataSourceInfo,
 * which tries an explicit data source info first, then a dotted BL name matched against the
 * universe, then the dataset bound to the component.
 */
package jet.rptservice.design.validation;

import chart.ChartDefinition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.DataSet;
import jet.rptservice.api.EngineConstant;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.design.ActionParameter;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.JStringToolKit;

/**
 * 解析动作参数，获取动作用到的组件及资源名
 */
public class ParseDHTMLActionParameterTool {

	// 类型为列
	private static int NAME_TYPE_FIELD = 0;
	// 类型为BL
	private static int NAME_TYPE_BL = 1;

	public ParseDHTMLActionParameterTool() {
		super();
	}

	/**
	 * Returns index 0 of getCompNameAndParams, so for a combined action this is the first
	 * sub-action's comp_name. The result is null when comp_name is absent or is neither a String
	 * nor a String[].
	 */
	public String getOperatingCompName(ActionParameter param) {

		int op = param.getOp();
		Hashtable params = param.getProperties();

		List values = getCompNameAndParams(op, params);
		return (String) values.get(0);
	}

	/**
	 * 获取actionParams中的componentName
	 * 
	 * @param op
	 * @param actionParams
	 * @return
	 */
	private List getCompNameAndParams(int op, Hashtable actionParams) {
		List values = new ArrayList();
		Hashtable params = actionParams;
		// Op 125 wraps another action: its op, comp_name and resources come from the first entry of
		// "sub_action_params". That list must be present. An empty list falls back to an empty
		// table, so the component name resolves to null.
		if (op == EngineConstant.COMBINE_ACTIONS) {
			List subParams = (List) actionParams.get("sub_action_params");
			Hashtable hashtable = null;
			if (subParams.size() > 0) {
				IActionParameter actionParameter = (IActionParameter) subParams.get(0);
				params = actionParameter.getParams();
				op = actionParameter.getOp();
			} else {
				params = new Hashtable();
			}
		}
		// comp_name may arrive as a single String or as a String[], and only the first element of
		// the array is used. A String[] value must therefore have at least one element.
		Object value = params.get("comp_name");
		String componentName = null;
		if (value instanceof String) {
			componentName = (String) value;
		} else if (value instanceof String[]) {
			String[] arrays = (String[]) value;
			componentName = arrays[0];
		}
		// Index 0 holds the component name, which may be null. Index 1 holds the table the
		// resources are read from and index 2 the op they are read for: the sub-action's for op
		// 125, otherwise those passed in.
		values.add(componentName);
		values.add(params);
		values.add(Integer.valueOf(op));

		return values;
	}
	
	/**
	 * 获取添加动作时用到的各种Name,记录在一个Object数组中 index:Name类型
	 * 0：需要分组的列格式Name
	 * 1：不需要分组的列格式Name
	 * 2：需要分组的BL格式Name
	 * 3：不需要分组的BL格式Name
	 * 4: 动作所属的组件名
	 * 
	 * @param op
	 * @param actionParams
	 * @param report
	 * @return
	 */
	public Object[] getActionRscNamesForAddParameter(int op, Hashtable actionParams, IReport report, JetUUniverse universe) {

		// Slots 0 to 3 start as fresh empty lists, so callers never find null there even when the
		// action uses no resources. Slot 4 stays null when no component name could be resolved.
		Object[] values = new Object[5];
		values[0] = new ArrayList();
		values[1] = new ArrayList();
		values[2] = new ArrayList();
		values[3] = new ArrayList();

		List temp = getCompNameAndParams(op, actionParams);
		Hashtable params = (Hashtable) temp.get(1);
		// Resources are read from the resolved table for the resolved op, so op 125 collects the
		// sub-action's resources.
		ActionResource actionResource = getActionResource(((Integer) temp.get(2)).intValue(), params, report, universe);

		// This is null for any op that getActionResource does not handle, and for handled ops
		// whose parameters carry no component name.
		values[4] = actionResource.comp;

		List actionRscs = actionResource.operatingRsc;
		List groupbyBlNames = new ArrayList();
		List groupbyFieldNames = new ArrayList();
		List needbyGroupBlNames = new ArrayList();
		List needbyGroupFieldNames = new ArrayList();

		// Each entry goes to exactly one of four buckets, chosen by its group-by flag and name
		// type. For example, an entry {name "A", nameType BL, isGroupby true} lands in
		// groupbyBlNames and so ends up in values[2]. A non-group entry of field type lands in
		// needbyGroupFieldNames and ends up in values[1].
		for (Iterator it = actionRscs.iterator(); it.hasNext();) {
			RscName rscName = (RscName) it.next();
			String name = rscName.name;
			if (rscName.isGroupby) {
				if (rscName.nameType == NAME_TYPE_FIELD) {
					groupbyFieldNames.add(name);
				} else {
					groupbyBlNames.add(name);
				}
			} else {
				if (rscName.nameType == NAME_TYPE_FIELD) {
					needbyGroupFieldNames.add(name);
				} else {
					needbyGroupBlNames.add(name);
				}
			}
		}

		// A bucket replaces its default only when it is non-empty, so the returned slots line up
		// with the index layout in the Javadoc whether or not anything was found.
		if (groupbyFieldNames.size() > 0)
			values[0] = groupbyFieldNames;

		if (needbyGroupFieldNames.size() > 0)
			values[1] = needbyGroupFieldNames;

		if (groupbyBlNames.size() > 0)
			values[2] = groupbyBlNames;

		if (needbyGroupBlNames.size() > 0)
			values[3] = needbyGroupBlNames;

		return values;
	}

	/**
	 * Holds the result of resolving one action: comp is the component the action is attributed to,
	 * and operatingRsc holds RscName entries. An unhandled op leaves comp null and the list empty.
	 */
	private class ActionResource {
		String comp = null;

		List operatingRsc = new ArrayList();
	}

	/**
	 * 保存动作用到的组件，及组件使用的资源
	 * 
	 */
	private class RscName {
		/**
		 * The defaults describe a plain column that is not a group-by key. Collectors override
		 * only the fields that differ.
		 */
		String name = "";

		int nameType = NAME_TYPE_FIELD;

		/**
		 * 是否为分组
		 */
		boolean isGroupby = false;
	}

	/**
	 * Only the ops listed here reach buildActionResource; any other op produces an empty resource
	 * with a null component. This list must stay in step with the cases in buildActionResource, or
	 * a new op will silently collect nothing.
	 */
	private ActionResource getActionResource(int op, Hashtable params, IReport report, JetUUniverse universe) {

		switch (op) {
		case EngineConstant.CHANGE_PROPERTIES:
		case EngineConstant.INSERT_CROSSTAB_MEASURE:
		case EngineConstant.INSERT_DIMENSION_ON_CROSSTAB:
		case EngineConstant.INSERT_GROUP_ON_TABLE:
		case EngineConstant.INSERT_GROUP_ON_SECTION_OBJECT:
		case EngineConstant.DRILL_TO_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_ON_SECTION_GROUP:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_SECTION_GROUP:
		case EngineConstant.DRILL_DOWN_ON_CROSSTAB:
		case EngineConstant.DRILL_DOWN_ON_TABLE_GROUP:
		case EngineConstant.DRILL_DOWN_ON_SECTION_GROUP:
		case EngineConstant.INSERT_DBFIELDS:
		case EngineConstant.INSERT_TABLE_COLUMN:
		case EngineConstant.BROWSE_SORT_OTHER:
		case EngineConstant.BROWSE_FILTER:
		case EngineConstant.INSERT_TABLE:
		case EngineConstant.INSERT_CROSSTAB:
		case EngineConstant.INSERT_CHART:
		case EngineConstant.INSERT_SECTIONOBJECT:
		case EngineConstant.FORMAT_CHART:
		case EngineConstant.BIND_DATA_ON_TABLE_COLUMN:
		case EngineConstant.EDIT_PRE_FILTER:
			return buildActionResource(op, params, report, universe);

		default:
			return new ActionResource();
		}

	}
	/**
	 * 获取Name类型，BL格式还是列格式
	 * @param params
	 * @param report
	 * @return
	 */
	private int getNameType(Hashtable params, JetUUniverse universe,IReport report){
		// An entry is BL type only when a data source info can be resolved and its resource type
		// is nonzero. When no info can be found, field type is assumed. For example, a dotted
		// bl_name parsed by getDataSourceInfo always carries type 2 and so yields BL.
		int nameType = NAME_TYPE_FIELD;
		IDataSourceInfo info = resolveDataSourceInfo(params, report, universe);
		if (info != null) {
			if (info.getDataResourceType() != 0) {
				nameType = NAME_TYPE_BL;
			}
		}
		return nameType;
	}

	private ActionResource buildActionResource(int op, Hashtable params, IReport report, JetUUniverse universe) {
		// The component name starts from comp_name, read the same way as in getCompNameAndParams.
		// Drill ops and the insert-component ops then overwrite it with another parameter.
		ActionResource actionRsc = new ActionResource();

		String compName = null;
		Object value = params.get("comp_name");
		if (value instanceof String) {
			compName = (String) value;
		} else if (value instanceof String[]) {
			String[] arrays = (String[]) value;
			compName = arrays[0];
		}

		List names = new ArrayList();

		switch (op) {
		case EngineConstant.CHANGE_PROPERTIES:
			names = getMarkedResources(params);
			break;
		case EngineConstant.INSERT_CROSSTAB_MEASURE:
			names = getMeasureResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.INSERT_DIMENSION_ON_CROSSTAB:
			names = getDimensionResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.INSERT_GROUP_ON_TABLE:
		case EngineConstant.INSERT_GROUP_ON_SECTION_OBJECT:
			names = getGroupResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.DRILL_TO_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_ON_SECTION_GROUP:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_SECTION_GROUP:
		case EngineConstant.DRILL_DOWN_ON_CROSSTAB:
		case EngineConstant.DRILL_DOWN_ON_TABLE_GROUP:
		case EngineConstant.DRILL_DOWN_ON_SECTION_GROUP:
			// Drill actions are attributed to the object the drill starts from, not to comp_name.
			compName = (String) params.get("drill_source");
			names = getDrillResources(params, report);
			break;
		case EngineConstant.INSERT_DBFIELDS:
			names = getFieldNameResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.INSERT_TABLE_COLUMN:
			names = getChartFieldResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.BROWSE_SORT_OTHER:
			names = getMappingResources(params);
			break;
		case EngineConstant.BROWSE_FILTER:
			names = getFilterExpressionResources(params);
			break;
		case EngineConstant.INSERT_TABLE:
			// A newly inserted component does not exist yet, so the action is attributed to the
			// container that receives it.
			compName = (String) params.get("parent_container");
			names = getTableResources(params);
			break;
		case EngineConstant.INSERT_CROSSTAB:
			compName = (String) params.get("parent_container");
			names = getCrosstabResources(params);
			break;
		case EngineConstant.INSERT_CHART:
			compName = (String) params.get("parent_container");
			names = getChartResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.INSERT_SECTIONOBJECT:
			compName = (String) params.get("parent_container");
			names = getSectionObjectResources(params);
			break;
		case EngineConstant.FORMAT_CHART:
			names = getChartResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.BIND_DATA_ON_TABLE_COLUMN:
			names = getBlColumnResources(params, getNameType(params, universe, report));
			break;
		case EngineConstant.EDIT_PRE_FILTER:
			names = getPreExpressionResources(params);
			break;
		default:
			break;
		}

		// Every handled op also contributes the names used by its pre_expression, when one is
		// present. These are appended after the op-specific names.
		List pres = getPreExpressionResources(params);
		names.addAll(pres);

		actionRsc.operatingRsc = names;
		if (compName != null) {
			actionRsc.comp = compName;
		}
		return actionRsc;
	}

	/**
	 * A key is collected only when its flag in marks (or render_marks) is true. The name then
	 * comes from the same key in properties (or render_properties). Each flag must be a non-null
	 * Boolean, because it is unboxed. Entries keep the default field type and non-group flag.
	 */
	private List getMarkedResources(Hashtable params) {
		List markedNames = new ArrayList();

		Hashtable properties = (Hashtable) params.get("properties");
		Hashtable marks = (Hashtable) params.get("marks");
		Hashtable renderProperties = (Hashtable) params.get("render_properties");
		Hashtable renderMarks = (Hashtable) params.get("render_marks");

		if (marks != null) {
			Enumeration enuKeys = marks.keys();
			while (enuKeys.hasMoreElements()) {
				String key = (String) enuKeys.nextElement();
				boolean flag = (Boolean) marks.get(key);
				if (flag) {
					RscName name = new RscName();
					name.name = (String) properties.get(key);
					markedNames.add(name);
				}
			}
		}

		if (renderMarks != null) {
			Enumeration enuKeys = renderMarks.keys();
			while (enuKeys.hasMoreElements()) {
				String key = (String) enuKeys.nextElement();
				boolean flag = (Boolean) renderMarks.get(key);
				if (flag) {
					RscName name = new RscName();
					name.name = (String) renderProperties.get(key);
					markedNames.add(name);
				}
			}
		}

		return markedNames;
	}

	private List getPreExpressionResources(Hashtable params) {
		// pre_expression holds an IExpressionInfo wrapper rather than a bare IExpression. When it
		// is absent, the result is an empty list.
		IExpressionInfo exprInfo = (IExpressionInfo) params.get("pre_expression");

		if (exprInfo == null) {
			return new ArrayList();
		} else {
			return getExpressionResources(exprInfo.getIExp());
		}
	}

	private List getFilterExpressionResources(Hashtable params) {
		// A missing filter_expression is passed through as null, and getExpressionResources
		// returns an empty list for it.
		IExpression expression = (IExpression) params.get("filter_expression");

		return getExpressionResources(expression);
	}

	/**
	 * Converts the expression into a JetFilterExpression and reads its resource lists grouped by
	 * reference kind. A null expression, or one that fails conversion with ConditionException,
	 * yields an empty list instead of an error.
	 */
	private List getExpressionResources(IExpression expression) {
		List names = new ArrayList();

		if (expression != null) {
			CvIExpression cv = new CvIExpression();
			JetFilterExpression filterexpr = null;
			try {
				filterexpr = cv.cvIExpresstion(expression);
			} catch (ConditionException e) {

				return names;
			}

			List[] rscs = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(filterexpr);

			for (int i = 0; i < rscs.length; i++) {
				List tempList = rscs[i];
				// Only the list at index REF_DBFIELD_QUALIFED holds qualified names, so only those
				// entries are marked BL type. Every other list keeps field type.
				if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) {//BL格式
					for (Iterator it = tempList.iterator(); it.hasNext();) {
						String name = (String) it.next();
						RscName rscName = new RscName();
						rscName.name = name;
						rscName.nameType = NAME_TYPE_BL;
						names.add(rscName);
					}
				} else {
					for (Iterator it = tempList.iterator(); it.hasNext();) {
						String name = (String) it.next();
						RscName rscName = new RscName();
						rscName.name = name;
						names.add(rscName);
					}
				}
			}

			return names;
		}

		return names;
	}

	/**
	 * Produces one entry, named by drill_destination. It is a group-by entry when the drill source
	 * is a group panel or a table group column. Its name type follows the dataset used by the data
	 * container: type 0 gives field, and any other value gives BL.
	 */
	private List getDrillResources(Hashtable params, IReport report) {
		List names = new ArrayList();

		JetObject drillSourceObj = report.nameToObject((String) params.get("drill_source"));
		boolean isGroupBy = false;
		if (drillSourceObj instanceof JetRptGroupPanel || drillSourceObj instanceof JetRptTableGroupColumn) {
			isGroupBy = true;
		}
		// 先定义为列格式
		int containerResType = 0;
		String comp = (String) params.get("comp_name");
		JetObject container = null;
		// When comp_name is missing, the drill source object itself is used to find the bound data
		// container.
		if (comp != null) {//comp_name不为空
			container = report.nameToObject(comp);
		} else {//comp_name为空
			container = drillSourceObj;//重新设置container
		}
		IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(container);

		// With no container found, containerResType stays 0 and the destination is treated as a
		// plain column.
		if (container != null) {
			containerResType = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer).getDataResourceType();
		}

		String drillDest = (String) params.get("drill_destination");
		RscName rscName = new RscName();
		rscName.name = drillDest;
		rscName.isGroupby = isGroupBy;
		if (containerResType == 0) {
			rscName.nameType = NAME_TYPE_FIELD;
		} else {
			rscName.nameType = NAME_TYPE_BL;
		}

		names.add(rscName);

		return names;
	}

	/**
	 * 获取表达式涉及到的列
	 * 
	 * @param params
	 * @param nameType
	 * @return
	 */
	private List getFieldNameResources(Hashtable params, int nameType) {
		// field_names must be present. Each name becomes one entry of the given type, and no names
		// are removed as duplicates.
		List fieldNames = new ArrayList();
		String[] names = (String[]) params.get("field_names");
		Vector results = new Vector();
		for (int i = 0; i < names.length; i++) {
			RscName rscName = new RscName();
			rscName.name = names[i];
			rscName.nameType = nameType;
			fieldNames.add(rscName);
		}
		return fieldNames;
	}

	/**
	 * 获取表格用到的资源
	 * 
	 * @param params
	 * @return
	 */

	private List getTableResources(Hashtable params) {
		// Group-by names come first, then display names. Duplicates are removed inside each list
		// but not across the two, so a name used both as a group key and as a display field
		// appears twice with different flags.
		List names = new ArrayList();
		TableInfo tableInfo = (TableInfo) params.get("table_infomation");
		Vector[] resources = collectDisplayInfos(tableInfo);
		List groubyNames = toRscNames(resources[0], true);
		List nonGroubyNames = toRscNames(resources[1], false);
		names.addAll(groubyNames);
		names.addAll(nonGroubyNames);

		return names;
	}

	private List toRscNames(Vector infos, boolean isGroupBy) {
		// A non-blank BL name takes precedence over the field name and switches the entry to BL
		// type. Duplicates are judged by this final name, and the first one wins. Example: infos
		// (field "ID", no BL) then (field "X", BL "ID") give a single field-type entry "ID".
		List names = new ArrayList();
		Vector checker = new Vector();
		for (int i = 0; i < infos.size(); i++) {
			DisplayFieldInfo label = (DisplayFieldInfo) infos.elementAt(i);
			RscName rscName = new RscName();
			rscName.name = label.getFieldName();
			String blName = label.getBLName();
			if (blName != null && blName.trim().length() > 0) {
				rscName.name = blName;
				rscName.nameType = NAME_TYPE_BL;
			}
			if (checker.contains(rscName.name))
				continue;
			
			if (isGroupBy)
				rscName.isGroupby = true;

			checker.add(rscName.name);
			names.add(rscName);
		}
		return names;
	}

	private Vector[] collectDisplayInfos(Object info) {
		// Returns two vectors: index 0 holds group field infos and index 1 holds display field
		// infos. A TableInfo has a single header and footer, while a SectionObjectInfo has lists
		// of them. Any other input leaves both vectors empty.
		Vector headers = null;
		Vector footers = null;
		/** 分别存放Group表达式和显示表达式 */
		Vector[] vectors = new Vector[] { new Vector(), new Vector() };
		Vector children = null;
		if (info instanceof TableInfo) {
			TableInfo tableInfo = (TableInfo) info;
			HeaderInfo headerInfo = tableInfo.getHeaderInfo();
			FooterInfo footerInfo = tableInfo.getFooterInfo();
			if (headerInfo != null) {
				vectors[1].addAll(headerInfo.getDisplayInfos());
			}
			if (footerInfo != null) {
				vectors[1].addAll(footerInfo.getDisplayInfos());
			}
			children = tableInfo.getChildren();
		} else if (info instanceof SectionObjectInfo) {
			SectionObjectInfo sectionInfo = (SectionObjectInfo) info;
			headers = sectionInfo.getHeaderInfos();
			footers = sectionInfo.getFooterInfos();
			if (headers != null) {
				for (int j = 0; j < headers.size(); j++) {
					HeaderInfo headInfo = (HeaderInfo) headers.elementAt(j);
					vectors[1].addAll(headInfo.getDisplayInfos());
				}
			}
			if (footers != null) {
				for (int j = 0; j < footers.size(); j++) {
					FooterInfo footInfo = (FooterInfo) footers.elementAt(j);
					vectors[1].addAll(footInfo.getDisplayInfos());
				}
			}
			children = sectionInfo.getChildren();
		}
		collectChildDisplayInfos(children, vectors);
		return vectors;
	}

	/**
	 * Walks the child tree recursively. Header, footer and detail children add display infos to
	 * vectors[1]. A group adds its group field to vectors[0] and then descends into its own
	 * children, so each nested group level contributes its key. Children of any other type are
	 * ignored.
	 */
	private void collectChildDisplayInfos(Vector children, Vector[] vectors) {
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			Object object = children.elementAt(i);
			if (object instanceof HeaderInfo) {
				vectors[1].addAll(((HeaderInfo) object).getDisplayInfos());
			} else if (object instanceof FooterInfo) {
				vectors[1].addAll(((FooterInfo) object).getDisplayInfos());
			} else if (object instanceof DetailInfo) {
				vectors[1].addAll(((DetailInfo) object).getDisplayInfos());
			} else if (object instanceof GroupInfo) {
				GroupInfo groupInfo = (GroupInfo) object;
				DisplayFieldInfo field = groupInfo.getGroupFieldInfo();
				vectors[0].add(field);
				collectChildDisplayInfos(groupInfo.getChildren(), vectors);

			}

		}

	}

	private List getBlColumnResources(Hashtable params, int nameType) {
		// Produces a single entry named by field_name with the given type. The result is non-group
		// even when the column it names is bound to a group.
		List names = new ArrayList();

		String blColumnName = (String) params.get("field_name");

		RscName rscName = new RscName();
		rscName.name = blColumnName;
		rscName.nameType = nameType;
		names.add(rscName);

		return names;
	}

	private List getMappingResources(Hashtable params) {
		// The mapping name is always treated as a group-by key. No name type is passed in, so the
		// entry stays field type.
		List names = new ArrayList();

		String blName = (String) params.get("mapping_name");

		RscName rsc = new RscName();
		rsc.name = blName;
		rsc.isGroupby = true;
		names.add(rsc);

		return names;
	}

	private List getMeasureResources(Hashtable params, int nameType) {
		List names = new ArrayList();

		// measure_name must be present; each measure becomes one entry of the given type.
		String[] colNames = (String[]) params.get("measure_name");
		for (int i = 0; i < colNames.length; i++) {
			RscName rscName = new RscName();
			rscName.name = colNames[i];
			rscName.nameType = nameType;
			names.add(rscName);
		}

		return names;
	}

	private List getDimensionResources(Hashtable params, int nameType) {
		List names = new ArrayList();

		// dimension_names must be present; each dimension becomes one entry of the given type.
		String[] fieldNames = (String[]) params.get("dimension_names");
		for (int i = 0; i < fieldNames.length; i++) {
			RscName rsc = new RscName();
			rsc.name = fieldNames[i];
			rsc.nameType = nameType;
			names.add(rsc);
		}

		return names;
	}

	private List getGroupResources(Hashtable params, int nameType) {
		List names = new ArrayList();

		// A single group-by entry named by group_name.
		String groupName = (String) params.get("group_name");
		RscName rscName = new RscName();
		rscName.name = groupName;
		rscName.isGroupby = true;
		rscName.nameType = nameType;
		names.add(rscName);

		return names;
	}

	private List getChartFieldResources(Hashtable params, int nameType) {
		List names = new ArrayList();

		String[] f = (String[]) params.get("field_names");
		// Unlike getFieldNameResources, a missing field_names array is accepted here and yields an
		// empty list.
		if (f == null)
			return names;
		for (int i = 0; i < f.length; i++) {
			RscName rscName = new RscName();
			rscName.name = f[i];
			rscName.nameType = nameType;
			names.add(rscName);
		}

		return names;
	}

	private List getChartResources(Hashtable params, int nameType) {
		// Anything other than a ChartDefinition under chart_infomation, including null, yields no
		// resources.
		Object object = params.get("chart_infomation");
		if (object instanceof ChartDefinition) {
			ChartDefinition chart = (ChartDefinition) object;
			return getChartDefinitionResources(chart, nameType);
		}
		return new ArrayList();
	}

	private List getChartDefinitionResources(ChartDefinition chart, int nameType) {
		List names = new ArrayList();
		String cat = chart.getCategory();
		if (cat != null) {
			RscName rscName = new RscName();
			rscName.name = cat;
			rscName.nameType = nameType;
			names.add(rscName);
		}
		if (chart.getSeries() != null) {
			RscName rscName = new RscName();
			rscName.name = cat;
			rscName.nameType = nameType;
			names.add(rscName);
		}
		// getIndexedValueNames must return an array, possibly empty. Each value name becomes one
		// entry of the chart's name type.
		String[] resources = chart.getIndexedValueNames();
		for (int i = 0; i < resources.length; i++) {
			RscName rscName = new RscName();
			rscName.name = resources[i];
			rscName.nameType = nameType;
			names.add(rscName);
		}
		return names;
	}

	private List getCrosstabResources(Hashtable params) {
		// Column headers, then row headers, then summary fields are gathered. They share one
		// checker, so each name appears once across all three, keeping its first type. A non-blank
		// BL column name replaces the field name and marks BL type.
		List names = new ArrayList();

		CrosstableInfo crosstableInfo = (CrosstableInfo) params.get("crosstab_infomation");
		int nameType = NAME_TYPE_FIELD;
		Vector checker = new Vector();
		Vector ctInfos =new Vector();
		ctInfos.addAll(crosstableInfo.getColumnFldInfos());
		ctInfos.addAll(crosstableInfo.getRowFldInfos());

		for (int i = 0; i < ctInfos.size(); i++) {
			CTHdFldInfo ctInfo = (CTHdFldInfo) ctInfos.elementAt(i);
			String name = ctInfo.get_fldname();
			// Resetting nameType on each pass keeps a BL result from an earlier header from
			// carrying over to a plain field.
			nameType = NAME_TYPE_FIELD;
			String tempName = ctInfo.get_blColumnName();
			if (tempName != null && tempName.trim().length() > 0) {
				name = tempName;
				nameType = NAME_TYPE_BL;
			}
			if (checker.contains(name))
				continue;
			checker.add(name);
			RscName rscName = new RscName();
			rscName.name = name;
			rscName.nameType = nameType;
			names.add(rscName);
		}

		Vector sumInfos = crosstableInfo.getSummaryFldInfos();
		for (int i = 0; i < sumInfos.size(); i++) {
			CTSumFldInfo sumInfo = (CTSumFldInfo) sumInfos.elementAt(i);
			// A summary is named by the field it is computed over, or by its BL column when that
			// is non-blank.
			String name = sumInfo.get_relativeField();
			nameType = NAME_TYPE_FIELD;
			String tempName = sumInfo.get_blColumnName();
			if (tempName != null && tempName.trim().length() > 0) {
				name = tempName;
				nameType = NAME_TYPE_BL;
			}
			if (checker.contains(name))
				continue;
			checker.add(name);
			RscName rscName = new RscName();
			rscName.name = name;
			rscName.nameType = nameType;
			names.add(rscName);
		}

		return names;
	}

	private List getSectionObjectResources(Hashtable params) {
		// Works the same way as getTableResources, but reads sectionobject_infomation, whose
		// headers and footers come as lists.
		List names = new ArrayList();
		SectionObjectInfo sectionInfo = (SectionObjectInfo) params.get("sectionobject_infomation");
		Vector[] resources = collectDisplayInfos(sectionInfo);
		List groubyNames = toRscNames(resources[0], true);
		List nonGroubyNames = toRscNames(resources[1], false);
		names.addAll(groubyNames);
		names.addAll(nonGroubyNames);

		return names;
	}

	/**
	 * 用于辅助方法resolveDataSourceInfo的返回
	 * 
	 */
	private class DataSourceInfo implements IDataSourceInfo {

		private int dataResourceType;

		private String dataSourceName;

		private String queryName;

		private String blName;

		private void setDataResourceType(int t) {
			this.dataResourceType = t;
		}

		private void setDataSourceName(String name) {
			dataSourceName = name;
		}

		private void setQueryName(String name) {
			queryName = name;
		}

		private void setBlName(String name) {
			blName = name;
		}

		public String getDataSourceName() {
			return this.dataSourceName;
		}

		public String getQueryName() {
			return this.queryName;
		}

		public String getBLName() {
			return this.blName;
		}

		public int getDataResourceType() {
			return this.dataResourceType;
		}

		/**
		 * Two infos are equal when all three names and the resource type match. Name comparison
		 * calls equals on this instance's values.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof DataSourceInfo))
				return false;

			DataSourceInfo info = (DataSourceInfo) obj;
			if (this.getDataSourceName().equals(info.getDataSourceName()) && this.getQueryName().equals(info.getQueryName()) && this.getBLName().equals(info.getBLName())
					&& this.getDataResourceType() == info.getDataResourceType()) {
				return true;
			}
			return false;
		}

		public String toString() {
			return "datasoucename:" + dataSourceName + ", " + "queryname:" + queryName + ", " + "blname:" + blName + ", " + "dataresourcetype: " + dataResourceType;
		}
	}

	/**
	 * 获取表达式本身使用到的BL或表信息
	 * @param params
	 * @param report
	 * @return
	 */
	private IDataSourceInfo resolveDataSourceInfo(Hashtable params, IReport report, JetUUniverse universe) {
		// An explicit datasource_info takes priority. Otherwise dhtml_view, or bl_name when that
		// is absent, is parsed as a dotted name. As a last step, the info is built from the
		// dataset used by the data container bound to comp_name.
		IDataSourceInfo info = (IDataSourceInfo) params.get("datasource_info");

		if (info == null) {
			String dhtmlView = (String) params.get("dhtml_view");
			if (dhtmlView == null) {
				dhtmlView = (String) params.get("bl_name");
			}
			info = getDataSourceInfo(universe, dhtmlView);
		}

		if (info == null) {
			Object compValue = params.get("comp_name");
			// comp_name is read as a String or as the first element of a String[], matching
			// getCompNameAndParams.
			String compName = compValue instanceof String[] ? ((String[]) compValue)[0] : (String) compValue;
			JetObject comp = report.nameToObject(compName);

			IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(comp);

			// With no bound container, the method returns null, and getNameType falls back to
			// field type.
			if (dataContainer != null) {
				DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
				DataSourceInfo dsInfo = new DataSourceInfo();
				dsInfo.setDataSourceName(ds.getDataSourceName());
				dsInfo.setQueryName(ds.getQueryName());
				dsInfo.setBlName(ds.getBlName());
				dsInfo.setDataResourceType(ds.getDatasetType());
				info = (IDataSourceInfo) dsInfo;
			}
		}

		return info;
	}

	public IDataSourceInfo getDataSourceInfo(JetUUniverse universe, String blName) {
		// A null or blank name, or one with fewer than three dot-separated parts, gives null.
		if ((blName == null) || blName.trim().length() == 0) {
			return null;
		}

		DataSourceInfo info = new DataSourceInfo();
		String dataSourceName, queryName;
		String[] names = JStringToolKit.splitString(blName, ".");
		if (names.length < 3) {
			return null;
		}

		// Exactly three parts map directly. For example, "ds.q.v" gives data source "ds", query
		// "q" and BL "v".
		if (names.length == 3) {
			info.setDataSourceName(names[0]);
			info.setQueryName(names[1]);
			info.setBlName(names[2]);
		} else {
			// With more than three parts, the BL display name itself contains dots, so the parts
			// cannot be split by position. Each view of each data source in the universe is
			// checked, and the first whose joined name matches, with or without its query name,
			// wins. If nothing matches, the names stay null but the info is still returned.
			boolean found = false;
			Vector vec = universe.getAllDatabaseNames();
			for (int i = 0; i < vec.size(); i++) {
				dataSourceName = (String) vec.elementAt(i);
				for (UnifiedBusinessView view : (Vector<UnifiedBusinessView>) universe.getDatabase(dataSourceName).getBvs()) {
					queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(view.getQuery());
					String h = joinQualifiedName(dataSourceName, queryName, view.getQualifyDisplayName());
					String h1 = joinQualifiedName(dataSourceName, "", view.getQualifyDisplayName());

					if (h.equals(blName) || h1.equals(blName)) {
						info.setDataSourceName(dataSourceName);
						info.setQueryName(queryName);
						info.setBlName(view.getQualifyDisplayName());
						found = true;
						break;
					}
				}

				if (found)
					break;
			}
		}

		// Every non-null result from this overload carries type 2, which getNameType treats as BL.
		info.setDataResourceType(2);
		return info;
	}

	public IDataSourceInfo getDataSourceInfo(QueryInfo queryInfo) {
		// Copies the query's data source, query name and resource type. The BL name is set only
		// when the query has one, otherwise it stays null.
		DataSourceInfo info = new DataSourceInfo();
		info.setDataSourceName(queryInfo.getDatasourceName());
		info.setQueryName(queryInfo.getQueryName());
		if (queryInfo.getBLName() != null) {
			info.setBlName(queryInfo.getBLName());
		}
		info.setDataResourceType(queryInfo.getDataResoureType());
		return info;
	}

	private String joinQualifiedName(String sourceName, String q, String bl) {
		// Joins the three parts with dots. An empty query part therefore gives two dots in a row
		// between the data source and the BL name.
		return (sourceName + "." + q + "." + bl);
	}
	
	

	/**
	 * 根据options的值返回用到的Name <br>
	 * options=0，返回列格式的Name<br>
	 * options=2，返回BL格式的Name<br>
	 * 其它值不返回Name<br>
	 * 
	 * @param op
	 * @param params
	 * @param options
	 * @param report
	 * @return
	 */
	public List getActionRscNamesForRM(int op, Hashtable params, int options, IReport report) {
		// Only removal of groups, DB fields and table columns, plus data binding on a table
		// column, return names. Any other op returns an empty Vector. The options value selects
		// column names (0) or BL names (2) in every branch.
		Vector names = new Vector();
		switch (op) {

		case EngineConstant.REMOVE_GROUP_ON_TABLE:
		case EngineConstant.REMOVE_GROUP_ON_SECTION_OBJECT:
			names = getGroupPanelColumnNames(report, params,options);
			break;
		case EngineConstant.REMOVE_DBFIELDS:
			names = getFieldColumnNames(report, params, options);
			break;
		case EngineConstant.REMOVE_TABLE_COLUMN:
		case EngineConstant.BIND_DATA_ON_TABLE_COLUMN:
			names = getTableColumnNames(report, params,options);
			break;
		default:
			return new Vector();
		}
		return names;
	}
	
	private Vector getFieldColumnNames(IReport report, Hashtable params,
			int options) {
		// Each field name must resolve to a JetRptField or to null. Only DB fields contribute, and
		// any options value other than 0 or 2 adds nothing.
		String[] fieldNames = (String[]) params.get("field_names");
		Vector results = new Vector();
		if (fieldNames == null)
			return results;
		for (int i = 0; i < fieldNames.length; i++) {
			JetRptField field=(JetRptField) report.nameToObject(fieldNames[i]);
			if(field instanceof JetRptDBField)
			switch (options) {
			case 0:
				String col=((JetRptDBField) field).columnName.get();
				results.add(col);
				break;
			case 2:
				String blNames=((JetRptDBField) field).blColumnName.get();
				results.add(blNames);
				break;
			default:
				break;
			}
		}
		return results;

	}

	private Vector getTableColumnNames(IReport report, Hashtable params,int options) {
		// column_index must be a numeric String, and comp_name must name a JetRptNewTable. A group
		// column reports the group-by or BL column of the group it is bound to. Any other column
		// reports the DB field templates of its cells that sit in the table detail.
		Vector paraDate=new Vector();
		String tabName = (String) params.get("comp_name");
		int colCount = Integer.parseInt((String) params.get("column_index"));
		
		JetRptNewTable table = (JetRptNewTable) report.nameToObject(tabName);
		TableLogic tLogic = ObjectLogicFactory.getTableLogic();
		JetRptTableColumn column=table.getTableColumn(colCount);
		if(column instanceof JetRptTableGroupColumn){
			JetRptTableGroup tableGroup=table.getTableGroup(((JetRptTableGroupColumn) column).getBindGroupLevel());
			switch (options) {
			case 0:
				String col=tableGroup.groupBy.get();
				paraDate.add(col);
				break;
			case 2:
				String blNames=tableGroup.blColumnName.get();
				paraDate.add(blNames);
				break;
			default:
				break;
			}
		}else {
			Vector cellVector = tLogic.getTableCells(column);
			for (int i = 0; i < cellVector.size(); i++) {
				JetRptTableCell cell = (JetRptTableCell) cellVector.elementAt(i);
				Object parent = cell.getParent();
				// Only cells whose parent is the detail are read; header and footer cells of the
				// column are skipped.
				if (parent instanceof JetRptTableDetail) {
					Vector dbFieldV = ObjectLogicFactory.getTableLogic().getObjectTemplate(cell);
					for (int j = 0; j < dbFieldV.size(); j++) {
						Object obj = dbFieldV.elementAt(j);
						if (obj instanceof JetRptDBField) {
							switch (options) {
							case 0:
								String col=((JetRptDBField) obj).columnName.get();
								paraDate.add(col);
								break;
							case 2:
								String blNames=((JetRptDBField) obj).blColumnName.get();
								paraDate.add(blNames);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
		return paraDate;
	}


	private Vector getGroupPanelColumnNames(IReport report, Hashtable params,int options) {
		
		// The object named by header_name must sit directly inside a JetRptGroupPanel. The
		// reported name is that panel's group-by column or BL column, depending on options.
		Vector paraDate=new Vector();
		String comp = (String) params.get("comp_name");
		JetRptObject rptObject = (JetRptObject) report.nameToObject((String) params.get("header_name"));
		JetRptGroupPanel groupPanel=null;
		Object idata = null;
		
		Object parent=rptObject.getParent();
		groupPanel=(JetRptGroupPanel) parent;
		switch (options) {
		case 0:
			String col=groupPanel.groupBy.get();
			paraDate.add(col);
			break;
		case 2:
			String blNames=groupPanel.blColumnName.get();
			paraDate.add(blNames);
			break;

		default:
			break;
		}
		return paraDate;
	}

}
