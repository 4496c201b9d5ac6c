/*
 * Gathers a property table for each of several JetObjects and, on build, applies each table
 * through the inherited eidtProperties with the same universe, report and refresh flag. The first
 * constructor reads a nested table in which each object has its own values. The others apply one
 * flat value table to every JetObject in a vector. Keys that are not JetObjects are skipped.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.universe.JetUUniverse;

public class EditObjectsPropertiesActionBuilder extends EditingPropertyActionBuilder {
    private IReport report = null;
    private Hashtable propValue = null;
    private JetUUniverse uniObj = null;
    private boolean refreshTree = true;
    
    // Constructor for multiobject multiproperty change
    public EditObjectsPropertiesActionBuilder(Object uUniverse, Object source, Hashtable values, Hashtable blBackValues) {
        // A non-null source must be an IReport, or the cast throws ClassCastException.
        this.report = (source == null) ? null : (IReport) source;
        propValue = new Hashtable();

        // A null values table returns before uniObj is set, which leaves propValue empty, so build
        // edits nothing.
        if (values == null)
            return;
        // Without back values, every object gets null. Otherwise each object's back-value table is
        // looked up under the same key.
        boolean ignoreBlBackValues = (blBackValues == null) ? true : false;

        for (Object key : values.keySet()) {
            if (!(key instanceof JetObject))
                continue;
          
            Hashtable normalValues = getVInfoMap((Hashtable) values.get(key), ignoreBlBackValues ? null : (Hashtable) blBackValues.get(key), null);
            propValue.put((JetObject) key, normalValues);
        }

        this.uniObj = (JetUUniverse) uUniverse;
    }

    //Constructor for multiobject multipoperty change with virtual property names
    public EditObjectsPropertiesActionBuilder(Object uUniverse, Object source, Vector checkBoxProperties, Hashtable values,
            Hashtable blBackValues) {
        this(uUniverse, source, checkBoxProperties, values, blBackValues, new Hashtable());
    }

    //Constructor for multiobject multipoperty change with virtual property names
    public EditObjectsPropertiesActionBuilder(Object uUniverse, Object source, Vector checkBoxProperties, Hashtable values,
            Hashtable blBackValues, Hashtable virPropNames) {
        this.report = (source == null) ? null : (IReport) source;
        propValue = new Hashtable();
        // checkBoxProperties must be non-null. Each JetObject gets its own getVInfoMap result, all
        // built from the same flat values.
        int vectorSize = checkBoxProperties.size();

        if (values != null) {
            for (int i = 0; i < vectorSize; i++) {
                Object key = checkBoxProperties.get(i);
                if (key instanceof JetObject) 
                    propValue.put((JetObject) key, getVInfoMap(values, blBackValues, virPropNames));
            }
        }

        this.uniObj = (JetUUniverse) uUniverse;
    }

    //Constructor for multiobject multiproperty change
    public EditObjectsPropertiesActionBuilder(Object uUniverse, Object source, Vector checkBoxProperties, Hashtable values,
            Hashtable blBackValues, boolean bNeedRefresh) {
        this(uUniverse, source, checkBoxProperties, values, blBackValues, new Hashtable());
        // Overrides the default of true after the delegate has run.
        this.refreshTree = bNeedRefresh;
    }

    @Override
    public Action build() {
        // Objects are edited in Hashtable key order, which is unspecified.
        for (JetObject obj : (Set<JetObject>) propValue.keySet()) {
            Hashtable values = (Hashtable) propValue.get(obj);
            super.eidtProperties(this.uniObj, report, obj, values, null, refreshTree);
        }

        return getAction();
    }
}
