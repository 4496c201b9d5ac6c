/*
 * Unit tests of the schema helper classes. An XSComplexType with a simple element, an attribute
 * and a reference is written into a DOM schema element and read back. The tests also check how a
 * RefElement's occurrence counts become minOccurs and maxOccurs, when an XSAttribute value matches
 * its default, and how CharTools repairs tag names.
 */
package jet.export.xml.xs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSComplexTypeTest {

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	@Test
	public void aWrittenComplexTypeReadsBackWithItsDefaultsAttributesAndReferences() throws Exception {
		XSComplexType type = new XSComplexType("LabelType");
		type.addSimpleElement(new XSSimpleElement("Width", "decimal", "1.5"));
		type.addAttribute(new XSAttribute("StyleName", "string", "Title"));
		type.refElements.addElement(new RefElement("Row", 3));
		Document doc = newDocument();
		Element schema = doc.createElement("xs:schema");
		doc.appendChild(schema);
		// The type is written under an "xs:schema" element so that createComplexByNode can read it
		// back with the "xs" prefix.
		schema.appendChild(type.createElement(doc));

		XSComplexType read = XSComplexType.createComplexByNode(schema.getFirstChild(), "xs");
		assertEquals("LabelType", read.getName());
		assertEquals("1.5", read.getValue("Width"));
		assertEquals("decimal", read.getSimpleElement("Width").getType());
		assertEquals("Title", read.getAttDefault("StyleName"));
		assertEquals("Row", ((RefElement) read.getRefElements().get(0)).getName());
		// A name the type never declared reads back as null.
		assertNull(read.getValue("Height"));
	}

	@Test
	public void aReferenceSeenSeveralTimesMayRepeatAndOneSeenNeverMayBeMissing() throws Exception {
		RefElement ref = new RefElement("Row", 1);
		// Counts of 0 and 4 across uses give minOccurs 0 and maxOccurs unbounded on the written
		// reference.
		ref.setOccur(0);
		ref.setOccur(4);
		Element written = ref.createElement(newDocument());
		assertEquals("Row", written.getAttribute(SchemaSymbols.ATT_REF));
		assertEquals("0", written.getAttribute("minOccurs"));
		assertEquals("unbounded", written.getAttribute(SchemaSymbols.ATT_MAXOCCURS));
	}

	@Test
	public void anAttributeValueEqualToTheDefaultNeedNotBeWritten() {
		XSAttribute att = new XSAttribute("Align", "string", "left");
		// setDefault is true only when the value equals the declared default; once the attribute
		// is required, it is false even for an equal value.
		assertTrue(att.setDefault("left"));
		assertFalse(att.setDefault("right"));
		att.setRequired(true);
		assertFalse(att.setDefault("left"));
	}

	@Test
	public void invalidTagNamesAreRepaired() {
		assertTrue(CharTools.isValidName("Report_1"));
		assertFalse(CharTools.isValidName("1st value"));
		// A leading digit gets an underscore prefix and the space becomes an underscore.
		assertEquals("_1st_value", CharTools.getValidName("1st value"));
	}
}
