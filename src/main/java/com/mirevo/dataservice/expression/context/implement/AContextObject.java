/*
 * Base for context objects: the name and type go to ATypedObject, and getContextType reads the
 * stored type back as a ContextType.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.ATypedObject;
import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextObject;

import jet.dataengine.api.DSException;

public abstract class AContextObject extends ATypedObject implements IContextObject
{
	public AContextObject(String name, AObjectType contextType) throws DSException
	{
		super(name, contextType);
	}
	
	public ContextType getContextType()
	{
		// The constructor accepts any AObjectType, so this cast throws ClassCastException if a
		// non-ContextType was passed.
		return (ContextType)super.getTypedObjectType();
	}
}
