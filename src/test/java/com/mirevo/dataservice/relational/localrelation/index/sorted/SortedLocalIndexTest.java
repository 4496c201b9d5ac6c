/*
 * Fills a SortedLocalIndex with keys and row positions and scans it with next, getValue and
 * getPosition. Null rows come first in insertion order, followed by keyed rows in ascending key
 * order. The second test inserts enough dates in descending order to grow the index, then checks
 * that the scan is strictly ascending and complete.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import static org.junit.Assert.assertEquals;

import com.mirevo.datatypes.MirevoDate;

import java.sql.Types;

import org.junit.Test;

public class SortedLocalIndexTest {

    private static String scan(SortedLocalIndex index) throws Exception {
        StringBuffer sb = new StringBuffer();
        while (index.next())
            sb.append(index.getValue()).append('@').append(index.getPosition()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void scanReturnsEveryNullRowThenTheKeyedRows() throws Exception {
        SortedLocalIndex index = SortedLocalIndex.getInstance("c", Types.INTEGER, 0);
        index.put(Integer.valueOf(5), 0);
        index.putNull(1);
        index.put(Integer.valueOf(3), 2);
        index.putNull(3);
        assertEquals("null@1 null@3 3@2 5@0", scan(index));
    }

    @Test
    public void aDateIndexKeepsTakingRowsAfterItsPageSplits() throws Exception {
        SortedLocalIndex index = SortedLocalIndex.getInstance("d", Types.DATE, 1);
        int rows = 20000;
        for (int i = 0; i < rows; i++)
            index.put(new MirevoDate(86400000L * (rows - i)), i);
        assertEquals(2, index.getPageSize());
        int count = 0;
        long last = Long.MIN_VALUE;
        while (index.next()) {
            long time = ((MirevoDate) index.getValue()).getTime();
            assertEquals(true, time > last);
            last = time;
            count++;
        }
        assertEquals(rows, count);
    }
}
