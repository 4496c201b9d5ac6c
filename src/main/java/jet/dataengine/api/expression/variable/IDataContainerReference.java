/*
 * Member-less marker for a kind of reference, extending IReference without adding members.
 */
package jet.dataengine.api.expression.variable;

public interface IDataContainerReference extends IReference
{
}
