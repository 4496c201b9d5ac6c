package com.mirevo.api.datatypes;

import java.sql.DatabaseMetaData;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.dataengine.util.DSLog;

/**
 *	Provides the supported data types and the type definition conversion
 *	between SQL and these data types. <p>
 *
 */
public final class Types {
    /**
     * The constant in the Java programming language that indicates
     * that the SQL NULL is to be mapped to a Java <code>null</code>.
     */
    public static final int NULL = 0;

    private static final String nullTypeName = "Null";

    /**
     * Invalid NUMBER
     */
    public static final int INVALID = 0;

    /**
     * 8-bits Number
     */
    public static final int BYTE = -6;

    private static final String byteTypeName = "Number";

    /**
     * Decimal digits of 127: ceil(log10 127) = ceil(2.10) = 3.
     */
    private static final int bytePrecision = (int)Math.ceil( Math.log10( Byte.MAX_VALUE ) );

    /**
     * 16-bits Number
     */

    public static final int SHORT = 5;

    private static final String shortTypeName = "Number";

    /**
     * ceil(log10 32767) = ceil(4.52) = 5.
     */
    private static final int shortPrecision = (int)Math.ceil( Math.log10( java.lang.Short.MAX_VALUE ) );

    /**
     * 32-bits Number
     */
    public static final int INTEGER = 4;

    private static final String integerTypeName = "Integer";

    /**
     * ceil(log10 2147483647) = ceil(9.33) = 10.
     */
    private static final int integerPrecision = (int)Math.ceil( Math.log10( java.lang.Integer.MAX_VALUE ) );

    /**
     * 64-bits Number.
     */
    public static final int LONG = -5;

    private static final String longTypeName = "Number";

    /**
     * ceil(log10 9223372036854775807) = ceil(18.96) = 19.
     */
    private static final int longPrecision = (int)Math.ceil( Math.log10( java.lang.Long.MAX_VALUE ) );

    /**
     * 32-bits float.
     */
    public static final int FLOAT = 6;

    private static final String floatTypeName = "Number";

    /**
     * log10(2^24) = 24 * log10 2 ≈ 7.22, so this is 8.
     */
    private static final int floatPrecision = (int)Math.ceil( Math.log10( Math.pow( 2, 24 ) ) );

    public static final double FLOAT_PRECISION_ERROR = 3.999999886872274e-9;

    /**
     * 64-bits double.
     */
    public static final int DOUBLE = 8;

    private static final String doubleTypeName = "Number";

    /**
     * log10(2^53) = 53 * log10 2 ≈ 15.95, so this is 16.
     */
    private static final int doublePrecision = (int)Math.ceil( Math.log10( Math.pow( 2, 53 ) ) );

    public static final double DOUBLE_PRECISION_ERROR = 4e-16;

    /**
     * True (1) or False (0)
     */
    public static final int BOOLEAN = -7;

    private static final String booleanTypeName = "Boolean";

    private static final int charType = 1;

    /**	Decimal type is same as type BIGDECIMAL	 */

    public static final int BIGDECIMAL = 3;

    private static final String decimalTypeName = "Decimal";

    private static final int dateAlternativeType = 19;

    /**
     * A line of text.
     */

    public static final int STRING = 12;

    private static final String stringTypeName = "String";

    /**
     * String Has max precision of 8096
     */
    private static final int stringPrecision = 8096;

    /**
     * Binary Data.
     */

    public static final int BYTES = -2;

    private static final String binaryTypeName = "Binary";

    /**
     * Character large object.
     */
    public static final int CLOB = 2005;

    private static final String clobTypeName = "CLOB";

    /**
     * Binary large object.
     */
    public static final int BLOB = 2004;

    private static final String blobTypeName = "BLOB";

    /**
     * Filter relation
     */
    public static final int RELATION = Integer.MAX_VALUE;

    private static final String relationTypeName = "RELATION";

    /**
     * A date field.
     */
    public static final int DATE = 91;

    private static final String dateTypeName = "Date";

