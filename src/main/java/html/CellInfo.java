/*
 * Lays out a table cell. Children are stacked inside a GUICell, inset by a one-pixel border line
 * plus cellpadding. breakBlock grows the cell to reach the last child but never propagates to a
 * parent. updateContents then shifts every child by the same amount, so that their combined extent
 * is centred in the cell's height.
 */
package html;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * セルブロックの表示情報を管理します．
 */
public class CellInfo extends BlockInfo {
    /** セルの行の結合数 */
    int rowspan;

    /** セルの列の結合数 */
    int colspan;

    /** セル内の余白の大きさ */
    int cellpadding;

    /**
     * Goes through BlockInfo's default constructor, so the block is a plain GUIBlock rather than a
     * GUICell.
     */
    public CellInfo() {}

    public CellInfo(String align, HTMLNode node, boolean border, int width) {
        super(new GUICell(border, width), align, node);
    }

    public void updateInfo(BlockInfo ginfo, int vertical) {
        Dimension dim = block.getSize();
        if (rows.isEmpty() || (rows.indexOf(ginfo) == 0)) {
            /* Nothing to do */
        } else {
            // Later children are separated by 1 + cellpadding, and the caller's vertical gap is
            // ignored.
            dim.height += 1 + cellpadding;
        }
        // The x offset 1 + cellpadding clears the border line, and y adds cellpadding on top of
        // the current height.
        ginfo.block.setLocation(1 + cellpadding, dim.height + cellpadding);
        // Both sides are removed: width 100 with cellpadding 2 leaves 94.
        ginfo.bw = bw - (1 + cellpadding) * 2;
        ginfo.bh = (bh == -1) ? bh : bh - dim.height;
        if (ginfo.align == null) ginfo.align = align;
    }

    public boolean breakBlock() {
        if (!rows.isEmpty()) {
            Dimension dim = block.getSize();
            BlockInfo ginfo = (BlockInfo)rows.peek();
            Rectangle bounds = ginfo.block.getBounds();
            if (dim.height < bounds.y + bounds.height) {
                // Padding below the child is added only when the child extends past the current
                // height.
                dim.height = bounds.y + bounds.height + cellpadding;
            }
            if (dim.width < bounds.x + bounds.width) {
                dim.width = bounds.x + bounds.width;
            }
            // This extra pixel is added on every call, whether or not the child extended the cell.
            dim.height += 1;
            block.setSize(dim);
        }
        // Always false, so cell growth is not reported to an enclosing block.
        return false;
    }

    /**
     * セル内の要素の表示位置を垂直方向に調整します．
     */
    public void updateContents() {
        // The usable height is one less than the cell height, which leaves room for the bottom
        // line.
        int v = block.getSize().height - 1;
        int topy = v;
        int boty = 0;
        for (int i = 0; i < rows.size(); ++i) {
            BlockInfo ginfo = (BlockInfo)rows.elementAt(i);
            Rectangle bounds = ginfo.block.getBounds();
            // After this, bounds.height holds the child's bottom edge.
            bounds.height += bounds.y;
            if (topy > bounds.y) topy = bounds.y;
            if (boty < bounds.height) boty = bounds.height;
        }

        // The offset is half the free space minus the current top. With v 99 and children spanning
        // 10 to 50, it is (99 - 40) / 2 - 10 = 19, which moves the content to start at 29.
        topy = (v - (boty - topy)) / 2 - topy;
        for (int i = 0; i < rows.size(); ++i) {
            BlockInfo ginfo = (BlockInfo)rows.elementAt(i);
            Point ploc = ginfo.block.getLocation();
            ginfo.block.setLocation(ploc.x, ploc.y + topy);
        }
    }
}
