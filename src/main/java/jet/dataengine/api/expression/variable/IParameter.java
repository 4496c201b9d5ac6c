/*
 * Variable expression that exposes an isRefParameter flag beside the common expression contract.
 */
package jet.dataengine.api.expression.variable;

public abstract interface IParameter extends IVariableExpression
{
	boolean isRefParameter();
}
