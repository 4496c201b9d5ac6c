/*
 * Builds queries from column names and SQL types and checks whether UnionVerifier accepts pairing
 * them in a union.
 */
package jet.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

import org.junit.Test;

public class UnionVerifierTest {

	private static PsqlQuery query(String[] names, int[] types) {
		PsqlQuery query = new RptPsqlQuery();
		for (int i = 0; i < names.length; i++)
			query.vSelCols.addElement(new PsqlSelColumn(null, names[i], types[i], null, 0, 0, 0, 0, 0, null));
		return query;
	}

	@Test
	public void queriesWithColumnTypesInAnotherOrderDoNotMatch() {
		IntKeyHashtable orders = UnionVerifier.getQueryInfo(query(new String[] { "name", "qty", "day" },
				new int[] { Types.VARCHAR, Types.INTEGER, Types.DATE }));
		IntKeyHashtable returns = UnionVerifier.getQueryInfo(query(new String[] { "name", "day", "qty" },
				new int[] { Types.VARCHAR, Types.DATE, Types.INTEGER }));
		// The same types in another order: day and qty swap DATE and INTEGER, so the types at
		// positions 2 and 3 differ and verify fails.
		assertFalse(UnionVerifier.verify(orders, returns));
		// A query matched against itself passes.
		assertTrue(UnionVerifier.verify(orders, orders));
	}
}
