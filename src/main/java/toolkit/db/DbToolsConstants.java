/*
 * Shared constants for database connection settings: numeric codes for the database kind and for
 * each connection option, paired with their display names. Each option's string constant is taken
 * from the EnumerationConstant name array at the index equal to its numeric code, so a code and
 * its name must change together.
 */
package toolkit.db;

import jet.naming.EnumerationConstant;

public interface DbToolsConstants
{
	/**
	 * Database names that pair with the DB_ codes below; DB_OTHER has no name.
	 */
	public static final String DBN_MS_SQL_SERVER                  = "Microsoft SQL Server";
	public static final String DBN_MS_ACCESS                      = "ACCESS";
	public static final String DBN_MS_TEXT                        = "TEXT";
	public static final String DBN_XDB                            = "XDB";
	public static final String DBN_ORACLE                         = "ORACLE";
	public static final String DBN_MONGO						  = "MONGODB";
	
	/**
	 * Database kind codes; their order differs from the names above, e.g. DB_XDB is 3 and
	 * DB_MS_TEXT is 4.
	 */
	public static final int DB_OTHER                      = 0;
	public static final int DB_MS_SQL_SERVER              = 1;
	public static final int DB_MS_ACCESS                  = 2;
	public static final int DB_XDB                        = 3;
	public static final int DB_MS_TEXT                    = 4;
	public static final int DB_ORACLE                     = 5;
	public static final int DB_MONGO					  = 6;
	
	/**
	 * Qualified-name pattern codes 0 to 2, also used as indexes into
	 * QUALIFIEDNAMEPATTERN_STR_NAMES.
	 */
	public static final int OPT_1P                        = 0;
	public static final int OPT_2P                        = 1;
	public static final int OPT_3P                        = 2;
	public static final String STR_OPT_1P                 = EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[0];
	public static final String STR_OPT_2P                 = EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[1];
	public static final String STR_OPT_3P                 = EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[2];
	
	/**
	 * The default read-only code is 1, not 0, so STR_READ_ONLY_DEFAULT takes element 1 and
	 * STR_READ_ONLY_FALSE takes element 0.
	 */
	public static final int READ_ONLY_DEFAULT             = 1;
	public static final int READ_ONLY_TRUE                = 2;
	public static final int READ_ONLY_FALSE               = 0;
	public static final String STR_READ_ONLY_DEFAULT      = EnumerationConstant.READONLY_STR_NAMES[1];
	public static final String STR_READ_ONLY_TRUE         = EnumerationConstant.READONLY_STR_NAMES[2];
	public static final String STR_READ_ONLY_FALSE        = EnumerationConstant.READONLY_STR_NAMES[0];
	
	/**
	 * Isolation codes 0 to 5 index TRANSACTIONISOLATION1_STR_NAMES. They are not
	 * java.sql.Connection values (there TRANSACTION_SERIALIZABLE is 8), so they cannot be passed
	 * to setTransactionIsolation unchanged.
	 */
	public static final int TRANSACTION_DEFAULT           = 0;
	public static final int TRANSACTION_NONE              = 1;
	public static final int TRANSACTION_READ_UNCOMMITTED  = 2;	
	public static final int TRANSACTION_READ_COMMITTED    = 3;
	public static final int TRANSACTION_REPEATABLE_READ   = 4;
	public static final int TRANSACTION_SERIALIZABLE      = 5;
	public static final String STR_TRANSACTION_DEFAULT           = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[0];
	public static final String STR_TRANSACTION_NONE              = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[1];
	public static final String STR_TRANSACTION_READ_UNCOMMITTED  = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[2];	
	public static final String STR_TRANSACTION_READ_COMMITTED    = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[3];
	public static final String STR_TRANSACTION_REPEATABLE_READ   = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[4];
	public static final String STR_TRANSACTION_SERIALIZABLE      = EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[5];
	
	/**
	 * Extra-name pattern codes 0 and 1 index EXTRANAMEPATTERN_STR_NAMES.
	 */
	public static final int EXTRA_NAME_JDBC               = 0;
	public static final int EXTRA_NAME_USERDEFINED        = 1;
	public static final String STR_EXTRA_NAME_JDBC        = EnumerationConstant.EXTRANAMEPATTERN_STR_NAMES[0];
	public static final String STR_EXTRA_NAME_USERDEFINED = EnumerationConstant.EXTRANAMEPATTERN_STR_NAMES[1];
	public static final String STR_JDBC_EXTRA_NAME_CHARS  = "";
	/**
	 * A single double quote used as the identifier quote character.
	 */
	public static final String STR_JDBC_QUOTE_CHAR        = "\"";
	public static final String STR_EXTRA_KEYWORDS = "";
	
	/**
	 * Encoding pattern codes 0 to 2 index ENCODINGPATTERN_STR_NAMES.
	 */
	public static final int ENCODING_AUTO                 = 0;
	public static final int ENCODING_YES                  = 1;
	public static final int ENCODING_NO                   = 2;
	public static final String STR_ENCODING_AUTO          = EnumerationConstant.ENCODINGPATTERN_STR_NAMES[0];
	public static final String STR_ENCODING_YES           = EnumerationConstant.ENCODINGPATTERN_STR_NAMES[1];
	public static final String STR_ENCODING_NO            = EnumerationConstant.ENCODINGPATTERN_STR_NAMES[2];
	
	/**
	 * URL prefix and driver class names for JDBC-ODBC bridge connections.
	 */
	public static final String JDBC_ODBC_BRIDGE           = "jdbc:odbc:";
	public static final String strSUNJDBCODBCBridge       = "sun.jdbc.odbc.JdbcOdbcDriver";
	public static final String strMicrosoftJDBCODBCBridge = "com.ms.jdbc.odbc.JdbcOdbcDriver";
	
	public static final String JDBC_MIREVO_OBJECT_PROTOCAL = "jdbc:mirevo:object";

	public static final String sExtraNameChar = "";
	public static final String strExtraKeywords = ""; 
	
	/**
	 * Default patterns; the timestamp pattern is the date and time patterns joined by a space,
	 * with milliseconds (.SSS) added.
	 */
	public static final String DEF_DATE_FORMAT      = "yyyy-MM-dd";
	public static final String DEF_TIME_FORMAT      = "HH:mm:ss";
	public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	//special field identifiers
	public static final String[] SPECIAL_FIELDS = {"UserName", "RoleName"};
	//return value of the DbTools.isSpecialField when it is normal field
	public static final int NORMAL_FIELD = -1;
	//the index of USER_NAME in array SPECIAL_FIELDS
	public static final int USER_NAME = 0;
	//the index of ROLE_NAME in array SPECIAL_FIELDS
	public static final int ROLE_NAME = 1;	

}
