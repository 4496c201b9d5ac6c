/*
 * Builds an AttributeContainer that lists the data fields, parameter mappings and formula mappings
 * a dynamic query needs, and picks the build path from the query's state. A query with a result
 * set or the business-view flag goes through buildContainer, which binds mapping names to
 * result-set columns or to catalog resources. It then adds filter-referenced fields, parameters,
 * listed formulas, filter formulas and report formulas. Constant-formula descriptions get formula
 * and parameter mappings only, and external-query descriptions resolve fields from the catalog.
 * Every path except the constant one ends in finishContainer, which appends the db fields and
 * formulas that the output formulas depend on.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.gui.MappingSQLType;

/**
 * Keeps no fields; each call builds and returns a fresh container, so one instance can serve many
 * queries.
 */
class DynamicQueryAttContainerParser {

    /**
     * A result set or the business-view flag takes precedence over the data description type. The
     * type codes are only consulted when neither is present.
     */
    public AttributeContainer parseDynamicContainer(JDSQuery jdsQuery) throws DSException {
        DataDescription dataDesc = RawDataQueryTools.getOneExeQueryDD(jdsQuery);
        if (jdsQuery.getResultSet() != null || jdsQuery.getExtender().isUseBV()) {

            JetUUniverse universe = jdsQuery.getCatalog();
            String dataSourceName = jdsQuery.getDataSourceName();
            String queryName = jdsQuery.getQueryName();
            // The queriable is resolved once here and passed on so that addParameterMappings can
            // resolve parameters against it.
            JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
            return this.buildContainer(jdsQuery.getMappingNames(), jdsQuery, queriable, dataDesc);

        } else {
            // A non-null external query runner routes to the external path whatever the type code
            // is, but only when a data description exists.
            if (dataDesc != null && dataDesc.getType() == 6)
                return this.createConstantFormulaContainer(jdsQuery.getMappingNames(), dataDesc.getConstantFormulas(), jdsQuery.getParameterValues());
            else if (dataDesc != null && (dataDesc.getType() == 4103 || dataDesc.getType() == 122888 || dataDesc.getType() == 2097163 || jdsQuery.getExternalQueryRunner() != null))
                return this.buildExternalQueryContainer(jdsQuery.getMappingNames(), jdsQuery, dataDesc);
            else {
                throw new IllegalArgumentException("dynamic query type error in DataDescription: " + dataDesc.getType());
            }
        }
    }

    private AttributeContainer unsupportedOperation(JDSQuery jdsQuery, DataDescription dataDesc) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each constant formula must match some mapping name, compared case-insensitively, or a
     * RuntimeException is thrown. Mapping names that match no formula are allowed. For example,
     * formulas ["Total"] with names ["TOTAL","Name"] give one FormulaMapping under "TOTAL", and
     * "Name" is only listed as a display name. The parameter list must be non-null because it is
     * read without a check.
     */
    private AttributeContainer createConstantFormulaContainer(String[] mappingNames, JetRptFormula[] constantFormulas, ParameterValueList parValueList) throws DSException {
        assert constantFormulas != null && mappingNames != null : "constant formulas were null";

        AttributeContainer container = new AttributeContainer();
        boolean foundFlag = false;
        for (int i = 0; i < constantFormulas.length; i++) {
            foundFlag = false;
            for (int j = 0; j < mappingNames.length; j++) {
                if (constantFormulas[i].getName().equalsIgnoreCase(mappingNames[j])) {
                    foundFlag = true;
                    FormulaMapping mapping = new FormulaMapping(mappingNames[j],
                            new Formula(constantFormulas[i].getName(), constantFormulas[i]));
                    // Case sensitivity is the inverse of the column descriptor's ignore-case flag.
                    mapping.setCaseSensitive((constantFormulas[i].getColDesc().isIgnoreCase()) ? false : true);
                    container.add(mapping);
                    break;
                }
            }

            if (foundFlag == false) {
                throw new RuntimeException("can not found constant formula in mapping names : "
                    + constantFormulas[i].getName());
            }
        }

        // Every parameter description becomes a NormalParameter. Its type is the SQL type name,
        // turned into a JDBC int by MappingSQLType and then into an engine type by Types.
        ParamDesc[] paraDescs = parValueList.getParameterDescriptions();
        for (int i = 0; i < paraDescs.length; i++) {
            container.add(new ParameterMapping(paraDescs[i].getName(), new NormalParameter(paraDescs[i]
                    .getName(), paraDescs[i].isReferedBy(), paraDescs[i].getValue(), Types
                    .sqlTypeToType(MappingSQLType.mapSQLTypeToInt(paraDescs[i].getType())), paraDescs[i]
                    .getFormat(), -1, -1, -1, paraDescs[i])));

        }

        // Display names are the full requested list, including names that had no constant formula.
        container.setDisplayMappingNames(mappingNames);
        return container;
    }

