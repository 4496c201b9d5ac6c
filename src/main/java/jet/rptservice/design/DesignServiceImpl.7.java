package jet.rptservice.design;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.TreeIterater;

/**
 * 
 * JRS: Provide the service which is related to editing JRS Resource
 */
public class DesignServiceImpl implements DesignService {
	private final int ALIGNMENT_HOR_STR_NAMES = 0;

	/**
	 * Returns the BL element names available for drilling on the given object,
	 * excluding the column already bound to the cross table header field or to
	 * the enclosing group panel. Objects inside a detail panel get an empty
	 * table.
	 */
	@Override
	public Hashtable getAvailableDrillBLName(String rptSetId, String rptName,
			JetRptObject o) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: "
							+ rptSetId + " rptName: " + rptName + " o: " + o);
		}
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		IDataContainer dc = dcLogic.getBindDataContainer(o);
		JetRptDataSet usedDataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dc);
		if (usedDataSet == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
			return null;
		}
		Object groupOn = null;
		Object labelField = null;
		ReportViewCenter reportViewCenter = null;

		try {
			reportViewCenter = contains(rptSetId, rptName);
			reportViewCenter = continueRunForFilterControl(reportViewCenter,
					null);
		} catch (JRSInvalidParameterException e) {
			return null;
		}

		JetUUniverse universe = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getRptSetEngine().getUniverse();

		// Only data sets of type 1 or 4 can offer drill names; any other type falls through to the
		// final null.
		if (usedDataSet.getDatasetType() == 1
				|| usedDataSet.getDatasetType() == 4) {
			Hashtable validBLNames = canRedo(rptSetId,
					universe, usedDataSet);

			// A null or empty table is passed back as it is, so callers may get either one when
			// nothing is available.
			if (validBLNames == null || validBLNames.isEmpty()) {
				Tools
						.logTrace(6,
								"End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
				return validBLNames;
			}

			Hashtable excludeNames = null;
			// canBackward removes the matching entry from validBLNames itself, so the table
			// returned is the same one canRedo built.
			if (o instanceof JetRptCTHdDBField) {
				excludeNames = canBackward(universe, usedDataSet,
						(JetRptCTHdDBField) o, validBLNames);
			} else {
				// Walk up the parents until a group panel, detail panel or table detail is
				// reached, or the top is passed.
				JetRptObject obj = o;
				while (obj != null && !(obj instanceof JetRptGroupPanel)
						&& !(obj instanceof JetRptDetailPanel)
						&& !(obj instanceof JetRptTableDetail)) {
					obj = (JetRptObject) obj.getParent();
				}
				// Objects inside a detail panel or table detail cannot drill, so an empty table is
				// returned rather than null.
				if (obj instanceof JetRptDetailPanel
						|| obj instanceof JetRptTableDetail) {
					return new Hashtable();
				} else if (obj == null || obj instanceof JetRptReport) {
					;// do nothing
				} else if (obj instanceof JetRptGroupPanel) {
					excludeNames = beforeSave(universe, usedDataSet,
							(JetRptGroupPanel) obj, validBLNames);
				}
			}

			if (excludeNames != null) {
				if (JRLog.isTrace(6)) {
					JRLog
							.trace(
									6,
									"End of DesignServiceImpl.getAvailableDrillBLName(), return: "
											+ excludeNames);
				}
				return excludeNames;
			}
		}
		Tools
				.logTrace(6,
						"End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
		return null;

	}

	/**
	 * get valid BL elements by exclude some elements which will conflict with
	 * exist drill path tab controls.
	 * 
	 * When upDimen is true the category element is excluded, otherwise the
	 * series element.
	 */
	@Override
	public Hashtable getAvailableChartDrillBLName(String rptSetId,
			String rptName, JetRptChartPlatform chartPlatform, boolean upDimen) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(
							6,
							"DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: "
									+ rptSetId + " rptName: " + rptName
									+ " o: " + chartPlatform);
		}
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		IDataContainer dc = dcLogic.getBindDataContainer(chartPlatform);
		JetRptDataSet usedDataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dc);
		if (usedDataSet == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
			return null;
		}
		Object groupOn = null;
		Object labelField = null;
		ReportViewCenter reportViewCenter = null;

		try {
			reportViewCenter = contains(rptSetId, rptName);
			reportViewCenter = continueRunForFilterControl(reportViewCenter,
					null);
		} catch (JRSInvalidParameterException e) {
			return null;
		}

		JetUUniverse universe = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getRptSetEngine().getUniverse();

		Hashtable validBLNames = canRedo(rptSetId, universe,
				usedDataSet);

		if (validBLNames == null || validBLNames.isEmpty()) {
			Tools
					.logTrace(6,
							"End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
			return validBLNames;
		}

		String excludeImage = null;
		// upDimen drops the element already used as the chart category, otherwise the one used as
		// the series.
		if (upDimen) {
			excludeImage = (chartPlatform.getChartDefinition()).getCategory();
		} else {
			excludeImage = (chartPlatform.getChartDefinition()).getSeries();
		}

		// canForward edits validBLNames in place and returns that same table.
		Hashtable excludeNames = canForward(universe, usedDataSet,
				excludeImage, validBLNames);

		if (excludeNames != null) {
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(
								6,
								"End of DesignServiceImpl.getAvailableDrillBLName(), return: "
										+ excludeNames);
			}
			return excludeNames;
		}

		Tools
				.logTrace(6,
						"End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
		return null;

	}

	private Hashtable beforeSave(JetUUniverse universe,
			JetRptDataSet usedDataSet, JetRptGroupPanel group,
			Hashtable validbls) {
		// The result is a new table; validbls is left unchanged except when column is null, where
		// it is returned itself.
		Enumeration keys = validbls.keys();
		String column = null;
		Hashtable resultHt = new Hashtable<String, String>();
		// When the data resource type is 0 nothing is copied and an empty table is returned.
		if (usedDataSet.getDataResourceType() != 0) {
			// A name set by another object takes precedence over the panel's own bl column name.
			if (group.blColumnName.isChangeByOther()) {
				column = group.blColumnName.getChangeByObjectName();
			} else {
				column = group.blColumnName.get();
			}
			if (column == null)
				return validbls;
			while (keys.hasMoreElements()) {
				String name = (String) keys.nextElement();
				// The comparison is exact and case-sensitive; only the entry equal to column is
				// left out.
				if (name.compareTo(column) != 0) {
					resultHt.put(name, validbls.get(name));
				}

			}
		}
		return resultHt;

	}

	/**
	 * Gathers every JetRptDBField below the container, at any depth, into a new Vector.
	 */
	private Vector blColumnName(IDataContainer dc) {
		// collect all db fields under the container
		ArrayList list = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass((JetObject) dc,
						JetRptDBField.class, list);
		return (Vector) new Vector(list);
	}

	/**
	 * Appends to names the upper-cased group-by field of every summary shown in a data container
	 * of this group, recursing into nested group panels; blank group-by values are skipped.
	 */
	private Vector booleanValue(JetUUniverse universe, DataSet ds,
			JetRptGroupPanel group, Vector names) {
		String groupBy;
		Vector comps = group.getChildren();
		Vector fields;
		JetRptDBField field;
		Object matrial = null;
		JetUSummary summary;
		JetObject obj;
		for (int i = 0; i < comps.size(); i++) {
			obj = (JetObject) comps.elementAt(i);
			if (obj instanceof IDataContainer) {
				fields = blColumnName((IDataContainer) obj);
				for (int j = 0; j < fields.size(); j++) {
					field = (JetRptDBField) fields.elementAt(j);
					groupBy = null;
					matrial = null;
					if (field.columnName.get() != null)
						matrial = universe.getMaterialByName(ds.getDataSourceName(),
								field.columnName.get());
					if (matrial instanceof JetUSummary) {
						summary = (JetUSummary) matrial;
						groupBy = summary.groupbyFld.get();
					}
					if (groupBy != null && groupBy.trim().length() != 0)
						names.add(groupBy.toUpperCase());
				}
			} else if (obj instanceof JetRptGroupPanel) {
				names = booleanValue(universe, ds, (JetRptGroupPanel) obj,
						names);
			}
		}
		return names;
	}

	/**
	 * Collects the upper-cased group-by names of every ancestor group panel, nearest ancestor
	 * first; the group itself is not included.
	 */
	private Vector cacheReportView(JetRptGroupPanel group) {
		Vector names = new Vector();
		JetRptObject ancestorObj = null;
		ancestorObj = (JetRptObject) group.getParent();
		JetRptGroupPanel ancestorGroup = null;
		String groupBy = null;
		while (ancestorObj != null) {
			if (ancestorObj instanceof JetRptGroupPanel) {
				ancestorGroup = (JetRptGroupPanel) ancestorObj;
				// A group-by set by another object takes precedence over the panel's own column
				// name.
				if (ancestorGroup.groupBy.isChangeByOther()) {
					groupBy = ancestorGroup.groupBy.getChangeByObjectName();
				}else{
					groupBy = ((JetColumnName) ancestorGroup.groupBy).get();
				}
				names.add(groupBy.toUpperCase());
			}
			ancestorObj = (JetRptObject) ancestorObj.getParent();
		}
		return names;
	}

	/**
	 * Removes the bl column bound to the cross table header field.
	 */
	private Hashtable canBackward(JetUUniverse universe,
			JetRptDataSet dataSet, JetRptCTHdDBField field, Hashtable validbls) {

		Enumeration keys = validbls.keys();
		String column;
		while (keys.hasMoreElements()) {
			column = (String) keys.nextElement();
			// With data resource type 0 every key is skipped, so the table comes back unchanged.
			if (dataSet.getDataResourceType() == 0)
				continue;
			String bc = field.blColumnName.get();
			if (bc == null) {
				break;
			}
			// Keys are unique, so at most one entry can match; the loop stops right after removing
			// it rather than keep enumerating the changed table.
			if (column.compareTo(bc) == 0) {
				validbls.remove(column);
				break;
			}
		}
		return validbls;
	}

	private Hashtable canForward(JetUUniverse universe,
			JetRptDataSet dataSet, String category, Hashtable validbls) {
		Enumeration keys = validbls.keys();
		String key = null;
		// No category or series means nothing to exclude.
		if (category == null)
			return validbls;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			if (category.compareTo(key) == 0) {
				validbls.remove(category);
				break;
			}
		}
		return validbls;
	}

	/**
	 * Returns the readable BL elements of the data set, qualified display name
	 * to display name.
	 */
	private Hashtable canRedo(String rptSetId,
			JetUUniverse universe, JetRptDataSet dataSet) {
		// Returns an empty table when there is no business view, and null when the report set
		// engine or its access controller cannot be obtained.
		Hashtable nameToDisplayNameM = new Hashtable();
		JUnifiedBusinessView buniView = canUndo(universe, dataSet
				.getQueryInfo());
		if (buniView == null) {
			return nameToDisplayNameM;
		}
		JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
		if (rptSetEngine == null) {
			Tools.logTrace(6, "invalid report set id: "
					+ rptSetId);
			return null;
		}
		ActionValidator mappingValidator = new ActionValidator();
		AccessController accessController = null;
		try {
			accessController = formulainfo(rptSetEngine, buniView);
		} catch (DSException e) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
			return null;
		}
		BLNode[] blchilds = buniView.getBLChildren();
		BLNode root = null;
		for (int l = 0; l < blchilds.length; l++) {
			root = blchilds[l];
			TreeIterater ticc = new TreeIterater(root, false);
			Object node = null;
			while ((node = ticc.next()) != null) {
				if (!(node instanceof BLNode))
					continue;
				BLNode n = (BLNode) node;
				try {
					// A node without permission 1 hides its whole subtree, not only the node.
					if (!accessController.hasPermission(
							n.getQualifyDisplayName(), 1)) {
						ticc.skipBranch();
						continue;
					}
				} catch (InvalidResource e1) {
					if (JRLog.isError(1)) {
						JRLog.error(1, e1.getMessage(), e1);
					}
					// On InvalidResource only this node is dropped; its children are still visited
					// because the branch is not skipped.
					continue;
				}
				// Only elements of type 4 are offered, keyed by qualified display name with the
				// display name as value.
				if (n.getElementType() == 4) {
					// For RSD report sets each element's mapping must be bound in this data set;
					// mappings that fail validation are left out.
					if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
						String mappingName = ((DataElementInfo) n)
								.getRefMappingName().toUpperCase();
						RSDValidationContext context = changeNLSParam(
								rptSetEngine, dataSet.getName(),
								new String[] { mappingName });
						BasicValidationService validationService = new BasicValidationService(
								context, mappingValidator);
						try {
							validationService.validate();
						} catch (ValidationException e) {
							Tools.logTrace(6,
									"mapping name " + mappingName
											+ " don't in rsd.");
							continue;
						}

					}
					nameToDisplayNameM.put(n.getQualifyDisplayName(),
							((DataElementInfo) n).getDisplayName());
				}
			}
		}

		return nameToDisplayNameM;
	}

	/**
	 * Return a buniview
	 */
	private JUnifiedBusinessView canUndo(JetUUniverse universe,
			QueryInfo queryInfo) {
		JetRptReport report = null;
		// The scope is built with no report, so the business view comes only from the universe and
		// the query info.
		Scope scope = new Scope(report, universe, queryInfo);
		JUnifiedBusinessView buniView = scope.getBusinessView();
		return buniView;
	}

	private RSDValidationContext changeNLSParam(
			JRptSetEngine rptSetEng, String rdsName, String[] mappingNames) {
		// A sub report set is checked through its main engine, since the RSD kind belongs to the
		// main one.
		final JRptSetEngine realRptSetEng = (rptSetEng instanceof JSubRptSetEngine) ? ((JSubRptSetEngine) rptSetEng)
				.getMainRptSetEngine()
				: rptSetEng;
		// The RSD key stays 0 unless the engine passed in is a sub report set engine.
		int rsdKey = 0;
		RSDValidationContext context = null;
		if (realRptSetEng.isRsd() || realRptSetEng.isBurstingRsd()) {
			String[][] bindInfo = null;
			if (realRptSetEng.isBurstingRsd()) {
				if (rptSetEng instanceof JSubRptSetEngine) {
					rsdKey = rptSetEng.getRSDKey();
				}
				bindInfo = realRptSetEng.getBurstingRSDProvidor()
						.getReportSetEnv(rsdKey).getResultSetProvidor(rdsName)
						.getBindInfo();
			} else {
				// Non-bursting bind info is read from the engine passed in, not from the main
				// engine.
				bindInfo = (String[][]) rptSetEng.getRSDInfoForRptSet()
						.getBindInfo().get(rdsName);
			}
			context = new RSDValidationContext(rdsName, bindInfo, mappingNames);
		}
		// Null when the main engine is neither an RSD nor a bursting RSD report set.
		return context;
	}

	/**
	 * Returns the hierarchies named hierarchyName in the business view of the
	 * data set.
	 */
	@Override
	public HierarchyInfo[] getHierarchy(JetUUniverse universe, DataSet dataset,
			String hierarchyName) {

		ObjectLogicFactory.getDataContainerLogic();

		// A missing data set or business view yields an empty array, while a null hierarchyName
		// yields null; the checks run in that order.
		if (dataset == null) {
			return new HierarchyInfo[0];
		}

		JUnifiedBusinessView buniView = canUndo(universe, dataset
				.getQueryInfo());
		if (buniView == null) {
			return new HierarchyInfo[0];
		}

		if (hierarchyName == null) {
			return null;
		}

		return buniView.getHierarchies(hierarchyName);

	}

	@Override
	public String[] getMappingNamesInDataSet(String rptSetId, String rptName,
			String dataSetName, String locale) throws JRScheduleException {

		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				contains(rptSetId, rptName), locale);
		DataSetCenter center = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getDataSetCenter(dataSetName);
		JetUUniverse universe = getAllRptDBFields(reportViewCenter);
		// Without a universe or data set center there is nothing to resolve, so an empty array is
		// returned.
		if (universe == null || center == null) {
			return new String[0];
		}
		// Names of kind 0 come first in the result, then names of kind 2, each in the order the
		// center gives them.
		String[] names = center.getMappingNames(0);
		String[] function = center.getMappingNames(2);
		JetRptDataSet dataset = center.getDataSet();
		Vector result = new Vector();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// excludeMemo is false here, so only unresolved names and media fields are
				// dropped.
				if (changeParameterValues(null, universe, dataset, names[i],
						false)) {
					result.add(names[i]);
				}
			}
		}
		if (function != null) {
			for (int i = 0; i < function.length; i++) {
				if (changeParameterValues(null, universe, dataset, function[i],
						false)) {
					result.add(function[i]);
				}
			}

		}
		return (String[]) result.toArray(new String[0]);
	}

	@Override
	public String[] getMappingNamesInDataSetForFilter(String rptSetId,
			String rptName, String dataSetName, boolean incFormula,
			String locale) throws JRScheduleException {
		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				contains(rptSetId, rptName), locale);
		DataSetCenter center = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getDataSetCenter(dataSetName);
		JetUUniverse universe = getAllRptDBFields(reportViewCenter);

		if (center == null) {
			return new String[0];
		}
		String[] names = center.getMappingNames(0);
		String[] functions = center.getMappingNames(2);
		JetRptDataSet dataset = center.getDataSet();

		Vector result = new Vector();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// excludeMemo is true for filters, so array, BLOB, CLOB and binary columns are
				// also dropped.
				if (changeParameterValues(null, universe, dataset, names[i], true))
					result.add(names[i]);
			}
		}
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (changeParameterValues(null, universe, dataset, functions[i],
						true))
					result.add(functions[i]);
			}

		}
		// On-the-fly formula names are appended last, in the table's enumeration order.
		if (incFormula) {
			Hashtable formulas = checkOnTheFlyFormulaGrammar(universe, center
					.getDataSet());
			for (Enumeration enume = formulas.keys(); enume.hasMoreElements();) {
				result.add(enume.nextElement());
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	@Override
	public String[] getMappingNamesInComponentForFilter(String rptSetId,
			String rptName, String componentName, boolean incFormula,
			String locale) throws JRScheduleException {

		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				contains(rptSetId, rptName), locale);
		JetUUniverse universe = getAllRptDBFields(reportViewCenter);
		JetRptReport report = reportViewCenter.getReportView();
		JetObject object = report.nameToObject(componentName);
		if (!ReportTools.supportBrowseAction(object)) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "can't get mapping in component, object: " + object);
			}
			return new String[0];
		}
		MappingFieldContainer container = reportViewCenter
				.getMappingFieldContainer(componentName);
		if (container == null) {
			return new String[0];
		}
		DataSet dataset = ReportTools
				.getDataSet((JetRptObject) report.nameToObject(componentName));
		
		String[] names = (String[]) (container.getDbFieldNames()
				.toArray(new String[0]));

		String[] functions = (String[]) (container.getFormulaNames(
				0).toArray(new String[0]));
		Vector result = new Vector();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// Unlike the data set variants, the report is passed so names are resolved against
				// it.
				if (changeParameterValues(report, universe, dataset, names[i],
						true))
					result.add(names[i]);
			}
		}
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (changeParameterValues(report, universe, dataset, functions[i],
						true))
					result.add(functions[i]);
			}

		}
		if (incFormula) {
			Hashtable formulas = checkOnTheFlyFormulaGrammar(universe, dataset);
			for (Enumeration enume = formulas.keys(); enume.hasMoreElements();) {
				result.add(enume.nextElement());
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	private boolean changeParameterValues(JetRptReport report,
			JetUUniverse universe, DataSet dataSet, String mappingName,
			boolean excludeMemo) {
		// Any missing universe, data set or resolved entity makes the name unusable.
		if (universe == null || dataSet == null) {
			return false;
		}

		JetUResourceEntity en = doConvertDataContainerInReport(universe,
				report, dataSet.getQueryInfo(), mappingName, false);
		if (en == null) {
			return false;
		}

		if (en.isMediaField()) {
			return false;
		}
		if (excludeMemo && changeSpecialPath(en)) {
			return false;
		}

		return true;

	}

	private boolean changeSpecialPath(JetUResourceEntity en) {
		// Entities with no column description, or with an array column, always count as special.
		if (en.getColDesc() == null || en.getColDesc().isArray()) {
			return true;
		}
		// Entities other than db fields, parameters and formulas keep -1, which matches none of
		// the types below.
		int sqlType = -1;
		if (en instanceof JetUDBField) {
			sqlType = ((JetUDBField) en).getSqlType();
		} else if (en instanceof JetUParameter) {
			sqlType = ((JetUParameter) en).getValue().getSqlType();
		} else if (en instanceof JetUFormula) {
			sqlType = ((JetUFormula) en).getSqlType();
		}
		return sqlType == Types.BLOB || sqlType == Types.CLOB
				|| sqlType == Types.BINARY || sqlType == Types.LONGVARBINARY
				|| sqlType == Types.VARBINARY;

	}

	@Override
	public String[] getMappingNamesInComponent(String rptSetId, String rptName,
			String componentName, String locale) throws JRScheduleException {
		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				contains(rptSetId, rptName), locale);
		JetUUniverse universe = getAllRptDBFields(reportViewCenter);
		JetRptReport report = reportViewCenter.getReportView();
		JetObject object = report.nameToObject(componentName);

		if (!ReportTools.supportBrowseAction(object)) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5,
						"can't get mapping in component, object: " + object);
			}
			return new String[0];
		}

		MappingFieldContainer container = reportViewCenter
				.getMappingFieldContainer(componentName);
		if (container == null) {
			return new String[0];
		}
		DataSet dataset = ReportTools
				.getDataSet((JetRptObject) report.nameToObject(componentName));

		String[] fields = (String[]) container.getDbFieldNames().toArray(
				new String[0]);
		String[] functions = (String[]) (container
				.getFormulaNames(0).toArray(
						new String[0]));
		Vector result = new Vector();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (changeParameterValues(report, universe, dataset, fields[i],
						false))
					result.add(fields[i]);
			}
		}
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (changeParameterValues(report, universe, dataset, functions[i],
						false))
					result.add(functions[i]);
			}
		}

		return (String[]) result.toArray(new String[0]);

	}

	@Override
	public boolean isDbFiled(String rptSetId, String dataSetName,
			String mappingName) {
		JRptSetEngine rsEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
		DataSetCenter dataSetCenter = rsEngine.getReportSetCenter()
				.getDataSetCenter(dataSetName);
		if (dataSetCenter == null) {
			return false;
		}
		String[] fieldNames = dataSetCenter
				.getMappingNames(0);
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				// Only names of kind 0 are checked, and the match ignores case.
				if (mappingName.equalsIgnoreCase(fieldNames[i])) {
					return true;
				}
			}
		}
		return false;
	}

}
