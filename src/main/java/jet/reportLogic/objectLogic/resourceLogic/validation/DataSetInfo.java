/*
 * Gathers, at construction, the names a data set exposes so that validators can test fields
 * against them. The constructor resolves the data set and fetches its resource names and
 * business-layer column names. initNames() then adds dynamic formula and measure names from a
 * Scope built for the report. It also collects cross-tab formula names when the data container is
 * a cross-tab, and trims and upper-cases the resource and column names. The getters hand out these
 * lists, and isQueryInfo() reports whether the data resource type is 0.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public final class DataSetInfo {

	private JetRptDataSet dataSet;

	private List resourceNames;

	private JetUUniverse universe;

	private List blColumnNames;

	private IReport report;

	/**
	 * Copied from the data set at construction; 0 marks a query, as isQueryInfo() shows.
	 */
	private int dataResourceType;

	/**
	 * Stays empty unless the data container is a cross-tab; initNames() then replaces it and fills
	 * it with upper-case formula names.
	 */
	private List crosstabFormulaNames = new ArrayList();

	private IDataContainer dataContainer;

	/**
	 * Stays null when no report is given, because initNames() builds it only in that case.
	 */
	private Scope scope;

	public DataSetInfo(JetUUniverse universe, JetRptDataSet dataset, IReport report,
			IDataContainer dc) {
		long startTime = System.currentTimeMillis();
		this.universe = universe;
		// With no data set given, the one the data container uses is looked up; the data set must
		// be non-null after this, since its resource type is read next.
		if (dataset == null && dc != null) {
			dataset = (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		}
		this.report = report;
		this.dataSet = dataset;
		this.dataResourceType = dataset.getDataResourceType();
		dataContainer = dc;
		resourceNames = ObjectLogicFactory.getDataSetLogic().getResourceNames(universe,
				dataset, 0, true);
		blColumnNames = ObjectLogicFactory.getDataSetLogic().getBlColumnNames(universe,
				dataset, 0, report);
		// Must follow the two name fetches, because initNames() appends to both lists and then
		// normalizes them.
		initNames();
		long endTime = System.currentTimeMillis();
		long cost = endTime - startTime;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "[DataSetChangeValidation] Init DataSetInfo costs: "
					+ cost + toString());
		}
	}

	private void initNames() {
		if (report != null) {
			if (dataContainer != null) {
				if (dataSet != null) {
					scope = new DCScope(universe, report, dataSet.getQueryInfo(),
							dataContainer);
				}
				else {
					scope = new DCScope(universe, report, dataContainer);
				}
			}
			else {
				scope = new Scope(report, universe, dataSet.getDataSourceName(),
						dataSet.getQueryName(), dataSet.getBlName(), dataSet
								.getDataResourceType());
			}

			List formulas = scope.getDynamicFormulaList();
			List measures = scope.getDynamicMeasureList();
			for (int i = 0; i < formulas.size(); i++) {
				// Query data sets (type 0) expose formulas by mapping name in resourceNames; other
				// types add the formulas' qualified display names to blColumnNames. Measures
				// always go to blColumnNames.
				if (dataSet.getDataResourceType() == 0) {
					resourceNames.add(((JetRptAbstractFormula) formulas.get(i))
							.getMappingName());
				}
				else {
					JetRptFlyFormula formula = (JetRptFlyFormula) formulas.get(i);
					blColumnNames.add(formula.getQualifiedDisplayName());
				}
			}
			for (int i = 0; i < measures.size(); i++) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure) measures.get(i);
				blColumnNames.add(measure.getQualifiedDisplayName());
			}

			if (dataContainer instanceof JetRptCTCrossTab) {
				JetRptCTCrossTab crosstab = (JetRptCTCrossTab) dataContainer;
				crosstabFormulaNames = new ArrayList();
				List list = ObjectLogicFactory.getCrosstabLogic().getAllCTFormula(
						new CrosstabEditInfo(universe, null, crosstab, null, null));
				for (int i = 0; i < list.size(); i++) {
					JetRptCTFormula formula = (JetRptCTFormula) list.get(i);
					// Cross-tab formula display names are upper-cased; fly formula names are added
					// only if not already present, so "Total" and "TOTAL" give one entry.
					crosstabFormulaNames.add(formula.getDisplayName().toUpperCase());
				}
				JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = crosstab
						.getFlyFormulaMeasureSet();
				if (flyFormulaMeasureSet != null) {
					Vector children = flyFormulaMeasureSet.getChildren();
					for (int i = 0; i < children.size(); i++) {
						Object o = children.get(i);
						if (o instanceof JetRptAbstractFormula) {
							JetRptAbstractFormula abstractFormula = (JetRptAbstractFormula) o;
							String formulaName = abstractFormula.getName().toUpperCase();
							if (!crosstabFormulaNames.contains(formulaName)) {
								crosstabFormulaNames.add(formulaName);
							}
						}
					}
				}
			}
		}
		// Runs even when report is null. For example, " sales amt " becomes "SALES AMT", so
		// callers should compare against trimmed upper-case names.
		for (int i = 0; i < resourceNames.size(); i++) {
			String resourceName = (String) resourceNames.get(i);
			resourceNames.set(i, resourceName.trim().toUpperCase());
		}
		// BL names first pass through ResourceTool with the scope, which is null when there is no
		// report, and are then normalized the same way; the field is replaced by the returned
		// list.
		blColumnNames = ResourceTool.getBLValidateResourceNames(blColumnNames, scope);
		for (int i = blColumnNames.size(); --i >= 0;) {
			String blName = (String) blColumnNames.get(i);
			blColumnNames.set(i, blName.trim().toUpperCase());
		}

	}

	/**
	 * Uses the scope built at construction; the two-argument form lets a caller check against
	 * another scope, and each check is logged at trace level 7.
	 */
	public boolean isBLValidate(String blName) {
		return isBLValidate(blName, scope);
	}

	public boolean isBLValidate(String blName, Scope scope) {
		boolean result = ResourceTool.isBLValidate(blName, scope);
		if (JRLog.isTrace(7)) {
			JRLog.trace(7, "DataSetInfo check: " + blName + "......" + result);
		}
		return result;
	}

	@Override
	public String toString() {
		return "DataSetInfo(universe=" + universe + "; dataset=" + dataSet + "; report="
				+ report + "; scope=" + scope + ")";
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up in later calls and in
	 * validation.
	 */
	public List getAllBlNames() {
		return blColumnNames;
	}

	public List getAllResourceNames() {
		return resourceNames;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * Null when the report is null or is another IReport implementation.
	 */
	public JetRptReport getReport() {
		if (report instanceof JetRptReport) {
			return (JetRptReport) report;
		}
		else {
			return null;
		}
	}

	public boolean isQueryInfo() {
		return dataResourceType == 0;
	}

	public Scope getScope() {
		return scope;
	}

	public List getAllCrosstabFormulaNames() {
		return crosstabFormulaNames;
	}

	public IDataContainer getDataContainer() {
		return dataContainer;
	}

}
