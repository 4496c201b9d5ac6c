/*
 * Evaluates a logical OR over an array of operands held by the base class. interpret checks the
 * operands in order and returns true at the first that is true, so later operands are never
 * evaluated. Each operand must be a BIT variable or a boolean expression, and any other kind
 * raises FilterException 5855 when it is reached. toExpString writes the operands in a prefix
 * form.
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

public class OrImpl extends AMultiLogicExpression
{

	public OrImpl( IFilterExpression[] exps ) throws FilterException 
	{
		super( exps );
	}

	public int FilterType( )
	{
		return ExpTypes.OR;
	}

	public String toExpString( ) throws ConditionException
	{
		StringBuffer sb = new StringBuffer( 200 );
		// For two operands a and b the result is " ( OR , ( a ), ( b ) )".
		sb.append( " ( OR" );
		sb.append( " , ( " ).append( exps[0].toExpString( ) );
		for ( int i = 1; i < exps.length; i++ )
		{
			sb.append( " ), ( " ).append( exps[i].toExpString( ) );
		}
		sb.append( " ) )" );

		return sb.toString( );
	}
	
	public boolean interpret( ) throws FilterException{
		for ( int i = 0; i < exps.length; i++ )
		{
			int type = exps[i].FilterType( );

			// A BIT variable is true only when it is non-null and holds true, so a null BIT counts
			// as false rather than raising an error.
			if ( ExpTypes.isVariable( type )
					&& ( (IVar)exps[i] ).getDataType( ) == Types.BIT )
			{
				if ( ( (IVarNode)exps[i] ).isNull( ) == false
						&& ( (IVarNode)exps[i] ).getBoolean( )
								.booleanValue( ) == true )
				{
					return true;
				}
			}
			else if ( ExpTypes.isBooleanEXP( type ) )
			{
				if ( ( (IBooleanExpression)exps[i] ).interpret( ) )
				{
					return true;
				}
			}
			else
			{
				// An operand of an unsupported kind only raises this error if no earlier operand
				// was already true.
				throw new FilterException(5855);
			}
		}
		// Reached only when every operand was false or a null BIT.
		return false;
	}
}
