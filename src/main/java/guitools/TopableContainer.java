/*
 * Hosts a TopableComp in its own top-level window, with an "always on top" checkbox and, except on
 * Solaris, a popup-menu toggle for the same setting. In on-top mode the window is a non-modal
 * Dialog owned by parentFrame, and otherwise it is a free-standing Frame. Switching mode disposes
 * the window and builds a new one at the same bounds. Changing parent does the same, but only in
 * on-top mode. While the container is hidden, changes of parent, content or mode are not applied
 * to the window; they are handed to status and replayed by syncStatus when it is shown again.
 * Registered listeners hear about close requests and mode toggles.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JViewResource;

public class TopableContainer implements WindowListener, MouseListener,
ActionListener, ItemListener{
    /**
     * Replaced with a new Window object by reparentWindow and recreateWindow, so references to it
     * must not be cached outside this class.
     */
    private Window window = null;
    Frame parentFrame;
    TopableComp comp;
    private String title;
    private Vector listeners;
    private boolean alwaysOnTop = false; 
    /**
     * The requested visibility, which decides whether setter calls change the window now or are
     * deferred until it is shown.
     */
    private boolean visible = false;
    private ParentFrameStatus status = new ParentFrameStatus();
    /**
     * Package-visible because TopableContainerLayout reads its size and positions it.
     */
    Checkbox chkboxOnTop = new Checkbox(JViewResource.getDlgText("TopableContainer", "AlwaysOnTop"));
    private PopupMenu popupMenu = new PopupMenu();
    private CheckboxMenuItem alwaysOnTopItem =
            new CheckboxMenuItem(JViewResource.getDlgText("TopableContainer", "AlwaysOnTop"));

    /**
     * The window is shown at once, so a new container starts visible with nothing deferred.
     */
    public TopableContainer(Frame  parentFrame, Rectangle r, boolean isAlwaysOnTop,
        String title, TopableComp comp) {
        this.alwaysOnTop = isAlwaysOnTop;
        this.parentFrame = parentFrame;
        this.comp = comp;
        this.title = title;
        
        Font font  = UIResource.getFont("Control Font");
        FontMetrics metrics  = chkboxOnTop.getFontMetrics(font);
        // Width is the label width plus 25 pixels for the box, and height is the text height plus
        // 2; the layout keeps this size.
        chkboxOnTop.setSize
            (metrics.stringWidth(chkboxOnTop.getLabel()) + 25, metrics.getHeight() + 2);
        chkboxOnTop.setFont(font);
        chkboxOnTop.addItemListener(this);
        chkboxOnTop.setState(isAlwaysOnTop);
        // On Solaris the checkbox is hidden and the popup menu gets no item, so there is no
        // on-screen toggle there.
        if (TopableContainer.isSolaris()) 
            chkboxOnTop.setVisible(false);

        if (!TopableContainer.isSolaris())
            setupPopupMenu();

        // an owned dialog stays above its parent frame; a plain frame does not
        if (isAlwaysOnTop) {
            window = new Dialog(parentFrame, title, false);
            ((Dialog)window).setResizable(true);
        }
        else {
            window = new Frame(title);
        }
        initWindow(r);
       
        window.setVisible(true);
        visible = true;
    }
    private static boolean isSolaris() {
        return System.getProperty("os.name").equals("Solaris");
    }

    public Frame getParent() {
        return parentFrame;
    }

    /**
     * Stores the title so windows rebuilt later get it too.
     */
    public void setTitle(String s) {
        if (window instanceof Dialog)
            ((Dialog)window).setTitle(s);
        else if (window instanceof Frame)
            ((Frame)window).setTitle(s);
        title = s;
    }
    /**
     * While shown, only a change for the current parent updates the component; while hidden, the
     * change is recorded for syncStatus.
     */
    public void contentChanged(Frame newParent) {
        if (visible) {
            if (parentFrame == newParent) {
                updateComponent();
            }
        }
        else {
            status.parentContentChanged(newParent);
        }
    }

    /**
     * While hidden, parentFrame is replaced immediately, so syncStatus later rebuilds or updates
     * against the new parent.
     */
    public void setParent(Frame newParent) {
        if (visible) {
            if (parentFrame != newParent) {
                reparentWindow(newParent);
            }
        }
        else {
            status.setParent(newParent);
            parentFrame = newParent;
        }
    }

    /**
     * While hidden, only the flag changes; syncStatus compares it with the snapshot taken when
     * hiding.
     */
    public void setAlwaysOnTop(boolean iOnTop) {
        if (visible) {
            if (alwaysOnTop != iOnTop) {
                recreateWindow(iOnTop);
            }
        }
        else {
            alwaysOnTop = iOnTop;
        }
    }

    /**
     * Only the on-top Dialog has an owner, so only it is rebuilt; in Frame mode just parentFrame
     * changes. Children are removed before dispose so initWindow can add them to the new window.
     */
    private void reparentWindow(Frame newParent) {

        if (alwaysOnTop) {
            Rectangle bound = window.getBounds();
            window.setVisible(false);
            window.remove((Component)comp);
            window.remove(popupMenu);
            window.remove(chkboxOnTop);
            window.dispose();
            window = new Dialog(newParent, title, false);
            initWindow(bound);
            ((Dialog)window).setResizable(true);
            window.setVisible(visible);
            if (visible) {
                window.invalidate();
                window.validate();
            }
        }
        parentFrame = newParent;

        updateComponent(); 
    }

    private void recreateWindow(boolean newAlwaysOnTop) {

        Rectangle bound = window.getBounds();
        window.setVisible(false);
        window.remove((Component)comp);
        window.remove(popupMenu);
        window.remove(chkboxOnTop);
        window.dispose();

        if (newAlwaysOnTop) {
            window = new Dialog(parentFrame, title, false);
            ((Dialog)window).setResizable(true);
        }
        else {
            window = new Frame(title);
        }
        initWindow(bound);
        window.setVisible(visible);
        alwaysOnTop = newAlwaysOnTop;
        // Keeps both toggles matching the new mode.
        alwaysOnTopItem.setState(alwaysOnTop);
        chkboxOnTop.setState(alwaysOnTop);
    }

    private void updateComponent() {
        comp.update(parentFrame);
    }

    // applies the changes recorded while the window was hidden
    private void syncStatus() {
        
        if (status.cleared())
            return;

        // A parent change combined with a mode change needs one rebuild via recreateWindow, which
        // already uses the new parentFrame. A parent change alone goes through reparentWindow,
        // which also updates the component.
        if (status.parentChanged()) {
            if (status.alwaysOnTopChanged(alwaysOnTop)) {
                recreateWindow(alwaysOnTop);
                updateComponent();
            }
            else
                reparentWindow(parentFrame);
        }
        else {
            if (status.alwaysOnTopChanged(alwaysOnTop))
                recreateWindow(alwaysOnTop);
            if (status.contentChanged())
                updateComponent(); 
        }
        status.clear();
    }

    /**
     * Creates the vector on first use; adding a listener that is already present does nothing.
     */
    public void addContainerListener(TopableContainerListener newListener) {
        if (listeners == null)
            listeners  = new Vector(1);

        synchronized(listeners) {
            if (!listeners.contains(newListener))
                listeners.addElement(newListener);
        }
    }

    public void removeContainerListener(TopableContainerListener newListener) {
        if (listeners != null) {
            synchronized(listeners) {
                if (listeners.contains(newListener))
                    listeners.removeElement(newListener);
            }
        }
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }
    /**
     * Compares against the real window state, not the visible field. Showing applies deferred
     * changes before the window appears, and hiding snapshots parent and mode so later changes can
     * be detected.
     */
    public void setVisible(boolean b) {

        if (b != window.isVisible()) {
            if (b) {
                syncStatus();
                status.clear();
            }
            else {
                status.init(parentFrame, alwaysOnTop);
            }
            window.setVisible(b);
        }
        visible = b;
    }

    public boolean isVisible() {
        return visible;
    }

    public void dispose() {
        window.dispose();
    }

    public Rectangle getBounds() {
        return window.getBounds();
    }

    private void setupPopupMenu(){
        popupMenu.add(alwaysOnTopItem);
        alwaysOnTopItem.addItemListener(this);
    }
    /**
     * Called for every new window, so listeners, layout and children are attached again each time
     * the window is rebuilt.
     */
    private void initWindow(Rectangle r){
        window.setBackground(UIResource.getColor("Control Background"));
        window.setLayout(new TopableContainerLayout(this));
        window.setBounds(r);
        window.addWindowListener(this);
        window.addMouseListener(this);
        window.add((Component)comp, "");
        window.add((Component)chkboxOnTop, "");
        window.add(popupMenu);
    }

    /**
     * Only notifies listeners; the window is neither hidden nor disposed here.
     */
    public void windowClosing(WindowEvent evt) {
        if (listeners != null) {
            synchronized (listeners) {
                int count = listeners.size();
                for (int i = 0; i < count; i++) {
                    ((TopableContainerListener)listeners.elementAt(i)).closing(this);
                }
            }
        }
    }
    public void windowOpened(WindowEvent evt) {
    }
    public void windowClosed(WindowEvent evt) {
    }
    public void windowIconified(WindowEvent evt) {
    }
    public void windowDeiconified(WindowEvent evt) {
    }
    public void windowActivated(WindowEvent evt) {
    }
    public void windowDeactivated(WindowEvent evt) {
    }
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
    }
    public void mouseClicked(MouseEvent mevt) {
    }
    public void mousePressed(MouseEvent mevt) {
    }
    public void mouseReleased(MouseEvent mevt) {
        Component target = mevt.getComponent();
        // Refreshes the menu item state first. For containers, the left and top insets are
        // subtracted from the event position before the popup is shown.
        if (mevt.isPopupTrigger()){
            alwaysOnTopItem.setState(alwaysOnTop);
            if (target instanceof Container) {
                Insets insets = ((Container)target).getInsets();
                popupMenu.show(target,
                               mevt.getX()-insets.left,
                               mevt.getY()-insets.top );
            }else{
                popupMenu.show(target, mevt.getX(), mevt.getY());
            }
        }
    }
    public void mouseEntered(MouseEvent mevt){
    }
    public void mouseExited(MouseEvent mevt){
    }
    /**
     * Fired by both the checkbox and the menu item. The window is rebuilt before listeners are
     * told; while hidden, only the flag changes.
     */
    public void itemStateChanged(ItemEvent ievt){
        boolean set = (ievt.getStateChange() == ItemEvent.SELECTED);
        setAlwaysOnTop(set);
        
        if (listeners == null) return;

        synchronized(listeners){
            int numListeners = (listeners == null) ? 0: listeners.size();
            for (int count = 0; count < numListeners; count++) {
                ((TopableContainerListener)listeners.elementAt(count)).alwaysOnTopChanged(this, set);
            }
        }
    }
}
