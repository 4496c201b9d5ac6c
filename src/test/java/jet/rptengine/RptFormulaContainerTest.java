/*
 * Puts a formula with a syntax error and a valid one into a container made with no universe, then
 * parses with the flag true. The test passes only if ParseFormulaFailedException escapes.
 */
package jet.rptengine;

import static org.junit.Assert.fail;

import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class RptFormulaContainerTest {

	@Test
	public void aFormulaThatStillFailsInTheSecondPassIsReported() throws Exception {
		RptFormulaContainer container = new RptFormulaContainer((JetUUniverse) null, "", "");
		container.putFormula(new JetRptFormula("F1", "return 1 +;", container, new FormulaInfo()));
		container.putFormula(new JetRptFormula("F2", "return 2;", container, new FormulaInfo()));
		try {
			container.parseFormulas(true);
			// Reached only when parseFormulas returns normally; the empty catch below is the
			// passing path.
			fail("the syntax error of F1 is not reported");
		} catch (ParseFormulaFailedException e) {
		}
	}
}
