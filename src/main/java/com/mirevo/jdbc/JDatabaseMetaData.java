/*
 * Implements the JDBC DatabaseMetaData interface with no fields, no shared state and no required
 * call order. Only getDriverMajorVersion, getDriverMinorVersion and generatedKeyAlwaysReturned
 * return values, and those values are the constants 1, 0 and false. Every other method throws
 * UnsupportedException as its first and only statement, without reading its arguments. A caller
 * that probes capabilities, limits or catalog contents therefore has to catch that exception and
 * cannot treat the probe as an ordinary true, false, zero or empty answer.
 */
package com.mirevo.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Declares no fields and relies on the implicit no-argument constructor, so an instance carries no
 * connection, URL, user or server information. Every instance behaves the same way, and nothing
 * here needs to be initialised before a method is called.
 */
public class JDatabaseMetaData implements DatabaseMetaData {
    /**
     * The exception is thrown before any other work is done. Calling this, or any of the other
     * throwing methods, leaves nothing changed and allocates nothing except the exception itself.
     */
    public boolean allProceduresAreCallable() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean allTablesAreSelectable() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The type argument is never read. A valid ResultSet type constant and an out-of-range int
     * both reach the same throw, so no argument validation happens here.
     */
    public boolean deletesAreDetected(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * None of the five arguments is read, including scope and nullable. No ResultSet is ever
     * created, so a caller has nothing to close when this fails.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
            throws SQLException {
        throw new UnsupportedException();
    }

    public String getCatalogSeparator() throws SQLException {
        throw new UnsupportedException();
    }

    public String getCatalogTerm() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws rather than returning an empty ResultSet. Tools that list catalogs see an exception,
     * not an empty list, and must handle it to keep going.
     */
    public ResultSet getCatalogs() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The pattern arguments are never parsed, so a null pattern, a "%" pattern and a literal name
     * all end in the same exception. Column information is available from JMetaData on a result
     * set, but not from here.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No connection reference is held in any field and this method throws. Code holding only this
     * metadata object cannot get back to the connection through it.
     */
    public Connection getConnection() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * All six arguments, for both the parent and the foreign side, are ignored. Asking about a
     * nonexistent table fails exactly like asking about a real one.
     */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
                                       String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Both the product name and getDatabaseProductVersion throw, so a caller cannot identify the
     * database through this object by name or by version string.
     */
    public String getDatabaseProductName() throws SQLException {
        throw new UnsupportedException();
    }

    public String getDatabaseProductVersion() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No isolation constant is returned. Code that adjusts its behaviour to the default isolation
     * level must supply its own fallback when this throws.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The interface method carries no throws clause, and this one returns a constant instead of
     * throwing. Read together with getDriverMinorVersion, a caller sees version 1.0, that is major
     * 1 and minor 0.
     */
    public int getDriverMajorVersion() {
        return 1;
    }

    /**
     * Constant minor number. It pairs with the major value 1 to give 1.0, and it does not depend
     * on anything else in the class.
     */
    public int getDriverMinorVersion() {
        return 0;
    }

    /**
     * The driver name is not produced, even though the numeric driver version is. A caller can
     * learn the version numbers but not the name.
     */
    public String getDriverName() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Does not assemble a string from the constants 1 and 0 returned above. It throws, so the
     * numeric and string forms of the driver version do not agree.
     */
    public String getDriverVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    public String getExtraNameCharacters() throws SQLException {
        throw new UnsupportedException();
    }

    public String getIdentifierQuoteString() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
            throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The numeric limits in this group all throw instead of returning a number. In particular,
     * none returns the JDBC value zero, so a caller never receives an "unlimited or unknown"
     * answer from them.
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException {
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

    public int getMaxProcedureNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxRowSize() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxSchemaNameLength() throws SQLException {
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
     * The function-list getters throw instead of returning an empty comma-separated string. A
     * caller scanning them for supported functions has to catch the exception first.
     */
    public String getNumericFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Like the other key lookups, this throws before catalog, schema or table is looked at. Null
     * and empty strings behave the same as real names.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
                                         String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public String getProcedureTerm() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    public String getSQLKeywords() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSchemaTerm() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getSchemas() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSearchStringEscape() throws SQLException {
        throw new UnsupportedException();
    }

    public String getStringFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSystemFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTableTypes() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The types array is never inspected. A null array, an empty array and an array of type names
     * all produce the same exception, and no table listing is ever produced.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
            throws SQLException {
        throw new UnsupportedException();
    }

    public String getTimeDateFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTypeInfo() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The int[] types filter is ignored, just like the pattern strings. Any contents, including
     * null, lead to the same throw.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
            throws SQLException {
        throw new UnsupportedException();
    }

    public String getURL() throws SQLException {
        throw new UnsupportedException();
    }

    public String getUserName() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Matches deletesAreDetected and updatesAreDetected: the ResultSet type argument is not
     * examined, so no type is reported as detecting changes.
     */
    public boolean insertsAreDetected(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws instead of answering false. A caller cannot use this to decide whether writes are
     * allowed.
     */
    public boolean isReadOnly() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * All four null-ordering probes throw. None of them can be used to tell where nulls sort, and
     * no pair of them gives consistent true/false answers.
     */
    public boolean nullsAreSortedAtEnd() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Each of the six own/others visibility probes ignores its type argument and throws. No
     * combination of ResultSet type and change kind gets an answer.
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * All six stores*Identifiers probes throw. Identifier case handling cannot be learned here,
     * and a caller must choose its own quoting and case rules.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Each of the three ANSI92 level probes throws, so no SQL grammar level is reported, not even
     * entry level.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsBatchUpdates() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsConvert() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The two-argument overload ignores fromType and toType and throws like the no-argument
     * supportsConvert. Neither form ever reports conversion support.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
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

    public boolean supportsOrderByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedDelete() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Neither type nor concurrency is checked against the ResultSet constants. Any pair of ints
     * gives the same exception.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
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

    public boolean supportsTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Any level value, whether or not it matches a Connection isolation constant, reaches the
     * throw unexamined.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnion() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnionAll() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean usesLocalFiles() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSavepoints() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Throws, while generatedKeyAlwaysReturned below returns false. A caller checking
     * generated-key support gets an exception from one method and a plain answer from the other.
     */
    public boolean supportsGetGeneratedKeys() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
                                   String attributeNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No holdability constant is returned, and supportsResultSetHoldability also throws.
     * Holdability cannot be found out from this object.
     */
    public int getResultSetHoldability() throws SQLException {
        throw new UnsupportedException();
    }

    public int getDatabaseMajorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getDatabaseMinorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Unlike the driver version constants, both JDBC version getters throw. The supported JDBC
     * level is not reported.
     */
    public int getJDBCMajorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getJDBCMinorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getSQLStateType() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStatementPooling() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
                                        String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No RowIdLifetime enum value is returned, not even one of the unsupported ones. Callers get
     * an exception instead.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Both getSchemas overloads throw, so the catalog and pattern arguments change nothing.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The raw Class parameter still overrides the generic interface method, because its signature
     * equals the erasure of the interface signature. Callers passing any interface get the
     * exception rather than false.
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The Object return type and raw Class parameter match the erasure of the generic unwrap, so
     * this counts as the override. It never returns, for any argument.
     */
    public Object unwrap(Class iface) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The four arguments are ignored, and no pseudo-column listing is ever built.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
                                      String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The driver gives no generated keys.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        // Answered from a constant with no connection or server involved. This is why it returns
        // normally while supportsGetGeneratedKeys throws.
        return false;
    }
}