    /**
     * Bind infos come from one of three sources. The business-view flag delegates the whole build.
     * A result set from CRD has its bind infos built from its metadata columns. In every other
     * case the query's own bind infos are used.
     */
    private AttributeContainer buildContainer(String[] mappingNames, JDSQuery jdsQuery, JetUQueriable queriable, DataDescription dataDesc) throws DSException {

        MappingNameBindInfo[] bindInfos = null;
        ResultSetMetaData rsdata = null;

        if (jdsQuery.getExtender().isUseBV() || jdsQuery.getExtender().isResultSetFromCRD()) {
            if (jdsQuery.getExtender().isUseBV()) {
                return this.buildBusinessViewContainer(mappingNames, jdsQuery, queriable, dataDesc);
            } else {
                Vector v = new Vector();
                // A SQLException here is dropped, so bindInfos holds whatever columns were read
                // before the failure, possibly none.
                try {
                    rsdata = jdsQuery.getResultSet().getMetaData();
                    int cols = rsdata.getColumnCount();
                    // JDBC columns are 1-based, so a 3-column result yields bind infos for indexes
                    // 1, 2 and 3, each named after its column.
                    for (int idx = 1; idx < cols + 1; idx++) {
                        v.add(new MappingNameBindInfo(rsdata.getColumnName(idx), idx));
                    }
                } catch (SQLException e) {
                    // ignore
                }

                bindInfos = (MappingNameBindInfo[]) v.toArray(new MappingNameBindInfo[0]);
            }
        } else {
            bindInfos = jdsQuery.getMappingNameBindInfos();
        }

        JetUUniverse universe = jdsQuery.getCatalog();
        String dataSourceName = jdsQuery.getDataSourceName();

        // Metadata is only fetched here when the CRD branch has not already read it; it stays null
        // when the query has no result set.
        if (rsdata == null) {
            rsdata = this.getResultSetMetaData(jdsQuery, dataDesc);
        }
        AttributeContainer container = new AttributeContainer();

        // Bound fields go in first. The later helpers look names up by alias and skip those
        // already present, so a result-set column wins over a catalog resource of the same name.
        this.appendBoundFields(universe, dataSourceName, mappingNames, bindInfos, rsdata, container);
        this.append(jdsQuery.getFilters(), rsdata, container, universe, dataSourceName, jdsQuery.getQueryName());

        this.addParameterMappings(jdsQuery, queriable, container);

        appendFormulas(universe, dataSourceName, mappingNames, container);

        this.addFilterFormulas(jdsQuery, container);

        this.addReportFormulas(jdsQuery, container);

        container.setDisplayMappingNames(mappingNames);

        // finishContainer gets the same bind infos and metadata, so needed db fields are also
        // bound to result-set columns.
        return this.finishContainer(universe, dataSourceName, container, mappingNames, bindInfos, rsdata, jdsQuery);
    }

