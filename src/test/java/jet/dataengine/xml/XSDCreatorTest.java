/*
 * Writes a schema with one element whose anonymous simple type is a union of xs:int and xs:string,
 * runs XSDCreator on it and checks that the element is still built.
 */
package jet.dataengine.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;

import org.junit.Test;

public class XSDCreatorTest {

	@Test
	public void elementOfAnAnonymousUnionTypeIsBuilt() throws Exception {
		File xsd = File.createTempFile("sizes", ".xsd");
		xsd.deleteOnExit();
		FileWriter w = new FileWriter(xsd);
		// The simple type has no name and sits inside the element, so the union members are the
		// only type information the element has.
		w.write("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
				+ "<xs:element name=\"size\"><xs:simpleType><xs:union memberTypes=\"xs:int xs:string\"/></xs:simpleType></xs:element>\n"
				+ "</xs:schema>\n");
		w.close();
		XSDCreator creator = new XSDCreator(new XMLModelSource(new SchemaURIInfo(xsd.getPath(), XMLModelSource.XSD)));
		creator.process();

		// The cast to MetadataContainerImpl exposes the children vector; the element is read at
		// index 0.
		XMLElement root = (XMLElement) ((MetadataContainerImpl) creator.getMetadataContainer()).getChildren().elementAt(0);
		assertEquals("size", root.getName());
	}
}
