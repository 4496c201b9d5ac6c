package toolkit.db.api;

import toolkit.db.DbTools;

/**
 * Used to contain the detailed information of a connection.
 */
public class ConnectionInfo {

	/**
	 * These isolation codes belong to this class and are not the java.sql.Connection values. There
	 * NONE is 0, READ_COMMITTED is 2 and SERIALIZABLE is 8; here they are 1, 3 and 5. Map the
	 * codes explicitly, never pass them straight to the driver.
	 */
	public static final int	TRANSACTION_DEFAULT = 0;

	public static final int TRANSACTION_NONE = 1;

	public static final int TRANSACTION_READ_UNCOMMITTED = 2;

	public static final int TRANSACTION_READ_COMMITTED = 3;

	public static final int TRANSACTION_REPEATABLE_READ = 4;

	public static final int TRANSACTION_SERIALIZABLE = 5;

	/**
	 * The read-only default is 1 and false is 0, so do not treat this value as zero or nonzero
	 * like a boolean.
	 */
	public static final int READ_ONLY_DEFAULT = 1;

	public static final int READ_ONLY_TRUE = 2;

	public static final int READ_ONLY_FALSE = 0;

	/**
	 * These codes select how table names are qualified: not at all, with two parts, or with three
	 * parts.
	 */
	public static final int TABLE_QUALIFIED_PATTERN_UNQUALIFIED = 0;

	public static final int TABLE_QUALIFIED_PATTERN_TWO_PARTS = 1;

	public static final int TABLE_QUALIFIED_PATTERN_THREE_PARTS = 2;

	/**
	 * This chooses between the driver's getExtra...Name() characters and user-defined ones.
	 */
	public static final int EXTRA_NAME_JDBC = 0;

	public static final int EXTRA_NAME_USERDEFINED = 1;

	/**
	 * Encoding is automatic (0), forced on (1) or forced off (2).
	 */
	public static final int ENCODING_AUTO = 0;

	public static final int ENCODING_YES = 1;

	public static final int ENCODING_NO = 2;

	/** the driver for the connection */
	private String driver;

	/** the host machine url for database */
	private String url;

	/** the user for the login */
	private String user;

	/** the password for the login */
	private transient String password;

	/** the date format */
	private String dateFormat;

	/** the time format */
	private String timeFormat;

	/** the timestamp format */
	private String timestampFormat;

	/** the transaction isolation option */
	private int transactionIsolation = TRANSACTION_DEFAULT;

	/** the read only option */
	private int readOnly = READ_ONLY_DEFAULT;

	/** 0 = unqualified, 1 = 2 parts qualified, 2 = 3 parts qualified */
	private int qualifiedNamePattern = TABLE_QUALIFIED_PATTERN_UNQUALIFIED;

	/** 0 = jdbc driver, 1 = user defined */
	private int extraNamePattern =  EXTRA_NAME_JDBC;

	/** 0 = auto, 1 = yes, 2 = no */
	private int encodingPattern = ENCODING_AUTO;

	/**
	 * Constructor.
	 *
	 * @param driver
	 *            the driver of this connection
	 * @param url
	 *            the url for the database
	 * @param user
	 *            the user to login
	 * @param password
	 *            the password for the user to login
	 * @param dateFormat
	 *            the date format to use in the generated sql
	 * @param timeFormat
	 *            the time format to use in the generated sql
	 * @param timestampFormat
	 *            the timestamp format to use in the generated sql
	 * @param transactionIsolation
	 *            the transaction isolation option
	 * @param readOnly
	 *            the read only option
	 * @param qualifiedNamePattern
	 *            what pattern to qualify the sql statement
	 * @param extraNamePattern
	 *            use jdbc getExtra..Name() or user defined
	 * @param encodingPattern
	 *            use the encoding pattern or not?
	 */
	public ConnectionInfo(String driver, String url, String user,
							String password,
							String dateFormat,
							String timeFormat,
							String timestampFormat,
							int    transactionIsolation,
							int    readOnly,
							int    qualifiedNamePattern,
							int    extraNamePattern,
							int    encodingPattern) {
		// Values are stored as given, with no range check against the constants above.
		this.driver 				= driver;
		this.url                    = url;
		this.user                   = user;
		this.password               = password;
		this.dateFormat             = dateFormat;
		this.timeFormat             = timeFormat;
		this.timestampFormat        = timestampFormat;
		this.transactionIsolation   = transactionIsolation;
		this.readOnly               = readOnly;
		this.qualifiedNamePattern   = qualifiedNamePattern;
		this.extraNamePattern       = extraNamePattern;
		this.encodingPattern        = encodingPattern;
	}

	/** The driver for the connection */
	public String getDriver() {
		return driver;
	}

	/** The host machine url for the database*/
	public String getURL() {
		return url;
	}

	public String getUser() {
		return this.user;
	}

	public String getPassword() {
		return this.password;
	}

	public String getDateFormat() {
		return this.dateFormat;
	}

	public String getTimeFormat() {
		return this.timeFormat;
	}

	public String getTimestampFormat() {
		return this.timestampFormat;
	}

	public int getTransactionIsolation() {
		return this.transactionIsolation;
	}

	public int getReadOnly() {
		return this.readOnly;
	}

	public int getQualifiedNamePattern() {
		return this.qualifiedNamePattern;
	}

	public int getExtraNamePattern() {
		return this.extraNamePattern;
	}

	public int getEncodingPattern() {
		return this.encodingPattern;
	}

	/**
	 * The driver, URL, user and the three formats are compared ignoring case. The password is
	 * compared exactly, and the integer options are compared by value. Every string field must be
	 * non-null, or this throws.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ConnectionInfo) {
			ConnectionInfo info = (ConnectionInfo) obj;
			return(this.driver.equalsIgnoreCase(info.getDriver())) &&
					(this.url.equalsIgnoreCase(info.getURL()))&&
					(this.user.equalsIgnoreCase(info.getUser()))&&
					(this.password.equals(info.getPassword()))&&
					(this.dateFormat.equalsIgnoreCase(info.getDateFormat()))&&
					(this.timeFormat.equalsIgnoreCase(info.getTimeFormat()))&&
                    (this.timestampFormat.equalsIgnoreCase(info.getTimestampFormat()))&&
					(this.transactionIsolation == info.getTransactionIsolation())&&
					(this.readOnly == info.getReadOnly())&&
					(this.qualifiedNamePattern == info.getQualifiedNamePattern())&&
					(this.extraNamePattern == info.getExtraNamePattern())&&
					(this.encodingPattern == info.getEncodingPattern());
			} else {
			return false;
		}
	}

	/**
	 * The integer options are shown as names through DbTools instead of as raw codes.
	 */
	public String toString() {
		return super.toString() + "[ " + this.driver + " | " + this.url + " | " +
									this.user + " | " + "****" + " | " +
									this.dateFormat + " | " + this.timeFormat + " | " +
									this.timestampFormat + " | " +
									DbTools.getTransactionStringFromInt(this.transactionIsolation) + " | " +
									DbTools.getReadOnlyStringFromInt(this.readOnly) + " | " +
									DbTools.getQualifyOptionStringFromInt(this.qualifiedNamePattern) + " | " +
									DbTools.getExtraNamePatternFromInt(this.extraNamePattern) + " | " +
									DbTools.getEncodingPatternFromInt(this.encodingPattern)+ " ]";

	}

}
