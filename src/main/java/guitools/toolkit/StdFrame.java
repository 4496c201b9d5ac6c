package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDesgResource;
import jet.log.JRLogger;

/**
  * A top-level window with a title and a border, which holds toolbars, statusbars
  * and one client component.
  * This frame implements several interfaces, e.g. StdWindow.
  */
public class StdFrame extends Frame implements StdWindow, AlarmClock {
  /**
    * It's a client component of the window in a standard form.
    */
  Component client;
  /**
    * It has a repertory which holds all statusbars in the window.
    */
  protected Vector statusbars = new Vector(1);
  /**
    * It has a repertory which holds all toolbars in the window.
    */
  protected Vector toolbars = new Vector();
  /**
    * It has a repertory which holds all methods in the window.
    */
  final Hashtable methods = new Hashtable();
  /**
    * It has a repertory which holds all triggers in the window.
    */
  protected final Hashtable triggers = new Hashtable();
  /**
    * It has a repertory which holds all prompts in the window.
    */
  protected final Hashtable prompts = new Hashtable();
  /**
    * A popup menu for the toolbar.
    */
  PopupMenu tbPopupMenu, /**
    * A popup menu for the statusbar.
    */
  sbPopupMenu;
  /**
    * Some operations are running when setting to true.
    */
  private boolean busy;
  /**
    * Indicate whether or not the window is minimized.
    */
  private boolean iconStatus;
  /**
    * It popups a small window to introduce objects or state of the gui.
    */
  TipWindow tipWin;
  /**
    * It's a timer service to control a tip window.
    */
  static Hourmeter hourmeter;
  /**
    * The time interval of a hourmeter.
    */
  static long interval=500;
  /**
    * Logger for errors raised while looking up methods.
    */
  private static JRLogger logger = JRLogger.getLogger(StdFrame.class.getName());
  /**
    * Constructs a new initially invisible window.
    */
  public StdFrame() {
    this("");
  }
  /**
    * Constructs a new, initially invisible window with the specified title.
    */
  public StdFrame(String title) {
    super(title);
    // All placement of bars and the client is done by StdWinLayout.
    setLayout(new StdWinLayout());
  }
  /**
    * Creates the peer of the frame and shows the floating toolbars.
    */
  public void addNotify() {
    super.addNotify();
    // Runs after super.addNotify so the frame's peer exists when floating toolbars are shown
    // through toFloating.
    for (int i=toolbars.size()-1; i>=0; --i) {
      Toolbar tb=(Toolbar)toolbars.elementAt(i);
      if (tb.floating) tb.toFloating();
    }
  }
  /**
    * Gets the top-level window status.
    */
  public boolean isIconStatus() {
    return iconStatus;
  }
  /**
    * Sets the top-level window status.
    */
  public void setIconStatus(boolean status) {
    if (iconStatus!=status) iconStatus=status;
  }
  /**
    * Determines whether input events are enabled in the window.
    */
  public boolean isActivated() {
    return true;
  }
  /**
    * Determines whether the window is busy or not.
    */
  public boolean isBusy() {
    return busy;
  }
  /**
    * Determines whether some operations are running or not.
    */
  public void setBusy(boolean value) {
    // Entering the busy state hides any tip; moveTipWin places no tip while busy is true.
    if ((busy=value)==true) {
      hideTipWin();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } else {
      setCursor(Cursor.getDefaultCursor());
    }
  }
  //////////////////////////////////// StdWindow //////////////////////////////
  /**
    * Adds a specified status bar to a repertory of the window.
    */
  public void addBar(Statusbar sb) {
    // A statusbar already present is ignored; add goes through addImpl, which leaves the client
    // untouched for bars.
    if (!statusbars.contains(sb)) {
      statusbars.addElement(sb);
      add(sb);
    }
  }
  /**
    * Removes a specified status bar from a repertory of the window.
    */
  public void removeBar(Statusbar sb) {
    if (statusbars.contains(sb)) {
      statusbars.removeElement(sb);
      remove(sb);
    }
  }
  /**
    * Gets the status bar at the index specified by index from a repertory
    * of the window.
    */
  public Statusbar getStatusbar(int index) {
    return (Statusbar)statusbars.elementAt(index);
  }
  /**
    * Gets the number of the status bars in a repertory of the window.
    */
  public int getStatusbarCount() {
    return statusbars.size();
  }
  /**
    * Determines whether a repertory of the window contains the specified status bar or not.
    */
  public boolean contains(Statusbar sb) {
    return statusbars.contains(sb);
  }
  /**
    * Returns the position of the specified status bar in the window's repertory.
    */
  public int indexOf(Statusbar sb) {
    return statusbars.indexOf(sb);
  }
  /**
    * Gets a popup menu that holds the elements of a repertory of the window.
    */
  public PopupMenu getSbPopupmenu() {
    // The menu is built on the first call and reused on later calls.
    if (sbPopupMenu==null) {
      sbPopupMenu=new PopupMenu(JDesgResource.getLabel("Statusbar"));
      StdCheckboxMenuItem item;
      for(int i=0; i<statusbars.size(); ++i) {
        Statusbar sb=(Statusbar)statusbars.elementAt(i);
        // Two slots match the two-parameter handler; only the second, the bar, is filled here.
        Object[] arg=new Object[2];
        arg[1]=sb;
        item=new StdCheckboxMenuItem(JDesgResource.getLabel("menustatusbar"), sb.isVisible(), this, arg);
        item.setMethod(getMethod("setVisible", sb));
        // The statusbar's trigger is keyed by its bare name, the same key setVisible(Statusbar,
        // boolean) updates.
        putTrigger(sb.getName(), item);
        sbPopupMenu.add(item);
      }
    }
    return sbPopupMenu;
  }

/**
  * Adds a specified toolbar to a repertory of the window.
  * The toolbar is then layed out according to its `attach' constraint.
  */
  public void addBar(Toolbar tb) {
    if (!toolbars.contains(tb)) {
      tb.stdWin=this;
      toolbars.addElement(tb);
      if (tb.floating) tb.toFloating();
      else add(tb);
      // Drops the cached popup so the next getTbPopupmenu call rebuilds it with this toolbar
      // included.
      tbPopupMenu=null;
    }
  }
  /**
    * Removes a specified toolbar from a repertory of the window.
    */
  public void removeBar(Toolbar tb) {
    if (toolbars.contains(tb)) {
      tb.dispose();
      toolbars.removeElement(tb);
      remove(tb);
      tb.stdWin=null;
      tbPopupMenu=null;
    }
  }
  /**
    * Gets the toolbar at the index specified by index from a repertory
    * of the window.
    */
  public Toolbar getToolbar(int index) {
    return (Toolbar)toolbars.elementAt(index);
  }
  /**
    * Gets the number of toolbars in a repertory of the window
    */
  public int getToolbarCount() {
    return toolbars.size();
  }
  /**
    * Determines whether a repertory of the window contains the specified toolbar or not.
    */
  public boolean contains(Toolbar tb) {
    return toolbars.contains(tb);
  }
  /**
    * Returns the position of the specified toolbar in a repertory of the window.
    */
  public int indexOf(Toolbar tb) {
    return toolbars.indexOf(tb);
  }
  /**
    * Gets a popup menu that holds the elements of a repertory of the window.
    */
  public PopupMenu getTbPopupmenu() {
    if (tbPopupMenu==null) {
      tbPopupMenu=new PopupMenu(JDesgResource.getLabel("Toolbar"));
      for (int i=0; i<toolbars.size(); ++i) {
        Toolbar tb=(Toolbar)toolbars.elementAt(i);
        String tbName=tb.getName();
        Menu montb=new Menu(tbName);
        StdCheckboxMenuItem item;
        Object[] arg=new Object[2];
        arg[1]=tb;
        item=new StdCheckboxMenuItem(JDesgResource.getLabel("menuvisible"), tb.isVisible(), this, arg);
        item.setMethod(getMethod("setVisible", tb));
        // These keys (name plus ".visible", "." plus the attach name, and ".float") must match the
        // ones setVisible, setAttach and setFloat pass to setState.
        putTrigger(tbName+".visible", item);
        montb.add(item);
        montb.addSeparator();
        // one item for each of the four attach sides
        for (int iAttach=0; iAttach<=3; ++iAttach) {
          String attachName=Toolbar.getAttachName(iAttach);
          // Only the item whose index equals the toolbar's attach value starts checked.
          item=new StdCheckboxMenuItem(attachName, tb.attach==iAttach, this, arg);
          item.setMethod(getMethod("setAttach", tb));
          putTrigger(tbName+'.'+attachName, item);
          montb.add(item);
        }
        montb.addSeparator();
        item=new StdCheckboxMenuItem(JDesgResource.getLabel("menutbfloating"), tb.floating, this, arg);
        item.setMethod(getMethod("setFloat", tb));
        putTrigger(tb.getName()+".float", item);
        montb.add(item);
        tbPopupMenu.add(montb);
      }
    }
    return tbPopupMenu;
  }
  public void setVisible(ItemEvent evt, Statusbar sb) {
    // SELECTED maps to true and DESELECTED to false.
    setVisible(sb, evt.getStateChange()==ItemEvent.SELECTED);
  }
  public void setVisible(ItemEvent evt, Toolbar tb) {
    setVisible(tb, evt.getStateChange()==ItemEvent.SELECTED);
  }
  public void setAttach(ItemEvent evt, Toolbar tb) {
    // The item is expected to be the attach name, which is the label given to the attach items in
    // getTbPopupmenu.
    setAttach(tb, (String)evt.getItem());
  }
  public void setFloat(ItemEvent evt, Toolbar tb) {
    setFloat(tb, evt.getStateChange()==ItemEvent.SELECTED);
  }
  public void floatMoved(Toolbar tb, int x, int y) {
  }

