/*
 * Extends the basic type codes with array, range, security-context, enumeration and variance
 * codes, and maps each code to a display name and a value class, and back again. Arrays are codes
 * 12 to 22 (element code plus 11), ranges are 23 to 30, followed by 31 and 32, and 34 to 37 are
 * variance kinds that accept several types. makeData builds empty values from a code,
 * isAssignableFrom checks type compatibility, and SqlToFml maps JDBC types to codes. The static
 * blocks run in textual order, so the class table is filled before the reverse map is built from
 * it.
 */
package jet.formula;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

/**
 * This class defines the formula data types, including array, range and
 * variance types.
 */
public class DataTypeDef extends DataType {

  /**
   * Offset from a basic code to its array code; for example, CURRENCY 3 plus 11 gives
   * CURRENCYARRAY 14.
   */
  public final static int array = 11;

  public final static int INTEGERARRAY = 12;

  public final static int NUMBERARRAY = 13;

  public final static int CURRENCYARRAY = 14;

  public final static int BOOLEANARRAY = 15;

  public final static int STRINGARRAY = 16;

  public final static int DATEARRAY = 17;

  public final static int TIMEARRAY = 18;

  public final static int DATETIMEARRAY = 19;

  public final static int BINARYARRAY = 20;

  public final static int TEXTARRAY = 21;

  public final static int IMAGEARRAY = 22;

  /**
   * Offset from a basic code to its range code; it equals IMAGEARRAY, so INTEGER 1 plus 22 gives
   * INTEGERRANGE 23.
   */
  public final static int range = 22;

  public final static int INTEGERRANGE = 23;

  public final static int NUMBERRANGE = 24;

  public final static int CURRENCYRANGE = 25;

  public final static int BOOLEANRANGE = 26;

  public final static int STRINGRANGE = 27;

  public final static int DATERANGE = 28;

  public final static int TIMERANGE = 29;

  public final static int DATETIMERANGE = 30;

  public final static int SECURITYCONTEXT = 31;

  public final static int ENUMERATION = 32;

  /**
   * Has no entry in dataTypeClasses and no name in SEDU.
   */
  public final static int TOTALTYPE = 33;

  public final static int NUMVARIANCE = 34;

  public final static int TIMEVARIANCE = 35;

  public final static int ARYVARIANCE = 36;

  public final static int RNGVARIANCE = 37;

  /**
   * Display names indexed by type code from 0 to 32, each wrapped in single quotes.
   */
  private final static String[] SEDU = { "'UNKNOWN TYPE'", "'INTEGER'",
      "'NUMBER'", "'CURRENCY'", "'BOOLEAN'", "'STRING'", "'DATE'", "'TIME'",
      "'DATETIME'", "'BINARY'", "'LONGSTRING'", "'IMAGE'", "'INTEGERARRAY'",
      "'NUMBERARRAY'", "'CURRENCYARRAY'", "'BOOLEANARRAY'", "'STRINGARRAY'",
      "'DATEARRAY'", "'TIMEARRAY'", "'DATETIMEARRAY'", "'BINARYARRAY'",
      "'LONGSTRINGARRAY'", "'IMAGEARRAY'", "'INTEGERRANGE'", "'NUMBERRANGE'",
      "'CURRENCYRANGE'", "'BOOLEANRANGE'", "'STRINGRANGE'", "'DATERANGE'",
      "'TIMERANGE'", "'DATETIMERANGE'", "'SECURITYCONTEXT'", "'ENUMERATION'" };

  /**
   * Class names indexed by type code, in the same order as SEDU.
   */
  public final static String[] typeClass = { "fDbField", "DbBigInt",
      "DbDouble", "fCurrency", "DbBit", "DbChar", "DbDate", "DbTime",
      "DbTimestamp", "DbBinary", "fText", "fImage", "fIntArray", "fNumArray",
      "fCurArray", "fBoolArray", "fStrArray", "fDateArray", "fTimeArray",
      "fDateTimeArray", "fBinaryArray", "fTextArray", "fImageArray",
      "fIntRange", "fNumRange", "fCurRange", "fBoolRange", "fStrRange",
      "fDateRange", "fTimeRange", "fDateTimeRange", "DbSecurityContext",
      "fEnumeration" };

  /**
   * Sized 38 to cover codes 0 to 37; the TOTALTYPE slot stays null.
   */
  private static Class[] dataTypeClasses = new Class[38];

  /**
   * Reverse of dataTypeClasses, keyed by exact class and holding the type code as an Integer.
   */
  private static Hashtable classToTypeIndex;

  private static JRLogger logger;

