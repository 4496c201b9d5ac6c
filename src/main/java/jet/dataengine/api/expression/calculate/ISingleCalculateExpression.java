package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ISingle;

/**
 * A calculate expression with one operand.
 */
public interface ISingleCalculateExpression extends ICalculateExpression, ISingle {
}
