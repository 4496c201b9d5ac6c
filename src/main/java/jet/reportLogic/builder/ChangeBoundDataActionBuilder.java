/*
 * Builds a composite action that rebinds a report component to new data, together with the
 * property edits that go with the change. The constructor records the universe and report. It
 * splits data-set and inheritance properties out of the incoming table when the edited object is
 * itself its own data container. It then lists the inheriting descendant containers that no longer
 * match the new data set, and maps extra VCT legend and sorter edits. build() turns this state
 * into atomic actions: first removals, an optional VCT clear and the data change, and then
 * property edits.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.report.vct.legend.JetRptVCTColorLegend;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * All of the state is computed in the constructor, so build() only turns that state into actions.
 */
public class ChangeBoundDataActionBuilder extends EditingPropertyActionBuilder {
    private JetUUniverse universe;
    private IReport report;

    /**
     * This is set only when the edited object is its own bound container and a data-set or
     * inheritance property was supplied, so it stays null otherwise.
     */
    private ChgDataSetParms dataSetParms;
    private ChgRscName rscName;

    private class ChgDataSetParms {
        private IDataContainer container;
        private DataSet dataSet;
        private boolean inheritDataSet;
        /**
         * Inheriting descendants that use the old data set but do not fit the new one; build()
         * adds one remove action for each.
         */
        private List containersToRemove = new ArrayList();
        /**
         * Set when the container itself does not fit the new data set. It causes a clear only for
         * VCT containers.
         */
        private boolean needClear = false;
        /**
         * Raw data-set and inheritance values as received, which may still be wrapped, passed to
         * changeData.
         */
        Hashtable data = new Hashtable();
    }

    private class ChgRscName {
        private IDataContainer container;
        /**
         * Maps each object to edit, such as the target, a color legend or a VCT sorter, to a table
         * of property name and value.
         */
        private Hashtable propertyMap;
    }

    public ChangeBoundDataActionBuilder(Object obj, JetObject jrObj, Hashtable propertyTable) throws ActionBuilderException {
        // Unknown names are only traced; they stay in the table and are still passed on to the
        // edit step.
        logUnknowProperties(jrObj, propertyTable);
        universe = (JetUUniverse) obj;
        report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(jrObj);
        // This must run after universe and report are set, because the data-set matching in
        // collectContainersToRemove reads both.
        initContainerParams(jrObj, propertyTable);
    }

    private void logUnknowProperties(JetObject jrObj, Hashtable propertyTable) {
        // Does nothing unless trace level 6 is enabled.
        if (JRLog.isTrace(6)) {
            Set nameSet = propertyTable.keySet();
            for (Iterator iterator = nameSet.iterator(); iterator.hasNext();) {
                String propName = (String) iterator.next();
                if (jrObj.nameToProperty(propName) == null) {
                    JRLog.trace(6, "Not exist property " + propName + " of " + jrObj);
                }
            }
        }
    }

    private void initDataParams(IDataContainer container, Hashtable propertyTable) {
        // Replaces any earlier parameters with a fresh set.
        dataSetParms = new ChgDataSetParms();
        dataSetParms.container = container;

        String propertyNameDataSet = PropertyNames.getDefinitionName(PropertyNames.dataSet);
        String propertyNameInherit = PropertyNames.getDefinitionName(PropertyNames.dataInherit);
        String inherit = null;  //"true" or "false"
        if (propertyTable.containsKey(propertyNameDataSet)) {
            Object prop = propertyTable.get(propertyNameDataSet);
            dataSetParms.data.put(PropertyNames.getDefinitionName(PropertyNames.dataSet), prop);
            // The key is removed from the caller's table, which is the same table later stored in
            // propertyMap. As a result the data set is applied only through changeData and never
            // again as a plain property edit.
            propertyTable.remove(propertyNameDataSet);

            Object obj = prop;
            // A wrapped value is unwrapped first. Anything that is not a DataSet, null included,
            // leaves dataSet as null.
            if (obj instanceof PropValueInfo)
                obj = ((PropValueInfo) obj).getValueObj();
            if (obj instanceof DataSet)
                dataSetParms.dataSet = (DataSet) obj;
            else
                dataSetParms.dataSet = null;
        }

        if (propertyTable.containsKey(propertyNameInherit)) {
            Object prop = propertyTable.get(propertyNameInherit);
            dataSetParms.data.put(PropertyNames.getDefinitionName(PropertyNames.dataInherit), prop);
            propertyTable.remove(propertyNameInherit);

            Object obj = prop;
            if (obj instanceof PropValueInfo)
                obj = ((PropValueInfo) obj).getValueObj();
            // Only a Boolean or the exact string "true" turns inheritance on, so "TRUE" or "yes"
            // give false. If the key is absent, the flag keeps its default of false.
            if (obj instanceof Boolean)
                dataSetParms.inheritDataSet = ((Boolean) obj).booleanValue();
            else if (obj instanceof String && ((String) obj).equals("true"))
                dataSetParms.inheritDataSet = true;
            else
                dataSetParms.inheritDataSet = false;
        }
    }

