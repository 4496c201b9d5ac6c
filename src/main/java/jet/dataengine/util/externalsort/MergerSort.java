/*
 * Sorts records by chosen columns while holding only a bounded number of them in memory at once.
 * appendRecord copies each record into the in-memory run, and a full run is sorted and written to
 * a buffer of its own. finish then makes a k-way merge of those buffers into one result buffer and
 * returns a cursor over it. When nothing was ever flushed, finish sorts the run in memory and
 * skips the merge. close frees whatever buffers are still held, and is the only thing that frees
 * the result.
 */
package jet.dataengine.util.externalsort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * Sorts records that may not fit in memory. The records are taken in runs as large as the given
 * memory allows; each run is sorted and written to a buffer of its own, which pages to the disk
 * store of the config. finish merges the runs into one buffer and returns a cursor over it.
 */
public class MergerSort {
	private final RecordModelInfo info;
	private final DbBufferConfig config;
	/**
	 * The columns compared, in order, and for each 1 for ascending or -1 for descending.
	 */
	private final int[] columns;
	private final int[] directions;
	/**
	 * The largest number of records one run holds before it is flushed; at least 1.
	 */
	private final int maxRunRecords;

	/**
	 * The records taken since the last flush, each a copy owned by this sort; it is replaced by a
	 * new list after every flush.
	 */
	private List run = new ArrayList();
	/**
	 * The sorted run buffers in the order they were flushed; finish relies on that order to put
	 * earlier records first among equal keys.
	 */
	private final List runBuffers = new ArrayList();
	/**
	 * The merged buffer that finish creates; it stays open for the returned cursor until close.
	 */
	private DbBufferDataImpl result;

	/**
	 * @param info the columns of the records
	 * @param memorySize the memory for one run, in megabytes
	 * @param expressions one entry per leading column: 1 sorts it ascending, -1 descending
	 * @param config where the runs and the result page to
	 */
	public MergerSort(RecordModelInfo info, int memorySize, int[] expressions, DbBufferConfig config) {
		this(info, memorySize, leadingColumns(expressions.length), expressions, config);
	}

	/**
	 * columns[k] and directions[k] belong together, so both arrays must have the same length.
	 */
	MergerSort(RecordModelInfo info, int memorySize, int[] columns, int[] directions, DbBufferConfig config) {
		this.info = info;
		this.config = config;
		this.columns = columns;
		this.directions = directions;
		int recordLen = RecordTool.getRecordLen(info.getColDescs());
		long bytes = (long) memorySize * 1024 * 1024;
		// The run size is the memory in bytes divided by one record's length, clamped to [1,
		// Integer.MAX_VALUE]. For example, 8 MB with 100-byte records gives 8388608 / 100 = 83886
		// records. A record length of 0 is divided as 1, and a memory size of 0 still gives runs
		// of one record.
		this.maxRunRecords = (int) Math.max(1, Math.min(Integer.MAX_VALUE, bytes / Math.max(1, recordLen)));
	}

	private static int[] leadingColumns(int count) {
		int[] ret = new int[count];
		for (int i = 0; i < count; i++)
			ret[i] = i;
		return ret;
	}

	/**
	 * Takes a copy of the record's values.
	 */
	public void appendRecord(JRecord record) throws DSException {
		// The values are cloned into a new record, so the caller may reuse or change its record
		// after this call.
		RecordImpl copy = new RecordImpl(info);
		for (int i = 0; i < copy.columnCount(); i++)
			copy.getCell(i).set((DbValue) record.getCell(i).clone());
		run.add(copy);
		// Flushing as soon as the run reaches the limit means a run never holds more than
		// maxRunRecords records.
		if (run.size() >= maxRunRecords)
			flushRun();
	}

