package toolkit.db;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JResource;
import jet.log.JRLogger;

/**
 * Information about a parameter of a stored procedure.
 */

public class ProcParaInfo implements ParaInterface
{

	/**
	 * Values accepted for BIT parameters. isValid matches T/F and true/false case-insensitively.
	 */
	public static final String JDBC_FALSE = "0";

	public static final String JDBC_TRUE = "1";

	public static final String STRING_BOOLEAN_FALSE = "false";

	public static final String STRING_BOOLEAN_F = "F";

	public static final String STRING_BOOLEAN_TRUE = "true";

	public static final String STRING_BOOLEAN_T = "T";

	/**
	 * Defaults written into value by getDefaultValue for IN and INOUT parameters.
	 */
	public static final String INT_VALUE = "0";

	public static final String FLOAT_VALUE = "0.0";

	public static final String CHAR_VALUE = "";

	public static final String BINARY_VALUE = "";

	/**
	 * the index of parameter.
	 */
	public int iIndex;

	/**
	 * the name of parameter.
	 */
	public String strName;

	/**
	 * the type of parameter.
	 * <p>
	 * 
	 * It indicates that its parameter's or paramemter's return type.
	 * <ul>
	 * <li>1 :IN parameter.</li>
	 * <li>2 :INOUT parameter.</li>
	 * <li>4 :OUT parameter.</li>
	 * </ul>
	 */
	public int iType;

	/**
	 * the database type of parameter. JDBC type id
	 * 
	 * @see java.sql.Types
	 */
	public int iSQLType;

	/**
	 * DataBase type name. This is a String describing the SQL name of the parameter's data type.
	 * 
	 * @see #iSQLType
	 */
	public String strSQLTypeName;

	/**
	 * the precision of parameter. The precision means how many digits taken to store value.
	 */
	public int iPrecision;

	/**
	 * The length specifies the total length of numeric type. It indicates storage space of the type. For
	 * variable length type, it is just a flag, not the actual length.
	 * 
	 */
	public int iLength;

	/**
	 * the scale of parameter. The scale mean how many digits taken to store the fractions(not integer).
	 */
	public short iScale;

	/**
	 * the radix of parameter. It're radix of value. only carry in the improtant number type.
	 */
	public short iRadix;

	/**
	 * the nullable attribute of parameter. The nullable attribute indicates whether parameter allows null
	 * value. 0 - NULL VALUE is NOT allowed <br>
	 * 1 - whether NULL VALUE is allowed or not cannot be determined<br>
	 * 2 - NULL VALUE is allowed
	 * 
	 */
	public short iNullable;

	/**
	 * the flag , prompt or not next time.
	 * <p>
	 * 
	 * "true" means next time execute procedure need prompt the value of this parameter, and "false" means
	 * don't need.
	 */
	public boolean bPromptNextTime;

	/**
	 * the value of parameter.
	 */
	public String value = null;

	/**
	 * true means value of this parameter is null. false otherwise.
	 */
	public boolean bIsNull = false;

	/**
	 * jdbc3.0 parameter's resource name.
	 */
	public String sResourceName = null;

	/**
	 * the Constructor of ProcParaInfo( )
	 * 
	 * @param 1
	 *            index
	 * @param 2
	 *            name
	 * @param 3
	 *            type
	 * @param 4
	 *            db type
	 * @param 6
	 *            precision
	 * @param 7
	 *            length
	 * @param 8
	 *            scale
	 * @param 9
	 *            radix
	 * @param 10
	 *            nullable
	 * @param 11
	 *            if prompt next time
	 * @param 12
	 *            value
	 */
	public ProcParaInfo( int nIndex, String name, int nType, int dbType, String typeName,
	        int nPrecision, int nLength, short nScale, short nRadix, short nNullable,
	        boolean bPrompt, String strValue )
	{
		this.iIndex = nIndex;
		this.strName = name;
		this.iType = nType;
		this.iSQLType = dbType;
		this.strSQLTypeName = typeName;
		this.iPrecision = nPrecision;
		this.iLength = nLength;
		this.iScale = nScale;
		// Radix defaults to 10 because isValid passes it to the integer parsers. Those reject a
		// radix outside 2..36 with NumberFormatException.
		if ( nRadix > 0 )
		{
			this.iRadix = nRadix;
		}
		else
		{
			this.iRadix = 10;
		}
		this.iNullable = nNullable;
		this.bPromptNextTime = bPrompt;
		this.value = strValue;
	}

