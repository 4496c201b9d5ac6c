/*
 * Builds an undoable action that sets a filter or a sort on a data container, in one of four
 * forms: plain edit filter, drill filter, browser filter or browser sort. Constructors convert an
 * IExpression filter into a JetFilterExpression and refuse containers whose data set type is 3,
 * marked in code as HDS, except for browser actions. build reads the stored flags to pick one
 * prepare call on a DataContainerFilterAction and appends it to the inherited composite.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class SetDataContainerFilterActionBuilder extends EditingActionBuilder{
    private IReport report;
    private IDataContainer dataContainer;
    /**
     * Converted filter; null when no filter is given or when the constructor stored a sort list
     * instead.
     */
    private JetFilterExpression cvIExpresstion;
    /**
     * Set only when both browserAction and sortAction are true; the filter argument is then this
     * Vector of sort entries.
     */
    private Vector sortInfos;
    private boolean browserAction;
    private boolean sortAction;
    /**
     * Only the four-argument constructor sets this; after the five-argument one it stays false.
     */
    private boolean drillFilter;

    public SetDataContainerFilterActionBuilder(Object report, Object dataContainer, Object filter) throws ConditionException{
        this(report, dataContainer, filter, false);
    }

    public SetDataContainerFilterActionBuilder(Object report, Object dataContainer, Object filter, boolean drillFilter) throws ConditionException{
        this.report = (report==null ? null : (IReport)report);
        this.dataContainer = (IDataContainer)dataContainer;

        this.drillFilter = drillFilter;
        // This check runs for every filter passed here and before conversion, so a type-3
        // container fails with UnsupportedOperationException even when the filter is null.
        if (ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(this.dataContainer).getDatasetType() == 3){//for HDS data set
            throw new UnsupportedOperationException("The data container is based on HDS data set. Now, not support it.");
        }

        if (filter == null){
            this.cvIExpresstion = null;
        }else{
            this.cvIExpresstion = new CvIExpression().cvIExpresstion((IExpression)filter);
        }
    }

    public SetDataContainerFilterActionBuilder(Object report, Object dataContainer, Object filter, boolean browserAction, boolean sortAction) throws ConditionException{
        this.report = (report==null ? null : (IReport)report);
        this.dataContainer = (IDataContainer)dataContainer;

        // Browser actions skip the data set check, so only editing filters are refused on a type-3
        // container.
        if (!browserAction && ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(this.dataContainer).getDatasetType() == 3){//for HDS data set
        	throw new UnsupportedOperationException("The data container is based on HDS data set. Now, not support it.");
        }
        // For a browser sort the object is cast to Vector and stored unconverted; for any other
        // case it must be an IExpression, whose conversion may throw ConditionException.
        if (browserAction && sortAction){
            this.sortInfos = (Vector)filter;
        }else
        if (filter == null){
            this.cvIExpresstion = null;
        }else{
            this.cvIExpresstion = new CvIExpression().cvIExpresstion((IExpression)filter);
        }

        this.browserAction = browserAction;
        this.sortAction = sortAction;
    }

    /**
     * Three paths: browser sort uses sortInfos, browser filter uses the converted expression, and
     * otherwise drillFilter picks the drill or the plain filter call; each wraps ActionException
     * in ActionBuilderException.
     */
    public Action build(){
        if (this.browserAction){
            if (this.sortAction){
                DataContainerFilterAction action = new DataContainerFilterAction();
                try{
                    action.prepareToSetBrowserSort(this.dataContainer, this.sortInfos);
                }catch(ActionException ex){
                    throw new ActionBuilderException(ex);
                }
                getAction().addAtomicAction(action);
            }else{
                DataContainerFilterAction action = new DataContainerFilterAction();
                try{
                    action.prepareToSetBrowserFilter(this.dataContainer, this.cvIExpresstion);
                }catch(ActionException ex){
                    throw new ActionBuilderException(ex);
                }
                getAction().addAtomicAction(action);
            }
        }
        else{
            DataContainerFilterAction action = new DataContainerFilterAction();

            // Non-browser actions all share one action object, whose preparation depends only on
            // drillFilter.
            if (drillFilter){
                 try{
                     action.prepareToSetDrillFilter(this.dataContainer, this.cvIExpresstion);
                 }catch(ActionException ex){
                     throw new ActionBuilderException(ex);
                 }
            }else{
                try{
                    action.prepareToSet(this.dataContainer, this.cvIExpresstion);
                }catch(ActionException ex){
                    throw new ActionBuilderException(ex);
                }
            }

            getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
