/*
 * Describes a record's columns as DbColDesc entries, looked up by index or name, with groupable,
 * fetch-time and size accessors.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

public interface JRecordModel
{
	DbColDesc getColDesc( int index );

	DbColDesc[] getColDescs();
 
	int indexOfCell( String colName );

	int countColumns();

	Groupable getGroupable();

	void setGroupable( Groupable groupable );

	int getFetchTime();

	int getRecordSize();

	void dump( int indent );
}
