/*
 * Translates column and parameter types between four vocabularies: Java type names such as "int",
 * java.sql.Types codes, report type names such as "Currency", and rows of iColProperty. The static
 * initializer fills lookup tables keyed by Java type names and by nullability names, which
 * mappingSQLTypeToInt and mappingNullableType read; the other mappings are switch statements.
 * Several mappings are many-to-one, so converting a code to a name and back can change the code.
 * Unknown input gets a default value, passes through unchanged, or raises an exception, depending
 * on the method.
 */
package toolkit.db.gui;

import java.sql.Types;
import java.util.Hashtable;

import jet.log.JRLogger;

public class MappingSQLType
{
    /**
     * These report type names are matched case-sensitively with equals by mergeParamTypeToSQLType
     * and mapSQLTypeToInt.
     */
    public static final String TYPE_INTEGER="Integer";
    public static final String TYPE_NUMBER="Number";
    public static final String TYPE_STRING="String";
    public static final String TYPE_DECIMAL="Decimal";
    public static final String TYPE_CURRENCY="Currency";
    public static final String TYPE_BOOLEAN="Boolean";
    public static final String TYPE_DATE="Date";
    public static final String TYPE_TIME="Time";
    public static final String TYPE_DATETIME="DateTime";
    public static final String TYPE_BINARY="Binary";
    public static final String TYPE_NULL="Null";

    /**
     * Holds the same 13 Java type names that the static initializer uses as SQLType keys, so each
     * entry can be passed to mappingSQLTypeToInt.
     */
    public static final String[] strSQLType = new String[]
    {
        "String",
        "java.math.BigDecimal",
        "boolean",
        "byte",
        "short",
        "int",
        "long",
        "float",
        "double",
        "java.io.InputStream",
        "java.sql.Date",
        "java.sql.Time",
        "java.sql.Timestamp"
    };
    /**
     * Matches the fallback that mappingIntToSQLType returns for unlisted codes.
     */
    public static final String strDefaultSQLType = "String";

    // rows are indexed by the constants VARCHAR..UNKNOWN below
    public static final int[][] iColProperty = new int[][]{
{254,254,0, 0},
{18,20,2,10},
{1, 1,0,2},
{3, 1,0,10},
{5, 2,0,10},
{10,4,0,10},          
{19,8,0,10},            
{7, 4,2,10},           
{15,8,2,10},            
{-1,-1,0,0},        
{8, 8,0,0},        
{16,16,0,10},      
{23,16,3,10},      
{0, 0,0,0}};       

    /**
     * These are row positions 0 to 13 in iColProperty, in table order. getColumnProperty turns a
     * java.sql.Types code into one of them, so adding or moving a row means renumbering these
     * constants.
     */
    public static final int VARCHAR=0;
    public static final int NUMERIC=1;
    public static final int BIT=2;
    public static final int TINYINT=3;
    public static final int SMALLINT=4;
    public static final int INTEGER=5;
    public static final int BIGINT=6;
    public static final int REAL=7;
    public static final int DOUBLE=8;
    public static final int LONGVARBINARY=9;
    public static final int DATE=10;
    public static final int TIME=11;
    public static final int TIMESTAMP=12;
    public static final int UNKNOWN=13;


    /**
     * The three keys of NullableType, in the order columnNoNulls, columnNullable,
     * columnNullableUnknown.
     */
    public static final String[] strNullable =
    {
        "NO_NULLS",
        "NULLABLE",
        "NULLABLE_UNKNOWN"
    };

	private static JRLogger SEDU = JRLogger.getLogger(MappingSQLType.class.getName());

    /**
     * Values are Integer java.sql.Types codes; both tables are filled only in the static block
     * below.
     */
    static Hashtable SQLType=new Hashtable();
    static Hashtable NullableType;

    static
    {
        SQLType.put("boolean",new Integer(java.sql.Types.BIT));
        SQLType.put("byte",new Integer(java.sql.Types.TINYINT));
        SQLType.put("short",new Integer(java.sql.Types.SMALLINT));
        SQLType.put("int",new Integer(java.sql.Types.INTEGER));
        SQLType.put("long",new Integer(java.sql.Types.BIGINT));
        SQLType.put("float",new Integer(java.sql.Types.REAL));
        SQLType.put("double",new Integer(java.sql.Types.DOUBLE));
        SQLType.put("java.math.BigDecimal",new Integer(java.sql.Types.NUMERIC));
        SQLType.put("String",new Integer(java.sql.Types.VARCHAR));
        SQLType.put("java.sql.Date",new Integer(java.sql.Types.DATE));
        SQLType.put("java.sql.Time",new Integer(java.sql.Types.TIME));
        SQLType.put("java.sql.Timestamp",new Integer(java.sql.Types.TIMESTAMP));
        SQLType.put("java.io.InputStream",new Integer(java.sql.Types.LONGVARBINARY));

        NullableType=new Hashtable();
        NullableType.put("NO_NULLS",new Integer(java.sql.DatabaseMetaData.columnNoNulls));
        NullableType.put("NULLABLE",new Integer(java.sql.DatabaseMetaData.columnNullable));
        NullableType.put("NULLABLE_UNKNOWN",new Integer(java.sql.DatabaseMetaData.columnNullableUnknown));
    }