    private void initContainerParams(JetObject jrObj, Hashtable propertyTable) {
        Hashtable propertyMap = new Hashtable();
        Hashtable vctSorterPropertyTable = new Hashtable();

        //initialize table for data container
        IDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(jrObj);
        // Data-set changes are taken out only when the edited object is its own bound container.
        // For a child object the data-set keys stay in its table and go through the normal edit
        // path.
        if (container == jrObj) {
            String propertyNameDataSet = PropertyNames.getDefinitionName(PropertyNames.dataSet);
            String propertyNameInherit = PropertyNames.getDefinitionName(PropertyNames.dataInherit);
            if (propertyTable.containsKey(propertyNameInherit) || propertyTable.containsKey(propertyNameDataSet)) {
                Object inherit = propertyTable.get(propertyNameInherit);
                initDataParams(container, propertyTable);
                // If only the inheritance key was given, dataSet remains null. The container then
                // counts as mismatched unless it is blank, and the descendants are checked against
                // null.
                collectContainersToRemove(dataSetParms);

                propertyTable.remove(propertyNameInherit);
                propertyTable.remove(propertyNameDataSet);
            }
        }

        // The stored table is the caller's table, with any data-set and inheritance keys already
        // removed.
        propertyMap.put(jrObj, propertyTable);

        //initialize table for sorter of VCT component
        if ( container instanceof JetRptVCTObject){
            JetRptVCTObject vctContainer = (JetRptVCTObject)container;
            //get binding field name for VCT objects
            String fieldName = null;
            // The field name is the object's current binding, read before the change. It is used
            // to find the sorter that still sorts on the old field.
            if (jrObj instanceof JetRptVCTDBHeader)
                fieldName = ((JetRptVCTDBHeader) jrObj).getBlColumnName();
            else if (jrObj instanceof JetRptVCTAxisDB)
                fieldName = ((JetRptVCTAxisDB) jrObj).getBlColumnName();
            else if ( jrObj instanceof JetRptVCTLegendPattern){
                fieldName = ((JetRptVCTLegendPattern)jrObj).getBlColumnName();
                JetRptVCTLegend legend = ((JetRptVCTLegendPattern)jrObj).getParent();
                // Only a color legend gets IsCustomized set back to false.
                if ( legend instanceof JetRptVCTColorLegend ){
                    Hashtable ht = new Hashtable();
                    ht.put( "IsCustomized", "false" );
                    propertyMap.put( legend, ht );
                }
            }
            //get vct sorter with same field name
            JetRptVCTSorter vctSorter = null;
            if ( fieldName != null ){
                for (Iterator iter= vctContainer.getVCTSorterContainer().getAllVCTSorters().iterator(); iter.hasNext(); ){
                    JetRptVCTSorter sorter = (JetRptVCTSorter)iter.next();
                    // The match ignores case, and only the first matching sorter is updated. For
                    // example, a header bound to "Region" matches a sorter on "region".
                    if ( fieldName.equalsIgnoreCase(sorter.getBLSortFieldName())){
                        vctSorter = sorter;
                        break;
                    }
                }
            }
            if ( vctSorter != null ){
                Hashtable ht = new Hashtable();
                //copy BlColumnName for container field to BLSortField for sorter
                Object fldName = propertyTable.get(PropertyNames.getDefinitionName(PropertyNames.BLColumnName));
                // The sorter is moved to the new column only when BLColumnName is among the edits;
                // its sort-by, custom order and value list are then reset. For example, a rebind
                // to "Country" sets BLSortField to "Country".
                if ( fldName != null ){
                    ht.put ( "BLSortField", fldName );
                    ht.put ( "IsSortByOther", "false");
                    ht.put ( "IsCustomizedOrder", "false" );
                    ht.put ( "BLSortBy", "" );
                    ht.put ( "CusValueList", new Vector());
                    propertyMap.put( vctSorter, ht );
                }
            }
        }

        ChgRscName rscName = new ChgRscName();
        rscName.propertyMap = propertyMap;
        rscName.container = container;
        this.rscName = rscName;
    }

