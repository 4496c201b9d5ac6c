/*
 * Declares the variable store that IContext and IContextScope share. A variable can be created by
 * name with a typed initial value, or as a null of a Types code; it can then be looked up by name,
 * listed, or given a new value by name. destroy releases the content objects.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/** 
 * This interface defines methods to destroy context object, to get all variables, to get all variable names and so on.
 * 
 */
public interface IContextable
{
	/**
	 * destroy the content objects of the current ContextObj.
	 * 
	 * @throws DSException
	 */
	public void destroy() throws DSException;

	/**
	 * Finds a variable by the name given when it was created.
	 */
	public IVariable getVariable(String name);
	
	/**
	 * Returns the variables as objects, while getAllVariableNames returns only their names.
	 */
	public IVariable[] getAllVariables();
	
	public String[] getAllVariableNames();

	/**
	 * With no Java value to infer from, the type comes from the Types code alone.
	 */
	public IVariable createNullVariable(String name, int dataType) throws DSException;

	public IVariable createVariable(String name, byte value ) throws DSException;

	public IVariable createVariable(String name, short value ) throws DSException;

	public IVariable createVariable(String name, int value ) throws DSException;

	public IVariable createVariable(String name, long value ) throws DSException;

	public IVariable createVariable(String name, float value ) throws DSException;

	public IVariable createVariable(String name, double value ) throws DSException;

	/**
	 * Only this overload takes a scale; setVariable(String, BigDecimal) has none, so scale is
	 * fixed at creation.
	 */
	public IVariable createVariable(String name, BigDecimal value, int scale) throws DSException;

	public IVariable createVariable(String name, boolean value) throws DSException;

	public IVariable createVariable(String name, Date value) throws DSException;

	public IVariable createVariable(String name, Time value) throws DSException;

	public IVariable createVariable(String name, Timestamp value) throws DSException;

	public IVariable createVariable(String name, String value) throws DSException;

	public IVariable createVariable(String name, byte[] value) throws DSException;

	public IVariable createVariable(String name, Blob value) throws DSException;

	public IVariable createVariable(String name, Clob value) throws DSException;

	public IVariable createVariable(String name, IRelationData value ) throws DSException;

	/**
	 * Java picks the overload from the static type at compile time, so an Integer held in an
	 * Object reference comes here, not to the int overload.
	 */
	public IVariable createVariable(String name, Object value ) throws DSException;
	
	/**
	 * The set overloads declare no checked exception, unlike the create overloads, so a failure
	 * can only arrive unchecked.
	 */
	public void setVariable(String name, byte value);

	public void setVariable(String name, short value);

	public void setVariable(String name, int value);

	public void setVariable(String name, long value);

	public void setVariable(String name, float value);

	public void setVariable(String name, double value);

	public void setVariable(String name, BigDecimal value);

	public void setVariable(String name, boolean value);

	public void setVariable(String name, Date value);

	public void setVariable(String name, Time value);

	public void setVariable(String name, Timestamp value);

	public void setVariable(String name, String value);

	public void setVariable(String name, byte[] value);

	public void setVariable(String name, Blob value);

	public void setVariable(String name, Clob value);

	public void setVariable(String name, IRelationData value );

	/**
	 * The same compile-time overload choice applies as for createVariable(String, Object).
	 */
	public void setVariable(String name, Object value );
}
