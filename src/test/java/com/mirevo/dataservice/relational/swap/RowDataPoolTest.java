/*
 * Checks that a RelationPool returns rows exactly as appended, both while another thread is still
 * appending and after pages go to a zipped disk cache. Writers reuse one PooledRecord, call
 * appendRecord for each row and call appendFinished once at the end. Readers step through an
 * IRowID and load each current row into an ITuple with init.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Types;
import java.util.Random;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import org.junit.Test;

/**
 * A reader walks a pool's rows while its fetch thread still appends them, as the group engine
 * reads the query's rows: each row it reaches is the row appended there (the reader once read a
 * record index of 0 while the list of indexes grew).
 */
public class RowDataPoolTest {

	@Test(timeout = 60000)
	public void readerGetsEveryRowWhileTheFetchThreadAppends() throws Exception {
		final int rows = 100000;
		// Repeated ten times because the way the reader and the fetch thread interleave varies
		// from run to run, and the timeout ends a reader that never sees the end.
		for (int run = 0; run < 10; run++) {
			final RelationPool pool = new RelationPool("",
					new RelationMetaData(new JAttribute[] { new Attribute("ID", Types.INTEGER, 0, 0, 0, 0, false) }));
			Thread fetch = new Thread() {
				public void run() {
					try {
						PooledRecord record = (PooledRecord) pool.createRecord();
						for (int i = 1; i <= rows; i++) {
							record.putInt(i);
							pool.appendRecord(record);
						}
					} catch (Exception e) {
						throw new IllegalStateException(e);
					} finally {
						// appendFinished runs in finally, so the reader's loop also ends when
						// appending fails.
						pool.appendFinished();
					}
				}
			};
			fetch.start();
			IRowID rowID = pool.createRowID();
			ITuple tuple = pool.createTuple();
			int read = 0;
			while (rowID.next()) {
				tuple.init(rowID.getCurrentRowID());
				// Row i holds the value i, so the running count of rows read is the value expected
				// in column 1.
				assertEquals(++read, tuple.getInt(1));
			}
			assertEquals(rows, read);
			fetch.join();
			pool.close();
		}
	}

	/**
	 * A pool with a zipped cache and little memory swaps its pages to disk; rows that do not
	 * compress (random bytes) read back as written (pages that deflated to more than a page were cut).
	 */
	@Test
	public void rowsThatDoNotCompressReadBackFromTheZippedCache() throws Exception {
		RelationOption option = new RelationOption();
		option.setDiskStore(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))).getDiskStore());
		option.setCacheZip(true);
		option.setLevelOneMemorySize(32);
		RelationPool pool = new RelationPool("",
				new RelationMetaData(new JAttribute[] { new Attribute("B", Types.VARBINARY, 0, 0, 0, 0, false) }), option);
		PooledRecord record = (PooledRecord) pool.createRecord();
		// Three hundred rows of 1000 random bytes from a fixed seed give the same data on every
		// run.
		byte[][] rows = new byte[300][1000];
		Random random = new Random(1);
		for (byte[] row : rows) {
			random.nextBytes(row);
			// reset clears the reused record before each row's bytes are put.
			record.reset();
			record.putBytes(row);
			pool.appendRecord(record);
		}
		pool.appendFinished();
		IRowID rowID = pool.createRowID();
		ITuple tuple = pool.createTuple();
		int read = 0;
		while (rowID.next()) {
			tuple.init(rowID.getCurrentRowID());
			assertArrayEquals(rows[read++], tuple.getBytes(1));
		}
		assertEquals(rows.length, read);
		pool.close();
	}
}