    /**
     * A time field.
     */
    public static final int TIME = 92;

    private static final String timeTypeName = "Time";

    /**
     * Combined description for a Date and Time Field.
     */

    public static final int TIMESTAMP = 93;

    private static final String timestampTypeName = "DateTime";

    /**
     * Like most type constants in this class, this reuses the JDBC code value;
     * java.sql.Types.ARRAY is also 2003. For these types a JDBC code and a type of this class
     * compare equal directly.
     */
    public static final int ARRAY = 2003;

    private static final String arrayTypeName = "ARRAY";

    /**
     * REFERENCE, CUSTOMER, UNKNOW and RELATION sit at the top of the int range, clear of the JDBC
     * code values the other constants reuse. Switches that mix both kinds of code therefore get no
     * duplicate labels.
     */
    public static final int REFERENCE = Integer.MAX_VALUE - 1;

    private static final String referenceTypeName = "REFERENCE";

    public static final int CUSTOMER = Integer.MAX_VALUE - 2;

    private static final String customerTypeName = "CUSTOMER";

    public static final int UNKNOW = Integer.MAX_VALUE - 3;

    private static final String unknownTypeName = "UNKNOW";

    private static final String countFunctionName = "Count";

    private static final String distinctCountFunctionName = "DistinctCount";

    private static final String minimumFunctionName = "Minimum";

    private static final String maximumFunctionName = "Maximum";

    private static final String percentageFunctionName = "Percentage";

    private static final String permillageFunctionName = "Permillage";

    private static final String differenceFunctionName = "Difference";

    private static final String averageFunctionName = "Average";

    /**
     * Converts a SQL data type to a standard SQL data type.
     * @param sqlType the SQL data type.
     * @return the converted SQL data type.
     */
    public static final int sqlTypeToSqlType(int sqlType) {
        // Only the codes listed below are rewritten. Any other value, including a code JDBC does
        // not define, is returned unchanged.
        switch (sqlType) {
            // OracleTypes.CURSOR
            case -10:
                // Normalized to LONGVARCHAR, so sqlTypeToType yields STRING for this code either
                // way.
                return java.sql.Types.LONGVARCHAR;
            case java.sql.Types.NVARCHAR:
                return java.sql.Types.VARCHAR;
            case java.sql.Types.ROWID:
                return java.sql.Types.CHAR;
            // older date, time and timestamp codes
            case 9:
                // 9 becomes DATE (91); 10 and 11 below become TIME (92) and TIMESTAMP (93).
                return java.sql.Types.DATE;
            case 10:
                return java.sql.Types.TIME;
            case 11:
                return java.sql.Types.TIMESTAMP;
            case java.sql.Types.BOOLEAN:
                // BOOLEAN is folded into BIT. sqlTypeToType maps both to BOOLEAN, so nothing is
                // lost here.
                return java.sql.Types.BIT;
        }
        return sqlType;
    }