	public static int mappingSQLTypeToInt(String sType)
    {
        // A name missing from SQLType makes get return null, and the unboxing then throws
        // NullPointerException; a null name also throws, since Hashtable rejects null keys. For
        // example, "Integer" fails while "int" gives Types.INTEGER (4).
        return ((Integer)SQLType.get(sType)).intValue();
    }
	public static int mappingNullableType(String sType)
    {
        // Same failure rule for names outside strNullable.
        return ((Integer)NullableType.get(sType)).intValue();
    }

    public static String mappingIntToSQLType(int type)
    {
        // This switch is the inverse of SQLType, except that DECIMAL also gives
        // "java.math.BigDecimal" and any unlisted code, such as CHAR, gives "String". So DECIMAL
        // (3) comes back as NUMERIC (2) through mappingSQLTypeToInt.
        switch(type)
        {
            case java.sql.Types.BIT:
                return "boolean";
            case java.sql.Types.TINYINT:
                return "byte";
            case java.sql.Types.SMALLINT:
                return "short";
            case java.sql.Types.INTEGER:
                return "int";
            case java.sql.Types.BIGINT:
                return "long";
            case java.sql.Types.REAL:
                return "float";
            case java.sql.Types.DOUBLE:
                return "double";
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
                return "java.math.BigDecimal";
            case java.sql.Types.VARCHAR:
                return "String";
            case java.sql.Types.DATE:
                return "java.sql.Date";
            case java.sql.Types.TIME:
                return "java.sql.Time";
            case java.sql.Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case java.sql.Types.LONGVARBINARY:
                return "java.io.InputStream";
            default:
                return "String";
        }
    }

    public static int[] getColumnProperty(String sType)
    {
        // Throws NullPointerException for names outside strSQLType, through mappingSQLTypeToInt.
        return getColumnProperty(mappingSQLTypeToInt(sType));
    }

    public static int[] getColumnProperty(int type)
    {
        // Returns the shared row array itself, so a caller that writes into it changes the row for
        // every later caller. DECIMAL shares the NUMERIC row, and a code without a case, such as
        // CHAR, gets the UNKNOWN row.
        switch(type)
        {
            case java.sql.Types.BIT:
                return iColProperty[BIT];
            case java.sql.Types.TINYINT:
                return iColProperty[TINYINT];
            case java.sql.Types.SMALLINT:
                return iColProperty[SMALLINT];
            case java.sql.Types.INTEGER:
                return iColProperty[INTEGER];
            case java.sql.Types.BIGINT:
                return iColProperty[BIGINT];
            case java.sql.Types.REAL:
                return iColProperty[REAL];
            case java.sql.Types.DOUBLE:
                return iColProperty[DOUBLE];
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
                return iColProperty[NUMERIC];
            case java.sql.Types.VARCHAR:
                return iColProperty[VARCHAR];
            case java.sql.Types.DATE:
                return iColProperty[DATE];
            case java.sql.Types.TIME:
                return iColProperty[TIME];
            case java.sql.Types.TIMESTAMP:
                return iColProperty[TIMESTAMP];
            case java.sql.Types.LONGVARBINARY:
                return iColProperty[LONGVARBINARY];
            default:
                return iColProperty[UNKNOWN];
        }
    }

