/*
 * Every method names its target control by a string. The calls fall into groups: enabling, boolean
 * state, selection by index or by item, editing item lists, reflective Method lookup, and text.
 */
package guitools.toolkit;

import java.lang.reflect.Method;

/**
 * This interface gives access to the GUI controls of a pack by the
 * name of each control.
 */
public interface Standrad
{
    public void setEnabled (String componentName, boolean enabled);
    /**
     * Applies one enabled flag to all controls at once, so it takes no name.
     */
    public void setEnabledAll (boolean enabled);
    public boolean isEnabled (String componentName);

    public void setState (String componentName, boolean state);
    public boolean getState (String componentName);

    /**
     * Selection and deselection can each be addressed either by index or by item string.
     */
    public void select (String componentName, int index);
    public void select (String componentName, String item);
    public void deselect (String componentName, int index);
    public void deselect (String componentName, String item);
    public boolean isIndexSelected (String componentName, int index);
    public int getSelectedIndex (String componentName);
    public int[] getSelectedIndexes (String componentName);
    public Object getSelectedItem (String componentName);
    public Object[] getSelectedItems (String componentName);

    /**
     * List editing: items are added at the end, inserted at an index, or removed by value or by
     * index.
     */
    public void add (String componentName, Object item);
    public void insert (String componentName, Object item, int index);
    public void remove (String componentName, Object item);
    public void remove (String componentName, int index);
    public void removeAll (String componentName);
    public int getItemCount (String componentName);

    /**
     * There are three ways to find the Method tied to a control: by parameter types, by a Trigger,
     * or by method name.
     */
    public Method getMethod (String componentName, Class[] argumentTypes);
    public Method getMethod (String componentName, Trigger trigger);
    public Method getMethod (String componentName, String methodName);
    public void setText (String componentName, String text);
    public String getText (String componentName);
}
