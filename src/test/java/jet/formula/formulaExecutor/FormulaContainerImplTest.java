package jet.formula.formulaExecutor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Interprets catalog formulas from their syntax trees.
 */
public class FormulaContainerImplTest {

	@Test
	public void aFormulaUsesAnotherFormula() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		c.addFormula("Net", "100");
		c.addFormula("Gross", "@Net * 1.2");
		c.parseFormulas();
		assertEquals("120.0", c.executeFormulaByName("Gross").toString());
	}

	@Test
	public void aWhileLoopSumsIntoALocal() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		c.addFormula("Loop", "integer i = 4; integer s = 0; while i > 0 do { s = s + i; i = i - 1 }; s");
		c.parseFormulas();
		assertEquals("10", c.executeFormulaByName("Loop").toString());
	}
}
