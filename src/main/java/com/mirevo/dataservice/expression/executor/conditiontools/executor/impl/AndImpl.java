/*
 * Evaluates a logical AND over an array of operands, each of which must be a boolean variable or a
 * boolean expression, and renders it as a prefix expression string.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public class AndImpl extends AMultiLogicExpression
{
	public AndImpl( IFilterExpression[] exps ) throws FilterException
	{
		super( exps );
	}

	public int FilterType( )
	{
		return ExpTypes.AND;
	}

	/**
	 * Needs at least one operand. Two operands render as " ( AND , ( a ), ( b ) )".
	 */
	public String toExpString( ) throws ConditionException
	{
		// An empty array makes exps[0] throw ArrayIndexOutOfBoundsException.
		StringBuffer sb = new StringBuffer( 200 );
		sb.append( " ( AND" );
		sb.append( " , ( " ).append( exps[0].toExpString( ) );
		for ( int i = 1; i < exps.length; i++ )
		{
			// Each further operand closes the previous group and opens its own.
			sb.append( " ), ( " ).append( exps[i].toExpString( ) );
		}
		sb.append( " ) )" );
		return sb.toString( );
	}

	/**
	 * Operands are evaluated in order and evaluation stops at the first false. A
	 * null boolean variable counts as false; an operand that is neither a
	 * boolean expression nor a boolean variable throws 5855.
	 */
	public boolean interpret( ) throws FilterException
	{
		for ( int i = 0; i < exps.length; i++ )
		{
			int type = exps[i].FilterType( );
			// A variable is taken as boolean here only when its type is Types.BIT, and it is then
			// read as an IVarNode.
			if ( ExpTypes.isVariable( type )
					&& ( (IVar)exps[i] ).getDataType( ) == Types.BIT )
			{
				// isNull is tested first, so getBoolean is never read from a variable without a
				// value.
				if ( ( (IVarNode)exps[i] ).isNull( )
						|| ( (IVarNode)exps[i] ).getBoolean( ).booleanValue( ) == false )
				{
					return false;
				}
			}
			else if ( ExpTypes.isBooleanEXP( type ) )
			{
				if ( !( (IBooleanExpression)exps[i] ).interpret( ) )
				{
					return false;
				}
			}
			else
			{
				// With operands true, false and a non-boolean, the second returns false and the
				// third is never checked, so no 5855 is thrown; an empty array gives true.
				throw new FilterException( 5855 );
			}
		}
		return true;
	}
}
