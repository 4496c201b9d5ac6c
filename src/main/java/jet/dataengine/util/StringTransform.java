package jet.dataengine.util;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.dataengine.api.SpecialFields;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

import toolkit.db.DbTools;

/**
 * This class will provide global static methods for transforming String-based formulas and parameterized
 * queries between various states of parametized++.
 */

public final class StringTransform {	

	/**
	 * This is the text substituted for a parameter whose value is null.
	 */
	private static String NULL_TEXT = " ";
	private static String ARRAY_SEPARATOR = ",";
	
	/**
	 * Parameterized formula string to constant string converter.
	 * @param query the query or string that will be transformed by parameters
	 * @param values the mapping of parameters to jet.connect.DbValue instances
	 * @param fields need to access system user profile 
	 * @param formats the mapping of parameter names and respectable formats
	 * @return parameterized string with no parameters
	 */
	public static String PFStoConstant( String query, Map values, SpecialFields fields, Map formats ){
		
		// quoteStr is appended before each substituted value and once after the loop. The text
		// around parameters reaches result only through it.
		StringBuffer result =new StringBuffer();
		StringBuffer tmp = new StringBuffer( query );
		String tmpStr = tmp.toString();
		StringBuffer quoteStr = new StringBuffer();
		String paramName = null;
		DbValueFormat valueFormat = null;
		DbValue value = null;
		String format = null;
		int sqlType;
		
		int arrayIndex = -1;
		int index = 0; // dumb index
		
		
		while( ( paramName = DbTools.getFirstParameterNameInString( tmp, quoteStr, false ) ) != null ){
			// Values are looked up by the upper-cased name. Formats are looked up by the name as
			// written.
			value = values == null? null : (DbValue)values.get( paramName.toUpperCase() );
			if( value != null ){
				result.append( quoteStr );
				format = formats == null ? null : (String)formats.get( paramName );
				valueFormat = null;
                                // For a null value, quoteStr is already appended, and the format
                                // and type handling are skipped.
                                if(value.isNull()){
                                    result.append(NULL_TEXT);
                                    continue;
                                }
				sqlType = value.getSqlType();
				// array types are shifted by 11 from their element type
				if( DataTypeDef.isArray( sqlType ) )
					sqlType = sqlType - 11;
				if( format != null )
					valueFormat = ReportFormat.getOneFormat(sqlType, format, Locale.getDefault(), TimeZone.getDefault() );
                                                                
				String expValue = null;
				// With a format, each element is formatted and joined by ARRAY_SEPARATOR. For
				// example, three elements give "x,y,z".
				if( value instanceof fArray ){
					if( valueFormat == null )
						expValue = value.toString();
					else{
						DbValue[] expanded = ((fArray)value).value;
						for( int i=0; i<expanded.length; i++ ){
							if( i > 0 )
								expValue += ARRAY_SEPARATOR + valueFormat.format( expanded[ i ] );
							else
								expValue = valueFormat.format( expanded[ i ] );
						} //eof for 
					}
				}else if( value instanceof DbArray )
					expValue = ( valueFormat != null )? valueFormat.format(value, ARRAY_SEPARATOR) : value.toString();
				else
					expValue = ( valueFormat != null )? valueFormat.format( value ) : value.toString();
				result.append( expValue );
				continue;
			}
			// A name with no value must be a special field. Only code 0, the user name, is
			// handled, and a null user name becomes empty. Any other name throws.
			switch( DbTools.isSpecialField( paramName ) ){
				case 0: // user id
					result.append( quoteStr );
                                        String uid = fields.getUserName();
                                        if(uid == null){
                                          uid = "";
                                        }
					result.append( uid );
                                        break;
				default:
					throw new RuntimeException( "Failed to get value for:" + paramName );
			}
		} //eof while paramName
		// This appends whatever text follows the last parameter.
		result.append( quoteStr );
		return result.toString();
	}


}
