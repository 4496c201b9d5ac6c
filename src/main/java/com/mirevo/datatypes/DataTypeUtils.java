/*
 * Maps SQL type codes to display defaults for a column: horizontal and vertical alignment codes,
 * format pattern strings, whether values can be compared, and which aggregate function names
 * apply. It also keeps static choice lists for SQL types, nullability, the currency flag, and BSON
 * type and binary subtype codes. These lists are built once in the static initializer, along with
 * two public maps from BSON codes to readable names. All members are static, so the choice Vectors
 * and name maps are shared by every caller. Two small helpers turn a category into an SQL type and
 * widen a float to a double.
 */
package com.mirevo.datatypes;

import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

// data types are SQL type codes as in java.sql.Types
public class DataTypeUtils {

	/**
	 * Returns 1 for the numeric types and 0 for text, binary, boolean, date/time, object and LOB
	 * types. Codes not listed, such as NCHAR, fall through to the final return and also give 0.
	 */
	public static int getDefaultHAlignment(int dataType) {
		switch (dataType) {
		case Types.BIT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.NULL:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.BOOLEAN:
		case Types.DATALINK:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.OTHER:
		case Types.JAVA_OBJECT:
		case Types.DISTINCT:
		case Types.STRUCT:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
		case Types.REF:
			return 0;
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return 1;
		}
		return 0;
	}

	/**
	 * Every listed case and the fallback return 0, so the result is 0 for any input code.
	 */
	public static int getDefaultVAlignment(int dataType) {
		switch (dataType) {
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
		case Types.BOOLEAN:
		case Types.DATALINK:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.OTHER:
		case Types.JAVA_OBJECT:
		case Types.DISTINCT:
		case Types.STRUCT:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
		case Types.REF:
			return 0;
		}
		return 0;
	}

	/**
	 * Picks a pattern string by type group. Integers get "#####", decimals and floats get
	 * "#,###.00", and text, binary and LOB types get the placeholder "XXXXXXXXX...". DATE, TIME
	 * and TIMESTAMP each get their own pattern, and BIT or BOOLEAN get "True/False". Any other
	 * code, such as OTHER or STRUCT, yields the empty string and never null.
	 */
	public static String getDefaultFormat(int dataType) {
		String format = null;
		switch (dataType) {
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			format = "#####";
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			format = "#,###.00";
			break;
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
			format = "XXXXXXXXX...";
			break;
		case Types.DATE:
			format = "M/d/yyyy";
			break;
		case Types.TIME:
			format = "h:mm:ss a";
			break;
		case Types.TIMESTAMP:
			format = "M/d/yyyy h:mm:ss a";
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			format = "True/False";
			break;
		default:
			format = "";
		}
		return format;
	}

	/**
	 * Shared choice lists. The getters below hand out these same Vector instances, so a change
	 * made through one caller is seen by all.
	 */
	private static Vector sqlTypeChoices = new Vector();

	private static Vector nullableChoices = new Vector();

	private static Vector isCurrencyChoices = new Vector();
	/**
	 * The BSON lists and maps have no initializers and are assigned in the static block; the two
	 * final maps must be assigned there exactly once.
	 */
	private static Vector bsonDataTypeChoices;
	public final static HashMap bsonDataTypeNameMap;
	private static Vector bsonBinarySubTypeChoices;
	public final static HashMap bsonBinarySubDataTypeNameMap;

