/*
 * Checks that changeParam2Constant, given a parameter with every value selected, replaces the
 * condition that uses the parameter with the true expression. Other conditions are left as they
 * were, even when the one replaced sits in an AND nested under an OR. The filter is built from
 * factory objects, and the result is compared as expression strings.
 */
package jet.dataengine.api.expression;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.ParamDesc;

import org.junit.Test;

public class ExpressionToolKitTest {

	@Test
	public void allValuesParameterInNestedAndOnlyReplacesItsOwnCondition() throws Exception {
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory o = ExpressionFactoryCreator.getIOperatorFactory();
		// The list holds only pCity, which ties the IN condition to that parameter.
		IVariableList cities = f.createVariableList("");
		cities.addParameter(f.createParameter("pCity", false));
		IExpression region = f.createBinaryConditionExp(o.createBinaryConditionOp(OperatorTypes.EQUALS),
				f.createReference("REGION"), f.createConstant("North"));
		IExpression city = f.createBinaryConditionExp(o.createBinaryConditionOp(OperatorTypes.IN),
				f.createReference("CITY"), cities);
		IExpression amount = f.createBinaryConditionExp(o.createBinaryConditionOp(OperatorTypes.EQUALS),
				f.createReference("AMOUNT"), f.createConstant("5"));
		// REGION = 'North' OR (CITY IN (@pCity) AND AMOUNT = 5), with every city selected
		IExpression filter = f.createBinaryLogicExp(o.createBinaryLogicOp(OperatorTypes.OR), (IBooleanExpression) region,
				f.createBinaryLogicExp(o.createBinaryLogicOp(OperatorTypes.AND), (IBooleanExpression) city, (IBooleanExpression) amount));
		ParamDesc p = new ParamDesc("pCity", "String", "", new Vector(), new Vector(), "", 0, 0, true);
		p.setAllowAll(true);
		// Allowing all values and having all of them selected is the case in which the condition
		// is replaced.
		p.setAllSelected(true);

		IBinaryLogicExpression out = (IBinaryLogicExpression) ExpressionToolKit.changeParam2Constant(filter, new ParamDesc[] { p });

		// The OR's left side, REGION = 'North', is unchanged.
		assertEquals(region.toExpString(), out.getExpression1().toExpString());
		// The AND's first operand, the city condition, is now the factory's true constant.
		assertEquals(f.getBooleanTrue().toExpString(), ((IBinary) out.getExpression2()).getExpression1().toExpString());
	}
}
