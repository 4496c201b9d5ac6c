/*
 * Wraps one grid area of a table as a RectInfo and holds the DSTableCell behind it plus its
 * exportable children. setChildren filters the given children through the Tool, and isNull uses
 * the Tool's visibility check on what remains. createRectInfo copies the area and cell into a
 * RectCellImp. copySimple makes a placeholder that is marked not valid and keeps the area and
 * spans, but has no cell or children.
 */
package jet.export.relayout.table.imp;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.Tool;

/**
 * 与olds版本的Info类对应 一个表只有一个Planel的子节点
 * 从 RectInfo 的继承只有 CellWrapper 和RectCellImp
 * 隐藏 RectInfo的x,y,w,h
 * 仅用于组合 Planel的子节点,包含有DSCell,RectCellImpl
 */
class CellWrapper extends RectInfo implements TableCellWrap {
    private List children;
    private boolean valid = true;   //是否为为实际存在的表格
    private DSTableCell dsCell; //表格对象
    private Tool tool;

    //区域坐标,与RectInfo相同
    CellWrapper(int x, int y, int width, int height, Tool tool) {
        super(x, y, width, height);
        this.tool = tool;
    }

    //设置Cell对象
    void setDSTableCell(DSTableCell dsTableCell) {
        this.dsCell = dsTableCell;
    }

    //下方子节点不支持Panel,,AutoFloat,TableObject,TableCell
    public List getChildren() {
        return children;
    }

    //去掉不相关的不需要cell
    void setChildren(List children) {
        // Builds a new Vector instead of keeping the caller's list. Children the Tool does not
        // export are dropped. Objects of type 262178 are handled as DSParagraph and kept only when
        // they have at least one child.
        this.children = new Vector();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult td = (JRObjectResult) children.get(i);
            //过滤掉不需要输出的子节点及空段落
            if (tool.isExport(td)) {
                if (td.getObjectType() == 262178) {
                    DSParagraph pare = (DSParagraph) td;
                    if (pare.getChildren().size() != 0) {
                        this.children.add(td);
                    }
                } else {
                    this.children.add(td);
                }
            }
        }
    }

    boolean isValid() {
        return valid;
    }

    /**
     * The copy shares the Tool but gets no DSTableCell and no children, so getDSCell returns null
     * and isNull returns true for it.
     */
    CellWrapper copySimple() {
        CellWrapper cs = new CellWrapper(x, y, w, h, tool);
        cs.valid = false;
        cs.setRowSpan(getRowSpan());
        cs.setColSpan(getColSpan());
        return cs;
    }

    private int patternStyle = 0;

    public int getPatternStyle() {
        return patternStyle;
    }

    /**
     * 判断是否没有可显示的子元素
     *
     * @return boolean
     */
    boolean isNull() {
        // True when there are no children or none is visible by the Tool; a single visible child
        // makes it false.
        if (children == null || children.size() == 0) {
            return true;
        }
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult obj_res = (JRObjectResult) children.get(i);
            if (tool.isVisible(obj_res)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The new RectCellImp gets this wrapper's area and cell, and then whatever copyRectInfoTo
     * transfers from this RectInfo.
     */
    RectCellImp createRectInfo() {
        RectCellImp rectInfo = new RectCellImp(x, y, w, h);
        rectInfo.setDSCell(dsCell);
        copyRectInfoTo(rectInfo);
        return rectInfo;
    }

    public DSTableCell getDSCell() {
        return dsCell;
    }

    /**
     * Takes the column from the cell's gridX, so setDSTableCell must have been called first or
     * this throws NullPointerException.
     */
    int getColIndex(boolean xy) {
        return dsCell.getGridX();
    }

    /**
     * xy true tests the cell height and false tests the width; a zero or negative extent marks the
     * cell hidden.
     */
    boolean isHideCell(boolean xy) {
        if (xy) {
            return (dsCell.getHeight() <= 0);
        } else {
            return (dsCell.getWidth() <= 0);
        }
    }

}
