package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * 
 * for dbbufferdata which will extend step by step with data input, add a new interface for extend
 */
public interface JDbBufferWriteAbleCursor extends JDbBufferCursor
{
	/**
	 * add record to the data return the rowid of the record
	 * 
	 * @param record
	 */
	int addRecord( JRecord record ) throws DSException;
	/**
	 * Overload with an explicit position; it returns an int like the single-argument form.
	 */
	int addRecord( JRecord record, int position ) throws DSException;

	void finish( );

	/**
	 * there is three type actually:copyType,referenceType,fakeReferenceType.
	 */
	int getType( );
}
