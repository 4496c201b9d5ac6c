/*
 * Holds a named, ordered list of variable nodes that the condition operators scan as a list
 * operand. Nodes are appended by addNode and removed all at once by clear. getNode checks the
 * index against the current size and raises FilterException 5856 when it is out of range. The
 * filter type reports VARIABLE_NODE_SET.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;

import java.util.ArrayList;

import jet.dataengine.api.expression.ConditionException;

/**
 * 变量实现类   列表型变量
 **/

public class VarListImpl extends AVar implements IVarList
{
	/**
	 * A raw list that keeps nodes in insertion order and accepts duplicates; getNode returns them
	 * as plain Object, so callers cast.
	 */
	private ArrayList nodes = new ArrayList();

	private String name;

	public VarListImpl( String name )
	{
		this.name = name;
	}

	public void clear( )
	{
		nodes.clear( );
	}

	public void addNode( IVar varNode )
	{
		nodes.add( varNode );
	}

	public Object getNode( int index ) throws FilterException
	{
		// The valid range is 0 to size-1; on an empty list no index passes, because size-1 is -1.
		if ( index >= 0 && index <= nodes.size( ) - 1 )
		{
			return nodes.get( index );
		}
		throw new FilterException( 5856,
				new String[]{
					"index out of bounds"
				} );
	}
	
	public int size( )
	{
		return nodes.size( );
	}


	public int FilterType( )
	{
		return ExpTypes.VARIABLE_NODE_SET;
	}

	public String getName( )
	{
		return name;
	}

	public String toExpString( ) throws ConditionException
	{
		StringBuffer sb = new StringBuffer();
		if ( nodes.size( ) == 0 )
		{
			// An empty list renders as "[null Value]" instead of "[]".
			return "[null Value]";
		}
		sb.append( "[" );
		for ( int i = 0; i < nodes.size( ); i++ )
		{
			sb.append( ( (IVar)nodes.get( i ) ).toExpString( ) );
			// A comma follows every element, the last one included; two nodes a and b give
			// "[a,b,]".
			sb.append( "," );
		}
		sb.append( "]" );
		return sb.toString( );
	}

}
