/*
 * Member-less marker interface that classes this operator as an IBinaryConditionOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IEquals extends IBinaryConditionOperator
{

}
