/*
 * Decides whether a left operand is strictly above a right operand. interpret converts both sides
 * to value nodes, evaluating calculate expressions and using variables directly, and returns false
 * when either node is null. getRealDataType then picks the comparison by java.sql.Types code, and
 * unsupported codes raise FilterException 5844. toExpString renders operands A and B as "(A MORE
 * THAN B)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Condition that holds when the left operand is greater than the right
 * operand. A null operand makes the condition false.
 */
public final class MoreThanImpl extends ABinaryConditionExpression
{

	/**
	 * Both constructor forms pass their operands unchanged to the base class.
	 */
	public MoreThanImpl( IVar leftVar, IVar rightVar )
			throws FilterException
	{
		super( leftVar, rightVar );
	}
	
	public MoreThanImpl( IFilterExpression left,
			IFilterExpression right )
			throws FilterException
	{
		super( left, right );
	}

	@Override
	public int FilterType( )
	{
		return ExpTypes.MORE_THAN;
	}

	

	@Override
	public String toExpString( ) throws ConditionException
	{
		return "(" + leftValue.toExpString( ) //$NON-NLS-1$
				+ " MORE THAN " + rightValue.toExpString( ) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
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
		{
			return false;
		}

		boolean returnObj = false;

		// The case is chosen from the type both nodes resolve to together, not from either one
		// alone.
		switch ( getRealDataType( varnodel, varnoder ) )
		{
			case java.sql.Types.VARCHAR :
				// Case sensitivity follows the left node, and otherwise both strings are
				// uppercased. So "a" against "B" gives false, though a case-sensitive compare
				// would give true because lowercase letters sort after uppercase.
				if ( varnodel.getCaseSensitive( ) )
					returnObj = varnodel.getString( )
							.compareTo( varnoder.getString( ) ) > 0;
				else
					returnObj = varnodel.getString( )
							.toUpperCase( )
							.compareTo( varnoder.getString( ).toUpperCase( ) ) > 0;
				break;
			case java.sql.Types.BIGINT :
				returnObj = varnodel.getLong( ) > varnoder.getLong( );
				break;
			case java.sql.Types.DOUBLE :
				byte status = ( checkNaN_infinity( varnodel, varnoder ) );
				// Only GREATER from checkNaN_infinity gives true directly. Under UNKNOWN the left
				// must exceed the right by more than 4e-16, so 0.30000000000000004 against 0.3 (a
				// gap of about 5.6e-17) gives false.
				if ( status == GREATER )
					returnObj = true;
				else if ( status == UNKNOWN )
					returnObj = ( varnodel.getDouble( )
							- varnoder.getDouble( ) > 4e-16 ) ? true : false;
				else
					returnObj = false;
				break;
			case java.sql.Types.DECIMAL :
				status = ( checkNaN_infinity( varnodel, varnoder ) );
				if ( status == GREATER )
					returnObj = true;
				else if ( status == UNKNOWN )
				{
					// The decimal difference is compared as a double against the same 4e-16
					// margin.
					BigDecimal bdl = varnodel.getBigDecimal( );
					BigDecimal bdr = varnoder.getBigDecimal( );
					returnObj = ( ( bdl.subtract( bdr ).doubleValue( ) > 4e-16 ) ? true
							: false );
				}
				else
					returnObj = false;
				break;
			case java.sql.Types.DATE :
				// after is strict, so equal dates, times or timestamps give false.
				returnObj = varnodel.getDate( ).after( varnoder.getDate( ) );
				break;
			case java.sql.Types.TIME :
				returnObj = varnodel.getTime( ).after( varnoder.getTime( ) );
				break;
			case java.sql.Types.TIMESTAMP :
				returnObj = varnodel.getTimestamp( )
						.after( varnoder.getTimestamp( ) );
				break;
			default :
				throw new FilterException( 5844,
						new String[]{
							"Unsupport data type in filter expression!"} );
		}
		return returnObj;
	}

}