    /**
     * Business-view fields come from catalog resources, not from a result set. Columns the filter
     * references are added as well, so that the filter can be evaluated. finishContainer receives
     * null bind infos and metadata, so needed db fields are resolved through addResourceFields
     * too. Returns null when the flag is off, which the only caller never allows.
     */
    private AttributeContainer buildBusinessViewContainer(String[] mappingNames, JDSQuery jdsQuery, JetUQueriable queriable, DataDescription dataDesc) throws DSException {
        if (jdsQuery.getExtender().isUseBV()) {
            AttributeContainer container = new AttributeContainer();
            addResourceFields(mappingNames, jdsQuery.getDataSourceName(), jdsQuery.getCatalog(), container, jdsQuery.getQueryName());
            //filter column relation model from table
            IExpression filterExpr = jdsQuery.getFilters();
            if (filterExpr != null) {
                String[] filterColsNames = null;
                filterColsNames = ExpressionToolKit.getDependentRefNames(filterExpr, jdsQuery.getCatalog(), jdsQuery.getDataSourceName(), jdsQuery.getQueryName());
                if (filterColsNames != null && filterColsNames.length > 0) {
                    addResourceFields(filterColsNames, jdsQuery.getDataSourceName(), jdsQuery.getCatalog(), container, jdsQuery.getQueryName());
                }
            }
            this.addParameterMappings(jdsQuery, queriable, container);
            appendFormulas(jdsQuery.getCatalog(), jdsQuery.getDataSourceName(), mappingNames, container);
            this.addFilterFormulas(jdsQuery, container);
            this.addReportFormulas(jdsQuery, container);
            container.setDisplayMappingNames(mappingNames);
            return this.finishContainer(jdsQuery.getCatalog(), jdsQuery.getDataSourceName(), container, mappingNames, null, null, jdsQuery);
        }
        return null;


    }

    /**
     * Adds a data field for each column the report filter references that is not yet in the
     * container. The field index is the first metadata column whose name matches
     * case-insensitively, or -1 when none does. Any exception while reading metadata is rethrown
     * as a DSException that carries only its message.
     */
    private void append(IExpression reportFilter, ResultSetMetaData rsdata,
                        AttributeContainer container,
                        JetUUniverse universe,
                        String dataSourceName, String queryName) throws DSException {
        JetUResourceEntity entity;
        DSDataField field;
        int fieldIndex;

        Hashtable relationModels = new Hashtable();

        String dbFieldName;

        if (reportFilter != null) {
            String filterRefs[] = ExpressionToolKit.getDependentRefNames(reportFilter, universe, dataSourceName, queryName);
            if (filterRefs != null) {
                int n = filterRefs.length;
                for (int i = 0; i < n; i++) {
                    fieldIndex = -1;

                    if (container.getElementByAliasName(filterRefs[i]) == null) {
                        entity = universe.getResourceByName(dataSourceName, queryName, filterRefs[i]);
                        if (entity != null) {
                            // createRdbDataField fills relationModels as a side effect. The
                            // collected models are registered with the container after the loop,
                            // once per key.
                            field = QueryTransform.createRdbDataField(entity, relationModels);
                            if (field != null) {
                                try {
                                    // The bound is column count plus one because the loop below
                                    // uses a strict less-than. With 4 columns, ix runs through 1
                                    // to 4.
                                    int totalCols = rsdata.getColumnCount() + 1;

                                    for (int ix = 1; ix < totalCols; ix++) {
                                        dbFieldName = rsdata.getColumnName(ix);
                                        if (filterRefs[i].equalsIgnoreCase(dbFieldName)) {
                                            fieldIndex = ix;
                                            break;
                                        }
                                    }
                                    field.setFieldIndex(fieldIndex);

                                    container.add(field);
                                } catch (Exception ex) {
                                    throw new DSException(ex.getMessage());
                                }
                            }
                        }
                    }
                }
                Enumeration keys = relationModels.keys();
                while (keys.hasMoreElements()) {
                    ModelKey key = (ModelKey) keys.nextElement();
                    container.addRelationModelFromParse(key, (RelationModel) relationModels.get(key));
                }
            }
        }
    }

