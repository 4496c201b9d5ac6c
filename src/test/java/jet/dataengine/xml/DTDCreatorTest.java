/*
 * Writes a small DTD to a temporary file, runs DTDCreator over it and walks the model tree it
 * builds. The child helper steps from orders to order to id and item, while the attribute, kept in
 * the same children vector, is found by a separate scan.
 */
package jet.dataengine.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;

import org.junit.Test;

public class DTDCreatorTest {

	/**
	 * Returns the first XMLElement child with that name and skips attributes and other entries; it
	 * returns null when nothing matches.
	 */
	private static XMLElement child(XMLElement parent, String name) {
		Vector children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof XMLElement && ((XMLElement) o).getName().equals(name))
				return (XMLElement) o;
		}
		return null;
	}

	@Test
	public void elementsOfTheContentModelsBecomeTheModel() throws Exception {
		File dtd = File.createTempFile("orders", ".dtd");
		dtd.deleteOnExit();
		FileWriter w = new FileWriter(dtd);
		// order* and item+ repeat, so both should come out multi, while id appears once and should
		// not; no is a required attribute of order.
		w.write("<!ELEMENT orders (order*)>\n<!ELEMENT order (id, item+)>\n<!ATTLIST order no CDATA #REQUIRED>\n"
				+ "<!ELEMENT id (#PCDATA)>\n<!ELEMENT item (#PCDATA)>\n");
		w.close();
		DTDCreator creator = new DTDCreator(new XMLModelSource(new SchemaURIInfo(dtd.getPath(), XMLModelSource.DTD)));
		creator.process();

		// The cast to MetadataContainerImpl exposes the children vector, and the root element
		// orders is its first entry.
		XMLElement root = (XMLElement) ((MetadataContainerImpl) creator.getMetadataContainer()).getChildren().elementAt(0);
		assertEquals("orders", root.getName());
		XMLElement order = child(root, "order");
		assertTrue(order.isMulti());
		assertFalse(child(order, "id").isMulti());
		assertTrue(child(order, "item").isMulti());
		boolean hasNo = false;
		for (int i = 0; i < order.getChildren().size(); i++) {
			Object o = order.getChildren().elementAt(i);
			if (o instanceof XMLAttribute && ((XMLAttribute) o).getName().equals("no"))
				hasNo = true;
		}
		assertTrue(hasNo);
	}
}
