/*
 * Holds the size data for one table cell, read from its HTMLNode. update widens the minimum and
 * maximum widths by padding on both sides and by a pixel width attribute. getWidth and getPercent
 * split the width attribute into its pixel and percent forms, and updateSpans reads rowspan and
 * colspan.
 */
package html;

class FieldInfo {
    int minw;
    int maxw;
    int rowspan;
    int colspan;
    int cellpadding;
    HTMLNode cell;

    FieldInfo() {
    }

    FieldInfo(HTMLNode cell) {
        this.cell = cell;
    }

    void update(int minw, int maxw) {
        // cellpadding has to be set before update, because it is added for both sides: content 80
        // with padding 4 counts as 88.
        minw += cellpadding * 2;
        maxw += cellpadding * 2;
        if (this.minw < minw) this.minw = minw;
        if (this.maxw < maxw) this.maxw = maxw;
        String width = cell.getProperty("width");
        // A width ending in % is left to getPercent. Any other value is parsed as pixels, and a
        // non-number throws NumberFormatException.
        if (width != null && width.charAt(width.length() - 1) != '%') {
            int w = Integer.parseInt(width);
            if (this.minw < w) this.minw = w;
            if (this.maxw < w) this.maxw = w;
        }
    }

    int getWidth() {
        String width = cell.getProperty("width");
        if (width != null && width.charAt(width.length() - 1) != '%') {
            return Integer.parseInt(width);
        }
        return 0;
    }

    int getPercent() {
        String width = cell.getProperty("width");
        if (width != null && width.charAt(width.length() - 1) == '%') {
            return Integer.parseInt(width.substring(0, width.length() - 1));
        }
        return 0;
    }

    void updateSpans() {
        String rowspan = cell.getProperty("rowspan");
        // A missing attribute gives a span of 1.
        this.rowspan = (rowspan == null) ? 1 : Integer.parseInt(rowspan);
        String colspan = cell.getProperty("colspan");
        this.colspan = (colspan == null) ? 1 : Integer.parseInt(colspan);
    }
}