    /**
     * Converts a SQL data type to a data type of this class.
     * @param sqlType the SQL data type.
     * @return the converted data type.
     */
    public static final int sqlTypeToType(int sqlType) {
        // Every branch overwrites this. INVALID and NULL share the value 0, so a result of 0
        // cannot tell a NULL column from an invalid type.
        int type = INVALID;
        switch (sqlType) {
            case java.sql.Types.BIGINT:
                type = LONG;
                break;
            case java.sql.Types.BINARY:
                type = BYTES;
                break;
            case java.sql.Types.BIT:
                type = BOOLEAN;
                break;
            case java.sql.Types.BLOB:
                type = BLOB;
                break;
            case java.sql.Types.CHAR:
                type = STRING;
                break;
            case java.sql.Types.CLOB:
                type = CLOB;
                break;
            case java.sql.Types.DECIMAL:
                type = BIGDECIMAL;
                break;
            case java.sql.Types.DATE:
            case 9:
                type = DATE;
                break;
            case java.sql.Types.DOUBLE:
                type = DOUBLE;
                break;
            // JDBC FLOAT is a double-precision type, so it maps to DOUBLE, while single-precision
            // REAL maps to FLOAT. Round trip: typeToSQLType(FLOAT) gives REAL, which maps back to
            // FLOAT here.
            case java.sql.Types.FLOAT:
                type = DOUBLE;
                break;
            case java.sql.Types.INTEGER:
                type = INTEGER;
                break;
            case java.sql.Types.NULL:
                type = NULL;
                break;
            case java.sql.Types.NUMERIC:
                type = BIGDECIMAL;
                break;
            case java.sql.Types.REAL:
                type = FLOAT;
                break;
            case java.sql.Types.SMALLINT:
                type = SHORT;
                break;
            case java.sql.Types.TINYINT:
                type = BYTE;
                break;
            case java.sql.Types.TIME:
            case 10:
                type = TIME;
                break;
            case java.sql.Types.TIMESTAMP:
            case 11:
                type = TIMESTAMP;
                break;
            case java.sql.Types.ARRAY:
                type = ARRAY;
                break;
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY:
                type = BYTES;
                break;
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.NVARCHAR:
            case java.sql.Types.ROWID:
                type = STRING;
                break;
            case java.sql.Types.BOOLEAN:
                type = BOOLEAN;
                break;
            // OracleTypes.CURSOR
            case -10:
                type = STRING;
                break;
            default:
                DSLog l = DSLog.getDSLog(Types.class.getName());
                // The debug check keeps the string concatenation off the path when debug logging
                // is off.
                if (l.isDebugEnabled()) {
                    l.debug("Con not mapping sql type " + sqlType + " to sql type!");
                }
                // An unmapped code passes through as if it were a type of this class. For example,
                // java.sql.Types.OTHER (1111) returns 1111, which getDataTypeName then rejects
                // with IllegalArgumentException.
                type = sqlType;
        }
        return type;
    }

    /**
     * Converts a Field data type to SQL data type.
     * @param type the data type.
     * @return the SQL data type.
     */
    public static int typeToSQLType(int type) {
        switch (type) {
            case Types.BOOLEAN:
                return java.sql.Types.BIT;
            case Types.BYTE:
                return java.sql.Types.TINYINT;
            case Types.BYTES:
                return java.sql.Types.BINARY;
            case Types.DOUBLE:
                return java.sql.Types.DOUBLE;
            case Types.FLOAT:
                return java.sql.Types.REAL;
            case Types.INTEGER:
                return java.sql.Types.INTEGER;
            case Types.LONG:
                return java.sql.Types.BIGINT;
            case Types.SHORT:
                return java.sql.Types.SMALLINT;
            case Types.NULL:
                return java.sql.Types.NULL;
            case Types.BIGDECIMAL:
                return java.sql.Types.DECIMAL;
            case Types.BLOB:
                return java.sql.Types.BLOB;
            case Types.CLOB:
                return java.sql.Types.CLOB;
            case Types.ARRAY:
                return java.sql.Types.ARRAY;
            case Types.STRING:
                return java.sql.Types.VARCHAR;
            case DATE:
                return java.sql.Types.DATE;
            case TIME:
                return java.sql.Types.TIME;
            case TIMESTAMP:
                return java.sql.Types.TIMESTAMP;
            // With assertions enabled, the first assert here throws AssertionError. With them
            // disabled, all four cases fall through to the single return of OTHER.
            case REFERENCE:
                assert false : "Unknow data type!";
            case RELATION:
                assert false : "Unknow data type!";
            case UNKNOW:
                assert false : "Unknow data type!";
            case CUSTOMER:
                assert false : "Unknow data type!";
                return java.sql.Types.OTHER;
            default:
                // With assertions enabled this throws AssertionError; otherwise the
                // RuntimeException below. Either way an unlisted code never yields a JDBC type.
                assert false : "Unknow data type!";
                // Here we throw exception out.
                throw new RuntimeException("Invalid data type : " + type);
        }
    }

