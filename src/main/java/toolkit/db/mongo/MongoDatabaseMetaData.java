/*
 * Answers JDBC metadata calls for a Mongo server by walking the node tree in root on every call.
 * The walk goes in three steps: databases picks DatabaseNodes by catalog, collections filters
 * their CollectionNodes by schema pattern, and tableNames lists each collection's tables.
 * getTables, getColumns, getCatalogs and getSchemas build Object[] rows in the order of their
 * column-name arrays and wrap them with result, whose column types come from types. matches turns
 * JDBC search patterns into regular expressions, and MongoDbException from the tree is rethrown as
 * SQLException. Every other method gives a fixed answer.
 */
package toolkit.db.mongo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The JDBC description of the databases a Mongo connection reaches. A database of the server is
 * a catalog and a collection a schema. Each collection has a table named "" for its top level
 * documents, and a table for each array of documents, named by the dotted path of the array; the
 * columns of a table are the fields found in sampled documents, named by their dotted path within
 * the table. The metadata is read through the tree under the SchemaNode, which loads it when it
 * is first visited.
 */
public class MongoDatabaseMetaData implements DatabaseMetaData {

    /**
     * This is the only table type reported. getTables produces rows only when the requested types
     * are null or include this string in any case, and getTableTypes returns it as its one row.
     */
    private static final String TABLE_TYPE = "TABLE";

