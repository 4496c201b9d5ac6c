/*
 * Named variable node holding a declared data type, a global flag and an optional right-hand
 * expression. Its current value is stored in theDbValue, which VariableList.evaluate fills through
 * setValue. evaluate converts that stored value for types 2 and 3 and otherwise returns it as
 * stored. Only in that default case does it fall back to evaluating the right-hand expression when
 * nothing is stored.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class Variable extends NonterminalSymbol
{
	// ----------------------------------------//
	// is global

	private int extraFlags;
	private int extraIndex;
	/** is a global variable or not. */
	private boolean global;

	public boolean isGlobal()
	{
		return global;
	}

	// The expression for evaluating
	private Expression evaluate;

	/**
	 * Constructor
	 */
	public Variable( String name, boolean global, int type, int extraFlags, int extraIndex, Expression evaluate )
	{
		symbolType = SYMBOL_VAR;
		this.name = name;
		this.dataType = type;
		this.global = global;
		this.extraFlags = extraFlags;
		this.extraIndex = extraIndex;
		this.evaluate = evaluate;
		// The other constructors leave the right value null, and setContext, evaluate and
		// VariableList all check for that.
		this.evaluate.setParent( this );
	}

	/**
	 * Constructor without a right value
	 */
	public Variable( String name, boolean global, int type, int extraFlags, int extraIndex )
	{
		symbolType = SYMBOL_VAR;
		this.name = name;
		this.dataType = type;
		this.global = global;
		this.extraFlags = extraFlags;
		this.extraIndex = extraIndex;
	}

	/**
	 * This constructor is used for the variable expression reference
	 */
	public Variable( String name )
	{
		// Reference form: dataType stays at Symbol's default of -1 and global stays false, so
		// evaluate takes its default branch.
		symbolType = SYMBOL_VAR;
		this.name = name;
	}

	public Expression getRightValue()
	{
		return evaluate;
	}

	/**
	 * @see Symbol#setContext
	 */
	public void setContext( Symbol theContext, Symbol scope )
	{
		this.theContext = theContext;
		this.scope = scope;

		if ( this.evaluate != null )
		{
			// A right value that already has a context is left alone, so a repeated setContext,
			// such as one from a VariableExpression lookup, does not reassign it.
			if( this.evaluate.getContext() != null)
			{
				return;
			}
			this.evaluate.setContext( theContext, scope );
		}
	}

	/**
	 * @see Symbol#evaluate()
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{

		DbValue value = null;

		switch ( dataType )
		{
			// Type 2 yields a DbDouble: a DbBigInt 7 becomes 7.0, a DbDateTime is wrapped through
			// its value field, and anything else passes through.
			case 2:
			{
				if ( theDbValue instanceof DbBigInt )
				{
					value = new DbDouble( ( (DbBigInt) theDbValue ).value );
				}
				else if ( theDbValue instanceof DbDateTime )
				{
					value = new DbDouble( ( (DbDateTime) theDbValue ).value );
				}
				else
				{
					value = theDbValue;
				}

				break;
			}
			// Type 3 yields an fCurrency: a DbBigInt 7 becomes exactly BigDecimal 7, and values
			// that are neither DbBigInt nor DbDouble pass through.
			case 3:
			{
				// From a double, BigDecimal.valueOf keeps the shortest decimal form, so 0.1 stays 0.1.
				if ( theDbValue instanceof DbBigInt )
					value = new fCurrency( new BigDecimal( ( (DbBigInt) theDbValue ).value ) );
				else if ( theDbValue instanceof DbDouble )
					value = new fCurrency( BigDecimal.valueOf( ( (DbDouble) theDbValue ).value ) );
				else
				{
					value = theDbValue;
				}
				break;
			}
			default:
			{
				// Only this branch re-evaluates the right value, and only when nothing is stored;
				// types 2 and 3 return null until a value is set.
				if ( theDbValue != null )
				{
					value = theDbValue;
				}
				else if ( evaluate != null )
				{
					value = evaluate.evaluate();
				}
			}
		}// end switch

		return value;
	}

	/**
	 * @see Symbol#toString
	 */
	public String toString( boolean pushDown )
	{
		// Prints only the name; VariableList adds the type, the global keyword and the right
		// value.
		return name;
	}

	/**
	 * @see Symbol#createJavaCode
	 */
	public String createJavaCode()
	{

		return "";

	}


}
