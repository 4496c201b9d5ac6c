package jet.upgrade;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class UpgradeExpressionTest
{
	@Test
	public void mappedNameUnderMultiLogicIsReplaced() throws Exception
	{
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		JetUUniverse universe = new JetUUniverse("u");
		universe.addDatabase("ds");
		HashMap flys = new HashMap();
		flys.put("Sales.Profit", new JetRptFlyFormula("Margin", "1", ""));
		IExpression and = f.createMultiLogicExp((IMultiLogicOperator) ExpressionFactoryCreator
				.getIOperatorFactory().createMultiLogicOp(-2125463550), new IExpression[]{
				f.createReference("Sales.Profit", true), f.createReference("Sales.Qty", true)});
		assertEquals("[Sales.Qty]", String.valueOf(
				UpgradeExpression.replaceQN2QDN(universe, "ds", "q", 3, "bv", and, flys)));
		assertEquals("(Margin And Sales.Qty)", and.getStringValue(true));
	}
}
