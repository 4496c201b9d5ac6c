/*
 * Abstract container that scrolls content through a horizontal and a vertical Scrollbar, leaving
 * the actual movement to horizontalScroll and verticalScroll in subclasses. Positions are logical
 * values: each bar keeps its default minimum while hoffset and voffset shift it, so a logical
 * value equals the bar value plus the offset. setValue, bar adjustments and arrow, page, Home and
 * End keys all clamp to the bar range and then call the matching scroll method with the logical
 * position. The bars and corner sit at the lowest child indices, which addImpl keeps free for
 * them.
 */
package guitools.toolkit;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;

public abstract class ScrollPanel extends Container implements AdjustmentListener {

    public static final int HASHBAR = 1;
    public static final int HASVBAR = 2;
    public static final int HAUTO = 4;
    public static final int VAUTO = 8;

    /**
     * Bit flags from the constants above; HASHBAR and HASVBAR decide which bars layoutBars adds.
     */
    int barAttr;

    protected final Scrollbar hScrollbar = new Scrollbar(Scrollbar.
            HORIZONTAL);
    protected final Scrollbar vScrollbar = new Scrollbar();
    protected final Canvas corner = new Canvas();
    /**
     * Layout manager given by the caller and returned by getLayout; the container itself is given
     * ScrollPanelLayout.
     */
    LayoutManager layoutMgr;

    /**
     * Logical minimum of each axis; each bar's maximum stores the logical maximum minus this
     * offset.
     */
    int voffset; int hoffset;

    private static final String NAME_PREFIX = "scrollpanel";
    /**
     * Shared counter giving each panel a distinct name: scrollpanel0, scrollpanel1 and so on.
     */
    private static int instanceCount = 0;
    /**
     * Number of leading child slots held by bars and corner, 0 to 3; the corner counts only when
     * both bars exist.
     */
    private int barCount;

    public ScrollPanel() {
        this(null, HASHBAR | HASVBAR | HAUTO | VAUTO);
    }

    public ScrollPanel(LayoutManager layoutMgr) {
        this(layoutMgr, HASHBAR | HASVBAR | HAUTO | VAUTO);
    }

    public ScrollPanel(int stat) {
        this(null, stat);
    }

    /**
     * Key events are enabled so processKeyEvent runs even with no key listener registered. Bars
     * start with maximum 0, zero length and a thickness taken from Unit.
     */
    public ScrollPanel(LayoutManager layoutMgr, int stat) {
        setName(NAME_PREFIX + (instanceCount++));
        super.setLayout(new ScrollPanelLayout());

        this.enableEvents(java.awt.AWTEvent.KEY_EVENT_MASK);

        this.layoutMgr = layoutMgr;
        this.barAttr = stat;
        this.hScrollbar.setSize(0, Unit.barHeight());
        this.hScrollbar.setMaximum(0);
        this.hScrollbar.setBackground(SystemColor.scrollbar);
        this.hScrollbar.addAdjustmentListener(this);

        this.vScrollbar.setSize(Unit.barWidth(), 0);
        this.vScrollbar.setMaximum(0);
        this.vScrollbar.addAdjustmentListener(this);
        this.vScrollbar.setBackground(SystemColor.scrollbar);

        this.corner.setBackground(SystemColor.scrollbar);

        layoutBars();
    }

    /**
     * Changes only the bar thicknesses, keeping their current lengths, then lays the panel out
     * again.
     */
    public void setBarsSize(int wd, int hg) {
        Dimension dim = this.hScrollbar.getSize();
        dim.height = hg;
        this.hScrollbar.setSize(dim);

        dim = this.vScrollbar.getSize();
        dim.width = wd;
        this.vScrollbar.setSize(dim);

        this.doLayout();
    }

    /**
     * Packs the vertical bar's width and the horizontal bar's height into one Dimension.
     */
    public Dimension getBarsSize() {
        Dimension border = this.hScrollbar.getSize();
        border.width = this.vScrollbar.getSize().width;
        return border;
    }

