/*
 * Writes a page declaration and then a page into one in-memory stream, and reads both back in that
 * same order through a PJFDataInput, since they follow each other in one stream. The read-back
 * page then replaces the fixture's page before a text export checks for the label's text.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.TimeZone;

import jet.bean.TextParameter;
import jet.datastream.DSLabel;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.RandomByteArrayOutputStream;
import jet.export.ExportEngine;
import jet.export.ResultFixture;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

import org.junit.Test;

/**
 * A result file's page blocks, written by RSTWriteTool and read back by RSTReadTool as the
 * viewer loads them: the page declaration and a page of objects (the templates are those of the
 * report, which only the report model writes).
 */
public class ResultFileTest {

	@Test
	public void aPageWrittenToAResultFileReadsBackAndExports() throws Exception {
		ResultFixture r = new ResultFixture();
		RandomByteArrayOutputStream bytes = new RandomByteArrayOutputStream(1024);
		PJFDataOutput out = new PJFDataOutput(bytes);
		// createPageDecl takes the page setup from the fixture's communicator, and the declaration
		// goes ahead of the page in the same stream.
		RSTWriteTool.writePageDecl(RSTWriteTool.createPageDecl(r.comm), out);
		r.page.write(out);
		// Flushing moves any buffered output into the byte array before toByteArray copies it.
		out.flush();

		PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
		PageDecl decl = RSTReadTool.readPageDecl(in);
		// These are the fixture's page width and margins as createPageDecl took them, and
		// pageCount 1 matches its single page.
		assertEquals(48960, decl.width);
		assertEquals(2880, decl.leftmargin);
		assertEquals(2880, decl.bottommargin);
		assertEquals(1, decl.pageCount);

		// The page is built on the fixture's data stream as page 1, with a fixed locale and time
		// zone so the values read do not depend on the machine's defaults.
		DSPage page = new DSPage(r.dataStream, 1);
		page.setLocale(Locale.US);
		page.setTimeZone(TimeZone.getTimeZone("UTC"));
		page.read(in);
		// The label is expected to be the first child of the page's first object, which is a
		// section.
		DSLabel label = (DSLabel) ((DSSection) page.getObject(0)).getChildren().get(0);
		assertEquals(ResultFixture.TEXT, label.getText());

		r.page = page;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// The export runs through r.comm after the page swap, and its UTF-8 output must contain
		// the label's text.
		ExportEngine.exportToTextStream(r.comm, text, new TextParameter(), null, ResultFixture.auxInfo());
		String s = text.toString("UTF-8");
		assertTrue(s, s.indexOf(ResultFixture.TEXT) >= 0);
	}
}
