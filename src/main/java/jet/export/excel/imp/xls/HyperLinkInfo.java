/*
 * Holds a link string, tool tip and type number for the HyperLink interface, and lets an instance
 * be marked reusable. setCanBeReuse(true) clears link and tooltip immediately but keeps tp. copy
 * builds a new instance with the same three values and reusable false.
 */
package jet.export.excel.imp.xls;

import jet.export.excel.api.HyperLink;

public class HyperLinkInfo
        implements HyperLink {

    protected String link;
    protected String tooltip;
    protected int tp;

    private boolean reusable = false;

    public HyperLinkInfo(String linkRecord,
                         String tooltip,
                         int tp) {
        setLinkString(linkRecord);
        this.tooltip = tooltip;
        this.tp = tp;
    }

    void setLinkString(String l) {
        link = l;
    }

    public String getLinkString() {
        return link;
    }

    void setType(int t) {
        tp = t;
    }

    public int getType() {
        return tp;
    }

    void setToolTip(String t) {
        tooltip = t;
    }

    public String getToolTip() {
        return tooltip;
    }

    public void setCanBeReuse(boolean b) {
        reusable = b;

        if (canBeReues())
            clear();
    }

    private void clear() {
        link = null;
        tooltip = null;
    }

    boolean canBeReues() {
        return reusable;
    }

    HyperLinkInfo copy() {
        return new HyperLinkInfo(link, tooltip, tp);
    }
}
