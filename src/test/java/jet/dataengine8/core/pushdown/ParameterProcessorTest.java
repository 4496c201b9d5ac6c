/*
 * Builds the logic expression 1 EQUALS 1 AND pFlag, with the Boolean parameter pFlag set to true,
 * and checks that ParameterProcessor replaces the parameter operand inside the AND by its value
 * while the other operand stays as it was.
 */
package jet.dataengine8.core.pushdown;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Locale;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterProcessorTest {

	/**
	 * Holds the catalog file for the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void replacesAParameterThatIsAnOperandOfAnAnd() throws Exception {
		JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(tmp.getRoot(), "t.cat").getPath(), "ds");
		ParamDesc flag = new ParamDesc("pFlag", "Boolean", "", null, null, null, 0, 0);
		// The value is parsed under the US locale.
		flag.setValue("true", Locale.US);
		ParameterValueList values = new ParameterValueList();
		values.addParameterValue(flag);
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IExpression one = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
				ef.createConstant("1"), ef.createConstant("1"));
		IExpression and = ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND),
				new IExpression[] { one, ef.createParameter("pFlag", false) });
		// The same value list goes to the resource container and to the processor; the expression
		// is changed in place, since the assertion reads and itself.
		new ParameterProcessor(new ResourceContainer(universe, "ds", values), values).processParameters(and);
		assertEquals("( AND , ( ( <1> ) EQUALS ( <1> ) ), ( <true> ) )", and.toString());
	}
}
