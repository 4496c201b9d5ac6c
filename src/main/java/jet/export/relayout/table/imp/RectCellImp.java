package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;

/**
 * Type of Object produced by Table2TempTransform. Only one type of entity now:
 * td element.
 * <td>
 * element can be replaced by two types of objects after transform: a) two lines
 * b) a RectCell object who contains some content objects.
 * <p>
 * RectCell also can be contained by rowcell, so it acts as two roles: the
 * border contains, and also can be contained.
 */
class RectCellImp extends RectInfo implements RectCell {
    private int patternStyle = 0;

    private int childIndex = 0;

    /**
     * Children are consumed once through childIndex, which is never reset.
     */
    private List children = new ArrayList();

    private DSTableCell dsTableCell;

    private Row parent;

    RectCellImp(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    void setDSCell(DSTableCell cell) {
        this.dsTableCell = cell;
    }

    @Override
    public int getPatternStyle() {
        return this.patternStyle;
    }

    @Override
    public boolean hasMoreChild() {
        return this.children.size() > this.childIndex;
    }

    @Override
    public ContentCell nextChild() {
        return (ContentCell)this.children.get(this.childIndex++);
    }

    void addCell(ContentCell cc) {
        // Sets the back-reference before adding, so every stored child already points to this
        // cell.
        cc.setParent(this);
        this.children.add(cc);
    }

    void setParent(Row r) {
        this.parent = r;
    }

    @Override
    public Row getParent() {
        return this.parent;
    }

    @Override
    public int getColSpan() {
        // Always 0, regardless of the colSpan field that setColSpan writes. isMerged still reads
        // the field.
        return 0;
    }

    @Override
    public DSTableCell getDSTableCell() {
        return this.dsTableCell;
    }
}