    /**
     * Works like append, but for an explicit name list. When rsdata is null the field is still
     * added, without its index being set. A name with no matching column is added with index -1.
     */
    public static void appendAdditionalDBFields(String mappingNames[], ResultSetMetaData rsdata,
                                                AttributeContainer container,
                                                JetUUniverse universe, String dataSourceName, String queryName) throws DSException {
        JetUResourceEntity entity;
        DSDataField field;
        int fieldIndex;

        Hashtable relationModels = new Hashtable();

        String dbFieldName;

        if (mappingNames != null) {
            int n = mappingNames.length;
            for (int i = 0; i < n; i++) {
                if (container.getElementByAliasName(mappingNames[i]) == null) {
                    entity = universe.getResourceByName(dataSourceName, queryName, mappingNames[i]);
                    if (entity != null) {
                        field = QueryTransform.createRdbDataField(entity, relationModels);
                        if (field != null && rsdata != null) {
                            fieldIndex = -1;
                            try {
                                int totalCols = rsdata.getColumnCount() + 1;
                                for (int ix = 1; ix < totalCols; ix++) {
                                    dbFieldName = rsdata.getColumnName(ix);
                                    if (mappingNames[i].equalsIgnoreCase(dbFieldName)) {
                                        fieldIndex = ix;
                                        break;
                                    }
                                }
                                field.setFieldIndex(fieldIndex);
                            } catch (Exception ex) {
                                throw new DSException(ex.getMessage());
                            }
                        }

                        if (field != null) {
                            container.add(field);
                        }
                    }
                }
            }

            Enumeration keys = relationModels.keys();
            while (keys.hasMoreElements()) {
                ModelKey key = (ModelKey) keys.nextElement();
                container.addRelationModelFromParse(key, (RelationModel) relationModels.get(key));
            }
        }
    }

    /**
     * Each mapping name not yet in the container is bound by the first bind info with an equal
     * name, compared case-insensitively. The catalog lookup passes a null query name. Constant
     * formulas are skipped here because they are mapped elsewhere. A skipped match lets the inner
     * loop go on to a later bind info of the same name.
     */
    private void appendBoundFields(JetUUniverse universe,
                                   String dataSourceName,
                                   String mappingNames[],
                                   MappingNameBindInfo[] bindInfos,
                                   ResultSetMetaData rsmeta,
                                   AttributeContainer container) throws DSException {
        JetUResourceEntity entity;
        int columnIndex;
        columnIndex = -1;

        for (String mappingName : mappingNames) {
            if (container.getElementByAliasName(mappingName) == null) {
                for (int jx = 0; jx < bindInfos.length; jx++) {
                    if (mappingName.equalsIgnoreCase(bindInfos[jx].getMappingName())) {
                        columnIndex = bindInfos[jx].getFieldIndex();
                        // Throws a DSException when the bind info's index falls outside the
                        // metadata's column range, before any field is created.
                        checkColumnIndex(columnIndex, rsmeta);
                        entity = universe.getResourceByName(dataSourceName, null, bindInfos[jx].getMappingName());

                        //对于constant的公式采用别的方式create FormulaMapping,这里只处理非constant的
                        if (entity == null
                                || (!(entity instanceof JetUFormula)) ||
                                (!((JetUFormula) entity).isConstant())) {
                            // Defaults to case-insensitive when the catalog has no entity for the
                            // name.
                            boolean caseSensitive = false;
                            if (entity != null) {
                                caseSensitive = !entity.getColDesc().isIgnoreCase();
                            }
                            RdbDataField field = createBoundFormulaField(bindInfos[jx], rsmeta, columnIndex, jx);
                            field.setCaseSensitive(caseSensitive);
                            container.add(field);
                            break;
                        }
                    }
                }//end for (int jx=0;jx< bindInfos.length;jx++)
            }
        }
    }

