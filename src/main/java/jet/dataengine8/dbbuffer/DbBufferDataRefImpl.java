/*
 * Buffers a result whose columns partly exist in a reference cursor. Only columns whose names are
 * absent from that cursor's model are stored, after a leading INTEGER column that holds the
 * record's position in the cursor. initMapping builds the mapping arrays and localInfo, the pool
 * is sized from localInfo, and addRecord(record, refPosition) writes the position and then the
 * unmatched cells. The mapping is exposed through getters, and closing the buffer also closes the
 * reference cursor.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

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
import jet.dataengine8.util.LogDebugTool;

public class DbBufferDataRefImpl implements JDbBufferData {
	private static String logTag = "DbBufferDataRef";
	static DSLog log = DSLog.getDSLog(DbBufferDataRefImpl.class.getName());
	
	private RelationPool pool;
	private RecordModel model;
	private int columnCount;
	/**
	 * For each stored column after the position column, its index in the full model; its length
	 * equals the number of unmatched columns.
	 */
	private int[] relationToAll;
	/**
	 * Indexed by full-model column; true when that column's name was found in the reference cursor
	 * model.
	 */
	private boolean[] isRef;
	/**
	 * For a reference column, its index in the reference model; for a stored column, pos+2, where
	 * pos counts stored columns from 0 and the position column sits at local index 0.
	 */
	private int[] refIndex;
	private RecordModelInfo localInfo;
	private  PooledRecord  scratchRecord;
	private JDbBufferCursor refCursor;
	private boolean closed;
	private boolean finished;
	private int recordCount = 0;

	private boolean writeMode = false;
	private JRecord fakeRecord;

	public DbBufferDataRefImpl(JDbBufferCursor refCursor, RecordModelInfo info,
			long recordsPerPage, long maxPageNumber,DbBufferConfig dataCacheOption) throws DSException {
		log.debug("begin create a DbBufferDataImpl");
		log.indent(logTag);
		log.debug("the Ref Cursor RecordModelInfo:");
		refCursor.getRecordModel().dump(2);
		log.debug("the RecordModelInfo:");
		info.dump();
		this.refCursor = refCursor;
		initMapping( refCursor.getRecordModel(),info);
		pool = createPool(localInfo, recordsPerPage, maxPageNumber, false,dataCacheOption);
		
		log.deIndent(logTag);
		log.debug("end create a DbBufferDataImpl");
	}


	public DbBufferDataRefImpl(JDbBufferCursor refCursor, RecordModelInfo info,
			GroupQueryOption option,DbBufferConfig config) throws DSException {
		log.debug("begin create a DbBufferDataImpl");
		log.indent(logTag);
		log.debug("the Ref Cursor RecordModelInfo:");
		refCursor.getRecordModel().dump(2);
		log.debug("the RecordModelInfo:");
		info.dump();
		this.refCursor = refCursor;
		initMapping(refCursor.getRecordModel(),info);
		pool = createPool(localInfo, option.getRecordsPerPage(), option
				.getMaxPageNumber(), option.isCacheZip(),config);
		log.deIndent(logTag);
		log.debug("end create a DbBufferDataImpl");
	}

	private void initMapping(JRecordModel allModel,RecordModelInfo info) {
		model = new RecordModel(info);
		columnCount = model.countColumns();
		
		DbColDesc[] allCols = allModel.getColDescs();
		DbColDesc[] infoCols = info.getColDescs();
		
		isRef = new boolean[columnCount];
		refIndex = new int[columnCount];
		int pos = 0;
		
		List list = new ArrayList();
		// Sized columnCount+1 as an upper bound; only the first list.size()-1 entries are copied
		// out.
		int[] relation2All1 = new int[columnCount+1]; 
		
		// Example: full columns A, B, C with only "b" in the reference model. A gets pos 0 and
		// refIndex 2, B maps to the reference, and C gets pos 1 and refIndex 3. The local columns
		// are then [refCursorPosition, A, C] and relationToAll is [0, 2].
		list.add(new DbColDesc(
				"refCursorPosition",
				java.sql.Types.INTEGER, 30, 30, 0, false));
		for (int i = 0; i < columnCount; i++) {
			String name1 = infoCols[i].getColName();
			boolean matched = false;
			for (int j = 0; j < allCols.length; j++) {
				// Names compare case-insensitively and the first match wins; a null name never
				// matches, so that column is stored locally.
				if (name1 != null && name1.equalsIgnoreCase(allCols[j].getColName())) {
					isRef[i] = true;
					refIndex[i] = j;
					matched = true;
					break;
				}
			}
			if (!matched) {
				isRef[i] = false;
				refIndex[i] = pos + 2;
				relation2All1[pos] = i;
				pos++;
				list.add(new DbColDesc(infoCols[i]));
			}

		}
		
		 relationToAll = new int[list.size() - 1];
		 System.arraycopy(relation2All1, 0, relationToAll, 0, relationToAll.length);
		 DbColDesc[] localColDescs = new DbColDesc[list.size()];
		 list.toArray(localColDescs);
		 localInfo = new RecordModelInfo(localColDescs);
		
		log.debug("ref mapping:");
		log.debug(LogDebugTool.booleanArrayToStr(1,isRef));
		log.debug("ref colIndex:");
		log.debug(LogDebugTool.intArrayToStr(1,refIndex));
		 log.debug("local mapping to all:");
		 log.debug(LogDebugTool.intArrayToStr(1,relationToAll));
		 
		 log.debug("locate relation Data's  recordModelInfo");
		 localInfo.dump();
	}

	private RelationPool createPool(RecordModelInfo info, long recordsPerPage,
			long maxPageNumber, boolean cacheZip,DbBufferConfig config) throws DSException {
		// Same sizing rule as the plain buffer, but the record length covers only localInfo,
		// meaning the position column plus the unmatched columns.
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
		option.setLevelTwoMemeorySize(levelTwoSize);
		option.setCacheZip(cacheZip);
		option.setDiskStore(config.getDiskStore());

		JRelationMetaData metaData = MetaDataTool
				.convert2RelationMetaData(info);
		RelationPool relationPool = new RelationPool("NoName", metaData, option);

		scratchRecord = (PooledRecord) relationPool.createRecord();

		return relationPool;
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public JDbBufferCursor createCursor() throws DSException {
		checkNotWriteMode();
		return new DbBufferCursorRefImpl(this);
	}

	public void close() throws DSException {
		pool.close();
		// The reference cursor is closed together with the pool; the order is pool first, then
		// cursor, then the flag.
		this.refCursor.close();
		closed = true;
	}

	public void addRecord(JRecord record) throws DSException {
		assert (false);
	}

	public void addRecord(JRecord record, int refPosition) throws DSException {
		checkNotClosed();

		// The position is written first to fill the leading INTEGER column, and the unmatched
		// cells follow in relationToAll order.
		fillRecord(scratchRecord, record, refPosition);
		pool.appendRecord(scratchRecord);
		recordCount++;

	}
	
	public void finish(){
		// finished is recorded so that callers can query it through finished().
		finished = true;
		pool.appendFinished();
	}

	private void checkNotClosed() throws DSException {
		// Error 6005 here, where the plain buffer uses 6004.
		if (closed)
			throw new DSException(6005);
	}
	
	public boolean finished(){
		return finished;
	}

	private void fillRecord(PooledRecord scratchRecord2, JRecord record,
			int refPosition) throws DSException {
		scratchRecord2.putInt(refPosition);
		for (int i = 0; i < relationToAll.length; i++) {
			DbValue value = record.getCell(relationToAll[i]);
			// The SQL type is looked up in the full model through relationToAll. A null is written
			// with the mapped type instead of -1.
			int sqlType = model.getColDescs()[relationToAll[i]].sqlType;
			int type = Types.sqlTypeToType(sqlType);
			if (value.bNull) {
				scratchRecord2.putNull(type);
			} else {
				DataMapTool.dbValue2PooledRecord(sqlType,
						scratchRecord2, value);
			}
		}
	}

	public IDbBufferRecordID createRecordIndex() throws DSException {
		return new DbBufferRecordIndex(pool);
	}

	public int getcurrentEnd() {
		return pool.getCurrentFilledRecordsCount();
	}

	public RelationPool getRd() {
		return this.pool;
	}

	public JDbBufferCursor getRefCursor() {

		return refCursor;
	}

	public boolean[] getIsRef() {
		return isRef;
	}

	public int[] getRefIndex() {
		return refIndex;
	}

	public int[] getRelation2All() {
		return relationToAll;
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		

		checkNotWriteMode();
		// After this, createCursor and createWriteAbleCursor throw 6010.
		writeMode = true;
		return new WriteAbleCurosrRef(this);

	}

	private void checkNotWriteMode() throws DSException {
		if (writeMode)
			throw new DSException(6010);
	}

	public int getRecords() {
		return recordCount;
	}

	public int getType() {
		return 2;
	}

	public JRecord getFakeRecord() {
		return fakeRecord;
	}
	
	public void setFakeRecord( DbBufferDataAdapterRelation relation) {
		RecordFake sourceRecord = relation.getFakeRecord();
		RecordConvertor convertor = new RecordConvertor(sourceRecord
				.getRecordModel(), this.getRecordModel());
		RecordFake fake = new RecordFake(model);
		convertor.Refresh(sourceRecord, fake);
		fake.update();
		fake.setPosition(1);
		this.fakeRecord = fake;

	}


	public DataCacheInfo getDataCacheInfo() {
		return pool.getDataCacheInfo();
		
	}

}
