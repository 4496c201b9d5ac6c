/*
 * Maintains a graph of references between named, typed objects, kept per data source in an
 * embedded HSQLDB database whose files sit at catalogPath + catalogName + "_ref". Saved edges live
 * in the Reference table, and the monitored types and data sources live in RefType and
 * RefDataSource. At start the saved edges are copied into Catalog_TempTable, and every edit works
 * on that copy, or, for objects of type 11, on a per-object copy in Report_TempTable. Each edge
 * carries a ReferCount that add calls raise and delete calls lower, with a unique index detecting
 * repeats. Queries merge both staging tables so that an object's staged edits hide its catalog
 * rows. saveReport and saveCatalog write the staging back to Reference, and exit drops the staging
 * tables and shuts the database down; every method shares one connection with auto-commit off and
 * commits its own changes.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * refTypeDesc is inherited through ReferRelationConstants. A typical lifetime is: construct for
 * one catalog, make edits and queries, save, close any open objects, then call exit.
 */
public class CrossRefManager extends ReferRelationConstants
{

    /**
     * Holds the saved edges. saveCatalog writes it and init reads it, so between saves it keeps
     * the last saved state while all edits go to the staging tables.
     */
    public static final String REFER_TABLE = "Reference";

    /**
     * Holds one (TypeID, TypeName) row per monitored type. logRefInfos rewrites it, and
     * getOriReferInfos reads it back when an existing data set is reopened.
     */
    public static final String TYPE_TABLE = "RefType";

    /**
     * Holds one DataSource row per monitored data source, and follows the same write and read path
     * as RefType.
     */
    public static final String DATASOURCE_TABLE = "RefDataSource";

    /**
     * The working copy of Reference. It has the same six columns plus both indexes, and it
     * receives every edit except edits whose source object has type 11.
     */
    public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";

    /**
     * Staging area for type-11 objects listed in vCurrReport. Their catalog rows are copied here
     * on first edit, and they return to the catalog table only through saveReport.
     */
    public static final String REPORT_TMP_TABLE = "Report_TempTable";

    /**
     * Appended to catalogPath + catalogName to form dataSetID, the base path of every database
     * file of the data set.
     */
    public static final String REF_SUFFIX = "_ref";

    /**
     * Equals REF_SUFFIX followed by ".script", the ending of the script file that deleteDatabase
     * removes for a data set.
     */
    public static final String DATABASE_SYMBOL_SUFFIX = "_ref.script";

    /**
     * Base path of the HSQLDB files. setDataSetID must fill it before connect builds the JDBC URL
     * from it and before deleteDatabase or setDebug use it.
     */
    String dataSetID = null;

    // vector of all data source
    Vector vDataSource = null;

    // vector of monitored reference type
    Vector vReferType = null;

    /**
     * Names of type-11 objects whose rows are staged in Report_TempTable, in the order they were
     * first edited. indexOf checks before each addElement keep every name at most once, and the
     * queries turn this list into a NOT IN list.
     */
    Vector vCurrReport = new Vector();

    /**
     * When true, the writeMessage calls in every method append to the file that setDebug opened.
     */
    boolean bDebug = false;

    /**
     * Debug log stream; setDebug opens it and exit closes it.
     */
    FileOutputStream fm = null;

    // hsqldb
    protected transient Connection c = null;

    /**
     * Holds the most recently prepared statement. Each method overwrites it, and disconnect closes
     * only the one left here.
     */
    PreparedStatement ps = null;

    static boolean needexception = false;

    static boolean needout = false;

    /**
     * Discards its argument, so the log calls throughout record nothing. Text reaches a file only
     * through writeMessage while debugging is on.
     */
    static private void log(String s) {
    }

