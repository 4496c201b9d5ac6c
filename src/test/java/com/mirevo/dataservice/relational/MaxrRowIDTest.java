/*
 * Caps a cursor from BaseRowID.createRowID at three rows with MaxrRowID, counts the rows, rewinds
 * with beforeFirst and counts again, expecting three both times.
 */
package com.mirevo.dataservice.relational;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A cursor capped at a number of rows, as a top-N or maximum-rows query hands it out, gives the
 * same rows on every pass.
 */
public class MaxrRowIDTest {

	@Test
	public void secondPassAfterBeforeFirstGivesTheCappedRowsAgain() throws Exception {
		MaxrRowID rowID = new MaxrRowID(BaseRowID.createRowID(-1, 10), 3);
		assertEquals(3, count(rowID));
		rowID.beforeFirst();
		assertEquals(3, count(rowID));
	}

	/**
	 * Calls next() until it returns false, which leaves the cursor past its end, so a second count
	 * needs beforeFirst first.
	 */
	private static int count(IRowID rowID) throws Exception {
		int n = 0;
		while (rowID.next())
			n++;
		return n;
	}
}
