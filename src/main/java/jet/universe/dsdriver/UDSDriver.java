package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * This class holds the database driver information.
 */
public class UDSDriver
{
	/**
	 * =
	 */
	public static final char   driverDelimiter           = '=';

	/**
	 * :/
	 */
	public static final String schemeDelimiter           = ":/";

	/**
	 * ;
	 */
	public static final String strParameterDelimiter     = ";";

	/**
	 * /
	 */
	public static final char   pathPrefix                = '/';
	
	public static final String strPackageDelimiter       = ".";
	public static final String strJRQueryScheme          = "jrquery";
	public static final String strDefaultDriverName      = "CatalogQuery";

	/**
	 * A fresh instance starts with an empty parameter array, so building the parameter string
	 * works before any parameters are set.
	 */
	String                     strDriverName;
	String                     strScheme;
	String                     strClassName;
	String[]                   strParams                 = new String[0];
	boolean                    bDefaultDriver            = false;

	//Logger
	private static JRLogger logger = JRLogger.getLogger(UDSDriver.class.getName());

	/**
	 * Construction.
	 */
	public UDSDriver()
	{

	}

	/**
	 * Construction.
	 */
	public UDSDriver(String strDriver) throws UDSDriverFormatException
	{
		setDriver(strDriver);
	}

	/**
	 * Construction.
	 * 
	 * @param strDriverName
	 *            String
	 * @param strURL
	 *            String
	 * @throws UDSDriverFormatException
	 *             UDSDriverFormatException
	 */
	public UDSDriver(String strDriverName, String strURL) throws UDSDriverFormatException
	{
		setURL(strURL);
		setDriverName(strDriverName);
	}

	/**
	 * Construction.
	 * 
	 * @param strDriverName
	 *            String
	 * @param strScheme
	 *            String
	 * @param strClassName
	 *            String
	 * @param strParams
	 *            String[]
	 */
	public UDSDriver(String strDriverName, String strScheme, String strClassName, String[] strParams)
	{
		setDriverName(strDriverName);
		this.strScheme = strScheme;
		this.strClassName = strClassName;
		this.strParams = strParams;
	}

	/**
	 * Splits at the first '=': the text before it is the name and the rest is the URL. For
	 * example, "MyDrv=jrquery:/a.b.C;x;y" gives name "MyDrv", scheme "jrquery", class "a.b.C" and
	 * params {"x","y"}. Without '=', the name is empty and the whole string is parsed as a URL.
	 */
	protected void parseDriver(String strDriver) throws UDSDriverFormatException
	{
		int iPos = strDriver.indexOf(driverDelimiter);
		if (iPos < 0)
		{
			this.strDriverName = "";
			setURL(strDriver);
		}
		else
		{
			this.strDriverName = strDriver.substring(0, iPos);
			setURL(strDriver.substring(iPos+1, strDriver.length()));
		}
	}

	public String buildDriver()
	{
		return getDriverName() + driverDelimiter + getURL();
	}

	public void setDriver(String strDriver) throws UDSDriverFormatException
	{
		// Only an exact, case-sensitive "CatalogQuery" is taken as the default driver. No URL is
		// parsed, so the class name stays null and buildURL returns just "jrquery".
		if (strDriver.equals(strDefaultDriverName))
		{
			this.strDriverName = strDefaultDriverName;
			this.strScheme = strJRQueryScheme;
			this.bDefaultDriver = true;
		}
		else
			parseDriver(strDriver);
	}

	public String getDriver()
	{
		// The default driver is written as its bare name so that setDriver recognises it again.
		// buildDriver would give "CatalogQuery=jrquery".
		if (this.bDefaultDriver)
			return strDefaultDriverName;
		else
			return buildDriver();
	}

	/**
	 * Set the data source driver URL. Driver URL format:
	 * driver_scheme:/class_name;param1;param2;...
	 * 
	 * @param strURL
	 *            The URL of the data source driver.
	 * @throws UDSDriverFormatException
	 *             If the driver URL format is wrong.
	 */
	public void setURL(String strURL) throws UDSDriverFormatException
	{
		parseURL(strURL);
	}

