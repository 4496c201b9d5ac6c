/*
 * Toolbar is a Controlbar panel of ActionTrigger buttons, laid out by ToolbarLayout and owned by
 * the StdWindow in stdWin. Adding a trigger makes the toolbar its mouse listener, so pointer moves
 * over triggers drive the StdWindow tip window, and popup-trigger clicks show the StdWindow's
 * toolbar popup menu. A double click on the bar toggles floating. Floating wraps the toolbar in a
 * FloatToolbar built on the nearest enclosing Frame; docking disposes that window and adds the
 * toolbar back to stdWin. The attach side and the floating flag decide whether the layout runs
 * vertically.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.JDesgResource;

/**
 * A panel that is used as a control bar. The toolbar can dock in a frame by
 * corresponding sides and floats outside the frame, which is controlled by
 * <code>StdWindow</code>.
 *
 * @see guitools.toolkit.StdWindow
 */
public class Toolbar extends Controlbar
    implements MouseListener, MouseMotionListener, CurrentListener {
  /** the toolbar attaches to the top of frame. */
  public static final int TOP = 0;

  /** the toolbar attaches to the left of frame. */
  public static final int LEFT = 1;

  /** the toolbar attaches to the bottom of frame. */
  public static final int BOTTOM = 2;

  /** the toolbar attaches to the right of frame. */
  public static final int RIGHT = 3;

  /** marginal space of horizontal toolbar. */
  public static final int MARGIN = 4;

  /**
   * Default size values, only stored and returned by the accessors below.
   */
  int defWidth = 28;
  int defHeight = 28;
  /**
   * True while the toolbar sits in its own floating window rather than inside stdWin; change it
   * through setFloating so the window move actually happens.
   */
  boolean floating;
  /**
   * Docking side, one of TOP, LEFT, BOTTOM or RIGHT; setAttach rejects other values, but the
   * constructor stores whatever it is given.
   */
  int attach;
  /**
   * Screen position of the floating window, kept even while docked and applied to the parent
   * window only when floating.
   */
  int floatx;
  int floaty;

  /** 所从属的主窗口 */
  StdWindow stdWin;

  /**
   * Trigger whose tip is currently shown, shared by all toolbars because it is static; it is reset
   * to null whenever the tip is hidden so the next move over any trigger shows a fresh tip.
   */
  static ActionTrigger tip;

  transient private static final String SEDU = "Toolbar";
  /**
   * Counter appended to SEDU by the no-argument constructor, giving Toolbar0, Toolbar1 and so on
   * in order of construction.
   */
  private static int add = 0;

  public Toolbar() {
    this(SEDU+(add++), TOP);
  }

  /**
   * to construct a tool bar.
   * @param name <code>String</code> the name of toolbar.
   * @param attach <code>int</code> the side of frame.
   */
  public Toolbar(String name, int attach) {
    super(attach);
    this.attach = attach;
    setName(name);
    setLayout(new ToolbarLayout());
    // Enabling these masks makes the process methods below run even when no listener is registered
    // on the toolbar itself.
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
        | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void addNotify() {
    super.addNotify();
    // stdWin has to be assigned before the toolbar gets a peer, since it is dereferenced here
    // without a check.
    stdWin.getTbPopupmenu();
  }

  boolean isVertical() {
    // A floating toolbar always lays out horizontally; a docked one is vertical only at LEFT or
    // RIGHT.
    return !floating && (attach == LEFT || attach == RIGHT);
  }

  public final int getDefWidth() {
    return defWidth;
  }

  public final int getDefHeight() {
    return defHeight;
  }

  public final void setDefWidth(int defWidth) {
    this.defWidth = defWidth;
  }

  public final void setDefHeight(int defHeight) {
    this.defHeight = defHeight;
  }

  public void addSeparater() {add(new Separater(false));}

  public void addSeparater(boolean fill) {add(new Separater(fill));}


  public void setFloatLoc(int floatx, int floaty) {
    this.floatx = floatx;
    this.floaty = floaty;
    // While floating, the parent is the floating window, so it is moved immediately; while docked
    // the values wait for the next float.
    if (floating) {
      Container parent = getParent();
      if (parent != null) {
        parent.setLocation(floatx, floaty);
      }
    }
  }

  public void setFloatLoc(Point point) {
    setFloatLoc(point.x, point.y);
  }

  public Point getFloatLoc() {
    return new Point(floatx, floaty);
  }

  /**
   * to set the toolbar floating or fixing at attach position of frame.
   * @param floating <code>boolean</code> floating if true; attaching if false.
   */
  public void setFloating(boolean floating) {
    // Acting only on a real change keeps a floating toolbar from getting a second window or being
    // re-added to stdWin.
    if (this.floating != floating) {
      this.floating = floating;
      if (this.floating) {
        toFloating();
      }
      else {
        toAttach();
      }
    }
  }

  public boolean isFloating() {
    return floating;
  }

  public void setAttach(int attach) {
    // Unknown sides, including -1 from the name lookup, and the current side are ignored; after a
    // change both the toolbar and stdWin are invalidated and stdWin is revalidated so the frame
    // re-lays its docked bars.
    if (this.attach != attach && attach >= TOP && attach <= RIGHT) {
      this.attach = attach;
      invalidate(); // this is for Toolbar
      ((Container)stdWin).invalidate(); // this is for stdWindow.
      ((Container)stdWin).validate();
    }
  }

  /**
   * to set the attaching side.
   * @param name <code>String</code> the localized name of the side.
   */
  public void setAttach(String name) {
    setAttach(getAttach(name));
  }

  public String getAttachName() {
    return getAttachName(attach);
  }

  /**
   * 得到attach对应的字符串形式（与语言资源有关）。
   * @param attach 0.top,1.left,2.bottom,3.right
   * @return 返回attach对应的字符串形式
   */
  public static String getAttachName(int attach) {
    // Any value outside 0 to 3 yields an empty string.
    switch(attach) {
      case 0: return JDesgResource.getLabel("menutbtop");
      case 1: return JDesgResource.getLabel("menutbleft");
      case 2: return JDesgResource.getLabel("menutbbtm");
      case 3: return JDesgResource.getLabel("menutbright");
    }
    return "";
  }

  /**
   * 得到name对应的index（与语言资源有关）。
   * @param name top,left,bottom,right
   * @return 返回name对应的index
   */
  public static int getAttach(String name) {
    // Matching is against the localized labels, so the name must come from getAttachName in the
    // current language resources; anything else gives -1.
    if (name.equals(JDesgResource.getLabel("menutbtop"))) return TOP;
    else if (name.equals(JDesgResource.getLabel("menutbleft"))) return LEFT;
    else if (name.equals(JDesgResource.getLabel("menutbbtm"))) return BOTTOM;
    else if (name.equals(JDesgResource.getLabel("menutbright"))) return RIGHT;
    else return -1;
  }

  /**
   * to get the attaching side.
   * @return <code>int</code> 0.top, 1.left, 2.bottom, or 3.right
   */
  public int getAttach() {
    return attach;
  }

  /**
   * to dispose the floating window of the toolbar and remove the toolbar
   * from it.
   */
  public void dispose() {
    Container parent = getParent();
    // Only a floating toolbar has its own window as parent, which is why the parent can be cast to
    // Window here.
    if (stdWin != null && floating && parent != null) {
      ((Window)parent).dispose();
      parent.remove(this);
    }
  }

  public void currentState(boolean active, ActionTrigger trigger) {
    // Shows the trigger's prompt in stdWin's "prompt" text while a trigger is active and the
    // localized "ready" label otherwise.
    if (active) {
      stdWin.setText("prompt", trigger.getPrompt());
    }
    else {
      stdWin.setText("prompt", JDesgResource.getLabel("ready"));
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    // Any press over a trigger hides the tip before a possible popup.
    stdWin.hideTipWin();
    tip = null;
    if (e.isPopupTrigger()) {
      Component ce = e.getComponent();
      // translate the point into the coordinates of this toolbar
      do {
        // Each step adds one ancestor's offset; a press at (5,6) in a trigger located at (30,4) in
        // the toolbar becomes (35,10).
        Point loc = ce.getLocation();
        e.translatePoint(loc.x, loc.y);
        ce = ce.getParent();
      } while (ce != null && ce != this);
      PopupMenu pop = stdWin.getTbPopupmenu();
      // Adding the menu to this toolbar is needed because PopupMenu.show requires its origin
      // component to be within the menu's parent hierarchy.
      add(pop);
      pop.show(this, e.getX(), e.getY());
    }
  }

  public void mouseReleased(MouseEvent e) {
    // Repeated on release because AWT platforms differ in whether the popup trigger arrives on
    // press or on release.
    if (e.isPopupTrigger()) {
      Component ce = e.getComponent();
      do {
        Point loc = ce.getLocation();
        e.translatePoint(loc.x, loc.y);
        ce = ce.getParent();
      } while (ce != null && ce != this);
      PopupMenu pop = stdWin.getTbPopupmenu();
      add(pop);
      pop.show(this, e.getX(), e.getY());
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    stdWin.hideTipWin();
    tip = null;
  }

  public void mouseDragged(MouseEvent e) {
    stdWin.hideTipWin();
    tip = null;
  }

  public void mouseMoved(MouseEvent e) {
    // Events here come from a child trigger in its own coordinates, so its screen location is
    // added to get the tip position.
    Component ce = e.getComponent();
    boolean ps = ce instanceof ActionTrigger;
    if (ps) {
      if (ce.isShowing()) {
        Point loc = ce.getLocationOnScreen();
        // The tip is rebuilt only when the pointer reaches a different trigger; on the same
        // trigger with the tip hidden, it is only moved.
        if (tip != ce) {
          tip = (ActionTrigger)ce;
          stdWin.showTipWin(this, loc.x+e.getX(), loc.y+e.getY(),
                            tip.getMicroHelp(), tip.getPrompt());
        }
        else if (!stdWin.isVisibleTipWin()) {
          stdWin.moveTipWin(this, loc.x+e.getX(), loc.y+e.getY());
        }
      }
    }
    else {
      stdWin.hideTipWin();
      tip = null;
    }
  }

  protected void processMouseEvent(MouseEvent e) {
    // Handles events on the toolbar background itself, whose coordinates are already
    // toolbar-relative, so no translation is needed.
    switch (e.getID()) {
      case MouseEvent.MOUSE_PRESSED:
      case MouseEvent.MOUSE_RELEASED: {
        if (e.isPopupTrigger()) {
          PopupMenu pop = stdWin.getTbPopupmenu();
          add(pop);
          pop.show(this, e.getX(), e.getY());
        }
        break;
      }
      case MouseEvent.MOUSE_CLICKED: {
        if ((e.getClickCount()) > 1) {
          if (stdWin != null) {
            // With an owner, the owner performs the toggle; without one, the toolbar switches its
            // own state.
            stdWin.setFloat(this, !floating);
          }
          else {
            setFloating(!floating);
          }
        }
        break;
      }
      case MouseEvent.MOUSE_EXITED: {
        stdWin.hideTipWin();
        tip = null;
        break;
      }
    }
    // Passing the event on keeps delivery to any registered listeners.
    super.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_MOVED: {
        int x = e.getX();
        int y = e.getY();
        // Coordinates here are toolbar-relative, so the pointer position picks the child and the
        // toolbar's screen location is added for the tip.
        Component ce = getComponentAt(x, y);
        boolean ps = ce instanceof ActionTrigger;
        if (ps) {
          // disabled triggers get no events of their own
          if (!ce.isEnabled() && ce.isShowing()) {
            Point loc = getLocationOnScreen();
            if (tip != ce) {
              tip = (ActionTrigger)ce;
              stdWin.showTipWin(this, loc.x+x, loc.y+y, tip.getMicroHelp(),
                                tip.getPrompt());
            }
            else if (!stdWin.isVisibleTipWin()) {
              stdWin.moveTipWin(this, loc.x+x, loc.y+y);
            }
          }
        }
        else {
          stdWin.hideTipWin();
          tip = null;
        }
        break;
      }
      case MouseEvent.MOUSE_EXITED: {
        stdWin.hideTipWin();
        tip = null;
        break;
      }
    }
    super.processMouseMotionEvent(e);
  }

  protected void processComponentEvent(ComponentEvent e) {
    // Any move, resize, show or hide of the toolbar revalidates stdWin so the surrounding layout
    // adapts.
    if (stdWin != null) {
      ((Component)stdWin).validate();
    }
    super.processComponentEvent(e);
  }

  void toFloating() {
    Container parent = getParent();
    // Runs only when the flag is already set, an owner exists, the toolbar is visible and it is
    // still docked or has no parent.
    if (floating && stdWin != null && isVisible() &&
        (parent == null || parent == stdWin)) {
      Container frame = (Container)stdWin;
      // The floating window is built on the first Frame found from stdWin upward; with none, no
      // window is created.
      while (frame != null && !(frame instanceof Frame)) {
        frame = frame.getParent();
      }
      if (frame != null) {
        new FloatToolbar((Frame)frame, this);
      }
      if (parent != null) {
        parent.invalidate();
        parent.validate();
      }
    }
  }

  void toAttach() {
    Container parent = getParent();
    // Runs only when the flag is cleared and the current parent is not stdWin; that parent is then
    // the floating window and is disposed.
    if (!floating && stdWin != null &&
        (parent == null || parent != stdWin)) {
      if (parent != null) {
        ((Window)parent).dispose();
      }
      ((Container)stdWin).add(this);
      ((Container)stdWin).validate();
    }
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    // Every add variant reaches addImpl, so every ActionTrigger child gets this toolbar as its
    // mouse listener; the remove methods undo it.
    if (comp instanceof ActionTrigger) {
      comp.addMouseListener(this);
      comp.addMouseMotionListener(this);
    }
    super.addImpl(comp, constraints, index);
  }

  public void remove(int index) {
    Component comp = getComponent(index);
    if (comp instanceof ActionTrigger) {
      comp.removeMouseListener(this);
      comp.removeMouseMotionListener(this);
    }
    super.remove(index);
  }

  public void remove(Component comp) {
    if (comp instanceof ActionTrigger) {
      comp.removeMouseListener(this);
      comp.removeMouseMotionListener(this);
    }
    super.remove(comp);
  }

  public void removeAll() {
    final int count = getComponentCount();
    if (count>0) {
      Component[] comps = getComponents();
      Component cc;
      // Listeners are detached from the getComponents snapshot before the superclass clears the
      // children.
      for (int i=count-1; i>=0; i--) {
        cc = comps[i];
        if (cc != null && cc instanceof ActionTrigger) {
          cc.removeMouseListener(this);
          cc.removeMouseMotionListener(this);
        }
      }
    }
    super.removeAll();
  }
}
