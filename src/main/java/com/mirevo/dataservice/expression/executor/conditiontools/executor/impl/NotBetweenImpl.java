/*
 * Decides whether a first operand falls outside the range bounded below by a second operand and
 * above by a third, all held in the ternary base class fields op0, op1 and op2. The constructors
 * check each operand's filter type before storing it and throw FilterException with a code for
 * that position. interpret converts the three operands to value nodes and applies its own null
 * rules. It then compares by the first operand's data type, testing the value against the upper
 * bound and, when present, the lower bound. toExpString renders the condition and FilterType
 * identifies it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Condition that holds when the first operand lies outside the range given by
 * the second (lower) and third (upper) operands.
 */

public final class NotBetweenImpl extends ATernaryConditionExpression
{

	/**
	 * Each operand must be a reference expression or have filter type CONSTANT. Otherwise a
	 * FilterException is thrown with a code for that position (5845, 5846, 5847).
	 */
	public NotBetweenImpl( IRef terOp1, IVar terOp2, IVar terOp3 )
			throws FilterException
	{
		// The base constructor runs first. The checks below then store op0, op1 and op2 one at a
		// time, each only after its operand passes.
		super( terOp1, terOp2, terOp3 );
		int fTypeOp1 = terOp1.FilterType( );
		if ( ExpTypes.isReferenceEXP( fTypeOp1 )
				|| fTypeOp1 == ExpTypes.CONSTANT )
		{
			this.op0 = terOp1;
		}
		else
		{
			throw new FilterException( 5845,
					new String[]{" Misinput filter expression! "} );
		}

		int fTypeOp2 = terOp2.FilterType( );
		if ( ExpTypes.isReferenceEXP( fTypeOp2 )
				|| fTypeOp2 == ExpTypes.CONSTANT )
		{
			this.op1 = terOp2;
		}
		else
		{
			throw new FilterException( 5846,
					new String[]{" Misinput filter expression! "} );
		}

		int fTypeOp3 = terOp3.FilterType( );
		if ( ExpTypes.isReferenceEXP( fTypeOp3 )
				|| fTypeOp3 == ExpTypes.CONSTANT )
		{
			this.op2 = terOp3;
		}
		else
		{
			throw new FilterException( 5847,
					new String[]{" Misinput filter expression! "} );
		}
	}
	
	/**
	 * Unlike the IVar form, this constructor also admits calculate-expression filter types at each
	 * position. Failures use codes 5831, 5832 and 5833 for the first, second and third operand.
	 */
	public NotBetweenImpl( IFilterExpression terOp1, IFilterExpression terOp2, IFilterExpression terOp3 )
			throws FilterException
	{
		super( terOp1, terOp2, terOp3 );
		int fTypeOp1 = terOp1.FilterType( );
		if ( ExpTypes.isReferenceEXP( fTypeOp1 )
				|| fTypeOp1 == ExpTypes.CONSTANT
				|| ExpTypes.isCalculateEXP( fTypeOp1 ) )
		{
			this.op0 = terOp1;
		}
		else
		{
			throw new FilterException( 5831,
					new String[]{" Misinput filter expression! "} );
		}

		int fTypeOp2 = terOp2.FilterType( );
		if ( ExpTypes.isReferenceEXP( fTypeOp2 )
				|| fTypeOp2 == ExpTypes.CONSTANT
				|| ExpTypes.isCalculateEXP( fTypeOp2 ) )
		{
			this.op1 = terOp2;
		}
		else
		{
			throw new FilterException( 5832,
					new String[]{" Misinput filter expression! "} );
		}

		int fTypeOp3 = terOp3.FilterType( );
		if ( ExpTypes.isReferenceEXP( fTypeOp3 )
				|| fTypeOp3 == ExpTypes.CONSTANT
				|| ExpTypes.isCalculateEXP( fTypeOp3 ) )
		{
			this.op2 = terOp3;
		}
		else
		{
			throw new FilterException( 5833,
					new String[]{" Misinput filter expression! "} );
		}
	}

