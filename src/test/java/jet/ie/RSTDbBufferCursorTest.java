package jet.ie;

import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.ie.io.RAByteArrayInputStream;

import org.junit.Test;

public class RSTDbBufferCursorTest {

	/** A cursor without records has no first and no last record to go to. */
	@Test
	public void aCursorWithoutRecordsHasNoFirstOrLast() throws Exception {
		RSTDbBufferCursor cursor = new RSTDbBufferCursor(new RecordModelInfo(new DbColDesc[0]),
				new RAByteArrayInputStream(new byte[0], null), 0, new HashMap(), false);
		assertFalse(cursor.first());
		assertFalse(cursor.last());
	}
}