    public void setHBarHeight(int hg) {
        setBarsSize(this.vScrollbar.getSize().width, hg);
    }

    public void setVBarWidth(int wd) {
        setBarsSize(wd, this.hScrollbar.getSize().height);
    }

    public int getHBarHeight() {
        return this.hScrollbar.getSize().height;
    }

    public int getVBarWidth() {
        return this.vScrollbar.getSize().width;
    }

    /**
     * Moves the logical minimum while keeping the logical maximum: with offset 0 and bar maximum
     * 100, a minimum of 20 gives bar maximum 80. The raw bar value is kept and re-clamped, so the
     * logical value rises by the offset change, e.g. 30 becomes 50, and the scroll method runs
     * again if the bar is visible.
     */
    public void setMinimum(int orientation, int m) {
        if (orientation == Adjustable.HORIZONTAL) {
            this.hScrollbar.setMaximum(this.hScrollbar.getMaximum() +
                                       this.hoffset - m);
            this.hoffset = m;
            this.setValue(orientation, this.hScrollbar.getValue() + this.hoffset);
        } else if (orientation == Adjustable.VERTICAL) {
            this.vScrollbar.setMaximum(this.vScrollbar.getMaximum() +
                                       this.voffset - m);
            this.voffset = m;
            this.setValue(orientation, this.vScrollbar.getValue() + this.voffset);
        }
    }

    public int getMinimum(int orientation) {
        return (orientation == Adjustable.HORIZONTAL) ?
                this.hoffset : this.voffset;
    }

    /**
     * Stores m minus the offset in the bar, then re-clamps the current value, which may move it
     * and fire the scroll method.
     */
    public void setMaximum(int orientation, int m) {
        if (orientation == Adjustable.HORIZONTAL) {
            this.hScrollbar.setMaximum(m - this.hoffset);
            this.setValue(orientation, this.hScrollbar.getValue() + this.hoffset);
        } else if (orientation == Adjustable.VERTICAL) {
            this.vScrollbar.setMaximum(m - this.voffset);
            this.setValue(orientation, this.vScrollbar.getValue() + this.voffset);
        }
    }

    public int getMaximum(int orientation) {
        return (orientation == Adjustable.HORIZONTAL) ?
                this.hScrollbar.getMaximum() + this.hoffset :
                this.vScrollbar.getMaximum() + this.voffset;
    }

    public void setUnitIncrement(int orientation, int unit) {
        if (orientation == Adjustable.HORIZONTAL) {
            this.hScrollbar.setUnitIncrement(unit);
        } else if (orientation == Adjustable.VERTICAL) {
            this.vScrollbar.setUnitIncrement(unit);
        }
    }

    public int getUnitIncrement(int orientation) {
        return (orientation == Adjustable.HORIZONTAL) ?
                this.hScrollbar.getUnitIncrement() :
                this.vScrollbar.getUnitIncrement();
    }

    public int getBlockIncrement(int orientation) {
        return (orientation == Adjustable.HORIZONTAL) ?
                this.hScrollbar.getBlockIncrement() :
                this.vScrollbar.getBlockIncrement();
    }

    public int getVisibleAmount(int orientation) {
        return (orientation == Adjustable.HORIZONTAL) ?
                this.hScrollbar.getVisibleAmount() :
                this.vScrollbar.getVisibleAmount();
    }

