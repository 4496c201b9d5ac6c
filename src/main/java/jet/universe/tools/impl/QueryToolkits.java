/*
 * Turns universe and query-engine metadata (resource fields, query fields, tables, relation
 * models, connections and selected query columns) into column, table and connection key objects,
 * and compares sets of those keys. The public create(JetUResourceEntity, ...) picks a private
 * column overload by runtime type, and each overload copies name, index, type, size and
 * nullability through the shared setNullableType mapping. Connection keys come from universe
 * connections, a live JDBC Connection, raw connection details or JNDI properties. createTableKey
 * and convert build table and column keys in maps keyed by mapping name, so a table seen again is
 * reused rather than rebuilt. compareTo and compareString turn comparisons into CompareResult
 * values.
 */
package jet.universe.tools.impl;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.StringTools;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.ModelKey;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.tools.IColumnKey;
import jet.universe.tools.IConnectionKey;
import jet.universe.tools.IMappingName;
import jet.universe.tools.IQueryKey;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;
import toolkit.db.gui.ConnectionsBroker;

public class QueryToolkits {

    /**
     * Dispatches on the entity's runtime type: query fields (computed column, field, formula) in
     * one branch, resource fields (plain, file, procedure, user data source) in the other. The
     * first matching instanceof wins, so reordering the checks changes which overload runs for a
     * type that passes several of them. Any other type leaves ret null and gives
     * IllegalArgumentException. A null entity passes no check and fails with NullPointerException
     * when the message calls getClass. The tables argument is not read here.
     */
    public static IColumnKey<IColumnKey> create(JetUResourceEntity entity, Set<ITableKey<ITableKey>> tables) {
        IColumnKey<IColumnKey> ret = null;
        if (entity instanceof JetUQueryField) {
            if (entity instanceof JetUCompColQueryField) {
                ret = create((JetUCompColQueryField) entity);
            } else if (entity instanceof JetUFldQueryField) {
                ret = create((JetUFldQueryField) entity);
            } else if (entity instanceof JetUFmlQueryField) {
                ret = create((JetUFmlQueryField) entity);
            }
        } else if (entity instanceof JetUResourceField) {
            if (entity instanceof JetUField) {
                ret = create((JetUField) entity);
            } else if (entity instanceof JetUFileQueryField) {
                ret = create((JetUFileQueryField) entity);
            } else if (entity instanceof JetUProcField) {
                ret = create((JetUProcField) entity);
            } else if (entity instanceof JetUUDSField) {
                ret = create((JetUUDSField) entity);
            }
        }
        if (ret == null) {
            throw new IllegalArgumentException("Unknow Field Type[" + entity.getClass().getName() + "]");
        }

        return ret;
    }

    /**
     * Builds a column key from the field and its DbColDesc: name, column index, nullability, array
     * flag, SQL type, precision, scale, mapping name from the resource name, and the currency
     * flag. Several other overloads below repeat this sequence, so a change to one usually belongs
     * in all of them.
     */
    private static IColumnKey create(JetUField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        // Must come before the type settings only in that it throws for a nullable code outside
        // 0..2, leaving no half-built key to return.
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            // 2003 is java.sql.Types.ARRAY; for array columns the field's own SQL type becomes the
            // element (base) type instead of the column type.
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        // Length is filled from the same precision value as precision, not from a separate length.
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        // The mapping name wraps the field's resource name; convert and createTableKey key their
        // maps by objects built the same way.
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        return ret;
    }

    /**
     * Wraps a raw name in a mapping-name key; other factories here build their keys' mapping names
     * through this method.
     */
    private static IMappingName<IMappingName> create(String mappingName){
        return new MappingNameImpl<IMappingName>(mappingName);
    }

    /**
     * Maps the JDBC nullability codes to the enum: 0 is columnNoNulls, 1 is columnNullable, 2 is
     * columnNullableUnknown, as in java.sql.DatabaseMetaData. Any other value, for example -1,
     * throws IllegalArgumentException, so callers must pass one of these three codes.
     */
    private static void setNullableType(ColumnKeyImpl<IColumnKey> columnKey, int nullType) {
        switch (nullType) {
            case 0:
                columnKey.setColumnNullableType(IColumnKey.ColumnNullableType.ColumnNoNulls);
                break;
            case 1:
                columnKey.setColumnNullableType(IColumnKey.ColumnNullableType.columnNullable);
                break;
            case 2:
                columnKey.setColumnNullableType(IColumnKey.ColumnNullableType.columnNullableUnknown);
                break;
            default:
                throw new IllegalArgumentException("Unknow Null able Type :[" + nullType + "]");
        }
    }

