/*
 * Lays out a TopableContainer window: the checkbox keeps its preset size at the bottom-left, and
 * the hosted component fills the full inner width above it. Preferred and minimum sizes are
 * returned as null.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class TopableContainerLayout implements LayoutManager{
    TopableContainer container;

    public TopableContainerLayout(TopableContainer con) {
        container = con;
    }
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    public Dimension preferredLayoutSize(Container parent) {
        return null;
    }
    public Dimension minimumLayoutSize(Container parent) {
        return null;
    }
    public void layoutContainer(Container parent) {
        Dimension d = parent.getSize();
        Insets insets = parent.getInsets();
        int checkHeight = 0;
        
        Dimension chkboxSize = container.chkboxOnTop.getSize();
        checkHeight = chkboxSize.height;

        // checkbox at the bottom, component fills the rest
        int checkbox_x = insets.left + 10;
        // Example: height 400, top inset 30, bottom inset 5 and checkbox height 20 give checkbox_y
        // 375 and main_height 345.
        int checkbox_y = d.height - insets.bottom - checkHeight;
        int main_height = checkbox_y - insets.top;
        
        ((Component)container.comp).setBounds(insets.left,
                                       insets.top,
                                       d.width - insets.left - insets.right,
                                       main_height );

        container.chkboxOnTop.setBounds(checkbox_x, 
                                        checkbox_y,
                                        chkboxSize.width, chkboxSize.height );

        
    }
}
