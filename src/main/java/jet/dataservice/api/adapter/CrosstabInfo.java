/*
 * Carries the settings that shape a crosstab: whether row totals sit on top and column totals on
 * the left, which grand and sub totals show on each axis, total, title and aggregate label texts,
 * row, column, aggregate and formula metadata lists, measure instance and display names per axis,
 * a depth-to-pattern map, and start positions and counts for rows and columns.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface CrosstabInfo extends Serializable {
    /**
     * Parameter names under which the crosstab column and row count and position are passed.
     */
    public static final String PARAM_DATA_CROSSTAB_COLUMN_COUNT = "jrd_columnCnt";
    public static final String PARAM_DATA_CROSSTAB_COLUMN_POSITION = "jrd_columnPos";
    public static final String PARAM_DATA_CROSSTAB_ROW_COUNT = "jrd_rowCnt";
    public static final String PARAM_DATA_CROSSTAB_ROW_POSITION = "jrd_rowPos";
    
    public boolean isRowTotalOnTop();

    public boolean isColumnTotalOnLeft();

    public boolean isRepeatAgg();

    public int getBoundaryValue();

    public List getColumnTotalTexts();

    public List getRowTotalTexts();

    public List getColumnTitleTexts();

    public List getRowTitleTexts();

    public List getAggLabelTexts();

    public List getRowMetas();

    public List getColumnMetas();

    public List getAggMetas();

    public List getFormulaMetas();

    public int getColumnStartPosition();

    public int getRowStartPosition();

    public int getColumnCount();

    public int getRowCount();

    public Map getDepth2Pattern();

    public List getColMeasureInstNames();

    public List getColMeasureDispNames();

    public List getRowMeasureInstNames();

    public List getRowMeasureDispNames();

    public int getCellStartDepth();
    
    public boolean isShowRowGrandTotal();
    
    public boolean isShowColGrandTotal();
    
    public boolean isShowRowSubTotal();
    
    public boolean isShowColSubTotal();
}
