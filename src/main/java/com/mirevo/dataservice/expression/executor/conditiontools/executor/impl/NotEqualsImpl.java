/*
 * Decides SQL-style "not equal" between two operands, each of which may be a calculation, a single
 * variable or a list of variables. interpret first reduces each side to a value node or a list,
 * using a calculation's own interpret for computed operands. A one-element list is unwrapped to
 * its element, while list-against-list is settled by mutual containment. Scalars are then compared
 * by the type chosen in getRealDataType. toExpString renders the pair in a readable form.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * 不等于比较运算
 */

public final class NotEqualsImpl extends ABinaryConditionExpression
{

	public NotEqualsImpl( IFilterExpression leftValue, IFilterExpression rightValue )
			throws FilterException
	{
		super( leftValue, rightValue );
	}
	
	public int FilterType()
	{
		return ExpTypes.NOTEQUALS;
	}

	public String toExpString( ) throws ConditionException
	{
		// Produces for example "(a NOT EQUALS b)", using each operand's own rendering.
		return "(" + leftValue.toExpString( ) + " NOT EQUALS " + rightValue.toExpString( ) + ")";
	}

	public boolean interpret( ) throws FilterException
	{
		IFilterExpression leftTemp = this.leftValue;
		IFilterExpression rightTemp = this.rightValue;

		IVarNode leftVar = null;
		IVarNode rightVar = null;

		IVarList leftList = null;
		IVarList rightList = null;

		int jj;

		// Computed operands are evaluated now, so the comparison below only sees plain nodes or
		// lists.
		if ( ExpTypes.isCalculateEXP( leftTemp.FilterType( ) ) )// 以运算器进行计算
		{
			leftVar = ( (ICalculateExpression)leftTemp ).interpret( );
		}
		else if ( ExpTypes.isVariable( leftTemp.FilterType( ) ) )// 以变量进行计算
		{
			if ( leftTemp instanceof IVarList )// 是否是列表型变量
			{
				leftList = (IVarList)leftTemp;
			}
			else
			// 以常量进行计算
			{
				leftVar = (IVarNode)leftTemp;// 节点值
				// A scalar node whose type is ARRAY is treated as a list from here on.
				if ( leftVar.getDataType( ) == Types.ARRAY )// 数据类型为列表时，实际为列表型变量
				{
					leftList = leftVar.getArrayList( );// 获取列表变量
				}
			}
		}

		if ( ExpTypes.isCalculateEXP( rightTemp.FilterType( ) ) )// 计算器类型
		{
			rightVar = ( (ICalculateExpression)rightTemp ).interpret( );
		}
		else if ( ExpTypes.isVariable( rightTemp.FilterType( ) ) )// 变量类型
		{
			if ( rightTemp instanceof IVarList )// 列表型变量
			{
				rightList = (IVarList)rightTemp;
			}
			else
			// 常量值
			{
				rightVar = (IVarNode)rightTemp;
				if ( rightVar.getDataType( ) == Types.ARRAY )
				{
					rightList = rightVar.getArrayList( );
				}
			}
		}

		// When exactly one side is a list, it must hold one element to be compared as a scalar;
		// any other size counts as unequal.
		if ( leftList != null || rightList != null )
		{
			if ( leftList == null )
			// 当左列表为空时， 对右列表的size进行判断
			{
				if ( rightList.size( ) == 1 )// 右列表只有一个元素时，取该元素进行比较
				{
					rightVar = (IVarNode)rightList.getNode( 0 );
				}
				else
				{
					return true;// 元素个数不为一则说明不相等
				}
			}
			else if ( rightList != null )// 左右均为列表型变量进行比较
			{
				// 左列表包含右列表，并不能表示相等
				if ( containsALL( leftList, rightList ) )
				{
					if ( containsALL( rightList, leftList ) == false )
						return true;
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				if ( leftList.size( ) == 1 ) // 右列表为空,左列表存在一个元素，则对左列表的唯一一个元素进行比较大小
				{
					leftVar = (IVarNode)leftList.getNode( 0 );
				}
				else
				{
					return true;
				}
			}
		}

		// If either side is null the result is false, so a null never counts as unequal to
		// anything, including another null.
		if ( ( leftVar.isNull( ) || rightVar.isNull( ) ) == false )
		{
			switch ( getRealDataType( leftVar, rightVar ) )
			{
				case Types.BIT :
					return leftVar.getBoolean( ).booleanValue( ) != rightVar.getBoolean( )
							.booleanValue( );
				case Types.BIGINT :
					return leftVar.getLong( ) != rightVar.getLong( );
				case Types.DECIMAL :
				
					// checkNaN_infinity settles NaN and infinite cases first: EQUAL means not
					// unequal, and any result other than UNKNOWN means unequal; only UNKNOWN falls
					// through to the difference test.
					jj = checkNaN_infinity(leftVar,rightVar);
					if(jj==EQUAL)
						return false;
					if(jj !=UNKNOWN)
						return true;    			
					BigDecimal bb = leftVar.getBigDecimal();
					BigDecimal cc = rightVar.getBigDecimal();
					// Values closer than 4E-16 count as equal; for example 0.1 and
					// 0.1000000000000000001 differ by 1E-19, so the result is false.
					return !(Math.abs( bb.subtract(cc).doubleValue() ) < 4E-16);
				case Types.DOUBLE :
					jj = checkNaN_infinity(leftVar,rightVar);
					if(jj==EQUAL)
						return false;
					if(jj !=UNKNOWN)
						return true;    			
					double d = leftVar.getDouble();
					double e = rightVar.getDouble();
					return !(Math.abs( d-e ) < 4E-16);
				case Types.VARCHAR :
					// Case sensitivity is taken from the left node only; when it is off, both
					// strings are upper-cased before comparing.
					if ( leftVar.getCaseSensitive( ) )
					{
						return !( leftVar.getString( ).equals( rightVar.getString( ) ) );
					}
					else
						return !( leftVar.getString( )
								.toUpperCase( )
								.equals( rightVar.getString( ).toUpperCase( ) ) );
				case Types.DATE :
					return !( leftVar.getDate( ).equals( rightVar.getDate( ) ) );
				case Types.TIME :
					return !( leftVar.getTime( ).equals( rightVar.getTime( ) ) );
				case Types.TIMESTAMP :
					return !( leftVar.getTimestamp( ).equals( rightVar.getTimestamp( ) ) );
				default :
					throw new FilterException( 5849,
							new String[]{
								"Unsupport data type in filter expression!"
							} );
			}

		}
		else
		{
			return false;
		}
	}


}
