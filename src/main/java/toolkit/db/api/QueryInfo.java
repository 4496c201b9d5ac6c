/*
 * Gathers everything one query needs: connection settings, tables, columns, joins, QBE criteria,
 * AND entries, a WHERE string, sub-links, order-by entries, parameters and formulas. It is the
 * input to SQLStmtCreator.getSQLStmt. The public add methods take plain strings, build the
 * matching Info object and pass it to a package-private add method that stores it. Keyed entries
 * sit in Hashtables, so a second add under the same key replaces the first; joins, ANDs and
 * order-bys sit in Vectors in the order added. Names are resolved when an entry is added, so
 * tables must come before the columns that name them, and columns before the joins, QBE criteria,
 * sub-links and order-bys that refer to them.
 */
package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QueryInfo {
    
    private String queryName;
    private ConnectionInfo connection;
    private boolean distinct;
    private boolean ignorePredicate;
    
    /**
     * Keyed by the upper-cased mapping name, so table names match regardless of case.
     */
    private Hashtable tables;
    /**
     * Keyed by the upper-cased mapping name; indexedCount and selectedCount must change along with
     * every put into this table, so columns are added only through addColumn(ColumnInfo).
     */
    private Hashtable columns;
    /**
     * Kept in the order added; getJoins returns them in that order.
     */
    private Vector joins;

    /**
     * Holds at most one QBEInfo per column, keyed by the column's upper-cased mapping name, and
     * each QBEInfo gathers every criterion for that column.
     */
    private Hashtable qbes;
    private Vector ands;
    private String wherePortion;

    /**
     * Holds at most one sub-link per column, keyed by the column's upper-cased mapping name.
     */
    private Hashtable subLinks;
    private Vector orderBys;

    private Hashtable parameters;
    /**
     * Unlike the other maps, keyed by the mapping name exactly as given, which is why
     * getEntityByName tries two spellings.
     */
    private Hashtable formulas;

    // columns whose index is above Integer.MIN_VALUE
    private int indexedCount;
    // columns whose index is above -2147483647
    private int selectedCount;
    
    /**
     * The Hashtable and Vector sizes are only starting capacities. The counters start at zero to
     * match the empty column table.
     */
    public QueryInfo() {
        indexedCount = 0;
        selectedCount = 0;
        
        tables = new Hashtable(5);
        columns = new Hashtable(10);
        joins = new Vector(5);
        
        qbes = new Hashtable(5);
        ands = new Vector(5);
        
        subLinks = new Hashtable(5);
        orderBys = new Vector(5);
        
        parameters = new Hashtable(5);
        formulas = new Hashtable(5);
    }

    
    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getQueryName() {
        return queryName;
    }

    
    void setConnection(ConnectionInfo connection) {
        this.connection = connection;
    }

    /**
     * Wraps the arguments in a new ConnectionInfo, which replaces any connection set earlier.
     */
    public void setConnection(String userURL, String userName, String password, String driver,
                               String protocol, String host, String portNo,
                               int populateMetaData, int connectionPooling, int qryTimeoutInSecs,
                               int fetchSize, int isolationLevel) {
        setConnection(new ConnectionInfo(userURL, userName, password, driver, protocol, host, portNo,
                                         populateMetaData, connectionPooling, qryTimeoutInSecs,
                                         fetchSize, isolationLevel));
    }

    public ConnectionInfo getConnection() {
        return connection;
    }

    
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return distinct;
    }

    
    public void setIgnorePredicateIfParamIsNull(boolean ignorePredicate) {
        this.ignorePredicate = ignorePredicate;
    }

    public boolean isIgnorePredicateIfParamIsNull() {
        return ignorePredicate;
    }

    
    void addTable(TableInfo table) {
        // Upper-casing the key makes "Orders" and "ORDERS" share one entry, with the later table
        // replacing the earlier one; a null mapping name throws NullPointerException.
        tables.put(table.getMappingName().toUpperCase(), table);
    }

    public void addTable(String mappingName, String tableName, String correlationName, String schemaName, String catalogName) {
        addTable(new TableInfo(mappingName, tableName, correlationName, schemaName, catalogName));
    }

    /**
     * The order comes from Hashtable enumeration, not from the order in which tables were added.
     */
    public TableInfo[] getTables() {
        TableInfo[] tableList = new TableInfo[tables.size()];
        int idx = 0;
        Enumeration enu = tables.elements();
        while (enu.hasMoreElements()) {
            tableList[idx++] = (TableInfo)enu.nextElement();
        }
        
        return tableList;
    }

    
    /**
     * Keeps both counters consistent when a column is replaced. They split indexes into three
     * bands: exactly Integer.MIN_VALUE counts in neither, Integer.MIN_VALUE + 1 counts as indexed
     * only, and anything higher counts in both.
     */
    void addColumn(ColumnInfo column) {
        String mappingName = column.getMappingName().toUpperCase();
        ColumnInfo oldColumn = (ColumnInfo)columns.get(mappingName);

        int columnIndex = column.getColumnIndex();
        if (oldColumn == null) {
            // This is a new name, so each counter rises by one if the index falls in its band.
            if (columnIndex > Integer.MIN_VALUE) {
                indexedCount++;
            }

            if (columnIndex > -2147483647) {
                selectedCount++;
            }
        } else {
            // This replaces an existing column, so a counter changes only when the index moves
            // across its threshold. Example: old index Integer.MIN_VALUE + 1, new index 3 gives no
            // change to indexedCount and adds one to selectedCount.
            int oldColumnIndex = oldColumn.getColumnIndex();
            if (columnIndex > Integer.MIN_VALUE) {
                if (oldColumnIndex <= Integer.MIN_VALUE) {
                    indexedCount++;
                }
            } else {
                if (oldColumnIndex > Integer.MIN_VALUE) {
                    indexedCount--;
                }
            }

            if (columnIndex > -2147483647) {
                if (oldColumnIndex <= -2147483647) {
                    selectedCount++;
                }
            } else {
                if (oldColumnIndex > -2147483647) {
                    selectedCount--;
                }
            }
        }

        columns.put(mappingName, column);
    }

    public void addColumn(String mappingName, String dataType, String columnName, boolean isNullable,
                          String tableMappingName, int columnIndex) {
        // The table must already have been added; a null or unknown table name gives a column with
        // a null table.
        TableInfo table = (tableMappingName == null) ?
        null : (TableInfo)tables.get(tableMappingName.toUpperCase());

        addColumn(new ColumnInfo(mappingName, dataType, columnName, isNullable, table, columnIndex));
    }

    public ColumnInfo getColumn(String mappingName) {
        // No upper-casing is done here, and keys are stored upper-cased, so only an upper-case
        // name finds the column.
        return (ColumnInfo)columns.get(mappingName);
    }

    public ColumnInfo[] getColumns() {
        ColumnInfo[] tableList = new ColumnInfo[columns.size()];
        int idx = 0;
        ColumnInfo column = null;
        Enumeration enu = columns.elements();
        while (enu.hasMoreElements()) {
            column = (ColumnInfo)enu.nextElement();
            tableList[idx++] = column;
        }

        return tableList;
    }

    public ColumnInfo[] getSelectColumns() {
        return getSelectColumns(true);
    }

    /**
     * With true, the result holds only selected columns; with false, it also holds indexed but
     * unselected columns. Columns at exactly Integer.MIN_VALUE are left out either way.
     */
    public ColumnInfo[] getSelectColumns(boolean selectStatement) {
        ColumnInfo column = null;
        ColumnInfo[] columnList = null;
        int nextIndex = 0;

        if (selectStatement) {
            // The array has selectedCount slots and each column goes into the slot named by its
            // index. Selected indexes must therefore run from 0 to selectedCount - 1 with no
            // repeats; a gap leaves a null slot, and an index outside that range throws
            // ArrayIndexOutOfBoundsException.
            columnList = new ColumnInfo[selectedCount];

            Enumeration enu = columns.elements();
            while (enu.hasMoreElements()) {
                column = (ColumnInfo)enu.nextElement();
                int columnIndex = column.getColumnIndex();
                if (columnIndex > -2147483647) {
                    columnList[columnIndex] = column;
                }
            }
        } else {
            columnList = new ColumnInfo[indexedCount];
            // indexed but unselected columns go after the selected ones
            nextIndex = selectedCount;

            Enumeration enu = columns.elements();
            while (enu.hasMoreElements()) {
                column = (ColumnInfo)enu.nextElement();
                int columnIndex = column.getColumnIndex();
                if (columnIndex > -2147483647) {
                    columnList[columnIndex] = column;
                } else if (columnIndex > Integer.MIN_VALUE) {
                    // Example: A at 0, B at 1, C at Integer.MIN_VALUE + 1 gives selectedCount 2
                    // and indexedCount 3, so C lands in slot 2 and the result is [A, B, C].
                    columnList[nextIndex] = column;
                    nextIndex++;
                }
            }
        }

        return columnList;
    }

    
    void addJoin(JoinInfo join) {
        joins.addElement(join);
    }

    public void addJoin(String leftColumnMappingName, String operator, String rightColumnMappingName, int clauseNumber, boolean enabled, boolean entailLogicalCodeGeneration) {
        // An unknown name leaves that side of the join null, while a null name throws
        // NullPointerException.
        ColumnInfo leftColumn = (ColumnInfo)columns.get(leftColumnMappingName.toUpperCase());
        ColumnInfo rightColumn = (ColumnInfo)columns.get(rightColumnMappingName.toUpperCase());

        addJoin(new JoinInfo(leftColumn, operator, rightColumn, clauseNumber, enabled, entailLogicalCodeGeneration));
    }

    public JoinInfo[] getJoins() {
        // copyInto keeps the order in which the joins were added; the caller gets a new array, not
        // the Vector itself.
        JoinInfo[] joinList = new JoinInfo[joins.size()];
        joins.copyInto(joinList);

        return joinList;
    }
    
    
    void addQbe(QBEInfo qbe) {
        qbes.put(qbe.getColumnInfo().getMappingName().toUpperCase(), qbe);
    }

    public void addQbeCriterion(String columnMappingName, int clauseNumber, String criteria) {
        // Creates the column's QBEInfo on its first criterion, with the column looked up by its
        // upper-cased name; later criteria for the same column are added to that same QBEInfo.
        QBEInfo qbe = (QBEInfo)qbes.get(columnMappingName.toUpperCase());
        if (qbe == null) {
            qbe = new QBEInfo((ColumnInfo)columns.get(columnMappingName.toUpperCase()));
            addQbe(qbe);
        }

        qbe.addCriterion(clauseNumber, criteria);
    }

    public QBEInfo[] getQbes() {
        QBEInfo[] qbeList = new QBEInfo[qbes.size()];
        int idx = 0;
        Enumeration enu = qbes.elements();
        while (enu.hasMoreElements()) {
            qbeList[idx++] = (QBEInfo)enu.nextElement();
        }
        
        return qbeList;
    }

    
    void addAnd(AndInfo and) {
        ands.addElement(and);
    }
    
    public void addAnd(String andType, String subAndType, String subAndValue, String comments, boolean entailLogicalCodeGeneration) {
        addAnd(new AndInfo(andType, subAndType, subAndValue, comments, entailLogicalCodeGeneration));
    }

    /**
     * Returns the entries in the order they were added.
     */
    public AndInfo[] getAnds() {
        AndInfo[] andList = new AndInfo[ands.size()];
        ands.copyInto(andList);

        return andList;
    }

    public void setWherePortionString(String wherePortionString) {
        this.wherePortion = wherePortionString;
    }

    public String getWherePortionString() {
        return wherePortion;
    }

    
    void addSubLink(SubLinkInfo subLink) {
        subLinks.put(subLink.getSubColumn().getMappingName().toUpperCase(), subLink);
    }

    /**
     * An unknown column is ignored without error, and a second sub-link on the same column
     * replaces the first.
     */
    public void addSubLink(String columnMappingName, String operator, String value) {
        ColumnInfo column = (ColumnInfo)columns.get(columnMappingName.toUpperCase());
        if (column != null) {
            addSubLink(new SubLinkInfo(column, operator, value));
        }
    }

    /**
     * Does nothing if the column has no sub-link.
     */
    public void updateSubLinkValue(String columnMappingName, String value) {
        columnMappingName = columnMappingName.toUpperCase();

        SubLinkInfo subLink = (SubLinkInfo)subLinks.get(columnMappingName);
        if (subLink != null) {
            subLink.setValue(value);
        }
    }

    public SubLinkInfo removeSubLink(String columnMappingName) {
        // No upper-casing is done here, so only an upper-case name matches a stored key; an
        // unmatched name returns null.
        return (SubLinkInfo)subLinks.remove(columnMappingName);
    }

    public void removeAllSubLinks() {
        subLinks.clear();
    }

    public SubLinkInfo[] getSubLinks() {
        SubLinkInfo[] subLinkList = new SubLinkInfo[subLinks.size()];
        int idx = 0;
        Enumeration enu = subLinks.elements();
        while (enu.hasMoreElements()) {
            subLinkList[idx++] = (SubLinkInfo)enu.nextElement();
        }

        return subLinkList;
    }

    
    void addOrderBy(OrderByInfo orderBy) {
        orderBys.addElement(orderBy);
    }

    public void addOrderBy(String columnMappingName, String sortType) {
        // An unknown name still adds an entry, with a null column.
        ColumnInfo column = (ColumnInfo)columns.get(columnMappingName.toUpperCase());

        addOrderBy(new OrderByInfo(column, sortType));
    }

    public OrderByInfo[] getOrderBys() {
        OrderByInfo[] orderByList = new OrderByInfo[orderBys.size()];
        orderBys.copyInto(orderByList);

        return orderByList;
    }
    
    
    void addParameter(ParameterInfo parameter) {
        // Keyed by the upper-cased name, so a parameter added again under any case replaces the
        // earlier one.
        parameters.put(parameter.getName().toUpperCase(), parameter);
    }

    public void addParameter(String name, String dataType, String value) {
        addParameter(new ParameterInfo(name, dataType, value));
    }

    /**
     * Does nothing for an unknown parameter name.
     */
    public void updateParameterValue(String name, String value) {
        ParameterInfo parameter = (ParameterInfo)parameters.get(name.toUpperCase());
        if (parameter != null) {
            parameter.setValue(value);
        }
    }

    public ParameterInfo removeParameter(String name) {
        // Like removeSubLink, this matches only the upper-case form of the name.
        return (ParameterInfo)parameters.remove(name);
    }

    public void removeAllParameters() {
        parameters.clear();
    }

    public ParameterInfo[] getParameters() {
        ParameterInfo[] parameterList = new ParameterInfo[parameters.size()];
        int idx = 0;
        Enumeration enu = parameters.elements();
        while (enu.hasMoreElements()) {
            parameterList[idx++] = (ParameterInfo)enu.nextElement();
        }

        return parameterList;
    }

    
    void addFormula(FormulaInfo formula) {
        // Stored under the name exactly as given, so "Total" and "TOTAL" are two separate
        // formulas.
        formulas.put(formula.getMappingName(), formula);
    }

    public void addFormula(String mappingName, String text, boolean ignoreOnUpdate) {
        // Leaves the data type null.
        addFormula(new FormulaInfo(mappingName, text, null, ignoreOnUpdate));
    }

    public void addFormula(String mappingName, String text, String dataType, boolean ignoreOnUpdate) {
        addFormula(new FormulaInfo(mappingName, text, dataType, ignoreOnUpdate));
    }

    public FormulaInfo[] getFormulas() {
        FormulaInfo[] formulaList = new FormulaInfo[formulas.size()];
        int idx = 0;
        Enumeration enu = formulas.elements();
        while (enu.hasMoreElements()) {
            formulaList[idx++] = (FormulaInfo)enu.nextElement();
        }

        return formulaList;
    }
    
    
    /**
     * Searches columns, then parameters, then formulas, returning the first match or null, so a
     * column hides a parameter or formula of the same name. Formulas are tried first under the
     * name as given and then upper-cased, because their keys are not normalized.
     */
    public Object getEntityByName(String entityName) {
        Object entity = null;
        // Keeps the name as given before it is upper-cased for the column and parameter lookups.
        String formulaName = entityName;
        entityName = entityName.toUpperCase();

        entity = columns.get(entityName);
        if (entity != null) {
            return entity;
        }

        entity = parameters.get(entityName);
        if (entity != null) {
            return entity;
        }

        entity = formulas.get(formulaName);
        if (entity == null) {
            entity = formulas.get(entityName);
        }

        return entity;
    }

}
