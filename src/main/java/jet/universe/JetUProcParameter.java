/*
 * Holds one stored-procedure parameter as a set of named property objects, each built with this
 * entity and a property name, and exposes them through the ParaInterface getters and setters. The
 * second constructor copies every field of a ProcParaInfo into those properties and gives the SQL
 * type and nullable properties combo-box choice lists. The direction code stored in type drives
 * isINParameter and isOUTParameter. The owning procedure comes from the entity's parent, and a
 * static table maps each property name to a fixed position.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

import toolkit.db.ParaInterface;
import toolkit.db.ProcParaInfo;

/**
 * The string names passed to each property constructor below are the same keys used in nameIdx at
 * the end of the class.
 */
public class JetUProcParameter extends JetUResourceEntity
										implements ParaInterface {
	/** Parameter index */
	public JetNumber index = new JetNumber( this, "Index" );
	/** Parameter name */
	public JetString parameterName = new JetString( this, "ParameterName" );
	/** Parameter type */
	public JetEnumeration type 
		= new JetEnumeration( this, "Type", 81 );
	/** In SQL type <code>int</code> form */
	public JetNumber sqlType = new JetNumber( this, "SQLType" );
	/** In SQL type <code>String</code> form */
	public JetString sqlTypeName = new JetString( this, "SQLTypeName" );
	/** Value precision */
	public JetNumber precision = new JetNumber( this, "Precision" );
	/** Value length */
	public JetNumber length = new JetNumber( this, "Length" );
	/** Value scale */
	public JetNumber scale = new JetNumber( this, "Scale" );
	/** Value radix */
	public JetNumber radix = new JetNumber( this, "Radix" );
	/** Nullable indicator */
	public JetNumber nullable = new JetNumber( this, "Nullable" );
	/** Parameter string value */
	public JetString value = new JetString( this, "Value" );
	/** ISNULL indicator */
	public JetBoolean bIsNull = new JetBoolean( this, "BIsNull" );
	/** special field indicator */
	public JetBoolean bSpecialField = new JetBoolean ( this, "BSpecialField" );

	/**
	 * Sets no property values here; a caller builds the parameter up through the setters.
	 */
	public JetUProcParameter()
	{
		super();
	}

	/**
	 * @param strName java.lang.String
	 * @param strDescription java.lang.String
	 * @param procParam toolkit.db.ProcParaInfo
	 */
	public JetUProcParameter( String strName, String strDescription, 
															ProcParaInfo procParam )
	{
		// The base entity receives strName, but getName below reports parameterName instead.
		super( strName, strDescription );

		index.set( procParam.iIndex );
		parameterName.set( procParam.strName );
		// The direction code is stored as an Integer object and read back as an int through
		// intValue.
		type.set( new Integer( procParam.iType ) );
		sqlType.set( procParam.iSQLType );
			// The SQL type is edited with a combo box whose choices come from DataTypeUtils, so
			// the int code is picked from a list rather than typed.
			sqlType.setPropertyChoice( 
										DataTypeUtils.getSQLTypeChoiceVector() );
			sqlType.setEditorType( JetProperty.COMBO_EDITOR );
		sqlTypeName.set( procParam.strSQLTypeName );
		precision.set( procParam.iPrecision );
		length.set( procParam.iLength );
		scale.set( procParam.iScale );
		radix.set( procParam.iRadix );
		nullable.set( procParam.iNullable );
			// Nullable gets the same treatment as SQL type: a combo editor with its own choice
			// list.
			nullable.setPropertyChoice( 
										DataTypeUtils.getNullableChoiceVector() );
			nullable.setEditorType( JetProperty.COMBO_EDITOR );
		value.set( procParam.value );
		// Unlike the fields copied above, the null flag and special-field flag are read through
		// ProcParaInfo methods.
		bIsNull.set( procParam.getbNull( ) );
		bSpecialField.set ( procParam.getIsSpecialField( ) );
	}

	public JetUProcedure getProcedure()
	{
		// The cast expects the parent to be a JetUProcedure; a parent of another type throws
		// ClassCastException, and a null parent returns null.
		return (JetUProcedure)getParent();
	}

	public String getProcedureName()
	{
		JetUProcedure uProcedure = getProcedure();
		// A parameter not yet attached to a procedure yields null rather than a name.
		if( uProcedure != null )
			return uProcedure.getResourceName();
		else
			return null;
	}

	@Override
	public int getIndex( )
	{
		return index.get( );
	}

	public void setIndex( int iIndex )
	{
		index.set( iIndex );
	}

	public String getParameterName( )
	{
		return parameterName.get( );
	}

	/**
	 * Despite its bare name, this changes only parameterName.
	 */
	public void set( String strParameterName )
	{
		parameterName.set( strParameterName );
	}

	// type 1 = IN, 2 = IN/OUT, 4 = OUT
	@Override
	public boolean isINParameter( )
	{
		// Code 2 (IN/OUT) makes both this and isOUTParameter true, while 4 gives false here and
		// true there. Any other code is neither IN nor OUT.
		return type.intValue( ) == 1 
				|| type.intValue( ) == 2;
	}

	public boolean isOUTParameter( )
	{
		return type.intValue( ) == 4 
				|| type.intValue( ) == 2;
	}

	@Override
	public int getType( )
	{
		return type.intValue( );
	}

	public void setType( int iType )
	{
		type.set( new Integer( iType ) );
	}

	@Override
	public int getSQLType( )
	{
		return sqlType.get( );
	}

	public void setSQLType( int iSQLType ) 
	{
		sqlType.set( iSQLType );
	}

	@Override
	public String getSQLTypeName( )
	{
		return sqlTypeName.get( );
	}

	public void setSQLTypeName( String strSqlTypeName )
	{
		sqlTypeName.set( strSqlTypeName );
	}

	public int getPrecision( )
	{
		return precision.get( );
	}

	public void setPrecision( int iPrecision )
	{
		precision.set( iPrecision );
	}

	@Override
	public int getLength( )
	{
		return length.get( );
	}

	public void setLength( int iLength )
	{
		 length.set( iLength );
	}

	public int getScale( )
	{
		return scale.get( );
	}

	public void setScale( int iScale )
	{
		scale.set( iScale );
	}

	@Override
	public int getRadix( )
	{
		return radix.get( );
	}

	public void setRadix( int iRadix )
	{
		 radix.set( iRadix );
	}

	public int getNullable( )
	{
		return nullable.get( );
	}

	public void setNullable( int iNullable )
	{
		 nullable.set( iNullable );
	}

	@Override
	public String getValue( )
	{
		return value.get( );
	}

	/**
	 * @param strValue java.lang.String
	 */
	@Override
	public void setValue( String strValue )
	{
		value.set( strValue );
	}

	/** Provide parameter interface.
	 */
	@Override
	public DbColDesc getColDesc( )
	{
		// No column description is kept for a procedure parameter, so this returns null.
		return null;
	}

	@Override
	public String getDefinition( )
	{
		return null;
	}

	// Methods of JetUResourceEntity: ///////////////////////////////////////

	@Override
	public String getName()
	{
		// Because the reported name is parameterName, calling set also changes the name seen
		// through this method.
		return this.getParameterName();
	}

	@Override
	public String getInstancePrefix( )
	{
		return "ProcdureParameter";
	}

	@Override
	public boolean isSimilar( JetUResourceEntity field )
	{
		// Short-circuiting means the casts run only after super.isSimilar returns true. Index,
		// parameter name, direction code and SQL type must all match; precision, length, scale,
		// value and the flags are ignored.
		return super.isSimilar( field )
									&& this.index.equal( 
												( ( JetUProcParameter )field ).index )
									&& this.parameterName.equal( 
												( ( JetUProcParameter )field ).parameterName )
									&& this.type.equal( 
												( ( JetUProcParameter )field ).type )
									&& this.sqlType.equal( 
												( ( JetUProcParameter )field ).sqlType );
	}

	@Override
	public boolean isSimilarExceptName( JetUResourceEntity field )
	{
		// Only the base comparison skips the name. parameterName is still compared here, alongside
		// index, type and SQL type.
		return super.isSimilarExceptName( field )
									&& this.index.equal( 
												( ( JetUProcParameter )field ).index )
									&& this.parameterName.equal( 
												( ( JetUProcParameter )field ).parameterName )
									&& this.type.equal( 
												( ( JetUProcParameter )field ).type )
									&& this.sqlType.equal( 
												( ( JetUProcParameter )field ).sqlType );
	}

	@Override
	public String toString()
	{
		return null;
	}
	
	/**
	 * Maps 17 property names to positions 0 to 16, including names not declared in this class such
	 * as DisplayWidth, Name, Description and GUIField. The capacity of 17 matches the entry count.
	 * The map is static, so every instance shares it.
	 */
	private static final HashMap nameIdx = new HashMap( 17 );
	static {
		nameIdx.put( "DisplayWidth", new Integer( 0 ) );
		nameIdx.put( "Name", new Integer( 1 ) );
		nameIdx.put( "ParameterName", new Integer( 2 ) );
		nameIdx.put( "Precision", new Integer( 3 ) );
		nameIdx.put( "SQLType", new Integer( 4 ) );
		nameIdx.put( "Description", new Integer( 5 ) );
		nameIdx.put( "Length", new Integer( 6 ) ); 
		nameIdx.put( "SQLTypeName", new Integer( 7 ) );
		nameIdx.put( "Radix", new Integer( 8 ) );
		nameIdx.put( "GUIField", new Integer( 9 ) );
		nameIdx.put( "Type", new Integer( 10 ) );
		nameIdx.put( "Value", new Integer( 11 ) );
		nameIdx.put( "Scale", new Integer( 12 ) );
		nameIdx.put( "Nullable", new Integer( 13 ) );
		nameIdx.put( "Index", new Integer( 14 ) );
		nameIdx.put( "BIsNull", new Integer( 15 ) );
		nameIdx.put( "BSpecialField", new Integer( 16 ) );
		}
	@Override
	public HashMap getIndecialMap() {
		// Returns the shared static map itself, not a copy.
		return nameIdx;
		}
	/** Provide parameter interface.
	 */
	@Override
	public void setbNull( boolean value ) {
		// bIsNull records an SQL NULL separately from the string held in value.
		bIsNull.set( value );
		}
		
  @Override
  public boolean getbNull() {
  	return bIsNull.get();
  	}
  	
	@Override
	public boolean getIsSpecialField( ) {
  	// Returns the flag stored from ProcParaInfo.getIsSpecialField or set through
  	// setIsSpecialField.
  	return bSpecialField.get( );
	}
	@Override
	public void setIsSpecialField( boolean value ) {
		bSpecialField.set( value );
		}

}