	/**
	 * the Constructor of ProcParaInfo
	 * 
	 * @param 1
	 *            index
	 * @param 2
	 *            name
	 * @param 3
	 *            type
	 * @param 4
	 *            db type
	 * @param 5
	 *            typeName
	 * @param 6
	 *            precision
	 * @param 7
	 *            length
	 * @param 8
	 *            scale
	 * @param 9
	 *            radix
	 * @param 10
	 *            nullable
	 * @param 11
	 *            if prompt next time
	 * @param 12
	 *            value
	 */
	public ProcParaInfo( int nIndex, String name, int nType, int dbType, String typeName,
	        int nPrecision, int nLength, short nScale, short nRadix, short nNullable,
	        boolean bPrompt, String strValue, boolean bIsNull, boolean specialStop )
	{
		this( nIndex, name, nType, dbType, typeName, nPrecision, nLength, nScale, nRadix, nNullable,
		        bPrompt, strValue );
		this.bIsNull = bIsNull;
		// specialStop is stored as the special-field flag.
		this.specialField = specialStop;
	}

	/**
	 * the Constructor of ProcParaInfo( )
	 * 
	 * @param 1
	 *            index
	 * @param 2
	 *            name
	 * @param 3
	 *            type
	 * @param 4
	 *            db type
	 * @param 6
	 *            precision
	 * @param 7
	 *            length
	 * @param 8
	 *            scale
	 * @param 9
	 *            radix
	 * @param 10
	 *            nullable
	 * @param 11
	 *            if prompt next time
	 */
	public ProcParaInfo( int nIndex, String name, int nType, int dbType, String typeName,
	        int nPrecision, int nLength, short nScale, short nRadix, short nNullable,
	        boolean bPrompt, DateTimeFormat format )
	{
		// Starts from CHAR_VALUE, and only IN and INOUT parameters then get a type default, so OUT
		// parameters keep CHAR_VALUE. format is used only for DATE, TIME and TIMESTAMP.
		this( nIndex, name, nType, dbType, typeName, nPrecision, nLength, nScale, nRadix, nNullable,
		        bPrompt, CHAR_VALUE );
		if ( isINParameter( ) )
		{
			getDefaultValue( format );
		}
	}

	/**
	 * Getter method for strName
	 * 
	 * @return the strName
	 */
	public String getName( )
	{
		return strName;
	}

	/**
	 * Getter method for iIndex
	 * 
	 * @return the iIndex
	 */
	public int getIndex( )
	{
		return iIndex;
	}

	/**
	 * Getter method for iType
	 * 
	 * @return the iType
	 */
	public int getType( )
	{
		return iType;
	}

	/**
	 * Getter method for iSQLType
	 * 
	 * @return the iSQLType
	 */
	public int getSQLType( )
	{
		return iSQLType;
	}

	/**
	 * Getter method for strSQLTypeName
	 * 
	 * @return the strSQLTypeName
	 */
	public String getSQLTypeName( )
	{
		return strSQLTypeName;
	}

	/**
	 * Getter method for iLength
	 * 
	 * @return the iLength
	 */
	public int getLength( )
	{
		return iLength;
	}

	/**
	 * Getter method for iScale
	 * 
	 * @return the iScale
	 */
	public short getScale( )
	{
		return iScale;
	}

	/**
	 * Getter method for iRadix
	 * 
	 * @return the iRadix
	 */
	public int getRadix( )
	{
		return iRadix;
	}

	/**
	 * Getter method for value
	 * 
	 * @return the value
	 */
	public String getValue( )
	{
		return value;
	}

	/**
	 * Getter method for bPromptNextTime
	 * 
	 * @return the bPromptNextTime
	 */
	public boolean getIfPrompt( )
	{
		return bPromptNextTime;
	}

