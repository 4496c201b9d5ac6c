/*
 * A query task that runs an iterative query engine over the result of the task it depends on. The
 * constructor reads the dependency's result and builds the engine from it. It also keeps the
 * original, non-iterative result: for a chain of iterative tasks, this is carried from the first
 * task. doTask runs the engine between cancellation checks, logging start and end. The result is
 * read from the engine once and cached, and cancel and close are forwarded to the engine.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.impl.IterativeQueryEngine;
import jet.dataservice.api.DataServiceConfig;

public class IterativeQueryTask extends ADependentQueryTask{
    private final JIterativeQuery iterativeQuery;
    private JQueryEngine queryEngine;
    private IRelationData relation;
    /**
     * Result of the first non-iterative task in a chain of iterative tasks.
     */
    private IRelationData originalResult;

    public IRelationData getOrgResult(){
        return originalResult;
    }

    public IterativeQueryTask(JIterativeQuery query, DataEngineOption opt, AQueryTask dependTask, DataServiceConfig config) throws DSException{
        // The task name includes the query ID, so each iterative query can be told apart in logs.
        super("IterativeQueryEngine"+query.getQueryId(), query,opt,dependTask,config);
        this.iterativeQuery = query;
        try {
            IRelationData result = (IRelationData) dependTask.getResult();
            // When the dependency is itself iterative, its original result is passed on, so every
            // task in the chain points to the same base data.
            if(dependTask instanceof IterativeQueryTask){
                originalResult = ((IterativeQueryTask)dependTask).getOrgResult();
            }else{
                originalResult = result;
            }
            queryEngine = new IterativeQueryEngine(query,result);
        } catch (JRStopEngineException e) {

        }
    }

    @Override
    protected void doTask() throws DSException, JRStopEngineException {
        long st = System.currentTimeMillis();
        String queryId = String.valueOf(iterativeQuery.getQueryId());
        try {
            //记录开始
            log.outline(1002, new Object[]{IterativeQueryTask.class.getSimpleName(), queryId});
            // Cancellation is checked before and after execution, so a canceled task skips the
            // engine or stops before it finishes normally.
            if (isCanceled()) return;

                queryEngine.execute();

            if (isCanceled()) return;
        } finally {
            // The end log entry with elapsed milliseconds is written even when execution throws or
            // returns early on cancel.
            long time = System.currentTimeMillis() - st;
            //记录结束,记录消耗的时间
            log.outline(1003, new Object[]{IterativeQueryTask.class.getSimpleName(), queryId, String.valueOf(time)});
        }
    }

    @Override
    protected int getQueryId() throws DSException {
        return iterativeQuery.getQueryId();
    }

    @Override
    public synchronized Object getCrroectResult() throws DSException {
        if (relation == null)
            relation = queryEngine.getRelation();
        return relation;
    }

    @Override
    protected void onCancel(CancelEvent evt) throws DSException {
        super.onCancel(evt);
        // The engine may be null once the task is closed.
        if (queryEngine != null)
            queryEngine.cancel(cancelEvent);
    }

    @Override
    protected void onClose() throws DSException {
        super.onClose();
        if (queryEngine != null) {
            // The engine is closed and cleared, so a second close does nothing to it.
            queryEngine.close();
            queryEngine = null;
        }
    }
}