  static {
    dataTypeClasses[0] = DbValue.class;
    dataTypeClasses[INTEGER] = DbBigInt.class;
    dataTypeClasses[NUMBER] = DbDouble.class;
    dataTypeClasses[CURRENCY] = fCurrency.class;
    dataTypeClasses[BOOLEAN] = DbBit.class;
    dataTypeClasses[STRING] = DbChar.class;
    dataTypeClasses[DATE] = DbDate.class;
    dataTypeClasses[TIME] = DbTime.class;
    dataTypeClasses[DATETIME] = DbTimestamp.class;
    dataTypeClasses[BINARY] = DbBinary.class;
    dataTypeClasses[TEXT] = fText.class;
    dataTypeClasses[IMAGE] = fImage.class;

    dataTypeClasses[INTEGERARRAY] = fIntArray.class;
    dataTypeClasses[NUMBERARRAY] = fNumArray.class;
    dataTypeClasses[CURRENCYARRAY] = fCurArray.class;
    dataTypeClasses[BOOLEANARRAY] = fBoolArray.class;
    dataTypeClasses[STRINGARRAY] = fStrArray.class;
    dataTypeClasses[DATEARRAY] = fDateArray.class;
    dataTypeClasses[TIMEARRAY] = fTimeArray.class;
    dataTypeClasses[DATETIMEARRAY] = fDateTimeArray.class;
    dataTypeClasses[BINARYARRAY] = fBinaryArray.class;
    dataTypeClasses[TEXTARRAY] = fTextArray.class;
    dataTypeClasses[IMAGEARRAY] = fImageArray.class;
    dataTypeClasses[INTEGERRANGE] = fIntRange.class;
    dataTypeClasses[NUMBERRANGE] = fNumRange.class;
    dataTypeClasses[CURRENCYRANGE] = fCurRange.class;
    dataTypeClasses[BOOLEANRANGE] = fBoolRange.class;
    dataTypeClasses[STRINGRANGE] = fStrRange.class;
    dataTypeClasses[DATERANGE] = fDateRange.class;
    dataTypeClasses[TIMERANGE] = fTimeRange.class;
    dataTypeClasses[DATETIMERANGE] = fDateTimeRange.class;
    dataTypeClasses[SECURITYCONTEXT] = DbSecurityContext.class;
    dataTypeClasses[ENUMERATION] = fEnumeration.class;

    dataTypeClasses[NUMVARIANCE] = DbNumber.class;
    dataTypeClasses[TIMEVARIANCE] = DbDateTime.class;
    dataTypeClasses[ARYVARIANCE] = fArray.class;
    dataTypeClasses[RNGVARIANCE] = fRange.class;

  }

  static {
    classToTypeIndex = new Hashtable(50);
    for (int i = 0; i < dataTypeClasses.length; i++) {
      // The TOTALTYPE slot is null, and Hashtable rejects null keys with a NullPointerException,
      // so this slot is skipped.
      if (i == TOTALTYPE) {
        continue;
      }
      // If two codes shared a class, the later code would replace the earlier one; each class
      // appears once in the table above.
      classToTypeIndex.put(dataTypeClasses[i], new Integer(i));
    }
    logger = JRLogger.getLogger(DataTypeDef.class.getName());
  }

  /**
   * Only codes 0 to 32 have names; larger codes throw ArrayIndexOutOfBoundsException.
   */
  public static String toString(int fmlType) {
    return SEDU[fmlType];
  }

  /**
   * Strips the surrounding quotes, e.g. 'INTEGER' becomes INTEGER.
   */
  public static String toTypeString(int fmlType) {
    return SEDU[fmlType].substring(1, SEDU[fmlType].length() - 1);
  }

  /**
   * Basic types get a default column description (precision and scale -1) and are constructed
   * directly. Every other code is instantiated through its class's no-argument constructor. Any
   * failure, including a code with no class such as TOTALTYPE, is logged and returns null.
   */
  public static DbValue makeData(int type) {
    try {
      DbColDesc cd = DataTypeDef.isBasic(type) ? toDbColDesc(type, -1, -1)
          : null;
      switch (type) {
      case INTEGER:
        return new DbBigInt(cd);
      case NUMBER:
        return new DbDouble(cd);
      case CURRENCY:
        return new fCurrency(cd);
      case BOOLEAN:
        return new DbBit(cd);
      case STRING:
        return new DbChar(cd);
      case DATE:
        return new DbDate(cd);
      case TIME:
        return new DbTime(cd);
      case DATETIME:
        return new DbTimestamp(cd);
      case BINARY:
        return new DbBinary(cd);
      case TEXT:
        return new fText(cd);
      case IMAGE:
        return new fImage(cd);
      // VARIANCE (0) counts as basic but has no case above, so it also reaches this branch and is
      // built by reflection from DbValue.class.
      default:
        return (DbValue) DataTypeDef.dataTypeClasses[type].newInstance();
      }
    } catch (Exception e) {
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
      return null;
    }
  }

