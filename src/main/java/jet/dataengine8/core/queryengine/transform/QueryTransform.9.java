package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.QueryRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.util.SFT;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetURefQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.UMapTable;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.tools.ParseParametersForQuery;

public class QueryTransform {
    private String ZERO_STRING_ARRAY;
    private JDSConnection PFStoConstant;
    private JetUUniverse addColumn;
    private String addRelationModelFromQuery;
    private ParameterValueList addTable;

    /**
     * Replaces the @name and :name references in the SQL with the values of the matching parameter mappings.
     */
    private static String containsAll(RdbConnection rdbConnection, JetUConnection connection, String sql, ParameterMapping[] paras) throws DSException {
        String result = sql;
        String str = null;
        int type = Integer.MAX_VALUE;
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int retIndex = StringTools.getReferenceIndex(result, index, sb);
        str = sb.toString();
        while (!StringTools.isEmptyStringWithTrim(str)) {
            String s = containsByMappingName(rdbConnection,connection, str, paras);

            if (s == null) {
                // not a mapped parameter, move on to the next reference
                sb.setLength(0);
                retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
                str = sb.toString();

                continue;
            }
            int size = paras.length;
            for (int i = 0; i < size; i++) {
                if (str.equalsIgnoreCase(paras[i].getAliasName())) {
                    type = paras[i].getDataType();
                    break;
                }
            }

            // 12 is the VARCHAR type, whose value is quoted as an SQL string
            if (type != 12) {
                result = StringTools.replace(StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(str)), s, retIndex - 1), "@\"".concat(str).concat("\""), s, retIndex - 1);
                result = StringTools.replace(result, ":".concat(ParseParametersForQuery.quatoWhenNeeded(str)),StringTools.removeChar4BeginAndEnd(s, '\''), retIndex - 1);
                result = StringTools.replace(result, ":\"".concat(str).concat("\""), StringTools.removeChar4BeginAndEnd(s, '\''), retIndex - 1);
            } else {
                result = StringTools.replace(StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(str)),StringTools.getSQLString(s), retIndex - 1), "@\"".concat(str).concat("\""), StringTools.getSQLString(s), retIndex - 1);
                result = StringTools.replace(result, ":".concat(ParseParametersForQuery.quatoWhenNeeded(str)), StringTools.removeChar4BeginAndEnd(s,'\''), retIndex - 1);
                result = StringTools.replace(result, ":\"".concat(str).concat("\""), StringTools.removeChar4BeginAndEnd(s, '\''), retIndex - 1);

            }
            sb.setLength(0);
            retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
            str = sb.toString();
        }

        return result;
    }

    /**
     * Returns the SQL value of the parameter mapping whose alias equals the name, or null when there is none.
     */
    private static String containsByMappingName(RdbConnection rdbConnection, JetUConnection connection, String name, ParameterMapping[] paras) throws DSException {
        int position = -1;
        int size = paras.length;
        for (int i = 0; i < size; i++) {
            if (name.equalsIgnoreCase(paras[i].getAliasName())) {
                position = i;
            }
        }
        if (position < 0) {
            return null;
        }
        ParameterMapping pm = paras[position];
        String con = RptPsqlQuery.getValueOfRptParameter(pm.getParameter().getParamDesc().type, pm.getDbValue(), connection.getUniverse(), connection, false,
                connection.getSupportInfo());
        return con;
    }

    /**
     * Replaces the @name references in the SQL with the values of the matching entries of the map.
     */
    private static String containsIgnoreCase(RdbConnection rdbConnection, JetUConnection connection, String sql, Hashtable modelMap) throws DSException {
        String result = sql;
        if ((modelMap == null) || (modelMap.size() < 1)) {
            return result;
        }
        String str = null;
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int retIndex = StringTools.getReferenceIndex(result, index, sb);
        str = sb.toString();
        while (!StringTools.isEmptyStringWithTrim(str)) {
            String s = containsRelationModelInParse(rdbConnection, connection, str, modelMap);
            if (s == null) {
                sb.setLength(0);
                retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
                str = sb.toString();
                continue;
            }

            result = StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(str)), s, retIndex - 1);
            result = StringTools.replace(result, "@\"".concat(str).concat("\""), s, retIndex - 1);
            sb.setLength(0);
            retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
            str = sb.toString();
        }
        return result;
    }

    private static String containsRelationModelInParse(RdbConnection rdbConnection, JetUConnection connection, String name, Hashtable modelMap)
            throws DSException {
        if ((modelMap != null) && (modelMap.size() >= 1)) {
            Set keySet = modelMap.keySet();
            String result = null;
            String quote = rdbConnection.getQuoteChar();
            // every key matching the name ignoring case is converted; the last one wins
            for (final Object keySet1 : keySet) {
                String key = (String) keySet1;
                if (key.equalsIgnoreCase(name)) {
                    DbValue value = (DbValue) modelMap.get(key);
                    if (value.getColDesc().isArray()) {
                        throw new DSException(2134);
                    }
                    int type = Types.sqlTypeToType(value.getSqlType());
                    switch (type) {
                        case -7:
                        case -6: {
                            result = String.valueOf(((DbBit) value).value);
                            break;
                        }
                        case -5: {
                            result = String.valueOf(((DbBigInt) value).longValue());
                            break;
                        }
                        case -2:
                        case 2003:
                        case 2004:
                        case 2005: {
                            assert false : "data type : " + Types.getDataTypeName(type);
                            break;
                        }
                        case 3: {
                            // no value is produced for this type
                            break;
                        }
                        case 4: {
                            result = String.valueOf(((DbInteger) value).intValue());
                            break;
                        }
                        case 5: {
                            result = String.valueOf(((DbSmallInt) value).shortValue());
                            break;
                        }
                        case 6: {
                            result = String.valueOf(((DbReal) value).floatValue());
                            break;
                        }
                        case 8: {
                            result = String.valueOf(((DbDouble) value).doubleValue());
                            break;
                        }
                        case 12: {
                            DbChar dbChar = (DbChar) value;
                            String text = String.valueOf(dbChar.value);
                            if ((quote != null) && (quote.length() > 0)) {
                                // an embedded quote character is written twice
                                text = text.replace(quote, quote + quote);
                            }
                            result = quote + text + quote;
                            break;
                        }
                        case 91: {
                            DbDate dbd = (DbDate) value;
                            result = convertDateString(dbd.toFormatString(rdbConnection.getDateFormatString()),
                                    ((JetUJDBCConnection) connection).getSupportInfo(), type);
                            break;
                        }
                        case 92: {
                            DbTime dbd = (DbTime) value;
                            result = convertDateString(dbd.toFormatString(rdbConnection.getTimeFormatString()),
                                    ((JetUJDBCConnection) connection).getSupportInfo(), type);
                            break;
                        }
                        case 93: {
                            DbTimestamp dbd = (DbTimestamp) value;
                            result = convertDateString(dbd.toFormatString(rdbConnection.getTimeStampFormatString()),
                                    ((JetUJDBCConnection) connection).getSupportInfo(), type);
                            break;
                        }
                        default: {
                            assert false : "Unknow data type : " + type;
                            break;
                        }
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * check if the query is a select distinct or not
     *
     * @param joinQuery
     * @return true if the query is select distinct, otherwise false
     */
    private boolean isDistinct(JetUQuery joinQuery) {
        RptPsqlQuery psqlQuery = (RptPsqlQuery) joinQuery.getPsqlQuery();
        return psqlQuery.isDistinct();
    }

    /**
     * Returns the condition string of the queriable, an empty string for sources without one, or null for null.
     */
    private String convertDateString(JetUQueriable queriable) throws DSException {
        if (queriable == null) {
            return null;
        }
        String ret = "";
        if (queriable instanceof JetUFileQuery) {
            ret += correlationName((JetUQuery) queriable);
        } else if ((queriable instanceof JetUHDSTable) || (queriable instanceof JetUHierDataSource)) {
        } else if (queriable instanceof JetUProcedure) {
        } else if (queriable instanceof JetUQuery) {
            ret = correlationName((JetUQuery) queriable);
        } else if (queriable instanceof JetUUserDataSource) {

        }
        return ret.toString();
    }

    /**
     * Builds the condition string of the query from the field conditions of its map table and its search condition groups.
     */
    private String correlationName(JetUQuery joinQuery) throws DSException {
        RptPsqlQuery psqlQuery = (RptPsqlQuery) joinQuery.getPsqlQuery();
        boolean ignoreNullValueParameter = psqlQuery.isIgnorePredicateIfParamIsNull();
        List nullParaList = null;
        Vector nullParaNames = new Vector();
        ParamDesc[] params = addTable.getParameterDescriptions();
        int length = params.length;
        for (int i = 0; i < length; i++) {
            DbValue tmpValue = params[i].getValue();
            if (tmpValue.isNull() || ((tmpValue instanceof DbChar) && ((DbChar) tmpValue).get().length() == 0)) {
                nullParaNames.addElement(params[i].getName().toUpperCase());
            }
        }
        if (ignoreNullValueParameter && nullParaNames.size() != 0) {
            nullParaList = nullParaNames;
        }

        UMapTable mapTable = joinQuery.getMapTable();
        List tempList = new ArrayList();
        int counter = 0;
        String key = null;
        for (Enumeration elements = mapTable.elements(); elements.hasMoreElements();) {
            Object tmp = elements.nextElement();
            if (tmp instanceof JetUFldQueryField) {
                JetUFldQueryField qField = (JetUFldQueryField) tmp;
                if (PFStoConstant instanceof JRdbConnection) {
                    key = NamingTools.getDSName((RdbConnection) PFStoConstant, qField.getTable().getOwner(), qField.getTable().getQualifier(), qField
                            .getTable().getTableName(), qField.getFldName());
                }
                List condList = qField.getPsqlSelColumn().getConditionsVector();
                List newCondList = new ArrayList();
                int clsize = condList.size();
                for (int i = 0; i < clsize; i++) {
                    String cond = (String) condList.get(i);
                    if (!StringTools.isEmptyStringWithTrim(cond)) {
                        newCondList.add(cond);
                    }
                }
                if (!newCondList.isEmpty()) {
                    String[] exprCondList = (String[]) newCondList.toArray(SFT.ZERO_STRING_ARRAY);
                    String[][] arr = {
                        {
                            key
                        }, exprCondList
                    };
                    tempList.add(arr);
                }
            }
        }
        StringBuffer mapCondition = new StringBuffer();

        for (int i = 0, isize = tempList.size(); i < isize; i++) {
            String[][] cond = (String[][]) tempList.get(i);
            String newKey = cond[0][0];
            boolean isMany = cond[1].length > 1;
            if (isMany) {
                mapCondition.append(" ( ");
            }
            for (int j = 0, jsize = cond[1].length; j < jsize; j++) {
                if (ignoreNullValueParameter && nullParaList != null && containNullValueParameter(cond[1][j], nullParaList)) {
                    continue;
                }
                mapCondition.append("( ");
                mapCondition.append(newKey).append(" ").append(cond[1][j]).append(" ) OR ");
            }
            if (mapCondition.length() > 0) {
                mapCondition = mapCondition.delete(mapCondition.length() - 4, mapCondition.length());
                if (isMany) {
                    mapCondition.append(" )");
                }
                mapCondition.append(" AND ");
            }
        }
        if (mapCondition.length() > 5) {
            mapCondition = mapCondition.delete(mapCondition.length() - 5, mapCondition.length());
        }
        String result = mapCondition.toString();
        ParseParametersForQuery pq = new ParseParametersForQuery(addColumn, ZERO_STRING_ARRAY, addRelationModelFromQuery);
        result = pq.getFullString(result);
        mapCondition.setLength(0);
        mapCondition.append(result);
        String predicateString = null;
        predicateString = psqlQuery.getStringOfSearchConditionGroups(nullParaNames);
        predicateString = pq.getFullStringExceptFormula(predicateString);
        if (!StringTools.isEmptyStringWithTrim(predicateString)) {
            if (mapCondition.length() > 0) {
                mapCondition.append(" AND (");
            } else {
                mapCondition.append("(");
            }
            mapCondition.append(predicateString);
            mapCondition.append(" )");
        }
        result = mapCondition.toString();
        return result;
    }

    /**
     * Returns the SQL value of the special fields USERNAME, MODIFIEDDATE and MODIFIEDTIME, or null for any other name.
     */
    private static String createColDescForAgg(RdbConnection rdbConnection, JetUConnection connection, String name, SpecialFields sfd) throws DSException {
        String result = null;
        if (name.equalsIgnoreCase("USERNAME")) {
            result = StringTools.getSQLString(sfd.getUserName().value);
        } else if (name.equalsIgnoreCase("MODIFIEDDATE")) {
            result = convertDateString(sfd.getModifiedDate().toFormatString(rdbConnection.getDateFormatString()), connection.getSupportInfo(), 91);
        } else if (name.equalsIgnoreCase("MODIFIEDTIME")) {
            result = convertDateString(sfd.getModifiedTime().toFormatString(rdbConnection.getTimeFormatString()), connection.getSupportInfo(), 92);
        }
        return result;
    }

    /**
     * Replaces the @name references to special fields in the string with their SQL values.
     */
    private static String createDynamicQueryInfo(RdbConnection rdbConnection, JetUConnection connection, String str, SpecialFields sfd) throws DSException {
        String result = str;
        String name = null;
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int retIndex = StringTools.getReferenceIndex(result, index, sb);
        name = sb.toString();
        while (!StringTools.isEmptyStringWithTrim(name)) {
            String value = createColDescForAgg(rdbConnection, connection, name, sfd);
            if (StringTools.isEmptyStringWithTrim(value)) {
                // not a special field, move on to the next reference
                sb.setLength(0);
                retIndex = StringTools.getReferenceIndex(result, retIndex + name.length(), sb);
                name = sb.toString();
                continue;
            }
            result = StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(name)), StringTools.getSQLString(value), retIndex - 1);
            sb.setLength(0);
            retIndex = StringTools.getReferenceIndex(result, retIndex + name.length(), sb);
            name = sb.toString();
        }
        return result;
    }

    /**
     * Returns true when the condition references one of the given parameter names, which are upper case.
     */
    public static boolean containNullValueParameter(String cond, List nullParaList) {
        String paraName = null;
        int index = 0;
        int sum = 0;
        while ((paraName = ParseParametersForQuery.getReferenceName(cond, index)) != null) {
            int newSum = StringTools.indexOf4IngnoreCase(cond, paraName, sum);
            index = newSum + paraName.length();
            sum = index;
            if (nullParaList.contains(paraName.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the connection of the procedure and sets the procedure's qualifier as its current catalog.
     *
     * @return JRdbConnection
     */
    public static JRdbConnection parseConnection4Procedure(JetUProcedure procedure) throws DSException {
        JRdbConnection jdbConnection = parseConnection(procedure.getConnection());
        if (!StringTools.isEmptyStringWithTrim(procedure.getQualifier())) {
            jdbConnection.setCurrentCatalog(procedure.getQualifier());
        }
        return jdbConnection;
    }

    /**
     * Creates an RdbDataField for the entity and attaches it to its relation model, which is taken from or added to the models.
     *
     * @param entity
     * @return
     */
    public static DSDataField createRdbDataField(JetUResourceEntity entity, Hashtable models) throws DSException {
        if (entity == null) {
            return null;
        }
        String[] descs = new String[5];
        RdbDataField field = createRdbDataFiledWithoutRebRelationModel(entity, descs);
        if (field == null) {
            return null;
        }
        RelationModel model = null;
        ModelKey key = null;
        key = new ModelKey(descs[1], (entity instanceof JetURefQueryField));
        if (!StringTools.isEmptyStringWithTrim(descs[1]) && (models.get(key) != null)) {
            model = (RelationModel) models.get(key);
        } else if (!StringTools.isEmptyStringWithTrim(descs[0]) || isMongoConnection(entity)) {
            if (StringTools.isEmptyStringWithTrim(descs[0])) {
                descs[0] = descs[1];
            }
            if (entity instanceof JetURefQueryField) {
                model = new QueryRelationModel(descs[0]);
                ((QueryRelationModel) model).setQueryName(descs[1]);
                model.setAliasName(descs[1]);
            } else {
                model = new RdbRelationModel(descs[0]);
                model.setAliasName(descs[1]);

                if(descs[4].equals("1")) {
                    ((RdbRelationModel) model).setAlias(true);
                }else {
                    ((RdbRelationModel) model).setAlias(false);
                }

                if (!StringTools.isEmptyStringWithTrim(descs[2])) {
                    ((RdbRelationModel) model).setCatalogName(descs[2]);
                }
                if (!StringTools.isEmptyStringWithTrim(descs[3])) {
                    ((RdbRelationModel) model).setSchemaName(descs[3]);
                }
            }
            models.put(key, model);
        }
        if (model != null) {
            if (!model.contains(field.getName())) {
                model.addContentElement(field);
                field.setRelationModel(model);
            } else {
                if (model.contains(field.getName())) {
                    field.setRelationModel(model);
                }
            }
        }
        return field;
    }

    public static DSDataField createRdbDataField(JetUResourceEntity entity, RelationModel model) throws DSException {
        RdbDataField field = null;
        field = createRdbDataFiledWithoutRebRelationModel(entity, new String[5]);
        if (!model.contains(field.getName())) {
            model.addContentElement(field);
        }
        field.setRelationModel(model);
        DSLog.getDSLog("");
        return field;
    }
}
