/*
 * Exposes a computed crosstab: row and column header item lists, aggregate rows, row, column and
 * aggregate metadata, formulas, row and column counts, and its CrosstabInfo. getBufferCursor and
 * getValueList reach the underlying data buffer, getDetailRecordsIndex maps one row to record
 * indexes, and isFinished and isNull report the model's state.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;

public interface CrosstabDataModel extends Serializable {
    public List getRowHeaderItems();

    public List getColHeaderItems();

    public List getAggRows();

    public List getRowMetadatas();

    public List getColMetadatas();
    
    public Map getAggMetadatas();

    public Map getDepth2Pattern();

    public List getFormulas();

    public int getColCount();

    public int getRowCount();

    public boolean isFinished();

    public CrosstabInfo getCrosstabInfo();
    
    public boolean isNull();
    
    public int[] getDetailRecordsIndex(int row);

    public JDbBufferCursor getBufferCursor();

    public JDbBufferData getValueList(String columnName, boolean isUpdate);

    public List getColFirstLevelIndex();

    public List getRowFirstLevelIndex();

    /**
     * Returns a model of the same type limited by level ranges for rows and columns, so a slice
     * can be handled like a full model.
     */
    public CrosstabDataModel getSliceDataModel(int fromLevel4Row, int toLevel4Row,
                                               int fromLevel4Col, int toLevel4Col);
}
