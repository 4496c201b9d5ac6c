/*
 * Declaration statement that hands all its work to one VariableList: context, evaluation, source
 * text and generated Java code. evaluate returns whatever the list returns, and createJavaCode
 * appends a semicolon to the list's code.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class VarDeclStatement extends Statement
{

	// The embracing variable list
	private VariableList variableList;

	/**
	 * Constructor
	 */
	public VarDeclStatement( VariableList variables )
	{
		super( 1 );

		variableList = variables;
		variableList.setParent( this );

	}

	/**
	 * Get all variables in the varible list
	 */
	public ArrayList getVariables()
	{
		return variableList.getVariables();
	}

	/**
	 * @see Symbol#setContext
	 */
	public void setContext( Symbol theContext, Symbol scope )
	{
		super.setContext( theContext, scope );

		variableList.setContext( theContext, scope );
		// This is read only after the list's own setContext, which sets the list's dataType from
		// its last variable; declaring a and then b takes b's type.
		dataType = variableList.dataType;
	}

	/**
	 * @see Symbol#evaluate()
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return variableList.evaluate();
	}

	/**
	 * @see Symbol#toString
	 */
	public String toString( boolean pushDown )
	{
		return variableList.toString( pushDown );
	}

	/**
	 * @see Symbol#createJavaCode
	 */
	public String createJavaCode()
	{
		String result = "";
		result = variableList.createJavaCode() + ";";
		return result;
	}

}
