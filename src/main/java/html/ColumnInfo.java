/*
 * Accumulates width needs for one table column. update keeps the largest minimum, maximum, fixed
 * width and valid percentage seen across cells, getWidth resolves the final width against a table
 * width, and addSpan collects spanning entries.
 */
package html;

import java.util.Stack;

class ColumnInfo {
    int minw;
    int maxw;
    int percent;
    int width;
    int colspan;
    Stack colspans;

    ColumnInfo() {
    }

    ColumnInfo(int minw, int maxw, int width, int percent, int colspan) {
        this.minw = minw;
        this.maxw = maxw;
        this.width = width;
        this.percent = percent;
        this.colspan = colspan;
    }

    void addSpan(ColumnInfo colinfo) {
        // The span stack is created only on first use, so it stays null for columns that have no
        // spans.
        if (colspans == null) {
            colspans = new Stack();
        }
        colspans.push(colinfo);
    }

    void update(int minw, int maxw, int width, int percent) {
        if (this.minw < minw) this.minw = minw;
        if (this.maxw < maxw) this.maxw = maxw;
        if (this.width < width) this.width = width;
        // Percentages outside 1..100 are ignored.
        if (percent > 0 && percent <= 100 && this.percent < percent) {
            this.percent = percent;
        }
    }

    int getWidth(int width) {
        int colw = 0;
        if (percent > 0 && percent <= 100) {
            // A table width of 500 at 30% gives 150, which is then raised to the fixed width or
            // minimum width if either is larger.
            colw = (int)(width * percent / 100.0);
        }
        if (colw < this.width) colw = this.width;
        if (colw < minw) colw = minw;
        return colw;
    }
}
