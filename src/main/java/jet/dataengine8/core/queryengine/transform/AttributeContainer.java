/*
 * Collects the attributes of one query (data fields, formula mappings, parameter mappings and
 * alias field mappings) in insertion order, keeping at most one per alias name ignoring case, and
 * serves them as typed arrays, either all of them or only those named in the display names. It
 * also keeps separate registries of relation models: those found while parsing, those supplied by
 * the query, union models and alias models. checkRelationModels requires every parse key to also
 * be a query key. getRelationModelsForExe builds and caches the models to execute from the
 * execution infos plus the union models. Per-query settings ride along: the where formula and its
 * expression, constant values, time zone and flags.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.QueryRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.universe.psql.OneExecutionQueryInfo;

public class AttributeContainer {
    private DSLog log = DSLog.getDSLog(getClass().getName());

    /**
     * Relation models registered while parsing, keyed by ModelKey; the first model per key is kept
     * unless addUsedRelationModel overwrites it.
     */
    private Hashtable parseModels = new Hashtable();
    /**
     * Relation models supplied by the query, keyed by ModelKey; checkRelationModels compares its
     * keys against parseModels.
     */
    private Hashtable queryModels = new Hashtable();
    /**
     * Alias relation models keyed by their exact-case name; aliasModelNames holds the same names
     * in insertion order, because a Hashtable enumerates in no fixed order.
     */
    private Hashtable aliasModels = new Hashtable();

    /**
     * Every attribute in insertion order, with no two sharing an alias name ignoring case (add
     * enforces this); every getter below scans this list.
     */
    private List attributes = new ArrayList();
    /**
     * Alias names that decide which attributes the getOutput* methods return, matched ignoring
     * case.
     */
    private String[] displayMappingNames; //显示字段名字
    private boolean userDefineSql = false;

    /**
     * Also stored in attributes by setWhereFormula, so the getters that include all formulas
     * return it as well.
     */
    private FormulaMapping whereFormula = null;

    private boolean isOOJDBC;

    private List aliasModelNames = new ArrayList();

    private IExpression whereFormulaExpression = null;

    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * Created on the first putConstantValues call, so getConstantValues returns null until then.
     */
    private Hashtable constantValues = null;

	private int qlfOpt = 0;
	
	AggInfos aggInfos = null;

    /**
     * When non-null, getRelationModelsForExe builds its result from these entries, and isMixQuery
     * reports true.
     */
    private Vector executionInfos = null;

    /**
     * Cached result of getRelationModelsForExe; it is rebuilt only when bUnionUpdate is set.
     */
    private RelationModel[] exeModels = null;

    /**
     * Models added through addRelationModelFromUnion; getRelationModelsForExe appends them after
     * the models derived from the execution infos.
     */
    private Hashtable unionModels = new Hashtable();

    /**
     * Set when a new union model arrives, so the next getRelationModelsForExe call rebuilds
     * exeModels instead of returning the cache.
     */
    boolean bUnionUpdate = false;


    public Vector getExecutionInfos() {
		return executionInfos;
	}

	public void setExecutionInfos(Vector executionInfos) {
		this.executionInfos = executionInfos;
	}

	public AggInfos getAggInfos() {
		return aggInfos;
	}

	public void setAggInfos(AggInfos aggInfos) {
		this.aggInfos = aggInfos;
	}

	public FormulaMapping getWhereFormula() {
        return whereFormula;
    }

    /**
     * Null names and null values are ignored, and a name that already has a value keeps it. For
     * example, putting X=1 and then X=2 leaves X=1.
     */
    public void putConstantValues(String name, DbValue value) {
        if (name == null || value == null) return;
        if (constantValues == null) {
            constantValues = new Hashtable();
        }
        if (constantValues.get(name) == null) {
            constantValues.put(name, value);
        }
    }

    public Hashtable getConstantValues() {
        return constantValues;
    }

    /**
     * Also adds the formula to attributes. If another attribute already holds the same alias, add
     * skips it, but this field still points at the new object.
     */
    public void setWhereFormula(FormulaMapping whereFormula) {
        this.whereFormula = whereFormula;
        add(whereFormula);
    }

    /**
     * Copies the attribute list into an array in insertion order; changes to the array do not
     * touch the container's list.
     */
    public JAttribute[] getAllElements() {
        JAttribute[] jas = new JAttribute[attributes.size()];
        int size = attributes.size();
        for(int i=0;i<size;i++){
            jas[i] = (JAttribute) attributes.get(i);
        }
        return jas;
    }

    public void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * 得到名字为name的JAttribute
     */
    public JAttribute getElementByAttributeName(String name) throws DSException {
        JAttribute att = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            JAttribute temp = (JAttribute) attributes.get(i);
            if (temp instanceof DSDataField) {
                if (((ADataField) temp).getAttributeName().compareToIgnoreCase(name) == 0) {
                    return temp;
                }
            } else if (temp instanceof FormulaMapping) {
                if (((FormulaMapping) temp).getAttributeName().compareToIgnoreCase(name) == 0) {
                    return temp;
                }
            } else if (temp instanceof ParameterMapping) {
                if (((ParameterMapping) temp).getAttributeName().compareToIgnoreCase(name) == 0) {
                    return temp;
                }
            }
        }
        assert (false) : "The name is not in the Container :" + name ;
        return null;
    }


     /**
     * 得到名字为name的JAttribute
     */
    public JAttribute getElementByNameInDsName(String name) throws DSException {

        JAttribute att = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            JAttribute temp = (JAttribute) attributes.get(i);
            if (temp instanceof DSDataField){
                if(  ((DSDataField) temp).getNameInDs().equalsIgnoreCase(name) )   {
                     return temp;
                }
            }
        }

        return null ;
    }

        /**
     * 得到别名为name的JAttribute
     */
    public JAttribute getElementByAliasName(String name) throws DSException {
        JAttribute att = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            JAttribute temp = (JAttribute) attributes.get(i);
            if (temp.getAliasName().equalsIgnoreCase(name)) {
                return temp;
            }
        }
        return null;
    }

    /**
     *
     * @param attribute JAttribute
     */
    public void add(JAttribute attribute) {
        if (attribute == null) return;
        boolean inContainer = false;
        JAttribute temp = null;
        for (int i = 0; i < attributes.size(); i++) {
            JAttribute jat = (JAttribute) attributes.get(i);

            if (jat.getAliasName().equalsIgnoreCase(attribute.getAliasName())) {
                inContainer = true;
                break;
            }
        }
        if (inContainer == false) {
            if (attribute instanceof AliasFieldMapping) {
                AliasFieldMapping afm = (AliasFieldMapping) attribute;
                addAliasRelationModelFromParse(afm.getRelationModelName(), ((DSDataField) afm.getDataField()).getRelationModel());
            }

            attributes.add(attribute);
        }
    }


    /**
     * Returns every FormulaMapping in insertion order, the where formula included, or the shared
     * empty array when there is none.
     */
    public FormulaMapping[] getAllFunctions() {
        FormulaMapping[] functions;
        JAttribute temp = null;
        List ferList = new ArrayList();
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof FormulaMapping) {
                ferList.add(temp);
            }
        }
        if (ferList.size() != 0) {
            functions = (FormulaMapping[]) ferList.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
        } else {
            functions = SFT.ZERO_FORMULAMAPPING_ARRAY;
        }
        return functions;
    }

    public FormulaMapping[] getAllFunctionsExceptWhereFormula() {
        FormulaMapping[] functions;
        JAttribute temp = null;
        List ferList = new ArrayList();
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            // The test is by identity, so only the exact object held in whereFormula is excluded.
            if (temp != whereFormula) {
                if (temp instanceof FormulaMapping) {
                    ferList.add(temp);
                }
            }
        }
        if (ferList.size() != 0) {
            functions = (FormulaMapping[]) ferList.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
        } else {
            functions = SFT.ZERO_FORMULAMAPPING_ARRAY;
        }
        return functions;
    }

    /**
     * Returns every JDSDataField in insertion order, whether or not its name appears in the
     * display names.
     */
    public JDSDataField[] getAllDBFields() {
        JDSDataField[] dss;
        List fieldList = new ArrayList();
        JAttribute temp = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof JDSDataField) {
                fieldList.add(temp);
            }
        }
        if (fieldList.size() != 0) {
            dss = (JDSDataField[]) fieldList.toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
        } else {
            dss = SFT.ZERO_JDSDATAFIELD_ARRAY;
        }
        return dss;
    }

    public ParameterMapping[] getAllParameters() {
        ParameterMapping[] pms;
        List paramList = new ArrayList();
        JAttribute temp = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof ParameterMapping) {
                paramList.add(temp);
            }
        }
        if (paramList.size() != 0) {
            pms = (ParameterMapping[]) paramList.toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
        } else {
            pms = SFT.ZERO_PARAMETERMAPPING_ARRAY;
        }
        return pms;
    }



    /**
     * Returns every AliasFieldMapping in insertion order.
     * getAllAliasFieldMappingDispenseRelationModels groups these by relation model.
     */
    public AliasFieldMapping[] getAllAliasFieldMapping() {
        AliasFieldMapping[] afms;
        List afmList = new ArrayList();
        JAttribute temp = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof AliasFieldMapping) {
                afmList.add(temp);
            }
        }
        if (afmList.size() != 0) {
            afms = (AliasFieldMapping[]) afmList.toArray(SFT.ZERO_ALIASFIELDMAPPING_ARRAY);
        } else {
            afms = SFT.ZERO_ALIASFIELDMAPPING_ARRAY;
        }
        return afms;
    }


    /**
     * Maps each parameter's upper-cased alias to its DbValue. Aliases are unique ignoring case, so
     * no two parameters share a key. For example, aliases p1 and Amt give the keys P1 and AMT.
     */
    public Hashtable getFormatedParameters() {
        Hashtable hst = null;
        hst = new Hashtable();
        ParameterMapping param = null;
        JAttribute temp = null;
        int size = attributes.size();

        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof ParameterMapping) {
                param = (ParameterMapping) temp;

                hst.put(param.getAliasName().toUpperCase(), param.getDbValue());
            }
        }

        return hst;
    }


    /**
     * Adds data fields first, then functions, then parameters, so on an alias clash a data field
     * wins over a function and a function wins over a parameter. None of the three arrays may be
     * null, because the for-each loops would throw.
     */
    public AttributeContainer(JAttribute[] dbFields, JAttribute[] functions,
                              JAttribute[] parameters, String[] displayMappingNames,
                              boolean userDefineSql) {
        this.displayMappingNames = displayMappingNames;
        for (JAttribute dbField : dbFields) {
            add(dbField);
        }

        for (JAttribute function : functions) {
            add(function);
        }

        for (JAttribute parameter : parameters) {
            add(parameter);
        }

        this.userDefineSql = userDefineSql;
    }

    public AttributeContainer() {
    }

    public int size() {
        return attributes.size();
    }

    /**
     * The order follows Hashtable enumeration, not the order of registration.
     */
    public RelationModel[] getAllRelationModelsFromParse() {
        if(parseModels.size()==0) return SFT.ZERO_RELATION_MODEL_ARRAY;
        RelationModel[] models = new RelationModel[parseModels.size()];
        int i=0;
        for(Enumeration enu=parseModels.elements(); enu.hasMoreElements(); i++){
            models[i] = (RelationModel) enu.nextElement();
        }
        return models;
    }

    /**
     * Hashtable.clone copies only the table, so the caller can add or remove keys without
     * affecting parseModels, but the models themselves are shared.
     */
    public Hashtable getRelationModelsFromParse() {
        Hashtable relationModels = new Hashtable();
        relationModels = (Hashtable) parseModels.clone();
        return relationModels;
    }

    /**
     * Returns the cache unless a union model was added since the last build. While executionInfos
     * is null, it returns the parse models uncached. Once exeModels is built, later parse models
     * or a new execution-info vector are picked up only after a union model is added.
     */
    public RelationModel[] getRelationModelsForExe() {
       if (exeModels != null && bUnionUpdate == false) {
            return exeModels;
        }

        if (executionInfos == null) {
            return getAllRelationModelsFromParse();
        }

        RelationModel[] tmp = null;
        int index = 0;
        int len = executionInfos.size();
        tmp = new RelationModel[len];
        OneExecutionQueryInfo oe = null;
        for (int i = 0; i < len; i++) {
            oe = (OneExecutionQueryInfo) executionInfos.get(i);
            // A QUERIABLE entry resolves its first table through a key built with the flag true;
            // every other entry uses the flag false.
            if (oe.getType() == OneExecutionQueryInfo.QUERIABLE) {
                ModelKey key = new ModelKey(oe.getTables().get(0), true);
                tmp[i] = (RelationModel) parseModels.get(key);
            } else {
                Vector t = oe.getTables();
                int tsize = t.size();
                if (tsize == 1) {
                    ModelKey key = new ModelKey((String) t.get(0), false);
                    tmp[i] = (RelationModel) parseModels.get(key);
                } else {
                    // Several tables are wrapped in a QueryRelationModel named after the first
                    // table, holding each table found in parseModels. The slot stays null when
                    // none is found, or when the constructor throws, in which case the exception
                    // is only traced.
                    QueryRelationModel qr = null;
                    try {
                        qr = new QueryRelationModel((String) t.get(0));
                        qr.setAliasName((String) t.get(0));

                        boolean canExecution = false;
                        for (int j = 0; j < tsize; j++) {
                            ModelKey key = new ModelKey((String) t.get(j), false);
                            if (parseModels.get(key) != null) {
                                canExecution = true;
                                qr.put((RelationModel) parseModels.get(key));
                            }
                        }
                        if (canExecution) {
                            tmp[i] = qr;
                        } else {
                            tmp[i] = null;
                        }
                    } catch (DSException e) {
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, e);
                        }
                    }

                }

            }
            // index counts the non-null slots, so it sizes exeModels. For example, three infos
            // yielding model, null, model, plus one union model, give an array of length 3.
            if (tmp[i] != null) {
                index++;
            }
        }

        exeModels = new RelationModel[index + unionModels.size()];
        int k = 0;
        for (int j = 0; j < tmp.length; j++) {
            if (tmp[j] != null) {
                exeModels[k] = tmp[j];
                // A wrapper whose tab-model list holds exactly one model is replaced by that model
                // itself.
                if(tmp[j] instanceof QueryRelationModel) {
                    if(((QueryRelationModel)tmp[j]).getTabModels() !=null && ((QueryRelationModel)tmp[j]).getTabModels().size() == 1) {
                        exeModels[k] = (RelationModel) ((QueryRelationModel)tmp[j]).getTabModels().get(0);
                    }
                }
                k++;
            }
        }
        for (Enumeration e = unionModels.elements(); e.hasMoreElements();) {
            RelationModel rm = (RelationModel) e.nextElement();
            exeModels[k] = rm;
            k++;
        }

        // Clearing the flag lets later calls return the cache until another union model is added.
        bUnionUpdate = false;
        return exeModels;
    }

    /**
     * Throws on a null key or model. The first model stored under a key is kept, and later calls
     * return that stored model instead of the argument, so callers should use the returned value.
     */
    public RelationModel addRelationModelFromParse(ModelKey key, RelationModel relationModel) {
        if (key == null || relationModel == null) {
            throw new RuntimeException("RelationModel name is null or relationModel is null!");
        } else {
            if (!parseModels.containsKey(key)) {
                parseModels.put(key, relationModel);
            } else {
                return (RelationModel) parseModels.get(key);
            }
        }
        return relationModel;
    }

    /**
     * Same first-wins rule as the parse registry. A new entry also raises bUnionUpdate, so the
     * cached execution models get rebuilt.
     */
    public RelationModel addRelationModelFromUnion(ModelKey key, RelationModel relationModel) {
        if (key == null || relationModel == null) {
            throw new RuntimeException("RelationModel name is null or relationModel is null!");
        } else {
            if (!unionModels.containsKey(key)) {
                unionModels.put(key, relationModel);
                bUnionUpdate = true;
            } else {
                return (RelationModel) unionModels.get(key);
            }
        }
        return relationModel;
    }

    /**
     * The key kind and name depend on the model type. A QueryRelationModel is keyed as QUERIABLE
     * by alias, an RdbRelationModel as TABLE by alias, and any other model as TABLE by plain name.
     * QueryRelationModel is tested first.
     */
    public RelationModel addRelationModelFromParse(RelationModel relationModel) {
        ModelKey key = null;
        if (relationModel instanceof QueryRelationModel) {
            key = new ModelKey(relationModel.getAliasName(), ModelKey.QUERIABLE);
        } else if (relationModel instanceof RdbRelationModel){
            key = new ModelKey(relationModel.getAliasName(), ModelKey.TABLE);
        } else {
            key = new ModelKey(relationModel.getName(), ModelKey.TABLE);
        }
        return addRelationModelFromParse(key, relationModel);
    }


    /**
     * Keeps only the data fields whose alias is in displayMappingNames, found by a
     * case-insensitive lookup that returns an index other than -1.
     */
    public JDSDataField[] getOutputDBFields() {
        JDSDataField[] dss;
        List dsList = new ArrayList();
        JAttribute temp = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof JDSDataField) {
                if (StringTools.indexOfStringArrayIngoreCase(this.displayMappingNames, temp.getAliasName()) != -1) {
                    dsList.add(temp);
                }
            }
        }

        if (dsList.size() != 0) {
            dss = (JDSDataField[]) dsList.toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
        } else {
            dss = SFT.ZERO_JDSDATAFIELD_ARRAY;
        }
        return dss;
    }

    /**
     * Same display-name filter as getOutputDBFields, applied to FormulaMapping entries. The where
     * formula is returned only if its alias is among the display names.
     */
    public FormulaMapping[] getOutputFunctions() {
        FormulaMapping[] functions;
        JAttribute temp = null;
        List ferList = new ArrayList();
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof FormulaMapping) {
                if (StringTools.indexOfStringArrayIngoreCase(this.displayMappingNames, temp.getAliasName()) != -1) {
                    ferList.add(temp);
                }
            }
        }
        if (ferList.size() != 0) {
            functions = (FormulaMapping[]) ferList.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
        } else {
            functions = SFT.ZERO_FORMULAMAPPING_ARRAY;
        }
        return functions;
    }

    /**
     * Same display-name filter, applied to ParameterMapping entries.
     */
    public ParameterMapping[] getOutputParamters() {
        ParameterMapping[] pms;
        List paramList = new ArrayList();
        JAttribute temp;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof ParameterMapping) {
                if (StringTools.indexOfStringArrayIngoreCase(this.displayMappingNames, temp.getAliasName()) != -1) {
                    paramList.add(temp);
                }
            }
        }
        if (paramList.size() != 0) {
            pms = (ParameterMapping[]) paramList.toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
        } else {
            pms = SFT.ZERO_PARAMETERMAPPING_ARRAY;
        }
        return pms;
    }

    //获得原始字段名称列表
    public String[] getDisplayMappingNames() {
        return this.displayMappingNames;
    }

    public void setDisplayMappingNames(String[] displayMappingNames) {
        this.displayMappingNames = displayMappingNames;
    }

    /**
     * Unlike addRelationModelFromParse, the key always uses getName, even for RdbRelationModel. So
     * a table registered in parse by alias and here by name only gives equal keys when the two
     * strings match as ModelKey compares them.
     */
    public RelationModel addRelationModelFromQuery(RelationModel relationModel) {
        ModelKey key = null;
        if (relationModel instanceof QueryRelationModel) {
            key = new ModelKey(relationModel.getName(), ModelKey.QUERIABLE);
        } else {
            key = new ModelKey(relationModel.getName(), ModelKey.TABLE);
        }
        return addRelationModelFromQuery(key, relationModel);
    }

    /**
     * Throws on a null key or model; the first model per key wins and is returned on later calls.
     */
    public RelationModel addRelationModelFromQuery(ModelKey key, RelationModel relationModel) {

        if (key == null || relationModel == null) {
            throw new RuntimeException("RelationModel name is null or relationModel is null!");
        } else {

            if (!queryModels.containsKey(key)) {
                queryModels.put(key, relationModel);
            } else {
                return (RelationModel) queryModels.get(key);
            }
        }

        return relationModel;
    }

    public JRelationModel[] getAllRelationModelsFromQuery() {
        if(queryModels.size()==0) return SFT.ZERO_RDB_RELATION_MODEL_ARRAY;
        JRelationModel[] models = new JRelationModel[queryModels.size()];
        int i=0;
        for(Enumeration enu=queryModels.elements(); enu.hasMoreElements(); i++){
            models[i] = (JRelationModel) enu.nextElement();
        }
        return models;
    }

    /**
     * Fails with 2037 when parse holds more keys than query, and otherwise with 2038 at the first
     * parse key that query lacks; both key sets go to the debug log first. For example, parse
     * {A,B} with query {A,B,C} passes, parse {A,B} with query {A} gives 2037, and parse {A,D} with
     * query {A,B} gives 2038.
     */
    public void checkRelationModels() throws DSException {
        if (parseModels.size() > queryModels.size()) {
            if (log.isDebugEnabled()) {
                log.debug("Relation Model from parse:");
                for (Enumeration e = parseModels.keys(); e.hasMoreElements();) {
                    ModelKey key = (ModelKey) e.nextElement();
                    log.debug(key);
                }
                log.debug("Relation Model from parse end");
                log.debug("Relation Model from query:");
                for (Enumeration e = queryModels.keys(); e.hasMoreElements();) {
                    ModelKey key = (ModelKey) e.nextElement();
                    log.debug(key);

                }
                log.debug("Relation Model from query end");
            }

            throw new DSException(2037);
        } else {
            for (Enumeration e = parseModels.keys(); e.hasMoreElements();) {
                ModelKey key = (ModelKey) e.nextElement();
                if (!queryModels.containsKey(key)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Relation Model from parse:");
                        for (Enumeration e1 = parseModels.keys(); e1.hasMoreElements();) {
                            ModelKey key1 = (ModelKey) e1.nextElement();
                            log.debug(key1);
                        }
                        log.debug("Relation Model from parse end");
                        log.debug("Relation Model from query:");
                        for (Enumeration e2 = queryModels.keys(); e2.hasMoreElements();) {
                            ModelKey key1 = (ModelKey) e2.nextElement();
                            log.debug(key1);

                        }
                        log.debug("Relation Model from query end");
                    }
                    throw new DSException(2038);
                }
            }
        }
    }

    /**
     * Scans every FormulaMapping, not only the displayed ones, and keeps those whose inner formula
     * reports isConstant.
     */
    public FormulaMapping[] getConstantFormula() {
        List fmLists = new ArrayList();
        JAttribute temp = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof FormulaMapping) {
                if (((FormulaMapping) temp).getFormula().getFormula().isConstant()) {
                    fmLists.add(((FormulaMapping) temp));
                }
            }
        }
        FormulaMapping[] fms;

        if (fmLists.size() > 0) {
            fms = (FormulaMapping[]) fmLists.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
        } else {
            fms = SFT.ZERO_FORMULAMAPPING_ARRAY;
        }
        return fms;
    }

    /**
     * Lists the output functions' aliases, then appends the where formula's alias last when one is
     * set. For example, two output functions plus a where formula give three names. If the where
     * formula's alias is also a display name, it appears twice.
     */
    public String[] getOutputFunctionMappingNames() {
        FormulaMapping[] outputFM = getOutputFunctions();
        String[] res = null;
        if (getWhereFormula() != null) {
            res = new String[outputFM.length + 1];
        } else {
            res = new String[outputFM.length];
        }
        int size = outputFM.length;
        for (int i = 0; i < size; i++) {
            res[i] = outputFM[i].getAliasName();
        }
        if (getWhereFormula() != null) {
            res[res.length - 1] = getWhereFormula().getAliasName();
        }

        return res;

    }


    /**
     * Returns the first ParameterMapping whose alias matches ignoring case, or null. The
     * assignment inside the condition happens only after the instanceof test passes.
     */
    public ParameterMapping getParameterMappingByAliasNameIgnoreCase(String aliasName) {
        ParameterMapping pm = null;
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            if ((attributes.get(i) instanceof ParameterMapping) && (pm = (ParameterMapping) attributes.get(i)).getAliasName().equalsIgnoreCase(aliasName)) {
                return pm;
            }
        }
        return null;
    }

    /**
     * Keeps the displayed formulas that are not constant; together with getOutputConstantFunctions
     * it splits getOutputFunctions in two.
     */
    public FormulaMapping[] getOutputFunctionWithoutConstantFunction() {
        FormulaMapping[] functions;
        JAttribute temp = null;
        List ferList = new ArrayList();
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            temp = (JAttribute) attributes.get(i);
            if (temp instanceof FormulaMapping) {
                if (StringTools.indexOfStringArrayIngoreCase(this.displayMappingNames, temp.getAliasName()) != -1) {
                    if (!((FormulaMapping) temp).getFormula().getFormula().isConstant()) {
                        ferList.add(temp);
                    }
                }
            }
        }

        if (ferList.size() != 0) {
            functions = (FormulaMapping[]) ferList.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
        } else {
            functions = SFT.ZERO_FORMULAMAPPING_ARRAY;
        }
        return functions;
    }

    /**
     * True as soon as one parse model is an RdbRelationModel that reports isAlias; other model
     * types never count.
     */
    public boolean useAsName() {
        boolean res = false;
        int size;
        RelationModel[] rms = getAllRelationModelsFromParse();
        size = rms.length;
        for (int i = 0; i < size; i++) {
            if ((rms[i] instanceof RdbRelationModel) && ((RdbRelationModel) rms[i]).isAlias()) {
                res = true;
                break;
            }
        }
        return res;
    }

    public boolean isUserDefineSQLStatement() {
        return userDefineSql;
    }

    public void setUserDefineSQLStatement(boolean userDefineSql) {
        this.userDefineSql = userDefineSql;
    }

    /**
     * Unlike addRelationModelFromParse, this overwrites any model already under the key and has no
     * null check of its own, so Hashtable rejects a null key or model.
     */
    public void addUsedRelationModel(ModelKey key, RelationModel relationModel) {
        parseModels.put(key, relationModel);
    }

    /**
     * Filters getOutputFunctions for constant formulas, keeping their attribute order.
     */
    public FormulaMapping[] getOutputConstantFunctions() {
        FormulaMapping[] functions = getOutputFunctions();
        if (functions == null)
            return SFT.ZERO_FORMULAMAPPING_ARRAY;
        ArrayList constantFunctions = new ArrayList();
        for (int i = 0; i < functions.length; i++) {
            if (functions[i].getFormula().getFormula().isConstant())
                constantFunctions.add(functions[i]);
        }
        FormulaMapping[] results = new FormulaMapping[constantFunctions.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = (FormulaMapping) constantFunctions.get(i);
        }
        return results;
    }

    public void setIsOOJDBC(boolean isOOJDBC) {
        this.isOOJDBC = isOOJDBC;
    }

    public boolean isOOJDBC() {
        return isOOJDBC;
    }

    public IExpression getWhereFormulaExpression() {
        return whereFormulaExpression;
    }

    public void setWhereFormulaExpression(IExpression whereFormulaExpression) {
        this.whereFormulaExpression = whereFormulaExpression;
    }

    @Override
    public String toString() {
        // Prints every attribute on its own line, then each display name followed by ", ".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("All JAttributes(");
        sb.append(StringTools.ENTER_STRING);
        JAttribute jat = null;
        int size = attributes.size();
        for(int i=0; i<size; i++){
            jat = (JAttribute) attributes.get(i);
            sb.append(jat.toString());
            sb.append(StringTools.ENTER_STRING);
        }
        sb.append(")");
        sb.append(StringTools.ENTER_STRING);
        sb.append("Desplay Jattributes(");
        sb.append(StringTools.ENTER_STRING);
        String[] displayname = getDisplayMappingNames();

        for(String dn: displayname){
            sb.append(dn);
            sb.append(", ");
        }
        sb.append(")");
        sb.append(StringTools.ENTER_STRING);
        sb.append("]");
        sb.append(StringTools.ENTER_STRING);

        return sb.toString();
    }

    /**
     * Returns the first attribute in insertion order that matches. A data field matches when its
     * name and its relation model's name both equal the arguments ignoring case; a JFieldMapping
     * matches on its alias alone. One attribute can be tested by both checks.
     */
    public JAttribute getElementByName(RelationModel model, String name) {
        JAttribute jat = null;
        int size = attributes.size();
        for(int i=0; i<size; i++){
            jat = (JAttribute) attributes.get(i);
            if (jat instanceof JDSDataField) {
                if(((JDSDataField)jat).getName().equalsIgnoreCase(name) && ((JDSDataField)jat).getRelationModel().getName().equalsIgnoreCase(model.getName())) {
                    return jat;
                }
            }
            if (jat instanceof JFieldMapping) {
                if (((JFieldMapping)jat).getAliasName().equalsIgnoreCase(name)) {
                    return jat;
                }
            }
        }
        return null;
    }

    /**
     * Returns every attribute that is not a ParameterMapping, in insertion order.
     */
    public JAttribute[] getAllElementsExceptParameters(){
        List attJats = new ArrayList();
        JAttribute jat = null;
        int size = attributes.size();
        for(int i=0; i<size; i++){
            jat = (JAttribute) attributes.get(i);
            if (jat instanceof ParameterMapping) {
                continue;
            } else {
                attJats.add(jat);
            }
        }

        return (JAttribute[]) attJats.toArray(SFT.ZERO_JATTRIBUTE_ARRAY);
    }

    /**
     * An RdbRelationModel is compared by alias name and any other model by plain name, ignoring
     * case. The runtime class names must also be identical, so a subclass instance never matches
     * its parent.
     */
    public boolean containsRelationModelInParse(RelationModel jrm){
        for (Enumeration en = parseModels.elements(); en.hasMoreElements();) {
            RelationModel model = (RelationModel) en.nextElement();
            String modelName = model instanceof RdbRelationModel ? model.getAliasName() : model.getName();
            String jRMName = jrm instanceof RdbRelationModel ? jrm.getAliasName() : jrm.getName();

            if(modelName.equalsIgnoreCase(jRMName) &&
                    model.getClass().getName().equals(jrm.getClass().getName()))
                return true;
        }

        return false;
    }

    /**
     * The lookup is exact-case, unlike the attribute lookups in this class.
     */
    public boolean containsAliasRelationModelInParse(String aliasName) {
        return aliasModels.containsKey(aliasName);
    }

    /**
     * Throws only when the name is blank and the model is null at the same time. A name seen
     * before keeps its first model, which is returned instead of the argument.
     */
    public RelationModel addAliasRelationModelFromParse(String name, RelationModel relationModel) {
        if (StringTools.isEmptyStringWithTrim(name) && relationModel == null) {
            throw new RuntimeException("RelationModel name is null or relationModel is null!");
        } else {
            if (!aliasModelNames.contains(name)) {
                aliasModelNames.add(name);
                aliasModels.put(name, relationModel);
            } else {
                return (RelationModel) aliasModels.get(name);
            }
        }
        return relationModel;
    }

    /**
     * Returns the models in the order their names were first registered.
     */
    public RelationModel[] getAllAliasRelationModels() {
        if (aliasModelNames.size() != 0) {
            RelationModel[] rms = new RelationModel[aliasModelNames.size()];
            int size = rms.length;
            for (int i = 0; i < size; i++) {
                rms[i] = (RelationModel) aliasModels.get(aliasModelNames.get(i));
            }
            return rms;
        }
        return SFT.ZERO_RELATION_MODEL_ARRAY;
    }

    //返回的二维数组是 对应于别名关系模型列表中，分别是某一别名关系模型中所对应的数据字段
    public AliasFieldMapping[][] getAllAliasFieldMappingDispenseRelationModels() {
        // Buckets each alias field mapping by the identity of its data field's record model
        // against the alias models. Row k holds the mappings of model k, in mapping order. For
        // example, models [M1,M2] with mappings on M2, M1 and M2 give [[m2],[m1,m3]]. Mappings
        // whose model is not registered are left out.
        AliasFieldMapping[] afms = getAllAliasFieldMapping();
        RelationModel[] rms = getAllAliasRelationModels();
        List[] relationAfmList = new List[rms.length];
        for (int i = 0, size = relationAfmList.length; i < size; i++) {
            relationAfmList[i] = new ArrayList();
        }

        for (int j = 0, count = afms.length; j < count; j++) {
            for (int k = 0, count2 = rms.length; k < count2; k++) {
                if (afms[j].getDataField().getRecordModel() == rms[k]) {
                    relationAfmList[k].add(afms[j]);
                }
            }
        }

        AliasFieldMapping[][] results = new AliasFieldMapping[rms.length][];
        for (int i = 0, size = results.length; i < size; i++) {
           results[i] = (AliasFieldMapping[]) relationAfmList[i].toArray(SFT.ZERO_ALIASFIELDMAPPING_ARRAY);
        }
        return results;
    }

    /**
     * Returns the names in registration order, matching the row order of
     * getAllAliasRelationModels.
     */
    public String[] getAllAliasRelationModelNames() {
        return (String[]) aliasModelNames.toArray(SFT.ZERO_STRING_ARRAY);
    }


    /**
     * Compares upper-cased aliases, so it finds the same entries as add's duplicate check.
     */
    public boolean isContainsIgnoreCase(String aliasName) {
        boolean result = false;
        aliasName = aliasName.toUpperCase();
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            if (((JAttribute) attributes.get(i)).getAliasName().toUpperCase().equals(aliasName)) {
                result = true;
                break;
            }

        }
        return result;
    }


    /**
     * Returns the alias of every FormulaMapping in insertion order, the where formula included.
     */
    public String[] getAllFormulaMappingNames(){
        String[] allFormulaNames = null;
        JAttribute ja = null;
        List allFormulaList = new ArrayList();
        int size = attributes.size();
        for (int i = 0; i < size; i++) {
            ja = (JAttribute) attributes.get(i);
            if(ja instanceof FormulaMapping){
                allFormulaList.add(ja.getAliasName());
            }
        }
        if (allFormulaList.size() != 0) {
            allFormulaNames = (String[]) allFormulaList.toArray(SFT.ZERO_STRING_ARRAY);
        } else {
            allFormulaNames = SFT.ZERO_STRING_ARRAY;
        }
        return allFormulaNames;
    }


	public int getQlfOpt() {
		return qlfOpt;
	}

	public void setQlfOpt(int qlfOpt) {
		this.qlfOpt = qlfOpt;
	}

	/**
	 * A static field, so every container reads the same value, and setting it affects later
	 * updateColDescWithNonCutData calls in every instance.
	 */
	public static int IntValueForNoCutData = 0;

    /**
     * Sets the precision of every data field, displayed or not, to IntValueForNoCutData; each
     * JDSDataField must be a DSDataField for the cast to succeed.
     */
    public void updateColDescWithNonCutData() {
        JDSDataField[] allDBFields = getAllDBFields();
        if (allDBFields != null && allDBFields.length > 0) {
            for (int i = 0, size = allDBFields.length; i < size; i++) {
                DSDataField field = (DSDataField) allDBFields[i];
                field.setPrecision(IntValueForNoCutData);
            }
        }
    }

    private boolean prepareSelColIndexs = false;

    public void setPrepareSelColIndexs(boolean prepareSelColIndexs) {
        this.prepareSelColIndexs = prepareSelColIndexs;
    }

    public boolean isPrepareSelColIndexs() {
        return this.prepareSelColIndexs;
    }

    /**
     * True exactly when execution infos are set, which is the same condition that makes
     * getRelationModelsForExe build from them.
     */
    public boolean isMixQuery() {
    		return executionInfos != null;
    }

}