    /**
     * Reads the column's name, JDBC type, nullability, precision and scale from the metadata at
     * columnIndex. Length and precision both take getPrecision. The alias is the bind info's
     * mapping name. The index is set twice; the value that stays is bindInfo.getFieldIndex(),
     * which is the same as columnIndex when called from appendBoundFields.
     */
    private RdbDataField createBoundFormulaField(MappingNameBindInfo bindInfo, ResultSetMetaData rsdata, int columnIndex, int dateCols) throws DSException {
        RdbDataField field = null;

        String name;
        String aliasName;
        int dataType;
        int dbType;
        int isNullable;
        int length;
        int precision = -1;
        int scale;

        try {
            name = rsdata.getColumnName(columnIndex);
            aliasName = bindInfo.getMappingName();
            dbType = rsdata.getColumnType(columnIndex);
            isNullable = rsdata.isNullable(columnIndex);
            length = rsdata.getPrecision(columnIndex);
            precision = rsdata.getPrecision(columnIndex);
            scale = rsdata.getScale(columnIndex);
        } catch (SQLException e) {
            throw new DSException(5033, new Object[]{"can not found collum : "
                + e.getMessage()}, e);
        }

        // The JDBC type code from the metadata is turned into the engine's data type.
        dataType = Types.sqlTypeToType(dbType);
        field = new RdbDataField(name);
        field.setAliasName(aliasName);
        field.setFieldIndex(columnIndex);
        field.setDataType(dataType);
        field.setIsNullable(isNullable);
        field.setLength(length);
        field.setPrecision(precision);
        field.setScale(scale);
        field.setFieldIndex(bindInfo.getFieldIndex());

        return field;
    }

    /**
     * Valid indexes are 1 through getColumnCount inclusive. With 5 columns, 0 and 6 throw while 1
     * and 5 pass. The range DSException is not a SQLException, so it propagates unchanged; only a
     * failure to read the count is rethrown with a different code.
     */
    private void checkColumnIndex(int columnIndex, ResultSetMetaData rsmeta) throws DSException {
        try {
            int totalCols = rsmeta.getColumnCount();
            if (columnIndex < 1 || columnIndex > totalCols)
                throw new DSException(5035, new Object[]{"col index out of bounds : "
                    + columnIndex});
        } catch (SQLException e ) {
            throw new DSException(5036, new Object[]{"can't get column count"});
        }
    }

    /**
     * Returns null when the query has no result set. A DSException passes through as it is, and
     * any other exception is wrapped with its message.
     */
    private ResultSetMetaData getResultSetMetaData(JDSQuery jdsQuery, DataDescription dataDesc) throws DSException {
        ResultSetMetaData rsdata = null;
        try {
            if (jdsQuery.getResultSet() != null) {
                rsdata = jdsQuery.getResultSet().getMetaData();
            }
        } catch (DSException e) {
            throw e;
        } catch (Exception e) {
            throw new DSException(5030, new Object[]{"SQLException : "
                + e.getMessage()}, e);
        }
        return rsdata;
    }

    /**
     * Fields are resolved from the catalog by mapping name. addResourceFields throws
     * IllegalArgumentException for a name the catalog lacks. No filter fields or filter formulas
     * are added on this path. finishContainer receives null metadata, so needed db fields also
     * come from the catalog.
     */
    private AttributeContainer buildExternalQueryContainer(String mappingNames[], JDSQuery jdsQuery, DataDescription dataDesc) throws DSException {

        String dataSourceName;
        JetUUniverse universe;
        universe = jdsQuery.getCatalog();
        String queryName;
        dataSourceName = jdsQuery.getDataSourceName();

        queryName = jdsQuery.getQueryName();
        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);

        AttributeContainer container = new AttributeContainer();


        addResourceFields(mappingNames, dataSourceName, universe, container, jdsQuery.getQueryName());
        this.addParameterMappings(jdsQuery, queriable, container);
        appendFormulas(jdsQuery.getCatalog(), jdsQuery.getDataSourceName(), mappingNames, container);
        // Report formulas must be in the container before finishContainer, because the formula
        // environment reads the container's output function names.
        this.addReportFormulas(jdsQuery, container);//先收集所有报表公式，
        collectNeededFormulaNames(container);

