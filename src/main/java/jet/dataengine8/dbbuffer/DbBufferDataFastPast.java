/*
 * Passes records from one writer thread to one reader thread through a fixed ring of preallocated
 * records, and serves as both the data and its only cursor. addRecord copies values into the slot
 * at writePos and blocks while the ring is full. next blocks until a row exists beyond readPos, or
 * returns false once finish has been called. The ring slot for position p is p % bufferSize, and
 * all hand-off between threads goes through lock, with each side waking the other only when the
 * other has flagged that it is waiting. Positions only move forward, so random-access cursor
 * methods just assert.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * A bounded ring buffer filled by one writer and read by one reader;
 * to upper layers it is a read-only DbBufferData.
 */
public class DbBufferDataFastPast implements JDbBufferData, JDbBufferCursor {
	private final int bufferSize;
	private JRecord[] records;
	private RecordModel recordModel;
	private boolean finished;
	private Object lock = new Object();

	private int id;
	/**
	 * writePos is the position the next added record will take; rows are numbered from 1, so
	 * writePos - 1 is the number of rows written.
	 */
	private volatile int writePos = 1;
	private volatile int readPos = 0;//First Row from Fill Method is readPos = 1

	private static final int MIN_BUFFER_SIZE = 10;
	private static final int MAX_BUFFER_SIZE = 500;

	private volatile boolean consumerWaiting = false;
	private volatile boolean notifyReader = false;
	
	public DbBufferDataFastPast(RecordModelInfo recordModelInfo, int bufferSize,DbBufferConfig config){
		
		recordModel = new RecordModel(recordModelInfo);
		
		// The size is clamped to 10..500: for example, 3 becomes 10 and 800 becomes 500.
		if(bufferSize < MIN_BUFFER_SIZE){
			this.bufferSize = MIN_BUFFER_SIZE;
		}else if(bufferSize > MAX_BUFFER_SIZE){
			this.bufferSize = MAX_BUFFER_SIZE;
		}else{
			this.bufferSize = bufferSize;
		}
		records = new JRecord[this.bufferSize];
		for (int i = 0; i < records.length; i++) {
			// Each slot holds its own record object, reused for every row that lands in that slot.
			records[i] = new RecordImpl(recordModel);
		}
	}
	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public JDbBufferCursor createCursor() throws DSException {
		return this;
	}

	public void close() throws DSException {

	}

	public void addRecord(JRecord record) throws DSException {
		synchronized (lock) {
			// Writing waits while the target slot would be the reader's current one. With
			// bufferSize 10 and readPos 0, rows 1 through 9 are written and then the writer waits
			// at writePos 10.
			while (writePos >= readPos + bufferSize) {
				// This flag marks the writer as waiting, and next uses it to decide whether to
				// notify.
				notifyReader = true;
				try {
					lock.wait();
				} catch (InterruptedException e) {
                    throw new DSException(6032);
				}
				notifyReader = false;

			}

			DbValue[] vals = records[  writePos % bufferSize ].getValueArray();
			for (int i = 0; i < vals.length; i++) {
				// Values are copied, so the caller can reuse its record after this returns.
				vals[i].set(record.getCell(i));
			}

			writePos++;

			if (consumerWaiting) {
				lock.notifyAll();
			}
		}
	}

	public void fillRecord(JRecord record) {
		// Runs without the lock; the wait condition in addRecord keeps the writer off the slot at
		// readPos.
		DbValue[] vals =  records[    readPos %bufferSize].getValueArray();

		for (int i = 0; i < vals.length; i++) {
			record.getCell(i).set(vals[i]);
		}
	}

	public void addRecord(JRecord record, int count) throws DSException {
		assert (false);//不会调用到此方法

	}

	public void finish() {
		synchronized (lock) {
			finished = true;
			lock.notifyAll();
		}
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		assert (false);
		return null;
	}

	public int getType() {

		return 5;
	}

	public int size() throws DSException {
		
		return writePos-1;
	}

	public boolean previous() throws DSException {
		return false;
	}

	public boolean next() throws DSException {
		synchronized (lock) {
			// A row is available only when readPos + 1 < writePos; at the start, readPos 0 and
			// writePos 1 make the reader wait.
			while (readPos + 1 >= writePos) {
				// finish is checked only when no row is waiting, so rows already written are still
				// read after finish.
				if (finished) {
					return false;
				}
				consumerWaiting = true;
				try {
					lock.wait();
				} catch (InterruptedException e) {
                    throw new DSException(6033, e);
				}
				consumerWaiting = false;
			}
			readPos++;

			if (notifyReader) {
				// The writer may be blocked on a full ring, and advancing readPos frees one slot
				// for it.
				lock.notifyAll();
			}
			return true;
		}
	}

	public void beforeFirst() throws DSException {
		assert (false);
	}

	public boolean isBeforeFirst() throws DSException {
		return readPos == 0;
	}

	public void afterLast() throws DSException {

		assert (false);

	}

	public boolean isAfterLast() throws DSException {
		assert (false);
		return false;

	}

	public boolean first() throws DSException {
		assert false;
		return false;
	}

	public boolean isFirst() throws DSException {
		return readPos==1;
	}

	public boolean last() throws DSException {
		assert false;
		return false;
	}

	public boolean isLast() throws DSException {
		assert false;
		return false;
	}

	public void setPosition(int position) {
		if (position == readPos) {
			return;
		}
		// Only the current position or the next one is accepted; moving one ahead reads the next
		// row through next.
		if (position == readPos + 1) {
			try {
				this.next();
			} catch (DSException e) {

			}
		} else {
			throw new IllegalArgumentException(
					"The postion of FastPassDbbuffer must increase one by one  position = "
							+ position + "  this.readPointer = " + readPos);
		}
	}

	public int getPosition() throws DSException {
		return readPos ;
	}

	public JRecord createRecord() throws DSException {
		return new RecordFastPass(this, recordModel);
	}

	public boolean isFastPass() {
		return true;
	}

	public boolean finished() {
		return finished;
	}

	public void nextRecord(JRecord record) throws DSException {
		if (next()) {
			fillRecord(record);
		} else {
			throw new DSException(6003);
		}
	}

	public int getCurrentEnd() {
		return writePos-1;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String toString() {
		return super.toString() + '@' + id;
	}

	public int isNoRecord() throws SQLException, DSException {

		// Gives 3 once two or more rows are written, 2 when exactly one row is written and finish
		// has been called, and 1 otherwise, including when there are no rows.
		if (writePos > 2) {
			return 3;
		}
		if (writePos == 2  && finished) {
			return 2;
		}
		return 1;

	}

	public int getPosition(int row) throws DSException {
		assert false;
		return 0;
	}

	public JRecord getFakeRecord() {
		assert false;
		return null;
	}

	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}
}
