/*
 * Decides whether a value is absent from a list of values, the SQL NOT IN test. The left operand
 * is resolved to a node, either by evaluating a calculation or by taking a variable as it is. The
 * right operand is always cast to a variable list. An ARRAY-typed left value is tested by list
 * containment, a null left value by looking for a null element, and any other value by scanning
 * the list with the comparison rule for the type chosen by getRealDataType.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public class NotInImpl extends ABinaryConditionExpression
{


	/**
	 * 构造函数
	 */
	public NotInImpl( IFilterExpression leftValue, IFilterExpression rightValue ) throws FilterException
	{
		super( leftValue, rightValue );
	}

	/**
	 * 返回条件的运算符类型<br>
	 * NOT IN比较运算符
	 */
	public int FilterType( )
	{
		return ExpTypes.NOT_IN;
	}

	/**
	 * 判断当前变量值是否不在输入的列表中。
	 * @throws com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException 
	 * 
	 */
	public boolean interpret( ) throws FilterException
	{
		IFilterExpression leftTemp = this.leftValue;
		IFilterExpression rightTemp = this.rightValue;

		IVarNode leftVar = null;
		IVarList rightList = null;

		// Never changes from false, so each "return !hasFont" below returns true once the scan
		// finds no matching element.
		boolean hasFont = false;

		if ( ExpTypes.isCalculateEXP( leftTemp.FilterType( ) ) )
		{
			leftVar = ( (ICalculateExpression)leftTemp ).interpret( );
		}
		else if ( ExpTypes.isVariable( leftTemp.FilterType( ) ) )
		{
			leftVar = (IVarNode)leftTemp;
		}

		// The right operand must be a variable list; the cast is made without checking the
		// operand's type.
		rightList = (IVarList)rightTemp;

		if ( leftVar.getDataType( ) == Types.ARRAY )
		{
			// 左为列表型变量时，判断其是否包含右列表的全部元素
			return !containsALL( leftVar.getArrayList( ), rightList );
		}
		else
		{
			// A null left value against an empty list gives false, which differs from a non-null
			// value against an empty list: that case skips every loop below and gives true.
			if ( leftVar.isNull( ) && rightList.size( ) == 0 )
				return false;
			if ( leftVar.isNull( ) )
			{
				// A null left value counts as "in" the list only if some element is null;
				// otherwise it is not found and the result is true.
				for ( int ic = 0; ic < rightList.size( ); ic++ )
				{
					if ( ( (IVarNode)rightList.getNode( ic ) ).isNull( ) )
						return false;
				}
				// 左为空右不为空时，即没找到这个空值，肯定是不在了。。所以返回true。
				return true;
			}
			else
			{
				switch ( getRealDataType( leftVar, rightList ) )
				{
					case Types.BIT :
						Boolean b = leftVar.getBoolean( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							Boolean b2 = ( (IVarNode)rightList.getNode( ic ) ).getBoolean( );
							// Any match ends the scan at once with false; equality uses
							// Boolean.equals, so a null element never matches.
							if ( b.equals( b2 ) )
								return false;
						}
						return !hasFont;
					case Types.BIGINT :
						long ii = leftVar.getLong( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							if ( ii == ( (IVarNode)rightList.getNode( ic ) ).getLong( ) )
								return false;
						}
						return !hasFont;
					case Types.DECIMAL :
						BigDecimal bb = leftVar.getBigDecimal( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							BigDecimal temp = ( (IVarNode)rightList.getNode( ic ) ).getBigDecimal( );
							// Decimals within 4E-16 of each other count as equal, the same
							// tolerance as NotEqualsImpl; for example 2.5 against an element 2.5
							// differs by 0, so the result is false.
							if ( Math.abs( bb.subtract( temp ).doubleValue( ) ) < 4E-16 )
								return false;
						}
						return !hasFont;
					case Types.DOUBLE :
						double d = leftVar.getDouble( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							if ( Math.abs( d - ( (IVarNode)rightList.getNode( ic ) ).getDouble( ) ) < 4E-16 )
								return false;
						}
						return !hasFont;
					case Types.VARCHAR :
						String ss = leftVar.getString( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							IVarNode varNode = (IVarNode)rightList.getNode( ic );
							// The case-sensitivity flag is read from the left node on each pass;
							// when it is off, both strings are upper-cased before comparing.
							if ( leftVar.getCaseSensitive( ) )
							{
								if ( ss.equals( varNode.getString( ) ) )
									return false;
							}
							else
							{
								if ( ss.toUpperCase( )
										.equals( varNode.getString( )
												.toUpperCase( ) ) )
									return false;
							}

						}
						return !hasFont;
					case Types.DATE :
						Date dd = leftVar.getDate( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							// Dates, times and timestamps match through equals on the left value,
							// so a null list element never matches here.
							if ( dd.equals( ( (IVarNode)rightList.getNode( ic ) ).getDate( ) ) )
								return false;
						}
						return !hasFont;
					case Types.TIME :
						Time t = leftVar.getTime( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							if ( t.equals( ( (IVarNode)rightList.getNode( ic ) ).getTime( ) ) )
								return false;
						}
						return !hasFont;
					case Types.TIMESTAMP :
						Timestamp ts = leftVar.getTimestamp( );
						for ( int ic = 0; ic < rightList.size( ); ic++ )
						{
							if ( ts.equals( ( (IVarNode)rightList.getNode( ic ) ).getTimestamp( ) ) )
								return false;
						}
						return !hasFont;
					default :
						throw new FilterException( 5851,
								new String[]{
									"Unsupport data type in filter expression!"
								} );
				}
			}
		}
	}

	/**
	 * 表达式转换为字符串
	 * @exception ConditionException
	 * 		表达形式错误
	 */
	public String toExpString( ) throws ConditionException
	{
		// Renders as "(x NOT IN [a,b,])", taking the list's own bracketed form for the right side.
		return "(" + leftValue.toExpString( ) + " NOT IN "+ rightValue.toExpString( ) + ")";
	}
}