  public void setVisible(Statusbar sb, boolean value) {
    sb.setVisible(value);
    setState(sb.getName(), value);
    // Layout is redone only while the frame is on screen.
    if (isShowing()) doLayout();
  }
  public void setVisible(Toolbar tb, boolean value) {
    tb.setVisible(value);
    setState(tb.getName()+".visible", value);
    // A floating toolbar is shown or disposed on its own instead of being laid out inside the
    // frame.
    if (tb.floating) {
      if (value) tb.toFloating();
      else tb.dispose();
    } else if (isShowing()) {
      doLayout();
      doLayout();
    } 
  }
  public void setAttach(Toolbar tb, String attachName) {
    // The old side is read and unchecked before setAttach changes it, and the new side is checked
    // afterwards, so exactly one attach item stays checked.
    setState(tb.getName()+'.'+tb.getAttachName(), false);
    tb.setAttach(Toolbar.getAttach(attachName));
    setState(tb.getName()+'.'+attachName, true);
  }
  public void setFloat(Toolbar tb, boolean value) {
    tb.setFloating(value);
    setState(tb.getName()+".float", value);
    if (isShowing()) doLayout();
  }
  /**
    * Sets the activation state of an item or a repertory of items of a window.
    */
  public void setEnabled(String name, boolean flag) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ActionTrigger at=(ActionTrigger)v.elementAt(i);
        at.setEnabled(flag);
      }
    }
  }
  /**
    * Sets the activation state of all items of a window.
    */
  public void setEnabledAll(boolean flag) {
    for (Enumeration e=triggers.elements(); e.hasMoreElements();) {
      Vector v=(Vector)e.nextElement();
      if (v!=null) {
        for(int i=v.size()-1; i>=0; --i) {
          ActionTrigger at=(ActionTrigger)v.elementAt(i);
          at.setEnabled(flag);
        }
      }
    }
  }
  /**
    * Determines whether a GUI item is activated or not.
    */
  public boolean isEnabled(String name) {
    Vector v=getTriggers(name);
    // Only the first trigger is read, so all triggers under one name are taken to share the same
    // state; the other getters below do the same.
    return v==null ? false : ((ActionTrigger)v.elementAt(0)).isEnabled();
  }
  /**
    * Sets the state of an item or a repertory of items of a window to the specified one.
    */
  public void setState(String name, boolean state) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        StateTrigger st=(StateTrigger)v.elementAt(i);
        st.setState(state);
      }
    }
  }
  /**
    * Gets the state of this item.
    */
  public boolean getState(String name) {
    Vector v=getTriggers(name);
    return v==null ? false : ((StateTrigger)v.elementAt(0)).getState();
  }
  /**
    * Selects an item of a List or a Choice according to the position specified by an integer
    * or trigs a choice.
    */
  public void select(String name, int index) {
    Vector v=getTriggers(name);
    // Nothing happens when the index is already selected. An exception from one trigger, including
    // a failed cast, is ignored so the remaining triggers are still updated.
    if (v!=null && getSelectedIndex(name)!=index) {
      for(int i=v.size()-1; i>=0; --i) {
        try {
          ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
          ct.select(index);
        } catch(Exception e) {}
      }
    }
  }
  /**
    * Selects an item of a Choice according to the specified object or
    * trigs a choice.
    */
  public void select(String name, String item) {
    Vector v=getTriggers(name);
    // item must not be null, since equals is called on it.
    if (v!=null && !item.equals(getSelectedItem(name))) {
      for(int i=v.size()-1; i>=0; --i) {
        ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
        ct.select(item);
      }
    }
  }
  /**
    * Deselects an item of List by an integer.
    */
  public void deselect(String name, int index) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ListTrigger lt=(ListTrigger)v.elementAt(i);
        lt.deselect(index);
      }
    }
  }
  /**
    * Deselects an item of List by a string.
    */
  public void deselect(String name, String item) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ListTrigger lt=(ListTrigger)v.elementAt(i);
        lt.deselect(item);
      }
    }
  }
  /**
    * Determines if an item of List is selected or not.
    */
  public boolean isIndexSelected(String name, int index) {
    Vector v=getTriggers(name);
    return v==null ? false : ((ListTrigger)v.elementAt(0)).isIndexSelected(index);
  }
  /**
    * Returns the index of the selected item of List or Choice.
    */
  public int getSelectedIndex(String name) {
    Vector v=getTriggers(name);
    return v==null ? -1 : ((ChoiceTrigger)v.elementAt(0)).getSelectedIndex();
  }
  /**
    * Gets the selected indices of the List.
    */
  public int[] getSelectedIndexes(String name) {
    Vector v=getTriggers(name);
    return v==null ? null : ((ListTrigger)v.elementAt(0)).getSelectedIndexes();
  }
  /**
    * Gets the selected item of List or Choice.
    */
  public Object getSelectedItem(String name) {
    Object item=null;
    Vector v=getTriggers(name);
    if (v!=null) {
      Object[] items=((ItemSelectable)v.elementAt(0)).getSelectedObjects();
      // Only the first selected object is returned; the result is null when nothing is selected.
      if (items!=null) item=items[0];
    }
    return item;
  }
  /**
    * Gets the selected items of the list.
    */
  public Object[] getSelectedItems(String name) {
    Vector v=getTriggers(name);
    return v==null ? null : ((ItemSelectable)v.elementAt(0)).getSelectedObjects();
  }
  /**
    * Adds the specified item to the end of every Choice with the specified name.
    */
  public void add(String name, Object item) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
        ct.add(item);
      }
    }
  }
  /**
    * Inserts an item to this Choice at a specified position.
    */
  public void insert(String name, Object item, int index) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
        ct.insert(item, index);
      }
    }
  }
  /**
    * Removes an item from the Choice.
    */
  public void remove(String name, Object item) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
        ct.remove(item);
      }
    }
  }
  /**
    * Removes an item at the specified position from the Choice.
    */
  public void remove(String name, int index) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
        ct.remove(index);
      }
    }
  }
  /**
    * Removes all item from the List or Choice.
    */
  public void removeAll(String name) {
    Vector v=getTriggers(name);
    if (v!=null) {
      for(int i=v.size()-1; i>=0; --i) {
        ChoiceTrigger ct=(ChoiceTrigger)v.elementAt(i);
        ct.removeAll();
      }
    }
  }
  /**
    * Gets the number of items in the List or Choice.
    */
  public int getItemCount(String name) {
    Vector v=getTriggers(name);
    return v==null ? 0 : ((ChoiceTrigger)v.elementAt(0)).getItemCount();
  }
  /**
    * Puts a trigger to a repertory of the window's triggers.
    */
  public void putTrigger(String name, Trigger trigger) {
    Vector v=(Vector)triggers.get(name);
    if (v==null) {
      v=new Vector(1);
      triggers.put(name, v);
    }
    // A new repertory always gets its first trigger here, so no repertory is ever empty and
    // readers may take element 0; the same trigger is never stored twice under one name.
    if (!v.contains(trigger)) v.addElement(trigger);
  }
  /**
    * Gets a trigger repertory from the window's triggers.
    */
  Vector getTriggers(String name) {
    // An unknown name makes update throw a RuntimeException, so this never returns null, and every
    // public trigger method throws for an unknown name instead of reaching its null branch.
    Vector v=(Vector)triggers.get(name);
    update(v, name);
    return v;
  }
  /**
    * Throws a RuntimeException if no trigger repertory exists for the name.
    */
  void update(Vector v, String name) {
    if (v==null) throw new RuntimeException("The "+name+" trigger doesn't exist in the table");
  }
  /**
    * Sets the text of the statusbar cell with the specified name.
    */
  public void setText(String name, String text) {
    // An unknown cell name is ignored here, unlike an unknown trigger name, which throws.
    MsgCell mc=getMsgCell(name);
    if (mc!=null) mc.setText(text);
  }
  /**
    * Gets the text of the statusbar cell with the specified name.
    */
  public String getText(String name) {
    MsgCell mc=getMsgCell(name);
    return mc==null ? null : mc.getText();
  }
  /**
    * Sets the progress value of the cell with the specified name.
    */
  public void progress(String name, int index) {
    MsgCell mc=getMsgCell(name);
    if (mc!=null) mc.progress(index);
  }
  /**
    * Starts the progress of the cell with the specified name.
    */
  public void startProgress(String name, long millis) {
    MsgCell mc=getMsgCell(name);
    if (mc!=null) mc.startProgress(millis);
  }
  /**
    * Stops the progress of the cell with the specified name.
    */
  public void stopProgress(String name) {
    MsgCell mc=getMsgCell(name);
    if (mc!=null) mc.stopProgress();
  }
  /**
    * Puts a prompt to a repertory of the window's prompts.
    */
  public void putPrompt(String name, MsgCell promp) {
    // A later prompt with the same name replaces the earlier one.
    prompts.put(name, promp);
  }
  /**
    * Gets a prompt from a repertory of prompts.
    */
  MsgCell getMsgCell(String name) {
    return (MsgCell)prompts.get(name);
  }
  /**
    * Returns the default client component of the window.
    */
  public Component getClient() {
    return client;
  }

  //////////////////////////////////// Container //////////////////////////////
  /**
    * Adds the specified component to this window at the specified index.
    * A component that is neither a toolbar nor a statusbar replaces the client.
    */
  protected void addImpl(Component comp, Object constraints, int index) {
    // Any component that is not a bar becomes the client. The previous client is removed first,
    // unless the same component is being added again.
    if (!(comp instanceof Toolbar) && !(comp instanceof Statusbar)) {
      if (client!=null && client!=comp) remove(client);
      client=comp;
    }
    super.addImpl(comp, constraints, index);
    if (isShowing()) doLayout();
  }
  /**
    * Removes the component, specified by an index, from this container.
    */
  public void remove(int index) {
    // Keeps client in step when the client is removed by position.
    if (client!=null && getComponent(index)==client)
      client=null;
    super.remove(index);
  }
  /**
    * Removes all the components from this window.
    */
  public void removeAll() {
    // The bar lists are emptied along with the children so the layout finds no stale bars.
    client=null;
    toolbars.removeAllElements();
    statusbars.removeAllElements();
    super.removeAll();
  }

  //////////////////////////////////// Reflect //////////////////////////////
  /**
    * Gets the method identified by name and parameter types.
    */
  public Method getMethod(String name, Class[] param) {
    // The cache key is the name followed by the parameter class names with no separator, e.g.
    // "setVisible" + "java.awt.event.ItemEvent" + "guitools.toolkit.Toolbar".
    String sig=name;
    for (int i=0; i<param.length; ++i) sig+=param[i].getName();
    Method m=(Method)methods.get(sig);
    if (m==null) {
      try {
        // Class.getMethod finds only public methods, matched on exact parameter types, and
        // searches the runtime class, so a subclass can supply its own handlers.
        m=getClass().getMethod(name, param);
      } catch(NoSuchMethodException e) {
        if (logger.isErrorEnabled())
          logger.error("The method name is "+name+"\n", e);
        // A failed lookup is not cached, so it is retried and logged on every call.
        return null;
      }
      methods.put(sig, m);
    }
    return m;
  }
  /**
    * Gets the method identified by name and an array of parameters coming
    * from an event source.
    */
  public Method getMethod(String name, Trigger trigger) {
    Class[] params=new Class[1];
    try {
      // Choice and state triggers get handlers taking an ItemEvent; all other triggers get
      // handlers taking an ActionEvent.
      params[0]=trigger instanceof ChoiceTrigger ||
      trigger instanceof StateTrigger ?
      Class.forName("java.awt.event.ItemEvent") :
      Class.forName("java.awt.event.ActionEvent");
      return getMethod(name, params);
    } catch(ClassNotFoundException e) {
      if (logger.isErrorEnabled()) logger.error("", e);
    } catch(SecurityException e) {
      if (logger.isErrorEnabled()) logger.error("", e);
    }
    return null;
  }
  /**
    * Gets the method identified by name and an array of parameters coming
    * from an event source.
    */
  public Method getMethod(String name, String paramName) {
    Class[] params=new Class[1];
    try {
      params[0]=Class.forName(paramName);
      return getMethod(name, params);
    } catch(ClassNotFoundException e) {
      if (logger.isErrorEnabled()) logger.error("", e);
    } catch(SecurityException e) {
      if (logger.isErrorEnabled()) logger.error("", e);
    }
    return null;
  }
  /**
    * Gets the method identified by name and an array of parameters coming
    * from an event source.
    */
  public Method getMethod(String name, Statusbar sb) {
    Class[] params=new Class[2];
    try {
       params[0]=Class.forName("java.awt.event.ItemEvent");
       // The bar's runtime class is used, so the handler must be declared for that exact class;
       // one taking only a superclass of it is not found.
       params[1]=sb.getClass();
       return getMethod(name, params);
     } catch(ClassNotFoundException e) {
       if (logger.isErrorEnabled()) logger.error("", e);
     } catch(SecurityException e) {
       if (logger.isErrorEnabled()) logger.error("", e);
     }
     return null;
  }
    /**
    * Gets the method identified by name and an array of parameters coming
    * from an event source.
    */
  public Method getMethod(String name, Toolbar tb) {
    Class[] params=new Class[2];
    try {
       params[0]=Class.forName("java.awt.event.ItemEvent");
       params[1]=tb.getClass();
       return getMethod(name, params);
     } catch(ClassNotFoundException e) {
       if (logger.isErrorEnabled()) logger.error("", e);
     } catch(SecurityException e) {
       if (logger.isErrorEnabled()) logger.error("", e);
     }
     return null;
  }

  //////////////////////////////////// AlarmClock //////////////////////////////
  /**
    * Pops up the tip window at some specific place.
    */
  public void showTipWin(int x, int y, String tip) {
    // The first call creates the tip window; later calls reuse it, moving it before changing its
    // text.
    if (tipWin==null) {
      tipWin=new TipWindow(this, tip);
      moveTipWin(x, y);
    } else {
      moveTipWin(x, y);
      tipWin.setTip(tip);
    }
  }
  /**
    * Moves a tip window to a proper location.
    */
  public void moveTipWin(int x, int y) {
    // isActivated always returns true here, so only busy decides whether a tip is placed.
    if (tipWin!=null && isActivated() && !busy) {
      // hourmeter is static and shared by every frame, so this also stops a timer started by
      // another frame.
      if (hourmeter!=null) hourmeter.stop();
      Dimension scrSize=Unit.screenSize();
      Dimension tipSize=tipWin.getSize();
      // The tip is shifted left and up to stay on screen, e.g. screen width 1024, tip width 200
      // and x 900 give xTip 824; it is not clamped at 0.
      int xTip=x+tipSize.width>scrSize.width ? scrSize.width-tipSize.width : x;
      int yTip=y+tipSize.height>scrSize.height ? scrSize.height-tipSize.height : y;
      // The tip is hidden at its new place; clock() makes it visible again.
      tipWin.setVisible(false);
      tipWin.setLocation(xTip, yTip);
      hourmeter=new Hourmeter(interval, this);
      hourmeter.start();
    }
  }
  /**
    * Pops up a tip window at the toolbar.
    */
  public void showTipWin(Toolbar tb, int x, int y, String tip, String prompt) {
    if (tipWin==null) {
      tipWin=new TipWindow(this, tip);
      moveTipWin(tb, x, y);
    } else {
      moveTipWin(tb, x, y);
      tipWin.setTip(tip);
    }
    // The prompt text goes to the "prompt" cell, if one is registered.
    setText("prompt", prompt);
  }
  /**
    * Determines whether the tip window is showing.
    */
  public boolean isVisibleTipWin() {
    return tipWin==null ? false : tipWin.isVisible();
  }
  /**
    * Moves a tip window at a toolbar, according to the toolbar direction.
    */
  public void moveTipWin(Toolbar tb, int x, int y) {
    if (tipWin!=null && isActivated() && !busy) {
      if (hourmeter!=null) hourmeter.stop();
      boolean vertical=tb.isVertical();
      Dimension sizeTip=((Component)Toolbar.tip).getSize();
      Dimension sizeTipWin=tipWin.getSize();
      Dimension scrSize=Unit.screenSize();
      int xTip, yTip;
      if (vertical) {
        // Beside a vertical toolbar the tip goes right of Toolbar.tip on the left half of the
        // screen and left of it on the right half, e.g. screen width 1024, x 100 and tip component
        // width 30 give xTip 130.
        xTip=x<scrSize.width/2 ?
        x+sizeTip.width :
        x-sizeTip.width-sizeTipWin.width;
        // y is kept between 0 and the screen height minus the tip window height.
        yTip=y<0 ? 0 : y+sizeTipWin.height>scrSize.height ?
        scrSize.height-sizeTipWin.height : y;
      } else {
        xTip=x<0 ? 0 : x+sizeTipWin.width>scrSize.width ?
        scrSize.width-sizeTipWin.width : x;
        // The tip goes below a horizontal toolbar in the upper half of the screen and above it in
        // the lower half.
        yTip=y<scrSize.height/2 ?
        y+sizeTip.height :
        y-sizeTip.height-sizeTipWin.height;
      }
      tipWin.setVisible(false);
      tipWin.setLocation(xTip, yTip);
      hourmeter=new Hourmeter(interval, this);
      hourmeter.start();
    }
  }
  /**
    * Hide a tip window.
    */
  public void hideTipWin() {
    // Clearing the static timer also cancels a tip pending in another frame.
    if (hourmeter!=null) {
      hourmeter.stop();
      hourmeter=null;
    }
    if (tipWin!=null) tipWin.setVisible(false);
    // Resets the "prompt" cell to the ready label; a frame without that cell ignores this.
    setText("prompt", JDesgResource.getLabel("ready"));
  }
  public void find() {
  }
  public void clock() {
    if (tipWin!=null) tipWin.setVisible(true);
  }
}
