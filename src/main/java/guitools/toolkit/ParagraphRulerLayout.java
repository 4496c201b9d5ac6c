/*
 * Places the ParagraphRuler children at fixed positions derived from the container height, reading
 * them through the ruler's package-visible fields. Vertical placement and sizes are set on every
 * layout, while the x of the tab ruler and indent cursors and the ruler's width are kept from
 * their current bounds, so values set through the ruler's setters survive.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 *  Classe responsavel pela distribuicao dos componentes dentro
 * de um container da classe ParagraphRuler.
 */

public class ParagraphRulerLayout implements LayoutManager {

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    /**
     * Both size hints are zero, so the parent must give the ruler its size.
     */
    public Dimension minimumLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public Dimension  preferredLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container target) {
        // Works only with a ParagraphRuler target; any other container fails this cast.
        ParagraphRuler pr = (ParagraphRuler) target;
        Dimension d = target.getSize();
        TabButton      tab = pr.tab;
        FirstLineIndent  FLindent = pr.flIndent;
        LeftIndent     lindent = pr.lIndent;
        RightIndent    rindent = pr.rIndent;
        TabRuler       ruler = pr.ruler;
        AlignButton    align = pr.align;
        //
        Rectangle bt = tab.getBounds();
        Rectangle fli = FLindent.getBounds();
        Rectangle li = lindent.getBounds();
        Rectangle ri = rindent.getBounds();
        Rectangle r = ruler.getBounds();
        Rectangle ta = align.getBounds();
        //
        bt.x = 1;
        bt.y = 1;
        bt.width = d.height - 2;
        bt.height = d.height - 2;
        //
        r.y = 2;
        r.height = d.height - 7;
        //
        fli.y = 2;
        // Half the ruler height, so the first-line cursor covers the ruler's upper half and the
        // left and right cursors start where it ends.
        fli.height = r.y + (r.height >> 1) - fli.y;
        fli.width = fli.height;
        //
        li.y = fli.y + fli.height;
        li.height = d.height - li.y;
        li.width = fli.width;
        //
        ri.y = li.y;
        ri.height = fli.height;
        ri.width = ri.height;
        //
        ta.x = d.width - bt.width - 1;
        ta.y = 1;
        ta.width = bt.width;
        ta.height = ta.width;
        // efetuar os novos posicionamentos.
        tab.setBounds(bt);
        FLindent.setBounds(fli);
        lindent.setBounds(li);
        ruler.setBounds(r);
        rindent.setBounds(ri);
        align.setBounds(ta);
    }

    public String toString() {
        return getClass().getName();
    }
}
