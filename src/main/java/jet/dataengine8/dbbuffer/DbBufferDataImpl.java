/*
 * Buffers records of one column model in a RelationPool whose memory size comes from page counts
 * or a group query option. Each constructor builds the model with initModel, then the pool with
 * createPool, which also creates the reusable scratch record. addRecord copies incoming records
 * into the pool until close, and cursors and a record index read that same pool back. Once a
 * writable cursor has been handed out, the buffer is in write mode, and any further cursor request
 * fails.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.DiskStore;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.util.DSLog;

public class DbBufferDataImpl implements JDbBufferData {
	private static String logTag = "DbBufferDataImpl";
	static DSLog log = DSLog.getDSLog(DbBufferDataImpl.class.getName());
	
	private RelationPool pool;

	private int recordCount = 0;
	private RecordModel model;

	/**
	 * Created once by createPool and reused for every append after the first and for
	 * testConvertRecord, so each fill overwrites the previous contents.
	 */
	private PooledRecord scratchRecord;
	private boolean closed;
	private int columnCount;
	/**
	 * Set by createWriteAbleCursor and never cleared here; once true, both createCursor and
	 * createWriteAbleCursor throw error 6009.
	 */
	private boolean writeMode = false;
	private JRecord fakeRecord;

	/**
	 * SQL type per column position, cached by initModel so that fillRecord does not fetch the
	 * column descriptors for each cell.
	 */
	private int[] sqlTypes;

	public DbBufferDataImpl(RecordModelInfo info, long recordsPerPage, long maxPageNumber,DbBufferConfig config)
			throws DSException {
		log.debug("begin create a DbBufferDataImpl");
		log.indent(logTag);
		log.debug("the RecordModelInfo:");
		info.dump();
		initModel(info);
		// This constructor always passes cacheZip as false; only the GroupQueryOption constructor
		// can enable zipping.
		pool = createPool(info, recordsPerPage, maxPageNumber,false,config.getDiskStore());
		log.deIndent(logTag);
		log.debug("end create a DbBufferDataImpl");
	}

	public DbBufferDataImpl(RecordModelInfo info, GroupQueryOption option,DbBufferConfig config) throws DSException {
		log.debug("begin create a DbBufferDataImpl");
		log.indent(logTag);
		log.debug("the RecordModelInfo:");
		info.dump();
		initModel(info);
		pool = createPool(info, option.getRecordsPerPage(), option
				.getMaxPageNumber(), option.isCacheZip(),config.getDiskStore());
		log.deIndent(logTag);
		log.debug("end create a DbBufferDataImpl");
	}
	

	private void initModel(RecordModelInfo info) {
		model = new RecordModel(info);
		columnCount = model.countColumns();
		sqlTypes = new int[model.countColumns()];
		for(int i = 0 ; i < sqlTypes.length;i++){
			sqlTypes[i] = model.getColDescs()[i].sqlType;
		}
		
	}


	private RelationPool createPool(RecordModelInfo info, long recordsPerPage,long maxPageNumber,
			boolean cacheZip,DiskStore store) throws DSException {
		// Example: 100 records per page times 50 pages gives 5000 records; with a 200-byte record
		// length this becomes 5000*200/1024 = 976 KB by integer division. A non-positive argument
		// forces 0, and so does a tiny buffer such as 2 records of 100 bytes (200/1024 = 0). In
		// either case the default buffer cache from the environment properties is used instead.
		long totalRecords = recordsPerPage * maxPageNumber;
		if (recordsPerPage <= 0 || maxPageNumber <= 0)
			totalRecords = 0;
		int memorySize = (int) (totalRecords
				* RecordTool.getRecordLen(info.getColDescs()) / 1024);
		int levelTwoSize = 0;

		RelationOption option = new RelationOption();
		if (memorySize == 0) {
			memorySize = EnvironmentPropertiesFactory
					.getEnviromentProperties().getDataCacheOption()
					.getDefaultDbBufferCache();
		}
		option.setLevelOneMemorySize(memorySize);
		// The level-two memory size is always 0 in this method.
		option.setLevelTwoMemeorySize(levelTwoSize);
		option.setCacheZip(cacheZip);
		option.setDiskStore(store);

		JRelationMetaData metaData = MetaDataTool
				.convert2RelationMetaData(info);
		RelationPool relationPool = new RelationPool("NoName", metaData, option);

		scratchRecord = (PooledRecord) relationPool.createRecord();

		return relationPool;
	}

	public DbColDesc[] getColDescs() {
		return model.getColDescs();
	}

	public int getRecords() {
		return recordCount;
	}

	public void finish() {
		pool.appendFinished();
	}

	public void addRecord(JRecord record) throws DSException {
		checkNotClosed();
		// The first record goes in through a TupleAdapterRecord wrapper, and every later record is
		// copied into scratchRecord. In both branches recordCount grows by one per append.
		if(recordCount == 0){// the first record is appended through an adapter
			pool.appendRecord(new TupleAdapterRecord(record));
			recordCount ++;
		}else{
			fillRecord(scratchRecord,record);
			pool.appendRecord(scratchRecord);
			recordCount++;	
		}
		
	}

	private void checkNotClosed() throws DSException {
		if (closed)
			throw new DSException(6004);
	}

	/**
	 * Copies the cells of the record into the pooled record.
	 * @param scratchRecord2
	 * @param record
	 */
	private void fillRecord(PooledRecord scratchRecord2, JRecord record) throws DSException {
		for (int i = 0; i < columnCount; i++) {
			DbValue value = record.getCell(i);
			// Cells are put in column order. A null cell is written with putNull(-1) rather than
			// with a type derived from sqlTypes.
			if (value.bNull) {
				scratchRecord2.putNull(-1);
			} else {
				DataMapTool.dbValue2PooledRecord(sqlTypes[i], scratchRecord2, value);
			}
		}

	}

	public DbColDesc getColDesc(int index) {
		return model.getColDescs()[index];
	}

	public void close() throws DSException {
		// The pool is closed before the flag is set, so if pool.close throws, closed stays false.
		// After a successful close, addRecord throws 6004.
		pool.close();
		closed = true;
	}


	public JDbBufferCursor createCursor() throws DSException {
		checkNotWriteMode();
		return new DbBufferCursorImpl(this);
	}

	public IDbBufferRecordID createRecordIndex() throws DSException {
		return new DbBufferRecordIndex(pool);
	}

	public int getcurrentEnd() {
		// Reports the count held by the pool rather than recordCount.
		return pool.getCurrentFilledRecordsCount();
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public RelationPool getRd() {
		return pool;
	}

	public void addRecord(JRecord record, int index) throws DSException {
		assert (false);
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		checkNotWriteMode();
		writeMode = true;
		return new WriteAbleCurosrImpl(this);

	}

	private void checkNotWriteMode() throws DSException {
		if (writeMode)
			throw new DSException(6009);
	}

	public int getType() {
		// Type codes in this package: 1 here, 2 for DbBufferDataRefImpl and 0 for
		// DbBufferDataWrapper.
		return 1;
	}

	public JRecord getFakeRecord() {
		return fakeRecord;
	}

	public void setFakeRecord( DbBufferDataAdapterRelation relation) {
		// Converts the adapter's fake record into this buffer's model through RecordConvertor,
		// then calls update on it and sets its position to 1 before storing it.
		RecordFake sourceRecord = relation.getFakeRecord();
		RecordConvertor convertor = new RecordConvertor(sourceRecord
				.getRecordModel(), this.getRecordModel());
		RecordFake fake = new RecordFake(model);
		convertor.Refresh(sourceRecord, fake);
		fake.update();
		fake.setPosition(1);
		this.fakeRecord = fake;

	}

	public void testConvertRecord(JRecord record) throws DSException{
		// Runs the same conversion an append would, so a conversion error surfaces as a
		// DSException. It then resets scratchRecord; nothing is appended and recordCount is
		// unchanged.
		fillRecord(scratchRecord,record);
		scratchRecord.reset();
		
	}

	public DataCacheInfo getDataCacheInfo() {
		return pool.getDataCacheInfo();
	}
	
	public void  hibernate(){
		// hibernate and active only forward to the pool.
		pool.hibernate();
	}
	
	public void active(){
		pool.active();
	}
}