	/**
	 * Get the data source driver URL.
	 * 
	 * @return Return the String of data source driver URL.
	 */
	public String getURL()
	{
		return buildURL();
	}

	/**
	 * Fields are assigned as parsing proceeds, so a thrown exception can leave strScheme, and
	 * possibly strClassName, already overwritten. The scheme is everything before the first ":/"
	 * and may be empty.
	 */
	protected void parseURL(String strURL) throws UDSDriverFormatException
	{
		String strParamsString = null;
		int iPos1 = strURL.indexOf(schemeDelimiter);

		if (iPos1 < 0)
			throw new UDSDriverFormatException(UDSDriverFormatException.URL_FORMAT_ERROR, "");

		this.strScheme = strURL.substring(0, iPos1);
		// Searching for ';' starts after ":/", so a ';' inside the scheme is not taken as the
		// parameter start.
		int iPos2 = strURL.indexOf(strParameterDelimiter, iPos1 + schemeDelimiter.length());

		if (iPos2 < 0)
			this.strClassName = strURL.substring(iPos1 + schemeDelimiter.length(), strURL.length());
		else
		{
			this.strClassName = strURL.substring(iPos1 + schemeDelimiter.length(), iPos2);
			strParamsString = strURL.substring(iPos2 + 1, strURL.length());
		}

		// An empty class name, as in "jrquery:/;p", must be rejected here because isIdentifier
		// reads the first character unchecked.
		if (this.strClassName == null || this.strClassName.length() == 0)
			throw new UDSDriverFormatException(UDSDriverFormatException.NO_CLASS_NAME, "");

		if (!isValidClassName(this.strClassName))
			throw new UDSDriverFormatException(UDSDriverFormatException.CLASS_NAME_ERROR, this.strClassName);

		// Parameters are replaced only when non-empty parameter text follows the class name.
		if (strParamsString != null && strParamsString.length() != 0)
			setParamsString(strParamsString);
	}

	/**
	 * Every dot-separated segment must be a Java identifier. For example, "com.x.Drv" passes and
	 * "com.1x" fails.
	 */
	static public boolean isValidClassName(String strClassName)
	{
		StringTokenizer st = new StringTokenizer(strClassName, strPackageDelimiter);
		String strId;

		while (st.hasMoreTokens())
		{
			strId = st.nextToken();
			if (!isIdentifier(strId))
				return false;
		}

		return true;
	}

	/**
	 * Precondition: strId is non-empty. An empty string throws StringIndexOutOfBoundsException at
	 * charAt(0).
	 */
	static public boolean isIdentifier(String strId)
	{
		int iLength;
		char ch;

		iLength = strId.length();
		ch = strId.charAt(0);
		if (!Character.isJavaIdentifierStart(ch))
			return false;

		for (int i = 1; i < iLength; i++)
		{
			ch = strId.charAt(i);
			if (!Character.isJavaIdentifierPart(ch))
				return false;
		}

		return true;
	}

	/**
	 * Stops early when the scheme or class name is missing, so the result is "" or just the
	 * scheme. Parameters are appended only when their joined text is non-empty.
	 */
	protected String buildURL()
	{
		String strParamsString;
		String strRet;

		strRet = "";
		if (strScheme == null || strScheme.length() == 0)
			return strRet;

		strRet += strScheme;
		if (strClassName == null || strClassName.length() == 0)
			return strRet;

		strRet = strRet + schemeDelimiter + strClassName;

		strParamsString = getParamsString();
		if (strParamsString != null && strParamsString.length() != 0)
			strRet = strRet + strParameterDelimiter + strParamsString;

		return strRet;
	}

