package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
  * A layout manager for a "standard" window.
  */
public class StdWinLayout implements LayoutManager {
  /**
    * Adds the specified component with the specified name to the layout.
    * This method does nothing here. 
    */
  public void addLayoutComponent(String name, Component comp) {}
  /**
    * Removes the specified component from the layout.
    * This method does nothing here. 
    */
  public void removeLayoutComponent(Component comp) {}
  /**
    * Calculates the minimun dimension for this window.
    */
  public Dimension minimumLayoutSize(Container target) {
    return new Dimension(0, 0);
  }
  /**
    * Determines the preferred size of this container.
    * Our standard window has the preferred size as minimum one.
    */
  public Dimension preferredLayoutSize(Container target) {
    return new Dimension(0, 0);
  }
  /**
    * Lays out the container.
    */
  public void layoutContainer(Container target) {
    // The target must implement StdWindow, or the cast throws.
    StdWindow sw=(StdWindow)target;
    Insets insets=target.getInsets();
    Dimension size=target.getSize();
    int defHeight=Statusbar.getDefHeight();
    // conv and linv are the left and top of the area still free; size shrinks as bars claim space.
    int conv=insets.left, linv=insets.top;
    size.width -= insets.left+insets.right;
    size.height -= insets.top+insets.bottom;
	 /* 1 for statuses, i.e. All statuses are set together at the bottom. */
    Rectangle rect;
    int width, height;
    
    // Visible statusbars stack upward from the bottom in list order, e.g. an inner height of 400
    // and default height 20 put the first at y 380 and the second at 360.
    for (int i=0; i<sw.getStatusbarCount(); ++i) {
      Statusbar sb=sw.getStatusbar(i);
      if (sb.isVisible()) {
        rect=sb.getBounds();
        rect.x=conv;
        rect.y=linv+size.height-defHeight;
        rect.width=size.width;
        rect.height=defHeight;
        size.height-=defHeight;
        sb.setBounds(rect);
      }
    }

    /* 2 for toolbars, each attached to its side: 0 top, 1 left, 2 bottom, 3 right. */
    for (int i=0; i<sw.getToolbarCount(); ++i) {
      // Toolbars are placed in list order: earlier ones take the full length of their edge, later
      // ones fit inside what remains.
      Toolbar tb=sw.getToolbar(i);
      if (!tb.floating && tb.isVisible()) {
        Dimension size1=tb.getPreferredSize();
        width=size1.width;
        height=size1.height;
        rect=tb.getBounds();
        // An attach value outside 0 to 3 leaves the bounds unchanged.
        switch (tb.getAttach()) {
          case 0:
            rect.x=conv;
            rect.y=linv;
            rect.width=size.width;
            rect.height=height;
            linv+=height;
            size.height-=height;
          break;
          case 1:
            rect.x=conv;
            rect.y=linv;
            rect.width=width;
            rect.height=size.height;
            conv+=width;
            size.width-=width;
          break;
          case 2:
            rect.x=conv;
            rect.y=linv+size.height-height;
            rect.width=size.width;
            rect.height=height;
            size.height-=height;
          break;
          case 3:
            rect.x=conv+size.width-width;
            rect.y=linv;
            rect.width=width;
            rect.height=size.height;
            size.width-=width;
          break;
        }
        tb.setBounds(rect);
      }
    }

    // The client gets whatever area the bars left.
    Component comp=sw.getClient();
    /* 3 for the client, which takes the remaining area. */
    if (comp!=null)
      comp.setBounds(conv, linv, size.width, size.height);
  }
  /**
    * Gets the name of this class.
    */
  public String toString() {
    return getClass().getName();
  }
}
