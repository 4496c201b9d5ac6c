package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportset.JetRptDataSet;

/**
 * This builder can prepare information on add dataset.
 * 
 * 
 */

public class AddDataSetActionBuilder extends InsertingActionBuilder {

    /**
     * The JetObject to be bound with
     */
    private JetObject object;

    /**
     * The JetRptDataSet to be added
     */
    private JetRptDataSet dataSet;

    /**
     * Constructor of AddDataSetActionBuilder
     * 
     * @param object
     *            The JetObject to be bound with
     * @param dataSet
     *            The JetRptDataSet to be added
     */
    public AddDataSetActionBuilder(Object object, Object dataSet) {
        super();
        // Arguments of any other type fail the cast with ClassCastException. Null passes through
        // unchanged.
        this.object = (JetObject) object;
        this.dataSet = (JetRptDataSet) dataSet;
    }

    /**
     * Build add dataset action
     * 
     * @return the constructed action
     */
    @Override
    public Action build() {
        DataSetAction action = new DataSetAction();
        // Only records the binding; the dataset is added to the object when the action runs.
        action.prepareToAdd(object, dataSet);
        this.getAction().addAtomicAction(action);
        return getAction();
    }
}
