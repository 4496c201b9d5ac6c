/*
 * Member-less marker interface that classes this operator as an ITripleConditionOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBetween extends ITripleConditionOperator {

}
