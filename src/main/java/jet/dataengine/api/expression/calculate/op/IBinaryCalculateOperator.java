package jet.dataengine.api.expression.calculate.op;

import jet.dataengine.api.expression.IOperator;

/**
 * The operator of a calculate expression with two operands.
 */
public interface IBinaryCalculateOperator extends IOperator {
}
