/*
 * Writes DOM documents through XMLWriter and parses them back through XMLTools to check escaping,
 * the XML declaration, output that leaves the root open, and that text which is not well-formed
 * parses to null. The class setup runs before any test and sets reporthome to a new temporary
 * folder, keeping any value already set.
 */
package jet.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWriterTest {

	/**
	 * A parse error is logged, and the log goes under the report home.
	 */
	@BeforeClass
	public static void reportHome() throws Exception {
		if (System.getProperty("reporthome") == null)
			System.setProperty("reporthome", java.nio.file.Files.createTempDirectory("xmlwritertest").toString());
	}

	@Test
	public void writtenDocumentReadsBackTheSame() throws Exception {
		Document doc = XMLTools.createDocument();
		Element root = doc.createElement("Report");
		// An unescaped newline in an attribute value would be normalized to a space when parsed,
		// so this value reads back unchanged only if the writer escapes the newline as well as the
		// quotes and angle brackets.
		root.setAttribute("Name", "a \"b\" <c>\nd");
		Element field = doc.createElement("Field");
		// Markup characters and a non-ASCII letter together test both the escaping and the UTF-8
		// encoding of text content.
		field.appendChild(doc.createTextNode("x < y & \u00e9"));
		root.appendChild(field);
		doc.appendChild(root);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLWriter writer = new XMLWriter();
		writer.setOutput(new OutputStreamWriter(bytes, "UTF-8"));
		writer.writeNode(doc);
		// Nothing here flushes the OutputStreamWriter, which buffers its output, so these bytes
		// are present only if writeNode flushes it.
		assertTrue(bytes.toString("UTF-8").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));

		Document read = XMLTools.getDocument(new InputStreamReader(new ByteArrayInputStream(bytes.toByteArray()), "UTF-8"));
		Element r = read.getDocumentElement();
		assertEquals("a \"b\" <c>\nd", r.getAttribute("Name"));
		assertEquals("x < y & \u00e9", r.getElementsByTagName("Field").item(0).getTextContent());
	}

	@Test
	public void rootCanBeLeftOpenForTheCallerToClose() throws Exception {
		Document doc = XMLTools.createDocument();
		Element root = doc.createElement("ReportSet");
		root.appendChild(doc.createElement("Page"));
		doc.appendChild(root);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(bytes, "UTF-8");
		XMLWriter writer = new XMLWriter();
		writer.setOutput(out);
		writer.setCanonical(true);
		// With canonical output and the second argument true, the expected output is the open root
		// tag and then the child written as a start and end tag, with no declaration and no
		// whitespace.
		writer.writeNode(doc, true);
		String text = bytes.toString("UTF-8");
		assertEquals("<ReportSet><Page></Page>", text);
		assertFalse(text.contains("<?xml"));
	}

	@Test
	public void textThatIsNotXmlGivesNoDocument() throws Exception {
		// Mismatched tags are expected to make getDocument return null rather than throw.
		assertEquals(null, XMLTools.getDocument(new java.io.StringReader("<a><b></a>")));
	}
}
