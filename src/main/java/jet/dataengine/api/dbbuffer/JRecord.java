/*
 * Defines a record over jet.connect.Record that carries a position, record index and row ID, and
 * exposes its cells by index, column descriptor or name. It also links back to its record model
 * and its depend cursor, and its refresh and update overloads act on the whole record or on a
 * single column.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;

public interface JRecord extends Record
{
	void setPosition( int position );

	void setRecordIndex( int idx );

	void setRowID( int rowId ) throws DSException;

	int getRowID( ) throws DSException;

	int getPosition( );
	
	DbValue getCell(int i) ;
	public DbValue getCell( DbColDesc col);

	/**
     * For WebService
     */
    public DbValue [] getValueArray();
	
	public DbValue getCell( String colName );

	/**
	 * Return the record's camouflage column count, used by fake record.
	 */
	int columnCount( );

	JRecordModel getRecordModel( );

	JDbBufferCursor getDependCursor( );

	void refresh( );

	void refresh(boolean forResultSetRow);
	void refresh( int column );

	void refresh( String column );

	void refresh( DbColDesc col );

	void update( );

	void update( int column );

	void update( String column );

	void update( DbColDesc cd );
}
