/*
 * Decides whether a left operand is at most a right operand, both held by the binary base class as
 * leftValue and rightValue. interpret turns each side into a value node, returns false if either
 * node is null, then compares by the type code from getRealDataType. Any unsupported code raises
 * FilterException 5840.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Condition that holds when the left operand is less than or equal to the
 * right operand. A null operand makes the condition false.
 */
public final class LessThanEqualsImpl extends ABinaryConditionExpression
{

	/**
	 * Both constructors pass their operands unchanged to the base class.
	 */
	public LessThanEqualsImpl( IVar l, IVar r )
			throws FilterException
	{
		super( l, r );
	}

	public LessThanEqualsImpl( IFilterExpression l, IFilterExpression r )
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
		// A calculate expression is evaluated into a fresh value node on every call, while a
		// variable operand already is a value node and is cast directly.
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

		// The case comes from the data type that getRealDataType gives for both nodes together,
		// not from either side alone.
		switch ( getRealDataType( varnodel, varnoder ) )
		{

			case Types.VARCHAR :
				// Case sensitivity follows the left node only. Without it both strings are
				// uppercased first, so "apple" against "Banana" compares "APPLE" with "BANANA" and
				// gives true. A case-sensitive compare gives false, because lowercase letters sort
				// after uppercase.
				if ( varnodel.getCaseSensitive( ) )
					returnObj = varnodel.getString( )
							.compareTo( varnoder.getString( ) ) <= 0;
				else
					returnObj = varnodel.getString( )
							.toUpperCase( )
							.compareTo( varnoder.getString( ).toUpperCase( ) ) <= 0;

				break;
			case Types.BIGINT :
				returnObj = varnodel.getLong( ) <= varnoder.getLong( );
				break;
			case Types.DOUBLE :
				// LESS or EQUAL from checkNaN_infinity gives true, and any other settled status
				// gives false. Only UNKNOWN reaches the arithmetic: 1.0000000000000002 against 1.0
				// has a difference of about 2.2e-16, which is under 4e-16, so the result is true.
				byte status = ( checkNaN_infinity( varnodel, varnoder ) );
				if ( ( status == LESS ) || ( status == EQUAL ) )
					returnObj = true;
				else if ( status == UNKNOWN )
					// values closer than the tolerance count as equal
					returnObj = ( ( varnodel.getDouble( )
							- varnoder.getDouble( ) ) < 0 || ( Math.abs( varnodel.getDouble( )
							- varnoder.getDouble( ) ) < 4e-16 ) ) ? true
							: false;
				else
					returnObj = false;
				break;
			case Types.DECIMAL :
				status = ( checkNaN_infinity( varnodel, varnoder ) );
				if ( ( status == LESS ) || ( status == EQUAL ) )
					returnObj = true;
				else if ( status == UNKNOWN )
				{
					// The decimal difference is turned into a double before the tests. A
					// difference of 1e-19 therefore falls under 4e-16 and counts as equal.
					BigDecimal bdl = varnodel.getBigDecimal( );
					BigDecimal bdr = varnoder.getBigDecimal( );
					returnObj = ( ( bdl.subtract( bdr ).doubleValue( ) < 0 || ( Math.abs( bdl.subtract( bdr )
							.doubleValue( ) ) < 4e-16 ) ) ? true : false );
				}
				else
					returnObj = false;

				break;
			case Types.DATE :
				Date d1 = varnodel.getDate( );
				Date d2 = varnoder.getDate( );
				returnObj = ( ( d1.before( d2 ) ) || ( d1.equals( d2 ) ) );
				break;
			case Types.TIME :
				Time t1 = varnodel.getTime( );
				Time t2 = varnoder.getTime( );
				returnObj = ( ( t1.before( t2 ) ) || ( t1.equals( t2 ) ) );
				break;
			case Types.TIMESTAMP :
				Timestamp ts1 = varnodel.getTimestamp( );
				Timestamp ts2 = varnoder.getTimestamp( );
				returnObj = ( ( ts1.before( ts2 ) ) || ( ts1.equals( ts2 ) ) );
				break;
			default :
				throw new FilterException( 5840,
						new String[]{
							"Unsupport data type in filter expression!"} );
		}
		return returnObj;
	}

	@Override
	public int FilterType( )
	{
		return ExpTypes.LESSTHANEQUALS;
	}

	@Override
	public String toExpString( ) throws ConditionException
	{
		// The text is built from the operands' own renderings: A and B give "(A LESS THAN EQUALS
		// B)".
		return "(" + leftValue.toExpString( ) //$NON-NLS-1$
				+ " LESS THAN EQUALS " + rightValue.toExpString( ) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
