package jet.api;

import toolkit.db.DbTools;

/**
 * Holds login and SQL dialect settings. Getters other than the WSDL and outer-join ones are
 * package-private.
 */
public class ConnectionInfo {
	public final static int PATTERN_1PART_NAME = 0;
	public final static int PATTERN_2PART_NAME = 1;
	public final static int PATTERN_3PART_NAME = 2;
	public final static int EXTRA_NAME_JDBC = 0;
	public final static int EXTRA_NAME_USERDEFINED = 1;
	public final static int ENCODINGAUTO = 0;
	public final static int ENCODINGYES = 1;
	public final static int ENCODINGNO = 2;
	public final static int TRANSACTION_DEFAULT = 0;
	public final static int TRANSACTION_NONE = 1;
	public final static int TRANSACTION_READ_UNCOMMITTED = 2;
	public final static int TRANSACTION_READ_COMMITTED = 3;
	public final static int TRANSACTION_REPEATABLE_READ = 4;
	public final static int TRANSACTION_SERIALIZABLE = 5;
	/**
	 * READ_ONLY_FALSE is 0, so a zero readOnly means false, while the default is 1.
	 */
	public final static int READ_ONLY_DEFAULT = 1;
	public final static int READ_ONLY_TRUE = 2;
	public final static int READ_ONLY_FALSE = 0;

	String UID, PSWD, dateFormat, timeFormat, timestampFormat;
	String strExtraNameChar, strQuoteNameChar;
	int QualifiedNamePattern, extraNamePattern;
	int encodingPattern, readOnly;
	boolean uptoDateSI;
	int transactionIsolation;

	// web wsdl
	private int wsdlTimeOut = 180;
	private boolean wsdlConnection = false;

	// SQL92 outer join => TABLE1 {oj TABLE2 ON TABLE1.id = TABLE2.id}
	// Oracle outer join => TABLE1.id = TABLE2.id (+)
	private int outerJoinMarker = OUTERJOIN_MARKER_SQL92;
	/**
	 * These are compile-time constants, so the field initializer above may use them even though
	 * they are declared later.
	 */
	public final static int OUTERJOIN_MARKER_SQL92 = 0;
	public final static int OUTERJOIN_MARKER_ORACLE = 1;

	public ConnectionInfo(String uid, String password) {
		// Defaults are one-part names, JDBC extra names, automatic encoding, no date-to-timestamp,
		// default isolation and READ_ONLY_DEFAULT (1).
		this(uid, password, 0, 0, "", DbTools.sQuoteChar, 0, "yyyy-MM-dd", "HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss.SSS", false, 0, 1);
	}

	public ConnectionInfo(String uid, String password, int namePattern, int eNamePattern, String eNameChar,
		String qNameChar, int encoding, String dateFormat, String timeFormat, String timestampFormat,
		boolean dateToTimestamp, int transactionIsolation, int readOnly) {
		this.UID = uid;
		this.PSWD = password;
		this.QualifiedNamePattern = namePattern;
		this.extraNamePattern = eNamePattern;
		this.strExtraNameChar = eNameChar;
		this.strQuoteNameChar = qNameChar;
		this.encodingPattern = encoding;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
		this.uptoDateSI = dateToTimestamp;
		this.transactionIsolation = transactionIsolation;
		this.readOnly = readOnly;
	}

	String getUID() {
		return UID;
	}

	String getPSWD() {
		return PSWD;
	}

	int getQualifiedNamePattern() {
		return QualifiedNamePattern;
	}

	String getDateFormat() {
		return dateFormat;
	}

	String getTimeFormat() {
		return timeFormat;
	}

	String getTimestampFormat() {
		return timestampFormat;
	}

	int getExtraNamePattern() {
		return this.extraNamePattern;
	}

	String getExtraNameChar() {
		return this.strExtraNameChar;
	}

	String getQuoteNameChar() {
		return this.strQuoteNameChar;
	}

	int getEncodingPattern() {
		return this.encodingPattern;
	}

	boolean getUptoDateSI() {
		return uptoDateSI;
	}

	int getTransactionIsolation() {
		return transactionIsolation;
	}

	int getReadOnly() {
		return readOnly;
	}

	public int getWSDLTimeOut() {
		return wsdlTimeOut;
	}

	public void setWSDLTimeOut(int tiemOut) {
		this.wsdlTimeOut = tiemOut;
	}

	public boolean isWSDLConnection() {
		return wsdlConnection;
	}

	public void setWSDLConnection(boolean isWSDL) {
		this.wsdlConnection = isWSDL;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Values run together with no separators. PSWD and outerJoinMarker are left out, so two
		// infos that differ only in those give the same string.
		buf.append(UID);
		buf.append(QualifiedNamePattern).append(extraNamePattern).append(strExtraNameChar).append(strQuoteNameChar)
			.append(encodingPattern);
		buf.append(dateFormat).append(timeFormat).append(timestampFormat);
		buf.append(uptoDateSI);
		buf.append(transactionIsolation).append(readOnly);
		buf.append(wsdlTimeOut).append(wsdlConnection);

		return buf.toString();
	}

	/**
	 * Set the outer join marker .
	 *
	 * @param marker OUTERJOIN_MARKER_SQL92 = 0 | OUTERJOIN_MARKER_ORACLE = 1
	 */
	public void setOuterJoinMarker(int marker) {
		// There is no range check; any int is stored.
		outerJoinMarker = marker;

	}

	/**
	 * Get the outer join marker .
	 *
	 * @return int OUTERJOIN_MARKER_SQL92 = 0 | OUTERJOIN_MARKER_ORACLE = 1
	 */

	public int getOuterJoinMarker() {

		return outerJoinMarker;
	}
}
