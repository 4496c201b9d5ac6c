/*
 * Logic expression over any number of boolean or variable operands. Each operand is added as a
 * child through the shared component logic, with no stored index. getExpressions returns all
 * children as an array in child order.
 */
package jet.report.filter.tuple;

import java.util.Vector;

import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 多元逻辑运算表达式。
 * 
 */
public class JetMultiLogicExpression extends JetLogicExpression {
	public JetMultiLogicExpression() {
		setType(3149825);
	}

	public void addExpression(JetBooleanExpression exp) {
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		basicLogic.add(this, exp);
	}

	public void addExpression(JetVariableExpression exp) {
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		basicLogic.add(this, exp);
	}

	public JetFilterExpression[] getExpressions() {
		Vector children = getChildren();
		// A null child list gives an empty array. Vector.toArray throws ArrayStoreException if a
		// child is not a JetFilterExpression.
		if (children == null) {
			children = new Vector(0);
		}
		return (JetFilterExpression[]) children
				.toArray(new JetFilterExpression[0]);
	}

	public String getInstancePrefix() {
		return "FilterTupleLogicMulti";
	}
}
