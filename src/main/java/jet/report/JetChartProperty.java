/*
 * Holds a ChartDefine as a report property value and keeps the definition's owner field pointing
 * back at this property. The owner link is set on construction and after parsing, and is set again
 * whenever getValue or getEditor hands the definition out. set(String) parses a new definition and
 * fires change events, while set(ChartDefine) only swaps the reference.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;

/**
 * Property holder for a chart define.
 */
public class JetChartProperty extends JetCustomerProperty implements JetColumnable {

    public JetChartProperty() {
        value = new ChartDefine();
        ((ChartDefine) value).owner = this;
    }

    public JetChartProperty(JetObject calling, String propName) {
        super(calling, propName);
        value = new ChartDefine();
        ((ChartDefine) value).owner = this;
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }

    public void set(ChartDefine def) {
        // Unlike set(String), this leaves the owner field and isnull unchanged and fires no change
        // event.
        value = def;
    }

    public void set(String str) {
        Object old = value;
        value = ChartDefine.parse(str);
        ((ChartDefine) value).owner = this;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, getName(), old, value));
        propertyChanged();
    }

    public byte[] toByteArray() {
        setEditor("C");
        return super.toByteArray();
    }

    public java.lang.Object getValue() {
        if (value != null)
            ((ChartDefine) value).owner = this;
        return value;
    }

    public PropertyEditor getEditor() {
        try {
            if (value != null)
                ((ChartDefine) value).owner = this;
            // The editor class is loaded by name at run time; if loading or instantiation fails,
            // the error is logged at level 2 and null is returned.
            Class cls = Class.forName("jet.report.ide.dialog.ChartPropertiesEditor");
            PropertyEditor editor = (PropertyEditor) cls.newInstance();
            // The editor receives dup() of the definition rather than the held instance, or null
            // when no definition is held.
            editor.setValue(value == null ? null : ((ChartDefine) value).dup());
            return editor;
        } catch (Exception exception) {
            if (JRLog.isError(2))
                JRLog.error(2, exception);
        }
        return null;
    }

    public ChartDefine getLink() {
        return (ChartDefine) value;
    }
}