	/**
	 * Setter method for value
	 * 
	 * @param strValue
	 *            the value to set
	 */
	public void setValue( String strValue )
	{
		this.value = strValue;
	}

	/**
	 * Setter method for bPromptNextTime
	 * 
	 * @param bPrompt
	 *            the bPromptNextTime to set
	 */
	public void setIfPrompt( boolean bPrompt )
	{
		this.bPromptNextTime = bPrompt;
	}

	/**
	 * Returns true if input value is binary type.
	 */
	public boolean isBinaryParameter( )
	{
		return iSQLType == Types.BINARY || iSQLType == Types.LONGVARBINARY
		        || iSQLType == Types.VARBINARY;
	}

	/**
	 * Returns true is parameter is IN or INOUT
	 */
	public boolean isINParameter( )
	{
		// INOUT counts as both an IN and an OUT parameter.
		return iType == ColumnIn || iType == ColumnInOut;
	}

	/**
	 * Returns true is parameter if OUT or IN OUT
	 */
	public boolean isOUTParameter( )
	{
		return iType == ColumnOut || iType == ColumnInOut;
	}

	/**
	 * Returns true if parameter value is valid
	 */
	public boolean isValueValid( DateTimeFormat format )
	{
		return isValid( this, value, format );
	}

	/**
	 * Sets value from the SQL type, and types not listed leave value unchanged. Date and time
	 * defaults are the current moment in the pattern from format.
	 */
	protected void getDefaultValue( DateTimeFormat format )
	{
		switch ( iSQLType )
		{
			case Types.TINYINT :
			case Types.SMALLINT :
			case Types.INTEGER :
			case Types.BIGINT :
				value = INT_VALUE;
				break;
			case Types.DECIMAL :
			case Types.NUMERIC :
			case Types.DOUBLE :
			case Types.FLOAT :
			case Types.REAL :
				value = FLOAT_VALUE;
				break;
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
			case Types.CHAR :
				value = CHAR_VALUE;
				break;
			case Types.BINARY :
			case Types.VARBINARY :
			case Types.LONGVARBINARY :
				value = BINARY_VALUE;
				break;
			case Types.BIT :
				// BIT defaults to true.
				value = JDBC_TRUE;
				break;
			case Types.DATE :
				Date date = new Date( );
				SimpleDateFormat sdf = new SimpleDateFormat( format.getDateFormat( ) );
				value = sdf.format( date );
				break;
			case Types.TIMESTAMP :
				Date date1 = new Date( );
				SimpleDateFormat sdf1 = new SimpleDateFormat( format.getTimestampFormat( ) );
				value = sdf1.format( date1 );
				break;
			case Types.TIME :
				Date date2 = new Date( );
				SimpleDateFormat sdf2 = new SimpleDateFormat( format.getTimeFormat( ) );
				value = sdf2.format( date2 );
				break;
		}
	}

