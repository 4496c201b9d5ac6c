/*
 * Replaces formula variables in an expression tree with constants taken from a row of database
 * values. The public entry walks the tree recursively, passing each child its parent and its slot
 * number (1, 2 or 3, or -1 for members of a multi expression). When a formula's name matches a
 * value's column name, ignoring case, a constant holding that value is built and written into the
 * parent's slot. The tree is changed in place and nothing is returned.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.dataservice.expression.variable.ConstantImpl;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.log.JRLogger;

public class ConstatntFormulaProcessor {
	private DbValue[] dbValues;
	private ResourceContainer container;
	private static JRLogger error = JRLogger
			.getLogger(ConstatntFormulaProcessor.class.getName());

	public ConstatntFormulaProcessor(ResourceContainer container,
			DbValue[] values) {
		this.dbValues = values;
		this.container = container;
	}

	public void processConstantFormulas(IExpression expression)
			throws DSException {
		// The root has no parent, so a formula at the root is matched but never replaced.
		process(null, expression, -1);
	}

	private void process(IExpression parentExp, IExpression expression,
			int index) throws DSException {
		if (expression == null) {
			return;
		}

		if (ExpressionToolKit.isSetExp(expression.expressionType())) {

			IExpression exp = ((ISetExpression) expression).getExpression();
			// A set expression's inner expression is handed over with slot 1 and the set itself as
			// its parent.
			process(expression, exp, 1);
		} else if (ExpressionToolKit.isVariableExp(expression.expressionType())) {

			try {
				processVariable(parentExp, (IVariableExpression) expression,
						index);
			} catch (ConditionException ex) {
				// A ConditionException from one variable is only logged, and the walk carries on
				// with the remaining nodes.
				if (error.isErrorEnabled()) {
					error.error("init static statements error", ex);
				}
			}
		} else if (ExpressionToolKit.isSingleExp(expression.expressionType())) {
			process(expression, ((ISingle) expression).getExpression(), 1);
		} else if (ExpressionToolKit.isBinaryExp(expression.expressionType())) {
			process(expression, ((IBinary) expression).getExpression1(), 1);
			process(expression, ((IBinary) expression).getExpression2(), 2);
		} else if (ExpressionToolKit.isTripleExp(expression.expressionType())) {
			process(expression, ((ITriple) expression).getExpression1(), 1);
			process(expression, ((ITriple) expression).getExpression2(), 2);
			process(expression, ((ITriple) expression).getExpression3(), 3);
		} else if (ExpressionToolKit.isMultiExp(expression.expressionType())) {
			IExpression[] exps = ((IMulti) expression).getExpressions();
			for (int i = 0; i < exps.length; i++) {
				// Members are passed slot -1, which none of the binary or triple cases in
				// processVariable accept.
				process(expression, exps[i], -1);
			}
		}

	}

	private void processVariable(IExpression parentExp,
			IVariableExpression variable, int index) throws ConditionException {
		if (ExpressionToolKit.isFormula(variable.expressionType())) {

			String fn = variable.getName();

			// The loop stops at a match only when there is no parent, so if two values share the
			// column name, the later one's constant overwrites the earlier one.
			for (int i = 0; i < dbValues.length; i++) {
				if (fn.equalsIgnoreCase(dbValues[i].getColDesc().getColName())) {
					// A new constant is built for each match under the formula's name, with the
					// value converted to a string by ParameterProcessor and the value's SQL type
					// as its data type.
					IConstant constant = new ConstantImpl(fn, false);
					constant.setValue(ParameterProcessor.parseParToString(dbValues[i]));
					constant.setDataType(dbValues[i].getSqlType());

					if (parentExp == null) {
						break;
					} else if (ExpressionToolKit.isSingleExp(parentExp
							.expressionType())) {
						((ISingle) parentExp).setExpression(constant);
					} else if (ExpressionToolKit.isBinaryExp(parentExp
							.expressionType())) {
						// The slot number tells which operand the formula came from; for example a
						// formula taken from getExpression2 of a binary parent arrives with index
						// 2 and is replaced through setExpression2.
						switch (index) {
						case 1:
							((IBinary) parentExp).setExpression1(constant);
							break;
						case 2:
							((IBinary) parentExp).setExpression2(constant);
							break;
						default:
							break;
						}
					} else if (ExpressionToolKit.isTripleExp(parentExp
							.expressionType())) {
						switch (index) {
						case 1:
							((ITriple) parentExp).setExpression1(constant);
							break;
						case 2:
							((ITriple) parentExp).setExpression2(constant);
							break;
						case 3:
							((ITriple) parentExp).setExpression3(constant);
							break;
						default:
							break;
						}
					}
				}
			}
		}

	}
}