    /**
     * Takes a logical position, subtracts the offset and clamps to 0 through bar maximum minus
     * visible amount, so the last page cannot pass the end. The scroll method runs only while the
     * bar is visible, and the bar value without the offset is returned. Example: offset 20, bar
     * maximum 80, visible 10, pos 100 gives 80, clamped to 70; horizontalScroll gets 90 and 70 is
     * returned. Any other orientation returns pos unchanged.
     */
    public int setValue(int orientation, int pos) {
        int ret = pos;
        if (orientation == Adjustable.HORIZONTAL) {
            int delta = this.hScrollbar.getMaximum() -
                        this.hScrollbar.getVisibleAmount();
            pos -= this.hoffset;
            ret = (pos < 0) ? 0 : (pos > delta) ? delta : pos;
            this.hScrollbar.setValue(ret);
            if (this.hScrollbar.isVisible()) this.horizontalScroll(ret + this.hoffset);

        } else if (orientation == Adjustable.VERTICAL) {
            int delta = this.vScrollbar.getMaximum() -
                        this.vScrollbar.getVisibleAmount();
            pos -= this.voffset;
            ret = (pos < 0) ? 0 : (pos > delta) ? delta : pos;
            this.vScrollbar.setValue(ret);
            if (this.vScrollbar.isVisible()) this.verticalScroll(ret + voffset);
        }
        return ret;
    }

    /**
     * Logical position: the bar value plus the offset.
     */
    public int getValue(int orientation) {
        return (orientation == Adjustable.HORIZONTAL) ?
                this.hScrollbar.getValue() + this.hoffset :
                this.vScrollbar.getValue() + this.voffset;
    }

