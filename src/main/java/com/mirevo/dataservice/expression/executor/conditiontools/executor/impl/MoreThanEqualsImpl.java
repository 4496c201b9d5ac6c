/*
 * Decides whether a left operand is at least a right operand. interpret converts each side to a
 * value node, evaluating calculate expressions and casting variables, and returns false as soon as
 * either node is null. The type code from getRealDataType selects a string, long, double, decimal
 * or temporal comparison. Any other code raises FilterException 5843. toExpString renders operands
 * A and B as "(A MORE THAN EQUALS B)".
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
 * Condition that holds when the left operand is greater than or equal to the
 * right operand. A null operand makes the condition false.
 */
public final class MoreThanEqualsImpl extends ABinaryConditionExpression
{

	/**
	 * The IVar and IFilterExpression constructors both hand their operands straight to the base
	 * class.
	 */
	public MoreThanEqualsImpl( IVar leftVar, IVar rightVar )
			throws FilterException
	{
		super( leftVar, rightVar );
	}
	
	public MoreThanEqualsImpl( IFilterExpression left,
			IFilterExpression right )
			throws FilterException
	{
		super( left, right );
	}

	@Override
	public int FilterType( )
	{
		return ExpTypes.MORE_THAN_EUQALS;
	}

	

	@Override
	public String toExpString( ) throws ConditionException
	{
		return "(" + leftValue.toExpString( ) //$NON-NLS-1$
				+ " MORE THAN EQUALS " + rightValue.toExpString( ) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean interpret( ) throws FilterException
	{
		IFilterExpression leftValue = this.leftValue;
		IFilterExpression rightValue = this.rightValue;
		IVarNode varnodel = null, varnoder = null;
		// Calculate expressions are evaluated anew on each call, while variables are already value
		// nodes.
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

		switch ( getRealDataType( varnodel, varnoder ) )
		{
			case Types.VARCHAR :
				// Case sensitivity is taken from the left node only. When it is off, both sides
				// are uppercased, so "abc" and "ABC" compare equal and give true.
				if ( varnodel.getCaseSensitive( ) )
					returnObj = varnodel.getString( )
							.compareTo( varnoder.getString( ) ) >= 0;
				else
					returnObj = varnodel.getString( )
							.toUpperCase( )
							.compareTo( varnoder.getString( ).toUpperCase( ) ) >= 0;
				break;
			case Types.BIGINT :
				returnObj = varnodel.getLong( ) >= varnoder.getLong( );
				break;
			case Types.DOUBLE :
				byte status = ( checkNaN_infinity( varnodel, varnoder ) );
				// GREATER or EQUAL from checkNaN_infinity gives true, UNKNOWN falls to the
				// arithmetic, and anything else gives false. For example, 1.0 against
				// 1.0000000000000002 has a difference of about -2.2e-16. That is not positive, but
				// it is under 4e-16, so the result is true.
				if ( ( status == GREATER ) || ( status == EQUAL ) )
					returnObj = true;
				else if ( status == UNKNOWN )
					// values closer than the tolerance count as equal
					returnObj = (  ( varnodel.getDouble( )
							- varnoder.getDouble( ) > 0 || ( Math.abs( varnodel.getDouble( )
							- varnoder.getDouble( )) < 4e-16 )) ? true
							: false );
				else
					returnObj = false;
				break;
			case Types.DECIMAL :
				status = ( checkNaN_infinity( varnodel, varnoder ) );
				if ( ( status == GREATER ) || ( status == EQUAL ) )
					returnObj = true;
				else if ( status == UNKNOWN )
				{
					// The decimal difference is turned into a double before the tests, so it is
					// judged by the same 4e-16 tolerance as doubles.
					BigDecimal bdl = varnodel.getBigDecimal( );
					BigDecimal bdr = varnoder.getBigDecimal( );
					returnObj = ( ( bdl.subtract( bdr ).doubleValue( ) > 0 || ( Math.abs( bdl.subtract( bdr )
							.doubleValue( ) ) < 4e-16 ) ) ? true : false );
				}
				else
					returnObj = false;
				break;
			case Types.DATE :
				Date ldate = varnodel.getDate( );
				Date rdate = varnoder.getDate( );
				// The result is true unless the left date is before the right. Times and
				// timestamps use the same form.
				returnObj = !ldate.before( rdate ) || ldate.equals( rdate );
				break;
			case Types.TIME :
				Time ltime = varnodel.getTime( );
				Time rtime = varnoder.getTime( );
				returnObj = !ltime.before( rtime ) || ltime.equals( rtime );
				break;
			case Types.TIMESTAMP :
				Timestamp lts = varnodel.getTimestamp( );
				Timestamp rts = varnoder.getTimestamp( );
				returnObj = !lts.before( rts ) || lts.equals( rts );
				break;
			default :
				throw new FilterException( 5843,
						new String[]{
							"Unsupport data type in filter expression!"} );
		}
		return returnObj;
	}
}
