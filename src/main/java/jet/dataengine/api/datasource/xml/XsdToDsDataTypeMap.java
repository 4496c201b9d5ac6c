/*
 * Translates XSD type codes, or type names resolved through XSDTypes, into java.sql.Types
 * constants, and tests whether a data-source column type agrees with an XSD type. The name
 * overload turns the name into an integer code and delegates to the code overload. isMatchType
 * reduces the XSD code to its JDBC type the same way, then accepts the given type only if it
 * equals DataType.FmlToSql of the fixed code chosen for that JDBC family.
 */
package jet.dataengine.api.datasource.xml;

import java.sql.Types;

import jet.formula.DataType;

/**
 * Mapping from XSDType To Datasource dataType
 */
public class XsdToDsDataTypeMap {
	/**
	 * get XSDType best match DsType from a string type name;
	 */
	public static int getBestMatchType(String xsdTypeName) {
		int xsdType = XSDTypes.getXSDIntTypeByStr(xsdTypeName);
		return getBestMatchType(xsdType);
	}
	
	/**
	 * get XSDType best match DsType;
	 */
	public static int getBestMatchType(int xsdType) {
		int dsType;
		// Several codes share one JDBC type, e.g. 1 and 11 both give INTEGER, and 21 and 28 both
		// give BLOB.
		switch( xsdType )
		{
			case 0:
			dsType = Types.BIT;
			break;
			case 1:
			case 11:
	    	dsType = Types.INTEGER;
			break;
	    	case 2:
	    	case 12:
	    	dsType = Types.SMALLINT;
			break;
	    	case 3:
	    	dsType = Types.TINYINT;
			break;
	        case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 13:
		case 16:
	    	dsType = Types.DECIMAL;
			break;
	        case 9:
	        case 10:
		dsType = Types.BIGINT;
			break;
	    	case 14:
	    	dsType = Types.FLOAT;
			break;
	    	case 15:
	    	dsType = Types.DOUBLE;
			break;
	    	case 17:
	    	case 23:
	    	case 24:
	    	case 25:
	    	case 26:
	    	case 27:
	    	case 32:
	    	case 33:
	    	case 34:
	    	case 35:
	    	case 36:
	    	case 37:
	    	case 38:
	    	case 39:
	    	case 40:
	    	case 41:
	    	case 42:
	    	case 43:
	    	case 44:
	    	dsType = Types.VARCHAR;
			break;
	    	case 18:
	    	dsType = Types.DATE;
			break;
	    	case 19:
	    	dsType = Types.TIME;
			break;
	    	case 20:
	    	dsType = Types.TIMESTAMP;
			break;
	    	case 21:
	    	case 28:
	    	dsType = Types.BLOB;
			break;
	    default:
	    	// Codes with no case, such as 22, 29 to 31 or anything above 44, end here; isMatchType
	    	// sends this value to its default branch and returns false.
	    	dsType = Integer.MAX_VALUE - 3;
			break;
		}
		return dsType;
	}
	public static boolean isMatchType(int xsdType,int dsType){
		
		switch(getBestMatchType(xsdType)){
			case Types.BIT:
				if ( dsType == DataType.FmlToSql( 4 ) )
	                return true;
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				if ( dsType == DataType.FmlToSql( 1 ) )
	                return true;
				break;
			case Types.DECIMAL:
				if ( dsType == DataType.FmlToSql( 3 ) )
	                return true;
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				if ( dsType == DataType.FmlToSql( 2 ) )
	                return true;
				break;
			case Types.VARCHAR: 
				if ( dsType == DataType.FmlToSql( 5 ) )
	                return true;
				break;
			case Types.DATE:
				if ( dsType == DataType.FmlToSql( 6 ) )
	                return true;
				break;
			case Types.TIME:
				if ( dsType == DataType.FmlToSql( 7 ) )
	                return true;
				break;
			case Types.TIMESTAMP:
				if ( dsType == DataType.FmlToSql( 8 ) )
			        return true;
				break;
			default:
				return false;
	    
		    }
	    // Reached when the JDBC family matched but dsType differed.
	    return false;
	}
}
