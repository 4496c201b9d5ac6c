/*
 * Holds options for a cube view as five independent fields: a subtotal flag, a tuple filter tool,
 * a formula executor, relational metadata and a record. Each field has a setter and getter that
 * store and return the value unchanged, with no checks, so they can be set in any order.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.connect.Record;

public class CubeViewOption {

    /**
     * Defaults to false, so subtotals stay off unless setHasSubtotal(true) is called.
     */
    private boolean hasSubtotal = false;

    /**
     * The object fields start as null, so each getter returns null until its setter runs and
     * callers must check before use.
     */
    private TupleFilterTool tupleFilterTool = null;
    
    private IFormulaExecutor formulaExecTool = null;
    
    private JRelationMetaData metaData = null;
    
    /**
     * Record and metaData are set separately; nothing here checks that the record belongs to the
     * metadata.
     */
    private Record record = null;
    public CubeViewOption(){
        
    }

    /**
     * @param hasSubtotal The hasSubtotal to set.
     */
    public void setHasSubtotal(boolean hasSubtotal) {
        this.hasSubtotal = hasSubtotal;
    }

    /**
     * @return Returns the hasSubtotal.
     */
    public boolean isHasSubtotal() {
        return hasSubtotal;
    }

    /**
     * @param tupleFilterTool The tupleFilterTool to set.
     */
    public void setTupleFilterTool(TupleFilterTool tupleFilterTool) {
        this.tupleFilterTool = tupleFilterTool;
    }

    /**
     * @return Returns the tupleFilterTool.
     */
    public TupleFilterTool getTupleFilterTool() {
        return tupleFilterTool;
    }

    /**
     * @param formulaExecTool The formulaExecTool to set.
     */
    public void setFormulaExecTool(IFormulaExecutor formulaExecTool) {
        this.formulaExecTool = formulaExecTool;
    }

    /**
     * @return Returns the formulaExecTool.
     */
    public IFormulaExecutor getFormulaExecTool() {
        return formulaExecTool;
    }

    public void setRecord(Record record){
        this.record = record;
    }
    
    public Record getRecord(){
        return record;
    }
    
    /**
     * The parameter is named dataset but is stored as metaData and returned by getMetaData.
     */
    public void setMetaData(JRelationMetaData dataset){
        this.metaData = dataset;
    }
    
    public JRelationMetaData getMetaData(){
        return metaData;
    }
}
