/*
 * Command property using the command editor, with change-by-others turned off. It holds an int
 * value and an arbitrary data object, and its toString and toUnitString are always empty. String
 * input is ignored, so the value can be set only through the int setter.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 *
 * <code>JetCommand</code> is a command property.
 *
 */

public class JetCommand extends JetProperty {

    private Object data;

    private static int commandCounter = 0;



    public JetCommand() {
        super();
        editorType = COMMAND_EDITOR;
        setCanChangeByOthers(false);
    }

    public JetCommand(JetObject parent, String name) {
        super(parent, name);
        editorType = COMMAND_EDITOR;
        setCanChangeByOthers(false);
    }

    public void set(String v) {
        // do nothing
    }

    public void set(int v) {
        setValue(v);
    }

    public void setValue(int newv) {
        Object ov = this.value;
        this.value = newv;
        isnull = false;
        isAutoValue = false;
        // Fires only the event form of propertyChanged.
        propertyChanged(new PropertyChangeEvent(this, name, ov, value));
    }

    public int get() {
        return isnull ? ((Number) defval).intValue() : ((Number) value)
                .intValue();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public static int allocCommand() {
        // Post-increments a static counter shared by all instances, so the first call returns 0
        // and the next returns 1.
        return commandCounter++;
    }

    public String toString() {
        return "";//$NON-NLS-1$
    }

    public String toUnitString() {
        return "";//$NON-NLS-1$;
    }

}
