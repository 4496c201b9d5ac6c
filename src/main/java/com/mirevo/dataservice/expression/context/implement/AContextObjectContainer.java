/*
 * Base for containers of context objects, built on ATypedObjectContainer. Content types are
 * registered into the inherited contentTypeSet. canContain answers by type, or by an object's own
 * type, and subclasses add variables as content elements.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.ATypedObjectContainer;
import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextObject;
import com.mirevo.dataservice.expression.context.IContextObjectContainer;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public abstract class AContextObjectContainer extends ATypedObjectContainer implements IContextObjectContainer
{
	public AContextObjectContainer(String name, AObjectType contextType) throws DSException
	{
		super(name,contextType);
	}
	
	public ContextType getContextType()
	{
		return (ContextType)super.getTypedObjectType();
	}

	public boolean canContain(ContextType contextType)
	{
		return super.canContain(contextType);
	}

	public boolean canContain(IContextObject needChkCntextObj)
	{
		// Goes through the object's ContextType, so a null object throws NullPointerException.
		return canContain( needChkCntextObj.getContextType());
	}

	public void addContentType(ContextType contentType)
	{
		contentTypeSet.add( contentType);
	}
	
	protected void addVariable( IVariable var ) throws DSException
	{
		// Protected, so only subclasses add variables; the inherited call can throw DSException.
		super.addContentElement( var);
	}

	public void dump()
	{
		super.dump();
	}
}
