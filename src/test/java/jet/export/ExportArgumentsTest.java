/*
 * Calls ExportEngine entry points on the fixture's result with one bad argument at a time and
 * expects each call to throw before it writes anything. The error key of each ExpException shows
 * which check refused the call.
 */
package jet.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.PDFParameter;
import jet.bean.TextParameter;

import org.junit.Test;

/**
 * The checks every export entry point makes before it writes: the auxiliary info with its disk
 * store, the output folder and stream, and a stop request of the engine.
 */
public class ExportArgumentsTest {

	private final ResultFixture r = new ResultFixture();

	@Test
	public void badArgumentsAreRefusedWithTheirErrorKeys() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A null aux info is refused with 406011.
			ExportEngine.exportToPDFStream(r.comm, out, new PDFParameter(), null, null);
			fail();
		} catch (ExpException e) {
			assertEquals(406011, e.getErrorKey());
		}
		try {
			// An aux info without a disk store is refused with 406012.
			ExportEngine.exportToPDFStream(r.comm, out, new PDFParameter(), null, new ExportAuxInfo(null));
			fail();
		} catch (ExpException e) {
			assertEquals(406012, e.getErrorKey());
		}
		try {
			// A file in a folder that does not exist is refused with 406003.
			ExportEngine.exportToTextFile(r.comm, new File("/no/such/folder/result.txt").getPath(),
			        new TextParameter(), null, ResultFixture.auxInfo());
			fail();
		} catch (ExpException e) {
			assertEquals(406003, e.getErrorKey());
		}
		try {
			// A null output stream is refused with 406004.
			ExportEngine.exportToTextStream(r.comm, null, new TextParameter(), null, ResultFixture.auxInfo());
			fail();
		} catch (ExpException e) {
			assertEquals(406004, e.getErrorKey());
		}
		// None of the refused calls wrote a byte to out.
		assertEquals(0, out.size());
	}

	@Test
	public void aStoppedEngineEndsTheExportBeforeAnythingIsWritten() throws Exception {
		// Makes the fixture's isBeStopping answer true.
		r.stopping = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The stop comes out as JRStopEngineException, not as ExpException.
			ExportEngine.exportToExcelStream(r.comm, out, new ExcelParameter(), null, ResultFixture.auxInfo());
			fail();
		} catch (JRStopEngineException e) {
			assertEquals(0, out.size());
		}
	}
}
