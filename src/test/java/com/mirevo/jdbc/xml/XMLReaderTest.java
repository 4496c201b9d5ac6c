/*
 * Writes a small XML document to a temp file and reads it with XMLReader.readXML. Its second
 * argument names the repeating record element, then each column with a java.sql.Types code (12
 * VARCHAR, 91 DATE, 3 DECIMAL) and an optional quoted format. The returned JCollection is walked
 * with its iterator; each item is a RecordResult read by 0-based column index.
 */
package com.mirevo.jdbc.xml;

import static org.junit.Assert.assertEquals;

import com.mirevo.jdbc.RecordResult;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.junit.Test;

public class XMLReaderTest {

	private static String file(String xml) throws Exception {
		File f = File.createTempFile("rows", ".xml");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	private static final String ROWS = "<rows><row><name>ann</name><price>0.10</price><day>2024-01-02</day></row>"
			+ "<row><name>bob</name><price>2.50</price><day>2024-03-04</day></row></rows>";

	@Test
	public void readsTheOtherColumnsWhenOneColumnIsNotInTheFile() throws Exception {
		JCollection c = XMLReader.readXML(file(ROWS),
				"record row column name 12 column note 12");
		assertEquals(2, c.size());
		JIterator it = c.getIterator();
		assertEquals("ann", ((RecordResult) it.next()).getString(0));
		assertEquals("bob", ((RecordResult) it.next()).getString(0));
	}

	@Test
	public void readsADateWithAQuotedFormat() throws Exception {
		JCollection c = XMLReader.readXML(file(ROWS), "record row column day 91 format \"yyyy-MM-dd\"");
		JIterator it = c.getIterator();
		assertEquals("2024-01-02", ((RecordResult) it.next()).getDate(0).toString());
	}

	@Test
	public void readsAFormattedDecimalExactly() throws Exception {
		JCollection c = XMLReader.readXML(file(ROWS), "record row column price 3 format \"#,##0.00\"");
		JIterator it = c.getIterator();
		// BigDecimal.equals also compares scale, so this passes only if the two decimal places of
		// 0.10 survive parsing with the format.
		assertEquals(new BigDecimal("0.10"), ((RecordResult) it.next()).getBigDecimal(0));
		assertEquals(new BigDecimal("2.50"), ((RecordResult) it.next()).getBigDecimal(0));
	}
}
