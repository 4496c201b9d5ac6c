/*
 * Checks the string helpers that find and replace parameter references in query text and that tidy
 * SQL and expression text.
 */
package jet.dataengine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringToolsTest {

	/**
	 * The loop the query transform runs to put data source names in place of @name and @"name".
	 */
	private static String resolve(String text, String name, String value) {
		String result = text;
		StringBuffer reference = new StringBuffer();
		int index = StringTools.getReferenceIndex(result, 0, reference);
		// The loop stops once getReferenceIndex leaves the buffer empty, which means no further
		// reference was found.
		while (!StringTools.isEmptyStringWithTrim(reference.toString())) {
			String found = reference.toString();
			if (found.equals(name)) {
				// Both the bare @name and the quoted @"name" forms are replaced, starting one
				// before the index, which points past the marker.
				result = StringTools.replace(StringTools.replace(result, "@" + found, value, index - 1),
						"@\"" + found + "\"", value, index - 1);
			}
			// The buffer is cleared so the next name is not appended to this one, and the search
			// resumes after the name just found.
			reference.setLength(0);
			index = StringTools.getReferenceIndex(result, index + found.length(), reference);
		}
		return result;
	}

	@Test
	public void referencesAreFoundAndReplacedOutsideLiterals() {
		// Both references become T.A, while the @Price inside quotes is a literal and stays.
		assertEquals("select T.A from T where T.A > 3 and C = '@Price'",
				resolve("select @Price from T where @\"Price\" > 3 and C = '@Price'", "Price", "T.A"));
		assertEquals("x = @Other", resolve("x = @Other", "Price", "T.A"));
	}

	@Test
	public void referenceIndexPointsPastTheMarker() {
		StringBuffer name = new StringBuffer();
		// In "a <= :p_1 + 2" the colon is at 5, so 6 is where the name p_1 starts.
		assertEquals(6, StringTools.getReferenceIndex("a <= :p_1 + 2", 0, name));
		assertEquals("p_1", name.toString());
		name.setLength(0);
		// No reference is found, so the result is -1 and the buffer stays empty.
		assertEquals(-1, StringTools.getReferenceIndex("no references, 10:30", 0, name));
		assertEquals("", name.toString());
	}

	@Test
	public void textHelpersOfTheOperatorsAndExpressions() {
		assertEquals("not in", StringTools.trimBlankSpace("  not \t in "));
		// These parentheses do not enclose the whole text, so they are kept.
		assertEquals("(a = 1) and (b = 2)", StringTools.removeBeginAndEndParentheses("(a = 1) and (b = 2)"));
		// Both pairs enclosing the whole text are removed, and the ')' inside the literal does not
		// close them.
		assertEquals("a = 1 and b = ')'", StringTools.removeBeginAndEndParentheses("((a = 1 and b = ')'))"));
		assertEquals("x y x", StringTools.replaceAllIngnoreCase("@a y @A", "@a", "x"));
		assertEquals("'it''s'", StringTools.getSQLString("it's"));
		// The third argument makes the comparison case-sensitive.
		assertTrue(StringTools.equals("Name", "name", false, false));
		assertFalse(StringTools.equals("Name", "name", true, false));
		assertEquals("Price", StringTools.getAliasName("@\"Price\""));
	}
}
