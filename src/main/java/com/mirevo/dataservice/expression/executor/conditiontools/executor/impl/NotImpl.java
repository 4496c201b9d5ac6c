/*
 * Negates a single operand as a logical NOT. interpret accepts three kinds of operand: a boolean
 * expression, whose result it inverts; a variable of BIT type; or a calculation whose result is a
 * BIT variable. Any other operand raises FilterException 5850.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class NotImpl extends ASingleLogicExpression
{

	/**
	 * NOT邏輯運算子。
	 */
	public NotImpl( IFilterExpression value ) throws FilterException
	{
		super( value );
	}

	public int FilterType( )
	{
		return ExpTypes.NOT;
	}

	public String toExpString( ) throws ConditionException
	{
		// Renders as " NOT(x) ", with spaces around it so it can be joined into larger expression
		// text.
		return " NOT(" + value.toExpString( ) + ") ";
	}

	public boolean interpret( ) throws FilterException
	{
		int type = value.FilterType( );
		if ( ExpTypes.isBooleanEXP( type ) )
		{
			return !( (IBooleanExpression)value ).interpret( );
		}

		else if ( ExpTypes.isVariable( type )
				&& ( (IVarNode)value ).getDataType( ) == Types.BIT )
		{
			// A BIT variable is negated directly, with no isNull check before reading its Boolean.
			return !( (IVarNode)value ).getBoolean( ).booleanValue( );
		}
		else if ( ExpTypes.isCalculateEXP( type ) )
		{
			// The calculation is run first, and its result must itself be a variable of BIT type
			// to be negated.
			IVarNode v = ( (ICalculateExpression)value ).interpret( );
			if ( ExpTypes.isVariable( ( (IFilterExpression)v ).FilterType( ) )
					&& v.getDataType( ) == Types.BIT )
			{
				return !v.getBoolean( ).booleanValue( );
			}
			else
			{
				throw new FilterException( 5850 );
			}
		}
		else
		{
			throw new FilterException( 5850 );
		}
	}

}
