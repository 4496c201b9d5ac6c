package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.query.GroupQueryOption;

/**
 * There is a principle in creating a dbbufferData as following: give a
 * parallelrecordModel, the structure can be determined. i.e. a root recordModel
 * with n detail recordModels plus a possible calc recordModel. These n+1
 * recordModels in model layer can share by all records in record layer.
 * Records in record layer must contain a version field to indicate which
 * recordModel it represents.(Maybe recordBuffer is necessary in detail implementation,
 * but will be hidden in implementation.)
 */
public class DbBufferDataFactory
{
	/**
	 * Every call loads the implementation class by name and makes a new instance; nothing is
	 * cached. The class must extend this factory and have an accessible no-argument constructor.
	 * The public methods below call the same method on that instance, so the subclass must
	 * override each of them.
	 */
	private DbBufferDataFactory newFactory() throws DSException
	{
		try
		{
			Class theClass = Class.forName( "jet.dataengine8.dbbuffer.DbBufferDataImplFactory" );
			return (DbBufferDataFactory) theClass.newInstance();
		}
		catch ( InstantiationException dfe )
		{
			// Each reflective failure gets its own DSException code. Only the cause's message is
			// passed on, not the exception itself.
			throw new DSException( 6025,
					new Object[]{
						dfe.getMessage( )
					} );
		}
		catch ( IllegalAccessException iae )
		{
			throw new DSException( 6026,
					new Object[]{
						iae.getMessage( )
					} );
		}
		catch ( ClassNotFoundException cfe )
		{
			throw new DSException( 6027,
					new Object[]{
						cfe.getMessage( )
					} );
		}
	}

	/**
	 * Parameters: RecordModelInfo: this model contains all col from definition,
	 * with a FLAG
	 * 
	 * Initialize fill buffer with origDB
	 */
	public JDbBufferData createDbBufferData( RecordModelInfo recordModel,
			long maxRowID, long scrollFetchSize, DbBufferConfig config ) throws DSException
	{
		return newFactory().createDbBufferData( recordModel,
				maxRowID,
				scrollFetchSize, config );
	}

	public JDbBufferData createDbBufferData( RecordModelInfo recordModel,
			DbBufferConfig config ) throws DSException
	{
		// Convenience form that passes 0 for both maxRowID and scrollFetchSize. The implementation
		// decides what 0 means.
		return createDbBufferData( recordModel,
				0,
				0, config );
	}
	
	/**
	 * Parameters: RecordModelInfo: this model contains all col from definition,
	 * without FLAG
	 * 
	 * final param all indicates if is access multi table or not
	 * 
	 * Initialize fill buffer with origDB
	 */
	public JDbBufferData createDbBufferData( RecordModelInfo recordModel,
			long maxRowID, long scrollFetchSize, boolean all, DbBufferConfig config ) throws DSException

	{
		return newFactory().createDbBufferData( recordModel,
				maxRowID,
				scrollFetchSize,
				all, config );
	}
	
	public JDbBufferData createDbBufferDataRef( JDbBufferCursor backBuffer,
			RecordModelInfo recordModel,
			long maxRowID,
			long scrollFetchSize, DbBufferConfig config )
			throws DSException
	{
		return newFactory( ).createDbBufferDataRef( backBuffer,
				recordModel,
				maxRowID,
				scrollFetchSize, config );
	}
	
	/**
	 * use for generate and aggregate. if EMPTY value is "true" , only from orgRecordModel , can't aggr from db
	 * or filter 2
	 */
	
	public JDbBufferData createDbBufferDataEmpty( JRecord record,RecordModelInfo recordModel, DbBufferConfig config) throws DSException
	{
		// The given record goes to the implementation together with the model, so the buffer is
		// filled from it and not from the database.
		return newFactory( ).createDbBufferDataEmpty( record,recordModel, config );
	}

	/**
	 * form GroupQueryOption to init dbbuffer (GroupQueryOption is a aggregateQueryDS. a query
	 * with aggr col. show the result of pass2.)
	 * 
	 * @param isGroupPass
	 *            only for none for group
	 *  
	 */
	public JDbBufferData createDbBufferData( RecordModelInfo recordModel,
			GroupQueryOption groupQueryOption, boolean isGroupPass, DbBufferConfig config )
			throws DSException
	{
		return newFactory( ).createDbBufferData( recordModel,
				groupQueryOption,
				isGroupPass, config );
	}
	
	public JDbBufferData createDbBufferDataRef( JDbBufferCursor cursor,
		RecordModelInfo info,
		GroupQueryOption option, DbBufferConfig config )
			throws DSException
	{
		// Like the other Ref form, but the content is described by a GroupQueryOption, not by row
		// limits.
		return newFactory( ).createDbBufferDataRef( cursor,
			info,
			option,
			config);
	}
}