    /**
     * Doubles every single quote so the result can sit inside a '...' SQL literal; for example a'b
     * becomes a''b. No other character is changed, and a null value becomes the four letters null
     * through String.valueOf.
     */
    private static String escapeLiteral(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\'') {
                sb.append('\'');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Starts a new data set. It removes any database files at dataSetID, opens a fresh database,
     * creates Reference, RefType and RefDataSource empty, adopts the given vectors as the
     * monitored sources and types, and builds the staging tables. RefType and RefDataSource stay
     * empty until the first saveCatalog.
     */
    public CrossRefManager(String catalogName, String catalogPath,
            Vector dataSourceVec, Vector referTypeVec)
            throws CrossRefException {
        if (needexception) {
        }
        // create database , create override tables , add refertype and
        // datasource information
        log("Begine create CrossRefManager!###################");


        String initInfo = "CrossRefManager initial : ( catalogName = "
                + catalogName + " ; catalogPath = " + catalogPath
                + " ; dataSourceVec = " + dataSourceVec + " ; referTypeVec = "
                + referTypeVec + ")";

        // set dataset id
        setDataSetID(catalogName, catalogPath);

        // remove old database files before connecting
        deleteDatabase(dataSetID);

        // The files were just deleted, so HSQLDB creates a new, empty database at dataSetID when
        // this connects.
        if (!isConnecting()) {
            connect();
        }

        // The vectors are kept by reference, not copied, so addType, delType, addDataSource and
        // delDataSource also change the caller's vectors.
        this.vDataSource = dataSourceVec;
        this.vReferType = referTypeVec;

        // create table "Reference"
        createCrossRefTable(REFER_TABLE);
        // create table DataSource and RefType
        createRefInfosTable();
        // create overriden tables
        init();

        log("End create CrossRefManager!###################");
    }

    /**
     * Reopens a data set created and saved earlier, without deleting its files. The monitored
     * types and data sources are read back from RefType and RefDataSource, and then init copies
     * Reference into the staging tables.
     */
    public CrossRefManager(String catalogName, String catalogPath)
            throws CrossRefException {
        if (needexception) {
        }
        log("Begine create CrossRefManager!###################");


        String initInfo = "CrossRefManager initial : ( catalogName = "
                + catalogName + " ; catalogPath = " + catalogPath + " )";

        // set dataset id
        setDataSetID(catalogName, catalogPath);

        // If no database exists at dataSetID, HSQLDB creates an empty one here, and the SELECTs in
        // getOriReferInfos then fail on the missing tables, raising CrossRefException.
        if (!isConnecting()) {
            connect();
        }

        // get orignial reference type and data source
        getOriReferInfos();
        // create overriden tables
        init();

        log("End create CrossRefManager!###################");
    }

    /**
     * Builds both staging tables from scratch. The catalog table receives every saved Reference
     * row, ReferCount included, while the report table starts empty. createCrossRefTable drops
     * existing tables of the same name, so calling this again discards all unsaved edits.
     */
    void init() throws CrossRefException {
        // get overriden tables
        if (needexception) {
        }

        // create override tables
        createCrossRefTable(CATALOG_TMP_TABLE);
        // The copy runs before createCrossRefTableIdx. If Reference held two rows with equal key
        // columns, creating the unique index would be what throws.
        copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
        createCrossRefTableIdx(CATALOG_TMP_TABLE);

        // Rows arrive here only when a type-11 object is first edited, so the table starts empty.
        createCrossRefTable(REPORT_TMP_TABLE);
        createCrossRefTableIdx(REPORT_TMP_TABLE);
    }

    /**
     * Drops any table of this name, then creates it with the six edge columns. Every table name is
     * quoted, so it keeps its exact case. In HSQLDB a CACHED table keeps its rows in the
     * database's data file rather than holding them all in memory.
     */
    public void createCrossRefTable(String tableName) throws CrossRefException {

        String sqlString = null;
        String sCode = null;
        if (needexception) {
        }
        String errorInfo = "createCrossRefTable: " + tableName;

        sqlString = "CREATE CACHED TABLE \"" + tableName + "\" ( ";
        sqlString += "DataSource VARCHAR NOT NULL, ";
        sqlString += "FromObjName VARCHAR NOT NULL, ";
        sqlString += "FromObjType INT  NOT NULL, ";
        sqlString += "ToObjName VARCHAR NOT NULL, ";
        sqlString += "ToObjType INT NOT NULL, ";
        sqlString += "ReferCount INT NOT NULL) ";
        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage("create table ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            // previous finish oper ( if old table has been exist, delete it)
            try {
                log("createCrossRefTable SQL:[DROP TABLE \"" + tableName + "\" IF EXISTS]");
                String sql = "DROP TABLE \"" + tableName + "\" IF EXISTS ";
                // A failed drop is ignored so the CREATE still runs; if a table is still in the
                // way, the CREATE reports it.
                c.prepareStatement(sql).execute();
            } catch (SQLException e) {
                sCode = null;
            }

            // execute sql
            log("createCrossRefTable SQL[" + sqlString + "]");
            // Errors from the CREATE, and any other exception such as one from connect, are
            // rethrown as CrossRefException carrying the table name and the driver's error code.
            c.prepareStatement(sqlString).execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Adds two indexes named after the table: a plain one on (DataSource, ToObjName, ToObjType)
     * for lookups by target, and a unique one over all five key columns. With the unique index in
     * place, a repeated insert of one edge fails, and addReference and importReferences handle
     * that failure. The table must exist and hold no two rows with the same key.
     */
    public void createCrossRefTableIdx(String tableName)
            throws CrossRefException {

        String sqlString = null;
        String sCode = null;
        if (needexception) {
        }
        String errorInfo = "createCrossRefTableIdx: \"" + tableName
                + "_Index\" And \"" + tableName + "_UIndex\" ";

        // create index
        sqlString = "CREATE INDEX \"" + tableName + "_Index\" ";
        sqlString += "ON \"";
        sqlString += tableName + "\" (DataSource, ToObjName, ToObjType)";
        // create unique index
        String uSqlString = "CREATE UNIQUE INDEX \"" + tableName + "_UIndex\" ";
        uSqlString += "ON \"";
        uSqlString += tableName + "\" (DataSource, FromObjName, FromObjType, ToObjName, ToObjType)";

        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage("create index ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
                writeMessage("SQL ==> " + uSqlString + " \n");
            }

            // execute sql
            log("createCrossRefTableIdx SQL[" + sqlString + "]");
            // The two CREATE INDEX statements run in order, and if the first one fails, the unique
            // index is not attempted.
            ps = c.prepareStatement(sqlString);
            ps.execute();
            log("createCrossRefTableIdx SQL[" + uSqlString + "]");
            ps = c.prepareStatement(uSqlString);
            ps.execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * IF EXISTS makes a missing table a no-op instead of an error. exit uses this for both staging
     * tables.
     */
    public void dropTable(String tableName) throws CrossRefException {
        String sqlString = null;
        String sCode = null;
        if (needexception) {
        }
        String errorInfo = "dropTable: " + tableName;

        sqlString = "DROP TABLE \"" + tableName + "\" IF EXISTS ";
        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage("drop table ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            // execute sql
            log("dropTable SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);
            ps.execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }


    /**
     * Appends rows with INSERT ... SELECT *, which relies on both tables having the same column
     * order, as every table built by createCrossRefTable does. strWhere is added verbatim, so it
     * must start with WHERE and already be escaped; null or blank copies every row. A copied row
     * whose key already exists in a uniquely indexed target makes the statement throw.
     */
    public void copyData(String fromTable, String toTable, String strWhere)
            throws CrossRefException {

        String sqlString = null;
        String sCode = null;
        if (needexception) {
        }
        String errorInfo = "copyData: from table : " + fromTable
                + ", to table : " + toTable + ", where cause : " + strWhere
                + " )";

        sqlString = "INSERT INTO \"" + toTable + "\" ";
        sqlString += "SELECT * FROM \"" + fromTable + "\" ";

        if (strWhere != null && strWhere.trim().length() > 0) {
            sqlString += strWhere;
        }
        try {
            if (!isConnecting()) {
                connect();
            }
            if (bDebug == true) {
                writeMessage("----- Copy Data ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            // execute sql
            log("copyData SQL[" + sqlString + "]");
            // Auto-commit is off, so the commit that follows is what makes the copy permanent. Any
            // other pending change on the shared connection is committed with it.
            ps = c.prepareStatement(sqlString);
            ps.execute();

            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }


    /**
     * Deletes the rows that strWhere selects; strWhere must start with WHERE and already be
     * escaped. Null or blank empties the table. The commit right after the delete makes it
     * permanent at once, together with any other pending work on the connection.
     */
    public void deleteData(String tableName, String strWhere)
            throws CrossRefException {

        String sqlString = null;
        String sCode = null;
        if (needexception) {
        }
        String errorInfo = "delTable: " + tableName + ", where " + strWhere;

        sqlString = "DELETE FROM \"" + tableName + "\" ";

        if (strWhere != null && strWhere.trim().length() > 0) {
            sqlString += strWhere;
        }
        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage("----- Delete Table ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            // execute sql
            log("deleteData SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);
            ps.execute();

            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }



    /**
     * Joins UPDATE "table", strSet and strWhere with no separator. strSet must therefore start
     * with SET and end with a space, and strWhere must start with WHERE; a blank strWhere updates
     * every row. The method commits on success, which also commits any earlier uncommitted work on
     * the connection.
     */
    public void updateData(String tableName, String strSet, String strWhere)
            throws CrossRefException {

        String sqlString = null;
        if (needexception) {
        }
        String errorInfo = "updateData : " + tableName + "( setCause = "
                + strSet + ", whereCause = " + strWhere + " )";

        sqlString = "UPDATE \"" + tableName + "\" ";

        if (strSet != null && strSet.trim().length() > 0) {
            sqlString += strSet;
        }

        if (strWhere != null && strWhere.trim().length() > 0) {
            sqlString += strWhere;
        }
        try {
            if (!isConnecting()) {
                connect();
            }
            if (bDebug == true) {
                writeMessage("\n****************** Update Reference ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }
            // execute sql
            log("updateData SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);
            ps.execute();

            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }






    /**
     * Bulk-loads edges into the catalog staging table, each with ReferCount 1, through one
     * prepared statement. A relation whose data source or either type is not monitored is skipped
     * without notice. An insert that fails with error code -9 instead raises the matching row's
     * ReferCount; an insert that fails with any other code leaves that relation out, and the loop
     * goes on.
     */
    public void importReferences(Vector referRelationVec)
            throws CrossRefException {

        String sqlString = null;
        if (needexception) {
        }
        String tableName = CATALOG_TMP_TABLE;

        sqlString = "INSERT INTO \"" + tableName + "\" ";
        sqlString += "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) ";
        sqlString += "VALUES (?, ?, ?, ?, ?, 1)";
        String errorInfo = "addRefResources ";
        PreparedStatement pstmt = null;

        try {
            if (!isConnecting()) {
                connect();
            }

            // prepare statement
            log("importReferences SQL[" + sqlString + "]");
            pstmt = c.prepareStatement(sqlString);

            if (bDebug == true) {
                writeMessage("\n****************** Add Refer Resources..... \n");
            }
            // for every resource
            for (int i = 0; i < referRelationVec.size(); i++) {
                ReferRelation referRelation = (ReferRelation) referRelationVec.elementAt(i);
                String strTableName = tableName;

                String currInfo = errorInfo + ": dataSource = "
                        + referRelation.dataSource + ", "
                        + referRelation.fromObj + "["
                        + refTypeDesc(referRelation.fromObjType) + "]"
                        + " => " + referRelation.toObj + "["
                        + refTypeDesc(referRelation.toObjType) + "]";

                try {
                    // The throw only feeds the catch right below it, so an unmonitored relation is
                    // skipped and the loop moves to the next element.
                    if (!checkValidity(
                            referRelation.dataSource,
                            new Integer(referRelation.fromObjType))
                            || !checkValidity(referRelation.dataSource,
                            new Integer(
                            referRelation.toObjType))) {
                        throw new CrossRefException("Exception ON "
                                + currInfo + " \n ErrorMessage = "
                                + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
                    }

                } catch (CrossRefException e) {
                    continue;
                }

                log("importReferences SQL Parameter[1=" + referRelation.dataSource + "]");
                // Parameters 1 to 5 follow the column list in the SQL; ReferCount is the literal 1
                // in the statement text.
                pstmt.setString(1, referRelation.dataSource);
                log("importReferences SQL Parameter[2=" + referRelation.fromObj + "]");
                pstmt.setString(2, referRelation.fromObj);
                log("importReferences SQL Parameter[3=" + referRelation.fromObjType + "]");
                pstmt.setInt(3, referRelation.fromObjType);
                log("importReferences SQL Parameter[4=" + referRelation.toObj + "]");
                pstmt.setString(4, referRelation.toObj);
                log("importReferences SQL Parameter[5=" + referRelation.toObjType + "]");
                pstmt.setInt(5, referRelation.toObjType);
                log(">>>>" + pstmt.toString());
                log("******************************************************************");
                try {
                    // Each relation is inserted on its own. The unique index on the catalog table
                    // rejects an edge whose five key columns are already present.
                    pstmt.executeUpdate();
                } catch (SQLException e) {
                    // duplicate key: increase the reference count instead
                    if (e.getErrorCode()
                            == -9) {
                        // Example: if a second insert of (ds, A, 3, B, 4) fails with code -9, this
                        // raises that row's count from 1 to 2. updateData commits, so every row
                        // inserted earlier in the loop is committed here too, not only at the end.
                        updateData(
                                strTableName,
                                "SET ReferCount = ReferCount + 1 ",
                                "WHERE DataSource = '" + escapeLiteral(referRelation.dataSource) + "' "
                                + "AND FromObjName = '" + escapeLiteral(referRelation.fromObj) + "' "
                                + "AND FromObjType = " + referRelation.fromObjType + " "
                                + "AND ToObjName = '" + escapeLiteral(referRelation.toObj) + "' "
                                + "AND ToObjType = " + referRelation.toObjType);
                    }
                }

                if (bDebug == true) {
                    writeMessage(currInfo + "\n");
                    writeMessage(" ==> parameter = ( " + referRelation.fromObj
                            + ", " + referRelation.fromObjType + ", "
                            + referRelation.toObj + ", "
                            + referRelation.toObjType + ")"
                            + " datasource = " + referRelation.dataSource
                            + " \n");
                }
            }
            // commit change database
            c.commit();
            pstmt.close();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }



    /**
     * Adds one edge after checking that the data source and both types are monitored, and throws
     * CrossRefException otherwise. Edges from a type-11 object go to the report staging table, and
     * all others go to the catalog staging table. A new edge gets ReferCount 1; when the insert
     * fails with error code -9, the existing row's count is raised instead.
     */
    public void addReference(String fromObj, int fromObjType, String toObj,
            int toObjType, String dataSource)
            throws CrossRefException {

        String strTableName = null;
        String sqlString = null;
        if (needexception) {
        }
        String errorInfo = "addReference: dataSource = " + dataSource + " ( "
                + fromObj + "[" + refTypeDesc(fromObjType) + "]" + " => "
                + toObj + "[" + refTypeDesc(toObjType) + "]" + " )";

        if (!checkValidity(dataSource, new Integer(fromObjType))
                || !checkValidity(dataSource, new Integer(toObjType))) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        PreparedStatement pstmt = null;

        // Type 11 is the only type whose edits are staged per object; saveReport and closeReport
        // later act on that staging by object name.
        if (fromObjType == 11) {
            strTableName = REPORT_TMP_TABLE;
            // copy information from catalog to report table
            if (vCurrReport.indexOf(fromObj) < 0) {
                // On the first edit of this object, its catalog rows in every data source are
                // copied into the report table. Without this copy, the report table would hold
                // only the new edits, and queries would lose the existing rows because they
                // exclude the catalog rows of listed objects.
                String strWhere =
                        "WHERE FromObjName = '" + escapeLiteral(fromObj) + "' "
                        + "AND FromObjType = " + fromObjType;
                // copyData commits, so the staged copy persists even if the insert below fails.
                // Because the name is recorded only after the copy succeeds, a failed copy is
                // retried on the next call.
                copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, strWhere);
                vCurrReport.addElement(fromObj);
            }
        } else {
            strTableName = CATALOG_TMP_TABLE;
        }
        // Values are inlined as quoted literals through escapeLiteral; the two types are ints and
        // go in unquoted.
        sqlString = "INSERT INTO \"" + strTableName + "\" ";
        sqlString += "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) ";
        sqlString += "VALUES ( '" + escapeLiteral(dataSource) + "', ";
        sqlString += "'" + escapeLiteral(fromObj) + "', " + fromObjType + ", ";
        sqlString += "'" + escapeLiteral(toObj) + "', " + toObjType + ", ";
        sqlString += "" + 1 + " )";
        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage("\n****************** Insert Reference ..... \n");
                writeMessage(errorInfo + "\n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            try {
                log("addReference SQL[" + sqlString + "]");
                ps = c.prepareStatement(sqlString);

                // An SQLException whose code is not -9 ends up here without further action. The
                // table stays unchanged, and the method still commits and returns normally.
                ps.execute();
            } catch (SQLException e) {
                // duplicate key: increase the reference count instead
                if (e.getErrorCode()
                        == -9) {
                    // updateData commits by itself, so the commit that follows has nothing left
                    // for this edge.
                    updateData(
                            strTableName,
                            "SET ReferCount = ReferCount + 1 ",
                            "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                            + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                            + "AND FromObjType = " + fromObjType + " "
                            + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                            + "AND ToObjType = " + toObjType);
                }
            }
            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Removes one use of an edge by reading its ReferCount, lowering it by one when above 1, or
     * deleting the row when it is exactly 1. If the edge is absent, the count stays 0, nothing
     * changes, and the call still succeeds. For a type-11 source the change lands in the report
     * staging table, first filled from the catalog as in addReference, so the catalog row is
     * untouched until saveReport.
     */
    public void delReference(String fromObj, int fromObjType, String toObj,
            int toObjType, String dataSource)
            throws CrossRefException {

        String strTableName = null;
        String sqlString = null;
        String deleteString = null;
        String updateString = null;
        if (needexception) {
        }
        String errorInfo = "delReference : dataSource = " + dataSource
                + "( " + fromObj + "[" + refTypeDesc(fromObjType) + "]" + " => "
                + toObj + "[" + refTypeDesc(toObjType) + "]" + " )";

        if (!checkValidity(
                dataSource, new Integer(fromObjType))
                || !checkValidity(dataSource, new Integer(toObjType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }
        // get table the resource go to
        ResultSet rs = null;
        if (fromObjType == 11) {
            strTableName = REPORT_TMP_TABLE;
            // copy information from catalog to report table
            if (vCurrReport.indexOf(fromObj) < 0) {
                String strWhere =
                        "WHERE FromObjName = '" + escapeLiteral(fromObj) + "' "
                        + "AND FromObjType = " + 11;
                copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, strWhere);
                vCurrReport.addElement(fromObj);
            }
        } else {
            strTableName = CATALOG_TMP_TABLE;
        }

        // get reference count select statement
        sqlString =
                "SELECT ReferCount FROM \"" + strTableName + "\" "
                + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                + "AND FromObjType = " + fromObjType + " "
                + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                + "AND ToObjType = " + toObjType;

        // delete refer resource statement
        deleteString =
                "DELETE FROM \"" + strTableName + "\" "
                + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                + "AND FromObjType = " + fromObjType + " "
                + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                + "AND ToObjType = " + toObjType;

        // update reference count
        updateString =
                "UPDATE \"" + strTableName + "\" "
                + "SET ReferCount = ReferCount - 1 "
                + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                + "AND FromObjType = " + fromObjType + " "
                + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                + "AND ToObjType = " + toObjType;

        try {
            // connect
            if (!isConnecting()) {
                connect();
            }


            if (bDebug == true) {
                writeMessage("\n****************** Delete Reference ..... \n");
                writeMessage(errorInfo + "\n");
                writeMessage("SQL ==> " + deleteString + " \n");
            }
            // get original reference count
            int referenceCount = 0;

            // execute query SQL
            log("delReference SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);
            rs = ps.executeQuery();
            // The unique index allows at most one row per key, so reading only the first row is
            // enough.
            if (rs.next()) {
                referenceCount = rs.getInt(1);

            }

            // Example: a count of 3 becomes 2 through the UPDATE, and a count of 1 removes the
            // row. A count of 0, including a missing row, leaves the table as it is.
            if (referenceCount > 1) {
                // update reference count
                log("delReference SQL[" + updateString + "]");
                ps = c.prepareStatement(updateString);
                ps.execute();
            } else if (referenceCount
                    == 1) {
                // if reference count is 1, delete the record

                // execute delete SQL
                log("delReference SQL[" + deleteString + "]");
                ps = c.prepareStatement(deleteString);
                ps.execute();
            }

            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            // Closing the result set in finally releases it on the shared connection even when an
            // error is thrown. Errors from close itself are ignored.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }

            } catch (SQLException e) {
            }
        }
    }

    /**
     * Renames an object wherever it appears, as source or as target, in both staging tables.
     * dataSource and objType must both be monitored to pass the check. Rows are matched by name
     * and type alone, and each of the four updateData calls commits on its own.
     */
    public void alterObjName(String oldObjectName, int objType,
            String newObjName, String dataSource)
            throws CrossRefException {

        String strWhere = null;
        String setString = null;
        if (needexception) {
        }

        String errorInfo = "alterObjName : dataSource = " + dataSource + " ( "
                + "oldName = " + oldObjectName + ", objType = " + objType
                + ", newName = " + newObjName + " )";

        if (!checkValidity(dataSource, new Integer(objType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        if (bDebug == true) {
            writeMessage("\n****************** Rename Object ......\n");
            writeMessage(errorInfo + "\n");
        }

        // change from table
        setString =
                "SET FromObjName = '" + escapeLiteral(newObjName) + "' ";

        strWhere =
                "WHERE FromObjName = '" + escapeLiteral(oldObjectName) + "' "
                + "AND FromObjType = " + objType;

        // The report table is renamed too, so staged edits of open objects follow the rename. The
        // WHERE clause has no data-source filter, so a name shared by several data sources is
        // renamed in all of them.
        updateData(CATALOG_TMP_TABLE, setString, strWhere);
        updateData(REPORT_TMP_TABLE, setString, strWhere);

        // change to table

        setString =
                "SET ToObjName = '" + escapeLiteral(newObjName) + "' ";

        strWhere =
                "WHERE ToObjName = '" + escapeLiteral(oldObjectName) + "' "
                + "AND ToObjType = " + objType;

        updateData(CATALOG_TMP_TABLE, setString, strWhere);
        updateData(REPORT_TMP_TABLE, setString, strWhere);

    }

    /**
     * Deletes every edge in one data source whose source or target is the given object, from both
     * staging tables, whatever its ReferCount. The data source and the type must be monitored, or
     * CrossRefException is thrown before anything is deleted.
     */
    public void delObject(String objName, int objType, String dataSource)
            throws CrossRefException {

        String whereString = null;
        if (needexception) {
        }

        String errorInfo = "delObject : dataSource = " + dataSource + "( "
                + "objName = " + objName + ", objType = " + objType + " )";

        if (!checkValidity(dataSource, new Integer(objType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        if (bDebug == true) {
            writeMessage("\n****************** Delete Object ......\n");
            writeMessage(errorInfo + "\n");
        }

        whereString =
                "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                + "AND ((FromObjName = '" + escapeLiteral(objName) + "' "
                + "AND FromObjType = " + objType + ") "
                + "OR (ToObjName = '" + escapeLiteral(objName) + "' "
                + "AND ToObjType = " + objType + "))";

        // start delete
        deleteData(CATALOG_TMP_TABLE, whereString);
        deleteData(REPORT_TMP_TABLE, whereString);

    }

    /**
     * Empties both staging tables and forgets every open object. Reference, RefType and
     * RefDataSource are untouched, so unsaved edits are lost while saved ones remain.
     */
    public void clearup() throws CrossRefException {
        if (needexception) {
        }

        if (bDebug == true) {
            writeMessage("\n****************** DataBase ClearUp begin ... \n");
        }

        deleteData(CATALOG_TMP_TABLE, null);
        deleteData(REPORT_TMP_TABLE, null);
        vCurrReport.removeAllElements();

        if (bDebug == true) {
            writeMessage("\n****************** DataBase ClearUp end! \n");
        }
    }

    /**
     * Adds a type to the monitored list without touching any table and without a duplicate check,
     * so adding the same type twice leaves two entries. RefType learns of it only at the next
     * saveCatalog.
     */
    public void addType(int referType) {
        if (needexception) {
        }

        String errorInfo = "addType : ( objType = " + refTypeDesc(referType)
                + " )";

        if (bDebug == true) {
            writeMessage("\n****************** Add Type ...... \n");
            writeMessage(errorInfo + "\n");
        }

        vReferType.addElement(new Integer(referType));
    }

    /**
     * Stops monitoring a type. It throws if the type is not monitored, removes the first matching
     * entry from vReferType, and deletes every staged edge with that type on either end.
     * checkValidity gets a null data source, so only the type is tested.
     */
    public void delType(int referType) throws CrossRefException {
        if (needexception) {
        }

        String errorInfo = "delType : ( objType = " + refTypeDesc(referType)
                + " )";

        if (bDebug == true) {
            writeMessage("\n****************** Delete Type ...... \n");
            writeMessage(errorInfo + "\n");
        }

        if (!checkValidity(null, new Integer(referType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        // removeElement matches by Integer.equals, so this new Integer finds a stored one with the
        // same value.
        vReferType.removeElement(new Integer(referType));

        String strWhere =
                "WHERE FromObjType = " + referType
                + " OR ToObjType = " + referType;

        deleteData(CATALOG_TMP_TABLE, strWhere);
        deleteData(REPORT_TMP_TABLE, strWhere);

        // Removing type 11 deletes every staged report row, so the open-object list is cleared to
        // match the now empty report content.
        if (referType
                == 11) {
            vCurrReport.removeAllElements();
        }
    }

    /**
     * Adds a data source to the monitored list with no table change and no duplicate check.
     * RefDataSource receives it at the next saveCatalog.
     */
    public void addDataSource(String dataSource) {
        if (needexception) {
        }

        String errorInfo = "addDataSource : ( dataSource = " + dataSource
                + " )";

        if (bDebug == true) {
            writeMessage("\n****************** Add DataSource ...... \n");
            writeMessage(errorInfo + "\n");
        }

        vDataSource.addElement(dataSource);
    }

    /**
     * Stops monitoring a data source. It throws if the source is not in the list, removes its
     * first entry, and deletes its edges from both staging tables. Passing null as the type makes
     * checkValidity test only the data source.
     */
    public void delDataSource(String dataSource)
            throws CrossRefException {

        String strWhere = null;
        if (needexception) {
        }

        String errorInfo = "delDataSource : ( dataSource = " + dataSource
                + " )";

        if (bDebug == true) {
            writeMessage("\n****************** Delete DataSource ......\n");
            writeMessage(errorInfo + "\n");
        }

        if (!checkValidity(dataSource, null)) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        vDataSource.removeElement(dataSource);

        // The column name is unquoted, so SQL matches it to the DataSource column regardless of
        // case.
        strWhere =
                "WHERE Datasource = '" + escapeLiteral(dataSource) + "' ";

        deleteData(CATALOG_TMP_TABLE, strWhere);
        deleteData(REPORT_TMP_TABLE, strWhere);
    }

    /**
     * Lists the objects that refer to toObj in one data source, as ReferObject entries sorted by
     * type and then name. When objects are open, their staged rows replace their catalog rows: the
     * catalog half keeps only rows whose source is not an open type-11 object. UNION merges both
     * halves and drops duplicate (name, type) pairs.
     */
    public Vector getReferredByObject(String toObj, int toObjType,
            String dataSource)
            throws CrossRefException {

        String sqlString = null;
        if (needexception) {
        }

        String errorInfo =
                "getReferredByObject : dataSource = " + dataSource + "( toObj = " + toObj + ", toObjType = " + toObjType +
                " )";

        if (!checkValidity(dataSource, new Integer(toObjType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String tableReport = REPORT_TMP_TABLE;
        String tableCatalog = CATALOG_TMP_TABLE;
        String objNameList = "";
        String strTmp = "";

        // Builds a quoted, comma-separated list from vCurrReport; for example, open names R1 and
        // R2 give 'R1' , 'R2' . The list is used only when it is non-empty, because NOT IN () is
        // not valid SQL.
        for (int i = 0; i < vCurrReport.size(); i++) {
            if (i == 0) {
                strTmp += "'" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            } else {
                strTmp += ", '" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            }
        }
        objNameList = strTmp;

        // Example: with R1 open, a catalog row from (R1, 11) is left out while one from (R1, 5) is
        // kept, because the filter excludes only rows that are both listed and of type 11.
        if (vCurrReport.size() > 0) {
            sqlString =
                    "SELECT FromObjName, FromObjType FROM \"" + tableReport + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                    + "AND ToObjType = " + toObjType + " "
                    + "UNION "
                    + "SELECT FromObjName, FromObjType FROM \"" + tableCatalog + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                    + "AND ToObjType = " + toObjType + " "
                    + "AND ( FromObjName NOT IN (" + objNameList + ")"
                    + " OR FromObjType <> " + 11 + " ) ";
        } else {
            sqlString =
                    "SELECT FromObjName, FromObjType FROM \"" + tableCatalog + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                    + "AND ToObjType = " + toObjType;
        }

        // The ORDER BY is appended after the UNION, so it sorts the combined result.
        sqlString += " ORDER BY FromObjType, FromObjName";

        ResultSet rs = null;

        try {
            if (!isConnecting()) {
                connect();
            }

            log("getReferredByObject SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);

            rs = ps.executeQuery();

            String objName = null;
            int objType = -1;
            // When nothing matches, the result is an empty vector, not null.
            Vector referObjVec = new Vector();
            while (rs.next()) {
                objName = rs.getString(1);
                objType = rs.getInt(2);
                referObjVec.addElement(new ReferObject(objName, objType));
            }

            if (bDebug == true) {
                writeMessage("\n****************** Get Referenced By Object .....\n");
                writeMessage(errorInfo + "\n");
                writeMessage("SQL ==> " + sqlString + " \n"
                        + "======ReferObjectName=====ReferObjectType=====");
                for (int i = 0; i < referObjVec.size(); i++) {
                    ReferObject referObj = (ReferObject) referObjVec.elementAt(i);
                    writeMessage("   " + referObj.objName + "   "
                            + referObj.objType);
                }
            }

            return referObjVec;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * Mirror of getReferredByObject that lists the targets fromObj refers to in one data source,
     * sorted by type and then name. If fromObj is an open type-11 object, the catalog half matches
     * no rows and the result comes from the report staging table alone. Otherwise the report half
     * matches nothing and the catalog supplies every row.
     */
    public Vector getReferObjects(String fromObj, int fromObjType,
            String dataSource)
            throws CrossRefException {

        String sqlString = null;
        if (needexception) {
        }

        String errorInfo =
                "getReferObjects : dataSource = " + dataSource + "( fromObj = " + fromObj + ", fromObjType = "
                + fromObjType + " )";

        if (!checkValidity(
                dataSource, new Integer(
                fromObjType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String tableReport = REPORT_TMP_TABLE;
        String tableCatalog = CATALOG_TMP_TABLE;
        String objNameList = "";
        String strTmp = "";

        for (int i = 0; i < vCurrReport.size(); i++) {
            if (i == 0) {
                strTmp += "'" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            } else {
                strTmp += ", '" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            }
        }
        objNameList = strTmp;

        // Both halves select targets, so a target present in the report and in the catalog appears
        // once.
        if (vCurrReport.size() > 0) {
            sqlString =
                    "SELECT ToObjName, ToObjType FROM \"" + tableReport + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                    + "AND FromObjType = " + fromObjType + " "
                    + "UNION "
                    + "SELECT ToObjName, ToObjType FROM \"" + tableCatalog + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                    + "AND FromObjType = " + fromObjType + " "
                    + "AND ( FromObjName NOT IN (" + objNameList + ")"
                    + " OR FromObjType <> " + 11 + " ) ";
        } else {
            sqlString =
                    "SELECT ToObjName, ToObjType FROM \"" + tableCatalog + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                    + "AND FromObjType = " + fromObjType;
        }

        sqlString += " ORDER BY ToObjType, ToObjName";

        ResultSet rs = null;

        try {
            if (!isConnecting()) {
                connect();
            }

            log("getReferObjects SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);

            rs = ps.executeQuery();

            String objName = null;
            int objType = -1;
            Vector referObjVec = new Vector();
            while (rs.next()) {
                objName = rs.getString(1);
                objType = rs.getInt(2);
                referObjVec.addElement(new ReferObject(objName, objType));
            }

            if (bDebug == true) {
                writeMessage("\n****************** Get GetReferObjects .....\n");
                writeMessage(errorInfo + "\n");
                writeMessage("SQL ==> " + sqlString + " \n"
                        + "=======ReferObjectName=====ReferObjectType=====");
                for (int i = 0; i < referObjVec.size(); i++) {
                    ReferObject referObj = (ReferObject) referObjVec.elementAt(i);
                    writeMessage("   " + referObj.objName + "   "
                            + referObj.objType);
                }
            }

            return referObjVec;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * Writes every staged edge to exportFileName as a header line followed by each ReferRelation's
     * toString, in the default charset; ReferCount is not written. Rows follow the same rule as
     * the queries: all report rows plus the catalog rows whose source is not an open type-11
     * object. An empty file name still runs the query but writes nothing, and an existing file is
     * overwritten.
     */
    public void exportReferences(String exportFileName)
            throws CrossRefException {

        String sqlString = null;
        if (needexception) {
        }

        String errorInfo = "exportReferences : " + exportFileName;

        ResultSet rs = null;
        FileOutputStream fileOutput = null;
        BufferedOutputStream bufferOutput = null;

        String tableReport = REPORT_TMP_TABLE;
        String tableCatalog = CATALOG_TMP_TABLE;
        String objNameList = "";
        String strTmp = "";

        for (int i = 0; i < vCurrReport.size(); i++) {
            if (i == 0) {
                strTmp += "'" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            } else {
                strTmp += ", '" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            }
        }
        objNameList = strTmp;

        // With open objects, UNION also merges identical rows from the two tables, and sorting is
        // by data source and source name only. Without open objects, the catalog rows are sorted
        // by data source, source name and source type.
        if (vCurrReport.size() > 0) {
            sqlString =
                    "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM \"" + tableReport + "\" "
                    + "UNION "
                    + "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM \"" + tableCatalog +
                    "\" "
                    + "WHERE FromObjName NOT IN (" + objNameList + ")"
                    + " OR FromObjType <> " + 11 + " "
                    + "ORDER BY DataSource, FromObjName ";
        } else {
            sqlString =
                    "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM \"" + tableCatalog + "\" "
                    + "ORDER BY DataSource, FromObjName, FromObjType ";
        }

        String objStr = "";


        try {
            if (!isConnecting()) {
                connect();
            }
            // temporarily hold the result
            Vector referRelationVec = new Vector();

            String strDataSource = null;
            String strFromObj = null;
            String strToObj = null;
            int nFromObjType = -1;
            int nToObjType = -1;

            log("exportReferences SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);
            rs = ps.executeQuery();

            if (bDebug == true) {
                writeMessage("\n****************** Export References to \""
                        + exportFileName + "\" \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            // All rows are collected before any output, so the file is created only after the
            // query has been read completely.
            while (rs.next()) {
                strDataSource = rs.getString(1);
                strFromObj = rs.getString(2);
                nFromObjType = rs.getInt(3);
                strToObj = rs.getString(4);
                nToObjType = rs.getInt(5);

                referRelationVec.addElement(new ReferRelation(strDataSource,
                        strFromObj, nFromObjType, strToObj, nToObjType));


                if (bDebug == true) {
                    writeMessage("getData ==> ( "
                            + strDataSource + ", " + strFromObj + "["
                            + refTypeDesc(nFromObjType) + "]" + " -> "
                            + strToObj + "[ " + refTypeDesc(nToObjType)
                            + "]" + " ) \n");
                }
            }

            ReferRelation referRelation = null;
            // export to file
            if (exportFileName.length() > 0) {
                fileOutput = new FileOutputStream(exportFileName);
                bufferOutput = new BufferedOutputStream(fileOutput);
                // write title
                objStr = "DataSource  FromObject[Type] => ToObject[Type] \n";
                // The header ends with a newline. Each ReferRelation's text is written exactly as
                // returned, with nothing added between entries.
                bufferOutput.write(objStr.getBytes());
                // write content
                for (int i = 0; i < referRelationVec.size(); i++) {
                    referRelation =
                            (ReferRelation) referRelationVec.elementAt(i);
                    objStr = referRelation.toString();
                    bufferOutput.write(objStr.getBytes());
                }
                // On success both streams are closed and set to null here, so the finally block
                // closes them only after a failure.
                bufferOutput.close();
                bufferOutput = null;
                fileOutput.close();
                fileOutput = null;
            }
        } catch (IOException e) {
            throw new CrossRefException(
                    "IOException ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (SQLException e) {
            throw new CrossRefException(
                    "SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException(
                    "Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (fileOutput != null) {
                    fileOutput.close();
                    fileOutput = null;
                }
                if (bufferOutput != null) {
                    bufferOutput.close();
                    bufferOutput = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Recreates RefType (TypeID, TypeName) and RefDataSource (DataSource) empty, dropping any
     * earlier tables of those names; the new-data-set constructor calls it. A failed drop is
     * ignored, just as in createCrossRefTable.
     */
    void createRefInfosTable() throws CrossRefException {

        String sqlString1 = null;
        String sqlString2 = null;
        String sCode = null;
        if (needexception) {
        }
        String refTypeTableName =
                TYPE_TABLE;
        String dataSourceTableName =
                DATASOURCE_TABLE;

        sqlString1 = "CREATE CACHED TABLE \"" + refTypeTableName + "\" ( ";
        sqlString1 += "TypeID INT NOT NULL, ";
        sqlString1 += "TypeName VARCHAR NOT NULL) ";

        sqlString2 = "CREATE CACHED TABLE \"" + dataSourceTableName + "\" ( ";
        sqlString2 += "DataSource VARCHAR NOT NULL) ";

        String errorInfo =
                "createRefInfosTable: " + refTypeTableName + ", "
                + dataSourceTableName;

        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage("create ref type table ..... \n");
                writeMessage("SQL ==> " + sqlString1 + " \n"
                        + "SQL ==> " + sqlString2 + " \n");
            }

            // previous finish oper ( if old table has been exist, delete it)
            try {
                log("createRefInfosTable SQL[" + "DROP TABLE \"" + refTypeTableName
                        + "\" IF EXISTS " + "]");
                String sql =
                        "DROP TABLE \"" + refTypeTableName + "\" IF EXISTS ";
                ps = c.prepareStatement(sql);
                ps.execute();
            } catch (SQLException e) {
                sCode = null;
            }
            // previous finish oper ( if old table has been exist, delete it)
            try {
                log("createRefInfosTable SQL[" + "DROP TABLE \"" + dataSourceTableName
                        + "\" IF EXISTS " + "]");
                String sql =
                        "DROP TABLE \"" + dataSourceTableName + "\" IF EXISTS ";
                ps = c.prepareStatement(sql);
                ps.execute();
            } catch (SQLException e) {
                sCode = null;
            }

            // execute SQL instruction
            log("createRefInfosTable SQL[" + sqlString1 + "]");
            ps = c.prepareStatement(sqlString1);
            ps.execute();

            // execute SQL instruction
            log("createRefInfosTable SQL[" + sqlString2 + "]");
            ps = c.prepareStatement(sqlString2);
            ps.execute();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Rewrites RefType and RefDataSource from the monitored vectors. Each table is emptied with a
     * committed delete, refilled through one prepared statement, and committed. Duplicate entries
     * in a vector become duplicate rows, since neither table has a key. saveCatalog calls this
     * after copying the catalog into Reference.
     */
    void logRefInfos() throws CrossRefException {

        String sqlString1 = null;
        String sqlString2 = null;
        if (needexception) {
        }

        String refTypeTableName = TYPE_TABLE;
        String dataSourceTableName = DATASOURCE_TABLE;

        sqlString1 = "INSERT INTO \"" + refTypeTableName + "\" ";
        sqlString1 += "(TypeID, TypeName) ";
        sqlString1 += "VALUES (?,?)";

        sqlString2 = "INSERT INTO \"" + dataSourceTableName + "\" ";
        sqlString2 += "(DataSource) ";
        sqlString2 += "VALUES (?)";


        String errorInfo =
                "logRefInfos: ( " + refTypeTableName + ", "
                + dataSourceTableName + " )";

        PreparedStatement pstmt = null;

        try {
            if (!isConnecting()) {
                connect();
            }

            // begin oper RefType table
            deleteData(refTypeTableName, null);


            // prepare statement
            log("logRefInfos SQL[" + sqlString1 + "]");
            pstmt = c.prepareStatement(sqlString1);

            // use to debug
            if (bDebug == true) {
                writeMessage("----- Insert Reference Type Information..... \n");
            }
            int nTypeID = -1;
            for (int i = 0; i < vReferType.size(); i++) {
                nTypeID = ((Integer) vReferType.elementAt(i)).intValue();
                log("logRefInfos SQL parameter[1=" + nTypeID + "]");
                pstmt.setInt(1, nTypeID);
                log("logRefInfos SQL parameter[1=" + refTypeDesc(nTypeID) + "]");
                // TypeName stores the text refTypeDesc returns for the id; getOriReferInfos reads
                // back TypeID alone.
                pstmt.setString(2, refTypeDesc(nTypeID));

                pstmt.execute();

                if (bDebug == true) {
                    writeMessage(" ==> parameter = ( " + nTypeID + ", "
                            + refTypeDesc(nTypeID) + ") \n");
                }
            }
            // commit change database
            c.commit();
            pstmt = null;

            // begin oper DataSource table
            deleteData(dataSourceTableName, null);


            // prepare statement

            log("logRefInfos SQL[" + sqlString2 + "]");
            pstmt = c.prepareStatement(sqlString2);

            // use to debug
            if (bDebug == true) {
                writeMessage("----- Insert Reference DataSource Information..... \n");
            }

            String strDataSource = null;
            for (int i = 0; i < vDataSource.size(); i++) {
                strDataSource = (String) vDataSource.elementAt(i);
                log("logRefInfos SQL parameter[1=" + strDataSource + "]");
                pstmt.setString(1, strDataSource);

                pstmt.execute();

                // use to debug
                if (bDebug == true) {
                    writeMessage(" ==> parameter = ( " + strDataSource + ") \n");
                }
            }
            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
            } catch (SQLException e) {
            }
        }
    }

    /**
     * No separator is inserted, so catalogPath must end with one. For example, path /data/ and
     * name cat give /data/cat_ref, and the database files become /data/cat_ref.script and its
     * siblings.
     */
    void setDataSetID(String catalogName, String catalogPath) {
        if (needexception) {
        }

        dataSetID = catalogPath + catalogName + REF_SUFFIX;
    }

    public String getDataSetID() {
        if (needexception) {
        }
        return dataSetID;
    }


    /**
     * Returns the live vector rather than a copy, so changes made by the caller alter what
     * checkValidity accepts.
     */
    public Vector getDataSources() {
        if (needexception) {
        }
        return vDataSource;
    }


    /**
     * Returns the live vector of Integer type ids; getOriReferInfos replaces it with a new vector
     * when a data set is reopened.
     */
    public Vector getReferTypes() {
        if (needexception) {
        }
        return vReferType;
    }

    /**
     * Loads the types and data sources that logRefInfos saved, in whatever order the database
     * returns them. Both vectors are replaced only after both queries succeed, so a failure leaves
     * the fields as they were.
     */
    void getOriReferInfos() throws CrossRefException {
        if (needexception) {
        }
        String refTypeTableName = TYPE_TABLE;
        String dataSourceTableName = DATASOURCE_TABLE;

        String sqlString1 = "SELECT TypeID FROM \"" + refTypeTableName + "\" ";
        String sqlString2 = "SELECT DataSource FROM \"" + dataSourceTableName + "\" ";

        String errorInfo =
                "getOriReferInfos";

        ResultSet rs = null;
        Vector referTypes = new Vector();
        Vector dataSourcs = new Vector();

        try {
            if (!isConnecting()) {
                connect();
            }
            // get types

            log("getOriReferInfos SQL[" + sqlString1 + "]");
            ps = c.prepareStatement(sqlString1);

            rs = ps.executeQuery();

            int nTypeID = -1;
            while (rs.next()) {
                // get reference info
                nTypeID = rs.getInt(1);
                referTypes.addElement(new Integer(nTypeID));
            }

            if (bDebug == true) {
                writeMessage("get reference type ..... \n");
                writeMessage("SQL ==> " + sqlString1 + " \n");
                writeMessage("   types = " + referTypes + " \n");
            }
            rs = null;

            // get data source
            log("getOriReferInfos SQL[" + sqlString2 + "]");
            ps = c.prepareStatement(sqlString2);

            rs = ps.executeQuery();
            String strDataSource = null;
            while (rs.next()) {
                // get reference info
                strDataSource = rs.getString(1);
                dataSourcs.addElement(strDataSource);
            }

            if (bDebug == true) {
                writeMessage("get reference datasource ..... \n");
                writeMessage("SQL ==> " + sqlString2 + " \n");
                writeMessage("   datasources = " + dataSourcs + " \n");
            }

            this.vReferType = referTypes;
            this.vDataSource = dataSourcs;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }

            } catch (SQLException e) {
            }
        }

    }

    /**
     * Tests only that a connection object is held. disconnect sets c to null, so the next method
     * that checks this reconnects to dataSetID.
     */
    boolean isConnecting() {

        return c != null;
    }

    /**
     * Loads the HSQLDB driver by class name, then opens the database at dataSetID as user sa with
     * a null password. Auto-commit is turned off, so each method's changes stay pending until its
     * own commit call.
     */
    void connect() throws CrossRefException {
        if (needexception) {
        }

        String driver = "org.hsqldb.jdbcDriver";
        String url = "jdbc:hsqldb:" + dataSetID;
        String user = "sa";
        String password = null;
        String errorInfo =
                "Connect : ( url = " + url
                + " ; user = " + user
                + " ; password = " + password + ")";

        try {
            Class.forName(driver);
            c = DriverManager.getConnection(url, user, password);
            c.setAutoCommit(false);
        } catch (ClassNotFoundException e) {
            throw new CrossRefException("ClassNotFoundException ON "
                    + errorInfo + " \n ErrorMessage = " + e.getMessage());
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Runs SHUTDOWN COMPACT, which in HSQLDB closes the database and rewrites its files compactly,
     * then closes and forgets the connection and the last statement. c must be non-null, because
     * the statement is created before the null check.
     */
    void disconnect() throws SQLException {
        if (needexception) {
        }



        if (bDebug == true) {
            writeMessage("----- disconnect ..... \n");
        }
        Statement st = c.createStatement();

        st.execute("SHUTDOWN COMPACT");

        st.close();

        if (c != null) {
            c.close();
            c = null;
        }
        if (ps != null) {
            ps.close();
            ps = null;
        }
    }


    /**
     * Makes the catalog staging table the saved state. Reference is emptied and refilled with
     * every staged catalog row, counts included, and then RefType and RefDataSource are rewritten
     * from the monitored vectors. Report staging rows are not included; saveReport merges them
     * first.
     */
    public void saveCatalog() throws CrossRefException {
        if (needexception) {
        }
        log("Begine save catalog!###################");
        if (bDebug == true) {
            writeMessage("\n****************** Save Catalog ..... \n");
        }

        deleteData(REFER_TABLE, null);
        copyData(CATALOG_TMP_TABLE, REFER_TABLE, null);

        // log reference information
        logRefInfos();
        log("End save catalog!###################");
    }


    /**
     * If reportName is open, its type-11 catalog rows in every data source are replaced by its
     * staged rows before the whole catalog is saved; otherwise this behaves like saveCatalog. The
     * object stays open, so later edits keep going to the report table.
     */
    public void saveReport(String reportName) throws CrossRefException {
        if (needexception) {
        }
        log("Begine save report!###################");
        if (bDebug == true) {
            writeMessage("\n****************** Save Report ("
                    + reportName + ")..... \n");
        }

        if (vCurrReport.indexOf(reportName) != -1) {
            String strWhere = "WHERE FromObjName = '" + escapeLiteral(reportName) + "' "
                    + "AND FromObjType = " + 11;

            // delete from catalog table
            deleteData(CATALOG_TMP_TABLE, strWhere);

            // copy report table content to catalog
            copyData(REPORT_TMP_TABLE, CATALOG_TMP_TABLE, strWhere);
        }

        saveCatalog();
        log("End save report!###################");

    }


    /**
     * Ends editing of an open object. With saveModify true it is saved through saveReport first;
     * then its staged rows are deleted and its name leaves vCurrReport, so queries use its catalog
     * rows again. With saveModify false the staged edits are discarded, and an object that is not
     * open is left alone with nothing saved.
     */
    public void closeReport(String reportName, boolean saveModify)
            throws CrossRefException {
        if (needexception) {
        }
        if (bDebug == true) {
            writeMessage("\n****************** Close Report ("
                    + reportName + ")..... \n");
        }

        if (vCurrReport.indexOf(reportName) != -1) {
            if (saveModify) {
                saveReport(reportName);
            }
            String strWhere = "WHERE FromObjName = '" + escapeLiteral(reportName) + "' ";

            deleteData(REPORT_TMP_TABLE, strWhere);

            vCurrReport.removeElement(reportName);
        }

    }

    /**
     * Drops both staging tables, forgets open objects, shuts the database down and closes the
     * debug log, losing any unsaved edits. A failed shutdown goes only to log, so exit returns
     * normally in that case.
     */
    public void exit()
            throws CrossRefException {
        if (needexception) {
        }
        if (bDebug == true) {
            writeMessage("\n****************** Exit..... \n");
        }


        dropTable(CATALOG_TMP_TABLE);
        dropTable(REPORT_TMP_TABLE);
        vCurrReport.removeAllElements();

        try {
            // disconnect
            disconnect();
        } catch (SQLException e) {
            log("SQLException : (shut down DB failed) " + e.getMessage());
        }

        // for debug
        if (bDebug == true) {
            try {
                // fm is non-null here, because bDebug becomes true only after setDebug has opened
                // it.
                fm.close();
                bDebug = false;
            } catch (IOException e) {
                log("IOException : (close debug file failed) " + e.getMessage());
            }
        }
    }

    /**
     * Returns true when the data source is null or monitored and the type is null or monitored, so
     * callers pass null to skip a check. Example: with sources [ds1] and types [3], (ds1, 3) and
     * (null, 3) pass, while (ds2, 3) and (ds1, 4) fail. Matching uses equals, so a new Integer
     * matches a stored one of the same value.
     */
    boolean checkValidity(String dataSource, Integer referType) {
        if (needexception) {
        }
        boolean bSourceChecked = false;
        boolean bTypeChecked = false;

        if (dataSource == null || vDataSource.indexOf(dataSource) >= 0) {
            bSourceChecked = true;
        }
        if (referType == null || vReferType.indexOf(referType) >= 0) {
            bTypeChecked = true;
        }

        return (bSourceChecked && bTypeChecked);
    }


    /**
     * File.delete reports failure by returning false, which is ignored, so a missing file is
     * passed over quietly and the log call runs either way.
     */
    public static void delete(String fileName) {
        if (needexception) {
        }
        try {
            new File(fileName).delete();
            log("Delete File: " + fileName);
        } catch (Exception exception) {
        }
    }

    /**
     * Removes the backup, properties, script and data files kept for the database at catalogFile,
     * so the next connect starts an empty database. The first constructor calls it before
     * connecting.
     */
    public static void deleteDatabase(String catalogFile) {
        if (needexception) {
        }

        delete(catalogFile + ".backup");


        delete(catalogFile + ".properties");
        delete(catalogFile + ".script");
        delete(catalogFile + ".data");

    }

    /**
     * Opens dataSetID + "_debug.log" once, overwriting any previous log. Later calls do nothing while
     * debugging is on.
     */
    public void setDebug() {
        if (bDebug == false) {
            try {
                // dataSetID must already be set, as both constructors do; otherwise the file name
                // begins with the text null.
                fm =
                        new FileOutputStream(dataSetID + "_debug.log");


                bDebug = true;
                // begin write error log
                if (bDebug == true) {
                    writeMessage("****************** Initial : ");
                    writeMessage(" ( dataSetID = \"" + dataSetID + "\" "
                            + "; dataSourceVec = " + vDataSource
                            + " ; referTypeVec = " + vReferType + ") \n");
                }
            } catch (IOException e) {
                // If the file cannot be created, bDebug stays false, so writeMessage is never
                // reached through the debug checks.
                log("IOException : (create debug file failed) " + e.getMessage());
            }
        }
    }

    /**
     * Writes the text as default-charset bytes with no newline added. Empty text, or no open log,
     * writes nothing, and write errors go only to log.
     */
    void writeMessage(String message) {
        try {
            if (message.length() > 0 && fm != null) {
                fm.write(message.getBytes());
            }
        } catch (IOException e) {
            log("IOException : (write debug info error)" + e.getMessage());
        }
    }


    /**
     * Renames a data source. First every catalog staging row under the old name moves to the new
     * name; then rows under the new name whose two types are both 20 get both object names set to
     * the new name. Each update commits on its own, and no monitoring check runs before them. The
     * old name must be monitored, because delDataSource checks it at the end.
     */
    public void updataDataSource(String oldDataSource, String newDataSource)
            throws CrossRefException {
        if (needexception) {
        }
        // renames the data source in the catalog table

        String sqlString = null;
        String sqlTypeString = null;

        String tableName = CATALOG_TMP_TABLE;

        String setString = "SET DataSource = '" + escapeLiteral(newDataSource) + "'";
        String whereString =
                " WHERE DataSource = '" + escapeLiteral(oldDataSource) + "'";

        String errorInfo1 =
                "updateData : " + tableName + "( setCause = "
                + setString + ", whereCause = " + whereString + " )";
        sqlString =
                "UPDATE \"" + tableName + "\" "
                + setString
                + whereString;

        String setString2 = "SET FromObjName = '" + escapeLiteral(newDataSource) + "' , ToObjName = '" + escapeLiteral(newDataSource) + "'";
        // Example: renaming ds1 to ds2 turns the type-20 row (ds2, ds1, 20, ds1, 20) into (ds2,
        // ds2, 20, ds2, 20). Every row under ds2 with both types 20 gets both names set, whatever
        // names it held.
        String whereString2 = " WHERE DataSource = '" + escapeLiteral(newDataSource) + "' and FromObjType = 20 and ToObjType = 20";

        String errorInfo2 =
                "updateData : " + tableName + "( setCause = "
                + setString2 + ", whereCause = " + whereString2 + " )";

        sqlTypeString =
                "UPDATE \"" + tableName + "\" "
                + setString2
                + whereString2;


        try {
            if (!isConnecting()) {
                connect();
            }

            if (bDebug == true) {
                writeMessage(
                        "\n****************** Update Reference ..... \n");
                writeMessage("SQL ==> " + sqlString + " \n");
            }

            log("update DataSource Name SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);
            // Only SQLException is caught around the two updates, so a CrossRefException from
            // connect passes through unchanged.
            ps.execute();

            // commit change database
            c.commit();



        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo1
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        }
        try {


            if (bDebug == true) {
                writeMessage(
                        "\n****************** Update Reference ..... \n");
                writeMessage("SQL ==> " + sqlTypeString + " \n");
            }
            log("update DataSource Name SQL[" + sqlTypeString + "]");

            ps = c.prepareStatement(sqlTypeString);
            ps.execute();
            // commit change database
            c.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo2
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        }
        // After the first update no catalog row keeps the old name, so delDataSource in effect
        // drops the old name's report rows and its list entry. addDataSource then appends the new
        // name to the monitored list.
        delDataSource(oldDataSource);
        addDataSource(newDataSource);
    }


    /**
     * With open objects, this runs the same query as getReferredByObject for toObj. With none
     * open, the filter ignores toObj and toObjType after the monitoring check and lists every
     * catalog row of the data source whose source type is 11. It returns one entry per row, so a
     * source with several targets appears several times.
     */
    public Vector getReportByDataSourceName(String toObj, int toObjType,
            String dataSource)
            throws CrossRefException {


        String sqlString = null;
        if (needexception) {
        }

        String errorInfo =
                "getReferredByObject : dataSource = " + dataSource + "and toObjType = " + toObjType;

        if (!checkValidity(
                dataSource, new Integer(
                toObjType))) {
            throw new CrossRefException("Exception ON "
                    + errorInfo + " \n ErrorMessage = "
                    + "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String tableReport = REPORT_TMP_TABLE;
        String tableCatalog = CATALOG_TMP_TABLE;
        String objNameList = "";
        String strTmp = "";

        for (int i = 0; i < vCurrReport.size(); i++) {
            if (i == 0) {
                strTmp += "'" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            } else {
                strTmp += ", '" + escapeLiteral(vCurrReport.elementAt(i)) + "' ";
            }
        }
        objNameList = strTmp;

        if (vCurrReport.size() > 0) {
            sqlString =
                    "SELECT FromObjName, FromObjType FROM \"" + tableReport + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                    + "AND ToObjType = " + toObjType + " "
                    + "UNION "
                    + "SELECT FromObjName, FromObjType FROM \"" + tableCatalog + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND ToObjName = '" + escapeLiteral(toObj) + "' "
                    + "AND ToObjType = " + toObjType + " "
                    + "AND ( FromObjName NOT IN (" + objNameList + ")"
                    + " OR FromObjType <> " + 11 + " ) ";
        } else {
            sqlString =
                    "SELECT FromObjName, FromObjType FROM \"" + tableCatalog + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND FromObjType = " + 11;
        }

        sqlString += " ORDER BY FromObjType, FromObjName";

        ResultSet rs = null;

        try {
            if (!isConnecting()) {
                connect();
            }

            log("getReferredByObject SQL[" + sqlString + "]");
            ps = c.prepareStatement(sqlString);

            rs = ps.executeQuery();

            String objName = null;
            int objType = -1;
            Vector referObjVec = new Vector();
            while (rs.next()) {
                objName = rs.getString(1);
                objType = rs.getInt(2);
                referObjVec.addElement(new ReferObject(objName, objType));
            }

            if (bDebug == true) {
                writeMessage("\n****************** Get Referenced By Object .....\n");
                writeMessage(errorInfo + "\n");
                writeMessage("SQL ==> " + sqlString + " \n"
                        + "======ReferObjectName=====ReferObjectType=====");
                for (int i = 0; i < referObjVec.size(); i++) {
                    ReferObject referObj = (ReferObject) referObjVec.elementAt(i);
                    writeMessage("   " + referObj.objName + "   "
                            + referObj.objType);
                }
            }

            return referObjVec;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + errorInfo
                    + " : ErrorCode = " + e.getErrorCode()
                    + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * delete all the dataSource's refer reource, or the particular refer resouce
     */
    public void delReferResource(String dataSource, String fromObj, int fromObjType) throws CrossRefException {


        String strTableName = null;
        String deleteString = null;

        // get table the resource go to
        if (fromObjType == 11) {
            // Edges from a type-11 object are deleted from the report staging table only, with no
            // copy from the catalog first, so their catalog rows remain.
            strTableName = REPORT_TMP_TABLE;
        } else {
            strTableName = CATALOG_TMP_TABLE;
        }

        String errorInfo;
        // With a null data source the delete spans every data source. Neither branch checks the
        // monitored lists, and ReferCount is ignored, so every matching row goes at once.
        if (dataSource == null) {
            errorInfo = "delReference : " + fromObj + "[" + refTypeDesc(fromObjType) + "] ";
            deleteString =
                    "DELETE FROM \"" + strTableName + "\" "
                    + "WHERE FromObjName = '" + escapeLiteral(fromObj) + "' "
                    + "AND FromObjType = " + fromObjType;
        } else {
            errorInfo = "delReference : dataSource = " + dataSource + "( "
                    + fromObj + "[" + refTypeDesc(fromObjType) + "]" + " )";
            deleteString =
                    "DELETE FROM \"" + strTableName + "\" "
                    + "WHERE DataSource = '" + escapeLiteral(dataSource) + "' "
                    + "AND FromObjName = '" + escapeLiteral(fromObj) + "' "
                    + "AND FromObjType = " + fromObjType;
        }

        try {
            if (!isConnecting()) {
                connect();
            }

            // execute delete SQL
            log("delReference SQL[" + deleteString + "]");
            ps = c.prepareStatement(deleteString);
            ps.execute();

            // commit change database
            c.commit();
        } catch (Exception e) {
            // Every failure, SQLException included, is caught as Exception here, so the message
            // carries no driver error code.
            throw new CrossRefException("Exception ON " + errorInfo
                    + " \n ErrorMessage = " + e.getMessage());
        }
    }
}
