/*
 * Result-file reader whose metadata is supplied by the caller rather than derived from the file;
 * findColumn resolves names against that metadata.
 */
package jet.universe.resultfile;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.datasource.JRResultSetException;

public class UResultFileResultSetWithMetaData extends UResultFileResultSet
{
  final ResultSetMetaData metaData;

  /**
   * The empty superclass constructor runs, so no file is opened here; initialize loads one.
   */
  UResultFileResultSetWithMetaData( ResultSetMetaData metaData )
  {
    this.metaData = metaData;
  }
  
   public ResultSetMetaData getMetaData() 
   {
     return metaData;
   }

  /**
   * Delegates to the scale-based variant with a scale of 0.
   * 
   */
  public BigDecimal getBigDecimal(int columnIndex)
      throws SQLException
  {
    return super.getBigDecimal(columnIndex,0);
  }


  /**
   * Scans columns 1 to getColumnCount case-insensitively and returns the first match, so "name"
   * finds "Name" at index 2; an unknown name throws.
   */
  public int findColumn(String columnName)
  throws JRResultSetException
  {
      try
      {
          int size=metaData.getColumnCount()+1;
          
          for (int index=1;index<size;index++){
              if(columnName.equalsIgnoreCase(metaData.getColumnName(index))){
                  return index;
              }
          }
      } catch(SQLException sqlEx ){
          throw new JRResultSetException(sqlEx.getMessage());
      }
      throw new JRResultSetException("Can not find the columnName ["+columnName+"]");
  }
}
