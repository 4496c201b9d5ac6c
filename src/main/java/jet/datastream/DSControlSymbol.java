/*
 * Holds the tab settings of a control symbol result: its tab stop positions with their alignments
 * and leaders, a default tab stop, a tab width and offset, and end and tab flags. Each stop lookup
 * picks the first stop lying beyond a given position, and the tab height comes from the stored
 * font.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.util.FontSets;

public class DSControlSymbol extends JRVisiableResult {
    public DSControlSymbol() {

    }

    public DSControlSymbol(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean getIsEnd() {
        return this.isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    private boolean isEnd;
    private boolean isTab;

    public void setDefaultTabStop(int defaultTabStop) {
        this.defaultTabStop = defaultTabStop;
    }

    public void setStops(int[] stops) {
        this.stops = stops;
    }

    public int[] getStops() {
        return stops;
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public int getTabWidth() {
        return tabWidth;
    }

    public void setAlignment(int[] alignment) {
        this.alignments = alignment;
    }

    public void setLeaders(int[] leaders) {
        this.leaders = leaders;
    }

    public int[] getAlignment() {
        return alignments;
    }


    public void setIsTab(boolean isTab) {
        this.isTab = isTab;
    }

    public boolean getIsTab() {
        return isTab;
    }

    /**
     * Parallel arrays indexed by tab stop, so a stop's alignment and leader sit at the same index
     * in alignments and leaders.
     */
    private int[] stops;
    private int[] alignments;
    private int[] leaders;
    private int textHeight = 0; // leader of the stop last looked up by getAlignment(int)
    private int tabWidth = 0;
    private int tabOffset;
    private int defaultTabStop;
    // used to compute the tab height
    private Font font;

    /**
     * Returns the first stop greater than si, or else the next multiple of defaultTabStop above
     * it: with si 250 and a default of 100, the integer division gives 2, so k2 is 3 and the
     * result is 300. The fallback needs a nonzero defaultTabStop, since integer division by zero
     * throws.
     */
    public int getStop(int si) {
        int selectedTab = -1;
        if (this.stops != null && this.stops.length > 0) {
            for (int i = 0; i < this.stops.length; i++) {
                if (si < this.stops[i]) {
                    selectedTab = i;
                    break;
                }
            }
        }
        if (selectedTab != -1) {
            return this.stops[selectedTab];
        }
        int k2 = Math.round(si / this.defaultTabStop) + 1;
        return this.defaultTabStop * k2;
    }

    /**
     * Uses the same stop selection as getStop, and also saves that stop's leader in textHeight for
     * getLeader(); returns 0 and leaves textHeight unchanged when no stop lies beyond si.
     */
    public int getAlignment(int si) {
        int selectedTab = -1;
        if (this.stops != null && this.stops.length > 0) {
            for (int i = 0; i < this.stops.length; i++) {
                if (si < this.stops[i]) {
                    selectedTab = i;
                    break;
                }
            }
        }
        if (selectedTab != -1) {
            int result = this.leaders[selectedTab];
            textHeight = result;
            result = this.alignments[selectedTab];
            return result;
        }
        return 0;
    }

    /**
     * Selects the stop the same way as getAlignment but has no side effect; returns 0 when no stop
     * lies beyond si.
     */
    public int getLeader(int si) {
        int selectedTab = -1;
        if (this.stops != null && this.stops.length > 0) {
            for (int i = 0; i < this.stops.length; i++) {
                if (si < this.stops[i]) {
                    selectedTab = i;
                    break;
                }
            }
        }
        if (selectedTab != -1) {
            return this.leaders[selectedTab];
        }
        return 0;
    }

    /**
     * Returns the leader saved by the last getAlignment(int) call that found a stop, or 0 before
     * any such call.
     */
    public int getLeader() {
        return textHeight;
    }

    public void setFont(Font font) {
        this.font = font;
    }


    public void setFont(int sizeRTF) {
        this.font = FontSets.getFont("Arial", Font.BOLD, sizeRTF);
    }


    /**
     * Measures the stored font's text height in pixels and converts it to units, so a font must be
     * set first.
     */
    public int getTabHeight() {

        return Unit.convertPixelToUnit(ParagraphTools.textHeight(this.font));

    }

    public Object copyObject() {
        return dup(new DSControlSymbol());
    }

    /**
     * The stops, alignments and leaders arrays are shared with the copy, not cloned, so changing
     * their elements affects both.
     */
    public DSControlSymbol dup(DSControlSymbol o) {
        super.dup(o);
        o.isTab = this.isTab;
        o.isEnd = this.isEnd;
        o.stops = this.stops;
        o.alignments = this.alignments;
        o.leaders = this.leaders;
        o.textHeight = this.textHeight;
        o.tabWidth = this.tabWidth;
        o.tabOffset = this.tabOffset;
        o.defaultTabStop = this.defaultTabStop;
        o.font = this.font;
        return o;
    }


}