	/**
	 * Compares the key columns in turn, and the first column that differs decides. A negative
	 * direction reverses that column's result, and any other value counts as ascending. Records
	 * equal on every key compare as 0.
	 */
	private final Comparator comparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			JRecord r1 = (JRecord) o1;
			JRecord r2 = (JRecord) o2;
			for (int k = 0; k < columns.length; k++) {
				int c = r1.getCell(columns[k]).compareTo(r2.getCell(columns[k]));
				if (c != 0)
					return directions[k] < 0 ? -c : c;
			}
			return 0;
		}
	};

	private DbBufferDataImpl newBuffer() throws DSException {
		// Each run and the result gets a fresh buffer that pages through the same config.
		return new DbBufferDataImpl(info, 0, 0, config);
	}

	/**
	 * Sorts the run taken so far and writes it to a buffer of its own. The sort is stable, so
	 * records with equal keys keep the order they came in.
	 */
	private void flushRun() throws DSException {
		// The run is sorted in memory before it is written, which is what lets finish merge the
		// buffers by comparing only their heads.
		Collections.sort(run, comparator);
		DbBufferDataImpl buffer = newBuffer();
		for (int i = 0; i < run.size(); i++)
			buffer.addRecord((JRecord) run.get(i));
		buffer.finish();
		runBuffers.add(buffer);
		// A new list drops the references to the flushed records, so their memory can be
		// reclaimed.
		run = new ArrayList();
	}

	/**
	 * Merges the runs and returns a cursor over all records in sorted order. Among equal keys,
	 * records of an earlier run come first.
	 */
	public JDbBufferCursor finish() throws DSException {
		// With no flushed run, every record is still in memory, so one in-memory sort gives the
		// result without any merge. This also covers the empty input, which gives an empty result
		// buffer.
		if (runBuffers.isEmpty()) {
			Collections.sort(run, comparator);
			result = newBuffer();
			for (int i = 0; i < run.size(); i++)
				result.addRecord((JRecord) run.get(i));
			run = new ArrayList();
			result.finish();
			return result.createCursor();
		}
		// The last, partial run is flushed so that the merge below sees every record in a buffer.
		if (!run.isEmpty())
			flushRun();

		int n = runBuffers.size();
		// cursors[i], heads[i] and more[i] describe run i: its cursor, its current record, and
		// whether that record is valid.
		JDbBufferCursor[] cursors = new JDbBufferCursor[n];
		JRecord[] heads = new JRecord[n];
		boolean[] more = new boolean[n];
		for (int i = 0; i < n; i++) {
			cursors[i] = ((DbBufferDataImpl) runBuffers.get(i)).createCursor();
			heads[i] = cursors[i].createRecord();
			more[i] = advance(cursors[i], heads[i]);
		}
		result = newBuffer();
		while (true) {
			int min = -1;
			for (int i = 0; i < n; i++) {
				// The strict "<" keeps the lowest index among equal heads, which puts records of
				// earlier runs first. Each pick scans all n heads, so a merge of r records costs
				// about r * n comparisons.
				if (more[i] && (min == -1 || comparator.compare(heads[i], heads[min]) < 0))
					min = i;
			}
			if (min == -1)
				break;
			// The smallest head is written to the result before its run moves on, because advance
			// below overwrites the same head record.
			result.addRecord(heads[min]);
			more[min] = advance(cursors[min], heads[min]);
		}
		result.finish();
		// The run buffers are no longer needed once their records are in the result, so they are
		// closed here and not by close.
		for (int i = 0; i < n; i++)
			((DbBufferDataImpl) runBuffers.get(i)).close();
		runBuffers.clear();
		return result.createCursor();
	}

	/**
	 * Moves the cursor to its next record and loads that record into the given record object. It
	 * returns false at the end of the run, and the record is then left as it was.
	 */
	private static boolean advance(JDbBufferCursor cursor, JRecord record) throws DSException {
		if (!cursor.next())
			return false;
		record.setPosition(cursor.getPosition());
		record.refresh();
		return true;
	}

	/**
	 * Frees the buffers of the sort, the sorted result included.
	 */
	public void close() throws DSException {
		// Closes any runs still held, for example when finish was never called, then the result; a
		// second call finds nothing left to close.
		for (int i = 0; i < runBuffers.size(); i++)
			((DbBufferDataImpl) runBuffers.get(i)).close();
		runBuffers.clear();
		run = new ArrayList();
		if (result != null) {
			result.close();
			result = null;
		}
	}
}
