package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/**
 * The <code>Statusbar</code> is a component used to hold
 * a collection of <code>MsgCell</code> components.
 * <p/>
 * 
 * @see MsgCell
 */
public class Statusbar extends Controlbar
{
    /**
     * These choose which cell takes the spare width: the first one or the last one.
     */
    public static final int FIRST = 0, LAST = 1;
    /**
     * If 1, the last component in this component will have its size adjusted to fill all
     * of the available extra space in this statusbar, otherwise the first one.
     */
    int stretch;
    
    private static final String NAME_PREFIX = "Statusbar";
    private static int nameCounter = 0;

    public static final int getDefHeight ()
    {
        return 22;
    }

    public Statusbar ()
    {
        this (0);
    }
    public Statusbar (int border)
    {
        super (border);
        // Each statusbar gets its own name from a shared counter, such as Statusbar0 and then
        // Statusbar1.
        setName (NAME_PREFIX + nameCounter++);
        setLayout (new StatusbarLayout ());
        // These events are enabled so the process methods below run even with no listeners.
        enableEvents (AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }
    /**
     * Add a new component into the container to a specified index position.
     * Only MsgCell can be added, or there will be a RuntimeException throwed.
     * 
     * @see MsgCell
     */
    @Override
    protected void addImpl (Component comp, Object constraints, int index)
    {
        if (comp instanceof MsgCell)
        {
            super.addImpl (comp, constraints, index);
            return;
        }
        // Every Container.add form ends up here, so any component that is not a MsgCell is
        // refused.
        throw new RuntimeException ("Only add MsgCell into the Statusbar, the "
            + comp + " cann't add.");
    }
    /**
     * Set the stretch style of this component.
     * Values is one of <code>FIRST</code> or <code>LAST</code>.
     * Default is <code>FIRST</code>.
     *
     * @param stretch a new stretch value
     * 
     * @see #FIRST
     * @see #LAST
     */
    public void setStretch (int stretch)
    {
        // Out-of-range or unchanged values are ignored.
        if (stretch >= FIRST && stretch <= LAST && this.stretch != stretch)
        {
            this.stretch = stretch;
            repaint ();
        }
    }
    /**
     * Get the stretch setting of this component.
     * Values is one of <code>FIRST</code> or <code>LAST</code>.
     *
     * @return the current stretch setting
     * 
     * @see #FIRST
     * @see #LAST
     */
    public int getStretch ()
    {
        return stretch;
    }
    @Override
    protected void processMouseEvent (MouseEvent e)
    {
        Container parent = getParent ();
        // The popup opens only on a release that is the platform popup trigger. The parent must be
        // a StdWindow.
        if (e.getID () == MouseEvent.MOUSE_RELEASED)
            if (e.isPopupTrigger ())
            {
                PopupMenu sbPopupmenu = ((StdWindow) parent).getSbPopupmenu ();
                // The popup must belong to a component before show, so the bar adds it to itself.
                add (sbPopupmenu);
                sbPopupmenu.show (this, e.getX (), e.getY ());
            }
        super.processMouseEvent (e);
    }
    /**
     * process component event
     */
    @Override
    protected void processComponentEvent (ComponentEvent e)
    {
        // A move or resize revalidates the parent so the siblings are laid out again.
        if (getParent () != null)
            getParent ().validate ();
        super.processComponentEvent (e);
    }
}