	@Override
	public boolean interpret( ) throws FilterException
	{
		IFilterExpression op0 = this.op0;
		IFilterExpression op1 = this.op1;
		IFilterExpression op2 = this.op2;

		IVarNode varnod0 = null, varnod1 = null, varnod2 = null;
		// Each operand becomes a value node: calculate expressions are evaluated on every call,
		// and variables are cast directly.
		if ( ExpTypes.isCalculateEXP( op0.FilterType( ) ) )
			varnod0 = ( (ICalculateExpression) op0 ).interpret( );
		else if ( ExpTypes.isVariable( op0.FilterType( ) ) )
			varnod0 = (IVarNode) op0;

		if ( ExpTypes.isCalculateEXP( op1.FilterType( ) ) )
			varnod1 = ( (ICalculateExpression) op1 ).interpret( );
		else if ( ExpTypes.isVariable( op1.FilterType( ) ) )
			varnod1 = (IVarNode) op1;

		if ( ExpTypes.isCalculateEXP( op2.FilterType( ) ) )
			varnod2 = ( (ICalculateExpression) op2 ).interpret( );
		else if ( ExpTypes.isVariable( op2.FilterType( ) ) )
			varnod2 = (IVarNode) op2;

		// Null handling comes before any typed compare. A null value with a null lower bound gives
		// false, a null value with a present lower bound gives true, and a null upper bound gives
		// true whatever the value.
		if ( varnod0.isNull( ) && varnod1.isNull( ) )
		{
			return false;
		}
		if ( varnod0.isNull( ) && !varnod1.isNull( ) )
		{
			return true;
		}
		if ( varnod2.isNull( ) )
		{
			return true;
		}
		// The comparison kind comes from the first node's own data type, read through IRef, rather
		// than from all three nodes together.
		int ordinal = ( (IRef) varnod0 ).getDataType( );
		switch ( ordinal )
		{
			case java.sql.Types.VARCHAR :
				// A null lower bound leaves only the upper test: the value is outside when the
				// upper bound compares below it. Case sensitivity is taken from the value node
				// alone.
				if ( varnod1.isNull( ) )
				{
					return ( varnod2.getString( )
							.compareTo( varnod0.getString( ) ) < 0 ) ? true
							: false;
				}
				else if ( varnod0.getCaseSensitive( ) )
				{
					return ( ( ( varnod2.getString( )
							.compareTo( varnod0.getString( ) ) < 0 ) || ( varnod0.getString( )
							.compareTo( varnod1.getString( ) ) < 0 ) ) ? true
							: false );
				}
				else
				{
					return ( ( ( varnod2.getString( )
							.toUpperCase( )
							.compareTo( varnod0.getString( ).toUpperCase( ) ) < 0 ) || ( varnod0.getString( )
							.toUpperCase( )
							.compareTo( varnod1.getString( ).toUpperCase( ) ) < 0 ) ) ? true
							: false );
				}

			case java.sql.Types.BIGINT :
				if ( varnod1.isNull( ) )
				{
					return ( varnod2.getLong( ) < varnod0.getLong( ) ) ? true
							: false;
				}
				else
				{
					// Outside means above the upper bound or below the lower. Value 12 with bounds
					// 1 and 10 gives 10 < 12, so true, while value 5 gives false.
					return ( ( varnod2.getLong( ) < varnod0.getLong( ) || varnod0.getLong( ) < varnod1.getLong( ) ) ? true
							: false );
				}
			case java.sql.Types.DOUBLE :
			{
				// The test is written as the negation of being inside. A NaN value makes every >=
				// false, so it comes out as outside.
				if ( varnod1.isNull( ) )
					return !( varnod2.getDouble( ) >= varnod0.getDouble( ) ) ? true : false;
				else
					return !( ( varnod2.getDouble( ) >= varnod0.getDouble( ) ) && ( varnod0.getDouble( ) >= varnod1.getDouble( ) ) ) ? true : false;
			}
			case java.sql.Types.DECIMAL :
			{
				// compareTo on BigDecimal ignores scale, so value 10.00 against upper bound 10.0
				// counts as equal and stays inside.
				BigDecimal od0 = varnod0.getBigDecimal( );
				BigDecimal od1 = varnod1.getBigDecimal( );
				BigDecimal od2 = varnod2.getBigDecimal( );
				// A value lies inside only when it is at least the lower bound and at most the
				// upper bound. For example, value 7 with bounds 1 and 10 lies inside, so
				// the result is false.
				if ( varnod1.isNull( ) )
					return !( od2.compareTo( od0 ) >= 0 ) ? true
							: false;
				else
					return !( ( od2.compareTo( od0 ) >= 0 ) && ( od0.compareTo( od1 ) >= 0 ) ) ? true : false;
			}
			// Temporal types follow the same pattern through compareTo. The value is outside when
			// the upper bound is earlier than it or when it is earlier than the lower bound.
			case java.sql.Types.DATE :
				if ( varnod1.isNull( ) )
				{
					return ( varnod2.getDate( ).compareTo( varnod0.getDate( ) ) < 0 ) ? true
							: false;
				}
				else
				{
					return ( ( ( varnod2.getDate( ).compareTo( varnod0.getDate( ) ) < 0 ) || ( varnod0.getDate( )
							.compareTo( varnod1.getDate( ) ) < 0 ) ) ? true
							: false );

				}
			case java.sql.Types.TIME :
				if ( varnod1.isNull( ) )
				{
					return ( varnod2.getTime( ).compareTo( varnod0.getTime( ) ) < 0 ) ? true
							: false;
				}
				else
				{
					return ( ( ( varnod2.getTime( ).compareTo( varnod0.getTime( ) ) < 0 ) || ( ( varnod0.getTime( ).compareTo( varnod1.getTime( ) ) < 0 ) ) ) ? true
							: false );
				}
			case java.sql.Types.TIMESTAMP :
				if ( varnod1.isNull( ) )
				{
					return ( varnod2.getTimestamp( )
							.compareTo( varnod0.getTimestamp( ) ) < 0 ) ? true
							: false;
				}
				else
				{
					return ( ( ( varnod2.getTimestamp( )
							.compareTo( varnod0.getTimestamp( ) ) < 0 ) || ( varnod0.getTimestamp( )
							.compareTo( varnod1.getTimestamp( ) ) < 0 ) ) ? true
							: false );
				}
			default :
				throw new FilterException( 5858,
						new String[]{
							"Unsupport data type in filter expression!"} );
		}

	}

	@Override
	public String toExpString( ) throws ConditionException
	{
		// Unlike the binary conditions, no outer parentheses wrap the result: operands rendering
		// as A, B and C give "A NOT BETWEEN (B, C)".
		StringBuffer buffer = new StringBuffer( op0.toExpString( ) );
		buffer.append( " NOT BETWEEN (" ); //$NON-NLS-1$
		buffer.append( op1.toExpString( ) );
		buffer.append( ", " ); //$NON-NLS-1$
		buffer.append( op2.toExpString( ) );
		buffer.append( ")" ); //$NON-NLS-1$

		return buffer.toString( );
	}

	@Override
	public int FilterType( )
	{

		return ExpTypes.NOT_BETWEEN;
	}
}
