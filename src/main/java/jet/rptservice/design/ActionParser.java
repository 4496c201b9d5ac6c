/*
 * Analyses an action before it runs. From the operation code and properties of an ActionParameter,
 * it works out which business-logic names the action adds and which it may touch, finds the data
 * set of the target component, and finds that data set's business view. The four public getters
 * share one ActionContext, which the first call builds through genActionContext and later calls
 * reuse. An unrecognised op leaves the context null, so every getter returns null and the build is
 * tried again on each call. Every recognised op looks up compName in report, so the three-argument
 * constructor is needed for those ops.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineConstant;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * 描述：该类主要用来做action处理之前参数的提取，主要是提取资源名（数据字段，分析对象，过滤条件等等）<br>
 * 以及检查执行Action对应的操作所要做的准备工作
 */
public class ActionParser {

	/**
	 * 获得执行action所要增加的资源
	 * @param isMappingName  true表示需要返回mappingName false则表示要获得BlName
	 * @return
	 */
	public String[] getAddedResourceNames(boolean isMappingName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ActionParser.getAddedResourceNames()..., isMappingName: " + isMappingName);
		if (actionContext == null) {
			genActionContext();
		}
		if (actionContext == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), don't generate ActionContext, return: null.");
			return null;
		}

		// Mapping names are the resource names resolved through the data set scope in
		// addResourceNames; bl names are the names taken directly from the action properties.
		String[] s = isMappingName ? actionContext.addedMappingNames : actionContext.addedBlNames;
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), return: " + Tools.toString(s));
		return s;
	}

	public String[] getAccessBlName() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ActionParser.getAccessBlName()...");
		if (actionContext == null) {
			genActionContext();
		}
		// Lists the business-logic names the action may read or remove, gathered per op in
		// genActionContext, or null when no context could be built.
		String[] s = actionContext == null ? null : actionContext.accessBLNames;
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionParser.getAccessBlName(), return: " + Tools.toString(s));
		return s;
	}

	/**
	 * 获得对以后执行Action有影响的DataSet。
	 * @return
	 */
	public DataSet getInductiveDataSet() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ActionParser.getInductiveDataSet()...");
		if (actionContext == null) {
			genActionContext();
		}

		// The data set of the component named by the action; null when ReportTools finds none.
		DataSet ds = actionContext == null ? null : actionContext.inductiveDataSet;
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionParser.getInductiveDataSet(), return: " + ds);
		return ds;
	}

	/**
	 * 获得执行这个Action可能受影响的dataSet对应的业务逻辑
	 * @return
	 */
	public JUnifiedBusinessView getAccessBL() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ActionParser.getAccessBL()...");
		if (actionContext == null) {
			genActionContext();
		}

		// Resolved from the inductive data set and the universe, so it is null whenever that data
		// set is null.
		JUnifiedBusinessView v = actionContext == null ? null : actionContext.accessBL;

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionParser.getAccessBL(), return: " + v);

		return v;
	}

	/**
	 * 根据传入的动态生成的parameters，预先分析将要做的动作
	 */
	private void genActionContext() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ActionParser.genActionContext()...");
		//用来保存新增加的对象名
		List addedMappingNames = new ArrayList();
		List addedBlNames = new ArrayList();

		//保存该Action可能需要使用的对象名
		List accessBLNames = new ArrayList();

		Hashtable properties = this.parameter.getProperties();

		String compName = null;
		String[] blNames = null;
		boolean flag = false;
		JetRptField field = null;

		int op = this.parameter.getOp();
		// Each branch takes the target component from comp_name, or from drill_source for the
		// drill-by-value and drill-down ops. Insert ops record names as both added and accessed,
		// group and drill ops record only the group or destination name as added, and remove ops
		// gather accessed names at most.
		switch (op) {
			case EngineConstant.INSERT_CROSSTAB_MEASURE:
				compName = (String) properties.get("comp_name");
				blNames = (String[]) properties.get("measure_name");
				Tools.addDistinct(addedBlNames, blNames);
				Tools.addDistinct(accessBLNames, blNames);
				break;
			case EngineConstant.INSERT_DIMENSION_ON_CROSSTAB:
				compName = (String) properties.get("comp_name");
				blNames = (String[]) properties.get("dimension_names");
				Tools.addDistinct(addedBlNames, blNames);
				Tools.addDistinct(accessBLNames, blNames);
				break;

			case EngineConstant.INSERT_GROUP_ON_TABLE:
			case EngineConstant.INSERT_GROUP_ON_SECTION_OBJECT:
				compName = (String) properties.get("comp_name");
				String groupName = (String) properties.get("group_name");
				// A missing group_name becomes a one-element array holding null, which the
				// removeAll step below strips out.
				Tools.addDistinct(addedBlNames, new String[]{groupName});
				break;
			case EngineConstant.DRILL_TO_ON_CROSSTAB:
			case EngineConstant.DRILL_TO_ON_TABLE_GROUP:
			case EngineConstant.DRILL_TO_ON_SECTION_GROUP:
				compName = (String) properties.get("comp_name");
				String destName = (String) properties.get("drill_destination");
				Tools.addDistinct(addedBlNames, new String[]{destName});
				break;
			case EngineConstant.DRILL_TO_BY_VALUE_ON_CROSSTAB:
			case EngineConstant.DRILL_TO_BY_VALUE_ON_TABLE_GROUP:
			case EngineConstant.DRILL_TO_BY_VALUE_ON_SECTION_GROUP:
				compName = (String) properties.get("drill_source");
				destName = (String) properties.get("drill_destination");
				Tools.addDistinct(addedBlNames, new String[]{destName});
				break;
			case EngineConstant.DRILL_DOWN_ON_CROSSTAB:
			case EngineConstant.DRILL_DOWN_ON_TABLE_GROUP:
			case EngineConstant.DRILL_DOWN_ON_SECTION_GROUP:
				compName = (String) properties.get("drill_source");
				destName = (String) properties.get("drill_destination");
				Tools.addDistinct(addedBlNames, new String[]{destName});
				break;

			case EngineConstant.INSERT_DBFIELDS:
				compName = (String) properties.get("comp_name");
				blNames = (String[]) properties.get("field_names");
				Tools.addDistinct(addedBlNames, blNames);
				Tools.addDistinct(accessBLNames, blNames);
				break;
			case EngineConstant.REMOVE_DBFIELDS:
				compName = (String) properties.get("comp_name");
				blNames = (String[]) properties.get("field_names");
				// field_names must be present here, because a null array throws
				// NullPointerException; each name is resolved in the report, and only data fields
				// contribute to accessBLNames.
				for (int i = 0; i < blNames.length; i++) {
					field = (JetRptField) report.nameToObject(blNames[i]);
					if (field instanceof JetRptDBField) {
						// Passing null for the column lists means only the field's business-logic
						// name is collected, upper-cased.
						addFieldNames((JetRptDBField) field, null, new List[]{accessBLNames});
					}
				}
				break;

			case EngineConstant.INSERT_TABLE_COLUMN:
				compName = (String) properties.get("comp_name");
				blNames = (String[]) properties.get("field_names");
				Tools.addDistinct(addedBlNames, blNames);
				Tools.addDistinct(accessBLNames, blNames);
				break;
			case EngineConstant.REMOVE_GROUP_ON_SECTION_OBJECT:
				compName = (String) properties.get("comp_name");
				// Children are scanned only when if_remove_children parses as true; false is
				// passed as the default for a missing or unparsable value.
				if (Tools.parseBoolean((String) properties.get("if_remove_children"), false)) {
					JetRptObject jetComp = (JetRptObject) report.nameToObject(compName);
					Vector childVector = jetComp.getChildren();
					for (int i = 0; i < childVector.size(); i++) {
						Object obj = childVector.elementAt(i);
						if (obj instanceof JetRptDBField)
							addFieldNames((JetRptDBField) obj, null, new List[]{accessBLNames});
					}
				}
				break;
			case EngineConstant.REMOVE_CROSSTAB_MEASURE:
				compName = (String) properties.get("comp_name");
				// The names are read but added to no list, so the context for these two removals
				// carries empty name arrays.
				blNames = (String[]) properties.get("measure_name");
				break;
			case EngineConstant.REMOVE_DIMENSION_ON_CROSSTAB:
				compName = (String) properties.get("comp_name");
				blNames = (String[]) properties.get("dimension_names");
				break;

			case EngineConstant.REMOVE_GROUP_ON_TABLE:
				compName = (String) properties.get("comp_name");
				break;

			case EngineConstant.REMOVE_TABLE_COLUMN:
				compName = (String) properties.get("comp_name");
				collectTableColumnBlNames(accessBLNames, compName, properties);
				break;
			default:
				// An unknown op returns before any context is created, leaving actionContext null.
				return;
		}

		Collection invalidObj = new ArrayList();
		// removeAll with a collection that holds only null strips every null entry; for example,
		// [A, null, B] becomes [A, B].
		invalidObj.add(null);

		addedMappingNames.removeAll(invalidObj);
		addedBlNames.removeAll(invalidObj);
		accessBLNames.removeAll(invalidObj);


		//建立ActionContext
		actionContext = new ActionContext();

		// compName must name a report object; if no data set is found, inductiveDataSet and
		// accessBL keep their null defaults.
		DataSet ds = ReportTools.getDataSet((JetRptObject) report.nameToObject(compName));
		if (ds != null)
			actionContext.inductiveDataSet = ds;

		JUnifiedBusinessView v = null;
		// flag stays false in this method, so the view is looked up whenever a data set was found.
		if (!flag && ds != null) {
			v = ReportTools.getBusinessLogic(ds, universe);
		}
		if (v != null)
			actionContext.accessBL = v;

		//解析出新增的BlName对应的Mapping Name
		if (!addedMappingNames.isEmpty() || !addedBlNames.isEmpty()) {
			if (addedMappingNames == null)
				addedMappingNames = new ArrayList();
			if (addedBlNames != null && !addedBlNames.isEmpty() && ds != null) {
				addResourceNames(addedMappingNames, addedBlNames, ds);
			}
		}

		//最终结果
		actionContext.addedMappingNames = addedMappingNames == null ? null : (String[]) addedMappingNames.toArray(new String[addedMappingNames.size()]);
		actionContext.addedBlNames = addedBlNames == null ? null : (String[]) addedBlNames.toArray(new String[addedBlNames.size()]);

		actionContext.accessBLNames = accessBLNames == null ? null : (String[]) accessBLNames.toArray(new String[accessBLNames.size()]);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionParser.genActionContext(), context: " + actionContext);
	}

	/**
	 * 收集表格中指定列的所有单元格内数据字段的业务逻辑列名
	 *
	 * @param accessBLNames 用来保存收集到的名称的列表
	 * @param compName 表格组件名
	 * @param params 包含列索引的属性
	 */
	private void collectTableColumnBlNames(List accessBLNames, String compName,  Map params) {

		// column_index must hold a decimal integer string, since a missing or malformed value
		// throws NumberFormatException; compName must name a JetRptNewTable, or the cast fails.
		int columnIndex = Integer.parseInt((String) params.get("column_index"));
		JetRptTableColumn column = (((JetRptNewTable) report.nameToObject(compName)).getTableColumn(columnIndex));

		Vector vector = ObjectLogicFactory.getTableLogic().getTableCells(column);
		int i = 0;
		while (i < vector.size()) {
			JetRptTableCell tc = (JetRptTableCell) vector.elementAt(i);
			Vector<Object> vec = new Vector<Object>();
			// vec is filled by this call, and each entry is then cast to JetRptDBField below.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tc, JetRptDBField.class, vec);
			for (int j = 0; j < vec.size(); j++) {
				JetRptDBField f = (JetRptDBField) vec.elementAt(j);
				// Unlike addFieldNames, names here are kept as given rather than upper-cased, and
				// a null name is skipped.
				String s = f.blColumnName.get();
				if (s != null && !accessBLNames.contains(s))
					accessBLNames.add(s);
			}
			i++;
		}
	}

	public ActionParser(ActionParameter parameter) {
		// With this constructor alone, universe and report stay null.
		this.parameter = parameter;
	}

	public ActionParser(ActionParameter parameter, JetUUniverse universe, JetRptReport report) {
		this(parameter);
		this.universe = universe;
		this.report = report;
	}

	/**
	 * 增加名称到列表中，如果columnLists不为null，返回的字段名将放置到其中的列表中
	 * @param field     需要被检查的域
	 * @param columnLists 与返回的字段名对应的列表
	 * @param blLists		返回的业务逻辑对象名称对应的列表
	 */
	private void addFieldNames(JetRptDBField field, List[] columnLists, List[] blLists) {
		// Pairs the column name with columnLists and the business-logic name with blLists by
		// index. A null value or a null list group is skipped. Each value is upper-cased before
		// the duplicate check, so "orders" and "ORDERS" are stored once, as "ORDERS", in every
		// list of the group.
		String columnName = field.columnName.get();
		String blName = field.blColumnName.get();
		String[] fields = new String[]{columnName, blName};
		List[][] lists = new List[][]{columnLists, blLists};

		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null || lists[i] == null)
				continue;

			String value = fields[i].toUpperCase();
			for (int j = 0; j < lists[i].length; j++) {
				if (!lists[i][j].contains(value)) {
					lists[i][j].add(value);
				}
			}
		}
	}

	/**
	 * 增加资源到列表中
	 * @param mappingNames
	 * @param blNames
	 * @param ds
	 * @return mappingNames是否有变化
	 */
	private boolean addResourceNames(List mappingNames, List blNames, DataSet ds) {
		// A null list yields false. Each bl name is resolved through a Scope built from the
		// report, the universe and the data set's query info, and names that are unresolved or
		// already present are skipped. For example, three bl names that resolve to m1, m1 and null
		// grow the list from 0 to 1, so the method returns true.
		if(blNames == null)
			return false;
		Scope scope = new Scope(report, universe, ds.getQueryInfo());
		int oldSize = mappingNames.size();
		for (int i = 0; i < blNames.size(); i++) {
			JetUResourceEntity entity = scope.getResourceEntity((String) blNames.get(i), true);
			String mappingName = entity == null ? null : entity.getResourceName();
			if (mappingName == null || mappingNames.contains(mappingName))
				continue;
			mappingNames.add(mappingName);
		}

		return oldSize != mappingNames.size();
	}

	private ActionParameter parameter;

	private JetUUniverse universe;

	private JetRptReport report;

	/**
	 * Null until the first getter call, and it stays null for unrecognised ops.
	 */
	private ActionContext actionContext = null;

	/**
	 * Carries the result of one analysis; every field keeps its null default until
	 * genActionContext fills it.
	 */
	private class ActionContext {
		DataSet inductiveDataSet = null;
		String[] addedMappingNames = null;
		String[] addedBlNames = null;

		String[] accessBLNames = null;

		JUnifiedBusinessView accessBL = null;

		/**
		 * The output lists the data set name and the three name arrays; accessBL is not printed.
		 */
		public String toString() {
			return new StringBuffer()
					.append("inductiveDataSet: " + (inductiveDataSet == null ? "null" : inductiveDataSet.getName()))
					.append("\naddedMappingNames: " + Tools.toString(addedMappingNames))
					.append("\naddedBlNames: " + Tools.toString(addedBlNames))
					.append("\naccessBlNames: " + Tools.toString(accessBLNames))
					.toString();
		}
	}
}
