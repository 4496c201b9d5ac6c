/*
 * Lays out nested blocks vertically. A parent BlockInfo pushes child BlockInfos onto its rows
 * stack and adds their GUIBlock components to its own. updateInfo places a child below the content
 * measured so far and hands down width, remaining height and alignment. breakBlock grows the block
 * to enclose the last child and then calls the same on parent. A bh of -1 means unlimited height,
 * which updateInfo and isFull both pass through or check.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

/**
 * ブロック要素の表示情報を管理します．
 */
public class BlockInfo {
    /** ブロック要素の幅 */
    int bw;

    /** ブロック要素の高さ */
    int bh;

    /** ノードの行を管理するスタック */
    Stack rows;

    /** 横方向のアラインメント */
    HTMLAlign align;

    /** 対応する HTML ノード */
    HTMLNode node;

    /** このブロック要素 */
    GUIBlock block;

    /** 親のブロック要素 */
    BlockInfo parent;

    public BlockInfo() {
        this(new GUIBlock(), null, null);
    }

    public BlockInfo(String align, HTMLNode node) {
        this(new GUIBlock(), align, node);
    }

    public BlockInfo(GUIBlock block, String align, HTMLNode node) {
        this.rows = new Stack();
        this.block = block;
        this.node = node;
        // With a null align the field stays null, so updateInfo later copies the parent's
        // alignment into it.
        if (align != null) this.align = HTMLAlign.create(align);
    }

    public BlockInfo addBlock(BlockInfo ginfo) {
        // The parent link must be set here because breakBlock recurses through it.
        ginfo.parent = this;
        rows.push(ginfo);
        block.add(ginfo.block);
        return ginfo;
    }

    public void updateInfo(BlockInfo ginfo, int vertical) {
        Dimension dim = block.getSize();
        // The first pushed child, or a call with no rows yet, sits at the current height; any
        // later child is pushed down by the vertical gap.
        if (rows.isEmpty() || (rows.indexOf(ginfo) == 0)) {
            /* Nothing to do */
        } else {
            dim.height += vertical;
        }
        // Children start at x 0 and at the parent's current height, so each one is stacked under
        // what is already laid out.
        ginfo.block.setLocation(0, dim.height);
        ginfo.bw = bw;
        // Remaining height shrinks by the space already used: bh 200 and height 50 give the child
        // 150, while -1 passes through as unlimited.
        ginfo.bh = (bh == -1) ? bh : bh - dim.height;
        if (ginfo.align == null) ginfo.align = align;
    }

    public boolean breakBlock() {
        if (!rows.isEmpty()) {
            Dimension dim = block.getSize();
            BlockInfo ginfo = (BlockInfo)rows.peek();
            Rectangle bounds = ginfo.block.getBounds();
            // Only the top of the stack is measured, and height and width only ever grow to reach
            // its bottom and right edges.
            if (dim.height < bounds.y + bounds.height) {
                dim.height = bounds.y + bounds.height;
            }
            if (dim.width < bounds.x + bounds.width) {
                dim.width = bounds.x + bounds.width;
            }
            block.setSize(dim);
            // The result is whatever the ancestor chain reports, so it comes from the block that
            // ends the recursion.
            return parent.breakBlock();
        } else {
            return false;
        }
    }

    public boolean isFull(int vertical) {
        // Full when the used height plus the next gap reaches the limit: bh 100, height 90 and
        // vertical 10 give 0, so true. Unlimited blocks are never full.
        return (bh == -1) ? false : bh - block.getSize().height - vertical <= 0;
    }
}
