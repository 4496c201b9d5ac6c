/*
 * Answers JDBC metadata queries for a read-only store whose table definitions arrive as a Vector
 * passed to the constructor. Fixed facts such as names, versions, quoting and read-only status are
 * returned as constants. getTables and getColumns build result sets from the stored definitions,
 * and getTypeInfo builds one from TypeResultSet; each is wrapped in an ObjectResultSet before it
 * is returned. Most other capability, limit and catalog queries throw UnsupportedException instead
 * of guessing an answer. When the Vector is null, the two definition-backed queries return null
 * rather than an empty result.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDefResultSet;
import com.mirevo.jdbc.JDatabaseMetaData;
import com.mirevo.jdbc.TableDefResultSet;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.TypeResultSet;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ObjectDatabaseMetaData extends JDatabaseMetaData {
    /**
     * Elements are cast to TableDefination in getColumns. The constructor keeps the caller's
     * Vector itself rather than a copy, so definitions added or removed by its holder later show
     * up in getTables and getColumns.
     */
    private Vector tableDefs;

    public ObjectDatabaseMetaData(Vector tableDefs) {
        this.tableDefs = tableDefs;
    }

    /**
     * Returns false together with getProcedures throwing, so no procedure listing is ever offered
     * to callers.
     */
    public boolean allProceduresAreCallable() throws SQLException {
        return false;
    }

    /**
     * Returns true to match getTables, which lists every stored definition with no privilege
     * filtering.
     */
    public boolean allTablesAreSelectable() throws SQLException {
        return true;
    }

    /**
     * Both data-definition answers are fixed constants, while supportsTransactions throws, so
     * callers cannot read transaction support from these two values.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return false;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return false;
    }

    /**
     * The separator and term describe naming only: getCatalogs and every supportsCatalogsIn query
     * throw, so no catalog is ever enumerated.
     */
    public String getCatalogSeparator() throws SQLException {
        return ".";
    }

    public String getCatalogTerm() throws SQLException {
        return "Catalog";
    }

    public String getDatabaseProductName() throws SQLException {
        return "Mirevo";
    }

    public String getDatabaseProductVersion() throws SQLException {
        return "1.0";
    }

    /**
     * Throws rather than naming a level, in line with supportsTransactionIsolationLevel and
     * supportsTransactions, which also throw.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * These must stay equal to ObjectDriver.getMajorVersion and getMinorVersion, which also return
     * 1 and 0.
     */
    public int getDriverMajorVersion() {
        return 1;
    }

    public int getDriverMinorVersion() {
        return 0;
    }

    /**
     * Takes the text after the last colon of the URL prefix: "jdbc:mirevo:object" gives
     * "object". Changing PROTOCAL changes this name too.
     */
    public String getDriverName() throws SQLException {
        return ObjectDriver.PROTOCAL.substring(ObjectDriver.PROTOCAL.lastIndexOf(':') + 1);
    }

    /**
     * Textual form of the major and minor numbers above; change all three together.
     */
    public String getDriverVersion() throws SQLException {
        return "1.0";
    }

    /**
     * An empty string means no characters beyond letters, digits and underscore are reported as
     * usable in unquoted names.
     */
    public String getExtraNameCharacters() throws SQLException {
        return "";
    }

    /**
     * Tools that build SQL wrap identifiers in this double quote character.
     */
    public String getIdentifierQuoteString() throws SQLException {
        return "\"";
    }

    public String getSchemaTerm() throws SQLException {
        return "Schema";
    }

    /**
     * Returns the same fixed name whatever user or properties the connection was opened with.
     */
    public String getUserName() throws SQLException {
        return "mirevo";
    }

    /**
     * init is called with null before the result set is wrapped; the rows themselves come entirely
     * from TypeResultSet, since nothing here adds or filters types.
     */
    public ResultSet getTypeInfo() throws SQLException {
        TypeResultSet rs = new TypeResultSet();
        rs.init(null);
        return new ObjectResultSet(rs);
    }

    /**
     * All four arguments are ignored: every stored definition is listed, whatever the patterns or
     * requested table types. With tableDefs null the caller gets null, not an empty result, so
     * callers must check for it.
     */
    public ResultSet getTables(String catalog, String schemaPattern,
            String tableNamePattern, String[] types) throws SQLException {
        if (tableDefs != null) {
            TableDefResultSet rs = new TableDefResultSet(tableDefs);
            return new ObjectResultSet(rs);
        }
        else
            return null;
    }

    /**
     * Only tableNamePattern is used, and it is matched as a whole name through equals, not as a
     * pattern with wildcards. Catalog, schema and columnNamePattern are ignored, so every column
     * of the matched table is returned.
     */
    public ResultSet getColumns(String catalog, String schemaPattern,
            String tableNamePattern, String columnNamePattern)
            throws SQLException {
        if (tableDefs != null) {
            // Vector.indexOf compares with equals, so the lookup works only if
            // TableDefination.equals treats a definition built from just the name as equal to the
            // stored one. If nothing matches, indexOf gives -1 and the result has no rows.
            int index = tableDefs.indexOf(new TableDefination(tableNamePattern));
            // The cast assumes each element of tableDefs is a TableDefination; an element of
            // another type would raise ClassCastException when it is the one matched.
            ColumnDefResultSet rs = new ColumnDefResultSet(index < 0 ? new TableDefination(tableNamePattern)
                    : (TableDefination)tableDefs.elementAt(index));
            return new ObjectResultSet(rs);
        }
        else
            return null;
    }

    public String getURL() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Returns true as a constant; no shown method in this class writes data.
     */
    public boolean isReadOnly() throws SQLException {
        return true;
    }

    /**
     * The four null-ordering queries all throw, so a caller cannot learn where nulls sort from
     * this class.
     */
    public boolean nullsAreSortedHigh() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Both storage-layout queries throw, so this class reports no storage layout.
     */
    public boolean usesLocalFiles() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * All eight identifier-case queries, quoted and unquoted, throw, so a tool must pick its own
     * case rules; getIdentifierQuoteString is the only quoting fact offered.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The keyword and function-list queries all throw rather than returning empty strings, so
     * callers cannot tell "none" from "unknown".
     */
    public String getSQLKeywords() throws SQLException {
        throw new UnsupportedException();
    }

    public String getNumericFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public String getStringFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSystemFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public String getTimeDateFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws, so no escape character for LIKE patterns is reported.
     */
    public String getSearchStringEscape() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The ALTER TABLE, aliasing and null-arithmetic queries throw as well.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsConvert() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The two-argument form throws like the no-argument form, for every pair of type codes.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The grammar-level and ANSI92 queries all throw, so no SQL conformance level is claimed.
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The three outer-join queries throw without distinguishing full from limited joins.
     */
    public boolean supportsOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws, unlike getCatalogTerm and getSchemaTerm, which return fixed strings.
     */
    public String getProcedureTerm() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The five schema and five catalog usage queries throw, so callers get no answer on qualified
     * names in statements or definitions.
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Positioned update and delete and SELECT FOR UPDATE all throw.
     */
    public boolean supportsPositionedDelete() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStoredProcedures() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnion() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnionAll() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The four commit and rollback survival queries throw, in line with the other transaction
     * queries.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Every getMax limit from here down throws rather than returning zero, so callers cannot read
     * a limit as "no limit".
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCharLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInIndex() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInTable() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxConnections() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCursorNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxIndexLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxSchemaNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxProcedureNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxRowSize() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxStatementLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxStatements() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxTableNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxTablesInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxUserNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * All four transaction capability queries throw; together with getDefaultTransactionIsolation
     * they give no transaction information.
     */
    public boolean supportsTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Procedure listings throw, matching allProceduresAreCallable returning false.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern,
            String procedureNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern,
            String procedureNamePattern, String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Schema, catalog and table-type listings throw, although getTables and getColumns answer;
     * tools that enumerate these first must handle the exception.
     */
    public ResultSet getSchemas() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getCatalogs() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws even though getTables ignores its types argument.
     */
    public ResultSet getTableTypes() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Privilege queries throw, while allTablesAreSelectable returns true.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema,
            String table, String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
            String tableNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema,
            String table, int scope, boolean nullable) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getVersionColumns(String catalog, String schema,
            String table) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Key and index queries throw, so the definitions expose no primary keys, foreign keys or
     * indexes through this class.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table)
            throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table)
            throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getCrossReference(String parentCatalog,
            String parentSchema, String parentTable, String foreignCatalog,
            String foreignSchema, String foreignTable) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws for both unique and approximate settings.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table,
            boolean unique, boolean approximate) throws SQLException {
        throw new UnsupportedException();
    }
}