	public static final int mapColType(int paramType)
	{
		// Normalizes a driver-reported type code; codes in the long case list pass through
		// unchanged.
		switch (paramType)
		{
		case -10:
			paramType = Types.LONGVARCHAR;
			break;
		case -9:
			paramType = Types.VARCHAR;
			break;
		case -8:
			paramType = Types.CHAR;
			break;
		case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.NULL:
		case Types.CHAR:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.VARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
			break;
		case 9:
		case 10:
		case 11:
			// Adds 82, so 9, 10 and 11 become 91, 92 and 93, the values of Types.DATE, TIME and
			// TIMESTAMP; e.g. 10 becomes 92.
			paramType += 94 - 12;
			break;
		case Types.BOOLEAN:
			paramType = Types.BIT;
			break;
        default:
            // An unrecognized code is only logged and is returned as given, so callers still have
            // to handle it.
            if (SEDU.isErrorEnabled())
                SEDU.error("MappingSQLType\n"+paramType+" unknow type!");
            break;
        }
		return paramType;
	}
    /**
     * Map report relation(ReMetaColumn)'s data type to database-layer data-type
     * @param int type 
	           -7,-6,-5,4,5(int,long,or short), 3(Decimal), 6,8(double), 12(String), 91(Date), 92(Time), 93(DateTime)
     * @return int type, 
	           -7,-5,3(Decimal), 8(Number), 12(String), 91(Date), 92(Time), 93(DateTime)
     */
    public static final int mapRelationTypeToSQLType(int type)
    {
        // Collapses the integer widths to BIGINT and FLOAT and DOUBLE to DOUBLE. NUMERIC and REAL
        // have no case and throw like any other unlisted code, even though mapColType and
        // mapSQLTypeToString accept them.
        switch(type)
        {
        case Types.BIT:
            return Types.BIT;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            return Types.BIGINT;
        case Types.DECIMAL:
            return Types.DECIMAL;
        case Types.FLOAT:
        case Types.DOUBLE:
            return Types.DOUBLE;
        case Types.VARCHAR:
            return Types.VARCHAR;
        case Types.DATE:
            return Types.DATE;
        case Types.TIME:
            return Types.TIME;
        case Types.TIMESTAMP:
            return Types.TIMESTAMP;
        default:
            throw new RuntimeException("Invalid data type : "+type);
        }
    }
    /**
     * Map report Paramter's data type to database-layer data-type
     * @param String type,
	           "Boolean", "Integer", "Number", "Currency", "String", "Date", "Time", "DateTime"
     * @return int sqltype,
	           -7, -5, 8, 3, 12, 91, 92, 93
     */
	public static final int mergeParamTypeToSQLType(String sType)
	{
		// sType must not be null, since equals is called on it. "Binary" and "Null" are rejected
		// here. mapSQLTypeToInt instead maps "Integer" to INTEGER and "String" to LONGVARCHAR,
		// where this method gives BIGINT and VARCHAR.
		if (sType.equals(TYPE_BOOLEAN))
			return java.sql.Types.BIT;
		else if (sType.equals(TYPE_INTEGER))
			return java.sql.Types.BIGINT;
		else if (sType.equals(TYPE_NUMBER))
            return java.sql.Types.DOUBLE;
		else if (sType.equals(TYPE_CURRENCY))
			return java.sql.Types.DECIMAL;
		else if (sType.equals(TYPE_STRING))
			return java.sql.Types.VARCHAR;
		else if (sType.equals(TYPE_DATE))
			return java.sql.Types.DATE;
		else if (sType.equals(TYPE_TIME))
			return java.sql.Types.TIME;
		else if (sType.equals(TYPE_DATETIME))
			return java.sql.Types.TIMESTAMP;
		else
			throw new RuntimeException("Not support parameter type : " + sType);
	}
	public static final String mapSQLTypeToString(int type)
    {
        // Unknown codes give the empty string rather than an exception; e.g. Types.NUMERIC (2)
        // gives "Currency", which mapSQLTypeToInt turns into DECIMAL (3).
        switch(type)
        {
			case java.sql.Types.BIT:
				return TYPE_BOOLEAN;

			case java.sql.Types.BIGINT:
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
				return TYPE_INTEGER;
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
				return TYPE_CURRENCY;
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
				return TYPE_NUMBER;
            case java.sql.Types.DATE:
            	return TYPE_DATE;
            case java.sql.Types.TIME:
				return TYPE_TIME;
            case java.sql.Types.TIMESTAMP:
                return TYPE_DATETIME;
            case java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY:
                return TYPE_BINARY;

            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
                return TYPE_STRING;

            case java.sql.Types.NULL:
                return TYPE_NULL;

            default:
                return "";
        }
    }
	public static final int mapSQLTypeToInt(String psType)
	{
		// Accepts every non-empty name that mapSQLTypeToString produces; the empty string and any
		// other unmatched name fall through to Types.OTHER. A null psType throws
		// NullPointerException.
		if (psType.equals(TYPE_BOOLEAN))
			return Types.BIT;

		else if (psType.equals(TYPE_INTEGER))
			return Types.INTEGER;

		else if (psType.equals(TYPE_NUMBER))
			return Types.DOUBLE;

		else if (psType.equals(TYPE_CURRENCY))
			return Types.DECIMAL;

		else if (psType.equals(TYPE_STRING))
			return Types.LONGVARCHAR;

		else if (psType.equals(TYPE_DATE))
			return Types.DATE;

		else if (psType.equals(TYPE_TIME))
			return Types.TIME;

		else if (psType.equals(TYPE_DATETIME))
			return Types.TIMESTAMP;

		else if (psType.equals(TYPE_BINARY))
			return Types.LONGVARBINARY;

		else if (psType.equals(TYPE_NULL))
			return Types.NULL;

		else
			return Types.OTHER;
	}
}
