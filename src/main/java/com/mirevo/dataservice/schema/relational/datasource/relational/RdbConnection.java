/*
 * Describes a relational database connection through its settings: driver, URL, credentials,
 * quoting rules, date and time formats and a name-qualification level. It uses JDBC metadata from
 * getConnection to list catalogs, schemas and tables and to build a relation model for one table.
 * getConnection first calls the initConnection hook, then returns a connection given through
 * setUserConnection ahead of the internal one. initConnection does nothing here and the internal
 * connection starts null, so without a user connection the result is null. quotedWhenNeed chooses
 * its quoting rule from the mongo flag.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ADSConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource.DBSpecificInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import com.mirevo.dataservice.util.StringToolKit;

import toolkit.db.DbTools;

public class RdbConnection extends ADSConnection implements JRdbConnection
{

    /**
     * The internal connection; closeConnection closes and clears only this one, never the user
     * connection.
     */
    private Connection connection = null;
    /**
     * When set, getConnection returns it instead of the internal connection.
     */
    private Connection userConnection;
    private String databaseName;
    private String databaseVersion;
    private String dateFormatString;
    /**
     * The level read by is1PartName, is2PartName and is3PartName; it starts at 3, and any value
     * other than 1, 2 or 3 makes all three return false.
     */
    private int dbQualifyNameType = 3;
    /**
     * Empty means no driver is configured, and getDriver then substitutes a fixed default class
     * name.
     */
    private String driver = "";
    private String extraKeyWords;
    private String extraNameChar;
    private String currentCatalog;

    public String getCurrentCatalog()
    {
        return currentCatalog;
    }

    public void setCurrentCatalog(String currentCatalog)
    {
        this.currentCatalog = currentCatalog;
    }

    private String password = "";
    private String quoteChar;
    private String timeFormatString;
    private String timeStampFormatString;
    private String user = "";
    /**
     * Selects the quoting rule in quotedWhenNeed; it is set through setBMongo.
     */
    private boolean mongo = false;

    public RdbConnection(String name) throws DSException
    {
        super(name, DataSchemaObjectType.RDBCONNECTION);
    }

    /**
     * Returns true when there is nothing to close or the close succeeds. On failure it prints the
     * stack trace and returns false, and the field keeps its reference, so a later call tries
     * again.
     */
    public boolean closeConnection()
    {
        if (connection == null)
        {
            return true;
        }
        try
        {
            connection.close();
            connection = null;
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    public void dump()
    {
        super.dump();
        if (log.isDebugEnabled())
        {
            log.debug("Connection Information : ");
            log.debug(" Driver :" + this.getDriver());
            log.debug(" URL :" + this.getUrl());
            log.debug(" User :" + this.getUser());
            log.debug(" Database name :" + this.getDatabaseName());
            log.debug(" QuoteChar :" + this.getQuoteChar());
            log.debug(" Extra key words :" + this.getExtraKeyWords());
            log.debug(" Extra Name Char :" + this.getExtraNameChar());

            // Any qualification level other than 1, 2 or 3 prints the unknown label.
            log.debug(" DBQualifyNameType : " + (this.is1PartName() ? " 1 Part" : (this.is2PartName() ? " 2 Part" : (this
                    .is3PartName() ? " 3 Part" : " Unknow! "))));

            if (jndiName != null)
                log.debug(" JNDIName : " + jndiName);
        }

    }

    /**
     * Copies the first column of each catalog row into an array, in the order the driver returns
     * them; any SQLException from the metadata or the iteration becomes a DSException.
     */
    public String[] getCatalogNames() throws DSException
    {
        try
        {
            Connection connection = getConnection();
            DatabaseMetaData dbMD = connection.getMetaData();
            ResultSet rs = dbMD.getCatalogs();

            List names = new ArrayList();

            for (; rs.next();)
            {
                names.add(rs.getString(1));
            }
            String[] retVal = new String[names.size()];
            names.toArray(retVal);
            return retVal;
        }
        catch (SQLException sqlEx)
        {
            throw new DSException(2098, sqlEx);
        }
    }

    /**
     * The hook runs on every call, before the choice between the user connection and the internal
     * one.
     */
    public Connection getConnection() throws DSException
    {
        initConnection();
        if (userConnection != null)
            return userConnection;
        return connection;
    }

    /**
     * @see JRdbConnection.getDatabaseName
     */
    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * @see JRdbConnection.getDatabaseVersion
     */
    public String getDatabaseVersion()
    {
        return databaseVersion;
    }

    /**
     * @see JRdbConnection.getDateFormatString
     */
    public String getDateFormatString()
    {
        return dateFormatString;
    }

    /**
     * @see JRdbConnection.getDriver
     */
    public String getDriver()
    {
        // Whenever StringTools reports the configured driver as empty, the fixed default class
        // name is returned instead.
        return StringTools.isEmptyString(driver) ? "sun.jdbc.odbc.JdbcOdbcDriver" : driver;
    }

    /**
     * @see JRdbConnection.getExtraKeyWords
     */
    public String getExtraKeyWords()
    {
        return extraKeyWords;
    }

    /**
     * @see JRdbConnection.getExtraNameChar
     */
    public String getExtraNameChar()
    {
        return extraNameChar;
    }

    /**
     * @see JRdbConnection.getPassword
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * @see JRdbConnection.getQuoteChar
     */
    public String getQuoteChar()
    {
        return quoteChar;
    }

    /**
     * @see JRdbConnection.getRecordModel
     */
    public JRelationModel getRecordModel(String relationName) throws DSException
    {

        String catName = null;
        String schemaName = null;
        String tableName = null;
        int idx = 0;
        // Parts are read from the right as table, then schema, then catalog. For example,
        // "sales.dbo.orders" gives catalog sales, schema dbo and table orders, while "dbo.orders"
        // gives schema dbo and no catalog.
        String[] gs = StringToolKit.splitString(relationName, ".");

        // More than three parts is rejected with an unchecked exception, not a DSException.
        if (gs.length > 3)
            throw new RuntimeException();
        if (gs.length == 3)
        {
            catName = gs[idx];
            idx++;
        }
        // This applies to both the two-part and three-part cases; afterwards idx points at the
        // last part, the table name.
        if (gs.length > 1)
        {
            schemaName = gs[idx];
            idx++;
        }
        tableName = gs[idx];
        Connection con = null;

        DatabaseMetaData dbMD = null;
        try
        {
            con = getConnection();
            dbMD = con.getMetaData();
        }
        catch (SQLException sqlEx)
        {
            throw new DSException(2097, sqlEx);
        }

        String rqName = "";
        if (catName != null)
        {
            rqName += catName + "_";
        }
        if (schemaName != null)
            rqName += schemaName + "_";
        rqName += tableName;

        // The model and each field take the bare table or column name; catalog and schema are used
        // only for the metadata lookups.
        RdbRelationModel model = new RdbRelationModel(tableName);
        model.setNameInDs(tableName);
        try
        {
            // The % pattern matches all columns, and a null catalog or schema leaves that
            // criterion out of the JDBC search.
            ResultSet rs = dbMD.getColumns(catName, schemaName, tableName, "%");

            while (rs.next())
            {
                String columnName = rs.getString("COLUMN_NAME");

                RdbDataField field = new RdbDataField(columnName);
                field.setNameInDs(columnName);

                field.setDataType(rs.getInt("DATA_TYPE"));
                field.setLength(rs.getInt("COLUMN_SIZE"));

                // for setting field is PrimaryKey
                try
                {
                    // The key list is queried once per column. A column is marked as a key when
                    // any key row has the same name; a failure here is only logged, and the column
                    // is still added without key information.
                    ResultSet primarKeyRS = dbMD.getPrimaryKeys(catName, schemaName, tableName);
                    for (; primarKeyRS.next();)
                    {
                        if (primarKeyRS.getString("COLUMN_NAME").equals(columnName))
                        {
                            field.setPrimaryKey(true);
                        }
                    }
                    primarKeyRS.close();
                }
                catch (SQLException sqlE)
                {
                    if (log.isDebugEnabled())
                        log.debug("Get Table error!");
                }
                // Precision and scale are always zero in the returned model rather than read from
                // the metadata.
                field.setPrecision(0);
                field.setScale(0);
                model.addContentElement(field);
            }
        }
        catch (SQLException sqlEx)
        {
            // An error while reading columns aborts the whole model and is wrapped as a
            // DSException.
            throw new DSException(2099, sqlEx);
        }
        return model;
    }

    /**
     * Unlike the catalog list, a failure while reading schemas is only logged and returns the
     * names collected so far, possibly none. Only a failure to obtain the connection metadata
     * becomes a DSException.
     */
    public String[] getSchemaNames() throws DSException
    {
        try
        {
            Connection connection = getConnection();
            DatabaseMetaData dbMD = connection.getMetaData();
            ResultSet rs = null;
            List names = new ArrayList();

            try
            {
                rs = dbMD.getSchemas();

                for (; rs.next();)
                {
                    names.add(rs.getString(1));
                }
                rs.close();
            }
            catch (SQLException e)
            {
                if (log.isDebugEnabled())
                    log.debug("Get schema error!");
            }
            String[] retVal = new String[names.size()];
            names.toArray(retVal);
            return retVal;
        }
        catch (SQLException sqlEx)
        {
            throw new DSException(2100, sqlEx);
        }
    }

    public String[] getTableNames(String catalogName, String schemaName) throws DSException
    {

        ArrayList tableVector = new ArrayList();
        ResultSet tables = null;
        // Only tables and views are listed; all other table types are excluded.
        String[] tableType = new String[] { "TABLE", "VIEW" };

        String catName = null;

        // the catalog is only passed along with a schema
        if (schemaName != null)
        {
            catName = catalogName;
        }

        try
        {
            Connection connection = getConnection();

            DatabaseMetaData dbMD = connection.getMetaData();
            tables = dbMD.getTables(catName, schemaName, "%", tableType);

            for (; tables.next();)
            {
                // Column 3 of a JDBC getTables row is the table name. Catalog and schema are
                // dropped, so tables with the same name in different schemas appear as repeated
                // entries.
                tableVector.add(tables.getString(3));
            }
            tables.close();
        }
        catch (SQLException sqlEx)
        {
            throw new DSException(2101, sqlEx);
        }
        String[] retVal = new String[tableVector.size()];
        tableVector.toArray(retVal);
        return retVal;
    }

    /**
     * @see JRdbConnection.getTimeFormatString
     */
    public String getTimeFormatString()
    {
        return timeFormatString;
    }

    /**
     * @see JRdbConnection.getTimeStampFormatString
     */
    public String getTimeStampFormatString()
    {
        return timeStampFormatString;
    }

    /**
     * @see JRdbConnection.getUser
     */
    public String getUser()
    {
        return user;
    }

    /**
     * Does nothing here; getConnection and testConnection both call it first, so an override that
     * throws DSException makes both fail.
     */
    public void initConnection() throws DSException
    {
    }

    /**
     * @see JRdbConnection.is1PartName
     */
    public boolean is1PartName()
    {
        return dbQualifyNameType == 1;
    }

    /**
     * @see JRdbConnection.is2PartName
     */
    public boolean is2PartName()
    {
        return dbQualifyNameType == 2;
    }

    /**
     * @see JRdbConnection.is3PartName
     */
    public boolean is3PartName()
    {
        return dbQualifyNameType == 3;
    }

    /**
     * A non-null value turns on isUseJNDIConf and the JNDI line in dump.
     */
    private String jndiName = null;
    /**
     * With the mongo flag set, the name is always wrapped in quoteChar on both sides, so quote `
     * and name a give `a`. Otherwise DbTools decides, using the extra name characters and key
     * words.
     */
    public String quotedWhenNeed(String name)
    {
        if (mongo)
        {
            return quoteChar + name + quoteChar;
        }
        else
            return DbTools.quotedWhenNeed(name, extraNameChar, quoteChar, extraKeyWords);
    }

    /**
     * Provides no database-specific information here and returns null.
     */
    public DBSpecificInfo getDBSpecificInfo()
    {
        return null;
    }

    public void setDatabaseName(String param)
    {
        databaseName = param;
    }

    public void setDatabaseVersion(String param)
    {
        databaseVersion = param;
    }

    /**
     * @see JRdbConnection.setDateFormatString
     */
    public void setDateFormatString(String dateFormatString)
    {
        this.dateFormatString = dateFormatString;
    }

    /**
     * @see JRdbConnection.setDBQualifyNameType
     */
    public void setDBQualifyNameType(int type)
    {
        dbQualifyNameType = type;
    }

    /**
     * @see JRdbConnection.setDriver
     */
    public void setDriver(String driver)
    {
        this.driver = driver;
    }

    public void setExtraKeyWords(String extraKeyWords)
    {
        this.extraKeyWords = extraKeyWords;
    }

    public void setExtraNameChar(String extraNameChar)
    {
        this.extraNameChar = extraNameChar;
    }

    /**
     * @see JRdbConnection.setPassword
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setQuoteChar(String quoteChar)
    {
        this.quoteChar = quoteChar;
    }

    /**
     * @see JRdbConnection.setTimeFormatString
     */
    public void setTimeFormatString(String timeFormatString)
    {
        this.timeFormatString = timeFormatString;
    }

    /**
     * @see JRdbConnection.setTimeStampFormatString
     */
    public void setTimeStampFormatString(String timeStampFormatString)
    {
        this.timeStampFormatString = timeStampFormatString;
    }

    /**
     * @see JRdbConnection.setUser
     */
    public void setUser(String user)
    {
        this.user = user;
    }

    /**
     * Success means only that initConnection returned without a DSException; no statement is sent
     * to the database.
     */
    public boolean testConnection() throws DSException
    {
        initConnection();
        return true;
    }

    public int getType()
    {
        return 2;
    }

    /**
     * Takes precedence over the internal connection in getConnection, and passing null falls back
     * to it; closeConnection does not close it.
     */
    public void setUserConnection(Connection conn)
    {
        userConnection = conn;
    }

    public String getJNDIName()
    {
        return jndiName;
    }

    public void setJNDIName(String jndiName)
    {
        this.jndiName = jndiName;
    }

    /**
     * True exactly when a JNDI name has been set, even an empty one.
     */
    public boolean isUseJNDIConf()
    {
        boolean isUseJNDIConf = false;
        if (jndiName != null)
        {
            isUseJNDIConf = true;
        }
        return isUseJNDIConf;
    }

    /**
     * set whether data source is NoSQL or not
     * 
     * @param isMongo
     *            whether data source is NoSQL or not
     */
    public void setBMongo(boolean isMongo)
    {
        mongo = isMongo;
    }

    public boolean isMongo()
    {
        return mongo;
    }
}
