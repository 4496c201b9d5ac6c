/*
 * Turns the rows of a hierarchical dataset into per-branch record buffers while the group engine
 * pulls them one at a time. The constructor builds a buffer, a cursor and a record model for each
 * branch name of the query's parallel record model, all at the same index, and hands the buffers
 * to an HDSCursor. Each next call advances that cursor, drops rows the security filter rejects and
 * appends the accepted row to its branch's buffer. The flags hasRecord and empty drive the
 * placeholder case.
 */
package jet.dataengine8.dbbuffer;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.util.DSLog;
import jet.datasource.JRHierarchicalDataset;

/**
 * Reads a hierarchical dataset for the group engine: one buffer per branch of the query's
 * parallel record model, and a cursor (HDSCursor) that walks the dataset record by record, telling
 * which branch each record belongs to. Records that fail the local security filter are skipped.
 * A dataset without records gives one placeholder record (isEmpty), so the group tree still gets
 * a root.
 */
public class ParallelDbBuffer implements JParallelDbBuffer {

	private DSLog log = DSLog.getDSLog(getClass().getName());

	private ParallelRecordModel recordModel;

	/** the branch names, in the order of the buffers */
	private Vector branches;

	private DbBufferDataImpl[] buffers;

	private JDbBufferCursor[] cursors;

	private JRecordModel[] recordModels;

	private HDSCursor cursor;

	private RecordFilter localSecFilter;

	private int id;

	private boolean finished = false;

	private boolean fastPass;

	/** a record was returned by next */
	private boolean hasRecord = false;

	/** the dataset had no record, the current record is the placeholder */
	private boolean empty = false;

	private JRecord fakeRecord;

	public ParallelDbBuffer(JRHierarchicalDataset dataset, JHDSQuery query, RecordFilter localSecFilter,
			DbBufferConfig config) throws DSException {
		this.recordModel = query.getRecordModel();
		this.localSecFilter = localSecFilter;
		// Fast pass is on only when the query has an option that says so; a missing option means
		// off.
		this.fastPass = query.getOption() != null && query.getOption().isFastPass();
		this.branches = recordModel.getBranchNames();
		int size = branches.size();
		buffers = new DbBufferDataImpl[size];
		cursors = new JDbBufferCursor[size];
		recordModels = new JRecordModel[size];
		// Index i ties together branch name i, buffer i, cursor i and record model i; every index
		// lookup below relies on this order.
		for (int i = 0; i < size; i++) {
			buffers[i] = new DbBufferDataImpl(recordModel.getSubRecordModel(i), 0, 0, config);
			cursors[i] = buffers[i].createCursor();
			recordModels[i] = buffers[i].getRecordModel();
		}
		cursor = new HDSCursor(dataset, recordModel, buffers);
		if (log.isDebugEnabled())
			log.debug("ParallelDbBuffer with branches " + branches);
	}

	/**
	 * Moves to the next record that passes the local security filter. The first call on a
	 * dataset without records gives the placeholder record.
	 */
	public boolean next() throws DSException {
		if (empty)
			return false;
		while (cursor.next()) {
			// A rejected row is flagged on the cursor with setSatisfy(false) and is neither stored
			// nor counted, so if every row is rejected the dataset still counts as empty.
			if (localSecFilter != null && !localSecFilter.compare(cursor.currentRecord)) {
				cursor.setSatisfy(false);
				continue;
			}
			hasRecord = true;
			append(cursor.currentRecord, getCurrentBranceIndex());
			return true;
		}
		// Reached once the cursor is exhausted: if nothing was returned, one true result stands
		// for the placeholder, and the empty check at the top makes every later call return false.
		if (!hasRecord) {
			empty = true;
			return true;
		}
		return false;
	}

	/**
	 * True once the dataset turned out to have no record; the current record is then the
	 * placeholder.
	 */
	public boolean isEmpty() {
		return empty;
	}

	/**
	 * An empty record of the first branch.
	 */
	public JRecord getFakeRecord() throws DSException {
		// Built lazily, so the placeholder is created and appended to branch 0 at most once,
		// however often it is asked for.
		if (fakeRecord == null) {
			fakeRecord = cursors[0].createRecord();
			append(fakeRecord, 0);
		}
		return fakeRecord;
	}

	/**
	 * Stores the record in the buffer of the branch; the group engine keeps its position.
	 */
	private void append(JRecord record, int branch) throws DSException {
		// The position is one more than getRecords() before the add, so with getRecords() at 3 the
		// new record gets position 4.
		record.setPosition(buffers[branch].getRecords() + 1);
		buffers[branch].addRecord(record);
	}

