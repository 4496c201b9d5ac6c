package jet.api;

import toolkit.db.DbTools;

/**
 * The ConnectionInfo class stores connection settings: the user name,
 * password, name patterns, date/time formats, transaction and
 * read-only settings and WSDL options.
 */
public class ConnectionInfo
{

    /**
     * Defines the qualifiedNamePattern of 1 Part Names: base part.
     */
    public final static int PATTERN_1PART_NAME = 0;
    
    /**
     * Defines the qualifiedNamePattern of 2 Part Names: schema part + base part.
     */
    public final static int PATTERN_2PART_NAME = 1;
    
    /**
     * Defines the qualifiedNamePattern of 3 Part Names: catalog part + schema part + base part.
     */
    public final static int PATTERN_3PART_NAME = 2;
    
    public final static int EXTRA_NAME_JDBC = 0;
    /**
     * Use the extra Name specified in user prompt.
     */
    public final static int EXTRA_NAME_USERDEFINED = 1;
    
    public final static int ENCODINGAUTO = 0;
    public final static int ENCODINGYES = 1;
    public final static int ENCODINGNO = 2;

    /**
     * These are this class's own codes and differ from the TRANSACTION_ values in
     * java.sql.Connection, where NONE is 0 and SERIALIZABLE is 8.
     */
    public final static int TRANSACTION_DEFAULT = 0;
    public final static int TRANSACTION_NONE = 1;
    public final static int TRANSACTION_READ_UNCOMMITTED = 2;
    public final static int TRANSACTION_READ_COMMITTED = 3;
    public final static int TRANSACTION_REPEATABLE_READ = 4;
    public final static int TRANSACTION_SERIALIZABLE = 5;
    
    /**
     * Not in boolean order: FALSE is 0, DEFAULT 1 and TRUE 2. Compare against the constants rather
     * than testing for zero.
     */
    public final static int READ_ONLY_DEFAULT = 1;
    public final static int READ_ONLY_TRUE = 2;
    public final static int READ_ONLY_FALSE = 0;
    
    String UID;
    String PSWD;
    int QualifiedNamePattern;
    int extraNamePattern;
    String strExtraNameChar;
    String strQuoteNameChar;
    int encodingPattern;
    String dateFormat;
    String timeFormat;
    String timestampFormat;
    boolean uptoDateSI;
    int transactionIsolation;
    int readOnly;
    
	/**
	 * Measured in seconds, so 180 is three minutes. The setter takes any value without a check.
	 */
	private int wsdlTimeOut = 180;
	private boolean wsdlConnection = false;
	private int outerJoinMarker = OUTERJOIN_MARKER_SQL92;
    
    public static final int OUTERJOIN_MARKER_SQL92 = 0;
    public static final int OUTERJOIN_MARKER_ORACLE = 1;
     
    public ConnectionInfo(String UID, String PSWD )
    {
        // Defaults are one-part names, the JDBC extra name with an empty extra-name character, the
        // DbTools quote character, automatic encoding, and the default isolation and read-only
        // settings. The timestamp pattern keeps milliseconds.
        this(   UID, PSWD, ConnectionInfo.PATTERN_1PART_NAME, ConnectionInfo.EXTRA_NAME_JDBC, "", DbTools.sQuoteChar, ENCODINGAUTO,
                "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", false, ConnectionInfo.TRANSACTION_DEFAULT, 
                READ_ONLY_DEFAULT );
    }
    
    public ConnectionInfo(  String UID, String PSWD, int QualifiedNamePattern, int extraNamePattern, String strExtraNameChar,
                            String strQuoteNameChar, int encodingPattern, String dateFormat, String timeFormat, 
                            String timestampFormat, boolean uptoDateSI, int transactionIsolation, int readOnly)
    {
        // Values are stored unchecked, so out-of-range pattern, isolation or read-only codes pass
        // through.
        this.UID = UID;
        this.PSWD = PSWD;
        this.QualifiedNamePattern = QualifiedNamePattern;
        this.extraNamePattern = extraNamePattern;
        this.strExtraNameChar = strExtraNameChar;
        this.strQuoteNameChar = strQuoteNameChar;
        this.encodingPattern = encodingPattern;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.timestampFormat = timestampFormat;
        this.uptoDateSI = uptoDateSI;
        this.transactionIsolation = transactionIsolation;
        this.readOnly = readOnly;
    }

  /**
   * Package-private like the other getters here, except the WSDL and outer-join ones. Outside
   * jet.api these settings cannot be read back.
   */
  String getUID() 
  {
    return UID;
  }

  String getPSWD() 
  {
    return PSWD;
  }

  int getQualifiedNamePattern() 
  {
    return QualifiedNamePattern;
  }

  String getDateFormat() 
  {
    return dateFormat;
  }

  String getTimeFormat() 
  {
    return timeFormat;
  }

  String getTimestampFormat() 
  {
    return timestampFormat;
  }

  int getExtraNamePattern() 
  {
    return extraNamePattern;
  }

  String getExtraNameChar() 
  {
    return strExtraNameChar;
  }

  String getQuoteNameChar() 
  {
    return strQuoteNameChar;
  }

  int getEncodingPattern() 
  {
    return encodingPattern;
  }

  boolean getUptoDateSI() 
  {
    return uptoDateSI;
  }

  int getTransactionIsolation() 
  {
    return transactionIsolation;
  }

  int getReadOnly() 
  {
    return readOnly;
  }

	public int getWSDLTimeOut()
	{
		return wsdlTimeOut;
	}

	/**
		* Set the time (in seconds) to wait for state changes to occur at the WSDL server. The default is 180 seconds (3 minutes).
		*
		* @param	timeout Time to wait in seconds.
		*/
		
	public void setWSDLTimeOut(int timeout)
	{
		this.wsdlTimeOut = timeout;
	}

	public boolean isWSDLConnection()
	{
		return wsdlConnection;
	}

	public void setWSDLConnection(boolean theBool)
	{
		this.wsdlConnection = theBool;
	}

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // Values are appended with no separators, so neighbours run together: a pattern of 0
        // followed by an extra-name pattern of 0 gives "00". PSWD and the outer join marker are
        // left out.
        buffer.append(UID).append(QualifiedNamePattern).append(extraNamePattern).append(strExtraNameChar).append(strQuoteNameChar);
        buffer.append(encodingPattern).append(dateFormat).append(timeFormat).append(timestampFormat);
        buffer.append(uptoDateSI).append(transactionIsolation).append(readOnly).append(wsdlTimeOut).append(wsdlConnection);
        return buffer.toString();
    }
	
	/**
		* Set the outer join marker style (OUTERJOIN_MARKER_SQL92 or OUTERJOIN_MARKER_ORACLE).
		*/
	public void setOuterJoinMarker(int outerJoinMarker)
	{
		// Expects OUTERJOIN_MARKER_SQL92 or OUTERJOIN_MARKER_ORACLE. Any other value is stored as
		// given.
		this.outerJoinMarker = outerJoinMarker;
	}

	/**
		* Get the outer join marker style.
		*/
	public int getOuterJoinMarker()
	{
		return this.outerJoinMarker;
	}
}
