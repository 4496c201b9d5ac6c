/*
 * Collects a property table for each JetObject and turns each property into a renderer edit on the
 * object's current mode. The constructors work like the multi-object property builder: one reads
 * per-object tables, and the others share one flat table across a vector of objects. build skips
 * objects that are not JRObjectTemplates or have no current renderer. It lets specialCase handle a
 * property first, and otherwise adds a ModeRendererAction for it.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ModeRendererAction;

public class EditRenderersPropertiesBuilder extends EditingPropertyActionBuilder {
    private IReport report = null;
    private Hashtable propValue = null;

    public EditRenderersPropertiesBuilder(Object source, Hashtable values, Hashtable blBackValues) {
        // A non-null source must be an IReport. A null source leaves report null without error.
        this.report = (IReport) source;
        propValue = new Hashtable();

        // A null table leaves propValue empty, so build adds nothing.
        if (values == null) {
            return;
        }

        // Back values are looked up per object only when a back-value table is given.
        boolean ignoreBlBackValues = (blBackValues == null) ? true : false;

        for (Object key : values.keySet()) {

            if (!(key instanceof JetObject)) {
                continue;
            }
            Hashtable normalValues = getVInfoMap((Hashtable) values.get(key), ignoreBlBackValues ? null : 
                        (Hashtable) blBackValues.get(key), null);
            propValue.put((JetObject) key, normalValues);
        }
    }

    //Constructor for multiobject multipoperty change with virtual property names
    public EditRenderersPropertiesBuilder(Object source, Vector checkBoxProperties, Hashtable values,
            Hashtable blBackValues) {
        this(source, checkBoxProperties, values, blBackValues, new Hashtable());
    }

    //Constructor for multiobject multipoperty change with virtual property names
    public EditRenderersPropertiesBuilder(Object source, Vector checkBoxProperties, Hashtable values,
            Hashtable blBackValues, Hashtable virPropNames) {
        this.report = (IReport) source;
        propValue = new Hashtable();
        // checkBoxProperties must be non-null. Each JetObject in it gets a table built from the
        // same inputs.
        int vectorSize = checkBoxProperties.size();

        for (int i = 0; i < vectorSize; i++) {
            Object key = checkBoxProperties.get(i);
            if (key instanceof JetObject) {
                propValue.put((JetObject) key, getVInfoMap(values, blBackValues, virPropNames));
            }
        }
    }

    @Override
    public Action build() {
        for (Enumeration e = propValue.keys(); e.hasMoreElements(); ) {
            JetObject obj = (JetObject) e.nextElement();
            Hashtable values = (Hashtable) propValue.get(obj);
            if( values == null ){
                continue;
            }
            
            // only objects with a current mode renderer are edited
            if( !(obj instanceof JRObjectTemplate) ) continue;
            JetRptMode mode = ((JRObjectTemplate)obj).getJetRptMode();
            // An object without a mode, or whose mode has no current renderer, is skipped
            // entirely.
            if( mode == null || mode.getCurrentRender() == null ) continue;
                
            // At most one atomic action is added per property name.
            for (Enumeration names = values.keys(); names.hasMoreElements(); ) {
                String name = (String)names.nextElement();
                PropValueInfo valueInfo = ((PropValueInfo) values.get(name));
                // A false result from specialCase adds a generic renderer edit. A true result adds
                // no ModeRendererAction for that name.
                if ( ! this.specialCase(null, report, obj, name, valueInfo, false) ) {
                    ModeRendererAction modeAction = new ModeRendererAction();
                    modeAction.prepareToEditRendererProperty( obj, name, valueInfo );
                    getAction().addAtomicAction(modeAction);
                }
            }
        }
        return getAction();
    }
}
