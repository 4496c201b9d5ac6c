package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public interface JDbBufferData { 
	
	/**
	 * COPYTYPE, REFERENCETYPE and FAKEREFERENCETYPE are the three kinds the writable cursor's
	 * getType names. All six constants here are distinct, from 1 to 6.
	 */
	public static final int COPYTYPE=1;
	public static final int REFERENCETYPE=2;
	public static final int FAKEREFERENCETYPE=3;
	
	public static final int FAKERECORDINITPOSITION=1;
	
	public static final int NOT_APPEND=4;
	
	public static final int FASTPASS=5;
	public static final int EMPTY=6;

	public  JRecordModel getRecordModel( );

	JDbBufferCursor createCursor( ) throws DSException;

	/**
	 * When you want to close you can call this function
	 * you then can closeDB.
	 * @throws DSException 
	 */
	void close( ) throws DSException;

	void addRecord( JRecord record ) throws DSException;
	
	/**
	 * Overload that takes an explicit position next to the record.
	 */
	void addRecord(JRecord record, int position) throws DSException;

	void finish( );

	JDbBufferWriteAbleCursor createWriteAbleCursor( ) throws DSException;

	int getType( );

	/**
	 * 
	 * @return data cache infomation packaged as a DataCacheInfo
	 */
	public DataCacheInfo getDataCacheInfo( );
}
