package jet.connect;

import jet.util.DbRecordable;

/**
 * This interface is base interface for control record information in java
 */
public interface Record extends DbRecordable
{
    /**
     * Stores an index for the record; getRecordIndex returns it.
     */
    void setRecordIndex(int count);
    
    int getRecordIndex();
    
    /**
     * get DbValue from record by given index
     * @param idx given index of column.
     * @return DbValue
     */
    DbValue getCell(int idx);
    
    /**
     * get DbValue from record by given DbColDesc
     * @param cd given DbColDesc
     * @return DbValue
     */
    DbValue getCell(DbColDesc cd);
    
    DbValue[] getValueArray();
    
    /**
     * get DbValue from record  by given column name
     * @param str given column name
     * @return DbValue
     */
    DbValue getCell(String str);
    
    /**
     * Number of cells, so getCell(int) takes indexes from 0 to size()-1.
     */
    int size();
    
    /**
     * search given column name and return index
     * @param str column name
     * @return	if found return index else return -1
     */
    int indexOfCell(String str);
    
    /**
     * The refresh and update overloads below select a field by index, name or DbColDesc, matching
     * the getCell forms.
     */
    void refresh(boolean b);
    
    void refresh(int nFld);
    
    void refresh(String colName);
    
    void refresh(DbColDesc cd);
    
    void update();
    
    void update(int nFld);
    
    void update(String strColName);
    
    void update(DbColDesc cd);
}
