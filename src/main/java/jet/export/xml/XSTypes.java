/*
 * Converts between java.sql.Types codes and XML Schema simple type names, with XSDTYPES and
 * SQLTYPES as parallel arrays whose entries at the same index belong together. The two conversions
 * are not exact inverses: getType(Types.FLOAT) gives "double", which getSQLType maps back to
 * Types.DOUBLE.
 */
package jet.export.xml;

import java.sql.Types;

public class XSTypes {
public static int STRINGTYPE = 1;
//sql types
public final static int NULLTYPE	= 0;
public final static String COLOR = "hexBinary";
//xs:type values
public final static String[] XSDTYPES = new String[]{//use ahead of sqltypes
				/* 0*/	"boolean","int","short","byte","integer","nonPositiveInteger","negativeInteger",
				/* 7*/	"nonNegativeInteger","unsignedLong","long","unsignedInt","unsignedShort","unsignedByte",
				/*13*/	"positiveInteger",			//int	
				/*14*/	"float","double","decimal",	//float
				/*17*/	"string","date","time","dateTime",//date time
				/*21*/	"hexBinary"
};
//enum convert 
public final static int SQLTYPES[] = new int[]{
				/* 0*/	Types.BIT,Types.INTEGER,Types.SMALLINT,
						Types.TINYINT,Types.INTEGER,Types.INTEGER,Types.INTEGER,
				/* 7*/	Types.INTEGER,Types.BIGINT,Types.BIGINT,Types.BIGINT,
						Types.INTEGER,Types.SMALLINT,
				/*13*/  Types.INTEGER,
				/*14*/  Types.FLOAT,Types.DOUBLE,Types.DECIMAL,
				/*17*/  Types.VARCHAR,Types.DATE,Types.TIME,
						Types.TIMESTAMP,
				/*21*/	Types.LONGVARBINARY
};
public static String getType(int sqlType){
	String str = "anySimpleType";//unknown type is at last
	// Codes with no case keep anySimpleType, and NULLTYPE gives null.
	switch(sqlType){
	case Types.BIT:
		str = "boolean";
		break;
	case Types.REAL:
		str = "float";
		break;
	case Types.FLOAT:
	case Types.DOUBLE:
		str = "double";
		break;
	case Types.INTEGER:
		str = "integer";
		break;
	case Types.NUMERIC:
	case Types.DECIMAL:
		str = "decimal";
		break;
	case Types.CHAR:
	case Types.VARCHAR:
	case Types.LONGVARCHAR:
		str = "string";
		break;
	case Types.DATE:
		str = "date";
		break;
	case Types.TIMESTAMP:
		str = "dateTime";
		break;
	case Types.TIME:
		str = "time";
		break;
	case Types.BIGINT:
		str = "long";
		break;
	case Types.TINYINT:
		str = "byte";
		break;
	case Types.SMALLINT:
		str = "short";
		break;
	case Types.BINARY:
	case Types.VARBINARY:
	case Types.LONGVARBINARY:
		str = COLOR;
		break;
	case NULLTYPE://Strange Can't handle
		str = null;
		break;
	default:break;
	}
	return str;
}

public final static int getSQLType(String xsdType){
	int length = XSDTYPES.length;
	// Searches from the last index down; each name appears once, so "nonNegativeInteger" at index
	// 7 yields Types.INTEGER.
	while(--length >= 0){
		if(XSDTYPES[length].equals(xsdType))
			return SQLTYPES[length];
	}
	//not found ,by default is String
	return Types.VARCHAR;
}

/**
 * Property type 1 maps to boolean and types 4 and 5 map to decimal; every other type is string.
 */
static String getBasePropType(int type){
	String str = "string";
	switch(type){
	case 1:
		str = "boolean";
		break;
	case 4:
	case 5:
		str = "decimal";
		break;
	}
	return str;
}
}