    public void addAdjustmentListener(int orientation, AdjustmentListener l) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.addAdjustmentListener(l);
        } else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.addAdjustmentListener(l);
        }
    }

    public void removeAdjustmentListener(int orientation, AdjustmentListener l) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.removeAdjustmentListener(l);
        } else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.removeAdjustmentListener(l);
        }
    }

    /**
     * Pulls a value above maximum minus visible amount back into the bar, then passes the logical
     * position to the scroll method; events from any other Adjustable are ignored.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Adjustable target = e.getAdjustable();
        int value = e.getValue();

        if (target == this.hScrollbar) {
            int delta = this.hScrollbar.getMaximum() -
                        this.hScrollbar.getVisibleAmount();
            if (value > delta) this.hScrollbar.setValue(value = delta);
            horizontalScroll(value + this.hoffset);

        } else if (target == this.vScrollbar) {
            int delta = this.vScrollbar.getMaximum() -
                        this.vScrollbar.getVisibleAmount();
            if (value > delta) this.vScrollbar.setValue(value = delta);
            verticalScroll(value + this.voffset);
        }
    }

    /**
     * Arrows move one unit regardless of modifiers. Page Up and Page Down move one block
     * vertically, or horizontally with Ctrl; Home and End jump to the start or end horizontally,
     * or vertically with Ctrl. Those modifiers are compared exactly, so a combination such as
     * Shift with Page Down does nothing. Each target adds the offset because setValue expects a
     * logical position, and super still passes the event to key listeners.
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            int mod = e.getModifiers();
            switch (e.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_UP:
                setValue(Adjustable.VERTICAL,
                         this.vScrollbar.getValue() -
                         this.vScrollbar.getUnitIncrement() + this.voffset);
                break;
            case java.awt.event.KeyEvent.VK_DOWN:
                setValue(Adjustable.VERTICAL,
                         this.vScrollbar.getValue() +
                         this.vScrollbar.getUnitIncrement() + this.voffset);
                break;
            case java.awt.event.KeyEvent.VK_LEFT:
                setValue(Adjustable.HORIZONTAL,
                         this.hScrollbar.getValue() -
                         this.hScrollbar.getUnitIncrement() + this.hoffset);
                break;
            case java.awt.event.KeyEvent.VK_RIGHT:
                setValue(Adjustable.HORIZONTAL,
                         this.hScrollbar.getValue() +
                         this.hScrollbar.getUnitIncrement() + this.hoffset);
                break;
            case java.awt.event.KeyEvent.VK_PAGE_UP:
                if (mod == 0) {
                    setValue(Adjustable.VERTICAL,
                             this.vScrollbar.getValue() -
                             this.vScrollbar.getBlockIncrement() + this.voffset);
                } else if (mod == java.awt.Event.CTRL_MASK) {
                    setValue(Adjustable.HORIZONTAL,
                             this.hScrollbar.getValue() -
                             this.hScrollbar.getBlockIncrement() + this.hoffset);
                }
                break;
            case java.awt.event.KeyEvent.VK_PAGE_DOWN:
                if (mod == 0) {
                    setValue(Adjustable.VERTICAL,
                             this.vScrollbar.getValue() +
                             this.vScrollbar.getBlockIncrement() + this.voffset);
                } else if (mod == java.awt.Event.CTRL_MASK) {
                    setValue(Adjustable.HORIZONTAL,
                             this.hScrollbar.getValue() +
                             this.hScrollbar.getBlockIncrement() + this.hoffset);
                }
                break;
            case java.awt.event.KeyEvent.VK_HOME:
                if (mod == 0) {
                    setValue(Adjustable.HORIZONTAL,
                             0 + this.hoffset);
                } else if (mod == java.awt.Event.CTRL_MASK) {
                    setValue(Adjustable.VERTICAL,
                             0 + this.voffset);
                }
                break;
            case java.awt.event.KeyEvent.VK_END:
                if (mod == 0) {
                    setValue(Adjustable.HORIZONTAL,
                             this.hScrollbar.getMaximum() -
                             this.hScrollbar.getVisibleAmount() + this.hoffset);
                } else if (mod == java.awt.Event.CTRL_MASK) {
                    setValue(Adjustable.VERTICAL,
                             this.vScrollbar.getMaximum() -
                             this.vScrollbar.getVisibleAmount() + this.voffset);
                }
                break;
            }
        }
        super.processKeyEvent(e);
    }

    public abstract void horizontalScroll(int pos);
    public abstract void verticalScroll(int pos);

    /**
     * Inserting at a reserved index appends instead, so user components never displace the bars
     * and corner; other indices pass through unchanged.
     */
    protected final void addImpl(Component comp, Object constraints, int index) {
        // indices below barCount are reserved for the scrollbars and corner
        if ((index >= 0) && (index < barCount)) index = -1;
        super.addImpl(comp, constraints, index);
    }

    public final void remove(int index) {
        super.remove(index);
    }

    /**
     * Container.removeAll also drops the bars and corner, so layoutBars re-adds them and recounts
     * barCount.
     */
    public final void removeAll() {
        super.removeAll();
        layoutBars();
    }

    public LayoutManager getLayout() {
        return this.layoutMgr;
    }

    /**
     * Only stores the manager while the container keeps ScrollPanelLayout; a valid panel is
     * invalidated so the next validation lays it out again.
     */
    public void setLayout(LayoutManager mgr) {
        this.layoutMgr = mgr;

        if (this.isValid()) this.invalidate();
    }

    /**
     * Panel size minus the thickness of each visible bar; hidden bars take no room.
     */
    public Dimension getClientSize() {
        Dimension size = this.getSize();
        size.width -= this.vScrollbar.isVisible() ?
                this.vScrollbar.getSize().width : 0;
        size.height -= this.hScrollbar.isVisible() ?
                this.hScrollbar.getSize().height : 0;
        return size;
    }

    /**
     * Each part is inserted at index 0, so with all three the order ends as corner, vertical bar,
     * horizontal bar, filling indices 0 to barCount-1.
     */
    private void layoutBars() {
        barCount = 0;
        if ((this.barAttr & HASHBAR) != 0) {
            barCount++;
            super.addImpl(hScrollbar, null, 0);
        }
        if ((this.barAttr & HASVBAR) != 0) {
            barCount++;
            super.addImpl(vScrollbar, null, 0);
        }
        if (barCount == 2) {
            barCount++;
            super.addImpl(corner, null, 0);
        }
    }
}
