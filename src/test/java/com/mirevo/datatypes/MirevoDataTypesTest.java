/*
 * Checks the Mirevo date and time types and the string-backed clob. Timestamps parsed by valueOf
 * keep their nanoseconds, order by them and print them back in full. The clob is read through the
 * MirevoSqlClob wrapper with positions counted from 1, and written through the string clob, so
 * both views see the same text.
 */
package com.mirevo.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Writer;
import java.sql.Clob;

import org.junit.Test;

public class MirevoDataTypesTest {

	@Test
	public void timestampsCompareByMillisThenNanos() throws Exception {
		MirevoTimeStamp a = (MirevoTimeStamp) new MirevoTimeStamp().valueOf("2020-01-02 03:04:05.000000001");
		MirevoTimeStamp b = (MirevoTimeStamp) new MirevoTimeStamp().valueOf("2020-01-02 03:04:05.000000002");
		assertTrue(a.before(b));
		assertEquals(1, a.getNanos());
		assertEquals("2020-01-02 03:04:05.000000002", b.toString());
		// Built from the same millisecond count, the date compares equal to the timestamp even
		// though the timestamp carries one more nanosecond.
		assertTrue(new MirevoDate(a.getTime()).compareTo(a) == 0);
		assertTrue(new MirevoTime(0).compareTo(new java.util.Date(1)) < 0);
	}

	@Test
	public void aStringClobIsReadAndWrittenFromPositionOne() throws Exception {
		MirevoClobBaseString clob = new MirevoClobBaseString("hello world");
		Clob sqlClob = new MirevoSqlClob(clob);
		assertEquals("world", sqlClob.getSubString(7, 20));
		assertEquals(7, sqlClob.position("wor", 1));
		assertEquals(-1, sqlClob.position("wor", 8));

		// Position 7 is the w of world, so the new text replaces from there and runs past the old
		// end. The Writer then overwrites he with Hi, giving the text checked below.
		clob.setString(7, "there, all");
		Writer w = clob.setCharacterStream(1);
		w.write("Hi");
		w.close();
		assertEquals("Hillo there, all", clob.toString());
		clob.truncate(5);
		assertEquals(5, sqlClob.length());
	}
}
