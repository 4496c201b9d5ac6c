/*
 * Runs one query whose relation expression tree reads data fetched from web service instance
 * sources, then exposes the result through a LocalConvertRelationData wrapper. The constructor
 * builds that wrapper with its row limit, its encoding pattern and, when asked, an extra
 * fetch-time column; any failure there is held back until execute(). execute() fetches the leaf
 * relation data per schema and instance source, evaluates the tree bottom-up with operator
 * executors, and attaches the result to the wrapper. On cancellation, timeout or an escaping
 * exception it attaches an empty pool instead. cancel() may arrive from another thread: it sets a
 * volatile flag that execute polls and cancels whichever executors are running, while
 * closeResource releases the data under a lock.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.RelationOpExecutorFactory;
import com.mirevo.dataservice.expression.executor.XMLQueryExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.LocalConvertRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;
import com.mirevo.webservice.policy.PolicyMap;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.XMLDataSourceQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ExtendedDataProviderimpl;
import jet.dataengine8.core.queryengine.transform.WebServiceDataSourceQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.JetUConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.webservice.policy.JetUPolicyMap;

import org.w3c.dom.Element;

public final class WebServiceDataSourceQueryEngineImpl extends AQueryEngine implements XMLDataSourceQueryEngine {
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Same object handed to the superclass; it is kept here with its web-service type for the
     * getters used below, such as instance sources, input elements and security infos.
     */
    private WebServiceDataSourceQueryInfo info;

    /* set when the query is cancelled. */
    private volatile boolean cancelled = false;

    /**
     * Filled once in the constructor and passed to every operator executor that evaluateExpression
     * creates.
     */
    private IExpressionExecutorEnv executorEnv;
    /**
     * Maps each relation model to its fetched relation data; kept after execute so closeResource
     * can close every entry.
     */
    private Map resultSets;
    /**
     * Non-null only while fetchResultSets runs, so onCancel can reach the executor that is
     * currently fetching.
     */
    private XMLQueryExecutor[] executors;
    /**
     * Holds the most recently created operator executor, which is the one cancel forwards to.
     */
    private IRelationOperatorExecutor operatorExecutor;

    /**
     * Set only when maxDuration is positive; timeoutStart records when execute began counting.
     */
    private boolean timeoutEnabled;
    private long timeoutStart;

    /**
     * A constructor failure is stored here and thrown from execute, because the constructor
     * declares no checked exception.
     */
    private DSException pendingError;

    public WebServiceDataSourceQueryEngineImpl(WebServiceDataSourceQueryInfo info, DataServiceConfig dsConfig) {
        super(info, dsConfig);
        this.info = info;
        if (log.isDebugEnabled()) {
            log.debug(name() + " WebServiceDataSourceQueryEngineImpl construction.");
        }

        // The environment copies formula values, the attribute container, options and special
        // fields from the query info.
        executorEnv = new IExpressionExecutorEnv();
        executorEnv.setConstantFormulaValues(info.getConstantFormulaValues());
        executorEnv.setContainer(info.getAttributeContainer());
        executorEnv.setJavaFormula(info.getJavaFormula());
        executorEnv.setOptions(info.getOptions());
        executorEnv.setSpecialFields(info.getSpecialFields());

        // If the expression fails, metaData stays null and the wrapper below is still built, but
        // pendingError stops execute before it is used.
        JRelationMetaData metaData = null;
        String expString = null;
        try {
            IRelationExpression reExp = queryInfo.getRelationExpression();
            expString = reExp.toExpString();
            metaData = reExp.getResultMetaData();
        } catch (ConditionException e) {
            isError = true;
            pendingError = new DSException(11314, e);
        }

        log.info(1020, new Object[]{expString});

        // The row limit comes from maxRows and maxRecords combined through the inherited min
        // helper.
        long limit = min(this.info.getOptions().getMaxRows(), this.info.getOptions().getMaxRecords());
        int endPattern = encodingPattern();
        // With a system refresh time, one attribute built from the fetch-time column descriptor is
        // appended to the expression's metadata, so the wrapper has one more column than the tree
        // yields; execute fills it later.
        if (info.getNeedSystemRefreshTime()) {
            try {
                DbColDesc colDes = createColDescForFetchTime(metaData);
                JAttribute[] ai = new JAttribute[1];
                for (int i = 0; i < 1; i++) {
                    ai[i] = createJAttribue(colDes, false);
                }
                metaData = new RelationMetaData(metaData, new RelationMetaData(ai));
            } catch (Exception e) {
                isError = true;
                pendingError = new DSException(11314, e);
            }
        }
        // The wrapper exists from here on, but its real data is attached only by execute or by
        // addEmptyRealData.
        relationData = new LocalConvertRelationData(this.info.getTimeZone(), metaData, limit, endPattern);
    }

    @Override
    public void close() throws DSException {
        closeResource();
    }

    @Override
    public int type() {
        return 0;
    }

    @Override
    public void execute() throws DSException {
        if (log.isDebugEnabled()) {
            log.debug(name() + " execute() begin...");
        }
        // The deferred constructor error is rethrown on every call, so evaluation never runs with
        // missing metadata.
        if (pendingError != null) {
            throw pendingError;
        }

        // Stamps this run's fetch date and time before any data is read.
        clear();
        fetchMessage.setFetchStartTime(System.currentTimeMillis());
        long timeOutValue = info.getOptions().getMaxDuration();
        // A value of -1 or 0 leaves timeouts off; with 5000, isTimeOut turns true once more than
        // 5000 ms have passed since timeoutStart.
        if (timeOutValue != -1L && timeOutValue > 0) {
            timeoutEnabled = true;
            timeoutStart = System.currentTimeMillis();
        }
        // Stays true until real data is attached, so an exception escaping the try still leaves an
        // empty result in the wrapper.
        boolean cleanup = true;
        try {
            resultSets = fetchResultSets();
            // Cancellation and timeout are checked after the fetch, because the fetch can take
            // most of the run time.
            if (cancelled) {
                finishEmpty();
                return;
            }
            if (isTimeOut()) {
                timeOutHandle();
                return;
            }
            // Returns null when the tree evaluation stopped on cancel or timeout, which is handled
            // as an empty result.
            IRelationData data = evaluateExpression(resultSets, queryInfo.getRelationExpression());
            if (data == null) {
                finishEmpty();
                return;
            }
            IExpression exp = queryInfo.getRelationExpression();
            if (ExpressionToolKit.isSingleRelationExp(exp.expressionType()) && OperatorToolKit.isExtend(((ISingleRelationExpression) exp).getOperator().operatorType())) {
                /*
                 * extend must passed all data, so swap them first!!!
                 */
                ResultSetAdapterRelationData swapData = new ResultSetAdapterRelationData(data);
                // The pool is keyed by the result's own attributes and may spill to the configured
                // disk store.
                AttributeContainer container = new AttributeContainer();
                JAttribute[] attributes = ((RelationMetaData) data.getMetaData()).getAttributes();
                for (int i = 0; i < attributes.length; i++) {
                    container.add(attributes[i]);
                }
                RelationOption option = new RelationOption(queryInfo.getOptions(), attributes, specialFields);
                option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
                Relation4ResultSetPool pool = new Relation4ResultSetPool(container, option);
                pool.fetchData(swapData);
                // The source data is closed once copied; from here on the pool stands in for it.
                data.close();
                data = pool;
            }

            // Checked again because copying into the pool can be long.
            if (cancelled) {
                finishEmpty();
                return;
            }
            if (isTimeOut()) {
                timeOutHandle();
                return;
            }
            // The fetch-time values come from the fetch start time, laid out by the wrapper's
            // metadata, which already holds the extra column.
            if (queryInfo.getNeedSystemRefreshTime()) {
                DbValue[] dbValues = createDbVavalueForFetchTimeByExistingRMD(fetchMessage.getFetchStartTime(), relationData.getMetaData());
                ExtendedDataProviderimpl dataProvider = new ExtendedDataProviderimpl(dbValues);
                data = new ExtendableRelationData("extendFetchTime", data, relationData.getMetaData(), dataProvider);
            }
            ((LocalConvertRelationData) relationData).setRealData(data);
            // Real data is attached, so finally must not overwrite it with an empty pool.
            cleanup = false;
        } catch (ConditionException e) {
            // ConditionException is turned into DSException code 0; finally still runs first.
            throw new DSException(0);
        } finally {
            if (cleanup) {
                finishEmpty();
            }
            // Fetch statistics are recorded on every path, including failures.
            fetchMessage.setFetchEndTime(System.currentTimeMillis());
            fetchMessage.setIoTime(0); // XML data source don't have io time
            fetchMessage.setSqlStatement("XML data source have no sqlStatement");
            // relationData is null here when closeResource has run, because that method sets it to
            // null.
            if (relationData == null) {
                fetchMessage.setTotalFetchedRecord(0);
                fetchMessage.setTotalRecord(0);
            } else {
                try {
                    // The count is taken by creating a relation over the wrapper and reading its
                    // size; the relation is closed at once, and any DSException records 0.
                    ARelation rl = relationData.createRelation();
                    int count = rl.size();
                    rl.close();
                    fetchMessage.setTotalFetchedRecord(count);
                    fetchMessage.setTotalRecord(count);
                } catch (DSException e) {
                    fetchMessage.setTotalFetchedRecord(0);
                    fetchMessage.setTotalRecord(0);
                }
            }

            // Each AggregationKey collected in fetchMessage has its value copied into the query's
            // extender.
            if (fetchMessage.hasSpecialT2()) {
                Vector tx = fetchMessage.getSpecialT2();
                int size = tx.size();
                for (int i = 0; i < size; i++) {
                    AggregationKey key = (AggregationKey) tx.get(i);
                    queryInfo.getExtender().addSpecialT2Value(key, fetchMessage.getSpecialT2Value(key));
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(name() + " execute() end.");
        }
    }


    /**
     * maxDuration is read again on each call; for example a start of 1000, a current time of 7001
     * and a duration of 6000 give 6001 > 6000, so true.
     */
    private boolean isTimeOut() {
        if (timeoutEnabled) {
            long timeout = info.getOptions().getMaxDuration();
            if (System.currentTimeMillis() - timeoutStart > timeout) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the attribute container for the first data source field or alias mapping whose alias
     * resolves to a universe connection, and returns that connection's encoding pattern.
     */
    private int encodingPattern() {
        String jtName = info.getDataSourceName();
        JetUConnection jetUConn = null;
        JAttribute[] attrs = info.getAttributeContainer().getAllElements();
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i] instanceof JDSDataField || attrs[i] instanceof AliasFieldMapping) {

                jetUConn = ExpressionToolKit.getJetUConnectionByField(info.getUniverse(), jtName, attrs[i].getAliasName());

            }
            if (jetUConn != null) {
                break;
            }
        }
        return jetUConn.getEncodingPattern();
    }

    private void finishEmpty() {
        addEmptyRealData();
    }

    /**
     * Builds a RelationPool with the wrapper's metadata, so the fetch-time column is included, and
     * marks it finished so readers see zero rows; if that fails, rf stays null and null is
     * attached.
     */
    private void addEmptyRealData() {
        RelationPool rf = null;
        try {
            JRelationMetaData metData = info.getRelationExpression().getResultMetaData();
            metData = relationData.getMetaData();
            rf = new RelationPool("", metData);
            rf.appendFinished();
        } catch (ConditionException | DSException e) {
            // ignored
        }
        ((LocalConvertRelationData) relationData).setRealData(rf);

    }

    /**
     * Handles a timeout by setting an empty result.
     */
    protected void timeOutHandle() {
        // Timeout gets the same empty result as cancellation.
        addEmptyRealData();
    }

    /**
     * @param nodeMap    Type of java.util.Map.Mapping between expression and relationDatas.
     * @param expression the relation expression
     */
    private IRelationData evaluateExpression(Map nodeMap, IRelationExpression expression) throws DSException, ConditionException {
        // Post-order recursion: leaves are looked up by record model, and inner nodes evaluate
        // their children first (left before right), then build an operator executor over the child
        // data.
        int expType = expression.expressionType();
        IRelationData result = null;
        if (ExpressionToolKit.isRelationModelExp(expType)) {
            // Yields null when the map holds no entry for this model.
            result = (IRelationData) nodeMap.get(((XMLRelationModelExpressionImpl) expression).getRecordModel());
        } else if (ExpressionToolKit.isBinaryExp(expType)) {
            IBinaryRelationExpression binaryExp = (IBinaryRelationExpression) expression;
            IRelationData leftData = evaluateExpression(nodeMap, binaryExp.getExpression1());
            IRelationData rightData = evaluateExpression(nodeMap, binaryExp.getExpression2());
            // A null child from a cancelled or timed-out branch meets this check too, so null
            // propagates to the root.
            if (cancelled || isTimeOut()) {
                result = null;
            } else {

                // Each node replaces operatorExecutor, so cancel always reaches the executor of
                // the node being evaluated now.
                operatorExecutor = RelationOpExecutorFactory
                        .getBinaryRelationOpExecutor((IBinaryRelationOperator) binaryExp.getOperator(), "anonymous", leftData, rightData,
                                binaryExp.getResultMetaData(), executorEnv);

                result = operatorExecutor.execute();
            }
        } else if (ExpressionToolKit.isSingleExp(expType)) {
            ISingleRelationExpression singleExp = (ISingleRelationExpression) expression;
            IRelationData srcData = evaluateExpression(nodeMap, singleExp.getExpression());
            if (cancelled || isTimeOut()) {
                result = null;
            } else {
                operatorExecutor = RelationOpExecutorFactory
                        .getSingleRelationOpExecutor((ISingleRelationOperator) singleExp.getOperator(), "anonymous", srcData,
                                singleExp.getResultMetaData(), executorEnv);
                result = operatorExecutor.execute();
            }
        } else {
            assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
        }
        return result;
    }


    /**
     * Fetches the result sets of all relation models from the web service instance sources.
     *
     * @return mapping between expression and relaionDatas
     * @throws DSException
     */
    private Map fetchResultSets() throws DSException {
        // Models arrive in leaf order from the expression tree, left before right.
        TransformRelationModel[] tarModels = collectModels();
        JRelationalSchema[] schemas = info.getRelationalSchemas();
        // v1 holds the models not yet assigned and v2 collects the ones the current schema lacks.
        Vector v1 = new Vector();
        Vector v2 = new Vector();
        TransformRelationModel trm = null;
        for (int i = 0; i < tarModels.length; i++) {
            v1.addElement(tarModels[i]);
        }
        Vector[] v = null;
        int waNum = schemas.length;
        v = new Vector[waNum];
        // Each model goes to the first schema that defines its name, and the rest carry over; for
        // models A and B, with schema 0 defining B and schema 1 defining A, v[0] is [B] and v[1]
        // is [A], and a model no schema defines is dropped.
        for (int i = 0; i < waNum; i++) {
            JRelationalSchema sc = schemas[i];
            v[i] = new Vector();
            for (int j1 = 0; j1 < v1.size(); j1++) {
                trm = (TransformRelationModel) v1.elementAt(j1);
                JRelationModel model = sc.getRelationModel(trm.getName());
                if (model != null) {
                    v[i].addElement(trm);
                } else {
                    v2.addElement(trm);
                }
            }
            v1.clear();
            for (int j1 = 0; j1 < v2.size(); j1++) {
                v1.addElement(v2.elementAt(j1));
            }
            v2.clear();
        }
        Map result = new HashMap();
        XMLInstanceSource[] dataSources = info.getInstanceSource();
        //policyMap
        JetUConnection jetUConn = null;
        // The connection comes from the first database field whose alias resolves in the universe;
        // it supplies the policy map and the WSDL version for every instance source.
        JDSDataField[] jdsFields = info.getAttributeContainer().getAllDBFields();
        for (int i = 0; i < jdsFields.length; i++) {
            jetUConn = (JetUWebServiceConnection) ExpressionToolKit.getJetUConnectionByField(info.getUniverse(),
                    info.getDataSourceName(), jdsFields[i]
                            .getAliasName());
            if (jetUConn != null) {
                break;
            }
        }

        JetUPolicyMap juPolicyMap = ((JetUWebServiceConnection) jetUConn).getJetUPolicyMap();
        PolicyMap policyMap = null;
        // policyMap stays null when the connection has no policy map.
        if (juPolicyMap != null) {
            policyMap = juPolicyMap.getPolicyMap();
        }
        String version = ((JetUWebServiceConnection) jetUConn).getWsdlVersion();
        //htSecurityInfo
        Hashtable htSecurityInfos = info.getSecurityInfos();
        Element[][] inputElements = info.getInputElements();
        // Published before the loop so onCancel can cancel the executor of the source in progress.
        executors = new XMLQueryExecutor[dataSources.length];
        for (int i1 = 0; i1 < dataSources.length; ++i1) {
            // Bucket i, built from schema i above, supplies the models for instance source i, and
            // inputElements[i] belongs to the same source.
            TransformRelationModel[] tmpModels = (TransformRelationModel[]) v[i1].toArray(new TransformRelationModel[0]);
            HashMap map = new HashMap();
            for (int j = 0; j < tmpModels.length; j++) {
                JAttribute[] tmpJa = tmpModels[j].getAttributes();
                // Each model gets its own RelationOption over its attributes, with the shared disk
                // store.
                RelationOption ro = new RelationOption(queryInfo.getOptions(), tmpJa, specialFields);
                ro.setDiskStore(dsConfig.getResourceStore().getDiskStore());
                map.put(tmpModels[j], ro);
            }
            XMLQueryExecutor queryExecutor = new XMLQueryExecutor(map);
            executors[i1] = queryExecutor;
            if (log.isDebugEnabled()) {
                log.debug(name() + "  handleXmlExp(): " + "for instanceSource[" + i1 + "]: " + dataSources[i1] + ", transModels: "
                        + v[i1] + ", inputElements: " + inputElements + ", policyMap: " + policyMap + ", htSecurityInfos = " + htSecurityInfos
                        + ", version = " + version
                );

            }

            // putAll means an entry from a later source replaces an earlier one with an equal key.
            result.putAll(queryExecutor
                    .getAllResultSets(tmpModels, dataSources[i1], inputElements[i1], policyMap, htSecurityInfos, version));
            // Cleared after its fetch so a later cancel skips an executor that has finished.
            executors[i1] = null;
        }

        executors = null;
        return result;
    }

    private TransformRelationModel[] collectModels() {
        IRelationExpression exp = info.getRelationExpression();
        List expList = new ArrayList();
        collectRelationModelExpressions(expList, exp);

        int size = expList.size();

        TransformRelationModel[] models = new TransformRelationModel[size];
        for (int i = 0; i < size; ++i) {

            // Every collected expression is a leaf model expression, so its record model is cast
            // and validated here.
            XMLRelationModelExpressionImpl modelExp = (XMLRelationModelExpressionImpl) expList.get(i);
            JRelationModel rlModel = modelExp.getRecordModel();
            assert rlModel instanceof TransformRelationModel;
            models[i] = (TransformRelationModel) rlModel;
            validateModel(models[i]);
        }

        return models;
    }

    /*
     * Checks that all data fields needed by the mapping rules still exist.
     */
    private void validateModel(TransformRelationModel rlModel) {
        // Apart from dump(), the checks in this method are assert statements, so they take effect
        // only when the JVM runs with assertions enabled.
        rlModel.dump();
        ITransformToRelation transform = rlModel.getTransformToRelation();
        TransformDataField[] datafields = rlModel.getTransformDataFields();
        assert transform.getType() == 1;
        XmlTransformToRelation xmlTransform = (XmlTransformToRelation) transform;

        XmlTransformToRelationRule[] rules = xmlTransform.getXmlTransformRules();
        for (int i = 0; i < rules.length; ++i) {
            IXmlMappingRule[] mappings = rules[i].getXmlMappingRules();
            // Each rule must hold one mapping per data field, and every mapping target must name a
            // field the model defines.
            assert mappings.length == datafields.length;
            for (int j = 0; j < mappings.length; ++j) {
                JDataField field = rlModel.getDataField(mappings[j].getXmlTransformTarget().getTransformDataFieldName());
                assert field != null;
            }
        }
    }

    /**
     * Walks the tree in the same order as evaluateExpression and adds each leaf model expression
     * to result, so a model used twice appears twice.
     */
    private final void collectRelationModelExpressions(List result, IRelationExpression expr) {
        int exprType = expr.expressionType();

        assert ExpressionToolKit.isRelationExp(exprType);
        // relation model expression type
        if (exprType == 229440) {
            result.add(expr);
        } else if (ExpressionToolKit.isBinaryExp(exprType)) {
            collectRelationModelExpressions(result, ((IBinaryRelationExpression) expr).getExpression1());
            collectRelationModelExpressions(result, ((IBinaryRelationExpression) expr).getExpression2());
        } else if (ExpressionToolKit.isSingleExp(exprType)) {
            collectRelationModelExpressions(result, ((ISingleRelationExpression) expr).getExpression());
        } else {
            assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
        }
    }


    /**
     * Uses the current time for both the fetch message and the special fields, as SQL Date and
     * Time values.
     */
    private final void clear() {
        fetchMessage.setFetchDate(System.currentTimeMillis());
        fetchMessage.setFetchTime(System.currentTimeMillis());
        specialFields.setFetchDate(new DbDate(new Date(new java.util.Date().getTime())));
        specialFields.setFetchTime(new DbTime(new Time(new java.util.Date().getTime())));
    }

    /**
     * Only closeResource synchronizes on this object in this class.
     */
    private Object lock = new Object();

    @Override
    public void closeResource() throws DSException {
        if (log.isDebugEnabled()) {
            log.debug(name() + " closeResource() begin...");
        }
        synchronized (lock) {
            // The wrapper is closed only if still open and is then dropped; every fetched relation
            // data is closed as well.
            if (relationData != null && !relationData.isClosed()) {
                relationData.close();
            }
            relationData = null;
            if (resultSets != null) {
                for (IRelationData r : (Collection<IRelationData>) resultSets.values()) {
                    r.close();
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(name() + "  closeResource() end.");
        }
    }

    @Override
    public void cancel(CancelEvent ce) throws DSException {
        // The flag is set before the executors are cancelled, so execute's own checks stop it even
        // when no executor is running yet.
        this.cancelEvent = ce;
        this.cancelled = true;
        onCancel(ce);
    }

    private void onCancel(CancelEvent ce) throws DSException {
        // Read into a local because fetchResultSets sets the field to null when it finishes, which
        // could otherwise happen between the null check and the loop.
        XMLQueryExecutor[] executors = this.executors;
        if (executors != null) {
            for (int i = 0; i < executors.length; i++) {
                if (executors[i] != null) {
                    executors[i].cancel();
                }
            }
        }
        // Only the most recent operator executor is reachable, and it is the one currently
        // evaluating.
        if (operatorExecutor != null) {
            operatorExecutor.cancel(ce);
        }
    }

    /**
     * the method which identified for the current object, for debugging purpose.
     */
    public String name() {
        // Defaults are used when info is null or a getter throws; with info null the result is
        // "WebServiceDataSourceQueryEngineImpl(dataSourceName:/queryName:/rid:-1)".
        String dataSourceName = "";
        String queryName = "";
        int rid = -1;
        if (info != null) {
            // Throwable is caught so building a log label can never break the caller.
            try {
                dataSourceName = info.getDataSourceName();
                queryName = info.getQueryName();
                rid = info.getRawDataId();
            } catch (Throwable e) {
                // ignored
            }
        }

        return "WebServiceDataSourceQueryEngineImpl(dataSourceName:" + dataSourceName + "/queryName:" + queryName + "/rid:" + rid + ")";

    }
}
