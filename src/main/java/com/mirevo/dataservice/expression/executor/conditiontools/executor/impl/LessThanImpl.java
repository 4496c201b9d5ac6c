/*
 * Decides whether a left operand is strictly below a right operand. interpret turns each side into
 * a value node, evaluating calculate expressions and using variables directly, and returns false
 * if either node is null. It then compares by the type code from getRealDataType, and unsupported
 * codes raise FilterException 5841.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Condition that holds when the left operand is less than the right operand.
 * A null operand makes the condition false.
 */
public final class LessThanImpl extends ABinaryConditionExpression
{

	/**
	 * The operands go unchanged to the base class as leftValue and rightValue.
	 */
	public LessThanImpl( IFilterExpression l, IFilterExpression r )
			throws FilterException
	{
		super( l, r );
	}

	@Override
	public boolean interpret( ) throws FilterException
	{
		IFilterExpression leftValue = this.leftValue;
		IFilterExpression rightValue = this.rightValue;
		IVarNode varnodel = null, varnoder = null;
		if ( ExpTypes.isCalculateEXP( leftValue.FilterType( ) ) )
			varnodel = ( (ICalculateExpression) leftValue ).interpret( );
		else if ( ExpTypes.isVariable( leftValue.FilterType( ) ) )
			varnodel = (IVarNode) leftValue;

		if ( ExpTypes.isCalculateEXP( rightValue.FilterType( ) ) )
			varnoder = ( (ICalculateExpression) rightValue ).interpret( );
		else if ( ExpTypes.isVariable( rightValue.FilterType( ) ) )
			varnoder = (IVarNode) rightValue;

		if ( varnodel.isNull( ) || varnoder.isNull( ) )
			return false;
		boolean returnObj = false;
		switch ( getRealDataType( varnodel, varnoder ) )
		{
			case Types.VARCHAR :
				// Each test is written from the right node's side: right compared to left being
				// positive is the same as left less than right. Case sensitivity follows the left
				// node, and otherwise both strings are uppercased.
				if ( varnodel.getCaseSensitive( ) )
					returnObj = varnoder.getString( )
							.compareTo( varnodel.getString( ) ) > 0;
				else
					returnObj = varnoder.getString( )
							.toUpperCase( )
							.compareTo( varnodel.getString( ).toUpperCase( ) ) > 0;
				break;
			case Types.BIGINT :
				returnObj = varnoder.getLong( ) > varnodel.getLong( );
				break;
			case Types.DOUBLE :
				byte status = ( checkNaN_infinity( varnodel, varnoder ) );
				// Only a LESS status from checkNaN_infinity gives true directly, and EQUAL or
				// other settled statuses give false. Under UNKNOWN the right value must exceed the
				// left by more than 4e-16, so 1.0 against 1.0000000000000002 (a gap of about
				// 2.2e-16) gives false.
				if ( status == LESS )
					returnObj = true;
				else if ( status == UNKNOWN )
					returnObj = ( varnoder.getDouble( )
							- varnodel.getDouble( ) > 4e-16 ) ? true : false;
				else
					returnObj = false;
				break;
			case Types.DECIMAL :
				status = ( checkNaN_infinity( varnodel, varnoder ) );
				if ( status == LESS )
					returnObj = true;
				else if ( status == UNKNOWN )
				{
					// Here bdl holds the right value and bdr the left. Their difference is taken
					// as a double and must exceed 4e-16.
					BigDecimal bdl = varnoder.getBigDecimal( );
					BigDecimal bdr = varnodel.getBigDecimal( );
					returnObj = ( ( bdl.subtract( bdr ).doubleValue( ) > 4e-16 ) ? true
							: false );
				}
				else
					returnObj = false;
				break;
			case Types.DATE :
				// Strict ordering uses before alone, so equal dates, times or timestamps give
				// false.
				returnObj = ( varnodel.getDate( ).before(  varnoder.getDate( )
				) );
				break;
			case Types.TIME :
				returnObj = ( varnodel.getTime( ).before(  varnoder.getTime( )
				) );
				break;
			case Types.TIMESTAMP :
				returnObj = ( varnodel.getTimestamp( ).before( varnoder.getTimestamp( )
				) );
				break;
			default :
				throw new FilterException( 5841,
						new String[]{
							"Unsupport data type in filter expression!"} );
		}
		return returnObj;
	}

	@Override
	public int FilterType( )
	{

		return ExpTypes.LESSTHAN;
	}

	@Override
	public String toExpString( ) throws ConditionException
	{
		return "(" + leftValue.toExpString( ) + " LESS THAN " //$NON-NLS-1$ //$NON-NLS-2$
				+ rightValue.toExpString( ) + ")"; //$NON-NLS-1$
	}
}
