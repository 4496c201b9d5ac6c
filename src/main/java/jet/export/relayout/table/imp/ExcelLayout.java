/*
 * Supplies the Excel-specific parts of the two-dimensional table array built by ExportBase: span
 * sizes for fields, groups and paragraphs, and subtotal and total handling passed to the
 * ExcelFormular. getTableObject stores the table, fetches its cached visible-row view and runs
 * createArray. During that run, addGroup records group objects by layout row index, handleGroup
 * asks the formula helper for group sums as each row is reached, and registerFormular lets summary
 * fields be written as formulas instead of values. Summary work happens only when the formula
 * helper reports subtotals for the stored table, so the table must be set before createArray runs.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.DocumentException;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.ExcelTable;

/**
 * excel小计汇总调整时，重新获取二维数组
 */
public class ExcelLayout extends ExportBase implements ExcelTable{
    private ExcelFormular op;
    private ExcelCache cache;
    /**
     * 记录所有分组项，以便小计、总计的直接输出
     * key：行索引
     * value：ArrayList
     */
    private Hashtable groupMap = new Hashtable();
    private DSTableObject tableObject;//当前表格对象

    public ExcelLayout(ExcelFormular op, boolean isHoriDirect,
                                      ExcelCache cache){
        this.op = op;
        this.cache = cache;
    }
    /**
     * obj为DSField
     * 如果obj为DSField或DSGroup或DSMemo，返回其少占的长度
     * type应为该对象真实type
     * 无法获取时返回1
     */
    int getColSpan(int type, JRObjectResult obj){
        return calcSpan(type, obj, false);
    }
    /**
     * obj为DSField
     * 如果obj为DSField或DSGroup或DSMemo，返回其少占的宽度
     * type应为该对象真实type
     * 无法获取时返回1
     */
    int getRowSpan(int type, JRObjectResult obj){
        return calcSpan(type, obj, true);
    }
    /**
     * 如果obj为DSField或DSGroup或DSMemo，返回其少占的长度
     * type应为该对象真实type
     * 无法获取时返回1
     */
    private int calcSpan(int type, JRObjectResult obj, boolean isRow){
        // Spans are 1-based extents. A field yields its own 1-based index. A group or memo yields
        // its 0-based index plus its RowNumber or ColumnNumber count, so RowIndex 3 and RowNumber
        // 2 give 2 + 2 = 4. A type matching none of the tests keeps 1.
        int res = 1;
        if((type & 0x100) == 0x100){
            //DSField
            res = getFieldColSp((DSField)obj, isRow);
        }else if((type & 0x80) == 0x80
            || type == 71){
            //DSGroup DSMemo
            if(isRow)
                res = getRowIndex(obj) + rowNumber(obj);
            else
                res = getColumnIndex(obj) + columnNumber(obj);
        }else if(type == 262178){
            res = paragraphSpan((DSParagraph)obj, isRow);
        }
        return res;
    }

    /**
     * obj为paragraph
     * 如果obj的children只有一个对象，且该对象为DSField或DSGroup或DSMemo，返回其少占的长度
     * 无法获取时返回1
     */
    private int paragraphSpan(DSParagraph obj, boolean isRow){
        int res = 1;
        List children = obj.getChildren();
        // Only a paragraph with exactly one child is measured. An empty or multi-child paragraph
        // counts as 1.
        if(children.size() == 1){
            JRObjectResult child = (JRObjectResult)children.get(0);
            int type = child.getObjectType();
            if((type & 0x100) == 0x100){
                //DSField
                res = getFieldColSp((DSField)child, isRow);
            }else if((type & 0x80) == 0x80
                || type == 71){
                //DSGroup DSMemo
                if(isRow)
                    res = getRowIndex(child) + rowNumber(child);
                else
                    res = getColumnIndex(child) + columnNumber(child);
            }
        }
        return res;
    }
    private int rowNumber(JRObjectResult obj){
        // The count is read as any Number and narrowed to short, so larger values are truncated.
        short r = ((Number)obj.getPropertyByName("RowNumber")
                        .getObject()).shortValue();
        return r;
    }
    private int columnNumber(JRObjectResult obj){
        short r = ((Number)obj.getPropertyByName("ColumnNumber")
                        .getObject()).shortValue();
        return r;
    }
    //-------------------------------------------------------
    public void register(DSTableObject obj) throws DocumentException{
    }
    /**
     * 导出数组时使用；获取表格所有对象的二维数组
     */
    public Object[][] getTableObject(DSTableObject obj, ExcelInfo info)
                throws JRStopEngineException{
        VisibleRowTable rt = VisibleRowTable.getInstance(obj,
            cache, (byte) 1);//用缓存机制
        // Stored before createArray because hasSummary, called from handleGroup and
        // registerFormular during that run, reads this table.
        tableObject = obj;
        return createArray(rt, info);
    }
    /**
     * 需要処理小计、总计
     */
    protected boolean hasSummary(){
        return op.hasSubSummary(tableObject);
    }
    public void free(){
    	// After free, hasSummary passes a null table to the formula helper until getTableObject
    	// runs again.
    	tableObject = null ;
    }

    protected void initial(){
        super.initial();
        // Clearing the map keeps groups from a previous table from triggering sums for this one.
        groupMap.clear();
    }
    protected void addGroup(LogicObj obj, int rowIndex){
        Integer key = rowIndex;
        List firstNewGroups = (List)groupMap.get(key);
        // Several groups starting at the same row share one list, kept in registration order.
        if(firstNewGroups == null)
            firstNewGroups = new ArrayList();
        firstNewGroups.add(((LogicGroup)obj).getGroup());
        groupMap.put(key, firstNewGroups);
    }

    protected void handleGroup(int rowIndex){
        // createArray calls this before each layout row, and once more with the row count after
        // the last row, so groups recorded at the end still get their sums.
        if(hasSummary()){
            Integer key = rowIndex;
            List firstNewGroups = (List)groupMap.get(key);
            if(firstNewGroups != null){
                for(int i = 0; i < firstNewGroups.size(); i++){
                    DSGroup dsg = (DSGroup)firstNewGroups.get(i);
                    op.getSubReportSum(dsg);
                }
            }
        }
    }
    /**
     * 获取小计汇总覆盖后的原值
     * @return true[覆盖]；false[不覆盖]
     */
    protected boolean registerFormular(JRObjectResult obj, int startRow,
            int startColumn, int sheetIndex, String sheetName)
            throws JRStopEngineException{
        boolean res = false;
        // Only DSDBField results can be summary cells. The coordinates passed are absolute sheet
        // positions, and a true result makes createArray leave that array slot null.
        if(hasSummary() && (obj instanceof DSDBField)){
            DSDBField field = (DSDBField)obj;
            res = op.treatSubSummary(field, startRow, startColumn,
                    sheetIndex, sheetName);
        }
        return res;
    }
}
