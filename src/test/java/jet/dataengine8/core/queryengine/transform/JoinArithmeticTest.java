package jet.dataengine8.core.queryengine.transform;

import static org.junit.Assert.assertEquals;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;

import org.junit.Test;

/**
 * The joins of a query, as the query engine hands them over before it chains them into join
 * paths.
 */
public class JoinArithmeticTest {

	private static ITupleExpression equal(String column) throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		return (ITupleExpression) ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.EQUALS), ef.createReference("A." + column),
				ef.createReference("B." + column));
	}

	/** The single join that two joins of the given types on the models A and B are merged into. */
	private static String merged(int type1, int type2) throws Exception {
		JoinObject[][] paths = new JoinArithmetic(new JoinObject[] { new JoinObject("A", "B", equal("x"), type1),
				new JoinObject("A", "B", equal("y"), type2) }).getSortedJoin();
		assertEquals(1, paths.length);
		assertEquals(1, paths[0].length);
		return paths[0][0].toString();
	}

	@Test
	public void twoJoinsOnTheSameModelsBecomeOneWithBothConditions() throws Exception {
		String both = "(( AND , " + "( " + equal("x") + " ), ( " + equal("y") + " ) )) ]";
		assertEquals("[A Inner Join B " + both, merged(JoinObject.INNER_JOIN, JoinObject.INNER_JOIN));
		assertEquals("[A Full Outer Join B " + both, merged(JoinObject.LEFT_OUTER_JOIN, JoinObject.FULL_OUTER_JOIN));
	}
}
