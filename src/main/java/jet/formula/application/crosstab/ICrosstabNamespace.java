/*
 * Extends the cube namespace with a lookup of a JetRptFormula by name.
 */
package jet.formula.application.crosstab;

import jet.formula.JetRptFormula;
import jet.formula.application.cm.ICubeNamespace;

public interface ICrosstabNamespace extends ICubeNamespace
{
	public abstract JetRptFormula getFormula(String s);
}