    /**
     * Same mapping as the JetUField overload, for file query fields.
     */
    private static IColumnKey create(JetUFileQueryField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        return ret;
    }

    /**
     * Same mapping as the JetUField overload, for procedure fields.
     */
    private static IColumnKey create(JetUProcField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        return ret;
    }

    /**
     * Same mapping as the JetUField overload, for user data source fields.
     */
    private static IColumnKey create(JetUUDSField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        return ret;
    }


    /**
     * Computed-column fields follow the JetUField mapping and also carry the field's expression.
     */
    private static IColumnKey create(JetUCompColQueryField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        // The expression is the only value that separates this key from a plain field key.
        ret.setExpression(field.getExpression());
        return ret;
    }

    /**
     * Same mapping as the JetUField overload, for field-based query fields; no expression is set.
     */
    private static IColumnKey create(JetUFldQueryField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        return ret;
    }

    /**
     * Formula fields follow the JetUField mapping and also carry the formula expression.
     */
    private static IColumnKey create(JetUFmlQueryField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        DbColDesc desc = field.getColDesc();
        ret.setColumnName(field.getFldName());
        ret.setColumnIndex(desc.getColIndex());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        ret.setArray(desc.isArray());
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(Types.sqlTypeToType(field.getSqlType()));
        } else {
            ret.setSqlType(Types.sqlTypeToType(field.getSqlType()));
        }
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        ret.setMappingName(create(field.getResourceName()));
        ret.setCurrency(desc.isCurrency());
        ret.setExpression(field.getExpression());
        return ret;
    }

    /**
     * Builds a JDBC_Catalog key straight from the stored connection settings, without opening a
     * connection. Catalog stays null and both driver versions are -1 because nothing is read from
     * a live driver.
     */
    public static IConnectionKey create(JetUJDBCConnection conn) {
        ConnectionKeyImpl<IConnectionKey> ret = new ConnectionKeyImpl<IConnectionKey>();
        ret.setConnectionType(IConnectionKey.ConnectionType.JDBC_Catalog);
        ret.setDriverClassName(conn.getJdbcDriver());
        ret.setURL(conn.getURL());
        ret.setUserName(conn.getUID());
        // The stored password is copied into the key as it is.
        ret.setPassword(conn.getPSWD());
        ret.setCurrentCatalog(null);
        ret.setDriverMajorVersion(-1);
        ret.setDriverMinorVersion(-1);
        return ret;
    }

    /**
     * Delegates with no input stream factory, so the key is always of the XMLDataSource_URI kind.
     */
    public static IConnectionKey create(JetUXMLConnection conn, ParameterValueList parameterValueList) throws DSException{
        return create(conn, null, parameterValueList);
    }

    /**
     * The factory only decides the connection type: with one, the key is
     * XMLDataSource_InputFactory and no URL or instance URI is set; the factory itself is not
     * stored.
     */
    public static IConnectionKey<IConnectionKey> create(JetUXMLConnection conn, InputStreamFactory inputStreamFactory, ParameterValueList parameterValueList) throws DSException {
        ConnectionKeyImpl<IConnectionKey> ret = new ConnectionKeyImpl<IConnectionKey>();
        if (inputStreamFactory != null) {
            ret.setConnectionType(IConnectionKey.ConnectionType.XMLDataSource_InputFactory);
        } else {
            ret.setConnectionType(IConnectionKey.ConnectionType.XMLDataSource_URI);
            // Without a factory the schema URI comes from the connection's XML metadata container.
            MetadataContainerImpl metadataContainerImpl = conn.getXMLMetadata();
            ret.setURL(metadataContainerImpl.getSchemaURI());

            XMLInstanceSource instance = metadataContainerImpl.getInstSource();
            try {
                // Parameter values are applied before the instance URI is read, since the URI is
                // requested only after the list is set.
                instance.setParamValueList(parameterValueList);
                ret.setInstanceURI(instance.getInstURI());
            } catch (DSException e) {
                // If applying parameters or resolving the instance URI fails, the instance URI
                // becomes an empty string and no exception escapes.
                ret.setInstanceURI("");
            }
        }

        // JDBC-only settings are cleared so an XML key never carries driver or login data.
        ret.setDriverClassName(null);
        ret.setUserName(null);
        ret.setPassword(null);
        ret.setCurrentCatalog(null);
        ret.setDriverMajorVersion(-1);
        ret.setDriverMinorVersion(-1);
        ret.setCurrentCatalog(null);
        return ret;
    }

    /**
     * Maps a universe table: qualifier becomes catalog, owner becomes schema, and the resource
     * name becomes the mapping name; no expression is kept.
     */
    public static ITableKey<ITableKey> create(JetUTableView table) {
        TableKeyImpl<ITableKey> ret = new TableKeyImpl<ITableKey>();
        ret.setTableName(table.getTableName());
        ret.setCatalogName(table.getQualifier());
        ret.setMappingName(create(table.getResourceName()));
        ret.setExpression(null);
        ret.setSchemaName(table.getOwner());
        return ret;
    }

    /**
     * Relation models carry no catalog or schema, so only the name and the alias (as mapping name)
     * are set.
     */
    public static ITableKey<ITableKey> create(TransformRelationModel table) {
        TableKeyImpl<ITableKey> ret = new TableKeyImpl<ITableKey>();
        ret.setTableName(table.getName());
        ret.setCatalogName(null);
        ret.setMappingName(create(table.getAliasName()));
        ret.setSchemaName(null);
        return ret;
    }

    /**
     * Returns a table key with no properties set; nothing is read from the argument.
     */
    public static ITableKey<ITableKey> create(JetUHDSTable jetUHDSTable) {
        TableKeyImpl<ITableKey> ret = new TableKeyImpl<ITableKey>();

        return ret;
    }

    /**
     * Transform fields have no position or nullability data, so the index is -1 and nullability is
     * columnNullableUnknown; the array flag is always false.
     */
    public static IColumnKey<IColumnKey> create(TransformDataField field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        ret.setArray(false);
        ret.setSqlType(Types.typeToSQLType(field.getDataType()));
        ret.setColumnIndex(-1);
        ret.setColumnName(field.getName());
        ret.setMappingName(create(field.getAliasName()));
        ret.setCurrency(field.isCurrency());
        ret.setPrecision(field.getPrecision());
        ret.setLength(field.getLength());
        ret.setScale(field.getScale());
        ret.setColumnNullableType(IColumnKey.ColumnNullableType.columnNullableUnknown);
        return ret;
    }

    /**
     * Thin delegate that looks up a queriable by data source and query resource name on the
     * universe.
     */
    public static JetUQueriable getJetUQueriable(JetUUniverse universe, String dataSourceName, String queryName) {
        return universe.getQueriableByResourceName(dataSourceName, queryName);
    }


    /**
     * Walks the query's selected columns and, for each PsqlSelColumn, records its mapping name in
     * mappingNameList, then converts the matching universe entity through QueryTransform and
     * convert. Every mapping name is added even when no entity is found for it, so the list can
     * hold more names than there are column keys. The table keys collected are set on ret; the
     * column keys are returned.
     */
    private static Set<IColumnKey> createTableKey(JetUUniverse universe, String dataSourceName, String queryName, QueryKeyImpl<IQueryKey> ret, RptPsqlQuery rptPsqlQuery, List<String> mappingNameList) throws DSException {
        List cols = rptPsqlQuery.getSelColsVector();
        // This map is shared by every createRdbDataField call in the loop, so relation models
        // built for earlier columns are available to later ones.
        Hashtable<ModelKey, JRelationModel> tables = new Hashtable<ModelKey, JRelationModel>();
        Map<IMappingName<IMappingName>, IColumnKey<IColumnKey>> columnKeyMap = new Hashtable<IMappingName<IMappingName>, IColumnKey<IColumnKey>>();
        Map<IMappingName<IMappingName>, ITableKey<ITableKey>> tableKeyMap = new Hashtable<IMappingName<IMappingName>, ITableKey<ITableKey>>();
        int size = cols.size();
        for (int i = 0; i < size; i++) {
            // Entries of other types in the selected-column list are skipped.
            Object o = cols.get(i);
            if (o instanceof PsqlSelColumn) {
                PsqlSelColumn c = (PsqlSelColumn) o;
                String mappingName = c.getMappingName();
                mappingNameList.add(mappingName);
                JetUResourceEntity entity = universe.getResourceByName(dataSourceName, queryName, mappingName);
                if (entity != null) {
                    convert(QueryTransform.createRdbDataField(entity, tables), tableKeyMap, columnKeyMap);
                }
            }
        }
        // Map values are copied into plain sets; keys equal under their own equals collapse into
        // one entry here.
        Collection<ITableKey<ITableKey>> tableKeyValues = tableKeyMap.values();
        Set<ITableKey<ITableKey>> tableKeySet = new HashSet<ITableKey<ITableKey>>();
        for (ITableKey<ITableKey> v : tableKeyValues) {
            tableKeySet.add(v);
        }
        ret.setTables(tableKeySet);
        Collection<IColumnKey<IColumnKey>> columnKeyValues = columnKeyMap.values();
        Set<IColumnKey> columnKeySet = new HashSet<IColumnKey>();
        for (IColumnKey<IColumnKey> cv : columnKeyValues) {
            columnKeySet.add(cv);
        }
        return columnKeySet;
    }


    /**
     * The call order is required: create the engine, initialize it, apply the parameter values,
     * then start it. Parameters are set after initialize and before start.
     */
    private static UQueryEngine buildQueryEngine(JetUUniverse universe, JetUQueriable jetUQueriable, String dataSourceName, String queryName, Vector<String> mappingNames, ParameterValueList parameterValueList, Vector params) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError, LoadUserDataSourceException, DSException, ParameterNotResolved, JRUserDataSourceException, JRResultSetException {
        UQueryEngine engine = UQueryEngine.createEngine(universe, dataSourceName, queryName, mappingNames, params, null, false);
        engine.initialize();
        RawDataQueryTools.setParameterToProductQueryEngine(engine, parameterValueList);
        engine.start();
        return engine;
    }

    /**
     * Adds one column key to columnKeyMap and, when the field has a relation model, finds or
     * creates its table key in tableKeyMap. Both maps are keyed by mapping names built from alias
     * names, so lookups depend on how those keys compare. A table is created only for an
     * RdbRelationModel; for any other model not yet in the map, or no model at all, the column's
     * table key stays null.
     */
    private static void convert(DSDataField dsField, Map<IMappingName<IMappingName>, ITableKey<ITableKey>> tableKeyMap, Map<IMappingName<IMappingName>, IColumnKey<IColumnKey>> columnKeyMap) {
        RelationModel relationModel = dsField.getRelationModel();
        ColumnKeyImpl<IColumnKey> c = null;
        TableKeyImpl<ITableKey> t = null;
        RdbRelationModel model = null;
        if (relationModel != null) {
            IMappingName<IMappingName> tm = create(relationModel.getAliasName());
            // The first column of a table creates its key; later columns of the same alias reuse
            // that exact object, so all such columns share one table key.
            if (!tableKeyMap.containsKey(tm)) {
                if (relationModel instanceof RdbRelationModel) {
                    model = (RdbRelationModel) relationModel;
                    t = new TableKeyImpl<ITableKey>();
                    t.setMappingName(tm);
                    t.setCatalogName(model.getCatalogName());
                    t.setSchemaName(model.getSchemaName());
                    t.setTableName(model.getTableName());
                    tableKeyMap.put(tm, t);
                }
            } else {
                t = (TableKeyImpl<ITableKey>) tableKeyMap.get(tm);
            }
        }
        // A new column key is built on every call; putting it under an alias already in the map
        // replaces the earlier one.
        c = new ColumnKeyImpl<IColumnKey>();
        // isNullable returns a JDBC nullability code here, so any value outside 0..2 aborts the
        // conversion.
        int nullableType = dsField.isNullable();
        setNullableType(c, nullableType);
        IMappingName<IMappingName> cm = create(dsField.getAliasName());
        c.setMappingName(cm);
        c.setColumnName(dsField.getName());
        c.setCurrency(dsField.isCurrency());
        c.setLength(dsField.getLength());
        c.setPrecision(dsField.getPrecision());
        c.setScale(dsField.getScale());
        c.setSqlType(Types.typeToSQLType(dsField.getDataType()));
        // Only an ARRAY column is flagged as an array and given a base element type.
        if (c.getSqlType() == java.sql.Types.ARRAY) {
            c.setArray(true);
            c.setBaseSQLType(Types.typeToSQLType(dsField.getBaseType()));
        }
        // Only relational data fields supply a field index and expression; other fields leave
        // those at the key's defaults.
        if (dsField instanceof RdbDataField) {
            RdbDataField field = (RdbDataField) dsField;
            c.setColumnIndex(field.getFieldIndex());
            c.setExpression(field.getExpression());
        }
        c.setTableKey(t);
        columnKeyMap.put(cm, c);
    }

    /**
     * Builds a column key from a selected query column with index -1 and currency false unless the
     * column type below overrides it. The SQL type set first is replaced by the array branch:
     * array columns become 2003 (java.sql.Types.ARRAY) with the column type as base type. The
     * expression comes from the formula entity for formula columns, otherwise from the
     * computed-column expression; plain statement columns get their tableIndex as the column index
     * instead.
     */
    private static IColumnKey create(PsqlSelColumn field) {
        ColumnKeyImpl<IColumnKey> ret = new ColumnKeyImpl<IColumnKey>();
        ret.setArray(field.getArray());
        ret.setSqlType(field.getType());
        ret.setColumnIndex(-1);
        ret.setColumnName(field.name);
        ret.setMappingName(create(field.getMappingName()));
        ret.setCurrency(false);
        ret.setPrecision(field.getPrecision());
        // As in the field overloads, length is taken from precision.
        ret.setLength(field.getPrecision());
        ret.setScale(field.getScale());
        int nullableType = field.getNullable();
        setNullableType(ret, nullableType);
        if (ret.isArray()) {
            ret.setSqlType(2003);
            ret.setBaseSQLType(field.getType());
        } else {
            ret.setSqlType(field.getType());
        }
        if (field instanceof RptPsqlFormulaColumn) {
            RptPsqlFormulaColumn rptPsqlFormulaColumn = (RptPsqlFormulaColumn) field;
            ret.setExpression(rptPsqlFormulaColumn.getUFormulaEntity().getExpression());
        } else if (field.isCompCol()) {
            ret.setExpression(field.getExpressionOfCompCol());
        } else {
            if (field instanceof StmtSelCol) {
                StmtSelCol stmtSelCol = (StmtSelCol) field;
                ret.setColumnIndex(stmtSelCol.tableIndex);
            }
        }
        return ret;
    }


    /**
     * Thin delegate to the universe's database entry for the data source; it returns that entry's
     * connection.
     */
    public static JetUConnection getJetUConnection(JetUUniverse universe, String dataSourceName) {
        return universe.getDatabase(dataSourceName).getConnection();
    }

    /**
     * Equals only when StringTools.equals, called with both flags true, reports a match; every
     * other case is NotEquals.
     */
    public static MirevoComparable.CompareResult compareString(String s1, String s2) {
        if (StringTools.equals(s1, s2, true, true)) {
            return MirevoComparable.CompareResult.Equals;
        }
        return MirevoComparable.CompareResult.NotEquals;
    }

    /**
     * Reads the catalog, URL, driver name and user name from the live connection's metadata.
     * Password and driver versions are not set, and the connection is left open: the caller owns
     * it and must close it.
     */
    public static IConnectionKey<IConnectionKey> create(Connection conn) throws SQLException {
        ConnectionKeyImpl<IConnectionKey> ret = new ConnectionKeyImpl<IConnectionKey>();
        ret.setConnectionType(IConnectionKey.ConnectionType.JDBC_Object);
        DatabaseMetaData metaData = conn.getMetaData();
        ret.setCurrentCatalog(conn.getCatalog());
        ret.setURL(metaData.getURL());
        ret.setDriverClassName(metaData.getDriverName());
        ret.setUserName(metaData.getUserName());
        return ret;
    }

    /**
     * Opens a connection through ConnectionsBroker only to read its metadata, then retypes the key
     * as JDBC_ConnectionInfo and adds the given password. The close call comes after the key is
     * built.
     */
    public static IConnectionKey<IConnectionKey> create(String url, String driverName, String userName, String pwd) throws SQLException, ClassNotFoundException {
        Connection conn = ConnectionsBroker.getConnection(url, userName, pwd, driverName);
        ConnectionKeyImpl<IConnectionKey> ret = (ConnectionKeyImpl<IConnectionKey>) create(conn);
        ret.setConnectionType(IConnectionKey.ConnectionType.JDBC_ConnectionInfo);
        ret.setPassword(pwd);
        ret.setDriverMajorVersion(-1);
        ret.setDriverMinorVersion(-1);
        conn.close();
        return ret;
    }


    /**
     * Looks up a JNDI data source named by jrs.jndi_datasource, with user jrs.ds_user and password
     * jrs.ds_pswd, reads metadata through create(Connection), and closes the connection in a
     * finally block even if that read fails.
     */
    public static IConnectionKey<IConnectionKey> create(Properties prop) throws NamingException, SQLException {
        Connection conn = ConnectionsBroker.getJNDIConnection((String) prop.get("jrs.jndi_datasource"), (String) prop.get("jrs.ds_user"), (String) prop.get("jrs.ds_pswd"));
        ConnectionKeyImpl<IConnectionKey> ret;
        try {
            ret = (ConnectionKeyImpl<IConnectionKey>) create(conn);
        } finally {
            conn.close();
        }
        // After the metadata read the key is retyped as JDBC_JNDI; the driver class is cleared,
        // and the JNDI name, user and password come from the properties, so the user name from
        // metadata is overwritten.
        ret.setConnectionType(IConnectionKey.ConnectionType.JDBC_JNDI);
        ret.setDriverClassName(null);
        ret.setJNDIDataSourceName((String) prop.get("jrs.jndi_datasource"));
        ret.setUserName((String) prop.get("jrs.ds_user"));
        ret.setPassword((String) prop.get("jrs.ds_pswd"));
        ret.setDriverMajorVersion(-1);
        ret.setDriverMinorVersion(-1);
        return ret;

    }


    /**
     * Picks the connection factory by type: JDBC connections ignore the parameter list, XML
     * connections require a non-null list. Any other type throws IllegalArgumentException; a null
     * conn fails with NullPointerException when the message calls getClass.
     */
    public static IConnectionKey<IConnectionKey> create(JetUConnection conn, ParameterValueList parameterValueList) throws DSException {
        if (conn instanceof JetUJDBCConnection) {
            return create((JetUJDBCConnection) conn);
        } else if (conn instanceof JetUXMLConnection) {
            if (parameterValueList == null) {
                throw new IllegalArgumentException("ParameterValueList can not be null!");
            }
            return create((JetUXMLConnection) conn, parameterValueList);
        }
        throw new IllegalArgumentException("Unknow Connecion type [" + conn.getClass().getName() + "]");
    }


    /**
     * Compares two column-key collections by membership through contains, so the result depends on
     * the key classes' equals. Equal sizes with every element of set1 in set2 give Equals. A
     * smaller set1 fully contained in set2 gives SubSet, for example {a,b} against {a,b,c}. A
     * larger set1 that contains all of set2 gives SuperSet. Any missing element gives NotEquals.
     * Two empty collections are Equals; an empty set1 against a non-empty set2 is SubSet.
     */
    public static MirevoComparable.CompareResult compareTo(Collection<IColumnKey> set1, Collection<IColumnKey> set2) {
        if (set1.size() == set2.size()) {
            for (IColumnKey col1Key : set1) {
                if (set2.contains(col1Key) == false) {
                    return MirevoComparable.CompareResult.NotEquals;
                }
            }
            return MirevoComparable.CompareResult.Equals;
        } else if (set1.size() < set2.size()) {
            for (IColumnKey col1Key : set1) {
                if (set2.contains(col1Key) == false) {
                    return MirevoComparable.CompareResult.NotEquals;
                }
            }
            return MirevoComparable.CompareResult.SubSet;
        } else {
            // When set1 is larger, the check runs the other way: each element of set2 must be in
            // set1.
            for (IColumnKey col2Key : set2) {
                if (set1.contains(col2Key) == false) {
                    return MirevoComparable.CompareResult.NotEquals;
                }
            }
            return MirevoComparable.CompareResult.SuperSet;
        }
    }


}