	/**
	 * Check if the value the user enters is valid for the parameter.
	 * 
	 * @param param
	 * @param value
	 */
	public static boolean isValid( ParaInterface param, String value, DateTimeFormat format )
	{
		// value must not be null. An empty value is valid for every type, and types not listed,
		// such as VARCHAR or BINARY, accept anything.
		boolean result = true;
		if ( value.length( ) == 0 )
		{
			return true;
		}
		try
		{
			switch ( param.getSQLType( ) )
			{
				case Types.TINYINT :
					// Integer types parse in the parameter radix. With radix 10, "200" fails for
					// TINYINT (range -128..127) but passes for SMALLINT. With radix 16, "ff"
					// passes for INTEGER.
					Byte.parseByte( value, param.getRadix( ) );
					break;
				case Types.SMALLINT :
					Short.parseShort( value, param.getRadix( ) );
					break;
				case Types.INTEGER :
					Integer.parseInt( value, param.getRadix( ) );
					break;
				case Types.BIGINT :
					Long.parseLong( value, param.getRadix( ) );
					break;
				case Types.DECIMAL :
				case Types.NUMERIC :
					// BigDecimal also accepts exponent forms such as "1E3".
					new BigDecimal( value );
					break;
				case Types.DOUBLE :
				case Types.FLOAT :
					new Double( value );
					break;
				case Types.REAL :
					new Float( value );
					break;
				case Types.BIT :
					result = value.equals( JDBC_FALSE ) || value.equals( JDBC_TRUE )
					        || STRING_BOOLEAN_TRUE.equalsIgnoreCase( value )
					        || STRING_BOOLEAN_FALSE.equalsIgnoreCase( value )
					        || STRING_BOOLEAN_T.equalsIgnoreCase( value )
					        || STRING_BOOLEAN_F.equalsIgnoreCase( value );
					break;
				case Types.DATE :
					// parse throws rather than returning null, so failures arrive as
					// ParseException. It reads only a matching prefix, so trailing text is
					// ignored. The default lenient parser also rolls out-of-range fields over.
					result = new SimpleDateFormat( format.getDateFormat( ) ).parse( value ) != null;
					break;
				case Types.TIMESTAMP :
					result = new SimpleDateFormat( format.getTimestampFormat( ) ).parse( value ) != null;
					break;
				case Types.TIME :
					result = new SimpleDateFormat( format.getTimeFormat( ) ).parse( value ) != null;
					break;
			}
		}
		catch ( NumberFormatException e )
		{
			if ( log.isErrorEnabled( ) )
			{
				log.error( "", e );
			}
			result = false;
		}
		catch ( IllegalArgumentException e )
		{
			if ( log.isErrorEnabled( ) )
			{
				log.error( "", e );
			}
			result = false;
		}
		catch ( ParseException e )
		{
			if ( log.isErrorEnabled( ) )
			{
				log.error( "", e );
			}
			result = false;
		}
		return result;
	}

	/**
	 * Get the sample value of the parameter. The sample value is depended on the parameter's SQLType.
	 * 
	 * @param param
	 * @see Types
	 */
	public static String getSampleValue( ParaInterface param, DateTimeFormat format )
	{
		// Returns null for types not listed, including binary types. Hint strings come from the
		// resource bundle.
		String sample = null;
		String spliter = JResource.getMessage( "CAT_98" );
		String intSample = JResource.getMessage( "CAT_99" );
		String floatSample = JResource.getMessage( "CAT_100" );
		String charSample = JResource.getMessage( "CAT_101" );

		switch ( param.getSQLType( ) )
		{
			case Types.TINYINT :
			case Types.SMALLINT :
			case Types.INTEGER :
			case Types.BIGINT :
				sample = intSample;
				break;
			case Types.DECIMAL :
			case Types.NUMERIC :
			case Types.DOUBLE :
			case Types.FLOAT :
			case Types.REAL :
				sample = floatSample;
				break;
			case Types.VARCHAR :
			case Types.CHAR :
			case Types.LONGVARCHAR :
				sample = charSample;
				break;
			case Types.BIT :
				// Shows both accepted numeric forms separated by the CAT_98 text.
				sample = JDBC_FALSE + " " + spliter + " " + JDBC_TRUE;
				break;
			case Types.DATE :
				sample = format.getDateFormat( );
				break;
			case Types.TIMESTAMP :
				sample = format.getTimestampFormat( );
				break;
			case Types.TIME :
				sample = format.getTimeFormat( );
				break;
		}
		return sample;
	}

	public String getResourceName( )
	{
		return this.sResourceName;
	}

	public void setResourceName( String name )
	{
		this.sResourceName = name;
	}

	public void setbNull( boolean bNull )
	{
		this.bIsNull = bNull;
	}

	public boolean getbNull( )
	{
		return this.bIsNull;
	}

	private boolean specialField = false;

	public void setIsSpecialField( boolean b )
	{
		this.specialField = b;
	}

	/**
	 * If it is a special field, value is null
	 */
	public boolean getIsSpecialField( )
	{
		return specialField;
	}

	private static JRLogger log = JRLogger.getLogger( ProcParaInfo.class.getName( ) );

}
