/*
 * A query task whose result comes from the buffered data of a component filter query rather than
 * from running its own engine. The constructor takes the relation from the query's buffer. It then
 * applies the component filter, if any, with parameters replaced by their values, and caches both
 * the filtered relation and a row ID over it. Fetch status and constant formula values are
 * borrowed from the task it depends on. doTask and onClose do nothing, so all the work happens at
 * construction.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.TopNRelationData;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataWrapper;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataservice.api.DataServiceConfig;

/**
 * 继承的过滤器QueryTask
 */
public class InheritCfqTask extends AQueryTask{

    /**
     * Query whose buffer supplies the data and whose filter and max-records option are applied.
     */
    ComponentFilterQuery cfq;
    /**
     * Row ID created from the filtered relation; its size is the total record count.
     */
    IRowID rowID;
    /**
     * Task whose fetch state and constant formula values this task mirrors.
     */
    AQueryTask dependTask;
    /**
     * Relation after the component filter, or the unfiltered buffer relation when there is no
     * filter.
     */
    private IRelationData filteredRelation;

    public InheritCfqTask(ComponentFilterQuery cfq,DataEngineOption opt,AQueryTask dependTask, JQuery query, DataServiceConfig config) throws DSException{
        super("InheritCfqTask",cfq,opt,config);
        this.cfq = cfq;
        this.dependTask = dependTask;
        long inst = System.currentTimeMillis();
        // Elapsed time for getting the buffer data is logged only when outline logging is on.
        JDbBufferData relationData = cfq.getDbBufferDataFactory().getJDbBufferData();
        if(log.isOutlineEnabled()) {
            log.outline(" DbBufferDataFactory().getJDbBufferData() use " + (System.currentTimeMillis() - inst) + " ms");
        }

        IRelationData r = null;
        // The buffer data is unwrapped to its relation. Anything that is not a wrapper is cast to
        // DbBufferDataImpl.
        if(relationData instanceof DbBufferDataWrapper){
            r = ((DbBufferDataWrapper) relationData).getRd();
        }else{
            r = ((DbBufferDataImpl)relationData).getRd();
        }

        if(cfq.getComponentFilter() != null) {
            //首先将传入的Query中的参数替换成参数的值
            IExpression exp = ExpressionToolKit.changeParam2Constant(cfq.getComponentFilter(), cfq.getParameterValues().getParameterDescriptions());
            JRelationMetaData metaData = r.getMetaData();
            AttributeContainer attrSet = new AttributeContainer();
            // Metadata attributes are numbered from 1, so column i is read at i + 1.
            for (int i = 0; i < metaData.getColumnCount(); i++) {
                attrSet.add(metaData.getAttribute(i + 1));
            }

            SpecialFields specialFields;
            // Special fields come from a raw data query when the query is one. Any other query is
            // cast to JHDSQuery.
            if(query instanceof JRawDataQuery){
                specialFields = ((JRawDataQuery)query).getSpecialFields();
            }else{
                specialFields = ((JHDSQuery)query).getSpecialFields();
            }
            filteredRelation = RelationConditionTool.getInstance(exp, attrSet, this.query.getJavaFormula(), specialFields).doAction(r);
        }else{
            filteredRelation = r;
        }

        // The row ID is taken from the final relation, so getTotalRecord counts rows after
        // filtering.
        rowID = filteredRelation.createRowID();
    }


    @Override
    protected DbValue[] getConstantFormulaValues() {
        return dependTask.getConstantFormulaValues();
    }

    @Override
    //继承参考任务卡状态应该与参考任务卡状态相同
    public FetchMessage getFetchMessage() throws DSException, JRStopEngineException {
        return dependTask.getFetchMessage();
    }

    @Override
    protected void doTask() throws DSException, JRStopEngineException{
        //什么也不执行
    }

    @Override
    protected void onClose() throws DSException {
        //关闭的时候什么也不执行
    }


    @Override
    protected Object getCrroectResult() throws DSException, JRStopEngineException {
        // A max-records value of -1 means no limit, and the whole filtered relation is returned.
        // Otherwise it is wrapped to return at most that many rows; for example, 100 keeps the
        // first 100.
        if(cfq.getQueryOption().getMaxRecords() == -1){
            return filteredRelation;
        }else{
            return new TopNRelationData(filteredRelation,((int)cfq.getQueryOption().getMaxRecords()));
        }
    }

    public int getTotalRecord(){
        try {
            // A failure while counting reports 0 records instead of throwing.
            return rowID.size();
        } catch (DSException e) {
            return 0;
        }
    }
}
