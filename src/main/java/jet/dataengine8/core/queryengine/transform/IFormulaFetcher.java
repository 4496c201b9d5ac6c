/*
 * Declares a single lookup that turns a formula name into a report formula.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;

public interface IFormulaFetcher {

	public JetRptFormula getJetRptFormula( String formulaName );

}
