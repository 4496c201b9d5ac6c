/*
 * Accepts URLs that begin with the object prefix and turns the text before "@" into an odf file
 * name. The file is searched for in a directory stored per URL by setOdfPath, then in the library
 * path, and its tables are read into vTableDefs. connect and parseUrl are synchronized on the
 * driver because parseUrl writes vTableDefs, which connect then hands to a new ObjectConnection.
 * The static block registers an instance with DriverManager.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.join.JoinTableResultSet;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.log.JRLogger;

public class ObjectDriver implements Driver {

    public static final boolean isNewJoin = true;
    private static JRLogger logger;
	Vector vTableDefs;
	public static final String PROTOCAL = "jdbc:mirevo:object";

    private static final String libPath;

    public boolean acceptsURL(String s)
            throws SQLException {
        // Only the input is lowercased, so the prefix match ignores case and PROTOCAL itself must
        // stay lower-case.
        if(s != null && s.toLowerCase().startsWith(PROTOCAL))
            return true;
        else
            return false;
    }

    public synchronized Connection connect(String s, Properties properties)
            throws SQLException {

        try {
            if (!acceptsURL(s))
                return null;
            // Skips the prefix and the one separator after it: "jdbc:mirevo:object:sales@x"
            // becomes "sales@x". If no odf file is found, the connection fails.
            if (parseUrl(s.substring(PROTOCAL.length()+1)) == null)
                throw new SQLException("odf file not found for " + s);

        } catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
        // The connection receives whatever vTableDefs the parse just stored, along with
        // JoinTableResultSet as its result-set class.
        return new ObjectConnection(vTableDefs, JoinTableResultSet.class);
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public DriverPropertyInfo[] getPropertyInfo(String s, Properties properties)
            throws SQLException {
        return null;
    }

	public boolean jdbcCompliant()
	{
		return true;
	}

    /**
     * Expects the full URL: the prefix and one separator are cut off before parsing.
     */
    public String getOdfFile(String s) {
        return parseUrl(s.substring(PROTOCAL.length()+1));

    }

    private boolean fileExists(String name)
    {
        return new File(name).exists();
    }

	/**
	 * The odfPaths key is the whole remainder, "@" part included; for "sales@x" the name is
	 * "sales" and the key is "sales@x", the same key setOdfPath stores under. In each directory
	 * ".odf" is tried before ".odf.xml". If no file is found, null is returned and vTableDefs
	 * keeps its earlier value. A read failure is rethrown as RuntimeException.
	 */
	public final synchronized String parseUrl(String s)
	{
        String odfName = null;
        String odfFile = null;
        String absPath = null;
        if(s.startsWith(PROTOCAL))
			s = s.substring(PROTOCAL.length() + 1);
		StringTokenizer st = new StringTokenizer(s, "@");
		if(st.hasMoreTokens())
        {
			odfName = st.nextToken();

            // look in the configured path first, then in the library path
            absPath = (String)odfPaths.get(s);
            odfFile = absPath+odfName+".odf";
            if(!fileExists(odfFile))
            {
                odfFile = absPath+odfName+".odf.xml";
                if(!fileExists(odfFile))
                {
                    odfFile = libPath + odfName + ".odf";
                    if(!fileExists(odfFile))
                    {
                        odfFile = libPath + odfName + ".odf.xml";
                        if(!fileExists(odfFile))
                            odfFile = null;
                    }
                }
            }
            if (odfFile != null)
            {
                try {
                    ObjModelFileReader reader = new ObjModelFileReader(odfFile);
		            vTableDefs = reader.readTables();
                }
                catch (Exception ex) {
                    if (logger.isErrorEnabled())
                        logger.error("", ex);
                    throw new RuntimeException(ex);
                }
            }
            else
            {
                if(absPath!=null && logger.isErrorEnabled())
                    logger.error("Search odf file " +
                                "\nFail to load odf [" + odfName + "]" +
                                ", at " + absPath +
                                " if you use *.xml as odf file, pls change to *.odf.xml.");
            }
        }
        return odfFile;
	}

    public void setOdfPath(String oPath, String connectUrl)
    {
        // The first non-empty path for a URL is kept and later calls for that URL are ignored; a
        // trailing separator is added so file names can be joined directly.
        if (oPath != null && oPath.length() > 0 && odfPaths.get(connectUrl.substring(PROTOCAL.length() + 1)) == null)
        {
            if(!oPath.endsWith(File.separator))
                oPath += File.separator;
            odfPaths.put(connectUrl.substring(PROTOCAL.length() + 1), oPath);
        }
    }

    private Hashtable odfPaths = new Hashtable(1);

    /**
     * The logger is assigned only after registration, so nothing reached from the constructor may
     * log.
     */
    static
    {
        try {
            DriverManager.registerDriver(new ObjectDriver());
        }
        catch (Exception e) {
        }
        logger = JRLogger.getLogger( ObjectDriver.class.getName() );
        libPath = Env.libPath;
    }

	/**
	 * The driver logs through its own loggers, not through java.util.logging.
	 */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{
		throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
	}
}
