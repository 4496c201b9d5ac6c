package com.mirevo.dataservice.expression.context;

/**
 * The interface defines context scope.
 * 
 * @see IContextable
 * @see IContextObject
 *
 */
public interface IContextScope extends IContextable, IContextObject
{
}
