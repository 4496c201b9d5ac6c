package jet.export.rtf;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.RtfParameter;
import jet.datastream.DSLabel;
import jet.datastream.DSSection;
import jet.export.ExportEngine;
import jet.export.ResultFixture;

import org.junit.Test;

/**
 * The text of a field in both RTF layouts: the characters RTF reserves, Latin-1, other Unicode
 * and control characters each written as the escape that a reader turns back into the character.
 */
public class RtfTextEscapeTest {

	@Test
	public void textIsEscapedInBothLayouts() throws Exception {
		for (int mode = 0; mode < 2; mode++) {
			ResultFixture r = new ResultFixture();
			DSLabel label = (DSLabel) ((DSSection) r.page.getObject(0)).getChildren().get(0);
			label.setText("a{b}c\\d \u00e9 \u4e2d \u0001x");
			label.getRender(null).locate();
			RtfParameter p = new RtfParameter();
			p.setRtfFlow(mode == 1);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ExportEngine.exportToRtfStream(r.comm, out, p, null, ResultFixture.auxInfo());
			String s = out.toString("ISO-8859-1");
			// a control character takes two hex digits, so the next letter stays a letter
			assertTrue(mode + ": " + s, s.contains("a\\'7bb\\'7dc\\'5cd \\'e9 \\uc2\\u20013\\'4e\\'2d \\'01x"));
		}
	}
}
