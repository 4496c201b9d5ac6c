/*
 * Describes where a query's data comes from, as one of four kinds: a set of constant formulas, a
 * live JDBC Connection, a driver with URL and credentials, or a JNDI Properties map. Each static
 * create factory checks its input, builds the object through the private constructor with a
 * matching Types code and fills only that kind's fields. The type code is a bit mask. Its high
 * flags decide which getters are allowed, and its low nibble indexes Types.Names. Every getter
 * runs checkType before returning its field. dump, clone and equalsDataDescription branch on the
 * same full type codes.
 */
package jet.dataengine.api.query;

import java.sql.Connection;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.formula.JetRptFormula;

public class DataDescription implements Cloneable
{
	/**
	 * Passed to log.indent and log.deIndent so the indentation opened in dump is closed under the
	 * same title.
	 */
	private static String logTitle = "DataDescription";

	public static final String CONSTANTFORMULACONNKEY = "";
	
    /**
     * Type codes: the high bits are capability flags tested by checkType, and the low nibble
     * (TypeMark) picks a label from Names.
     */
    public static class Types
    {
        /**
         * Flag tested by getConnection; the Connection code below is this flag plus 7, i.e. 0x1007
         * = 4103, whose low nibble selects Names[7].
         */
        public final static int CONNECTION = 0x1000;
        
		public final static int DRIVER = 0x2000;
		
		public final static int URL = 0x4000;
		
		public final static int USERNAME = 0x8000;

		public final static int PASSWORD = 0x10000;

		public final static int MAPPINGBIND = 0x20000;
		
		public final static int JNDI = 0x200000;
		
		/**
		 * Has no high flag; 0x06 is both the mask checkType uses for getConstantFormulas and the
		 * Names index 6.
		 */
		public final static int ConstantFormula=0x06;
		
		// The low nibble (TypeMark) is the index into Names.
		public final static int Connection = CONNECTION // 4096
			| 0x07;
		
		/**
		 * Combines four flags so getDriver, getURL, getUsername and getPassword all pass
		 * checkType: 0x2000|0x4000|0x8000|0x10000|0x08 = 0x1E008, whose low nibble 8 selects
		 * Names[8].
		 */
		public final static int Driver = DRIVER	// | 8192
			| URL					// | 16384
			| USERNAME				// | 32768
			| PASSWORD				// | 65536
			| 0x08;

		/**
		 * 0x200000|0x0B = 0x20000B; its low nibble 11 selects Names[11], and its JNDI flag is what
		 * lets getJNDI pass.
		 */
		public final static int Jndi = JNDI	// | 2097152
			| 0x0B;

		/**
		 * Keeps the low four bits, so the result is an index from 0 to 15 into Names, e.g. 0x1E008
		 * & 0xF = 8.
		 */
		public final static int TypeMark = 0xF;

		public final static String Names[] = { "ResultSet, datasourcename, queryname, catalog object, Mapping Name Bind Info",
				"HDSResultSet",
				"Catalog Object, Data Source Name, SQL Statement",
                
				"Connection Object, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info ",

				"Driver, URL, User, Password, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info", "External Query Runner Object, Catalog Object, Data Source Name, Query Name",
                "Constant formulas",
                "connection, catalog, data source name, query name, Where Portion String,  Where String , Policy String",
                "Driver, URL, User, Password, catalog object, data source name, query name, Where Portion String,  Where String , Policy String",
                "DemandConnectionInfo, Driver, URL,UserName , PassWord",
                "DemandConnectionObject, Connect",
                "JNDI,CATALOG, DATA_SOURCE_NAME,QUERY_NAME , WherePortionString , WhereString , PolicyString",
                "JNDI, SQL, MAPPINGBIND , CATALOG , DATA_SOURCE_NAME , QUERY_NAME",
                "DemandJNDI = 13 | JNDI",
                "CrdDataWithBasedRawQuery = 14 | BasedRawQuery | CATALOG | DATA_SOURCE_NAME | QUERY_NAME | ResultSet_flag|BVData" };
    }

    /**
     * Logger named after the runtime class, used only by dump.
     */
    private final DSLog log = DSLog.getDSLog(this.getClass().getName());

    /**
     * Fixed at construction by a factory or clone; decides which getters pass and which dump
     * branch runs.
     */
    private final int type;
    
    private String sql;
    
    private java.sql.Connection connection;
    
    private String driver;
    
    private String URL;
    
    private String username;
    
