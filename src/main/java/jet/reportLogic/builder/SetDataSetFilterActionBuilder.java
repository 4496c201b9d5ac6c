/*
 * Records an undoable change of a data set's filter or pre-filter. The constructors keep the
 * filter in the form build will need: an IExpressionInfo for a pre-filter, or the underlying
 * expression for a normal filter. build then calls the matching DataSetAction prepare method and
 * appends it to the inherited composite.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;

public class SetDataSetFilterActionBuilder extends EditingActionBuilder{
    private JetRptDataSet dataSet;
    private Object filter;
    private boolean preFilter = false;

    public SetDataSetFilterActionBuilder(Object dataSet, Object filter) throws ConditionException{
        this.dataSet = (JetRptDataSet)dataSet;
        // The two-argument constructor stores the filter unchanged and leaves preFilter false, so
        // build passes it straight to prepareToSetFilter.
        if (filter == null){
            this.filter = null;
        }else{
            this.filter = filter;
        }
    }

    public SetDataSetFilterActionBuilder(Object dataSet, Object filter, boolean preFilter) throws ConditionException{
        this.dataSet = (JetRptDataSet)dataSet;
        this.preFilter = preFilter;
        if (filter == null){
            this.filter = null;
        }else{
            // A pre-filter keeps the IExpressionInfo that build later casts back; a normal filter
            // is unwrapped through getIExp, so a non-null value here must be an IExpressionInfo.
            if (preFilter)
                this.filter = filter;
            else
                this.filter = ((IExpressionInfo)filter).getIExp();
        }
    }

    public Action build(){
        DataSetAction action = new DataSetAction();
        if (this.preFilter){
            // The cast is valid because the pre-filter path stored either null or the
            // IExpressionInfo as given.
            action.prepareToSetPreFilter(this.dataSet, (IExpressionInfo)this.filter);
        }else{
            action.prepareToSetFilter(this.dataSet, this.filter);
        }
        getAction().addAtomicAction(action);
        return getAction();
    }
}
