/*
 * ToolbarLayout places a Toolbar's visible children in one row, or one column when isVertical
 * holds, each followed by a 1-pixel gap and centered across the bar. Separater children instead
 * get a 4-pixel thickness, spanning the bar with 3 pixels spare on each side. The parent is cast
 * to Toolbar, so the layout only serves toolbars.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * 布局管理器，用于toolbar的布局。
 */
public class ToolbarLayout implements LayoutManager {
  public static final int SPACE = Unit.convertUnitToPixel(Unit.GRID);


  public ToolbarLayout() {}

  public void addLayoutComponent(String name, Component comp) {}

  public void removeLayoutComponent(Component comp) {}

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension preferredLayoutSize(Container parent) {
    int count = parent.getComponentCount();
    boolean vertical = ((Toolbar)parent).isVertical();
    // The main axis starts at 8 and grows by each size plus 1, while the cross axis is the largest
    // child plus 8; two 24x24 buttons in a horizontal bar give 58 by 32.
    Dimension pd = new Dimension(vertical ? 0 : 8, vertical ? 8 : 0);
    if (count>0) {
      Component comp;
      Dimension d;
      for (int i=0; i<count; i++) {
        comp = parent.getComponent(i);
        if (comp != null && comp.isVisible()) {
          d = comp.getPreferredSize();
          if (vertical) {
            pd.width = Math.max(pd.width, d.width+8);
            pd.height += d.height+1;
          }
          else {
            pd.width += d.width+1;
            pd.height = Math.max(pd.height, d.height+8);
          }
        }
      }
    }
    return pd;
  }

  public void layoutContainer(Container parent) {
    int count = parent.getComponentCount();
    if (count>0) {
      int cur = 4; // Toolbar.MARGIN = 4
      boolean vertical = ((Toolbar)parent).isVertical();
      Dimension d = parent.getSize();
      Component comp;
      Rectangle r;
      boolean ps;
      int space;
      int pos;
      for (int i=0; i<count; i++) {
        comp = parent.getComponent(i);
        if (comp != null && comp.isVisible()) {
          comp.invalidate();
          r = new Rectangle(comp.getPreferredSize());
          ps = comp instanceof Separater;
          space = (vertical ? d.width : d.height) -
                  (vertical ? r.width : r.height);
          // An odd leftover rounds up, so a space of 5 centers the child at 3.
          pos = space%2 == 0 ? space/2 : (space/2)+1;
          r.x = vertical ? (ps ? 3 : pos) : cur;
          r.y = vertical ? cur : (ps ? 3 : pos);
          r.width = ps ? (vertical ? d.width-6 : 4) : r.width;
          r.height = ps ? (vertical ? 4 : d.height-6) : r.height;
          // A vertical child too wide for the bar is set at x equal to the bar width, and the
          // running offset moves back 4 instead of advancing.
          if (vertical && r.x+r.width > d.width) {
            r.x = d.width;
            cur -= 4;
          }
          else {
            cur += (vertical ? r.height : r.width)+1;
          }
          comp.setBounds(r);
        }
      }
    }
  }

  public String toString() {
    return getClass().getName();
  }
}