    private String password;
    
    /**
     * Set only by create(JetRptFormula[]) and clone, and always held as a private array copy.
     */
    private JetRptFormula[] constantFormulas;

    /**
     * Set by create(Properties) to the caller's own object, so later changes by the caller show
     * through getJNDI and equality.
     */
    private java.util.Properties jndi;

    public static DataDescription create(JetRptFormula constantFormulas[])
            throws DSException
    {
        // Null or empty arrays are rejected before any object is built.
        if (constantFormulas == null || constantFormulas.length < 1)
            throw new DSException(1016);

        DataDescription dataDesc = new DataDescription(Types.ConstantFormula);
        // Copies the array so later writes to the caller's array do not change this description;
        // the formula objects themselves are shared.
        dataDesc.constantFormulas = constantFormulas.clone();
        return dataDesc;
    }
    
    public static DataDescription create(java.util.Properties jndi) throws DSException
    {
        if (jndi == null)
            throw new DSException(1022);
        DataDescription dataDesc = new DataDescription(Types.Jndi);
        dataDesc.jndi = jndi;
        return dataDesc;
    }
    
    public java.util.Properties getJNDI() throws DSException{
    	// Of the four factory codes, only Jndi carries the JNDI flag, so every other kind throws
    	// here.
    	checkType("JNDI", Types.JNDI);
    	return jndi;
    }

    public static DataDescription create(String driver, String url,
            String userName, String pwd) throws DSException
    {
        // Driver and URL are checked with StringTools.isEmptyStringWithTrim; user name and
        // password are stored as given and may be null.
        if (StringTools.isEmptyStringWithTrim(driver)
                || StringTools.isEmptyStringWithTrim(url))
            throw new DSException(1149);
        DataDescription dataDesc = new DataDescription(Types.Driver);
        dataDesc.driver = driver;
        dataDesc.URL = url;
        dataDesc.username = userName;
        dataDesc.password = pwd;
        return dataDesc;
    }

    /**
     * Create DataDescription with Connection.
     *
     * @param connection        Connection object.
     * @throws DSException if the connection is null
     */
    public static DataDescription create(Connection connection) throws DSException
    {
        if (connection == null)
            throw new DSException(1150);

        // Stored by reference; equalsDataDescription later compares it by identity.
        DataDescription dataDesc = new DataDescription(Types.Connection);
        dataDesc.connection = connection;
        return dataDesc;
    }

