/*
 * Checks the PsqlQuery helpers that turn search-condition groups into text and expressions. A
 * group is a Vector of four-string lines: left operand, operator, right operand, and the connector
 * to the next line. The groups become a WHERE clause and go to an IExpression and back unchanged.
 * Predicates that name a null parameter drop out only when the query is set to ignore them.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

import org.junit.Test;

public class PsqlQueryTest
{
	private static Vector group(String[][] lines)
	{
		Vector g = new Vector();
		for (int i = 0; i < lines.length; i++)
			g.addElement(lines[i]);
		return g;
	}

	/** Lines read AND before OR; groups stand in parentheses. */
	@Test
	public void groupsBecomeAWhereClause()
	{
		Vector groups = new Vector();
		// The connector on a group's last line joins it to the next group: the first group ends in
		// OR and the second in AND, so the second and third groups bind first. The empty right
		// operand of IS NULL adds no text, and a one-line group gets no parentheses.
		groups.addElement(group(new String[][] { { "@A", "=", "1", "AND" }, { "@B", ">", "2", "OR" } }));
		groups.addElement(group(new String[][] { { "@C", "IS NULL", "", "OR" }, { "@D", "<>", "'x'", "AND" } }));
		groups.addElement(group(new String[][] { { "@E", "between", "1 and 5", "END" } }));
		assertEquals("(@A = 1 AND @B > 2) OR ((@C IS NULL OR @D <> 'x') AND @E between 1 and 5)",
					 PsqlQuery.getStringOfWPGroups(groups));
	}

	/** The groups of a search condition give the same search condition again. */
	@Test
	public void groupsRoundTrip()
	{
		Vector groups = new Vector();
		groups.addElement(group(new String[][] { { "@A", "=", "1", "AND" }, { "@B", ">", "2", "OR" } }));
		groups.addElement(group(new String[][] { { "@C", "=", "3", "END" } }));
		IExpression exp = PsqlQuery.scGroup2scExpression(groups);
		Vector back = PsqlQuery.convertExpression2Vector(exp);
		assertEquals(PsqlQuery.getStringOfSearchCondition(exp), PsqlQuery.getStringOfWPGroups(back));
		String[] last = (String[]) ((Vector) back.lastElement()).lastElement();
		assertEquals("END", last[3]);
		// An empty group list gives a null expression, not an empty one.
		assertNull(PsqlQuery.scGroup2scExpression(new Vector()));
	}

	/** Predicates naming a null parameter are left out only when the query ignores them. */
	@Test
	public void nullParameterPredicatesAreLeftOut()
	{
		Vector groups = new Vector();
		groups.addElement(group(new String[][] { { "@A", "=", "@P1", "AND" }, { "@B", "=", "@P2", "END" } }));
		PsqlQuery q = new PsqlQuery()
		{
			// Only the search-condition methods are used here, so the reload hook does nothing.
			public void reloadFromQueryTree(toolkit.db.query.parser.ASTQueryStatement root) {}
		};
		q.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
		Vector nulls = new Vector();
		nulls.addElement("P1");
		// With the flag off, naming P1 as null changes nothing; with it on, @A = @P1 and its AND
		// drop out, leaving @B = @P2 alone.
		assertEquals("@A = @P1 AND @B = @P2", q.getStringOfSearchConditionGroups(nulls));
		q.setIgnorePredicateIfParamIsNull(true);
		assertEquals("@B = @P2", q.getStringOfSearchConditionGroups(nulls));
		assertTrue(q.isSingleConnection());
	}
}
