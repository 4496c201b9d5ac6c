/*
 * Gives the common view that JetUFormula.collect uses to walk formula references: the names, the
 * expression, the parse result and the formulas referred to, whatever kind of entity computes by
 * formula.
 */
package jet.universe;

import java.util.Vector;

import jet.formula.FormulaInfo;

/**
 * An entity of a catalog that is computed by a formula: a formula, a summary or a formula field
 * of a query.
 */
public interface JetUFormulaInterface {

	public String getResourceName();

	public String getResourceNameInUpperCase();

	/**
	 * The formula text.
	 */
	public String getExpression();

	/**
	 * What parsing the formula found: the fields, formulas and parameters it refers to.
	 */
	public FormulaInfo getFormulaInfo();

	/**
	 * The names of the formulas the formula refers to.
	 */
	public Vector getRefFormuFld();
}
