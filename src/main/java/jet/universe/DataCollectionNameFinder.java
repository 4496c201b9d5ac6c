/*
 * Resolves the names found in SQL text against one data source of a universe, so that the query
 * engine knows what each name refers to. isLocalName classifies a MappingName by setting its type,
 * obj and paramVal: type 4 for the user-name special field, 1 for formulas, 2 for parameters, and
 * 0 for table fields or field query fields. getFieldName then turns type-0 names into qualified,
 * quoted SQL column text, using the quoting settings given to the constructor. The other
 * NameFinder methods return null or false.
 */
package jet.universe;

import jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;

class DataCollectionNameFinder implements NameFinder {
    private JetUUniverse unv;

    private String dataSource;

    /**
     * Looked up once in the constructor from the universe for dataSource; every lookup in
     * isLocalName goes through it, so it must exist for that data source.
     */
    private JetUDatabase udb;

    /**
     * The constructor replaces these defaults. These three strings and qualifiedNamePattern are
     * passed unchanged to the PsqlTable and PsqlColumn quoting helpers in getFieldName.
     */
    String strExtraNameChar = "";

    String strQuoteChar = "\"";

    String strExtraKeywords = "";

    int qualifiedNamePattern;

    public DataCollectionNameFinder(JetUUniverse unv, String dataSource,
            String userName, String strExtraNameChar, String strQuoteChar,
            String strExtraKeywords, int qualifiedNamePattern) {
        super();
        this.unv = unv;
        this.dataSource = dataSource;
        udb = unv.getDatabase(dataSource);
        this.userName = userName;
        this.strExtraKeywords = strExtraKeywords;
        this.strExtraNameChar = strExtraNameChar;
        this.strQuoteChar = strQuoteChar;
        this.qualifiedNamePattern = qualifiedNamePattern;
    }

    /**
     * Used only for the type-4 special-field substitution in isLocalName.
     */
    private String userName;

    /**
     * Returns true only for a plain name that resolves to a JetUFmlQueryField; every other path
     * returns false, and the result of the lookup is carried in mapn itself for getFieldName to
     * use.
     */
    public boolean isLocalName(MappingName mapn) {
        if (mapn != null && mapn.hasAt) {
            int specType = DbTools.isSpecialField(mapn.name);
            // Only result 0 from DbTools.isSpecialField is handled; any other special-field code
            // falls through to the ordinary formula, parameter and field lookups below.
            switch (specType) {
            case 0:
                // special field resolved to the current user name
                mapn.type = 4;
                mapn.paramVal = DbTools.makeSqlString(userName);
                return false;
            default:
                break;
            }
        }
        if (mapn instanceof ColumnReference) {
            ColumnReference colref = (ColumnReference) mapn;
            String name = SqlTools.removeQuotes(colref.col);
            mapn.obj = udb.getFormulaByResourceName(name);
            // Formula and parameter matches count only for an unqualified reference. With a table
            // prefix the code falls through to the table lookup, and obj is overwritten at the end
            // by the table field or null.
            if (mapn.obj != null && colref.tab == null) {
                colref.type = 1;
                colref.name = name;
                return false;
            } else {
                JetUParameter up = udb.getParameterByResourceName(name);
                if (up != null && colref.tab == null) {
                    mapn.obj = up;
                    colref.type = 2;
                    colref.name = name;
                    // Unlike the plain-name branch, a column reference to a parameter carries the
                    // parameter's default value rather than its name.
                    colref.paramVal = RptPsqlTools.getDefaultValueOfUParameter(up);
                    return false;
                }
                String tab = SqlTools.removeQuotes(colref.tab);
                JetUTableView utb;
                // A table prefix is matched against real table or view names in this data source.
                // Without a prefix, the name is tried as a field or field query field of the whole
                // database.
                if (colref.tab != null) {
                    String tabCopy = tab;
                    utb = udb.GetTableOrViewByRealName(dataSource, tab);
                } else {
                    JetUResourceEntity ure = udb.getResourceByName(name);
                    if (ure != null
                            && (ure instanceof JetUField || ure instanceof JetUFldQueryField)) {
                        mapn.obj = ure;
                        colref.name = name;
                        // The type is left as the caller set it, and getFieldName qualifies the
                        // name only when the type is 0.
                        return false;
                    }
                    utb = null;
                }
                JetUField ufld = null;
                if (utb == null) {
                    colref.name = name;
                } else {
                    // With a known table, the column is mapped back to its resource name. For
                    // example, TAB.COL becomes the resource name of field COL in table TAB, or
                    // stays COL if TAB has no such field.
                    ufld = utb.getFieldByFieldName(name);
                    if (ufld != null) {
                        colref.name = ufld.getResourceName();
                    } else {
                        colref.name = name;
                    }
                }
                // obj is null when the table or the field was not found, and getFieldName then
                // returns the name unchanged.
                mapn.obj = ufld;
            }
        } else {
            // For a name that is not a column reference, the lookups run in this order: formula,
            // then parameter, then any resource; the first match wins.
            String name = SqlTools.removeQuotes(mapn.name);
            mapn.obj = udb.getFormulaByResourceName(name);
            if (mapn.obj != null) {
                mapn.type = 1;
                // paramVal keeps the raw name as written, quotes included; only the lookup uses
                // the unquoted form.
                mapn.paramVal = mapn.name;
                return false;
            }
            JetUParameter up = udb.getParameterByResourceName(name);
            if (up != null) {
                mapn.type = 2;
                mapn.paramVal = mapn.name;
                mapn.obj = up;
                return false;
            }
            JetUResourceEntity ure = udb.getResourceByName(name);
            mapn.obj = ure;
            if (ure != null) {
                if (ure instanceof JetUField || ure instanceof JetUFldQueryField) {
                    mapn.type = 0;
                    return false;
                } else if (ure instanceof JetUFmlQueryField) {
                    mapn.type = 1;
                    return true;
                }
            }
        }
        return false;
    }