        //set mappingNames
        container.setDisplayMappingNames(mappingNames);

        //rsmeta is null & bindInfos is null;

        return this.finishContainer(jdsQuery.getCatalog(), jdsQuery.getDataSourceName(), container, mappingNames, null, null, jdsQuery);

    }

    //容器创建收尾
    private AttributeContainer finishContainer(JetUUniverse universe,
                                               String dataSourceName,
                                               AttributeContainer container,
                                               String[] mappingNames,
                                               MappingNameBindInfo[] bindInfos,
                                               ResultSetMetaData rsmeta,
                                               JDSQuery jdsQuery) throws DSException {

        // The environment is built from whatever the container already holds, so this must run
        // after every other step. Its fetcher sees both catalog formulas and report-defined
        // formulas.
        FormulaEnvTools formulaEnv = new FormulaEnvTools(container.getOutputFunctionMappingNames(),
                new FormulaFetcher4Universe(universe, dataSourceName, RawDataQueryTools.getReportDefineJetRptFormulas(jdsQuery)));

        // Db fields are added before formulas; both lists come from the same environment.
        addNeededDbFields(universe, dataSourceName, bindInfos, rsmeta, container, formulaEnv, jdsQuery.getQueryName());
        addNeededFormulas(universe, dataSourceName, container, formulaEnv);

        return container;
    }

    /**
     * Adds a FormulaMapping for each needed name that the catalog resolves to a formula. Other
     * entity kinds and unknown names are skipped. The container is not checked for an existing
     * alias first.
     */
    private void addNeededFormulas(JetUUniverse universe,
                                   String dataSourceName,
                                   AttributeContainer container,
                                   FormulaEnvTools formulaEnv) throws DSException {

        JetUResourceEntity entity;
        String formulaMappingNames[] = formulaEnv.getAllNeedFormulaMappingNames();
        int size = formulaMappingNames.length;

        for (int i = 0; i < size; i++) {
            entity = universe.getResourceByName(dataSourceName, null, formulaMappingNames[i]);
            if (entity instanceof JetUFormula) {
                FormulaMapping mapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
                mapping.dump();
                container.add(mapping);
            }
        }
    }

    /**
     * Without metadata the needed fields come from catalog resources; with metadata they are bound
     * through bindInfos. Any exception is swallowed. For example, a needed name the catalog lacks
     * stops this call without adding the names after it, and the build still succeeds.
     */
    private void addNeededDbFields(JetUUniverse universe,
                                   String dataSourceName,
                                   MappingNameBindInfo[] bindInfos,
                                   ResultSetMetaData rsmeta,
                                   AttributeContainer container,
                                   FormulaEnvTools formulaEnv,
                                   String queryName) {
        String[] dbFieldMappingNames = formulaEnv.getAllNeedDbFieldMappingNames();
        if (dbFieldMappingNames != null && dbFieldMappingNames.length > 0) {
            try {
                if (rsmeta == null) {
                    addResourceFields(dbFieldMappingNames, dataSourceName, universe, container, queryName);
                } else {
                    appendBoundFields(universe, dataSourceName, dbFieldMappingNames, bindInfos, rsmeta, container);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Case-insensitive test for whether any bind info carries the given mapping name.
     */
    private boolean containsMappingName(MappingNameBindInfo[] bindInfos, String filterFuncName) {
        for (int i = 0; i < bindInfos.length; i++) {
            if (bindInfos[i].getMappingName().equalsIgnoreCase(filterFuncName))
                return true;
        }

        return false;
    }

    private void collectNeededFormulaNames(AttributeContainer container) {
    }

    /**
     * Names that resolve to plain fields or to nothing are ignored, so a mixed list of field and
     * formula names can be passed. The lookup uses a null query name and does not check for an
     * existing alias.
     */
    public static void appendFormulas(JetUUniverse universe, String dataSourceName, String[] formulaNames, AttributeContainer container) throws DSException {
        for (String formulaName : formulaNames) {
            JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, formulaName);

            if (entity instanceof JetUFormula) {
                FormulaMapping mapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
                mapping.dump();
                container.add(mapping);
            }
        }
    }

    /**
     * Only formula names referenced by the filter are considered; names already in the container
     * are skipped.
     */
    private void addFilterFormulas(JDSQuery jetQuery, AttributeContainer container) throws DSException {

        JetUUniverse universe = jetQuery.getCatalog();
        String dataSourceName = jetQuery.getDataSourceName();

        IExpression expr;

        expr = jetQuery.getFilters();

        if (expr != null) {
            String[] filterFuncNames = ExpressionToolKit.getDependentForNames(expr);
            JetUResourceEntity entity;

            if (filterFuncNames != null) {
                int size = filterFuncNames.length;
                for (int i = 0; i < size; i++) {
                    if (container.getElementByAliasName(filterFuncNames[i]) == null) {
                        entity = universe.getResourceByName(dataSourceName, null, filterFuncNames[i]);
                        if (entity instanceof JetUFormula) {
                            container.add(QueryTransform.createFormulaMapping((JetUFormula) entity));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds only report formulas that are constant or pass-1, and skips the rest. The map from
     * getReportFormulas must be non-null because it is read without a check.
     */
    private void addReportFormulas(JRawDataQuery jetQuery, AttributeContainer container) throws DSException {
        Map formulas;
        formulas = jetQuery.getReportFormulas();

        Collection values = formulas.values();
        JetUFormula formula;

        for (Object value : values) {

            formula = (JetUFormula) value;

            if (QueryTransform.isConstantFormula(formula) || QueryTransform.isPass1Formula(formula)) {
                container.add(QueryTransform.createFormulaMapping(formula));
            } else {
                continue;
            }
        }

    }

    /**
     * Does nothing when the list is null or empty. Otherwise each parameter description yields
     * exactly one mapping, resolved against the catalog and the queriable.
     */
    private void addParameterMappings(JDSQuery jetQuery, JetUQueriable queriable, AttributeContainer container) throws DSException {
        ParameterValueList parValueList;

        parValueList = jetQuery.getParameterValues();
        if (parValueList != null && parValueList.size() > 0) {
            ParamDesc paramDesc[] = parValueList.getParameterDescriptions(); //db param names
            int size = paramDesc.length;
            for (int i = 0; i < size; i++) {
                container.add(QueryTransform.createParameterMapping(jetQuery.getCatalog(), jetQuery.getDataSourceName(), queriable, paramDesc[i]));
            }
        }
    }

    /**
     * Unlike append and appendAdditionalDBFields, a name the catalog cannot resolve throws
     * IllegalArgumentException naming the resource and data source. Relation models gathered while
     * the fields are created are registered after the loop.
     */
    private void addResourceFields(String[] mappingNames, String dataSourceName, JetUUniverse universe, AttributeContainer container, String queryName) throws DSException {

        JetUResourceEntity entity;
        DSDataField field;

        Hashtable relationModels = new Hashtable();

        for (int i = 0; i < mappingNames.length; i++) {
            if (container.getElementByAliasName(mappingNames[i]) == null) {
                entity = universe.getResourceByName(dataSourceName, queryName, mappingNames[i]);
                if (entity == null) {
                    throw new IllegalArgumentException("can not found resource entity : ["
                        + mappingNames[i] + "] in database: [" + dataSourceName + "]");
                }

                field = QueryTransform.createRdbDataField(entity, relationModels);

                if (field != null) {
                    container.add(field);
                }
            }
        }

        Enumeration keys = relationModels.keys();
        while (keys.hasMoreElements()) {
            ModelKey key = (ModelKey) keys.nextElement();
            container.addRelationModelFromParse(key, (RelationModel) relationModels.get(key));
        }
    }
}
