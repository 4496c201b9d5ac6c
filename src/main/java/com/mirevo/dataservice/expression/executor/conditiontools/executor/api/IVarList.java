/*
 * Variable that holds other variables; they are added with addNode, counted by size and read by
 * index through getNode, which can throw FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

public interface IVarList extends IVar {
    void addNode( IVar node );

    Object getNode( int index ) throws FilterException;

    int size( );
}