	static {
		// Integer codes as used by java.sql.Types, added in ascending numeric order, form the SQL
		// type choices.
		sqlTypeChoices.add(new Integer(-7));
		sqlTypeChoices.add(new Integer(-6));
		sqlTypeChoices.add(new Integer(-5));
		sqlTypeChoices.add(new Integer(-4));
		sqlTypeChoices.add(new Integer(-3));
		sqlTypeChoices.add(new Integer(-2));
		sqlTypeChoices.add(new Integer(-1));
		sqlTypeChoices.add(new Integer(1));
		sqlTypeChoices.add(new Integer(2));
		sqlTypeChoices.add(new Integer(3));
		sqlTypeChoices.add(new Integer(4));
		sqlTypeChoices.add(new Integer(5));
		sqlTypeChoices.add(new Integer(6));
		sqlTypeChoices.add(new Integer(7));
		sqlTypeChoices.add(new Integer(8));
		sqlTypeChoices.add(new Integer(12));
		sqlTypeChoices.add(new Integer(16));
		sqlTypeChoices.add(new Integer(91));
		sqlTypeChoices.add(new Integer(92));
		sqlTypeChoices.add(new Integer(93));
		sqlTypeChoices.add(new Integer(2003));
		sqlTypeChoices.add(new Integer(2004));
		sqlTypeChoices.add(new Integer(2005));

		// Three nullability codes, 0 to 2.
		nullableChoices.add(new Integer(0));
		nullableChoices.add(new Integer(1));
		nullableChoices.add(new Integer(2));

		// Currency flag as 0 or 1.
		isCurrencyChoices.add(new Integer(0));
		isCurrencyChoices.add(new Integer(1));
		
		bsonDataTypeChoices = new Vector();
		bsonDataTypeNameMap = new HashMap();
		bsonBinarySubTypeChoices = new Vector();
		bsonBinarySubDataTypeNameMap = new HashMap();
		
		// BSON type codes in list order; 255 is added before 127, so the tail of the list is not
		// sorted.
		bsonDataTypeChoices.add(new Integer(1));
		bsonDataTypeChoices.add(new Integer(2));
		bsonDataTypeChoices.add(new Integer(3));
		bsonDataTypeChoices.add(new Integer(4));
		bsonDataTypeChoices.add(new Integer(5));
		bsonDataTypeChoices.add(new Integer(6));
		bsonDataTypeChoices.add(new Integer(7));
		bsonDataTypeChoices.add(new Integer(8));
		bsonDataTypeChoices.add(new Integer(9));
		bsonDataTypeChoices.add(new Integer(10));
		bsonDataTypeChoices.add(new Integer(11));
		bsonDataTypeChoices.add(new Integer(12));
		bsonDataTypeChoices.add(new Integer(13));
		bsonDataTypeChoices.add(new Integer(14));
		bsonDataTypeChoices.add(new Integer(15));
		bsonDataTypeChoices.add(new Integer(16));
		bsonDataTypeChoices.add(new Integer(17));
		bsonDataTypeChoices.add(new Integer(18));
		bsonDataTypeChoices.add(new Integer(255));
		bsonDataTypeChoices.add(new Integer(127));

		// Every code added to bsonDataTypeChoices gets a name here, so a lookup by any listed
		// choice finds an entry. Any other code gives null from HashMap.get.
		bsonDataTypeNameMap.put(new Integer(1), "Floating point");
		bsonDataTypeNameMap.put(new Integer(2), "UTF-8 string");
		bsonDataTypeNameMap.put(new Integer(3), "Embedded document");
		bsonDataTypeNameMap.put(new Integer(4), "Array (only contain simple data)");
		bsonDataTypeNameMap.put(new Integer(5), "Binary data");
		bsonDataTypeNameMap.put(new Integer(6), "Undefined");
		bsonDataTypeNameMap.put(new Integer(7), "ObjectId");
		bsonDataTypeNameMap.put(new Integer(8), "Boolean");
		bsonDataTypeNameMap.put(new Integer(9), "UTC datetime");
		bsonDataTypeNameMap.put(new Integer(10), "Null value");
		bsonDataTypeNameMap.put(new Integer(11), "Regular expression");
		bsonDataTypeNameMap.put(new Integer(12), "DBPointer");
		
		bsonDataTypeNameMap.put(new Integer(13), "JavaScript code");
		bsonDataTypeNameMap.put(new Integer(14), "Symbol");
		bsonDataTypeNameMap.put(new Integer(15), "JavaScript code w/ scope");
		bsonDataTypeNameMap.put(new Integer(16), "32-bit Integer");
		bsonDataTypeNameMap.put(new Integer(17), "Timestamp");
		bsonDataTypeNameMap.put(new Integer(18), "64-bit integer");
		bsonDataTypeNameMap.put(new Integer(255), "Min key");
		bsonDataTypeNameMap.put(new Integer(127), "Max key");
		
		// Binary subtype codes 0 to 5 and 128, each paired with a name in the map below.
		bsonBinarySubTypeChoices.add(new Integer(0));
		bsonBinarySubTypeChoices.add(new Integer(1));
		bsonBinarySubTypeChoices.add(new Integer(2));
		bsonBinarySubTypeChoices.add(new Integer(3));
		bsonBinarySubTypeChoices.add(new Integer(4));
		bsonBinarySubTypeChoices.add(new Integer(5));
		bsonBinarySubTypeChoices.add(new Integer(128));
		
		bsonBinarySubDataTypeNameMap.put(new Integer(0), "Binary / Generic");
		bsonBinarySubDataTypeNameMap.put(new Integer(1), "Function");
		bsonBinarySubDataTypeNameMap.put(new Integer(2), "Binary (Old)");
		bsonBinarySubDataTypeNameMap.put(new Integer(3), "UUID (Old)");
		bsonBinarySubDataTypeNameMap.put(new Integer(4), "UUID");
		bsonBinarySubDataTypeNameMap.put(new Integer(5), "MD5");
		bsonBinarySubDataTypeNameMap.put(new Integer(128), "User defined");
	}

	
	/**
	 * Returns the shared list itself rather than a copy, like the other choice getters.
	 */
	public static Vector getBsonDataTypeChoiceVector(){
		return bsonDataTypeChoices;
	}
	