    /**
     * Private, so instances come only from the create factories and clone.
     */
    private DataDescription(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public Connection getConnection() throws DSException
    {
        // Of the four factory codes, only Connection (0x1007) has the CONNECTION bit.
        checkType("connection", Types.CONNECTION);
        return this.connection;
    }
    
    public String getDriver() throws DSException
    {
        // e.g. on a Connection description 0x1007 & 0x2000 = 0, so this throws with name "driver"
        // and index 7.
        checkType("driver", Types.DRIVER);
        return this.driver;
    }
    
    public String getURL() throws DSException
    {
        checkType("URL", Types.URL);
        return this.URL;
    }
    
    public String getUsername() throws DSException
    {
        checkType("user name", Types.USERNAME);
        return this.username;
    }
    
    public String getPassword() throws DSException
    {
        checkType("password", Types.PASSWORD);
        return this.password;
    }
    
    public JetRptFormula[] getConstantFormulas() throws DSException
    {
        checkType("constant formula", Types.ConstantFormula);
        // Returns a fresh copy on each call so callers cannot reorder or replace the stored
        // formulas.
        return this.constantFormulas.clone();
    }

    @Deprecated
    private void checkType(String name, int type) throws DSException 
	{
		// Requires every bit of the requested flag to be set in this.type; the exception carries
		// the requested name and the low-nibble index of the actual type.
		if ((this.type & type) != type)
			throw new DSException(1116, new Object[] { name,
					String.valueOf(this.type & Types.TypeMark) });
	}

    public void dump()
    {
    	// Does nothing unless the log is in adhoc mode and debug is enabled, so normal runs skip
    	// all formatting.
    	if (!DSLog.isAdhoc() || !log.isDebugEnabled()) return;
    	
        log.debug("DataDescription:");
        log.indent(logTitle);
        
        String typeName = getTypeName();
        // Switches on the full code, not the low nibble, so only the four exact codes built by the
        // factories match a case.
        switch (type)
        {

            case Types.ConstantFormula:
                log.debug("type: " + typeName);
                int len = this.constantFormulas.length;
                for (int i = 0; i < len; i++)
                    log.debug("constant formula: " + this.constantFormulas[i]);
                break;
            case Types.Connection:
                log.debug("type: " + typeName);
                log.debug("Connection: " + this.connection);
                break;
            case Types.Driver:
                log.debug("type: " + typeName);
                log.debug("Driver: " + this.driver);
                log.debug("URL: " + this.URL);
                // Credentials are never written to the log, only a fixed mask.
                log.debug("username: *****");
                log.debug("password: *****");
                break;
            case Types.Jndi:
                log.debug("type: " + typeName);
                // Masks the password key on a clone so the stored Properties keeps its real value.
                Properties shownJndi = (Properties) this.jndi.clone();
                if (shownJndi.containsKey("jrs.ds_pswd"))
                    shownJndi.put("jrs.ds_pswd", "*****");
                log.debug("jndi: " + shownJndi);
                break;
            default:
                // With assertions enabled an unknown code fails here; otherwise it is only logged.
                assert(false) : "unknow data description type: " + type;
                log.debug("unknow data description type: " + type);
        }
        
        log.deIndent(logTitle);
        log.debug("End DataDescription:");
	}

    public String getTypeName()
    {
        // e.g. Driver 0x1E008 & 0xF = 8 returns Names[8].
        return Types.Names[this.type & Types.TypeMark];
    }

    @Override
    public Object clone()
    {
    	// Copies the formula array but shares the Connection and the JNDI Properties object with
    	// the original.
    	DataDescription dataDesc = new DataDescription(this.type);
    	if (this.constantFormulas != null)
    		dataDesc.constantFormulas = this.constantFormulas.clone();
        dataDesc.sql = this.sql;
        dataDesc.connection = this.connection;
        dataDesc.jndi = this.jndi;
        dataDesc.driver = this.driver;
        dataDesc.URL = this.URL;
        dataDesc.username = this.username;
        dataDesc.password = this.password;
    	return dataDesc;
    }

	/**
	 * Two descriptions match only when their types match and that type's fields agree;
	 * ConstantFormula descriptions fall to the default branch, so they match only when they are
	 * the same instance.
	 */
	public boolean equalsDataDescription(DataDescription dataDescription) {
		if (this == dataDescription)
			return true;
		if (dataDescription == null)
			return false;
		if (this.getType() != dataDescription.getType())
			return false;
		try {
			switch (this.getType()) {
			case Types.Connection:
				// Connections compare by identity, so two descriptions wrapping different
				// Connection objects always differ.
				if (this.getConnection() != dataDescription.getConnection())
					return false;
				break;
			case Types.Driver:
				// URL and driver call equals on this side's value; password and user name go
				// through sameValue, so null on both sides counts as equal.
				if (!(this.getURL().equals(dataDescription.getURL())
						&& this.getDriver().equals(dataDescription.getDriver())
						&& sameValue(this.getPassword(), dataDescription.getPassword())
						&& sameValue(this.getUsername(), dataDescription.getUsername())))
					return false;
				break;
			case Types.Jndi:
				// Only the keys in JDNIKEYS are compared; any other JNDI entries are ignored.
				if (!equalJNDI(this.getJNDI(), dataDescription.getJNDI()))
					return false;
				break;
			default:
				return false;
			}
			return true;
		} catch (DSException e) {
			return false;
		}
	}
	
	/**
	 * The JNDI keys that decide equality in equalJNDI.
	 */
	final static String JDNIKEYS[] = new String[]{
		"jrs.jdbc_driver",
		"jrs.ds_pswd",
		"jrs.catalog_connection_name",
		"jrs.ds_user",
		"jrs.catalog_connection_type",
		"jrs.jdbc_url"
	};
	
	/**
	 * Uses Properties.get, so defaults chained into a Properties object are not consulted; a key
	 * missing on both sides counts as equal.
	 */
	private boolean equalJNDI(Properties eJndi, Properties cJndi){
		for(int i=0;i<JDNIKEYS.length;i++){
			if(!sameValue(eJndi.get(JDNIKEYS[i]), cJndi.get(JDNIKEYS[i]))) return false;
		}
		return true;
	}

	/**
	 * Null-safe equality: two nulls are equal, and a null and a non-null are not.
	 */
	private static boolean sameValue(Object a, Object b){
		return a == null ? b == null : a.equals(b);
	}

}
