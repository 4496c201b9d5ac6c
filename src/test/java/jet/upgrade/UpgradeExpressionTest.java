/*
 * Builds "X And Sales.Qty", with X a reference or a formula named Sales.Profit, and runs
 * UpgradeExpression.replaceQN2QDN with a map from Sales.Profit to an on-the-fly formula named
 * Margin. It checks that only the mapped name under the multi-logic node is replaced, while
 * Sales.Qty stays as it was.
 */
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
	/**
	 * Each test sets this before calling upgradeAnd, which reads it; left unset, the helper would
	 * fail on null.
	 */
	private static IExpressionFactory f;

	/** Upgrades "first And Sales.Qty", where only Sales.Profit is mapped, and returns its text. */
	private static String upgradeAnd(IExpression first) throws Exception
	{
		JetUUniverse universe = new JetUUniverse("u");
		universe.addDatabase("ds");
		HashMap flys = new HashMap();
		flys.put("Sales.Profit", new JetRptFlyFormula("Margin", "1", ""));
		IExpression and = f.createMultiLogicExp((IMultiLogicOperator) ExpressionFactoryCreator
				.getIOperatorFactory().createMultiLogicOp(-2125463550), new IExpression[]{
				first, f.createReference("Sales.Qty", true)});
		// The change is made inside the given expression, so its text is read from the same object
		// afterwards.
		UpgradeExpression.replaceQN2QDN(universe, "ds", "q", 3, "bv", and, flys);
		return and.getStringValue(true);
	}

	@Test
	public void mappedNameUnderMultiLogicIsReplaced() throws Exception
	{
		f = ExpressionFactoryCreator.getIExpressionFactory();
		assertEquals("(Margin And Sales.Qty)", upgradeAnd(f.createReference("Sales.Profit", true)));
	}

	@Test
	public void mappedFormulaUnderMultiLogicIsReplaced() throws Exception
	{
		f = ExpressionFactoryCreator.getIExpressionFactory();
		assertEquals("(Margin And Sales.Qty)", upgradeAnd(f.createFormula("Sales.Profit")));
	}
}
