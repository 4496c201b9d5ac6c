/*
 * Formula scope used while upgrading reports. It resolves dynamic formulas and business-logic
 * nodes from two sources: the formula set being compiled, and an optional global set that only the
 * first constructor supplies. Lookups try the compiled set first, then the global set, and for
 * nodes finally the business view. The three overrides at the end log an error with a stack trace
 * and return a placeholder result instead of doing any work.
 */
package jet.upgrade.kit;

import com.mirevo.util.JRLog;

import java.util.List;

import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Warning: ONLY ONLY ONLY Used by Upgrade Processing, CANNOT be used by other
 * module.
 * 
 * 
 */
public class UpgradeOnlyScope extends DCScope {
	/**
	 * The formula set being compiled. Every lookup consults it first, and it must not be null.
	 */
	JetRptFlyFormulaMeasureSet toCompliedFmlSet;
	/**
	 * Secondary formula set. It is null when the second constructor is used, and each use checks
	 * for that.
	 */
	JetRptFlyFormulaMeasureSet globalFmlSet;

	/**
	 * Returned by getDataContainer instead of the superclass's own value.
	 */
	private IDataContainer dataContainer = null;

	public UpgradeOnlyScope(JetUUniverse universe, IDataContainer dataContainer,
			JetRptFlyFormulaMeasureSet flyFormulaMeasureSet, JetRptFlyFormulaMeasureSet globalFmlSet) {
		// Query info is taken from the formula set, and no report is passed to the superclass.
		super(universe, null, flyFormulaMeasureSet.getQueryInfo(), dataContainer);
		this.dataContainer = dataContainer;
		toCompliedFmlSet = flyFormulaMeasureSet;
		this.globalFmlSet = globalFmlSet;
	}

	public UpgradeOnlyScope(JetUUniverse uniGenerator, IReport report, JetRptFlyFormulaMeasureSet fmt) {
		// No data container and no global set are used here, so lookups see only the compiled set
		// and the business view.
		super(uniGenerator, report, fmt.getQueryInfo(), null);
		this.dataContainer = null;
		this.toCompliedFmlSet = fmt;
		this.globalFmlSet = null;
	}

	@Override
	public IDataContainer getDataContainer() {
		return this.dataContainer;
	}

	@Override
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet() {
		return toCompliedFmlSet;
	}

	@Override
	public synchronized List getDynamicFormulaList() {
		// The global set's formulas are appended to the list object returned by the compiled set,
		// so the compiled set's entries come first.
		List col = toCompliedFmlSet.getDynamicFormulaList();
		if (globalFmlSet != null) {
			col.addAll(globalFmlSet.getDynamicFormulaList());
		}
		return col;
	}

	@Override
	public BLNode getBLNodeByQualifiedDisplayName(String displayName) {
		if (displayName == null) {
			return null;
		}
		BLNode node = null;
		if (node == null) {
			node = toCompliedFmlSet.getBLNodeByQualifiedDisplayName(displayName);
			if (node == null) {
				if (globalFmlSet != null) {
					node = globalFmlSet.getBLNodeByQualifiedDisplayName(displayName);
				}
			}
		}
		if (node == null) {
			JUnifiedBusinessView view = getBusinessView();
			if (view != null) {
				node = view.getByDisplayName(displayName);
			}
		}
		return node;
	}

	@Override
	public JetRptAbstractFormula getDynamicFormulaByMappingName(String mappingName) {
		// A formula in the compiled set hides a global one that has the same mapping name.
		JetRptAbstractFormula fml = toCompliedFmlSet.getDynamicFormulaByMappingName(mappingName);
		if (fml == null) {
			fml = globalFmlSet == null ? null : globalFmlSet.getDynamicFormulaByMappingName(mappingName);
		}
		return fml;
	}

	// bogus method
	@Override
	public List getDynamicMeasureList() {
		// Logs only when level-1 error logging is enabled, and always returns null.
		if (JRLog.isError(1)) {
			JRLog.error(1, "Code Error: MUST NOT BE CALLED, please check stack", new Exception());
		}
		return null;
	}

	@Override
	public synchronized JetRptFlyFormulaClass getJetRptFlyFormulaClass() {
		// Same guard as above: logs the call site and returns null.
		if (JRLog.isError(1)) {
			JRLog.error(1, "Code Error: MUST NOT BE CALLED, please check stack", new Exception());
		}
		return null;
	}

	@Override
	public String getQualifiedDisplayName(String displayName) {
		// After the logged error, the name is returned unchanged rather than qualified.
		if (JRLog.isError(1)) {
			JRLog.error(1, "Code Error: MUST NOT BE CALLED, please check stack", new Exception());
		}
		return displayName;
	}
}
