/*
 * Chooses and builds a JDbBufferData implementation: the plain pooled buffer, a fast-pass buffer
 * whose pipe length comes from the environment data cache option, a reference buffer over a
 * cursor, or an empty buffer holding one converted row. Before paging arguments are passed on,
 * they are normalized so that if either one is non-positive, both become 0.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;

public class DbBufferDataImplFactory extends DbBufferDataFactory {
	public JDbBufferData createDbBufferDataRef(JDbBufferCursor valueArray,
			RecordModelInfo relationInfo, long recordLog, long bufferLog,DbBufferConfig config) throws DSException {
		JDbBufferData dbBufferRef = null;
		assert (valueArray instanceof DbBufferCursorAdapterRelation);

		// The second line tests the already updated recordLog. Example: recordLog 100 and
		// bufferLog 0 first gives recordLog 0, then bufferLog 0; both end at 0 whichever one was
		// non-positive.
		recordLog = ((recordLog <= 0) || (bufferLog <= 0)) ? 0 : recordLog;
		bufferLog = ((recordLog <= 0) || (bufferLog <= 0)) ? 0 : bufferLog;

		return new DbBufferDataRefImpl(valueArray, relationInfo, recordLog, bufferLog,config);
	}

	public JDbBufferData createDbBufferData(RecordModelInfo info,
			long recordsPerPage, long maxPageNumber,DbBufferConfig config) throws DSException {
		JDbBufferData dbBufferImpl = null;

		dbBufferImpl = new DbBufferDataImpl(info, recordsPerPage,
				maxPageNumber,config);
		return dbBufferImpl;
	}

	// this is for quick data cursor
	public JDbBufferData createDbBufferData(RecordModelInfo info,
			long recordsPerPage, long maxPageNumber, boolean fastPass,DbBufferConfig config)
			throws DSException {
		JDbBufferData ret;
		// On the fast-pass path recordsPerPage and maxPageNumber are ignored; only the configured
		// pipe length sizes the buffer.
		if (fastPass) {
			int length = EnvironmentPropertiesFactory
					.getEnviromentProperties().getDataCacheOption()
					.getFastPassPipeLength();
			ret = new DbBufferDataFastPast(info, length,config);
		} else {
			// Both are zeroed if either is non-positive, which in createPool leads to the default
			// buffer cache size.
			recordsPerPage = ((recordsPerPage <= 0) || (maxPageNumber <= 0)) ? 0
					: recordsPerPage;
			maxPageNumber = ((recordsPerPage <= 0) || (maxPageNumber <= 0)) ? 0
					: maxPageNumber;
			ret = new DbBufferDataImpl(info, recordsPerPage, maxPageNumber,config);
		}
		return ret;
	}

	public JDbBufferData createDbBufferDataEmpty(JRecord currentRow,
			RecordModelInfo info,DbBufferConfig config) throws DSException { 
		
		// Converts currentRow into a RecordFake of the target model and calls update on it.
		// DbBufferDataEmpty then wraps that single row.
		RecordConvertor convertor = new RecordConvertor(currentRow
				.getRecordModel(), new RecordModel(info));
		RecordFake dest = new RecordFake(info);
		convertor.Refresh(currentRow, dest);
		dest.update();
		return new DbBufferDataEmpty(dest,config);
	}

	// created by group query
	public JDbBufferData createDbBufferData(RecordModelInfo info,
			GroupQueryOption option, boolean fastPass,DbBufferConfig config) throws DSException {
		JDbBufferData ret;
		if (fastPass) {
			int length = EnvironmentPropertiesFactory
					.getEnviromentProperties().getDataCacheOption()
					.getFastPassPipeLength();
			ret = new DbBufferDataFastPast(info, length,config);
		} else {
			// The group option supplies page counts and the cacheZip setting.
			ret = new DbBufferDataImpl(info, option,config);
		}
		return ret;
	}

	public JDbBufferData createDbBufferDataRef(JDbBufferCursor valueArray,
			RecordModelInfo relationInfo, GroupQueryOption option,DbBufferConfig config)
			throws DSException {
		JDbBufferData dbBufferRef = null;
		assert (valueArray instanceof DbBufferCursorAdapterRelation);
		return new DbBufferDataRefImpl(valueArray, relationInfo, option,config);
	}

}
