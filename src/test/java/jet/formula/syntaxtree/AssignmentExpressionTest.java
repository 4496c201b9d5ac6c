package jet.formula.syntaxtree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The statements "integer X; X = 5" built with the assignment that takes the variable itself.
 */
public class AssignmentExpressionTest {

	@Test
	public void anAssignmentToAVariableStoresTheValue() throws Exception {
		Variable x = new Variable("X", false, 1, 0, 0);
		VariableList vars = new VariableList();
		vars.addVariable(x);
		StatementList list = new StatementList();
		list.addStatement(new VarDeclStatement(vars));
		list.addStatement(new ExpressionStatement(new AssignmentExpression(x, new ConstantExpression(new IntConstant(5)))));
		list.setContext(list, list);
		list.evaluate();
		assertEquals("5", x.evaluate().toString());
	}
}
