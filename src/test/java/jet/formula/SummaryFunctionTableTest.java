/*
 * Checks which summary functions accept which column types, and how checkFuncnames picks a
 * summary's result type from its exact parameter types. It also checks that the lex scanner
 * replays a pushed-back token as the same token.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

public class SummaryFunctionTableTest {

	@Test
	public void summaryFunctionsAcceptTheirColumnTypes() {
		// Function names match regardless of case, as maximum shows; an unknown name gives false
		// rather than an exception.
		assertTrue(SumaryFuncs.justify("SUM", Types.INTEGER));
		assertTrue(SumaryFuncs.justify("COUNT", Types.VARCHAR));
		assertTrue(SumaryFuncs.justify("maximum", Types.DATE));
		assertFalse(SumaryFuncs.justify("SUM", Types.VARCHAR));
		assertFalse(SumaryFuncs.justify("NOSUCHFUNCTION", Types.INTEGER));

		Vector ops = AbstractSumFuncs.justifiedOperations(Types.DATE);
		assertTrue(ops.contains("Count"));
		assertTrue(ops.contains("Maximum"));
		assertFalse(ops.contains("Sum"));
	}

	@Test
	public void exactParameterTypeDecidesTheResultType() throws Exception {
		formula f = new formula();
		// The result holds the result type and then the canonical function name; a currency
		// average stays currency, and an integer average with a second text argument is a number.
		Object[] r = formula.checkFuncnames("AVERAGE", new int[] { DataType.CURRENCY }, f.summaryFuncs);
		assertEquals(new Integer(DataType.CURRENCY), r[0]);
		assertEquals("Average", r[1]);
		r = formula.checkFuncnames("Average", new int[] { DataType.INTEGER, DataType.STRING }, f.summaryFuncs);
		assertEquals(new Integer(DataType.NUMBER), r[0]);
		try {
			// No Average takes four integers, so the lookup throws.
			formula.checkFuncnames("Average", new int[] { DataType.INTEGER, DataType.INTEGER,
					DataType.INTEGER, DataType.INTEGER }, f.summaryFuncs);
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void scannerReplaysAPushedBackToken() throws Exception {
		lex l = new lex();
		l.set("If total <> 1.5 then \"a\"");
		assertEquals(formula.KEYIF, l.getToken());
		assertEquals(formula.TKNAME, l.getToken());
		assertEquals("total", l.sval);
		// a token code replayed as a character must come back as the same token
		l.pushBack();
		assertEquals(formula.TKNAME, l.getToken());
		assertEquals(formula.TKUNEQ, l.getToken());
		assertEquals(formula.CONSTFLOAT, l.getToken());
		assertEquals(1.5, l.nval, 0);
		assertEquals(formula.KEYTHEN, l.getToken());
		assertEquals(formula.CONSTSTRING, l.getToken());
		assertEquals(-1, l.getToken());
	}
}
