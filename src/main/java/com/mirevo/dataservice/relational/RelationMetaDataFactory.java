/*
 * Builds RelationMetaData, the ordered attribute list that describes the columns a relational
 * query returns, from an AttributeContainer and in some cases a JDBC ResultSet. The public
 * create(name, resultSet, container) picks a strategy from the container's flags. One strategy
 * numbers fields by position. Another keeps indexes already set from the catalog or parser. A
 * third matches each field against ResultSetMetaData by column name or label, then table, schema
 * and catalog. The name-based overloads instead filter fields and functions by group-by aliases or
 * by a list of mapping names. Field indexes are 1-based column positions, with -1 meaning
 * unresolved. They are written straight onto the RdbDataField objects held by the container, so
 * the changes stay visible to anyone else holding those fields.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.util.IntSet;
import jet.log.JRLogger;

public class RelationMetaDataFactory {
    private static JRLogger LOGGER = JRLogger.getLogger(RelationMetaDataFactory.class.getName());

    /**
     * Linear, case-insensitive membership test. An empty array gives false, and str must be
     * non-null because equalsIgnoreCase is called on it.
     */
    private static boolean containsIgnoreCase(String[] strArr, String str) {
        int len = strArr.length;
        for (int i = 0; i < len; i++) {
            if (str.equalsIgnoreCase(strArr[i]))
                return true;
        }
        return false;
    }

    /**
     * Returns the first element whose alias equals str, ignoring case, or null when none matches.
     * An element whose alias name is null throws NullPointerException.
     */
    private static JAttribute findByAliasName(JAttribute[] arr, String str) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (arr[i].getAliasName().equalsIgnoreCase(str)) {
                return arr[i];
            }
        }
        return null;
    }

    /**
     * Without AggInfos the result is every db field in container order. With AggInfos it is one
     * slot per group-by name, resolved by alias, followed by the aggregate attributes in getAggKey
     * order. Example: groups [region, year] and two aggregate keys give an array of length 4,
     * holding [regionField, yearField, agg0, agg1].
     */
    public static JAttribute[] getDBAgg(AttributeContainer attributeContainer) {
        JDSDataField[] dbFields = attributeContainer.getAllDBFields();
        JAttribute[] outAtts = null;
        int aggLen = 0;
        AggInfos aggInfos = attributeContainer.getAggInfos();
        String[] groups = null;
        HashMap hmAtt = null;
        if (aggInfos != null) {
            groups = aggInfos.getGroupbys();
            hmAtt = aggInfos.getAttributes();
            if (hmAtt != null) {
                // aggLen is the map's entry count, and the later loop reads keys[0..aggLen-1]. The
                // key array must therefore hold at least that many keys, or
                // ArrayIndexOutOfBoundsException is thrown.
                aggLen = hmAtt.size();
            }
            // Exact size for the grouped case: one slot per group name plus one per aggregate, and
            // no db fields beyond the grouped ones.
            outAtts = new JAttribute[groups.length + aggLen];
        } else {
            outAtts = new JAttribute[dbFields.length];
        }

        int j = 0;
        //process db field
        if (aggInfos == null) {
            for (int i = 0, iMax = dbFields.length; i < iMax; i++) {
                outAtts[j++] = dbFields[i];
            }
        } else {
            for (int i = 0, iMax = groups.length; i < iMax; i++) {
                // A group name that matches no db field alias leaves null in that slot. Callers
                // that cast every entry to RdbDataField will then hit NullPointerException.
                outAtts[j++] = findByAliasName(dbFields, groups[i]);

            }
        }
        // process aggregations
        if (aggLen > 0) {
            AggregationKey key = null;
            // The order of this key array decides the order of the aggregate columns after the
            // group fields.
            AggregationKey[] keys = attributeContainer.getAggInfos().getAggKey();
            if (attributeContainer.getAggInfos() != null) {
                keys = attributeContainer.getAggInfos().getAggKey();
                HashMap aggs = attributeContainer.getAggInfos().getAttributes();

            }

            for (int i = 0; i < aggLen; i++) {
                // Each aggregate attribute is looked up in the AggInfos attribute map by its key.
                outAtts[j++] = (JAttribute) hmAtt.get(keys[i]);
            }
        }
        return outAtts;
    }

    /**
     * The output order is: db fields (all of them, or only those whose alias is a group-by name,
     * kept in container order), then aggregates, then formula functions. Example: groups [a], a db
     * field a, two aggregates and one function give [a, agg0, agg1, fn]. The aggregates are
     * registered in AggInfos at 0-based positions 1 and 2.
     */
    public static RelationMetaData create(String name, AttributeContainer attributeContainer) {
        JDSDataField[] dbFields = attributeContainer.getAllDBFields();
        FormulaMapping[] functions = attributeContainer.getAllFunctions();
        JAttribute[] outAtts = null;
        int aggLen = 0;
        AggInfos aggInfos = attributeContainer.getAggInfos();
        String[] groups = null;
        HashMap hmAtt = null;
        if (aggInfos != null) {
            groups = aggInfos.getGroupbys();
            hmAtt = aggInfos.getAttributes();
            if (hmAtt != null) {
                aggLen = hmAtt.size();
            }
            // Capacity assumes one db field per group name. If fewer db fields match, the trim
            // step below shrinks the array.
            outAtts = new JAttribute[groups.length + functions.length + aggLen];
        } else {
            outAtts = new JAttribute[dbFields.length + functions.length];
        }

        int j = 0;
        //process db field
        for (int i = 0, iMax = dbFields.length; i < iMax; i++) {
            //  just add as dbfield which use for group by
            if (aggInfos == null || containsIgnoreCase(groups, dbFields[i].getAliasName())) {
                // Without aggregation every db field passes. With it, only fields whose alias is a
                // group-by name (case-insensitive) are kept.
                outAtts[j++] = dbFields[i];
            }

        }
        // process aggregations
        if (aggLen > 0) {
            AggregationKey key = null;
            AggregationKey[] keys = attributeContainer.getAggInfos().getAggKey();
            if (attributeContainer.getAggInfos() != null) {
                keys = attributeContainer.getAggInfos().getAggKey();
                HashMap aggs = attributeContainer.getAggInfos().getAttributes();

            }
            // Each aggregate's 0-based output position j is stored in AggInfos through addIndex.
            // That position counts the group fields placed before it, so the first aggregate after
            // two group fields is recorded at 2.
            for (int i = 0; i < aggLen; i++) {
                //  find aggregation data field
                outAtts[j] = (JAttribute) hmAtt.get(keys[i]);
                // add index
                aggInfos.addIndex(keys[i], new Integer(j));
                j++;
            }
        }
        // process that functionDataField
        for (int i = 0, iMax = functions.length; i < iMax; i++) {
            // Functions always come after the aggregates, so the aggregate indexes recorded above
            // do not depend on how many functions exist.
            outAtts[j++] = functions[i];
        }
        // Trims trailing null slots when fewer db fields matched group names than were allocated.
        // Example: two group names with only one matching field leave j one short of the capacity,
        // so the array is cut to j.
        if (j < outAtts.length) {
            JAttribute[] objTemp = new JAttribute[j];
            System.arraycopy(outAtts, 0, objTemp, 0, j);
            outAtts = objTemp;
        }
        return new RelationMetaData(name, outAtts);
    }

    /**
     * @param name         - mapping name
     * @param mappingNames - list of mapping name
     * @param attContainer - list of data source attribute
     */
    public static RelationMetaData create(String name,
                                          String[] mappingNames,
                                          AttributeContainer attContainer)
            throws DSException {
        // A null list is rejected outright. An empty list is only logged below, and with no
        // parameters it yields empty metadata, because no field can match and the count of 0
        // equals the length of 0.
        if (mappingNames == null) {
            throw new IllegalArgumentException("mapping name can be not null");
        }
        LOGGER.debug("Relation metadata start :");
        if (mappingNames.length < 1) {
            LOGGER.debug("mapping name length = " + mappingNames.length);
        }
        if (attContainer == null) {
            throw new IllegalArgumentException("attribute container can not null");
        }
        int count = 0;
        // Names that are parameter aliases are removed first, so parameters never count toward the
        // names that must be matched by a field or function.
        mappingNames = removeMappedNames(mappingNames, attContainer.getAllParameters());
        // Sized by the mapping names after parameter names are removed above. Each field or
        // function whose alias is in the reduced list fills the next slot.
        JAttribute[] attributes = new JAttribute[mappingNames.length];
        // Fields are taken in container order, not in mappingNames order, so the attribute order
        // follows the container.
        JDSDataField[] dbFields = attContainer.getAllDBFields();
        FormulaMapping[] functions = attContainer.getAllFunctions();
        StringBuffer sbErrorName = new StringBuffer();
        if (dbFields != null && dbFields.length > 0) {
            for (int i = 0; i < dbFields.length; i++) {
                // Each field whose alias is in the reduced name list takes the next slot. If more
                // fields match than there are names, for example two fields sharing one alias, the
                // slot write throws ArrayIndexOutOfBoundsException before the count check is
                // reached.
                if (containsName(mappingNames, dbFields[i].getAliasName())) {
                    attributes[count++] = dbFields[i];
                } else {
                    sbErrorName.append(dbFields[i].getAliasName()).append(", ");
                }
            }
        }
        // Formula functions are matched the same way and fill the slots after the matched db
        // fields.
        if (functions != null && functions.length > 0) {
            for (int i = 0; i < functions.length; i++) {
                if (containsName(mappingNames, functions[i].getAliasName())) {
                    attributes[count++] = functions[i];
                } else {
                    sbErrorName.append(functions[i].getAliasName()).append(", ");
                }
            }
        }
        // Logging runs before the completeness check, so the debug output shows the partial match
        // even when the exception below is thrown.
        logNames(mappingNames, attributes, count);
        // Every remaining mapping name must have been matched. Example: names [id, total] with
        // only an id field give a count of 1 against a length of 2, so IllegalStateException is
        // thrown.
        if (count != mappingNames.length) {
            throw new IllegalStateException("can not found all mapping names in ResultSet");

        }
        LOGGER.debug("Relation metadata end");
        return new RelationMetaData(name, attributes);
    }


    /**
     * Returns the input array itself when there are no parameters. Otherwise it returns a new
     * array without the names that equal any parameter alias (ignoring case), keeping the original
     * order. Example: [id, p1, total] with parameter alias P1 becomes [id, total].
     */
    private static String[] removeMappedNames(String[] mappingNames, ParameterMapping[] parameters) {
        if (parameters != null && parameters.length > 0) {
            String[] parameterName = new String[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                parameterName[i] = parameters[i].getAliasName();
            }
            List l = new ArrayList();
            for (int i = 0; i < mappingNames.length; i++) {
                if (!containsName(parameterName, mappingNames[i])) {
                    l.add(mappingNames[i]);
                }
            }
            return (String[]) l.toArray(new String[0]);
        }
        return mappingNames;
    }

    /**
     * @param mappingNames   - list of mapping name
     * @param attributes     - output meta data attribute
     * @param attributeCount - number of meta data attribute
     */
    private static void logNames(String[] mappingNames, JAttribute[] attributes, int attributeCount) {
        // Writes two debug lines: the requested names, and the aliases that were actually matched.
        StringBuffer sb = new StringBuffer();
        sb.append("\tmapping name   : [");
        for (int i = 0; i < mappingNames.length; i++) {
            sb.append(mappingNames[i]);
            if (i < (mappingNames.length - 1)) {
                sb.append(", ");
            }
        }
        sb.append("]");
        LOGGER.debug(sb.toString());
        sb = new StringBuffer();
        sb.append("\tmetadata names : [");
        // Only the first attributeCount entries are read, because slots past the match count are
        // still null and reading their alias would throw.
        for (int i = 0; i < attributeCount; i++) {
            sb.append(attributes[i].getAliasName());
            if (i < (attributeCount - 1)) {
                sb.append(", ");
            }
        }
        sb.append("]");
        LOGGER.debug(sb.toString());
    }

    /**
     * @param names   - mapping names list
     * @param sources - data source attribute alias name
     * @return true if the name is contained in the mapping names (ignoring case) otherwise false
     */
    private static boolean containsName(String[] names, String sources) {
        // A null entry in names throws NullPointerException. A null sources value yields false,
        // because String.equalsIgnoreCase(null) returns false.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(sources)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order. OOJDBC and the non-customized mode both number the fields
     * by position. useAsName with a non-null result set resolves through the result set.
     * Customized SQL either keeps the preset indexes or matches against ResultSetMetaData. The
     * name argument is not passed to any branch.
     */
    public static RelationMetaData create(String name, ResultSet resultSet, AttributeContainer attributeContainer)
            throws DSException {

        RelationMetaData relationMetaData = null;
        if (attributeContainer.isOOJDBC()) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("RelationMetaDataFactory: create... for OOJDBC.");
            relationMetaData = create(attributeContainer);
        } else if (attributeContainer.useAsName() && resultSet != null) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("RelationMetaDataFactory: create... for useAsName.");
            relationMetaData = arraycopy(resultSet, attributeContainer);
        } else if (attributeContainer.isUserDefineSQLStatement()) {
            // With preset column indexes, the db fields are used as they are and no result-set
            // lookup happens.
            if (attributeContainer.isPrepareSelColIndexs()) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("RelationMetaDataFactory: create... Customized SQL Mode, to use column index in catalog or after parser!");
                relationMetaData = debug(attributeContainer);
            } else {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("RelationMetaDataFactory: create... Customized SQL Mode, to use ResultSetMetadata info!");
                try {
                    // In this branch any DSException or SQLException is logged and swallowed, so
                    // the method returns null rather than throwing.
                    relationMetaData = createFromMetaData(resultSet.getMetaData(), attributeContainer);
                } catch (DSException dsex) {
                    if (LOGGER.isErrorEnabled()) {
                        LOGGER.error("Get DSException when creating relationMetaData!", dsex);
                    }
                } catch (SQLException sqlex) {
                    if (LOGGER.isErrorEnabled()) {
                        LOGGER.error("Get SQLException when creating relationMetaData!", sqlex);
                    }
                }
            }
        } else {
            // use the column index in catalog or after parser instead of the resultSet metaData
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("RelationMetaDataFactory: create... non Customized SQL Mode, to use column index in catalog or after parser!");
            relationMetaData = create(attributeContainer);
        }

        // The dump of the resulting metadata runs only when debug logging is on. It also covers
        // the null outcome of the swallowed-error branch.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("RelationMetaDataFactory: create end.  ");
            LOGGER.debug("RelationMetaDataFactory: Now type the relationMetaData information bein  #####################");
            if (relationMetaData != null)
                relationMetaData.dump();
            else
                LOGGER.debug("RelationMetaDataFactory: the relationMetaData is null!");
            LOGGER.debug("RelationMetaDataFactory: Now type the relationMetaData information end   #####################");
        }
        return relationMetaData;
    }


    /**
     * Resolves a 1-based result-set column for each DSDataField in the container. An index already
     * set is kept. Otherwise findColumn is tried by alias name and then by attribute name, and
     * finally the result-set metadata is scanned. Elements of the container that are not
     * DSDataField are left out of the result.
     */
    private static RelationMetaData arraycopy(ResultSet resultSet, AttributeContainer attributeContainer)
            throws DSException {
        if (resultSet == null) {
            throw new UnsupportedOperationException();
        }
        ResultSetMetaData rsMetaData = null;
        int columnCount = 0;
        int fieldIndex = 0;
        List list = new ArrayList();
        String tableName = null;
        String schemaName = null;
        String catalogName = null;
        String catlog, tmp;
        // whether compare field name or column label or "table name"+"column name"
        boolean bCompColOrAlliasTabCol;
        try {
            rsMetaData = resultSet.getMetaData();
        } catch (SQLException sqle) {
            // Failures to read the metadata or the column count are rethrown as DSException with
            // code 2090.
            throw new DSException(2090, sqle);
        }
        try {
            columnCount = rsMetaData.getColumnCount();
        } catch (SQLException sqle) {
            throw new DSException(2090, sqle);
        }
        AggregationKey[] keys = null;
        HashMap atts = null;
        JAttribute[] aggAttrs = null;
        JAttribute attribute = null;
        DSDataField dataField = null;
        // With aggregation no name matching is done. Group fields and aggregates are numbered 1..n
        // in getDBAgg order, which requires every entry to be a non-null RdbDataField.
        if (attributeContainer.getAggInfos() != null) {
            keys = attributeContainer.getAggInfos().getAggKey();
            atts = attributeContainer.getAggInfos().getAttributes();

            aggAttrs = getDBAgg(attributeContainer);
            for (int i = 0, iMax = aggAttrs.length; i < iMax; i++) {
                ((RdbDataField) aggAttrs[i]).setFieldIndex(i + 1);
            }

            // The metadata is built from the comparator-sorted array, not from the getDBAgg order.
            aggAttrs = dump(aggAttrs);
            return new RelationMetaData(aggAttrs);
        }
        for (int i = 0, iMax = attributeContainer.size(); i < iMax; i++) {
            attribute = attributeContainer.getAllElements()[i];
            if (attribute instanceof DSDataField) {
                dataField = (DSDataField) attribute;
                // An index already set on the field, such as one set while resolving an earlier
                // field, takes priority over any lookup.
                if (dataField.getFieldIndex() != -1) {
                    fieldIndex = dataField.getFieldIndex();
                } else {
                    try {
                        // by alias name first
                        fieldIndex = resultSet.findColumn(dataField.getAliasName());
                    } catch (Exception ee1) {
                        // ResultSet.findColumn throws SQLException when no column has the given
                        // label, which moves the lookup on to the next fallback.
                        try {
                            // second by alias name
                            fieldIndex = resultSet.findColumn(dataField.getAliasName());
                        } catch (Exception ee2) {
                            // third by attribute name
                            try {
                                // Last direct lookup, by attribute name. If this also fails, the
                                // metadata scan below takes over.
                                fieldIndex = resultSet.findColumn(dataField.getAttributeName());
                            } catch (Exception ee3) {
                                // Names and the index are reset for each field so that a previous field's
                                // table, schema, catalog or column cannot carry over into this comparison.
                                fieldIndex = -1;
                                tableName = null;
                                schemaName = null;
                                catalogName = null;
                                bCompColOrAlliasTabCol = false;
                                String finFieldName;
                                RdbDataField tmpField = (RdbDataField) dataField;
                                // A non-blank expression means the column is compared only by
                                // alias, against the column name or label. Otherwise the field's
                                // own name is compared, and a table check is added when a record
                                // model exists.
                                if (!StringTools.isEmptyStringWithTrim((tmpField).getExpression())) {
                                    bCompColOrAlliasTabCol = true;
                                    finFieldName = tmpField.getAliasName();
                                } else {
                                    finFieldName = tmpField.getName();
                                    // The table, schema and catalog come from the field's relation
                                    // model, which must be an RdbRelationModel for these casts to
                                    // succeed.
                                    if (tmpField.getRecordModel() != null) {
                                        tableName = tmpField.getRelationModel().getName();
                                        schemaName = ((RdbRelationModel) tmpField.getRelationModel()).getSchemaName();
                                        catalogName = ((RdbRelationModel) tmpField.getRelationModel()).getCatalogName();
                                    } else {
                                        bCompColOrAlliasTabCol = true;
                                    }
                                }

                                // JDBC column positions run from 1 to columnCount inclusive.
                                for (int j = 1; j < (columnCount + 1); j++) {
                                    // Once the field's stored index is set, the remaining columns
                                    // are skipped.
                                    if (dataField.getFieldIndex() == -1) {
                                        if (bCompColOrAlliasTabCol) {
                                            try {
                                                // In alias mode the first column whose name or label
                                                // equals the alias wins, and it is stored on the
                                                // field immediately.
                                                if (finFieldName.equalsIgnoreCase(rsMetaData.getColumnName(j))
                                                        || finFieldName.equalsIgnoreCase(rsMetaData.getColumnLabel(j))) {
                                                    fieldIndex = j;
                                                    dataField.setFieldIndex(j);
                                                    break;
                                                }
                                            } catch (SQLException sqle) {
                                                throw new DSException(2090, sqle);
                                            }
                                        } else {
                                            tmp = null;
                                            try {
                                                // If the table name cannot be read, tmp stays null
                                                // and the table check below passes. The assert fails
                                                // only when the JVM runs with assertions enabled.
                                                tmp = rsMetaData.getTableName(j);
                                            } catch (SQLException sqle) {
                                                if (LOGGER.isWarnEnabled())
                                                    LOGGER.warn("Get table Name from ResultSet error!", sqle);
                                                assert false : "Get table Name from ResultSet error!";
                                            }
                                            boolean b = false;
                                            try {
                                                // compare field name or column name firstly
                                                b = finFieldName.equalsIgnoreCase(rsMetaData.getColumnName(j))
                                                        || finFieldName.equalsIgnoreCase(rsMetaData.getColumnLabel(j));
                                                // compare table name if needed and field name or column label
                                                if (b) {
                                                    // A table mismatch rejects the column only when both
                                                    // names are non-blank and differ (ignoring case).
                                                    // Example: field table ORDERS against a column table
                                                    // of "" still matches.
                                                    if (tmp != null && !StringTools.isEmptyStringWithTrim(tableName) && tmp.trim().length() >= 1
                                                            && !tableName.equalsIgnoreCase(tmp))
                                                        b = false;
                                                    else
                                                        b = true;
                                                }
                                            } catch (SQLException sqle) {
                                                if (LOGGER.isWarnEnabled())
                                                    LOGGER.warn("Get column Name from ResultSet error!", sqle);
                                                assert false : "Get column Name from ResultSet error!";
                                            }
                                            if (b) {
                                                // With a qualification option of 1 or more, the
                                                // schema is also compared under the same
                                                // blank-tolerant rule. At 0, only name and table
                                                // count.
                                                if (attributeContainer.getQlfOpt() >= 1) {
                                                    if (b) {
                                                        tmp = null;
                                                        try {
                                                            tmp = rsMetaData.getSchemaName(j);
                                                        } catch (SQLException sqle) {
                                                            if (LOGGER.isWarnEnabled())
                                                                LOGGER.warn("Get schema Name from ResultSet error!", sqle);
                                                            assert false : "Get schema Name from ResultSet error!";
                                                        }
                                                        if (tmp != null && !StringTools.isEmptyStringWithTrim(schemaName) && tmp.trim().length() >= 1
                                                                && !schemaName.equalsIgnoreCase(tmp))
                                                            b = false;
                                                    }
                                                }
                                            }
                                            if (b) {
                                                // Only option 2 adds the catalog comparison on top
                                                // of the table and schema checks.
                                                if (attributeContainer.getQlfOpt() == 2) {
                                                    if (b) {
                                                        catlog = null;
                                                        try {
                                                            catlog = rsMetaData.getCatalogName(j);
                                                        } catch (SQLException sqle) {
                                                            if (LOGGER.isWarnEnabled())
                                                                LOGGER.warn("Get catalog Name from ResultSet error!", sqle);
                                                            assert false : "Get catalog Name from ResultSet error!";
                                                        }
                                                        if (catlog != null && !StringTools.isEmptyStringWithTrim(catalogName) && catlog.trim().length() >= 1
                                                                && !catalogName.equalsIgnoreCase(catlog))
                                                            b = false;
                                                    }
                                                }
                                            }
                                            // The first column that passes every active check
                                            // wins. If none does, fieldIndex stays -1 from the
                                            // reset above.
                                            if (b) {
                                                fieldIndex = j;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // add the field to list
                dataField.setFieldIndex(fieldIndex);
                // Every DSDataField is kept, including ones left at -1, so unresolved fields still
                // appear in the metadata.
                list.add(dataField);
            }
        }
        int availColumn = list.size();
        dataField = null;
        attribute = null;
        // The list is copied into an array so it can be sorted by the comparator before the
        // metadata is built.
        DSDataField[] usedFields = new DSDataField[availColumn];
        for (int i = 0; i < availColumn; i++) {
            usedFields[i] = (DSDataField) list.get(i);
        }
        JAttribute[] attrs = dump(usedFields);
        return new RelationMetaData(attrs);
    }

    /**
     * Positional mode. When aggregation is present, or when the first field's index is unset, all
     * entries are renumbered 1..n in getDBAgg order. Example: three fields with the first at -1
     * become 1, 2, 3. Only the first entry is checked, so a partly unset list whose first index is
     * set keeps its indexes.
     */
    private static RelationMetaData create(AttributeContainer attributeContainer) {
        RelationMetaData relationMetaData;

        JAttribute[] attrsAll = getDBAgg(attributeContainer);

        if ((attrsAll.length > 0 && (attrsAll[0] instanceof RdbDataField) && ((RdbDataField) attrsAll[0]).getFieldIndex() == -1)
                || attributeContainer.getAggInfos() != null) {
            for (int i = 0, iMax = attrsAll.length; i < iMax; i++) {
                ((RdbDataField) attrsAll[i]).setFieldIndex(i + 1);
            }
        }
        JAttribute[] attributes = new JAttribute[attrsAll.length];
        // The DSDataField cast throws ClassCastException if any entry is another attribute type.
        for (int i = 0, iMax = attrsAll.length; i < iMax; i++) {
            attributes[i] = (DSDataField) attrsAll[i];
        }
        // The metadata holds attrsAll itself, sorted in place by the comparator.
        attributes = dump(attrsAll);
        relationMetaData = new RelationMetaData(attributes);
        return relationMetaData;
    }

    /**
     * Used for customized SQL with preset column indexes. The db fields keep their indexes as they
     * are and are only sorted before being wrapped.
     */
    private static RelationMetaData debug(AttributeContainer attributeContainer) {
        RelationMetaData relationMetaData;

        JDSDataField[] allDBFields = attributeContainer.getAllDBFields();
        JAttribute[] attributes = new JAttribute[allDBFields.length];

        // Each db field must also be a DSDataField, or the cast throws ClassCastException.
        for (int i = 0, iMax = allDBFields.length; i < iMax; i++) {
            attributes[i] = (DSDataField) allDBFields[i];
        }
        attributes = dump(allDBFields);
        relationMetaData = new RelationMetaData(attributes);

        return relationMetaData;
    }


    // Create relationMetaData from the metaData objects of the ResultSet.
    // These information is got by executing sql statement on jdbc directly.
    private static RelationMetaData createFromMetaData(ResultSetMetaData rsMetaData, AttributeContainer attributeContainer) throws DSException {
        JAttribute[] usedFields;
        String columnNm = null;
        String tableName = null;
        String schemaName = null;
        String catalogName = null;
        boolean bCompColOrAlliasTabCol;

        int columnCount = 0;
        try {
            // A failure to read the column count is wrapped with code 2089, while failures during
            // matching use 2090.
            columnCount = rsMetaData.getColumnCount();
        } catch (SQLException sqlex) {
            throw new DSException(2089, sqlex);
        }

        //---------------------process db field

        JDSDataField[] allAtts = attributeContainer.getAllDBFields();

        // Whether the field indexes are all unset or not distinct, so they have to be resolved from the ResultSet metadata
        if (isUnsetIndexes(allAtts)) {
            // Matching runs only when the indexes are all unset or not distinct. Every index is
            // first reset to -1, so a field that shared a duplicate index is resolved again rather
            // than kept. Otherwise the existing indexes are used unchanged.
            RdbDataField rField = null;  // the casting of JDSDataField
            for (JDSDataField field : allAtts) {
                rField = (RdbDataField) field;
                rField.setFieldIndex(-1);
            }

            bCompColOrAlliasTabCol = false;
            int fieldIndex = 0;
            for (int i = 0, iMax = allAtts.length; i < iMax; i++) {
                columnNm = null;
                bCompColOrAlliasTabCol = false;

                rField = (RdbDataField) allAtts[i];
                String expression = rField.getExpression();
                String tmp;
                // Same rule as the by-name fallback: a non-blank expression means matching by
                // alias only, and no record model means matching by name only. Otherwise the name
                // is matched and then qualified by table and further names.
                if (!StringTools.isEmptyStringWithTrim(expression)) {
                    bCompColOrAlliasTabCol = true;
                    columnNm = rField.getAliasName();
                } else {
                    columnNm = rField.getName();
                    if (rField.getRecordModel() != null) {
                        tableName = rField.getRelationModel().getName();
                        schemaName = ((RdbRelationModel) rField.getRelationModel()).getSchemaName();
                        catalogName = ((RdbRelationModel) rField.getRelationModel()).getCatalogName();
                    } else {
                        bCompColOrAlliasTabCol = true;
                    }
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Try to set field index for columnName=" + columnNm + " tableName=" + tableName + " schemaName=" + schemaName + " catalogName=" + catalogName
                            + " bCompColOrAlliasTabCol=" + bCompColOrAlliasTabCol);
                }

                // Scans columns 1..columnCount and stops at the first acceptable one. A field with
                // no acceptable column keeps -1.
                for (int j = 1; j < (columnCount + 1); j++) {
                    if (((RdbDataField) allAtts[i]).getFieldIndex() == -1) {
                        if (bCompColOrAlliasTabCol) {
                            try {
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("CompColOrAlliasTabCol to be true. Resultset information: Name=" + rsMetaData.getColumnName(j) + " lable=" + rsMetaData.getColumnLabel(j));
                                }
                                // Alias mode accepts either the column name or the label,
                                // case-insensitively, and ignores table, schema and catalog.
                                if (columnNm.equalsIgnoreCase(rsMetaData.getColumnName(j)) || columnNm.equalsIgnoreCase(rsMetaData.getColumnLabel(j))) {
                                    fieldIndex = j;
                                    ((RdbDataField) allAtts[i]).setFieldIndex(fieldIndex);
                                    break;
                                }
                            } catch (SQLException sqlex) {
                                throw new DSException(2090, sqlex);
                            }
                        } else {
                            tmp = null;
                            try {
                                // If reading the table name fails, tmp stays null and the table
                                // part of the test below is treated as a match.
                                tmp = rsMetaData.getTableName(j);
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("CompColOrAlliasTabCol to be false. Resultset information: Name=" + rsMetaData.getColumnName(j) + " lable=" + rsMetaData.getColumnLabel(j) + " tableName=" + rsMetaData.getTableName(j) + " schemaName=" + rsMetaData.getSchemaName(j) + " catlog=" + rsMetaData.getCatalogName(j));
                                }
                            } catch (SQLException sqlex) {
                                if (LOGGER.isWarnEnabled()) {
                                    LOGGER.warn("Get table Name from ResultSet error!", sqlex);
                                }

                                assert false : "Get table Name from ResultSet error!";
                            }
                            boolean b = false;
                            try {
                                // The column is accepted when the name or label matches, unless
                                // both table names are non-blank and differ. Example: field name
                                // id in table ORDERS against column ID of table orders matches.
                                b = ((columnNm.equalsIgnoreCase(rsMetaData.getColumnName(j)) || columnNm.equalsIgnoreCase(rsMetaData.getColumnLabel(j)))
                                        && !(tmp != null && !StringTools.isEmptyStringWithTrim(tableName) && tmp.trim().length() >= 1 && !tableName.equalsIgnoreCase(tmp)));
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug("Table and column name compare result. bEqual=" + b);
                                }
                            } catch (SQLException sqlex) {
                                if (LOGGER.isWarnEnabled()) {
                                    LOGGER.warn("Get column Name from ResultSet error!", sqlex);
                                }

                                assert false : "Get column Name from ResultSet error!";
                            }
                            if (b) {
                                if (attributeContainer.getQlfOpt() >= 1) {
                                    if (b) {
                                        tmp = null;
                                        try {
                                            tmp = rsMetaData.getSchemaName(j);
                                        } catch (SQLException sqlex) {
                                            if (LOGGER.isWarnEnabled()) {
                                                LOGGER.warn("Get schema Name from ResultSet error!", sqlex);
                                            }
                                            assert false : "Get schema Name from ResultSet error!";
                                        }
                                        // The schema is accepted when either side is null or
                                        // blank, or when both sides are equal after trimming,
                                        // ignoring case. Example: " sales " against "SALES"
                                        // matches.
                                        b = tmp == null || StringTools.isEmptyStringWithTrim(schemaName) || tmp.trim().length() < 1 || schemaName.trim().equalsIgnoreCase(tmp.trim());
                                        if (LOGGER.isDebugEnabled()) {
                                            LOGGER.debug("Schema compare result. bEqual=" + b);
                                        }
                                    }
                                }
                            }
                            if (b) {
                                if (attributeContainer.getQlfOpt() == 2) {
                                    if (b) {
                                        tmp = null;
                                        try {
                                            tmp = rsMetaData.getCatalogName(j);
                                        } catch (SQLException sqlex) {
                                            if (LOGGER.isWarnEnabled()) {
                                                LOGGER.warn("Get catalog Name from ResultSet error!", sqlex);
                                            }
                                            assert false : "Get catalog Name from ResultSet error!";
                                        }
                                        // The catalog uses the same blank-tolerant, trimmed
                                        // comparison, and it is applied only when the
                                        // qualification option is 2.
                                        b = tmp == null || StringTools.isEmptyStringWithTrim(catalogName) || tmp.trim().length() < 1 || catalogName.trim().equalsIgnoreCase(tmp.trim());
                                        if (LOGGER.isDebugEnabled()) {
                                            LOGGER.debug("Catalog compare result. bEqual=" + b);
                                        }
                                    }
                                }
                            }
                            // The chosen index is written to the field at once, so the guard at
                            // the top of the column loop stops further matching.
                            if (b) {
                                fieldIndex = j;
                                ((RdbDataField) allAtts[i]).setFieldIndex(fieldIndex);
                                break;
                            }
                        }
                    }
                }
            }
        }
        DSDataField[] usedFields2 = new DSDataField[allAtts.length];
        for (int i = 0, iMax = allAtts.length; i < iMax; i++) {
            usedFields2[i] = (DSDataField) allAtts[i];
        }
        // The result is allAtts sorted in place, including any field still at -1.
        usedFields = dump(allAtts);
        int availColumn = usedFields.length;
        return new RelationMetaData(usedFields);
    }

    /**
     * Arrays.sort reorders the given array in place, and that same array is returned, so the
     * caller's array is reordered too.
     */
    private static JAttribute[] dump(JAttribute[] attributes) {
        Arrays.sort(attributes, new RdbDataFieldComparator());
        return attributes;
    }

    /**
     * whether the field indexes are all unset or contain duplicates, so they have to be resolved again
     */
    private static boolean isUnsetIndexes(JDSDataField[] allFields) {
        // An empty array leaves isUnset true, so it counts as unset. Example: indexes [-1, -1]
        // give true.
        boolean isUnset = true;
        IntSet indexes = new IntSet();
        int index = -1;
        for (JDSDataField field : allFields) {
            index = ((RdbDataField) field).getFieldIndex();
            isUnset = isUnset && (index == -1);
            indexes.add(index);
        }

        // Indexes that are partly set count as unset only when the set's size differs from the
        // field count, which is the duplicate case the method's doc comment names.
        if (!isUnset && allFields.length != indexes.size())
            isUnset = true;

        return isUnset;
    }

    /**
     * The instance overload takes no account of useColumnIndex and delegates to the static
     * dispatcher.
     */
    public RelationMetaData create(String name, ResultSet resultSet, AttributeContainer attributeContainer, boolean useColumnIndex) throws DSException {
        return create(name, resultSet, attributeContainer);
    }
}