    private void collectContainersToRemove(ChgDataSetParms dataSetParms) {
        List containers = new ArrayList();
        // The search is by class, so the list can include the container itself, which the loop
        // skips.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject) dataSetParms.container, IDataContainer.class, containers);
        if (!matchesDataSet(dataSetParms.container, dataSetParms.dataSet))
            dataSetParms.needClear = true;
        // The old data set is read before any action runs, so descendants are compared against the
        // binding as it was before the change.
        DataSet oldDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataSetParms.container);
        for (Iterator iterator = containers.iterator(); iterator.hasNext();) {
            IDataContainer container = (IDataContainer) iterator.next();
            if (container.equals(dataSetParms.container))
                continue;
            DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
            // A descendant is removed only when it is a data container component, uses the
            // container's current data set, inherits its data set, and does not match the new one.
            if (sameDataSet(dataSet, oldDataSet)) {
                if (ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(container)) {
                    if (container.isInheritDataSet()) {
                        if (!matchesDataSet(container, dataSetParms.dataSet))
                            dataSetParms.containersToRemove.add(container);
                    }
                }
            }
        }
    }

    private boolean matchesDataSet(IDataContainer container, DataSet dataSet) {
        // A null data set matches only a blank container, and a blank container matches any
        // non-null data set.
        if (dataSet == null)
            return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(container);
        if (ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(container))
            return true;
        
        // The cast requires any non-null data set to be a JetRptDataSet. With no universe, a null
        // resource store is passed.
        DataSetInfo dataSetInfo = new DataSetInfo(universe, (JetRptDataSet) dataSet, report, container);
        return ObjectLogicFactory.getResourceLogic().isDataMatch((JetRptObject) container, dataSetInfo,
                universe == null ? null : universe.getResourceStore());
    }

    /**
     * Equality that handles null: two nulls are equal, and otherwise equals() on the first
     * decides.
     */
    private boolean sameDataSet(DataSet ds1, DataSet ds2) {
        if (ds1 == null)
            return ds2 == null;
        else
            return ds1.equals(ds2);
    }

    @Override
    public Action build() {
        // Removals and the data change are added before the property edits. The edits, for example
        // a sorter's new BLSortField, therefore come after the rebind in the composite action.
        if (dataSetParms != null)
            addRemoveActions();
        // The constructor always sets rscName, so this branch runs whenever construction
        // succeeded.
        if (rscName != null)
            addEditActions();
        return getAction();
    }

    private void addRemoveActions() {
        for (Iterator iterator = dataSetParms.containersToRemove.iterator(); iterator.hasNext();) {
            JetObject container = (JetObject) iterator.next();
            OtherObjectAction action = new OtherObjectAction();
            // Each container is removed from its own current parent.
            action.prepareToRemove(universe, -1, report, container.getParent(), container);
            getAction().addAtomicAction(action);
        }
        // Clearing applies only to VCT containers; other mismatched containers get no clear
        // action.
        if (dataSetParms.needClear && dataSetParms.container instanceof JetRptVCTObject) {
            VCTObjectAction action = new VCTObjectAction();
            action.prepareToClearComponent((JetRptVCTObject)dataSetParms.container);
            getAction().addAtomicAction(action);
        }
        // The data change is added last in this group, after all removals and the optional clear.
        changeData(report, (JetObject) dataSetParms.container, dataSetParms.data);
    }

    private void addEditActions() {
        Set set = rscName.propertyMap.keySet();
        // Hashtable key order is not defined, so the edits for the target, legend and sorter can
        // be added in any order.
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            JetObject obj = (JetObject) iterator.next();
            Hashtable propertyTable = (Hashtable) rscName.propertyMap.get(obj);
            // Each plain property table is converted into a value-info map before being handed to
            // the inherited edit routine.
            Hashtable vInfoMap = getVInfoMap(propertyTable, null, null);
            eidtProperties(universe, report, obj, vInfoMap, null);
        }
    }
}
