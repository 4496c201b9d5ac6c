/*
 * Checks that PatternFill's preset constants come out as the expected prst attribute value, by
 * writing a fill through a StAX writer and cutting that attribute's value out of the produced XML.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

public class PatternFillTest {

	/**
	 * The preset constants write the preset they name, those above 47 included.
	 */
	@Test
	public void presetConstantsWriteTheirPreset() throws Exception {
		assertEquals("cross", preset(PatternFill.PRESET_PATTERN_CROSS));
		assertEquals("zigZag", preset(PatternFill.PRESET_PATTERN_ZIG_ZAG));
	}

	private static String preset(int pattern) throws Exception {
		PatternFill fill = new PatternFill();
		fill.setPresetPattern(pattern);
		StringWriter out = new StringWriter();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		fill.write(writer, null);
		writer.flush();
		String xml = out.toString();
		int at = xml.indexOf("prst=\"");
		// Offset 6 skips the six characters of prst=" so the slice runs from the first character
		// of the value to the next quote; null means no prst attribute was written.
		return at < 0 ? null : xml.substring(at + 6, xml.indexOf('"', at + 6));
	}
}
