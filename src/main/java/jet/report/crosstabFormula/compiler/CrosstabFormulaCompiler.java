/*
 * Compiles and syntax-checks crosstab formulas against a DCScope, with CrosstabFormulaContainer as
 * the formula source for AbstractFormulaCompiler. Full compilation runs on the long-lived
 * container: the given row and column coordinates are set on it and cleared again afterwards.
 * Syntax checks work on a fresh checking copy, so the shared container is left untouched. All
 * public methods are synchronized on the compiler, which serializes the coordinate reset and
 * compile steps on the shared container. When the scope reports isBL, checks also verify that the
 * formula fits the requested use type.
 */
package jet.report.crosstabFormula.compiler;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.application.flyformula.FlyFormulaContainer;
import jet.formula.util.RefObjectCollector;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.formula.compiler.AbstractFormulaCompiler;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportLogic.objectLogic.UseTypeNotValidateException;
import jet.universe.JetUUniverse;

public class CrosstabFormulaCompiler extends AbstractFormulaCompiler {

	public static final String CLASSNAME_PREFIX = "CTF_";

	private DCScope scope = null;

	/**
	 * Shared by all compile calls; within this class its coordinates are set only for the duration
	 * of compileCTFormulas.
	 */
	private final CrosstabFormulaContainer formulaContainer;

    public CrosstabFormulaCompiler(JetUUniverse universe, IReport report, JetRptCTCrossTab crossTab, ResourceStore resourceStore) {
        super(CrosstabFormulaCompiler.CLASSNAME_PREFIX);
        // Builds the scope from the universe, report and crosstab; the other constructor takes a
        // ready-made scope.
        scope = new DCScope(universe, report, crossTab);
        init(scope, resourceStore);
        formulaContainer =  new CrosstabFormulaContainer(scope, false);
    }

    public CrosstabFormulaCompiler(DCScope scope, ResourceStore resourceStore) {
        super(CrosstabFormulaCompiler.CLASSNAME_PREFIX);
        this.scope = scope;
        init(scope, resourceStore);
        formulaContainer = new CrosstabFormulaContainer(scope, false);

        if (JRLog.isTrace(7))
        	JRLog.trace(7, "[CrosstabFormulaCompiler]: new CrosstabFormulaCompiler... scope is: " + scope + ", ResourceStore = " + resourceStore);
    }

    /**
     * 编译所有的Formula
     */
    public synchronized void compileCTFormulas() {
    	compileCTFormulas(null, null);
    }

    public synchronized void compileCTFormulas(Vector rowCoords, Vector colCoords) {
    	// Coordinates must be set before compileFormulas runs, because the container passes them
    	// to the namespace it creates in getParserOption.
    	formulaContainer.resetCoordinate(rowCoords, colCoords);

    	try {
    		super.compileFormulas(formulaContainer, true);
    	} finally {
    		// Cleared in finally so that a failed compile does not leave these coordinates on the
    		// shared container for the next call.
    		formulaContainer.resetCoordinate(null, null);
    	}
    }

    /**
     * 检查表达式的语法
     * @param expression：表达式的内容
     * @param displayName：表达式的显示名称
     * @throws ParseFormulaFailedException
     * @throws UseTypeNotValidateException
     */
    public synchronized void checkExpressionSyntax  (String expression, String displayName, int useType, boolean isGlobal, boolean validateUse)
    	throws ParseFormulaFailedException, UseTypeNotValidateException {
    	checkExpressionSyntax(expression, displayName, useType, null, null, isGlobal, validateUse);
    }

    public synchronized void checkExpressionSyntax  (String expression, String displayName, int useType,
    				Vector rowCoords, Vector colCoords, boolean isGlobal, boolean validateUse)
    	throws ParseFormulaFailedException, UseTypeNotValidateException {

    	// A checking copy keeps syntax checks off the shared container; it starts with the shared
    	// coordinates and then receives the ones passed in.
    	CrosstabFormulaContainer container = formulaContainer.createInstanceForChecking();

    	container.resetCoordinate(rowCoords, colCoords);

    	JetRptFormula formula = super.checkFormulaSyntax(container, expression, displayName, isGlobal, validateUse);
    	// Use-type validation runs only for isBL scopes; in any other scope, a formula that parses
    	// is accepted.
    	if (scope.isBL()) {
    		if (!isValidUseType(formula, useType, container)) {
    	    	int msgId = JetRptFlyFormula.getErrorMessageId(useType);
    	    	throw new UseTypeNotValidateException(msgId);
    		}
    	}
    }

	public synchronized boolean checkOnTheFlyFormulaUseTypeValidate  (JetRptFlyFormula flyFormula, int useType)
		throws ParseFormulaFailedException {
		// Parses with isGlobal and validateUse both true and no coordinates, then validates
		// against the container the parsed formula reports as its data source.
		JetRptFormula formula = checkCTFormulaSyntax(flyFormula.getFormulaExpression(), flyFormula.getQualifiedDisplayName(), true, true);
		return isValidUseType(formula, useType, (FlyFormulaContainer) formula.getDataSource());
	}

	/**
	 * Example: useType 1 always passes; useType 2 passes only when the SQL type is comparable and
	 * RefObjectCollector marks the formula pass-1 for this container; useType 3 needs a
	 * group-level formula; any other value fails.
	 */
	private boolean isValidUseType(JetRptFormula formula, int useType, FlyFormulaContainer container) {
		boolean valid = false;
		if (useType == 1) {
			valid = true;
		} else if (useType == 2) {
			if (DataTypeUtils.isCompareAble(formula.getColDesc().getSqlType())
					&& RefObjectCollector.isPass1Formula(formula, container)) {
				valid = true;
			}
		} else if (useType == 3) {
			if (RefObjectCollector.isGroupLevelFormula(formula)) {
            	valid = true;
            }
 		}
		return valid;
	}

    public synchronized JetRptFormula checkCTFormulaSyntax(String expression, String displayName, boolean isGlobal, boolean validateUse)
			throws ParseFormulaFailedException {
		return checkCTFormulaSyntax(expression, displayName, null, null, isGlobal, validateUse);
	}

    public synchronized JetRptFormula checkCTFormulaSyntax(String expression, String displayName
    							, Vector rowCoords, Vector colCoords, boolean isGlobal, boolean validateUse)
    			throws ParseFormulaFailedException {
    	CrosstabFormulaContainer container = formulaContainer.createInstanceForChecking();
    	container.resetCoordinate(rowCoords, colCoords);
    	return super.checkFormulaSyntax(container, expression, displayName, isGlobal, validateUse);
    }

}
