/*
 * Holds one scope's variables and creates, looks up, updates and clears them. Each create call
 * builds a typed variable class, chosen by the value's static Java type or, for a variable without
 * a value, by a java.sql.Types code, and registers it with the inherited container through
 * addVariable. Lookups search this scope only; the shadowing across scopes is done by Context. The
 * numeric setters accept any variable whose context type is numeric and leave the conversion to
 * it, while the other setters need the exact data type code; a mismatch in either group throws
 * ClassCastException.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextScope;
import com.mirevo.dataservice.expression.context.INumericVariable;
import com.mirevo.dataservice.expression.context.IVariable;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.DSException;

public class ContextScope extends AContextObjectContainer implements IContextScope {
	/**
	 * A scope made here has a null name; if it is pushed onto a Context,
	 * Context.peekContextScope(String) returns null for it, because a null name skips the lookup.
	 */
	public ContextScope() throws DSException
	{
		this( null );
	}
	public ContextScope( String containerName ) throws DSException
	{
		super( containerName, ContextType.CONTEXTSCOPE );
		// Declares variables as the content type this scope accepts.
		super.addContentType( ContextType.VARIABLE );
	}
	public void destroy() throws DSException
	{

		// setNull is called on each variable before the container is emptied, so a variable still
		// referenced after the scope ends is left in its null state and does not keep its old
		// value.
		IVariable []obj = (IVariable[])super.getAllContentElements(new IVariable[0]);
		for( int k = 0; k < obj.length; k++ )
		{
			obj[k].setNull();
		}
		super.removeAllContentElements();
	}
	public IVariable getVariable( String variableName )
	{
		// Searches this scope only and returns null for an unknown name; every setVariable here
		// dereferences the result, so an unknown name throws a NullPointerException.
		return (IVariable)super.getContentElement( variableName );
	}
	public IVariable[] getAllVariables()
	{
		return (IVariable[])super.getAllContentElements(new IVariable[0]);
	}
	public String[] getAllVariableNames()
	{
		return super.getAllContentElementNames();
	}
	public IVariable createNullVariable( String variableName, int dataType )
			throws DSException
	{
		AVariable obj = null;
		// Maps a java.sql.Types code to a variable class holding no value; for example,
		// Types.INTEGER gives a VInteger named variableName. The two large codes select VRelation
		// and VCustomer, and they are the same codes the matching setters test.
		switch( dataType )
		{
			case Types.TINYINT :
				obj = new VByte( variableName );
				break;
			case Types.SMALLINT :
				obj = new VShort( variableName );
				break;
			case Types.INTEGER :
				obj = new VInteger( variableName );
				break;
			case Types.BIGINT :
				obj = new VLong( variableName );
				break;
			case Types.DECIMAL :
				obj = new VBigDecimal( variableName );
				break;
			case Types.FLOAT :
				obj = new VFloat( variableName );
				break;
			case Types.DOUBLE :
				obj = new VDouble( variableName );
				break;
			case Types.BIT :
				obj = new VBoolean( variableName );
				break;
			case Types.VARCHAR :
				obj = new VString( variableName );
				break;
			case Types.BINARY :
				obj = new VBytes( variableName );
				break;
			case Types.DATE :
				obj = new VDate( variableName );
				break;
			case Types.TIME :
				obj = new VTime( variableName );
				break;
			case Types.TIMESTAMP :
				obj = new VTimestamp( variableName );
				break;
			case Types.BLOB :
				obj = new VBlob( variableName );
				break;
			case Types.CLOB :
				obj = new VClob( variableName );
				break;
			// 2147483647 equals Integer.MAX_VALUE, the value setVariable(String, IRelationData)
			// compares against.
			case 2147483647 :
				obj = new VRelation( variableName );
				break;
			case 2147483645 :
				obj = new VCustomer( variableName );
				break;
			// Any other code, such as Types.NUMERIC or Types.CHAR, is rejected with a
			// ClassCastException that carries the code, and because the exception comes before
			// addVariable, nothing is added to the scope.
			default :
				throw new ClassCastException( "Unsupported Data Type :"
						+ dataType );
		}
		// The same instance is registered and returned, so the caller's reference and a later
		// lookup by name refer to one object.
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, byte value )
			throws DSException
	{
		// Each value-carrying create overload picks the variable class from the static Java type
		// of the value, so createVariable(name, 5) makes a VInteger while createVariable(name, 5L)
		// makes a VLong.
		VByte obj = new VByte( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, short value )
			throws DSException
	{
		VShort obj = new VShort( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, int value )
			throws DSException
	{
		VInteger obj = new VInteger( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, long value )
			throws DSException
	{
		VLong obj = new VLong( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, float value )
			throws DSException
	{
		VFloat obj = new VFloat( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, double value )
			throws DSException
	{
		VDouble obj = new VDouble( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, boolean value )
			throws DSException
	{
		VBoolean obj = new VBoolean( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, Date value )
			throws DSException
	{
		VDate obj = new VDate( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, Time value )
			throws DSException
	{
		VTime obj = new VTime( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, Timestamp value )
			throws DSException
	{
		VTimestamp obj = new VTimestamp( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, BigDecimal value,
			int precision ) throws DSException
	{
		// The int is passed to VBigDecimal as its third constructor argument; Context forwards its
		// own scale argument into this slot.
		VBigDecimal obj = new VBigDecimal( variableName, value, precision );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, String value )
			throws DSException
	{
		VString obj = new VString( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, byte[] value )
			throws DSException
	{
		VBytes obj = new VBytes( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, Blob value )
			throws DSException
	{
		VBlob obj = new VBlob( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, Clob value )
			throws DSException
	{
		VClob obj = new VClob( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, IRelationData value )
			throws DSException
	{
		VRelation obj = new VRelation( variableName, value );
		super.addVariable( obj );
		return obj;
	}
	public IVariable createVariable( String variableName, Object customerValue )
			throws DSException
	{
		// Any reference whose static type matches no narrower overload ends up here as a
		// VCustomer; a String held in an Object-typed variable is one example.
		VCustomer obj = new VCustomer( variableName, customerValue );
		super.addVariable( obj );
		return obj;
	}
	
	/**
	 * The numeric setters check only that the context type is numeric, not the data type, so a
	 * byte can be written to a VLong or a double to a VInteger, and INumericVariable.setValue
	 * decides how the value is stored. A non-numeric variable throws ClassCastException.
	 */
	public void setVariable( String variableName, byte value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, short value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, int value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, long value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	/**
	 * This class has no BigInteger create overload, so the target of this setter must already
	 * exist as some numeric variable.
	 */
	public void setVariable( String variableName, BigInteger value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, float value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, double value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, BigDecimal value )
	{
		IVariable vari = getVariable( variableName );
		ContextType type = vari.getContextType();
		if( ContextType.NUMERIC.isTypeOfMine( type ) )
		{
			( (INumericVariable)vari ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	/**
	 * From here on, each setter needs the exact java.sql.Types code of its variable class and
	 * throws ClassCastException for any other code, whereas Context ignores a mismatch.
	 */
	public void setVariable( String variableName, boolean value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		if( type == Types.BIT )
		{
			( (VBoolean)obj ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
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
		else
		{
			throw new ClassCastException();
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
		else
		{
			throw new ClassCastException();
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
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, String value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// Only VARCHAR passes, the sole character type code that createNullVariable produces.
		if( type == Types.VARCHAR )
		{
			( (VString)obj ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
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
		else
		{
			throw new ClassCastException();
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
		else
		{
			throw new ClassCastException();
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
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, IRelationData value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// Integer.MAX_VALUE is the code that createNullVariable maps to VRelation.
		if( type == Integer.MAX_VALUE )
		{
			( (VRelation)obj ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}
	public void setVariable( String variableName, Object value )
	{
		IVariable obj = getVariable( variableName );
		int type = obj.getDataTypeInfo().getDataType();
		// Same code as the VCustomer case in createNullVariable; since overloads are picked at
		// compile time, only calls with an Object-typed value reach this check.
		if( type == 2147483645 )
		{
			( (VCustomer)obj ).setValue( value );
		}
		else
		{
			throw new ClassCastException();
		}
	}

}