    /**
     *
     * @param type int
     * @return boolean
     */
    public static boolean isDate(int type) {
        // Matches DATE and dateAlternativeType (19) only. The older code 9, which isTimeType
        // accepts, does not match here.
        return type == DATE || type == dateAlternativeType;
    }

    /**
     *
     * @param type int
     * @return boolean
     */
    public static boolean isTime(int type) {
        // 10 is the older time code that sqlTypeToSqlType maps to TIME.
        return type == TIME || type == 10;
    }

    /**
     *
     * @param type int
     * @return boolean
     */
    public static boolean isTimestamp(int type) {
        // 11 is the older timestamp code that sqlTypeToSqlType maps to TIMESTAMP.
        return type == TIMESTAMP || type == 11;
    }

    /**
     * Return data type's string
     * @param type int, and it can be any type defined in this class.
     * @exception java.lang.IllegalArgumentException if the value is unacceptable
     */
    public static String getDataTypeName(int type) {
        // BYTE, SHORT, LONG, FLOAT and DOUBLE all share the name "Number", so a name cannot be
        // mapped back to one type. Code 0 yields "Null".
        switch (type) {
            case BOOLEAN:
                return booleanTypeName;
            case BYTE:
                return byteTypeName;
            case BYTES:
                return binaryTypeName;
            case DOUBLE:
                return doubleTypeName;
            case FLOAT:
                return floatTypeName;
            case INTEGER:
                return integerTypeName;
            case LONG:
                return longTypeName;
            case SHORT:
                return shortTypeName;
            case NULL:
                return nullTypeName;
            case BIGDECIMAL:
                return decimalTypeName;
            case REFERENCE:
                return referenceTypeName;
            case RELATION:
                return relationTypeName;
            case BLOB:
                return blobTypeName;
            case CLOB:
                return clobTypeName;
            case ARRAY:
                return arrayTypeName;
            case Types.STRING:
                return stringTypeName;
            case DATE:
                return dateTypeName;
            case TIME:
                return timeTypeName;
            case TIMESTAMP:
                return timestampTypeName;
            case CUSTOMER:
                return customerTypeName;
            case UNKNOW:
                return unknownTypeName;

            default:
                // Unlike sqlTypeToString, which returns an empty string, an unknown code throws
                // here.
                throw new IllegalArgumentException("Invalid data type : " + type);
        }
    }

