/*
 * Calls a database stored procedure through JDBC and exposes its first result set. The caller
 * configures catalog, schema, name, parameter list, naming pattern and date formats, and
 * optionally SQL dialect settings, limits and driver config. Then getResultSet runs execute, which
 * builds the "{call ...}" escape text in prepareSQLStatement, prepares the CallableStatement,
 * binds and registers parameters in prepareParameter, and skips update counts until a result set
 * appears. The statement and result set are kept in fields so closeStmt, close and cancel can act
 * on them later, and the canceled flag is checked between steps of execute to stop it early.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbProcedure {
    private JdbcDatabase database;
    CallableStatement callstmt = null;
    ResultSet rs = null;
    String strCatalogName;
    String strSchemaName;
    String strName;
    Vector vecParams;
    /**
     * Selects how much of the qualified name goes into the call: 2 adds catalog and schema, 1 adds
     * schema only, any other value uses the bare procedure name.
     */
    int iNamePatten = 0;
    DateTimeFormat dateTimeFormat = null;
    String strExtraNameChar = "";
    String strExtraKeywords = "";
    String strCatalogSeparator = ".";
    String sQuoteChar = "\"";
    boolean bSuppCatInProc = false;
    boolean bSuppSchInProc = false;
    String strSQL = null;
    /**
     * Set true only at the end of a complete execute and cleared by setParameter and
     * setNamePatten, so getSqlStatement rebuilds the text whenever inputs changed.
     */
    boolean bIsResultSetFresh = false;
    int updateCount;

    private JdbcDriversConfig driversConfig;
    private static JRLogger logger = JRLogger.getLogger(DbProcedure.class.getName());
    private int maxDuration;
    private int maxRows;
    private boolean pushDownDuration;
    private boolean pushDownMaxRows;
    private boolean canceled = false;

    /**
     * Takes the parameter Vector by reference; it must hold ProcParaInfo entries, because
     * prepareParameter casts each element.
     */
    public DbProcedure(JdbcDatabase db, String strCatalogName, String strSchemaName, String strProcName, Vector vecParams, int iNamePatten, DateTimeFormat df) {
        this.database = db;
        this.strCatalogName = strCatalogName;
        this.strSchemaName = strSchemaName;
        this.strName = strProcName;
        this.vecParams = vecParams;
        this.iNamePatten = iNamePatten;
        this.dateTimeFormat = df;
    }

    /**
     * Copies the dialect's quoting and separator rules into the fields that prepareSQLStatement
     * reads, so it only affects SQL built after this call.
     */
    public void getSupportInfo(SqlSupportInfo supportInfo) {
        this.strCatalogSeparator = supportInfo.getQualifierSeparator();
        this.strExtraNameChar = supportInfo.getExtraNameChar();
        this.strExtraKeywords = supportInfo.getExtraKeywords();
        this.sQuoteChar = supportInfo.getQuoteChar();
        this.bSuppCatInProc = supportInfo.supportsCatalogsInProcedureCalls();
        this.bSuppSchInProc = supportInfo.supportsSchemasInProcedureCalls();
    }

    public DbProcedure(JdbcDatabase db, ProcInfo procInfo, int iNamePatten, DateTimeFormat df) {
        this(db, procInfo.getCatalog(), procInfo.getSchema(), procInfo.getName(), procInfo.getParameters(), iNamePatten, df);
    }

    public void setParameter(Vector _parameters) {
        this.vecParams = _parameters;
        this.bIsResultSetFresh = false;
    }

    public void setNamePatten(int np) {
        this.iNamePatten = np;
        this.bIsResultSetFresh = false;
    }

    /**
     * Rebuilds the call text when none exists yet or the last execute is out of date; returns null
     * instead of propagating an SQLException from the build.
     */
    public String getSqlStatement() {
        if (null == this.strSQL || false == this.bIsResultSetFresh) {
            try {
                prepareSQLStatement();
            } catch (SQLException e) {
                return null;
            }
        }
        return strSQL;
    }

    public ResultSet getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid, JRStopEngineException {
        this.execute();
        return this.rs;
    }

    protected void prepareSQLStatement() throws SQLException {
        prepareSQLStatement(false);
    }

    /**
     * Builds the JDBC call escape; for example catalog "sales", schema "dbo", name "orders", two
     * parameters and pattern 2 give "{call sales.dbo.orders(?,?)}" when no quoting is applied. The
     * flag adds empty parentheses when there are no parameters.
     */
    protected void prepareSQLStatement(boolean flag) throws SQLException {
        // An empty separator from the dialect info would glue catalog and schema together, so it
        // falls back to a dot.
        if (this.strCatalogSeparator.equals("")) {
            this.strCatalogSeparator = ".";
        }
        int count = this.vecParams.size();
        String strName = "";
        strSQL = "{call ";
        if (strCatalogName != null && strCatalogName.length() > 0) {
            if (this.iNamePatten == 2) {
                strName = strName + DbTools.quotedWhenNeed(this.strCatalogName, this.strExtraNameChar, this.sQuoteChar, this.strExtraKeywords) + strCatalogSeparator;
            }
        }
        // The schema part is also added when the dialect reports schema support in procedure
        // calls, even with no schema name set.
        if (this.strSchemaName != null && this.strSchemaName.length() > 0 || this.bSuppSchInProc) {
            if (this.iNamePatten == 1 || this.iNamePatten == 2) {
                strName = strName + DbTools.quotedWhenNeed(this.strSchemaName, this.strExtraNameChar, this.sQuoteChar, this.strExtraKeywords) + ".";
            }
        }
        strName = strName + DbTools.quotedWhenNeed(this.strName, this.strExtraNameChar, this.sQuoteChar, this.strExtraKeywords);
        strSQL = strSQL + strName;
        String strHolds = "";
        // Appends ",?" once per parameter; with three parameters strHolds becomes ",?,?,?" and the
        // substring below drops the leading comma.
        for (int i = 0; i < count; strHolds = strHolds + ",?", i++)
            ;
        if (!strHolds.equals("")) {
            strHolds = strHolds.substring(1);
            strSQL = strSQL + "(" + strHolds + ")";
        } else if (flag) {
            strSQL = strSQL + "(" + ")";
        }
        strSQL = strSQL + "}";
        if (logger.isDebugEnabled())
            logger.debug("SQL statement\n" + this.strSQL);
    }

    /**
     * Any earlier statement and result set are closed first, so each execute owns exactly one open
     * statement. When no connection can be obtained even after connect, nothing is run and rs
     * stays null.
     */
    protected void execute() throws SQLException, ClassNotFoundException, ParameterFormatInvalid, JRStopEngineException {
        closeStmt();
        this.prepareSQLStatement();
        // Switches the connection's catalog only when the name is qualified with a catalog
        // (pattern 2) and a catalog name is given.
        if (!(this.strCatalogName == null || this.strCatalogName.equals("") || this.iNamePatten != 2)) {
            this.database.setDbCatalog(this.strCatalogName);
        }
        boolean bRs;
        long begin = System.currentTimeMillis();
        Connection cn = database.getConnection();
        if (cn == null) {
            database.connect();
            cn = database.getConnection();
        }
        long end = System.currentTimeMillis();
        logger.debug("ELAPSED : Get Connection Time for RDB Procedure : " + (end - begin) + " (ms)", null);

        if (cn != null) {
            final String dbmsName = cn.getMetaData().getDatabaseProductName().toUpperCase();
            // MySQL needs an explicit "()" even when the procedure has no parameters
            if (dbmsName.indexOf("MYSQL") != -1) {
                // Rebuilds the text in place so a parameterless call reads "{call name()}" for
                // this driver.
                prepareSQLStatement(true);
            }
            int fetchSize = DbQuery.getFetchSize(cn, this.driversConfig);

            if (this.canceled) {
                throw new JRStopEngineException();
            }
            // A fetch size of 0 keeps the driver's default statement; otherwise a forward-only,
            // read-only statement is made so the fetch size hint applies.
            if (fetchSize == 0) {
                this.callstmt = cn.prepareCall(strSQL);
            } else {
                this.callstmt =
                        cn.prepareCall(
                                strSQL,
                                java.sql.ResultSet.TYPE_FORWARD_ONLY,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
                this.callstmt.setFetchSize(fetchSize);
            }
            synchronized (this.callstmt) {
                if (logger.isDebugEnabled())
                    logger.debug(this.getClass().getName() + "->Fetch Size:[" + callstmt.getFetchSize() + "]");
                this.pushDownDuration = DbQuery.isSupportMaxDuration(cn, this.driversConfig);
                this.pushDownMaxRows = DbQuery.isSupportMaxRows(cn, this.driversConfig);

                // -1 means no limit, so the timeout is pushed to the driver only when it supports
                // it and a limit was given; the default 0 is passed through, which JDBC treats as
                // no timeout.
                if (this.pushDownDuration && this.maxDuration != -1)
                    this.callstmt.setQueryTimeout(this.maxDuration);
                logger.debug(this.getClass().getName() + " pushDownMaxDuration:[" + this.pushDownDuration + "],size:[ " + this.maxDuration + "]");

                // Same rule as the timeout: the row cap is set only when supported and not -1.
                if (this.pushDownMaxRows && this.maxRows != -1)
                    this.callstmt.setMaxRows(this.maxRows);
                logger.debug(this.getClass().getName() + " pushDowanMaxRows:[" + this.pushDownMaxRows + "],size:[ " + this.maxRows + "]");

                prepareParameter();
            }
            bRs = false;

            if (this.canceled) {
                throw new JRStopEngineException();
            }
            begin = System.currentTimeMillis();
            bRs = this.callstmt.execute();

            end = System.currentTimeMillis();
            if (this.canceled) {
                throw new JRStopEngineException();
            }
            // Steps past update counts until a result set is found; an update count of -1 with no
            // result set means the results are exhausted, so the call fails with an SQLException.
            while (false == bRs) {
                if (this.callstmt.getUpdateCount() == -1) {
                    throw new SQLException("The Store procedure:[" + this.strSQL + "] dose not return any result set.");
                }
                bRs = this.callstmt.getMoreResults();
            }
            if (this.canceled) {
                throw new JRStopEngineException();
            }

            // end now holds the execute time, and the time to fetch the result set is added to it
            // below for a single elapsed figure.
            end -= begin;
            begin = System.currentTimeMillis();

            this.rs = this.callstmt.getResultSet();

            end += System.currentTimeMillis() - begin;
            logger.debug("ELAPSED : Get ResultSet Time for RDB Procedure  : " + (end) + " (ms)", null);


            if (this.canceled) {
                throw new JRStopEngineException();
            }
            this.bIsResultSetFresh = true;
        }
    }

    /**
     * Runs in two passes: the first validates every non-null IN value and throws one
     * ParameterFormatInvalid listing all bad entries, so nothing is bound when any value is wrong.
     * The second pass binds IN values and registers OUT types at each entry's own getIndex, not
     * the loop position.
     */
    protected void prepareParameter() throws SQLException, ParameterFormatInvalid {
        int sqlType;
        int count = vecParams.size();
        ProcParaInfo info = null;

        ParameterFormatInvalid invalid = new ParameterFormatInvalid();
        for (int i = 0; i < count; i++) {
            info = (ProcParaInfo) vecParams.elementAt(i);
            if (info.isINParameter() && info.bIsNull == false
                    && false == info.isValueValid(dateTimeFormat))
                invalid.add(info);
        }
        if (invalid.hasInvalidParameter())
            throw invalid;
        for (int i = 1; i <= count; i++) {
            info = (ProcParaInfo) this.vecParams.elementAt(i - 1);
            int iIndex = info.getIndex();
            sqlType = info.getSQLType();
            if (info.isINParameter()) {
                if (info.bIsNull) {
                    try {
                        this.callstmt.setNull(iIndex, sqlType);
                    } catch (SQLException e) {
                        // For the three date and time types a failed setNull is retried with an
                        // adjusted type code; every other type rethrows the message as a new
                        // SQLException.
                        if (java.sql.Types.TIME == sqlType
                                || java.sql.Types.DATE == sqlType
                                || java.sql.Types.TIMESTAMP == sqlType)
                            this.callstmt.setNull(iIndex, sqlType - 82);
                        else
                            throw new SQLException(e.getMessage());
                    }
                } else {
                    try {
                        switch (sqlType) {
                            case java.sql.Types.DECIMAL:
                            case java.sql.Types.NUMERIC:
                                this.callstmt.setBigDecimal(iIndex, new BigDecimal(info.getValue()));
                                break;
                            case java.sql.Types.BIT:
                                // Only "1", "true" or "T" (the last two in any case) bind true;
                                // every other text binds false.
                                this.callstmt.setBoolean(iIndex, info.getValue().equals("1") || info.getValue().equalsIgnoreCase("true") || info.getValue().equalsIgnoreCase("T"));
                                break;
                            case java.sql.Types.TINYINT:
                                this.callstmt.setByte(iIndex, Byte.parseByte(info.getValue()));
                                break;
                            case java.sql.Types.SMALLINT:
                                this.callstmt.setShort(iIndex, Short.parseShort(info.getValue()));
                                break;
                            case java.sql.Types.INTEGER:
                                this.callstmt.setInt(iIndex, Integer.parseInt(info.getValue()));
                                break;
                            case java.sql.Types.BIGINT:
                                this.callstmt.setLong(iIndex, Long.parseLong(info.getValue()));
                                break;
                            case java.sql.Types.REAL:
                                this.callstmt.setFloat(iIndex, (new Float(info.getValue())).floatValue());
                                break;
                            case java.sql.Types.FLOAT:
                            case java.sql.Types.DOUBLE:
                                this.callstmt.setDouble(iIndex, (new Double(info.getValue())).doubleValue());
                                break;
                            case java.sql.Types.BINARY:
                            case java.sql.Types.VARBINARY:
                            case java.sql.Types.LONGVARBINARY:
                                // Binary columns receive the bytes of the text in the platform
                                // default charset.
                                this.callstmt.setBytes(iIndex, info.getValue().getBytes());
                                break;
                            case java.sql.Types.CHAR:
                            case java.sql.Types.VARCHAR:
                            case java.sql.Types.LONGVARCHAR:
                                this.callstmt.setString(iIndex, info.getValue());
                                break;
                            case java.sql.Types.DATE:
                                // Date, time and timestamp text is parsed with the matching
                                // pattern from dateTimeFormat; the millisecond value is then
                                // wrapped in the JDBC type.
                                Date date = (new SimpleDateFormat(dateTimeFormat.getDateFormat())).parse(info.getValue());
                                this.callstmt.setDate(iIndex, new java.sql.Date(date.getTime()));
                                break;
                            case java.sql.Types.TIME:
                                date = (new SimpleDateFormat(dateTimeFormat.getTimeFormat())).parse(info.getValue());
                                this.callstmt.setTime(iIndex, new Time(date.getTime()));
                                break;
                            case java.sql.Types.TIMESTAMP:
                                date = (new SimpleDateFormat(dateTimeFormat.getTimestampFormat())).parse(info.getValue());
                                this.callstmt.setTimestamp(iIndex, new Timestamp(date.getTime()));
                                break;
                        }
                    } catch (NumberFormatException e) {
                    } catch (IllegalArgumentException ie) {
                    } catch (ParseException ie) {
                    } catch (DataTruncation ds) {
                        // A truncation warning while binding is only logged, and binding continues
                        // with the next parameter.
                        if (logger.isDebugEnabled())
                            logger.debug("SQLWarning\n" + ds.getMessage());
                    }
                }
            }

            // Checked independently of the IN branch, so an entry that reports both IN and OUT is
            // bound and also registered.
            if (info.isOUTParameter()) {
                switch (sqlType) {
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.NUMERIC:
                        // Decimal and numeric outputs are registered with the entry's scale; types
                        // not listed below are registered as OTHER.
                        this.callstmt.registerOutParameter(iIndex, sqlType, info.getScale());
                        break;
                    case java.sql.Types.CHAR:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.LONGVARCHAR:
                    case java.sql.Types.BIT:
                    case java.sql.Types.TINYINT:
                    case java.sql.Types.SMALLINT:
                    case java.sql.Types.INTEGER:
                    case java.sql.Types.REAL:
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.DOUBLE:
                    case java.sql.Types.BINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.LONGVARBINARY:
                    case java.sql.Types.BIGINT:
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                    case java.sql.Types.TIMESTAMP:
                        this.callstmt.registerOutParameter(iIndex, sqlType);
                        break;
                    default:
                        this.callstmt.registerOutParameter(iIndex, java.sql.Types.OTHER);
                        break;
                }
            }
        }
    }



    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * Closes the statement first, then disconnects the database if it holds a connection; any
     * failure of disconnect is logged and not rethrown.
     */
    public void close() throws SQLException {
        this.closeStmt();
        if (this.database != null)
            if (this.database.getConnection() != null)
                try {
                    this.database.disconnect();
                } catch (Throwable e) {
                    if (logger.isErrorEnabled())
                        logger.error("", e);
                }
    }

    /**
     * Errors while closing are logged and swallowed, and both fields are nulled, so calling this
     * again does nothing.
     */
    protected void closeStmt() throws SQLException {
        if (this.rs != null) {
            try {
                this.rs.close();
            } catch (SQLException se) {
                if (logger.isDebugEnabled())
                    logger.debug("Catched SQLException\n" + se.getMessage());
            }

            this.rs = null;
        }

        if (this.callstmt != null) {
            try {
                this.callstmt.close();
            } catch (Exception ex) {
                if (logger.isDebugEnabled())
                    logger.debug("Catched SQLException\n" + ex.getMessage());
            }
            this.callstmt = null;
        }
    }

    public void setJdbcDriversConfig(JdbcDriversConfig config) {
        this.driversConfig = config;
    }

    public JdbcDriversConfig getjdbcDriversConfig() {
        return this.driversConfig;
    }

    public long getMaxDuration() {
        return this.maxDuration;
    }

    /*set max query duration*/
    public void setMaxDuration(long value) {
        // The long is narrowed to int; -1 keeps the timeout from being pushed to the driver in
        // execute.
        this.maxDuration = (int) value;
    }

    public int getMaxRows() {
        return this.maxRows;
    }

    public void setMaxRows(long value) {
        // Narrowed to int like the duration; -1 means no row cap is set.
        this.maxRows = (int) value;
    }

    public boolean isPushDowanDuration() {
        return this.pushDownDuration;
    }

    public boolean isPushDowanMaxRows() {
        return this.pushDownMaxRows;
    }

    /**
     * Before a statement exists it only sets the flag, so execute throws JRStopEngineException at
     * its next check and this returns true. With a statement, it returns false when the driver
     * lacks cancel support or the support check fails.
     */
    public boolean cancel() {
        final Connection cn = this.database.getConnection();
        if (this.callstmt == null) {
            this.canceled = true;
            return this.canceled;
        }
        try {
            if (DbQuery.isSupportCancel(cn, this.driversConfig)) {
                try {
                    this.callstmt.cancel();
                    if (logger.isDebugEnabled())
                        logger.debug(this.getClass().getName() + " is canceled!");
                } catch (SQLException e) {
                    logger.debug("SQLException has occured when cancel query execute.\n" + e.getMessage());
                }
                // The flag is set even when the driver's cancel threw, so the running execute
                // still stops at its next check.
                this.canceled = true;
            } else
                return false;
        } catch (SQLException se) {
            logger.debug("SQLException has occured when cancel query execute.\n" + se.getMessage());
            return false;
        }

        return this.canceled;
    }
}
