/*
 * Builds the filter "CITY in" over a list holding the constant Oslo and the formula F1. It splits
 * the filter with getIExpressionList, rebuilds it with getFilterExpression and checks that the
 * rebuilt text still names both, so the formula element survives the round trip.
 */
package jet.util.expression;

import static org.junit.Assert.assertEquals;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IVariableList;

import org.junit.Test;

public class ExpressionUtilTest
{
	@Test
	public void listKeepsItsFormulaThroughElements() throws Exception
	{
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IVariableList list = f.createVariableList("");
		list.addConstant(f.createConstant("Oslo"));
		list.addFormula(f.createFormula("F1"));
		IExpression in = f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.IN), f.createReference("CITY"), list);
		assertEquals("CITY in Oslo,F1", ExpressionUtil.getFilterExpression(
				ExpressionUtil.getIExpressionList(in), f).getStringValue(true));
	}
}
