/*
 * Keeps a stack of named variable scopes for expression evaluation and resolves variables through
 * it. Scopes are stored as content elements of the inherited container, while a Stack records only
 * their names in push order, so every lookup goes from a stored name back to the container.
 * CONTEXTSCOPE caches the top scope, and every create call goes to it, so a scope must be pushed
 * before any variable is created. Reads walk the stack from top to bottom, so an inner scope's
 * variable hides an outer one with the same name.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContext;
import com.mirevo.dataservice.expression.context.IContextScope;
import com.mirevo.dataservice.expression.context.IVariable;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import jet.dataengine.api.DSException;

public class Context extends AContextObjectContainer implements IContext {
	/**
	 * Names of the pushed scopes, with the oldest at index 0 and the current scope on top; the
	 * scope objects themselves live in the inherited container.
	 */
	private Stack CONTEXT = new Stack();
	/**
	 * Current top scope, kept in step with the stack by push and pop; it is null until the first
	 * push and again once the last scope is popped, and while it is null every create call fails
	 * with a NullPointerException.
	 */
	private IContextScope CONTEXTSCOPE = null;
	private ExtendFunctionExecutorHandleContainer SEDU = null;
	/**
	 * Passes the CONTEXT type to the container and registers CONTEXTSCOPE as a content type, so
	 * that pushed scopes can be stored in it.
	 */
	public Context(String containerName) throws DSException
	{
		super(containerName,ContextType.CONTEXT);
		addContentType(ContextType.CONTEXTSCOPE);
	}
	public synchronized void destroy() throws DSException
	{
		// The name stack is cleared first; then each scope is destroyed (for a ContextScope that
		// nulls its variables), and finally all of them are dropped from the container.
		CONTEXT.removeAllElements();
		IContextScope[] obj = (IContextScope[])getAllContentElements(new IContextScope[0]);
		for( int k = 0; k < obj.length; k++ )
		{
			obj[k].destroy();
		}
		
		super.removeAllContentElements();
	}
	public synchronized void pushContextScope( IContextScope scope ) throws DSException
	{
		// The name is read once here and pushed, and getVariable, pop and peek later fetch the
		// scope back from the container by this stored name.
		String name = scope.getName();
		CONTEXT.push( name );
		super.addContentElement( scope );
		// The newest scope becomes the target of all create calls.
		CONTEXTSCOPE = scope;
	}
	public synchronized void popContextScope() throws DSException
	{
		IContextScope obj = null;
		// Popping an empty stack does nothing.
		if( CONTEXT.size() != 0 )
		{
			// The top name is popped and resolved to its scope, which is removed from the
			// container and then destroyed, so its variables are gone from every later lookup.
			IContextScope scope = (IContextScope)super.getContentElement( (String)CONTEXT.pop() );
			super.removeContentElement( scope );
			scope.destroy();
			// The cached current scope must move down to the new top, or to null when none is
			// left; the size check is needed because peekContextScope() throws EmptyStackException
			// on an empty stack.
			CONTEXTSCOPE = CONTEXT.size() != 0 ? peekContextScope() : null;
		}
	}
	public IContextScope peekContextScope( String ScopeName )
	{
		// A null name yields null without a container lookup, so a scope pushed with a null name
		// cannot be fetched back through the peek methods.
		if( ScopeName != null )
		{
			return (IContextScope)super.getContentElement( ScopeName );
		}
		else
		{
			return null;
		}
	}
	public IContextScope peekContextScope( NamedObjectId namedObjectid )
	{

		return null;
	}
	public IContextScope peekContextScope( int index )
	{
		// Index 0 is the oldest scope and size-1 the current one; an index outside that range
		// makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
		return peekContextScope( (String)CONTEXT.elementAt( index ) );
	}
	public IContextScope peekContextScope()
	{
		// Returns the current scope; Stack.peek throws EmptyStackException when no scope has been
		// pushed.
		return peekContextScope( (String)CONTEXT.peek() );
	}
	public int getContextScoupeCount()
	{
		// The count is also the upper bound (exclusive) for the index passed to
		// peekContextScope(int).
		return CONTEXT.size();
	}
	public IVariable getVariable( String variableName )
	{
		IVariable obj = null;
		int size = CONTEXT.size();
		IContextScope scope = null;
		// Walks from the top scope down and returns the first hit, so inner scopes shadow outer
		// ones: with x defined in scope A (bottom) and in scope B (top), B's x is returned and A
		// is never searched. An empty stack or a name no scope defines gives null.
		for( int k = size - 1; k >= 0; k-- )
		{

			scope = (IContextScope)super.getContentElement( (String)CONTEXT.elementAt( k ) );
			obj = scope.getVariable( variableName );
			if( obj != null )
				return obj;
		}
		return null;
	}
	public IVariable[] getAllVariables()
	{
		Map map = new HashMap();
		int size = CONTEXT.size();
		IContextScope scope = null;
		// Walks bottom to top, so a later put for the same name replaces the outer scope's
		// variable, which gives the same shadowing as getVariable: with x in A and B, only B's x
		// is in the result.
		for( int k = 0; k < size; k++ )
		{
			scope = (IContextScope)super.getContentElement( (String)CONTEXT.elementAt( k ) );
			IVariable[] objs = scope.getAllVariables();
			for( int i = 0; i < objs.length; i++ )
			{
				map.put( objs[i].getName(), objs[i] );
			}
		}
		// The array follows HashMap order, not scope or creation order.
		return (IVariable[])map.values().toArray( new IVariable[0] );
	}
	public String[] getAllVariableNames()
	{
		Map map = new HashMap();
		int size = CONTEXT.size();
		IContextScope scope = null;
		for( int k = 0; k < size; k++ )
		{
			scope = (IContextScope)super.getContentElement( (String)CONTEXT.elementAt( k ) );
			String[] objNames = scope.getAllVariableNames();
			for( int i = 0; i < objNames.length; i++ )
			{
				// Only the key set is used; a null value is enough to collapse a name defined in
				// several scopes into one entry.
				map.put( objNames[i], null );
			}
		}
		// The order of the names is the HashMap's and is unspecified.
		return (String[])map.keySet().toArray( new String[0] );
	}
	public IVariable createNullVariable( String variableName, int dataType )
			throws DSException
	{
		// Every create overload below forwards to the current scope, so a new variable always goes
		// into the top scope and never into an outer one.
		return CONTEXTSCOPE.createNullVariable( variableName, dataType );
	}
	public IVariable createVariable( String variableName, byte value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, short value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, int value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, long value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, BigInteger value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, float value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, double value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName,
			BigDecimal bigDecimalValue, int scale ) throws DSException
	{
		// The int is handed on unchanged as the scope's third BigDecimal argument.
		return CONTEXTSCOPE.createVariable( variableName, bigDecimalValue, scale );
	}
	public IVariable createVariable( String variableName, char value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, boolean value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, Date value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, Time value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, Timestamp value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, String value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, byte[] value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, Blob value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, Clob value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, IRelationData value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	public IVariable createVariable( String variableName, Object value )
			throws DSException
	{
		return CONTEXTSCOPE.createVariable( variableName, value );
	}
	
	/**
	 * Each setVariable overload finds the variable through the shadowing getVariable, so it writes
	 * the innermost variable of that name, and writes only when the variable's data type is
	 * exactly the code for the Java type passed; otherwise it returns with no change and no error.
	 * An unknown name gives a NullPointerException at getDataTypeInfo.
	 */
	public void setVariable( String variableName, byte value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.TINYINT )
		{
			( (VByte)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, short value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.SMALLINT )
		{
			( (VShort)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, int value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.INTEGER )
		{
			( (VInteger)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, long value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// Example: a variable whose data type is Types.INTEGER is not changed by setVariable("n",
		// 5L), because this long overload matches only BIGINT; ContextScope.setVariable would
		// accept the same call, since any numeric variable passes its check.
		if( type == Types.BIGINT )
		{
			( (VLong)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, float value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.FLOAT )
		{
			( (VFloat)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, double value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.DOUBLE )
		{
			( (VDouble)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, BigDecimal value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.DECIMAL )
		{
			( (VBigDecimal)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, boolean value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// The boolean form matches Types.BIT, the same code that ContextScope.createNullVariable
		// maps to VBoolean.
		if( type == Types.BIT )
		{
			( (VBoolean)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, Date value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.DATE )
		{
			( (VDate)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, Time value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.TIME )
		{
			( (VTime)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, Timestamp value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.TIMESTAMP )
		{
			( (VTimestamp)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, String value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// Only VARCHAR matches, so a variable with any other character type code is left
		// unchanged.
		if( type == Types.VARCHAR )
		{
			( (VString)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, byte[] value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.BINARY )
		{
			( (VBytes)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, Blob value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.BLOB )
		{
			( (VBlob)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, Clob value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.CLOB )
		{
			( (VClob)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, IRelationData value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// The relation code is Integer.MAX_VALUE, the value ContextScope.createNullVariable maps
		// to VRelation.
		if( type == Integer.MAX_VALUE )
		{
			( (VRelation)obj ).setValue( value );
		}
	}
	public void setVariable( String variableName, Object value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// This is the code ContextScope.createNullVariable maps to VCustomer. Overloads are chosen
		// at compile time, so a String passed as an Object lands here and not in the String
		// overload, and it is ignored unless the variable has this code.
		if( type == 2147483645 )
		{
			( (VCustomer)obj ).setValue( value );
		}
	}
}