	public JRecord getCurrentRecord() {
		if (empty) {
			try {
				return getFakeRecord();
			} catch (DSException e) {
				// If the placeholder cannot be created, the exception is dropped and null is
				// returned.
				return null;
			}
		}
		return cursor.currentRecord;
	}

	public int getCurrentBranceIndex() {
		if (empty)
			return 0;
		int index = getIndexByName(getCurrentBranceName());
		// A negative index falls back to branch 0, so next always appends into an existing buffer.
		return index < 0 ? 0 : index;
	}

	public String getCurrentBranceName() {
		// When the cursor names no branch, the first branch is assumed, matching the index
		// fallback above.
		if (empty || cursor.getCurrentBranch() == null)
			return getBranch(0);
		return cursor.getCurrentBranch();
	}

	public int getReadGroup() {
		return empty ? 0 : cursor.getReadGroup();
	}

	public ParallelRecordModel getRecordModel() {
		return recordModel;
	}

	public JRecordModel[] getRecordModels() {
		return recordModels;
	}

	public JRecordModel getRecordModel(int rev) throws DSException {
		if (rev < 0 || rev >= recordModels.length)
			throw new DSException("No branch " + rev + " in " + this);
		return recordModels[rev];
	}

	public JDbBufferCursor[] getBuffers() throws DSException {
		return cursors;
	}

	public JDbBufferData getDbBufferData(int branchIdx) {
		return buffers[branchIdx];
	}

	public int getParallelSize() {
		return branches.size();
	}

	public String getBranch(int index) {
		return (String) branches.elementAt(index);
	}

	public int getIndexByName(String dependencyName) {
		if (dependencyName == null)
			return NOT_FIND_INDEX_FLAG;
		for (int i = 0; i < branches.size(); i++) {
			// Names match ignoring case, and the first match wins if two branches differ only in
			// case.
			if (dependencyName.equalsIgnoreCase((String) branches.elementAt(i)))
				return i;
		}
		return NOT_FIND_INDEX_FLAG;
	}

	public int getIndexByRM(JRecordModel rm) throws DSException {
		for (int i = 0; i < recordModels.length; i++) {
			// Compared by identity, so only the exact model objects held in recordModels are
			// found, not equal copies.
			if (recordModels[i] == rm)
				return i;
		}
		return NOT_FIND_INDEX_FLAG;
	}

	public int getIndexByField(String colName) {
		for (int i = 0; i < recordModels.length; i++) {
			// A column present in several branches maps to the lowest branch index.
			if (recordModels[i].indexOfCell(colName) != -1)
				return i;
		}
		return NOT_FIND_INDEX_FLAG;
	}

	public int getIndexByField(DbColDesc col) {
		return getIndexByField(col.getColName());
	}

	public int getIndexByField(String dependencyName, String colName) {
		int index = getIndexByName(dependencyName);
		// Both the branch and the column must match; a known branch without the column gives the
		// not-found flag.
		if (index >= 0 && recordModels[index].indexOfCell(colName) != -1)
			return index;
		return NOT_FIND_INDEX_FLAG;
	}

	public int[] getIndexByFields(Vector names) throws DSException {
		int[] indexes = new int[names.size()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = getIndexByField((String) names.elementAt(i));
		return indexes;
	}

	public int getIndexRev(String relationName) throws DSException {
		int index = getIndexByName(relationName);
		if (index < 0)
			throw new DSException("No branch " + relationName + " in " + this);
		return index;
	}

	public int[] getAllIndex() throws DSException {
		int[] all = new int[branches.size()];
		for (int i = 0; i < all.length; i++)
			all[i] = i;
		return all;
	}

	public JRecord createRecord(String branchName) throws DSException {
		return createRecord(getIndexRev(branchName));
	}

	/**
	 * SINGLE_BRANCH_INDEX stands for the only branch of a record model that is not parallel.
	 */
	public JRecord createRecord(int branchIdx) throws DSException {
		return cursors[branchIdx == SINGLE_BRANCH_INDEX ? 0 : branchIdx].createRecord();
	}

	public boolean finished() throws DSException {
		return finished;
	}

	public void finish() {
		finished = true;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void close() throws DSException {
		// Marked finished before closing, so finished() reports true even if closing the cursor or
		// a buffer throws.
		finished = true;
		cursor.close();
		for (int i = 0; i < buffers.length; i++)
			buffers[i].close();
	}

	public void setID(int i) {
		this.id = i;
	}

	public String toString() {
		return "ParallelDbBuffer@" + id + branches;
	}
}
