/*
 * Builds a property edit for one target, from either a single changed property or whole tables of
 * changes. Constructors fill changeByInfoMap directly or through getVInfoMap, and they fill
 * changeToInfoMap with Integer change types. Many constructors delegate to one another, so the
 * meaning of a boolean argument depends on where it lands. build passes both maps, the universe,
 * the report and the refresh flag to the inherited eidtProperties, but only when target is a
 * JetObject.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.universe.JetUUniverse;

public class EditPropertyActionBuilder extends EditingPropertyActionBuilder {
    private IReport report = null;
    private Object target = null;
    private Hashtable changeByInfoMap = null; //<PropName, PropValueInfo>
    private Hashtable changeToInfoMap = null; //<PropName, change type Integer>
    /**
     * Passed to eidtProperties as its final argument.
     */
    private boolean refreshTree = true;
    private JetUUniverse uniObj = null;

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Hashtable values, Hashtable blBackValues) {
        // Delegates through the two chained constructors below to the full table constructor, with
        // empty virtual-name and change-type tables and a refresh flag of true.
        this(uUniverse, source, target, values, blBackValues, new Hashtable());
    }

    //---------------------------------------------------
    //The following three function for feature "change by" 
    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Object changedProperty, boolean bNeedRefresh, Object changedValue) {
        // The boolean named bNeedRefresh lands in the bChangeBy slot, change type is 0, and
        // refresh ends up true in the next delegate.
        this(uUniverse, source, target, changedProperty, bNeedRefresh, 0, changedValue);
    }

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Object changedProperty, boolean bChangeBy, int changedType,
            Object changedValue) {
        this(uUniverse, source, target, changedProperty, bChangeBy, changedType, changedValue, true);
    }

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Object changedProperty, boolean bChangeBy, int changedType,
            Object changedValue, boolean bPropagate) {
        this.target = target;
        changeByInfoMap = new Hashtable();
        changeToInfoMap = new Hashtable();

        this.report = (source == null) ? null : (IReport) source;

        //process changed value
        PropValueInfo changedValueInfo = null;
        // A PropValueInfo is used as given. Otherwise bChangeBy picks a change-by info, for
        // example type 0 with value 5, and false picks a normal info.
        if (changedValue instanceof PropValueInfo) {
            changedValueInfo = (PropValueInfo) changedValue;
        } else if (bChangeBy) {
            changedValueInfo = JPropValueInfoImpl.createChangeByValueInfo(changedType, changedValue);
        } else {
            changedValueInfo = JPropValueInfoImpl.createNormalValueInfo(changedValue);
        }
        // changedProperty must be a JetProperty, and its name becomes the map key.
        changeByInfoMap.put(((JetProperty) changedProperty).getName(), changedValueInfo);
        this.refreshTree = bPropagate;

        this.uniObj = (JetUUniverse) uUniverse;
    }

    public EditPropertyActionBuilder(Object uUniverse, Object reportObj, Object target, Object changedProperty, Object changedValue, boolean bNeedRefresh) {
        // A null value returns with target and both maps null, so build adds nothing because null
        // is not a JetObject.
        if (changedValue == null)
            return;
        this.target = target;

        changeByInfoMap = new Hashtable();
        changeToInfoMap = new Hashtable();

        this.report = (reportObj == null) ? null : (IReport) reportObj;

        //process changed value
        if (changedValue instanceof PropValueInfo) {
            changeByInfoMap.put(((JetProperty) changedProperty).getName(), (PropValueInfo) changedValue);
        } else {
            PropValueInfo changedValueInfo = JPropValueInfoImpl.createNormalValueInfo(changedValue);
            changeByInfoMap.put(((JetProperty) changedProperty).getName(), changedValueInfo);
        }

        this.refreshTree = bNeedRefresh;
        this.uniObj = (JetUUniverse) uUniverse;
    }

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Hashtable values, Hashtable intValues, boolean bNeedRefresh) {
        // Converts values without back values or virtual names. intValues is stored as given and
        // may be null.
        createChangeByValueInfo(uUniverse, source, target, getVInfoMap(values, null, null), intValues, bNeedRefresh);
    }

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Hashtable values, Hashtable blBackValues,
            Hashtable intValues) {
        this(uUniverse, source, target, values, blBackValues, intValues, true);
    }

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Hashtable values, Hashtable blBackValues,
            Hashtable intValues, boolean bNeedRefresh)
    {
        this(uUniverse, source, target, values, blBackValues, new Hashtable(), intValues, bNeedRefresh);
    }

    /**
     * initTarget creates fresh maps, and both are then replaced by the tables passed in.
     */
    private void createChangeByValueInfo(Object uUniverse, Object source, Object target, Hashtable normalValues, Hashtable intValues, boolean bNeedRefresh) {
        initTarget(target);

        this.report = (source == null) ? null : (IReport) source;
        this.changeByInfoMap = normalValues;
        this.changeToInfoMap = intValues;
        this.refreshTree = bNeedRefresh;
        this.uniObj = (JetUUniverse) uUniverse;
    }

    private void initTarget(Object target) {
        this.target = target;
        changeByInfoMap = new Hashtable();
        changeToInfoMap = new Hashtable();
    }

    //---------------------------------------------------
    //The two function for feature "change by" 
    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Object changedProperty, boolean bChangeBy, Object changedValue, int changedType) {
        // Runs the Object-value change-by constructor, whose map is always created, and then
        // records changedType under the same property name.
        this(uUniverse, source, target, changedProperty, bChangeBy, changedValue);
        changeToInfoMap.put(((JetProperty) changedProperty).getName(), new Integer(changedType));
    }

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Object changedProperty, Object changedValue, int changedType) {
        // Runs the constructor that returns early on a null value, which is why changeToInfoMap
        // may still be null here.
        this(uUniverse, source, target, changedProperty, changedValue, true);
        if (changeToInfoMap != null)
            changeToInfoMap.put(((JetProperty) changedProperty).getName(), new Integer(changedType));
    }
    
    /**
     * Records only a change type. There is no report, no universe and no changed value, and
     * refresh is off.
     */
    public EditPropertyActionBuilder(Object uUniverse, Object target, Object changedProperty, int changedType) {
        initTarget(target);
        changeToInfoMap.put(((JetProperty) changedProperty).getName(), new Integer(changedType));
        refreshTree = false;
    }

    //----------------------------------------------------

    public EditPropertyActionBuilder(Object uUniverse, Object source, Object target, Hashtable values, Hashtable blBackValues, Hashtable virPropNames,
            Hashtable intValues, boolean bNeedRefresh) {
        // Back values and virtual names are merged into the PropValueInfo table before it is
        // stored.
        Hashtable normalValues = getVInfoMap(values, blBackValues, virPropNames);
        createChangeByValueInfo(uUniverse, source, target, normalValues, intValues, bNeedRefresh);
    }

    @Override
    public Action build() {
        if (target instanceof JetObject)
            super.eidtProperties(uniObj, report, (JetObject) target, changeByInfoMap, changeToInfoMap, refreshTree);

        return getAction();
    }

}