	/**
	 * Set the data source driver name.
	 * 
	 * @param strDriverName
	 *            The data source driver name.
	 */
	public void setDriverName(String strDriverName)
	{
		// Checked only when assertions are enabled. parseDriver assigns the field directly, but
		// its split at the first '=' already keeps '=' out of the name.
		assert strDriverName.indexOf(driverDelimiter) < 0 : "Driver name shouldn't contains equal sign";

		this.strDriverName = strDriverName;
	}

	/**
	 * Get the data source driver name.
	 * 
	 * @return The data source driver name.
	 */
	public String getDriverName()
	{
		return strDriverName;
	}

	/**
	 * Set the scheme of the data source driver URL.
	 * 
	 * @param strScheme
	 *            The scheme of the data source driver URL.
	 */
	public void setScheme(String strScheme)
	{
		this.strScheme = strScheme;
	}

	/**
	 * Get the scheme of the data source driver URL.
	 * 
	 * @return The scheme of the data source driver URL.
	 */
	public String getScheme()
	{
		return this.strScheme;
	}

	/**
	 * Set the class name of the data source driver.
	 * 
	 * @param strClassName
	 *            The class name of the data source driver.
	 */
	public void setClassName(String strClassName)
	{
		this.strClassName = strClassName;
	}

	/**
	 * Get the class name of the data source driver.
	 * 
	 * @return The class name of the data source driver.
	 */
	public String getClassName()
	{
		return this.strClassName;
	}

	/**
	 * Set the parameters of the data source driver URL.
	 * 
	 * @param strParams
	 *            The parameters of the data source driver URL.
	 */
	public void setParams(String[] strParams)
	{
		this.strParams = strParams;
	}

	/**
	 * Get the parameters of the data source driver URL.
	 * 
	 * @return The parameters of the data source driver URL.
	 */
	public String[] getParams()
	{
		return this.strParams;
	}

	public void setParamsString(String strParamsString)
	{
		parseParamsString(strParamsString);
	}

	public String getParamsString()
	{
		return buildParamsString();
	}

	/**
	 * StringTokenizer drops empty tokens, so "a;;b" gives {"a","b"} and rebuilds as "a;b". Null
	 * input leaves the current parameters unchanged.
	 */
	protected void parseParamsString(String strParamsString)
	{
		if (strParamsString == null)
			return;

		StringTokenizer st = new StringTokenizer(strParamsString,
				strParameterDelimiter);
		Vector vecParams = new Vector();

		while (st.hasMoreTokens())
			vecParams.addElement(st.nextToken());

		int iSize = vecParams.size();
		strParams = new String[iSize];

		for (int i = 0; i < iSize; i++)
		{
			strParams[i] = (String) vecParams.elementAt(i);
		}
	}

	/**
	 * Joins with ';' and no trailing delimiter. For example, {"x","y"} gives "x;y".
	 */
	protected String buildParamsString()
	{
		String strParamsString = "";

		int iSize = strParams.length;
		for (int i = 0; i < iSize; i++)
		{
			strParamsString = strParamsString + strParams[i];
			if (i + 1 < iSize)
				strParamsString = strParamsString + strParameterDelimiter;
		}
		return strParamsString;
	}

	/**
	 * Indicate if the data source driver is the default driver.
	 * 
	 * @return If the data source driver is the default driver.
	 */
	public boolean isDefaultDriver()
	{
		return this.bDefaultDriver;
	}

	/**
	 * Uses the same join as buildParamsString but tolerates a null parameter array.
	 */
	public String toString()
	{
		int i, iParamCount;
		String strParams = "";

		if (this.strParams != null)
		{
			iParamCount = this.strParams.length;
			for (i = 0; i < iParamCount; i++)
			{
				strParams += this.strParams[i];
				if (i + 1 < iParamCount)
					strParams += UDSDriver.strParameterDelimiter;
			}
		}

		return "UDSDriver[DriverName=" + strDriverName + "," + "Scheme="
				+ strScheme + "," + "ClassName=" + strClassName + ","
				+ "Params=" + strParams + "]";
	}

}