	public static Vector getBsonBinarySubTypeChoiceVector(){
		return bsonBinarySubTypeChoices;
	}

	public static Vector getSQLTypeChoiceVector() {
		return sqlTypeChoices;
	}

	public static Vector getNullableChoiceVector() {
		return nullableChoices;
	}

	public static Vector getIsCurrencyChoiceVector() {
		return isCurrencyChoices;
	}

	/**
	 * Returns true for numeric, character, date/time and ARRAY codes, and false for binary, long
	 * text, OTHER and LOB codes. Any code not listed, for example BOOLEAN or NULL, also gives
	 * false.
	 */
	public static boolean isCompareAble(int dataType) {
		switch (dataType) {
		case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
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
			return true;
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.OTHER:
		case Types.BLOB:
		case Types.CLOB:
			return false;
		}
		return false;
	}

	/**
	 * Builds a new array on each call, so the caller may change it freely. Numeric types get the
	 * full set with sums, averages and deviations. CHAR, VARCHAR and date/time types get count,
	 * minimum, maximum and distinct-count forms. Binary, LOB, BIT, OTHER, ARRAY and any unlisted
	 * code, for example BOOLEAN, get only Count and RunningCount.
	 */
	public static String[] getAvailableAggFunction(int dataType) {
		switch (dataType) {
		case Types.BIT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.OTHER:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
			return new String[] { "Count", "RunningCount" };
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return new String[] { "Count", "Sum", "Average", "Maximum",
					"Minimum", "DistinctCount", "RunningCount", "RunningSum",
					"RunningAvg", "RunningMaximum", "RunningMinimum",
					"RunningDistinctCount", "PopulationStdDev", "StdDev",
					"Variance" };
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return new String[] { "Count", "Maximum", "Minimum",
					"DistinctCount", "RunningCount", "RunningMaximum",
					"RunningMinimum", "RunningDistinctCount" };
		}
		return new String[] { "Count", "RunningCount" };
	}

	/**
	 * Chooses a pattern first by formatType and, for formatType 2, by dataStyle. -1 defers to the
	 * one-argument version, 1 and 4 give the placeholder, 3 gives a number pattern for numeric
	 * types and "" otherwise, and any other formatType gives "". For example, formatType 2 with
	 * dataStyle 12 and dataType DATE gives "M/d/yyyy h:mm:ss a", while the same call with TIME
	 * gives "h:mm:ss a".
	 */
	public static String getDefaultFormat(int dataType, int formatType, int dataStyle){
		String format = null;
		switch(formatType){
		case -1:
			format = getDefaultFormat(dataType);
			break;
		case 1:
			format = "XXXXXXXXX...";
			break;
		case 3:
			switch(dataType){
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				format = "#####";
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				format = "#,###.00";
				break;
			default:
				format = "";
			}
			break;
		case 2:
			switch (dataStyle) {
			case 5:
			case 21:
			case 23:
			case 24:
				format = "M/d/yyyy";
				break;
			case 2:
			case 20:
			case 22:
				format = "M/yyyy";
				break;
			case 1:
				format = "yyyy";
				break;
			case 10:
				// Style 10 yields an hour-only pattern: just "h" for TIME, otherwise the date
				// followed by "h".
				format = (dataType == Types.TIME? "h" : "M/d/yyyy h");
				break;	
			case 12 :
			case 13 :
			    if (dataType==Types.TIME)
			    	format="h:mm:ss a";
			    else
			    	format="M/d/yyyy h:mm:ss a";
			    break;
			// Unknown dataStyle values give the empty string.
			default :
				format="";
				break;
			}
			break;
		case 4:
			format = "XXXXXXXXX...";
			break;
		default:
			format="";
		}
		return format;
	}
	
    /**
     * Categories -1 and 1 to 3 keep the given sqlType. Category 4 returns code 12 whatever sqlType
     * is, and any other category returns -26803.
     */
    public static int getSqlType(int sqlType, int category, int subType) {
        switch(category){
            case -1:
            case 1 :
            case 2 :
            case 3:
                return sqlType;
            case 4 :
                return 12;
        }
        return -26803;
    }
    
	/**
	 * Widens through the float's decimal string, so the double keeps the short decimal form: 0.1f
	 * gives 0.1, whereas a plain cast would give 0.10000000149011612. The Double from valueOf is
	 * auto-unboxed to the primitive return value.
	 */
	public static double toDouble(float f){
		return Double.valueOf(String.valueOf(f));
	}

}
