/*
 * Member-less marker interface that classes this operator as an ISingleConditionOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IIsNotNull extends ISingleConditionOperator
{
	
}