  /**
   * Maps Java classes to potential data types for the corresponding data
   * objects.
   */
  public static int ClassToDataType(Class c) throws Exception {
    // The lookup uses the exact class, so a class that is not listed, including a subclass of a
    // listed one, gives null, and unboxing that null throws NullPointerException.
    return ((Integer) DataTypeDef.classToTypeIndex.get(c)).intValue();
  }

  /**
   * Maps type code into Class of java.
   */
  public static Class DataTypeToClass(int fmlType) {
    return DataTypeDef.dataTypeClasses[fmlType];
  }

  /**
   * Returns true if type is basic type.
   */
  public static final boolean isBasic(int fmlType) {
    // True for 0 through 11, including VARIANCE; negative codes also pass.
    return fmlType <= IMAGE;
  }

  /**
   * Returns true if type is array type.
   */
  public static final boolean isArray(int fmlType) {
    return fmlType > IMAGE && fmlType <= IMAGEARRAY;
  }

  /**
   * Returns true if type is range type.
   */
  public static final boolean isRange(int fmlType) {
    // True only for 23 to 30; security context, enumeration and the variance codes are excluded.
    return fmlType > IMAGEARRAY && fmlType < SECURITYCONTEXT;
  }

  /**
   * Returns true if type is currency type.
   */
  public static final boolean isCurrency(int fmlType) {
    int component = -1;
    // Arrays are reduced to their element code, e.g. CURRENCYARRAY 14 becomes 3. Range codes are
    // not reduced, so CURRENCYRANGE gives false.
    if (isArray(fmlType))
      component = fmlType - 11;
    else
      component = fmlType;
    return component == CURRENCY;
  }

  /**
   * Returns true if type is variance type.
   */
  public static final boolean isVariance(int fmlType) {
    switch (fmlType) {
    case VARIANCE:
    case NUMVARIANCE:
    case TIMEVARIANCE:
    case ARYVARIANCE:
    case RNGVARIANCE:
      return true;
    }
    return false;
  }

  /**
   * Integer-family and decimal-family SQL types become CURRENCY when the flag is set, and INTEGER
   * or NUMBER otherwise. Any SQL type not listed falls back to VARIANCE.
   */
  public static final int SqlToFml(int sqltype, boolean currency) {
    switch (sqltype) {
    case Types.BIT:
      return BOOLEAN;
    case Types.TINYINT:
    case Types.BIGINT:
    case Types.INTEGER:
    case Types.SMALLINT:
      return currency ? CURRENCY : INTEGER;
    case Types.LONGVARBINARY:
    case Types.BLOB:
      return IMAGE;
    case Types.VARBINARY:
    case Types.BINARY:
      return BINARY;
    case Types.LONGVARCHAR:
    case Types.CLOB:
      return TEXT;
    case Types.CHAR:
    case Types.VARCHAR:
      return STRING;
    case Types.NUMERIC:
    case Types.DECIMAL:
    case Types.FLOAT:
    case Types.REAL:
    case Types.DOUBLE:
      return currency ? CURRENCY : NUMBER;
    case Types.DATE:
      return DATE;
    case Types.TIME:
      return TIME;
    case Types.TIMESTAMP:
      return DATETIME;
    }
    return DataType.VARIANCE;
  }

  /**
   * Tells whether a value of type rval may be stored where type lval is expected. For example,
   * isAssignableFrom(CURRENCY, INTEGER) is true, but isAssignableFrom(INTEGER, CURRENCY) is false.
   */
  public static boolean isAssignableFrom(int lval, int rval) {
    boolean rtn = true;
    switch (lval) {
    case VARIANCE:
    {
      // VARIANCE accepts a value of any type.
      break;
    }
    case NUMVARIANCE:
    {
      switch (rval) {
      case INTEGER:
      case NUMBER:
      case CURRENCY:
        break;
      default:
        rtn = false;
      }
      break;
    }
    case TIMEVARIANCE:
    {
      switch (rval) {
      case DATE:
      case TIME:
      case DATETIME:
        break;
      default:
        rtn = false;
      }
      break;
    }
    case ARYVARIANCE:
    {
      rtn = isArray(rval);
      break;
    }
    case RNGVARIANCE:
    {
      rtn = isRange(rval);
      break;
    }     
    case INTEGER:
    {
      // INTEGER and NUMBER accept each other but not CURRENCY.
      switch (rval) {
      case INTEGER:
      case NUMBER:
        break;
      default:
        rtn = false;
      }
      break;
    }
    case NUMBER:
    {
      switch (rval) {
      case INTEGER:
      case NUMBER:
        break;
      default:
        rtn = false;
      }
      break;
    }
    case CURRENCY:
    {
      switch (rval) {
      case INTEGER:
      case NUMBER:
      case CURRENCY:
        break;
      default:
        rtn = false;
      }
      break;
    }
    default:
    {
      // All remaining targets, including arrays, ranges and NUMVARIANCE's non-numeric peers, need
      // an exact type match.
      rtn = lval==rval;
    }
    }
    return rtn;
  }

}