    /**
     * BIGDECIMAL counts as numeric; BOOLEAN does not.
     */
    public static boolean isNumeric(int type) {
        switch (type) {
            case Types.BYTE:
            case Types.SHORT:
            case Types.INTEGER:
            case Types.LONG:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.BIGDECIMAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts both the older codes 9, 10 and 11 and the standard DATE, TIME and TIMESTAMP.
     */
    public static boolean isTimeType(int type) {
        switch (type) {
            // older date, time and timestamp codes
            case 9:
            case 10:
            case 11:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBooleanType(int type) {
        return type == BOOLEAN;
    }

    public static boolean isIntType(int type) {
        return (type == Types.BYTE || type == Types.SHORT || type == Types.INTEGER || type == Types.LONG);
    }

    public static boolean isFloatType(int type) {
        return (type == Types.FLOAT || type == Types.DOUBLE || type == Types.BIGDECIMAL);
    }

    public static boolean isStringType(int type) {
        return type == STRING;
    }

    /**
     * Check if two types are compatible<br>
     * Two data types are compatible if they meet one of the conditions below:
     * <ul>
     * <li>StringType to StringType
     * <li>NumericType to NumericType
     * <li>BooleanType to BooleanType
     * <li>IsSameType
     * </ul>
     * @param type int
     * @param otherType int
     * @return boolean
     */
    public static boolean isCompatible(int type, int otherType) {
        // The test is symmetric. Any two numeric types are compatible regardless of width, e.g.
        // BYTE with BIGDECIMAL. The last check covers identical non-numeric pairs such as DATE
        // with DATE, while DATE with TIMESTAMP is not compatible.
        if (isStringType(type) && isStringType(otherType)) {
            return true;
        }
        else if (isNumeric(type) && isNumeric(otherType)) {
            return true;
        }
        else if (isBooleanType(type) && isBooleanType(otherType)) {
            return true;
        }
        else if (type == otherType) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Converts SQL data type to data type name string.
     * @param sqlType the SQL data type.
     * @return the data type name string, or an empty string if the type is not mapped.
     */
    public static final String sqlTypeToString(int sqlType) {
        // Codes with no case below, such as BOOLEAN, BLOB, CLOB and ARRAY, return this empty
        // string.
        String type = "";
        switch (sqlType) {
            case java.sql.Types.BIT:
                type = booleanTypeName;
                break;
            case java.sql.Types.BIGINT:
                type = longTypeName;
                break;
            case java.sql.Types.BINARY:
                type = binaryTypeName;
                break;
            case java.sql.Types.VARBINARY:
                type = binaryTypeName;
                break;
            case java.sql.Types.CHAR:
                type = stringTypeName;
                break;
            case java.sql.Types.NVARCHAR:
            case java.sql.Types.ROWID:
                type = stringTypeName;
                break;
            case java.sql.Types.NUMERIC:
                type = decimalTypeName;
                break;
            case java.sql.Types.DECIMAL:
                type = decimalTypeName;
                break;
            case java.sql.Types.INTEGER:
                type = integerTypeName;
                break;
            case java.sql.Types.SMALLINT:
                type = shortTypeName;
                break;
            case java.sql.Types.TINYINT:
                type = byteTypeName;
                break;
            // sqlTypeToType maps JDBC FLOAT to DOUBLE, but floatTypeName and doubleTypeName are
            // both "Number", so the name is the same.
            case java.sql.Types.FLOAT:
                type = floatTypeName;
                break;
            case java.sql.Types.DOUBLE:
                type = doubleTypeName;
                break;
            case java.sql.Types.REAL:
                type = floatTypeName;
                break;
            case java.sql.Types.VARCHAR:
                type = stringTypeName;
                break;
            case java.sql.Types.LONGVARBINARY:
                type = binaryTypeName;
                break;
            case java.sql.Types.LONGVARCHAR:
                type = stringTypeName;
                break;
            // OracleTypes.CURSOR
            case -10:
                type = stringTypeName;
                break;
            case java.sql.Types.DATE:
            case 9:
                type = dateTypeName;
                break;
            case java.sql.Types.TIME:
            case 10:
                type = timeTypeName;
                break;
            case java.sql.Types.TIMESTAMP:
            case 11:
                type = timestampTypeName;
                break;
            case java.sql.Types.NULL:
                type = nullTypeName;
        }
        return type;
    }

    /**
     * Convert int from DatabaseMetaData field to column state
     * @param state columnNoNulls, columnNullable,columnNullableUnknown
     * @return the column state
     */
    public static int sqlIsNullableToType(int state) {
        // The JDBC constants are 0, 1 and 2, so a valid state comes back with the same value. The
        // switch only rejects anything else.
        switch (state) {
            case DatabaseMetaData.columnNoNulls:
                return 0;
            case DatabaseMetaData.columnNullable:
                return 1;
            case DatabaseMetaData.columnNullableUnknown:
                return 2;
            default:
                throw new RuntimeException("Invalid column state convertion");

        }
    }

    /**
     * Convert column state to SQL column state
     * @param state the column state
     * @return columnNoNulls, columnNullable,columnNullableUnknown
     */
    public static int typeIsNullableToSql(int state) {
        // Inverse of sqlIsNullableToType; the two must keep the same 0, 1, 2 numbering.
        switch (state) {
            case 0:
                return DatabaseMetaData.columnNoNulls;
            case 1:
                return DatabaseMetaData.columnNullable;
            case 2:
                return DatabaseMetaData.columnNullableUnknown;
            default:
                throw new RuntimeException("Invalid column state convertion");

        }
    }

    /**
     * Converts java.util.Date in to MirevoDate
     *
     * @param date java.util.Date
     * @return MirevoDate
     */
    public static MirevoDate getMirevoDate(java.util.Date date) {
        // Only the millisecond value is carried over. A null date throws NullPointerException.
        return new MirevoDate(date.getTime());
    }

    /**
     * Converts java.util.Date in to MirevoTime
     *
     * @param date java.util.Date
     * @return MirevoTime
     */
    public static MirevoTime getMirevoTime(java.util.Date date) {
        return new MirevoTime(date.getTime());
    }

    /**
     * Converts java.util.Date in to MirevoTimeStamp
     *
     * @param date java.util.Date
     * @return MirevoTimeStamp
     */
    public static MirevoTimeStamp getMirevoTimeStamp(java.util.Date date) {
        return new MirevoTimeStamp(date.getTime());
    }

    /**
     * Gets SQL date from Mirevo date.
     * @param d the Mirevo date value.
     * @return the SQL date value.
     */
    public static java.util.Date getSQLDate(MirevoDate d) {
        // Returns a java.util.Date, not a java.sql.Date, built from the same millisecond value.
        return new java.util.Date(d.getTime());
    }

    /**
     * Gets SQL date from Mirevo time.
     * @param t the Mirevo time value.
     * @return the SQL date value.
     */
    public static java.util.Date getSQLDate(MirevoTime t) {
        return new java.util.Date(t.getTime());
    }

    /**
     * Gets SQL date from Mirevo timestamp.
     * @param ts the Mirevo timestamp value.
     * @return the SQL date value.
     */
    public static java.util.Date getSQLDate(MirevoTimeStamp ts) {
        return new java.util.Date(ts.getTime());
    }

    /**
     * Gets SQL time from Mirevo date.
     * @param d the Mirevo date value.
     * @return the SQL time value.
     */
    public static java.sql.Time getSQLTime(MirevoDate d) {
        // The whole millisecond value is passed on; no date part is cleared here.
        return new java.sql.Time(d.getTime());
    }

    /**
     * Gets SQL time from Mirevo time.
     * @param t the Mirevo time value.
     * @return the SQL time value.
     */
    public static java.sql.Time getSQLTime(MirevoTime t) {
        return new java.sql.Time(t.getTime());
    }

    /**
     * Gets SQL time from Mirevo timestamp.
     * @param ts the Mirevo timestamp value.
     * @return the SQL time value.
     */
    public static java.sql.Time getSQLTime(MirevoTimeStamp ts) {
        return new java.sql.Time(ts.getTime());
    }

    /**
     * Gets SQL timestamp from Mirevo date.
     * @param d the Mirevo date value.
     * @return the SQL timestamp value.
     */
    public static java.sql.Timestamp getSQLTimestamp(MirevoDate d) {
        // The whole millisecond value is passed on, so a MirevoDate keeps whatever time-of-day
        // it holds.
        return new java.sql.Timestamp(d.getTime());
    }

    /**
     * Gets SQL timestamp from Mirevo time.
     * @param t the Mirevo time value.
     * @return the SQL timestamp value.
     */
    public static java.sql.Timestamp getSQLTimestamp(MirevoTime t) {
        return new java.sql.Timestamp(t.getTime());
    }

    /**
     * Gets SQL timestamp from Mirevo timestamp.
     * @param ts the Mirevo timestamp value.
     * @return the SQL timestamp value.
     */
    public static java.sql.Timestamp getSQLTimestamp(MirevoTimeStamp ts) {
        return new java.sql.Timestamp(ts.getTime());
    }

    /**
     * Returns the numaric data type that both numaric data types are compatible with.
     *
     * @param type int
     * @param otherType int
     * @throws RuntimeException if one of the arguments is not numaric type
     * @return int
     */
    public static int getCompatibleNumaricType(int type, int otherType) {
        if (isNumeric(type) && isNumeric(otherType)) {
            if (type == otherType) {
                return type;
            }
            // The result is the wider type in the order BYTE < SHORT < INTEGER < LONG < FLOAT <
            // DOUBLE < BIGDECIMAL, whichever argument comes first. For example, (LONG, FLOAT) and
            // (FLOAT, LONG) both give FLOAT.
            switch (type) {
                case BYTE:
                    return otherType;
                case SHORT:
                    if (otherType != BYTE) {
                        return otherType;
                    }
                    // Reached only for (SHORT, BYTE); the return below then gives SHORT, the wider
                    // one.
                    break;
                case INTEGER:
                    if (otherType != BYTE && otherType != SHORT) {
                        return otherType;
                    }
                    break;
                case LONG:
                    if (otherType == BYTE || otherType == SHORT || otherType == INTEGER) {
                        return type;
                    }
                    else {
                        return otherType;
                    }
                case FLOAT:
                    if (otherType == DOUBLE || otherType == BIGDECIMAL) {
                        return otherType;
                    }
                    break;
                case BIGDECIMAL:
                    return type;
                // This is the last case, so with no match it falls out of the switch and returns
                // DOUBLE.
                case DOUBLE:
                    if (otherType == BIGDECIMAL) {
                        return otherType;
                    }
            }
            return type;
        }
        else {
            // Also thrown when just one argument is non-numeric, e.g. (INTEGER, STRING).
            throw new RuntimeException("Invalid type, must be numaric");
        }
    }

    /**
     * An unlisted code fails the assert when assertions are enabled; otherwise it returns 0, the
     * same as the types without a precision.
     */
    public static int getMaxPrecision(int type) {
        switch (type) {
            case Types.BOOLEAN:
                return 1;
            case Types.SHORT:
                return shortPrecision;
            case Types.BYTE:
                return bytePrecision;
            case Types.INTEGER:
                return integerPrecision;
            case Types.FLOAT:
                return floatPrecision;
            case Types.LONG:
                return longPrecision;
            case Types.DOUBLE:
                return doublePrecision;
            case Types.BIGDECIMAL:
                return 19;
            case Types.STRING:
                return Types.stringPrecision;
            case Types.DATE:
                return 8;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 8;
            case Types.NULL:return 0;
            case Types.BYTES:return 0;
            case Types.RELATION:return 0;
            case Types.ARRAY:return 0;
            case Types.BLOB:return 0;
            case Types.CLOB:return 0;
            case Types.REFERENCE:return 0;
            case Types.UNKNOW:return 0;
            case Types.CUSTOMER:return 0;
            default:
                assert false : "not support dataType: " + type;
                return 0;
        }
    }

    /**
     * Fixed widths match the Java primitive sizes. 0 marks a type with no fixed width here, such
     * as STRING, BIGDECIMAL or BYTES.
     */
    public static int dataLength(int type) {
        switch (type) {
            case Types.BOOLEAN:
                return 1;
            case Types.BYTE:
                return 1;
            case Types.SHORT:
                return 2;
            case Types.INTEGER:
                return 4;
            case Types.FLOAT:
                return 4;
            case Types.LONG:
                return 8;
            case Types.DOUBLE:
                return 8;
            case Types.BIGDECIMAL:
                return 0;
            case Types.STRING:
                return 0;
            case Types.DATE:
                return 8;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 8;
            case Types.NULL:
                return 0;
            case Types.BYTES:
                return 0;
            case Types.BLOB:
                return 0;
            case Types.CLOB:
                return 0;
            case Types.RELATION:
                return 0;
            case Types.ARRAY:
                return 0;
            case Types.REFERENCE:
                return 0;
            case Types.UNKNOW:
                return 0;
            case Types.CUSTOMER:
                return 0;
            default:
                assert false : "not support dataType: " + type;
                return 0;
        }
    }

    /**
     * This differs from dataLength only for TIMESTAMP (12 instead of 8) and for BLOB and CLOB (8
     * instead of 0). Other sizes must stay in step with dataLength.
     */
    public static int swapDataLength(int type) {
        switch (type) {
            case Types.BOOLEAN:
                return 1;
            case Types.BYTE:
                return 1;
            case Types.SHORT:
                return 2;
            case Types.INTEGER:
                return 4;
            case Types.FLOAT:
                return 4;
            case Types.LONG:
                return 8;
            case Types.DOUBLE:
                return 8;
            case Types.BIGDECIMAL:
                return 0;
            case Types.STRING:
                return 0;
            case Types.DATE:
                return 8;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 12;
            case Types.NULL:
                return 0;
            case Types.BYTES:
                return 0;
            case Types.BLOB:
                return 8;
            case Types.CLOB:
                return 8;
            case Types.RELATION:
                return 0;
            case Types.ARRAY:
                return 0;
            case Types.REFERENCE:
                return 0;
            case Types.UNKNOW:
                return 0;
            case Types.CUSTOMER:
                return 0;
            default:
                assert false : "not support dataType: " + type;
                return 0;
        }
    }

    public static boolean isBoolean(int type) {
        return (type == BOOLEAN || type == Types.BOOLEAN);
    }

    /**
     * Returns the sql type of the aggregated field based on the
     * aggregation function and the original field jdbc type
     *
     * @param functionName string
     * @param type int
     * @return int
     */
    public static int getFuncSqlType(String functionName, int type) {
        int funcSqlType = 0;
        // The base names are matched case-sensitively and the Running variants ignore case. A null
        // functionName throws NullPointerException here.
        if (functionName.equals(countFunctionName) || functionName.equals(distinctCountFunctionName) || functionName.equalsIgnoreCase("RunningCount") || functionName.equalsIgnoreCase("RunningDistinctCount")) {
            funcSqlType = LONG;
        }
        else if (functionName.equals(minimumFunctionName) || functionName.equals(maximumFunctionName) || functionName.equalsIgnoreCase("RunningMaximum") || functionName.equalsIgnoreCase("RunningMinimum")) {
            funcSqlType = type;
        }
        else if (functionName.equals(percentageFunctionName) || functionName.equals(permillageFunctionName)) {
            funcSqlType = FLOAT;
        }
        else if (functionName.equals(differenceFunctionName)) {
            // A non-numeric type yields java.sql.Types.NUMERIC (2), a JDBC code rather than a
            // constant of this class. sqlTypeToType maps that code to BIGDECIMAL.
            funcSqlType = isDifferenceNumeric(type) ? type : java.sql.Types.NUMERIC;
        }
        else if (functionName.equals(averageFunctionName) || functionName.equalsIgnoreCase("RunningAvg")) {
            funcSqlType = DOUBLE;
        }
        else {
            // Any other function name, including an unrecognized one, lands here. Integer types
            // widen to LONG, FLOAT and DOUBLE to DOUBLE, NUMERIC and BIGDECIMAL to BIGDECIMAL, and
            // any other type is kept as given.
            switch (type) {
                case SHORT:
                case INTEGER:
                case LONG:
                case BYTE:
                    funcSqlType = LONG;
                    break;
                case FLOAT:
                case DOUBLE:
                    funcSqlType = DOUBLE;
                    break;
                case java.sql.Types.NUMERIC:
                case BIGDECIMAL:
                    funcSqlType = BIGDECIMAL;
                    break;
                default:
                    funcSqlType = type;
                    break;
                }
        }
        return funcSqlType;
    }

    /**
     * return true if the type is number or float decimal
     * @param type int
     * @return boolean
     */
    private static boolean isDifferenceNumeric(int type) {
        // Besides this class's numeric types, this accepts JDBC NUMERIC (2) and REAL (7). TINYINT,
        // SMALLINT, INTEGER, BIGINT, FLOAT, DOUBLE and DECIMAL already coincide with constants
        // listed here.
        switch (type) {
            case Types.BYTE:
            case Types.SHORT:
            case Types.INTEGER:
            case Types.LONG:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.BIGDECIMAL:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.REAL:
                return true;
        }
        return false;
    }
}
