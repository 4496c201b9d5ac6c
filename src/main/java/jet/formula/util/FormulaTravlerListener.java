/*
 * Receives each formula a traversal reaches; true stops that reference level.
 */
package jet.formula.util;

import jet.universe.JetUFormula;

interface FormulaTravlerListener
{
	public boolean metFormula(JetUFormula fml);
}
