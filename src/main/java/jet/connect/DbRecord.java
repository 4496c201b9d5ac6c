/*
 * Holds one row of cells for a DbRecordModel and answers lookups by column index, descriptor or
 * name, resolving names through the model. Refresh and update calls are handed to the model's
 * buffer with this record and a column index. Equality and hashing rest only on the record index,
 * so two records with the same index are equal whatever their cells hold.
 */
package jet.connect;

import jet.util.DbValueable;

public class DbRecord implements Record {
    protected DbValue[] cells = null;
    private DbRecordModel model;
    /**
     * -1 until an index is assigned; records left at -1 are all equal to one another.
     */
    private int recordIndex = -1;

    public DbRecord(DbRecordModel model) {
        super();
        this.model = model;
    }

    public void setRecordModel(DbRecordModel model) {
        this.model = model;
    }

    /**
     * @see Record#setRecordIndex(int)
     */
    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    /**
     * @see Record#getRecordIndex()
     */
    public int getRecordIndex() {
        return recordIndex;
    }

    public DbRecordModel getRecordModel() {
        return model;
    }

    /**
     * @see Record#size()
     */
    public int size() {
        return cells.length;
    }

    /**
     * @see Record#getCell(int)
     */
    public DbValue getCell(int colIndex) {
        return cells[colIndex];
    }

    /**
     * @see Record#getCell(DbColDesc)
     */
    public DbValue getCell(DbColDesc col) {
        // Resolves and caches the column's position in the descriptor on first use, so later
        // lookups with the same descriptor skip the name search.
        if (col.colIndex == -1) col.colIndex = model.indexOfCell(col.colName);
        return cells[col.colIndex];
    }

    /**
     * @see Record#getCell(java.lang.String)
     */
    public DbValue getCell(String colName) {
        return getCell(model.indexOfCell(colName));
    }

    /**
     * @see Record#getValue(int)
     */
    public DbValueable getValue(int colIndex) {
        return cells[colIndex];
    }

    /**
     * @see Record#getValue(java.lang.String)
     */
    public DbValueable getValue(String colName) {
        return getCell(colName);
    }

    /**
     * @see Record#getValueArray()
     */
    public DbValue[] getValueArray() {
        return cells;
    }

    /**
     * @see Record#refresh
     */
    public void refresh(boolean refreshBlobData) {
        model.buffer.refreshRecord(this, refreshBlobData);
    }
    /**
     * @see Record#refresh
     */
    public void refresh(int colIndex) {
        model.buffer.refreshRecord(this, colIndex);
    }
    /**
     * @see Record#refresh
     */
    public void refresh(DbColDesc col) {
        // Uses the descriptor's stored index as is, without the name lookup that
        // getCell(DbColDesc) performs.
        model.buffer.refreshRecord(this, col.colIndex);
    }
    /**
     * @see Record#refresh
     */
    public void refresh(String colName) {
        model.buffer.refreshRecord(this, model.indexOfCell(colName));
    }
    /**
     * @see Record#update
     */
    public void update() {
        model.buffer.updateRecord(this);
    }
    /**
     * @see Record#update
     */
    public void update(int colIndex) {
        model.buffer.updateRecord(this, colIndex);
    }
    /**
     * @see Record#update
     */
    public void update(DbColDesc col) {
        model.buffer.updateRecord(this, col.colIndex);
    }
    /**
     * @see Record#update
     */
    public void update(String colName) {
        model.buffer.updateRecord(this, model.indexOfCell(colName));
    }
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Compares record positions only and never the cell values.
        if (!(obj instanceof DbRecord))
            return false;
        return ((DbRecord) obj).getRecordIndex() == recordIndex;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return recordIndex;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Joins cells with ", ", quoting character columns; a VARCHAR "abc" followed by an integer
        // 5 gives "abc", 5 with the quotes.
        String str = "";

        for (int i = 0; i < cells.length; i++) {
            switch (cells[i].getSqlType()) {
                case (java.sql.Types.VARCHAR) :
                case (java.sql.Types.CHAR) :
                case (java.sql.Types.LONGVARCHAR) :
                    //wrap cell value in ""
                    str = str + "\"" + cells[i].toString() + "\"";
                    break;
                default :
                    str = str + cells[i].toString();
            }
            if (i < cells.length - 1) str = str + ", ";
        }
        return str;
    }

    /**
     * Find out the index of the cell with the columnName specified.
     */
    public int indexOfCell(String columnName) {
        return model.indexOfCell(columnName);
    }
}
