/*
 * Exercises the formula container in two ways: adding named formulas, parsing them together and
 * executing one by name, or executing an expression directly. Each named test calls parseFormulas
 * after all its addFormula calls and before executeFormulaByName. The cast tests use
 * executeFormulaByExp without any prior parse.
 */
package jet.formula.formulaExecutor;

import static org.junit.Assert.assertEquals;

import jet.connect.DbChar;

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
		// 100 times 1.2 gives 120, and the decimal operand makes the result print with a
		// fractional part.
		assertEquals("120.0", c.executeFormulaByName("Gross").toString());
	}

	@Test
	public void aWhileLoopSumsIntoALocal() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		c.addFormula("Loop", "integer i = 4; integer s = 0; while i > 0 do { s = s + i; i = i - 1 }; s");
		c.parseFormulas();
		// The loop adds 4, 3, 2 and 1 into s, so s is 10 when i reaches 0, and the trailing s
		// makes it the formula's value.
		assertEquals("10", c.executeFormulaByName("Loop").toString());
	}

	@Test
	public void aTextIsIndexedAndCut() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		c.addFormula("First", "\"hello\"[1]");
		c.addFormula("Part", "\"hello\"[1 to 3]");
		c.parseFormulas();
		// Indexing starts at zero here, so [1] picks e, and [1 to 3] includes both ends, giving
		// ell.
		assertEquals("e", c.executeFormulaByName("First").toString());
		assertEquals("ell", c.executeFormulaByName("Part").toString());
	}

	@Test
	public void aCastConvertsItsOperand() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		// Casting 2.7 to integer gives 2, so the conversion truncates rather than rounds.
		assertEquals("2", c.executeFormulaByExp("(integer) 2.7").toString());
		assertEquals("12", c.executeFormulaByExp("(string) 12").toString());
	}

	@Test
	public void aTextIsCastToCurrency() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		assertEquals("12.5", c.executeFormulaByExp("$ \"12.5\"").toString());
	}

	/** A class of user functions that a formula imports. */
	public static class Words {
		public DbChar twice(DbChar s) {
			return new DbChar(s.toString() + s.toString());
		}
	}

	@Test
	public void aFormulaCallsAnImportedFunction() throws Exception {
		FormulaContainerImpl c = new FormulaContainerImpl();
		// The import names the nested class by its binary name, so the formula can bind w to it
		// and call twice on a text value.
		c.addFormula("Twice", "import w from \"" + Words.class.getName() + "\"; w.twice(\"ab\")");
		c.parseFormulas();
		assertEquals("abab", c.executeFormulaByName("Twice").toString());
	}
}
