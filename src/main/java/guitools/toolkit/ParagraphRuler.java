/*
 * Builds a paragraph ruler strip: a tab-kind button, an alignment button, a tab ruler and three
 * draggable indent cursors, placed by ParagraphRulerLayout. Cursor positions are center x
 * coordinates in this container. A mouse press on a cursor snapshots all three positions, each
 * drag step moves the pressed cursor by the pointer motion within fixed limits, and the release
 * applies a last step and finishes the drag. The ruler reports margin drags back here, and left
 * and right margin moves carry the indent cursors along under the same limits. An optional
 * IndentListener and RulerMarginListener are told of each step and can veto it by returning false.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Classe representando a regua de paragrafo.
 **/

public class ParagraphRuler extends TContainer
    implements MouseListener, MouseMotionListener, RulerMarginListener {
    final TabButton  tab = new TabButton();
    final AlignButton  align = new AlignButton();
    final TabRuler   ruler = new TabRuler();
    final FirstLineIndent   flIndent = new FirstLineIndent();
    final LeftIndent  lIndent = new LeftIndent();
    final RightIndent rIndent = new RightIndent();
    //
    RulerMarginListener  marginListener;
    /**
     * Optional; while null, every drag step is accepted and no indent notifications are sent.
     */
    IndentListener  indentListener;
    //
    int lastx, fliPos, lPos, rPos,
        ipos, margin;
    /**
     * Set on each press of the left indent cursor; when true, dragging it also moves the
     * first-line cursor by the same offset.
     */
    boolean  unionMotion;
    /**
     * Container size captured when a margin drag starts and used for the tick-strip repaint during
     * that drag.
     */
    Dimension repSize;

    /**
     * In AWT, children added earlier are painted above later ones, so the indent cursors are added
     * before the ruler and stay visible over it. The ruler reports margin drags to this object,
     * and the tab button reports tab-kind changes to the ruler.
     */
    public ParagraphRuler() {
        super();
        setBackground(Color.lightGray);
        tab.setTabListener(ruler);
        add(flIndent);
        add(lIndent);
        add(rIndent);
        add(tab);
        add(align);
        add(ruler);
        ruler.setMarginListener(this);
        setLayout(new ParagraphRulerLayout());
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int       i, j, k;
        //
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        //
        d.width--;
        d.height--;
        //
        g.setColor(Color.black);
        g.drawRect(0, 0, d.width, d.height);
        // Shrunk once more so the ticks land in the two rows just above the bottom border; for a
        // height of 25 the border is at y 24 and the ticks at y 21 and 22.
        d.height--;
        //
        j = ruler.unit() * ((ruler.unitType() == 0) ? 4 : 5);
        Rectangle rc = ruler.getBounds();
        for (i = rc.x + ruler.getTLMargin(), k = rc.x+rc.width-ruler.getBRMargin()-1;
             i < k; i += j)
          g.drawLine(i, d.height - 2, i, d.height - 1);
        //
        super.paint(g);
        //
        g.setColor(Color.black);
        // Side borders are drawn again after the children so a cursor or button touching the edge
        // does not hide them; d.height is back on the border's bottom row.
        d.height++;
        g.drawLine(0, 0, 0, d.height);
        g.drawLine(d.width, 0, d.width, d.height);
    }
    /*
      Interface   para o controle dos tabs.
    */
    public int  getTabStatus() {
        return tab.getStatus();
    }

    public void  setTabStatus(int ts) {
        // Only kinds 0 to 3 are accepted and other values are ignored; the button and the ruler's
        // tab field are set together so they stay in step.
        if (ts >= 0 && ts < 4) {
            tab.setStatus(ts);
            ruler.tab = ts;
        }
    }
    
    /**
     *  Retorna a largura (pixel) do tabButton.
     */
    public int  getTabButtonWidth() {
        return tab.getSize().width;
    }
    
    /**
     *   Interface  para o controle dos cursores de identacao.
     */
    public int  getFLIndentPos() {
        Rectangle r = flIndent.getBounds();
        // Position is the cursor's center x: a cursor at x 20 and 9 px wide reports 24; each
        // setter below is the inverse and centers the cursor on the given x.
        return r.x + (r.width >> 1);
    }

    public void  setFLIndentPos(int leftPos) {
        Rectangle r = flIndent.getBounds();
        // Keeps y and size; the repaint covers the bounds held before the move.
        flIndent.setBounds(leftPos - (r.width >> 1), r.y, r.width, r.height);
        repaint(r.x, r.y, r.width, r.height);
    }

    public int getLIndentPos() {
        Rectangle r = lIndent.getBounds();
        return r.x + (r.width >> 1);
    }

    public void  setLIndentPos(int leftPos) {
        Rectangle r = lIndent.getBounds();
        lIndent.setBounds(leftPos - (r.width >> 1), r.y, r.width, r.height);
        repaint(r.x, r.y, r.width, r.height);
    }

    public int getRIndentPos() {
        Rectangle r = rIndent.getBounds();
        return r.x + (r.width >> 1);
    }

    public void setRIndentPos(int rightPos) {
        Rectangle r = rIndent.getBounds();
        rIndent.setBounds(rightPos - (r.width >> 1), r.y, r.width, r.height);
        repaint(r.x, r.y, r.width, r.height);
    }

    public void setIndentListener(IndentListener il) {
        indentListener = il;
    }

    /**
     *   Interface  para o controle da posicao e tamanho da regua..
     */
    public int  getRulerPos() {
        return ruler.getLocation().x;
    }

    public int  getRulerWidth() {
        return ruler.getSize().width;
    }

    /**
     * Only x changes; ParagraphRulerLayout rewrites the ruler's y and height but keeps x and
     * width, so values set here survive a relayout.
     */
    public void  setRulerPos(int x) {
        Point l = ruler.getLocation();
        l.x = x;
        ruler.setLocation(l);
    }

    public void setRulerWidth(int dx) {
        Dimension d = ruler.getSize();
        d.width = dx;
        ruler.setSize(d);
    }

    /**
     *   Interface  para o controle das margens da regua..
     */
    public int  getLeftMargin() {
        return ruler.getTLMargin();
    }

    public int  getRightMargin() {
        return ruler.getBRMargin();
    }

    public void setMarginsWidth(int left, int right) {
        ruler.setMargins(left, right);
    }

    public void setLeftMargin(int left) {
        // The other margin is read back from the ruler so only one side changes.
        ruler.setMargins(left, ruler.getBRMargin());
    }

    public void setRightMargin(int right) {
        ruler.setMargins(ruler.getTLMargin(), right);
    }

    public void setMarginListener(RulerMarginListener ml) {
        marginListener = ml;
    }

    /**
     * Configura o rulerActionListener.
     */
    public void  setActionListener(RulerActionListener al) {
        ruler.setActionListener(al);
    }
    
    /**
     * Retorna o estado do align.
     */
    public int  getAlignStatus() {
        return align.getAlign();
    }
    
    /**
     * Configura o align.
     */
    public void  setAlignStatus(int id) {
        align.setAlign(id);
    }
    
    /**
     * Configura o align listener.
     */
    public void  setAlignListener(AlignListener al) {
        align.setAlignListener(al);
    }
    
    /**
     *  Retorna a largura (pixel) do align.
     */
    public int  getAlignButtonWidth() {
        return align.getSize().width;
    }
    
    public TabCursor createTabCursor(int id) {
        return ruler.createTabCursor(id);
    }
    
    public void addTabCursor(TabCursor cursor) {
        ruler.add(cursor);
    }
    
    public void addTabCursor(TabCursor cursor, int pos) {
        // The cursor is added to the ruler before its position is set.
        ruler.add(cursor);
        ruler.updatePosition(cursor, pos);
    }
    
    public void setTabCursorPosition(TabCursor cursor, int pos) {
        ruler.updatePosition(cursor, pos);
    }
    
    /* *************** listeners ******************** */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Shared handler for all three indent cursors, which register this ruler as their mouse
     * listener. It records the press x in the pressed cursor's own coordinates and snapshots all
     * three center positions, which later drag steps build on.
     */
    public void mousePressed(MouseEvent e) {
        lastx = e.getX();
        fliPos = getFLIndentPos();
        lPos = getLIndentPos();
        rPos = getRIndentPos();
        //
        Component c = e.getComponent();
        if (c == flIndent) {
            if (indentListener != null)
                indentListener.prepareFLIndent(fliPos);
        } else if (c == lIndent) {
            // isUnionMotion decides from the press point whether this drag carries the first-line
            // cursor too.
            unionMotion = lIndent.isUnionMotion(e.getX(), e.getY());
            if (indentListener != null)
                indentListener.prepareLIndent(lPos);
        } else if (c == rIndent) {
            if (indentListener != null)
                indentListener.prepareRIndent(rPos);
        }
    }

    public void  mouseReleased(MouseEvent e) {
        // The release point is applied as a last drag step before the listener gets the final
        // positions; the left-cursor notice also passes the first-line position because a union
        // drag may have moved it.
        mouseDragged(e);
        //
        Component c = e.getComponent();
        if (c == flIndent) {
            if (indentListener != null)
                indentListener.overDragFLIndent(fliPos);
        } else if (c == lIndent) {
            if (indentListener != null)
                indentListener.overDragLIndent(lPos, fliPos);
        } else if (c == rIndent) {
            if (indentListener != null)
                indentListener.overDragRIndent(rPos);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Because the dragged cursor is moved under the pointer, e.getX() stays relative to the
     * cursor, so xdif is the motion not yet applied and adding it to the stored position tracks
     * the pointer. A listener returning false vetoes the step and nothing moves. The work sits
     * between tpb.lockUpdate and unlockUpdate with no early exit in between.
     */
    public void  mouseDragged(MouseEvent e) {
        tpb.lockUpdate();
        int       offset, xdif = e.getX() - lastx;
        boolean   flag;
        //
        Component c = e.getComponent();
        if (c == flIndent) {
            // The first-line cursor stops at the right cursor: fliPos 100, rPos 300 and xdif 250
            // give offset 200, landing at 300; there is no left limit.
            offset = (fliPos + xdif) > rPos ? rPos - fliPos : xdif;
            flag = true;
            if (indentListener != null)
                flag = indentListener.dragFLIndent(offset+fliPos);
            if (flag) {
                setFLIndentPos(fliPos + offset);
                fliPos += offset;
            }
        } else if (c == lIndent) {
            // In a union drag the rightmost of the two left cursors is the one limited by the
            // right cursor: fliPos 120, lPos 100, rPos 300 and xdif 250 give base 120 and offset
            // 180, ending with lPos 280 and fliPos 300.
            offset = unionMotion ? (fliPos > lPos ? fliPos : lPos) : lPos;
            offset = (offset + xdif) > rPos ? rPos - offset : xdif;
            flag = true;
            if (indentListener != null)
                flag = indentListener.dragLIndent(offset+lPos);
            if (flag) {
                lPos += offset;
                setLIndentPos(lPos);
                if (unionMotion) {
                    fliPos += offset;
                    setFLIndentPos(fliPos);
                }
            }
        } else if (c == rIndent) {
            // The right cursor cannot pass left of the rightmost left-side cursor: rPos 300, limit
            // 120 and xdif -250 give offset -180, ending at 120.
            offset = fliPos > lPos ? fliPos : lPos;
            offset = (rPos + xdif) < offset ? offset - rPos : xdif;
            flag = true;
            if (indentListener != null)
                flag = indentListener.dragRIndent(offset+rPos);
            if (flag) {
                setRIndentPos(rPos + offset);
                rPos += offset;
            }
        }
        tpb.unlockUpdate();
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
        Listeners da classe RulerMarginListener.
      */
    public boolean prepareDragTopMargin(int pos) {
        return false;
    }

    public boolean dragTopMargin(int pos) {
        return false;
    }

    public boolean overDragTopMargin(int pos) {
        return false;
    }

    /**
     * Snapshots the cursor positions and the starting margin value; ipos is the rightmost
     * left-side cursor, the one that limits a left margin drag. Without an outer margin listener
     * the drag is accepted.
     */
    public boolean prepareDragLeftMargin(int pos) {
        repSize = getSize();
        fliPos = getFLIndentPos();
        ipos = lPos = getLIndentPos();
        rPos = getRIndentPos();
        ipos = ipos > fliPos ? ipos : fliPos;
        margin = pos;
        return marginListener != null ?
            marginListener.prepareDragLeftMargin(pos) : true;
    }

    public boolean  dragLeftMargin(int pos) {
        tpb.lockUpdate();
        // Offset from the margin value of the last applied step, clamped so ipos does not pass
        // rPos: margin 50 and pos 70 give off 20, and with ipos 290 and rPos 300 it is cut to 10.
        int off = pos - margin;
        off = (ipos + off) > rPos ? rPos - ipos : off;
        // A zero offset returns false without calling the outer listener.
        boolean flag = (off != 0);
        if (flag) {
            int tmp = margin + off;
            flag = marginListener != null ?
                marginListener.dragLeftMargin(tmp) : true;
            if (flag) {
                margin += off;
                // Both left-side cursors shift with the margin, and the bottom strip is repainted
                // because tick marks are drawn from the left margin.
                fliPos += off;
                lPos += off;
                ipos += off;
                setFLIndentPos(fliPos);
                setLIndentPos(lPos);
                repaint(1, repSize.height - 4,
                        repSize.width - 2, repSize.height - 1);
            }
        }
        tpb.unlockUpdate();
        return flag;
    }

    public boolean  overDragLeftMargin(int pos) {
        // Applies the final position, ignoring its result, then passes the raw position to the
        // outer listener; returns true when none is set.
        dragLeftMargin(pos);
        return marginListener != null ?
            marginListener.overDragLeftMargin(pos) : true;
    }

    public boolean prepareDragBottomMargin(int pos) {
        return false;
    }

    public boolean dragBottomMargin(int pos) {
        return false;
    }

    public boolean overDragBottomMargin(int pos) {
        return false;
    }

    /**
     * Same snapshot as for the left margin, here used to limit how far the right cursor moves
     * left.
     */
    public boolean prepareDragRightMargin(int pos) {
        repSize = getSize();
        fliPos = getFLIndentPos();
        ipos = lPos = getLIndentPos();
        rPos = getRIndentPos();
        ipos = ipos > fliPos ? ipos : fliPos;
        margin = pos;
        return marginListener != null ?
            marginListener.prepareDragRightMargin(pos) : true;
    }

    public boolean  dragRightMargin(int pos) {
        tpb.lockUpdate();
        int off = pos - margin;
        // A growing margin value moves the right cursor left by the same amount, stopping at ipos:
        // rPos 300, ipos 120 and off 200 give 100, below 120, so off becomes 180 and rPos ends at
        // 120.
        off = rPos - off < ipos ? rPos - ipos : off;
        boolean flag = (off != 0);
        if (flag) {
            int tmp = margin + off;
            flag = marginListener != null ?
                marginListener.dragRightMargin(tmp) : true;
            if (flag) {
                margin += off;
                rPos -= off;
                setRIndentPos(rPos);
                repaint(1, repSize.height - 4,
                        repSize.width - 2, repSize.height - 1);
            }
        }
        tpb.unlockUpdate();
        return flag;
    }

    public boolean  overDragRightMargin(int pos) {
        // Same finishing pattern as the left margin.
        dragRightMargin(pos);
        return marginListener != null ?
            marginListener.overDragRightMargin(pos) : true;
    }


    // remover todos os tabs da regua.
    public void  removeAllTabs() {
        // Removes every child of the ruler, which includes each tab cursor added through
        // addTabCursor.
        ruler.removeAll();
        ruler.repaint();
    }

}
