/*
 * Supplies formulas and parser options to the formula compiler for a crosstab DCScope. It has two
 * modes, the normal instance used for compilation and checking copies made by
 * createInstanceForChecking, and getFormula resolves names differently in each. getParserOption
 * hands the stored row and column coordinates, along with the list of formulas waiting to compile,
 * to a new CrosstabNamespaceImpl. The coordinates must therefore be set before the parser option
 * is requested.
 */
package jet.report.crosstabFormula.compiler;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Vector;

import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.application.flyformula.FlyFormulaContainer;
import jet.formula.util.RefObjectCollector;
import jet.report.formula.compiler.AbstractFormulaContainer;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class CrosstabFormulaContainer extends AbstractFormulaContainer implements FlyFormulaContainer  {

	/**
	 * Declared volatile so a coordinate reset by one thread is visible to another that builds
	 * parser options; either vector may be null.
	 */
	private volatile Vector rowCoords = null;
	private volatile Vector colCoords = null;
	private final DCScope dataScope;

	public CrosstabFormulaContainer(DCScope scope, boolean isForCheck) {
		super(scope, isForCheck);
		dataScope = scope;
	}

	public final void resetCoordinate(Vector rowCoords, Vector colCoords) {
		this.rowCoords = rowCoords;
		this.colCoords = colCoords;
	}

	/**
	 * 生成用与检查的
	 */
    public CrosstabFormulaContainer createInstanceForChecking() {
    	CrosstabFormulaContainer checker =  new CrosstabFormulaContainer(dataScope, true);
    	// The copy takes this container's coordinates and attributes, but its isForCheck flag is
    	// true.
    	checker.resetCoordinate(rowCoords, colCoords);
    	checker.copyAttributeValue(this);
    	return checker;
    }

	public JetRptFormula getFormula(String resName) {
		JetRptFormula formula = null;
		// In check mode with an isBL scope, only the BLNode lookup by qualified display name is
		// used, and a name that does not resolve to a JetRptFlyFormula gives null.
		if (dataScope.isBL() && isForCheck()) {
			BLNode node = dataScope.getBLNodeByQualifiedDisplayName(resName);
			if (node != null && node instanceof JetRptFlyFormula) {
				formula = ((JetRptFlyFormula) node).getJetUFormula().getRptFormula();
			}
		} else {
			JetRptFormula blFormula = null;
			if (dataScope.isBL()) {
				BLNode node = dataScope.getBLNodeByQualifiedDisplayName(resName);
				if (node != null && node instanceof JetRptFlyFormula) {
					blFormula = ((JetRptFlyFormula)node).getJetUFormula().getRptFormula();
				}
			}
			// When the node lookup misses or the scope is not isBL, the name is looked up as a
			// resource and accepted only if it is a JetUFormula that passes
			// isSupporttedJetUFormula.
			if (blFormula == null) {
				JetUResourceEntity resource = dataScope.getResourceEntity(resName, false);
				if (resource instanceof JetUFormula && isSupporttedJetUFormula(dataScope.getCatalog(), dataScope.getDataSourceName(), (JetUFormula) resource)) {
					blFormula = ((JetUFormula) resource).getRptFormula();
				}
			}
			formula = blFormula;
		}

		if (JRLog.isTrace(7))
			JRLog.trace(7, "CrosstabFormulaContainer.getFormula() isForCheck = " + isForCheck() + ", name = " + resName + "->" + formula);

		return formula;
	}

	public boolean isSupporttedJetUFormula(JetUUniverse universe, String dataSourceName, JetUFormula jufml) {
		// Starts as supported and turns false at the first referenced formula that is global or
		// has any aggregation references; a null reference set counts as supported.
		boolean support = true;
		HashVector uFormulaHash = ReportTools.getRefUFmls(universe, dataSourceName, jufml);
		if (uFormulaHash != null) {
			for (Enumeration enum_uml = uFormulaHash.Elements(); enum_uml.hasMoreElements();) {
				JetUFormula formula = (JetUFormula)enum_uml.nextElement();
				FormulaInfo info = formula.getFormulaInfo();
				Vector refAggregation = info.refAggregation;
				if (info.isGlobal || (refAggregation != null && refAggregation.size() > 0)) {
					support = false;
					break;
				}
			}
		}
		return support;
	}

	public ParserOption getParserOption() {
		ParserOption option = new ParserOption();
		// Global formulas are disabled for crosstab parsing.
		option.setSupportGlobal(false);
		option.setFormulaType(2);

		// A new namespace is made on each call, capturing the coordinates and pending formula list
		// as they are at that moment.
		CrosstabNamespaceImpl defaultNamespaceImpl = new CrosstabNamespaceImpl(dataScope, isForCheck(), rowCoords, colCoords);
		defaultNamespaceImpl.resetRptFormulas(getWaitForCompileFormulaList());
		option.setCrosstabNamespace(defaultNamespaceImpl);

		return option;
	}

    public boolean isPass1Resource(String refName) {
    	BLNode node = dataScope.getBLNodeByQualifiedDisplayName(refName);
        // Fly formulas and measures are never pass-1 resources; any other node is cast to
        // DataElementInfo and its mapping name is resolved.
        if (node instanceof JetRptFlyFormula || node instanceof MeasureInfo) {
            return false;
        }
        String mappingName = ((DataElementInfo) node).getRefMappingName();

        JetUResourceEntity resource = null;
        resource = dataScope.getResourceEntity(mappingName, false);
        if (resource != null) {
        	// Database fields are pass-1 directly, while formulas are pass-1 only if
        	// RefObjectCollector says so.
        	if (resource instanceof JetUDBField) {
        		return true;
        	} else if (resource instanceof JetUFormula) {
        		return RefObjectCollector.isPass1Formula(((JetUFormula) resource).getRptFormula());
        	}
        }
        //resource == null，不做任何认为
        return false;
    }
}