    public String getParameterValue(String paramName) {
        return null;
    }

    /**
     * Only type 0 with a resolved obj is rewritten; for every other type, or when obj is null, the
     * mapping name is returned as it is.
     */
    public String getFieldName(MappingName mapn) {
        String fieldName = mapn.name;
        switch (mapn.type) {
        case 0:
            if (mapn.obj != null) {
                // This stays null, so none of the quoting helpers below receive SQL mapping info.
                SQLMapInfo sqlMapInfo = null;
                if (mapn.obj instanceof JetUField) {
                    JetUField ufld = (JetUField) mapn.obj;
                    JetUTableView utbl = ufld.getTable();
                    if (utbl != null) {
                        // The result has the form qualified table name, a dot, then the quoted
                        // column name. It is built from the field's table qualifier, owner, table
                        // name and resource name.
                        fieldName = PsqlTable.getQaulifiedName(qualifiedNamePattern,
                                utbl.getQualifier(), utbl.getOwner(),
                                utbl.getTableName(), utbl
                                .getResourceName(), strExtraNameChar,
                                strQuoteChar, strExtraKeywords, sqlMapInfo)
                                + "."
                                + PsqlColumn.getQuotedName(ufld
                                .getFldName(), ufld
                                .getResourceName(), strExtraNameChar,
                                strQuoteChar, strExtraKeywords, sqlMapInfo);
                    } else {
                        fieldName = PsqlColumn.getQuotedName(ufld
                                .getFldName(), ufld
                                .getResourceName(), strExtraNameChar, strQuoteChar,
                                strExtraKeywords, sqlMapInfo);
                    }
                } else if (mapn.obj instanceof JetUFldQueryField) {
                    JetUFldQueryField ufld = (JetUFldQueryField) mapn.obj;
                    PsqlSelColumn pcol = ufld.getPsqlSelColumn();
                    if (pcol != null) {
                        // A computed column is replaced by its expression verbatim, without any
                        // table prefix or quoting.
                        if (pcol.isCompCol()) {
                            fieldName = pcol.getExpressionOfCompCol();
                        } else {
                            PsqlTable ptbl = pcol.getPsqlTable();
                            if (ptbl != null) {
                                // When the select column knows its PsqlTable, that table's
                                // correlation-aware qualified name is used.
                                fieldName = ptbl.getQaulifiedNameCorr(qualifiedNamePattern,
                                        strExtraNameChar, strQuoteChar,
                                        strExtraKeywords, sqlMapInfo)
                                        + "."
                                        + pcol.getQuotedName(strExtraNameChar,
                                                strQuoteChar, strExtraKeywords, sqlMapInfo);
                            } else {
                                // Without a PsqlTable, the name is built from the field's own
                                // table with an empty qualifier and owner, the same as when there
                                // is no select column.
                                fieldName = PsqlTable.getQaulifiedName(qualifiedNamePattern,
                                        "", "", ufld.getTable().getTableName(),
                                        ufld.getTable().getResourceName(),
                                        strExtraNameChar, strQuoteChar,
                                        strExtraKeywords, sqlMapInfo)
                                        + "."
                                        + PsqlColumn.getQuotedName(ufld
                                                .getFldName(), ufld
                                                .getResourceName(), strExtraNameChar,
                                                strQuoteChar, strExtraKeywords, sqlMapInfo);
                            }
                        }
                    } else {
                        fieldName = PsqlTable.getQaulifiedName(qualifiedNamePattern,
                                "", "", ufld.getTable().getTableName(), ufld
                                .getTable().getResourceName(),
                                strExtraNameChar, strQuoteChar,
                                strExtraKeywords, sqlMapInfo)
                                + "."
                                + PsqlColumn.getQuotedName(ufld
                                        .getFldName(), ufld.getResourceName(),
                                        strExtraNameChar, strQuoteChar,
                                        strExtraKeywords, sqlMapInfo);
                    }
                }
            }
            break;
        }
        return fieldName;
    }

    public Object prepareSubquery(Subquery subquery) {
        return null;
    }

    public String getResolvedStatement(Subquery subquery) {
        return null;
    }

    public MappingName getFormulaMappingName(MappingName mp) {
        return null;
    }

    public boolean isBigDSBesidesHive() {
        return false;
    }

    public boolean isRecordLevel(MappingName mp) {
        return false;
    }
}
