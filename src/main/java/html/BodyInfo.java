/*
 * Root of the layout. It wraps a GUIBody of fixed width and unlimited height, insets children by
 * fixed margins, and on breakBlock grows to enclose the last child plus margins without calling a
 * parent, which ends the upward recursion started in BlockInfo.breakBlock.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * BODY 要素の表示ブロックを作成します．
 */
public class BodyInfo extends BlockInfo {
    /** 水平方向の余白 */
    public static final int HMARGIN = 8;

    /** 垂直方向の余白 */
    public static final int VMARGIN = 8;
    
    /** 背景パターン */
    String background;

    /** 
     * BodyInfo オブジェクトを作成します．
     */
    public BodyInfo(Hyperlinkable owner, int width, HTMLNode node) {
        super(new GUIBody(owner), "left", node);
        bw = width;
        // -1 makes the body unbounded in height, and updateInfo hands the same -1 to each child.
        bh = -1;
        block.setSize(width, 0);
    }

    public void updateInfo(BlockInfo ginfo, int vertical) {
        Dimension dim = block.getSize();
        if (rows.isEmpty() || (rows.indexOf(ginfo) == 0)) {
            // The first child starts just below the top margin instead of at the current height.
            dim.height = VMARGIN;
        } else {
            dim.height += vertical;
        }
        ginfo.block.setLocation(HMARGIN, dim.height);
        // Each child gets the width minus both side margins: width 600 leaves 584.
        ginfo.bw = bw - (HMARGIN << 1);
        ginfo.bh = bh;
        if (ginfo.align == null) ginfo.align = align;
    }

    public boolean breakBlock() {
        boolean changed = false;
        if (!rows.isEmpty()) {
            Dimension dim = block.getSize();
            BlockInfo ginfo = (BlockInfo)rows.peek();
            Rectangle bounds = ginfo.block.getBounds();
            // The bottom margin is kept below the last child.
            int h = bounds.y + bounds.height + VMARGIN;
            if (dim.height < h) {
                dim.height = h;
                changed = true;
            }

            if (dim.width < bounds.x + bounds.width + HMARGIN) {
                dim.width = bounds.x + bounds.width + HMARGIN;
                changed = true;
            }
            block.setSize(dim);
        }
        // True only when the body actually grew in height or width.
        return changed;
    }
}
