/*
 * Wraps an already open IRelationData as a read-only JDbBufferData whose record model comes from
 * the relation's column metadata. Cursors are DbBufferCursorAdapterRelation objects built on this
 * adapter; when the relation is empty an EmptyDbBufferCursor over a prebuilt fake record is
 * returned instead. The fake record holds the constant formula column values plus default values
 * for non-nullable columns, so an empty result still has one usable row of values. The write
 * methods only assert, and close drops the relation reference so that checkNotClosed rejects later
 * cursor requests.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.connect.DbDecimal;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

/**
 * A read-only DbBufferData that uses an IRelationData as its ref object.
 */
public class DbBufferDataAdapterRelation implements JDbBufferData {
	private static String TAG = "DbBufferDataAdapterRelation";
	DSLog log = DSLog.getDSLog(DbBufferDataAdapterRelation.class.getName());

	private IRelationData relationData;
	private RecordModel recordModel;
	private boolean closed = false;
	private RecordFake fakeRecord;
	private boolean fastPass;

	/**
	 * constantFormulaColumns must be non-null, possibly empty; its values are copied into the fake
	 * record by column name.
	 */
	public DbBufferDataAdapterRelation(IRelationData relationData,
			boolean fastPass, DbValue[] constantFormulaColumns)
			throws DSException {
		if (log.isDebugEnabled()) {
			log.debug("begin adapter a Relation to a DbBufferData");
			log.indent(TAG);
			log.debug("the Relation MetaData:");
			log.deIndent(TAG);
			relationData.getMetaData().dump();
		}

		this.fastPass = fastPass;

		if (relationData == null) {
			throw new DSException(6030);
		}
		if (relationData.isClosed()) {
			throw new DSException(6031);
		}

		this.relationData = relationData;
		// The record model is built once from the relation's metadata, and the fake record is
		// built from that same model.
		recordModel = new RecordModel(new RecordModelInfo(MetaDataTool
				.getCols(relationData.getMetaData())));
		if (log.isDebugEnabled()) {
			log.debug("end adapter a Relation to a DbBufferData");
		}

		assert (constantFormulaColumns != null);
		initFakeRecord(constantFormulaColumns);
	}

	private void initFakeRecord(DbValue[] constantFormulaColumns) {
		log
				.debug("create a fake record in DbBufferDataAdapterRelation");
		log.indent(TAG);
		for (int i = 0; i < constantFormulaColumns.length; i++) {
			log.debug("constantFormulaColumns[" + i + "] = "
					+ constantFormulaColumns[i].toString());
		}
		log.deIndent(TAG);
		fakeRecord = new RecordFake(recordModel);
		// Names match case-insensitively, and a constant is copied into every column with its
		// name, not just the first.
		for (int i = 0; i < constantFormulaColumns.length; i++) {
			String colName = constantFormulaColumns[i].getColDesc().getColName();
			for (int j = 0; j < fakeRecord.columnCount(); j++) {
				if (colName
						.equalsIgnoreCase(fakeRecord.getCell(j).getColDesc()
								.getColName())) {
					fakeRecord.getCell(j).set(constantFormulaColumns[i]);
				}
			}
		}

		// non-nullable columns of the supported types get a non-null value
		for (int i = 0; i < fakeRecord.columnCount(); i++) {
			if (fakeRecord.getCell(i).getColDesc().getNullable() == 0) {
				switch (fakeRecord.getCell(i).getColDesc().sqlType) {
				case Types.DECIMAL:
					((DbDecimal) fakeRecord.getCell(i)).set(new BigDecimal(
							new BigInteger("0"), fakeRecord.getCell(i)
									.getColDesc().getScale()));
					break;
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.BIT:
				case Types.BIGINT:
				// Integer, floating and date/time types fall through to the shared break and only
				// have their null flag cleared below.
				case Types.INTEGER:

				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:

				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					break;

				default:
					// Other types skip the null-flag reset, so a non-nullable column of such a
					// type keeps whatever the constants loop left in it.
					continue;

				}

				fakeRecord.getCell(i).bNull = false;
			}
		}
		// Called only after every cell is set, so the record takes in the constants and defaults
		// together.
		fakeRecord.update();
	}

	public void close() throws DSException {
		closed = true;
		relationData = null;
	}

	public JDbBufferCursor createCursor() throws DSException {
		// An empty relation is answered before the closed check, with a cursor over the fake
		// record.
		if (relationData.isEmpty()) {
			return new EmptyDbBufferCursor(fakeRecord );
		}
		checkNotClosed();

		DbBufferCursorAdapterRelation ret = null;

		{
			ret = new DbBufferCursorAdapterRelation(this);
		}

		return ret;
	}

	private void checkNotClosed() throws DSException {
		if (closed) {
			throw new DSException(6007);
		}
	}

	public void addRecord(JRecord record) {
		assert false;

	}

	public void finish() {
		assert false;
	}

	public JRecordModel getRecordModel() {

		return recordModel;
	}

	protected IRelationData getRd() {
		return relationData;
	}

	protected DbBufferRecordIndex createRecordIndex() throws DSException {

		// The index is built over the wrapped relation; after close this reference is null.
		return new DbBufferRecordIndex(relationData);
	}

	public void addRecord(JRecord record, int count) throws DSException {
		assert false;

	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		assert false;
		return null;
	}

	public int getType() {
		return 4;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public int isNoRecord() throws DSException {

		// Gives 2 for an empty relation and 3 otherwise.
		if (relationData.isEmpty()) {
			return 2;
		} else {
			return 3;
		}
	}

	public RecordFake getFakeRecord() {
		return fakeRecord;
	}

	public DataCacheInfo getDataCacheInfo() {
		return relationData.getDataCacheInfo();
	}
}
