/*
 * Builds the CSV cell grid of an ordinary table. getTableObject wraps the table in a
 * VisibleRowTable over the shared Cache and lets the inherited createArray produce the Object[][].
 * The register, group and formula hooks from ExportBase do nothing here. Row and column spans come
 * from fields and paragraphs through getSpan.
 */
package jet.export.relayout.table.imp;

import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.util.Cache;

/**
 * <p>Description:填充,和取填充后的表对象.-CSV类型</p>
 */
public class CsvLayout extends ExportBase implements CsvTable {
    private Cache cache = null;

    public CsvLayout(Cache cache) {
        this.cache = cache;
    }

    /**
     * 获得填充表对象
     * @param tableObj DSTableObject
     * @return Object[][]
     */
    public Object[][] getTableObject(DSTableObject tableObj) {
        VisibleRowTable rowTable = VisibleRowTable.getInstance(tableObj, cache,
                (byte) 3);
	      // A JRStopEngineException is not propagated; the caller receives null instead, so
	      // callers must handle a null grid.
	      try {
	        return createArray(rowTable, null);
	      } catch(JRStopEngineException e) {
	      }
	      return null;
    }

    /**
     * 表对象填充 csv 无需实现
     * @param tableObj DSTableObject
     */
    public void register(DSTableObject tableObj) {
    }

    protected void addGroup(LogicObj logicObj, int popRow) {
    }

    //csv 无需实现
    protected boolean registerFormular(JRObjectResult obj, int objWidth, int rowHeight, int col, String bodyRow) {
        return false;
    }

    protected void handleGroup(int rowPos) {
    }

    //返回当前列对应的列数
    int getColSpan(int objType, JRObjectResult cell) {
        return getSpan(objType, cell, false);
    }

    //返回当前行对应的合并行数
    int getRowSpan(int objType, JRObjectResult cell) {
        return getSpan(objType, cell, true);
    }

    /**
     * 获得填充面板的跨度(合并数）,选择TextField/Paragraph,用作占位处理
     * @param obj_type int
     * @param cell JRObjectResult
     * @param xy boolean
     * @return int
     */
    private int getSpan(int obj_type, JRObjectResult cell, boolean xy) {
        // Types with bit 0x100 set are read as DSField and take their span from getFieldColSp.
        // Type 262178 is read as DSParagraph, and any other type spans 1. xy true asks for rows,
        // false for columns.
        if ( (obj_type & 0x100) == 256)
            return getFieldColSp( (DSField) cell, xy);
        if (obj_type == 262178)
            return paragraphSpan( (DSParagraph) cell, xy);
        return 1;
    }

    /**
     * 获得DSParagraph跨度
     * @param para DSParagraph
     * @param xy boolean
     * @return int
     */
    private int paragraphSpan(DSParagraph para, boolean xy) {
        // An empty paragraph spans 0. A paragraph whose only child has bit 0x100 in its type spans
        // that child's row or column index plus one; for example, a child at column index 2 gives
        // 3 when xy is false. Any other paragraph spans 1.
        List children = para.getChildren();
        int size = children.size();
        if (size == 0)
            return 0;
        if (size == 1) {
            JRObjectResult obj = (JRObjectResult) children.get(0);
            if ( (obj.getObjectType() & 0x100) == 256) {
                if (xy)
                    return getRowIndex(obj) + 1;
                return getColumnIndex(obj) + 1;
            }
        }
        return 1;
    }

    public void free() {
    }

}