    /**
     * Column names of getTables results. Each row built there is an Object[] of the same ten
     * entries in this order, so a column added here needs a matching entry in that row.
     */
    private static final String[] TABLE_COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS",
            "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" };

    /**
     * Column names of getColumns results, eighteen in all. The row array in getColumns follows
     * this order, and the index list passed to types there counts positions in this array from 0.
     */
    private static final String[] COLUMN_COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME",
            "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE",
            "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION",
            "IS_NULLABLE" };

    /**
     * Every method shares this tree. Nothing is cached in this class, so each metadata call walks
     * the tree again and sees whatever its nodes hold at that moment.
     */
    private final SchemaNode root;

    public MongoDatabaseMetaData(SchemaNode root) {
        this.root = root;
    }

    /**
     * The tree of the databases, collections and fields.
     */
    public SchemaNode getSchemaRoot() {
        return root;
    }

    /**
     * Whether a name matches a JDBC search pattern (% any text, _ any character); a null pattern
     * matches every name.
     */
    static boolean matches(String pattern, String name) {
        // A null pattern means no filter, so getTables(null, null, null, null) lists every table
        // of every collection.
        if (pattern == null) {
            return true;
        }
        // Builds a regular expression one character at a time and quotes each literal, so
        // characters such as '.', '$' or '(' in names match only themselves. Example: "ord_r%"
        // becomes quoted o, r, d, then '.', quoted r, then ".*", which matches "order_items" but
        // not "ord".
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash escapes the next character, which is then taken literally: "a\_b"
            // matches "a_b" but not "axb". A backslash at the very end has nothing to escape and
            // falls through to be quoted as itself. This is the escape that getSearchStringEscape
            // reports.
            if (c == '\\' && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            }
            else if (c == '%') {
                regex.append(".*");
            }
            else if (c == '_') {
                regex.append('.');
            }
            else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // Pattern.matches needs the whole name to match, not just a part, so "ord" does not match
        // "order". A null name is compared as "", which only an empty pattern or one made wholly
        // of '%' matches.
        return Pattern.matches(regex.toString(), name == null ? "" : name);
    }

    /**
     * Wraps rows as a result set whose metadata carries the given names and types. Every row must
     * be an Object[] with one entry per name, in the same order.
     */
    private static MongoResultSet result(String[] names, int[] types, List rows) throws SQLException {
        return new MongoResultSet(new MongoResultSetMetaData("", names, types, null), rows);
    }

    /**
     * Column types for result: every column is VARCHAR except the 0-based positions in intColumns,
     * which become INTEGER. An index at or beyond names.length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] types(String[] names, int[] intColumns) {
        int[] ret = new int[names.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = Types.VARCHAR;
        }
        for (int i = 0; i < intColumns.length; i++) {
            ret[intColumns[i]] = Types.INTEGER;
        }
        return ret;
    }

    /**
     * The catalog is compared exactly, not as a pattern: null keeps every database, while "" keeps
     * only a database whose name is empty. The order follows the root's children.
     */
    private List databases(String catalog) throws SQLException {
        List ret = new ArrayList();
        for (Iterator it = root.getChildren().iterator(); it.hasNext();) {
            DatabaseNode db = (DatabaseNode) it.next();
            if (catalog == null || catalog.equals(db.getName())) {
                ret.add(db);
            }
        }
        return ret;
    }

    /**
     * Schema names are patterns, unlike the catalog. A MongoDbException while reading the
     * database's children becomes an SQLException with that exception as its cause.
     */
    private static List collections(DatabaseNode db, String schemaPattern) throws SQLException {
        List ret = new ArrayList();
        try {
            for (Iterator it = db.getChildren().iterator(); it.hasNext();) {
                // The cast expects every child of a database node to be a CollectionNode; a child
                // of any other class throws ClassCastException.
                CollectionNode coll = (CollectionNode) it.next();
                if (matches(schemaPattern, coll.getName())) {
                    ret.add(coll);
                }
            }
        }
        catch (MongoDbException e) {
            throw new SQLException(e);
        }
        return ret;
    }

    /**
     * The names of the tables of a collection: "" and the paths of its arrays of documents.
     */
    private static List tableNames(CollectionNode coll) throws SQLException {
        List ret = new ArrayList();
        // The top-level table "" comes first and is listed for every collection, even one whose
        // arrays give no further tables.
        ret.add("");
        try {
            // The list returned here is not used; the call only visits the collection's children
            // before getTableNodes is read.
            coll.getChildren();
            for (Iterator it = coll.getTableNodes().iterator(); it.hasNext();) {
                ElementNode table = (ElementNode) it.next();
                // Null entries in the table node list are skipped and give no table name.
                if (table != null) {
                    ret.add(table.getFullName());
                }
            }
        }
        catch (MongoDbException e) {
            throw new SQLException(e);
        }
        return ret;
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
            throws SQLException {
        List rows = new ArrayList();
        // A null types array means every type. Otherwise rows are produced only if some entry
        // equals TABLE ignoring case, so {"table"} lists tables and {"VIEW"} gives an empty result
        // that still has all ten columns.
        boolean tables = types == null;
        for (int i = 0; types != null && i < types.length; i++) {
            tables |= TABLE_TYPE.equalsIgnoreCase(types[i]);
        }
        if (tables) {
            // Rows come out grouped by database, then collection, then table, in the order
            // tableNames gives.
            for (Iterator dbs = databases(catalog).iterator(); dbs.hasNext();) {
                DatabaseNode db = (DatabaseNode) dbs.next();
                for (Iterator colls = collections(db, schemaPattern).iterator(); colls.hasNext();) {
                    CollectionNode coll = (CollectionNode) colls.next();
                    for (Iterator names = tableNames(coll).iterator(); names.hasNext();) {
                        String name = (String) names.next();
                        // The top-level table "" passes only a null, empty or all-'%' table
                        // pattern, so a pattern such as "items%" leaves it out.
                        if (matches(tableNamePattern, name)) {
                            // TYPE_CAT through REF_GENERATION are null and REMARKS is empty for
                            // every table. Example: database "shop" and collection "orders" with
                            // an array of documents at "items" give the rows (shop, orders, "")
                            // and (shop, orders, items).
                            rows.add(new Object[] { db.getName(), coll.getName(), name, TABLE_TYPE, "", null, null,
                                    null, null, null });
                        }
                    }
                }
            }
        }
        // No position is listed as INTEGER, so all ten columns are typed VARCHAR.
        return result(TABLE_COLUMNS, types(TABLE_COLUMNS, new int[0]), rows);
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException {
        List rows = new ArrayList();
        // Follows the same walk as getTables, then turns the typed fields below each matching
        // table into rows. The catalog is matched exactly and the other three arguments as
        // patterns.
        for (Iterator dbs = databases(catalog).iterator(); dbs.hasNext();) {
            DatabaseNode db = (DatabaseNode) dbs.next();
            for (Iterator colls = collections(db, schemaPattern).iterator(); colls.hasNext();) {
                CollectionNode coll = (CollectionNode) colls.next();
                for (Iterator names = tableNames(coll).iterator(); names.hasNext();) {
                    String table = (String) names.next();
                    if (!matches(tableNamePattern, table)) {
                        continue;
                    }
                    List fields = new ArrayList();
                    try {
                        // The top-level table "" reads the collection's own children; any other
                        // table is looked up by its dotted path with getByName, and its children
                        // are read. A MongoDbException from either becomes an SQLException and
                        // ends the whole call.
                        List children = table.length() == 0 ? coll.getChildren() : coll.getByName(table).getChildren();
                        collectColumns(children, fields);
                    }
                    catch (MongoDbException e) {
                        throw new SQLException(e);
                    }
                    // Only fields that pass the column pattern are counted, so ORDINAL_POSITION
                    // runs 1, 2, 3 over the rows returned, not over all fields of the table.
                    int position = 0;
                    for (Iterator it = fields.iterator(); it.hasNext();) {
                        ElementNode field = (ElementNode) it.next();
                        // Names are made relative to their table by cutting off the table path and
                        // the dot after it. In table "items", field "items.price" becomes "price"
                        // (substring from 5 + 1 = 6). In the top-level table the full dotted path
                        // is kept, such as "address.city".
                        String name = table.length() == 0 ? field.getFullName()
                                : field.getFullName().substring(table.length() + 1);
                        if (!matches(columnNamePattern, name)) {
                            continue;
                        }
                        int type = field.getSqlType();
                        // The size is the display size that a one-column MongoResultSetMetaData
                        // reports for this type; it fills both COLUMN_SIZE and CHAR_OCTET_LENGTH.
                        int size = new MongoResultSetMetaData("", new String[] { name }, new int[] { type }, null)
                                .getColumnDisplaySize(1);
                        // Every column is reported nullable (columnNullable and "YES") with 0
                        // decimal digits and radix 10. BUFFER_LENGTH, COLUMN_DEF, SQL_DATA_TYPE
                        // and SQL_DATETIME_SUB are null, and REMARKS is empty.
                        rows.add(new Object[] { db.getName(), coll.getName(), table, name, Integer.valueOf(type),
                                MongoResultSetMetaData.typeName(type), Integer.valueOf(size), null, Integer.valueOf(0),
                                Integer.valueOf(10), Integer.valueOf(columnNullable), "", null, null, null,
                                Integer.valueOf(size), Integer.valueOf(++position), "YES" });
                    }
                }
            }
        }
        // The indexes mark DATA_TYPE (4), COLUMN_SIZE (6), BUFFER_LENGTH (7), DECIMAL_DIGITS (8),
        // NUM_PREC_RADIX (9), NULLABLE (10), SQL_DATA_TYPE (13), SQL_DATETIME_SUB (14),
        // CHAR_OCTET_LENGTH (15) and ORDINAL_POSITION (16) as INTEGER; all others are VARCHAR.
        return result(COLUMN_COLUMNS, types(COLUMN_COLUMNS, new int[] { 4, 6, 7, 8, 9, 10, 13, 14, 15, 16 }), rows);
    }

    /**
     * The fields with a type under the nodes, leaving out the arrays of documents, which are
     * tables of their own.
     */
    private static void collectColumns(List nodes, List fields) {
        // The walk is depth first and a field is added before the fields under it, so "address"
        // comes before "address.city".
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            ElementNode node = (ElementNode) it.next();
            // A table node is skipped along with its whole subtree, because getColumns lists those
            // fields under that table instead.
            if (node.isTable()) {
                continue;
            }
            // A node whose getType is Integer.MAX_VALUE is not added as a column, but its children
            // are still visited, so fields inside it can still become columns.
            if (node.getType() != Integer.MAX_VALUE) {
                fields.add(node);
            }
            collectColumns(node.getChildren(), fields);
        }
    }

    public ResultSet getCatalogs() throws SQLException {
        List rows = new ArrayList();
        // One row per database, with no catalog filter, in the order of the root's children.
        for (Iterator dbs = databases(null).iterator(); dbs.hasNext();) {
            rows.add(new Object[] { ((DatabaseNode) dbs.next()).getName() });
        }
        String[] names = { "TABLE_CAT" };
        return result(names, types(names, new int[0]), rows);
    }

    public ResultSet getSchemas() throws SQLException {
        // The same as getSchemas with no catalog and no pattern: every collection of every
        // database.
        return getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        List rows = new ArrayList();
        for (Iterator dbs = databases(catalog).iterator(); dbs.hasNext();) {
            DatabaseNode db = (DatabaseNode) dbs.next();
            for (Iterator colls = collections(db, schemaPattern).iterator(); colls.hasNext();) {
                // The schema name comes first and the catalog second, matching the order of the
                // column names below.
                rows.add(new Object[] { ((CollectionNode) colls.next()).getName(), db.getName() });
            }
        }
        String[] names = { "TABLE_SCHEM", "TABLE_CATALOG" };
        return result(names, types(names, new int[0]), rows);
    }

    public ResultSet getTableTypes() throws SQLException {
        List rows = new ArrayList();
        // The single row is the same string that getTables filters on.
        rows.add(new Object[] { TABLE_TYPE });
        String[] names = { "TABLE_TYPE" };
        return result(names, types(names, new int[0]), rows);
    }

    /**
     * The URI of the server.
     */
    public String getURL() throws SQLException {
        return root.getName();
    }

    public String getDatabaseProductName() throws SQLException {
        return "MongoDB";
    }

    public String getDriverName() throws SQLException {
        return "MongoDB Java Driver";
    }

    public String getIdentifierQuoteString() throws SQLException {
        return "\"";
    }

    /**
     * The backslash is the escape that matches understands, so a caller can escape '_' or '%' in a
     * name, such as "my\_coll".
     */
    public String getSearchStringEscape() throws SQLException {
        return "\\";
    }

    public String getSchemaTerm() throws SQLException {
        return "collection";
    }

    public String getProcedureTerm() throws SQLException {
        return "function";
    }

    public String getCatalogTerm() throws SQLException {
        return "database";
    }

    public String getCatalogSeparator() throws SQLException {
        return ".";
    }

    /**
     * With the catalog at the start and "." as separator, a qualified name begins with the
     * database name, as in shop.orders.
     */
    public boolean isCatalogAtStart() throws SQLException {
        return true;
    }

    public boolean allTablesAreSelectable() throws SQLException {
        return true;
    }

    /**
     * Reports are read only.
     */
    public boolean isReadOnly() throws SQLException {
        return true;
    }

    /**
     * Mongo sorts missing and null values before all others.
     */
    public boolean nullsAreSortedLow() throws SQLException {
        return true;
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return true;
    }

    /**
     * Identifiers keep their case whether quoted or not. The upper- and lower-case store answers
     * further down return false, which agrees with this.
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return true;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return true;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return true;
    }

    /**
     * Grouping is done by the aggregation pipeline.
     */
    public boolean supportsGroupBy() throws SQLException {
        return true;
    }

    /**
     * Grouping columns need not appear in the select list.
     */
    public boolean supportsGroupByUnrelated() throws SQLException {
        return true;
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        // Only forward-only results are accepted; scrollable types give false.
        return type == ResultSet.TYPE_FORWARD_ONLY;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // The only combination accepted is forward-only with read-only.
        return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        // CLOSE_CURSORS_AT_COMMIT is the one holdability accepted, and the same value is reported
        // as the default below.
        return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public int getResultSetHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // TRANSACTION_NONE is both the only level accepted and the default, in line with
        // supportsTransactions returning false.
        return level == Connection.TRANSACTION_NONE;
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_NONE;
    }

    public int getJDBCMajorVersion() throws SQLException {
        // Together with the minor version below, this reports JDBC 4.1.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException {
        return 1;
    }

    public int getSQLStateType() throws SQLException {
        // sqlStateSQL is the DatabaseMetaData constant for SQLSTATE codes that follow the SQL
        // standard.
        return sqlStateSQL;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    /**
     * The metadata is read through the tree of the databases, not through a connection of its
     * own.
     */
    public Connection getConnection() throws SQLException {
        // Callers must check for null before using the returned connection.
        return null;
    }

    public Object unwrap(Class iface) throws SQLException {
        // Only this class and the types it extends or implements unwrap, always to this same
        // object; any other class throws.
        if (iface.isInstance(this)) {
            return this;
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        // Agrees with unwrap: true exactly when unwrap would return instead of throwing.
        return iface.isInstance(this);
    }

    // What follows Mongo does not support: these answer false, 0 (no limit or unknown), "" or an
    // empty result.

    public boolean allProceduresAreCallable() throws SQLException {
        return false;
    }

    public String getUserName() throws SQLException {
        return "";
    }

    /**
     * nullsAreSortedLow above is the only one of the four null-sort answers that is true; High,
     * AtStart and AtEnd all return false.
     */
    public boolean nullsAreSortedHigh() throws SQLException {
        return false;
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        return false;
    }

    public String getDatabaseProductVersion() throws SQLException {
        return "";
    }

    public String getDriverVersion() throws SQLException {
        return "";
    }

    public int getDriverMajorVersion() {
        // The driver version numbers are declared without SQLException, as in the interface, and
        // both are 0.
        return 0;
    }

    public int getDriverMinorVersion() {
        return 0;
    }

    public boolean usesLocalFiles() throws SQLException {
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        return false;
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        // Together with the lower-case answer below, this is false because identifiers keep mixed
        // case.
        return false;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    public String getSQLKeywords() throws SQLException {
        // An empty string stands for an empty comma-separated list: tokenizing it yields no words.
        return "";
    }

    public String getNumericFunctions() throws SQLException {
        return "";
    }

    public String getStringFunctions() throws SQLException {
        return "";
    }

    public String getSystemFunctions() throws SQLException {
        return "";
    }

    public String getTimeDateFunctions() throws SQLException {
        return "";
    }

    public String getExtraNameCharacters() throws SQLException {
        // No characters beyond letters, digits and '_' are offered for unquoted names.
        return "";
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return false;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return false;
    }

    public boolean supportsColumnAliasing() throws SQLException {
        return false;
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        return false;
    }

    public boolean supportsConvert() throws SQLException {
        return false;
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return false;
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        return false;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return false;
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        return false;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return false;
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        // The LIKE escape clause is reported unsupported, although matches itself honours a
        // backslash in metadata patterns.
        return false;
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        return false;
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        return false;
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        return false;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return false;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        return false;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return false;
    }

    public boolean supportsOuterJoins() throws SQLException {
        // No outer joins of any kind are reported; the full and limited variants below are false
        // as well.
        return false;
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        return false;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsPositionedDelete() throws SQLException {
        return false;
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        return false;
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        return false;
    }

    public boolean supportsStoredProcedures() throws SQLException {
        // Stored procedures are not offered, which fits getProcedures and getProcedureColumns
        // returning empty results.
        return false;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return false;
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        return false;
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        return false;
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return false;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return false;
    }

    public boolean supportsUnion() throws SQLException {
        // UNION is reported unsupported here, and UNION ALL below as well.
        return false;
    }

    public boolean supportsUnionAll() throws SQLException {
        return false;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return false;
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        return 0;
    }

    public int getMaxCharLiteralLength() throws SQLException {
        return 0;
    }

    public int getMaxColumnNameLength() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInIndex() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInSelect() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInTable() throws SQLException {
        return 0;
    }

    public int getMaxConnections() throws SQLException {
        return 0;
    }

    public int getMaxCursorNameLength() throws SQLException {
        return 0;
    }

    public int getMaxIndexLength() throws SQLException {
        return 0;
    }

    public int getMaxSchemaNameLength() throws SQLException {
        return 0;
    }

    public int getMaxProcedureNameLength() throws SQLException {
        return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException {
        return 0;
    }

    public int getMaxRowSize() throws SQLException {
        return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return false;
    }

    public int getMaxStatementLength() throws SQLException {
        return 0;
    }

    public int getMaxStatements() throws SQLException {
        return 0;
    }

    public int getMaxTableNameLength() throws SQLException {
        return 0;
    }

    public int getMaxTablesInSelect() throws SQLException {
        return 0;
    }

    public int getMaxUserNameLength() throws SQLException {
        return 0;
    }

    public boolean supportsTransactions() throws SQLException {
        // No transactions, consistent with TRANSACTION_NONE as the only isolation level.
        return false;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return false;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return false;
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        // The empty results from here on have no columns at all. getTables and getColumns, by
        // contrast, keep their full column lists even with no rows, so a lookup of a standard
        // column name on these results has nothing to find.
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        // Empty, so no column of any table is reported as a key.
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        // No links between tables are reported in either direction; exported keys and cross
        // references below are empty too.
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getTypeInfo() throws SQLException {
        // The type list is empty; column types are reported only through getColumns.
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        // No indexes are reported, whatever the unique and approximate flags say.
        return result(new String[0], new int[0], new ArrayList());
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        // This answer and the eight after it, covering own and others' changes and change
        // detection, are false for every result set type.
        return false;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        return false;
    }

    public boolean supportsBatchUpdates() throws SQLException {
        // No batch updates, in line with isReadOnly returning true.
        return false;
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        // No user-defined types, and no supertypes, supertables or attributes below.
        return result(new String[0], new int[0], new ArrayList());
    }

    public boolean supportsSavepoints() throws SQLException {
        return false;
    }

    public boolean supportsNamedParameters() throws SQLException {
        return false;
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        return false;
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public int getDatabaseMajorVersion() throws SQLException {
        // The database version numbers are 0, just as getDatabaseProductVersion is empty.
        return 0;
    }

    public int getDatabaseMinorVersion() throws SQLException {
        return 0;
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        return false;
    }

    public boolean supportsStatementPooling() throws SQLException {
        return false;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return false;
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        // No functions are listed, although getProcedureTerm calls them function.
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        return result(new String[0], new int[0], new ArrayList());
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // No pseudo columns; like the other unsupported lookups, the result has no columns.
        return result(new String[0], new int[0], new ArrayList());
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        // False, in line with supportsGetGeneratedKeys.
        return false;
    }
}
