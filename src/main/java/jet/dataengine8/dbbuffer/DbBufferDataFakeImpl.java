/*
 * Builds a read-only record source over a full column list. Columns whose names the ref cursor
 * also has are read from that cursor, and the rest are stored in a local RelationPool.
 * initColumnMapping splits the columns and records where each one lives. The pool is then sized
 * from the memory settings and the local columns' record length. Cursors are
 * DbBufferCursorFakeImpl objects built on this instance, and the getters expose the pool, ref
 * cursor and index arrays. Adding records is not supported, and close releases both the pool and
 * the ref cursor once.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

/**
 * Columns found in the ref cursor are taken from it; the remaining columns
 * are kept in a local RelationPool.
 */
public class DbBufferDataFakeImpl implements JDbBufferData {

	private static String TAG = "DbBufferDataFake";

	static DSLog log = DSLog.getDSLog(DbBufferDataFakeImpl.class.getName());

	private RelationPool pool;


	/**
	 * For every column of the full model: isRef says whether it comes from the ref cursor;
	 * refIndex holds its 0-based ref column or, for local columns, its 1-based pool column;
	 * relation2All maps each pool column back to its full-model index.
	 */
	private boolean isRef[];
	private int refIndex[];
	private int relation2All[];
	private RecordModelInfo localInfo;
	private RecordModel recordModel;
	private int columnCount;
	private DbBufferCursorAdapterRelation ref;
	/**
	 * Sized to the ref cursor's row count in the constructor and filled in no code here.
	 */
	int indexMap[] = null;


	private boolean finished;

	public DbBufferDataFakeImpl(DbBufferCursorAdapterRelation ref,
			RecordModelInfo info, long totalMemorySize, long recordCountToMB)
			throws DSException {

		log.debug("begin create a DbBufferDataRefFake");
		log.indent(TAG);

		log.debug("the Ref Cursor RecordModelInfo:");
		ref.getRecordModel().dump(1);

		log.debug("the RecordModelInfo:");
		info.dump();

		this.ref = ref;
		this.refSize = ref.size();
		// Set from the start because no records are ever added to this buffer.
		finished = true;
		indexMap = new int[refSize];
		// The mapping has to run before the pool is created, because it produces localInfo, which
		// defines the pool's columns.
		initColumnMapping(ref.getRecordModel(), info);
		pool = createRdResultList(localInfo, totalMemorySize, recordCountToMB);
		log.deIndent(TAG);
		log.debug("end create a DbBufferDataRefFake");

	}

	/**
	 * Field initializers run before the constructor body, so refSize keeps the value assigned in
	 * the constructor.
	 */
	private int refSize = 0;

	private void initColumnMapping(JRecordModel ref, RecordModelInfo info) {

		this.recordModel = new RecordModel(info);
		columnCount = recordModel.countColumns();

		final DbColDesc refColDesc[] = ref.getColDescs();
		final DbColDesc infoColDesc[] = info.getColDescs();
		isRef = new boolean[columnCount];
		refIndex = new int[columnCount];

		int localIndex = 0;
		final List localColDesc = new ArrayList();
		final int localindex_in_all[] = new int[columnCount];

		// Example: full columns A,B,C,D and ref columns B,D give isRef [F,T,F,T], refIndex
		// [1,0,2,1] and relation2All [0,2].
		for (int i = 0; i < columnCount; i++) {
			final String colName = infoColDesc[i].getColName();
			boolean foundInRef = false;

			for (int j = 0; j < refColDesc.length; j++) {
				// Matching ignores case, and the first ref column with that name wins.
				if (colName.equalsIgnoreCase(refColDesc[j].getColName())) {
					isRef[i] = true;
					refIndex[i] = j;
					foundInRef = true;

					break;
				}
			}
			if (!foundInRef) {

				isRef[i] = false;
				// Stored 1-based, so pool column 0 is written here as 1.
				refIndex[i] = localIndex + 1;
				localindex_in_all[localIndex++] = i;
				localColDesc.add(new DbColDesc(infoColDesc[i]));
			}
		}

		this.relation2All = new int[localColDesc.size()];
		// localindex_in_all is sized for all columns; only the first localIndex entries are used,
		// and they are copied into an exact-size array.
		System.arraycopy(localindex_in_all, 0, relation2All, 0,
				relation2All.length);
		final DbColDesc descArray[] = new DbColDesc[localColDesc.size()];
		localColDesc.toArray(descArray);
		localInfo = new RecordModelInfo(descArray);
		log.debug("ref mapping:");
		log.debug(LogDebugTool.booleanArrayToStr(1, isRef));
		log.debug("ref colIndex:");
		log.debug(LogDebugTool.intArrayToStr(1, refIndex));
		log.debug("local mapping to all:");
		log.debug(LogDebugTool.intArrayToStr(1, relation2All));

		log
				.debug("locate relation Data's  recordModelInfo");
		localInfo.dump();
	}

	private RelationPool createRdResultList(RecordModelInfo info,
			long totalMemSize, long rowCountToMB) throws DSException {

		// Level-one memory is (int)(totalMemSize * rowCountToMB) times the local record length,
		// divided by 1024; for example, 4 * 1000 rows with 256-byte records gives 1000 KB.
		final int threshold = (int) (totalMemSize * rowCountToMB)
				* RecordTool.getRecordLen(info.getColDescs()) / 1024/* KB */;

		int reserved = 0;

		final RelationOption opt = new RelationOption();

		opt.setLevelOneMemorySize(threshold);
		// No level-two memory is reserved.
		opt.setLevelTwoMemeorySize(reserved);

		final JRelationMetaData metaData = MetaDataTool
				.convert2RelationMetaData(info);

		return new RelationPool("NoName", metaData, opt);
	}

	public JRecordModel getRecordModel() {

		return recordModel;
	}

	public JDbBufferCursor createCursor() throws DSException {
		return new DbBufferCursorFakeImpl(this);

	}

	public void close() throws DSException {
		// The closed flag makes repeated calls do nothing, so the pool and the ref cursor are each
		// closed only once.
		if (!closed) {
			pool.close();
	        ref.close();
	        closed = true;
		}
	}

	private boolean closed;

	public void addRecord(JRecord record) throws DSException {

		assert (false);
	}

	public void addRecord(JRecord record, int count) throws DSException {

		assert (false);
	}

	public void finish() {

		assert (false);//不能调用到此方法
		
		finished = true;

		pool.appendFinished();

	}

	public boolean finished() {
		return finished;
	}

	public IDbBufferRecordID createRecordIndex() throws DSException {
		// Rows are identified by the ref cursor's index, so row positions follow the ref cursor.
		return ref.getRecordIndex();
	}

	public int getcurrentEnd() {
		return ref.getCurrentEnd();
	}

	public RelationPool getRd() {
		return pool;
	}

	public JDbBufferCursor getRefCursor() {
		return ref;
	}

	public boolean[] getIsRef() {
		return isRef;
	}

	public int[] getRefIndex() {
		return refIndex;
	}

	public int[] getRelation2All() {
		return relation2All;
	}

	public int[] getIndexMap() {
		return indexMap;
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		assert (false);
		return null;
	}

	public int getType() {

		// The type code for this buffer kind is 3.
		return 3;
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}
}
