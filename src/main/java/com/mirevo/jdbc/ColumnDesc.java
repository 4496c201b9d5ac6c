package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;

import jet.connect.DbColDesc;

/**
 * ColumnDesc extends class Column by adding database-specific attributes.
 */
public class ColumnDesc extends Column {
  // Non-column characteristics.
  int tableIndex = -1;
  /**
   * -1 means no index has been assigned yet.
   */
  int colIndex = -1;
  int tmpColIndex = -1;

  public final void setTmpColumnIndex(int index) {
    tmpColIndex = index;
  }

  public final int getTmpColumnIndex() {
    return tmpColIndex;
  }

  public final void setColumnIndex(int index) {
    colIndex = index;
  }

  public final int getColumnIndex() {
    return colIndex;
  }

  public final void setTableIndex(int index) {
    tableIndex = index;
  }

  public final int getTableIndex() {
    return tableIndex;
  }

  String schemaName;
  String catalogName;
  String tableName;
  boolean autoIncrement;
  boolean caseSensitive;
  boolean definitelyWritable;
  boolean readOnly;
  boolean searchable;
  boolean signed;
  boolean writable;
  boolean bDiscard;

  /**
   * Get name of this column's owning table.
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * Get schema name associated with this column's owning table.
   */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * Get catalog name associated with this column's owning table.
   */
  public String getCatalogName() {
    return catalogName;
  }

  /**
   * returns true if the column is defined as auto-increment.
   */
  public boolean isAutoIncrement() {
    return autoIncrement;
  }

  /**
   * returns true if values in the column are case sensitive.
   * Returns only valid for character types.
   */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /**
   * returns true if write on the column will definitely succeed.
   */
  public boolean isDefinitelyWritable() {
    return definitelyWritable;
  }

  /**
   * returns true if the column is read-only.
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * returns true if the column can be used in a WHERE clause.
   */
  public boolean isSearchable() {
    return searchable;
  }

  /**
   * returns true if the column contains signed numeric values.
   */
  public boolean isSigned() {
    return signed;
  }

  /**
   * returns true if write on the column might succeed.
   */
  public boolean isWritable() {
    return writable;
  }

  /**
   * matches this ColumnDesc with the input ColumnDesc using their colName's.
   *
   * @return true if this ColumnDesc indicates the same column as the input ColumnDesc,
   *         false otherwise.
   */
  public boolean equals(Object target) {
    boolean result = false;

    if ((target != null) && (target instanceof ColumnDesc)) {
      result = ((ColumnDesc) target).colName.equals(this.colName);
    }
    return result;
  }

  /**
   * Carries only the base Column attributes; table, schema, catalog and access flags are not
   * passed on.
   */
  public DbColDesc createDbColDesc() {
    return new DbColDesc(colName, sqlType, precision, scale, nullable, currency);
  }

  /**
   * Only the name is set; the flags stay false, the names null and the indexes -1.
   */
  public ColumnDesc(String colName) {
    this.colName = colName;
  }

  /**
   * colName and the other base Column fields keep their defaults here.
   */
  public ColumnDesc(String schemaName, String catalogName, String tableName,
                    boolean autoIncrement, boolean caseSensitive,
                    boolean definitelyWritable, boolean readOnly,
                    boolean searchable, boolean signed, boolean writable) {
    this.schemaName = schemaName;
    this.catalogName = catalogName;
    this.tableName = tableName;
    this.autoIncrement = autoIncrement;
    this.caseSensitive = caseSensitive;
    this.definitelyWritable = definitelyWritable;
    this.readOnly = readOnly;
    this.searchable = searchable;
    this.signed = signed;
    this.writable = writable;
  }

  /**
   *
   * @param colName String column label
   * @param sqlType int sql type of column
   * @param precision int column precision: number of digits or chars
   * @param scale int column scale: 0 for no decimal digits
   * @param nullable int nullable info:
   *                     ResultSetMetaData.columnNoNulls,
   *                     ResultSetMetaData.columnNullable
   *                     ResultSetMetaData.columnNullableUnknown
   * @param currency boolean indicates this is an currency amount
   */
  public ColumnDesc(String colName, int sqlType, int precision, int scale, int nullable,
                    boolean currency, String schemaName, String catalogName, String tableName,
                    boolean autoIncrement, boolean caseSensitive,
                    boolean definitelyWritable, boolean readOnly,
                    boolean searchable, boolean signed, boolean writable) {
    super(colName, sqlType, precision, scale, nullable, currency);
    this.schemaName = schemaName;
    this.catalogName = catalogName;
    this.tableName = tableName;
    this.autoIncrement = autoIncrement;
    this.caseSensitive = caseSensitive;
    this.definitelyWritable = definitelyWritable;
    this.readOnly = readOnly;
    this.searchable = searchable;
    this.signed = signed;
    this.writable = writable;
  }

  /**
   * Copies the base and descriptive fields and gives the copy its own valuePath. The table, column
   * and temp indexes go back to -1 and the discard flag to false. valuePath must not be null.
   */
  public ColumnDesc deepDup() {
    ColumnDesc newOne;
    newOne = new ColumnDesc(colName, sqlType, precision, scale, nullable, currency,
                            schemaName, catalogName, tableName,
                            autoIncrement, caseSensitive,
                            definitelyWritable, readOnly,
                            searchable, signed, writable);
    // A fresh target keeps later changes to the copy's path out of this column's path.
    AbstractAccessingPath target = new AbstractAccessingPath();
    valuePath.deepDup(target);
    newOne.valuePath = target;

    return newOne;
  }

  /**
   * Only stores the flag; nothing in this class reads it.
   */
  public boolean isDiscard() {
    return bDiscard;
  }

  public void setDiscard(boolean discard) {
    bDiscard = discard;
  }

}
