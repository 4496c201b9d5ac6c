/*
 * Ordered list of variables from one declaration. addVariable stores each variable and registers
 * global ones in the shared globalVars table, which setGlobalVarContainer must set beforehand.
 * setContext passes the context to each variable and takes the last one's data type. evaluate
 * assigns right values in order, copies global values into the context's variable of the same
 * name, and returns the last value. toString and createJavaCode rebuild the declaration as script
 * text and as Java source.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class VariableList extends NonterminalSymbol
{
	// The embracing subtree variables
	private ArrayList variables = new ArrayList();

	/**
	 * Constructor
	 */
	public VariableList()
	{
		symbolType = SYMBOL_VARLIST;
	}

	/**
	 * Add a variable into the list
	 */
	public void addVariable( Symbol variable )
	{
		Variable v = (Variable) variable;

		if( v.isGlobal() )
		{
			// The table is keyed by name, so a second global with the same name replaces the
			// first.
			globalVars.put( variable.getName(), variable );
		}

		variables.add( variable );

		variable.setParent( this );
	}

	/**
	 * Get all variables in the varible list
	 */
	public ArrayList getVariables()
	{
		return variables;
	}

	/**
	 * @see Symbol#setContext
	 */
	public void setContext( Symbol theContext, Symbol scope )
	{
		super.setContext( theContext, scope );

		int varCount = variables.size();
		Variable variable = null;

		for ( int i = 0; i < varCount; i++ )
		{
			variable = (Variable) variables.get( i );

			variable.setContext( theContext, scope );

		}

		// Takes the last variable's type; for an empty list, variable is still null and this line
		// throws NullPointerException.
		dataType = variable.dataType;
	}

	/**
	 * @see Symbol#toString
	 */
	public String toString( boolean pushDown )
	{
		String result = "";
		Variable variable = null;
		int count = variables.size();
		String tmp = "";
		int dataType = -1;

		for ( int i = 0; i < count; i++ )
		{
			// for each variable, build up the type name string first
			tmp = "";

			variable = (Variable) variables.get( i );
			dataType = variable.getDataType();
			String array = "";

			// Array and range types are stored as offsets from a base type: subtract 11 or 22 to
			// print the base name followed by [] or range.
			if( DataTypeDef.isArray( dataType ))
			{
				dataType -= 11;
				array = "[]";
			}
			else if ( DataTypeDef.isRange( dataType ) )
			{
				dataType -= 22;
				array = " range ";
			}

			tmp = DataTypeDef.toString( dataType ).toLowerCase();
			// DataTypeDef.toString surrounds the name with one character on each side, and those
			// characters are stripped here.
			tmp = tmp.substring( 1, tmp.length() - 1 ) + array;
			tmp += ( " " + variable.toString( pushDown ) );
			if( variable.isGlobal() )
				tmp = " global " + tmp;

			if ( variable.getRightValue() != null )
				tmp += ( " = " + variable.getRightValue().toString( pushDown ) );
			result += tmp;

			// Declarations are joined by ';', with none after the last.
			if ( i < ( count - 1 ) )
			{
				result += ";";
			}
			else
				result += "";

		}// end for

		return result;
	}

	/**
	 * @see Symbol#evaluate()
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{

		Variable v = null;

		int varCount = variables.size();

		for ( int i = 0; i < varCount; i++ )
		{
			v = (Variable) variables.get( i );

			// right value
			if ( v.getRightValue() != null )
				v.setValue( v.getRightValue().evaluate() );

			// The right value is stored just above, so the global copy below reads the freshly
			// assigned value through v.evaluate.
			if( v.isGlobal() )
			{
				String name = v.getName();
				// theContext must resolve every global name to a Variable. The copy goes through
				// v.evaluate, so the type 2 and type 3 conversions apply.
				Variable globalVar = ( Variable )theContext.getVariable( name );
				globalVar.setValue( v.evaluate() );
			}
		}

		// The result is the last variable's evaluated value; an empty list makes get(-1) throw.
		return ( (Variable) variables.get( varCount - 1 ) ).evaluate();
	}

	/**
	 * @see Symbol#createJavaCode
	 */
	public String createJavaCode()
	{
		String result = "";

		int count = variables.size();
		Variable variable = null;

		for ( int i = 0; i < count; i++ )
		{
			variable = (Variable) variables.get( i );

			int type = variable.getDataType();

			String tclass = DataTypeDef.typeClass[type];

			// Each variable becomes 'Class name = new Class();', where typeClass is indexed by the
			// data type, optionally followed by a name.set(...) line.
			result += tclass + " " + variable.toString( false ) + " = new " + tclass + "();";

			if ( variable.getRightValue() != null )
				result += "\n" + variable.getName() + ".set( " + variable.getRightValue().createJavaCode() + ");";

		}

		if( result.length() > 0 )
		{
			// Drops the final ';' so that VarDeclStatement can append its own.
			result = result.substring( 0, result.length() - 1 );
		}

		return result;
	}
}
