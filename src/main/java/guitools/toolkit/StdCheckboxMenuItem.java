/*
 * A checkbox menu item that, on each item event, calls a reflective Method on a target object with
 * a stored argument array. Before the call, the first slot of that array is replaced by a new
 * ItemEvent carrying the item's action command. Failures of that call are logged, not thrown. The
 * method, target and arguments come from the constructors or setters. invoke() calls the same
 * method directly with the current arguments and lets reflection exceptions reach the caller.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class StdCheckboxMenuItem extends CheckboxMenuItem implements ItemListener, StateTrigger
{
    protected Method method;
    protected Object obj;
    protected Object[] args;

    String prompt;
    String microHelp;
    
    private static JRLogger logger = JRLogger.getLogger (StdCheckboxMenuItem.class.getName ());
    
    public StdCheckboxMenuItem()
    {
        this ("", false);
    }
    
    public StdCheckboxMenuItem (String label)
    {
        this (label, false);
    }
    
    public StdCheckboxMenuItem (String label, boolean state)
    {
        super (label, state);
        // enableEvents makes AWT deliver item events to processItemEvent without any registered
        // listener.
        enableEvents (AWTEvent.ITEM_EVENT_MASK);
        addItemListener (this);
        removeItemListener (this);
    }
    
    public StdCheckboxMenuItem (String label, Object obj, Object[] args)
    {
        this (label, false, obj, args);
    }
    
    public StdCheckboxMenuItem (String label, boolean state, Object obj, Object[] args)
    {
        this (label, state);
        this.obj = obj;
        this.args = args;
    }
    
    protected void processItemEvent (ItemEvent e)
    {
        // All three must be set, and args needs at least one slot because slot 0 is overwritten
        // with the new event.
        if (method != null && obj != null && args != null)
        {
            // pass a new event carrying this item's action command as the first argument
            args[0] = new ItemEvent (this, e.getID(), getActionCommand (), e.getStateChange ());
            try
            {
            	// Whatever happens here, the event still reaches super.processItemEvent
            	// afterwards, so registered listeners receive it.
            	method.invoke (obj, args);
            }
            catch (IllegalAccessException ex)
            {
            	if (logger.isErrorEnabled ())
            		logger.error ("", ex);
            }
            catch (IllegalArgumentException ex)
            {
            	if (logger.isErrorEnabled ())
            		logger.error ("", ex);
            }
            catch (InvocationTargetException ex)
            {
            	// Logs the exception thrown inside the invoked method rather than its wrapper.
            	if (logger.isErrorEnabled ())
            		logger.error ("", ex.getTargetException ());
            }
        }
        super.processItemEvent (e);
    }
    
    public void itemStateChanged (ItemEvent e)
    {}
    
    public void setMethod (Method method)
    {
        this.method = method;
    }
    
    public void setObject (Object obj)
    {
        this.obj = obj;
    }
    
    public void setArguments (Object[] args)
    {
        this.args = args;
    }
    
    public Object[] getArguments ()
    {
        return args;
    }
    
    
    public Object invoke () throws IllegalAccessException, IllegalArgumentException,
        InvocationTargetException
    {
        // Unlike the event path, this does no null checks and does not replace args[0].
        return method.invoke (obj, args);
    }
    
    public void setPrompt (String prompt)
    {
        this.prompt = prompt;
    }
    
    public String getPrompt ()
    {
        return prompt;
    }
    
    public void setMicroHelp (String microHelp)
    {
        this.microHelp = microHelp;
    }
    
    public String getMicroHelp ()
    {
        return microHelp;
    }
}
