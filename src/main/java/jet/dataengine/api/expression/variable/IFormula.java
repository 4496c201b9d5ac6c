/*
 * Variable expression that reports through isQualifyName whether its name is qualified.
 */
package jet.dataengine.api.expression.variable;

public abstract interface IFormula extends IVariableExpression
{
	boolean isQualifyName();
}
